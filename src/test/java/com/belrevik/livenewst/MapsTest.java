/*
 * Checks the map screens of HomeActivity against the TrackingServer. It covers the fleet map with
 * its markers, map type, vehicle filter and tooltip, and the single-vehicle map opened from the
 * Total list with directions, engine command, share link, playback and trail. It also covers how
 * both maps behave when the server stops or restarts. map finds the SupportMapFragment inside the
 * fragment in content_frame and waits for getMapAsync. single and openRow reach the single map
 * through the dashboard's Total list, and the tests then read markers and polylines from the
 * GoogleMap.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.fragment.FragmentTracking;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapsTest extends AppTestSupport {

    /**
     * The map sits in a child fragment of whatever fragment is in content_frame. getMapAsync
     * reports through the one-element array, and the wait lets its callback run.
     */
    static GoogleMap map(HomeActivity home, int mapId) {
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Opens the single-vehicle map of the Total list's row for that vehicle. */
    static GoogleMap single(HomeActivity home, String vehicle) {
        // The Total list opens first, because the single map opens from one of its rows. The final
        // wait covers the vehicle's position arriving after the map has appeared.
        click(home, R.id.txtTotal);
        waitForRows(home, R.id.lvDashboardDetail, vehicle);
        GoogleMap map = openRow(home, vehicle);
        waitFor(() -> !map.getMarkers().isEmpty());
        return map;
    }

    static GoogleMap openRow(HomeActivity home, String vehicle) {
        ListView rows = home.findViewById(R.id.lvDashboardDetail);
        // Rows are matched by getDname of the adapter item, not by shown text. With no match
        // nothing is clicked, and waitForTitle times out.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((com.belrevik.livenewst.model.ModelClassDeviceList) rows.getAdapter().getItem(i)).getDname().equals(vehicle)) {
                // performItemClick with a null view still passes the position and id to the list's
                // item click listener.
                rows.performItemClick(null, i, i);
                break;
            }
        }
        waitForTitle("Monitoring");
        return map(home, R.id.map1);
    }

    @Test
    public void fleetMapShowsAMarkerPerVehicleFilteredAndATapFillsTheTooltip() {
        HomeActivity home = home();
        drawer(home, R.id.nav_tracking);
        GoogleMap map = map(home, R.id.map);
        // Four markers, one for each vehicle of the demo account, once the positions have loaded.
        waitFor(() -> map.getMarkers().size() == 4);
        ((android.widget.Spinner) home.findViewById(R.id.spinnerMapType)).setSelection(1);
        waitFor(() -> map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE);

        FragmentTracking tracking = (FragmentTracking) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        tracking.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        ListView vehicles = home.findViewById(R.id.lvVehicle);
        // Row 0 stays checked and every other row is cleared, so Done should leave a single
        // vehicle's marker.
        for (int i = 1; i < vehicles.getCount(); i++) {
            vehicles.setItemChecked(i, false);
        }
        click(home, R.id.btnDone);
        waitFor(() -> map.getMarkers().size() == 1);

        Marker marker = map.getMarkers().get(0);
        map.tapMarker(marker);
        // The wait ends once the distance contains a nonzero digit and the stop time is no longer
        // 0.0, meaning the tooltip has filled in.
        waitFor(() -> ((TextView) home.findViewById(R.id.ttDistance)).getText().toString().matches(".*[1-9].*")
                && !"0.0".equals(((TextView) home.findViewById(R.id.txtStoptime)).getText().toString()));
        assertEquals("MH12 AB 1234", ((TextView) home.findViewById(R.id.tt_v_number)).getText().toString());

        // Tapping an empty point of the map closes the tooltip, so the vehicle number disappears
        // from the content.
        map.tapMap(new LatLng(0, 0));
        waitFor(() -> true);
        assertFalse(content(home).contains("MH12 AB 1234"));
    }

    @Test
    public void theFleetMapSurvivesAStaleFilterAndAFailedRefreshAndStopsRefreshingWhenLeft() throws Exception {
        Apputils.selectedDevList.add("MH99 ZZ 0000"); // chosen in the filter by the account logged in before
        HomeActivity home = home();
        drawer(home, R.id.nav_tracking);
        GoogleMap map = map(home, R.id.map);
        waitFor(() -> home.findViewById(R.id.lvVehicle) != null && ((ListView) home.findViewById(R.id.lvVehicle)).getCount() == 4);
        // The leftover selection names a vehicle this account does not have. The map draws no
        // markers but still lists all four vehicles in its filter list.
        assertTrue(map.getMarkers().isEmpty());

        // With the server down the next refresh fails. The filter list must still hold its four
        // vehicles afterwards.
        server.stop();
        Thread.sleep(1500); // the first refresh comes a second after the map
        waitFor(() -> true);
        assertEquals(4, ((ListView) home.findViewById(R.id.lvVehicle)).getAdapter().getCount());

        // timer2 is read by reflection from the tracking fragment before the drawer replaces it.
        java.util.Timer refresh = ReflectionHelpers.getField(home.getSupportFragmentManager().findFragmentById(R.id.content_frame), "timer2");
        drawer(home, R.id.nav_dashboard);
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so reaching fail means leaving the map did not cancel it.
            refresh.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("the fleet map still refreshes");
        } catch (IllegalStateException cancelled) {
            // the timer was cancelled
        }
    }

    @Test
    public void aSingleMapWhoseFirstAnswerFailedIsDrawnByTheNextRefresh() throws Exception {
        HomeActivity home = home();
        click(home, R.id.txtTotal);
        waitForRows(home, R.id.lvDashboardDetail, "MH12 CD 5678");
        // The server is stopped before the row opens, so the single map's first request fails.
        server.stop();
        GoogleMap map = openRow(home, "MH12 CD 5678");
        Thread.sleep(1000);
        waitFor(() -> true);
        // An unchanged copy of the default data brings the server back. Markers appearing
        // afterwards show that a later refresh drew the vehicle.
        restartWith(data -> data);
        waitFor(() -> !map.getMarkers().isEmpty());
    }

    @Test
    public void singleMapShowsTheVehicleAndTheDirectionsButtonBuildsTheMapsIntent() {
        HomeActivity home = home();
        GoogleMap map = single(home, "MH12 CD 5678");
        LatLng at = map.getMarkers().get(0).getPosition();
        // The default data places this vehicle at latitude 18.45.
        assertEquals(18.45, at.latitude, 1e-6);

        click(home, R.id.imgmylocation);
        // The directions intent is the next activity start recorded on home.
        Intent directions = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=18.450000,73.860000", directions.getDataString());
    }

    @Test
    public void engineCommandReachesTheServerAndItsAnswerIsShown() {
        HomeActivity home = home();
        single(home, "MH12 CD 5678");
        click(home, R.id.ttImmobi);
        // Clicking btnsmscancel in the dialog that opens is what sends the OFF command in this
        // flow, and the answer then shows in a newer dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsmscancel).performClick();
        waitFor(() -> dialog().contains("Engine OFF command sent to MH12 CD 5678"));
        // engineCommands records each command the server received, in the form vehicle:command.
        assertEquals("[MH12 CD 5678:OFF]", server.engineCommands().toString());
    }

    @Test
    public void shareLocationSharesTheLinkTheServerMade() {
        HomeActivity home = home();
        single(home, "MH12 CD 5678");
        click(home, R.id.ttsharelink);
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] share = new Intent[1];
        // The share goes out as a chooser, so the link is in EXTRA_TEXT of the intent wrapped in
        // the chooser's EXTRA_INTENT.
        waitFor(() -> (share[0] = shadowOf(home).getNextStartedActivity()) != null);
        String link = share[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Only the prefix is checked, because the rest of the link depends on the chosen date and
        // time.
        assertTrue(link, link.startsWith("http://track.example/live?did=102&till="));
    }

    @Test
    public void playbackReplaysTheDaysRouteAlongTheFixes() {
        HomeActivity home = home();
        single(home, "MH12 AB 1234");
        click(home, R.id.ttPlayback);
        waitForTitle("Playback");
        GoogleMap map = map(home, R.id.mapPlayback);
        // Playback draws one car marker and one route polyline, and the car starts at the route's
        // first point.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(1, map.getPolylines().size());
        LatLng first = map.getPolylines().get(0).getPoints().get(0);
        Marker car = map.getMarkers().get(0);
        assertEquals(first.latitude, car.getPosition().latitude, 1e-9);

        click(home, R.id.btnPlay);
        // idleFor advances the paused looper clock by 1.1 s, after which the car is expected to
        // sit on the third point of the route.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        LatLng third = map.getPolylines().get(0).getPoints().get(2);
        assertEquals(third.latitude, car.getPosition().latitude, 1e-9);
        assertEquals("Pause", ((TextView) home.findViewById(R.id.btnPlay)).getText().toString());
        // The second click pauses playback, so after another 1.1 s the car must not have moved.
        click(home, R.id.btnPlay);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals(third.latitude, car.getPosition().latitude, 1e-9);
    }

    @Test
    public void singleMapDrawsTheTrailAsTheFixesAdvance() throws Exception {
        // Changes one field of the route|101 line of the default data from 60 to 2 before login,
        // so the app reads the edited data from its first request.
        restartWith(data -> data.replace("route|101|-1680|1800|60|", "route|101|-1680|1800|2|"));
        HomeActivity home = home();
        GoogleMap map = single(home, "MH12 AB 1234");
        // The last marker is taken as the vehicle's starting position.
        LatLng start = map.getMarkers().get(map.getMarkers().size() - 1).getPosition();
        waitFor(() -> !map.getPolylines().isEmpty());
        LatLng from = map.getPolylines().get(0).getPoints().get(0);
        assertEquals(start.latitude, from.latitude, 1e-6);
        // The trail begins at that position and its second point lies further north, so the trail
        // follows the later fixes.
        assertTrue(map.getPolylines().get(0).getPoints().get(1).latitude > from.latitude);
    }
}
