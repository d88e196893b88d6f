/*
 * Robolectric tests that drive drawer screens end to end against the test server in
 * AppTestSupport's server field, and check the toasts, dialogs, rows and started activities that
 * result. They cover a password change with re-login, vehicle expiry search, maintenance records,
 * complaint registration and history, sent-command details, a stored push message, and the about
 * and exit flows. Requests run asynchronously, so each step waits with waitFor for the expected UI
 * state instead of reading it at once.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrevik.livenewst.activity.AddMaintainanceActivity;
import com.belrevik.livenewst.activity.AllRequestDetailsActivity;
import com.belrevik.livenewst.activity.ComplainActivity;
import com.belrevik.livenewst.activity.ComplainHistoryActivity;
import com.belrevik.livenewst.activity.ComplainwithDeviceListActivity;
import com.belrevik.livenewst.activity.GCMmessageActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Today's date in the app's yyyy-MM-dd format, computed once when the class loads. It is typed
     * into date fields and expected back in lists.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Waits until the spinner has an adapter with at least one entry, that is, until its list
     * request has been answered.
     */
    static void waitForSpinner(Activity activity, int id) {
        waitFor(() -> ((Spinner) activity.findViewById(id)).getAdapter() != null
                && ((Spinner) activity.findViewById(id)).getAdapter().getCount() > 0);
    }

    @Test
    public void changedPasswordOffersReLoginAndTheNewPasswordWorks() {
        HomeActivity home = home();
        drawer(home, R.id.nav_changepwd);
        waitFor(() -> home.findViewById(R.id.edUsername) != null);
        type(home, R.id.edUsername, "demo");
        type(home, R.id.txtMobile, "9876543211");
        type(home, R.id.edPassword, "fresh123");
        click(home, R.id.btnLogin);
        // The wrong mobile number is tried first, so the refusal is checked before the matching
        // pair is sent.
        waitFor(() -> "Username and mobile number do not match.".equals(lastToast()));

        type(home, R.id.txtMobile, "9876543210");
        // System.out is captured during the successful change, so the test can check that the new
        // password is never printed; the finally block restores it even if the wait fails.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));
        try {
            click(home, R.id.btnLogin);
            waitFor(() -> dialog().contains("Successsfully"));
        } finally {
            System.setOut(out);
        }
        // The captured log is the assertion message, so a failure shows what was printed.
        assertFalse(log.toString(), log.toString().contains("fresh123"));
        assertTrue(dialog().contains("Re-Login"));
        // OK on the success dialog must start MainActivity, and a later login with the new
        // password must succeed.
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        assertNotNull(started(home, com.belrevik.livenewst.activity.MainActivity.class));
        assertNotNull(login("demo", "fresh123", false, false));
    }

    @Test
    public void vehicleExpiryListsTheVehiclesDueAndSearches() {
        HomeActivity home = home();
        drawer(home, R.id.nav_vehexp);
        // Waits until a due vehicle appears, then checks that the second due vehicle is also
        // listed and that MH12 AB 1234 is not.
        String rows = waitForRows(home, R.id.lvDashboardDetail, "MH01 GH 3456");
        assertTrue(rows, rows.contains("MH12 CD 5678"));
        assertFalse(rows, rows.contains("MH12 AB 1234"));
        ((EditText) home.findViewById(R.id.edDD)).setText("GH");
        // Typing "GH" filters the list, and the test waits until the plate without "GH"
        // disappears.
        waitFor(() -> !rows((android.widget.ListView) home.findViewById(R.id.lvDashboardDetail)).contains("MH12 CD 5678"));
    }

    @Test
    public void aMaintenanceRecordAddedIsListedAndTheExpiredOnesShow() {
        HomeActivity home = home();
        drawer(home, R.id.nav_maintaince);
        // The maintenance menu reuses the alert tile ids; this tile is expected to show the
        // expired records.
        click(home, R.id.reportlinlayoverstay);
        String expired = waitForRows(home, R.id.lvList, "Insurance Expired");
        assertTrue(expired, expired.contains("MH12 AB 1234"));

        drawer(home, R.id.nav_maintaince);
        click(home, R.id.reportlinlaydigital);
        waitForRows(home, R.id.lvList, "Renew insurance");
        click(home, R.id.btnAdd);
        AddMaintainanceActivity add = open(home, AddMaintainanceActivity.class);
        waitForSpinner(add, R.id.spinner_servicelist);
        type(add, R.id.et_date, TODAY);
        type(add, R.id.et_remark, "Oil change");
        click(add, R.id.bt_recharge);
        // The add screen finishes after a successful save, and only then is the toast checked.
        waitFor(add::isFinishing);
        assertEquals("Maintence added successfully..!!", lastToast());

        drawer(home, R.id.nav_maintaince);
        click(home, R.id.reportlinlaydigital);
        String rows = waitForRows(home, R.id.lvList, "Oil change");
        // The new record's expiry equals the date typed on the add screen.
        assertTrue(rows, rows.contains("Expiry : " + TODAY));
    }

    @Test
    @Config(qualifiers = "h800dp") // the history lists both complaints on one screen
    public void complaintsRegisteredFromTheDrawerAndATotalRowShowInTheHistory() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_complain);
        ComplainwithDeviceListActivity complain = open(home, ComplainwithDeviceListActivity.class);
        waitForSpinner(complain, R.id.spinner_Device);
        waitForSpinner(complain, R.id.spinner_servicelist);
        ((Spinner) complain.findViewById(R.id.spinner_servicelist)).setSelection(1);
        type(complain, R.id.et_Cusname, "Ravi");
        type(complain, R.id.et_Cusnumber, "12345");
        click(complain, R.id.bt_recharge);
        // A five-digit customer number is refused with a toast before the remark is even filled
        // in.
        assertEquals("Enter Valid customer number...!!!", lastToast());
        type(complain, R.id.et_Cusnumber, "9812345678");
        type(complain, R.id.et_remark, "No signal since morning");
        // With the server stopped, the submit must report failure; restartWith then brings it back
        // with its data passed through unchanged.
        server.stop();
        click(complain, R.id.bt_recharge);
        waitFor(() -> "Complain not registered..!!".equals(lastToast()));
        restartWith(data -> data);
        ((Spinner) complain.findViewById(R.id.spinner_servicelist)).setSelection(1);
        click(complain, R.id.bt_recharge);
        waitFor(() -> "Complain register successfully..!!".equals(lastToast()));

        // ComplainActivity is opened directly with a device id extra, as from a vehicle row, so no
        // device spinner is involved.
        android.content.Intent withDevice = new android.content.Intent(home, ComplainActivity.class).putExtra("did", "103");
        ComplainActivity fromRow = Robolectric.buildActivity(ComplainActivity.class, withDevice).setup().get();
        waitForSpinner(fromRow, R.id.spinner_servicelist);
        type(fromRow, R.id.et_Cusname, "Ravi");
        type(fromRow, R.id.et_Cusnumber, "9812345678");
        type(fromRow, R.id.et_remark, "Bike battery low");
        // Earlier toasts are cleared; this submit is checked by the activity finishing instead.
        ShadowToast.reset();
        click(fromRow, R.id.bt_recharge);
        waitFor(fromRow::isFinishing);

        drawer(home, R.id.nav_complainhistory);
        ComplainHistoryActivity history = open(home, ComplainHistoryActivity.class);
        waitFor(() -> screen(history).contains("Bike battery low"));
        String s = screen(history);
        // The history must show both complaints: the drawer one by its plate, its remark and its
        // service, both marked Pending with today's date.
        assertTrue(s, s.contains("MH12 AB 1234") && s.contains("No signal since morning") && s.contains("Device not working"));
        assertTrue(s, s.contains("Pending") && s.contains(TODAY));
    }

    @Test
    public void allRequestDetailsListTheCommandsSentToTheUsersVehicles() {
        HomeActivity home = home();
        MapsTest.single(home, "MH12 CD 5678");
        // Sends one command from the single-vehicle map, then waits until the server has recorded
        // exactly one engine command before opening the details.
        click(home, R.id.ttImmobi);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsmssend).performClick();
        waitFor(() -> server.engineCommands().size() == 1);
        drawer(home, R.id.nav_alldetails);
        AllRequestDetailsActivity details = open(home, AllRequestDetailsActivity.class);
        waitFor(() -> screen(details).contains("Engine ON command sent to MH12 CD 5678"));
        assertTrue(screen(details).contains("Vehical Name : MH12 CD 5678"));
    }

    @Test
    public void aPushMessageIsStoredNotifiedAndListed() {
        Bundle data = new Bundle();
        data.putString("from", "fleet-server");
        data.putString("title", "Overspeed");
        // The message text is sent URL-encoded and expected decoded in the inbox rows.
        data.putString("message", java.net.URLEncoder.encode("MH12 AB 1234 crossed 80"));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        android.app.NotificationManager nm = (android.app.NotificationManager)
                service.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Receiving the message must post exactly one notification.
        assertEquals(1, org.robolectric.Shadows.shadowOf(nm).size());

        HomeActivity home = home();
        drawer(home, R.id.nav_notification);
        GCMmessageActivity inbox = open(home, GCMmessageActivity.class);
        String rows = waitForRows(inbox, R.id.lvMessages, "MH12 AB 1234 crossed 80");
        assertTrue(rows, rows.contains("Overspeed"));
        inbox.onBackPressed();
        // Back from the inbox must start HomeActivity.
        assertNotNull(started(inbox, HomeActivity.class));
    }

    @Test
    public void aboutShowsTheAppAndBackOnTheDashboardAsksToExit() {
        HomeActivity home = home();
        drawer(home, R.id.nav_abtus);
        String about = waitForContent(home, "Version 1.0");
        assertTrue(about, about.contains("Live News Tracking"));
        drawer(home, R.id.nav_dashboard);
        // Waiting for the dashboard's total makes sure back is pressed on the dashboard itself.
        waitForContent(home, "4\nTotal");
        home.onBackPressed();
        // Back on the dashboard must ask for confirmation instead of leaving.
        assertTrue(dialog(), dialog().contains("Are you sure want to Exit?"));
    }
}
