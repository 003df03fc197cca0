/*
 * Turns a JSON array of home page sections into the flat list of rows the home page displays.
 * getScandidHomePageItems reads each section's common fields and uses the section's "type" to pick
 * a parser, whose result it stores in a ScandidHomePageItemBuilder. The built row is then added
 * either whole or, for scrollable and rewards sections, split by getScrollableItems into one row
 * per element, with a title row first when the section has a display name. While looping it also
 * gathers page-wide scroll state and writes it to the OfferZonePageProperty supplied by the
 * caller. The builder's constructor is private, so only code inside this class can create
 * builders.
 */
package in.selletor.scandid.enitities;

import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One display row. It holds a type, display metadata and the payload fields for that type; payload
 * fields its type does not use stay null.
 */
public class ScandidHomePageItem {

    /**
     * Only the boolean constructor sets this; rows made through the builder keep false.
     */
    public boolean isAdItem = false;
    /**
     * Copied from the builder. Title rows and rows split out by getScrollableItems carry false
     * here even when their section scrolled.
     */
    public boolean isScrollable;

    /**
     * getScrollableItems compares these against displayType. A parent with carousel or RECENTS
     * display gives its child rows grid instead.
     */
    public static final String DISPLAY_TYPE_LIST = "list";
    public static final String DISPLAY_TYPE_GRID = "grid";
    public static final String DISPLAY_TYPE_CAROUSEL = "carousel";
    public static final String DISPLAY_RECENTS = "RECENTS";

    /**
     * The parser's switch matches these strings against each section's "type". Most cases also use
     * the same string as the JSON key that holds the section's payload.
     */
    public static final String SCANDID_HOME_CASHBACK_ACTIVITY = "transactions";
    public static final String SCANDID_HOME_CASHBACK_CATEGORIES = "category";
    public static final String SCANDID_HOME_CASHBACK_HOME = "pointsSummary";
    public static final String SCANDID_HOME_CASHBACK_PROFILE = "profileInfo";
    public static final String SCANDID_HOME_CASHBACK_STATUS = "points_status";
    public static final String SCANDID_HOME_CASHBACK_WITHDRAW = "withdraw";
    public static final String SCANDID_HOME_LOCAL_CATEGORIES = "smallIcons";
    public static final String SCANDID_HOME_LOCAL_SEARCH = "searchBar";
    public static final String SCANDID_HOME_LOCAL_STORE = "localDeals";
    public static final String SCANDID_HOME_LOCAL_VIEW_PAGER = "deal_pager";
    /**
     * No case in the parser's switch matches the SINGLE types or the scroll title type below, so
     * an input section carrying one of them is dropped. This class assigns them only to the rows
     * it derives itself.
     */
    public static final String SCANDID_HOME_SINGLE_CASHBACK_ACTIVITY = "single_transactions";
    public static final String SCANDID_HOME_SINGLE_CASHBACK_WITHDRAW = "single_withdraw";
    public static final String SCANDID_HOME_SINGLE_LOCAL_STORE = "single_localDeals";
    /**
     * The parser's default case drops sections of this type; ad rows come only from the boolean
     * constructor.
     */
    public static final String SCANDID_HOME_SLIDER_TYPE_AD = "ads";
    public static final String SCANDID_HOME_SLIDER_TYPE_BANNER = "banners";
    public static final String SCANDID_HOME_SLIDER_TYPE_CATEGORY = "categories";
    public static final String SCANDID_HOME_SLIDER_TYPE_COUPON = "coupons";
    public static final String SCANDID_HOME_SLIDER_TYPE_DEAL = "deals";
    public static final String SCANDID_HOME_SLIDER_TYPE_HTML_TEXT = "htmlText";
    public static final String SCANDID_HOME_SLIDER_TYPE_IMAGE = "image_only";
    public static final String SCANDID_HOME_SLIDER_TYPE_INFITE_SCROLL_TITLE = "scroll_title";
    public static final String SCANDID_HOME_SLIDER_TYPE_MINI_BANNER = "mini_banners";
    public static final String SCANDID_HOME_SLIDER_TYPE_PRODUCT = "products";
    public static final String SCANDID_HOME_SLIDER_TYPE_RECENT = "recents";
    public static final String SCANDID_HOME_SLIDER_TYPE_REWARDS = "rewards";
    public static final String SCANDID_HOME_SLIDER_TYPE_SINGLE_COUPON = "single_coupon";
    public static final String SCANDID_HOME_SLIDER_TYPE_SINGLE_DEAL = "single_deal";
    public static final String SCANDID_HOME_SLIDER_TYPE_SINGLE_PRODUCT = "single_product";
    public static final String SCANDID_HOME_SLIDER_TYPE_SINGLE_REWARD = "single_reward";
    public static final String SCANDID_HOME_SLIDER_TYPE_SINGLE_STATIC_BANNER = "single_banner";
    public static final String SCANDID_HOME_SLIDER_TYPE_SINGLE_STORE = "single_store";
    public static final String SCANDID_HOME_SLIDER_TYPE_STACK_BANNER = "bgBannerText";
    public static final String SCANDID_HOME_SLIDER_TYPE_STORES = "stores";
    public static final String SCANDID_HOME_SLIDER_TYPE_TEXT = "text_only";
    public static final String SCANDID_HOME_SLIDER_TYPE_TEXT_IMAGE = "text_image";


    public String type;
    /**
     * Taken from the section's "viewType", or "" when absent.
     */
    public String displayType;               // How the record is to be displayed
    public String displayName;
    public String filterName;
    /**
     * Filled from the section's "extra_value1" key.
     */
    public String extraValue;

    /**
     * viewAll falls back to VIEW_ALL_DISABLED (0) when a section has no "viewAll" key.
     */
    public static int VIEW_ALL_ENABLED = 1, VIEW_ALL_DISABLED =0;
    public int viewAll;


    /**
     * Parses the home page items for display and fills the page's scroll properties.
     * @param jsonArray the home page sections
     * @param offerZonePageProperty receives the scroll properties, may be null
     * @return the parsed items
     */
    public static ArrayList<ScandidHomePageItem> getScandidHomePageItems(JSONArray jsonArray, OfferZonePageProperty offerZonePageProperty) {

        // Returned even on failure. A null array gives an empty list and leaves
        // offerZonePageProperty untouched.
        ArrayList<ScandidHomePageItem> scandidHomePageItems = new ArrayList<>();
        if(jsonArray==null)
            return scandidHomePageItems;


        // These page-wide values build up across sections and are written out once, after the
        // loop.
        boolean isPageScrollable = false;
        JSONArray categories = null;
        JSONArray filters = null;
        int totalItemCount = 0;

        //parsing scandid store fetched  object for display to scandid items array
        try {
            // The inner try wraps each section. A section that throws, for example a non-object
            // element or a parser failure, is logged and skipped while later sections are still
            // parsed.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Cases in the switch clear this when their parser yields nothing usable;
                    // cases that never touch it keep the row whatever the parser returned.
                    boolean createTask = true;

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // A missing type yields "", which matches no case, so that section is dropped.
                    String type = jsonObject.optString("type", "");
                    String filterName = jsonObject.optString("filter_name", "");
                    String displayName = jsonObject.optString("display_name", "");
                    int viewAll = jsonObject.optInt("viewAll", VIEW_ALL_DISABLED);
                    String extra_value = jsonObject.optString("extra_value1", "");
                    String viewType = jsonObject.optString("viewType", "");
                    // Only the exact value 1 counts as scrollable; 0, 2 or a missing key all give
                    // false.
                    int scrollable = jsonObject.optInt("isScrollable", 0);
                    boolean isScrollable = scrollable == 1;

                    if (DISPLAY_TYPE_CAROUSEL.equals(viewType)) { // carousels never scroll
                        isScrollable = false;
                    }

                    //initiate builder
                    ScandidHomePageItemBuilder builder = new ScandidHomePageItemBuilder(type, filterName, displayName, viewType, viewAll, extra_value, isScrollable);

                    // This runs before the switch, so a scrollable section still adds to the page
                    // state even if it is later dropped. Once any section scrolls,
                    // isPageScrollable stays true for the page.
                    if(isScrollable) {
                        isPageScrollable = isScrollable;

                        // The null checks keep the filters and categories of the first scrollable
                        // section that has them; later arrays are ignored.
                        if(filters == null) {
                            filters = jsonObject.optJSONArray("filters");
                        }

                        if(categories == null) {
                            categories = jsonObject.optJSONArray("categories");
                        }

                        // A missing totalCount adds 1000. For example, scrollable sections with
                        // totalCount 40 and with no totalCount give a total of 1040.
                        totalItemCount  += jsonObject.optInt("totalCount", 1000);
                    }

                    switch (type) {

                        // The payload sits under a key equal to the type, so a "banners" section
                        // reads its own "banners" array.
                        case SCANDID_HOME_SLIDER_TYPE_BANNER:
                            builder.setCarouselItems(CarouselItem.getCarouselItemsFromJSONArray(jsonObject.optJSONArray(type)));
                            break;
                        case SCANDID_HOME_SLIDER_TYPE_MINI_BANNER:
                            builder.setMiniCarouselItems(CarouselItem.getCarouselItemsFromJSONArray(jsonObject.optJSONArray(type)));
                            break;
                        case SCANDID_HOME_SLIDER_TYPE_PRODUCT:
                            builder.setProducts(WowDealProduct.getBrowseProductsFromJson(jsonObject.optJSONArray(type)));
                            break;

                        case SCANDID_HOME_SLIDER_TYPE_COUPON:
                            builder.setCouponItems(CouponItem.getBrowseCouponsFromJson(jsonObject.optJSONArray(type)));
                            break;

                        case SCANDID_HOME_SLIDER_TYPE_DEAL:
                            builder.setDealItems(DealItem.getdealIemsFromJson(jsonObject.optJSONArray(type)));
                            break;

                        case SCANDID_HOME_SLIDER_TYPE_STORES:
                            builder.setTopStoreItems(TopStoreItem.getTopStoresFromJson(jsonObject.optJSONArray(type)));
                            break;

                        case SCANDID_HOME_SLIDER_TYPE_CATEGORY:
                            builder.setCategoryHomeCategoryItems(CategoryHomeCategoryItem.getBrowseHomeCategoryItems(jsonObject.optJSONArray(type), "icon_home"));
                            break;

                        // dontShowTitle defaults to 1 when absent. The display name is re-read
                        // here so the carousel item can be built with it.
                        case SCANDID_HOME_SLIDER_TYPE_SINGLE_STATIC_BANNER:
                            int dntTitle = jsonObject.optInt("dontShowTitle", 1);
                            String singleBanner = jsonObject.optString("display_name", "");
                            CarouselItem carouselItem = CarouselItem.getCarouselItemFromJson(dntTitle, singleBanner, jsonObject.optJSONObject(type));
                            // The row is dropped when the banner object cannot be parsed into an
                            // item.
                            createTask = carouselItem != null;
                            builder.setSingleStaticCarouselItem(carouselItem);
                            break;
                        // These three types share one generic parser, and their payload comes from
                        // "results" rather than a key named after the type.
                        case SCANDID_HOME_SLIDER_TYPE_IMAGE:
                        case SCANDID_HOME_SLIDER_TYPE_TEXT:
                        case SCANDID_HOME_SLIDER_TYPE_TEXT_IMAGE:
                            builder.setBrowseCategoryHomePageGenericItems(BrowseCategoryHomePageGenericItem.getGenericItemsFromJsonArray(jsonObject.optJSONArray("results")));
                            break;
                        case SCANDID_HOME_SLIDER_TYPE_STACK_BANNER:
                            StackBannerText stackBannerText=StackBannerText.getStackBannerTextFromJson(jsonObject.optJSONObject(type));
                            // The row is dropped when no stack banner is parsed.
                            createTask = stackBannerText!=null;
                            builder.setStackBannerText(stackBannerText);
                            break;


                        // Rewards are always split into single reward rows below, whether or not
                        // the section scrolls, and they get no title row.
                        case SCANDID_HOME_SLIDER_TYPE_REWARDS:
                            builder.setUserTransactions(UserTransaction.getusUserTransactions(jsonObject.optJSONArray(type)));
                            break;
                        case SCANDID_HOME_SLIDER_TYPE_HTML_TEXT:
                            // Unlike the other cases, this parser receives the whole section
                            // object rather than a child keyed by the type.
                            CashbackOfferItem cashbackOfferItem= CashbackOfferItem.getOfferItemFromJson(jsonObject);
                            createTask =cashbackOfferItem!=null;
                            builder.setCashbackOfferItem(cashbackOfferItem);
                            break;
                        // After the home item is set, control falls through to the status case.
                        // Both parsers then read the same "pointsSummary" object, and the row
                        // survives only if both return non-null. For example, a non-null home item
                        // with a null status drops the row.
                        case SCANDID_HOME_CASHBACK_HOME:
                            HomeItem homeItem = HomeItem.getHomeItemFromJson(jsonObject.optJSONObject(type));
                            createTask = homeItem != null;
                            builder.setCashbackHomeItem(homeItem);
                            // falls through: the summary also needs a status item
                        case SCANDID_HOME_CASHBACK_STATUS:
                            // For a points_status section, createTask is still true on entry, so
                            // only the status result decides whether the row is kept.
                            CashbackStatusItem cashbackStatusItem = CashbackStatusItem.getCashbackStatusItemFromJson(jsonObject.optJSONObject(type));
                            createTask = createTask && cashbackStatusItem != null;
                            builder.setCashbackStatusItem(cashbackStatusItem);
                            break;

                        case SCANDID_HOME_CASHBACK_ACTIVITY: {
                            // There is no null check here, so the row is kept even if the parser
                            // returns nothing. The same holds for the withdraw, categories,
                            // search, view pager and small icons cases.
                            builder.setActivityTransactionItems(ActivityTransactionItem.getActivityTransactionItemsFromJson(jsonObject.optJSONArray(type)));
                            break;
                        }
                        case SCANDID_HOME_CASHBACK_WITHDRAW: {
                            builder.setWithdrawItems(WithdrawItem.getWithdrawItemFromJson(jsonObject.optJSONObject(type)));
                            break;
                        }

                        case SCANDID_HOME_CASHBACK_PROFILE: {
                            CashbackProfileInfo cashbackProfileInfo = CashbackProfileInfo.getCashbackProfileInfoFromJson(jsonObject.optJSONObject(type));
                            createTask = cashbackProfileInfo != null;
                            builder.setCashbackProfileInfo(cashbackProfileInfo);
                            break;
                        }
                        case SCANDID_HOME_CASHBACK_CATEGORIES: {
                            builder.setCashbackCategoryItems(CashbackCategoryItem.getCategoryItemFromJson(jsonObject.optJSONObject(type)));
                            break;
                        }
                        case SCANDID_HOME_LOCAL_SEARCH: {
                            // The item is built straight from the keyed object, which
                            // optJSONObject gives as null when the key is absent.
                            builder.setLocalSearchItem(new LocalSearchItem(jsonObject.optJSONObject(type)));
                            break;
                        }
                        case SCANDID_HOME_LOCAL_STORE: {
                            LocalHorizontalDealItem localHorizontalDealItem = LocalHorizontalDealItem.getLocalDealItemFromJson(jsonObject.optJSONArray(type));
                            // The row header reuses the section's display_name as stored in the
                            // builder.
                            localHorizontalDealItem.setCategoryHeader(builder.displayName);

                            builder.setLocalDealItem(localHorizontalDealItem);
                            break;
                        }
                        case SCANDID_HOME_LOCAL_VIEW_PAGER: {
                            builder.setLocalViewPagerItem(LocalViewPagerItem.getLocalViewPagerItemFromJson(jsonObject.optJSONObject(type)));
                            break;
                        }
                        case SCANDID_HOME_LOCAL_CATEGORIES: {
                            builder.setLocalCategoryItem(LocalCategoryItem.getLocalCategoryItemFromJson(jsonObject.optJSONArray(type)));
                            break;
                        }
                        case SCANDID_HOME_SLIDER_TYPE_RECENT: {
                            // The server places the row; its items are this device's recents, newest first.
                            DatabaseRecentsHandler recents = new DatabaseRecentsHandler(ScandidApplication.getApplication());
                            List<Product> recentProducts = recents.getAllProducts();
                            List<SearchItem> recentSearches = recents.getAllItems();
                            // The lists are reversed in place. The row holds the reversed lists,
                            // so any change made to them elsewhere is seen by the row.
                            Collections.reverse(recentProducts);
                            Collections.reverse(recentSearches);
                            builder.setRecentProducts(recentProducts).setSearchItems(recentSearches);
                            // The row appears when either list has entries. For example, 0
                            // products and 2 searches still keep it.
                            createTask = !recentProducts.isEmpty() || !recentSearches.isEmpty();
                            break;
                        }
                        default:
                            // unknown types and ads are not shown
                            createTask = false;
                    }

                    // When kept, the row is built once. It is then either added whole or used only
                    // as the source for the split rows.
                    if(createTask) { // skip when the switch found no usable item
                        ScandidHomePageItem item = builder.build();

                        // For a scrollable "deals" section named "Top" with 3 deals, this adds a
                        // title row followed by 3 single_deal rows, and the parent row itself is
                        // not added. A rewards section adds only its reward rows.
                        if (isScrollable || SCANDID_HOME_SLIDER_TYPE_REWARDS.equals(type)) { // expanded into single items
                            if (!SCANDID_HOME_SLIDER_TYPE_REWARDS.equals(type)) {
                                if (Utils.notNullOrEmpty(displayName)) {//show title
                                    // The title row uses the scroll title type and false for
                                    // isScrollable, and it copies the section's filter, name, view
                                    // type, viewAll and extra value.
                                    scandidHomePageItems.add(new ScandidHomePageItemBuilder(SCANDID_HOME_SLIDER_TYPE_INFITE_SCROLL_TITLE, filterName, displayName, viewType, viewAll, extra_value, false).build());
                                }
                            }
                            if (item != null)
                                scandidHomePageItems.addAll(ScandidHomePageItem.getScrollableItems(item));
                        } else {
                            // Sections that do not scroll are added as one row carrying their
                            // whole payload list.
                            scandidHomePageItems.add(item);
                        }
                    }
                } catch (Exception e) {
                    // A failed section only logs its stack trace and leaves no row behind.
                    e.printStackTrace();
                }
            }

            // Setting the Scrollable properties
            if(offerZonePageProperty != null) {
                offerZonePageProperty.isScrollable = isPageScrollable;
                offerZonePageProperty.filters = filters;
                offerZonePageProperty.categories = categories;
                offerZonePageProperty.totalItemsCount = totalItemCount;
            }
        } catch (Exception e) {
            // If the outer block fails, the rows added so far are still returned.
            e.printStackTrace();
        }


        return scandidHomePageItems;
    }

    // To extract all the items from the Scrollable parent item
    public static ArrayList<ScandidHomePageItem> getScrollableItems(ScandidHomePageItem parentItem) {

        // Each child row copies these common fields from its parent. Only the type and the single
        // payload item differ between children.
        String filterName = parentItem.filterName;
        String displayName = parentItem.displayName;
        int viewAll = parentItem.viewAll;
        String extra_value = parentItem.extraValue;

        // A carousel or RECENTS parent gives grid. Any other non-empty display type is kept, and
        // an empty one also falls back to grid. For example, "list" stays "list" and "carousel"
        // becomes "grid".
        String displayType = DISPLAY_TYPE_GRID;
        if(!parentItem.displayType.equals(DISPLAY_TYPE_CAROUSEL) && !parentItem.displayType.equals(DISPLAY_RECENTS)) {
            if (Utils.notNullOrEmpty(parentItem.displayType)) {
                displayType = parentItem.displayType;
            }
            else {
                displayType = DISPLAY_TYPE_GRID;
            }
        }


        // Children are appended in a fixed order of payload kinds: deals, withdrawals, activity,
        // coupons, stores, products, rewards, local deals. Null elements are skipped. A parent
        // whose payload is none of these lists, such as banners, yields an empty list, so only its
        // title row appears.
        ArrayList<ScandidHomePageItem> items = new ArrayList<>();

        // Empty and null lists are skipped; each element becomes its own single_deal row holding
        // just that deal.
        if(parentItem.dealItems!=null && parentItem.dealItems.size()>0){
            for (DealItem dealItem:parentItem.dealItems) {
                if(dealItem!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SLIDER_TYPE_SINGLE_DEAL, filterName, displayName, displayType, viewAll, extra_value, false).setDealItem(dealItem).build());
            }
        }

        // Each withdrawal becomes a single_withdraw row with the parent's metadata.
        if(parentItem.withdrawItems!=null && parentItem.withdrawItems.size()>0){
            for (WithdrawItem withdrawItem:parentItem.withdrawItems) {
                if(withdrawItem!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SINGLE_CASHBACK_WITHDRAW, filterName, displayName, displayType, viewAll, extra_value, false).setWithdrawItem(withdrawItem).build());
            }
        }

        // Each activity entry becomes a single_transactions row.
        if(parentItem.activityTransactionItems!=null && parentItem.activityTransactionItems.size()>0){
            for (ActivityTransactionItem activityTransactionItem:parentItem.activityTransactionItems) {
                if(activityTransactionItem!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SINGLE_CASHBACK_ACTIVITY, filterName, displayName, displayType, viewAll, extra_value, false).setActivityTransactionItem(activityTransactionItem).build());
            }
        }

        // Each coupon becomes a single_coupon row.
        if(parentItem.couponItems!=null && parentItem.couponItems.size()>0){
            for (CouponItem couponItem:parentItem.couponItems) {
                if(couponItem!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SLIDER_TYPE_SINGLE_COUPON, filterName, displayName, displayType, viewAll, extra_value, false).setCouponItem(couponItem).build());
            }
        }

        // Each store becomes a single_store row.
        if(parentItem.topStoreItems!=null && parentItem.topStoreItems.size()>0){
            for (TopStoreItem topStoreItem:parentItem.topStoreItems) {
                if(topStoreItem!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SLIDER_TYPE_SINGLE_STORE, filterName, displayName, displayType, viewAll, extra_value, false).setTopStoreItem(topStoreItem).build());
            }
        }

        // Each product becomes a single_product row.
        if(parentItem.products!=null && parentItem.products.size()>0){
            for (WowDealProduct wowDealProduct:parentItem.products) {
                if(wowDealProduct!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SLIDER_TYPE_SINGLE_PRODUCT, filterName, displayName, displayType, viewAll, extra_value, false).setWowDealProduct(wowDealProduct).build());
            }
        }

        // This is the path that splits rewards sections into single_reward rows, one per user
        // transaction.
        if(parentItem.userTransactions!=null && parentItem.userTransactions.size()>0){
            for (UserTransaction userTransaction:parentItem.userTransactions) {
                if(userTransaction!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SLIDER_TYPE_SINGLE_REWARD, filterName, displayName, displayType, viewAll, extra_value, false).setUserTransaction(userTransaction).build());
            }
        }

        // The local deals list is nested inside the parent's horizontal deal item, so both the
        // holder and its list must be non-null and non-empty.
        if(parentItem.localHorizontalDealItem!=null && parentItem.localHorizontalDealItem.getLocalDealsArrayList()!=null && parentItem.localHorizontalDealItem.getLocalDealsArrayList().size()>0){
            for (LocalHorizontalDealListItem localDealItem:parentItem.localHorizontalDealItem.getLocalDealsArrayList()) {
                if(localDealItem!=null)
                    items.add(new ScandidHomePageItem.ScandidHomePageItemBuilder(SCANDID_HOME_SINGLE_LOCAL_STORE, filterName, displayName, displayType, viewAll, extra_value, false).setLocalDealListItem(localDealItem).build());
            }
        }

        // The caller adds these rows right after any title row, so they keep their order on the
        // page.
        return items;
    }


    /**
     * Within this class, the singular payload fields are set only on child rows from
     * getScrollableItems. The list fields beside them are filled by the section parsers.
     */
    public DealItem dealItem;
    public ArrayList<DealItem> dealItems;

    public String htmlText;

    public CouponItem couponItem;
    public ArrayList<CouponItem> couponItems;

    public WowDealProduct wowDealProduct;
    public ArrayList<WowDealProduct>products;

    /**
     * Filled only for the recents row, in the order left by the in-place reverse.
     */
    public List<Product> recentProducts;

    /**
     * Also filled only for the recents row, from the local database rather than the JSON.
     */
    public List<SearchItem> searchItems;

    public TopStoreItem topStoreItem;
    public ArrayList<TopStoreItem> topStoreItems;

    public ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems;

    public CarouselItem singleStaticCarouselItem;
    public ArrayList<CarouselItem> carouselItems ;

    public ArrayList<CarouselItem> miniCarouselItems ;

    /**
     * The parser fills this list for rewards sections; each element then becomes a separate
     * single_reward row.
     */
    public ArrayList<UserTransaction> userTransactions;
    public UserTransaction userTransaction;

    public ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems;

    public StackBannerText stackBannerText;

    public CashbackOfferItem cashbackOfferItem;

    /**
     * Set only for pointsSummary sections, which also carry a non-null cashbackStatusItem.
     */
    public HomeItem homeItem;
    public CashbackStatusItem cashbackStatusItem;

    public ActivityTransactionItem activityTransactionItem;
    public ArrayList<ActivityTransactionItem> activityTransactionItems;

    public WithdrawItem withdrawItem;
    public ArrayList<WithdrawItem> withdrawItems;


    /**
     * Holds a list despite its singular name; the cashback category parser fills it.
     */
    public ArrayList<CashbackCategoryItem> cashbackCategoryItem;
    public CashbackProfileInfo cashbackProfileInfo;
    public LocalSearchItem localSearchItem;
    /**
     * Set on a localDeals parent row; its inner list is what getScrollableItems splits into single
     * rows.
     */
    public LocalHorizontalDealItem localHorizontalDealItem;
    /**
     * Set only on a single_localDeals child row, holding one deal from the parent's list.
     */
    public LocalHorizontalDealListItem localHorizontalDealListItem;
    public LocalViewPagerItem localViewPagerItem;
    public LocalCategoryItem localCategoryItem;



    /**
     * Copies the builder's fields by reference, so lists are shared with the builder rather than
     * copied.
     */
    public ScandidHomePageItem(ScandidHomePageItemBuilder builder) {
        this.type = builder.type;
        this.displayName = builder.displayName;
        this.filterName = builder.filterName;
        this.carouselItems = builder.carouselItems;
        this.miniCarouselItems = builder.miniCarouselItems;
        this.couponItems = builder.couponItems;
        this.dealItems = builder.dealItems;
        this.products = builder.products;
        this.recentProducts = builder.recentProducts;
        this.searchItems = builder.searchItems;
        this.categoryHomeCategoryItems = builder.categoryHomeCategoryItems;
        this.browseCategoryHomePageGenericItems = builder.browseCategoryHomePageGenericItems;
        this.singleStaticCarouselItem = builder.singleStaticCarouselItem;
        this.extraValue = builder.extraValue;
        this.viewAll = builder.viewAll;
        this.displayType = builder.displayType;

        this.topStoreItems = builder.topStoreItems;
        this.dealItem = builder.dealItem;
        this.wowDealProduct = builder.wowDealProduct;
        this.couponItem = builder.couponItem;
        this.topStoreItem = builder.topStoreItem;
        this.topStoreItems = builder.topStoreItems;
        this.userTransaction = builder.userTransaction;
        this.stackBannerText = builder.stackBannerText;
        this.homeItem = builder.homeItem;
        this.cashbackStatusItem = builder.cashbackStatusItem;
        this.cashbackOfferItem = builder.cashbackOfferItem;
        this.activityTransactionItems = builder.activityTransactionItems;
        this.activityTransactionItem = builder.activityTransactionItem;
        this.withdrawItems = builder.withdrawItems;
        this.withdrawItem = builder.withdrawItem;
        this.cashbackCategoryItem = builder.cashbackCategoryItem;
        this.cashbackProfileInfo = builder.cashbackProfileInfo;
        this.localSearchItem = builder.localSearchItem;
        this.localHorizontalDealItem = builder.localHorizontalDealItem;
        this.localHorizontalDealListItem = builder.localHorizontalDealListItem;
        this.localViewPagerItem = builder.localViewPagerItem;
        this.localCategoryItem = builder.localCategoryItem;
        this.htmlText = builder.htmlText;
        this.isScrollable=builder.isScrollable;
        this.userTransactions=builder.userTransactions;
        
    }
    
    // Item standing for an ad slot
    public ScandidHomePageItem(boolean isAdItem ) {
        // All fields besides these two keep their defaults: null payloads, false isScrollable and
        // 0 viewAll.
        this.isAdItem = isAdItem;
        type = SCANDID_HOME_SLIDER_TYPE_AD;
    }

    /**
     * Builder for a home page item.
     */
    public static class ScandidHomePageItemBuilder {
        /**
         * These fields mirror the row's fields one for one. The row constructor reads them, and
         * the setters below write them.
         */
        public String displayType;
        public String extraValue;
        public String type;
        public String displayName;

        public String filterName;

        public boolean isScrollable;

        public ArrayList<CarouselItem> carouselItems;

        public ArrayList<CarouselItem> miniCarouselItems;

        public ArrayList<CouponItem> couponItems;

        public ArrayList<DealItem> dealItems;
        public String htmlText;

        public ArrayList<WowDealProduct>products;
        public List<Product> recentProducts;
        public List<SearchItem> searchItems;
        public ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems;
        public ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems;
        public CarouselItem singleStaticCarouselItem;

        public int viewAll;
        public DealItem dealItem;
        public ArrayList<TopStoreItem> topStoreItems;
        public WowDealProduct wowDealProduct;
        public CouponItem couponItem;
        public TopStoreItem topStoreItem;
        public UserTransaction userTransaction;
        public StackBannerText stackBannerText;

        public CashbackOfferItem cashbackOfferItem;

        public HomeItem homeItem;
        public CashbackStatusItem cashbackStatusItem;

        public ActivityTransactionItem activityTransactionItem;
        public ArrayList<ActivityTransactionItem> activityTransactionItems;

        public WithdrawItem withdrawItem;
        public ArrayList<WithdrawItem> withdrawItems;
        public ArrayList<CashbackCategoryItem> cashbackCategoryItem;
        public CashbackProfileInfo cashbackProfileInfo;

        public ArrayList<UserTransaction>userTransactions;

        public LocalSearchItem localSearchItem;
        public LocalHorizontalDealItem localHorizontalDealItem;
        public LocalHorizontalDealListItem localHorizontalDealListItem;
        public LocalViewPagerItem localViewPagerItem;
        public LocalCategoryItem localCategoryItem;


        /**
         * Takes the fields every row needs, including title and child rows; payload is added
         * afterwards through the setters.
         */
        private ScandidHomePageItemBuilder( String type, String filterName, String displayName, String displayType, int viewAll, String extraValue, boolean isScrollable) {
            this.type = type;
            this.filterName = filterName;
            this.displayName = displayName;
            this.displayType = displayType;
            this.viewAll = viewAll;
            this.extraValue = extraValue;
            this.isScrollable = isScrollable;
        }

        /**
         * Each setter stores its argument and returns this, so calls can be chained as in the
         * recents case.
         */
        public ScandidHomePageItemBuilder setCarouselItems(ArrayList<CarouselItem> carouselItems) {
            this.carouselItems = carouselItems;
            return this;
        }

        public ScandidHomePageItemBuilder setMiniCarouselItems(ArrayList<CarouselItem> miniCarouselItems) {
            this.miniCarouselItems = miniCarouselItems;
            return this;
        }

        public ScandidHomePageItemBuilder setHtmlText(String htmlText) {
            this.htmlText = htmlText;
            return this;
        }

        public ScandidHomePageItemBuilder setCouponItems(ArrayList<CouponItem> couponItems) {
            this.couponItems = couponItems;
            return this;
        }
        public ScandidHomePageItemBuilder setDealItems(ArrayList<DealItem> dealItems) {
            this.dealItems = dealItems;
            return this;
        }
        public ScandidHomePageItemBuilder setProducts(ArrayList<WowDealProduct> products) {
            this.products = products;
            return this;
        }

        public ScandidHomePageItemBuilder setRecentProducts(List<Product> products) {
            this.recentProducts = products;
            return this;
        }

        public ScandidHomePageItemBuilder setSearchItems(List<SearchItem> searchItems) {
            this.searchItems = searchItems;
            return this;
        }


        public ScandidHomePageItemBuilder setCategoryHomeCategoryItems(ArrayList<CategoryHomeCategoryItem> categories) {
            this.categoryHomeCategoryItems = categories;
            return this;
        }

        public ScandidHomePageItemBuilder setBrowseCategoryHomePageGenericItems(ArrayList<BrowseCategoryHomePageGenericItem> genericItems) {
            this.browseCategoryHomePageGenericItems = genericItems;
            return this;
        }

        public ScandidHomePageItemBuilder setSingleStaticCarouselItem(CarouselItem carouselItem) {
            this.singleStaticCarouselItem = carouselItem;
            return this;
        }

        //--------------------------- ITEM---------------------------------------------------------

        public ScandidHomePageItemBuilder setDealItem(DealItem dealItem){
            // Singular setters like this one are used when splitting a parent into child rows, one
            // element per row.
            this.dealItem=dealItem;
            return this;
        }

        public ScandidHomePageItemBuilder setTopStoreItems(ArrayList<TopStoreItem> topStoreItems){
            this.topStoreItems=topStoreItems;
            return this;
        }

        public ScandidHomePageItemBuilder setWowDealProduct(WowDealProduct product){
            this.wowDealProduct=product;
            return this;
        }

        public ScandidHomePageItemBuilder setCouponItem(CouponItem couponItem){
            this.couponItem=couponItem;
            return this;
        }

        public ScandidHomePageItemBuilder setTopStoreItem(TopStoreItem topStoreItem){
            this.topStoreItem=topStoreItem;
            return this;
        }

        public ScandidHomePageItemBuilder setUserTransaction(UserTransaction userTransaction){
            this.userTransaction=userTransaction;
            return this;
        }

        public ScandidHomePageItemBuilder setUserTransactions(ArrayList<UserTransaction> userTransactions){
            this.userTransactions=userTransactions;
            return this;
        }

        public ScandidHomePageItemBuilder setStackBannerText(StackBannerText stackBannerText){
            this.stackBannerText=stackBannerText;
            return this;
        }

        public ScandidHomePageItemBuilder setCashbackOfferItem(CashbackOfferItem htmlItem){
            this.cashbackOfferItem=htmlItem;
            return this;
        }

        public ScandidHomePageItemBuilder setCashbackHomeItem(HomeItem homeItem){
            this.homeItem=homeItem;
            return this;
        }

        public ScandidHomePageItemBuilder setCashbackStatusItem(CashbackStatusItem cashbackStatusItem){
            this.cashbackStatusItem=cashbackStatusItem;
            return this;
        }

        public ScandidHomePageItemBuilder setActivityTransactionItem(ActivityTransactionItem activityTransactionItem){
            this.activityTransactionItem=activityTransactionItem;
            return this;
        }

        public ScandidHomePageItemBuilder setActivityTransactionItems(ArrayList<ActivityTransactionItem> activityTransactionItems){
            this.activityTransactionItems=activityTransactionItems;
            return this;
        }

        public ScandidHomePageItemBuilder setWithdrawItem(WithdrawItem withdrawItem){
            this.withdrawItem=withdrawItem;
            return this;
        }

        public ScandidHomePageItemBuilder setWithdrawItems(ArrayList<WithdrawItem> withdrawItems){
            this.withdrawItems=withdrawItems;
            return this;
        }

        public ScandidHomePageItemBuilder setCashbackCategoryItems(ArrayList<CashbackCategoryItem> cashbackCategoryItem){
            this.cashbackCategoryItem=cashbackCategoryItem;
            return this;
        }

        public ScandidHomePageItemBuilder setCashbackProfileInfo(CashbackProfileInfo cashbackProfileInfo){
            this.cashbackProfileInfo=cashbackProfileInfo;
            return this;
        }

        public ScandidHomePageItemBuilder setLocalSearchItem(LocalSearchItem localSearchItem){
            this.localSearchItem=localSearchItem;
            return this;
        }

        public ScandidHomePageItemBuilder setLocalDealItem(LocalHorizontalDealItem localHorizontalDealItem){
            this.localHorizontalDealItem=localHorizontalDealItem;
            return this;
        }

        public ScandidHomePageItemBuilder setLocalDealListItem(LocalHorizontalDealListItem localHorizontalDealListItem){
            this.localHorizontalDealListItem=localHorizontalDealListItem;
            return this;
        }

        public ScandidHomePageItemBuilder setLocalViewPagerItem(LocalViewPagerItem localViewPagerItem){
            this.localViewPagerItem=localViewPagerItem;
            return this;
        }

        public ScandidHomePageItemBuilder setLocalCategoryItem(LocalCategoryItem localCategoryItem){
            this.localCategoryItem=localCategoryItem;
            return this;
        }

        /**
         * Each call makes a new row from the builder's current values; the builder is not reset,
         * so repeated calls share the same payload references.
         */
        public ScandidHomePageItem build(){
            return new ScandidHomePageItem(this);
        }
    }






}
