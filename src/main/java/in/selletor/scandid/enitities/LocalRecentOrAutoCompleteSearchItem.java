/*
 * Pairs a search word with an int view type chosen by the caller; the id is not a constructor
 * argument and stays 0 until setId is called.
 */
package in.selletor.scandid.enitities;

/**
 * Bean class for local search page
 * recent & auto complete fields
 * 
 */
public class LocalRecentOrAutoCompleteSearchItem {
	private int mId;
	private int mViewType;
	private String mSearchWord;

	public LocalRecentOrAutoCompleteSearchItem(int viewType, String searchWord) {
		mViewType = viewType;
		mSearchWord = searchWord;
	}

	public int getId() {
		return mId;
	}

	public String getSearchWord() {
		return mSearchWord;
	}

	public int getViewType() {
		return mViewType;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setSearchWord(String searchWord) {
		mSearchWord = searchWord;
	}

	public void setViewType(int mViewType) {
		this.mViewType = mViewType;
	}
}
