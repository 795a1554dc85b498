package com.mimevo.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.activities.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import speedtestserver.SpeedTestServer;

/**
 * The README's start command (not part of the test run): starts the app from its launcher
 * activity as the host would and writes a PNG of each screen it reaches to target/. The
 * speed-test server stand-in runs meanwhile on the address that pom.xml gives, since the main
 * screen looks up the speed-test hosts at launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server listens on the port of the lookup address the app uses. The property must be
        // set, or URI.create gets null and throws.
        int port = URI.create(System.getProperty("speedtest.config.url")).getPort();
        HttpServer server = SpeedTestServer.start(port, "stubs/server");
        try {
            // Runs this provider's initialisation by hand before any activity is built.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            screenshot(splash, "1-splash");
            // The splash hands over after about three seconds; StartTest pins it between 2.9 and
            // 3.1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            screenshot(main, "2-start-flow");
            // Two seconds take the start flow from the splash fragment to the speed screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            screenshot(main, "3-speed-screen");
        } finally {
            // Stopped in finally so the port is freed even when launching fails.
            server.stop(0);
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        // Idling first lets layout finish; an unlaid-out root has zero size, and createBitmap
        // throws on that.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or opening
        // the file fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/" + name + ".png");
    }
}
