/*
 * Models one product card: ids, title, prices, image, stock count, URL, store, noun, an optional
 * rewards campaign and clickout log parameters. initialize works out the discount percentage from
 * the raw price strings, then replaces the prices with rounded, locale-formatted strings and sets
 * two visibility values from Android's View constants. The list factory builds one item per JSON
 * element and picks the constructor with or without a campaign. The boolean constructor makes a
 * bare ad item that skips initialize.
 */
package in.selletor.scandid.enitities;

import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryPageItem {

    public static final String ID="id";
    public static final String LISTINGID="listing_id";
    public static final String LOG_PARAMS="logParams";

    public static final String TITLE="title";
    public static final String ORIG_PRICE = "origPrice";
    public static final String FINAL_PRICE = "finalPrice";
    public static final String IMG = "img";
    public static final String NUM_INSTOCK_STORES = "numInstockStores";

    public static final String URL = "url";

    public static final String STORE_NAME = "store";
    public static final String STORE_LOGO = "storeLogo";
    public static final String NOUN = "noun";
    public static final String REWARDS_CAMPAIGN = "rewards_campaign";


    //RewardsCampaign
    public RewardsCampaign rewardsCampaign;

    /**
     * Each holds View.VISIBLE or View.INVISIBLE; both constants fit in a byte.
     */
    public byte priceVisibility;
    public byte discountVisibility;
    public String id;
    public String listingId;
    public String title;
    public String origPrice;
    public String finalPrice;
    /**
     * Percent saved relative to origPrice; stays 0 when either price fails to parse.
     */
    public double discount;
    public String imgUrl;
    public String numInstockStores;
    public String url;
    public ScandidClickoutParamsItem scandidClickoutParamsItem;

    public String storeName;
    public String storeLogo;

    public String noun;

    public boolean isAdItem=false;

    /**
     * Skips initialize, so the strings stay null and both visibility bytes stay 0, which is the
     * value of View.VISIBLE.
     */
    public CategoryPageItem(boolean isAdItem) {
        this.isAdItem = isAdItem;
    }

    /**
     * Sets the campaign before initializing; the other constructor leaves rewardsCampaign null.
     */
    public CategoryPageItem(String id, String listingId, String title, String origPrice, String finalPrice, String imgUrl, String numInstockStores, String url, String storeName, String storeLogo, String noun, RewardsCampaign campaign, ScandidClickoutParamsItem scandidClickoutParamsItem) {
        this.rewardsCampaign=campaign;
        initialize(id,listingId,title,origPrice,finalPrice,imgUrl,numInstockStores,url,storeName,storeLogo,noun,scandidClickoutParamsItem);
    }
    public CategoryPageItem(String id, String listingId, String title, String origPrice, String finalPrice, String imgUrl, String numInstockStores, String url, String storeName, String storeLogo, String noun, ScandidClickoutParamsItem scandidClickoutParamsItem) {
        initialize(id,listingId,title,origPrice,finalPrice,imgUrl,numInstockStores,url,storeName,storeLogo,noun,scandidClickoutParamsItem);
    }


    public void initialize(String id, String listingId, String title, String origPrice, String finalPrice, String imgUrl, String numInstockStores, String url, String storeName, String storeLogo, String noun, ScandidClickoutParamsItem scandidClickoutParamsItem) {
        this.id = id;
        this.listingId = listingId;
        this.title = title;
        this.origPrice = origPrice;
        this.finalPrice = finalPrice;
        this.imgUrl = imgUrl;
        this.numInstockStores = numInstockStores;
        this.url = url;

        this.storeName = storeName;
        this.storeLogo = storeLogo;
        // Example: orig "1000", final "750" gives discountDiff 250 and discount 25.0. If
        // finalPrice does not parse, the exception is thrown before discountDiff is assigned, so
        // it and discount stay 0. Orig "0" and final "0" give 0/0 = NaN, which throws nothing and
        // rounds to 0 below.
        double discountDiff=0;
        try {
            discountDiff =Double.parseDouble(origPrice) - Double.parseDouble(finalPrice);
            discount = (discountDiff / Double.parseDouble(origPrice))*100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Parses the raw parameter rather than the field. Example: "1234.6" rounds to 1235 and is
        // formatted with the default locale's grouping, such as "1,235". Text that does not parse,
        // including "", is kept as given.
        try{
            this.origPrice = NumberFormat.getInstance().format(Math.round(Double.parseDouble(origPrice))) ;
        }catch (Exception e){
            this.origPrice=origPrice;
        }
        try{
            this.finalPrice =  NumberFormat.getInstance().format(Math.round(Double.parseDouble(finalPrice)));
        }catch (Exception e){
            this.finalPrice=finalPrice;
        }

        // Shown only when the rounded discount is above 0 and the final price is not higher than
        // the original. A 0.4% discount rounds to 0 and is hidden.
        if(Math.round(discount)<=0||discountDiff<0){
            priceVisibility=View.INVISIBLE;
        }else{
            priceVisibility=View.VISIBLE;
        }

        // Also hidden when the discount rounds to 100. Example: orig "500", final "0" gives 100,
        // so the price stays visible but the discount is hidden; 99.6 also rounds to 100.
        if (Math.round(discount) <= 0||discountDiff<0||Math.round(discount)==100) {
            discountVisibility = View.INVISIBLE;
        } else {
            discountVisibility = View.VISIBLE;
        }


        this.noun = noun;
        this.scandidClickoutParamsItem = scandidClickoutParamsItem;
    }

    /**
     * A null array gives an empty list. Each element has its own try, so a non-object entry is
     * logged and skipped. A missing price key becomes "", which fails to parse, so both visibility
     * values become INVISIBLE and the price strings stay "". When getRewardsFromJson returns null,
     * the item is built without a campaign.
     */
    public static ArrayList<CategoryPageItem> getCategoryItemListFromJsonArray(JSONArray jsonArrayItems){
        ArrayList<CategoryPageItem> categoryPageItems=new ArrayList<>();
        if(jsonArrayItems!=null){
            //to save app from force close

            try {
                for (int jsonArrayItemIndex = 0; jsonArrayItemIndex < jsonArrayItems.length(); jsonArrayItemIndex++) {
                    try {
                        JSONObject jsonObject = jsonArrayItems.getJSONObject(jsonArrayItemIndex);
                        RewardsCampaign offerReward = null;
                        if (jsonObject.optJSONObject(CategoryPageItem.REWARDS_CAMPAIGN) != null) {
                            offerReward = RewardsCampaign.getRewardsFromJson(jsonObject.optJSONObject(CategoryPageItem.REWARDS_CAMPAIGN));
                        }
                        CategoryPageItem categoryPageItem = null;
                        if (offerReward != null) {
                            // Fetching the element again by index gives the same object as
                            // jsonObject, from which the "logParams" object (possibly null) is
                            // passed to ScandidClickoutParamsItem.
                            categoryPageItem = new CategoryPageItem(jsonObject.optString(CategoryPageItem.ID), jsonObject.optString(CategoryPageItem.LISTINGID), jsonObject.optString(CategoryPageItem.TITLE), jsonObject.optString(CategoryPageItem.ORIG_PRICE), jsonObject.optString(CategoryPageItem.FINAL_PRICE), jsonObject.optString(CategoryPageItem.IMG), jsonObject.optString(CategoryPageItem.NUM_INSTOCK_STORES), jsonObject.optString(CategoryPageItem.URL), jsonObject.optString(CategoryPageItem.STORE_NAME),jsonObject.optString(CategoryPageItem.STORE_LOGO),jsonObject.optString(CategoryPageItem.NOUN),offerReward,new ScandidClickoutParamsItem(jsonArrayItems.getJSONObject(jsonArrayItemIndex).optJSONObject(CategoryPageItem.LOG_PARAMS)));
                        } else {
                            categoryPageItem = new CategoryPageItem(jsonObject.optString(CategoryPageItem.ID), jsonObject.optString(CategoryPageItem.LISTINGID), jsonObject.optString(CategoryPageItem.TITLE), jsonObject.optString(CategoryPageItem.ORIG_PRICE), jsonObject.optString(CategoryPageItem.FINAL_PRICE), jsonObject.optString(CategoryPageItem.IMG), jsonObject.optString(CategoryPageItem.NUM_INSTOCK_STORES), jsonObject.optString(CategoryPageItem.URL), jsonObject.optString(CategoryPageItem.STORE_NAME), jsonObject.optString(CategoryPageItem.STORE_LOGO),jsonObject.optString(CategoryPageItem.NOUN),new ScandidClickoutParamsItem(jsonArrayItems.getJSONObject(jsonArrayItemIndex).optJSONObject(CategoryPageItem.LOG_PARAMS)));
                        }
                        categoryPageItems.add(categoryPageItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return categoryPageItems;
    }
}
