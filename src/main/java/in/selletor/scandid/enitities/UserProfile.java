/*
 * Holds one user's profile as a mutable bean: an id, contact and demographic strings, a list of
 * interests, a salt and a latitude/longitude pair. Each field is reached only through its own
 * plain getter and setter, with no validation or derived values. Callers can therefore change any
 * field, including the id, at any time.
 */
package in.selletor.scandid.enitities;

import java.util.List;

public class UserProfile {
    private String profileId;
    /**
     * The constructor does not set this list, so getInterestsList returns null until
     * setInterestsList runs. The setter stores the caller's list itself, so later changes to that
     * list show through here.
     */
    private List<String> interestsList;
    private String phoneNum;
    private String gender;
    private String ageRangeStr;
    private String zipStr;
    private String locality;
    private String adminArea;
    private String salt;
    private String email;
    private String name;
    private double latitude;
    private double longitude;

    /**
     * Only the id comes from the caller. Every other text field starts as an empty string, so its
     * getter returns "" rather than null on a fresh profile. The interests list stays null, and
     * latitude and longitude stay 0.0 until they are set.
     */
    public UserProfile(String profileId) {
        this.profileId = profileId;
        this.phoneNum = "";
        this.gender = "";
        this.ageRangeStr = "";
        this.zipStr = "";
        this.locality = "";
        this.adminArea = "";
        this.salt = "";
        this.email = "";
        this.name = "";
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getAgeRangeStr() {
        return ageRangeStr;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public List<String> getInterestsList() {
        return interestsList;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getSalt() {
        return salt;
    }

    public String getZipStr() {
        return zipStr;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setAgeRangeStr(String ageRangeStr) {
        this.ageRangeStr = ageRangeStr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInterestsList(List<String> interestsList) {
        this.interestsList = interestsList;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setZipStr(String zipStr) {
        this.zipStr = zipStr;
    }

}
