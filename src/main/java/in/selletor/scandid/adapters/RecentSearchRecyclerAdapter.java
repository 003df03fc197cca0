/*
 * Shows recent place searches as a RecyclerView of text rows and reports a tapped row's
 * PlaceAutoCompleteItem to the listener passed to the constructor. Rows are bound from the
 * caller's list on demand.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.PlaceAutoCompleteItem;

import java.util.ArrayList;

public class RecentSearchRecyclerAdapter extends RecyclerView.Adapter<RecentSearchRecyclerAdapter.RecentSearchViewHolder> {

    private ArrayList<PlaceAutoCompleteItem> mRecentSearchList;
    private OnRecentLocationSearchItemClickListener mOnRecentLocationSearchItemClickListener;

    /**
     * Callback for a tapped row. It receives the list item itself, not its position.
     */
    public interface OnRecentLocationSearchItemClickListener {
        void onRecentLocationSearchItemClick(PlaceAutoCompleteItem placeAutoCompleteItem);
    }

    public class RecentSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView recentSearchTextView;

        public RecentSearchViewHolder(View itemView) {
            super(itemView);

            this.recentSearchTextView = itemView.findViewById(R.id.row_layout_recent_search_text_view);
        }
    }

    public RecentSearchRecyclerAdapter(ArrayList<PlaceAutoCompleteItem> recentSearchList,
                                       OnRecentLocationSearchItemClickListener onRecentLocationSearchItemClickListener) {
        // The list is held by reference, not copied. A caller that changes it must notify this
        // adapter so RecyclerView picks up the new size and content.
        this.mRecentSearchList = recentSearchList;
        this.mOnRecentLocationSearchItemClickListener = onRecentLocationSearchItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.mRecentSearchList.size();
    }

    @Override
    public void onBindViewHolder(final RecentSearchViewHolder holder, int position) {

        if (holder != null) {
            holder.recentSearchTextView.setText(this.mRecentSearchList.get(position).getPlaceName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the position at click time rather than the bound position, so a tap
                    // after insertions or removals resolves to the item now at that row. When the
                    // position is NO_POSITION, as while the row is being removed, or the listener
                    // is null, the tap does nothing.
                    if (mOnRecentLocationSearchItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnRecentLocationSearchItemClickListener.onRecentLocationSearchItemClick(mRecentSearchList.get(holder.getAdapterPosition()));
                    }
                }
            });
        }
    }


    @Override
    public RecentSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated unattached, because RecyclerView adds the row to the parent itself.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_recent_search_item, parent, false);

        return new RecentSearchViewHolder(rowView);
    }


}
