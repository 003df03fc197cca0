/*
 * Carries a campaign's display text and builds it from JSON.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;

import org.json.JSONObject;

public class RewardsCampaign implements Serializable {

	public String displayText;

	public RewardsCampaign(String displayText) {

		this.displayText = displayText;
	}
	
	public static RewardsCampaign getRewardsFromJson(JSONObject jsonObject){
		RewardsCampaign rewardsCampaignItem = null;
		try {
			// A missing "displayText" yields an empty string; a null jsonObject throws inside the
			// try, so the method returns null.
			rewardsCampaignItem = new RewardsCampaign(jsonObject.optString("displayText", ""));
		} catch (Exception e) {}
		return rewardsCampaignItem;
	}
}
