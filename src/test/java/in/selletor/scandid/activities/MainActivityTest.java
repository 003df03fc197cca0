/*
 * Robolectric tests of the home screen. Each test starts the BackendStandIn server and stops it
 * afterwards, then launches MainActivity the way the launcher does and reads its views. Every test
 * calls Backend.skipFirstRun before building the activity with setup. Most then wait with
 * Backend.idle before checking text, the pager position, dialogs or the request paths the server
 * recorded. One test stops the server before launch so that the no-connection view shows.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsTheHomeFeedFromTheServer() {
        Backend.skipFirstRun();
        // The MAIN action, the LAUNCHER category and an explicit class name make this start look
        // like one from the app icon.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The feed text is asserted only after this wait, which gives the server reply time to be
        // bound into views.
        Backend.idle(3000);
        List<String> texts = Backend.texts(activity);
        assertTrue(texts.toString(), texts.contains("Trending now"));
        assertTrue(texts.toString(), texts.contains("Nova A7 Pro Smartphone 128 GB"));
        // Checks that the menu request actually reached the server, not just that the text
        // appeared.
        assertTrue(server.requestedPaths().contains("/api/getMenu"));
    }

    /**
     * Runs with a screen configuration 1600dp high.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void tappingAHotDealShowsItsPage() {
        Backend.skipFirstRun();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Backend.idle(3000);
        Backend.tap(activity.getWindow().getDecorView(), "Zenith Z1 Smartphone flat 15% off");
        Backend.idle(1000);
        ViewPager deals = activity.findViewById(R.id.viewPagerDeals);
        // Tapping the second deal's text moves the deals pager to index 1.
        assertEquals(1, deals.getCurrentItem());
        View page = Backend.shown(deals, "Zenith Z1 Smartphone flat 15% off");
        // Walks up from the matched text view until its parent is the pager itself. The result is
        // the whole page view, whose texts include the deal's price.
        while (page.getParent() != deals) {
            page = (View) page.getParent();
        }
        assertTrue(Backend.texts(page).toString(), Backend.texts(page).contains("Rs.8,499"));
    }

    @Test
    public void cancellingTheLocationSettingsDialogAsksAgain() {
        Backend.skipFirstRun();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Feeds a cancelled result with request code 4444 and no data straight to
        // onActivityResult. The test expects a new AlertDialog in response.
        activity.onActivityResult(4444, Activity.RESULT_CANCELED, null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        // The positive button must carry the enable-location string resource, read from the
        // activity so the locale matches.
        assertEquals(activity.getString(R.string.enable_location_button_text), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void failedReplyShowsTheNoConnectionView() {
        Backend.skipFirstRun();
        // Stopping the server before launch makes the home request fail. tearDown still calls stop
        // afterwards.
        server.stop();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Backend.idle(3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoConnection_main).getVisibility());
        assertTrue(Backend.texts(activity).contains(activity.getString(R.string.connection_error)));
    }
}
