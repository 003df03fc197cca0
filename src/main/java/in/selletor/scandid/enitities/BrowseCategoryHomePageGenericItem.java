/*
 * Holds a name, value and image URL for one entry of a text or image slider and parses a JSON
 * array of such entries. The public constants are the JSON keys read by the parser.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseCategoryHomePageGenericItem {
    public static final String VALUE = "value";
    public static final String NAME = "name";
    public static final String IMG_URL = "img_url";
    public String imageUrl, value, name;

    public BrowseCategoryHomePageGenericItem(String name, String value, String imageUrl) {
        this.imageUrl = imageUrl;
        this.value = value;
        this.name = name;
    }

    /**
     * Never returns null. Missing keys default to "", and non-object elements are skipped
     * silently, with no logging.
     */
    public static ArrayList<BrowseCategoryHomePageGenericItem> getGenericItemsFromJsonArray(JSONArray jsonArray) {
        ArrayList<BrowseCategoryHomePageGenericItem> arrayList = new ArrayList<>();
        if (jsonArray == null) {
            return arrayList;
        }

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The constructor takes name, value, imageUrl in that order, which differs
                    // from the field declaration order.
                    BrowseCategoryHomePageGenericItem item = new BrowseCategoryHomePageGenericItem(jsonObject.optString(NAME, ""), jsonObject.optString(VALUE, ""), jsonObject.optString(IMG_URL, ""));

                    arrayList.add(item);


                } catch (Exception e) {
                }
            }


        } catch (Exception ex) {

        }

        return arrayList;
    }
}
