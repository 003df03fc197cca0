/*
 * Holds an on/off integer per named feature, starting every feature listed in FEATURES at 0 (off)
 * and letting a supplied map override or add entries; lookups of unknown names also yield 0.
 */
package in.selletor.scandid.tools;

import java.util.HashMap;

public class AppSettings {
    public static final int DEFAULT_VALUE_FOR_ON_OFF = 0;
    public static final int FEATURE_ON = 1;
    public static final int FEATURE_OFF = 0;
    public static final String WOWDEALS = "WowDeals";
    public static final String CLEVERTAP = "CleverTap";
    public static final String FIREBASE = "FireBase";
    public static final String ADMOB = "AdMob";
    public static final String ACCESS_SCREEN = "AccessScreen";
    public static final String BING_SEARCH = "BingSearch";

    public static final String[] FEATURES = new String[]{WOWDEALS, CLEVERTAP, FIREBASE, ADMOB, ACCESS_SCREEN, BING_SEARCH};
    /**
     * Every name in FEATURES is a key from construction on, so containsKey fails only for names
     * outside that list that no setAppSettings call added.
     */
    private HashMap<String, Integer> settingsHashmap = new HashMap<String, Integer>();

    public AppSettings() {
        for (int i = 0; i < FEATURES.length; i++)
            settingsHashmap.put(FEATURES[i], DEFAULT_VALUE_FOR_ON_OFF);
    }

    public int getFeatureValue(String featureName) {
        // An entry mapped to null passes containsKey, then unboxing it throws, and the catch
        // returns 0.
        try {
            if (settingsHashmap.containsKey(featureName))
                return settingsHashmap.get(featureName);
            return DEFAULT_VALUE_FOR_ON_OFF;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_VALUE_FOR_ON_OFF;
    }

    /**
     * Merges rather than replaces: features absent from the argument keep their current values,
     * and a null argument throws.
     */
    public void setAppSettings(HashMap<String, Integer> appSettingsList) {
        settingsHashmap.putAll(appSettingsList);
    }

}
