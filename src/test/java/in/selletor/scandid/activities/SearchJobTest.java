/*
 * Drives the product search flow end to end under Robolectric against a backend started for each
 * test: typing in the search overlay, submitting, store and brand filters, sorting, recent
 * searches, empty results, voice input and opening a product. No screen starts another by itself
 * here, so each test reads the intent the previous screen started through
 * shadowOf(...).getNextStartedActivity() and builds the next screen from it. Backend.idle then
 * gives the backend replies time to be handled before the test asserts on the texts that
 * Backend.texts collects. The helpers cover the two ways a results screen is reached. searchIntent
 * uses the launcher call the overlay makes, which yields NewSearchResultActivity. linkedSearch
 * uses a view intent carrying a search link, which yields SearchResultActivity.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.github.clans.fab.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * Product titles that several tests expect to find, or not find, among the shown texts.
     */
    private static final String NOVA_A5 = "Nova A5 Smartphone 64 GB";
    private static final String NOVA_A7 = "Nova A7 Pro Smartphone 128 GB";
    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server and its own
     * record of requests for lastRequest to read.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Runs before any MainActivity is built; WalkThroughActivityTest shows that a first start
        // without it opens the walkthrough instead of home.
        Backend.skipFirstRun();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedTermShowsItsSuggestionsAndSubmittingShowsOnlyItsResults() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home page's requests finish before its search box is tapped.
        Backend.idle(1500);
        home.findViewById(R.id.edTxtSearch).performClick();
        // The overlay is built by hand from the intent the search box's click started; Robolectric
        // does not launch it.
        SearchOverlayActivity overlay = Robolectric.buildActivity(SearchOverlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AutoCompleteTextView field = overlay.findViewById(R.id.search);
        // A short idle so the overlay settles before the field's text changes are made.
        Backend.idle(200);
        // typed quickly: the first letter is looked up at once, the rest once typing pauses
        field.setText("n");
        field.setText("nova");
        // Long enough for the lookup that follows a pause in typing to run and for its suggestions
        // to render.
        Backend.idle(1000);
        List<String> suggestions = Backend.texts(overlay);
        // The first suggestion row echoes the typed term, and the matching products follow it.
        assertTrue(suggestions.toString(), suggestions.containsAll(Arrays.asList("Search For 'nova'", NOVA_A5, NOVA_A7)));
        assertFalse(suggestions.toString(), suggestions.contains("Zenith Z1 Smartphone 32 GB"));

        // The IME search action submits the field the same way the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = resultsOf(shadowOf(overlay).getNextStartedActivity());
        List<String> shown = Backend.texts(results);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(NOVA_A5, NOVA_A7)));
        // Every shown text that names a product category must start with the searched brand. Texts
        // without such a word, such as headers, prices or tabs, never match the pattern and are
        // not checked.
        for (String text : shown) {
            if (text.matches(".*(Smartphone|Laptop|Headphones|TV|Fryer|Shoes|Watch).*")) {
                assertTrue(shown.toString(), text.startsWith("Nova"));
            }
        }
    }

    @Test
    public void aStoreFilterNarrowsTheResults() {
        // Both brands' phones are shown before filtering, so the later absences come from the
        // filter.
        Activity results = resultsOf(searchIntent("smartphone"));
        List<String> before = Backend.texts(results);
        assertTrue(before.toString(), before.containsAll(Arrays.asList(NOVA_A7, "Zenith Z1 Smartphone 32 GB")));
        // The filter screen's intent is kept because receiveResult below must match it to the
        // original request.
        Intent filtersIntent = openFilters(results);
        FilterSplitPaneCommonActivity filters = Robolectric.buildActivity(FilterSplitPaneCommonActivity.class, filtersIntent).setup().get();
        // Opens the STORES tab first; the store row is only tappable once that tab is shown.
        Backend.tap(filters.getWindow().getDecorView(), "STORES");
        Backend.tap(filters.getWindow().getDecorView(), "Shopkart");
        filters.findViewById(R.id.btapply).performClick();
        // Separately built activities do not pass results to each other, so the filter screen's
        // result code and intent are delivered to the results screen by hand, keyed by the intent
        // that opened the filter screen.
        shadowOf(results).receiveResult(filtersIntent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        Backend.idle(1500);
        List<String> after = Backend.texts(results);
        assertTrue(after.toString(), after.containsAll(Arrays.asList(NOVA_A5, "Zenith Z9 Max Smartphone 256 GB")));
        assertFalse(after.toString(), after.contains(NOVA_A7));
        assertFalse(after.toString(), after.contains("Zenith Z1 Smartphone 32 GB"));
        // The store is sent under filters.Stores in lower case, although its label was tapped with
        // a capital letter.
        assertEquals("shopkart", server.lastRequest("/api/getAppPage").json.getAsJsonObject("filters").get("Stores").getAsString());
    }

    @Test
    public void linkedSearchSortsAndItsBrandFilterReopensTheResultsNarrowed() {
        SearchResultActivity linked = linkedSearch("smartphone");
        // Tapping Sort opens a dialog, and the option is then tapped inside that latest dialog's
        // window.
        Backend.tap(linked.findViewById(R.id.llsort), "Sort");
        Backend.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Price: High to Low");
        Backend.idle(1000);
        // The chosen option reaches the backend as the sortby query parameter.
        assertEquals("pricehigh", server.lastRequest("/api/mobilesearchV2").param("sortby"));
        List<String> sorted = Backend.texts(linked);
        // After sorting, the three phones must appear in this order: 256 GB, then 128 GB, then 32
        // GB.
        assertTrue(sorted.toString(), sorted.indexOf("Zenith Z9 Max Smartphone 256 GB") < sorted.indexOf(NOVA_A7));
        assertTrue(sorted.toString(), sorted.indexOf(NOVA_A7) < sorted.indexOf("Zenith Z1 Smartphone 32 GB"));

        linked.findViewById(R.id.llfiter).performClick();
        // The linked screen's filter opens FilterSplitPaneActivity, not the Common variant. On
        // apply it starts a new results screen instead of returning a result, so the narrowed list
        // is read from that new screen.
        FilterSplitPaneActivity filters = Robolectric.buildActivity(FilterSplitPaneActivity.class, shadowOf(linked).getNextStartedActivity()).setup().get();
        Backend.tap(filters.getWindow().getDecorView(), "Zenith");
        filters.findViewById(R.id.btapply).performClick();
        List<String> narrowed = Backend.texts(resultsOf(shadowOf(filters).getNextStartedActivity()));
        assertTrue(narrowed.toString(), narrowed.containsAll(Arrays.asList("Zenith Z1 Smartphone 32 GB", "Zenith Z9 Max Smartphone 256 GB")));
        assertFalse(narrowed.toString(), narrowed.contains(NOVA_A5));
    }

    @Test
    public void anEmptyTermShowsTheRecentSearchesAndStartsNoSearch() {
        // An explicit intent is enough to build the overlay, with no home screen involved.
        SearchOverlayActivity overlay = Robolectric.buildActivity(SearchOverlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchOverlayActivity.class)).setup().get();
        AutoCompleteTextView field = overlay.findViewById(R.id.search);
        field.setText("nova");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A submitted term starts a results screen.
        assertTrue(shadowOf(overlay).getNextStartedActivity() != null);
        field.setText("lumo");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Drains the second term's started intent so the later null check sees only what the blank
        // term starts.
        shadowOf(overlay).getNextStartedActivity();

        field.setText("");
        Backend.idle(500);
        List<String> recents = Backend.texts(overlay.findViewById(R.id.list));
        // Recent searches are listed newest first, each followed by its "+" row text.
        assertEquals(Arrays.asList("lumo", "+", "nova", "+"), recents);
        // A term of spaces counts as empty, so submitting it starts nothing.
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(overlay).getNextStartedActivity());
    }

    @Test
    public void noMatchShowsNoResultsFoundAndNoRows() {
        // For a term with no match, the linked screen toasts and never shows its Sort control.
        SearchResultActivity linked = linkedSearch("xyzzy");
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.texts(linked).toString(), Backend.texts(linked).contains("Sort"));
        List<String> shown = Backend.texts(resultsOf(searchIntent("xyzzy")));
        // The new results screen then shows nothing but the echoed term and its three tab labels.
        assertEquals(Arrays.asList("xyzzy", "Products", "Deals", "Coupons"), shown);
    }

    @Test
    public void voiceSearchRunsTheRecognisedText() {
        SearchOverlayActivity overlay = Robolectric.buildActivity(SearchOverlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchOverlayActivity.class)).setup().get();
        overlay.findViewById(R.id.llspeak).performClick();
        Intent speech = shadowOf(overlay).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recogniser hands back two candidates; the results echo the first one together with
        // its matches.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("nova", "nova phone")));
        // Delivers the speech result to the overlay as if the recogniser activity had returned it.
        shadowOf(overlay).receiveResult(speech, Activity.RESULT_OK, heard);
        List<String> shown = Backend.texts(resultsOf(shadowOf(overlay).getNextStartedActivity()));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("nova", NOVA_A5, NOVA_A7)));
    }

    @Test
    public void aSuggestionOrAResultOpensItsProductOrItsFashionProduct() {
        SearchOverlayActivity overlay = Robolectric.buildActivity(SearchOverlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchOverlayActivity.class)).setup().get();
        Backend.idle(200);
        ((AutoCompleteTextView) overlay.findViewById(R.id.search)).setText("zenith z9");
        // Waits for the suggestions of the typed term, so the product row exists to be tapped.
        Backend.idle(1000);
        Backend.tap(overlay.getWindow().getDecorView(), "Zenith Z9 Max Smartphone 256 GB");
        // A product suggestion opens that product by the id in its "ISBN" extra, and the overlay
        // finishes itself.
        assertEquals("p104", shadowOf(overlay).getNextStartedActivity().getStringExtra("ISBN"));
        assertTrue(overlay.isFinishing());

        Activity results = resultsOf(searchIntent("nova"));
        Backend.tap(results.getWindow().getDecorView(), NOVA_A5);
        Intent product = shadowOf(results).getNextStartedActivity();
        // Rows on the new results screen open ProductActivity with the same "ISBN" extra.
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p101", product.getStringExtra("ISBN"));

        SearchResultActivity linked = linkedSearch("shoes");
        Backend.tap(linked.getWindow().getDecorView(), "Stride Runner Sports Shoes");
        Intent fashion = shadowOf(linked).getNextStartedActivity();
        // A fashion row on the linked screen opens FashionProductActivity with its id in
        // "listingid" instead.
        assertEquals(FashionProductActivity.class.getName(), fashion.getComponent().getClassName());
        assertEquals("f201", fashion.getStringExtra("listingid"));
    }

    @Test
    public void shownResultsStartDealAssistsPopUpOncePerStart() {
        // the home page's reply brings the app settings (AccessScreen = 1)
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1500);
        // Drops whatever home started, so only the results screens' own starts are inspected.
        shadowOf(home).clearNextStartedActivities();
        // The first results screen shown after the settings arrive starts the accessibility
        // pop-up.
        Intent popUp = shadowOf(resultsOf(searchIntent("nova"))).getNextStartedActivity();
        assertEquals(AccessibilityPopUpActivity.class.getName(), popUp.getComponent().getClassName());
        // A second results screen in the same run starts nothing, so the pop-up appears once per
        // start.
        assertNull(shadowOf(resultsOf(searchIntent("smartphone"))).getNextStartedActivity());
    }

    /** The results screen the overlay opens for the term. */
    private static Intent searchIntent(String term) {
        // Started from the application context, so the intent is read back from the application's
        // shadow instead of an activity's.
        ActivityLauncher.launchSearchResultActivity(RuntimeEnvironment.getApplication(), term, false, true, "refpage_search", null, null, null, null, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails at once if the intent targets any screen but NewSearchResultActivity. Otherwise it
     * builds that screen and idles 2000 ms so its search replies are shown before the caller reads
     * texts.
     */
    private static Activity resultsOf(Intent intent) {
        assertEquals(NewSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity results = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        Backend.idle(2000);
        return results;
    }

    /**
     * Builds SearchResultActivity from a view intent with the search link, naming the class
     * explicitly so no intent resolution is needed. The term is appended without encoding, so
     * callers pass single plain words.
     */
    private static SearchResultActivity linkedSearch(String term) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scandid://shop.example/api/mobilesearchV2?term=" + term))
                .setClassName(RuntimeEnvironment.getApplication(), SearchResultActivity.class.getName());
        SearchResultActivity linked = Robolectric.buildActivity(SearchResultActivity.class, link).setup().get();
        Backend.idle(1000);
        return linked;
    }

    /** Taps the results' filter button (in the floating menu) and returns the filter screen it starts. */
    private static Intent openFilters(Activity results) {
        View menu = results.findViewById(R.id.menu_floating);
        // Scans every child of the floating menu and clicks each FloatingActionButton labelled
        // "Filters". If there is none, nothing is clicked and the method returns null.
        for (int i = 0; i < ((android.view.ViewGroup) menu).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) menu).getChildAt(i);
            if (child instanceof FloatingActionButton && "Filters".equals(((FloatingActionButton) child).getLabelText())) {
                child.performClick();
            }
        }
        return shadowOf(results).getNextStartedActivity();
    }
}
