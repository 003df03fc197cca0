/*
 * Models a product in a deal feed, holding display-ready prices, a discount percentage and two
 * View visibility values derived from the original and final price strings.
 * getBrowseProductsFromJson and getItemFromJson map JSON objects onto it. They use the constructor
 * that also stores a RewardsCampaign when rewards_campaign parses to one. Both constructors funnel
 * into initializeProduct, which stores the fields, computes the discount, reformats both prices
 * with the default locale's NumberFormat and sets the visibility values. bitlyURL is filled only
 * through its setter.
 */
package in.selletor.scandid.enitities;

import android.view.View;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WowDealProduct implements Serializable {
    @SuppressWarnings("unused")
    private static final String NOUN = "noun";
    @SuppressWarnings("unused")
    private static final String PRODUCT_IMG = "img";
    @SuppressWarnings("unused")
    private static final String PRODUCT_URL = "url";
    @SuppressWarnings("unused")
    private static final String PRODUCT_STORE_NAME = "store";
    @SuppressWarnings("unused")
    private static final String PRODUCT_PRICE_ORIG = "origPrice";
    @SuppressWarnings("unused")
    private static final String PRODUCT_PRICE = "finalPrice";
    @SuppressWarnings("unused")
    private static final String PRODUCT_LABEL = "title";
    @SuppressWarnings("unused")
    private static final String NUM_IN_STOCK = "numInstockStores";
    @SuppressWarnings("unused")
    private static final String ID = "id";
    /**
     * Neither the constructors nor the JSON parsers set this field; only setBitlyURL does.
     */
    private String bitlyURL;

    public static final String LOG_PARAMS = "logParams";

    public String url;
    public String dealPrice;
    public String imageUrl;
    public String originalPrice;
    public String title;
    public String store;
    public String productCategory;
    public String productId;
    public String listingId;
    public int inStockStores;
    /**
     * discount holds a whole percentage. The two visibility fields hold View.VISIBLE or View.GONE
     * narrowed to byte, which fits because both constants are small.
     */
    public byte discount, priceVisiblity, discountVisiblity;
    public String storeImgUrl;
    public RewardsCampaign rewardsCampaign;
    public ScandidClickoutParamsItem scandidClickoutParamsItem;

    public WowDealProduct(String title, String store, String url, String mrp, String dealPrice, String imageUrl, String productCategory, String productId, String listingId, String storeImgUrl, int inStockStores, ScandidClickoutParamsItem scandidClickoutParamsItem) {
        this.initializeProduct(title, store, url, mrp, dealPrice, imageUrl, productCategory, productId, listingId, storeImgUrl, inStockStores, scandidClickoutParamsItem);
    }

    /**
     * Sets rewardsCampaign before initializeProduct, which leaves it untouched. The other
     * constructor keeps it null.
     */
    public WowDealProduct(String title, String store, String url, String mrp, String dealPrice, String imageUrl, String productCategory, String productId, String listingId, String storeImgUrl, RewardsCampaign rewardsCampaign, int inStockStores, ScandidClickoutParamsItem scandidClickoutParamsItem) {
        this.rewardsCampaign = rewardsCampaign;
        this.initializeProduct(title, store, url, mrp, dealPrice, imageUrl, productCategory, productId, listingId, storeImgUrl, inStockStores, scandidClickoutParamsItem);
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped. Products
     * parsed here get "" as their store logo URL.
     */
    public static ArrayList<WowDealProduct> getBrowseProductsFromJson(JSONArray jsonArray) {
        ArrayList<WowDealProduct> wowDealProducts = new ArrayList<>();
        if (jsonArray == null) {
            return wowDealProducts;
        }
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    wowDealProducts.add(getItemFromJson(json, ""));
                } catch (Exception e2) {
                    continue;
                }
            }
        } catch (Exception e3) {
        }
        return wowDealProducts;
    }

    /**
     * Text fields default to "", prices to "0" and the image to "empty". numInstockStores defaults
     * to 0, and listing_id yields "" when missing. logParams is passed to
     * ScandidClickoutParamsItem as whatever optJSONObject returns, which is null when the key is
     * absent.
     */
    public static WowDealProduct getItemFromJson(JSONObject object, String storeLogoUrl) {

        RewardsCampaign rewardsCampaign = null;

        if ((object.optJSONObject("rewards_campaign") != null)) {
            rewardsCampaign = RewardsCampaign.getRewardsFromJson(object.optJSONObject("rewards_campaign"));
        }


        // This branch tests the parsed campaign rather than the key, so if getRewardsFromJson
        // returns null the product is built without one.
        if (rewardsCampaign != null) {
            return new WowDealProduct(object.optString("title", ""),
                    object.optString("store", ""),
                    object.optString("url", ""),
                    object.optString("origPrice", "0"),
                    object.optString("finalPrice", "0"),
                    object.optString("img", "empty"),
                    object.optString("noun", ""),
                    object.optString("id", ""),
                    object.optString("listing_id"),
                    storeLogoUrl,
                    rewardsCampaign,
                    object.optInt("numInstockStores", 0),
                    new ScandidClickoutParamsItem(object.optJSONObject(LOG_PARAMS)));
        } else {
            return new WowDealProduct(object.optString("title", ""),
                    object.optString("store", ""),
                    object.optString("url", ""),
                    object.optString("origPrice", "0"),
                    object.optString("finalPrice", "0"),
                    object.optString("img", "empty"),
                    object.optString("noun", ""),
                    object.optString("id", ""),
                    object.optString("listing_id"),
                    storeLogoUrl,
                    object.optInt("numInstockStores", 0),
                    new ScandidClickoutParamsItem(object.optJSONObject(LOG_PARAMS)));
        }
    }

    public String getBitlyURL() {
        return this.bitlyURL;
    }

    public void initializeProduct(String title, String store, String url, String mrp, String dealPrice, String imageUrl, String productCategory, String productId, String listingId, String storeImgUrl, int inStockStores, ScandidClickoutParamsItem scandidClickoutParamsItem) {

        // diff stays 0.0 if parsing fails below, so neither visibility check then sees a negative
        // difference.
        double diff = 0.0;
        this.storeImgUrl = storeImgUrl;

        this.title = title;
        this.store = store;
        this.url = url;
        this.productId = productId;
        this.listingId = listingId;

        this.dealPrice = dealPrice;
        this.imageUrl = imageUrl;
        this.productCategory = productCategory;
        this.inStockStores = inStockStores;
        try {

            // Example: mrp "1000" and dealPrice "750" give diff 250 and a discount of round(250 /
            // 1000 * 100) = 25. A non-numeric price throws NumberFormatException, which leaves
            // diff at 0 and discount at 0. mrp "0" with dealPrice "0" gives 0/0 = NaN, which
            // Math.round turns into 0.
            diff = Double.parseDouble(mrp) - Double.parseDouble(dealPrice);
            this.discount = (byte) Math.round(diff / Double.parseDouble(mrp) * 100.0);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Rounds to a whole number and formats it with the default locale's grouping, so
            // "12999.5" becomes "13,000" in an English locale. Text that cannot be parsed is kept
            // as given.
            this.originalPrice = NumberFormat.getInstance().format(Math.round(Double.parseDouble(mrp)));
        } catch (Exception ex) {
            this.originalPrice = mrp;
        }


        try {
            // Overwrites the raw dealPrice stored above with its formatted form, or keeps the raw
            // text if it cannot be parsed.
            this.dealPrice = NumberFormat.getInstance().format(Math.round(Double.parseDouble(dealPrice)));
        } catch (Exception ex) {
            this.dealPrice = dealPrice;
        }


        // The price line is shown only when the discount is positive and the final price is not
        // above the original, so a discount of 25 gives VISIBLE and 0 gives GONE.
        priceVisiblity = (byte) (Math.round(discount) > 0 && !(diff < 0) ? View.VISIBLE : View.GONE);
        // Uses the same test, but also hides the discount label at exactly 100 percent, as with a
        // final price of "0" against an original of "500", while the price line stays visible.
        discountVisiblity = (byte) (Math.round(discount) > 0 && !(diff < 0) && Math.round(discount) != 100 ? View.VISIBLE : View.GONE);

        this.scandidClickoutParamsItem = scandidClickoutParamsItem;
    }

    public void setBitlyURL(String bitlyURL) {
        this.bitlyURL = bitlyURL;
    }
}
