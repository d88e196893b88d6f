package com.belrevik.livenewst;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belrevik.livenewst.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import trackingserver.TrackingServer;

/**
 * The start: Robolectric has no launcher of its own, so this does the host's part. It starts the tracking-server
 * stand-in on 127.0.0.1, points http:// at it, launches the manifest's launcher activity, and writes a screenshot
 * of its window to target/. Not part of the test run: `mvn -q test -Dtest=AppLauncher` runs it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TrackingServer server = TrackingServer.start();
        server.useAsProxy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, so the drawn window shows the first screen's content
        // rather than an empty frame.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // An unlaid-out window can report 0 by 0, and a bitmap needs both sides at least 1, so
        // this never asks for an empty bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the project root under mvn, and target/
        // must already exist.
        File png = new File("target/screenshot-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("On screen:\n" + AppTestSupport.screen(activity));
        server.stop();
    }
}
