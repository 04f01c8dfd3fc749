/*
 * Runs the app from its launcher intent and follows every screen each activity opens until one
 * opens none. The last screen is drawn into a bitmap and saved as a PNG, and its class name is
 * printed. firstRunReachesTheGuide expects that chain to end on WelcomeActivity.
 */
package com.nortavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does: the manifest's Application (Robolectric creates AppContext),
 * then the launcher activity, following each screen it opens. Prints the screen reached and
 * writes a PNG of it to target/start-screen.png. This is the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunReachesTheGuide() throws Exception {
        Activity screen = start();
        assertEquals("com.nortavio.activity.WelcomeActivity", screen.getClass().getName());
    }

    /**
     * Shared by the test and by anything that needs the screen the app settles on; it throws if
     * the package has no launch intent, because screen stays null.
     */
    static Activity start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.nortavio");
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Gives each screen five seconds of main-looper time, so delayed posts such as a
            // splash timer can fire and start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Returns null when this screen started nothing, which ends the loop with screen
            // pointing at the final activity.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        // Uses the decor view's laid-out size, so the picture matches the whole window that
        // Robolectric set up.
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Reached screen: " + screen.getClass().getName() + " (study server stand-in at "
                + server.url() + "); picture: target/start-screen.png");
        return screen;
    }
}
