/*
 * Robolectric tests of the recents history. Viewed products and searches are recorded, then read
 * back on the RecentActivity screen and in the home screen's recents row. Recording happens in one
 * of two ways: by opening the screens and searching in SearchOverlayActivity, or directly through
 * record(), which writes the rows with Utils.saveToRecentSearch and DatabaseRecentsHandler. Taps
 * on entries are checked by the intent they start, and deletes are checked both in the views and
 * in the database counts.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.tools.Utils;

@RunWith(RobolectricTestRunner.class)
public class RecentsJobTest {
    private static final String SHOES = "Stride Runner Sports Shoes";
    private static final String WATCH = "Tempo Classic Analog Watch";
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

    @Test
    public void twoViewedProductsAndASearchAreListedNewestFirst() {
        ActivityLauncher.launchProductActivity(app, "p101", "refpage_search", false, false, true, null, null, -1);
        Backend.open(server, ProductActivity.class, shadowOf(app).getNextStartedActivity());
        ActivityLauncher.launchFashionProductActivity(app, "f202", "refpage_search", null, null, -1);
        // The fashion page is only built, not opened with Backend.open. The idle that follows
        // gives it 1500 ms before the search overlay opens.
        Robolectric.buildActivity(FashionProductActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Backend.idle(1500);
        SearchOverlayActivity overlay = Robolectric.buildActivity(SearchOverlayActivity.class, new Intent(app, SearchOverlayActivity.class)).setup().get();
        AutoCompleteTextView field = overlay.findViewById(R.id.search);
        field.setText("nova");
        // Firing the search action on "nova" is what makes that text appear among the recent
        // searches below.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        List<String> shown = Backend.texts(recents());
        // The watch, viewed after the Nova phone, must be listed above it. It must also be
        // present, since indexOf gives -1 when a text is missing.
        assertTrue(shown.toString(), shown.indexOf(WATCH) >= 0 && shown.indexOf(WATCH) < shown.indexOf("Nova A5 Smartphone 64 GB"));
        assertTrue(shown.toString(), shown.contains("nova"));
        assertTrue(shown.toString(), shown.contains("Lowest price: Rs.1,799"));
    }

    @Test
    public void aRecentOpensItsProductOrItsSearchAndDeletingOneRemovesIt() {
        record();
        Activity recents = recents();
        // A product row starts ProductActivity, with its id in the "ISBN" extra.
        Backend.tap(recents.getWindow().getDecorView(), "Nova A5 Smartphone 64 GB");
        Intent product = shadowOf(recents).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p101", product.getStringExtra("ISBN"));
        Backend.tap(recents.getWindow().getDecorView(), SHOES);
        // A fashion row passes its id in the "listingid" extra instead.
        assertEquals("f201", shadowOf(recents).getNextStartedActivity().getStringExtra("listingid"));
        Backend.tap(recents.getWindow().getDecorView(), "nova");
        Intent search = shadowOf(recents).getNextStartedActivity();
        assertEquals(NewSearchResultActivity.class.getName(), search.getComponent().getClassName());
        // A search row starts NewSearchResultActivity, with the query in the "apiParam" extra.
        assertEquals("nova", search.getStringExtra("apiParam"));

        // Deletes the shoes row from the product list and the nova row from the search list, each
        // through its own delete button.
        rowShowing(recents.findViewById(R.id.recentbooklist), SHOES).findViewById(R.id.btdelete).performClick();
        rowShowing(recents.findViewById(R.id.recentSearchlist), "nova").findViewById(R.id.btdelete).performClick();
        Backend.idle(200);
        List<String> shown = Backend.texts(recents);
        assertFalse(shown.toString(), shown.contains(SHOES));
        // With its only search removed, the search list shows its empty text.
        assertTrue(shown.toString(), shown.contains("No recent searches"));
        DatabaseRecentsHandler db = new DatabaseRecentsHandler(app);
        // The database agrees with the screen: one product remains and no searches.
        assertEquals(1, db.getAllProducts().size());
        assertEquals(0, db.getAllItems().size());
    }

    @Test
    public void theHomeScreenRowListsTheRecentsAndOpensThem() {
        record();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1500);
        List<String> shown = Backend.texts(home);
        // On the home row, SHOES, recorded after the Nova phone, is shown first, and products come
        // before the search.
        assertTrue(shown.toString(), shown.indexOf(SHOES) < shown.indexOf("Nova A5 Smartphone 64 GB"));
        assertTrue(shown.toString(), shown.indexOf("Nova A5 Smartphone 64 GB") < shown.indexOf("nova"));
        Backend.tap(home.getWindow().getDecorView(), "nova");
        assertEquals("nova", shadowOf(home).getNextStartedActivity().getStringExtra("apiParam"));
        // "View all" opens the full RecentActivity.
        Backend.tap(home.getWindow().getDecorView(), "View all");
        assertEquals(RecentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A viewed product, then a viewed fashion product and a search, as their screens record them. */
    private void record() {
        // The fourth argument differs between the two rows: "NA" for p101 and "FASHION_PRODUCT"
        // for f201. The taps in the tests above open ProductActivity and the fashion page with a
        // listingid to match.
        Utils.saveToRecentSearch(app, "p101", "Nova A5 Smartphone 64 GB", "NA", "11999", "shopkart", server.baseUrl() + "/img/p101.png");
        Utils.saveToRecentSearch(app, "f201", SHOES, "FASHION_PRODUCT", "2299", "cartly", server.baseUrl() + "/img/f201.png");
        // The search goes straight into the database rather than through the overlay.
        new DatabaseRecentsHandler(app).addSearchItem(new SearchItem("nova", "", "nova", 1));
    }

    /** The recents screen the drawer opens. */
    private Activity recents() {
        // Launching through ActivityLauncher means the screen is built from the same intent that
        // the drawer sends.
        ActivityLauncher.launchRecentActivity(app, -1);
        Activity recents = Robolectric.buildActivity(RecentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A short wait so that the lists are filled before callers read them.
        Backend.idle(300);
        return recents;
    }

    /**
     * Returns the first laid-out row whose texts contain the given text. If none does, it fails
     * the test with that text in the message instead of returning null.
     */
    private static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Backend.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not listed");
    }
}
