/*
 * Feeds a list view of recent searches, loaded once from DatabaseRecentsHandler and reversed from
 * the handler's order. Each row shows an icon chosen by search type, plus the search title. Its
 * delete button calls deleteItem, which removes the entry from the database by keyword or by ISBN,
 * then removes it from the list before the list redraws.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.views.CustomTextView;

import java.util.Collections;
import java.util.List;

public class RecentSearchesAdapter extends BaseAdapter {
    private Context context;
    private DatabaseRecentsHandler dbhandler;
    private List<SearchItem> items;

    public RecentSearchesAdapter(Context context) {
        this.context = context;
        this.dbhandler = new DatabaseRecentsHandler(context);
        this.items = this.dbhandler.getAllItems();
        // Reversed in place, inverting the order the handler returned.
        Collections.reverse(this.items);
    }

    /**
     * Search type 1 is deleted by keyword and every other type by ISBN. The entry is then removed
     * from the list by object and the list view rebinds.
     */
    public void deleteItem(int i) {
        SearchItem item = (SearchItem) this.items.get(i);
        if (item.get_searchType() == 1) {
            this.dbhandler.deleteSearchItemByKeyWord(item);
        } else {
            this.dbhandler.deleteSearchItemByISBN(item);
        }
        this.items.remove(item);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public SearchItem getItem(int i) {
        return (SearchItem) this.items.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_recent_search_list_item, viewGroup, false);
        }
        SearchItem item = (SearchItem) this.items.get(i);
        // Type 0 gets the barcode icon and every other type gets the search icon.
        if (item.get_searchType() == 0) {
            ((ImageView) view.findViewById(R.id.logo)).setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.list_barcode_icon));
        } else {
            ((ImageView) view.findViewById(R.id.logo)).setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.list_search_icon));
        }
        ((CustomTextView) view.findViewById(R.id.title_recent)).setText(item.get_searchTitle());
        ((ImageView) view.findViewById(R.id.btdelete)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the position captured at this bind. notifyDataSetChanged after a delete
                // rebinds the rows with their new positions.
                RecentSearchesAdapter.this.deleteItem(i);
            }
        });
        return view;
    }
}
