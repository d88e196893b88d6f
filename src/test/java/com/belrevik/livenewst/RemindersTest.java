/*
 * Checks the reminder dialogs the home screen raises after logging in as the renew user. With data
 * edited to call for all of them, every reminder title appears. With the renewal pushed a year
 * out, the user's vehicle changed and one maintenance entry removed, none appears. A dashboard
 * task that finishes after its activity has ended shows no Expired dialog. Dialog text is gathered
 * from each shown dialog's window views through ShadowDialog.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belrevik.livenewst.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.UnaryOperator;


@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTestSupport {

    /** Restarts the stand-in on the default data changed by the edit, logs in as "renew" and returns every dialog's text. */
    String dialogsAtHome(UnaryOperator<String> edit, String... waitFor) throws Exception {
        restartWith(edit);
        HomeActivity home = login("renew", "renew123", false, false);
        // The dashboard count of 1 is awaited first, so dialogs are collected only once the home
        // data has loaded.
        waitForContent(home, "1\nTotal");
        StringBuilder all = new StringBuilder();
        // Rebuilds the text from scratch on each poll so that no stale mix is checked; the wait
        // passes once every wanted string is present, and with none given it passes on the first
        // poll.
        waitFor(() -> {
            all.setLength(0);
            all.append(dialogsNow());
            for (String text : waitFor) {
                if (!all.toString().contains(text)) {
                    return false;
                }
            }
            return true;
        });
        return all.toString();
    }

    @Test
    public void theRemindersShowWhenTheDataCallsForThem() throws Exception {
        // Raising the store version and adding a maintenance line call for the update and service
        // reminders; the other titles come from this user's unedited data.
        String shown = dialogsAtHome(data -> data.replace("storeversion|1.0", "storeversion|2.0")
                        + "maintenance|102|2|-1|Service due\n",
                "Payment Reminder", "Vehicle Expire", "Validity Reminder", "Update New Version", "Service Expired");
        assertTrue(shown, shown.contains("Your device MH12 CD 5678 is expired on"));
        assertTrue(shown, shown.contains("Please pay your GPS renewal payment before"));
    }

    @Test
    public void noReminderShowsWhenNothingIsDue() throws Exception {
        String shown = dialogsAtHome(data -> data.replace("|renew|renew123|9876543214|user|active|+10|History Report|102",
                "|renew|renew123|9876543214|user|active|+365|History Report|101").replace("maintenance|101|1|-3|Renew insurance", ""));
        // No dialog is awaited here, so the sleep and the extra wait give a late dialog time to
        // appear before its absence is checked.
        Thread.sleep(1500);
        waitFor(() -> true);
        // Each title is checked against the dialogs shown now; the earlier snapshot only serves as
        // the failure message.
        for (String title : new String[]{"Payment Reminder", "Vehicle Expire", "Validity Reminder", "Update New Version", "Expired"}) {
            assertFalse(shown, dialogsNow().contains(title));
        }
    }

    @Test
    public void aReminderAnsweredAfterTheHomeScreenIsLeftIsNotShown() throws Exception {
        HomeActivity home = home();
        home.finish();
        // Clears the dialogs shown so far so that only what the task shows after finish() is
        // counted.
        ShadowDialog.reset();
        // Runs the dashboard task after finish(); get() blocks until its background work has
        // completed.
        home.new getDashboardDetailTask().execute().get();
        waitFor(() -> true);
        assertFalse(dialogsNow(), dialogsNow().contains("Expired"));
    }

    static String dialogsNow() {
        StringBuilder all = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            all.append(String.join("\n", texts(d.getWindow().getDecorView()))).append('\n');
        }
        return all.toString();
    }
}
