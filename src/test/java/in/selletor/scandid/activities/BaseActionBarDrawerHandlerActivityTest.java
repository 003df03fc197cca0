/*
 * Opens MainActivity through the launcher intent and drives its navigation drawer, checking which
 * screen each entry starts. Each test finds a group by its visible name with groupNamed, clicks a
 * row through tap, and reads the resulting intent from Robolectric's activity shadow. The order in
 * setUp matters: the server is started and first run is skipped before the activity is built, then
 * the main looper is idled so the drawer's menu can load. The server is stopped after every test.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.enitities.NavDrawerItem;

@RunWith(RobolectricTestRunner.class)
public class BaseActionBarDrawerHandlerActivityTest {
    private BackendStandIn server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.skipFirstRun();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup() takes the activity through create, start, resume and its first layout, so the
        // drawer adapter exists when the tests read it.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Backend.idle(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans groups in adapter order and returns the first whose item name matches. A missing entry
     * fails here with its own name, not later with a bad index.
     */
    private int groupNamed(String name) {
        for (int g = 0; g < activity.drawerAdapter.getGroupCount(); g++) {
            if (((NavDrawerItem) activity.drawerAdapter.getGroup(g)).getItemName().equals(name)) {
                return g;
            }
        }
        throw new AssertionError(name + " not in the drawer");
    }

    /** Taps a drawer row as the list does, waits out the drawer's delay, and returns what was started. */
    private Intent tap(long packedPosition) {
        ExpandableListView list = activity.expandableListView;
        // getFlatListPosition turns the packed group/child position into the row index the list
        // clicks on. A child only has a flat row while its group is expanded, so callers expand
        // the group before tapping a child.
        list.performItemClick(null, list.getFlatListPosition(packedPosition), 0);
        // The main looper is paused under Robolectric, so only callbacks due within these 300 ms
        // run. A longer posted delay would leave getNextStartedActivity returning null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensTheScreenItNames() {
        // LinkedHashMap keeps insertion order, so the taps happen in a fixed sequence. Each tap
        // consumes exactly one started intent, and the key doubles as the assertion message.
        Map<String, Class<?>> entries = new LinkedHashMap<>();
        entries.put("Top Deals", AllHotDealsActivity.class);
        entries.put("Top Coupons", AllCouponsActivity.class);
        entries.put("WowDeals", WowDealAlertActivity.class);
        entries.put("Cash Back", RewardsTransactionActivity.class);
        entries.put("Nearby Stores", NearbyStoresActivity.class);
        entries.put("Notifications", NotificationsActivity.class);
        entries.put("Login", OfferZoneGeneralActivity.class);
        for (Map.Entry<String, Class<?>> entry : entries.entrySet()) {
            Intent started = tap(ExpandableListView.getPackedPositionForGroup(groupNamed(entry.getKey())));
            assertEquals(entry.getKey(), entry.getValue().getName(), started.getComponent().getClassName());
        }

        // the categories the server's menu names open their browse page
        int categories = groupNamed("Browse by Categories");
        // The category group must be the first group in the drawer.
        assertEquals(0, categories);
        activity.expandableListView.expandGroup(categories);
        // Child 0 is the first category in the server's menu. Its browse intent's extras must
        // mention "electronics".
        Intent browse = tap(ExpandableListView.getPackedPositionForChild(categories, 0));
        assertEquals(BrowseNavHomePageActivity.class.getName(), browse.getComponent().getClassName());
        assertTrue(browse.getExtras().toString(), browse.getExtras().toString().contains("electronics"));

        int more = groupNamed("More");
        activity.expandableListView.expandGroup(more);
        // Rows under "More" are addressed by index: child 3 must be About here, and child 2 is the
        // rate entry in the next test.
        Intent about = tap(ExpandableListView.getPackedPositionForChild(more, 3));
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void rateAppShowsThePromptAndRecordsTheAnswer() throws Exception {
        AppRater rater = AppRater.getInstance(activity);
        // Clears the stored rater state so that an earlier answer can't suppress the prompt.
        rater.clearData();
        int more = groupNamed("More");
        activity.expandableListView.expandGroup(more);
        tap(ExpandableListView.getPackedPositionForChild(more, 2));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive-button click is handled on the main looper; idling lets it start the store
        // intent asserted next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.shop", shadowOf(activity).getNextStartedActivity().getDataString());

        // rated: two scans no longer bring the prompt, and the answer is what gets stored
        rater.addScanCount();
        rater.addScanCount();
        assertFalse(rater.checkAppRater());
        rater.pushToSP();
        assertEquals(1, rater.getSavedState().getInt("hasRated"));
    }
}
