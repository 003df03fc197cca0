/*
 * Drives the "Nearby" tab of the home screen with the GPS provider disabled: choosing a place by
 * hand, reusing a saved place, opening a store deal and searching. Child screens are built from
 * intents that started() takes from the application's queue. Results are handed back by hand with
 * receiveResult, in reverse launch order. Assertions read shown texts and the body of the server's
 * last getAppPage request.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresJobTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.skipFirstRun();
        // the device's location is switched off
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is disabled; that is enough for the tab to ask for a place.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen with its "Nearby" tab chosen in the bottom bar. */
    private static MainActivity nearbyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1500);
        BottomNavigationView bottomBar = main.findViewById(R.id.navigation_view);
        // 2 is a menu item id, not a position.
        bottomBar.setSelectedItemId(2);
        Backend.idle(1000);
        return main;
    }

    /** The next activity started from the app of the given class; others started before it are passed over. */
    private static Intent started(Class<? extends Activity> type) {
        ShadowActivity.IntentForResult next;
        // Drains the application's started queue, discarding non-matching entries. Because a
        // discarded intent is gone for later calls, calls must follow launch order. If the queue
        // empties without a match, the method fails with the class name.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aPlaceTypedByHandShowsTheDealsOfTheNearestStoresFirst() {
        MainActivity main = nearbyTab();
        // without the location permission the explanation pops up, and with the location off the place is asked for
        assertNotNull(Backend.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.location_perm_title)));
        Intent askPlace = started(EnableLocationActivity.class);
        EnableLocationActivity enable = Robolectric.buildActivity(EnableLocationActivity.class, askPlace).setup().get();
        // Clicking the layout chooses to enter the place by hand.
        enable.findViewById(R.id.fragment_enable_enable_location_layout).performClick();
        Intent byHand = started(SelectLocationManuallyActivity.class);
        SelectLocationManuallyActivity select = Robolectric.buildActivity(SelectLocationManuallyActivity.class, byHand).setup().get();
        ((EditText) select.findViewById(R.id.layout_local_select_location_edit_text)).setText("Koramangala");
        Backend.idle(300);
        RecyclerView places = select.findViewById(R.id.fragment_select_location_manually_autocomplete_recycler_view);
        // Typing "Koramangala" yields exactly one suggestion.
        assertEquals(1, places.getAdapter().getItemCount());
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backend.idle(300);
        // Each result is passed up one level: from the select screen to the enable screen, then
        // from the enable screen to main. Each receiveResult is matched to the intent that started
        // that screen.
        shadowOf(enable).receiveResult(byHand, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shadowOf(main).receiveResult(askPlace, Activity.RESULT_OK, shadowOf(enable).getResultIntent());
        Backend.idle(1500);

        assertNotNull(Backend.shown(main.getWindow().getDecorView(), main.getString(R.string.your_location_text) + "\nKoramangala, Bengaluru, Karnataka, India"));
        BackendStandIn.Request page = server.lastRequest("/api/getAppPage");
        // The page request must carry both numbers from the chosen place.
        assertTrue(page.toString(), page.body.contains("12.9352") && page.body.contains("77.6245"));
        // every deal of the section, nearest store first
        Backend.tap(main.getWindow().getDecorView(), "View all");
        LocalViewAllActivity all = Robolectric.buildActivity(LocalViewAllActivity.class, started(LocalViewAllActivity.class)).setup().get();
        List<String> texts = Backend.texts(all);
        // Deals must appear nearest store first. Each distance is the text found six entries after
        // its title, so this depends on the order of texts in a row. Equal distances (4.6 km) keep
        // the listed order.
        List<String> expected = Arrays.asList("Apex Book 14 with free bag", "Pravi Air Fryer weekend price", "Nova A5 in-store price",
                "Lumo 43 inch TV with free installation", "Stride Runner shoes flat 40% off");
        List<String> distances = Arrays.asList("4.6 km", "4.6 km", "4.9 km", "6.0 km", "8.3 km");
        for (int i = 0; i < expected.size(); i++) {
            int at = texts.indexOf(expected.get(i));
            assertTrue(texts.toString(), at >= 0 && texts.get(at + 6).equals(distances.get(i)));
        }
    }

    /** A place chosen before, stored the way the home screen stores it. */
    private static void savedPlace() {
        // Uses the same preferences file and keys that the home screen writes; latitude and
        // longitude are stored as strings.
        RuntimeEnvironment.getApplication().getSharedPreferences("ScandidSettingsNew1", 0).edit()
                .putString("LAST_USER_LOCATION", "Your location\nMG Road, Bengaluru, Karnataka, India")
                .putString("LAST_USER_LOC_LAT", "12.9756").putString("LAST_USER_LOC_LONG", "77.605").commit();
    }

    @Test
    public void theSavedPlaceIsUsedAgainAndADealOpensItsStore() {
        savedPlace();
        MainActivity main = nearbyTab();
        // The location-disabled image stays visible, while the request still uses the saved
        // latitude.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_toolbar_local_location_disabled_image_view).getVisibility());
        assertTrue(server.lastRequest("/api/getAppPage").body.contains("12.9756"));
        // the nearest store's deal comes first and opens its details
        Backend.tap(main.getWindow().getDecorView(), "Nova A5 in-store price");
        LocalStoreDetailActivity detail = Robolectric.buildActivity(LocalStoreDetailActivity.class, started(LocalStoreDetailActivity.class)).setup().get();
        Backend.idle(500);
        List<String> texts = Backend.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Nova A5 in-store price", "Nova", "Central City", "0.1 km")));
        // the heart follows the deal
        detail.findViewById(R.id.activity_local_store_deal_detail_toolbar_favorite_image_view).performClick();
        Backend.idle(500);
        assertEquals(detail.getString(R.string.deal_added_wishlist), ShadowToast.getTextOfLatestToast());
        // After the heart tap, the server records exactly one alert, ld1.
        assertEquals(Arrays.asList("ld1"), server.alertsOf(""));
    }

    @Test
    public void searchTextAndCategoryNarrowTheDeals() {
        savedPlace();
        MainActivity main = nearbyTab();
        Backend.tap(main.getWindow().getDecorView(), "Search stores and deals near you");
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, started(LocalSearchActivity.class)).setup().get();
        EditText field = search.findViewById(R.id.layout_local_search_edit_text);
        field.setText("air fryer");
        // IME_ACTION_DONE submits the search the way the keyboard's done key would, starting the
        // results screen.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        OfferZoneGeneralActivity results = Robolectric.buildActivity(OfferZoneGeneralActivity.class, started(OfferZoneGeneralActivity.class)).setup().get();
        Backend.idle(1000);
        List<String> texts = Backend.texts(results);
        assertTrue(texts.toString(), texts.contains("Pravi Air Fryer weekend price"));
        assertTrue(texts.toString(), !texts.contains("Nova A5 in-store price"));

        // The category chip is tapped on the home screen, which is still alive. started() skips
        // anything left in the queue before the new results screen.
        Backend.tap(main.getWindow().getDecorView(), "Appliances");
        OfferZoneGeneralActivity category = Robolectric.buildActivity(OfferZoneGeneralActivity.class, started(OfferZoneGeneralActivity.class)).setup().get();
        Backend.idle(1000);
        texts = Backend.texts(category);
        assertTrue(texts.toString(), texts.contains("Pravi Air Fryer weekend price"));
        assertTrue(texts.toString(), !texts.contains("Nova A5 in-store price"));
    }
}
