/*
 * Builds and starts explicit Intents for the app's screens, so callers name a destination plus its
 * data instead of assembling extras by hand. handleCarousel maps a banner's type string, and
 * handleNotification maps a deep-link type, to one of the launch methods, passing a CarouselItem
 * or a ScandidDeepLinkItem in place of plain arguments. Most launchers share three helpers:
 * putDeepLinkItems attaches the source object, setIDIntentParam derives the "ID" extra from it,
 * and setFlags settles the task flags. The class keeps no state, so each call is independent. The
 * order of steps inside a launcher matters where a later putExtra replaces an earlier value under
 * the same key.
 */
package in.selletor.scandid;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.gson.Gson;

import in.selletor.scandid.activities.AboutActivity;
import in.selletor.scandid.activities.AccessibilityPopGifTransActivity;
import in.selletor.scandid.activities.AllCouponsActivity;
import in.selletor.scandid.activities.AllHotDealsActivity;
import in.selletor.scandid.activities.AllHotDealsNounActivity;
import in.selletor.scandid.activities.BaseActionBarDrawerHandlerActivity;
import in.selletor.scandid.activities.BaseActivity;
import in.selletor.scandid.activities.BrowseNavHomePageActivity;
import in.selletor.scandid.activities.CategoryHomeActivity;
import in.selletor.scandid.activities.CategoryPageActivity;
import in.selletor.scandid.activities.FashionProductActivity;
import in.selletor.scandid.activities.FilterSplitPaneActivity;
import in.selletor.scandid.activities.FilterSplitPaneCategoryActivity;
import in.selletor.scandid.activities.FilterSplitPaneCommonActivity;
import in.selletor.scandid.activities.FullScreenImageActivity;
import in.selletor.scandid.activities.GiftActivity;
import in.selletor.scandid.activities.LocalActivity;
import in.selletor.scandid.activities.LocalSearchActivity;
import in.selletor.scandid.activities.LocalStoreDetailActivity;
import in.selletor.scandid.activities.LocalViewAllActivity;
import in.selletor.scandid.activities.LoginActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.activities.NearbyStoresActivity;
import in.selletor.scandid.activities.NewSearchResultActivity;
import in.selletor.scandid.activities.NotificationCouponActivity;
import in.selletor.scandid.activities.NotificationHotDealActivity;
import in.selletor.scandid.activities.NotificationsActivity;
import in.selletor.scandid.activities.OfferZoneGeneralActivity;
import in.selletor.scandid.activities.ProductActivity;
import in.selletor.scandid.activities.ProductNotFoundActivity;
import in.selletor.scandid.activities.QRCodeActivity;
import in.selletor.scandid.activities.RecentActivity;
import in.selletor.scandid.activities.RewardsTransactionActivity;
import in.selletor.scandid.activities.ScreenReaderActivity;
import in.selletor.scandid.activities.SearchOverlayActivity;
import in.selletor.scandid.activities.SearchResultActivity;
import in.selletor.scandid.activities.ShowCategoryFilterActivity;
import in.selletor.scandid.activities.ShowCouponFilterActivity;
import in.selletor.scandid.activities.ShowMoreActivity;
import in.selletor.scandid.activities.ShowNearbyFilterActivity;
import in.selletor.scandid.activities.SimpleScannerActivity;
import in.selletor.scandid.activities.SupportActivity;
import in.selletor.scandid.activities.ThankActivity;
import in.selletor.scandid.activities.WalkThroughActivity;
import in.selletor.scandid.activities.WebActivity;
import in.selletor.scandid.activities.WowDealActivity;
import in.selletor.scandid.activities.WowDealAlertActivity;
import in.selletor.scandid.activities.WowDealsSlotMachineActivity;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.LocalHorizontalDealListItem;
import in.selletor.scandid.enitities.ScandidClickoutParamsItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.enitities.WowDealItem;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The extra keys written here are the contract with each receiving screen, which must read the
 * same key with the matching type; renaming a key or changing a value's type has to be mirrored on
 * the other side.
 */
public class ActivityLauncher {

    /**
     * Chooses a screen from the banner type and forwards the banner itself, so the screen gets its
     * target id from the item's type_id. The banner type must not be null, because a switch on a
     * null String throws NullPointerException. Types with no case, including unexpected spellings,
     * fall out of the switch and nothing is launched.
     */
    public static void handleCarousel(Context context, String refPageSource, CarouselItem item) {
        switch (item.getBanner_type()) {
            // Three banner types share one destination; the launched screen can still tell them
            // apart through the banner passed along as "citem".
            case "campaign_deals":
            case "noun_deal":
            case "deal":
                launchAllHotdealsNounActivity(context, refPageSource, null, null, item, null, -1);
                break;
            case "categoryhome":
                launchCategoryHomeActivity(context, refPageSource, null, item, null, -1);
                break;
            case "alldeals":
                launchAllHotDealsActivity(context, refPageSource, item, null, null, false, -1, null);
                break;
            case "fashionproduct":
                launchFashionProductActivity(context, null, refPageSource, item, null, -1);
                break;
            case "allcoupons":
                launchAllCouponsActivity(context, refPageSource, item, null, -1, null);
                break;
            case "categorygrid":
                launchCategoryPageActivity(context, refPageSource, null, null, null, item, null, -1);
                break;
            case "browsehome":
                launchBrowseNavHomePageActivity(context, refPageSource, item, null, null, -1);
                break;
            case "search":
                // Passing FLAG_ACTIVITY_CLEAR_TOP gives the same end result as -1, because
                // setFlags adds NEW_TASK: CLEAR_TOP becomes NEW_TASK | CLEAR_TOP.
                launchSearchResultActivity(context, null, false, true, refPageSource, null, null, item, null, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "product":
                launchProductActivity(context, null, refPageSource, false, false, false, item, null, -1);
                break;
            case "web":
                launchWebActivity(context, null, item, null, -1);
                break;
            case "wowdeal":
                launchWowDealsSlotMachineActivity(context, refPageSource, null, null, item, null, -1);
                break;
            case "single_deal":
                launchNotificationHotDealActivity(context, refPageSource, item, null, -1);
                break;
            case "single_coupon":
                launchNotificationCouponActivity(context, refPageSource, item, null, -1);
                break;
            case "pageid":
                // The banner is passed as null, so no "citem" extra is attached and
                // setIDIntentParam cannot replace "ID"; the type_id given as id is final. The
                // empty strings are not null, so IMG_URL and TOOLBAR_TITLE are still written, with
                // empty values.
                launchOfferZoneGeneralActivity(context, refPageSource, item.getType_id(), "", null, null, -1, "", false);
                break;
            case "actionview":
                try {
                    // A BaseActivity opens the address through its own launchUrl; any other
                    // context gets a plain ACTION_VIEW intent for the system to resolve.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).launchUrl(item.getType_id());
                    } else
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getType_id())));
                } catch (Exception e) {
                    // Any failure, such as no installed app able to handle the address, is printed
                    // and swallowed, so the tap just does nothing.
                    e.printStackTrace();
                }
                break;
            case "support":
                launchCashbackSupportActivity(context);
                break;
            case "rewards":
                // A non-empty profile id leads straight to the transactions screen; the reference
                // source is fixed to "refpage_carousel-h" rather than taken from refPageSource.
                if (ScandidApplication.getApplication().getProfileId().length() > 0) {
                    launchRewardsTransactionsActivity(context, "refpage_carousel-h", -1);
                } else {
                    // Without a profile id the host screen starts its own login flow. The type
                    // checks run in order and the first match wins; a context of any other type
                    // gets no reaction.
                    if (context instanceof BaseActionBarDrawerHandlerActivity) {
                        ((BaseActionBarDrawerHandlerActivity) context).logInToRewards();
                    } else if (context instanceof RewardsTransactionActivity) {
                        ((RewardsTransactionActivity) context).logInToRewards();
                    } else if (context instanceof OfferZoneGeneralActivity) {
                        ((OfferZoneGeneralActivity) context).logInToRewards();
                    }
                }
                break;
        }
    }

    /**
     * Maps the deep link's type, converted to an enum by the item's own class, to a launcher and
     * forwards the item so the screen reads its target from getId(). Some cases pass fixed
     * reference sources or none at all instead of refPageSource.
     */
    public static void handleNotification(Context context, String refPageSource, ScandidDeepLinkItem item) {
        switch (ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(item.getType())) {
            case NOTIFICATION_TYPE_CATEGORY_HOME:
                launchCategoryHomeActivity(context, refPageSource, null, null, item, -1);
                break;
            case NOTIFICATION_TYPE_PRODUCT:
                // Both the product and fashion cases pass null as the reference source, so no
                // "refpage_source" extra reaches those screens from a notification.
                launchProductActivity(context, null, null, false, false, false, null, item, -1);
                break;
            case NOTIFICATION_TYPE_FASHION:
                launchFashionProductActivity(context, null, null, null, item, -1);
                break;
            case NOTIFICATION_TYPE_DEAL:
                launchNotificationHotDealActivity(context, refPageSource, null, item, -1);
                break;
            case NOTIFICATION_TYPE_NOUN_DEAL:
                // Spaces in the id become plus signs, for example "red shoes" becomes "red+shoes",
                // and the case then falls through, with no break, into the launch shared with the
                // two cases below. The item is changed in place, so the caller's object keeps the
                // new id.
                item.setId(item.getId().replace(" ", "+"));
            case NOTIFICATION_TYPE_CAROUSEL_DEALS:
            case NOTIFICATION_TYPE_CAMPAIGN_DEALS:
                launchAllHotdealsNounActivity(context, refPageSource, null, null, null, item, -1);
                break;
            case NOTIFICATION_TYPE_COUPON:
                launchNotificationCouponActivity(context, refPageSource, null, item, -1);
                break;
            case NOTIFICATION_TYPE_ALL_DEALS:
                launchAllHotDealsActivity(context, refPageSource, null, item, null, false, -1, null);
                break;
            case NOTIFICATION_TYPE_ALL_COUPONS:
                launchAllCouponsActivity(context, refPageSource, null, item, -1, null);
                break;
            case NOTIFICATION_TYPE_HOME_TRENDING:
                // Opens the main screen directly rather than through a launcher; "page" 1 and the
                // id as "category" tell MainActivity what to show, and the flags are set here
                // without setFlags.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("page", 1);
                intent.putExtra("category", item.getId());
                context.startActivity(intent);
                break;
            case NOTIFICATION_TYPE_CATEGORY_GRID:
                launchCategoryPageActivity(context, refPageSource, null, null, null, null, item, -1);
                break;
            case NOTIFICATION_TYPE_BROWSE_HOME:
                launchBrowseNavHomePageActivity(context, refPageSource, null, item, null, -1);
                break;
            case NOTIFICATION_TYPE_SEARCH_RESULT:
                launchSearchResultActivity(context, null, false, true, refPageSource, null, null, null, item, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case NOTIFICATION_TYPE_WOW_DEAL:
                launchWowDealsSlotMachineActivity(context, refPageSource, null, null, null, item, -1);
                break;
            case NOTIFICATION_TYPE_REWARDS_TRANS:
                // Same rule as the carousel rewards case, but only a
                // BaseActionBarDrawerHandlerActivity host is asked to log in, and the reference
                // source is fixed to "refpage_noti".
                if (ScandidApplication.getApplication().getProfileId().length() > 0) {
                    launchRewardsTransactionsActivity(context, "refpage_noti", -1);
                } else {
                    if (context instanceof BaseActionBarDrawerHandlerActivity) {
                        ((BaseActionBarDrawerHandlerActivity) context).logInToRewards();
                    }
                }
                break;
            case NOTIFICATION_TYPE_APP_WEBVIEW_LINK:
                launchWebActivity(context, null, null, item, -1);
                break;
            case NOTIFICATION_TYPE_SELECT_ACTION_LINK:
                try {
                    // Hands the id to the system as a URI to view; failures such as no handling
                    // app are printed and ignored.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getId())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public static void launchAboutActivity(Context context, int flags) {
        Intent intent = new Intent(context, AboutActivity.class);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Selected filters are added only when the list has at least one entry, so an empty list and
     * null reach the screen the same way, as a missing extra.
     */
    public static void launchAllCouponsActivity(Context context, String refPageSource, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags, ArrayList<String> selectedFilters) {
        Intent intent = new Intent(context, AllCouponsActivity.class);
        setFlags(intent, flags);
        putDeepLinkItems(intent, item, deepLinkItem);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (selectedFilters != null && selectedFilters.size() > 0)
            intent.putExtra("selected_filters", selectedFilters);
        context.startActivity(intent);
    }

    /**
     * Unlike the coupons launcher, any non-null filter list is put, even an empty one. The
     * launch-mode flag is always written, so the screen receives false rather than nothing when it
     * is off.
     */
    public static void launchAllHotDealsActivity(Context context, String refPageSource, CarouselItem item, ScandidDeepLinkItem deepLinkItem, String result, boolean isLaunchMode, int flags, ArrayList<String> selectedFilters) {
        Intent intent = new Intent(context, AllHotDealsActivity.class);
        if (result != null)
            intent.putExtra("Result", result);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        intent.putExtra("in.selletor.scandid.launchmode", isLaunchMode);
        if (selectedFilters != null) {
            intent.putExtra("selected_filters", selectedFilters);
        }
        setFlags(intent, flags);
        putDeepLinkItems(intent, item, deepLinkItem);
        context.startActivity(intent);
    }

    /**
     * The campaign id and category list are optional; the banner or deep link is attached first,
     * and both may be null when the caller gives explicit values.
     */
    public static void launchAllHotdealsNounActivity(Context context, String refPageSource, String campaignId, ArrayList<String> categories, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, AllHotDealsNounActivity.class);
        putDeepLinkItems(intent, item, deepLinkItem);
        if (categories != null)
            intent.putExtra("DCategories", categories);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (campaignId != null)
            intent.putExtra("campaign_id", campaignId);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The explicit id is used only when neither source object is given; otherwise setIDIntentParam
     * derives "ID", and with both given the banner's type_id wins.
     */
    public static void launchBrowseNavHomePageActivity(Context context, String refPageSource, CarouselItem item, ScandidDeepLinkItem deepLinkItem, String id, int flags) {
        Intent intent = new Intent(context, BrowseNavHomePageActivity.class);
        putDeepLinkItems(intent, item, deepLinkItem);
        if (deepLinkItem != null || item != null) {
            setIDIntentParam(intent, deepLinkItem, item);
        } else {
            if (id != null) {
                intent.putExtra("ID", id);
            }
        }
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Starts the support screen without setFlags, so no NEW_TASK is added; the context has to be
     * an Activity, since Android rejects a start from a non-Activity context without that flag.
     */
    private static void launchCashbackSupportActivity(Context context) {
        Intent intent = new Intent(context, SupportActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resolves "menu_slug" by priority: the banner's type_id over the deep link's id, and either
     * of them over the menuSlug argument. With both objects given, the deep link's value is
     * written first and then replaced by the banner's; with neither, menuSlug is written even if
     * null.
     */
    public static void launchCategoryHomeActivity(Context context, String refPageSource, String menuSlug, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, CategoryHomeActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("menu_slug", deepLinkItem.getId());
            }
            if (item != null) {
                menuSlug = item.getType_id();
                intent.putExtra("menu_slug", menuSlug);
            }
        } else {
            intent.putExtra("menu_slug", menuSlug);
        }
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        putDeepLinkItems(intent, item, deepLinkItem);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Uses the same slug priority as the category home launcher, then adds the optional filter map
     * and sort key, each only when non-null.
     */
    public static void launchCategoryPageActivity(Context context, String refPageSource, String menuSlug, HashMap<String, ArrayList<String>> selectedFilters, String selectedSort, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, CategoryPageActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("menu_slug", deepLinkItem.getId());
            }
            if (item != null) {
                menuSlug = item.getType_id();
                intent.putExtra("menu_slug", menuSlug);
            }
        } else {
            intent.putExtra("menu_slug", menuSlug);
        }
        if (selectedFilters != null)
            intent.putExtra("selected_filters", selectedFilters);
        if (selectedSort != null)
            intent.putExtra("selected_sort", selectedSort);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        setFlags(intent, flags);
        putDeepLinkItems(intent, item, deepLinkItem);
        context.startActivity(intent);
    }

    /**
     * An explicit listingId wins when the Utils check on it passes; otherwise the deep link's id
     * is preferred over the banner's type_id, the reverse of the order used by the product and
     * category launchers. When all three are missing, no "listingid" extra is written at all.
     */
    public static void launchFashionProductActivity(Context context, String listingId, String refPageSource, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, FashionProductActivity.class);
        if (!Utils.notNullOrEmpty(listingId)) {
            if (deepLinkItem != null) {
                listingId = deepLinkItem.getId();
                intent.putExtra("listingid", listingId);
            } else if (item != null) {
                listingId = item.getType_id();
                intent.putExtra("listingid", listingId);
            }
        } else {
            intent.putExtra("listingid", listingId);
        }
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        putDeepLinkItems(intent, item, deepLinkItem);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * jsonArray must not be null, since toString() is called on it. The sort, the filter map and
     * apiParam are put as they are, null included.
     */
    public static void launchFilterSplitPaneActivity(Context context, String refPageSource, String jsonArray, HashMap<String, ArrayList<String>> selectedFilters, String selectedSort, String apiParam, int flags) {
        Intent intent = new Intent(context, FilterSplitPaneActivity.class).putExtra("jsonarray", jsonArray.toString()).
                putExtra("selected_sort", selectedSort)
                .putExtra("selected_filters", selectedFilters)
                .putExtra("apiParam", apiParam);
        setFlags(intent, flags);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        context.startActivity(intent);
    }

    /**
     * Same extras as the plain split-pane launcher, with the category's menu slug in place of the
     * API parameter.
     */
    public static void launchFilterSplitPaneCategoryActivity(Context context, String refPageSource, String jsonArray, HashMap<String, ArrayList<String>> selectedFilters, String selectedSort, String menuSlug, int flags) {
        Intent intent = new Intent(context, FilterSplitPaneCategoryActivity.class).putExtra("jsonarray", jsonArray.toString()).
                putExtra("selected_sort", selectedSort)
                .putExtra("selected_filters", selectedFilters)
                .putExtra("menu_slug", menuSlug);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Opens the filter screen for a result instead of a plain start; the context must be a
     * MainActivity or the cast throws ClassCastException.
     */
    public static void launchFilterSplitPaneTrendingActivity(Context context, String refPageSource, String jsonArray, HashMap<String, ArrayList<String>> selectedFilters, String selectedSort, String trendingCategoryName, int flags) {
        Intent intent = new Intent(context, FilterSplitPaneCommonActivity.class).putExtra("jsonarray", jsonArray.toString()).
                putExtra("selected_sort", selectedSort)
                .putExtra("selected_filters", selectedFilters)
                .putExtra("trending_category_name", trendingCategoryName);
        setFlags(intent, flags);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        // NEW_TASK, which setFlags always adds, is cleared again because Android cancels the
        // result right away for a start with that flag; CLEAR_TOP stays. The choice comes back to
        // MainActivity with request code 717.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        ((MainActivity) context).startActivityForResult(intent, 717);
    }


    /**
     * Puts the image address list and the page index to open at, for example page 2 to start on
     * the third image.
     */
    public static void launchFullScreenImageActivity(Context context, ArrayList<String> urls, int page, int flags) {
        Intent intent = new Intent(context, FullScreenImageActivity.class).putStringArrayListExtra("urls", urls).putExtra("page", page);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    public static void launchGiftActivity(Context context, String promo, int flags) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra("PROMO", promo);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The JSON text is passed through as a String; this launcher does not parse it.
     */
    public static void launchLocalActivity(Context context, String jsonMap, int flags) {
        Intent intent = new Intent(context, LocalActivity.class);
        intent.putExtra("jsonMap", jsonMap);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The location must not be null, since its latitude and longitude are read without a check; no
     * setFlags call is made here.
     */
    public static void launchLocalSearchActivity(Context context, String pageId, Location location) {
        Intent intent = new Intent(context, LocalSearchActivity.class);
        intent.putExtra("PAGE_ID", pageId);
        intent.putExtra("LOCATION_LAT", location.getLatitude());
        intent.putExtra("LOCATION_LONG", location.getLongitude());
        context.startActivity(intent);
    }

    public static void launchLocalStoreDetailActivity(Context context, LocalHorizontalDealListItem itemDetail, Location location) {
        Intent intent = new Intent(context, LocalStoreDetailActivity.class);
        // The item is passed as the String from Gson.toJson rather than as an object, so the receiving
        // screen reads "LOCAL_STORE_LIST_DETAIL_STRING" as a String.
        String detailString = new Gson().toJson(itemDetail, LocalHorizontalDealListItem.class);
        // Coordinates are optional here: without a location neither LAT nor LONG is written, so
        // the receiver has to cope with both being absent.
        if (location != null) {
            intent.putExtra("LOCAL_STORE_LIST_LAT", location.getLatitude());
            intent.putExtra("LOCAL_STORE_LIST_LONG", location.getLongitude());
        }
        intent.putExtra("LOCAL_STORE_LIST_DETAIL_STRING", detailString);
        context.startActivity(intent);
    }

    public static void launchLocalViewAllActivity(Context context, ScandidHomePageItem scandidViewAllItem, Location location) {
        // A null context skips the launch silently instead of throwing.
        if (context != null) {
            Intent intent = new Intent(context, LocalViewAllActivity.class);
            // The page item is passed as the String from Gson.toJson, under "SCANDID_VIEW_ALL_ITEM".
            String viewAllString = new Gson().toJson(scandidViewAllItem, ScandidHomePageItem.class);
            if (location != null) {
                intent.putExtra("LOCAL_STORE_LIST_LAT", location.getLatitude());
                intent.putExtra("LOCAL_STORE_LIST_LONG", location.getLongitude());
            }
            intent.putExtra("SCANDID_VIEW_ALL_ITEM", viewAllString);
            context.startActivity(intent);
        }
    }

    public static void launchLoginActivity(Context context) {
        // Does nothing for a null context; the intent has no flags, so the context should be an
        // Activity.
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    public static void launchNearbyStoresActivity(Context context, String result, int flags) {
        Intent intent = new Intent(context, NearbyStoresActivity.class);
        intent.putExtra("query", result);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Same ISBN priority as launchProductActivity: banner type_id, then deep link id, then itemId.
     * Flags are set here to FLAG_ACTIVITY_NEW_TASK alone, without the CLEAR_TOP that setFlags
     * would add.
     */
    public static void launchNewProductActivity(Context context, String itemId, String refPageSource, boolean isBarcode, boolean isManualScan, boolean isManuallySearched, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {

        Intent intent = new Intent(context, ProductActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("ISBN", deepLinkItem.getId());
            }
            if (item != null) {
                itemId = item.getType_id();
                intent.putExtra("ISBN", itemId);
            }
        } else {
            intent.putExtra("ISBN", itemId);
        }
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        intent.putExtra("isBarcode", isBarcode);
        intent.putExtra("isManualScan", isManualScan);
        intent.putExtra("isManualSearch", isManuallySearched);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putDeepLinkItems(intent, item, deepLinkItem);
        context.startActivity(intent);
    }

    /**
     * setIDIntentParam supplies "ID" from the deep link or banner; with neither given, the coupon
     * screen receives no id.
     */
    public static void launchNotificationCouponActivity(Context context, String refPageSource, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, NotificationCouponActivity.class);
        putDeepLinkItems(intent, item, deepLinkItem);
        setIDIntentParam(intent, deepLinkItem, item);
        setFlags(intent, flags);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        context.startActivity(intent);
    }

    /**
     * Same wiring as the coupon launcher, aimed at the single-deal screen.
     */
    public static void launchNotificationHotDealActivity(Context context, String refPageSource, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, NotificationHotDealActivity.class);
        putDeepLinkItems(intent, item, deepLinkItem);
        setIDIntentParam(intent, deepLinkItem, item);
        setFlags(intent, flags);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        context.startActivity(intent);
    }

    public static void launchNotificationsActivity(Context context, int flags) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The explicit id is written first, then setIDIntentParam replaces it whenever a deep link or
     * a non-wowdeal banner is given. REMOVE_SEARCH_ICON is always written, so false is sent
     * explicitly.
     */
    public static void launchOfferZoneGeneralActivity(Context context, String refPageSource, String id, String imgUrl, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags, String toolbarTitle, boolean removeSearchIcon) {
        Intent intent = new Intent(context, OfferZoneGeneralActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (id != null)
            intent.putExtra("ID", id);
        if (imgUrl != null)
            intent.putExtra("IMG_URL", imgUrl);
        if (toolbarTitle != null)
            intent.putExtra("TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("REMOVE_SEARCH_ICON", removeSearchIcon);
        putDeepLinkItems(intent, item, deepLinkItem);
        setIDIntentParam(intent, deepLinkItem, item);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Writes NAVIGATED_FROM as "LOCAL_SEARCH" and the optional Location object itself, not split
     * into coordinates as other local launchers do.
     */
    public static void launchOfferZoneGeneralActivityForLocalCategories(Context context, String refPageSource, String id, String imgUrl, int flags, String toolbarTitle, boolean removeSearchIcon, Location location) {
        Intent intent = new Intent(context, OfferZoneGeneralActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (id != null)
            intent.putExtra("ID", id);
        if (imgUrl != null)
            intent.putExtra("IMG_URL", imgUrl);
        if (toolbarTitle != null)
            intent.putExtra("TOOLBAR_TITLE", toolbarTitle);
        if (location != null)
            intent.putExtra("LOCATION", location);
        intent.putExtra("NAVIGATED_FROM", "LOCAL_SEARCH");
        intent.putExtra("REMOVE_SEARCH_ICON", removeSearchIcon);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * This overload always hides the search icon and passes the search term, but sets no
     * NAVIGATED_FROM and no location.
     */
    public static void launchOfferZoneGeneralActivityForLocalCategories(Context context, String refPageSource, String id, String imgUrl, int flags, String searchTerm) {
        Intent intent = new Intent(context, OfferZoneGeneralActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (id != null)
            intent.putExtra("ID", id);
        if (imgUrl != null)
            intent.putExtra("IMG_URL", imgUrl);
        if (searchTerm != null)
            intent.putExtra("SEARCH_TERM", searchTerm);
        intent.putExtra("REMOVE_SEARCH_ICON", true);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Same as the first local-categories overload, with a search term in place of a toolbar title.
     */
    public static void launchOfferZoneGeneralActivityForLocalSearch(Context context, String refPageSource, String id, String imgUrl, int flags, String searchTerm, boolean removeSearchIcon, Location location) {
        Intent intent = new Intent(context, OfferZoneGeneralActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (id != null)
            intent.putExtra("ID", id);
        if (imgUrl != null)
            intent.putExtra("IMG_URL", imgUrl);
        if (searchTerm != null)
            intent.putExtra("SEARCH_TERM", searchTerm);
        if (location != null)
            intent.putExtra("LOCATION", location);
        intent.putExtra("NAVIGATED_FROM", "LOCAL_SEARCH");
        intent.putExtra("REMOVE_SEARCH_ICON", removeSearchIcon);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Resolves "ISBN" as banner type_id over deep link id over itemId; with neither object, itemId
     * is written even when null. The three scan and search booleans are always written, so false
     * is explicit.
     */
    public static void launchProductActivity(Context context, String itemId, String refPageSource, boolean isBarcode, boolean isManualScan, boolean isManuallySearched, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, ProductActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("ISBN", deepLinkItem.getId());
            }
            if (item != null) {
                itemId = item.getType_id();
                intent.putExtra("ISBN", itemId);
            }
        } else {
            intent.putExtra("ISBN", itemId);
        }
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        intent.putExtra("isBarcode", isBarcode);
        intent.putExtra("isManualScan", isManualScan);
        intent.putExtra("isManualSearch", isManuallySearched);
        putDeepLinkItems(intent, item, deepLinkItem);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Passes the scanned code under "ISBN" so the not-found screen can show or reuse it.
     */
    public static void launchProductNotFoundActivity(Context context, String isbn, int flags) {
        Intent intent = new Intent(context, ProductNotFoundActivity.class);
        intent.putExtra("ISBN", isbn);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The profile id is passed as the string the QR screen encodes, under "qrstring".
     */
    public static void launchQRCodeActivity(Context context, String profileId, int flags) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("qrstring", profileId);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    public static void launchRecentActivity(Context context, int flags) {
        Intent intent = new Intent(context, RecentActivity.class);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Called by both dispatchers with a fixed reference source and -1 flags.
     */
    public static void launchRewardsTransactionsActivity(Context context, String refPageSource, int flags) {
        Intent intent = new Intent(context, RewardsTransactionActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The deal item travels as Gson JSON text, with its price and store name beside it. The flags
     * argument is not applied: with an item the task flags become NEW_TASK | CLEAR_TASK, and
     * setFlags adds CLEAR_TOP; without an item no flags or item extras are set.
     */
    public static void launchScandidAssistenceActivity(Context context, String refPageSource, String itemPrice, String itemStoreName, DealOrNoDealItem item, int flags) {
        Intent intent = new Intent(context, ScreenReaderActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (item != null) {
            intent.putExtra("item", new Gson().toJson(item, DealOrNoDealItem.class));
            intent.putExtra("item_price", itemPrice);
            intent.putExtra("item_store_name", itemStoreName);
            setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * No flags are set, so the context should be an Activity.
     */
    public static void launchScandidSettingAssistActivity(Context context, String refPageSource) {
        Intent intent = new Intent(context, AccessibilityPopGifTransActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        context.startActivity(intent);
    }

    /**
     * The query is passed as "searchkey" only when present, so an absent extra means an empty
     * overlay.
     */
    public static void launchSearchOverlayActivity(Context context, String queryResult, int flags) {
        Intent intent = new Intent(context, SearchOverlayActivity.class);
        if (queryResult != null)
            intent.putExtra("searchkey", queryResult);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Resolves "apiParam" as banner type_id over deep link id over the argument, and writes
     * nothing when all three are null. isSuggestions is put only when true, so the screen must
     * treat a missing extra as false. Filters, sort, promo and cached JSON are optional.
     */
    public static void launchSearchResultActivity(Context context, String apiParam, boolean isISBN, boolean isManualSearch, String refPageSource, HashMap<String, ArrayList<String>> selectedFilters, String selectedSort, CarouselItem item, ScandidDeepLinkItem deepLinkItem, boolean isSuggestions, String promo, String jsonString, int flags) {
        Intent intent = new Intent(context, NewSearchResultActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("apiParam", deepLinkItem.getId());
            }
            if (item != null) {
                apiParam = item.getType_id();
                intent.putExtra("apiParam", apiParam);
            }
        } else {
            if (apiParam != null)
                intent.putExtra("apiParam", apiParam);
        }
        intent.putExtra("isISBN", isISBN);
        intent.putExtra("isManualSearch", isManualSearch);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (selectedFilters != null)
            intent.putExtra("selected_filters", selectedFilters);
        if (selectedSort != null)
            intent.putExtra("selected_sort", selectedSort);
        if (isSuggestions)
            intent.putExtra("isSuggestions", isSuggestions);
        if (promo != null)
            intent.putExtra("PROMO", promo);
        if (jsonString != null)
            intent.putExtra("JSONRES", jsonString);
        putDeepLinkItems(intent, item, deepLinkItem);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Builds the same extras as launchSearchResultActivity but starts SearchResultActivity instead
     * of NewSearchResultActivity; the dispatchers use only the new one.
     */
    public static void launchSearchResultActivityOld(Context context, String apiParam, boolean isISBN, boolean isManualSearch, String refPageSource, HashMap<String, ArrayList<String>> selectedFilters, String selectedSort, CarouselItem item, ScandidDeepLinkItem deepLinkItem, boolean isSuggestions, String promo, String jsonString, int flags) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("apiParam", deepLinkItem.getId());
            }
            if (item != null) {
                apiParam = item.getType_id();
                intent.putExtra("apiParam", apiParam);
            }
        } else {
            if (apiParam != null)
                intent.putExtra("apiParam", apiParam);
        }
        intent.putExtra("isISBN", isISBN);
        intent.putExtra("isManualSearch", isManualSearch);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (selectedFilters != null)
            intent.putExtra("selected_filters", selectedFilters);
        if (selectedSort != null)
            intent.putExtra("selected_sort", selectedSort);
        if (isSuggestions)
            intent.putExtra("isSuggestions", isSuggestions);
        if (promo != null)
            intent.putExtra("PROMO", promo);
        if (jsonString != null)
            intent.putExtra("JSONRES", jsonString);
        putDeepLinkItems(intent, item, deepLinkItem);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The filter JSON goes under "Result". Unlike the coupon filter launcher, an empty selection
     * list is still sent.
     */
    public static void launchShowCategoryFilterActivity(Context context, String refPageSource, String jsonString, int flags, ArrayList<String> selectedFilters) {
        Intent intent = new Intent(context, ShowCategoryFilterActivity.class);
        intent.putExtra("Result", jsonString);
        setFlags(intent, flags);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (selectedFilters != null)
            intent.putExtra("selected_filters", selectedFilters);
        context.startActivity(intent);
    }

    /**
     * Selected filters are sent only when at least one is chosen.
     */
    public static void launchShowCouponFilterActivity(Context context, String refPageSource, String jsonString, int flags, ArrayList<String> selectedFilters) {
        Intent intent = new Intent(context, ShowCouponFilterActivity.class);
        intent.putExtra("Result", jsonString);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (selectedFilters != null && selectedFilters.size() > 0)
            intent.putExtra("selected_filters", selectedFilters);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Every extra is written unconditionally, nulls included. "item" here holds click-out
     * parameters, a different type from the deep-link object other launchers put under the same
     * key.
     */
    public static void launchShowMoreActivity(Context context, ArrayList<Map<String, String>> jsonArray, String prodName, String isbn, String imgUrl, String rewardPoints, String store, String price, String category, int flags, String url, boolean isFromBuy, String brand, String dept, ScandidClickoutParamsItem clickParams) {
        Intent intent = new Intent(context, ShowMoreActivity.class);
        intent.putExtra("JSONRESC", jsonArray);
        intent.putExtra("title", prodName);
        intent.putExtra("ID", isbn);
        intent.putExtra("IMG_URL", imgUrl);
        intent.putExtra("reward_points", rewardPoints);
        intent.putExtra("store", store);
        intent.putExtra("price", price);
        intent.putExtra("category", category);
        intent.putExtra("isFromBuy", isFromBuy);
        intent.putExtra("dept", dept);
        intent.putExtra("brand", brand);
        intent.putExtra("URL", url);
        intent.putExtra("item", clickParams);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The filter JSON is passed under "Result", the key the other filter screens also read.
     */
    public static void launchShowNearbyFilterActivity(Context context, String jsonString, int flags) {
        Intent intent = new Intent(context, ShowNearbyFilterActivity.class);
        intent.putExtra("Result", jsonString);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Only the optional reference source is passed; the scanner screen starts fresh.
     */
    public static void launchSimpleScannerActivity(Context context, String refPageSource, int flags) {
        Intent intent = new Intent(context, SimpleScannerActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * No data is passed; only the flags decide how the screen joins the back stack.
     */
    public static void launchThankActivity(Context context, int flags) {
        Intent intent = new Intent(context, ThankActivity.class);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * Same shape as the thank-you launcher; flags come from the caller, -1 meaning the default.
     */
    public static void launchWalkThroughActivity(Context context, int flags) {
        Intent intent = new Intent(context, WalkThroughActivity.class);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The URL comes from the banner's type_id over the deep link's id over the url argument; with
     * all three null no "URL" extra is written. No source object is attached, unlike most
     * launchers.
     */
    public static void launchWebActivity(Context context, String url, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {
        Intent intent = new Intent(context, WebActivity.class);
        if (deepLinkItem != null || item != null) {
            if (deepLinkItem != null) {
                intent.putExtra("URL", deepLinkItem.getId());
            }
            if (item != null) {
                url = item.getType_id();
                intent.putExtra("URL", url);
            }
        } else {
            if (url != null)
                intent.putExtra("URL", url);
        }
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The index is sent as a String, for example 3 becomes "3", so the receiver must read it with
     * getStringExtra rather than as an int.
     */
    public static void launchWowDealActivity(Context context, ArrayList<WowDealItem> items, String id, int index, int flags) {
        Intent intent = new Intent(context, WowDealActivity.class);
        intent.putExtra("items", items);
        intent.putExtra("index", String.valueOf(index));
        if (id != null)
            intent.putExtra("ID", id);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The page number selects which part of the alert screen opens.
     */
    public static void launchWowDealAlertActivity(Context context, int page, int flags) {
        Intent intent = new Intent(context, WowDealAlertActivity.class);
        intent.putExtra("page", page);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * For a "wowdeal" banner setIDIntentParam leaves "ID" alone, so the id argument stays in
     * effect; from handleCarousel that argument is null and no "ID" is sent.
     */
    public static void launchWowDealsSlotMachineActivity(Context context, String refPageSource, String id, WowDealAlert mcontent, CarouselItem item, ScandidDeepLinkItem deepLinkItem, int flags) {

        Intent intent = new Intent(context, WowDealsSlotMachineActivity.class);
        if (refPageSource != null)
            intent.putExtra("refpage_source", refPageSource);
        if (id != null)
            intent.putExtra("ID", id);
        if (mcontent != null)
            intent.putExtra("mcontent", mcontent);
        putDeepLinkItems(intent, item, deepLinkItem);
        setIDIntentParam(intent, deepLinkItem, item);
        setFlags(intent, flags);
        context.startActivity(intent);
    }

    /**
     * The banner is stored as "citem" and the deep link as "item", so both can travel together.
     * The deep link's parameter map is copied to "noti_params" only when it has entries, so an
     * empty map and a null map both leave the extra out.
     */
    private static void putDeepLinkItems(Intent intent, CarouselItem item, ScandidDeepLinkItem deepLinkItem) {
        if (item != null)
            intent.putExtra("citem", item);
        if (deepLinkItem != null) {
            intent.putExtra("item", deepLinkItem);
            if (deepLinkItem.getHashmap() != null && !deepLinkItem.getHashmap().isEmpty()) {
                intent.putExtra("noti_params", deepLinkItem.getHashmap());
            }
        }
    }

    // -1 means default flags; otherwise NEW_TASK and CLEAR_TOP are always added to the given flags
    public static void setFlags(Intent intent, int flags) {
        // -1 as an int has every bit set, so it works as a sentinel and cannot mean a real flag
        // set. setFlags replaces any flags already on the intent. Example:
        // FLAG_ACTIVITY_SINGLE_TOP becomes SINGLE_TOP | NEW_TASK | CLEAR_TOP, and 0 gives NEW_TASK
        // | CLEAR_TOP.
        if (flags != -1) {
            intent.setFlags(flags);
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * The deep link's id is written first and the banner's type_id second, so with both present
     * the banner wins. A "wowdeal" banner never supplies "ID", leaving any earlier value. The
     * banner type must not be null, since equals is called on it.
     */
    public static void setIDIntentParam(Intent intent, ScandidDeepLinkItem deepLinkItem, CarouselItem item) {
        if (deepLinkItem != null) {
            intent.putExtra("ID", deepLinkItem.getId());
        }
        if (item != null) {
            if (!item.getBanner_type().equals("wowdeal"))
                intent.putExtra("ID", item.getType_id());
        }
    }
}
