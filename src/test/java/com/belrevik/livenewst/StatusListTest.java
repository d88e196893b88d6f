/*
 * Tests the dashboard's status tiles and their vehicle lists. Each tile lists only its own
 * vehicle, a row opens the monitoring map, and back returns to the same list. The total list
 * filters by typed name, and its row icons share, refresh the address and open a complaint. With
 * every address replaced by N/A, a refresh fills the address from a shadowed geocoder. A tile with
 * nothing to list shows a toast, while the other buttons open their own screens.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belrevik.livenewst.activity.ComplainActivity;
import com.belrevik.livenewst.activity.ComplainHistoryActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusListTest extends AppTestSupport {

    @Test
    public void eachTileOpensItsListAndARowOpensTheMapWithBackToTheList() {
        HomeActivity home = home();
        // Pairs each tile's view id with the one vehicle it should list in the default data.
        Object[][] tiles = {{R.id.txtRunning, "MH12 AB 1234"}, {R.id.txtStop, "MH12 CD 5678"},
                {R.id.txtIdle, "MH14 EF 9012"}, {R.id.txtInactive, "MH01 GH 3456"}};
        for (Object[] tile : tiles) {
            click(home, (Integer) tile[0]);
            String list = waitForRows(home, R.id.lvDashboardDetail, (String) tile[1]);
            for (Object[] other : tiles) {
                // A vehicle must appear exactly when it is this tile's own, so a tile that lists
                // too much fails as well.
                assertEquals(list, other == tile, list.contains((String) other[1]));
            }
            home.onBackPressed();
            // Back must return to the dashboard showing all 4 vehicles before the next tile is
            // tried.
            waitForContent(home, "4\nTotal");
        }

        click(home, R.id.txtStop);
        waitForRows(home, R.id.lvDashboardDetail, "MH12 CD 5678");
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.edDD).getVisibility());
        ListView rows = home.findViewById(R.id.lvDashboardDetail);
        android.widget.ImageView icon = rows.getChildAt(0).findViewById(R.id.imgVehicle);
        // A stopped vehicle's row uses the truck_stop icon, checked through the resource its
        // drawable was created from.
        assertEquals(R.drawable.truck_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitForTitle("Monitoring");
        home.onBackPressed();
        waitForRows(home, R.id.lvDashboardDetail, "MH12 CD 5678");
        // Back from the map restores both the Stop list and its toolbar title.
        assertEquals("Stop", HomeActivity.textViewToolBarTitle.getText().toString());
    }

    @Test
    public void totalListSearchesByNameAndItsComplaintIconOpensTheComplaint() {
        HomeActivity home = home();
        click(home, R.id.txtTotal);
        String list = waitForRows(home, R.id.lvDashboardDetail, "MH01 GH 3456");
        assertTrue(list, list.contains("MH12 AB 1234") && list.contains("48.0 km/h") && list.contains("Katraj, Pune"));

        ((EditText) home.findViewById(R.id.edDD)).setText("MH14");
        waitFor(() -> true);
        ListView rows = home.findViewById(R.id.lvDashboardDetail);
        // Typing MH14 leaves a single row in the adapter.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows(rows).contains("MH14 EF 9012"));

        rows.getChildAt(0).findViewById(R.id.imgaddshare).performClick();
        // The share icon starts a chooser, and the shared intent is its EXTRA_INTENT; that
        // intent's text must begin with the device name line.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("DeviceName=MH14 EF 9012\n"));
        rows.getChildAt(0).findViewById(R.id.imgaddrefresh).performClick();
        waitFor(() -> "Karve Nagar, Pune".equals(((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.txtLocation)).getText().toString()));

        rows.getChildAt(0).findViewById(R.id.imgComplain).performClick();
        Intent complain = shadowOf(home).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint screen receives the filtered row's device id, 103, as the extra did.
        assertEquals("103", complain.getStringExtra("did"));
    }

    /** The device's geocoder, which has no answers under Robolectric: here it names the place by its latitude. */
    @Implements(android.location.Geocoder.class)
    public static class NamingGeocoder {
        /**
         * Returns one address whose first line is "Near " plus the latitude, ignoring max.
         */
        @Implementation
        protected java.util.List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
            address.setAddressLine(0, "Near " + lat);
            return java.util.Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void eachListsRowWithNoAddressShowsTheGeocodersOnRefresh() throws Exception {
        // Replaces every line-ending address field that names a Pune or Mumbai place with N/A, so
        // the rows start without an address.
        restartWith(data -> data.replaceAll("\\|[^|\n]*, (Pune|Mumbai)\n", "|N/A\n"));
        HomeActivity home = home();
        for (int tile : new int[]{R.id.txtTotal, R.id.txtRunning, R.id.txtStop, R.id.txtIdle, R.id.txtInactive}) {
            click(home, tile);
            waitForRows(home, R.id.lvDashboardDetail, "N/A");
            ListView rows = home.findViewById(R.id.lvDashboardDetail);
            rows.getChildAt(0).findViewById(R.id.imgaddrefresh).performClick();
            android.widget.TextView shown = rows.getChildAt(0).findViewById(R.id.txtLocation);
            // The data's latitudes start with 1, so a geocoded line begins "Near 1".
            waitFor(() -> shown.getText().toString().startsWith("Near 1"));
            home.onBackPressed();
            waitForContent(home, "4\nTotal");
        }
    }

    @Test
    public void aTileWithNoVehiclesSaysSoAndTheButtonsOpenTheirScreens() {
        HomeActivity home = login("renew", "renew123", false, false);
        waitForContent(home, "1\nTotal");
        click(home, R.id.txtRunning);
        // The renew user has no running vehicle, so the tile shows a toast instead of a list.
        assertEquals("NO data available.", lastToast());

        click(home, R.id.btncomplainRegister);
        assertEquals(ComplainHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.btnValidity);
        // The validity button sets Apputils.pagepos to 2 and opens a list that holds MH12 CD 5678.
        assertEquals(2, Apputils.pagepos);
        waitForRows(home, R.id.lvDashboardDetail, "MH12 CD 5678");
        home.onBackPressed();
        waitForContent(home, "1\nTotal");
        click(home, R.id.btnMaintaince);
        waitForTitle("Maintenance");
    }
}
