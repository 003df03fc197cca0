/*
 * Wraps the list of deals parsed by LocalHorizontalDealListItem.getDealsListFromJson together with
 * a header string that starts as "" and changes only through setCategoryHeader.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bean class for Local Horizontal Deal Item
 * 
 */
public class LocalHorizontalDealItem {

	private String mCategoryHeader = "";
	private ArrayList<LocalHorizontalDealListItem> mLocalDealsArrayList;

	/**
	 * A JSONException during parsing is printed and the list stays null, so callers can get an
	 * item whose getLocalDealsArrayList() returns null. A null array gives an empty list instead.
	 */
	public static LocalHorizontalDealItem getLocalDealItemFromJson(JSONArray jsonObject) {
		LocalHorizontalDealItem localHorizontalDealItem = new LocalHorizontalDealItem();
		try {
			localHorizontalDealItem.setLocalDealsArrayList(LocalHorizontalDealListItem.getDealsListFromJson(jsonObject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localHorizontalDealItem;
	}

	public String getCategoryHeader() {
		return mCategoryHeader;
	}

	public ArrayList<LocalHorizontalDealListItem> getLocalDealsArrayList() {
		return mLocalDealsArrayList;
	}

	public void setCategoryHeader(String CategoryHeader) {
		mCategoryHeader = CategoryHeader;
	}

	public void setLocalDealsArrayList(ArrayList<LocalHorizontalDealListItem> localDealsArrayList) {
		mLocalDealsArrayList = localDealsArrayList;
	}

}
