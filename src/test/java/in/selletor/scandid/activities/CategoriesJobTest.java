/*
 * Opens category screens from deep links, ActivityLauncher calls, or clicks on other screens. It
 * checks the texts they show and the last request the server received. Each hop is manual: a
 * screen is built from an intent, Backend.idle lets its loading finish, and the next screen is
 * built from the intent the shadow records as started. withText locates on-screen labels so they
 * can be clicked like a user would.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;

@RunWith(RobolectricTestRunner.class)
public class CategoriesJobTest {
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

    /** The shown view whose text is the given one, or null. */
    static View withText(View view, String text) {
        // Depth-first, checking a view before its children, and returning the first shown match in
        // child order. isShown requires the view and all its ancestors to be visible, so hidden
        // copies of a label are skipped. contentEquals compares against any CharSequence,
        // including styled text. A caller that clicks the result fails with NullPointerException
        // when no matching view is shown.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categorySlugListsOnlyItsItemsAndAFilterNarrowsIt() {
        // The last path segment, "mobiles", selects the category. The listing must hold only that
        // category's items.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scandid://catalog.example/pricelist/mobiles"));
        CategoryPageActivity mobiles = Robolectric.buildActivity(CategoryPageActivity.class, link).setup().get();
        Backend.idle(1500);
        List<String> texts = Backend.texts(mobiles);
        assertTrue(texts.toString(), texts.contains("Nova A5 Smartphone 64 GB"));
        assertTrue(texts.toString(), texts.contains("Zenith Z1 Smartphone 32 GB"));
        assertFalse(texts.toString(), texts.contains("Apex Book 14 Laptop 8 GB RAM"));

        mobiles.findViewById(R.id.llfiter).performClick();
        // The filter screen is built from the intent that the filter button started on the
        // category page.
        FilterSplitPaneCategoryActivity filters = Robolectric.buildActivity(FilterSplitPaneCategoryActivity.class,
                shadowOf(mobiles).getNextStartedActivity()).setup().get();
        Backend.idle(300);
        // Picking the brand and pressing apply starts a fresh CategoryPageActivity, which is then
        // built from the filter screen's started intent.
        withText(filters.getWindow().getDecorView(), "Zenith").performClick();
        filters.getWindow().getDecorView().findViewById(R.id.btapply).performClick();

        CategoryPageActivity zenith = Robolectric.buildActivity(CategoryPageActivity.class,
                shadowOf(filters).getNextStartedActivity()).setup().get();
        Backend.idle(1500);
        texts = Backend.texts(zenith);
        assertTrue(texts.toString(), texts.contains("Zenith Z1 Smartphone 32 GB"));
        assertTrue(texts.toString(), texts.contains("Zenith Z9 Max Smartphone 256 GB"));
        assertFalse(texts.toString(), texts.contains("Nova A5 Smartphone 64 GB"));
        // Compares the exact JSON text of the filters sent, so both key spelling and quoting must
        // match {"Brands":"Zenith"}.
        assertEquals("{\"Brands\":\"Zenith\"}", server.lastRequest("/api/getBrowseData").json.get("filters").toString());
    }

    @Test
    public void categoryHomeSlugShowsItsSectionsAndATileOpensItsListing() {
        // A trailing query parameter must not stop the slug "electronics" from resolving to its
        // home page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scandid://scandid.in/pricelisthome/electronics?utm_source=mail"));
        CategoryHomeActivity home = Robolectric.buildActivity(CategoryHomeActivity.class, link).setup().get();
        Backend.idle(1500);
        List<String> texts = Backend.texts(home);
        assertTrue(texts.toString(), texts.contains("Laptops"));
        assertTrue(texts.toString(), texts.contains("DEALS IN ELECTRONICS"));
        assertTrue(texts.toString(), texts.contains("Apex Book 14 Laptop with exchange offer"));
        assertFalse(texts.toString(), texts.contains("Stride Runner Sports Shoes buy 1 get 1"));

        View tile = withText(home.getWindow().getDecorView(), "Mobiles");
        // The matched label itself has no click listener. The loop climbs to the nearest ancestor
        // that has one, which is the tile.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryPageActivity.class.getName(), listing.getComponent().getClassName());
        // The tile passes its slug in the menu_slug extra.
        assertEquals("mobiles", listing.getStringExtra("menu_slug"));
    }

    @Test
    public void sortByPriceReordersTheListing() {
        // The launch uses the application context, so the started intent is read from the
        // application's shadow rather than an activity's.
        ActivityLauncher.launchCategoryPageActivity(RuntimeEnvironment.getApplication(), "refpage_test", "mobiles", null, null, null, null, -1);
        CategoryPageActivity mobiles = Robolectric.buildActivity(CategoryPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Backend.idle(1500);
        mobiles.findViewById(R.id.llsort).performClick();
        Backend.idle(200);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listViewOfItems);
        // Confirms that row 3 is "Price: High to Low" before clicking it by index.
        assertEquals("Price: High to Low", Backend.texts(options.getChildAt(3)).get(0));
        shadowOf(options).performItemClick(3);
        Backend.idle(1500);
        List<String> texts = Backend.texts(mobiles);
        // Ascending indexOf values mean the price order Z9 Max, then A7 Pro, then Z1 on screen.
        assertTrue(texts.toString(), texts.indexOf("Zenith Z9 Max Smartphone 256 GB") < texts.indexOf("Nova A7 Pro Smartphone 128 GB"));
        assertTrue(texts.toString(), texts.indexOf("Nova A7 Pro Smartphone 128 GB") < texts.indexOf("Zenith Z1 Smartphone 32 GB"));
        // The chosen option is sent to the server as sortby "pricehigh".
        assertEquals("pricehigh", server.lastRequest("/api/getBrowseData").json.get("sortby").getAsString());
    }

    @Test
    public void browseMenuOpensOnItsCategoryAndASubCategoryOpensItsListing() {
        // Passing "fashion" selects the tab that the browse page opens on; the tab titles are
        // upper-cased.
        ActivityLauncher.launchBrowseNavHomePageActivity(RuntimeEnvironment.getApplication(), "refpage_drawer", null, null, "fashion", -1);
        BrowseNavHomePageActivity browse = Robolectric.buildActivity(BrowseNavHomePageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Backend.idle(1500);
        ViewPager tabs = browse.findViewById(R.id.view_pager);
        assertEquals("FASHION", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));

        View shoes = withText(browse.getWindow().getDecorView(), "Shoes");
        View row = shoes;
        // Climbs from the label to the list row, the view whose parent is the AdapterView.
        // performItemClick goes through the list's item listener, which a plain view click would
        // not trigger.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent listing = shadowOf(browse).getNextStartedActivity();
        assertEquals(CategoryPageActivity.class.getName(), listing.getComponent().getClassName());
        CategoryPageActivity shoesPage = Robolectric.buildActivity(CategoryPageActivity.class, listing).setup().get();
        Backend.idle(1500);
        List<String> texts = Backend.texts(shoesPage);
        assertTrue(texts.toString(), texts.contains("Stride Runner Sports Shoes"));
        assertFalse(texts.toString(), texts.contains("Tempo Classic Analog Watch"));
        // The sub-category's slug, "shoes", is what the listing sends as menu_slug.
        assertEquals("shoes", server.lastRequest("/api/getBrowseData").json.get("menu_slug").getAsString());
    }
}
