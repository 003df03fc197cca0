/*
 * Holds a cashback category title and URL, set through the setters. The static factory returns a
 * new, empty list on every call without reading its argument, so these items get their values only
 * from the setters.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONObject;

public class CashbackCategoryItem {
    private String mCategoryTitle;
    private String mCategoryUrl;

    public static ArrayList<CashbackCategoryItem> getCategoryItemFromJson(JSONObject jsonObject){
        ArrayList<CashbackCategoryItem> categoryItems=new ArrayList<>();
        return categoryItems;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public String getCategoryUrl() {
        return mCategoryUrl;
    }

    public void setCategoryTitle(String mCategoryTitle) {
        this.mCategoryTitle = mCategoryTitle;
    }

    public void setCategoryUrl(String mCategoryUrl) {
        this.mCategoryUrl = mCategoryUrl;
    }
}
