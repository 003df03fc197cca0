/*
 * Callback that receives the loaded app settings as a JSON object.
 */
package in.selletor.scandid.interfaces;

import org.json.JSONObject;

public interface AppSettingsLoadListener {
  void appSettingLoaded(JSONObject appSettings);
}
