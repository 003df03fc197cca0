/*
 * Exercises the wow-deals screens against a local server. It covers the slot machine opened from a
 * home carousel item, the deal list a spin fetches, a single deal, and the alert screen where
 * picks are saved, listed, deleted or added from featured rows. Wheel picks are made with
 * synthetic touch events, and Backend.idle waits for replies. After that the screen texts are
 * checked, together with the requests and wishes the server recorded. setUp gives every media
 * source a fixed duration, so the slot's MediaPlayer has media info to play.
 */
package in.selletor.scandid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.WowDealActivity;
import in.selletor.scandid.activities.WowDealAlertActivity;
import in.selletor.scandid.activities.WowDealsSlotMachineActivity;
import in.selletor.scandid.enitities.CarouselItem;

@RunWith(RobolectricTestRunner.class)
public class WowDealsJobTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        // The device plays the coin sound: half a second of audio for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The slot machine as the home carousel's "wowdeal" banner opens it. */
    private WowDealsSlotMachineActivity slotMachine() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The carousel target "wowdeal" picks the slot machine as the activity to start.
        ActivityLauncher.handleCarousel(home, "refpage_home", new CarouselItem(1, "Play", "", "", "wowdeal", "", 0));
        return Robolectric.buildActivity(WowDealsSlotMachineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds an event at x = 10 with no meta state, using the same time for down time and event
     * time, and dispatches it straight to the wheel.
     */
    private static void touch(View wheel, int action, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Drags the wheel up by the given number of items, then taps the item now in the centre. */
    private static void turnAndTap(View wheel, int items) {
        touch(wheel, MotionEvent.ACTION_DOWN, 500);
        // The drag distance is the item count times half the wheel's height, floored at 1 pixel
        // per item so a zero-height wheel still gets a move; for example, a 200-pixel wheel and 3
        // items moves from 500 to 200.
        touch(wheel, MotionEvent.ACTION_MOVE, 500 - items * Math.max(1f, wheel.getHeight() / 2f));
        touch(wheel, MotionEvent.ACTION_UP, 0);
        // The first up ends the drag; this separate down and up at one point is the tap on the
        // centred item.
        touch(wheel, MotionEvent.ACTION_DOWN, 0);
        touch(wheel, MotionEvent.ACTION_UP, 0);
    }

    @Test
    public void aSpinListsTheServersWowDealsForThePick() {
        WowDealsSlotMachineActivity activity = slotMachine();
        // The fragment is looked up under the activity's TAG so the test can reach its media
        // player.
        SlotMachineFragment slot = (SlotMachineFragment) activity.getSupportFragmentManager().findFragmentByTag(WowDealsSlotMachineActivity.TAG);
        turnAndTap(activity.findViewById(R.id.wvsubcategory), 1);
        turnAndTap(activity.findViewById(R.id.wvpricerange), 3);
        // Clicking the slot starts the spin, and the sound is checked before any reply is
        // processed.
        activity.findViewById(R.id.llslot).performClick();
        assertTrue(shadowOf(slot.mediaPlayer).isReallyPlaying());
        Backend.idle(3000);

        // The wheel picks reach the server as the noun, subcategories and brand parameters of the
        // last deals request.
        BackendStandIn.Request request = server.lastRequest("/api/getWowDeals");
        assertEquals("Mobiles", request.param("noun"));
        assertEquals("Dual_SIM", request.param("subcategories"));
        assertEquals("Zenith", request.param("brand"));
        List<String> texts = Backend.texts(activity);
        assertTrue(texts.toString(), texts.contains("Smart Mobiles Deals"));
        assertTrue(texts.toString(), texts.contains("Zenith Z1 Smartphone 32 GB"));
        // Only deals of the picked brand are listed; a deal of another brand that the server also
        // holds is absent.
        assertFalse(texts.toString(), texts.contains("Nova A5 Smartphone 64 GB"));

        RecyclerView list = activity.findViewById(R.id.wowdeal_recycler_view);
        // Clicking the item at adapter position 1 starts a deal activity, whose intent then builds
        // WowDealActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WowDealActivity deal = Robolectric.buildActivity(WowDealActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Backend.idle(1000);
        texts = Backend.texts(deal);
        assertTrue(texts.toString(), texts.contains("Zenith Z1 Smartphone 32 GB"));
    }

    @Test
    public void aSavedPickAppearsUnderMyAlertsUntilDeleted() {
        ScandidApplication.getApplication().setRegistrationId("push-token-1");
        WowDealsSlotMachineActivity activity = slotMachine();
        turnAndTap(activity.findViewById(R.id.wvsubcategory), 1);
        activity.findViewById(R.id.llslot).performClick();
        Backend.idle(3000);
        View footer = activity.findViewById(R.id.footer);
        // The first footer click saves the pick at the server under the device's UUID; a second
        // click, below, opens the alert list.
        footer.performClick();
        Backend.idle(1000);
        String uuid = ScandidApplication.getApplication().getUUID();
        assertEquals(1, server.wowWishesOf(uuid).size());

        footer.performClick();
        Intent alerts = shadowOf(activity).getNextStartedActivity();
        WowDealAlertActivity alertActivity = Robolectric.buildActivity(WowDealAlertActivity.class, alerts).setup().get();
        Backend.idle(2000);
        ListView mine = alertActivity.findViewById(R.id.lvwowalertsMy);
        List<String> texts = Backend.texts(mine);
        assertTrue(texts.toString(), texts.contains("Smart Mobiles Deals"));
        assertTrue(texts.toString(), texts.contains("Features:Dual SIM"));
        assertTrue(texts.toString(), texts.contains("Brands:Any"));

        // Deleting the only saved alert empties both the list's adapter and the server's wishes
        // for this UUID.
        mine.getChildAt(0).findViewById(R.id.btdelete).performClick();
        Backend.idle(1000);
        assertEquals(0, mine.getAdapter().getCount());
        assertTrue(server.wowWishesOf(uuid).isEmpty());
    }

    @Test
    public void addingAFeaturedWishCountsTheUserOnce() {
        WowDealsSlotMachineActivity slot = slotMachine();
        // showMyWishes is called directly with null as its argument, and it starts the alert
        // activity.
        slot.showMyWishes(null);
        WowDealAlertActivity activity = Robolectric.buildActivity(WowDealAlertActivity.class, shadowOf(slot).getNextStartedActivity()).setup().get();
        Backend.idle(1500);
        ListView featured = activity.findViewById(R.id.lvwowalertsAll);
        assertTrue(Backend.texts(featured).toString(), Backend.texts(featured).contains("42 favs"));

        // The first add succeeds; the second, on the same row, is refused, so the count rises from
        // 42 to 43 only once.
        featured.getChildAt(0).findViewById(R.id.btadd).performClick();
        Backend.idle(1000);
        assertEquals("Wow deal alert added", ShadowToast.getTextOfLatestToast());
        featured.getChildAt(0).findViewById(R.id.btadd).performClick();
        Backend.idle(1000);
        assertEquals("You have already added this wow deal alert", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.texts(featured).toString(), Backend.texts(featured).contains("43 favs"));
        // The saved wish carries the featured row's brand as the first element of its brand array.
        assertEquals("Nova", server.wowWishesOf(ScandidApplication.getApplication().getUUID()).get(0).getAsJsonArray("brand").get(0).getAsString());
    }
}
