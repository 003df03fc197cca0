/*
 * Shows a vertical list of sections, each a title over a horizontal carousel of deals. Every
 * section row is built as a ListHolderDeal, whose constructor gives it its own
 * CarouselDealsRecyclerAdapter that shares this adapter's click listener. Binding sets the
 * upper-cased section title and hands that section's deal items to the carousel, but skips the
 * hand-off when the carousel already reports this row number. Clicks on deals go through the
 * shared listener, and the view-all label reports the row's adapter position to it.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.UserRelatedDataItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class RelatedDataRecyclerAdapter extends RecyclerView.Adapter<RelatedDataRecyclerAdapter.MainViewHolder> {

    /**
     * Shared with every carousel adapter created in ListHolderDeal, so it has to be set before
     * rows are created, which the constructor does.
     */
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Section list, kept by reference; each entry supplies type, displayName and dealItems for one
     * row.
     */
    public ArrayList<UserRelatedDataItem> userRelatedDataItems;
    public ArrayList<String> items = new ArrayList<>();

    public static final int TYPE_DEAL = 0;

    public interface DealItemOnClickListener {
        void dealItemClicked(View v);
    }

    public RelatedDataRecyclerAdapter(ArrayList<UserRelatedDataItem> userRelatedDataItems, NestedRecyclerItemClickedListener itemClickListener) {
        try {
            this.userRelatedDataItems = userRelatedDataItems;
            this.nestedRecyclerItemClickedListener = itemClickListener;
        } catch (Exception e) {

        }

    }

    public UserRelatedDataItem getItem(int position) {
        return userRelatedDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 0, which equals TYPE_DEAL, so a type other than "deals" still gets the deal
        // layout; for example "offers" returns 0.
        int type = 0;
        String typeText = userRelatedDataItems.get(position).type;
        switch (typeText) {
            case "deals":
                type = TYPE_DEAL;
        }
        return type;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;
        // Both branches inflate the same carousel layout, so every view type gets a
        // ListHolderDeal, which the cast in onBindViewHolder relies on.
        switch (viewType) {
            case TYPE_DEAL:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carousel_list, viewGroup, false);
                return new ListHolderDeal(view);
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carousel_list, viewGroup, false);
                return new ListHolderDeal(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_DEAL) {
            ListHolderDeal viewHolder = (ListHolderDeal) holder;
            viewHolder.itemTitle.setText((userRelatedDataItems.get(position).displayName.toUpperCase()));
            viewHolder.itemTitle.setText((userRelatedDataItems.get(position).displayName.toUpperCase()));
            // A carousel whose rowNumber is -1 or another row's position is reloaded with this
            // row's deals and refreshed over their count, so 8 deals refresh the range starting at
            // 0 with 8 items. When rowNumber already matches this position, the reload is skipped
            // and the carousel is left as it is.
            if (((CarouselDealsRecyclerAdapter) viewHolder.recyclerView.getAdapter()).rowNumber == -1 || ((CarouselDealsRecyclerAdapter) viewHolder.recyclerView.getAdapter()).rowNumber != position) {
                ((CarouselDealsRecyclerAdapter) viewHolder.recyclerView.getAdapter()).setData(userRelatedDataItems.get(position).dealItems, position);
                ((CarouselDealsRecyclerAdapter) viewHolder.recyclerView.getAdapter()).notifyItemRangeChanged(0, userRelatedDataItems.get(position).dealItems.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return userRelatedDataItems.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class MiniBannerHolder extends MainViewHolder {
        public ViewPager viewPager;

        public MiniBannerHolder(View view) {
            super(view);
            viewPager = (ViewPager) view.findViewById(R.id.viewPagerMiniBanners);
        }
    }

    public class ListHolderDeal extends MainViewHolder {

        public RecyclerView recyclerView;
        public CustomTextView itemTitle;
        public CustomTextView itemViewAll;

        public ListHolderDeal(View view) {
            super(view);
            itemTitle = (CustomTextView) view.findViewById(R.id.tvtitle);
            itemViewAll = (CustomTextView) view.findViewById(R.id.tvall);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_horizontal);
            // Horizontal and not reversed, so deals scroll side to side inside the vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Created once per holder, not per bind; a recycled holder keeps this adapter and only
            // receives new data in onBindViewHolder.
            CarouselDealsRecyclerAdapter carouselRecyclerAdapter = new CarouselDealsRecyclerAdapter(R.layout.carousel_deals_grid_item, nestedRecyclerItemClickedListener);
            recyclerView.setAdapter(carouselRecyclerAdapter);

            itemViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when no listener was given; otherwise it reports which section
                    // row asked to view all.
                    if (nestedRecyclerItemClickedListener != null)
                        nestedRecyclerItemClickedListener.viewAllClicked(getAdapterPosition());
                }
            });


        }
    }
}
