/*
 * Base class for the app's Robolectric tests. Before each test it starts a fresh TrackingServer,
 * calls useAsProxy on it and empties the static selections in Apputils. After each test it tears
 * down every activity built through it and stops the server. Robolectric only records the
 * activities the app asks to start, so launch, startedHome and open build them by hand from the
 * recorded intents and keep each controller in started. All waiting goes through waitFor, which
 * pumps the main looper while requests finish. Screen checks read texts joined by newlines, so a
 * count above its label reads as "4\nTotal".
 */
package com.belrevik.livenewst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** Starts the tracking-server stand-in for each test and drives the app from its launcher. */
public abstract class AppTestSupport {

    protected TrackingServer server;
    /**
     * Holds the controllers of every activity built here, so stopServer can finish and destroy
     * them even when a test fails partway through.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = TrackingServer.start();
        server.useAsProxy();
        // Apputils keeps these selections in static fields that can outlive a test. Clearing them
        // gives each test an empty start, so a test that needs a leftover selection must add it
        // after this runs, as MapsTest does.
        Apputils.alldevicelist.clear();
        Apputils.selectedReports.clear();
        Apputils.selectedDevList.clear();
        Apputils.selecDevPosition.clear();
        Apputils.selectuser = "";
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) {
            // Some of these activities were already finished or destroyed by the app or the test.
            // Any RuntimeException from moving such a controller again is ignored, so the
            // remaining ones are still torn down and the server still stops.
            try {
                controller.get().finish();
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        server.stop();
        // restartWith sets this property. Clearing it keeps one test's own data file from staying
        // set for the next test.
        System.clearProperty("tracking.data");
    }

    /** Runs the main looper until the condition holds, letting the app's background requests finish. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time, fifteen seconds from the first call, not by
        // the paused looper clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The condition is checked only after an idle, so waitFor(() -> true) runs the queued
            // main-thread work once and returns at once. Callers use that to settle the UI after a
            // click.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Timing out throws AssertionError. started catches it to return null, and
                // waitForRows catches it to give a fuller message.
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives work off the main thread time to progress before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every text shown in the view tree (texts of text views, hints of empty fields). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view is skipped together with its whole subtree, so hidden parts of
        // a screen add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            // EditText and Button are TextViews too. An empty field with a hint adds the hint, and
            // an empty one without a hint adds an empty string.
            out.add(text.isEmpty() && tv.getHint() != null ? tv.getHint().toString() : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String screen(Activity activity) {
        // The texts are joined in depth-first order, so a number view followed by its label view
        // shows up as two consecutive lines.
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /**
     * Sets the text directly, without key events. The view must be an EditText, or the cast fails.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String lastToast() {
        // Returns null when no toast has been shown since the last ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the launcher activity. */
    protected MainActivity launch() {
        // setup takes the activity through create, start and resume. The idle then runs whatever
        // those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in from the login screen and returns the home screen it opens. */
    protected HomeActivity login(String name, String password, boolean subUser, boolean server2) {
        MainActivity main = launch();
        type(main, R.id.edUsername, name);
        type(main, R.id.edPassword, password);
        // A ten-digit number passes the mobile check; LoginTest shows that a five-digit one is
        // refused.
        type(main, R.id.txtMobile, "9876543210");
        // subUser clicks radioButtonneft_dialog and server2 clicks radioButtonServer2url;
        // otherwise the other button of each pair is clicked.
        main.findViewById(subUser ? R.id.radioButtonneft_dialog : R.id.radioButtonimps_dialog).performClick();
        main.findViewById(server2 ? R.id.radioButtonServer2url : R.id.radioButtonServer1url).performClick();
        // The reset means only a toast from this login can end started's wait early. A refusal
        // toast therefore makes login return null.
        ShadowToast.reset();
        main.findViewById(R.id.btnLogin).performClick();
        return startedHome(main);
    }

    /** The next activity that the given one started of that class, waiting for it; null when none came. */
    protected static Intent started(Activity from, Class<?> cls) {
        // A one-element array, because the lambda cannot assign to a local variable.
        Intent[] found = new Intent[1];
        try {
            waitFor(() -> {
                // Drains the queue of started intents and drops any intent for another class. A
                // dropped intent is gone for later calls too.
                for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = i;
                    }
                }
                // The wait ends as soon as a match appears or any toast shows, so a refused action
                // returns quickly instead of waiting out the deadline. A toast without a match
                // returns null.
                return found[0] != null || lastToast() != null;
            });
        } catch (AssertionError e) {
            return null;
        }
        return found[0];
    }

    protected HomeActivity startedHome(Activity from) {
        Intent next = started(from, HomeActivity.class);
        if (next == null) {
            return null;
        }
        // The activity is built from the recorded intent, so HomeActivity receives the same intent
        // the app created.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        started.add(controller);
        HomeActivity home = controller.get();
        // One idle runs the work the new activity posted during setup.
        waitFor(() -> true);
        return home;
    }

    protected HomeActivity home() {
        HomeActivity home = login("demo", "demo123", false, false);
        // The demo account shows four vehicles. Waiting for that total means the dashboard request
        // has finished.
        waitFor(() -> content(home).contains("4\nTotal"));
        return home;
    }

    /** The texts of the screen in the home screen's content frame. */
    protected static String content(HomeActivity home) {
        return String.join("\n", texts(home.findViewById(R.id.content_frame)));
    }

    protected static void drawer(HomeActivity home, int item) {
        // Calls the activity's navigation handler with the menu item directly, instead of opening
        // the drawer and tapping the item.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        waitFor(() -> true);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Waits until the text shows in the content frame and returns the content. */
    protected static String waitForContent(HomeActivity home, String text) {
        waitFor(() -> content(home).contains(text));
        return content(home);
    }

    /** The text of the latest dialog shown. */
    protected static String dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown.
        return d == null ? "" : String.join("\n", texts(d.getWindow().getDecorView()));
    }

    /** The texts of every row of a list, shown or scrolled out. */
    protected static String rows(android.widget.AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built afresh with no convertView, so rows scrolled off screen are
            // included. Every row's text ends with a newline, and a missing adapter gives an empty
            // string.
            b.append(String.join("\n", texts(adapter.getView(i, null, (ViewGroup) list)))).append("\n");
        }
        return b.toString();
    }

    /** Waits until the list with that id in the content frame holds the text, and returns its rows. */
    protected static String waitForRows(Activity activity, int id, String text) {
        try {
            waitFor(() -> activity.findViewById(id) != null && rows((android.widget.AdapterView<?>) activity.findViewById(id)).contains(text));
        } catch (AssertionError e) {
            // On timeout the error lists the rows that were found (or says there is no list) along
            // with the last toast, to show what the screen had instead.
            throw new AssertionError("no " + text + " in " + (activity.findViewById(id) == null ? "no list"
                    : rows((android.widget.AdapterView<?>) activity.findViewById(id))) + "; toast " + lastToast());
        }
        return rows((android.widget.AdapterView<?>) activity.findViewById(id));
    }

    protected static void waitForTitle(String title) {
        // Reads the static textViewToolBarTitle field of HomeActivity rather than a view of a
        // given activity.
        waitFor(() -> title.equals(HomeActivity.textViewToolBarTitle.getText().toString()));
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest dialog shown. */
    protected static void pressDialog(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Handles both the AndroidX and the framework AlertDialog. Any other dialog type fails the
        // cast, and no dialog at all throws.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        waitFor(() -> true);
    }

    /** Builds the activity of that class that the given one started. */
    protected <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = started(from, cls);
        if (intent == null) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        waitFor(() -> true);
        return controller.get();
    }

    /** Restarts the stand-in on its default data changed by the edit: a run that brings its own data. */
    protected void restartWith(java.util.function.UnaryOperator<String> edit) throws java.io.IOException {
        java.nio.file.Path file = java.nio.file.Files.createTempFile("tracking", ".txt");
        // The path is relative to the working directory.
        String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/trackingserver/data.txt")),
                java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(file, edit.apply(data).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The property is set before the new start so the restarted server can pick up the edited
        // copy. An identity edit just brings the server back on its default data, as MapsTest does
        // after stopping it.
        System.setProperty("tracking.data", file.toString());
        server.stop();
        server = TrackingServer.start();
        server.useAsProxy();
    }
}
