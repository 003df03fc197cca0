/*
 * Turns a JSON array string of product offers into SearchResultItem objects and derives display
 * values from each item's raw prices. getSearchItems reads each array element, builds a
 * RewardsCampaign from its "rewards_campaign" object when present, and passes all fields to one of
 * two constructors, both of which funnel into initializeSearchItem. That method computes the price
 * difference and percentage discount from the raw price strings, then replaces both prices with
 * rounded, locale-formatted text and sets two Android View visibility flags from the discount. A
 * third constructor only marks an item as an ad and leaves the product fields unset.
 */
package in.selletor.scandid.enitities;

import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;

public class SearchResultItem {
    private static final String PRODUCT_LABEL ="orgTitle";
    private static final String PRODUCT_ID="id";
    private static final String FASHION_PROD_LISTING_ID="listing_id";
    private static final String PRODUCT_IMG="img";
    private static final String PRODUCT_PRICE= "finalPrice";
    private static final String PRODUCT_URL ="url";
    private static final String PRODUCT_STORE_NAME="store";
    private static final String PRODUCT_STORE_NO="numTotalStores";
    private static final String PRODUCT_INSTOCK_STORE_NO="numInstockStores";
    private static final String ORIG_PRICE = "origPrice";
    private static final String NOUN = "noun";
    public static final String LOG_PARAMS = "logParams";
    private static final String STORE_LOGO = "storeLogo";

    public String label;
    public String id;
    public String listingId;
    /**
     * An item built by the ad constructor keeps this "empty" marker, as it does for storeLogo.
     */
    public String imgUrl = "empty";
    public String price;
    public String url;
    public String storeName;
    public String storeNo;
    public String noun;
    public String inStoreNo;
    public String priceOriginal;
    /**
     * Original price minus price; together with divide (difference over original) and discount
     * (divide times 100) it stays 0 when either price string cannot be parsed.
     */
    public double diffrence;
    public int priceVisiblity;
    public double discount;
    public int discountVisiblity;
    public double divide;
    public String storeLogo = "empty";

    public RewardsCampaign rewardsCampaign;

    public ScandidClickoutParamsItem scandidClickoutParamsItem;

    public SearchResultItem(String label, String id,String listingId, String imgUrl, String price, String url, String storeName, String storeNo, String inStoreNo, String priceOriginal, String storeLogo, String noun,
                            ScandidClickoutParamsItem scandidClickoutParamsItem) {
        initializeSearchItem(label, id, listingId, imgUrl, price, url, storeName, storeNo, inStoreNo, priceOriginal, storeLogo, noun, scandidClickoutParamsItem);
    }

    public SearchResultItem(String label, String id, String listingId,String imgUrl, String price, String url, String storeName, String storeNo, String inStoreNo, String priceOriginal, String storeLogo, String noun,
                            RewardsCampaign rewardsCampaign, ScandidClickoutParamsItem scandidClickoutParamsItem) {
        // initializeSearchItem does not touch rewardsCampaign, so it is set here; the other
        // constructors leave it null.
        this.rewardsCampaign = rewardsCampaign;
        initializeSearchItem(label, id, listingId, imgUrl, price, url, storeName, storeNo, inStoreNo, priceOriginal, storeLogo, noun, scandidClickoutParamsItem);
    }

    public boolean isAdsItem;

    public SearchResultItem(boolean isAdsItem) {
        this.isAdsItem = isAdsItem;
    }

    /**
     * A malformed input string, or a failure before an element's inner try, returns the items
     * collected so far, possibly an empty list; null is never returned.
     */
    public static ArrayList<SearchResultItem> getSearchItems(String searchItemsStr){
    	ArrayList<SearchResultItem> searchItems = new ArrayList<SearchResultItem>();

    	try{
    		JSONArray searchItemsArray = new JSONArray(searchItemsStr);
    		for(int i=0;i< searchItemsArray.length();i++){
                // a failure here ends the parsing and returns what has been collected so far
                String imgUrl = searchItemsArray.getJSONObject(i).optString(PRODUCT_IMG, "");
                // Image links on that host have their thumb1 segment swapped for thumb3; other
                // links pass through unchanged.
                if (imgUrl.contains("cdn.example") && imgUrl.contains("thumb1")) {
                    imgUrl = imgUrl.replace("thumb1", "thumb3");

                }
                try {
                    boolean isError = false;
                    RewardsCampaign rewardsCampaign = null;
                    try {
                        if (searchItemsArray.getJSONObject(i).optJSONObject("rewards_campaign") != null) {
                            rewardsCampaign = RewardsCampaign.getRewardsFromJson(searchItemsArray.getJSONObject(i).optJSONObject("rewards_campaign"));
                        }
                    } catch (Exception e) {
                        // A rewards object that fails to parse drops the whole item rather than
                        // adding it without rewards.
                        isError = true;
                    }

                    SearchResultItem searchItem = null;
                    if (rewardsCampaign == null) {
                        // Missing prices default to "0" and most missing text fields to ""; on
                        // this path a missing store logo becomes "0".
                        searchItem = new SearchResultItem(searchItemsArray.getJSONObject(i).optString(PRODUCT_LABEL, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_ID), searchItemsArray.getJSONObject(i).optString(FASHION_PROD_LISTING_ID), imgUrl, searchItemsArray.getJSONObject(i).optString(PRODUCT_PRICE, "0"), searchItemsArray.getJSONObject(i).optString(PRODUCT_URL, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_STORE_NAME, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_STORE_NO, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_INSTOCK_STORE_NO, ""), searchItemsArray.getJSONObject(i).optString(ORIG_PRICE, "0"), searchItemsArray.getJSONObject(i).optString(STORE_LOGO, "0"), searchItemsArray.getJSONObject(i).optString(NOUN, ""), new ScandidClickoutParamsItem(searchItemsArray.getJSONObject(i).optJSONObject(LOG_PARAMS)));
                    } else {
                        // Same field reads as above plus the campaign; here a missing store logo
                        // becomes "empty".
                        searchItem = new SearchResultItem(searchItemsArray.getJSONObject(i).optString(PRODUCT_LABEL, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_ID), searchItemsArray.getJSONObject(i).optString(FASHION_PROD_LISTING_ID), imgUrl, searchItemsArray.getJSONObject(i).optString(PRODUCT_PRICE, "0"), searchItemsArray.getJSONObject(i).optString(PRODUCT_URL, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_STORE_NAME, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_STORE_NO, ""), searchItemsArray.getJSONObject(i).optString(PRODUCT_INSTOCK_STORE_NO, ""), searchItemsArray.getJSONObject(i).optString(ORIG_PRICE, "0"), searchItemsArray.getJSONObject(i).optString(STORE_LOGO, "empty"), searchItemsArray.getJSONObject(i).optString(NOUN, ""), rewardsCampaign, new ScandidClickoutParamsItem(searchItemsArray.getJSONObject(i).optJSONObject(LOG_PARAMS)));
                    }
                    // Any exception while building this item skips only this item, and the loop
                    // goes on.
                    if (!isError && searchItem != null)
                        searchItems.add(searchItem);
                }catch(Exception e){

                }
            }
    	}catch(Exception e){
    	}
    	
    	return searchItems;
    }

    public void initializeSearchItem(String label, String id,String listingId, String imgUrl, String price, String url, String storeName, String storeNo, String inStoreNo, String priceOriginal, String storeLogo, String noun,  ScandidClickoutParamsItem scandidClickoutParamsItem) {

        this.label = label;
        this.id = id;
        this.listingId = listingId;
        this.imgUrl = imgUrl;
        this.price = price;
        this.url = url;
        this.storeName = storeName;
        this.storeNo = storeNo;
        this.inStoreNo = inStoreNo;
        this.priceOriginal = priceOriginal;
        this.storeLogo = storeLogo;
        this.noun = noun;
        try {
            // Computed from the raw strings before they are reformatted below, because formatted
            // text with grouping separators would not parse. Example: original "1000" and price
            // "750" give difference 250, divide 0.25 and discount 25.
            this.diffrence = Double.parseDouble(priceOriginal) - Double.parseDouble(price);
            this.divide = diffrence / Double.parseDouble(priceOriginal);
            this.discount = divide * 100;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        try {
            // Rounds to a whole number and formats with the default locale, so 1499.6 becomes
            // 1,500 in a locale that groups thousands; unparseable text is kept as given.
            this.priceOriginal = NumberFormat.getInstance().format(Math.round(Double.parseDouble(priceOriginal)));
        } catch (Exception e) {
            this.priceOriginal = priceOriginal;
        }
        try {
            this.price = NumberFormat.getInstance().format(Math.round(Double.parseDouble(price)));
        } catch (Exception e) {
            this.price = price;
        }
        // Hidden when the discount rounds to 0 or less or the price exceeds the original; an
        // original of "0" with a price of "0" gives NaN, which Math.round turns into 0, so it is
        // hidden too.
        if ((int) Math.round(discount) <= 0 || diffrence < 0)
            this.priceVisiblity = View.INVISIBLE;
        else
            this.priceVisiblity = View.VISIBLE;

        // Also hidden at exactly 100 percent after rounding, so a price of 0 against an original
        // of 500 shows the price but not the discount.
        if ((int) Math.round(discount) <= 0 || diffrence < 0 || (int) Math.round(discount) == 100)
            this.discountVisiblity = View.INVISIBLE;
        else
            this.discountVisiblity = View.VISIBLE;

        this.scandidClickoutParamsItem = scandidClickoutParamsItem;

    }
}
