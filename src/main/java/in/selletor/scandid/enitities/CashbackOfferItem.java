/*
 * Builds a cashback offer from JSON, reading the title from "display_name" and the HTML body from
 * "htmlText". Both default to "", so the getters return "" rather than null unless a setter stores
 * null. mType is set only through setType.
 */
package in.selletor.scandid.enitities;

import org.json.JSONObject;

public class CashbackOfferItem {
    private String mType;
    private String mOfferTitle="";
    private String mOfferContent="";

    /**
     * A null jsonObject still yields an item, with empty title and content; the method never
     * returns null.
     */
    public static CashbackOfferItem getOfferItemFromJson(JSONObject jsonObject){
        CashbackOfferItem cashbackOfferItem=new CashbackOfferItem();
        if(jsonObject!=null){
        try{
            cashbackOfferItem.mOfferContent=jsonObject.optString("htmlText","");
            cashbackOfferItem.mOfferTitle=jsonObject.optString("display_name","");
        }catch (Exception e){e.printStackTrace();}
        }
        return cashbackOfferItem;
    }

    public String getOfferContent() {
        return mOfferContent;
    }

    public String getOfferTitle() {
        return mOfferTitle;
    }

    public String getType() {
        return mType;
    }

    public void setOfferContent(String mOfferContent) {
        this.mOfferContent = mOfferContent;
    }

    public void setOfferTitle(String mOfferTitle) {
        this.mOfferTitle = mOfferTitle;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
