/*
 * Describes one tab entry (id, title, data type, view type, icon, selection flag and an int
 * local-support value) as a Serializable object with public fields, built directly or from a JSON
 * object.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeTabItem implements Serializable {
	public String dataType;
	public String icon;
	public String id;
	public boolean isSelected;
	public int localSupportNeeded;
	public String title;
	public String viewType;

	public HomeTabItem(String id, boolean isSelected, String dataType, String title, String viewType, int localSupportNeeded, String icon) {
		this.id = id;
		this.isSelected = isSelected;
		this.dataType = dataType;
		this.title = title;
		this.viewType = viewType;
		this.localSupportNeeded = localSupportNeeded;
		this.icon = icon;
	}

	/**
	 * Each missing string key becomes "" and each missing int becomes 0. isSelected is true only
	 * when the "isSelected" number, narrowed to a byte, equals 1, so 1 gives true and 0 or 2 give
	 * false. Any exception, such as one from a null jsonObject, is printed and null is returned.
	 */
	public static HomeTabItem getHomeTabItemFromJson(JSONObject jsonObject) {
		HomeTabItem homeTabItem = null;
		try {
			homeTabItem = new HomeTabItem(jsonObject.optString("id", ""), (byte) jsonObject.optInt("isSelected",
					0) == 1, jsonObject.optString("dataType", ""), jsonObject.optString("title", ""), jsonObject
					.optString("viewType", ""), jsonObject.optInt("localSupportNeeded", 0), jsonObject.optString(
					"icon", ""));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeTabItem;
	}

	public String getDataType() {
		return dataType;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public int getLocalSupportNeeded() {
		return localSupportNeeded;
	}

	public String getTitle() {
		return title;
	}

	public String getViewType() {
		return viewType;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

}
