/*
 * Drives the parking alert end to end under Robolectric. The server data is edited so that two
 * vehicles start moving twelve seconds in, and the user arms both from the parking screen. The
 * test waits past that moment before starting the bound service. It then checks that one
 * notification appears per armed vehicle and that a fired vehicle's armed flag reads false. It
 * also checks that opening MainActivity with the alert's intent silences the application's alarm
 * ringtone, and that the stop button stops and unbinds the service.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import android.media.Ringtone;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.util.MyApplication;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.service.BoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;



@RunWith(RobolectricTestRunner.class)
public class ParkingTest extends AppTestSupport {

    /**
     * Reads MyApplication's private static field r by reflection so the test can ask the ringtone
     * it holds whether it is playing; get(null) works only because the field is static, and a
     * renamed field fails with NoSuchFieldException.
     */
    static Ringtone alarm() throws Exception {
        Field r = MyApplication.class.getDeclaredField("r");
        r.setAccessible(true);
        return (Ringtone) r.get(null);
    }

    @Test
    public void theWatchRaisesTheParkingAlertWhenTheArmedVehicleMovesAndStopEndsIt() throws Exception {
        // MH12 CD 5678 and MH14 EF 9012 stay parked for the first 12 s of the server, then drive off.
        restartWith(data -> data.replace("route|102|-7200|3600|300|18.4500|73.8600|18.4500|73.8600|0|",
                        "route|102|12|600|6|18.4500|73.8600|18.5000|73.9000|30|true|true|false|true|4.0|80|Hadapsar, Pune\n"
                                + "route|102|-7200|6|6|18.4500|73.8600|18.4500|73.8600|0|")
                .replace("route|103|-3300|3600|300|18.5200|73.8200|18.5200|73.8200|0|",
                        "route|103|12|600|6|18.5200|73.8200|18.5600|73.8600|30|true|true|false|true|3.0|5|Aundh, Pune\n"
                                + "route|103|-3300|6|6|18.5200|73.8200|18.5200|73.8200|0|"));
        // Taken right after the restart so that the 12000 ms matches the 12 s in the edited
        // routes; the wait further down holds the test until this moment.
        long movesAt = System.currentTimeMillis() + 12000;

        // The host's part: Robolectric's media player plays a data source only once told its length, and its
        // streams start muted; the application then makes its alarm ringtone as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Streams 0 through 10 each get volume 5, so whichever stream the alarm plays on is not
        // muted.
        for (int stream = 0; stream <= 10; stream++) {
            audio.setStreamVolume(stream, 5, 0);
        }
        RuntimeEnvironment.getApplication().onCreate();

        HomeActivity home = home();
        drawer(home, R.id.nav_parking);
        // Waits until the parking list shows the last vehicle, then checks that only the two
        // parked vehicles are listed and MH12 AB 1234 is not.
        String parked = waitForContent(home, "MH14 EF 9012");
        assertTrue(parked, parked.contains("MH12 CD 5678"));
        assertFalse(parked, parked.contains("MH12 AB 1234"));
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        // Clicks the switch in each of the first two rows; the asserts after the loop show that
        // this arms vehicles 102 and 103 by storing "true" under each vehicle's id.
        for (int row = 0; row < 2; row++) {
            ((SwitchCompat) rows.getChildAt(row).findViewById(R.id.sw_onoff)).performClick();
        }
        assertEquals("true", PrefManager.getPref(home, "102"));
        assertEquals("true", PrefManager.getPref(home, "103"));

        // Sleeps in 200 ms steps until the vehicles are due to drive off, so the service starts
        // only after they move.
        while (System.currentTimeMillis() < movesAt) {
            Thread.sleep(200);
        }
        // The host's part: Robolectric runs no service of itself, so the test creates it and hands its binder on.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BoundService> service = Robolectric.buildService(BoundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoundService.class),
                service.get().onBind(new Intent()));
        // The start button must start BoundService, and the next assert checks that the started
        // intent names that class.
        click(home, R.id.btn_service_start);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BoundService.class.getName(), start.getComponent().getClassName());

        NotificationManager nm = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly two notifications, one per armed vehicle; their order is not fixed,
        // which is why the names are compared with containsAll.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
        java.util.List<String> vehicles = new java.util.ArrayList<>();
        for (Notification each : shadowOf(nm).getAllNotifications()) {
            assertEquals("Parking Alert", shadowOf(each).getContentTitle().toString());
            vehicles.add(shadowOf(each).getContentText().toString());
        }
        assertTrue(vehicles.toString(), vehicles.containsAll(java.util.Arrays.asList("MH12 CD 5678", "MH14 EF 9012")));
        Notification alert = shadowOf(nm).getAllNotifications().get(0);
        // Once its alert has fired, vehicle 102's stored flag reads "false".
        assertEquals("false", PrefManager.getPref(home, "102"));
        // The alert's PendingIntent carries KEY = parkingalert; launching MainActivity with that
        // same intent is what must stop the ringtone.
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals("parkingalert", tap.getStringExtra("KEY"));

        assertTrue(alarm().isPlaying());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertFalse(alarm().isPlaying());

        // Stop must both stop the service and release its single binding; destroy() then ends the
        // service instance the test built itself.
        click(home, R.id.btn_service_stop);
        assertEquals(BoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        service.destroy();
    }
}
