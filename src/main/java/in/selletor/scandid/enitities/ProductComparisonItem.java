/*
 * Turns one comparison response object into a product title, a list of image variant URLs, a
 * coupon count and one ProductStoreItem per store offer. Callers go through
 * getProductComparisonItem, since the constructor is private; it reads the "results" array first,
 * then "metaInfo", then "couponsinfo". Parsing runs inside a single try block, so the first
 * missing or mistyped key stops it there and leaves every later field at its default, yet the
 * partly filled object is still returned.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductComparisonItem {
	private static final String JSON_PROD_BRAND = "brand";
	private static final String JSON_PROD_CATEGORY = "category";
	private static final String JSON_PROD_COUPON_INFO = "couponsinfo";
	private static final String JSON_PROD_FINAL_PRICE = "finalPrice";
	private static final String JSON_PROD_ID = "id";
	private static final String JSON_PROD_IMAGE = "imageVariants";
	private static final String JSON_PROD_INSTOCK = "instock";
	private static final String JSON_PROD_LOGPARAMS = "logParams";
	private static final String JSON_PROD_METAINFO = "metaInfo";
	private static final String JSON_PROD_OFFERS = "freebies";
	private static final String JSON_PROD_ORIGINAL_PRICE = "origPrice";
	private static final String JSON_PROD_ORIGINAL_URL = "origUrl";
	private static final String JSON_PROD_PRICE = "price";
	private static final String JSON_PROD_STORE_LINK = "storeLink";
	private static final String JSON_PROD_URL = "url";
	private static final String JSON_COUPON_AMT = "coupon_count";
	private static final String JSON_OTHER_STORES_RESULT = "results";
	private static final String JSON_PROD_IMG_URL = "img";
	private static final String JSON_PROD_TITLE = "title";
	private static final String JSON_PRICE_HISTORY_URL = "priceHistoryUrl";
	private static final String JSON_PROD_STORE_LOGO = "store_logo";

	private ArrayList<String> mProdImageVariantsList;
	private ArrayList<ProductStoreItem> mProductStoreList;
	private String mProdTitle;
	private int mCouponCount;
	
	private ProductComparisonItem(JSONObject compareObj) {
		try {
			// Getting Array of Stores
			JSONArray storeArray = compareObj.getJSONArray(JSON_OTHER_STORES_RESULT);

			// Iterate through all the Stores to collect comparison information
			if (storeArray.length() > 0) {
				// The list is only created when at least one store is present, so an empty
				// "results" array leaves getProductStoreList returning null rather than an empty
				// list.
				mProductStoreList = new ArrayList<ProductStoreItem>();
			}

			for (int i = 0; i < storeArray.length(); i++) {
				ProductStoreItem psi = new ProductStoreItem();
				JSONObject c = (JSONObject) storeArray.get(i);
				psi.setProdTitle(c.getString(JSON_PROD_TITLE));
				// Each store's price, final price and original price are read as ints; a store
				// lacking any of them, its title or its logo ends parsing, so stores already added
				// stay in the list while later stores, the metainfo and the coupon count are not
				// read.
				psi.setProdPrice(c.getInt(JSON_PROD_PRICE));
				psi.setProdFinalPrice(c.getInt(JSON_PROD_FINAL_PRICE));
				psi.setProdOriginalPrice(c.getInt(JSON_PROD_ORIGINAL_PRICE));
				psi.setStoreLogoUrl(c.getString(JSON_PROD_STORE_LOGO));
				mProductStoreList.add(psi);
			}

			// Get metainfo
			JSONObject metaObj = compareObj.getJSONObject(JSON_PROD_METAINFO);
			mProdTitle = metaObj.getString(JSON_PROD_TITLE);
			JSONArray imageVariantArray = metaObj.getJSONArray(JSON_PROD_IMAGE);
			mProdImageVariantsList = new ArrayList<String>();
			
			for (int i = 0; i < imageVariantArray.length(); i++) {
				// String.valueOf keeps each variant as text whatever JSON type it arrives as.
				mProdImageVariantsList.add(String.valueOf(imageVariantArray.get(i)));
			}

			// Get couponsinfo
			JSONObject couponInfo = compareObj.getJSONObject(JSON_PROD_COUPON_INFO);
			mCouponCount = couponInfo.getInt(JSON_COUPON_AMT);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ProductComparisonItem getProductComparisonItem(JSONObject obj){
		try {
			return new ProductComparisonItem(obj);
		} catch (Exception e) {
			return null;
		}
	}

	public int getCouponCount() {
		return mCouponCount;
	}

	public ArrayList<String> getProdImageUrl() {
		return mProdImageVariantsList;
	}

	public String getProdTitle() {
		return mProdTitle;
	}

	public ArrayList<ProductStoreItem> getProductStoreList() {
		return mProductStoreList;
	}
	
	
}
