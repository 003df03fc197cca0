/*
 * A serializable offer holding a banner image URL, a redirect URL and an id, built either directly
 * or from JSON.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;

import org.json.JSONObject;

public class OfferItem implements Serializable

{
	public String bannerUrl;
	public String redirectUrl;
	public String id;
	private String bitlyURL;
	
	
	public OfferItem(String bannerUrl, String redirectUrl, String offerId) {
		this.bannerUrl = bannerUrl;
		this.redirectUrl = redirectUrl;
		this.id = offerId;
	}
	
	/**
	 * Reads "image_url", "affiliate_tracking_url" and "id" into bannerUrl, redirectUrl and id, and
	 * a missing key gives an empty string. bitlyURL stays null until setBitlyURL is called.
	 */
	public static OfferItem getItemFromJson(JSONObject jsonObject)
	{
		OfferItem offerItem = new OfferItem(
				jsonObject.optString("image_url", ""),
				jsonObject.optString("affiliate_tracking_url", ""),
				jsonObject.optString("id", "")
				);
		
		return offerItem;
	}

	public String getBitlyURL() {
		return bitlyURL;
	}

	public void setBitlyURL(String bitlyURL) {
		this.bitlyURL = bitlyURL;
	}
	
}
