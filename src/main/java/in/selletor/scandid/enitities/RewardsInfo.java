/*
 * Holds a user's cashback figures and status as strings, filled either from separate values or
 * from one of two JSON shapes. The one-argument JSON constructor reads "noOfTx" as pending and
 * "rewardsVoucherSum" as available cashback, while the flagged constructor reads the integer keys
 * "blocked" and "available" and ignores its boolean.
 */
package in.selletor.scandid.enitities;

import in.selletor.scandid.tools.Utils;

import org.json.JSONObject;

public class RewardsInfo {
    /**
     * data fields holding the user's cashback amounts and status
     */
    private String pendingCashback = "0", userActiveFlag = "", availableCashback = "0", status = "";

    /**
     * Constructor to initialize the data fields from data received from server
     */
    public RewardsInfo(String pendingCashback, String userActiveFlag, String availableCashback, String status) {
        this.pendingCashback = pendingCashback;
        this.userActiveFlag = userActiveFlag;
        this.availableCashback = availableCashback;
        this.status = status;
    }


    public RewardsInfo(JSONObject jsonObject) {
        pendingCashback = jsonObject.optString("noOfTx", "0");
        // optString without a default gives an empty string when the key is missing, as for status
        // below.
        userActiveFlag = jsonObject.optString("useractive_flag");
        availableCashback = jsonObject.optString("rewardsVoucherSum", "0");
        status = jsonObject.optString("status");
    }

    public RewardsInfo(JSONObject jsonObject, boolean isAvailableCashback) {
        // optInt returns 0 for a missing key, so both figures become "0"; userActiveFlag keeps its
        // field default of an empty string.
        pendingCashback = String.valueOf(jsonObject.optInt("blocked"));
        availableCashback = String.valueOf(jsonObject.optInt("available"));
        status = jsonObject.optString("status");
    }

    /**
     * Returns the available cashback, "0" when it is null or empty
     */
    public String getCashbackAvailable() {
    	if(!Utils.notNullOrEmpty(availableCashback)){
    		// The fallback is written back into the field, so every later read also sees "0".
    		availableCashback = "0";
    	}
    	return availableCashback;
    }

    public String getPendingCashback() {
        return pendingCashback;
    }

    public String getStatus() {
        return status;
    }

    public String getUserActiveFlag() {
        return userActiveFlag;
    }

    public void setAvailableCashback(String availableCashback) {
        this.availableCashback = availableCashback;
    }

    public void setPendingCashback(String pendingCashback) {
        this.pendingCashback = pendingCashback;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserActiveFlag(String userActiveFlag) {
        this.userActiveFlag = userActiveFlag;
    }
}
