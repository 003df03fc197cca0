/*
 * Wraps name/value pairs from a JSON array into SpecItem objects, each with a public key and
 * value.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;

public class SpecItem {

    public String key;
    public String value;

    public SpecItem(String sKey, String sValue) {
        this.key = sKey;
        this.value = sValue;
    }

    /**
     * A null array is caught and yields an empty list; an element that is not an object is
     * skipped, and an absent name or value becomes "".
     */
    public static ArrayList<SpecItem> getSpecItems(JSONArray jArray){
        ArrayList<SpecItem> specItems = new ArrayList<SpecItem>();
        try{
            for(int i = 0; i < jArray.length(); i++) {
                try {
                    SpecItem specItem = new SpecItem(jArray.getJSONObject(i).optString("name", ""), jArray.getJSONObject(i).optString("value", ""));
                    specItems.add(specItem);
                }catch(Exception ee){

                }

            }
        }catch(Exception e) {

        }
        return specItems;
    }
}
