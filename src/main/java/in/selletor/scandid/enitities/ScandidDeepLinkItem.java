/*
 * Represents a deep link or notification with its title, description, type, id, read flag, receipt
 * time and a map of extra string values. The DEEPLINK_TYPE enum maps each lowercase type string to
 * a constant through a lookup table built once when the enum loads. One constructor carries a
 * database row id and the other, for bundle data, leaves dbId at 0.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ScandidDeepLinkItem implements Serializable{

	public static final String COLLAPSE_KEY = "collapse_key";
	public static final String DESC = "desc";
	public static final String ID = "id";
	public static final String IMGURL = "imgurl";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String SDP_ID = "sdp_id";
	public static final String SDP_TYPE = "sdp_type";
	/**
	 * Common prefix shared by SDP_ID and SDP_TYPE.
	 */
	public static final String DEEP_LINK_KEY = "sdp_";

	public enum DEEPLINK_TYPE{
		
		NOTIFICATION_TYPE_PRODUCT("product"),
		NOTIFICATION_TYPE_FASHION("fashionproduct"),
		NOTIFICATION_TYPE_DEAL("deal"),
		NOTIFICATION_TYPE_CAROUSEL_DEALS("carouseldeals"),
		NOTIFICATION_TYPE_CAMPAIGN_DEALS("campaigndeals"),
		NOTIFICATION_TYPE_COUPON("coupon"),
		NOTIFICATION_TYPE_WOW_DEAL("wowdeal"),
		NOTIFICATION_TYPE_NOUN_DEAL("noundeal"),
		NOTIFICATION_TYPE_REWARDS_TRANS("rewards"),
		NOTIFICATION_TYPE_APP_WEBVIEW_LINK("applink"),
		NOTIFICATION_TYPE_SELECT_ACTION_LINK("selectactionlink"),
		NOTIFICATION_TYPE_CATEGORY_HOME("categoryhome"),	
		NOTIFICATION_TYPE_CATEGORY_GRID("categorygrid"),
		NOTIFICATION_TYPE_ALL_DEALS("alldeals"),
		NOTIFICATION_TYPE_ALL_COUPONS("allcoupons"),
		NOTIFICATION_TYPE_BROWSE_HOME("browsehome"),
		NOTIFICATION_TYPE_SEARCH_RESULT("searchresult"),
		NOTIFICATION_TYPE_HOME_TRENDING("hometrend"),
		NOTIFICATION_TYPE_UPDATE_USER_ID("user_id");

		private final String value;

	    /**
	     * Filled by the static block below from values(), so every constant is found by its string
	     * and a new constant needs no other change here.
	     */
	    private static final Map<String, DEEPLINK_TYPE> lookup = new HashMap<String, DEEPLINK_TYPE>();
	    static {
	        for (DEEPLINK_TYPE s : values()) {
	            lookup.put(s.getValue(), s);
	        }
	    }
	    
		DEEPLINK_TYPE(String value) {
	        this.value = value;
	    }
	    
		public static DEEPLINK_TYPE getNotifTypeEnum(String value) {
	        // Exact, case-sensitive match: "product" gives NOTIFICATION_TYPE_PRODUCT, while
	        // "Product" or an unknown string gives null.
	        return lookup.get(value);
	    }

		public static boolean notifTypeExists(String value){
			// Lowercasing first lets "PRODUCT" match, since every value string is lowercase; value
			// must not be null, or toLowerCase throws.
			if(getNotifTypeEnum(value.toLowerCase()) != null){
				return true;
			} else {
				return false;
			}
		}
	    
		public String getValue() {
	        return value;
	    }
	}
	
	/**
	 * dbId stays 0 unless the database constructor or setDbId assigns it.
	 */
	public int flagRead, dbId;
	
	/**
	 * Extra values of the link; null when built through the empty constructor.
	 */
	public HashMap<String, String> hashMap;
	
	public String description, id, timeWhenReceived, title, type;
	
	/**
	 * Leaves every field null or 0 for the setters to fill.
	 */
	public ScandidDeepLinkItem() {
		
	}

	/**
	 * db details creator
	 */
	public ScandidDeepLinkItem(String title, String description, String type, String id, int dbId, int flagRead, String timeWhenReceived, HashMap<String, String> hashMap) {
		this.title = title;
		this.description = description;
		this.type = type;
		this.id = id;
		this.dbId = dbId;
		this.flagRead = flagRead;
		this.timeWhenReceived = timeWhenReceived;
		this.hashMap = hashMap;
	}
	
	/**
	 * bundle details creator
	 */
	public ScandidDeepLinkItem(String title, String description, String type, String id, int flagRead, String timeWhenReceived, HashMap<String, String> hashMap) {
		this.title = title;
		this.description = description;
		this.type = type;
		this.id = id;
		this.flagRead = flagRead;
		this.timeWhenReceived = timeWhenReceived;
		// The map is kept by reference, so later changes by the caller show through here.
		this.hashMap = hashMap;
	}
	
	public int getDbId() {
		return dbId;
	}


	public String getDescription() {
		return description;
	}


	public int getFlagRead() {
		return flagRead;
	}

	
	public HashMap<String, String> getHashmap() {
		return hashMap;
	}


	public String getId() {
		return id;
	}
	
	public String getTimeWhenReceived() {
		return timeWhenReceived;
	}


	public String getTitle() {
		return title;
	}


	public String getType() {
		return type;
	}


	public void setDbId(int dbId) {
		this.dbId = dbId;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setFlagRead(int flagRead) {
		this.flagRead = flagRead;
	}

	public void setHashMap(HashMap<String, String> hashMap) {
		this.hashMap = hashMap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTimeWhenReceived(String timeWhenReceived) {
		this.timeWhenReceived = timeWhenReceived;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}


}
