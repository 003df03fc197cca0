/*
 * Backs a search suggestion dropdown from AutoTextSearchItem entries kept in an internal list that
 * callers fill through add, addAll and clear. The constructor's type picks the row layout and icon
 * set: 0 uses the widget layout and the *_widget icons, and 1 uses the other layout and the plain
 * icons. Each row shows the suggestion text, an icon chosen from the entry's itemType, and an add
 * button that passes the text to the listener. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package in.selletor.scandid.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.AutoTextSearchItem;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class AutoSearchAdapter extends BaseAdapter {
    /**
     * add, addAll and clear do not notify, so the caller must call notifyDataSetChanged for
     * changes to appear.
     */
    private ArrayList<AutoTextSearchItem> items = new ArrayList<>();
    private int type;
    private AddToAutoTextFieldListener addToAutoTextFieldListener;

    public AutoSearchAdapter(int type, AddToAutoTextFieldListener addToAutoTextFieldListener) {
        this.type = type;
        this.addToAutoTextFieldListener = addToAutoTextFieldListener;
    }

    public void add(AutoTextSearchItem item) {
        items.add(item);
    }

    public void addAll(List<AutoTextSearchItem> items) {
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the live list, not a copy, so edits through it change what the adapter shows.
     */
    public ArrayList<AutoTextSearchItem> getItems() {
        return items;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // check if the view already exists
        // if so, no need to inflate and findViewById again!
        View view1;
        final AutoTextSearchItem item = items.get(pos);
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
            holder = new ViewHolder();
            // Type 0 gets the widget row layout, and any other type value gets the search overlay
            // row.
            view1 = inflater.inflate(this.type == 0 ? R.layout.activity_widgetsearchoverlay_list_item : R.layout.activity_searchoverlay_list_item, viewGroup, false);

            // Find the text view control.
            holder.text = (CustomTextView)view1.findViewById(R.id.tvText);
            holder.text.setText(item.autocompleteSearchItemText);

            // Find the image view control.
            holder.image = (ImageView) view1.findViewById(R.id.ivImage);

            // Cache the view holder in the view object as a tag
            view1.setTag(holder);

        } else {
            // A recycled view already carries its ViewHolder, so only the text and icon are reset
            // below.
            holder = (ViewHolder)view.getTag();
            view1 = view;
        }

        // itemType must be non-null because equals is called on it. Example: text shoes with type
        // "search" shows Search For 'shoes', with 'shoes' in bold.
        if (item.itemType.equals("search")) {
            holder.text.setText(Html.fromHtml("Search For <b>'" + item.autocompleteSearchItemText + "'</b>"));
        } else {
            holder.text.setText(item.autocompleteSearchItemText);
        }

        // For type 1, recent, book and product/fashion each get their own icon, and every other
        // itemType, search and phrase included, gets the search icon. Type 0 mirrors this with the
        // widget icons. A type other than 0 or 1 sets no icon, so the view keeps whatever it
        // already showed.
        if (type == 1) {
            if (item.itemType.equals("recent")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_recent));
            } else if (item.itemType.equals("book")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_book));
            } else if (item.itemType.equals("product") || item.itemType.equals("fashion")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_product));
            } else if (item.itemType.equals("search") && pos == 0) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_search));
            } else if (item.itemType.equals("phrase")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_search));
            } else {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_search));
            }
        } else if (type == 0) {
            if (item.itemType.equals("recent")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_recent_widget));
            } else if (item.itemType.equals("book")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_book_widget));
            } else if (item.itemType.equals("product") || item.itemType.equals("fashion")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_product_widget));
            } else if (item.itemType.equals("search") && pos == 0) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_search_widget));
            } else if (item.itemType.equals("phrase")) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_search_widget));
            } else {
                holder.image.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.auto_search_widget));
            }
        }

        // The text is copied into a final local so the listener captures this row's suggestion.
        // The listener is replaced on each call because views are recycled.
        final String strTitle = item.autocompleteSearchItemText;
        ((Button) view1.findViewById(R.id.ivAdd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps on the add button do nothing.
                if (addToAutoTextFieldListener != null) {
                    addToAutoTextFieldListener.addToEditField(strTitle);
                }
            }
        });
        return view1;
    }


    /**
     * Caches the two views found at inflation so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public CustomTextView text;
        public ImageView image;
    }

    public interface AddToAutoTextFieldListener {
        void addToEditField(String str);
    }
}
