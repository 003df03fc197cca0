/*
 * Exercises the coupon list: filtering by store, clearing the filter by choosing every store, and
 * copying a code before opening its store. Screens are opened from intents and then idled so the
 * coupons request can finish. The filter screen's apply button starts a new AllCouponsActivity,
 * which openCoupons builds from the recorded intent. Assertions cover both the texts on screen and
 * the stores parameter of the last getCoupons request.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllCouponsFragment;

@RunWith(RobolectricTestRunner.class)
public class CouponsJobTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.skipFirstRun();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AllCouponsActivity openCoupons(Intent intent) {
        // Each coupon screen waits 1.5 s of looper time so that its coupons request can complete
        // before the texts are read.
        AllCouponsActivity coupons = Robolectric.buildActivity(AllCouponsActivity.class, intent).setup().get();
        Backend.idle(1500);
        return coupons;
    }

    private AllCouponsActivity openFromLauncher() {
        // Launches with no store filter, and with the application context, so the intent comes
        // from the application's shadow.
        ActivityLauncher.launchAllCouponsActivity(RuntimeEnvironment.getApplication(), "refpage_test", null, null, -1, null);
        return openCoupons(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storeFilterShowsOnlyThatStoresCoupons() {
        AllCouponsActivity coupons = openFromLauncher();
        assertTrue(Backend.texts(coupons).contains("15% off on headphones"));
        // the stand-in's settings turn ads off, so none is loaded into the list
        assertTrue(((AllCouponsFragment) coupons.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer1)).nativeExpressAdViews.isEmpty());
        shadowOf(coupons).clickMenuItem(R.id.action_filter);
        ShowCouponFilterActivity filter = Robolectric.buildActivity(ShowCouponFilterActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        // btNone clears every store, so the single tap on row 3 leaves only Shopkart selected. The
        // label check on row 3 guards that index.
        filter.findViewById(R.id.btNone).performClick();
        ListView stores = filter.findViewById(R.id.extralist);
        assertEquals("Shopkart", Backend.texts(stores.getChildAt(3)).get(0));
        shadowOf(stores).performItemClick(3);
        filter.findViewById(R.id.apply_btn).performClick();

        AllCouponsActivity filtered = openCoupons(shadowOf(filter).getNextStartedActivity());
        List<String> texts = Backend.texts(filtered);
        assertTrue(texts.toString(), texts.contains("Extra 10% off on mobiles"));
        assertTrue(texts.toString(), texts.contains("Flat 200 off on your first order"));
        assertFalse(texts.toString(), texts.contains("15% off on headphones"));
        // The store is sent in lower case.
        assertEquals("shopkart", server.lastRequest("/api/getCoupons").param("stores"));
    }

    @Test
    public void selectingEveryStoreSendsNoStoreFilter() {
        ArrayList<String> shopkart = new ArrayList<>(Collections.singletonList("shopkart"));
        // Starts with shopkart already selected, so the headphones coupon from another store is
        // absent.
        ActivityLauncher.launchAllCouponsActivity(RuntimeEnvironment.getApplication(), "refpage_test", null, null, -1, shopkart);
        AllCouponsActivity coupons = openCoupons(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(Backend.texts(coupons).contains("15% off on headphones"));
        shadowOf(coupons).clickMenuItem(R.id.action_filter);
        ShowCouponFilterActivity filter = Robolectric.buildActivity(ShowCouponFilterActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        // With every store chosen, the apply intent carries no selected_filters extra, and the
        // request sends an empty stores value, which lists every store's coupons.
        filter.findViewById(R.id.btAll).performClick();
        filter.findViewById(R.id.apply_btn).performClick();

        Intent all = shadowOf(filter).getNextStartedActivity();
        assertFalse(all.hasExtra("selected_filters"));
        AllCouponsActivity unfiltered = openCoupons(all);
        assertTrue(Backend.texts(unfiltered).contains("15% off on headphones"));
        assertEquals("", server.lastRequest("/api/getCoupons").param("stores"));
    }

    @Test
    public void couponCodeIsCopiedAndTheStoreOpens() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ScandidSettingsNew1", 0).edit()
                .putBoolean("isRewardRegisteredOtp", true).commit();
        AllCouponsActivity coupons = openFromLauncher();
        RecyclerView list = coupons.findViewById(R.id.coupon_recycler_view);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // AUDIO15 of buyzone
        Backend.idle(500);
        ViewPager pager = coupons.findViewById(R.id.viewPagerCoupons);
        // Tapping list item 2 opens the pager on the same index.
        assertEquals(2, pager.getCurrentItem());
        View page = null;
        // A ViewPager keeps neighbouring pages as children in no fixed order, so the page is found
        // by its code text. The last matching child wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Backend.texts(pager.getChildAt(i)).contains("AUDIO15")) {
                page = pager.getChildAt(i);
            }
        }
        // A single tap both copies the code to the clipboard and starts an ACTION_VIEW intent for
        // the coupon's store link on the server.
        page.findViewById(R.id.btcouponcode).performClick();
        ClipboardManager clipboard = (ClipboardManager) coupons.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AUDIO15", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent store = shadowOf(coupons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.baseUrl() + "/store/buyzone/c3", store.getDataString());
    }
}
