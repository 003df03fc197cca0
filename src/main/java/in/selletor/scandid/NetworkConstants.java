/*
 * Gathers request parameter names and fixed values as string constants, shared with any class that
 * implements this interface. Interface fields are implicitly public, static and final, so
 * implementers read them unqualified. Groups cover user and device identity, product and search
 * keys, paging, sign-in and one-time-password fields, campaign tracking, and page or tab ids.
 */
package in.selletor.scandid;

public interface NetworkConstants {

    /**
     * Keys for user contact, device and product identity. The Java name and its string often
     * differ, as with SCANDID_USER_ID and suserid, so match on the value.
     */
    String EMAIL = "email";
    String MOBILE = "mobile";
    String PREFIX = "prefix";
    String AMOUNT = "amount";
    String DEVICEID = "deviceID";
    String DEVICEIP = "deviceIP";
    String WISH_ID = "wish_id";
    String USER_ID = "user_id";
    String SOURCE = "source";
    String PRODUCTID = "productId";
    String PRODUCTNAME = "productname";
    String SCANDID_USER_ID = "suserid";
    String SOURCE_UID = "src_uid";
    String CMD = "cmd";
    String PRODUCT_ID = "product_id";
    String TYPE_ID = "type_id";
    String CAMPAIGN_ID = "campaign_id";
    String LOCAL_DEAL = "ldeal";
    String LOCAL_STORE_ID = "local_store_id";
    String URL = "url";
    String AGE = "age";
    String GENDER = "gender";
    String PROFILE_ID = "profileid";
    String COMMAND = "command";
    String USER_DATA = "user_data";
    String TYPE = "type";
    String ITEM_TYPE = "itemType";
    String BARCODE = "barcode";
    String GCM_ID = "gcm_id";
    String REGISTER = "register";
    String INTEREST = "interest";
    String INSTOCK = "instock";
    String SORTBY = "sortby";
    String PRICE = "price";
    String VOICE = "voice";
    String STATE = "state";
    String CITY = "city";
    String ZIP = "zip";
    String JSON = "json";
    String HASH = "hash";
    String SAVE = "save";
    String ID = "id";
    String PID = "pid";
    String RID = "rid";
    String NUM = "num";
    String MSGID = "msgid";
    String RELATED = "related";
    String REF = "ref";
    String LATEST = "latest";
    String TERM = "term";
    String V = "v";
    String VC = "vc";
    String DPI = "dpi";
    String BOOKS = "books";
    String CATEGORY = "category";
    String BARND = "brand";
    String NAME = "name";
    String LISTING_ID = "listing_id";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String VERSION = "version";
    String MY = "my";
    String S = "s";
    /**
     * These keys are camel-case, unlike the snake-case ones above, so the exact spelling matters
     * when reading or writing them.
     */
    String IN_APP_BROWSER_SUPPORT = "inAppBrowserSupported";
    String SHOW_WEB_RESULTS = "showWebResults";
    String LOCAL_SUPPORTED = "localSupported";
    String SHOW_WEB_URL = "webResultsURL";

    /**
     * Mostly lowercase words naming sections, stock, store, paging and status.
     */
    String HOME = "home";
    String DEALS = "deals";
    String STOCK = "stock";
    String NOUN = "noun";
    String STORE = "store";
    String ISBN = "isbn";
    String ALL = "all";
    String PER_PAGE = "per_page";
    String PAGE = "page";
    String STATUS = "status";
    /**
     * Numbers are kept as strings so they can go straight into string parameters; TWO, THREE, ONE,
     * ZERO and MINUS_TWO follow this form.
     */
    String TWO = "2";
    String PRODUCT_URL = "product_url";
    String SESSION_ID = "session_id";
    String PAGE_TYPE = "pageType";
    String TRUECALLER = "truecaller";
    String FOLLOW_PRODUCT = "follow_product";
    String USER_ACTION = "user_action";
    String PRODUCT_NAME = "product_name";
    String FOLLOW_COUNT = "follow_count";
    String EMAILID = "emailid";
    String KEY = "key";
    String THREE = "3";
    String ONE = "1";
    String ZERO = "0";
    String UNIQUE_UUID = "uuid";
    String DID = "did";
    String RRM = "rrm";
    String LON = "lon";
    String LAT = "lat";
    String PRODUCT_TITLE = "title";
    /**
     * Fields for one-time-password checks and user verification.
     */
    String OTP = "otp";
    String OTPID = "otpid";
    String SALT = "salt";
    String USER_VERIFY = "verify";
    String MOBNUM = "mobnum";
    String MINUS_TWO = "-2";

    /**
     * Login source key and one of its string values.
     */
    String LOGIN_SOURCE = "login_src";
    String LOGIN_SOURCE_APP_PLAY_EMAIL = "app_play_email";
    String GA_ID = "ga_id";

    String OFFERZONE_CATEGORY = "offerzoneCategory";
    String EXTRA_EMAILS = "extraemails";

    /**
     * Standard UTM campaign-tracking parameter names.
     */
    String UTM_CAMPAIGN = "utm_campaign";
    String UTM_MEDIUM = "utm_medium";
    String UTM_SOURCE = "utm_source";

    /**
     * Keys for trending categories and subcategories, connection type, product response, tab and
     * page ids, and s_id.
     */
    String TRENDING_CATEGORIES = "trendingCategories";
    String SUBCATEGORIS = "subcategories";
    String CONNECTION_TYPE = "connection_type";
    String PRODUCTRESP = "productResp";
    String TAB_ID = "tabId";
    String PAGE_ID = "pageId";
    String S_ID = "s_id";
}
