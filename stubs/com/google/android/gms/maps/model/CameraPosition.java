/* Stand-in for the Google Maps SDK (play-services-maps), compiled with the app instead of it: the SDK needs the
 * Google Play services app to draw, which is not here. It keeps what the app sets and draws nothing. */
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
