/*
 * Lists a product's price at other stores, one row per PriceAtOtherStoreItem. Each row shows the
 * formatted price or a check-price text, a recommended tag on the first row, an optional coupon
 * code and the store logo loaded through a shared Picasso instance. Tapping a row's buy area
 * passes the row position to NotifyProductClickCallback, which the caller maps back to its own
 * list. The list is kept by reference, and its order decides which row is recommended.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.PriceAtOtherStoreItem;
import in.selletor.scandid.tools.PicassoCache;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LowestPriceRecyclerAdapter extends RecyclerView.Adapter<LowestPriceRecyclerAdapter.LowestPriceViewHolder> {

    private NotifyProductClickCallback mNotifyProductClickCallback;
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private ArrayList<PriceAtOtherStoreItem> mOtherStoresList = new ArrayList<>();

    private Context mContext;
    private DecimalFormat mFormatter;

    public LowestPriceRecyclerAdapter(ArrayList<PriceAtOtherStoreItem> otherStoresList, NotifyProductClickCallback notifyProductClickCallback, Context context) {
        this.mOtherStoresList = otherStoresList;
        this.mContext = context;
        this.mNotifyProductClickCallback = notifyProductClickCallback;
        // Groups digits by threes with no decimals. For example, 1234567 formats as 1,234,567, and
        // 1999.6 rounds to 2000 and shows as 2,000.
        this.mFormatter = new DecimalFormat("#,###,###");
    }

    @Override
    public int getItemCount() {
        return mOtherStoresList.size();
    }

    @Override
    public void onBindViewHolder(LowestPriceViewHolder holder, final int position) {

        // A final price of zero is treated as unknown and shows a check-price text instead of a
        // number.
        if (mOtherStoresList.get(position).getFinalPrice() == 0) {
            holder.mProductPriceView.setText(R.string.check_price_string);
        } else {
            String formattedPrice = mFormatter.format(mOtherStoresList.get(position).getFinalPrice());
            // For example, a price of 45999 shows as the rupees text, a space, then 45,999.
            holder.mProductPriceView.setText(mContext.getString(R.string.Rupees_text) + " " + formattedPrice);
        }

        // Every row other than the first hides the tag with INVISIBLE, which keeps its space and
        // clears a tag left on a recycled holder.
        if (position == 0) {
            //first position is recommended
            holder.mRecommendedItemTextView.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            holder.mRecommendedItemTextView.setVisibility(View.INVISIBLE);
        }


        // The coupon shows only when it is non-null, non-empty and does not contain the no-coupon
        // message, so placeholder text is hidden.
        if (mOtherStoresList.get(position).getCouponCode() != null && !mOtherStoresList.get(position).getCouponCode().isEmpty()
                && !(mOtherStoresList.get(position).getCouponCode().contains(mContext.getString(R.string.no_coupon_code_msg)))) {
            holder.mProductCouponCodeTextView.setVisibility(View.VISIBLE);
            holder.mProductCouponCodeTextView.setText(mContext.getString(R.string.using_coupon_string) + " " + mOtherStoresList.get(position).getCouponCode());
        } else {
            holder.mProductCouponCodeTextView.setVisibility(View.GONE);
        }
        // Any exception from the Picasso chain falls back to the not-found image instead of
        // failing the bind.
        try {
            // A null URL skips loading and shows the not-found image directly.
            if (mOtherStoresList.get(position).getStoreLogoUrl() == null) {
                holder.mStoreLogoImageView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
            } else {
                PicassoCache.getPicassoInstance(holder.itemView.getContext())
                        .load(mOtherStoresList.get(position).getStoreLogoUrl())
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.mStoreLogoImageView);
            }
        } catch (Exception e) {
            holder.mStoreLogoImageView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
        }

        // The callback gets the position captured at bind time.
        holder.mBuyButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNotifyProductClickCallback != null)
                    mNotifyProductClickCallback.onProductClicked(position);
            }
        });
    }

    @Override
    public LowestPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lowest_price_list_item, parent, false);
        return new LowestPriceViewHolder(view);
    }

    public class LowestPriceViewHolder extends RecyclerView.ViewHolder {

        private TextView mProductPriceView;
        private ImageView mStoreLogoImageView;
        private TextView mProductCouponCodeTextView;
        private TextView mRecommendedItemTextView;

        private RelativeLayout mBuyButtonLayout;

        public LowestPriceViewHolder(View itemView) {
            super(itemView);
            mStoreLogoImageView = itemView.findViewById(R.id.layout_lowest_price_item_seller_image_view);
            mProductPriceView = itemView.findViewById(R.id.layout_lowest_price_item_text_view);
            mBuyButtonLayout = itemView.findViewById(R.id.layout_lowest_price_item_buy_layout);
            mProductCouponCodeTextView = itemView.findViewById(R.id.layout_lowest_price_item_coupon_code_text_view);
            mRecommendedItemTextView = itemView.findViewById(R.id.layout_lowest_price_item_recommended_text_view);
        }
    }

    /**
     * Receives the position of the row whose buy area was tapped.
     */
    public interface NotifyProductClickCallback {
        void onProductClicked(int position);
    }
}
