/*
 * Holds a deal alert: a category name, lists of subcategory and brand names, an image URL, a user
 * count, an id and an active flag; it is Serializable. The constructors accept subcategories and
 * brands either as lists, which are stored as given, or as comma-separated strings, which are
 * split. getWowAlertsFromJSON builds alerts from a JSON array. It reads each entry's sub_category
 * and brand arrays in separate try blocks, so a missing one leaves that list empty without losing
 * the alert.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WowDealAlert implements Serializable {
    public String categoryName;
    /**
     * Both lists start empty and imageUrl starts as "empty", so the one-argument constructor
     * yields non-null lists and a placeholder image string.
     */
    public ArrayList<String> subcategoryName = new ArrayList<>();
    public ArrayList<String> brandName = new ArrayList<>();
    public String imageUrl = "empty";
    public String userCount;
    public String id = "";
    public int wowDealId;
    public boolean isActive = true;

    public WowDealAlert(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Splits on commas without trimming, so "Shoes, Bags" gives ["Shoes", " Bags"], and "" gives
     * the one-element list [""]. A null argument throws NullPointerException. id stays "" and
     * isActive stays true.
     */
    public WowDealAlert(String categoryName, String subcategoryName, String brandName, String userCount, String imageUrl){
        this.categoryName = categoryName;
        this.subcategoryName = new ArrayList<>(Arrays.asList(subcategoryName.split(",")));
        this.brandName = new ArrayList<>(Arrays.asList(brandName.split(",")));
        this.imageUrl = imageUrl;
        this.userCount = userCount;
    }

    /**
     * Stores the given lists themselves, so the caller's later changes show through. id stays "",
     * isActive stays true and userCount stays null.
     */
    public WowDealAlert(String categoryName, ArrayList<String> subcategoryName, ArrayList<String> brandName, String imageUrl){
      this.categoryName = categoryName;
      this.subcategoryName = subcategoryName;
      this.brandName = brandName;
      this.imageUrl = imageUrl;
   }

    public WowDealAlert(String categoryName, ArrayList<String> subcategoryName,
                        ArrayList<String> brandName, String imageUrl, String id, boolean isActive, String userCount){
        this.categoryName = categoryName;
        this.subcategoryName = subcategoryName;
        this.brandName = brandName;
        this.imageUrl = imageUrl;
        this.id = id;
        this.isActive = isActive;
        this.userCount = userCount;
    }

    /**
     * A null array yields an empty list. An element that is not an object throws JSONException, is
     * logged and is skipped.
     */
    public static ArrayList<WowDealAlert> getWowAlertsFromJSON(JSONArray jsonArray) {
        ArrayList<WowDealAlert> wowDealAlerts = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ArrayList<String> subCategories = new ArrayList<>();
                        ArrayList<String> brands = new ArrayList<>();

                        // A missing or non-array sub_category throws here and is only logged.
                        // subCategories keeps whatever was added before the failure, and the alert
                        // is still built.
                        try
                        {
                            JSONArray subCategoryJsonArray = jsonObject.getJSONArray("sub_category");

                            for(int j = 0; j < subCategoryJsonArray.length(); j++)
                            {
                                subCategories.add(subCategoryJsonArray.getString(j));
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // Brands are handled the same way as subcategories, independently, so one
                        // failing does not affect the other.
                        try
                        {
                            JSONArray brandJsonArray = jsonObject.getJSONArray("brand");

                            for(int j = 0; j < brandJsonArray.length(); j++)
                            {
                                brands.add(brandJsonArray.getString(j));
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // category, id and user_count fall back to "", while category_image falls
                        // back to "empty", matching the field's default.
                        WowDealAlert wowDealAlert = new WowDealAlert(
                                jsonObject.optString("category"),
                                subCategories,
                                brands,
                                jsonObject.optString("category_image", "empty"),
                                jsonObject.optString("id"),
                                jsonObject.optInt("isactive", 1)==1 ? true:false,
                                jsonObject.optString("user_count")
                                );

                        wowDealAlerts.add(wowDealAlert);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {

            }
        }
        return wowDealAlerts;
    }
}
