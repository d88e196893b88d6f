/* Stand-in for the Google Maps SDK (play-services-maps), compiled with the app instead of it: the SDK needs the
 * Google Play services app to draw, which is not here. It keeps what the app sets and draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    /** Centres on the bounds; with no view size known here the zoom stays as it is. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds.getCenter(), null);
    }
}
