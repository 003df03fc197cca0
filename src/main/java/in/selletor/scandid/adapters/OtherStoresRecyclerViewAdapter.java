/*
 * Lists the stores selling a product, each with its logo, final price and pre-discount price. The
 * list starts collapsed to at most two rows; showAllStores switches to the full list for good and
 * refreshes the view. Binding reads the price and logo URL straight from the item at each
 * position.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ProductStoreItem;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;

public class OtherStoresRecyclerViewAdapter extends RecyclerView.Adapter<OtherStoresRecyclerViewAdapter.StoreViewHolder> {

    private ArrayList<ProductStoreItem> mProductStoreList = new ArrayList<>();
    /**
     * Once set, this stays true; nothing in the adapter collapses the list again.
     */
    private boolean mIfAllStoresClicked = false;

    public OtherStoresRecyclerViewAdapter(ArrayList<ProductStoreItem> mProductStoreList) {
        this.mProductStoreList = mProductStoreList;
    }

    /**
     * Example: five stores show 2 rows while collapsed and all 5 after showAllStores; a single
     * store shows 1 row either way.
     */
    @Override
    public int getItemCount() {
        if (mIfAllStoresClicked) {
            return mProductStoreList.size();
        }
        // Show at most two stores until all stores are requested
        return mProductStoreList != null && mProductStoreList.size() < 2 ? mProductStoreList.size() : 2;
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // Prices are formatted as "Rs. " followed by the value, so a final price of 450 shows "Rs.
        // 450".
        holder.mSellerPriceTextView.setText("Rs. " + String.valueOf(mProductStoreList.get(position).getProdFinalPrice()));
        // The undiscounted price goes into the view set up for the disabled, pre-discount price.
        holder.mSellerDisabledPriceTextView.setText("Rs. " + String.valueOf(mProductStoreList.get(position).getProdPrice()));
        // The nested-recycle tag groups these logo loads so Picasso can pause or cancel them
        // together.
        PicassoCache.getPicassoInstance(holder.itemView.getContext()).load(mProductStoreList.get(position).getStoreLogoUrl())
                .fit()
                .centerInside()
                .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                .placeholder(R.drawable.imgload)
                .error(R.drawable.imgntfound)
                .into(holder.mSellerImageView);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_other_store_prod_list_item, parent, false);
        return new StoreViewHolder(view);
    }

    /**
     * notifyDataSetChanged is needed because the item count changes and every row must be rebound.
     */
    public void showAllStores() {
        mIfAllStoresClicked = true;
        notifyDataSetChanged();
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView mSellerImageView;
        private TextView mSellerPriceTextView;
        private TextView mSellerDisabledPriceTextView;
        private Button mBuyNowButton;

        public StoreViewHolder(View itemView) {
            super(itemView);
            mSellerImageView = itemView.findViewById(R.id.layout_other_store_prod_image_view);
            mSellerPriceTextView = itemView.findViewById(R.id.layout_other_store_price_text_view);
            mSellerDisabledPriceTextView = itemView.findViewById(R.id.layout_other_store_disabled_price_text_view);
            mBuyNowButton = itemView.findViewById(R.id.layout_other_stores_buy_now_button);
        }
    }

}
