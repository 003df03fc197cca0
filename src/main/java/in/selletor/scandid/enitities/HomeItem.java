/*
 * Holds a confirmed and a pending balance read from the JSON keys "available" and "blocked", plus
 * a type string that only setType assigns.
 */
package in.selletor.scandid.enitities;

import org.json.JSONObject;

public class HomeItem {
	private int mConfirmedBalance;
	private int mPendingBalance;
	private String mType;

	public HomeItem(int confirmedBalance, int pendingBalance) {
		setConfirmedBalance(confirmedBalance);
		setPendingBalance(pendingBalance);
	}

	/**
	 * Returns null for null input. optInt yields 0 for a missing or non-numeric key, so
	 * {"available": 120} gives confirmed 120 and pending 0.
	 */
	public static HomeItem getHomeItemFromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				int confirmedBalance = jsonObject.optInt("available");
				int pendingBalance = jsonObject.optInt("blocked");

				return new HomeItem(confirmedBalance, pendingBalance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private void setPendingBalance(int pendingBalance) {
		mPendingBalance = pendingBalance;
	}

	public int getConfirmedBalance() {
		return mConfirmedBalance;
	}

	public int getPendingBalance() {
		return mPendingBalance;
	}

	public String getType() {
		return mType;
	}

	public void setConfirmedBalance(int mConfirmedBalance) {
		this.mConfirmedBalance = mConfirmedBalance;
	}

	public void setType(String type) {
		this.mType = type;
	}

}
