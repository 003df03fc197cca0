/*
 * Adapts a list of DealItem objects to a RecyclerView that mixes two row kinds: deal cards
 * inflated from a caller-supplied layout, and ad slots. getItemViewType picks the kind from each
 * item's isAdItem flag, onCreateViewHolder builds the matching holder, and onBindViewHolder fills
 * it. An ad slot shows the NativeExpressAdView stored under its position in
 * nativeExpressAdViewMap. Each constructor sets one click listener: DealItemOnClickListener
 * receives the clicked view, and NestedRecyclerItemClickedListener receives rowNumber and the
 * adapter position. The list-editing methods change the data but never call notify*, so the caller
 * has to signal changes to the RecyclerView.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DealsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns one of these two values. onCreateViewHolder treats any value other
     * than VIEW_TYPE_AD as a deal row.
     */
    public final int VIEW_TYPE_DEAL = 0, VIEW_TYPE_AD = 1;
    /**
     * Overwritten by every onBindViewHolder call, so it holds whichever item was bound last, not a
     * stable selection.
     */
    public DealItem item;
    /**
     * Holds the HTML string built during the most recent deal bind.
     */
    public String storeName;
    public DealItemOnClickListener dealItemOnClickListener;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Set only by the four-argument constructor and passed unchanged to onGridClicked together
     * with the clicked position.
     */
    public int rowNumber;
    /**
     * Layout inflated for deal rows. It is read when a holder is created, so a change affects only
     * holders created afterwards.
     */
    public int layoutId;
    /**
     * Both constructors replace this with the caller's list reference, so add and addDeals also
     * change the caller's list.
     */
    public ArrayList<DealItem> items = new ArrayList<>();
    /**
     * Entries are keyed by the position given to addItem. Later inserts and removals leave the
     * other keys as they are.
     */
    public HashMap<Integer, NativeExpressAdView> nativeExpressAdViewMap = new HashMap<>();

    /**
     * Flat-list variant: only dealItemOnClickListener is set, so the nested listener stays null.
     */
    public DealsRecyclerAdapter(ArrayList<DealItem> items, int layoutId, DealItemOnClickListener dealItemOnClickListener) {
        try {
            this.layoutId = layoutId;
            this.dealItemOnClickListener = dealItemOnClickListener;
            this.items = items;
        } catch (Exception ignored) {

        }
    }

    /**
     * Nested variant: only the nested listener and rowNumber are set, so dealItemOnClickListener
     * stays null.
     */
    public DealsRecyclerAdapter(ArrayList<DealItem> items, int layoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {
        try {
            this.layoutId = layoutId;
            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
            this.items = items;
            this.rowNumber = rowNumber;
        } catch (Exception ignored) {

        }
    }


    public void add(DealItem dealItem) {
        items.add(dealItem);
    }

    public void addDeals(ArrayList<DealItem> items) {
        this.items.addAll(items);
    }

    /**
     * Inserts only when position is below the current size. With 5 items, position 5 (an append)
     * is silently dropped along with its ad view, and a negative position makes items.add throw.
     */
    public void addItem(DealItem item, int position, NativeExpressAdView nativeExpressAdView) {
        if (position < items.size()) {
            items.add(position, item);
            nativeExpressAdViewMap.put(position, nativeExpressAdView);
        }
    }

    /**
     * Linear scan that stops at the first ad item. An empty list returns false.
     */
    public boolean containsAds() {
        for (DealItem item : items)
            if (item.isAdItem)
                return true;
        return false;
    }

    public DealItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isAdItem)
            return VIEW_TYPE_AD;
        else
            return VIEW_TYPE_DEAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        item = items.get(position);
        Context context = holder.itemView.getContext();
        RewardsCampaign rewardsCampaign = null;
        if (!item.isAdItem) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The discount is rounded before display. For example, 33.6 becomes "(34" followed by
            // the "off" string and ")".
            viewHolder.itemDisc.setText("(" + Math.round(item.discount) + context.getString(R.string.off) + ")");
            viewHolder.itemPriceOrig.setText(holder.itemView.getContext().getString(R.string.rupees) + item.originalPrice);
            viewHolder.itemPriceOrig.setVisibility(item.priceVisiblity);
            viewHolder.itemDisc.setVisibility(item.discountVisiblity);
            viewHolder.itemPrice.setText(holder.itemView.getContext().getString(R.string.rupees) + item.dealPrice);
            // The store name is wrapped in bold tags and rendered through Html.fromHtml on the
            // next line.
            storeName = context.getString(R.string.avail_from) + "<b>" + item.store + "</b>";
            viewHolder.itemStore.setText(Html.fromHtml(storeName));
            viewHolder.itemName.setText(item.title);
            // An empty specialText falls back to the rounded discount plus the "off" string.
            if (item.specialText.length() <= 0)
                viewHolder.itemSpecialText.setText((Math.round(item.discount) + context.getString(R.string.off)));
            else
                viewHolder.itemSpecialText.setText(item.specialText);
            viewHolder.itemSpecialText.setBackgroundResource(item.tagDrawable);
            viewHolder.itemSpecialText.setVisibility(item.specialTextVisibility);
            rewardsCampaign = item.rewardsCampaign;
            // Both branches set visibility because holders are recycled and would otherwise keep
            // the previous row's voucher state.
            if (rewardsCampaign != null) {
                try {
                    // A failure while parsing the HTML is only printed, and the voucher views are
                    // still made visible.
                    viewHolder.voucherValue.setText(Html.fromHtml(rewardsCampaign.displayText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.voucherImage.setVisibility(View.VISIBLE);
                viewHolder.voucherValue.setVisibility(View.VISIBLE);
            } else {
                viewHolder.voucherImage.setVisibility(View.GONE);
                viewHolder.voucherValue.setVisibility(View.GONE);
            }

            try {
                // Uri.encode leaves the listed characters untouched, so the URL's separators and
                // any existing percent-escapes survive while characters such as spaces are
                // escaped. The Picasso tag groups these requests so they can be paused or
                // cancelled together.
                PicassoCache.getPicassoInstance(holder.itemView.getContext())
                        .load(Uri.encode(item.imageUrl, "@#&=*+-_.,:!?()/~'%"))
                        .tag(Constants.IMAGE_LOADING_TAGS.ALL_DEAL).placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound).fit().centerInside()
                        .into(viewHolder.itemImage);
            } catch (Exception ignored) {
                // An exception falls back to the not-found image. An OutOfMemoryError is swallowed
                // and leaves the image as it was.
                viewHolder.itemImage.setImageResource(R.drawable.imgntfound);
            } catch (OutOfMemoryError ignored) {
            }
            viewHolder.viewExpiredOverLay.setVisibility(item.isExpired ? View.VISIBLE : View.GONE);
        } else {
            // Ad branch. If a view is stored for this position it is attached; otherwise the
            // container is emptied so a recycled holder shows no leftover ad.
            if (nativeExpressAdViewMap.containsKey(position)) {
                NativeExpressAdViewHolder adviewHolder = (NativeExpressAdViewHolder) holder;
                NativeExpressAdView adView = nativeExpressAdViewMap.get(position);
                ViewGroup cardView = (ViewGroup) adviewHolder.itemView;
                // Add the Native Express ad to the native express ad view.

                if ((cardView).getChildCount() > 0) {
                    // Clears whatever ad this recycled container held before.
                    cardView.removeAllViews();
                }

                // A View can have only one parent, and addView throws if the ad view is still
                // attached elsewhere, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                cardView.addView(adView);
            } else {
                ((ViewGroup) holder.itemView).removeAllViews();
            }
        }
        // Set for both row kinds. The view handed to DealItemOnClickListener carries this item as
        // its tag.
        holder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new ViewHolder(view);
        } else {
            // The root of this layout is cast to ViewGroup in onBindViewHolder, so it must stay a
            // container.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_main_native_express_ad_container, parent, false);
            return new NativeExpressAdViewHolder(itemView);

        }
    }

    /**
     * Removes the item and the map entry at the same key. A position at or past the size is
     * ignored, and a negative one makes items.remove throw.
     */
    public void removeItem(int position) {
        if (position < items.size()) {
            items.remove(position);
            nativeExpressAdViewMap.remove(position);
        }
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public interface DealItemOnClickListener {
        void dealItemClicked(View v);
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        public NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * An inner class rather than static, so onClick can reach the adapter's listeners and
     * rowNumber.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView itemImage;
        public CustomTextView itemDisc, itemPrice, itemName, itemStore, itemSpecialText,
                itemPriceOrig, voucherValue;
        public ImageView voucherImage;
        public View viewExpiredOverLay;

        public ViewHolder(View view) {
            super(view);
            itemImage = view.findViewById(R.id.logo);
            itemName = view.findViewById(R.id.title_product_search);
            itemPriceOrig = view.findViewById(R.id.price_product_orig);
            itemDisc = view.findViewById(R.id.product_disc);
            itemPrice = view.findViewById(R.id.price_product);
            itemStore = view.findViewById(R.id.prod_store);
            itemSpecialText = view.findViewById(R.id.tvspecial);
            // Strike-through is applied once at creation. OR-ing keeps the view's existing paint
            // flags.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            voucherImage = view.findViewById(R.id.ivrewards);
            voucherValue = view.findViewById(R.id.tvvoucherval);
            viewExpiredOverLay = view.findViewById(R.id.exprired_overlay);
            // The whole card is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Whichever listeners are non-null fire. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while an update is pending layout.
            if (dealItemOnClickListener != null) {
                dealItemOnClickListener.dealItemClicked(v);
            }
            if (nestedRecyclerItemClickedListener != null) {
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }
}
