/*
 * Builds each activity from the intent that starts it, as the system would. The qualifiers give a
 * 360×640 dp screen at xhdpi, twice the base density, so the captures are 720×1280 pixels. Native
 * graphics mode makes draw() produce real pixels.
 */
package com.velrotia.magiccolorcallflash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app (README: mvn test -Dtest=StartApp): launches the launcher
 * activity as the launcher would, lets the splash's 4 s pass, prints the activity then on top and
 * writes target/splash.png and target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component, so the intent must be explicit;
        // asSubclass throws if that class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void png(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is the screen's.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        png(splash, "target/splash.png");
        // The splash starts home once 4 s have passed, as ScreensTest checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Launches whatever the splash started, so the printed name is the screen that really
        // comes next.
        Activity top = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("On top after the splash: " + top.getClass().getSimpleName());
        png(top, "target/home.png");
    }
}
