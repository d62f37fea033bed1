/*
 * Starts the app the way a launcher would and saves a picture of its first screen. The test
 * resolves a MAIN/LAUNCHER intent limited to the app's own package and expects exactly one
 * activity. It drives that activity through setup and lets the back end's first answers arrive, on
 * both the real clock and the paused main looper. It then draws the window's decor view into a
 * bitmap and writes it as a PNG, passing if the file is not empty.
 */
package com.zenvolio.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its host starts it: the manifest's launcher activity against the back-end
 * stand-in. Saves what it shows to target/start.png.
 * Alone: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsAndShows() throws Exception {
        // Started before the activity so that requests made during startup find the server; the
        // returned server is not needed here.
        Backend.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // More than one launcher, or none, fails here instead of starting an arbitrary activity.
        assertEquals(1, launchers.size());
        // asSubclass throws if the manifest's launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible in order, so the activity is
        // on screen as after a real start.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Lets the first answers of the back end arrive and show.
        Thread.sleep(1000);
        // Advances the paused main looper's clock by a second, so tasks posted with a delay within
        // that time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View decor = activity.getWindow().getDecorView();
        // Needs a laid-out decor view: createBitmap throws when width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Checks only that something was written, not what the screen shows.
        assertTrue(png.length() > 0);
    }
}
