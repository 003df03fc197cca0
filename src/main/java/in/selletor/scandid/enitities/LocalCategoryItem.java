/*
 * Wraps a list of LocalCategoryListItem built from a JSON array, one entry per array element,
 * exposed through a public field.
 */
package in.selletor.scandid.enitities;

import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean class of Local Category Item
 * 
 */
public class LocalCategoryItem {

	public ArrayList<LocalCategoryListItem> localCategoryListItems;

	/**
	 * Takes a JSON array and always returns an item with a non-null, possibly empty list; a
	 * JSONException from reading an element propagates to the caller.
	 */
	public static LocalCategoryItem getLocalCategoryItemFromJson(JSONArray jsonObject) throws JSONException {
		LocalCategoryItem localCategoryItem = new LocalCategoryItem();
		localCategoryItem.setLocalCategoryListItems(getLocalCategoryListItems(jsonObject));
		return localCategoryItem;
	}

	private static ArrayList<LocalCategoryListItem> getLocalCategoryListItems(JSONArray itemList) throws JSONException {
		ArrayList<LocalCategoryListItem> localCategoryListItems = new ArrayList<LocalCategoryListItem>();
		if (Utils.notNullOrEmpty(itemList)) {
			// Each element must be a JSON object because it is cast directly. Its "title",
			// "carousel_img" and "type_id" become the name, image URL and page id, each "" when
			// missing.
			if (itemList.length() > 0) {
				for (int i = 0; i < itemList.length(); i++) {
					LocalCategoryListItem localCategoryListItem = new LocalCategoryListItem();
					localCategoryListItem.setCategoryItemName(((JSONObject) itemList.get(i)).optString("title", ""));
					localCategoryListItem
							.setCategoryImageUrl(((JSONObject) itemList.get(i)).optString("carousel_img", ""));
					localCategoryListItem.setPageId(((JSONObject) itemList.get(i)).optString("type_id", ""));
					localCategoryListItems.add(localCategoryListItem);
				}
			}
		}
		return localCategoryListItems;
	}

	private void setLocalCategoryListItems(ArrayList<LocalCategoryListItem> localCategoryListItems) {
		this.localCategoryListItems = localCategoryListItems;
	}

}
