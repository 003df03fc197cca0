/*
 * On every broadcast this records the network class in the application. While connected, it runs
 * two throttled tasks, each gated by a timestamp stored as a string in "ScandidSettingsNew1". At
 * most every four hours ("LRT") it starts RegistrationIntentService, either to upload install
 * parameters or to redo background registration. At most every two hours ("LHB") it posts a
 * heartbeat to the API_HBLOG path with the stored UTM values in the query string. The context and
 * preferences go into fields so that makeServerPostRequestForJSONObject and its response listener
 * can reach them.
 */
package in.selletor.scandid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;

import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.services.RegistrationIntentService;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateReceiver extends BroadcastReceiver {

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours.
     */
    public static final long HEART_BIT_RATE = 2 * 60 * 60 * 1000;

    public final String HBLOG_URL = "http://hblog.dealfinder.example";

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours.
     */
    public static final long TIME_TO_REREGISTER =  4 * 60 * 60 * 1000;
    public static final String REQUEST_HEART_BEAT =  "REQUEST_HEART_BEAT";
    /**
     * Overwritten on every broadcast.
     */
    public Context context = null;
    public IResponseUIListener iResponseUIListener;
    public SharedPreferences sharedPref = null;

    @Override
    public void onReceive(Context context1, Intent intent) {

        int currentapiVersion = Build.VERSION.SDK_INT;

        if (intent != null && context1 != null) {

            sharedPref = context1.getSharedPreferences("ScandidSettingsNew1", 0);

            this.context = context1;

            ScandidApplication.getApplication().setConnectionType(Utils.getNetworkClass(context1));

            boolean isConnected = Utils.haveNetworkConnection(context1);

            // Clearing both flags makes the registered branch below fail its check, so the next
            // passing re-registration gate starts the "bg" registration instead.
            if (!ScandidApplication.getApplication().isRegisteredInNewVersion()) {
                sharedPref.edit().putBoolean(
                        "isRegisteredGCM", false).apply();
                sharedPref.edit().putBoolean(
                        "isRegisteredGCMBG", false).apply();
            }

            // If "LRT" is missing, the parsed default is now and the difference is about zero, so
            // the length check is what lets the first run through. For example, a stamp five hours
            // old gives 18,000,000 > 14,400,000 and the block runs.
            if (isConnected && ((System.currentTimeMillis() - Long.parseLong(sharedPref.getString("LRT", String.valueOf(System.currentTimeMillis())))) > TIME_TO_REREGISTER || sharedPref.getString("LRT", "").length() <= 0)) {
                // The stamp is saved before any service starts, so the four-hour throttle applies
                // even if the service later fails.
                sharedPref.edit().putString("LRT", String.valueOf(System.currentTimeMillis())).apply();
                if (sharedPref.getBoolean("isRegistered", false) && sharedPref.getBoolean("isRegisteredGCM", false)) {
                    String utm_source = sharedPref.getString("utm_source", "default");
                    String utm_medium = sharedPref.getString("utm_medium", "default");
                    String utm_campaign = sharedPref.getString("utm_campaign", "default");
                    if ((!utm_source.equals("default") || !utm_campaign.equals("default") || !utm_medium.equals("default"))) {
                        // "isInstParamsUp" may also have been set by the install receiver; the
                        // empty branch means no upload is repeated.
                        if (sharedPref.getBoolean("isInstParamsUp", false)) {

                        } else {
                            Intent serviceIntent = new Intent(context1, RegistrationIntentService.class);
                            serviceIntent.putExtra("reg_type", "install_params");
                            if (currentapiVersion < Build.VERSION_CODES.O) {
                                context1.startService(serviceIntent);
                            } else {
                                context1.startForegroundService(serviceIntent);
                            }
                        }
                    }
                } else if (!sharedPref.getBoolean("isRegisteredBG", false) || !sharedPref.getBoolean("isRegisteredGCMBG", false)) {
                    Intent serviceIntent = new Intent(context1, RegistrationIntentService.class);
                    serviceIntent.putExtra("reg_type", "bg");
                    if (currentapiVersion < Build.VERSION_CODES.O) {
                        context1.startService(serviceIntent);
                    } else {
                        context1.startForegroundService(serviceIntent);
                    }
                }
            }

            // Same gate as above, using "LHB" and the two-hour rate.
            if (isConnected && ((System.currentTimeMillis() - Long.parseLong(sharedPref.getString("LHB", String.valueOf(System.currentTimeMillis())))) > HEART_BIT_RATE || sharedPref.getString("LHB", "").length() <= 0)) {
                sharedPref.edit().putString("LHB", String.valueOf(System.currentTimeMillis())).apply();

                // The UTM values come from preferences, and "default" is sent for any that was
                // never stored.
                HashMap<String, String> map = ScandidApplication.getApplication().getQuesryStringBaseHashWithoutUTMParams();
                map.put("utm_source", sharedPref.getString("utm_source", "default"));
                map.put("utm_medium", sharedPref.getString("utm_medium", "default"));
                map.put("utm_campaign", sharedPref.getString("utm_campaign", "default"));

                String url = ScandidApplication.getApplication().getBaseUrl() + URLConstants.API_HBLOG + Utils.getQueryStringFromHashMap(map);
                long appListUploadTime = sharedPref.getLong("appListUploadTime", 0);
                // The body is an empty JSON object; all heartbeat data goes in the URL's query
                // string.
                JSONObject body = new JSONObject();

                makeServerPostRequestForJSONObject(url, body);
            }

        }
    }

    private void makeServerPostRequestForJSONObject(String url, JSONObject postParams) {
        // A new listener is built for each request and held in the field, which keeps it strongly
        // reachable while this receiver object is reachable, even though NetworkHandler only gets
        // a weak reference to it.
        iResponseUIListener = new IResponseUIListener() {
            @Override
            public void setViewsVisibilityOnResponse(List<WeakReference<View>> resourceBeforeCall, List<WeakReference<View>> resourceAfterCall, List<WeakReference<View>> playGifList) {

            }

            @Override
            public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> resourceBeforeCall, List<WeakReference<View>> resourceAfterCall, List<WeakReference<View>> playGifList) {

            }

            @Override
            public void checkForSavedInstance(Bundle instance) {

            }

            @Override
            public boolean isViewAvailableAfterNetworkCallForFragment() {
                return false;
            }

            @Override
            public void setUI(String response, String tag, Object... params) {

            }

            @Override
            public void setUI(JSONArray response, String tag, Object... params) {

            }

            @Override
            public void setUI(JSONObject response, String tag, Object... params) {
                // A missing status falls back to "", so only a response whose status is "0"
                // updates the upload time.
                if ("0".equalsIgnoreCase(response.optString("status", ""))) {
                    sharedPref.edit().putLong("appListUploadTime", System.currentTimeMillis()).apply();
                }
            }

            @Override
            public void onError(VolleyError error, String tag, Object... params) {

            }

            @Override
            public void onPreSereverRequest(String tag, Object... params) {

            }
        };

        // NetworkHandler holds the listener only through a WeakReference.
        NetworkHandler<IResponseUIListener> networkHandler = new NetworkHandler<IResponseUIListener>(new WeakReference<>(iResponseUIListener));
        networkHandler.httpPostNetworkRequest(new WeakReference<Context>(context), url, postParams, REQUEST_HEART_BEAT, "", null, null, null);
    }
}
