package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mixes coupon rows with ad rows. An ad row is a CouponItem with isAdItem set. Its ad view is kept
 * in nativeExpressAdViewMap under its position.
 */
public class CouponsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CouponItemOnClickListener couponItemOnClickListener;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Overwritten on every bind, so it holds only the last bound item.
     */
    public CouponItem item;
    public int layoutId;
    public int rowNumber;

    /**
     * Keys are the positions given at insertion. addItem and removeItem shift the keys of later
     * entries to follow the list.
     */
    public HashMap<Integer, NativeExpressAdView> nativeExpressAdViewMap;


    public final int VIEW_TYPE_COUPON = 0;
    public final int VIEW_TYPE_AD=1;

    /**
     * Items are copied in with addAll, so later changes to the caller's list are not seen here.
     */
    public List<CouponItem> items = new ArrayList<CouponItem>();


    /**
     * SETS THE LAYOUT TO BE INFLATED IN EACH GRID
     *
     * @param layoutId
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Constructor for adapter with a coupon click listener
     *
     * @param items The ArrayList containing the coupons to be showed in each grid
     * @param layoutId  resource id of the {@code layout}
     */
    public CouponsRecyclerAdapter(ArrayList<CouponItem> items, int layoutId, CouponItemOnClickListener couponItemOnClickListener) {
        nativeExpressAdViewMap = new HashMap<>();
        setLayoutId(layoutId);
        this.couponItemOnClickListener = couponItemOnClickListener;
        this.items.addAll(items);
    }

    /**
     * Constructor for adapter if shown in nested recyclerview
     * @param items
     * @param layoutId
     * @param nestedRecyclerItemClickedListener
     */
    public CouponsRecyclerAdapter(ArrayList<CouponItem> items, int layoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {
        nativeExpressAdViewMap = new HashMap<>();
        setLayoutId(layoutId);
        this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        this.rowNumber = rowNumber;
        this.items.addAll(items);
    }


    /**
     * A add method in the adapter so that items can be added to the list seprately
     *
     * @param item The item to be added to the adapater for binding to the views and showing the data
     */
    public void add(CouponItem item) {
        // Neither add method notifies the RecyclerView. Callers must call a notify method
        // themselves.
        items.add(item);
    }

    /**
     * A add method in the adapter so that items can be added to the list seprately
     *
     * @param items The item to be added to the adapater for binding to the views and showing the data
     */
    public void addCoupons(ArrayList<CouponItem> items) {
        this.items.addAll(items);

    }


    public CouponItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Following is a viewholder which binds the data of items to different views for each
     * RecyclerView(grids, list). It can also handle onlick events for the view by binding with setonClickListener
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView itemImage;
        public CustomTextView itemTitle, itemDesc;
        public CustomTextView itemCode;

        public ViewHolder(View v) {
            super(v);
            itemImage = (ImageView) v.findViewById(R.id.logo);
            itemTitle =  (CustomTextView) v.findViewById(R.id.title_coupon);
            itemCode = (CustomTextView) v.findViewById(R.id.code_coupon);
            itemDesc = (CustomTextView) v.findViewById(R.id.desc_coupon);

            // The whole row is clickable, not only its child views.
            v.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            if (couponItemOnClickListener != null) {
                couponItemOnClickListener.couponItemClicked(view);
            }
            if (nestedRecyclerItemClickedListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending.
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
            // This flag alone picks the view type, and onCreateViewHolder inflates the layout to
            // match it.
            if(items.get(position).isAdItem){
                return VIEW_TYPE_AD;
            }

        return VIEW_TYPE_COUPON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        item = items.get(position);

        if (!item.isAdItem) {
            // This cast holds because non-ad items get VIEW_TYPE_COUPON, and that type is built as
            // ViewHolder.
            ViewHolder viewHolder = (ViewHolder)holder;
            String title = this.item.title;
            if (item.imageurl.length() <= 0) {

                // Same as elsewhere: with no logo URL, the store is added to the shown title,
                // without changing the item.
                title = title+" "+holder.itemView.getContext().getString(R.string.from)+" "+item.itemStore;

            }

            viewHolder.itemTitle.setText(title);
            viewHolder.itemDesc.setText(this.item.desc);
            viewHolder.itemCode.setText(this.item.code);


            /**
             * Load the logo with Picasso, falling back to the not-found image.
             */

            try {
                if (this.item.imageurl.length() <= 0) {
                    viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
                } else {

                    PicassoCache.getPicassoInstance(holder.itemView.getContext())
                            .load(this.item.imageurl)
                            .tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON)
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .into(viewHolder.itemImage);

                }
            } catch (Exception | OutOfMemoryError e) {
                viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
            }


        } else {
            // An ad item with no map entry at this position gets no ad view added.
            if (nativeExpressAdViewMap.containsKey(position)) {
                NativeExpressAdViewHolder nativeExpressAdViewHolder = (NativeExpressAdViewHolder) holder;
                NativeExpressAdView adView = nativeExpressAdViewMap.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressAdViewHolder.itemView;

                // A reused container may still hold the ad view of another position.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent. addView throws IllegalStateException if the ad
                // is still attached to an earlier container.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Add the Native Express ad to the native express ad view.
                adCardView.addView(adView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_AD gets the coupon layout set by layoutId.
        if (viewType != VIEW_TYPE_AD) {
            // Inflating the layout using the layoutId the view is the view for each grid
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_native_express_ad_container, parent, false);
        return new NativeExpressAdViewHolder(view);
    }

    /**
     * The NativeExpressAdViewHolder class.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        public NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Inserts the ad item and its Native Express ad view at the {@code position}.
     * @param couponItem
     * @param position
     * @param nativeExpressAdView
     */
    public void addItem(CouponItem couponItem, int position, NativeExpressAdView nativeExpressAdView) {
        // Only positions below the current size are accepted, so an ad cannot be appended at the
        // end. Nothing is notified.
        if (position < items.size()) {
            items.add(position, couponItem);
            Utils.shiftKeys(nativeExpressAdViewMap, position, 1);
            nativeExpressAdViewMap.put(position, nativeExpressAdView);
        }
    }


    /**
     * Drops the map entry with the same key. Entries after it move down one position.
     */
    public void removeItem(int position) {
        if (position < items.size()) {
            items.remove(position);
            nativeExpressAdViewMap.remove(position);
            Utils.shiftKeys(nativeExpressAdViewMap, position + 1, -1);
        }
    }

    public boolean containsAds(){
        boolean containsAds = false;
        // Stops at the first ad item found.
        for (CouponItem item: items){
            if(item.isAdItem){
                containsAds =  true;
                break;
            }
        }
        return containsAds;
    }




    /**
     * Click listener for coupon items.
     */
    public interface CouponItemOnClickListener{
        void couponItemClicked(View view);
    }
}
