/*
 * Holds one local deal (title, image, prices, discount, distance, city, coordinates, stock and
 * follow flags, clickout log parameters) and parses a JSON array of them. getDealsListFromJson
 * fills each item from its element's keys, works out whether the original price should be shown,
 * and takes coordinates from the first entry of "locations". The discount and distance getters
 * need a Context to append unit text from string resources, and they blank a value of "0".
 */
package in.selletor.scandid.enitities;

import android.content.Context;

import in.selletor.scandid.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local deals list item
 */
public class LocalHorizontalDealListItem {

    /**
     * Key of the per-deal object that is handed to ScandidClickoutParamsItem.
     */
    private static final String LOG_PARAMS = "logParams";

	/**
	 * Read from "alertExistFollow" (default 0) by the parser, which writes the field directly;
	 * there is no setter.
	 */
	private int mAlertExistFollow;

	private String mCategory;

	// brand of the deal
	private String mDealDetails;

	// percentage discount
	private String mDealDiscount;

	// final (selling) price of the deal
	private String mDealFinalPrice;

	// original price of the deal...
	private String mDealPrice;

	private String mDealTitle;

	private String mId;

	// deal image...
	private String mImageUrl;

	private int mInStock;

	// location latitude..
	private double mLatitude;

	// City Name of the deal...
	private String mLocation;

	// Distance of the deal location
	private String mLocationDistance = "";

	// longitude..
	private double mLongitude;

	// false when the original price equals the final price
	private boolean mShowOriginalPrice = true;

	private String mRedirectUrl;

    private ScandidClickoutParamsItem scandidClickoutParamsItem;

	/**
	 * Returns a new list, empty for a null or empty array. Every element must be a JSON object
	 * because it is cast on each read. A non-numeric price throws NumberFormatException, which is
	 * not caught here.
	 */
	public static ArrayList<LocalHorizontalDealListItem> getDealsListFromJson(JSONArray itemList) throws JSONException {

		ArrayList<LocalHorizontalDealListItem> localDealsList = new ArrayList<LocalHorizontalDealListItem>();
		if (itemList != null) {
			if (itemList.length() > 0) {
				for (int i = 0; i < itemList.length(); i++) {

					LocalHorizontalDealListItem localDeal = new LocalHorizontalDealListItem();
					localDeal.setImageUrl(((JSONObject) itemList.get(i)).optString("image", ""));
					localDeal.setDealTitle(((JSONObject) itemList.get(i)).optString("title", ""));

					// Both prices default to "0" so that a deal missing either key can still be
					// handled by Double.parseDouble below.
					localDeal.setDealFinalPrice(((JSONObject) itemList.get(i)).optString("final_price", "0"));
					localDeal.setDealPrice(((JSONObject) itemList.get(i)).optString("orig_price", "0"));

					localDeal.setDealDiscount(((JSONObject) itemList.get(i)).optString("discount", ""));
					localDeal.setLocationDistance(((JSONObject) itemList.get(i)).optString("distance", ""));

					localDeal.setDealDetails(((JSONObject) itemList.get(i)).optString("brand", ""));
					localDeal.setLocation(((JSONObject) itemList.get(i)).optString("city", ""));
					localDeal.setRedirectUrl(((JSONObject) itemList.get(i)).optString("url", ""));
					localDeal.setId(((JSONObject) itemList.get(i)).optString("id", ""));
					localDeal.setCategory(((JSONObject) itemList.get(i)).optString("category", ""));
					localDeal.setInStock(((JSONObject) itemList.get(i)).optInt("instock", 0));
					localDeal.mAlertExistFollow = ((JSONObject) itemList.get(i)).optInt("alertExistFollow", 0);

                    localDeal.setScandidClickoutParamsItem(new ScandidClickoutParamsItem(((JSONObject) itemList.get(i)).optJSONObject(LOG_PARAMS)));

					// hide the original price when it is the same as the final price
					if (Double.parseDouble(localDeal.getDealPrice()) - Double.parseDouble(localDeal.getDealFinalPrice()) == 0) {
						localDeal.mShowOriginalPrice = false;
					}

					JSONArray locationsArray = ((JSONObject) itemList.get(i)).optJSONArray("locations");

					// Only the first location is used. Without a non-empty "locations" array both
					// coordinates stay 0.0, and a missing latitude or longitude key parses "0.00"
					// to 0.0.
					if (locationsArray != null && locationsArray.length() > 0) {
						JSONObject locationObj = locationsArray.getJSONObject(0);
						localDeal.mLatitude = Double.parseDouble(locationObj.optString("latitude", "0.00"));
						localDeal.mLongitude = Double.parseDouble(locationObj.optString("longitude", "0.00"));
					}

					localDealsList.add(localDeal);
				}
			}
		}
		return localDealsList;
	}

	public int getAlertExistFollow() {
		return mAlertExistFollow;
	}

	public String getCategory() {
		return mCategory;
	}

	public String getDealDetails() {
		return mDealDetails;
	}

	/**
	 * Only the value "0" gives an empty string. Anything else, "" included, is returned with a
	 * space and the percent_off resource text appended, so "20" becomes "20 " followed by that
	 * text.
	 */
	public String getDealDiscount(Context context) {
		if (mDealDiscount.equalsIgnoreCase("0")) {
			return "";
		} else {
			return mDealDiscount + " " + context.getResources().getString(R.string.percent_off);
		}
	}

	public String getDealFinalPrice() {
		return mDealFinalPrice;
	}

	public String getDealPrice() {
		return mDealPrice;
	}

	public String getDealTitle() {
		return mDealTitle;
	}

	public String getId() {
		return mId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public int getInStock() {
		return mInStock;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public String getLocation() {
		return mLocation;
	}

	/**
	 * Follows the same rule as getDealDiscount but uses the distance_unit_text resource; the field
	 * starts as "", so an unset distance also gets the unit appended.
	 */
	public String getLocationDistance(Context context) {
		if (mLocationDistance.equalsIgnoreCase("0")) {
			return "";
		} else {
			return mLocationDistance + " " + context.getResources().getString(R.string.distance_unit_text);
		}
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getRedirectUrl() {
		return mRedirectUrl;
	}

    public ScandidClickoutParamsItem getScandidClickoutParamsItem() {
        return scandidClickoutParamsItem;
    }

	/**
	 * False only when the parser found equal original and final prices; items not built by the
	 * parser keep true.
	 */
	public boolean getShowOriginalPrice() {
		return mShowOriginalPrice;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public void setDealDetails(String dealDetails) {
		mDealDetails = dealDetails;
	}

	public void setDealDiscount(String dealDiscount) {
		mDealDiscount = dealDiscount;
	}

	public void setDealFinalPrice(String mDealFinalPrice) {
		this.mDealFinalPrice = mDealFinalPrice;
	}

	public void setDealPrice(String dealPrice) {
		mDealPrice = dealPrice;
	}

	public void setDealTitle(String dealTitle) {
		mDealTitle = dealTitle;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setInStock(int inStock) {
		mInStock = inStock;
	}

	public void setLatitude(long latitude) {
		mLatitude = latitude;
	}

	public void setLocation(String location) {
		mLocation = location;
	}

	public void setLocationDistance(String locationDistance) {
		mLocationDistance = locationDistance;
	}

	public void setLongitude(long longitude) {
		mLongitude = longitude;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

    public void setScandidClickoutParamsItem(ScandidClickoutParamsItem scandidClickoutParamsItem) {
        this.scandidClickoutParamsItem = scandidClickoutParamsItem;
    }
}
