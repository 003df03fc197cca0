/*
 * Shows product search results in a RecyclerView as one flat list: did-you-mean rows first, then
 * an optional title row, then the result items (some of which are ad slots), then a loading footer
 * while more data is loading. Adapter positions are turned into item indexes by subtracting the
 * header count (did-you-mean rows plus one for a non-null title). Ad views live in a map keyed by
 * item index, and addItem and removeItem keep that map in step with the list. None of the mutators
 * notify the RecyclerView, so callers must do that after changing data. Rows that can be clicked
 * report the clicked view to the SearchItemOnClickListener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.SearchResultItem;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultRecyclerAdapter extends RecyclerView.Adapter<SearchResultRecyclerAdapter.MainViewHolder> {
    /**
     * Receives the clicked row view from every title, did-you-mean and result row. It may be null,
     * because each click handler checks it at click time.
     */
    public SearchItemOnClickListener searchItemOnClickListener;
    /**
     * Result rows and ad slots. An entry's index here is its adapter position minus
     * getHeaderCount().
     */
    public ArrayList<SearchResultItem> items = new ArrayList<>();
    public ArrayList<String> didYouMeanTexts = new ArrayList<>();
    /**
     * Keyed by item index in items, not by adapter position. Ad rows look up their view here when
     * they are bound.
     */
    public HashMap<Integer, NativeExpressAdView> nativeExpressAdViewMap = new HashMap<>();
    /**
     * Layout resource inflated for result rows. A change only affects view holders created after
     * it.
     */
    public int layoutId = 0;
    /**
     * While true, getItemCount adds one footer row after the items.
     */
    public boolean isDataLoading;
    public static final int TYPE_HEADER_TITLE = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_SEARCH_RESULT = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_ADS = 4;
    /**
     * A null title means no title row, which shifts every item row up by one position.
     */
    public String title;

    /**
     * The adapter keeps its own ArrayList. A null items argument makes addAll throw, and the catch
     * swallows that and leaves the list empty with the other fields already set.
     */
    public SearchResultRecyclerAdapter(ArrayList<SearchResultItem> items, int layoutId, SearchItemOnClickListener
            searchItemOnClickListener, String title) {
        try {
            this.layoutId = layoutId;
            this.title = title;
            this.searchItemOnClickListener = searchItemOnClickListener;
            this.items.addAll(items);
        } catch (Exception e) {

        }
    }

    public void addDidYouMeanItem(String text) {
        didYouMeanTexts.add(text);
    }

    /**
     * A position at or past the end gives an empty string. A negative position still reaches get
     * and throws.
     */
    public String getDidYouMeanText(int position) {
        if (position < didYouMeanTexts.size())
            return didYouMeanTexts.get(position);
        else
            return "";
    }

    /**
     * Only inserts before an existing index, so it cannot append. For example, with 5 items,
     * position 5 does nothing. The ad view is stored under the same item index that an ad row
     * reads when it is bound.
     */
    public void addItem(SearchResultItem searchResultItem, int position, NativeExpressAdView adView) {
        if (position < items.size()) {
            items.add(position, searchResultItem);
            nativeExpressAdViewMap.put(position, adView);
        }
    }

    /**
     * Utils.shiftKeys is given the index after the removed one and an offset of -1. This matches
     * the one-place move down of every later item in the list.
     */
    public void removeItem(int position) {
        if (position < items.size()) {
            items.remove(position);
            nativeExpressAdViewMap.remove(position);
            Utils.shiftKeys(nativeExpressAdViewMap, position + 1, -1);
        }
    }

    /**
     * Returns false only for result-item positions (and for negatives), and true for header and
     * footer positions. For example, with 2 did-you-mean texts, a title and 5 items: positions 0–2
     * give true, 3–7 give false, and 8 gives true.
     */
    public boolean isHeaderOrFooter(int position) {
        if ((position < 0 || position >= didYouMeanTexts.size() + (title == null ? 0 : 1))
                && position < items.size() + didYouMeanTexts.size() + (title == null ? 0 : 1))
            return false;
        else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks gives the row layout: did-you-mean rows at 0..dymSize-1, the title
        // at dymSize, items after that, and any remaining position counts as the footer.
        if (position < didYouMeanTexts.size())
            return TYPE_HEADER;
        else if (title != null && position == didYouMeanTexts.size())
            return TYPE_HEADER_TITLE;
        else if (position < (items.size() + didYouMeanTexts.size() + (title == null ? 0 : 1))) {
            // Converts the position to an item index. With 2 did-you-mean texts and a title,
            // position 3 maps to items.get(0).
            SearchResultItem obj = items.get(position - (title == null ? 0 : 1) - didYouMeanTexts.size());
            if (obj.isAdsItem)
                return TYPE_ADS;
            else
                return TYPE_SEARCH_RESULT;
        } else
            return TYPE_FOOTER;
    }

    /**
     * Only sets the flag. The footer row appears once the RecyclerView is notified.
     */
    public void loadingMoreData() {
        isDataLoading = true;
    }

    public void loadingCompleted() {
        isDataLoading = false;
    }

    public void addSearchResult(ArrayList<SearchResultItem> newItems) {
        items.addAll(newItems);
    }

    /**
     * Resets items, headers, title and loading state. It leaves nativeExpressAdViewMap and
     * layoutId as they are.
     */
    public void clear() {
        items.clear();
        didYouMeanTexts.clear();
        isDataLoading = false;
        title = null;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Title, did-you-mean and result rows forward clicks to the listener. Footer and ad containers
     * get no click handler.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        MainViewHolder mainViewHolder = null;
        View resutTitleLayout;
        View dymLayout;
        View resultLayout;
        View footerLayout;
        switch (viewType) {
            case TYPE_HEADER_TITLE:
                resutTitleLayout = layoutInflater.inflate(R.layout.activity_product_search_result_title, parent, false);
                resutTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchItemOnClickListener != null) {
                            searchItemOnClickListener.searchItemClicked(view);
                        }
                    }
                });
                mainViewHolder = new SearchTitleHolder(resutTitleLayout);
                break;
            case TYPE_HEADER:
                dymLayout = layoutInflater.inflate(R.layout.activity_product_search_list_header, parent, false);
                dymLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchItemOnClickListener != null) {
                            searchItemOnClickListener.searchItemClicked(view);
                        }
                    }
                });
                mainViewHolder = new DidYouMeanHolder(dymLayout);
                break;
            case TYPE_SEARCH_RESULT:
                // Uses the current layoutId, so that layout must hold every id that
                // SearchResultHolder looks up.
                resultLayout = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                resultLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchItemOnClickListener != null) {
                            searchItemOnClickListener.searchItemClicked(view);
                        }
                    }
                });
                mainViewHolder = new SearchResultHolder(resultLayout);
                break;
            case TYPE_FOOTER:
                footerLayout = layoutInflater.inflate(R.layout.adapter_loading_layout, parent, false);
                mainViewHolder = new ProgressHolder(footerLayout);
                break;
            case TYPE_ADS:
                View view = layoutInflater.inflate(R.layout.activity_main_native_express_ad_container, parent,
                        false);
                mainViewHolder = new NativeExpressAdViewHolder(view);
                break;
            // Any unknown view type falls back to a result row built from layoutId.
            default:
                View currentLayout = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,
                        false);
                currentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchItemOnClickListener != null) {
                            searchItemOnClickListener.searchItemClicked(view);
                        }
                    }
                });
                mainViewHolder = new SearchResultHolder(currentLayout);
                break;
        }
        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int i) {
        // Switches on the type that was recorded when the holder was created, so each cast below
        // matches the holder class that onCreateViewHolder built.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_HEADER_TITLE:
                if (Utils.notNullOrEmpty(title))
                    ((SearchTitleHolder) holder).itemName.setText(Html.fromHtml(title));
                break;
            case TYPE_HEADER:
                try {
                    // Did-you-mean rows come first, so the adapter position i is already the index
                    // into didYouMeanTexts.
                    if (didYouMeanTexts != null && didYouMeanTexts.size() > 0) {
                        ((DidYouMeanHolder) holder).itemName.setText(Html.fromHtml(didYouMeanTexts.get(i)));
                    }
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    arrayIndexOutOfBoundsException.printStackTrace();
                }
                break;
            case TYPE_SEARCH_RESULT:
                // Any exception in this case is swallowed by the outer catch. A row that fails
                // partway keeps whatever the earlier steps set, plus stale values from a recycled
                // view.
                try {
                    Context context = holder.itemView.getContext();
                    SearchResultItem searchResultObj = items.get(i - (title == null ? 0 : 1) -
                            didYouMeanTexts.size());
                    // A price of "0" hides the price when id is the string "null", and otherwise
                    // shows the out-of-stock text. Any other price is shown as the rupees string
                    // followed by the raw price text.
                    if (searchResultObj.price.equals("0")) {
                        if (searchResultObj.id.equals("null")) {
                            ((SearchResultHolder) holder).itemPrice.setText("");
                            ((SearchResultHolder) holder).itemPrice.setVisibility(View.GONE);
                        } else {
                            ((SearchResultHolder) holder).itemPrice.setText(context.getString(R.string
                                    .out_of_stock));
                            ((SearchResultHolder) holder).itemPrice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            if (searchResultObj.price.equals("0"))
                                context.getString(R.string.check_price);
                            else {
                                String formatedPrice = context.getString(R.string.lowest_price) + "" +
                                        "</font> <font color=#d8081c>" + holder.itemView.getContext().getString
                                        (R.string.rupees)
                                        + NumberFormat.getInstance().format(Math.round(Double.parseDouble(searchResultObj.price)));
                                formatedPrice = formatedPrice + "</font>";
                            }

                        } catch (Exception e) {
                            if (searchResultObj.price.equals("0"))
                                context.getString(R.string.check_price);
                            else {
                                String formatedPrice = context.getString(R.string.lowest_price) + "" +
                                        "</font> <font color=#d8081c>" + holder.itemView.getContext().getString
                                        (R.string.rupees)
                                        + searchResultObj.price;
                                formatedPrice = formatedPrice + "</font>";
                            }
                        }
                        ((SearchResultHolder) holder).itemPrice.setText(holder.itemView.getContext().getString(R
                                .string.rupees) + searchResultObj.price);
                        ((SearchResultHolder) holder).itemPrice.setVisibility(View.VISIBLE);
                    }
                    ((SearchResultHolder) holder).itemName.setText(searchResultObj.label);
                    String storeName = searchResultObj.storeName;
                    int storeNo = 0;
                    int newStoreNo = 0;
                    try {
                        storeNo = Integer.parseInt(searchResultObj.storeNo);
                    } catch (NumberFormatException e) {
                        storeNo = 0;
                    }
                    // inStoreNo drives the seller line. Text that is not an int, including null,
                    // falls back to 0. For example, "3" shows "3 " plus the sellers string. "1"
                    // shows avail_from plus the store name, or "1 " plus seller when the name is
                    // empty or "null".
                    try {
                        newStoreNo = Integer.parseInt(searchResultObj.inStoreNo);
                    } catch (NumberFormatException e) {
                        newStoreNo = 0;
                    }
                    if (newStoreNo > 1) {
                        ((SearchResultHolder) holder).itemNumberOfStores.setText(newStoreNo + " " +
                                context.getString(R.string.sellers));
                        ((SearchResultHolder) holder).itemNumberOfStores.setVisibility(View.VISIBLE);
                    } else if (newStoreNo == 1) {
                        // A null storeName throws here, and the outer catch ends binding of this
                        // row.
                        if (!storeName.equals("") && !storeName.equals("null"))
                            ((SearchResultHolder) holder).itemNumberOfStores.setText(context.getString(R.string
                                    .avail_from) + storeName);
                        else
                            ((SearchResultHolder) holder).itemNumberOfStores.setText(newStoreNo + " " +
                                    context.getString(R.string.seller));
                        ((SearchResultHolder) holder).itemNumberOfStores.setVisibility(View.VISIBLE);
                    } else if (newStoreNo == 0) {
                        // With no in-store count, the store line is shown only for a non-zero
                        // price, and the view is hidden when its text ends up empty. A negative
                        // count matches no branch and leaves the row's previous text in place.
                        if (!searchResultObj.price.equals("0")) {
                            ((SearchResultHolder) holder).itemNumberOfStores.setText(context.getString(R.string
                                    .avail_from) + searchResultObj.storeName);
                        } else ((SearchResultHolder) holder).itemNumberOfStores.setText("");
                        ((SearchResultHolder) holder).itemNumberOfStores.setVisibility(((SearchResultHolder)
                                holder).itemNumberOfStores.getText() != null && ((SearchResultHolder)
                                holder).itemNumberOfStores.getText().length() > 0 ? View.VISIBLE : View.GONE);
                    }
                    ((SearchResultHolder) holder).itemPriceOrig.setText(holder.itemView.getContext().getString(R
                            .string.rupees) + searchResultObj.priceOriginal);

                    ((SearchResultHolder) holder).itemPriceDisc.setText((int) Math
                            .round(searchResultObj.discount) + context.getString(R.string.off));
                    ((SearchResultHolder) holder).itemPriceDisc.setVisibility(searchResultObj.discountVisiblity);
                    ((SearchResultHolder) holder).itemPriceOrig.setVisibility(searchResultObj.priceVisiblity);
                    // Both branches set visibility explicitly, because a recycled holder may still
                    // show a voucher from an earlier item.
                    if (searchResultObj.rewardsCampaign != null) {
                        try {
                            ((SearchResultHolder) holder).voucherValue
                                    .setText(Html.fromHtml(searchResultObj.rewardsCampaign.displayText));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((SearchResultHolder) holder).voucherImage.setVisibility(View.VISIBLE);
                        ((SearchResultHolder) holder).voucherValue.setVisibility(View.VISIBLE);
                    } else {
                        ((SearchResultHolder) holder).voucherImage.setVisibility(View.GONE);
                        ((SearchResultHolder) holder).voucherValue.setVisibility(View.GONE);
                    }
                    // Picasso shows imgload while fetching and imgntfound on failure. The SEARCH
                    // tag groups these requests so they can be paused or cancelled together. If
                    // building the request throws, the error image is set directly. An
                    // OutOfMemoryError is ignored, leaving the image as it was.
                    try {
                        PicassoCache.getPicassoInstance(context).load(searchResultObj.imgUrl).fit().centerInside()
                                .tag(Constants.IMAGE_LOADING_TAGS.SEARCH)
                                .placeholder(R.drawable.imgload)
                                .error(R.drawable.imgntfound)
                                .into(((SearchResultHolder) holder).itemImage);
                    } catch (Exception e) {
                        ((SearchResultHolder) holder).itemImage.setImageResource(R.drawable.imgntfound);
                    } catch (java.lang.OutOfMemoryError error) {

                    }
                } catch (Exception e) {
                }
                break;
            case TYPE_ADS:
                // Converts the position to an item index, which is the same key addItem used. With
                // no map entry, the container keeps whatever it held before.
                if (nativeExpressAdViewMap.containsKey(i - didYouMeanTexts.size() - (title == null ? 0 : 1))) {
                    ViewGroup parent = (ViewGroup) holder.itemView;
                    NativeExpressAdView adView = nativeExpressAdViewMap.get(i - didYouMeanTexts.size() - (title == null ?
                            0 : 1));
                    ViewGroup gmsParentGroup = (ViewGroup) holder.itemView;
                    // A recycled container may still hold another ad, so it is emptied first.
                    if (gmsParentGroup.getChildCount() > 0)
                        gmsParentGroup.removeAllViews();
                    // A View can have only one parent, so the ad is detached from any earlier
                    // container before addView. Otherwise addView throws IllegalStateException.
                    if (adView.getParent() != null)
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    parent.addView(adView);
                }
                break;

        }

    }

    @Override
    public long getItemId(int i) {
        // Returns the same id, 0, for every row.
        return 0;
    }


    @Override
    public int getItemCount() {
        // For example, 5 items, 2 did-you-mean texts, loading on and a title give 5 + 2 + 1 + 1 =
        // 9 rows.
        return items.size() + didYouMeanTexts.size() + (isDataLoading ? 1 : 0) + (title == null ? 0 : 1);
    }

    public int getItemResultsSize() {
        return items.size();
    }

    public int getDidYouMeanSize() {
        return didYouMeanTexts.size();
    }

    public interface SearchItemOnClickListener {
        void searchItemClicked(View view);
    }

    /**
     * Common base type, so onCreateViewHolder can return any row holder and onBindViewHolder can
     * cast by view type.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProgressHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbLoad);
        }
    }

    public class SearchResultHolder extends MainViewHolder {
        public ImageView itemImage;
        public CustomTextView itemName;
        public CustomTextView itemNumberOfStores;
        public CustomTextView itemPrice;
        public CustomTextView itemPriceOrig;
        public CustomTextView itemPriceDisc;
        public CustomTextView voucherValue;
        public ImageView voucherImage;

        /**
         * Dereferences itemPriceOrig right away, so the layout named by layoutId must contain
         * orig_price_product_search. The flag is ORed in to keep the existing paint flags while
         * striking through the original price.
         */
        public SearchResultHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.logo);
            itemName = (CustomTextView) itemView.findViewById(R.id.title_product_search);
            itemNumberOfStores = (CustomTextView) itemView.findViewById(R.id.prod_store_no);
            itemPrice = (CustomTextView) itemView.findViewById(R.id.price_product_search);
            itemPriceOrig = (CustomTextView) itemView.findViewById(R.id.orig_price_product_search);
            itemPriceDisc = (CustomTextView) itemView.findViewById(R.id.tvdiscount);
            voucherImage = (ImageView) itemView.findViewById(R.id.ivrewards);
            voucherValue = (CustomTextView) itemView.findViewById(R.id.tvvoucherval);
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public class SearchTitleHolder extends MainViewHolder {
        public CustomTextView itemName;

        public SearchTitleHolder(View itemView) {
            super(itemView);
            itemName = (CustomTextView) itemView.findViewById(R.id.tvsearchtitle);
        }
    }

    public class DidYouMeanHolder extends MainViewHolder {
        public CustomTextView itemName;
        public CustomTextView itemLabel;
        public ImageView itemImage;

        public DidYouMeanHolder(View itemView) {
            super(itemView);
            itemLabel = (CustomTextView) itemView.findViewById(R.id.tvmean);
            itemName = (CustomTextView) itemView.findViewById(R.id.searchresult_id);
            itemImage = (ImageView) itemView.findViewById(R.id.arrow);
        }
    }

    public class NativeExpressAdViewHolder extends MainViewHolder {
        public NativeExpressAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Takes an index into items, not an adapter position. Subtract getHeaderCount() from a
     * position first.
     */
    public SearchResultItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The number of rows before the first item, which is also the offset between adapter positions
     * and item indexes.
     */
    public int getHeaderCount() {
        return (didYouMeanTexts.size() + (title == null ? 0 : 1));
    }

    /**
     * Scans every item and stops at the first ad slot.
     */
    public boolean containsAds() {
        for (SearchResultItem item : items) {
            if (item.isAdsItem)
                return true;
        }
        return false;
    }

    public String getTitle() {
        return title;
    }
}
