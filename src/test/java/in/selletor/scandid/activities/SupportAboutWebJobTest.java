/*
 * Checks three screens reached from home carousel banners or ActivityLauncher: the support mail
 * chooser, the about page and the in-app web page. The support tests register ACTION_SEND targets
 * in Robolectric's package manager, which decides which apps the chooser can offer. The about and
 * web tests read what the WebView was given through its shadow. Each test gets its own backend,
 * started in setUp and stopped in tearDown.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CarouselItem;

@RunWith(RobolectricTestRunner.class)
public class SupportAboutWebJobTest {
    private BackendStandIn server;
    /**
     * The Robolectric application, whose package manager shadow holds the targets sendTarget
     * registers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent a home carousel banner of the type starts (from an activity, as the home screen does). */
    private Intent launched(String bannerType, String typeId) {
        // A bare Activity is enough as the caller, since handleCarousel only needs an activity to
        // start from. Only bannerType and typeId vary between tests.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.handleCarousel(home, "refpage_test", new CarouselItem(1, "t", "", "", bannerType, typeId, 0));
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Registers the component as an activity that accepts ACTION_SEND of text/plain in the DEFAULT
     * category, which makes it a candidate share target. addDataType declares a checked exception
     * that cannot occur for this fixed type, so it is rethrown unchecked.
     */
    private void sendTarget(String packageName, String activity) {
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void supportOffersOnlyMailAppsWithTheUserIdInTheSubject() {
        sendTarget("org.example.chat", "org.example.chat.Share");
        sendTarget("org.example.mail", "org.example.mail.Compose");
        sendTarget("org.example.notes", "org.example.notes.MailComposer");
        // The support screen is built from the intent a "support" banner starts.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, launched("support", "")).setup().get();
        activity.findViewById(R.id.fragment_support_mail_button).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Of the three targets, the two the support screen counts as mail apps are offered. The
        // first becomes EXTRA_INTENT, and the rest go in EXTRA_INITIAL_INTENTS, here exactly one.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("org.example.mail", first.getComponent().getPackageName());
        assertEquals(1, others.length);
        assertEquals("org.example.notes", ((Intent) others[0]).getPackage());
        // The subject carries the application's UUID, so a mailed query can be traced to the user.
        assertEquals("Query, User id: " + ScandidApplication.getApplication().getUUID(), first.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("support@app.example", first.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void supportWithNoMailAppStartsNothing() {
        sendTarget("org.example.chat", "org.example.chat.Share");
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, launched("support", "")).setup().get();
        activity.findViewById(R.id.fragment_support_mail_button).performClick();
        // With only a chat target registered, tapping the mail button starts no chooser at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheServersText() {
        ActivityLauncher.launchAboutActivity(app, -1);
        // The about screen is built from the intent launchAboutActivity started on the
        // application.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Backend.idle(2000);
        WebView text = activity.findViewById(R.id.aboutText);
        // getLastLoadData returns the HTML given to loadData, which should hold the text served by
        // /api/appabout.
        String shown = shadowOf(text).getLastLoadData().data;
        assertTrue(shown, shown.contains("Compare prices across online stores"));
        assertTrue(server.lastRequest("/api/appabout") != null);
        assertEquals("Version: 9.9.4", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void aWebItemOpensItsUrlInThePage() {
        // A "web" banner's typeId is itself the URL, pointed here at the test server.
        String url = server.baseUrl() + "/about";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, launched("web", url)).setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.activity_web_view)).getLastLoadedUrl());
    }
}
