/*
 * Checks the SQLite-backed handlers on Robolectric's application context. Recents keep one entry
 * per word or place, with the latest first. An unknown search id gives null. Viewed products saved
 * through ProductActivity are capped at twenty, and a repeated isbn replaces its row.
 * Notifications keep their parameters, an unread count and a read flag that can be set.
 */
package in.selletor.scandid.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.selletor.scandid.activities.ProductActivity;
import in.selletor.scandid.enitities.LocalRecentOrAutoCompleteSearchItem;
import in.selletor.scandid.enitities.PlaceAutoCompleteItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.enitities.SearchItem;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void repeatedRecentsMoveToTheTopOnce() {
        DatabaseRecentsHandler db = new DatabaseRecentsHandler(context);
        db.addLocalSearchItem("pizza");
        db.addLocalSearchItem("salon");
        // Adding "pizza" again moves it above "salon" instead of adding a second row, so the list
        // is newest first.
        db.addLocalSearchItem("pizza");
        List<String> words = new ArrayList<>();
        for (LocalRecentOrAutoCompleteSearchItem item : db.getAllLocalSearchItems()) {
            words.add(item.getSearchWord());
        }
        assertEquals("[pizza, salon]", words.toString());

        db.addLocationSearchItem(place("Indiranagar", 12.97, 77.64));
        db.addLocationSearchItem(place("Koramangala", 12.93, 77.62));
        // Places match by name, not by coordinates: the second Indiranagar replaces the first, and
        // its newer longitude, 77.65, is the one kept.
        db.addLocationSearchItem(place("Indiranagar", 12.98, 77.65));
        List<PlaceAutoCompleteItem> places = db.getAllRecentLocationSearchItems();
        assertEquals(2, places.size());
        assertEquals("Indiranagar", places.get(0).getPlaceName());
        assertEquals(77.65, places.get(0).getLatLng().longitude, 1e-9);
    }

    @Test
    public void anIdWithNoSavedSearchGivesNoItem() {
        DatabaseRecentsHandler db = new DatabaseRecentsHandler(context);
        db.addSearchItem(new SearchItem("nova", "", "Nova A5", 1));
        // Asking for id 99 on a table that holds one row gives null, not an empty item.
        assertNull(db.getSearchItem(99));
    }

    @Test
    public void viewedProductsAreCappedAtTwentyAndReplacedNotRepeated() {
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class).get();
        // The activity is only created, not set up, so its db field is set by hand.
        activity.db = new DatabaseRecentsHandler(context);
        for (int i = 1; i <= 21; i++) {
            // This saves 21 products, with product 5 saved with a null price; isbn1 is the oldest.
            activity.saveToRecentSearch("isbn" + i, "Phone " + i, "PRODUCT", i == 5 ? null : "" + i, "store", "img" + i);
        }
        // Saving isbn3 again replaces its row instead of adding one, and moves it to the end,
        // which is the newest place.
        activity.saveToRecentSearch("isbn3", "Phone 3 again", "PRODUCT", "30", "store", "img3");
        List<Product> products = activity.db.getAllProducts();
        // With 21 distinct isbns, the cap of 20 drops the oldest one, isbn1.
        assertEquals(20, products.size());
        List<String> isbns = new ArrayList<>();
        for (Product p : products) {
            isbns.add(p.get_isbn());
        }
        assertFalse(isbns.contains("isbn1"));
        assertTrue(isbns.contains("isbn2"));
        Product last = products.get(products.size() - 1);
        assertEquals("Phone 3 again", last.get_title());
        assertEquals("PRODUCT", last.get_productSource());
        // The null price given for isbn5 is stored as "0".
        assertEquals("0", products.get(isbns.indexOf("isbn5")).get_price());
    }

    @Test
    public void notificationsKeepTheirParamsAndReadFlag() {
        DatabaseNotificationHandler db = new DatabaseNotificationHandler(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("deal_id", "d1");
        // addNotificationItem returns the new row id, which is positive when the insert worked.
        int first = db.addNotificationItem(new ScandidDeepLinkItem("Sale", "Half off", "deal", "n1", 0, "t1", params));
        db.addNotificationItem(new ScandidDeepLinkItem("News", "Read me", "url", "n2", 0, "t2", new HashMap<String, String>()));
        assertTrue(first > 0);
        assertEquals(2, db.getUnreadNotificationCount());

        ScandidDeepLinkItem stored = db.getAllItems().get(0);
        // The first item listed is the first one added, and it carries the row id returned for it.
        assertEquals(first, stored.getDbId());
        assertEquals("d1", stored.getHashmap().get("deal_id"));
        // Marking one item as read returns 1, and the unread count drops from 2 to 1.
        assertEquals(1, db.markNotificationAsRead(stored));
        assertEquals(1, db.getUnreadNotificationCount());
        assertEquals(1, db.getNotificationItem("n1").getFlagRead());
        // An unknown notification id gives null.
        assertNull(db.getNotificationItem("n9"));
    }

    private static PlaceAutoCompleteItem place(String name, double lat, double lng) {
        PlaceAutoCompleteItem item = new PlaceAutoCompleteItem();
        item.setPlaceName(name);
        item.setLatLng(new LatLng(lat, lng));
        return item;
    }
}
