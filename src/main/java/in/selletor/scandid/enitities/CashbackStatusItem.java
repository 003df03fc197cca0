/*
 * Wraps one integer balance, read from the JSON key "available" and exposed through
 * getConfirmedBalance.
 */
package in.selletor.scandid.enitities;

import org.json.JSONObject;

public class CashbackStatusItem {
    private int mConfirmedBalance;
    public CashbackStatusItem(int confirmedBalance){
        this.mConfirmedBalance=confirmedBalance;
    }
    /**
     * Returns null only for null input. A missing or non-numeric "available" value gives 0 through
     * optInt rather than an exception.
     */
    public static CashbackStatusItem getCashbackStatusItemFromJson(JSONObject jsonObject){
        CashbackStatusItem cashbackStatusItem;
        if(jsonObject!=null){
            try{
                int availableBalance=jsonObject.optInt("available");
                cashbackStatusItem=new CashbackStatusItem(availableBalance);
            return cashbackStatusItem;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getConfirmedBalance() {
        return mConfirmedBalance;
    }
}
