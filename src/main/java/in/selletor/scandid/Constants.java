package in.selletor.scandid;

/**
 * App-wide constants, implemented by the screens that use them. Server paths live in
 * URLConstants, request keys in NetworkConstants and other apps' package names in
 * AccessibilityConstants.
 */
public interface Constants {

    /**
     * Store links appended to share and invite texts; the first one is used.
     */
    String[] APP_URL = {"https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID};

    /**
     * Partner install sources, matched against the install referrer's utm_source. OTHER_PID[i]
     * and OTHER_KEY[i] are the partner id and API key for UTM_SOURCE[i]. No partner is configured
     * in this build, so installs keep the default pid and key.
     */
    String[] UTM_SOURCE = {};
    String[] OTHER_PID = {};
    String[] OTHER_KEY = {};

    /**
     * Lengths of the product barcodes looked up as products (EAN-8/UPC-E, ISBN-10, UPC-A,
     * EAN-13), sorted ascending for Arrays.binarySearch.
     */
    int[] BARCODE_LENGHTS = {8, 10, 12, 13};

    /**
     * Picasso request tags, so the loads of one list can be paused and resumed together.
     */
    enum IMAGE_LOADING_TAGS {
        NESTED_RECYCLE,
        DEAL,
        ALL_DEAL,
        ALL_COUPON,
        CATEGORY_PAGE,
        COUPON,
        PRODUCT,
        SEARCH
    }

    /**
     * Which wow-deal alerts a list shows: everyone's or the user's own.
     */
    enum WOW_DEAL_ALERT_TYPE {
        ALL(0),
        MY(1);

        private final int value;

        WOW_DEAL_ALERT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
