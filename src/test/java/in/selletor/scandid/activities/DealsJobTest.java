/*
 * Covers the hot-deal screens reached from a category deep link, a push-style intent to
 * MainActivity, and a deal link with an unknown id. Deep links are routed through
 * AllHotDealsActivity, which starts AllHotDealsNounActivity; that activity is then built from the
 * recorded intent. Paging is checked by scrolling the RecyclerView until the active-deals endpoint
 * has been requested enough times.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;

@RunWith(RobolectricTestRunner.class)
public class DealsJobTest {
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
    public void deepLinkCategoryListsThatCategorysDealsAndPagesOn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scandid://scandid.in/deals?category=Kitchen_Appliance"));
        // resolveActivity checks the manifest's intent filters: this link must land on
        // AllHotDealsActivity.
        assertEquals(AllHotDealsActivity.class.getName(), link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        AllHotDealsActivity all = Robolectric.buildActivity(AllHotDealsActivity.class, link).setup().get();
        // AllHotDealsActivity starts the noun screen during setup, so the intent is already
        // recorded here.
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(AllHotDealsNounActivity.class.getName(), next.getComponent().getClassName());
        AllHotDealsNounActivity nouns = Robolectric.buildActivity(AllHotDealsNounActivity.class, next).setup().get();
        Backend.idle(2000);
        List<String> texts = Backend.texts(nouns);
        assertTrue(texts.toString(), texts.contains("Pravi Electric Kettle 1.5 L deal"));
        assertFalse(texts.toString(), texts.contains("Nova A5 Smartphone at its lowest price"));

        RecyclerView list = nouns.findViewById(R.id.deal_recycler_view);
        // The first page holds 30 deals.
        assertEquals(30, list.getAdapter().getItemCount());
        // Scrolls 2000 px at a time until /apps/activedeals has been requested three times, giving
        // up after 20 scrolls. The extra idle afterwards lets the last response be bound. That
        // takes the count to 32, which is 30 plus 2 from page 2.
        for (int i = 0; i < 20 && server.requestCount("/apps/activedeals") < 3; i++) {
            list.scrollBy(0, 2000);
            Backend.idle(200);
        }
        Backend.idle(1000);
        assertEquals(32, list.getAdapter().getItemCount());
        BackendStandIn.Request more = server.lastRequest("/apps/activedeals");
        // The follow-up request asks for page 2 and keeps the category from the link.
        assertEquals("2", more.param("page"));
        assertEquals("Kitchen_Appliance", more.param("category"));
    }

    @Test
    public void dealIdFromNotificationShowsThatDealMarkedExpired() {
        Intent push = new Intent(Intent.ACTION_MAIN).setClassName("in.selletor.scandid", MainActivity.class.getName())
                .putExtra("id", "d8").putExtra("type", "deal").putExtra("title", "Price drop").putExtra("desc", "Headphones under 1000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent started;
        // MainActivity may start other activities first; the loop skips them until the deal screen
        // appears. If none matches, getNextStartedActivity returns null and the loop throws
        // NullPointerException.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started.getComponent() == null || !NotificationHotDealActivity.class.getName().equals(started.getComponent().getClassName()));
        NotificationHotDealActivity deal = Robolectric.buildActivity(NotificationHotDealActivity.class, started).setup().get();
        Backend.idle(2000);
        List<String> texts = Backend.texts(deal);
        assertTrue(texts.toString(), texts.contains("Orbit Bass Wired Headphones under 1000"));
        assertEquals("d8", server.lastRequest("/api/getdeal").param("id"));
        // The deal is shown with the expired overlay visible.
        assertEquals(View.VISIBLE, deal.findViewById(R.id.exprired_overlay).getVisibility());
        // 1499 down to 949 shows the struck-out original price
        assertTrue(texts.toString(), texts.contains(deal.getString(R.string.rupees) + "1,499"));
        assertEquals(View.VISIBLE, deal.findViewById(R.id.tvproductoriginalprice).getVisibility());
    }

    @Test
    public void unknownDealIdShowsTheDealsExpiredMessage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dealapp://deals.example/deals/hot-deal/d404"));
        NotificationHotDealActivity deal = Robolectric.buildActivity(NotificationHotDealActivity.class, link).setup().get();
        Backend.idle(2000);
        List<String> texts = Backend.texts(deal);
        // An id the server doesn't know shows the deal_expired string.
        assertTrue(texts.toString(), texts.contains(deal.getString(R.string.deal_expired)));
    }
}
