/*
 * Builds display-ready deal objects from JSON. The long constructor turns raw price strings into a
 * rounded discount percentage, formatted prices, visibility flags and a tag drawable.
 * getdealIemFromJson maps JSON keys and defaults onto that constructor, and getdealIemsFromJson
 * runs it over an array, skipping entries that fail. The visibility bytes use 0 and 8, Android's
 * VISIBLE and GONE values, and depend on both the computed discount and whether specialText is
 * empty.
 */
package in.selletor.scandid.enitities;

import in.selletor.scandid.R;
import in.selletor.scandid.tools.GZipUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealItem implements Serializable{

	public boolean isAdItem = false;
	public String title;
	public String store;
	public String url;
	public String imageUrl;
	public String originalPrice;
	public String dealPrice;
	public String dealId;
	/**
	 * Rounded percentage saved, computed in the constructor; it stays 0 when either price is not a
	 * number.
	 */
	public byte discount;
	public byte priceVisiblity;
	public byte discountVisiblity;
	public byte specialTextVisibility;
	public byte[] details;
	public String specialText;
	public String storeImageUrl;
	public String dealCategory;
	public String productId;
	public int tagDrawable;
	public String clickoutButtonText;
	public String pricePrefix;
	public byte pricePrefixVisibility;
	public String videoUrl;
	public String fbCommentURL;
	public boolean isExpired;
	public ScandidClickoutParamsItem scandidClickoutParamsItem;
	public String couponCode;
	public boolean isViewDetail;
	
	public RewardsCampaign rewardsCampaign;
	
	public DealItem(boolean isAd){
		isAdItem = isAd;
	}
	
	/**
	 * specialText, clickoutBtnText and prefix must not be null, since their length or toUpperCase
	 * is called on them; getdealIemFromJson always passes non-null defaults for these.
	 */
	public DealItem(String title, String store, String url, String originalPrice, String dealPrice, String imageUrl, byte[] details, 
			String storeImageUrl, String specialText, String category, String dealId, String prefix, String 
			clickoutBtnText, RewardsCampaign rewardsCampaign, String productId, String vidUrl, String fbCommentUrl,
			String couponCode, boolean expired, boolean viewDetails,
			ScandidClickoutParamsItem scandidClickoutParamsItem){
		
		this.rewardsCampaign = rewardsCampaign;
		this.title = title;
		this.store = store;
		this.url = url;
		this.dealId = dealId;
		this.storeImageUrl = storeImageUrl;
		this.dealPrice = dealPrice;
		this.imageUrl = imageUrl;
		this.details = details;
		this.specialText = specialText;
		this.dealCategory = category;
		this.productId = productId;
		
		double actualDiscount = 0; 
		// For originalPrice "1000" and dealPrice "750", actualDiscount is 250 and discount is
		// round(250/1000*100) = 25. With the parser defaults "0" and "0", the division gives NaN,
		// which Math.round turns into 0.
		try{
			actualDiscount = Double.parseDouble(originalPrice) - Double.parseDouble(dealPrice);
			this.discount = (byte) Math.round(((actualDiscount/Double.parseDouble(originalPrice))*100));	
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		// Prices are rounded to whole units and grouped with the default locale's NumberFormat, so
		// 1499.6 becomes "1,500" in an English locale. Non-numeric text is kept as given.
		try{
			   long temp = Math.round(Double.parseDouble(originalPrice));
			   this.originalPrice = NumberFormat.getInstance().format(temp);
		   }catch(Exception e){
			   this.originalPrice = originalPrice;
		   }
		   
		try{
			   long temp = Math.round(Double.parseDouble(dealPrice));
			   this.dealPrice = NumberFormat.getInstance().format(temp);
		   }catch(Exception e){
			   this.dealPrice = dealPrice;
		   }
		
		// The price shows only for a positive discount other than 100 with the deal price not
		// above the original; a non-empty specialText hides it further down.
		this.priceVisiblity = (byte) (Math.round(this.discount)>0 && !(actualDiscount < 0) && Math.round(this.discount) != 100 ? 0 : 8);
		
		// The discount badge shows only with a positive discount and a non-empty specialText.
		this.discountVisiblity = (byte) (Math.round(this.discount)>0 && !(actualDiscount < 0) && specialText.length() > 0? 0 : 8);
			
		// A non-empty specialText always wins: the special text is shown and the price hidden,
		// whatever the discount.
		if(specialText.length()>0){
			this.specialTextVisibility = 0;
			this.priceVisiblity = 8;
		}else{
			this.specialTextVisibility = (byte) (Math.round(this.discount)>0 && !(actualDiscount < 0) && Math.round(this.discount) != 100 ? 0 : 8);
		}
		this.clickoutButtonText = clickoutBtnText.toUpperCase();
		
		this.pricePrefix = prefix;
		this.pricePrefixVisibility = (byte) (prefix.length() > 0 ? 0 : 8);
		
		this.scandidClickoutParamsItem = scandidClickoutParamsItem;
		this.videoUrl = vidUrl;
		this.fbCommentURL = fbCommentUrl;
		// With specialText, the tag drawable depends on expired; without it, the discount
		// background is used even for an expired deal.
		if(specialText.length() > 0){
			if(expired)
				tagDrawable = R.drawable.deal_expired_bg;
			else
				tagDrawable = R.drawable.specialtext_deal_bg;				
		}else{
			tagDrawable = R.drawable.discount_deal_bg;
		}
		this.isExpired = expired;		
		this.isViewDetail = viewDetails;
		this.couponCode = couponCode;
	}
	
	/**
	 * Missing prices default to "0" and the button text to "GRAB THIS DEAL". productId falls back
	 * to listing_id, and couponCode comes from bestCoupon when present. expired and viewDetails
	 * are true only when their ints equal 1, and viewDetails defaults to 1. Any exception,
	 * including one from the constructor, is printed and the method returns null.
	 */
	public static DealItem getdealIemFromJson(JSONObject dealjsonobj){
		
		RewardsCampaign rewardsCampaign = null;
		try{
			if(dealjsonobj.optJSONObject("rewards_campaign")!=null){
				rewardsCampaign = RewardsCampaign.getRewardsFromJson(dealjsonobj.optJSONObject("rewards_campaign"));
			}
			return new DealItem(dealjsonobj.optString("title", ""), dealjsonobj.optString("store", ""), dealjsonobj.optString("url", ""), 
					dealjsonobj.optString("orig_price", "0"), dealjsonobj.optString("final_price", "0"), dealjsonobj.optString("img", "empty"), 
					GZipUtil.compress(dealjsonobj.optString("details", "")), dealjsonobj.optString("store_logo", "empty"), dealjsonobj.optString("deal_tag",""), 
					dealjsonobj.optString("noun",""), dealjsonobj.optString("id",""), dealjsonobj.optString("pricePrefix", ""), 
					dealjsonobj.optString("buttonText", "GRAB THIS DEAL"), rewardsCampaign, dealjsonobj.optString("productid", dealjsonobj.optString("listing_id", "")), 
					dealjsonobj.optString("video_url", ""), dealjsonobj.optString("scandidUrl", ""), dealjsonobj.optJSONObject("bestCoupon")!=null ? 
					dealjsonobj.optJSONObject("bestCoupon").optString("couponCode", "") : "" , dealjsonobj.optInt("expired", 0)==1, dealjsonobj.optInt("viewDetails", 1)==1, 
					new ScandidClickoutParamsItem(dealjsonobj.optJSONObject("logParams")));			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A null array gives an empty list. Null results from getdealIemFromJson and entries that are
	 * not objects are skipped.
	 */
	public static ArrayList<DealItem> getdealIemsFromJson(JSONArray dealsarr){
		ArrayList<DealItem> dealslist = new ArrayList<DealItem>(); 
		if(dealsarr!=null){
			try{
				for(int i=0; i<dealsarr.length(); i++){
					try{
						DealItem curDealItem = getdealIemFromJson(dealsarr.getJSONObject(i));
						if(curDealItem != null){
							dealslist.add(curDealItem);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dealslist;
	}
	
	/**
	 * Not set by the constructor or the parsers; null until setBitlyURL is called.
	 */
	private String bitlyURL;
	
	public String getBitlyURL() {
		return bitlyURL;
	}

	public void setBitlyURL(String bitlyURL) {
		this.bitlyURL = bitlyURL;
	}
	
}
