/*
 * Holds a banner's background image URL, foreground image URL and display text, built from a JSON
 * object by the static factory.
 */
package in.selletor.scandid.enitities;

import org.json.JSONObject;

public class StackBannerText {
    public String backgroundImageURL,  foregroundImageURL,  displayText;

    public StackBannerText(String backgroundImageURL, String foregroundImageURL, String displayText) {
        this.backgroundImageURL = backgroundImageURL;
        this.foregroundImageURL = foregroundImageURL;
        this.displayText = displayText;
    }

    /**
     * Absent keys become empty strings through optString; null is returned only when reading
     * throws, such as for a null argument.
     */
    public static StackBannerText getStackBannerTextFromJson(JSONObject stackBannerTextJsonObj) {
        StackBannerText stackBannerText = null;
        try {
           stackBannerText = new StackBannerText(stackBannerTextJsonObj.optString("bgImageUrl"), stackBannerTextJsonObj.optString("fgImageUrl"), stackBannerTextJsonObj.optString("text"));
        } catch (Exception e) {}
        return stackBannerText;
    }
}
