/*
 * Feeds a RecyclerView with category result rows, ad rows and an optional trailing progress row.
 * getItemViewType sets the row type for each position: ad items get type 2, other items type 0,
 * and the slot after the last item type 1, which exists only while isDataLoading is set.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, taking ad views
 * from nativeExpressAdViewMap by position. Callers insert and remove ads through addItem and
 * removeItem, which move the list and the map together. None of the mutators notify the
 * RecyclerView.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;


import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CategoryPageItem;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryPageRecyclerAdapter extends RecyclerView.Adapter<CategoryPageRecyclerAdapter.MainViewHolder> {
    /**
     * These values match the literals that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder test: 0 is a result row, 1 the loading footer and 2 an ad.
     */
    public static final int TYPE_AD = 2;
    public static final int TYPE_CATEGORY_RESULT = 0;
    public static final int TYPE_FOOTER = 1;
    
    /**
     * The constructor copies the given items into this list. It is public, so outside code can
     * change it, and such changes are not announced to the RecyclerView.
     */
    public ArrayList<CategoryPageItem> items = new ArrayList<>();
    /**
     * Layout inflated for result rows; it stays 0 until the constructor or setLayoutId sets it.
     */
    public int layoutId;
    /**
     * Ad views keyed by their current list position, kept in step by addItem and removeItem; onBindViewHolder finds
     * an ad by its bound position.
     */
    public HashMap<Integer, NativeExpressAdView> nativeExpressAdViewMap;
    /**
     * Each row's click listener reads this field at click time, so a null value just makes clicks
     * do nothing.
     */
    public RecyclerItemOnClickListener recyclerItemOnClickListener;
    
    
    /**
     * While true, getItemCount reports one extra position for the loading footer.
     */
    public boolean isDataLoading;

    /**
     * An exception inside the try, such as a null list reaching addAll, is swallowed. Items stays
     * empty, while the layout and listener set before it are kept.
     */
    public CategoryPageRecyclerAdapter(ArrayList<CategoryPageItem> arrayList, int layout,
            RecyclerItemOnClickListener onClickListener) {
        nativeExpressAdViewMap = new HashMap<>();
        layoutId = 0;
        try {
            layoutId = layout;
            recyclerItemOnClickListener = onClickListener;
            items.addAll(arrayList);
            isDataLoading = false;
        } catch (Exception e) {
        }
    }

    /**
     * Appends without notifying the RecyclerView. Ad keys in the map are unaffected because the
     * new items come after every existing position.
     */
    public void addCategoryResult(ArrayList<CategoryPageItem> newarrayListCategoryItem) {
        items.addAll(newarrayListCategoryItem);
    }

    /**
     * Inserts only at an existing position: with 10 items, index 9 places the item before the old
     * last one, while index 10 or more is silently ignored. Utils.shiftKeys is called with index
     * and +1 before the new ad view is stored under index, so the keys move before the new entry
     * is written.
     */
    public void addItem(CategoryPageItem categoryPageItem, int index,
            NativeExpressAdView nativeExpressAdView) {
        if (index < items.size()) {
            items.add(index, categoryPageItem);
            Utils.shiftKeys(nativeExpressAdViewMap, index, 1);
            nativeExpressAdViewMap.put(index, nativeExpressAdView);
        }
    }

    public void clear() {
        items.clear();
        isDataLoading = false;
    }

    /**
     * Linear scan that returns true at the first item with isAdItem set and false for an empty
     * list.
     */
    public boolean containsAds() {
        for (CategoryPageItem item : items) {
            if (item.isAdItem) {
                return true;
            }
        }
        return false;
    }

    public int getDataSize() {
        return items.size();
    }

    public CategoryPageItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Example: 20 items with loading on gives 21, and position 20 becomes the footer.
     */
    public int getItemCount() {
        return items.size() + (isDataLoading ? 1 : 0);
    }

    public long getItemId(int index) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Positions past the data, which can only be the footer slot, return 1.
     */
    public int getItemViewType(int index) {
        if (index < items.size()) {
            return items.get(index).isAdItem ? 2 : 0;
        }
        return 1;
    }

    /**
     * True for the footer slot and for ad rows, false for ordinary results. Any index at or past
     * the data size returns true instead of failing.
     */
    public boolean isHeaderOrFooter(int index) {
        if (index >= items.size()) {
            return true;
        }
        return ((CategoryPageItem) items.get(index)).isAdItem;
    }

    public void loadingCompleted() {
        isDataLoading = false;
    }

    /**
     * These two methods only flip the flag; the footer appears or disappears when the RecyclerView
     * re-reads the count.
     */
    public void loadingMoreData() {
        isDataLoading = true;
    }

    /**
     * Footer rows need no data, so binding returns at once.
     */
    public void onBindViewHolder(MainViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType != 0) {
            if (viewType != 2) {
                return;
            }
            // With no ad view stored for this position, the container is left as it was.
            if (nativeExpressAdViewMap.containsKey(Integer.valueOf(position))) {
                NativeExpressAdViewHolder nativeExpressAdViewHolder = (NativeExpressAdViewHolder) holder;
                NativeExpressAdView adView = (NativeExpressAdView) this.nativeExpressAdViewMap.get(position);
                ViewGroup parentView = (ViewGroup) nativeExpressAdViewHolder.itemView;
                // Clears whatever ad this recycled container showed before.
                if (parentView.getChildCount() > 0) {
                    parentView.removeAllViews();
                }
                // A View may have only one parent, so the ad is detached from any container it was
                // bound to earlier; otherwise addView would throw IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                parentView.addView(adView);

            }
        } else {
            // Any exception in this block stops the binding of the remaining fields without being
            // reported.
            try {
                CategoryPageItem categoryItem = (CategoryPageItem) items.get(position);
                // A finalPrice of "0" shows the check-price text instead of an amount. Any other
                // value gets the rupee string as a prefix, so "499" shows the rupee string
                // followed by 499.
                Context context = holder.itemView.getContext();
                ((CategoryResultHolder) holder).itemName.setText(categoryItem.title);
                ((CategoryResultHolder) holder).itemPrice.setText(categoryItem.finalPrice.equals("0") ? context.getString(R.string.check_price) : context.getString(R.string.rupees) + categoryItem.finalPrice);
                ((CategoryResultHolder) holder).itemPriceOrig.setText(((CategoryResultHolder) holder).itemView.getContext().getString(R.string.rupees) + categoryItem.origPrice);
                CustomTextView customTextView = ((CategoryResultHolder) holder).itemNumberOfStores;
                String noOfStoresTxt;
                // The stock count is a string: "1" names the single store, "0" shows out of stock,
                // and any other value, such as "5", shows 5 followed by the sellers string.
                if (categoryItem.numInstockStores.equals("1")) {
                    noOfStoresTxt = context.getString(R.string.avail_from)+categoryItem.storeName;
                }
                else if(categoryItem.numInstockStores.equals("0")){
                    noOfStoresTxt = context.getString(R.string.out_of_stock);
                }
                else
                    noOfStoresTxt = categoryItem.numInstockStores+" "+context.getString(R.string.sellers);
                // Sets the stores text, then the discount, which Math.round rounds so that 33.6
                // shows as 34 before the off string.
                customTextView.setText(noOfStoresTxt);
                ((CategoryResultHolder) holder).itemPriceDisc.setText(String.valueOf((int) Math.round(categoryItem.discount)) + context.getString(R.string.off));
                // A rewards campaign shows its HTML display text and the voucher icon; without
                // one, both are hidden. If parsing the text fails, the error is logged and the
                // icon still shows.
                if (categoryItem.rewardsCampaign != null) {
                    try {
                        ((CategoryResultHolder) holder).voucherValue.setText(Html.fromHtml(categoryItem.rewardsCampaign.displayText));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((CategoryResultHolder) holder).voucherImage.setVisibility(View.VISIBLE);
                } else {
                    ((CategoryResultHolder) holder).voucherImage.setVisibility(View.GONE);
                }
                ((CategoryResultHolder) holder).voucherValue.setVisibility(categoryItem.rewardsCampaign != null ? View.VISIBLE : View.GONE);
                try {
                    // The request carries the category-page tag, so Picasso can pause or cancel it
                    // with the others in its group. On any Exception the not-found image is set
                    // directly, and an OutOfMemoryError leaves the image as it is.
                    PicassoCache.getPicassoInstance(((CategoryResultHolder) holder).itemView.getContext()).load(categoryItem.imgUrl).fit().centerInside().tag(Constants.IMAGE_LOADING_TAGS.CATEGORY_PAGE).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(((CategoryResultHolder) holder).itemImage);
                } catch (Exception e2) {
                    ((CategoryResultHolder) holder).itemImage.setImageResource(R.drawable.imgntfound);
                } catch (OutOfMemoryError e3) {
                }
                ((CategoryResultHolder) holder).itemPriceDisc.setVisibility(categoryItem.discountVisibility);
                ((CategoryResultHolder) holder).itemPriceOrig.setVisibility(categoryItem.priceVisibility);
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Type 0, and any type other than 1 or 2, inflates layoutId with a click listener that passes
     * the clicked row view on. Type 1 gets the loading layout and type 2 the ad container.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater.from(viewGroup.getContext());
        if (viewType != 0) {
            if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_loading_layout, viewGroup, false);
                return new ProgressHolder(view);
            } else if (viewType != 2) {
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
                view2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (recyclerItemOnClickListener != null) {
                            recyclerItemOnClickListener.itemClicked(view);
                        }
                    }
                });
                CategoryResultHolder categoryResultHolder2 = new CategoryResultHolder(view2);
                return categoryResultHolder2;
            } else {
                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_main_native_express_ad_container, viewGroup, false);
                return new NativeExpressAdViewHolder(view3);
            }
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (recyclerItemOnClickListener != null) {
                        recyclerItemOnClickListener.itemClicked(view);
                    }
                }
            });
            CategoryResultHolder categoryResultHolder3 = new CategoryResultHolder(view);
            return categoryResultHolder3;
        }
    }

    /**
     * Ignores out-of-range indexes. Any ad stored at index is dropped first; then Utils.shiftKeys
     * is called from index + 1 with -1, so later keys can move into the freed slot.
     */
    public void removeItem(int index) {
        if (index < items.size()) {
            items.remove(index);
            nativeExpressAdViewMap.remove(Integer.valueOf(index));
            Utils.shiftKeys(nativeExpressAdViewMap, index + 1, -1);
        }
    }

    /**
     * Affects only holders created afterwards; existing rows keep their layout.
     */
    public void setLayoutId(int _layoutId) {
        layoutId = _layoutId;
    }

    public interface RecyclerItemOnClickListener {
        void itemClicked(View view);
    }

    /**
     * Holder for result rows, which looks up each child view once when the holder is created.
     */
    public class CategoryResultHolder extends MainViewHolder {
        public ImageView itemImage;
        public CustomTextView itemName;
        public CustomTextView itemNumberOfStores;
        public CustomTextView itemPrice;
        public CustomTextView itemPriceOrig;
        public CustomTextView itemPriceDisc;
        public ImageView voucherImage;
        public CustomTextView voucherValue;

        public CategoryResultHolder(View v) {
            super(v);
            itemImage = (ImageView) v.findViewById(R.id.ivimage);
            itemName = (CustomTextView) v.findViewById(R.id.tvtitle);
            itemNumberOfStores = (CustomTextView) v.findViewById(R.id.tvstoreno);
            itemPrice = (CustomTextView) v.findViewById(R.id.tvprice);
            itemPriceOrig = (CustomTextView) v.findViewById(R.id.tvpriceorig);
            itemPriceDisc = (CustomTextView) v.findViewById(R.id.tvdiscount);
            voucherImage = (ImageView) v.findViewById(R.id.ivrewards);
            voucherValue = (CustomTextView) v.findViewById(R.id.tvvoucherval);
            // Adds Paint's strike-through flag (16) so the original price appears crossed out,
            // keeping any flags already set.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags() | 16);
        }
    }

    public class ProgressHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoad);
        }
    }

    /**
     * The inflated container stays empty until onBindViewHolder adds an ad view to it.
     */
    public class NativeExpressAdViewHolder extends MainViewHolder {
        public NativeExpressAdViewHolder(View v) {
            super(v);
        }
    }

    public class TitleHolder extends MainViewHolder {
        public CustomTextView itemName;

        public TitleHolder(View v) {
            super(v);
            itemName = (CustomTextView) v.findViewById(R.id.tvsearchtitle);
        }
    }

    /**
     * Common base, so one adapter type parameter covers result, footer and ad rows.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {


        public MainViewHolder(View v) {
            super(v);
        }
    }
}
