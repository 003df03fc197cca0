/*
 * Public page settings for an offer listing: a scroll flag, filters, a total item count and
 * categories.
 */
package in.selletor.scandid.enitities;

import org.json.JSONArray;

public class OfferZonePageProperty {
	
	public int totalItemsCount ;
	public boolean isScrollable  ;
	public JSONArray filters = null;
	public JSONArray categories;
	
	public OfferZonePageProperty(boolean isScrollable, JSONArray filters, int totalItemsCount) {
	
		this.isScrollable = isScrollable ;
		this.filters = filters;
		this.totalItemsCount = totalItemsCount ; 
		
		
	}

	/**
	 * Neither constructor sets categories, so it is null until it is assigned directly.
	 */
	public OfferZonePageProperty(){
		isScrollable = false;
		totalItemsCount = 0;
		filters = null;
	}
	
}
