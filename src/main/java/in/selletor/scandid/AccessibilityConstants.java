/*
 * Collects Android package names as public string constants: shopping apps, a browser, wallet and
 * recharge apps, ride-hailing, food-ordering and travel apps, and this app's own package. Each
 * constant is a plain compile-time string, so callers can compare it directly with a package name
 * string.
 */
package in.selletor.scandid;

public class AccessibilityConstants {
    public static final String FLIPKART = "com.flipkart.android";
    public static final String AMAZON = "in.amazon.mShop.android.shopping";
    public static final String MYNTRA = "com.myntra.android";
    public static final String SNAPDEAL = "com.snapdeal.main";
    public static final String EBAY = "com.ebay.mobile";
    public static final String SHOPCLUES = "com.shopclues";
    public static final String TATACLIQ = "com.tul.tatacliq";
    public static final String LIMEROAD = "com.shopping.limeroad";
    public static final String JABONG = "com.jabong.android";
    public static final String CHROME = "com.android.chrome";
    public static final String MY_AIRTEL = "com.myairtelapp";
    public static final String PAYTM = "net.one97.paytm";
    public static final String MOBIKWIK = "com.mobikwik_new";
    public static final String FREECHARGE = "com.freecharge.android";
    public static final String UBER = "com.ubercab";
    public static final String OLA = "com.olacabs.customer";
    public static final String ZOMATO = "com.application.zomato";
    public static final String FOODPANDA = "com.india.foodpanda.android";
    public static final String JUGNOO = "product.clicklabs.jugnoo";
    public static final String SWIGGY = "in.swiggy.android";
    public static final String FRESHMENU = "com.freshmenu";
    public static final String FAASOS = "com.done.faasos";
    /**
     * This is a separate package from ZOMATO, and the two strings differ only by the trailing
     * ordering segment, so each must be matched on its own.
     */
    public static final String ZOMATO_ORDERING = "com.application.zomato.ordering";
    public static final String MAKEMYTRIP = "com.makemytrip";
    public static final String CLEARTRIP = "com.cleartrip.android";
    public static final String YATRA = "com.yatra.base";
    /**
     * Equals BuildConfig.APPLICATION_ID, so it names this app's own package.
     */
    public static final String SCANDID = "in.selletor.scandid";
}
