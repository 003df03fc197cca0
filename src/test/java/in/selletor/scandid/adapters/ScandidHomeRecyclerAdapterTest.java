/*
 * Parses a fixed home page JSON into ScandidHomePageItem rows and checks the view type each row
 * gets. It also checks how a row position inside a scrollable deals section maps back to its deal,
 * and that taps on the view-all link and on rows reach the listener. The adapter is laid out in a
 * detached, manually measured RecyclerView so its view holders exist to be inspected and clicked.
 */
package in.selletor.scandid.adapters;

import static in.selletor.scandid.adapters.ScandidHomeRecyclerAdapter.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;

@RunWith(RobolectricTestRunner.class)
public class ScandidHomeRecyclerAdapterTest {
    /**
     * One deal's JSON, put twice in the "Hot" section to give it two deals.
     */
    private static final String DEAL = "{\"title\":\"Deal\",\"orig_price\":\"100\",\"final_price\":\"80\"}";
    /**
     * Seven sections. The scrollable "Hot" deals section spreads over a title row plus one row per
     * deal, which is why the expected table holds more rows than there are sections.
     */
    private static final String PAGE = "["
            + "{\"type\":\"banners\",\"banners\":[]},"
            + "{\"type\":\"deals\",\"display_name\":\"Top deals\",\"viewAll\":1,\"deals\":[]},"
            + "{\"type\":\"coupons\",\"display_name\":\"Coupons\",\"coupons\":[{\"couponTitle\":\"10% off\"}]},"
            + "{\"type\":\"deals\",\"display_name\":\"Hot\",\"viewType\":\"list\",\"isScrollable\":1,\"extra_value1\":\"hot\","
            + "\"deals\":[" + DEAL + "," + DEAL + "]},"
            + "{\"type\":\"coupons\",\"isScrollable\":1,\"coupons\":[{\"couponTitle\":\"5% off\"}]},"
            + "{\"type\":\"text_only\",\"results\":[]},"
            + "{\"type\":\"ads\"}]";

    /**
     * The listener appends each call here in order, so the whole sequence of taps is checked by
     * one string comparison.
     */
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void sectionsGetTheirViewTypesSeeAllAndTaps() throws Exception {
        ArrayList<ScandidHomePageItem> items = ScandidHomePageItem.getScandidHomePageItems(new JSONArray(PAGE), null);
        // Formats calls as "item parent,child" and "all parent".
        ScandidHomeRecyclerAdapter adapter = new ScandidHomeRecyclerAdapter(items, new NestedRecyclerItemClickedListener() {
            @Override public void onGridClicked(int parent, int child) { clicks.add("item " + parent + "," + child); }
            @Override public void viewAllClicked(int parent) { clicks.add("all " + parent); }
        }, null, null, null);
        // Inserts a row built with true at position 8, where the expected table holds TYPE_AD.
        adapter.addItem(new ScandidHomePageItem(true), 8, null);

        int[] expected = {TYPE_BANNER, TYPE_DEAL, TYPE_COUPON, TYPE_SCROLL_TITLE, TYPE_SINGLE_DEAL_LIST,
                TYPE_SINGLE_DEAL_LIST, TYPE_SINGLE_COUPON, TYPE_HORIZONTAL_LIST, TYPE_AD};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], adapter.getItemViewType(i));
        }
        // the second deal of "Hot" opens as the second of its section's deals
        assertEquals(2, adapter.getDealItems("hot").size());
        // Rows 0 to 3 (banner, deals, coupons and the "Hot" title) are the 4 non-scrollable rows
        // before row 5, so 5 - 4 = 1, the second of the section's deals.
        assertEquals(1, 5 - adapter.getNonScrollableItemsBeforeIndex(5));

        // Any AppCompat activity gives the RecyclerView a themed context to inflate its rows.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        // tall enough to lay out every row
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);

        // Row 1 is the "Top deals" section, which has no deals.
        ScandidHomeRecyclerAdapter.ListHolder empty = (ScandidHomeRecyclerAdapter.ListHolder) recycler.findViewHolderForAdapterPosition(1);
        // The section title is shown in upper case.
        assertEquals("TOP DEALS", empty.itemTitle.getText().toString());
        // The view-all link is shown because the section sets viewAll to 1.
        assertEquals(View.VISIBLE, empty.itemViewAll.getVisibility());
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());
        // The "Coupons" section does not set viewAll, so its link is gone.
        assertEquals(View.GONE, ((ScandidHomeRecyclerAdapter.ListHolder) recycler.findViewHolderForAdapterPosition(2)).itemViewAll.getVisibility());
        empty.itemViewAll.performClick();
        recycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The view-all tap reports the section's adapter position, and the row tap reports
        // position 5 with child 0.
        assertEquals("[all 1, item 5,0]", clicks.toString());
    }
}
