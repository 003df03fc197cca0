package in.selletor.scandid.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import in.selletor.scandid.ScandidApplication;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void storedFeaturesAreMergedOverTheDefaults() {
        ScandidApplication app = (ScandidApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ScandidSettingsNew1", 0).edit()
                .putInt(AppSettings.WOWDEALS, AppSettings.FEATURE_ON).putInt("Unknown", 1).commit();
        app.setAppSettings(new AppSettings());
        app.setAppSettings();
        AppSettings settings = app.getAppSettings();
        assertEquals(AppSettings.FEATURE_ON, settings.getFeatureValue(AppSettings.WOWDEALS));
        assertEquals(AppSettings.FEATURE_OFF, settings.getFeatureValue(AppSettings.ADMOB));
        assertEquals(0, settings.getFeatureValue("Unknown"));

        // a partial map keeps the features it does not name
        HashMap<String, Integer> update = new HashMap<>();
        update.put(AppSettings.ADMOB, AppSettings.FEATURE_ON);
        update.put(AppSettings.BING_SEARCH, null);
        settings.setAppSettings(update);
        assertEquals(AppSettings.FEATURE_ON, settings.getFeatureValue(AppSettings.WOWDEALS));
        assertEquals(AppSettings.FEATURE_ON, settings.getFeatureValue(AppSettings.ADMOB));
        assertEquals(0, settings.getFeatureValue(AppSettings.BING_SEARCH));
    }
}
