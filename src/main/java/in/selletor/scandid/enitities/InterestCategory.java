/*
 * Represents a selectable interest category with a name, a default image URL, a selected image URL
 * and a selection flag that starts false; getInterestCategoryList turns a JSON array into a list
 * of these.
 */
package in.selletor.scandid.enitities;

import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestCategory {

	private String categoryName;
	/**
	 * The only constructor overwrites both of these initial values, so "empty" appears only if a
	 * caller passes it in.
	 */
	private String imgDefault = "empty";
	private String imgSelected = "empty";
	private boolean isSelected;

	public InterestCategory(String categoryName, String imgDefault, String imgSelected) {
		this.categoryName = categoryName;
		this.imgDefault = imgDefault;
		this.imgSelected = imgSelected;
	}

	/**
	 * Always returns a new list, left empty unless Utils.notNullOrEmpty accepts the array. Each
	 * element's "name", "logo" and "logo_selected" become the category name, default image and
	 * selected image, with "" for a missing key.
	 */
	public static List<InterestCategory> getInterestCategoryList(
			JSONArray jsonArray) {

		List<InterestCategory> categoryList = new ArrayList<InterestCategory>();
		if (Utils.notNullOrEmpty(jsonArray)) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String name = jsonObject.optString("name");
				String logo = jsonObject.optString("logo");
				String logoSelected = jsonObject.optString("logo_selected");

				InterestCategory interestCategory = new InterestCategory(name, logo, logoSelected);
				categoryList.add(interestCategory);
			}
		}
		return categoryList;
	}

	public String getCategoryName() {
		return categoryName;
	}


	public String getImgDefault() {
		return imgDefault;
	}

	public String getImgSelected() {
		return imgSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setImgDefault(String imgDefault) {
		this.imgDefault = imgDefault;
	}

	public void setImgSelected(String imgSelected) {
		this.imgSelected = imgSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
