/*
 * Binds local deal items into a horizontal list whose rows all use one of two layouts, chosen once
 * for the whole adapter by the full-length flag. onCreateViewHolder inflates that layout and gives
 * each LocalDealViewHolder the shared click listener and row number. onBindViewHolder fills in
 * distance, image, title, location, details and prices from the item at the position. The rules
 * for which price views show are at the end of onBindViewHolder.
 */
package in.selletor.scandid.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.SingleItemViewHolders.LocalDealViewHolder;
import in.selletor.scandid.enitities.LocalHorizontalDealListItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class HorizontalLocalDealsRecyclerAdapter extends RecyclerView.Adapter<LocalDealViewHolder> {

    /**
     * These two values are returned by getItemViewType and handled by the switch in
     * onCreateViewHolder, so the two must stay in step.
     */
    private static final int TYPE_LOCAL_STORE_SINGLE_ITEM_FULL_WIDTH = 1;
    private static final int TYPE_LOCAL_STORE_SINGLE_ITEM = 2;


    private ArrayList<LocalHorizontalDealListItem> mLocalDealsListItem;
    private NestedRecyclerItemClickedListener mNestedRecyclerItemClickedListener;
    private int mRowNumber;

    /**
     * Fixed at construction, so every position in this adapter gets the same layout.
     */
    private boolean mIsFullLength;

    public HorizontalLocalDealsRecyclerAdapter(ArrayList<LocalHorizontalDealListItem> localDealsListItems,
                                               NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener,
                                               int rowNumber,
                                               boolean isFullLength) {
        this.mLocalDealsListItem = localDealsListItems;
        this.mNestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        this.mRowNumber = rowNumber;
        this.mIsFullLength = isFullLength;
    }


    @Override
    public int getItemViewType(int position) {
        if (mIsFullLength) {
            return TYPE_LOCAL_STORE_SINGLE_ITEM_FULL_WIDTH;
        } else {
            return TYPE_LOCAL_STORE_SINGLE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return mLocalDealsListItem.size();
    }


    @Override
    public void onBindViewHolder(LocalDealViewHolder localDealViewHolder, int i) {
        LocalHorizontalDealListItem dealListItem = mLocalDealsListItem.get(i);

        // The item builds its own distance text and needs a Context for it, taken from the bound
        // view.
        String locDistance = dealListItem.getLocationDistance(localDealViewHolder.itemView.getContext());

        localDealViewHolder.distanceTextView.setText(locDistance);

        try {
            int w = localDealViewHolder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;

            // centerCrop with fit fills the image view and crops the overflow; the loading
            // drawable serves as both placeholder and error image.
            PicassoCache
                    .getPicassoInstance(localDealViewHolder.itemView.getContext())
                    .load(dealListItem.getImageUrl())
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgload)
                    .into(localDealViewHolder.storeImageView);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // logged here instead of propagating out of the bind.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        localDealViewHolder.dealTitleTextView.setText(dealListItem.getDealTitle());

        localDealViewHolder.locationTextView.setText(dealListItem.getLocation());

        localDealViewHolder.storeTextView.setText(dealListItem.getDealDetails());


        // Both prices get the rupee sign and a space before the value; e.g. a deal price of 499
        // reads as the sign, a space and 499.
        localDealViewHolder.mOrigPriceTextView.setText("\u20B9 " + dealListItem.getDealPrice());
        // The strike-through flag is OR-ed into the existing paint flags so the other flags stay
        // set.
        localDealViewHolder.mOrigPriceTextView.setPaintFlags(localDealViewHolder.mOrigPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        localDealViewHolder.mFinalPriceTextView.setText("\u20B9 " + dealListItem.getDealFinalPrice());

        // Each branch sets visibility explicitly because holders are recycled between items.
        if (dealListItem.getShowOriginalPrice()) {
            localDealViewHolder.mOrigPriceTextView.setVisibility(View.VISIBLE);
        } else {
            localDealViewHolder.mOrigPriceTextView.setVisibility(View.GONE);
        }

        // Both branches also set the original-price visibility, so after binding the
        // struck-through price shows exactly when the discount text is non-empty, whatever
        // getShowOriginalPrice returned.
        if (Utils.notNullOrEmpty(dealListItem.getDealDiscount(localDealViewHolder.itemView.getContext()))) {
            localDealViewHolder.mDiscountTextView.setVisibility(View.VISIBLE);
            localDealViewHolder.mOrigPriceTextView.setVisibility(View.VISIBLE);
            localDealViewHolder.mDiscountTextView.setText(dealListItem.getDealDiscount(localDealViewHolder.itemView.getContext()));
        } else {
            localDealViewHolder.mDiscountTextView.setVisibility(View.GONE);
            localDealViewHolder.mOrigPriceTextView.setVisibility(View.GONE);
        }

    }


    @Override
    public LocalDealViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only the two cases handled below, so this null start value is not
        // returned in practice.
        LocalDealViewHolder localStoreViewHolder = null;
        View view;

        switch (viewType) {

            case TYPE_LOCAL_STORE_SINGLE_ITEM_FULL_WIDTH:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_local_horizontal_recycler_view_full_width_item, viewGroup, false);
                localStoreViewHolder = new LocalDealViewHolder(view, mNestedRecyclerItemClickedListener, mRowNumber);
                break;

            case TYPE_LOCAL_STORE_SINGLE_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_local_horizontal_recycler_view_item, viewGroup, false);
                localStoreViewHolder = new LocalDealViewHolder(view, mNestedRecyclerItemClickedListener, mRowNumber);
                break;


        }

        return localStoreViewHolder;
    }


}
