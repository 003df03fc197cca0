/*
 * A plain holder for one local deal's image URL and name, both null until their setters are
 * called.
 */
package in.selletor.scandid.enitities;

public class LocalViewPagerListItem {
	private String mLocalDealImageUrl;
	private String mLocalDealName;

	public String getLocalDealImageUrl() {
		return mLocalDealImageUrl;
	}

	public String getLocalDealName() {
		return mLocalDealName;
	}

	public void setLocalDealImageUrl(String mLocalDealImageUrl) {
		this.mLocalDealImageUrl = mLocalDealImageUrl;
	}

	public void setLocalDealName(String mLocalDealName) {
		this.mLocalDealName = mLocalDealName;
	}

}
