/*
 * Holds a home-screen section title, an extra value and a show-all flag.
 */
package in.selletor.scandid.enitities;

public class ScandidHomeScrollSectionTitleItem {
	public String title, extraValue;
	public boolean isShowAll;
	
	public ScandidHomeScrollSectionTitleItem(String title, String extra, boolean isShowAll){
		this.title = title;
		this.extraValue = extra;
		this.isShowAll = isShowAll;
	}
}
