/*
 * Holds the server endpoints as interface constants, which are implicitly public, static and
 * final. All but PIXEL_IMG_LOG_URL are paths beginning with "/"; UpdateReceiver, for example,
 * joins the application's base URL, API_HBLOG and a query string.
 */
package in.selletor.scandid;

public interface URLConstants {

    /**
     * Unlike every other constant here, this one is a full URL with scheme and host, not a path.
     */
    String PIXEL_IMG_LOG_URL = "http://px.dealfinder.example/app1x1.png";

    /**
     * APPS_LOCAL below holds the same path.
     */
    String API_APP_LOCAL = "/apps/local";

    String API_APP_ABOUT = "/api/appabout";

    /**
     * HOME_MOBILESEARCH and API_SEARCH_V2 carry a V2 suffix in their paths.
     */
    String HOME_MOBILESEARCH = "/api/mobilesearchV2";

    String HOME_MOBILEAUTO = "/home/mobileauto";

    String API_USER_PROFILE = "/api/userProfile";

    String API_DEAL_NO_DEAL = "/api/dealnodeal";

    String API_SEARCH_V2 = "/api/searchV2";

    String APPS_GET_ACTIVE_DEALS = "/apps/activedeals";

    String API_VERIFY_OTP = "/api/verifyOTP";

    String API_REGMOBILE = "/api/regMobile";

    String API_SEND_OTP = "/api/sendOTP";

    String API_GET_USER_INFO = "/api/getUserInfo";

    /**
     * The path is the wishlist endpoint.
     */
    String API_CHECK_SUBSCRIBE = "/api/GetWishlist";

    String API_SUBSCRIBE_ALERT = "/api/subscribeAlertMobile";

    String API_UNSUBSCRIBE_ALERT = "/api/unsubscribeAlertMobile";

    String API_ADD_REGLOCATION = "/api/addRegLocation";

    String APPS_LOCAL = "/apps/local";

    String API_SAVE_WOWWISH = "/api/saveWowWish";

    String API_CASHBACK = "/api/redeempoints";

    String API_GET_USERDEALS = "/api/getUserDeals";

    String API_GET_WOWDEALS = "/api/getWowDeals";

    String API_GET_BROWSEDATA = "/api/getBrowseData";

    String API_GET_REWARDSDATA = "/api/getRewardsData";

    String API_DELETE_WOWWISH = "/api/deleteWowWish";

    String API_GET_COUPONS = "/api/getCoupons";

    String API_GET_DEAL = "/api/getdeal";

    /**
     * Heartbeat path posted to by UpdateReceiver at most every HEART_BIT_RATE.
     */
    String API_HBLOG = "/api/hblogging";

    String API_GET_SPECS = "/api/getspecs";

    String API_REPORT = "/api/report";

    String API_PRICE_SUBMIT = "/api/pricesubmit";

    String API_GET_FASHION_PRODUCT = "/api/getFashionProduct";

    String API_GET_MENU = "/api/getMenu";

    String API_GET_APPPAGE = "/api/getAppPage";

    String API_GET_COUPON = "/api/getcoupon";

    String API_GET_WOWWISHES = "/api/getWowWishes";

    String API_GET_CAROUSEL_DATA = "/api/getCarouselsData";

    String API_GET_TRENDING_PRODUCTS = "/api/getTrending";

    String API_GET_PRICE_HISTORY = "/api/getPriceHistory";

    String API_GET_WIDGET = "/api/getWidget";

    String API_SCREEN_IDS = "/api/appxpath";

    String API_SHORT_URL = "/api/shortUrl";
}
