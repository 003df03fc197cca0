/*
 * Builds analytics parameter maps from app items and sends events to Flurry and Firebase
 * Analytics, and also sets Firebase user properties. Callers take an event name from one of the
 * nested constant classes. They turn an item into a parameter map with one of the add...HashMap
 * builders, keyed by SCANDID_PARAMS, and pass both to logEvent. logEvent gives the same map object
 * to the Flurry path first, which can trim it to 10 entries in place. It then gives it to the
 * Firebase path, which, when the application's FireBase feature value is 1, merges the session map
 * into it, renames one known key, trims it to 25 entries and sends it as a Bundle. Because both
 * paths can edit the caller's map, a map reused after logging may no longer hold what the builder
 * produced.
 */
package in.selletor.scandid.tools;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.AutoTextSearchItem;
import in.selletor.scandid.enitities.BrowseCategoryHomePageGenericItem;
import in.selletor.scandid.enitities.BrowseCategoryHomePageItem;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.CategoryHomeCategoryItem;
import in.selletor.scandid.enitities.CategoryPageItem;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.FashionProductItem;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.enitities.LocalStoreItem;
import in.selletor.scandid.enitities.PopupListItem;
import in.selletor.scandid.enitities.ProdCategoryItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.RedeemVoucher;
import in.selletor.scandid.enitities.ScandidClickoutParamsItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.enitities.SearchResultItem;
import in.selletor.scandid.enitities.TopStoreItem;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.enitities.WowDealProduct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static members, so nothing is instantiated. The nested classes supply string keys,
 * and the static methods do the sending and the map building.
 */
public class AnalyticsUtils {
    /**
     * Event names. The value, not the constant's name, is the string that goes out when a constant
     * is logged, so renaming a constant changes nothing sent, but editing a value does.
     */
    public static class  SCANDID_EVENTS_GA{
        public static final String BAR_SEARCH_PRESS                  =           "bar_search_press";
        public static final String BAR_WISH_PRESS                    =           "bar_wish_press";
        public static final String AUTOCOMPLETE_CLICK                =           "autocomplete_click";
        public static final String AUTOCOMPLETE_CLICK_               =           "autocomplete_click_";
        public static final String SERACH_PRESS                      =           "serach_press";
        public static final String DEAL_REDIRECT                     =           "deal_redirect";
        public static final String COUPON_REDIRECT                   =           "coupon_redirect";
        public static final String PRODUCT_REDIRECT                  =           "product_redirect";
        public static final String FASHION_REDIRECT                  =           "fashion_redirect";
        public static final String WOWDEAL_REDIRECT                  =           "wowdeal_redirect";
        public static final String WOWPRODUCT_REDIRECT               =           "wowproduct_redirect";
        public static final String WISH_SAVE                         =           "wish_save";
        public static final String WISH_ADD                          =           "wish_add";
        public static final String DELETE_ALERT                      =           "delete_alert";
        public static final String SEARCH_FILTER_APPLIED             =           "search_filter_applied";
        public static final String TRENDING_FILTER_APPLIED           =           "trending_filter_applied";
        public static final String CATEGORY_FILTER_APPLIED           =           "category_filter_applied";
        public static final String RATE                              =           "rate";
        public static final String SHAKE                             =           "shake";
        public static final String NOTIFICATION_CLICK                =           "notification_click";
        public static final String NOTIFICATION_RECEIVE              =           "notification_receive";
        public static final String NOTIFICATION_DUPLICATE_RECEIVE    =           "notification_duplicate_receive";
        public static final String NOTIFICATION_WITH_IMAGE           =           "notification_with_image";
        public static final String NOTIFICATION_WITHOUT_IMAGE        =           "notification_without_image";
        public static final String NOTI_DEAL_OPEN                    =           "noti_deal_open";
        public static final String NOTI_COUPON_OPEN                  =           "noti_coupon_open";
        public static final String NOTI_DEAL_REDIRECT                =           "noti_deal_redirect";
        public static final String NOTI_COUPON_REDIRECT              =           "noti_coupon_redirect";
        public static final String NOTIFICATION_SWIPEOUT             =           "notification_swipeout";
        public static final String NOTIFICATION__HISTPRY_CLICK       =           "notification__histpry_click";
        public static final String NOTIFICATION_EXCEPTION            =           "notification_exception";
        public static final String NOTIFICATION_IMAGE_LOAD_FAIL      =           "notification_image_load_fail";
        public static final String NOTIFICATION_IMAGE_LOAD_SUCESS    =           "notification_image_load_sucess";
        public static final String CRAZY                             =           "crazy";
        public static final String WOW_DEAL_OPEN                     =           "wow_deal_open";
        public static final String SCANDID_CLICKOUT                  =           "scandid_clickout";
        public static final String REDEEM_PIN_CLICK                  =           "redeem_pin_click";
        public static final String REDEEM_VOUCHER_CLICK              =           "redeem_voucher_click";
        public static final String REDEEM_POPUP                      =           "redeem_popup";
        public static final String REDEEM_SHOP                       =           "redeem_SHOP";
        public static final String CREATE                            =           "create";
        public static final String BRANCH_DEEP_LINK_CLICK            =           "branch_deep_link_click";
        public static final String DEEP_LINK                         =           "deep_link";
        public static final String WIDGET_HOME_CLICK                 =           "widget_home_click";
        public static final String WIDGET_SEARCH_CLICK               =           "widget_search_click";
        public static final String WIDGET_SPEAK_CLICK                =           "widget_speak_click";
        public static final String WIDGET_SCAN_CLICK                 =           "widget_scan_click";
        public static final String WIDGET_NOTI_CLICK                 =           "widget_noti_click";
        public static final String WIDGET_LIST_ITEM_CLICK            =           "widget_list_item_click";
        public static final String WIDGET_LIST_ITEM_PRESS            =           "widget_list_item_press";
        public static final String WIDGET_AUTOCOMPLETE_CLICK_        =           "widget_autocomplete_click_";
        public static final String MY_WISH_ITEM_CLICK                =           "my_wish_item_click";
        public static final String ALL_WISH_ITEM_CLICK               =           "all_wish_item_click";
        /**
         * From here on, many values are upper case while earlier ones are lower case. An event's
         * exact spelling and case must be kept when it is reused elsewhere.
         */
        public static final String INSTALL_REFERRER                  =           "INSTALL_REFERRER";
        public static final String LOCAL_USER_LOCATION               =           "LOCAL_USER_LOCATION";
        public static final String LOCAL_OFFER_LOCATION              =           "LOCAL_OFFER_LOCATION";
        public static final String LOCAL_CATEGORY_CLICKED            =           "LOCAL_CATEGORY_CLICKED";
        public static final String LOCAL_OFFER_CLICKED               =           "LOCAL_OFFER_CLICKED";
        public static final String LOCAL_GRAB_OFFER_CLICKED          =           "LOCAL_GRAB_OFFER_CLICKED";
        public static final String LOCAL_SEARCH_CLICKED              =           "LOCAL_SEARCH_CLICKED";
        public static final String LOCAL_CATEGORY_VIEW_ALL_CLICKED   =           "LOCAL_CATEGORY_VIEW_ALL_CLICKED";
        public static final String LOCAL_DEAL_DETAIL_SCREEN_CLICKED  =           "LOCAL_DEAL_DETAIL_SCREEN_CLICKED";
        public static final String BOTTOM_BAR_ITEM_CLICKED           =           "BOTTOM_BAR_ITEM_CLICKED";
        public static final String DETECT_MY_LOCATION_CLICKED        =           "DETECT_MY_LOCATION_CLICKED";
        public static final String LOCATION_MANUAL_SEARCH_CLICKED    =           "LOCATION_MANUAL_SEARCH_CLICKED";
        public static final String BUTTON_CALL                       =           "button_call";
        public static final String HOME_PAGE_ITEM_CLICK              =           "HOME_PAGE_ITEM_CLICK";
        public static final String BROWSE_HOME_GROUP_CLICKED         =           "BROWSE_HOME_GROUP_CLICKED";
        public static final String BROWSE_HOME_CHILD_CLICKED         =           "BROWSE_HOME_CHILD_CLICKED";
        public static final String BROWSE_HOME_TITLE_SELECTED        =           "browse_home_title_selected";
        public static final String LETS_START_CLICKED                =           "LETS_START_CLICKED";
        public static final String CASHBACK_INFO_CLICK               =           "CASHBACK_INFO_CLICK";
        public static final String CASHBACK_VIEW_HOME                =           "CASHBACK_VIEW_HOME";
        public static final String CASHBACK_VIEW_SIGN_UP             =           "CASHBACK_VIEW_SIGN_UP";
        public static final String WITHDRAW_BUTTON_CLICK             =           "WITHDRAW_BUTTON_CLICK";
        public static final String WITHDRAW_DONE_CLICK               =           "WITHDRAW_DONE_CLICK";
        public static final String LOGIN_SCREEN_VIEW                 =           "LOGIN_SCREEN_VIEW";
        public static final String LOGIN_TRUECALLER_SUCCESS          =           "LOGIN_TRUECALLER_SUCCESS";
        public static final String LOGIN_TRUECALLER_FAILURE          =           "LOGIN_TRUECALLER_FAILURE";
        public static final String WALKTHROUGH_SCREEN_VIEW           =           "WALKTHROUGH_SCREEN_VIEW";
        public static final String COUPON_CLICK                      =           "COUPON_CLICK";
        /**
         * These DEAL_OR_NO_DEAL constants hold short DA_ strings, while the constant of the same
         * name in SCANDID_EVENTS holds DEAL_OR_NO_DEAL_REDIRECT. The two classes therefore give
         * different event names for what reads as the same action.
         */
        public static final String DEAL_OR_NO_DEAL_REDIRECT          =           "DA_REDIRECT";
        public static final String DEAL_OR_NO_DEAL_TAB_SELECTED      =           "DA_TAB_SELECTED";
        public static final String LOG_IN_WHY                        =           "LOG_IN_WHY";
        public static final String SEARCH_SELECTED_FILTER            =           "SEARCH_SELECTED_FILTER";
        public static final String BING_REDIRECT                     =           "BING_REDIRECT";
        public static final String CLICKOUT_WHY                      =           "CLICKOUT_WHY";
        public static final String DA_POPUP_1_CLOSE                  =           "DA_POPUP_1_CLOSE";
        public static final String DA_POPUP_1_YES                    =           "DA_POPUP_1_YES";
        public static final String DA_POPUP_2_CLOSE                  =           "DA_POPUP_2_CLOSE";
        public static final String DA_POPUP_2_YES                    =           "DA_POPUP_2_YES";
        public static final String DA_POPUP_3_YES                    =           "DA_POPUP_3_YES";
        public static final String DA_SETTINGS_ON                    =           "DA_SETTINGS_ON";
        public static final String DA_WIDGET_CLICK                   =           "DA_WIDGET_CLICK";
        public static final String DA_WIDGET_CLOSE                   =           "DA_WIDGET_CLOSE";
        public static final String DA_WIDGET_RECOM                   =           "DA_WIDGET_RECOM";
        public static final String DA_WIDGET_VIEW                    =           "DA_WIDGET_VIEW";

    }
    /**
     * A smaller set of event names. PAGE_VIEW and SCANDID_CLICKOUT hold the same strings as the
     * constants of those names in SCANDID_EVENTS, so either class yields an identical name for
     * those two.
     */
    public static class SCANDID_EVENTS_CLEVER_TAP{
        public static final String PAGE_VIEW                         =           "page_view";
        public static final String PAGE_LOCAL_VIEW                   =           "page_local_view";
        public static final String SCANDID_CLICKOUT                  =           "scandid_clickout";
        public static final String STORE_FILTER               =           "store_filter";
        public static final String DEAL_FILTER              =           "deal_filter";
    }
    /**
     * The general event-name set. Values mix lower case with underscores, upper case, and
     * hyphenated forms such as EV-TITLE_CLICKED, and each is used exactly as written.
     */
    public static class SCANDID_EVENTS{
        public static final String ACTIONBAR_CLICK                   =           "actionbar_click";
        public static final String DRAWER_CLICKED                   =           "DRAWER_CLICKED";
        public static final String USER_INFO                         =           "user_info";
        public static final String PAGE_VIEW                         =           "page_view";
        public static final String COUPON_CLICK                      =           "coupon_click";
        public static final String DEAL_CLICK                        =           "deal_click";
        public static final String PRODUCT_CLICK                     =           "product_click";
        public static final String BROWSE_ITEM_CLICK                 =           "browse_item_click";
        public static final String RECENT_SEARCH_CLICK               =           "recent_search_click";
        public static final String RECENT_PRODUCT_CLICK              =           "recent_product_click";
        public static final String SEARCH_RESULT_CLICK               =           "search_result_click";
        public static final String TOP_CATEGORY_CLICK                =           "top_category_click";
        public static final String TOP_STORE_CLICK                   =           "top_store_click";
        public static final String CATEGORY_CLICK                    =           "category_click";
        public static final String COUPON_REDIRECT                   =           "coupon_redirect";
        public static final String DEAL_REDIRECT                     =           "deal_redirect";
        public static final String PRODUCT_REDIRECT                  =           "product_redirect";
        public static final String FASHION_PRODUCT_REDIRECT          =           "fashion_product_redirect";
        public static final String FIRST_LAUNCH                      =           "FIRST_LAUNCH";
        public static final String ACCESSIBILITY_SERVICE_ENABLED     =           "ACCESSIBILITY_SERVICE_ENABLED";
        public static final String FEEDBACK_CLICK                    =           "feedback_click";
        public static final String RATE_BUTTON_CLICK                 =           "rate_button_click";
        public static final String RATE_LATER_CLICK                  =           "rate_later_click";
        public static final String EV_ALLWISH_CLICK                  =           "EV_ALLWISH_CLICK";
        public static final String EV_TITLE_CLICKED                  =           "EV-TITLE_CLICKED";
        public static final String EV_HOME_ITEM_CLICKED              =           "EV-HOME_ITEM_CLICKED";
        public static final String EV_CAT_ITEM_CLICKED               =           "EV-CAT_ITEM_CLICKED";
        public static final String EV_SO_SP                          =           "EV-SO-SP";
        public static final String EV_SP_LGP                         =           "EV-SP-LGP";
        public static final String EV_PP_LGP                         =           "EV-PP-LGP";
        public static final String EV_AWD_GC                         =           "EV-AWD-GC";
        public static final String EV_REDEEM_SHOP                    =           "EV-REDEEM-SHOP";
        public static final String EV_REDEEM_PINCLK                  =           "EV-REDEEM-PINCLK";
        public static final String EV_REDEEM_VOCLK                   =           "EV-REDEEM-VOCLK";
        public static final String PV_REDEEM_POPUP                   =           "PV-REDEEM-POPUP";
        public static final String EV_CLICKOUT_SKIP                  =           "EV-CLICKOUT-SKIP";
        public static final String EV_CLICKOUT_LOGIN                 =           "EV-CLICKOUT-LOGIN";
        public static final String EV_CLICKOUT_DONTSHOW              =           "EV-CLICKOUT-DONTSHOW";
        public static final String PV_CLICKOUT_POPUP                 =           "PV-CLICKOUT-POPUP";
        public static final String BRANCH_DEEP_LINK_CLICK            =           "branch_deep_link_click";
        public static final String NOTIFICATION_CLICK                =           "notification_click";
        public static final String PV_NOTI_ITEM_CLICK                =           "PV-NOTI-ITEM-CLICK";
        public static final String EV_NF                             =           "EV-NF";
        public static final String EV_NF_SUB                         =           "EV-NF-SUB";
        public static final String SCANDID_APP_INSTALL               =           "scandid_app_install";
        public static final String SCANDID_CLICKOUT                  =           "scandid_clickout";
        public static final String LOG_IN_WHY                        =           "LOG_IN_WHY";
        public static final String DID_U_MEAN                        =           "DID_U_MEAN";
        public static final String ADS_EVENT                         =           "ADS_EVENT";
        public static final String DEAL_OR_NO_DEAL_REDIRECT          =           "DEAL_OR_NO_DEAL_REDIRECT";
        public static final String ADS_EVENT_TYPE_LOADED             =           "onAdLoaded";
        public static final String ADS_EVENT_TYPE_FAILED             =           "onAdFailedToLoad";
        public static final String ADS_EVENT_TYPE_OPENED             =           "onAdOpened";
        public static final String ADS_EVENT_TYPE_CLICKED            =           "onAdClicked";
        public static final String ADS_EVENT_TYPE_IMPRESSION         =           "onAdImpression";
        public static final String ADS_EVENT_TYPE_CLOSE              =           "onAdClosed";
        public static final String CASHBACK_INFO_CLICK               =           "CASHBACK_INFO_CLICK";
        public static final String CASHBACK_VIEW_HOME                =           "CASHBACK_VIEW_HOME";
        public static final String CASHBACK_VIEW_SIGN_UP             =           "CASHBACK_VIEW_SIGN_UP";
        public static final String WITHDRAW_BUTTON_CLICK             =           "WITHDRAW_BUTTON_CLICK";
        public static final String WITHDRAW_DONE_CLICK               =           "WITHDRAW_DONE_CLICK";
        public static final String PRODUCT_TAB_SELECTED_DND          =           "PRODUCT_TAB_SELECTED_DND";
        public static final String DEAL_OR_NO_DEAL_VIEW              =           "DEAL_OR_NO_DEAL_VIEW";
        public static final String DEAL_OR_NO_DEAL_CLICK             =           "DEAL_OR_NO_DEAL_CLICK";
        public static final String DEAL_OR_NO_DEAL_OK                =           "DEAL_OR_NO_DEAL_OK";
        public static final String DEAL_OR_NO_DEAL_CLOSED            =           "DEAL_OR_NO_DEAL_CLOSED";
        public static final String BOTTOM_BAR_ITEM_CLICK             =           "BOTTOM_BAR_ITEM_CLICK";
        public static final String ENABLE_LOCATION_SCREEN            =           "ENABLE_LOCATION_SCREEN";
        public static final String MANUAL_LOCATION_SEARCH_SCREEN     =           "MANUAL_LOCATION_SEARCH_SCREEN";
        public static final String LOCAL_HOME_SCREEN                 =           "LOCAL_HOME_SCREEN";
        public static final String LOCAL_SEARCH_SCREEN               =           "LOCAL_SEARCH_SCREEN";
        public static final String LOCAL_DEAL_DETAIL                 =           "LOCAL_DEAL_DETAIL";
        public static final String BROWSE_HOME_GROUP_CLICKED         =           "BROWSE_HOME_GROUP_CLICKED";
        public static final String BROWSE_HOME_CHILD_CLICKED         =           "BROWSE_HOME_CHILD_CLICKED";
        public static final String BROWSE_HOME_TAB_SELECTED          =           "BROWSE_HOME_TAB_SELECTED";
        public static final String PRICE_HIST_CLICK                  =           "price_hist_click";
        public static final String SEE_ALL                           =           "SEE_ALL";
        public static final String SORT                              =           "SORT";
        /**
         * The constant carries a CHROME_ prefix that its value does not; the same holds for the
         * CHROME_NAVIGATION_ keys in SCANDID_PARAMS.
         */
        public static final String CHROME_NAVIGATION                 =           "NAVIGATION";
        public static final String EV_PROFILE_SAVE                   =           "EV_PROFILE_SAVE";
        public static final String EV_OTP_SEND                       =           "EV_OTP_SEND";
        public static final String EV_OTP_VERIFY                     =           "EV_OTP_VERIFY";
        public static final String EV_OTP_CALL                       =           "EV_OTP_CALL";
        public static final String EV_SHAKE                          =           "EV-SHAKE";
        public static final String EV_GA_RT                          =           "EV-GA-RT";
        public static final String EV_PULL                           =           "EV-PULL";
        public static final String EV_QR                             =           "EV-QR";
        public static final String EV_HP_BS                          =           "EV-HP-BS";
        public static final String EV_HP_SE                          =           "EV-HP-SE";
        public static final String EV_HP_IF                          =           "EV-HP-IF";
        public static final String EV_AB_IF                          =           "EV-AB-IF";
        public static final String EV_ACB_WL                         =           "EV-ACB-WL";
        public static final String EV_CAROSEL_CLICKED                =           "EV-CAROSEL-CLICKED";
        public static final String EV_COUPON_SWIPE                   =           "EV-COUPON-SWIPE";
        public static final String EV_DEAL_SWIPE                     =           "EV-DEAL-SWIPE";
        public static final String EV_LA_CALL                        =           "EV-LA-CALL";
        public static final String EV_WISH_ADD                       =           "EV-WISH-ADD";
        public static final String EV_PRODUCT_MORE                   =           "EV-PRODUCT-MORE";
        public static final String WD_LST_CK                         =           "WD-LST-CK";
        public static final String WD_SC_CK                          =           "WD-SC-CK";
        public static final String WD_HM_CK                          =           "WD-HM-CK";
        public static final String WD_SE_CK                          =           "WD-SE-CK";
        public static final String WD_SP_CK                          =           "WD-SP-CK";
        public static final String PRODUCT_TAB_SELECTED              =           "product_tab_selected";
        public static final String EV_WISH_SAVE                      =           "EV_WISH_SAVE";
        public static final String EV_MYWISH_DELETE                  =           "EV_MYWISH_DELETE";
        public static final String EV_FILTER_APPLIED_CLICKED         =           "EV-FILTER_APPLIED_CLICKED";
        public static final String EV_FILTER_CLEARED_CLICKED         =           "EV-FILTER_CLEARED_CLICKED";
        public static final String EV_APPLY_CATFILTER                =           "EV-APPLY-CATFILTER";
        public static final String EV_APPLY_STOREFILTER              =           "EV-APPLY-STOREFILTER";
        public static final String EV_WD_CREATE                      =           "EV_WD_CREATE";
        public static final String EV_NEAR_ITEM                      =           "EV-NEAR-ITEM";
        public static final String SO_SEARCH_CLICK                   =           "SO-SEARCH-CLICK";
        public static final String SO_ITEM_CLICK                     =           "SO-ITEM-CLICK";
        public static final String EV_CRAZY                          =           "EV_CRAZY";
        public static final String EV_FILTER_BTN                     =           "EV_FILTER_BTN";
        public static final String EV_SORT_BTN                       =           "EV_SORT_BTN";
        public static final String EV_GALLERY_PP_PAGE_SEL             =           "EV_GALLERY_PP_PAGE_SEL";
        public static final String EV_GALLERY_FULL_PP_PAGE_SEL        =           "EV_GALLERY_FULL_PP_PAGE_SEL";
        public static final String EV_GALLERY_PP_PAGE_CLICK           =           "EV_GALLERY_PP_PAGE_CLICK";


    }
    /**
     * Parameter keys used by the builders below. Five of them, id, TypeId, category, price and
     * source, are the ones putFirebaseEventProperties can move to a Firebase name. Only one of
     * them is moved per event. The Flurry path in logEvent runs first, so it sees them under these
     * names.
     */
    public static class SCANDID_PARAMS{
        /**
         * When both id and TypeId are in a map, putFirebaseEventProperties maps id and leaves
         * TypeId under its own name.
         */
        public static final String ID                                =           "id";
        public static final String TYPEID                            =           "TypeId";
        public static final String USER_EMAIL                        =           "user_email";
        public static final String TYPE                              =           "type";
        public static final String TEXT                              =           "text";
        public static final String TITLE                             =           "title";
        public static final String PRICE                             =           "price";
        public static final String DISCOUNT                          =           "discount";
        /**
         * Renamed to item_category for Firebase only when neither id nor TypeId is present,
         * because those are checked first.
         */
        public static final String CATEGORY                          =           "category";
        public static final String STORE                             =           "store";
        public static final String CATEGORIES                        =           "categories";
        public static final String STORES                            =           "stores";
        public static final String SUBCATEGORIES                     =           "subcategories";
        public static final String BRANDS                            =           "brands";
        public static final String INTERESTS                         =           "interests";
        public static final String BROWSE_GENERIC_ITEM_NAME          =           "browse_generic_item_name";
        public static final String BROWSE_GENERIC_ITEM_VALUE         =           "browse_generic_item_value";
        public static final String SCANDID_ID                        =           "scandid_id";
        public static final String QR_CODE_VALUE                     =           "qr_code_value";
        public static final String INSTALL_SOURCE                    =           "install_source";
        public static final String INSTALL_MEDIUM                    =           "install_medium";
        public static final String INSTALL_CAMPAIGN                  =           "install_campaign";
        public static final String BARCODE                           =           "barcode";
        public static final String RESULT                            =           "result";
        public static final String ACTION_TYPE                       =           "action_type";
        public static final String CITY                              =           "city";
        public static final String LAT                               =           "lat";
        public static final String LON                               =           "lon";
        public static final String START_TIME                        =           "start_time";
        public static final String STOP_TIME                         =           "stop_time";
        public static final String TIME_TO_LOAD                      =           "time_to_load";
        public static final String DIST                              =           "dist";
        public static final String ADDR                              =           "addr";
        public static final String ADDR1                             =           "addr1";
        /**
         * Becomes origin for Firebase only when none of id, TypeId, category or price is present,
         * since source is checked last.
         */
        public static final String SOURCE                            =           "source";
        public static final String BRAND                             =           "brand";
        public static final String NEARBY_FILTERS                    =           "nearby_filters";
        public static final String DEAL_ID                           =           "deal_id";
        public static final String SEARCHTERM                        =           "searchterm";
        public static final String HOUR_OF_DAY                       =           "hour_of_day";
        public static final String PHONE                             =           "phone";
        public static final String NAME                              =           "name";
        public static final String ZIP                               =           "zip";
        public static final String STATE                             =           "state";
        public static final String POPUP_TITLE                       =           "popup_title";
        public static final String PRODUCT_NAME                      =           "product_name";
        public static final String DIFFERENCE                        =           "difference";
        public static final String REDEEM_VOUCHER_CODE               =           "redeem_voucher_code";
        public static final String REDEEM_VOUCHER_PIN                =           "redeem_voucher_pin";
        public static final String REDEEM_VOUCHER_VALUE              =           "redeem_voucher_value";
        public static final String REDEEM_VOUCHER_STORE              =           "redeem_voucher_store";
        public static final String INSTALL_TYPE                      =           "install_type";
        public static final String CLICKOUT_ID                       =           "clickout_id";
        public static final String UTM_SOURCE                        =           "utm_source";
        public static final String UTM_MEDIUM                        =           "utm_medium";
        public static final String UTM_CAMPAIGN                      =           "utm_campaign";
        public static final String PID                               =           "pid";
        public static final String CODE                              =           "code";
        public static final String DEPARTMENT                        =           "department";
        public static final String SLUG                              =           "slug";
        public static final String VALUE                             =           "value";
        public static final String PAGE                              =           "page";
        public static final String AGE_GROUP                         =           "age_group";
        public static final String RESEND                            =           "resend";
        public static final String COUPON_COUNT                      =           "coupon_count";
        public static final String DEAL_COUNT                        =           "deal_count";
        public static final String USER_COUNT                        =           "user_count";
        public static final String REFUSE_DEAL                       =           "REFUSE_DEAL";
        public static final String ACTIVATE_CASHBACK_REDIRECT        =           "ACTIVATE_CASHBACK_REDIRECT";
        public static final String MEDIATION_CHANNEL                 =           "MEDIATION_CHANEEL";
        public static final String APP_NAME                          =           "APP_NAME";
        public static final String BUY_LOWEST_ITEM_LIST              =           "BUY_LOWEST_ITEM_LIST";
        /**
         * The values have no CHROME_ prefix, e.g. NAVIGATION_STARTED.
         */
        public static final String CHROME_NAVIGATION_STARTED         =           "NAVIGATION_STARTED";
        public static final String CHROME_NAVIGATION_FAILED          =           "NAVIGATION_FAILED";
        public static final String CHROME_NAVIGATION_ABORTED         =           "NAVIGATION_ABORTED";
        public static final String CHROME_NAVIGATION_FINISHED        =           "NAVIGATION_FINISHED";
        public static final String ONBOARDING_SCREEN_1               =           "ONBOARDING_SCREEN_1";
        public static final String ONBOARDING_SCREEN_2               =           "ONBOARDING_SCREEN_2";
        public static final String ONBOARDING_SCREEN_3               =           "ONBOARDING_SCREEN_3";
        public static final String DEAL_NO_DEAL_REWARD               =           "DEAL_NO_DEAL_REWARD";
        public static final String DEAL_NO_DEAL_COUPON               =           "DEAL_NO_DEAL_COUPON";
        public static final String DEAL_NO_DEAL_NONE                 =           "DEAL_NO_DEAL_NONE";
        public static final String DEAL_NO_DEAL_LOWEST_PRICE         =           "DEAL_NO_DEAL_LOWEST_PRICE";

    }

    /**
     * User-property keys. Several differ in case or form from the SCANDID_PARAMS key for the same
     * value (Email versus user_email, Phone versus phone), so a property and an event parameter
     * for one value do not share a key.
     */
    public static class SCANDID_USER_PROPERTIES {
        public static final String PID                =           "pid";
        public static final String EMAIL              =           "Email";
        public static final String PHONE              =           "Phone";
        public static final String NAME               =           "Name";
        public static final String CITY               =           "City";
        public static final String INTERESTS          =           "Interests";
        public static final String GENDER             =           "Gender";
        public static final String AGE_GROUP          =           "Age_Group";
        public static final String UUIDC              =           "uuid";
        public static final String INSTALL_UTM_SOURCE   =            "install_utm_source";
        public static final String INSTALL_UTM_MEDIUM   =            "install_utm_medium";
        public static final String INSTALL_UTM_CAMPAIGN =            "install_utm_campaign";
        public static final String SCANDID_USER_ID =           "scandid_user_id";

    }

    /**
     * Sends one event to both back ends in a fixed order, Flurry then Firebase, with the same map
     * object. A null map reaches Flurry as an empty local map but reaches Firebase still null;
     * there the session merge throws inside the try, and the event goes out with an empty Bundle.
     */
    public static void logEvent(Context context, String eventName, Map<String, Object> params){
        logFlurryEvent(context, eventName, params);
        // Runs after Flurry, so it gets the map as Flurry's trimming left it. With 12 caller
        // entries, Firebase sees 10 of them plus the session entries it merges itself.
        logFireBaseEvent(context, eventName, params);
    }

    /**
     * Lets the caller skip either back end. With both flags false nothing is sent; with both true
     * it behaves like the three-argument form, including the Flurry trimming before Firebase.
     */
    public static void logEvent(Context context, String eventName, Map<String, Object> params, boolean addToFlurry, boolean addToFirebase){
        if(addToFlurry)
            logFlurryEvent(context, eventName, params);
        if(addToFirebase)
            logFireBaseEvent(context, eventName, params);
    }

    /**
     * Sends the event to Flurry with at most 10 parameters. Any exception during trimming, the
     * debug log or conversion falls back to logging the bare event name, so the event is still
     * counted even when its parameters are lost.
     */
    public static void logFlurryEvent(Context context, String eventName, Map<String, Object> params){
        try{
            // A null map becomes a fresh local map; the caller's reference stays null, which
            // matters to the Firebase step that follows in logEvent.
            if(params == null){
                params = new HashMap<>();
            }
            // Drops every entry after the tenth in iteration order, removing through the iterator
            // so the map can change during the loop. With 12 entries, the 11th and 12th met are
            // removed. This edits the caller's map. For a HashMap, the kept entries are the first
            // ten in hash order, not the first ten inserted. An unmodifiable map throws here and
            // ends in the bare-name fallback.
            if(params.size() > 10){
                int count = 0;
                for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();it.hasNext();){
                    Map.Entry<String, Object> entry = it.next();
                    count++;
                    if(count > 10)it.remove();
                }
            }
            // Debug output appears only when the application reports logging enabled. A null
            // context skips the log but the event is still sent. An application object that is not
            // a ScandidApplication fails the cast and goes to the catch.
            if(context != null && ((ScandidApplication)context.getApplicationContext()).isLoggingEnabled()){
                Log.d("SCANDID_LOG_ANALYTICS", "FlurryEvent : " + eventName + " --> " + params.toString());
            }
            // FlurryAgent.logEvent takes a map of String to String, so the Object values go
            // through Utils.convertToStringHashMap first; a failure there also lands in the
            // bare-name fallback.
            FlurryAgent.logEvent(eventName, Utils.convertToStringHashMap(params));
        }catch (Exception e){
            e.printStackTrace();
            // Fallback: event name only, without parameters.
            FlurryAgent.logEvent(eventName);
        }
    }

    /**
     * Sends the event to Firebase Analytics only when the application settings exist and feature
     * FireBase equals 1; otherwise it returns before touching the map. The context must be
     * non-null, since it is dereferenced before any try.
     */
    public static void logFireBaseEvent(Context context, String eventName, Map<String, Object> params){

        ScandidApplication app = (ScandidApplication) context.getApplicationContext();
        boolean eventLog = false;
        // Null settings count as disabled, and only the exact value 1 enables sending; a value of
        // 2, for example, skips the event.
        if(app.getAppSettings() != null && app.getAppSettings().getFeatureValue("FireBase") == 1){
            eventLog = true;
        }
        if(!eventLog){
            return;
        }

        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
        // With no Firebase instance the event is dropped without error.
        if(fa == null)return;
        // Everything inside this try edits the caller's map in place. putAll lets a session value
        // replace an event value under the same key. The renaming step then moves at most one
        // known key, which can include a key that came from the session map.
        try{
            //merge all current session params
            params.putAll(app.getSessionHashMap());

            //map a known param to its Firebase name, like item_id, item_category or origin
            putFirebaseEventProperties(params);


            // Trimming runs after the merge and renaming, so session entries count toward the 25
            // and can push event entries out. With 20 event entries and 8 session entries, 3 of
            // the 28 are removed, picked by iteration order rather than by origin.
            if(params.size() > 25){
                int count = 0;
                for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();it.hasNext();){
                    Map.Entry<String, Object> entry = it.next();
                    count++;
                    if(count > 25)it.remove();
                }
            }

            // The debug line shows the map after merge, renaming and trimming, so it matches what
            // goes into the Bundle.
            if(app.isLoggingEnabled()){
                Log.d("SCANDID_LOG_ANALYTICS", "FireBaseEvent : " + eventName + " --> " + params.toString());
            }
            // Utils.getBundleFromHashMap turns the remaining entries into the Bundle that is
            // logged.
            Bundle bundle = Utils.getBundleFromHashMap(params);
            fa.logEvent(eventName, bundle);

        }catch (Exception e){
            // On any failure, including a null map at the merge, the event is still logged with an
            // empty Bundle, so its name is recorded without parameters.
            e.printStackTrace();
            Bundle bundle = new Bundle();
            fa.logEvent(eventName, bundle);
        }
    }

    /**
     * Converts the value with toString before passing it on. A null value throws
     * NullPointerException here, outside any try, while a null context is ignored in the method it
     * calls.
     */
    public static void setUserProperty(Context mContext, String key, Object value) {
        setUserPropertyFireBase(mContext, key, value.toString());
    }

    /**
     * Sets one Firebase user property. A null context returns with no effect, and any exception
     * from Firebase is printed and swallowed, so callers get no sign of failure.
     */
    public static void setUserPropertyFireBase(Context mContext, String key, String value){
        if(mContext == null)
            return;
        try{
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(mContext);
            if(fa == null)return;
            fa.setUserProperty(key, value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Renames at most one known key to its Firebase parameter name, checking id, TypeId, category,
     * price and source in that order; the else-if chain stops at the first key present. For
     * {TypeId: 42, category: books}, the result is {item_id: 42, category: books}, with category
     * left under its own name. Errors such as a null or unmodifiable map are printed and leave the
     * map as it was.
     */
    public static void putFirebaseEventProperties(Map<String, Object> params){
        try{
            if(params.containsKey(SCANDID_PARAMS.ID)){
                // Put before remove, so the value is copied to the new key before the old key
                // goes.
                params.put(FirebaseAnalytics.Param.ITEM_ID, params.get(SCANDID_PARAMS.ID));
                params.remove(SCANDID_PARAMS.ID);
            }
            else if(params.containsKey(SCANDID_PARAMS.TYPEID)){
                params.put(FirebaseAnalytics.Param.ITEM_ID, params.get(SCANDID_PARAMS.TYPEID));
                params.remove(SCANDID_PARAMS.TYPEID);
            }
            else if(params.containsKey(SCANDID_PARAMS.CATEGORY)){
                params.put(FirebaseAnalytics.Param.ITEM_CATEGORY, params.get(SCANDID_PARAMS.CATEGORY));
                params.remove(SCANDID_PARAMS.CATEGORY);
            }
            else if(params.containsKey(SCANDID_PARAMS.PRICE)){
                // Firebase's price param uses the same key, so the value is kept
                params.put(FirebaseAnalytics.Param.PRICE, params.get(SCANDID_PARAMS.PRICE));
            }
            else if(params.containsKey(SCANDID_PARAMS.SOURCE)){
                params.put(FirebaseAnalytics.Param.ORIGIN, params.get(SCANDID_PARAMS.SOURCE));
                params.remove(SCANDID_PARAMS.SOURCE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Carousel parameters. The numeric id is stored as a String under scandid_id, which is never
     * renamed; TypeId is the key that becomes item_id on the Firebase path when no id key is
     * present.
     */
    public static HashMap<String, Object> addCarouselAnalyticsHashMap(CarouselItem item){
        HashMap<String, Object> dealHashMap = new HashMap<>();
        dealHashMap.put(SCANDID_PARAMS.SCANDID_ID, String.valueOf(item.getId()));
        dealHashMap.put(SCANDID_PARAMS.TYPEID, item.getType_id());
        dealHashMap.put(SCANDID_PARAMS.TYPE, item.getBanner_type());
        return dealHashMap;
    }

    /**
     * Deal parameters. When the deal already carries a non-empty clickout map, that map object
     * itself is returned, not a copy, so logging it adds session entries and renames keys inside
     * the map stored on the item.
     */
    public static HashMap<String, Object> addDealItemAnalyticsHashMap(DealItem item){
        if(item.scandidClickoutParamsItem != null && item.scandidClickoutParamsItem.hashMap != null && item.scandidClickoutParamsItem.hashMap.size() > 0){
            return item.scandidClickoutParamsItem.hashMap;
        }
        // Reached only when the clickout map is absent, null or empty, so a fresh map is built
        // from the item's fields.
        HashMap<String, Object> dealHashMap = new HashMap<>();
        dealHashMap.put(SCANDID_PARAMS.TITLE, item.title);
        try {
            // A dealPrice that parses, such as "499.50", is stored as the double 499.5. Null or
            // non-numeric text, such as "499 off", leaves price out instead of failing the whole
            // map.
            double price = Double.parseDouble(item.dealPrice);
            dealHashMap.put(SCANDID_PARAMS.PRICE, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dealHashMap.put(SCANDID_PARAMS.DISCOUNT, item.discount);
        dealHashMap.put(SCANDID_PARAMS.CATEGORY, item.dealCategory);
        dealHashMap.put(SCANDID_PARAMS.STORE, item.store);
        dealHashMap.put(SCANDID_PARAMS.TYPEID, item.dealId);
        return dealHashMap;
    }

    /**
     * Coupon parameters with the same clickout-map shortcut as deals, returning the item's own
     * map. The built map has no price, and the coupon id goes under TypeId.
     */
    public static HashMap<String, Object> addCouponItemAnalyticsHashMap(CouponItem item){
        if(item.scandidClickoutParamsItem != null && item.scandidClickoutParamsItem.hashMap != null && item.scandidClickoutParamsItem.hashMap.size() > 0){
            return item.scandidClickoutParamsItem.hashMap;
        }
        HashMap<String, Object> couponHashMap = new HashMap<>();
        couponHashMap.put(SCANDID_PARAMS.TITLE, item.title);
        couponHashMap.put(SCANDID_PARAMS.CODE, item.code);
        couponHashMap.put(SCANDID_PARAMS.TYPEID, item.id);
        couponHashMap.put(SCANDID_PARAMS.STORE, item.itemStore);
        return couponHashMap;
    }

    /**
     * Product parameters. The source string picks the type label, the ISBN is used as TypeId, and
     * price follows the same parse-or-omit rule as deals.
     */
    public static HashMap<String, Object> addProductHashMap(Product product){
        HashMap<String, Object> productHAshMap = new HashMap<>();
        String item_title="";
        // NA, FASHION_PRODUCT and BARCODE map to product, fashion_product and barcode; any other
        // source leaves type empty. A null source throws NullPointerException from the string
        // switch, which sits outside the try and so reaches the caller.
        switch (product.get_productSource()){
            case "NA":item_title="product";break;
            case "FASHION_PRODUCT":item_title="fashion_product";break;
            case "BARCODE":item_title="barcode";break;
        }
        productHAshMap.put(SCANDID_PARAMS.TYPE, item_title);
        productHAshMap.put(SCANDID_PARAMS.TYPEID, product.get_isbn());
        try {
            double price = Double.parseDouble(product.get_price());
            productHAshMap.put(SCANDID_PARAMS.PRICE, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        productHAshMap.put(SCANDID_PARAMS.TITLE, product.get_title());
        productHAshMap.put(SCANDID_PARAMS.STORE, product.get_store());
        return productHAshMap;
    }

    /**
     * Autocomplete parameters copied straight from the item's fields with no null checks, so a
     * null field is stored as a null value.
     */
    public static HashMap<String, Object> addAutoTextSearchItemAnalyticsHashMap(AutoTextSearchItem item){
        HashMap<String, Object> searchHashMap = new HashMap<>();
        searchHashMap.put(SCANDID_PARAMS.TYPEID, item.searchProductID);
        searchHashMap.put(SCANDID_PARAMS.TYPE, item.itemType);
        searchHashMap.put(SCANDID_PARAMS.TEXT, item.autocompleteSearchItemText);
        return searchHashMap;
    }

    /**
     * Search type 0 marks a barcode search keyed by its ISBN; every other type is a keyword search
     * keyed by its title. For example, type 3 with title "shoes" gives {type: keyword, TypeId:
     * shoes}.
     */
    public static HashMap<String, Object> addSearchItemHashmap(SearchItem item){
        HashMap<String, Object> searchHashMap = new HashMap<>();
        // Both switch branches assign type and typeId, so these starting values are always
        // replaced.
        String type = "keyword";
        String typeId = "";
        switch (item.get_searchType()){
            case 0:type = "barcode";
                typeId = item.get_searchISBN();
                break;
            default:
                type = "keyword";
                typeId = item.get_searchTitle();
                break;
        }
        searchHashMap.put(SCANDID_PARAMS.TYPE, type);
        searchHashMap.put(SCANDID_PARAMS.TYPEID, typeId);

        return searchHashMap;

    }

    /**
     * Store parameters with its deal and coupon counts as returned by the getters. None of these
     * keys is renamed for Firebase.
     */
    public static HashMap<String, Object> addTopStoreItemHashMap(TopStoreItem item){
        HashMap<String, Object> topStoreHashMap = new HashMap<>();
        topStoreHashMap.put(SCANDID_PARAMS.NAME,                    item.getName());
        topStoreHashMap.put(SCANDID_PARAMS.DEAL_COUNT,              item.getDealCount());
        topStoreHashMap.put(SCANDID_PARAMS.COUPON_COUNT,            item.getCouponCount());
        return topStoreHashMap;
    }

    /**
     * Category menu entry identified by its slug. None of type, slug or name is a key
     * putFirebaseEventProperties renames, so Firebase gets them unchanged unless session entries
     * add one of the five known keys.
     */
    public static HashMap<String, Object> addCategoryHomeCategoryItemHashMap(CategoryHomeCategoryItem item){
        HashMap<String, Object> categoryHashMap = new HashMap<>();
        categoryHashMap.put(SCANDID_PARAMS.TYPE,                    item.type);
        categoryHashMap.put(SCANDID_PARAMS.SLUG,                    item.menuSlug);
        categoryHashMap.put(SCANDID_PARAMS.NAME,                    item.name);
        return categoryHashMap;
    }

    /**
     * Unlike the entry above, this category item carries an id under TypeId, which becomes item_id
     * on the Firebase path.
     */
    public static HashMap<String, Object> addProdCategoryItemHashMap(ProdCategoryItem item){
        HashMap<String, Object> categoryHashMap = new HashMap<>();
        categoryHashMap.put(SCANDID_PARAMS.SLUG,                    item.getMenuSlug());
        categoryHashMap.put(SCANDID_PARAMS.TYPEID,                  item.getId());
        categoryHashMap.put(SCANDID_PARAMS.NAME,                    item.getName());
        categoryHashMap.put(SCANDID_PARAMS.TYPE,                    item.getResponseType());
        return categoryHashMap;
    }

    /**
     * Alert parameters. TypeId is set and checked before category, so category keeps its own name
     * for Firebase. brandName and subcategoryName are stored as their toString text, so a null one
     * throws NullPointerException to the caller.
     */
    public static HashMap<String, Object> addWowDealAlertHashMap(WowDealAlert item){
        HashMap<String, Object> wowDealHashMap = new HashMap<>();
        wowDealHashMap.put(SCANDID_PARAMS.CATEGORY,                   item.categoryName);
        wowDealHashMap.put(SCANDID_PARAMS.TYPEID,                   item.id);
        wowDealHashMap.put(SCANDID_PARAMS.DEAL_ID,                  String.valueOf(item.wowDealId));
        wowDealHashMap.put(SCANDID_PARAMS.BRANDS,                   item.brandName.toString());
        wowDealHashMap.put(SCANDID_PARAMS.SUBCATEGORIES,            item.subcategoryName.toString());
        wowDealHashMap.put(SCANDID_PARAMS.USER_COUNT,               item.userCount);
        return wowDealHashMap;
    }

    /**
     * Product parameters with the same clickout-map shortcut as deals, returning the item's own
     * map, and the same parse-or-omit rule for dealPrice.
     */
    public static HashMap<String, Object> addProductItemAnalyticsHashMap(WowDealProduct item){
        if(item.scandidClickoutParamsItem != null && item.scandidClickoutParamsItem.hashMap != null && item.scandidClickoutParamsItem.hashMap.size() > 0){
            return item.scandidClickoutParamsItem.hashMap;
        }
        HashMap<String, Object> productHashMap = new HashMap<>();
        productHashMap.put(SCANDID_PARAMS.TITLE, item.title);
        try {
            double price = Double.parseDouble(item.dealPrice);
            productHashMap.put(SCANDID_PARAMS.PRICE, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        productHashMap.put(SCANDID_PARAMS.DISCOUNT, item.discount);

        productHashMap.put(SCANDID_PARAMS.CATEGORY, item.productCategory);
        productHashMap.put(SCANDID_PARAMS.STORE, item.store);
        // TypeId is set from productId and then overwritten by listingId when both are non-empty:
        // productId p1 and listingId l9 give TypeId l9. When both are empty, no TypeId is put at
        // all.
        if(Utils.notNullOrEmpty(item.productId))
            productHashMap.put(SCANDID_PARAMS.TYPEID, item.productId);
        if(Utils.notNullOrEmpty(item.listingId))
            productHashMap.put(SCANDID_PARAMS.TYPEID, item.listingId);
        return productHashMap;
    }

    /**
     * Fashion product parameters with the same clickout-map shortcut. The item's noun is recorded
     * as category and listingId as TypeId, with no emptiness check.
     */
    public static HashMap<String, Object> addFashionProductItemHashMap(FashionProductItem item){
        if(item.getScandidClickoutParamsItem() != null && item.getScandidClickoutParamsItem().hashMap != null && item.getScandidClickoutParamsItem().hashMap.size() > 0){
            return item.getScandidClickoutParamsItem().hashMap;
        }
        HashMap<String, Object> productHashMap = new HashMap<>();
        productHashMap.put(SCANDID_PARAMS.TITLE,                    item.getTitle());
        productHashMap.put(SCANDID_PARAMS.CATEGORY,                 item.getNoun());
        productHashMap.put(SCANDID_PARAMS.BRAND,                    item.getBrand());
        productHashMap.put(SCANDID_PARAMS.STORE,                    item.getStore());
        productHashMap.put(SCANDID_PARAMS.TYPEID,                   item.getListingId());
        return productHashMap;
    }

    /**
     * Deal-or-no-deal parameters. The final price is stored as the getter returns it, without
     * parsing, and the try only guards that getter. The id goes under id rather than TypeId, so on
     * the Firebase path it becomes item_id and category stays under its own name.
     */
    public static HashMap<String, Object> addDealOrNoDealItem(DealOrNoDealItem item){
        HashMap<String, Object> dealHashMap = new HashMap<>();
        dealHashMap.put(SCANDID_PARAMS.TITLE,                item.getTitle());
        try {
            dealHashMap.put(SCANDID_PARAMS.PRICE, item.getFinalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dealHashMap.put(SCANDID_PARAMS.CATEGORY,             item.getCategory());
        dealHashMap.put(SCANDID_PARAMS.STORE,                item.getStore());
        dealHashMap.put(SCANDID_PARAMS.ID,              item.getId());
        return dealHashMap;
    }

    /**
     * Local store parameters. Latitude and longitude are parsed as floats in separate trys, so
     * "12.97" keeps lat while an unparsable lon is left out on its own.
     */
    public static HashMap<String, Object> addLocalStoreItemHashMap(LocalStoreItem item){
        HashMap<String, Object> storeHashMap = new HashMap<>();
        storeHashMap.put(SCANDID_PARAMS.TITLE,                item.itemTitle);
        storeHashMap.put(SCANDID_PARAMS.ADDR,                 item.itemAddr);
        storeHashMap.put(SCANDID_PARAMS.DIST,                 item.itemDist);
        try {
            float lat = Float.parseFloat(item.itemLat);
            storeHashMap.put(SCANDID_PARAMS.LAT, lat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            float lon = Float.parseFloat(item.itemLon);
            storeHashMap.put(SCANDID_PARAMS.LON, lon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeHashMap;
    }

    /**
     * Only the popup entry's text is recorded, under popup_title.
     */
    public static HashMap<String, Object> addPopupListItemHashMap(PopupListItem item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.POPUP_TITLE, item.getItemStr());
        return itemHashMap;
    }

    /**
     * Search-result parameters. They use the same clickout-map shortcut and parse-or-omit price
     * rule as deals, and the same TypeId rule as the product builder above, where a non-empty
     * listingId replaces id.
     */
    public static HashMap<String, Object> addSearchResultItemAnalyticsHashMap(SearchResultItem item){
        if(item.scandidClickoutParamsItem != null && item.scandidClickoutParamsItem.hashMap != null && item.scandidClickoutParamsItem.hashMap.size() > 0){
            return item.scandidClickoutParamsItem.hashMap;
        }
        HashMap<String, Object> searchResultHashMap = new HashMap<>();
        searchResultHashMap.put(SCANDID_PARAMS.TITLE, item.label);
        try {
            double price = Double.parseDouble(item.price);
            searchResultHashMap.put(SCANDID_PARAMS.PRICE, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchResultHashMap.put(SCANDID_PARAMS.DISCOUNT, item.discount);
        searchResultHashMap.put(SCANDID_PARAMS.CATEGORY, item.noun);
        searchResultHashMap.put(SCANDID_PARAMS.STORE, item.storeName);
        if(Utils.notNullOrEmpty(item.id))
            searchResultHashMap.put(SCANDID_PARAMS.TYPEID, item.id);
        if(Utils.notNullOrEmpty(item.listingId))
            searchResultHashMap.put(SCANDID_PARAMS.TYPEID, item.listingId);
        return searchResultHashMap;
    }

    /**
     * Category page item with no clickout shortcut, so a fresh map is always built. Price follows
     * the parse-or-omit rule, and a non-empty listingId replaces id under TypeId.
     */
    public static HashMap<String, Object> addCategoryPageItemAnalyticsHashMap(CategoryPageItem item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.TITLE, item.title);
        try {
            double price = Double.parseDouble(item.finalPrice);
            itemHashMap.put(SCANDID_PARAMS.PRICE, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemHashMap.put(SCANDID_PARAMS.DISCOUNT, item.discount);
        itemHashMap.put(SCANDID_PARAMS.CATEGORY, item.noun);
        itemHashMap.put(SCANDID_PARAMS.STORE, item.storeName);
        if(Utils.notNullOrEmpty(item.id))
            itemHashMap.put(SCANDID_PARAMS.TYPEID, item.id);
        if(Utils.notNullOrEmpty(item.listingId))
            itemHashMap.put(SCANDID_PARAMS.TYPEID, item.listingId);

        return itemHashMap;
    }

    /**
     * type is always put, even when null; title is added only for a non-empty displayName.
     */
    public static HashMap<String, Object> addScandidHomePageItemHashMap(ScandidHomePageItem item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.TYPE, item.type);
        if(Utils.notNullOrEmpty(item.displayName))
            itemHashMap.put(SCANDID_PARAMS.TITLE, item.displayName);
        return itemHashMap;
    }

    /**
     * Deep link type, id and title copied from the getters. The id sits under TypeId and becomes
     * item_id on the Firebase path.
     */
    public static HashMap<String, Object> addScandidDeepLinkItemHashMap(ScandidDeepLinkItem item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.TYPE, item.getType());
        itemHashMap.put(SCANDID_PARAMS.TYPEID, item.getId());
        itemHashMap.put(SCANDID_PARAMS.TITLE, item.getTitle());
        return itemHashMap;
    }

    /**
     * Voucher code, pin, value and store copied as they are, under keys that
     * putFirebaseEventProperties does not rename.
     */
    public static HashMap<String, Object> addRedeemVoucherHashMap(RedeemVoucher item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.REDEEM_VOUCHER_CODE, item.voucherCode);
        itemHashMap.put(SCANDID_PARAMS.REDEEM_VOUCHER_PIN, item.voucherPin);
        itemHashMap.put(SCANDID_PARAMS.REDEEM_VOUCHER_VALUE, item.voucherValue);
        itemHashMap.put(SCANDID_PARAMS.REDEEM_VOUCHER_STORE, item.voucherStore);
        return itemHashMap;
    }

    /**
     * Only the item's type is recorded.
     */
    public static HashMap<String, Object> addBrowseCategoryHomePageItemHashMap(BrowseCategoryHomePageItem item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.TYPE, item.type);
        return itemHashMap;
    }

    /**
     * Only the filter title is recorded; it is not renamed for Firebase.
     */
    public static HashMap<String, Object> addFilterTitleHashMap(FilterTitle item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.TITLE, item.title);
        return itemHashMap;
    }

    /**
     * Maps a clicked menu or toolbar view id to a short label under action_type, the same string
     * as SCANDID_PARAMS.ACTION_TYPE written as a literal. android.R.id.home becomes up and
     * R.id.flNoti becomes noti. Any other id returns an empty map, so the event carries no action
     * type.
     */
    public static HashMap<String, Object> addActionBarHashMap(int resId){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        String str="";
        switch (resId){
            case android.R.id.home:str="up";break;
            case R.id.action_search:str="action_search";break;
            case R.id.action_filter:str="action_filter";break;
            case R.id.action_slot:str="action_slot";break;
            case R.id.action_info:str="action_info";break;
            case R.id.action_wish:str="action_wish";break;
            case R.id.action_grid:str="action_grid";break;
            case R.id.action_clear:str="action_clear";break;
            case R.id.flNoti:str="noti";break;
            case R.id.action_mywish:str="action_mywish";break;
            case R.id.action_share:str="action_share";break;
            default:return itemHashMap;
        }
        itemHashMap.put("action_type", str);
        return itemHashMap;
    }

    /**
     * Name and value of a generic browse entry under their own browse_generic keys, neither of
     * which is renamed for Firebase.
     */
    public static HashMap<String, Object> addBrowseCategoryHomePageGenericItemHashMap(BrowseCategoryHomePageGenericItem item){
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(SCANDID_PARAMS.BROWSE_GENERIC_ITEM_VALUE, item.value);
        itemHashMap.put(SCANDID_PARAMS.BROWSE_GENERIC_ITEM_NAME, item.name);
        return itemHashMap;
    }
}
