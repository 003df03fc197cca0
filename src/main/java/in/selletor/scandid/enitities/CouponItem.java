/*
 * Turns coupon JSON from several response shapes into CouponItem objects. Each parser picks its
 * own sources for the click-out URL and the image, and fills missing text fields with empty
 * strings. The single-coupon parsers return one item. The list parsers build an ArrayList and drop
 * any entry that fails to parse, so callers get a list that may be empty but is never null. The
 * short URL is kept apart from the parsed data and is set only through its setter.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponItem implements Serializable{
	
	/**
	 * Keys read from the JSON. STORE_DETAILS maps a store name to an object holding affiliateUrl
	 * and image, and that object is looked up with the coupon's STORE_NAME value.
	 */
	public static final String COUPON_TITLE = "couponTitle";
	public static final String COUPON_CODE = "couponCode";
	public static final String STORE_DETAILS = "store_details";
	public static final String COUPON_DESC = "couponDescription";
	public static final String STORE_LOGO = "storeLogo";
	public static final String STORE_NAME = "storeName";
	public static final String LATEST_COUPONS = "latest_coupons";
	public static final String STORE_URL = "storeurl";
	public static final String LAND_URL = "landing_url";
	public static final String LOG_PARAMS="logParams";
	public static final String ID="id";
	
	/**
	 * Set only by the one-argument constructor; true marks an item whose data fields all stay
	 * null.
	 */
	public boolean isAdItem = false;
	
	public String title;
	public String code;
	public String url;
	public String desc;
	public String imageurl;
	public String itemStore;
	public String id;
	public ScandidClickoutParamsItem scandidClickoutParamsItem;
	
	private String bitlyURL;
	
	/**
	 * Leaves title, code, url and every other data field null, so readers must check isAdItem
	 * before using them.
	 */
	public CouponItem(boolean isAd){
		isAdItem = isAd;
	}
	
	public CouponItem(String title, String code, String url, String desc, String imageUrl, String itemStore, String id, ScandidClickoutParamsItem scndClkItem){
		this.title = title;
		this.code = code;
		this.url = url;
		this.desc = desc;
		this.imageurl = imageUrl;
		this.itemStore = itemStore;
		this.id = id;
		scandidClickoutParamsItem = scndClkItem;
	}
	
	/**
	 * The URL tries landing_url, then storeurl, then store_details[storeName].affiliateUrl. For
	 * example, a coupon with no landing_url but storeurl "x" gets "x" and never reaches the
	 * affiliateUrl lookup, though the image lookup still runs. Any exception in the try keeps the
	 * URL found so far and leaves the image as "empty", so a missing store_details still yields an
	 * item.
	 */
	public static CouponItem getCouponFromJson(JSONObject couponobj){
		String imgurl = "empty";
		String url = "";
		try{
			// Fall back to the store URL, then to the store's affiliate URL
			url = couponobj.optString(LAND_URL);
			if(url.length()==0) url = couponobj.optString(STORE_URL);
			if(url.length()==0) url = couponobj.getJSONObject(STORE_DETAILS).getJSONObject(couponobj.getString(STORE_NAME)).getString("affiliateUrl"); 
			imgurl = couponobj.getJSONObject(STORE_DETAILS).getJSONObject(couponobj.getString(STORE_NAME)).getString("image");
		}catch(Exception e){}
		return new CouponItem(couponobj.optString(COUPON_TITLE, ""), couponobj.optString(COUPON_CODE, ""), url, couponobj.optString(COUPON_DESC, ""), imgurl, couponobj.optString(STORE_NAME, ""), couponobj.optString(ID, ""), new ScandidClickoutParamsItem(couponobj.optJSONObject(LOG_PARAMS)));
	}
	
	/**
	 * Only the URL comes from the outer object's landing_url, and the image is always logoUrl; the
	 * text fields are read from a nested "coupon" object when one is present.
	 */
	public static CouponItem getWowCouponFromJson(JSONObject couponobj, String logoUrl){
		String imgurl = "empty";
		String url = "";
		try{
			url = couponobj.optString(LAND_URL);
			imgurl = logoUrl;
		}catch(Exception e){}
		JSONObject curObj = couponobj;
		// If there is no "coupon" object, the exception is printed and curObj stays the outer
		// object, so flat JSON still parses.
		try {
			curObj = couponobj.getJSONObject("coupon");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return new CouponItem(curObj.optString(COUPON_TITLE, ""), curObj.optString(COUPON_CODE, ""), url, curObj.optString(COUPON_DESC, ""), imgurl, curObj.optString(STORE_NAME, ""), curObj.optString(ID, ""), new ScandidClickoutParamsItem(curObj.optJSONObject(LOG_PARAMS)));
	}
	/**
	 * Unlike getCouponFromJson, the affiliateUrl fallback looks up store_details on the whole
	 * response rather than on each coupon. The image comes from the coupon's storeLogo, defaulting
	 * to "empty".
	 */
	public static ArrayList<CouponItem> getCouponsFromJson(JSONObject jsonres){
		ArrayList<CouponItem> couponsList = new ArrayList<CouponItem>();
		try {
			JSONArray coupons = jsonres.getJSONArray(LATEST_COUPONS);
			for(int couponCnt=0; couponCnt<coupons.length(); couponCnt++){
				String url = "";
				try{
					url = coupons.getJSONObject(couponCnt).optString(LAND_URL);
					if(url.length()==0) url = coupons.getJSONObject(couponCnt).optString(STORE_URL);
					if(url.length()==0) url = jsonres.getJSONObject(STORE_DETAILS).getJSONObject(coupons.getJSONObject(couponCnt).getString(STORE_NAME)).getString("affiliateUrl"); 
				}catch(Exception e){
					url = "";
				}
				try{
					// A coupon that throws here is skipped and the loop goes on. A missing
					// latest_coupons array throws before the loop, so an empty list is returned.
					couponsList.add(new CouponItem(coupons.getJSONObject(couponCnt).optString(COUPON_TITLE, ""), coupons.getJSONObject(couponCnt).optString(COUPON_CODE, ""), url, coupons.getJSONObject(couponCnt).optString(COUPON_DESC, ""), coupons.getJSONObject(couponCnt).optString(STORE_LOGO, "empty"), coupons.getJSONObject(couponCnt).optString(STORE_NAME, ""), coupons.getJSONObject(couponCnt).optString(ID, ""), new ScandidClickoutParamsItem(coupons.getJSONObject(couponCnt).optJSONObject(LOG_PARAMS))));
				}catch(Exception couponException){}
			}
			
		} catch (Exception e) {}
		return couponsList;
	}
	
	/**
	 * A null array gives an empty list. The URL is only landing_url, or "" when that key is
	 * absent, with no store fallback.
	 */
	public static ArrayList<CouponItem> getBrowseCouponsFromJson(JSONArray couponsArray){
		ArrayList<CouponItem> couponsList = new ArrayList<CouponItem>();
		if(couponsArray!=null){
			try{
				for(int couponCnt=0; couponCnt<couponsArray.length(); couponCnt++){
					try{
						couponsList.add(new CouponItem(couponsArray.getJSONObject(couponCnt).optString(COUPON_TITLE, ""), couponsArray.getJSONObject(couponCnt).optString(COUPON_CODE, ""), couponsArray.getJSONObject(couponCnt).optString(LAND_URL), couponsArray.getJSONObject(couponCnt).optString(COUPON_DESC, ""), couponsArray.getJSONObject(couponCnt).optString(STORE_LOGO, "empty"), couponsArray.getJSONObject(couponCnt).optString(STORE_NAME, ""), couponsArray.getJSONObject(couponCnt).optString(ID, ""), new ScandidClickoutParamsItem(couponsArray.getJSONObject(couponCnt).optJSONObject(LOG_PARAMS))));
					}
					catch(Exception e){}
				}
			}
			catch(Exception e){}
		}
		return couponsList;
	}
	/**
	 * None of the parsers set this, so it is null until setBitlyURL is called.
	 */
	public String getBitlyURL() {
		return bitlyURL;
	}

	public void setBitlyURL(String bitlyURL) {
		this.bitlyURL = bitlyURL;
	}
}
