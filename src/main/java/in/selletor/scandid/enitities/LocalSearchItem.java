package in.selletor.scandid.enitities;

import org.json.JSONObject;

/**
 * Holds one local search entry built from a JSON object: a page id and a hint text.
 */
public class LocalSearchItem {
	private String mPageId;
	private String mSearchHintString;

	
	/**
	 * A missing "pageId" or "defaultText" key gives "" rather than null, so both getters return
	 * non-null values after construction.
	 */
	public LocalSearchItem(JSONObject jsonObject) {
		
		String pageId = jsonObject.optString("pageId", "");
		String searchHintString = jsonObject.optString("defaultText", "");
		
		setPageId(pageId);
		setSearchHintString(searchHintString);
	}
	
	/**
	 * @return the mPageId
	 */
	public String getPageId() {
		return mPageId;
	}

	/**
	 * @return the mSearchHintString
	 */
	public String getSearchHintString() {
		return mSearchHintString;
	}

	/**
	 * @param mPageId the mPageId to set
	 */
	public void setPageId(String mPageId) {
		this.mPageId = mPageId;
	}

	/**
	 * @param mSearchHintString the mSearchHintString to set
	 */
	private void setSearchHintString(String mSearchHintString) {
		this.mSearchHintString = mSearchHintString;
	}
	
	
}
