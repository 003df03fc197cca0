/*
 * Opens the older search results screen for a term through launchSearchResultActivityOld and waits
 * for the backend's replies. It then checks that the gift button is shown and opens GiftActivity,
 * whose texts include the store, offer, condition and coupon code the backend sent with those
 * results.
 */
package in.selletor.scandid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.activities.GiftActivity;
import in.selletor.scandid.activities.SearchResultActivity;

@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {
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
    public void theGiftShowsThePromotionOfTheSearchResults() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from an activity, so the intent is read from that activity's shadow and
        // SearchResultActivity is built from it.
        ActivityLauncher.launchSearchResultActivityOld(home, "Nova", false, true, "refpage_search", null, null, null, null, false, null, null, -1);
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The gift button's visibility is only checked after the search replies have been handled.
        Backend.idle(2000);
        assertEquals(View.VISIBLE, results.findViewById(R.id.gift).getVisibility());
        results.findViewById(R.id.gift).performClick();

        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
        List<String> texts = Backend.texts(gift);
        // The texts must include the store name, the offer, its condition and the coupon line sent
        // with the results.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("shopkart", "Extra 10% off on mobiles", "Valid on orders above 10000.", "Use Coupon: MOBILE10")));
    }
}
