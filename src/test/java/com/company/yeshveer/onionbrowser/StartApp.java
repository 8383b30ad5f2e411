/*
 * Follows the app screen by screen, each built from the intent the previous one queued, and saves
 * a picture of each, numbered from 1. The loop ends at the first screen that starts nothing or
 * starts an intent without an explicit component.
 */
package com.company.yeshveer.onionbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a phone's launcher does it: resolves the launcher activity from the manifest,
 * starts it, lets the splash's 3 s pass, starts what the splash asked for, and writes a PNG of
 * each screen into target/. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.company.yeshveer.onionbrowser");
        for (int screen = 1; intent != null && intent.getComponent() != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // 3000 ms of looper time lets the splash's delayed start fire; on later screens it
            // only runs whatever timers are pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            // Lets network answers arrive on the main looper.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shot(activity, screen);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void shot(Activity activity, int screen) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() made the window visible, and the class's
        // NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target/ must already exist, as it does under
        // Maven.
        File file = new File("target/screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 makes no difference for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
