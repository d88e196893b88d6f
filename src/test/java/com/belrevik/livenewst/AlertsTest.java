/*
 * Robolectric tests for the three alert lists under the overstay drawer entry: overstay, max speed
 * and digital. add opens a list's add screen, fills the given fields, saves, and returns the
 * list's rows, which each test checks for the new alert's values. The refusal tests check the
 * toast for an empty time, speed limit or mobile number, and for having no vehicle when the
 * vehicle request fails. Each step waits for the UI, because screens load asynchronously.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.belrevik.livenewst.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends AppTestSupport {

    /** Opens the add screen of the alert list of that tile, and waits until its vehicle list is loaded. */
    static void openAdd(HomeActivity home, int tile, String title) {
        drawer(home, R.id.nav_overstay);
        // The tile exists only once the drawer's screen is shown, so the click waits for it.
        waitFor(() -> home.findViewById(tile) != null);
        click(home, tile);
        waitForTitle(title);
        click(home, R.id.btnAdd);
        // An adapter on the spinner means the vehicle list request has been answered.
        waitFor(() -> home.findViewById(R.id.spindevice) != null
                && ((Spinner) home.findViewById(R.id.spindevice)).getAdapter() != null);
    }

    /** Opens an alert list from its tile, adds an alert through its add screen and returns the list's rows. */
    String add(int tile, String title, String... fields) {
        HomeActivity home = home();
        openAdd(home, tile, title);
        // fields holds pairs of a view id written as a string and the text to type; ("" +
        // R.id.et_time, "45") types 45 into et_time. Ids are strings so that they fit the same
        // varargs as the texts.
        for (int i = 0; i < fields.length; i += 2) {
            type(home, Integer.parseInt(fields[i]), fields[i + 1]);
        }
        click(home, R.id.BTN_OK1);
        waitFor(() -> "Data added successfully..!!!".equals(lastToast()));
        // After saving, the screen returns to the titled list, and the rows are read once the test
        // vehicle is listed.
        waitForTitle(title);
        return waitForRows(home, R.id.lvList, "MH12 AB 1234");
    }

    @Test
    public void anOverstayAlertAddedShowsInItsList() {
        String rows = add(R.id.reportlinlayoverstay, "Overstay Alerts", "" + R.id.et_time, "45",
                "" + R.id.et_mobile, "9811111111", "" + R.id.et_email, "fleet@example.com");
        assertTrue(rows, rows.contains("Time limit : 45 Min") && rows.contains("9811111111") && rows.contains("fleet@example.com"));
    }

    @Test
    public void aMaxSpeedAlertAddedShowsInItsList() {
        String rows = add(R.id.reportlinlaymaxspeed, "Max Speed Alerts", "" + R.id.et_time, "5",
                "" + R.id.et_speedlimit, "80", "" + R.id.et_mobile, "9822222222", "" + R.id.et_email, "boss@example.com");
        assertTrue(rows, rows.contains("Speed limit : 80 KM/H") && rows.contains("9822222222"));
    }

    @Test
    public void aDigitalAlertAddedShowsInItsList() {
        String rows = add(R.id.reportlinlaydigital, "Digital Alerts", "" + R.id.et_mobile, "9833333333",
                "" + R.id.et_email, "ops@example.com");
        assertTrue(rows, rows.contains("Ignition : ON") && rows.contains("9833333333"));
    }

    @Test
    public void theAddScreensRefuseAnEmptyTimeOrSpeedLimitAndNoVehicle() {
        HomeActivity home = home();
        Object[][] screens = {{R.id.reportlinlayoverstay, "Overstay Alerts", new int[]{R.id.et_time}},
                {R.id.reportlinlaymaxspeed, "Max Speed Alerts", new int[]{R.id.et_time, R.id.et_speedlimit}}};
        // Two rounds run. With the server up, each required field is left empty in turn. With it
        // down, each screen runs once, and the vehicle check must fail first.
        for (boolean serverUp : new boolean[]{true, false}) {
            if (!serverUp) {
                server.stop();
            }
            for (Object[] screen : screens) {
                int[] fields = (int[]) screen[2];
                // The placeholder 0 matches no field id, so in the server-down round every field
                // gets "40". For max speed with the server up, the first pass empties the time and
                // expects "Enter Valid Time", and the second empties the speed limit and expects
                // "Enter Valid Speed limit".
                for (int empty : serverUp ? fields : new int[]{0}) {
                    if (serverUp) {
                        openAdd(home, (Integer) screen[0], (String) screen[1]);
                    } else {
                        drawer(home, R.id.nav_overstay);
                        click(home, (Integer) screen[0]);
                        click(home, R.id.btnAdd);
                        // No spinner wait here: the loading dialog closing shows that the failed
                        // vehicle request has ended.
                        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the vehicle list failed
                    }
                    type(home, R.id.et_mobile, "9811111111");
                    for (int field : fields) {
                        type(home, field, field == empty ? "" : "40");
                    }
                    click(home, R.id.BTN_OK1);
                    assertEquals(!serverUp ? "Please Select Any Device." : empty == R.id.et_time ? "Enter Valid Time"
                            : "Enter Valid Speed limit", lastToast());
                }
            }
        }
    }

    @Test
    public void anAlertWithoutMobileIsRefused() {
        HomeActivity home = home();
        drawer(home, R.id.nav_overstay);
        click(home, R.id.reportlinlaydigital);
        waitForTitle("Digital Alerts");
        click(home, R.id.btnAdd);
        type(home, R.id.et_mobile, "");
        click(home, R.id.BTN_OK1);
        assertEquals("Enter Valid Mobile Number", lastToast());
        // After the refusal Apputils.pagepos still holds 63, and back returns to the Digital
        // Alerts list.
        assertEquals(63, com.belrevik.livenewst.util.Apputils.pagepos);
        home.onBackPressed();
        waitForTitle("Digital Alerts");
    }
}
