/*
 * Checks ScandidApplication's state after start-up and how it loads its pid and API key from its
 * file cache, using the application object Robolectric creates for each test.
 */
package in.selletor.scandid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScandidApplicationTest {

    @Test
    public void startsWithRequestQueueStoredBaseUrlAndMobilePid() {
        ScandidApplication app = (ScandidApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ScandidApplication.getApplication());
        assertNotNull(app.getRequestQueue());
        assertEquals("mobile", app.getPid());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("baseUrl", "http://127.0.0.1:1").commit();
        // Runs onCreate again so the stored baseUrl is read.
        app.onCreate();
        assertEquals("http://127.0.0.1:1", app.getBaseUrl());
    }

    @Test
    public void storedPidAndKeyGoTogether() {
        ScandidApplication app = (ScandidApplication) RuntimeEnvironment.getApplication();
        // Writes only the pid; setPid and setApiKey reload both values from the cache.
        app.fileCacheConfig.writeToFile("pid", "partner");
        app.setPid();
        app.setApiKey();
        // a pid without its key falls back to the default pair
        assertEquals("mobile", app.getPid());

        // With the key stored too, the stored pair is used.
        app.fileCacheConfig.writeToFile("key", "k1");
        app.setPid();
        app.setApiKey();
        assertEquals("partner", app.getPid());
        assertEquals("k1", app.getApiKey());
    }
}
