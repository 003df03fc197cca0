/*
 * Checks that HiddenConfigActivity saves a base URL and logging flag into default shared
 * preferences and that the app then talks to that URL, and that a malformed URL is rejected. The
 * server is started with BackendStandIn.start() rather than Backend.start(), so the app's URL
 * comes only from what the screen saves. The activity is built in setUp, before any preference is
 * written.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;

@RunWith(RobolectricTestRunner.class)
public class HiddenConfigActivityTest {
    private BackendStandIn server;
    private HiddenConfigActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        ScandidApplication app = ScandidApplication.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = Robolectric.buildActivity(HiddenConfigActivity.class, new Intent(app, HiddenConfigActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String url, boolean logs) {
        ((EditText) activity.findViewById(R.id.etUrl)).setText(url);
        ((CheckBox) activity.findViewById(R.id.checkBoxLogs)).setChecked(logs);
        // Both fields are set before submit, because the click reads them.
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void savedUrlAndLoggingPointTheRunningAppAtTheServer() {
        // Before submit, the field shows the built-in default URL.
        assertEquals("https://api.shopapp.example", ((EditText) activity.findViewById(R.id.etUrl)).getText().toString());
        // The surrounding spaces are dropped: the stored baseUrl equals the server's URL exactly.
        submit(" " + server.baseUrl() + " ", true);
        assertTrue(activity.isFinishing());
        assertEquals(server.baseUrl(), prefs.getString("baseUrl", null));
        assertTrue(prefs.getBoolean("loggingEnabled", false));
        // Saving the config also stores isProdBuild as false, and the running application reports
        // logging enabled at once.
        assertFalse(prefs.getBoolean("isProdBuild", true));
        assertTrue(ScandidApplication.getApplication().isLoggingEnabled());

        // the home screen now loads from the saved server
        Backend.skipFirstRun();
        // The home screen is built only after the save, so its request goes to the saved URL;
        // "Trending now" comes from that server.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Backend.idle(3000);
        List<String> texts = Backend.texts(main);
        assertTrue(texts.toString(), texts.contains("Trending now"));
    }

    @Test
    public void invalidUrlIsRefusedAndNothingIsStored() {
        submit("not a url", false);
        // A rejected URL sets the error text, keeps the activity open, and writes no baseUrl key.
        assertEquals("Invalid URL", ((EditText) activity.findViewById(R.id.etUrl)).getError().toString());
        assertFalse(activity.isFinishing());
        assertFalse(prefs.contains("baseUrl"));
    }
}
