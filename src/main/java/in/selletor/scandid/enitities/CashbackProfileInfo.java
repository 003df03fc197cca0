/*
 * Holds a cashback user profile read once from JSON: name, phone number, email, gender and gender
 * image. Each field starts as "" and is filled from "fullname", "phone_no", "email", "gender" and
 * "genderImage", with "" for a missing key. There are no setters, so the values are fixed after
 * the factory returns.
 */
package in.selletor.scandid.enitities;

import org.json.JSONObject;

public class CashbackProfileInfo {
    private String mUsername="";
    private String mUserNum="";
    private String mUserEmail="";
    private String mUserGender="";
    private String mUserGenderImage="";

    /**
     * For null input it returns a profile with all five fields empty, never null.
     */
    public static CashbackProfileInfo getCashbackProfileInfoFromJson(JSONObject jsonObject){
        CashbackProfileInfo cashbackProfileInfo=new CashbackProfileInfo();
        if(jsonObject!=null){
            try{
                cashbackProfileInfo.mUserEmail=jsonObject.optString("email","");
                cashbackProfileInfo.mUsername=jsonObject.optString("fullname","");
                cashbackProfileInfo.mUserNum=jsonObject.optString("phone_no","");
                cashbackProfileInfo.mUserGender=jsonObject.optString("gender","");
                cashbackProfileInfo.mUserGenderImage=jsonObject.optString("genderImage","");
            }catch (Exception e){e.printStackTrace();}
        }
        return cashbackProfileInfo;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public String getUserGenderImage() {
        return mUserGenderImage;
    }

    public String getUserNum() {
        return mUserNum;
    }

    public String getUsername() {
        return mUsername;
    }
}
