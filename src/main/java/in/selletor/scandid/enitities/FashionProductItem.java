/*
 * Holds one fashion product listing as mutable string fields plus image variants, a rewards
 * campaign, clickout log parameters and per-store price and stock xpath lists. An item comes
 * either from the all-fields constructor or from a JSON object. On the JSON path most values come
 * from the nested "metaInfo" object, while the xpath arrays, the price history URL and "logParams"
 * come from the top level. That path fills store before the xpath maps because both maps are keyed
 * by getStore(). Getters and setters expose every field directly, with no validation or copying.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FashionProductItem {

	/**
	 * Set only through setBitlyURL; neither constructor assigns it, so it starts null.
	 */
	private String bitlyURL;

	private String brand;

    private String color;

    private String description;

    private String finalPrice;

    private String followCount;

    private ArrayList<String> imageVariantsUrlList;

    /**
     * Holds the literal "empty" rather than "" when the JSON has no "img" key; storeLogoUrl does
     * the same for a missing "storeLogo".
     */
    private String imgUrl;

	private String listingId;

    private String noun;

    private String numInstockStores;

    private String originalPrice;

    private String price;

    /**
     * Starts as "" and both constructors overwrite it; on the JSON path it is "" when the
     * "priceHistoryUrl" key is missing or parsing stops before reaching it.
     */
    private String priceHistoryUrl="";

    /**
     * Keyed by store name, and the JSON constructor puts at most one entry in it: the store mapped
     * to the "price_xpaths" strings. The empty initial map survives only if the JSON constructor
     * fails before filling it; the all-fields constructor stores whatever map it is given.
     */
    private Map<String, List<String>> priceXpathMap = new HashMap<>();

    private String redirectUrl;

    private RewardsCampaign rewardsCampaign;

    private ScandidClickoutParamsItem scandidClickoutParamsItem;

    private String size;

	/**
	 * Built the same way as priceXpathMap, but from the "stock_xpaths" array.
	 */
	private Map<String, List<String>> stockXpathMap = new HashMap<>();

    private String store;

    private String storeLinkUrl;

    private String storeLogoUrl;

    private String title;

	/**
	 * Assigns each argument straight to its field, so the caller's list and maps are shared with
	 * this item. noun, brand, bitlyURL and scandidClickoutParamsItem are not parameters and stay
	 * null.
	 */
	public FashionProductItem(String title, String listingId, String imgUrl, String redirectUrl, String store,
                              String description, String originalPrice, String finalPrice, String price,
                              String numInstockStores, String followCount, String color, String size, String storeLogoUrl,
                              String storeLinkUrl, ArrayList<String> imageVariantsUrlList, RewardsCampaign rewardsCampaign,
                              Map<String, List<String>> priceXpathMap, Map<String, List<String>> stockXpathMap, String priceHistoryUrl) {
		this.title = title;
		this.listingId = listingId;
		this.imgUrl = imgUrl;
		this.storeLogoUrl = storeLogoUrl;
		this.redirectUrl = redirectUrl;
		this.storeLinkUrl = storeLinkUrl;
		this.store = store;
		this.description = description;
		this.originalPrice = originalPrice;
		this.finalPrice = finalPrice;
		this.price = price;
		this.numInstockStores = numInstockStores;
		this.followCount = followCount;
		this.color=color;
		this.size=size;
		this.imageVariantsUrlList = imageVariantsUrlList;
		this.rewardsCampaign = rewardsCampaign;
		this.priceXpathMap = priceXpathMap;
		this.stockXpathMap = stockXpathMap;
		this.priceHistoryUrl = priceHistoryUrl;
	}

	/**
	 * Every failure is caught and printed, so the object is always built: fields set before the
	 * failure keep their values and the rest stay at their initial values. If "metaInfo" is
	 * absent, optJSONObject returns null and the very first read throws, leaving every field at
	 * its initializer.
	 */
	public FashionProductItem(JSONObject jsonObject) {
		try {
			JSONObject metaInfoObject = jsonObject.optJSONObject("metaInfo");

			this.title = metaInfoObject.optString("title");
			this.listingId = metaInfoObject.optString("listing_id");
			this.imgUrl = metaInfoObject.optString("img", "empty");
			this.storeLogoUrl = metaInfoObject.optString("storeLogo", "empty");
			this.redirectUrl = metaInfoObject.optString("url");
			this.storeLinkUrl = metaInfoObject.optString("storeLink");
			this.store = metaInfoObject.optString("store");
			this.description = metaInfoObject.optString("desc");
            this.originalPrice = metaInfoObject.optString("origPrice");
            this.finalPrice = metaInfoObject.optString("finalPrice");
			this.price = metaInfoObject.optString("price");
			this.numInstockStores = metaInfoObject.optString("numInstockStores");
			this.followCount = metaInfoObject.optString("follow");
			this.color = metaInfoObject.optString("color");
			this.size = metaInfoObject.optString("size");

			// Image variants and the rewards campaign are also read from "metaInfo", not from the
			// top-level object.
			this.imageVariantsUrlList = getImageVariantsList(metaInfoObject, "imageVariants");
			this.rewardsCampaign = getRewardsCampaignFromJsonObj(metaInfoObject, "rewards_campaign");

			// Must stay after the store assignment, because getXpathMap keys its result by
			// getStore(), which would still be null if these lines ran first. Both arrays are read
			// from the top-level object.
			this.priceXpathMap = getXpathMap(jsonObject, "price_xpaths");
			this.stockXpathMap = getXpathMap(jsonObject, "stock_xpaths");

			this.noun = metaInfoObject.optString("noun", "");
			this.brand = metaInfoObject.optString("brand", "");
			this.priceHistoryUrl = jsonObject.optString("priceHistoryUrl");

			// logParams is read from the top level; optJSONObject passes null to
			// ScandidClickoutParamsItem when the key is missing or not an object.
			this.scandidClickoutParamsItem = new ScandidClickoutParamsItem(jsonObject.optJSONObject("logParams"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list, empty when the key is missing or not an array. Each element is read with
	 * optString, so it is added in its string form, and the list keeps the array's order and
	 * length.
	 */
	private ArrayList<String> getImageVariantsList(JSONObject jsonObject, String imageVariants) {
		ArrayList<String> imageVariantList = new ArrayList<>();
		JSONArray jsonArray = jsonObject.optJSONArray(imageVariants);

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				imageVariantList.add(jsonArray.optString(i));
			}
		}

		return imageVariantList;
	}

	/**
	 * optJSONObject hands null to RewardsCampaign.getRewardsFromJson when the key is missing or
	 * not an object; whatever comes back is stored as is.
	 */
	private RewardsCampaign getRewardsCampaignFromJsonObj(JSONObject jsonObject, String rewardsCampaign) {
		return RewardsCampaign.getRewardsFromJson(jsonObject.optJSONObject(rewardsCampaign));
	}

	// maps the current store to the xpaths listed under the given key
	private Map<String, List<String>> getXpathMap(JSONObject jsonObject, String xpath) {
		JSONArray array = jsonObject.optJSONArray(xpath);

		// A missing or empty array gives an empty map rather than the store mapped to an empty
		// list. Example: with store "s" and "price_xpaths": ["a", "b"], the result is {"s": ["a",
		// "b"]}.
		if (array != null && array.length() > 0) {
			List<String> xpathList = new ArrayList<>();

			for (int index = 0; index < array.length(); index++) {
				xpathList.add(array.optString(index));
			}

			HashMap<String, List<String>> xpathMap = new HashMap<>();
			xpathMap.put(getStore(), xpathList);

			return xpathMap;
		}

		return new HashMap<>();
	}

	public String getBitlyURL() {
        return bitlyURL;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getFollowCount() {
        return followCount;
    }

    public ArrayList<String> getImageVariantsUrlList() {
        return imageVariantsUrlList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getListingId() {
		return listingId;
	}

    public String getNoun() {
        return noun;
    }

    public String getNumInstockStores() {
        return numInstockStores;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceHistoryUrl() {
        return priceHistoryUrl;
    }

    /**
     * Returns the live map, so changes a caller makes to it show up in this item; getStockXpathMap
     * and getImageVariantsUrlList behave the same way.
     */
    public Map<String, List<String>> getPriceXpathMap() {
        return priceXpathMap;
    }

    public String getRedirectUrl() {
		return redirectUrl;
	}

    public RewardsCampaign getRewardsCampaign() {
        return rewardsCampaign;
    }

    public ScandidClickoutParamsItem getScandidClickoutParamsItem() {
        return scandidClickoutParamsItem;
    }

    public String getSize() {
        return size;
    }

    public Map<String, List<String>> getStockXpathMap() {
        return stockXpathMap;
    }

    public String getStore() {
        return store;
    }

    public String getStoreLinkUrl() {
        return storeLinkUrl;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBitlyURL(String bitlyURL) {
        this.bitlyURL = bitlyURL;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public void setImageVariantsUrlList(ArrayList<String> imageVariantsUrlList) {
        this.imageVariantsUrlList = imageVariantsUrlList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setListingId(String listingId) {
		this.listingId = listingId;
	}

    public void setNoun(String noun) {
        this.noun = noun;
    }

    public void setNumInstockStores(String numInstockStores) {
        this.numInstockStores = numInstockStores;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceHistoryUrl(String priceHistoryUrl) {
        this.priceHistoryUrl = priceHistoryUrl;
    }

    public void setPriceXpathMap(Map<String, List<String>> priceXpathMap) {
        this.priceXpathMap = priceXpathMap;
    }

    public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

    public void setRewardsCampaign(RewardsCampaign rewardsCampaign) {
        this.rewardsCampaign = rewardsCampaign;
    }

    public void setScandidClickoutParamsItem(ScandidClickoutParamsItem scandidClickoutParamsItem) {
        this.scandidClickoutParamsItem = scandidClickoutParamsItem;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStockXpathMap(Map<String, List<String>> stockXpathMap) {
        this.stockXpathMap = stockXpathMap;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setStoreLinkUrl(String storeLinkUrl) {
        this.storeLinkUrl = storeLinkUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
