/*
 * Feeds a RecyclerView with a mixed list of recent-search header rows, recent-search rows and
 * autocomplete rows, where each item's own view type chooses the layout and holder.
 * getItemViewType maps an item's type to one of the three constants, onCreateViewHolder inflates
 * the matching row and builds a holder that tags itself with VIEW_TYPE, and onBindViewHolder fills
 * and wires only the recent-search rows. Tapping such a row hands its search word to the
 * OnLocalRecentSearchListener given at construction. The list is kept by reference, so changes the
 * caller makes to it show up here.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.LocalRecentOrAutoCompleteSearchItem;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class LocalSearchAdapter extends RecyclerView.Adapter<LocalSearchAdapter.LocalSearchViewHolder>{
    public static final int TYPE_RECENT_SEARCH_HEADER = 1;
    public static final int TYPE_RECENT_SEARCH = 2;
    public static final int TYPE_AUTOCOMPLETE = 3;

    /**
     * Items shown, one per row; the constructor stores the caller's list itself rather than
     * copying it.
     */
    private ArrayList<LocalRecentOrAutoCompleteSearchItem> mSearchItems;
    /**
     * May be null, in which case row taps do nothing.
     */
    private OnLocalRecentSearchListener mOnLocalRecentSearchListener;

    public LocalSearchAdapter(ArrayList<LocalRecentOrAutoCompleteSearchItem> mSearchItems,
                              OnLocalRecentSearchListener mOnLocalRecentSearchListener) {
        this.mSearchItems = mSearchItems;
        this.mOnLocalRecentSearchListener = mOnLocalRecentSearchListener;
    }

    @Override
    public int getItemCount() {
        return mSearchItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type other than 1, 2 or 3 becomes view type 0.
        switch (mSearchItems.get(position).getViewType()) {
            case TYPE_RECENT_SEARCH_HEADER:
                return TYPE_RECENT_SEARCH_HEADER;
            case TYPE_RECENT_SEARCH:
                return TYPE_RECENT_SEARCH;
            case TYPE_AUTOCOMPLETE:
                return TYPE_AUTOCOMPLETE;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(final LocalSearchViewHolder holder, int position) {
        // Only recent-search rows are bound; header and autocomplete rows keep whatever their
        // layouts show. Both the holder's tag and its class are checked before the cast.
        if (holder.VIEW_TYPE == 2 && holder instanceof RecentSearchViewHolder) {

            if (mSearchItems.get(position).getViewType() == 2) {
                // A null or empty search word leaves the text view untouched.
                if (Utils.notNullOrEmpty(mSearchItems.get(position).getSearchWord()))
                    ((RecentSearchViewHolder) holder).mRecentSearchTextView.setText(mSearchItems.get(position).getSearchWord());
            }
            ((RecentSearchViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLocalRecentSearchListener != null)
                        mOnLocalRecentSearchListener.onLocalRecentSearchClick(mSearchItems.get(holder.getAdapterPosition()).getSearchWord());
                }
            });
        }
    }

    @Override
    public LocalSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_RECENT_SEARCH_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_local_search_recent_header_item, parent, false);
                return new RecentSearchHeaderViewHolder(view);
            case TYPE_RECENT_SEARCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_local_search_recent_search_item, parent, false);
                return new RecentSearchViewHolder(view);
            case TYPE_AUTOCOMPLETE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_local_search_autocomplete_item, parent, false);
                return new AutoCompleteLocalSearchViewHolder(view);
        }
        return null;
    }

    public class LocalSearchViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each subclass constructor sets this to its type constant, which lets onBindViewHolder
         * tell rows apart.
         */
        public int VIEW_TYPE;

        public LocalSearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RecentSearchViewHolder extends LocalSearchViewHolder {
        private TextView mRecentSearchTextView;

        public RecentSearchViewHolder(View itemView) {
            super(itemView);
            VIEW_TYPE = TYPE_RECENT_SEARCH;
            mRecentSearchTextView = (TextView) itemView.findViewById(R.id.row_layout_local_search_recent_text_view);
        }
    }

    public class RecentSearchHeaderViewHolder extends LocalSearchViewHolder {
        public RecentSearchHeaderViewHolder(View itemView) {
            super(itemView);
            VIEW_TYPE = TYPE_RECENT_SEARCH_HEADER;
        }
    }

    public class AutoCompleteLocalSearchViewHolder extends LocalSearchViewHolder {
        public AutoCompleteLocalSearchViewHolder(View itemView) {
            super(itemView);
            VIEW_TYPE = TYPE_AUTOCOMPLETE;
        }
    }

    /**
     * Receives the search word of a tapped recent-search row.
     */
    public interface OnLocalRecentSearchListener {
        void onLocalRecentSearchClick(String searchTerm);
    }


}
