/*
 * Builds a tree of menu categories from JSON in which each entry may carry a nested "subMenu"
 * array. Each node holds id, name, parent id, rank, response type, menu slug, a leaf flag, a
 * public checked flag and its own list of child nodes. parseCategoryItems builds the tree
 * recursively. copy overwrites one node from another, and getItemName turns a missing name into
 * "". The class implements Serializable, so the whole child tree is serialized with a node.
 */
package in.selletor.scandid.enitities;

import in.selletor.scandid.tools.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem implements Serializable{

    /**
     * Single newline string, returned by getDummyJsonString.
     */
    private static final String dummyJsonString="\n";

    private int mItemId;
    private String mItemName;
    private int mItemParentId;
    private int mItemRank;
    private String mItemResponseType;
    private String mMenuSlug;
    private boolean mIsLeaf;
    public boolean isChecked;

    /**
     * Child list, starting empty for every node; parsing replaces it only when the JSON has a
     * "subMenu" array.
     */
    private ArrayList<CategoryItem> mCategoryItemArrayList=new ArrayList<>();

    public static String getDummyJsonString() {
        return dummyJsonString;
    }

    /**
     * A null or empty array gives a new empty list. Recursion depth equals the JSON nesting depth.
     * A non-object entry makes the cast throw ClassCastException, which is not caught here.
     * Example: [{"id":1,"name":"Men","subMenu":[{"id":2,"name":"Shirts","parent_id":1}]}] gives
     * one node with one child whose parent id is 1. Missing ints are 0, missing strings are "" and
     * isChecked stays false.
     */
    public static ArrayList<CategoryItem> parseCategoryItems(JSONArray subMenu) throws JSONException {
        if(subMenu!=null && subMenu.length()>0) {
            ArrayList<CategoryItem> categoryItems=new ArrayList<>();

            for(int i=0;i<subMenu.length();i++) {
                CategoryItem item = new CategoryItem();
                item.mItemId=((JSONObject)subMenu.get(i)).optInt("id");
                item.mItemName=((JSONObject)subMenu.get(i)).optString("name");
                item.mItemParentId=((JSONObject)subMenu.get(i)).optInt("parent_id");
                item.mItemRank=((JSONObject)subMenu.get(i)).optInt("rank");
                item.mItemResponseType=((JSONObject)subMenu.get(i)).optString("response_type");
                item.mMenuSlug=((JSONObject)subMenu.get(i)).optString("menu_slug");
                item.mIsLeaf=((JSONObject)subMenu.get(i)).optBoolean("isLeaf");
                JSONArray subMenuJsonArray=((JSONObject)subMenu.get(i)).optJSONArray("subMenu");

                // Without a "subMenu" key the node keeps its initial empty list; an empty
                // "subMenu" array also yields an empty list.
                if(subMenuJsonArray!=null)
                    item.mCategoryItemArrayList=parseCategoryItems(subMenuJsonArray);
                categoryItems.add(item);
            }

            return categoryItems;
        }
        return new ArrayList<>();
    }

    private static void setCategoryItemArrayList(ArrayList<CategoryItem> categoryItems) {
    }
    /**
     * Collects the names of direct children only, through getItemName, so a missing name appears
     * as "". A null item gives an empty list.
     */
    private static ArrayList<String> getCategoryItemNamesList(CategoryItem item) {
        ArrayList<String> names = new ArrayList<String>();
        if (item != null) {
            for (CategoryItem i : item.getSubCategoryItemArrayList()) {
                names.add(i.getItemName());
            }
        }
        return names;
    }

    /**
     * Copies every scalar field from item, which must be non-null. The child list is cleared and
     * then refilled with the same child objects, so both nodes share their children rather than
     * holding separate copies.
     */
    public void copy(CategoryItem item) {
        mItemId=item.getmItemId();
        mItemName=item.getmItemName();
        mItemParentId=item.getmItemParentId();
        mItemRank=item.getmItemRank();
        mItemResponseType=item.getmItemResponseType();
        mMenuSlug=item.getmMenuSlug();
        mIsLeaf = item.ismIsLeaf();
        mCategoryItemArrayList.clear();
        mCategoryItemArrayList.addAll(item.getmCategoryItemArrayList());
        isChecked=item.isChecked();
    }

    /**
     * Returns "" whenever Utils.notNullOrEmpty rejects the stored name, so callers never get null
     * from this getter.
     */
    public String getItemName() {
        if (Utils.notNullOrEmpty(mItemName)) {
            return mItemName;
        } else {
            return "";
        }
    }

    public String getMenuSlug() {
        return mMenuSlug;
    }

    /**
     * Returns the live child list; changes to it change this node directly.
     * getmCategoryItemArrayList returns the same list.
     */
    public ArrayList<CategoryItem> getSubCategoryItemArrayList() {
        return mCategoryItemArrayList;
    }

    public ArrayList<CategoryItem> getmCategoryItemArrayList() {
        return mCategoryItemArrayList;
    }

    public int getmItemId() {
        return mItemId;
    }

    public String getmItemName() {
        return mItemName;
    }

    public int getmItemParentId() {
        return mItemParentId;
    }

    public int getmItemRank() {
        return mItemRank;
    }

    public String getmItemResponseType() {
        return mItemResponseType;
    }

    public String getmMenuSlug() {
        return mMenuSlug;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean ismIsLeaf() {
        return mIsLeaf;
    }

    /**
     * Replaces the list reference itself; a later copy call clears and refills whatever list is
     * set here.
     */
    public void setSubCategoryItemArrayList(ArrayList<CategoryItem> mCategoryItemArrayList) {
        this.mCategoryItemArrayList = mCategoryItemArrayList;
    }

    public void setmMenuSlug(String mMenuSlug) {
        this.mMenuSlug = mMenuSlug;
    }
}
