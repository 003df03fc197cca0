/*
 * Plain holder for one category entry: a display name, an image URL and a page id, each null until
 * its setter runs; LocalCategoryItem fills all three from JSON.
 */
package in.selletor.scandid.enitities;

/**
 * Bean class for list item of Local Category Item
 * 
 */
public class LocalCategoryListItem {
	private String mCategoryImageUrl;
	private String mCategoryItemName;
	private String mPageId;

	public String getCategoryImageUrl() {
		return mCategoryImageUrl;
	}

	public String getCategoryItemName() {
		return mCategoryItemName;
	}

	public String getPageId() {
		return mPageId;
	}

	public void setCategoryImageUrl(String CategoryImageUrl) {
		this.mCategoryImageUrl = CategoryImageUrl;
	}

	public void setCategoryItemName(String CategoryItemName) {
		this.mCategoryItemName = CategoryItemName;
	}

	public void setPageId(String pageId) {
		this.mPageId = pageId;
	}
}
