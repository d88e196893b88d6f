/*
 * Drives the login screen against the TrackingServer through AppTestSupport. A user and a sub-user
 * log in and see their dashboard totals and menus. A saved login skips the form at the next start
 * until logout clears it. Bad input and refused accounts show the app's toasts, and a permission
 * denial brings up the app's dialog and a retry. Each test starts with a fresh server and with the
 * Apputils selections cleared by the base class.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void userLogsInAndSeesTheDashboardCounts() {
        HomeActivity home = login("demo", "demo123", false, false);
        assertNotNull(home);
        // login returns as soon as the home screen is built, but the counts arrive later, so the
        // test waits before reading them.
        waitFor(() -> screen(home).contains("4\nTotal"));
        String s = screen(home);
        assertTrue(s, s.contains("4\nTotal"));
        assertTrue(s, s.contains("1\nRunning"));
        assertTrue(s, s.contains("1\nStop"));
        assertTrue(s, s.contains("1\nIdle"));
        assertTrue(s, s.contains("1\nInActive"));
    }

    @Test
    public void subUserLogsInOnServer2WithTheSubUserMenuAndOnlyFleetSummary() {
        HomeActivity home = login("subdemo", "sub123", true, true);
        assertNotNull(home);
        // The sub-user on server 2 sees two vehicles in total. Its drawer has no parking item but
        // still offers logout.
        waitForContent(home, "2\nTotal");
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertNull(menu.findItem(R.id.nav_parking));
        assertNotNull(menu.findItem(R.id.nav_logout));
        // For a sub-user, opening reports lists Fleet Summary but not History Report.
        drawer(home, R.id.nav_report);
        String reports = waitForContent(home, "Fleet Summary");
        assertFalse(reports, reports.contains("History Report"));
    }

    @Test
    public void theSavedLoginLogsInByItselfAtTheNextStartAndLogoutClearsIt() {
        HomeActivity home = home();
        // home() saved a login. A second launch then goes on to HomeActivity by itself, with
        // nothing typed.
        MainActivity next = launch();
        HomeActivity again = startedHome(next);
        assertNotNull(again);
        waitForContent(again, "4\nTotal");

        drawer(again, R.id.nav_logout);
        pressDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        // The default "x" tells a missing key apart from the empty string that logout writes.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(again).getString("password", "x"));
        assertNotNull(started(again, MainActivity.class));
        // After logout a new launch stays on the login form, so no HomeActivity intent is found.
        assertNull(startedHome(launch()));
    }

    @Test
    public void theLoginRefusesWithTheAppsMessages() {
        // Each case holds a username, a password, a mobile number and the expected toast. The
        // first three fail the form checks, and the last three are accounts the server refuses.
        String[][] cases = {{"", "demo123", "9876543210", "Invalid User Name."}, {"demo", "", "9876543210", "Invalid Password."},
                {"demo", "demo123", "98765", "Invalid Mobile No."}, {"demo", "wrong", "9876543210", "Please enter valid Username/Password."},
                {"blocked", "blocked1", "9876543210", "Right now your Account is Deactivate."},
                {"expired", "expired1", "9876543210", "Your Account Validity Expired!\nPlease Contact your Supplier"}};
        MainActivity main = launch();
        for (String[] c : cases) {
            // Reset for each case, so the wait below stops only on this case's toast.
            ShadowToast.reset();
            type(main, R.id.edUsername, c[0]);
            type(main, R.id.edPassword, c[1]);
            type(main, R.id.txtMobile, c[2]);
            main.findViewById(R.id.btnLogin).performClick();
            waitFor(() -> lastToast() != null);
            assertEquals(c[3], lastToast());
        }
        // No case, not even the server refusals, started the home screen.
        assertNull(started(main, HomeActivity.class));
    }

    @Test
    public void theStartAsksForThePermissionsAndADenialShowsTheAppsDialog() {
        MainActivity main = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains("android.permission.ACCESS_FINE_LOCATION"));
        int[] answers = new int[request.requestedPermissions.length];
        // The other entries stay 0, which is PERMISSION_GRANTED, so only the first requested
        // permission is denied.
        answers[0] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        waitFor(() -> true);
        assertTrue(dialog(), dialog().contains("You haven't allowed all permission requested by Live News Tracking"));
    }

    @Test
    public void belowApi33TheRetryAsksAgainWithoutTheNotificationPermission() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so reflection lowers it to API 32 here and finally restores
        // it; otherwise later tests could see the lowered value.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", android.os.Build.VERSION_CODES.S_V2);
        try {
            MainActivity main = launch();
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            int[] answers = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
            waitFor(() -> true);
            // The dialog's positive button asks again. Below API 33 the second request has three
            // permissions and leaves out POST_NOTIFICATIONS.
            pressDialog(android.content.DialogInterface.BUTTON_POSITIVE);
            String[] again = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            assertTrue(java.util.Arrays.toString(again), again.length == 3
                    && !java.util.Arrays.asList(again).contains("android.permission.POST_NOTIFICATIONS"));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
