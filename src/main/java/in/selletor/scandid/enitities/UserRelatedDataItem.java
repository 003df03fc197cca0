/*
 * Turns a JSON array of sections into UserRelatedDataItem objects. Each item carries a type, a
 * filter name, a display name, a view-all flag and an extra value, and a deal section also carries
 * the DealItem list parsed by DealItem.getdealIemsFromJson. The string constants are the JSON keys
 * that getUserRelatedDataItems reads. The parser keeps only entries whose type matches a case in
 * its switch, and "deals" is the only such case.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRelatedDataItem {

    //supported type of slider -- deals etc
    public static final String SLIDER_TYPE_DEAL = "deals";

    public static final String JSON_EXTRA_VALUE_1 = "extra_value1";

    /**
     * These are the values viewAll takes. VIEW_ALL_DISABLED is also the fallback when an entry has
     * no usable viewAll.
     */
    public static int VIEW_ALL_DISABLED = 0;
    public static int VIEW_ALL_ENABLED = 1;

    public int viewAll;
    public String type;
    public ArrayList<DealItem> dealItems;
    public String displayName;
    public String filterName;
    public String extraValue;

    public static final String JSON_VIEW_ALL = "viewAll";
    public static final String TYPE = "type";
    public static final String FILTER_NAME = "filter_name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String RESULTS = "results";

    public UserRelatedDataItem(String type, String filterName, String displayName, ArrayList<DealItem> dealItems, int viewAll, String jsonExtraValue1) {
        this.type = type;
        this.displayName = displayName;
        this.filterName = filterName;
        this.dealItems = dealItems;
        this.extraValue = jsonExtraValue1;
        this.viewAll = viewAll;
    }

    /**
     * Always returns a new list, which is empty when the array is null. An element that is not a
     * JSON object, or whose parsing throws, is skipped by the inner catch, so one bad entry does
     * not drop the others.
     */
    public static ArrayList<UserRelatedDataItem> getUserRelatedDataItems(JSONArray jsonArray) {
        ArrayList<UserRelatedDataItem> userRelatedDataItems = new ArrayList<>();
        if (jsonArray == null) {
            return userRelatedDataItems;
        }


        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String type = json.optString(TYPE, "");
                    String filterName = json.optString(FILTER_NAME, "");
                    String displayName = json.optString(DISPLAY_NAME, "");
                    // A missing or non-numeric viewAll becomes VIEW_ALL_DISABLED (0).
                    int isViewAllSupports = json.optInt(JSON_VIEW_ALL, VIEW_ALL_DISABLED);

                    String extraValue1 = json.optString(JSON_EXTRA_VALUE_1, "");

                    boolean validItem = false;
                    ArrayList<DealItem> dealItems = null;
                    // Only "deals" sets validItem. Any other type, including the "" default for a
                    // missing key, falls through, and the entry is dropped. A deal's items come
                    // from the array stored under the key equal to the type itself, for example
                    // {"type":"deals","deals":[...]}.
                    switch (type) {
                        case UserRelatedDataItem.SLIDER_TYPE_DEAL:
                            dealItems = DealItem.getdealIemsFromJson(json.optJSONArray(type));
                            validItem = true;
                            break;
                    }

                    if (validItem) {
                        UserRelatedDataItem userRelatedDataItem2 = new UserRelatedDataItem(
                                type, filterName, displayName, dealItems, isViewAllSupports, extraValue1);
                        userRelatedDataItems.add(userRelatedDataItem2);
                    }


                } catch (Exception e2) {
                    continue;
                }
            }
        } catch (Exception e3) {
        }
        return userRelatedDataItems;
    }
}
