/*
 * Supplies the rows of a home-screen widget list from a copy of the static
 * RemoteFetchService.listItemList. The copy is taken at construction and again in
 * onDataSetChanged, and getViewAt turns one item into one RemoteViews row. Prices are rounded and
 * prefixed with the rupee string, and a discount percentage is derived from the original and final
 * price. An item whose imageUrl is "scandid" is the trailing see-all entry and shows the launcher
 * icon with no price fields. Each row carries a fill-in intent holding its position, which the
 * platform merges into the collection's pending intent template on click.
 */
package in.selletor.scandid.homewidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import in.selletor.scandid.R;
import in.selletor.scandid.tools.ImageLoaderWidget;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

    /**
     * A shallow clone, so its ListItem objects are shared with the static list and the heading
     * rewrite in getViewAt changes those objects too.
     */
    private ArrayList<ListItem> listItemList = new ArrayList<>();
    private Context context = null;
    private int appWidgetId;
    public ImageLoaderWidget imageLoader;
    public NumberFormat numberFormat;
    /**
     * Reallocated to the item count each time the list is copied.
     */
    public Bitmap[] homeListBitmaps;

    public ListProvider(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the start intent has no widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        imageLoader = new ImageLoaderWidget(this.context);
        numberFormat = NumberFormat.getInstance();
        // Filling here makes getCount correct before the first onDataSetChanged call.
        populateListItem();
    }

    private void loadItemOnClickExtras(RemoteViews remoteViewRow, int i) {
        Intent fillInIntent = new Intent();
        // The position travels as a string, for example position 3 becomes "3".
        fillInIntent.putExtra("in.selletor.scandid.homewidget.list_item_text", i + "");
        fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteViewRow.setOnClickFillInIntent(R.id.home_widget_row, fillInIntent);
    }

    private void populateListItem() {
        // If no fetch has completed yet, the static list is null and the widget shows zero rows.
        listItemList = RemoteFetchService.listItemList != null
                ? (ArrayList<ListItem>) RemoteFetchService.listItemList.clone()
                : new ArrayList<>();
        // This allocation only happens when the array is null, which is always true on first
        // construction.
        if (homeListBitmaps == null)
            homeListBitmaps = new Bitmap[listItemList.size()];
    }

    @Override
    public int getCount() {
        return listItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, which goes with hasStableIds returning true.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews remoteViewRow = new RemoteViews(context.getPackageName(),
                R.layout.homescreen_widget_list_row);
        ListItem listItem = null;
        try {
            // An out-of-range position throws here, and the outer catch then returns a blank row.
            listItem = listItemList.get(position);
            try {
                // Only "&amp;" is decoded. A null heading throws here, the error is ignored, and
                // the null stays.
                listItem.heading = listItem.heading.replace("&amp;", "&");
            } catch (Exception e) {
            }

            remoteViewRow.setTextViewText(R.id.heading, listItem.heading);
            remoteViewRow.setTextViewText(R.id.store, listItem.store);
            try {
                // Example: content "1499.6" rounds to 1500 and prints as "1,500" with the default
                // locale's grouping. Non-numeric text makes the catch show the raw string instead.
                remoteViewRow.setTextViewText(R.id.tvproductdealprice, context.getString(R.string.rupees) + numberFormat.format(Math.round(Double.parseDouble(listItem.content))));
            } catch (Exception e) {
                remoteViewRow.setTextViewText(R.id.tvproductdealprice, context.getString(R.string.rupees) + listItem.content);
            }
            try {
                remoteViewRow.setTextViewText(R.id.tvproductoriginalprice, context.getString(R.string.rupees) + numberFormat.format(Math.round(Double.parseDouble(listItem.contentOrignal))));

            } catch (Exception e) {
                remoteViewRow.setTextViewText(R.id.tvproductoriginalprice, context.getString(R.string.rupees) + listItem.contentOrignal);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return remoteViewRow;
        }
        // Stays 0 when either price fails to parse, and that hides the discount views further
        // down.
        double disc = 0.0;
        try {
            try {
                disc = Double.parseDouble(listItem.contentOrignal) - Double.parseDouble(listItem.content);
                // Example: original 2000 and final 1500 give disc 500, and 500/2000*100 rounds to
                // " 25% Off ".
                remoteViewRow.setTextViewText(R.id.product_disc, " " + ((int) Math.round((disc / Double.parseDouble(listItem.contentOrignal)) * 100)) + "% Off ");
            } catch (Exception e) {
            }
            // The imgntfound drawable is used when the loader returns no bitmap.
            Bitmap img = imageLoader.getBitmap(listItem.imageUrl);
            if (img != null) {
                remoteViewRow.setImageViewBitmap(R.id.imageView, img);
            } else {
                remoteViewRow.setImageViewResource(R.id.imageView, R.drawable.imgntfound);
            }
            // The see-all entry overrides any loaded image with the launcher icon.
            if (listItem.imageUrl.equals("scandid")) {
                remoteViewRow.setImageViewResource(R.id.imageView, R.drawable.ic_launcher);
            }

            // Hides every price field for the see-all entry and restores them for normal rows,
            // because RemoteViews rows can be recycled.
            if (listItem.imageUrl.equals("scandid")) {
                remoteViewRow.setViewVisibility(R.id.product_disc, View.GONE);
                remoteViewRow.setViewVisibility(R.id.tvproductoriginalprice, View.GONE);
                remoteViewRow.setViewVisibility(R.id.store, View.GONE);
                remoteViewRow.setViewVisibility(R.id.tvproductdealprice, View.GONE);
            } else {
                remoteViewRow.setViewVisibility(R.id.product_disc, View.VISIBLE);
                remoteViewRow.setViewVisibility(R.id.tvproductoriginalprice, View.VISIBLE);
                remoteViewRow.setViewVisibility(R.id.store, View.VISIBLE);
                remoteViewRow.setViewVisibility(R.id.tvproductdealprice, View.VISIBLE);

            }

            // Runs after the block above, so a normal row with no saving still hides the discount
            // and original price. The see-all entry's empty prices leave disc at 0, so those views
            // stay hidden.
            if (disc <=0) {
                remoteViewRow.setViewVisibility(R.id.product_disc, View.GONE);
                remoteViewRow.setViewVisibility(R.id.tvproductoriginalprice, View.GONE);
            } else {
                remoteViewRow.setViewVisibility(R.id.product_disc, View.VISIBLE);
                remoteViewRow.setViewVisibility(R.id.tvproductoriginalprice, View.VISIBLE);
            }

            // Only reached when every step above succeeds. A null imageUrl throws before this
            // line, and that row gets no click intent.
            loadItemOnClickExtras(remoteViewRow, position);

        } catch (Exception e) {
            e.printStackTrace();
            return remoteViewRow;
        }

        return remoteViewRow;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single layout homescreen_widget_list_row.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // A null static list keeps the previous copy instead of emptying the widget.
        if (RemoteFetchService.listItemList != null) {
            // Clearing the old clone does not touch the static list it was copied from.
            listItemList.clear();
            listItemList = (ArrayList<ListItem>) RemoteFetchService.listItemList.clone();
            homeListBitmaps = null;
            homeListBitmaps = new Bitmap[listItemList.size()];
        }
    }

    @Override
    public void onDestroy() {
    }

}
