/*
 * Parses the withdrawal options in a response object into WithdrawItem beans, one per entry of its
 * "withdraw" array. Each bean holds a store, a logo URL, points, an enabled flag and a contact
 * type. The available balance is read once from the "pointsSummary" object and copied into every
 * item.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawItem {
    private static final String POINTS_SUMMARY = "pointsSummary";
    public static final String CONTACT_EMAIL = "email";
    public static final String CONTACT_MOB_NUM = "mobnum";

    private String mStore;
    private int mIsEnabled;
    private String mContactType;
    /**
     * Starts as "", so getPoints is non-null before setPoints runs; the other text fields start
     * null.
     */
    private String mPoints = "";
    private String mWalletAppLogoUrl;
    private String mType;
    private int mBalanceAvailable;


    /**
     * Returns an empty list when "withdraw" is absent, is not an array or has no elements.
     */
    public static ArrayList<WithdrawItem> getWithdrawItemFromJson(JSONObject jsonObjectResult) {
        JSONObject jsonObjectPointsSummary =  jsonObjectResult.optJSONObject(POINTS_SUMMARY);
        ArrayList<WithdrawItem> withdrawItems = new ArrayList<>();
        JSONArray jsonArray = jsonObjectResult.optJSONArray("withdraw");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    WithdrawItem withdrawItem = new WithdrawItem();
                    if (jsonObjectPointsSummary != null) {
                        // Without pointsSummary the balance stays 0. With it, every item gets the
                        // same "available" value, for example 250 on each entry.
                        withdrawItem.setBalanceAvailable(jsonObjectPointsSummary.optInt("available", 0));
                    }
                    // An element that is not a JSON object makes optJSONObject return null, so
                    // this line throws. The catch below logs it and skips that item, and the rest
                    // still parse. A missing storeLogo yields "".
                    withdrawItem.setWalletAppLogoUrl(jsonArray.optJSONObject(i).optString("storeLogo"));
                    // Points are read as an int and stored as text, so 120 becomes "120", and a
                    // missing or non-numeric value becomes "0".
                    withdrawItem.setPoints(String.valueOf(jsonArray.optJSONObject(i).optInt("points", 0)));
                    // A missing "enabled" key gives 0.
                    withdrawItem.setIsEnabled(jsonArray.optJSONObject(i).optInt("enabled", 0));
                    withdrawItem.setStore(jsonArray.optJSONObject(i).optString("store", ""));
                    withdrawItem.setContactType(jsonArray.optJSONObject(i).optString("contactType", ""));

                    withdrawItems.add(withdrawItem);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return withdrawItems;
    }

    public int getBalanceAvailable() {
        return mBalanceAvailable;
    }

    public String getContactType() {
        return mContactType;
    }

    public int getIsEnabled() {
        return mIsEnabled;
    }

    public String getPoints() {
        return mPoints;
    }

    public String getStore() {
        return mStore;
    }


    public String getType() {
        return mType;
    }

    public String getWalletAppLogoUrl() {
        return mWalletAppLogoUrl;
    }



    public void setBalanceAvailable(int balanceAvailable) {
        this.mBalanceAvailable = balanceAvailable;
    }

    public void setContactType(String contactType) {
        this.mContactType = contactType;
    }

    public void setIsEnabled(int isEnabled) {
        this.mIsEnabled = isEnabled;
    }

    public void setPoints(String points) {
        this.mPoints = points;
    }

    public void setStore(String store) {
        this.mStore = store;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setWalletAppLogoUrl(String walletAppLogoUrl) {
        this.mWalletAppLogoUrl = walletAppLogoUrl;
    }
}
