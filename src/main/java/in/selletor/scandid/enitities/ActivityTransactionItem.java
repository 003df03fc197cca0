/*
 * Models one cashback or points activity entry and turns a JSON array from the server into a list
 * of them. getActivityTransactionItemsFromJson fills each item through the private setters, so
 * after parsing only the display-side fields (confirmation date, type, expanded flag, contact
 * label) can still be changed from outside. Two getters have side effects that callers depend on.
 * getTransactionStatus also picks the colour resource later returned by getStatusColorType, so it
 * must run first. getNumberOrEmail overwrites the stored contact type with a localized label.
 */
package in.selletor.scandid.enitities;

import android.content.Context;

import in.selletor.scandid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class ActivityTransactionItem {

    /**
     * Status values matched case-insensitively in getTransactionStatus, so "Paid" and "PAID" both
     * match ACTIVITY_STATUS_PAID.
     */
    private final static String ACTIVITY_STATUS_AVAILABLE = "available";
    private final static String ACTIVITY_STATUS_BLOCKED = "blocked";
    private final static String ACTIVITY_STATUS_CONFIRMED = "confirmed";
    private final static String ACTIVITY_STATUS_EXPIRED = "expired";
    private final static String ACTIVITY_STATUS_PAID = "paid";
    private final static String ACTIVITY_STATUS_PENDING = "pending";
    private final static String ACTIVITY_STATUS_REDEEMED = "redeemed";
    private final static String ACTIVITY_STATUS_REQUESTED = "requested";
    private String mAppName;
    private String mCashbackExpiryDate;
    private String mConfirmationDate;
    private int mIsEnabled;
    private String mNumberOrEmail;
    private String mProductName;
    /**
     * Colour resource id chosen as a side effect of getTransactionStatus; it stays 0 until that
     * method has run.
     */
    private int mStatusColorType;
    private int mTransactionAmt;
    private String mTransactionDate;
    private String mTransactionStatus;
    private String mTransationId;
    private String mType;
    private String mWalletAccountNumber;
    private String mStatusText;
    /**
     * UI-only flag, defaults to false and is never read from JSON.
     */
    private boolean isExpanded = false;

    /**
     * Returns an empty list for a null or empty array, never null. Each element is parsed on its
     * own: optJSONObject gives null for a non-object element, the following optString call then
     * throws, and the catch logs it and skips only that element. Missing keys become "" or 0
     * through the opt* defaults, so string fields of a parsed item are non-null.
     */
    public static ArrayList<ActivityTransactionItem> getActivityTransactionItemsFromJson(JSONArray jsonArr) {
        ArrayList<ActivityTransactionItem> arrayList = new ArrayList<>();
        if (jsonArr != null && jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    ActivityTransactionItem item = new ActivityTransactionItem();
                    item.setAppName(jsonArr.optJSONObject(i)
                            .optString("store"));
                    // optLong returns 0 when "expires_on" is missing or not numeric, which
                    // setCashbackExpiryDate turns into an empty string.
                    item.setCashbackExpiryDate(jsonArr.optJSONObject(i)
                            .optLong("expires_on"));
                    item.setTransactionAmt(jsonArr.optJSONObject(i)
                            .optInt("points"));

                    item.setTransactionStatus(jsonArr.optJSONObject(i)
                            .optString("status"));
                    item.setTransationId(jsonArr.optJSONObject(i)
                            .optString("id"));
                    item.setTransactionDate(jsonArr.optJSONObject(i)
                            .optString("action_on"));
                    item.setWalletAccountNumber(jsonArr.optJSONObject(i)
                            .optString("walletId"));
                    item.setProductName(jsonArr.optJSONObject(i)
                            .optString("productTitle"));
                    item.setIsEnabled(jsonArr.optJSONObject(i)
                            .optInt("enabled"));
                    item.setWalletAccountNumber(jsonArr.optJSONObject(i)
                            .optString("contactValue"));
                    item.setNumberOrEmail(jsonArr.optJSONObject(i)
                            .optString("contactType"));
                    item.setmStatusText(jsonArr.optJSONObject(i)
                            .optString("statusText"));
                    arrayList.add(item);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    private void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * Treats the value as milliseconds since the epoch, as java.util.Date expects, and formats it
     * as day, abbreviated month and four-digit year. The default locale and time zone decide the
     * month name and the calendar day. Zero or negative input gives "" rather than an epoch date.
     * If formatting throws, the field keeps its previous value.
     */
    private void setCashbackExpiryDate(long cashbackExpiryDateTimeStamp) {
        if (cashbackExpiryDateTimeStamp <= 0) {
            mCashbackExpiryDate = "";
        } else {
            try {
                Date cashbackExpiryDate = new Date(
                        cashbackExpiryDateTimeStamp);
                SimpleDateFormat date_dd_mm_yy = new SimpleDateFormat(
                        "dd-MMM-yyyy");
                String date_Str = date_dd_mm_yy.format(cashbackExpiryDate);
                mCashbackExpiryDate = date_Str;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    private void setIsEnabled(int isEnabled) {
        mIsEnabled = isEnabled;
    }

    private void setProductName(String productName) {
        mProductName = productName;
    }

    private void setTransactionAmt(int transactionAmt) {
        mTransactionAmt = transactionAmt;
    }

    private void setTransactionDate(String transactionDate) {
        mTransactionDate = transactionDate;
    }

    private void setTransactionStatus(String transactionStatus) {
        mTransactionStatus = transactionStatus;
    }

    private void setTransationId(String transationId) {
        mTransationId = transationId;
    }

    private void setWalletAccountNumber(String walletAccountNumber) {
        mWalletAccountNumber = walletAccountNumber;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getCashbackExpiryDate() {
        return mCashbackExpiryDate;
    }

    public String getConfirmationDate() {
        return mConfirmationDate;
    }

    public int getIsEnabled() {
        return mIsEnabled;
    }

    // Replaces the contact type with its display label
    public String getNumberOrEmail(Context context) {
        // With a null context the stored value comes back unchanged. With a context,
        // mNumberOrEmail must not be null, because a switch on a null String throws
        // NullPointerException.
        if (context != null) {
            // Only the exact lowercase values "mobnum" and "email" are replaced. Because the field
            // is overwritten, later calls find the label, match no case, and return it as is.
            switch (mNumberOrEmail) {
                case "mobnum":
                    mNumberOrEmail = context.getResources().getString(
                            R.string.paytm_account_num);
                    break;
                case "email":
                    mNumberOrEmail = context.getResources().getString(
                            R.string.cashback_email_id);
                    break;
            }
        }
        return mNumberOrEmail;
    }

    public String getProductName() {
        return mProductName;
    }

    public int getStatusColorType() {
        return mStatusColorType;
    }

    public int getTransactionAmt() {
        return mTransactionAmt;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public String getTransactionStatus() {
        // Groups statuses into three colours. Blocked, requested, pending and any unknown or empty
        // status use the date colour. Redeemed, paid, confirmed and available use the status
        // colour. Expired uses its own colour. For example, "PAID" sets the status colour and
        // returns "PAID". mTransactionStatus must be non-null; items built by the JSON parser
        // always have at least "".
        if (mTransactionStatus.equalsIgnoreCase(ACTIVITY_STATUS_BLOCKED)
                || mTransactionStatus
                .equalsIgnoreCase(ACTIVITY_STATUS_REQUESTED)
                || mTransactionStatus.equalsIgnoreCase(ACTIVITY_STATUS_PENDING)) {
            mStatusColorType = R.color.cashback_activity_date_color;
        } else if (mTransactionStatus
                .equalsIgnoreCase(ACTIVITY_STATUS_REDEEMED)
                || mTransactionStatus.equalsIgnoreCase(ACTIVITY_STATUS_PAID)) {
            mStatusColorType = R.color.cashback_activity_status_color;
        } else if (mTransactionStatus.equalsIgnoreCase(ACTIVITY_STATUS_EXPIRED)) {
            mStatusColorType = R.color.gplus_color_4;
        } else if (mTransactionStatus
                .equalsIgnoreCase(ACTIVITY_STATUS_CONFIRMED)
                || mTransactionStatus
                .equalsIgnoreCase(ACTIVITY_STATUS_AVAILABLE)) {
            mStatusColorType = R.color.cashback_activity_status_color;

        } else {
            mStatusColorType = R.color.cashback_activity_date_color;
        }
        return mTransactionStatus;
    }

    public String getTransationId() {
        return mTransationId;
    }

    public String getType() {
        return mType;
    }

    public String getWalletAccountNumber() {
        return mWalletAccountNumber;
    }

    public String getmStatusText() {
        return mStatusText;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setConfirmationDate(String confirmationDate) {
        mConfirmationDate = confirmationDate;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setNumberOrEmail(String numberOrEmail) {
        mNumberOrEmail = numberOrEmail;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setmStatusText(String mStatusText) {
        this.mStatusText = mStatusText;
    }
}
