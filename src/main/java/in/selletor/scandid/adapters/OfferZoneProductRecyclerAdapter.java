/*
 * Drives a horizontal product strip that shows deal products and can show a trailing loading
 * footer. The footer exists only while isDataLoading is set: getItemCount adds one row and
 * getItemViewType maps any position past the list to TYPE_FOOTER, so the caller toggles the flag
 * with loadingMoreData and loadingCompleted and then notifies the adapter. onCreateViewHolder
 * picks the holder class from the view type. onBindViewHolder fills only product rows, formatting
 * prices, seller count, discount and an optional voucher, and loads the image through the shared
 * Picasso instance. Clicks go to the listener as the strip's rowNumber plus the tapped position.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class OfferZoneProductRecyclerAdapter extends RecyclerView.Adapter<OfferZoneProductRecyclerAdapter.MainViewHolder> {
    public static final int TYPE_CATEGORY_RESULT = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Layout inflated for product rows; changing it through setLayoutId affects only holders
     * created afterwards.
     */
    public int layoutId = 0;
    public boolean isDataLoading;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    public ArrayList<WowDealProduct> items = new ArrayList<>();
    /**
     * Index of this strip within its parent list, sent back with every click so the listener can
     * tell which strip was tapped.
     */
    public int rowNumber;

    public OfferZoneProductRecyclerAdapter(ArrayList<WowDealProduct> items, int layoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {

        try {
            this.layoutId = layoutId;
            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
            this.rowNumber = rowNumber;
            // A null list keeps the empty list from the field initialiser, so later size calls
            // still work.
            if (items != null) {
                this.items = items;
            }
            isDataLoading = false;
        } catch (Exception e) {

        }
    }

    /**
     * The list passed to the constructor is stored by reference, so this also empties the caller's
     * list; nothing is notified here.
     */
    public void clear() {
        items.clear();
        this.isDataLoading = false;
    }

    public int getDataSize() {
        return items.size();
    }

    /**
     * Example: 10 items while loading gives 11 rows, the last being the footer.
     */
    @Override
    public int getItemCount() {
        // One extra row for the loading footer while more data is loading
        return items.size() + (isDataLoading ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Continuing the example, positions 0 to 9 are products and position 10 is the footer.
        if (position < items.size()) return TYPE_CATEGORY_RESULT;
        else return TYPE_FOOTER;
    }

    /**
     * True for any position at or past the end of the item list, which in this adapter can only be
     * the loading footer.
     */
    public boolean isHeaderOrFooter(int position) {
        if (position >= items.size()) {

            return true;
        }
        return false;

    }

    /**
     * Only the flag changes; the caller must notify the adapter for the footer row to be removed.
     */
    public void loadingCompleted() {
        isDataLoading = false;
    }

    /**
     * Only the flag changes; the caller must notify the adapter for the footer row to appear.
     */
    public void loadingMoreData() {
        isDataLoading = true;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // Footer holders need no binding; their progress bar shows as inflated.
        if (holder.getItemViewType() == TYPE_CATEGORY_RESULT) {
            try {
                WowDealProduct data;
                data = items.get(position);

                Context mContext = holder.itemView.getContext();
                ((CategoryResultHolder) holder).itemName.setText(data.title);
                ((CategoryResultHolder) holder).itemPrice.setText(data.dealPrice.equals("0") ? mContext.getString(R.string.check_price) : mContext.getString(R.string.rupees) + data.dealPrice);
                ((CategoryResultHolder) holder).itemPriceOrig.setText(((CategoryResultHolder) holder).itemView.getContext().getString(R.string.rupees) + data.originalPrice);
                ((CategoryResultHolder) holder).itemNumberOfStores.setText(String.valueOf(data.inStockStores).equals("1") ? mContext.getString(R.string.avail_from) + data.store :
                        String.valueOf(data.inStockStores).equals("0") ? mContext.getString(R.string.out_of_stock) : data.inStockStores + " " + mContext.getString(R.string.sellers));
                ((CategoryResultHolder) holder).itemPriceDisc.setText(String.valueOf(Math.round(data.discount)) + mContext.getString(R.string.off));
                // Both branches set visibility because holders are recycled and would otherwise
                // keep a voucher from an earlier item.
                if (data.rewardsCampaign != null) {
                    try {
                        ((CategoryResultHolder) holder).voucherValue.setText(Html.fromHtml(data.rewardsCampaign.displayText));

                    } catch (Exception e) {
                        // A voucher text that fails to parse leaves the previous text but still
                        // shows the voucher views.
                        e.printStackTrace();
                    }
                    ((CategoryResultHolder) holder).voucherImage.setVisibility(View.VISIBLE);
                    ((CategoryResultHolder) holder).voucherValue.setVisibility(View.VISIBLE);
                } else {
                    ((CategoryResultHolder) holder).voucherImage.setVisibility(View.GONE);
                    ((CategoryResultHolder) holder).voucherValue.setVisibility(View.GONE);
                }

                // The category-page tag groups these requests so they can be paused or cancelled
                // together through Picasso.
                try {
                    PicassoCache.getPicassoInstance(((CategoryResultHolder) holder).itemView.getContext()).load(data.imageUrl)
                            .fit()
                            .centerInside()
                            .tag(Constants.IMAGE_LOADING_TAGS.CATEGORY_PAGE)
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .into(((CategoryResultHolder) holder).itemImage);

                } catch (Exception | OutOfMemoryError e) {
                    ((CategoryResultHolder) holder).itemImage.setImageResource(R.drawable.imgntfound);
                    // After a failure the pending request for this view is cancelled so a late
                    // result cannot replace the error image.
                    PicassoCache.getPicassoInstance(((CategoryResultHolder) holder).itemView.getContext()).cancelRequest(((CategoryResultHolder) holder).itemImage);
                }
                ((CategoryResultHolder) holder).itemPriceDisc.setVisibility(data.discountVisiblity);
                ((CategoryResultHolder) holder).itemPriceOrig.setVisibility(data.priceVisiblity);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder classes extend MainViewHolder, so the final cast always succeeds.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_CATEGORY_RESULT:
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

                viewHolder = new CategoryResultHolder(view);
                break;

            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_loading_layout, parent, false);
                viewHolder = new ProgressHolder(view);
                break;
            // Unknown view types fall back to a product row.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                viewHolder = new CategoryResultHolder(view);
                break;
        }

        return (MainViewHolder) viewHolder;
    }


    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }


    public class ProgressHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.pbLoad);
        }
    }

    public class CategoryResultHolder extends MainViewHolder {
        public ImageView itemImage;
        public CustomTextView itemName, itemNumberOfStores, itemPrice, itemPriceOrig, itemPriceDisc, voucherValue;
        public ImageView voucherImage;

        public CategoryResultHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.ivimage);
            itemName = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemNumberOfStores = (CustomTextView) itemView.findViewById(R.id.tvstoreno);
            itemPrice = (CustomTextView) itemView.findViewById(R.id.tvprice);
            itemPriceOrig = (CustomTextView) itemView.findViewById(R.id.tvpriceorig);
            itemPriceDisc = (CustomTextView) itemView.findViewById(R.id.tvdiscount);
            voucherImage = itemView.findViewById(R.id.ivrewards);
            voucherValue = itemView.findViewById(R.id.tvvoucherval);
            // Strikes through the original price so it reads as the pre-discount amount.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (nestedRecyclerItemClickedListener != null) {
                        // The position is read at click time so it reflects any moves since
                        // binding; it can be RecyclerView.NO_POSITION while a layout is pending.
                        nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface RecyclerItemOnClickListener {

        void itemClicked(View view);


    }

    public class TitleHolder extends MainViewHolder {
        public CustomTextView itemName;

        public TitleHolder(View itemView) {
            super(itemView);
            itemName = (CustomTextView) itemView.findViewById(R.id.tvsearchtitle);

        }
    }


}
