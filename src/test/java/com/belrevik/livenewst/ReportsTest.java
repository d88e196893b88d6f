/*
 * Exercises the report screens reached from the drawer. It checks which report tiles a user sees,
 * and that each report's date range applied from yesterday loads rows with the expected content.
 * Each report test goes home, opens the report menu, taps a tile, sets the from date, applies and
 * waits for rows. Some tests also check that tapping a place in the first row fills in its address
 * only later. A last test checks that a to date before the from date is refused with a toast for
 * three of the reports.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.belrevik.livenewst.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestSupport {

    /**
     * Formatted once, in the default time zone, when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /** The stand-in's fixes reach back two hours, so the reports run from yesterday whatever the time of day. */
    static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));

    HomeActivity reports() {
        HomeActivity home = home();
        drawer(home, R.id.nav_report);
        // The null check comes first because the tile may not exist yet when polling starts.
        waitFor(() -> home.findViewById(R.id.reportlinlayhistory) != null
                && home.findViewById(R.id.reportlinlayhistory).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Opens a report from its tile, applies yesterday to today for the first vehicle and returns the rows of the list. */
    String run(HomeActivity home, int tile, int list, String expected) {
        click(home, tile);
        // The date form is used only once the vehicle spinner exists and is either hidden or has
        // an adapter.
        waitFor(() -> {
            android.widget.Spinner vehicles = home.findViewById(R.id.spindevice);
            return vehicles != null && (vehicles.getVisibility() == View.GONE || vehicles.getAdapter() != null);
        });
        ((EditText) home.findViewById(R.id.edtfrmdt)).setText(YESTERDAY);
        click(home, R.id.btndtapply);
        return waitForRows(home, list, expected);
    }

    /** Taps a place of the list's first row: its address is looked up after the tap, not within it, and then shown. */
    static void addressComesAfterTheTap(HomeActivity home, int list, int place, int text) {
        android.widget.ListView rows = home.findViewById(list);
        // Builds a fresh row view for position 0 from the adapter, so the tap goes to that view's
        // own listeners.
        View row = rows.getAdapter().getView(0, null, rows);
        android.widget.TextView shown = row.findViewById(text);
        String before = shown.getText().toString();
        row.findViewById(place).performClick();
        // The text must be unchanged right after performClick, which shows the lookup does not
        // finish within the tap; the wait then requires a Pune address.
        assertEquals(before, shown.getText().toString());
        waitFor(() -> shown.getText().toString().contains("Pune"));
    }

    @Test
    public void theMenuShowsTheTilesOfTheReportsTheServerGives() {
        // The renew user's report menu shows fleet summary but hides travel and speed monitor.
        HomeActivity home = login("renew", "renew123", false, false);
        waitForContent(home, "1\nTotal");
        drawer(home, R.id.nav_report);
        waitFor(() -> home.findViewById(R.id.reportlinlayhistory).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.reportlinlayfleetsummary).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.reportlinlaytravel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.reportlinlayspeedmonitor).getVisibility());
    }

    @Test
    public void historyReportListsTheFixesOfTheDay() {
        HomeActivity home = reports();
        String rows = run(home, R.id.reportlinlayhistory, R.id.lvspeeddistance, "Pune-Nagar Road, Pune");
        assertTrue(rows, rows.contains("65.0 KM") && rows.contains("Pimpri Chinchwad, Pune"));
        addressComesAfterTheTap(home, R.id.lvspeeddistance, R.id.linstloc, R.id.textdrivernm);
    }

    @Test
    public void speedMonitorListsTheRunsAboveTheSpeed() {
        HomeActivity home = reports();
        String rows = run(home, R.id.reportlinlayspeedmonitor, R.id.lvspeeddistance, "Max. 65.0");
        assertTrue(rows, rows.contains("65.0 Avg."));
        addressComesAfterTheTap(home, R.id.lvspeeddistance, R.id.linstloc, R.id.textdrivernm);
        // A speed run has both a start and an end place; each is looked up on its own tap and
        // shown in the driver name and contact views.
        addressComesAfterTheTap(home, R.id.lvspeeddistance, R.id.linendloc, R.id.textcontact);
    }

    @Test
    public void travelReportOpensItsDetailsWithTheDistance() {
        String rows = run(reports(), R.id.reportlinlaytravel, R.id.lvDashboardDetail, "MH12 AB 1234");
        assertTrue(rows, rows.contains(" km"));
        // The toolbar title lives in a static field of HomeActivity, so it holds whatever the last
        // opened screen set.
        assertEquals("Travel Distance By LatLang Details", HomeActivity.textViewToolBarTitle.getText().toString());
    }

    @Test
    public void stoppageReportListsTheStops() {
        HomeActivity home = reports();
        run(home, R.id.reportlinlaystoppage, R.id.lvDashboardDetail, " km/h");
        assertEquals("Stoppage Report Details", HomeActivity.textViewToolBarTitle.getText().toString());
        addressComesAfterTheTap(home, R.id.lvDashboardDetail, R.id.linlaylocation, R.id.txtlocation);
    }

    @Test
    public void speedwiseDistanceListsTheBands() {
        String rows = run(reports(), R.id.reportlinlaydisttravel, R.id.lvspeeddistance, "MH12 AB 1234");
        // Checks that a Total line and the 60-80 band's figure appear.
        assertTrue(rows, rows.contains("Total ") && rows.contains("60-80: 6.3"));
    }

    @Test
    public void fleetSummaryListsEveryVehicle() {
        String rows = run(reports(), R.id.reportlinlayfleetsummary, R.id.lvspeeddistance, "MH01 GH 3456");
        assertTrue(rows, rows.contains("MH12 AB 1234") && rows.contains("Ramesh Patil 9822000001"));
    }

    @Test
    public void poiHistoryListsTheStays() {
        String rows = run(reports(), R.id.reportlinlaypoi, R.id.lvspeeddistance, "Viman Nagar, Pune");
        assertTrue(rows, rows.contains("Arrival "));
    }

    @Test
    public void inputHistoryListsTheChanges() {
        String rows = run(reports(), R.id.reportlinlayinput, R.id.lvspeeddistance, "Ignition OFF");
        assertTrue(rows, rows.contains("Ignition ON"));
    }

    @Test
    public void aToDateBeforeTheFromDateIsRefused() {
        HomeActivity home = reports();
        int[] tiles = {R.id.reportlinlayhistory, R.id.reportlinlayspeedmonitor, R.id.reportlinlayfleetsummary};
        // Each tile is reopened from the drawer; toasts are reset just before apply so lastToast
        // reads this tile's message, and the to date is put back to today after each round.
        for (int tile : tiles) {
            drawer(home, R.id.nav_report);
            waitFor(() -> home.findViewById(tile) != null && home.findViewById(tile).getVisibility() == View.VISIBLE);
            click(home, tile);
            waitFor(() -> home.findViewById(R.id.edttodt) != null);
            ((EditText) home.findViewById(R.id.edttodt)).setText("2020-01-01");
            ShadowToast.reset();
            click(home, R.id.btndtapply);
            assertEquals("From Date should be less then To Date.", lastToast());
            ((EditText) home.findViewById(R.id.edttodt)).setText(TODAY);
        }
    }
}
