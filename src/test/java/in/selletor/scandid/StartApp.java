/*
 * Launches MainActivity as a launcher would, against a fresh BackendStandIn, and if it started
 * another activity, builds and runs that one instead. It then draws the shown activity's window
 * into a bitmap, writes it as a PNG and prints its texts.
 */
package in.selletor.scandid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStandIn;
import in.selletor.scandid.activities.MainActivity;

/**
 * The start (README): runs the launcher activity as Android would, against the back-end stand-in,
 * saves a screenshot to target/start-screenshot.png and prints the texts shown.
 * Run with -Dtest=StartApp; -DfirstRun=true shows the walkthrough instead of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn server = Backend.start();
        try {
            // Boolean.getBoolean reads the system property; when it is unset it is false and the
            // first-run screens are skipped.
            if (!Boolean.getBoolean("firstRun")) {
                Backend.skipFirstRun();
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            Backend.idle(3000);
            android.app.Activity shown = main;
            // Only the first activity MainActivity started is followed.
            Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // asSubclass throws if the named class is not an Activity.
                Class<? extends android.app.Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
                shown = Robolectric.buildActivity(type, next).setup().get();
                Backend.idle(2000);
            }
            View root = shown.getWindow().getDecorView();
            // The size comes from the layout under the w411dp-h891dp qualifiers; NATIVE graphics
            // mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; the target directory must exist or the stream
            // fails to open.
            File out = new File("target/start-screenshot.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screen: " + shown.getClass().getSimpleName() + ", screenshot: " + out.getAbsolutePath());
            for (String text : Backend.texts(shown)) {
                System.out.println("  " + text);
            }
        } finally {
            // In finally so the server stops even when the run fails.
            server.stop();
        }
    }
}
