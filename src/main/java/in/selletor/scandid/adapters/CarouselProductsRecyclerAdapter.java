/*
 * Binds deal products into recycled item views for one row of a larger list, filling in title,
 * prices, discount, seller count, an optional rewards voucher and an image. The adapter keeps a
 * product list and the number of the row it belongs to; the second constructor and setData set
 * both at once, and add appends one product. Each ViewHolder finds its views once and, on a tap,
 * sends the adapter's row number and the tapped position to the shared
 * NestedRecyclerItemClickedListener.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class CarouselProductsRecyclerAdapter extends RecyclerView.Adapter<CarouselProductsRecyclerAdapter.ViewHolder> {

    /**
     * Starts empty so that add and getItemCount work before any data arrives; the second
     * constructor and setData replace it with the caller's own list object.
     */
    public ArrayList<WowDealProduct> items = new ArrayList<WowDealProduct>();
    public int layoutId;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Which outer row this adapter serves, reported on every click; the first constructor sets -1
     * until setData gives a real row.
     */
    public int rowNumber;
    public WowDealProduct item;
    public String storeName;

    public CarouselProductsRecyclerAdapter(int layout, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener) {
        try {
            layoutId = layout;
            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
            rowNumber = -1;
        } catch (Exception ex) {
        }
    }

    public CarouselProductsRecyclerAdapter(ArrayList<WowDealProduct> items, int layout, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {
        try {
            this.layoutId = layout;

            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;

            this.rowNumber = rowNumber;

            this.items = items;
        } catch (Exception ex) {
        }
    }

    public void add(WowDealProduct itVal) {
        this.items.add(itVal);
    }

    public WowDealProduct getItem(int i) {
        return this.items.get(i);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        this.item = this.items.get(position);
        Context context = holder.itemView.getContext();

        // The discount is rounded before display, so 12.6 is shown as "(13" followed by the off
        // string and ")".
        holder.itemDisc.setText("(" + Math.round(item.discount) + context.getString(R.string.off) + ")");
        holder.itemPriceOrig.setText(context.getString(R.string.rupees) + item.originalPrice);
        // These fields go straight to setVisibility, so they must hold View visibility constants.
        holder.itemPriceOrig.setVisibility(item.priceVisiblity);
        holder.itemDisc.setVisibility(item.discountVisiblity);

        // A deal price of the string "0" shows the check-price text instead; any other value, such
        // as "499", is shown after the rupees string.
        holder.itemPrice.setText(item.dealPrice.equals("0") ? context.getString(R.string.check_price) : holder.itemName.getContext().getString(R.string.rupees) + item.dealPrice);

        this.storeName = context.getString(R.string.off) + "<b>" + item.store + "</b>";

        // A seller count of 0 shows out of stock, 1 shows "1 " plus the singular string, and 3
        // shows "3 " plus the plural string.
        holder.itemStore.setText(item.inStockStores == 0 ? context.getString(R.string.out_of_stock) : (item.inStockStores == 1) ? item.inStockStores + " " + context.getString(R.string.seller) : item.inStockStores + " " + context.getString(R.string.sellers));
        holder.itemName.setText(this.item.title);

        // Rewards Voucher
        RewardsCampaign rewardsCampaign = item.rewardsCampaign;
        // Both branches set visibility because holders are recycled; INVISIBLE keeps the voucher's
        // space, so every item keeps the same size.
        if (rewardsCampaign != null) {
            holder.voucherImage.setVisibility(View.VISIBLE);
            holder.voucherValue.setVisibility(View.VISIBLE);
            try {
                holder.voucherValue.setText(Html.fromHtml(rewardsCampaign.displayText));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.voucherImage.setVisibility(View.INVISIBLE);
            holder.voucherValue.setVisibility(View.INVISIBLE);
        }

        try {
            // Uri.encode percent-encodes every character outside the listed set, so a space
            // becomes %20, and keeping '%' stops existing escapes from being encoded twice. The
            // tag groups these requests so they can be paused or cancelled together.
            PicassoCache.getPicassoInstance(context).load(Uri.encode(item.imageUrl, "@#&=*+-_.,:!?()/~'%")).tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .fit()
                    .centerInside()
                    .into(holder.itemImage);
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.itemImage.setImageResource(R.drawable.imgntfound);
        } catch (OutOfMemoryError err) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch;
            // both cases fall back to the not-found image.
            err.printStackTrace();
            holder.itemImage.setImageResource(R.drawable.imgntfound);
        }
        // Stores the bound product as the view's tag, so code that has only the view can reach its
        // product.
        holder.itemView.setTag(item);
    }

    public CarouselProductsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false));
    }

    /**
     * Observers are not notified here, so the caller must refresh the adapter afterwards.
     */
    public void setData(ArrayList<WowDealProduct> items, int rowNumber) {
        this.items = items;
        this.rowNumber = rowNumber;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView itemDisc;
        public ImageView itemImage;
        public CustomTextView itemName;
        public CustomTextView itemPrice;
        public CustomTextView itemPriceOrig;
        public CustomTextView itemStore;
        public ImageView voucherImage;
        public CustomTextView voucherValue;

        public ViewHolder(View view) {
            super(view);
            this.itemImage = (ImageView) view.findViewById(R.id.logo);
            this.itemName = (CustomTextView) view.findViewById(R.id.title_product_search);
            this.itemPriceOrig = (CustomTextView) view.findViewById(R.id.price_product_orig);
            this.itemDisc = (CustomTextView) view.findViewById(R.id.product_disc);
            this.itemPrice = (CustomTextView) view.findViewById(R.id.price_product);
            this.itemStore = (CustomTextView) view.findViewById(R.id.prod_store);
            this.itemPriceOrig.setPaintFlags(this.itemPriceOrig.getPaintFlags() | 0x10);
            this.voucherImage = (ImageView) view.findViewById(R.id.ivrewards);
            this.voucherValue = (CustomTextView) view.findViewById(R.id.tvvoucherval);
            view.setOnClickListener(this);
        }

        public void onClick(View v) {
            if (CarouselProductsRecyclerAdapter.this.nestedRecyclerItemClickedListener != null) {
                // getAdapterPosition is read when the tap happens, so the index follows the item's
                // current place in the adapter.
                CarouselProductsRecyclerAdapter.this.nestedRecyclerItemClickedListener.onGridClicked(CarouselProductsRecyclerAdapter.this.rowNumber, getAdapterPosition());
            }
        }
    }

    public interface DealItemOnClickListener {
        void dealItemClicked(View view);
    }
}
