/*
 * Builds per-store lists of view identifiers for product title, price and, for Limeroad only,
 * brand, plus one combined list of app package names, from a JSON object whose "map" member holds
 * one sub-object per store. The constructor stores the Context and then runs parseData, which
 * reads each store in a fixed order and converts its arrays with the two helper methods. If "map"
 * or any store key is absent, parsing stops at that store and readXpathOffline reparses a JSON
 * string bundled as an Android string resource. Callers read the results only through the getters,
 * which hand out the stored lists themselves.
 */
package in.selletor.scandid.enitities;

import android.content.Context;

import in.selletor.scandid.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenIDReaderItem {

    /**
     * Each title and price list stays null until parseData reaches its store, so stores after a
     * failing key stay null unless the bundled fallback fills them.
     */
    private ArrayList<String> mFlipkartProductPriceId;
    private ArrayList<String> mFlipkartProductNameId;
 
    private ArrayList<String> mJabongProductPriceId;
    private ArrayList<String> mJabongProductNameId;
    
    private ArrayList<String> mMyntraProductPriceId;
    private ArrayList<String> mMyntraProductNameId;

    private ArrayList<String> mShopcluesProductPriceId;
    private ArrayList<String> mShopcluesProductNameId;

    private ArrayList<String> mAmazonProductPriceId;
    private ArrayList<String> mAmazonProductNameId;

    private ArrayList<String> mPaytmProductPriceId;
    private ArrayList<String> mPaytmProductNameId;

    private ArrayList<String> mtataCliqProductPriceId;
    private ArrayList<String> mtataCliqProductNameId;

    private ArrayList<String> mEbayProductPriceId;
    private ArrayList<String> mEbayProductNameId;

    private ArrayList<String> mLimeroadProductPriceId;
    private ArrayList<String> mLimeroadProductNameId;
    /**
     * Only Limeroad carries a brand list, read from its "brand" array.
     */
    private ArrayList<String> mLimeroadProductBrandNameId;
    
    /**
     * Held so the fallback in parseData can load the bundled resource; it must be set before any
     * parse starts.
     */
    private Context mContext;

    /**
     * Shared by every store: package names are appended and never cleared, so a second parse pass
     * adds to what the first pass stored.
     */
    private ArrayList<String> mSupportedAppsPackageID = new ArrayList<String>();

    public ScreenIDReaderItem(JSONObject jsonobject, Context context) {
        // Assigned before parseData because a parse failure calls readXpathOffline, which reads
        // the string resource through this context.
        mContext = context;

        parseData(jsonobject);
    }

    /**
     * Same conversion as convertJsonArrayToArrayList, but the result is appended to the shared
     * package list instead of being returned; a null array adds nothing.
     */
    private void addPackageNameToArrayList(JSONArray jsonarray) {
        ArrayList<String> localArrayList = new ArrayList<String>();
        if (jsonarray != null) {
            for(int i = 0; i < jsonarray.length(); i++) {
                try {
                    // Every element is turned into text and all backslashes are removed, so a
                    // value read as a\.b is stored as a.b.
                    localArrayList.add(String.valueOf(jsonarray.get(i)).replace("\\",""));
                } catch (JSONException e) {
                    // A failing element is skipped and the loop continues with the next index.
                    e.printStackTrace();
                }
            }
        }
        mSupportedAppsPackageID.addAll(localArrayList);
    }

    /**
     * Returns a new list, empty when the array is null or has no elements, so a field set through
     * it is never null once its store is reached.
     */
    private ArrayList<String> convertJsonArrayToArrayList(JSONArray jsonarray) {
        ArrayList<String> localArrayList = new ArrayList<String>();
        if (jsonarray != null) {
            for(int i = 0; i < jsonarray.length(); i++) {
                try {
                    localArrayList.add(String.valueOf(jsonarray.get(i)).replace("\\",""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return localArrayList;
    }
    
    private void parseData(JSONObject jsonobject) {
        try {
        	// getJSONObject throws when a key is absent, which ends the parse at that store and
        	// jumps to the fallback; optJSONArray below returns null for an absent array, which
        	// the helpers turn into an empty list, so a missing array never triggers the fallback.
        	JSONObject localMapJSONObject = jsonobject.getJSONObject("map");
        
            JSONObject localAppJSONObject = localMapJSONObject.getJSONObject("flipkart");
           
            mFlipkartProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mFlipkartProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            // Package names from all stores land in one list in store order, flipkart first and
            // limeroad last.
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("jabong");
            mJabongProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mJabongProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("myntra");
            mMyntraProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mMyntraProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("shopclues");
            mShopcluesProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mShopcluesProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("amazon");
            mAmazonProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mAmazonProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("paytm");
            mPaytmProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mPaytmProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));
            
            localAppJSONObject = localMapJSONObject.getJSONObject("tatacliq");
            mtataCliqProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mtataCliqProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("ebay");
            mEbayProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mEbayProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

            localAppJSONObject = localMapJSONObject.getJSONObject("limeroad");
            mLimeroadProductNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("title"));
            mLimeroadProductBrandNameId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("brand"));
            mLimeroadProductPriceId = convertJsonArrayToArrayList(localAppJSONObject.optJSONArray("price"));
            addPackageNameToArrayList(localAppJSONObject.optJSONArray("package"));

        } catch (JSONException e) {
            // Stores read before the failing key keep their values until readXpathOffline runs a
            // full parse of the bundled data over them.
            e.printStackTrace();
            // fall back to the bundled xpath json resource
            readXpathOffline(mContext);
        }
    }

    /**
     * Getters return the stored list objects directly, so a change a caller makes to one is seen
     * by every other holder of this item.
     */
    public ArrayList<String> getFlipkartProductNameId() {
        return mFlipkartProductNameId;
    }

    public ArrayList<String> getFlipkartProductPriceIds() {
        return mFlipkartProductPriceId;
    }

    public ArrayList<String> getJabongProductNameIds() {
        return mJabongProductNameId;
    }

    public ArrayList<String> getJabongProductPriceIds() {
        return mJabongProductPriceId;
    }

    public ArrayList<String> getMyntraProductNameId() {
        return mMyntraProductNameId;
    }

    public ArrayList<String> getMyntraProductPriceId() {
        return mMyntraProductPriceId;
    }

    public ArrayList<String> getShopcluesProductNameId() {
        return mShopcluesProductNameId;
    }

    public ArrayList<String> getShopcluesProductPriceIds() {
        return mShopcluesProductPriceId;
    }

    public ArrayList<String> getAmazonProductNameIds() {
        return mAmazonProductNameId;
    }

    public ArrayList<String> getAmazonProductPriceId() {
        return mAmazonProductPriceId;
    }

    public ArrayList<String> getPaytmProductNameId() {
        return mPaytmProductNameId;
    }

    public ArrayList<String> getPaytmProductPriceId() {
        return mPaytmProductPriceId;
    }

    public ArrayList<String> getTataCliqProductNameId() {
        return mtataCliqProductNameId;
    }

    public ArrayList<String> getTataCliqProductPriceId() {
        return mtataCliqProductPriceId;
    }

    public ArrayList<String> getEbayProductNameId() {
        return mEbayProductNameId;
    }

    public ArrayList<String> getEbayProductPriceId() {
        return mEbayProductPriceId;
    }

    public ArrayList<String> getLimeroadProductBrandNameId() {
        return mLimeroadProductBrandNameId;
    }

    public ArrayList<String> getLimeroadProductNameId() {
        return mLimeroadProductNameId;
    }

    public ArrayList<String> getLimeroadProductPriceId() {
        return mLimeroadProductPriceId;
    }

    /**
     * Combined package names of every store parsed, including entries appended by a fallback pass.
     */
    public ArrayList<String> getPackageList() {
        return mSupportedAppsPackageID;
    }

    /**
     * Replaces the stored context, parses the bundled JSON string through the same parseData path,
     * and only logs when that string is not valid JSON.
     */
    public void readXpathOffline(Context context) {
        mContext = context;
        try {
            JSONObject obj = new JSONObject(mContext.getString(R.string.xpath_json_string));
            parseData(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
