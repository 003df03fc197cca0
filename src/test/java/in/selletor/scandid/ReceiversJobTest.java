/*
 * Robolectric tests of the app's broadcast receivers and the registration service they start, each
 * run against a BackendStandIn started fresh for that test. A test sends a broadcast, runs the
 * main looper with Backend.idle, and checks the saved settings, the service or activity started,
 * and the requests the server recorded. runRegistration runs RegistrationIntentService by hand,
 * because Robolectric records started services instead of running them.
 */
package in.selletor.scandid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.activities.NotificationHotDealActivity;
import in.selletor.scandid.services.RegistrationIntentService;

@RunWith(RobolectricTestRunner.class)
public class ReceiversJobTest {
    private BackendStandIn server;
    private final ScandidApplication app = (ScandidApplication) RuntimeEnvironment.getApplication();
    /**
     * The settings file the receivers write referrer values and upload flags to.
     */
    private final SharedPreferences settings = app.getSharedPreferences("ScandidSettingsNew1", 0);

    @Before
    public void setUp() {
        // Gives each test its own server and stores its URL as the app's base URL.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // @After runs after failing tests too, so the server is always stopped.
        server.stop();
    }

    /** Runs the registration the receiver started, as the system would, and returns the body the server got. */
    private JsonObject runRegistration(String type) {
        // Takes the oldest recorded service start off Robolectric's queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("reg_type"));
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        Backend.idle(2000);
        List<JsonObject> registrations = server.registrations();
        // The newest body is the one this registration sent.
        return registrations.get(registrations.size() - 1);
    }

    @Test
    public void installReferrerOfAnUnlistedSourceKeepsMobileAndSendsTheInstallParameters() {
        // setPackage limits delivery to this app's receivers; the referrer is URL-encoded, so %20
        // comes back as a space below.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=newsletter&utm_medium=email&utm_campaign=spring%20sale"));
        Backend.idle(100);
        assertEquals("spring sale", settings.getString("utm_campaign", ""));
        // A source not handled specially leaves the default pid.
        assertEquals("mobile", app.getPid());

        JsonObject sent = runRegistration("install_params");
        assertEquals("newsletter", sent.get("utm_source").getAsString());
        assertEquals("mobile", sent.get("pid").getAsString());
        assertTrue(settings.getBoolean("isInstParamsUp", false));
        // no deep link in this referrer
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateReferrerWithADeepLinkOpensItsScreen() {
        // The package-replaced broadcast carries a referrer holding a deal link.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName())
                .putExtra("referrer", "sdp_type=deal&sdp_id=d2&title=Phone%20deal"));
        Backend.idle(100);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("d2", open.getStringExtra("ID"));
        // The recorded intent is launched by hand, as Robolectric does not start it.
        Activity deal = Robolectric.buildActivity(NotificationHotDealActivity.class, open).setup().get();
        Backend.idle(3000);
        // The first argument prints the shown texts when the deal title from the server is
        // missing.
        assertTrue(Backend.texts(deal).toString(), Backend.texts(deal).contains("Zenith Z1 Smartphone flat 15% off"));
    }

    @Test
    public void connectivityChangeRegistersInTheBackgroundAndSendsOneHeartbeat() {
        // An explicit class sends the broadcast to UpdateReceiver directly.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, UpdateReceiver.class);
        app.sendBroadcast(change);
        Backend.idle(100);
        assertEquals("android-bg", runRegistration("bg").get("platform").getAsString());
        assertTrue(settings.getBoolean("isRegisteredBG", false));
        assertEquals(1, server.requestCount("/api/hblogging"));
        assertEquals("default", server.lastRequest("/api/hblogging").param("utm_source"));
        assertTrue(settings.getLong("appListUploadTime", 0) > 0);

        // within the heartbeat's and the re-registration's periods nothing more is sent
        app.sendBroadcast(change);
        Backend.idle(500);
        // Null means the second broadcast started no registration.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, server.requestCount("/api/hblogging"));
    }
}
