/*
 * Robolectric tests of the product pages. Each test opens ProductActivity or
 * FashionProductActivity from an intent built by ActivityLauncher or from a deep link, loads it
 * with Backend.open against the BackendStandIn server, and checks titles, store rows, toasts and
 * the requests the server recorded. Refresh tests first change the server's store prices with
 * setStorePrice, call onRefresh and wait, then compare the re-sorted rows and the pricesubmit
 * request. Screens that the product page starts (price history, show-more, gallery, share chooser)
 * are opened from the intent captured by the activity's shadow, which lets the chain of screens be
 * followed step by step.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.fragments.FashionProductFragment;

@RunWith(RobolectricTestRunner.class)
public class ProductJobTest {
    /**
     * Launches go through the application, so intents started by ActivityLauncher are read back
     * from the application's shadow, not from an activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();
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

    private ProductActivity open(String id) {
        // Only the id changes between calls, and the ref is always "refpage_search". The started
        // intent is queued on the application's shadow, which the next line pops.
        ActivityLauncher.launchProductActivity(app, id, "refpage_search", false, false, false, null, null, -1);
        // Callers read the page straight from the returned activity with no extra wait.
        return Backend.open(server, ProductActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Each online store row as "price / buy button". */
    private static List<String> rows(ProductActivity activity) {
        RecyclerView list = activity.findViewById(R.id.booklist);
        List<String> rows = new ArrayList<>();
        // Only rows the RecyclerView has laid out as children are read, in screen order; a row
        // scrolled off screen would be missing from the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joins the price text and the buy-button text, for example "Rs.12,999 / Out of
            // stock".
            rows.add(((TextView) row.findViewById(R.id.price)).getText() + " / " + ((TextView) row.findViewById(R.id.btlistbuy)).getText());
        }
        return rows;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void productIdOpensItsPageWithTheStoresAndPricesInServerOrder() {
        ProductActivity activity = open("p101");
        assertEquals("Nova A5 Smartphone 64 GB", text(activity, R.id.booktitle));
        assertEquals("Rs.11,999", text(activity, R.id.bookprice));
        assertEquals("Buy from shopkart", text(activity, R.id.btbuystore));
        // Rows keep the server's store order, and the header price and buy button match the first
        // row, shopkart at Rs.11,999.
        assertEquals(Arrays.asList("Rs.11,999 / Buy", "Rs.12,499 / Buy", "Rs.12,999 / Out of stock"), rows(activity));
        assertEquals("p101", server.lastRequest("/api/searchV2").param("product_id"));
    }

    @Test
    public void refreshedStorePricesReplaceTheListedOnesResortTheStoresAndGoToTheServer() {
        ProductActivity activity = open("p101");
        // Lowers buyzone's price to 10999 so that it becomes the cheapest store after the refresh.
        server.setStorePrice("p101", "buyzone", 10999);
        activity.onRefresh();
        Backend.idle(3000);
        // After the refresh the rows are sorted by price, so 10,999 comes first. The 12,999 row
        // now reads Buy instead of Out of stock.
        assertEquals(Arrays.asList("Rs.10,999 / Buy", "Rs.11,999 / Buy", "Rs.12,999 / Buy"), rows(activity));
        // The header follows the new cheapest row, switching from shopkart at 11,999 to buyzone at
        // 10,999.
        assertEquals("Rs.10,999", text(activity, R.id.bookprice));
        assertEquals("Buy from buyzone", text(activity, R.id.btbuystore));
        // All three stores returned a price, so the toast reports 3.
        assertEquals("Prices updated for 3 stores", ShadowToast.getTextOfLatestToast());
        BackendStandIn.Request submit = server.lastRequest("/api/pricesubmit");
        assertEquals("p101", submit.param("productId"));
        // Only the first productResp entry is checked. Its price, 10999, is sent as a string.
        assertEquals("10999", submit.json.getAsJsonArray("productResp").get(0).getAsJsonObject().get("price").getAsString());
    }

    @Test
    public void refreshThatReadsNoPriceKeepsTheListedPricesAndSubmitsNothing() {
        ProductActivity activity = open("p101");
        for (String store : new String[]{"shopkart", "buyzone", "megamart"}) {
            // A price of 0 for every store is the case where the refresh reads no price at all.
            server.setStorePrice("p101", store, 0);
        }
        activity.onRefresh();
        Backend.idle(3000);
        // The rows are exactly as they were before the refresh, including the out-of-stock row.
        assertEquals(Arrays.asList("Rs.11,999 / Buy", "Rs.12,499 / Buy", "Rs.12,999 / Out of stock"), rows(activity));
        assertEquals("Sorry, failed to get latest prices.Try again after some time", ShadowToast.getTextOfLatestToast());
        // lastRequest gives null for a path that was never called, so this shows that nothing was
        // submitted.
        assertNull(server.lastRequest("/api/pricesubmit"));
    }

    @Test
    public void subscribeThenUnsubscribeFlipsThePriceAlert() {
        ProductActivity activity = open("p101");
        // The same wish menu item both adds and removes the alert. This first click adds it.
        shadowOf(activity).clickMenuItem(R.id.action_wish);
        Backend.idle(1500);
        assertTrue(activity.isAddedToWishList);
        assertEquals(activity.getString(R.string.added_wishlist), ShadowToast.getTextOfLatestToast());
        // The rid sent with the subscribe request keys the alerts the server holds. After
        // subscribing, those alerts list only p101.
        assertEquals(List.of("p101"), server.alertsOf(server.lastRequest("/api/subscribeAlertMobile").param("rid")));

        shadowOf(activity).clickMenuItem(R.id.action_wish);
        Backend.idle(1500);
        assertFalse(activity.isAddedToWishList);
        assertEquals(activity.getString(R.string.removed_wishlist), ShadowToast.getTextOfLatestToast());
        // After the second click the same rid's alert list is empty.
        assertTrue(server.alertsOf(server.lastRequest("/api/unsubscribeAlertMobile").param("rid")).isEmpty());
    }

    @Test
    public void unknownIdShowsNotAvailableWithoutRetry() {
        // p999 is an id the server does not know.
        ProductActivity activity = open("p999");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoConnection).getVisibility());
        assertEquals(activity.getString(R.string.not_available), text(activity, R.id.txtError));
        // Unlike a connection failure, this case hides both the retry button and the header.
        assertEquals(View.GONE, activity.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llHeader).getVisibility());
    }

    @Test
    public void deepLinkOpensTheProductOfItsLastPathSegment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("scandid://shopper.example/product/p102"));
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this link to ProductActivity; only then is the activity opened directly.
        assertEquals(ProductActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ProductActivity activity = Backend.open(server, ProductActivity.class, intent);
        assertEquals("Nova A7 Pro Smartphone 128 GB", text(activity, R.id.booktitle));
        // A load from a deep link is tagged with the ref "refpage_deep" instead of the ref the
        // launcher passes.
        assertEquals("refpage_deep", server.lastRequest("/api/searchV2").param("ref"));
    }

    @Test
    public void specsTabShowsEveryProductSpecBelowItsHeader() {
        ProductActivity activity = open("p101");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Selecting the tab at index 3 makes the page request the specs, which the last line
        // confirms.
        tabs.getTabAt(3).select();
        Backend.idle(1500);
        RecyclerView specs = activity.findViewById(R.id.speclist);
        // The list gives each header followed by its value, in server order: three pairs here.
        assertEquals(List.of("Display", "6.5 inch", "Storage", "64 GB", "Battery", "5000 mAh"), Backend.texts(specs));
        assertEquals("p101", server.lastRequest("/api/getspecs").param("id"));
    }

    @Test
    public void priceHistoryChartsTheHistoryAndItsBuyClicksOutToTheLowestStore() {
        ProductActivity activity = open("p101");
        // The price-history icon starts PriceHistoryActivity. The intent is kept so that its
        // result can be delivered back below.
        activity.findViewById(R.id.imgPriceHist).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PriceHistoryActivity history = Backend.open(server, PriceHistoryActivity.class, intent);
        List<Entry> points = ((LineChart) history.findViewById(R.id.chart)).getLineData().getDataSets().get(0).getValues();
        // Five points, starting at 13999 and ending at 11999.
        assertEquals(5, points.size());
        assertEquals(13999f, points.get(0).getY(), 0f);
        assertEquals(11999f, points.get(4).getY(), 0f);

        history.findViewById(R.id.btnBuyPriceHist).performClick();
        assertTrue(history.isFinishing());
        // Hands the history screen's result code back to the product page, as the system would
        // when that screen finishes. The product page then starts the click-out.
        shadowOf(activity).receiveResult(intent, shadowOf(history).getResultCode(), null);
        Intent clickOut = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, clickOut.getAction());
        // The click-out goes to the cheapest store's path on the server, shopkart for p101.
        assertEquals(server.baseUrl() + "/store/shopkart/p101", clickOut.getDataString());
    }

    @Test
    public void shareSendsTheShortLink() {
        ProductActivity activity = open("p101");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Backend.idle(1500);
        // The started intent is a chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, a space, then a short link under /s/ that the server
        // returned.
        assertTrue(text, text.startsWith("Nova A5 Smartphone 64 GB " + server.baseUrl() + "/s/"));
        // The long URL sent to be shortened is the same shopkart click-out link as in the
        // price-history test.
        assertEquals(server.baseUrl() + "/store/shopkart/p101", server.lastRequest("/api/shortUrl").param("url"));
    }

    @Test
    public void storeRowWithCouponsOpensShowMoreWithThatStoresCoupons() {
        ProductActivity activity = open("p101");
        ((RecyclerView) activity.findViewById(R.id.booklist)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("shopkart", intent.getStringExtra("store"));
        ShowMoreActivity more = Backend.open(server, ShowMoreActivity.class, intent);
        // MOBILE10 is one of shopkart's coupons on the server.
        assertTrue(Backend.texts(more).toString(), Backend.texts(more).contains("MOBILE10"));
    }

    @Test
    public void galleryImageOpensTheFullScreenGallery() {
        ProductActivity activity = open("p101");
        ((ViewPager) activity.findViewById(R.id.viewPagerBanners)).getChildAt(0).findViewById(R.id.ivimage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Both gallery URLs go into the "urls" extra, in order.
        assertEquals(List.of(server.baseUrl() + "/img/p101.png", server.baseUrl() + "/img/p101-2.png"), intent.getStringArrayListExtra("urls"));
        FullScreenImageActivity gallery = Backend.open(server, FullScreenImageActivity.class, intent);
        // The full-screen pager gets one page per URL, so two here.
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.viewPagerBanners)).getAdapter().getCount());
    }

    @Test
    public void fashionProductShowsItsListingAndARefreshedPriceGoesToTheServer() {
        ActivityLauncher.launchFashionProductActivity(app, "f201", "refpage_search", null, null, -1);
        FashionProductActivity activity = Backend.open(server, FashionProductActivity.class, shadowOf(app).getNextStartedActivity());
        List<String> texts = Backend.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("Stride Runner Sports Shoes", "Rs.2,299", "Buy now from CARTLY")));

        server.setStorePrice("f201", "cartly", 1999);
        ((FashionProductFragment) activity.getSupportFragmentManager().findFragmentByTag(FashionProductActivity.TAG)).onRefresh();
        Backend.idle(3000);
        assertTrue(Backend.texts(activity).contains("Rs.1,999"));
        BackendStandIn.Request submit = server.lastRequest("/api/pricesubmit");
        // A fashion submission identifies the item by listing_id rather than productId.
        assertEquals("f201", submit.param("listing_id"));
    }
}
