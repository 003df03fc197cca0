/*
 * Holds a list of LocalViewPagerListItem entries, which is set and read through a setter and a
 * getter.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONObject;

public class LocalViewPagerItem {
	private ArrayList<LocalViewPagerListItem> mLocalViewPagerListItems;

	
	public LocalViewPagerItem() {
	}

	/**
	 * Builds a new item without reading jsonObject, so its list is null until
	 * setLocalViewPagerListItems is called.
	 */
	public static LocalViewPagerItem getLocalViewPagerItemFromJson(
			JSONObject jsonObject) {
		
		return new LocalViewPagerItem();
	}

	/**
	 * @return the mLocalViewPagerListItems
	 */
	public ArrayList<LocalViewPagerListItem> getLocalViewPagerListItems() {
		return mLocalViewPagerListItems;
	}

	/**
	 * @param mLocalViewPagerListItems
	 *            the mLocalViewPagerListItems to set
	 */
	public void setLocalViewPagerListItems(
			ArrayList<LocalViewPagerListItem> mLocalViewPagerListItems) {
		this.mLocalViewPagerListItems = mLocalViewPagerListItems;
	}

}
