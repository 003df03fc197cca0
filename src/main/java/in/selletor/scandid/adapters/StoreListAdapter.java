/*
 * Fills a ListView with nearby local stores, showing the title, address, distance and a call
 * button for each. Row views are reused through a ViewHolder stored in the view's tag. The call
 * button hands the tapped store to OnLocalStoreClickListener. The constructor copies the given
 * items into its own list and fetches the app tracker from the application.
 */
package in.selletor.scandid.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.LocalStoreItem;
import in.selletor.scandid.interfaces.OnLocalStoreClickListener;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter {
    public ArrayList<LocalStoreItem> storeItems = new ArrayList<LocalStoreItem>();
    public Context context;
    public Tracker tracker;
    public OnLocalStoreClickListener onLocalStoreClickListener;

    public StoreListAdapter(Context context, ArrayList<LocalStoreItem> items, OnLocalStoreClickListener
            onLocalStoreClickListener) {
        super();
        this.context = context;
        this.onLocalStoreClickListener = onLocalStoreClickListener;
        storeItems.addAll(items);
        // Casts context to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        ScandidApplication application = (ScandidApplication) ((Activity) context).getApplication();
        tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public int getCount() {
        return storeItems.size();
    }

    /**
     * Returns null for every position. Rows are reached through storeItems instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when ListView has no view to reuse. A reused row brings back
        // its holder through the tag, which avoids repeating the findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.activity_result_localstore_list_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.itemCall = (ImageView) view.findViewById(R.id.calllocal);
            viewHolder.itemTitle = (CustomTextView) view.findViewById(R.id.localtitle);
            viewHolder.itemAddr = (CustomTextView) view.findViewById(R.id.localaddress);
            viewHolder.itemDist = (CustomTextView) view.findViewById(R.id.tvmapdist);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();
        viewHolder.itemTitle.setText(storeItems.get(position).itemTitle);
        // The distance is shown as given with " km" appended. For example, "2.5" shows "2.5 km".
        viewHolder.itemDist.setText(storeItems.get(position).itemDist + " km");
        // Joins both address fields with a space. A null field appears as the text "null" through
        // string concatenation.
        viewHolder.itemAddr.setText(storeItems.get(position).itemAddr + " " + storeItems.get(position).itemAddr1);
        String phoneNumbers = storeItems.get(position).itemPhone;
        // A new listener is set on every bind, because a reused row's old listener would still
        // point at its earlier position.
        viewHolder.itemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads storeItems at click time using the position captured when the row was
                // bound.
                if (onLocalStoreClickListener != null)
                    onLocalStoreClickListener.onCallClick(storeItems.get(position));
            }
        });
        return view;
    }

    public static class ViewHolder {
        public CustomTextView itemTitle;
        public ImageView itemCall;
        public CustomTextView itemDist;
        public CustomTextView itemAddr;

        private ViewHolder() {
        }
    }
}
