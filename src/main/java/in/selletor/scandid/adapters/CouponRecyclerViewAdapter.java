/*
 * Binds a list of CouponItem objects to RecyclerView rows built from layout_coupon_list_item, each
 * showing a title, a scrollable description, the coupon code and a store logo. onCreateViewHolder
 * inflates a row, and CouponViewHolder looks up its views once. onBindViewHolder then fills those
 * views for a position, loading the logo through the shared PicassoCache instance or showing the
 * not-found image. refreshCouponList replaces the contents in place and redraws every row.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for coupons
 */
public class CouponRecyclerViewAdapter extends RecyclerView.Adapter<CouponRecyclerViewAdapter.CouponViewHolder> {

    /**
     * Used only to get the PicassoCache instance in onBindViewHolder; the string and drawable
     * lookups use the row view's own context.
     */
    private Context mContext;
    /**
     * Holds the list given to the constructor as is, not a copy, so refreshCouponList clears and
     * refills that same list object.
     */
    private ArrayList<CouponItem> mCouponItems;

    /**
     * CONSTRUCTOR
     */
    public CouponRecyclerViewAdapter(ArrayList<CouponItem> couponItems, Context context) {
        mContext = context;
        if (mCouponItems == null) {
            mCouponItems = new ArrayList<CouponItem>();

        }
        mCouponItems = couponItems;
    }

    @Override
    public int getItemCount() {
        return mCouponItems.size();
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        CouponItem couponItem = mCouponItems.get(position);
        // With no logo URL, the store is added to the title instead: the title, a space, the
        // R.string.from text, a space, then itemStore. The CouponItem itself keeps its title.
        String title = couponItem.title;
        if (couponItem.imageurl.length()<=0){
            // For example, title "Flat 10%" and itemStore "StoreA" give "Flat 10% ", then the
            // R.string.from text, then " StoreA".
            title = couponItem.title+" "+holder.itemView.getContext().getString(R.string.from)+" "+couponItem.itemStore;
        }
        holder.mCouponTitleTextView.setText(title);
        holder.mCouponDescTextView.setText(couponItem.desc);
        // Giving the description a ScrollingMovementMethod lets a long description scroll inside
        // its TextView.
        holder.mCouponDescTextView.setMovementMethod(new ScrollingMovementMethod());
        holder.mCouponBuyOrCopyCodeTextView.setText(couponItem.code);

        // This uses the same empty-URL test as the title. With no URL, the not-found drawable is
        // shown at once. Otherwise Picasso shows imgload while loading and imgntfound if the load
        // fails, and the ALL_COUPON tag groups these requests so they can be paused or cancelled
        // together.
        try {
            if (couponItem.imageurl.length()<=0){
                holder.mCouponLogoImageView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.imgntfound));
            }else {
                PicassoCache.getPicassoInstance(mContext)
                        .load(couponItem.imageurl)
                        .tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON)
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.mCouponLogoImageView);
            }
        }catch (Exception|OutOfMemoryError e){
            // Any exception or OutOfMemoryError while starting the load falls back to the
            // not-found image, so one bad logo does not stop the list from binding.
            holder.mCouponLogoImageView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.imgntfound));
        }

    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself;
        // parent is passed so the layout's params are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_coupon_list_item, parent, false);
        return new CouponViewHolder(itemView);


    }

    /**
     * Refills the held list in place and redraws all rows at once; notifyDataSetChanged gives no
     * per-item change animations.
     */
    public void refreshCouponList(ArrayList<CouponItem> couponItems){
        mCouponItems.clear();
        mCouponItems.addAll(couponItems);
        notifyDataSetChanged();
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter. The findViewById lookups
     * run once per inflated row, not on every bind.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView mCouponTitleTextView;
        private TextView mCouponDescTextView;
        private TextView mCouponInstructionTextView;
        private TextView mCouponBuyOrCopyCodeTextView;
        private ImageView mCouponLogoImageView;
        public CouponViewHolder(View itemView) {
            super(itemView);
            mCouponTitleTextView = (TextView) itemView.findViewById(R.id.layout_coupon_list_item_title_text_view);
            mCouponDescTextView = (TextView) itemView.findViewById(R.id.layout_coupon_list_item_coupon_description_text_view);
            mCouponInstructionTextView = (TextView) itemView.findViewById(R.id.layout_coupon_list_item_coupan_use_msg_text_view);
            mCouponBuyOrCopyCodeTextView = (TextView) itemView.findViewById(R.id.layout_coupon_list_item_coupon_code_or_buy_text_view);
            mCouponLogoImageView = (ImageView) itemView.findViewById(R.id.layout_coupon_list_item_logo_image_view);
        }
    }

    /**
     * Click listener for coupon items.
     */
    public interface CouponItemOnClickListener{
        void couponItemClicked(View view);
    }
}
