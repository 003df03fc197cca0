package in.selletor.scandid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** Test helper: starts the back-end stand-in, points the app at it, and waits for replies. */
public final class Backend {
    private Backend() {
    }

    /** Starts the stand-in and stores its URL under the app's own `baseUrl` setting. */
    public static BackendStandIn start() {
        BackendStandIn server = BackendStandIn.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baseUrl", server.baseUrl()).commit();
        ScandidApplication.setBaseUrl(server.baseUrl());
        return server;
    }

    /** Marks the walkthrough and the get-started popup as done, as their screens store it. */
    public static void skipFirstRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ScandidSettingsNew1", 0).edit()
                .putBoolean("isFirst", true).putBoolean("isGetStarted", true).commit();
    }

    /**
     * Runs the main looper for about the given time, moving its clock along, so that Volley replies
     * and delayed posts are delivered.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity while the stand-in holds its replies, so that they arrive after the
     * first frame (which makes the options menu), as they do on a device; then delivers them.
     */
    public static <T extends Activity> T open(BackendStandIn server, Class<T> type, Intent intent) {
        server.hold();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        server.release();
        idle(3000);
        return activity;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps what shows the text: its list row (an item click), else the nearest clickable view around it. */
    public static void tap(View root, String text) {
        View v = shown(root, text);
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new AssertionError("nothing shown reads " + text);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The visible text view under the view showing exactly the text, or null. */
    public static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
