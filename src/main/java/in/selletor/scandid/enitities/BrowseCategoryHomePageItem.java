/*
 * Parses the sections of a category browse page, each a titled slider of one kind of content. The
 * section's "type" string decides which nested parser runs and which single list field gets
 * filled. The other list fields stay null, so readers must check type, or null, before using a
 * list. Sections with an unrecognized type are dropped, and parse failures are swallowed without
 * logging.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseCategoryHomePageItem {

    public static final String BROWSE_HOME_SLIDER_TYPE_BANNER = "banners";
    public static final String BROWSE_HOME_SLIDER_TYPE_COUPON = "coupons";
    public static final String BROWSE_HOME_SLIDER_TYPE_PRODUCT = "products";
    public static final String BROWSE_HOME_SLIDER_TYPE_DEAL = "deals";
    public static final String BROWSE_HOME_SLIDER_TYPE_CATEGORY = "categories";
    public static final String BROWSE_HOME_SLIDER_TYPE_IMAGE = "image_only";
    public static final String BROWSE_HOME_SLIDER_TYPE_TEXT = "text_only";
    public static final String BROWSE_HOME_SLIDER_TYPE_TEXT_IMAGE = "text_image";
    public static final String DISPLAY_NAME = "display_name";
    public static final String FILTER_NAME = "filter_name";
    public static final String JSON_EXTRA_VALUE_1 = "extra_value1";
    public static final String JSON_VIEW_ALL = "viewAll";
    public static final String TYPE = "type";
    public static final String RESULTS = "results";
    /**
     * Values stored in viewAll; a section with no "viewAll" key gets VIEW_ALL_DISABLED.
     */
    public static int VIEW_ALL_DISABLED = 0;
    public static int VIEW_ALL_ENABLED = 1;
    public String displayName, filterName, type, extraValue;
    public int viewAll;
    /**
     * At most one of these list fields is non-null for a given instance, chosen by type.
     */
    public ArrayList<CarouselItem> carouselItems;
    public ArrayList<CouponItem> couponItems;
    public ArrayList<DealItem> dealItems;
    public ArrayList<WowDealProduct> products;
    public ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems;
    public ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems;

    public BrowseCategoryHomePageItem(String type, String filterName, String displayName, ArrayList<CouponItem> couponItems,
                                      ArrayList<WowDealProduct> products, ArrayList<DealItem> dealItems, ArrayList<CarouselItem> carouselItems, ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems, ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems, int viewAll, String extraValue) {
        this.type = type;
        this.displayName = displayName;
        this.filterName = filterName;
        this.carouselItems = carouselItems;
        this.couponItems = couponItems;
        this.dealItems = dealItems;
        this.products = products;
        this.categoryHomeCategoryItems = categoryHomeCategoryItems;
        this.browseCategoryHomePageGenericItems = browseCategoryHomePageGenericItems;
        this.extraValue = extraValue;
        this.viewAll = viewAll;
    }

    /**
     * Never returns null. A null array gives an empty list. A non-object element, or any exception
     * while building a section, skips that section silently.
     */
    public static ArrayList<BrowseCategoryHomePageItem> getBrowseCategoryHomePageItems(JSONArray jsonArray) {
        ArrayList<BrowseCategoryHomePageItem> browseCategoryHomePageItems = new ArrayList<>();

        if (jsonArray == null) {
            return browseCategoryHomePageItems;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject tabJSONObject = jsonArray.getJSONObject(i);
                    // Defaults to "" so the switch below never sees null; an empty or missing type
                    // falls to the default branch and the section is dropped.
                    String type = tabJSONObject.optString(TYPE, "");
                    String filterName = tabJSONObject.optString(FILTER_NAME, "");
                    String displayName = tabJSONObject.optString(DISPLAY_NAME, "");
                    int viewAll = tabJSONObject.optInt(JSON_VIEW_ALL, VIEW_ALL_DISABLED);
                    String extra_value = tabJSONObject.optString(JSON_EXTRA_VALUE_1, "");
                    boolean isValid = true;

                    ArrayList<CouponItem> couponItems = null;
                    ArrayList<WowDealProduct> products = null;
                    ArrayList<DealItem> dealItems = null;
                    ArrayList<CarouselItem> carouselItems = null;
                    ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems = null;
                    ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems = null;


                    switch (type) {
                        case BROWSE_HOME_SLIDER_TYPE_COUPON:
                            // For these typed sections the nested array sits under a key equal to
                            // the type string itself; for example, a "coupons" section reads its
                            // array from "coupons".
                            couponItems = CouponItem.getBrowseCouponsFromJson(tabJSONObject.optJSONArray(type));
                            break;
                        case BROWSE_HOME_SLIDER_TYPE_PRODUCT:
                            products = WowDealProduct.getBrowseProductsFromJson(tabJSONObject.optJSONArray(type));
                            break;
                        case BROWSE_HOME_SLIDER_TYPE_DEAL:
                            dealItems = DealItem.getdealIemsFromJson(tabJSONObject.optJSONArray(type));
                            break;
                        case BROWSE_HOME_SLIDER_TYPE_BANNER:
                            carouselItems = CarouselItem.getCarouselItemsFromJSONArray(tabJSONObject.optJSONArray(type));
                            break;
                        case BROWSE_HOME_SLIDER_TYPE_CATEGORY:
                            // The category parser receives a fixed string, "icon_category_page",
                            // as its second argument.
                            categoryHomeCategoryItems = CategoryHomeCategoryItem.getBrowseHomeCategoryItems(tabJSONObject.optJSONArray(type), "icon_category_page");
                            break;
                        case BROWSE_HOME_SLIDER_TYPE_TEXT_IMAGE:
                        // The three text and image layouts share one parser and read their entries
                        // from "results", not from a key named after the type.
                        case BROWSE_HOME_SLIDER_TYPE_TEXT:
                        case BROWSE_HOME_SLIDER_TYPE_IMAGE:
                            browseCategoryHomePageGenericItems = BrowseCategoryHomePageGenericItem.getGenericItemsFromJsonArray(tabJSONObject.optJSONArray(RESULTS));
                            break;

                        default:
                            isValid = false;
                    }

                    // Only recognized types reach the constructor, so every stored item has
                    // exactly one populated list, or a list left null if its nested parser
                    // returned null.
                    if (isValid) {
                        BrowseCategoryHomePageItem browseCategoryHomePageItem = new BrowseCategoryHomePageItem(type, filterName, displayName, couponItems, products, dealItems, carouselItems, categoryHomeCategoryItems, browseCategoryHomePageGenericItems, viewAll, extra_value);

                        browseCategoryHomePageItems.add(browseCategoryHomePageItem);
                    }

                } catch (Exception ex) {
                }
            }


        } catch (Exception ex) {
        }

        return browseCategoryHomePageItems;
    }


}
