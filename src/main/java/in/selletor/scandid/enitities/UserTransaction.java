/*
 * Builds UserTransaction records from JSON. Each record pairs a transaction's clickout id, status,
 * amount, title and three millisecond timestamps with a RedeemVoucher. The two
 * getusUserTransactions overloads share the same per-entry mapping: one takes the array directly,
 * and the other first reaches it at result.results inside a response object. Both swallow every
 * exception and return whatever entries parsed, so bad input yields a shorter or empty list rather
 * than an error. TRANSACTION_STATUS holds four status constants, each carrying a display string.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTransaction {
    public String clickoutId;
    public String couponStatus;
    public Long trasactionDate;
    public String trasactionAmount;
    public Long redeemDate;
    public String transactionTitle;
    public Long activationDate;
    public RedeemVoucher redeemVoucher;

    public UserTransaction(String clickoutId, String couponStatus, Long trasactionDate, String trasactionAmount, Long redeemDate, String transactionTitle, Long activationDate, RedeemVoucher voucher) {
        this.clickoutId = clickoutId;
        this.couponStatus = couponStatus;
        this.trasactionDate = trasactionDate;
        this.trasactionAmount = trasactionAmount;
        this.redeemDate = redeemDate;
        this.transactionTitle = transactionTitle;
        this.activationDate = activationDate;
        this.redeemVoucher = voucher;
    }

    /**
     * A null array makes jsonArray.length() throw, and the outer catch absorbs it, so the result
     * is an empty list. An element that is not an object is skipped by the inner catch.
     */
    public static ArrayList<UserTransaction> getusUserTransactions(JSONArray jsonArray) {
        ArrayList<UserTransaction> coupons2 = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Missing text keys fall back to "". The three dates fall back to the current
                    // time in milliseconds, read separately for each, so an entry with no
                    // dateOfTransaction looks as if it happened at parse time. The voucher fields
                    // are read flat from the same object as the transaction, not from a nested
                    // one.
                    UserTransaction item = new UserTransaction(
                                    jsonObject.optString("clickoutID", ""),
                                    jsonObject.optString("status", ""),
                                    jsonObject.optLong("dateOfTransaction", System.currentTimeMillis()),
                                    jsonObject.optString("transAmount", ""),
                                    jsonObject.optLong("dateOfRedeemption", System.currentTimeMillis()),
                                    jsonObject.optString("title", ""),
                                    jsonObject.optLong("expectedActivationDate", System.currentTimeMillis()),
                                    new RedeemVoucher(
                                        jsonObject.optString("voucherCode", ""),
                                        jsonObject.optString("voucherStore", ""),
                                        jsonObject.optString("voucherPin", ""),
                                        jsonObject.optString("voucherValue", ""),
                                        jsonObject.optString("AdditionalDetails", ""),
                                        jsonObject.optString("storeLink", "")
                                    )
                            );

                    coupons2.add(item);
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
        }
        return coupons2;
    }

    /**
     * Expects {"result":{"results":[...]}}. If result or results is missing or has the wrong type,
     * getJSONObject or getJSONArray throws, the catch below absorbs it and the list comes back
     * empty; a null argument ends the same way.
     */
    public static ArrayList<UserTransaction> getusUserTransactions(JSONObject jsonObjectResult) {
        ArrayList<UserTransaction> coupons2 = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObjectResult.getJSONObject("result").getJSONArray("results");

            for (int i = 0; i < jsonArray.length(); ++i) {
                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // This uses the same keys and defaults as the JSONArray overload, so the two
                    // must be edited together to keep parsing consistent.
                    UserTransaction item = new UserTransaction(
                            jsonObject.optString("clickoutID", ""),
                            jsonObject.optString("status", ""),
                            jsonObject.optLong("dateOfTransaction", System.currentTimeMillis()),
                            jsonObject.optString("transAmount", ""),
                            jsonObject.optLong("dateOfRedeemption", System.currentTimeMillis()),
                            jsonObject.optString("title", ""),
                            jsonObject.optLong("expectedActivationDate", System.currentTimeMillis()),
                            new RedeemVoucher(
                                    jsonObject.optString("voucherCode", ""),
                                    jsonObject.optString("voucherStore", ""),
                                    jsonObject.optString("voucherPin", ""),
                                    jsonObject.optString("voucherValue", ""),
                                    jsonObject.optString("AdditionalDetails", ""),
                                    jsonObject.optString("storeLink", "")
                            )
                    );

                    coupons2.add(item);
                } catch (Exception ex) {

                }
            }
        } catch (Exception e3) {
        }
        return coupons2;
    }

    public enum TRANSACTION_STATUS {
        /**
         * Only REJECTED has a display string that differs from its name, "Cancelled"; the others
         * are their names in title case.
         */
        REDEEMED("Redeemed"), REJECTED("Cancelled"), PENDING("Pending"), APPROVED("Approved");
        private final String value;

        TRANSACTION_STATUS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
