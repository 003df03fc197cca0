/*
 * Maps each feed item to a view type in getItemViewType: ads are chosen by isAdItem first, then by
 * the type string, with displayType choosing grid or list for single deal, product and coupon
 * rows. onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it through one
 * bind method per type. Section rows build their nested pager or recycler adapter only when the
 * holder's boundItem or boundPosition changes, so rebinding the same row keeps its page and
 * contents. The row list is shared with the caller, and addItems, addItem and clear change it
 * without notifying. Ad views wait in nativeExpressAdViewMap and move into whichever holder binds
 * their item.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.NativeExpressAdView;
import com.viewpagerindicator.CirclePageIndicator;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.SingleItemViewHolders.CashbackSingleActivityViewHolder;
import in.selletor.scandid.SingleItemViewHolders.LocalDealViewHolder;
import in.selletor.scandid.SingleItemViewHolders.WithdrawViewHolder;
import in.selletor.scandid.enitities.ActivityTransactionItem;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.LocalHorizontalDealListItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.enitities.TopStoreItem;
import in.selletor.scandid.enitities.UserTransaction;
import in.selletor.scandid.enitities.WithdrawItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Adapter for the home and offer-zone feed. Each ScandidHomePageItem is one row, and the item's
 * type (and, for the single items of an expanded section, its displayType) picks the row layout.
 * Sections that hold a list show it in a nested pager or recycler, which reports taps back
 * through nestedRecyclerItemClickedListener with this row's position. Single rows report a tap as
 * onGridClicked(position, 0).
 * <p>
 * The click listeners of the rows are top-level classes of this package (GridExpandClickListener,
 * SingleRowClickListener, ...), so this class declares no anonymous classes of its own.
 */
public class ScandidHomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType. The types with no case of their own in
     * onCreateViewHolder (DEAL, COUPON, PRODUCT, HORIZONTAL_LIST, STORES, CASHBACK_ACTIVITY,
     * CASHBACK_WITHDRAW, CASHBACK_CATEGORIES, LOCAL_STORE, LOCAL_CATEGORIES and RECENTS) all get a
     * ListHolder, and bindList tells them apart. The values must stay distinct because both
     * switches key on them.
     */
    public static final int TYPE_BANNER = 0;
    /**
     * Category grid with the expand chevron, bound by bindGrid.
     */
    public static final int TYPE_GRID = 1;
    public static final int TYPE_DEAL = 2;
    public static final int TYPE_COUPON = 3;
    public static final int TYPE_PRODUCT = 4;
    /**
     * Also the fallback for any type string that getItemViewType does not list.
     */
    public static final int TYPE_HORIZONTAL_LIST = 5;
    public static final int TYPE_STORES = 6;
    /**
     * Shares BannerHolder and its layout with TYPE_BANNER; only the pager adapter differs.
     */
    public static final int TYPE_MINI_BANNER = 7;
    /**
     * Title row over a section's single rows. getNonScrollableItemsBeforeIndex counts it as not
     * scrollable.
     */
    public static final int TYPE_SCROLL_TITLE = 8;
    /**
     * The single deal, product and coupon rows of a grid section. These three types take one
     * column of the host's two-column grid; every other type spans the full width.
     */
    public static final int TYPE_SINGLE_DEAL = 9;
    public static final int TYPE_SINGLE_PRODUCT = 10;
    public static final int TYPE_SINGLE_COUPON = 11;
    /**
     * The same single rows of a section shown as a list, full width.
     */
    public static final int TYPE_SINGLE_DEAL_LIST = 12;
    /**
     * These use the same holder classes as the grid types, inflated from list-item layouts.
     */
    public static final int TYPE_SINGLE_PRODUCT_LIST = 13;
    public static final int TYPE_SINGLE_COUPON_LIST = 14;
    /**
     * Stores have no list variant, so displayType is not read for them.
     */
    public static final int TYPE_SINGLE_STORE = 15;
    /**
     * Comes from the single static banner type and uses its own holder, not a pager.
     */
    public static final int TYPE_SINGLE_BANNER = 16;
    public static final int TYPE_STACK_BANNER = 17;
    public static final int TYPE_SINGLE_REWARD = 18;
    public static final int TYPE_HTML_TEXT = 19;
    /**
     * Used by both the cashback home type and the cashback status type. bindBalance tells them
     * apart by which of homeItem and cashbackStatusItem is set.
     */
    public static final int TYPE_CASHBACK_BALANCE = 20;
    public static final int TYPE_CASHBACK_ACTIVITY = 21;
    /**
     * Bound by bindActivityTransaction into a CashbackSingleActivityViewHolder.
     */
    public static final int TYPE_SINGLE_CASHBACK_ACTIVITY = 22;
    public static final int TYPE_CASHBACK_WITHDRAW = 23;
    /**
     * Bound by bindWithdraw into a WithdrawViewHolder.
     */
    public static final int TYPE_SINGLE_CASHBACK_WITHDRAW = 24;
    public static final int TYPE_CASHBACK_CATEGORIES = 25;
    public static final int TYPE_CASHBACK_PROFILE = 26;
    /**
     * Search bar row. A tap reports onGridClicked with this row's position.
     */
    public static final int TYPE_LOCAL_SEARCH = 27;
    public static final int TYPE_LOCAL_STORE = 28;
    public static final int TYPE_SINGLE_LOCAL_STORE = 29;
    /**
     * Pager of local items. It reuses the banner layout with a LocalViewPagerAdapter.
     */
    public static final int TYPE_LOCAL_VIEW_PAGER = 30;
    public static final int TYPE_LOCAL_CATEGORIES = 31;
    public static final int TYPE_RECENTS = 32;
    /**
     * Chosen from isAdItem before the type string is read, so an ad item's type is never used.
     */
    public static final int TYPE_AD = 33;

    /**
     * Row i of the feed is element i of this list. It is the same list object the caller passed
     * in.
     */
    public ArrayList<ScandidHomePageItem> scandidHomePageItems;

    /**
     * One flag for the whole adapter, not per row. The chevron of a grid row toggles it, and every
     * grid adapter built later starts from its current value.
     */
    public boolean isGridExpanded = false;

    /**
     * Notified of taps on the rows and on the items of the nested lists, and of "view all" taps.
     */
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Handed to the carousel and mini-carousel pager adapters built in bindBanner.
     */
    public CarouselClickListener carouselClickListener;
    /**
     * Handed to each CashbackWithdrawAdapter built in bindList.
     */
    public CashbackWithdrawAdapter.CashbackWithdrawClickCallback mCashbackWithdrawClickCallback;
    /**
     * Read when the info icon is tapped, not when the row is bound, so replacing it also affects
     * rows already on screen. Null makes the tap do nothing.
     */
    public HomeBalanceInfoClickCallback mHomeBalInfoCallback;

    /**
     * Ad views keyed by their ad item, so rows inserted before an ad do not detach it from its
     * view.
     */
    public HashMap<ScandidHomePageItem, NativeExpressAdView> nativeExpressAdViewMap = new HashMap<>();

    /**
     * A null list is replaced by a new empty list that only this adapter holds.
     */
    public ScandidHomeRecyclerAdapter(ArrayList<ScandidHomePageItem> scandidHomePageItems,
                                      NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener,
                                      CarouselClickListener carouselClickListener,
                                      CashbackWithdrawAdapter.CashbackWithdrawClickCallback cashbackWithdrawClickCallback,
                                      HomeBalanceInfoClickCallback homeBalanceInfoClickCallback) {
        // The list is kept by reference, so the caller's list and this adapter show the same rows.
        this.scandidHomePageItems = scandidHomePageItems != null ? scandidHomePageItems : new ArrayList<ScandidHomePageItem>();
        this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        this.carouselClickListener = carouselClickListener;
        this.mCashbackWithdrawClickCallback = cashbackWithdrawClickCallback;
        this.mHomeBalInfoCallback = homeBalanceInfoClickCallback;
    }

    public ScandidHomePageItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return scandidHomePageItems.get(position);
    }

    /**
     * Appends a further page of rows. The caller notifies the inserted range.
     */
    public void addItems(ArrayList<ScandidHomePageItem> items) {
        // A null page adds nothing. Duplicate items are kept.
        if (items != null) {
            scandidHomePageItems.addAll(items);
        }
    }

    /**
     * Inserts an ad row at index with the ad view it shows. An index past the end is ignored. The
     * caller notifies the change.
     */
    public void addItem(ScandidHomePageItem item, int index, NativeExpressAdView nativeExpressAdView) {
        // An index equal to the size appends. A negative index is ignored just like one past the
        // end, and the ad view is then not stored either.
        if (index >= 0 && index <= scandidHomePageItems.size()) {
            scandidHomePageItems.add(index, item);
            // Without a view the row is still inserted, and it binds as an empty container.
            if (nativeExpressAdView != null) {
                // Keyed by the item, so bindAd finds the view again wherever that row moves.
                nativeExpressAdViewMap.put(item, nativeExpressAdView);
            }
        }
    }

    /**
     * Empties the rows and forgets the ad views. The caller notifies the view.
     */
    public void clear() {
        scandidHomePageItems.clear();
        // Dropping the map means no old ad view is found for items added later.
        nativeExpressAdViewMap.clear();
    }

    public boolean containsAds() {
        // Stops at the first ad found. An empty list gives false.
        for (ScandidHomePageItem item : scandidHomePageItems)
            if (item.isAdItem)
                return true;
        return false;
    }

    /**
     * True for the single rows split out of a scrollable section, the rows that further pages
     * add. Titles, whole sections and ads are not counted.
     */
    public static boolean isScrollableItem(ScandidHomePageItem item) {
        // A null type returns false here, because switching on a null String throws
        // NullPointerException.
        if (item == null || item.isAdItem || item.type == null) {
            return false;
        }
        switch (item.type) {
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_DEAL:
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_COUPON:
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_PRODUCT:
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_STORE:
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_REWARD:
            case ScandidHomePageItem.SCANDID_HOME_SINGLE_CASHBACK_ACTIVITY:
            case ScandidHomePageItem.SCANDID_HOME_SINGLE_CASHBACK_WITHDRAW:
            case ScandidHomePageItem.SCANDID_HOME_SINGLE_LOCAL_STORE:
                return true;
            default:
                return false;
        }
    }

    public int getScrollableItemsCount() {
        int count = 0;
        // Does a full pass over the list on each call.
        for (ScandidHomePageItem item : scandidHomePageItems)
            if (isScrollableItem(item))
                count++;
        return count;
    }

    /**
     * Counts the rows before index that are not scrollable single rows, so index minus this count
     * is the row's place among the single rows. Example: a title at 0, an ad at 3 and singles at 1,
     * 2 and 4 give 2 for index 4, which is the third single row.
     */
    public int getNonScrollableItemsBeforeIndex(int index) {
        int count = 0;
        // Stops at whichever comes first, index or the end of the list, so an index past the end
        // counts the whole list.
        for (int i = 0; i < index && i < scandidHomePageItems.size(); i++)
            if (!isScrollableItem(scandidHomePageItems.get(i)))
                count++;
        return count;
    }

    /**
     * The deals of the single deal rows of the section with this extra value, in row order.
     */
    public ArrayList<DealItem> getDealItems(String extraValue) {
        ArrayList<DealItem> dealItems = new ArrayList<>();
        // Skips ads, rows of other types, rows with a null dealItem and rows of other sections.
        // The result is empty when nothing matches.
        for (ScandidHomePageItem item : scandidHomePageItems)
            if (!item.isAdItem && ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_DEAL.equals(item.type)
                    && item.dealItem != null && isSameExtraValue(extraValue, item.extraValue))
                dealItems.add(item.dealItem);
        return dealItems;
    }

    /**
     * The coupons of the single coupon rows of the section with this extra value, in row order.
     */
    public ArrayList<CouponItem> getCouponItems(String extraValue) {
        ArrayList<CouponItem> couponItems = new ArrayList<>();
        // Same filter as getDealItems, applied to coupon rows and couponItem.
        for (ScandidHomePageItem item : scandidHomePageItems)
            if (!item.isAdItem && ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_COUPON.equals(item.type)
                    && item.couponItem != null && isSameExtraValue(extraValue, item.extraValue))
                couponItems.add(item.couponItem);
        return couponItems;
    }

    private static boolean isSameExtraValue(String first, String second) {
        // Null-safe equality: two nulls match, and null never matches a non-null value.
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public int getItemCount() {
        return scandidHomePageItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ScandidHomePageItem item = scandidHomePageItems.get(position);
        // Checked first, so an ad's type and displayType are never read.
        if (item.isAdItem) {
            return TYPE_AD;
        }
        // Single rows of a section shown as a list take the full width; every other display type
        // shows them as a grid.
        boolean isList = ScandidHomePageItem.DISPLAY_TYPE_LIST.equals(item.displayType);
        // A non-ad item needs a non-null type, because switching on a null String throws
        // NullPointerException. Example: a single coupon row with the list displayType gives
        // TYPE_SINGLE_COUPON_LIST (14); any other displayType gives TYPE_SINGLE_COUPON (11).
        switch (item.type) {
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_BANNER:
                return TYPE_BANNER;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_CATEGORY:
                return TYPE_GRID;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_DEAL:
                return TYPE_DEAL;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_COUPON:
                return TYPE_COUPON;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_PRODUCT:
                return TYPE_PRODUCT;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_STORES:
                return TYPE_STORES;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_MINI_BANNER:
                return TYPE_MINI_BANNER;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_INFITE_SCROLL_TITLE:
                return TYPE_SCROLL_TITLE;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_DEAL:
                return isList ? TYPE_SINGLE_DEAL_LIST : TYPE_SINGLE_DEAL;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_PRODUCT:
                return isList ? TYPE_SINGLE_PRODUCT_LIST : TYPE_SINGLE_PRODUCT;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_COUPON:
                return isList ? TYPE_SINGLE_COUPON_LIST : TYPE_SINGLE_COUPON;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_STORE:
                return TYPE_SINGLE_STORE;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_STATIC_BANNER:
                return TYPE_SINGLE_BANNER;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_STACK_BANNER:
                return TYPE_STACK_BANNER;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_SINGLE_REWARD:
                return TYPE_SINGLE_REWARD;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_HTML_TEXT:
                return TYPE_HTML_TEXT;
            case ScandidHomePageItem.SCANDID_HOME_CASHBACK_HOME:
            case ScandidHomePageItem.SCANDID_HOME_CASHBACK_STATUS:
                return TYPE_CASHBACK_BALANCE;
            case ScandidHomePageItem.SCANDID_HOME_CASHBACK_ACTIVITY:
                return TYPE_CASHBACK_ACTIVITY;
            case ScandidHomePageItem.SCANDID_HOME_SINGLE_CASHBACK_ACTIVITY:
                return TYPE_SINGLE_CASHBACK_ACTIVITY;
            case ScandidHomePageItem.SCANDID_HOME_CASHBACK_WITHDRAW:
                return TYPE_CASHBACK_WITHDRAW;
            case ScandidHomePageItem.SCANDID_HOME_SINGLE_CASHBACK_WITHDRAW:
                return TYPE_SINGLE_CASHBACK_WITHDRAW;
            case ScandidHomePageItem.SCANDID_HOME_CASHBACK_CATEGORIES:
                return TYPE_CASHBACK_CATEGORIES;
            case ScandidHomePageItem.SCANDID_HOME_CASHBACK_PROFILE:
                return TYPE_CASHBACK_PROFILE;
            case ScandidHomePageItem.SCANDID_HOME_LOCAL_SEARCH:
                return TYPE_LOCAL_SEARCH;
            case ScandidHomePageItem.SCANDID_HOME_LOCAL_STORE:
                return TYPE_LOCAL_STORE;
            case ScandidHomePageItem.SCANDID_HOME_SINGLE_LOCAL_STORE:
                return TYPE_SINGLE_LOCAL_STORE;
            case ScandidHomePageItem.SCANDID_HOME_LOCAL_VIEW_PAGER:
                return TYPE_LOCAL_VIEW_PAGER;
            case ScandidHomePageItem.SCANDID_HOME_LOCAL_CATEGORIES:
                return TYPE_LOCAL_CATEGORIES;
            case ScandidHomePageItem.SCANDID_HOME_SLIDER_TYPE_RECENT:
                return TYPE_RECENTS;
            // text_only, text_image, image_only and any type not listed above show as a generic
            // horizontal list.
            default:
                return TYPE_HORIZONTAL_LIST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // The three pager types share one layout and holder. bindBanner picks the pager
            // adapter from the view type.
            case TYPE_BANNER:
            case TYPE_MINI_BANNER:
            case TYPE_LOCAL_VIEW_PAGER:
                return new BannerHolder(inflater.inflate(R.layout.activity_categoryhome_banners, parent, false));
            case TYPE_GRID:
                return new GridHolder(inflater.inflate(R.layout.activity_categoryhome_expand_grid, parent, false));
            // Only a title view, filled from displayName.
            case TYPE_SCROLL_TITLE:
                return new TitleHolder(inflater.inflate(R.layout.activity_product_search_result_title, parent, false));
            // Grid and list variants differ only in the inflated layout. Both layouts need
            // price_product_orig, because the holder's constructor sets a paint flag on it.
            case TYPE_SINGLE_DEAL:
                return new SingleDealHolder(inflater.inflate(R.layout.activity_alldeals_grid_item, parent, false));
            case TYPE_SINGLE_DEAL_LIST:
                return new SingleDealHolder(inflater.inflate(R.layout.activity_alldeals_list_item, parent, false));
            case TYPE_SINGLE_PRODUCT:
                return new SingleProductHolder(inflater.inflate(R.layout.activity_categorypage_grid_item, parent, false));
            case TYPE_SINGLE_PRODUCT_LIST:
                return new SingleProductHolder(inflater.inflate(R.layout.activity_categorypage_list_item, parent, false));
            case TYPE_SINGLE_COUPON:
                return new SingleCouponHolder(inflater.inflate(R.layout.activity_allcoupons_grid_item, parent, false));
            case TYPE_SINGLE_COUPON_LIST:
                return new SingleCouponHolder(inflater.inflate(R.layout.activity_allcoupons_list_item, parent, false));
            case TYPE_SINGLE_STORE:
                return new StoreHolder(inflater.inflate(R.layout.home_feed_store_item, parent, false));
            case TYPE_SINGLE_BANNER:
                return new SingleBannerHolder(inflater.inflate(R.layout.home_feed_single_banner, parent, false));
            case TYPE_STACK_BANNER:
                return new StackBannerHolder(inflater.inflate(R.layout.home_feed_stack_banner, parent, false));
            case TYPE_SINGLE_REWARD:
                return new RewardHolder(inflater.inflate(R.layout.home_feed_reward, parent, false));
            case TYPE_HTML_TEXT:
                return new HtmlTextHolder(inflater.inflate(R.layout.home_feed_html_text, parent, false));
            case TYPE_CASHBACK_BALANCE:
                return new BalanceHolder(inflater.inflate(R.layout.home_feed_cashback_balance, parent, false));
            case TYPE_SINGLE_CASHBACK_ACTIVITY:
                // The cashback single rows use holder classes from the SingleItemViewHolders
                // package with their own layouts.
                return new CashbackSingleActivityViewHolder(inflater.inflate(R.layout.layout_cashback_activity_list_item, parent, false));
            case TYPE_SINGLE_CASHBACK_WITHDRAW:
                return new WithdrawViewHolder(inflater.inflate(R.layout.layout_cashback_withdraw_list_item, parent, false));
            case TYPE_CASHBACK_PROFILE:
                return new ProfileHolder(inflater.inflate(R.layout.home_feed_cashback_profile, parent, false));
            case TYPE_LOCAL_SEARCH:
                return new SearchBarHolder(inflater.inflate(R.layout.home_feed_local_search, parent, false));
            case TYPE_SINGLE_LOCAL_STORE:
                return new LocalDealViewHolder(inflater.inflate(R.layout.row_layout_local_horizontal_recycler_view_full_width_item, parent, false));
            case TYPE_AD:
                // An empty container that bindAd fills with the item's ad view.
                return new NativeExpressAdViewHolder(inflater.inflate(R.layout.activity_main_native_express_ad_container, parent, false));
            default: {
                // Every section that holds a list shares the carousel_list row. Only the layout
                // manager of its recycler differs: the cashback lists run down the page, the
                // cashback categories form a grid, the rest scroll sideways.
                ListHolder listHolder = new ListHolder(inflater.inflate(R.layout.carousel_list, parent, false));
                Context context = parent.getContext();
                switch (viewType) {
                    case TYPE_CASHBACK_ACTIVITY:
                    case TYPE_CASHBACK_WITHDRAW:
                        // The cashback activity and withdraw lists run vertically inside the row.
                        listHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        break;
                    case TYPE_CASHBACK_CATEGORIES:
                        // Three-column grid for the cashback categories.
                        listHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                        break;
                    default:
                        // All other sections scroll sideways.
                        listHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }
                // The layout manager stays fixed for this holder; bindList only swaps adapters.
                return listHolder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read by position on each bind. RecyclerView created this holder from getItemViewType for
        // the same position, so its type matches the item.
        ScandidHomePageItem item = scandidHomePageItems.get(position);
        Context context = holder.itemView.getContext();
        // Any exception while binding one row is printed and leaves that row partly filled, so one
        // bad section cannot break the feed.
        try {
            // Dispatches on the holder's view type rather than recomputing it from the item.
            switch (holder.getItemViewType()) {
                case TYPE_BANNER:
                case TYPE_MINI_BANNER:
                case TYPE_LOCAL_VIEW_PAGER:
                    bindBanner((BannerHolder) holder, item, position);
                    break;
                case TYPE_GRID:
                    bindGrid((GridHolder) holder, item, position);
                    break;
                // Title rows get only their text; no click listener is set for them.
                case TYPE_SCROLL_TITLE:
                    ((TitleHolder) holder).itemTitle.setText(item.displayName);
                    break;
                case TYPE_SINGLE_DEAL:
                case TYPE_SINGLE_DEAL_LIST:
                    bindDeal((SingleDealHolder) holder, item.dealItem, context);
                    break;
                case TYPE_SINGLE_PRODUCT:
                case TYPE_SINGLE_PRODUCT_LIST:
                    bindProduct((SingleProductHolder) holder, item.wowDealProduct, context);
                    break;
                case TYPE_SINGLE_COUPON:
                case TYPE_SINGLE_COUPON_LIST:
                    bindCoupon((SingleCouponHolder) holder, item.couponItem, context);
                    break;
                case TYPE_SINGLE_STORE:
                    bindStore((StoreHolder) holder, item.topStoreItem, context);
                    break;
                case TYPE_SINGLE_BANNER:
                    bindSingleBanner((SingleBannerHolder) holder, item.singleStaticCarouselItem, context);
                    break;
                case TYPE_STACK_BANNER:
                    bindStackBanner((StackBannerHolder) holder, item, context);
                    break;
                case TYPE_SINGLE_REWARD:
                    bindReward((RewardHolder) holder, item.userTransaction, context);
                    break;
                // Both the title and the content are parsed as HTML.
                case TYPE_HTML_TEXT:
                    ((HtmlTextHolder) holder).itemTitle.setText(Html.fromHtml(item.cashbackOfferItem.getOfferTitle()));
                    ((HtmlTextHolder) holder).itemContent.setText(Html.fromHtml(item.cashbackOfferItem.getOfferContent()));
                    break;
                case TYPE_CASHBACK_BALANCE:
                    bindBalance((BalanceHolder) holder, item, context);
                    break;
                case TYPE_SINGLE_CASHBACK_ACTIVITY:
                    bindActivityTransaction((CashbackSingleActivityViewHolder) holder, item.activityTransactionItem, position);
                    break;
                case TYPE_SINGLE_CASHBACK_WITHDRAW:
                    bindWithdraw((WithdrawViewHolder) holder, item.withdrawItem, position, context);
                    break;
                case TYPE_CASHBACK_PROFILE:
                    bindProfile((ProfileHolder) holder, item, context);
                    break;
                // The hint comes from the item. The tap goes through LocalSearchBarClickListener
                // with the position fixed at bind time.
                case TYPE_LOCAL_SEARCH:
                    ((SearchBarHolder) holder).itemHint.setText(item.localSearchItem.getSearchHintString());
                    holder.itemView.setOnClickListener(new LocalSearchBarClickListener(this, position));
                    break;
                case TYPE_SINGLE_LOCAL_STORE:
                    bindLocalDeal((LocalDealViewHolder) holder, item.localHorizontalDealListItem, context);
                    break;
                case TYPE_AD:
                    bindAd((NativeExpressAdViewHolder) holder, item);
                    break;
                // Every remaining type was given a ListHolder by onCreateViewHolder.
                default:
                    bindList((ListHolder) holder, item, position, context);
            }
        } catch (Exception e) {
            // The error is only printed. The rest of onBindViewHolder still runs, including the
            // click wiring below.
            e.printStackTrace();
        }

        // A tap on a single row is reported as a tap on its first (and only) item. Rows that hold
        // nested lists report their own items' taps instead.
        switch (holder.getItemViewType()) {
            // Runs even when binding threw, so these rows stay tappable. Types not listed here
            // keep whatever listeners their bind method or holder set.
            case TYPE_SINGLE_DEAL:
            case TYPE_SINGLE_DEAL_LIST:
            case TYPE_SINGLE_PRODUCT:
            case TYPE_SINGLE_PRODUCT_LIST:
            case TYPE_SINGLE_COUPON:
            case TYPE_SINGLE_COUPON_LIST:
            case TYPE_SINGLE_STORE:
            case TYPE_SINGLE_BANNER:
            case TYPE_SINGLE_REWARD:
            case TYPE_SINGLE_LOCAL_STORE:
                // A new listener on each bind, carrying this bind's position.
                holder.itemView.setOnClickListener(new SingleRowClickListener(this, position));
                break;
            default:
        }
    }

    /**
     * Fills the pager once per bound item. Rebinding the same item keeps the pages and the page
     * the user swiped to.
     */
    private void bindBanner(BannerHolder holder, ScandidHomePageItem item, int position) {
        // Compares by reference, so a new but equal item object rebuilds the pager.
        if (holder.boundItem != item) {
            holder.boundItem = item;
            PagerAdapter pagerAdapter;
            switch (holder.getItemViewType()) {
                case TYPE_MINI_BANNER:
                    // The row position and the carousel click listener go to the pager adapter.
                    pagerAdapter = new MiniCarouselPagerAdapter(nonNull(item.miniCarouselItems), position, carouselClickListener);
                    break;
                case TYPE_LOCAL_VIEW_PAGER:
                    // Local pager items come from localViewPagerItem. This adapter takes the
                    // context instead of a click listener.
                    pagerAdapter = new LocalViewPagerAdapter(nonNull(item.localViewPagerItem.getLocalViewPagerListItems()), holder.itemView.getContext());
                    break;
                default:
                    pagerAdapter = new CarouselPagerAdapter(nonNull(item.carouselItems), position, carouselClickListener);
            }
            // A new adapter replaces the pages of whatever item the recycled holder showed before.
            holder.viewPager.setAdapter(pagerAdapter);
            if (holder.circlePageIndicator != null) {
                // The indicator follows this pager's pages. A layout without an indicator skips
                // this step.
                holder.circlePageIndicator.setViewPager(holder.viewPager);
                // With zero or one page there is nothing to page between, so the dots are hidden.
                holder.circlePageIndicator.setVisibility(pagerAdapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the category adapter only when the item, the position or the adapter changed. The
     * chevron listener is set on every bind.
     */
    private void bindGrid(GridHolder holder, ScandidHomePageItem item, int position) {
        // The grid adapter is created once per bound item and row, and takes the expansion state current
        // at that moment.
        if (holder.boundItem != item || holder.boundPosition != position || holder.recyclerView.getAdapter() == null) {
            // Recorded before the adapter is built, so a later bind of the same item at the same
            // position keeps this adapter.
            holder.boundItem = item;
            holder.boundPosition = position;
            CategoryRecyclerAdapter categoryRecyclerAdapter = new CategoryRecyclerAdapter(nonNull(item.categoryHomeCategoryItems), position, R.layout.activity_categoryhome_category_grid_item, nestedRecyclerItemClickedListener);
            // Takes the shared flag as it is now, so grids built after a toggle open in the
            // matching state.
            categoryRecyclerAdapter.setExpanded(isGridExpanded);
            holder.recyclerView.setAdapter(categoryRecyclerAdapter);
            // Six items fill two rows of the 3-column grid. The chevron appears only when there
            // are more than that.
            holder.imageView.setVisibility(categoryRecyclerAdapter.getCompleteCount() <= 6 ? View.GONE : View.VISIBLE);
            // Up when expanded and down when collapsed, even while the chevron is hidden.
            holder.imageView.setImageResource(isGridExpanded ? R.drawable.chev_up : R.drawable.chev_down);
        }
        // The adapter is read from the holder at click time, not captured here.
        holder.imageView.setOnClickListener(new GridExpandClickListener(this, holder));
    }

    /**
     * Gives the row's recycler the adapter for its section. A new adapter is made only when the
     * holder shows another item or row position than before.
     */
    private void bindList(ListHolder holder, ScandidHomePageItem item, int position, Context context) {
        String title = item.displayName;
        // Local store rows use their category header as the title when it is not empty; all other
        // rows use displayName.
        if (holder.getItemViewType() == TYPE_LOCAL_STORE && item.localHorizontalDealItem != null
                && Utils.notNullOrEmpty(item.localHorizontalDealItem.getCategoryHeader())) {
            title = item.localHorizontalDealItem.getCategoryHeader();
        }
        // Shown in upper case: for example "Top stores" becomes "TOP STORES". A null title sets
        // empty text.
        holder.itemTitle.setText(title != null ? title.toUpperCase() : "");
        // The title view leaves the layout when there is no title.
        holder.itemTitle.setVisibility(Utils.notNullOrEmpty(title) ? View.VISIBLE : View.GONE);
        // View all is shown only when viewAll equals VIEW_ALL_ENABLED.
        holder.itemViewAll.setVisibility(item.viewAll == ScandidHomePageItem.VIEW_ALL_ENABLED ? View.VISIBLE : View.GONE);

        // Title and view all are refreshed on every bind. Only the nested adapter is kept while
        // the item, position and adapter are unchanged.
        if (holder.boundItem == item && holder.boundPosition == position && holder.recyclerView.getAdapter() != null) {
            return;
        }
        // Recorded before building, as in bindGrid.
        holder.boundItem = item;
        holder.boundPosition = position;
        RecyclerView.Adapter adapter;
        switch (holder.getItemViewType()) {
            case TYPE_DEAL: {
                // Deal and coupon adapters receive their list and the row position through
                // setData.
                CarouselDealsRecyclerAdapter dealsAdapter = new CarouselDealsRecyclerAdapter(R.layout.carousel_deals_grid_item, nestedRecyclerItemClickedListener);
                dealsAdapter.setData(nonNull(item.dealItems), position);
                adapter = dealsAdapter;
                break;
            }
            case TYPE_COUPON: {
                CarouselCouponsRecyclerAdapter couponsAdapter = new CarouselCouponsRecyclerAdapter(R.layout.carousel_coupons_grid_item, nestedRecyclerItemClickedListener);
                couponsAdapter.setData(nonNull(item.couponItems), position);
                adapter = couponsAdapter;
                break;
            }
            case TYPE_PRODUCT:
                adapter = new OfferZoneProductRecyclerAdapter(item.products, R.layout.activity_categorypage_grid_item, nestedRecyclerItemClickedListener, position);
                break;
            case TYPE_STORES:
                adapter = new OfferZoneTopStoresRecyclerAdapter(nonNull(item.topStoreItems), R.layout.home_feed_store_item, nestedRecyclerItemClickedListener, position);
                break;
            case TYPE_CASHBACK_ACTIVITY:
                adapter = new ActivityTransactionAdapter(item.activityTransactionItems, context);
                break;
            case TYPE_CASHBACK_WITHDRAW:
                // Needs the context and the withdraw callback. The row position is not passed.
                adapter = new CashbackWithdrawAdapter(context, nonNull(item.withdrawItems), mCashbackWithdrawClickCallback);
                break;
            case TYPE_CASHBACK_CATEGORIES:
                // Categories get neither a click listener nor a position.
                adapter = new CashbackCategoryGridAdapter(nonNull(item.cashbackCategoryItem));
                break;
            case TYPE_LOCAL_STORE:
                // Needs localHorizontalDealItem to be set. Its deal list falls back to an empty
                // list.
                adapter = new HorizontalLocalDealsRecyclerAdapter(nonNull(item.localHorizontalDealItem.getLocalDealsArrayList()), nestedRecyclerItemClickedListener, position, false);
                break;
            case TYPE_LOCAL_CATEGORIES:
                // Needs localCategoryItem to be set.
                adapter = new LocalCategoryRecyclerViewAdapter(nonNull(item.localCategoryItem.localCategoryListItems), nestedRecyclerItemClickedListener, position);
                break;
            case TYPE_RECENTS:
                // Recents take two lists, searches and recent products, and each becomes an empty
                // list when missing.
                adapter = new HomeRecentsAdapter(context, nestedRecyclerItemClickedListener, item.searchItems != null ? item.searchItems : new ArrayList<SearchItem>(), item.recentProducts != null ? item.recentProducts : new ArrayList<Product>(), position);
                break;
            default: {
                // The generic adapter also receives the row's type string, which picks its item
                // layout.
                CarouselGenericBrowseRecyclerAdapter genericAdapter = new CarouselGenericBrowseRecyclerAdapter(nestedRecyclerItemClickedListener);
                genericAdapter.setData(nonNull(item.browseCategoryHomePageGenericItems), position, item.type);
                adapter = genericAdapter;
            }
        }
        // Replaces any adapter the recycled holder had for another section.
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Fills a deal card, for both the grid and the list layout.
     */
    private void bindDeal(SingleDealHolder holder, DealItem item, Context context) {
        // Example: a discount of 24.6 rounds to 25, giving "(25" + off text + ")".
        holder.itemDisc.setText("(" + Math.round(item.discount) + context.getString(R.string.off) + ")");
        // Each price is the rupee string followed by the raw price value.
        holder.itemPriceOrig.setText(context.getString(R.string.rupees) + item.originalPrice);
        // Visibility values are taken from the item as they are.
        holder.itemPriceOrig.setVisibility(item.priceVisiblity);
        holder.itemDisc.setVisibility(item.discountVisiblity);
        holder.itemPrice.setText(context.getString(R.string.rupees) + item.dealPrice);
        // The holder's store view is null when the inflated layout has no prod_store.
        if (holder.itemStore != null) {
            holder.itemStore.setText(Html.fromHtml(context.getString(R.string.avail_from) + "<b>" + item.store + "</b>"));
        }
        holder.itemName.setText(item.title);
        // An empty specialText falls back to the rounded discount label.
        if (item.specialText == null || item.specialText.length() <= 0)
            holder.itemSpecialText.setText(Math.round(item.discount) + context.getString(R.string.off));
        else
            holder.itemSpecialText.setText(item.specialText);
        // 0 means no tag drawable, and the background is left as it was.
        if (item.tagDrawable != 0) {
            holder.itemSpecialText.setBackgroundResource(item.tagDrawable);
        }
        holder.itemSpecialText.setVisibility(item.specialTextVisibility);
        // The voucher shows the campaign's displayText. A deal without a campaign hides it.
        bindVoucher(holder.voucherImage, holder.voucherValue, item.rewardsCampaign != null ? item.rewardsCampaign.displayText : null);
        try {
            // Spaces in the URL become %20 while its structure and existing escapes stay.
            PicassoCache.getPicassoInstance(context)
                    .load(Uri.encode(item.imageUrl, "@#&=*+-_.,:!?()/~'%"))
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound).fit().centerInside()
                    .into(holder.itemImage);
        } catch (Exception | OutOfMemoryError ignored) {
            // Picasso failures thrown at request time, such as an empty path, end here and show
            // the not-found image instead.
            holder.itemImage.setImageResource(R.drawable.imgntfound);
        }
        // Set on every bind because holders are recycled between expired and live deals.
        holder.viewExpiredOverLay.setVisibility(item.isExpired ? View.VISIBLE : View.GONE);
    }

    private void bindProduct(SingleProductHolder holder, WowDealProduct data, Context context) {
        holder.itemName.setText(data.title);
        // Only the exact string "0" shows the check-price text; a value such as "0.00" is still
        // shown as a price.
        holder.itemPrice.setText("0".equals(data.dealPrice) ? context.getString(R.string.check_price) : context.getString(R.string.rupees) + data.dealPrice);
        holder.itemPriceOrig.setText(context.getString(R.string.rupees) + data.originalPrice);
        // One in-stock store names it, none says out of stock, more give the seller count.
        holder.itemNumberOfStores.setText(data.inStockStores == 1 ? context.getString(R.string.avail_from) + data.store :
                data.inStockStores == 0 ? context.getString(R.string.out_of_stock) : data.inStockStores + " " + context.getString(R.string.sellers));
        // The discount is rounded to a whole number, so 9.5 gives 10.
        holder.itemPriceDisc.setText(Math.round(data.discount) + context.getString(R.string.off));
        holder.itemPriceDisc.setVisibility(data.discountVisiblity);
        holder.itemPriceOrig.setVisibility(data.priceVisiblity);
        bindVoucher(holder.voucherImage, holder.voucherValue, data.rewardsCampaign != null ? data.rewardsCampaign.displayText : null);
        try {
            PicassoCache.getPicassoInstance(context).load(data.imageUrl)
                    .fit()
                    .centerInside()
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(holder.itemImage);
        } catch (Exception | OutOfMemoryError ignored) {
            holder.itemImage.setImageResource(R.drawable.imgntfound);
        }
    }

    private void bindCoupon(SingleCouponHolder holder, CouponItem item, Context context) {
        // Without a logo the store name is shown after the title instead. The item itself is left
        // unchanged, so a rebind does not repeat the store name.
        boolean hasLogo = item.imageurl != null && item.imageurl.length() > 0;
        // Example: title "Flat 10%" with no imageurl and store "Shop" gives "Flat 10%", the from
        // string and "Shop", joined by spaces.
        holder.itemTitle.setText(hasLogo ? item.title : item.title + " " + context.getString(R.string.from) + " " + item.itemStore);
        holder.itemDesc.setText(item.desc);
        holder.itemCode.setText(item.code);
        try {
            if (!hasLogo) {
                // Without a logo no request is made; the not-found image is set directly.
                holder.itemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imgntfound));
            } else {
                PicassoCache.getPicassoInstance(context)
                        .load(item.imageurl)
                        .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.itemImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            holder.itemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imgntfound));
        }
    }

    /**
     * Binds one store the way the stores carousel does, with the combined offer count.
     */
    private void bindStore(StoreHolder holder, TopStoreItem data, Context context) {
        holder.itemTitle.setText(data.name);
        // Coupons and deals together. Example: 1 coupon and 2 deals give 3 and the plural string.
        // Only exactly 1 uses the singular, and 0 uses the plural.
        int offersCount = data.couponCount + data.dealCount;
        holder.itemOffersCount.setText(offersCount + " " + context.getString(offersCount == 1 ? R.string.offer : R.string.offers));
        holder.itemOffersCount.setVisibility(data.offersVisibility);
        // The arrow shows only when there are no offers, as the store then opens its web page.
        holder.itemArrow.setVisibility(offersCount == 0 ? View.VISIBLE : View.GONE);
        // The cashback text comes from the store's title field.
        holder.itemCashback.setText(data.title);
        holder.itemCashback.setVisibility(data.cashbackVisibility);
        try {
            PicassoCache.getPicassoInstance(context).load(data.image)
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(holder.itemImage);
        } catch (Exception | OutOfMemoryError ignored) {
            holder.itemImage.setImageResource(R.drawable.imgntfound);
        }
    }

    private void bindSingleBanner(SingleBannerHolder holder, CarouselItem carouselItem, Context context) {
        // dontShowTitle 1 hides the title over the banner.
        holder.itemTitle.setText(carouselItem.getTitle());
        // The title is also hidden when it is null or empty.
        holder.itemTitle.setVisibility(carouselItem.getDontShowTitle() == 1 || !Utils.notNullOrEmpty(carouselItem.getTitle()) ? View.GONE : View.VISIBLE);
        try {
            // This load sets no error image.
            PicassoCache.getPicassoInstance(context)
                    .load(carouselItem.getImage())
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .placeholder(R.drawable.imgload)
                    .into(holder.itemImage, new CarouselImageCallback(this));
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    private void bindStackBanner(StackBannerHolder holder, ScandidHomePageItem item, Context context) {
        // The text is HTML. The background is cropped to fill its view; the foreground loads
        // without fit or crop.
        holder.itemText.setText(Html.fromHtml(item.stackBannerText.displayText));
        try {
            PicassoCache.getPicassoInstance(context).load(item.stackBannerText.backgroundImageURL)
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).fit().centerCrop()
                    .into(holder.itemBackground);
            PicassoCache.getPicassoInstance(context).load(item.stackBannerText.foregroundImageURL)
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .into(holder.itemForeground);
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // The banner is only shown; a tap on it has no action.
        holder.itemView.setOnClickListener(new StackBannerClickListener(this));
    }

    private void bindReward(RewardHolder holder, UserTransaction userTransaction, Context context) {
        holder.itemTitle.setText(userTransaction.transactionTitle);
        // The rupee symbol string followed by the amount as stored.
        holder.itemAmount.setText(context.getString(R.string.indian_rupee_symbol) + userTransaction.trasactionAmount);
        // Known statuses show their label; see getTransactionStatusLabel.
        holder.itemStatus.setText(getTransactionStatusLabel(userTransaction.couponStatus));
        // A null or non-positive date hides the date view. The value is epoch milliseconds.
        if (userTransaction.trasactionDate != null && userTransaction.trasactionDate > 0) {
            // Formatted in the default locale and time zone as day, short month name and
            // four-digit year.
            holder.itemDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date(userTransaction.trasactionDate)));
            holder.itemDate.setVisibility(View.VISIBLE);
        } else {
            holder.itemDate.setVisibility(View.GONE);
        }
    }

    /**
     * The label of a status named like a TRANSACTION_STATUS constant; any other status is shown as
     * it came.
     */
    private static String getTransactionStatusLabel(String couponStatus) {
        if (couponStatus == null) {
            return "";
        }
        // Matches the enum constant's name ignoring case, and returns its label.
        for (UserTransaction.TRANSACTION_STATUS status : UserTransaction.TRANSACTION_STATUS.values())
            if (status.name().equalsIgnoreCase(couponStatus))
                return status.getValue();
        return couponStatus;
    }

    /**
     * The summary shows the confirmed and the pending balance with the info icon; a status row has
     * only the confirmed balance.
     */
    private void bindBalance(BalanceHolder holder, ScandidHomePageItem item, Context context) {
        // homeItem wins when both are set. With neither, the balance shows 0.
        int confirmedBalance = item.homeItem != null ? item.homeItem.getConfirmedBalance()
                : item.cashbackStatusItem != null ? item.cashbackStatusItem.getConfirmedBalance() : 0;
        holder.itemConfirmed.setText(context.getString(R.string.indian_rupee_symbol) + confirmedBalance);
        // Only the home summary has the pending balance and the info icon.
        if (item.homeItem != null) {
            holder.itemPending.setText(context.getString(R.string.indian_rupee_symbol) + item.homeItem.getPendingBalance());
            holder.pendingLayout.setVisibility(View.VISIBLE);
            holder.itemInfo.setVisibility(View.VISIBLE);
            // A new listener on each bind; it reads the callback at tap time.
            holder.itemInfo.setOnClickListener(new BalanceInfoClickListener(this));
        } else {
            holder.pendingLayout.setVisibility(View.GONE);
            // Status rows hide the icon, so they need no listener.
            holder.itemInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one cashback activity the way ActivityTransactionAdapter binds its rows. The arrow
     * flips the item's expanded flag and rebinds this row.
     */
    private void bindActivityTransaction(CashbackSingleActivityViewHolder holder, ActivityTransactionItem item, int position) {
        Context context = holder.itemView.getContext();
        // A null or empty app name gives empty text; otherwise Utils.capitalize formats the name.
        holder.mCashbackSellerAppTextView.setText(Utils.notNullOrEmpty(item.getAppName()) ? Utils.capitalize(item.getAppName()) : "");
        try {
            // The date comes as epoch milliseconds held in a string.
            holder.mCashbackTransactionDateTextView.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date(Long.parseLong(item.getTransactionDate()))));
        } catch (Exception e) {
            // A date that is not a number is printed and skipped, and the rest of the row still
            // binds.
            e.printStackTrace();
        }
        holder.mCashbackStatusTextView.setText(item.getTransactionStatus());
        // getStatusColorType returns a colour resource id, which is resolved here.
        holder.mCashbackStatusTextView.setTextColor(ContextCompat.getColor(context, item.getStatusColorType()));
        holder.mCashbackTransactionIdTextView.setText(item.getTransationId());
        holder.mCashbackTransactionPriceTextView.setText("Rs. " + item.getTransactionAmt());
        if (Utils.notNullOrEmpty(item.getProductName())) {
            holder.mCashbackProdNameTextView.setVisibility(View.VISIBLE);
            holder.mCashbackProdNameTextView.setText(item.getProductName());
        } else {
            holder.mCashbackProdNameTextView.setVisibility(View.GONE);
        }
        // Rotating 180 degrees about the x axis turns the arrow upside down for expanded items.
        holder.mExpansionImageButton.setRotationX(item.isExpanded() ? 180f : 0f);
        holder.mExpansionView.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
        // The item and the position are fixed at bind time.
        holder.mExpansionImageButton.setOnClickListener(new TransactionExpandClickListener(this, item, position));
        if (Utils.notNullOrEmpty(item.getmStatusText())) {
            // API 24 and later use the mode flag; older versions use the one-argument form.
            holder.mCashbackStatusMsgTextView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(item.getmStatusText(), Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(item.getmStatusText()));
            holder.mCashbackStatusMsgTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mCashbackStatusMsgTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one withdraw option the way CashbackWithdrawAdapter binds its rows. The button reports
     * the row's withdraw item to mCashbackWithdrawClickCallback.
     */
    private void bindWithdraw(WithdrawViewHolder holder, WithdrawItem item, int position, Context context) {
        holder.mConfirmedBalanceTextView.setText(context.getString(R.string.indian_rupee_symbol) + item.getPoints());
        // 0 means disabled and gets the inactive style. Any other value is shown as active.
        if (item.getIsEnabled() == 0) {
            holder.mCashbackWithdrawButton.setBackgroundResource(R.drawable.inactive_button_curved_bg_resource);
            holder.mCashbackWithdrawButton.setTextColor(ContextCompat.getColor(context, R.color.withdraw_inactive_font_color));
        } else {
            holder.mCashbackWithdrawButton.setBackgroundColor(ContextCompat.getColor(context, R.color.floating_pop_up_view_bg));
            holder.mCashbackWithdrawButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        }
        // Set in both states, so a disabled option still reports taps.
        holder.mCashbackWithdrawButton.setOnClickListener(new WithdrawClickListener(this, position));
        try {
            // Without a logo URL, the not-found image is set and no request is made.
            if (item.getWalletAppLogoUrl() == null) {
                holder.mStoreImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imgntfound));
            } else {
                PicassoCache.getPicassoInstance(context)
                        .load(item.getWalletAppLogoUrl())
                        .resize((int) Utils.convertDpToPixel(50, context), 0)
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.mStoreImageView);
            }
        } catch (Exception ex) {
            holder.mStoreImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imgntfound));
        }
    }

    private void bindProfile(ProfileHolder holder, ScandidHomePageItem item, Context context) {
        holder.itemName.setText(item.cashbackProfileInfo.getUsername());
        holder.itemNumber.setText(item.cashbackProfileInfo.getUserNum());
        // Number and email are hidden when empty; the name is always set.
        holder.itemNumber.setVisibility(Utils.notNullOrEmpty(item.cashbackProfileInfo.getUserNum()) ? View.VISIBLE : View.GONE);
        holder.itemEmail.setText(item.cashbackProfileInfo.getUserEmail());
        holder.itemEmail.setVisibility(Utils.notNullOrEmpty(item.cashbackProfileInfo.getUserEmail()) ? View.VISIBLE : View.GONE);
        try {
            // A gender image URL wins; otherwise a built-in icon is shown.
            if (Utils.notNullOrEmpty(item.cashbackProfileInfo.getUserGenderImage())) {
                PicassoCache.getPicassoInstance(context).load(item.cashbackProfileInfo.getUserGenderImage())
                        .placeholder(R.drawable.profile_bg_place_holder)
                        .error(R.drawable.profile_bg_place_holder)
                        .into(holder.itemImage);
            } else {
                // "female" in any case gives the female icon. Anything else, null included, gives
                // the male icon.
                holder.itemImage.setImageResource("female".equalsIgnoreCase(item.cashbackProfileInfo.getUserGender()) ? R.drawable.gender_female : R.drawable.gender_male);
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // The profile row opens the profile screen.
        holder.itemView.setOnClickListener(new ProfileClickListener(this, context));
    }

    /**
     * Binds one local deal the way HorizontalLocalDealsRecyclerAdapter binds its cards.
     */
    private void bindLocalDeal(LocalDealViewHolder holder, LocalHorizontalDealListItem dealListItem, Context context) {
        holder.distanceTextView.setText(dealListItem.getLocationDistance(context));
        try {
            PicassoCache.getPicassoInstance(context)
                    .load(dealListItem.getImageUrl())
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgload)
                    .into(holder.storeImageView);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        holder.dealTitleTextView.setText(dealListItem.getDealTitle());
        holder.locationTextView.setText(dealListItem.getLocation());
        holder.storeTextView.setText(dealListItem.getDealDetails());
        holder.mOrigPriceTextView.setText("\u20B9 " + dealListItem.getDealPrice());
        // OR-ing the strike-through flag again on a rebind changes nothing once it is set.
        holder.mOrigPriceTextView.setPaintFlags(holder.mOrigPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mFinalPriceTextView.setText("\u20B9 " + dealListItem.getDealFinalPrice());
        // The original price shows only together with a discount.
        String discount = dealListItem.getDealDiscount(context);
        // The discount text decides whether the discount and the struck original price are shown.
        if (Utils.notNullOrEmpty(discount)) {
            holder.mDiscountTextView.setVisibility(View.VISIBLE);
            holder.mOrigPriceTextView.setVisibility(View.VISIBLE);
            holder.mDiscountTextView.setText(discount);
        } else {
            holder.mDiscountTextView.setVisibility(View.GONE);
            holder.mOrigPriceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the ad view of this row into the row's container. A View has only one parent, so it
     * is taken out of the container it was bound into before.
     */
    private void bindAd(NativeExpressAdViewHolder holder, ScandidHomePageItem item) {
        // Three cases. With no stored view the container is emptied. A view already in this
        // container is left alone. Otherwise the view is moved here. Example: an ad first bound in
        // holder A and later bound in holder B is taken out of A and added to B.
        NativeExpressAdView adView = nativeExpressAdViewMap.get(item);
        ViewGroup container = (ViewGroup) holder.itemView;
        if (adView == null || adView.getParent() == container) {
            if (adView == null) {
                // Clears an ad left behind in a recycled container.
                container.removeAllViews();
            }
            return;
        }
        container.removeAllViews();
        // addView throws IllegalStateException for a view that still has a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }

    /**
     * The nested adapters read their list's size as soon as they are attached, so a section that
     * came without its list gets an empty one.
     */
    private static <T> ArrayList<T> nonNull(ArrayList<T> list) {
        // The empty list is not stored on the item, so each call makes a fresh one.
        return list != null ? list : new ArrayList<T>();
    }

    private static void bindVoucher(ImageView voucherImage, TextView voucherValue, String displayText) {
        // Layouts without the voucher views leave these fields null, and nothing is done.
        if (voucherImage == null || voucherValue == null) {
            return;
        }
        // Holders are recycled, so a row without a campaign must hide the previous row's voucher.
        if (displayText != null) {
            // The campaign text is parsed as HTML.
            voucherValue.setText(Html.fromHtml(displayText));
            voucherImage.setVisibility(View.VISIBLE);
            voucherValue.setVisibility(View.VISIBLE);
        } else {
            voucherImage.setVisibility(View.GONE);
            voucherValue.setVisibility(View.GONE);
        }
    }

    /**
     * Told when the info icon of the cashback balance row is tapped.
     */
    public interface HomeBalanceInfoClickCallback {
        /**
         * Called through BalanceInfoClickListener when the info icon is tapped.
         */
        void onInfoClicked();
    }

    /**
     * The generic view holder
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * The item the holder's nested adapter was made for, so a rebind of the same item keeps
         * that adapter.
         */
        public ScandidHomePageItem boundItem;
        /**
         * The row position the nested adapter was made with.
         */
        public int boundPosition = RecyclerView.NO_POSITION;

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A section with a title, a "view all" link and a recycler for its items.
     */
    public class ListHolder extends MainViewHolder implements View.OnClickListener {
        public TextView itemTitle, itemViewAll;
        public RecyclerView recyclerView;

        public ListHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.tvtitle);
            itemViewAll = (TextView) itemView.findViewById(R.id.tvall);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_horizontal);
            // The holder is its own listener, set once when it is created.
            itemViewAll.setOnClickListener(this);
            // Hidden until onBindViewHolder decides from the item's viewAll value.
            itemViewAll.setVisibility(View.GONE);
        }

        /**
         * Passes the outer row's position, not the position of an item inside the list.
         */
        @Override
        public void onClick(View view) {
            if (nestedRecyclerItemClickedListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row's
                // position is pending, and that value is passed on unchanged.
                nestedRecyclerItemClickedListener.viewAllClicked(getAdapterPosition());
            }
        }
    }

    public class GridHolder extends MainViewHolder {
        public RecyclerView recyclerView;
        public ImageView imageView;

        public GridHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_category_grid);
            // Three columns; this is the count behind the six-item threshold for the chevron.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // The chevron; bindGrid sets its image, visibility and listener.
            imageView = (ImageView) itemView.findViewById(R.id.btshow);
        }
    }

    public class BannerHolder extends MainViewHolder {
        public ViewPager viewPager;
        public CirclePageIndicator circlePageIndicator;

        public BannerHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPagerBanners);
            // May be null when the layout has no indicator; bindBanner checks for this.
            circlePageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
        }
    }

    public class TitleHolder extends MainViewHolder {
        public TextView itemTitle;

        public TitleHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.tvsearchtitle);
        }
    }

    public class SingleDealHolder extends MainViewHolder {
        public ImageView itemImage, voucherImage;
        public TextView itemDisc, itemPrice, itemName, itemStore, itemSpecialText, itemPriceOrig, voucherValue;
        /**
         * Overlay that bindDeal shows over expired deals.
         */
        public View viewExpiredOverLay;

        public SingleDealHolder(View view) {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.logo);
            itemName = (TextView) view.findViewById(R.id.title_product_search);
            itemPriceOrig = (TextView) view.findViewById(R.id.price_product_orig);
            itemDisc = (TextView) view.findViewById(R.id.product_disc);
            itemPrice = (TextView) view.findViewById(R.id.price_product);
            // May be null; bindDeal checks for this.
            itemStore = (TextView) view.findViewById(R.id.prod_store);
            itemSpecialText = (TextView) view.findViewById(R.id.tvspecial);
            // Set once per holder; no bind clears it.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The voucher views may be null; bindVoucher checks for this.
            voucherImage = (ImageView) view.findViewById(R.id.ivrewards);
            voucherValue = (TextView) view.findViewById(R.id.tvvoucherval);
            viewExpiredOverLay = view.findViewById(R.id.exprired_overlay);
        }
    }

    public class SingleProductHolder extends MainViewHolder {
        public ImageView itemImage, voucherImage;
        public TextView itemName, itemNumberOfStores, itemPrice, itemPriceOrig, itemPriceDisc, voucherValue;

        public SingleProductHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.ivimage);
            itemName = (TextView) itemView.findViewById(R.id.tvtitle);
            itemNumberOfStores = (TextView) itemView.findViewById(R.id.tvstoreno);
            itemPrice = (TextView) itemView.findViewById(R.id.tvprice);
            itemPriceOrig = (TextView) itemView.findViewById(R.id.tvpriceorig);
            itemPriceDisc = (TextView) itemView.findViewById(R.id.tvdiscount);
            voucherImage = (ImageView) itemView.findViewById(R.id.ivrewards);
            voucherValue = (TextView) itemView.findViewById(R.id.tvvoucherval);
            // Set once per holder, as in SingleDealHolder.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public class SingleCouponHolder extends MainViewHolder {
        public ImageView itemImage;
        public TextView itemTitle, itemDesc, itemCode;

        public SingleCouponHolder(View v) {
            super(v);
            itemImage = (ImageView) v.findViewById(R.id.logo);
            itemTitle = (TextView) v.findViewById(R.id.title_coupon);
            itemCode = (TextView) v.findViewById(R.id.code_coupon);
            itemDesc = (TextView) v.findViewById(R.id.desc_coupon);
        }
    }

    public class StoreHolder extends MainViewHolder {
        public ImageView itemImage, itemArrow;
        public TextView itemTitle, itemOffersCount, itemCashback;

        public StoreHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.ivlogo);
            // bindStore shows the arrow only when the store has no offers.
            itemArrow = (ImageView) itemView.findViewById(R.id.ivarrowright);
            itemTitle = (TextView) itemView.findViewById(R.id.tvtitle);
            itemOffersCount = (TextView) itemView.findViewById(R.id.tvofferscount);
            itemCashback = (TextView) itemView.findViewById(R.id.tvcashback);
        }
    }

    public class SingleBannerHolder extends MainViewHolder {
        public ImageView itemImage;
        public TextView itemTitle;

        public SingleBannerHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.ivbanner);
            itemTitle = (TextView) itemView.findViewById(R.id.tvtitle);
        }
    }

    public class StackBannerHolder extends MainViewHolder {
        public ImageView itemBackground, itemForeground;
        public TextView itemText;

        public StackBannerHolder(View itemView) {
            super(itemView);
            itemBackground = (ImageView) itemView.findViewById(R.id.ivbackground);
            itemForeground = (ImageView) itemView.findViewById(R.id.ivforeground);
            itemText = (TextView) itemView.findViewById(R.id.tvtext);
        }
    }

    public class RewardHolder extends MainViewHolder {
        public TextView itemTitle, itemAmount, itemStatus, itemDate;

        public RewardHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.tvtitle);
            itemAmount = (TextView) itemView.findViewById(R.id.tvamount);
            itemStatus = (TextView) itemView.findViewById(R.id.tvstatus);
            itemDate = (TextView) itemView.findViewById(R.id.tvdate);
        }
    }

    public class HtmlTextHolder extends MainViewHolder {
        public TextView itemTitle, itemContent;

        public HtmlTextHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.tvtitle);
            itemContent = (TextView) itemView.findViewById(R.id.tvcontent);
        }
    }

    public class BalanceHolder extends MainViewHolder {
        public TextView itemConfirmed, itemPending;
        public View pendingLayout;
        public ImageView itemInfo;

        public BalanceHolder(View itemView) {
            super(itemView);
            itemConfirmed = (TextView) itemView.findViewById(R.id.tvconfirmed);
            itemPending = (TextView) itemView.findViewById(R.id.tvpending);
            // Holds the pending balance; hidden for status rows.
            pendingLayout = itemView.findViewById(R.id.llpending);
            itemInfo = (ImageView) itemView.findViewById(R.id.ivinfo);
        }
    }

    public class ProfileHolder extends MainViewHolder {
        public ImageView itemImage;
        public TextView itemName, itemNumber, itemEmail;

        public ProfileHolder(View itemView) {
            super(itemView);
            // Shows the gender image or the built-in gender icon.
            itemImage = (ImageView) itemView.findViewById(R.id.ivgender);
            itemName = (TextView) itemView.findViewById(R.id.tvname);
            itemNumber = (TextView) itemView.findViewById(R.id.tvnumber);
            itemEmail = (TextView) itemView.findViewById(R.id.tvemail);
        }
    }

    public class SearchBarHolder extends MainViewHolder {
        public TextView itemHint;

        public SearchBarHolder(View itemView) {
            super(itemView);
            itemHint = (TextView) itemView.findViewById(R.id.tvsearchhint);
        }
    }

    /**
     * No views of its own. bindAd casts the item view itself to ViewGroup and uses it as the ad
     * container.
     */
    public class NativeExpressAdViewHolder extends MainViewHolder {
        public NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
