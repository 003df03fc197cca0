/*
 * Robolectric tests of offer-zone pages. One test sends a carousel banner through
 * ActivityLauncher.handleCarousel and builds OfferZoneGeneralActivity from the intent that was
 * started. It checks that only that page's deals and coupons show, and that the page request
 * carried the banner's tab id. The other test builds a HomeTabsPagerAdapter over two tabs and
 * checks the NAVIGATION_FROM argument each fragment gets. Before every test the server is started
 * and the first run is skipped; after it the server is stopped.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.adapters.HomeTabsPagerAdapter;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.HomeTabItem;

@RunWith(RobolectricTestRunner.class)
public class OfferZoneJobTest {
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

    @Test
    public void offerPageIdShowsItsOwnSections() {
        CarouselItem banner = new CarouselItem(7, "Cartly offers", "", "", "pageid", "store:cartly", 0);
        // handleCarousel only starts an activity. The next line pops that intent from the
        // application's shadow and builds the page from it by hand.
        ActivityLauncher.handleCarousel(RuntimeEnvironment.getApplication(), "refpage_carousel-h", banner);
        OfferZoneGeneralActivity page = Robolectric.buildActivity(OfferZoneGeneralActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Backend.idle(2000);
        List<String> texts = Backend.texts(page);
        assertTrue(texts.toString(), texts.contains("Deals at cartly"));
        assertTrue(texts.toString(), texts.contains("Stride Runner Sports Shoes buy 1 get 1"));
        assertTrue(texts.toString(), texts.contains("Coupons at cartly"));
        assertTrue(texts.toString(), texts.contains("STEP20"));
        // The phone deal and the MOBILE10 coupon belong to other pages, so their absence shows
        // that sections from other pages are not mixed in.
        assertFalse(texts.toString(), texts.contains("Nova A5 Smartphone at its lowest price"));
        assertFalse(texts.toString(), texts.contains("MOBILE10"));
        // The regex strips one trailing colon plus lowercase letters before comparing. For
        // example, "store:cartly:x" becomes "store:cartly", while a bare "store:cartly" would
        // become "store" and fail. So the test expects the sent tabId to have an extra suffix.
        assertEquals("store:cartly", server.lastRequest("/api/getAppPage").query.get("tabId").replaceAll(":[a-z]+$", ""));
    }

    @Test
    public void onlyTheLocalTabOfAPagerIsMarkedAsALocalSearch() {
        // Only the first tab is built with the boolean set to true. The test expects only that tab
        // to be marked LOCAL_SEARCH.
        ArrayList<HomeTabItem> tabs = new ArrayList<>(Arrays.asList(
                new HomeTabItem("tab-local", true, "tabs", "Nearby", "", 1, ""),
                new HomeTabItem("tab-deals", false, "tabs", "Deals", "", 0, "")));
        // Null is passed for several arguments; this test reads nothing but the arguments of the
        // fragments that getItem builds.
        HomeTabsPagerAdapter pager = new HomeTabsPagerAdapter(null, tabs, 0, false, false, null, null, "HOME", "Offers");
        assertEquals("LOCAL_SEARCH", pager.getItem(0).getArguments().getString("NAVIGATION_FROM"));
        // Any other tab keeps the navigation source given to the adapter, here "HOME".
        assertEquals("HOME", pager.getItem(1).getArguments().getString("NAVIGATION_FROM"));
    }
}
