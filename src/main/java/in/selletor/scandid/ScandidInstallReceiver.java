/*
 * Handles an install broadcast whose "referrer" extra is a URL-encoded query string. It decodes
 * the string into a map, stores any utm_source, utm_medium and utm_campaign in the
 * "ScandidSettingsNew1" preferences, and logs an install event marked organic or non-organic. When
 * utm_source matches an entry in Constants.UTM_SOURCE, the matching pid and key are saved once, to
 * the "MX" preferences and to a file cache, and an analytics hit is sent. The application then
 * refreshes its pid and key, and RegistrationIntentService may be started to upload them.
 * Otherwise the service may be started to upload the install parameters. Last, the map may raise a
 * deep-link notification, at most once, guarded by a preference flag.
 */
package in.selletor.scandid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.services.RegistrationIntentService;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.FileCacheWidget;
import in.selletor.scandid.tools.Utils;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;

public class ScandidInstallReceiver extends BroadcastReceiver {

    /**
     * Reassigned at the start of every onReceive call, so it always points at the preferences of
     * the latest broadcast's context.
     */
    private SharedPreferences sharedPref = null;

    /**
     * Assigned only when utm_source matches a partner source.
     */
    private Tracker tracker;

    private final static int FIXED_JOB_ID = 10101;

    public ScandidInstallReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        int currentapiVersion = Build.VERSION.SDK_INT;

        Log.i("SCANDID_LOG", "App Install Receiver");

        HashMap<String, String> referrerMap = new HashMap<>();

        // Mode 0 is Context.MODE_PRIVATE; UpdateReceiver opens the same preferences file and reads
        // the UTM values and flags written here.
        sharedPref =  context.getSharedPreferences("ScandidSettingsNew1", 0);

        try {
            if (intent.hasExtra("referrer")) {
                // For example, "utm_source=abc&utm_medium=cpc" splits into two pairs.
                String[] kvp = intent.getStringExtra("referrer").split("&");
                for (String s : kvp) {
                    try {
                        // A pair with no '=', or with an empty value such as "a=", yields a
                        // one-element array, so kv[1] throws and only that pair is skipped by the
                        // inner catch. In "a=b=c" the value is "b" and "c" is dropped.
                        String[] kv = s.split("=");
                        referrerMap.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    } catch (Exception e) {e.printStackTrace();}
                }
                Log.d("SCANDID_LOG", referrerMap.toString());

                try {
                    // Only keys present in this referrer are overwritten; values stored by an
                    // earlier broadcast stay for the others.
                    if (referrerMap.containsKey("utm_source")) sharedPref.edit().putString("utm_source", referrerMap.get("utm_source")).apply();
                    if (referrerMap.containsKey("utm_medium")) sharedPref.edit().putString("utm_medium", referrerMap.get("utm_medium")).apply();
                    if (referrerMap.containsKey("utm_campaign")) sharedPref.edit().putString("utm_campaign", referrerMap.get("utm_campaign")).apply();

                    HashMap<String, Object> event_params = new HashMap<>();

                    // Values are read back from preferences rather than from the map, so stored
                    // values fill in keys this referrer lacked, and "default" marks a key never
                    // stored.
                    String utm_source = sharedPref.getString("utm_source", "default");
                    String utm_medium = sharedPref.getString("utm_medium", "default");
                    String utm_campaign = sharedPref.getString("utm_campaign", "default");

                    event_params.put("install_source", utm_source);
                    event_params.put("install_medium", utm_medium);
                    event_params.put("install_campaign", utm_campaign);
                    event_params.put("source", "receiver_scandid");
                    event_params.put("hour_of_day",  String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));

                    // One non-default value is enough. For example, with only utm_source=abc
                    // stored, source is "abc", the other two are "default", and the install is
                    // non-organic.
                    if (!utm_source.equals("default") || !utm_medium.equals("default") || !utm_campaign.equals("default")){
                        event_params.put("install_type", "non_organic");
                        AnalyticsUtils.setUserProperty(context, "install_utm_source", utm_source);
                        AnalyticsUtils.setUserProperty(context, "install_utm_medium", utm_medium);
                        AnalyticsUtils.setUserProperty(context, "install_utm_campaign", utm_campaign);
                    } else event_params.put("install_type", "organinc");
                    event_params.put("pid", ((ScandidApplication) context.getApplicationContext()).getPid());
                    AnalyticsUtils.logEvent(context, "scandid_app_install", event_params);
                }
                catch (Exception e) {e.printStackTrace();}

                if (referrerMap.containsKey("utm_source")) {

                    String utm_source = referrerMap.get("utm_source");

                    String new_pid = "mobile";
                    String new_key = "API_KEY_PLACEHOLDER";
                    boolean isFound = false;

                    // the last matching partner source wins
                    for (int i = 0; i < Constants.UTM_SOURCE.length; i++) {

                        // The match ignores case, and the same index i is read from UTM_SOURCE,
                        // OTHER_PID and OTHER_KEY, so the three arrays must stay aligned.
                        if (utm_source.equalsIgnoreCase(Constants.UTM_SOURCE[i])) {
                            new_pid = Constants.OTHER_PID[i];
                            new_key = Constants.OTHER_KEY[i];
                            isFound = true;
                        }
                    }
                    if (isFound) {
                        SharedPreferences otherSPref = context.getSharedPreferences("MX", 0);
                        tracker = ((ScandidApplication) context.getApplicationContext()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                        try {
                            // "isSavedOP" makes the partner save run once: after the first
                            // success, or after a failure in the catch below, later partner
                            // broadcasts skip this block.
                            if (!otherSPref.getBoolean("isSavedOP", false)) {
                                // install referrer event: category, action, label and custom dimension 2
                                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                                eventBuilder.setCategory("INSTALL");
                                eventBuilder.setAction("INSTALL_REFERRER");
                                eventBuilder.setLabel(utm_source);
                                eventBuilder.setCustomDimension(2, ((ScandidApplication) context.getApplicationContext()).getPid());
                                tracker.send(eventBuilder.build());

                                // The pid and key are written both to the "MX" preferences and,
                                // through FileCacheWidget, to files.
                                otherSPref.edit().putString("pid", new_pid).apply();
                                otherSPref.edit().putString("key", new_key).apply();

                                FileCacheWidget fcw = new FileCacheWidget(context);
                                fcw.writeToFile("pid", new_pid);
                                fcw.writeToFile("key", new_key);

                                otherSPref.edit().putBoolean("isSaved", true).apply();
                                otherSPref.edit().putBoolean("isSavedOP", true).apply();

                                ScandidApplication.getApplication().setPidKey();

                                // "isInstParamsUp" is set before the update_pid service starts.
                                // This makes both the no-partner branch below and UpdateReceiver
                                // skip their own install_params upload later.
                                if (!sharedPref.getBoolean("isPidUP", false)) {
                                    sharedPref.edit().putBoolean("isInstParamsUp", true).apply();
                                    Intent serviceIntent = new Intent(context, RegistrationIntentService.class);
                                    serviceIntent.putExtra("reg_type", "update_pid");
                                    // From Android O on, a service started from the background
                                    // must be started as a foreground service.
                                    if (currentapiVersion >= Build.VERSION_CODES.O) {
                                        context.startForegroundService(serviceIntent);
                                    } else {
                                        context.startService(serviceIntent);
                                    }
                                }
                                // LocalBroadcastManager delivers this intent only to receivers
                                // registered inside this app's process.
                                Intent intentBR = new Intent("in.shopping.scandid.update.userregistration");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBR);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (otherSPref != null) {
                                otherSPref.edit().putBoolean("isSaved", true).apply();
                                otherSPref.edit().putBoolean("isSavedOP", true).apply();
                            }
                            ScandidApplication.getApplication().setPidKey();
                        }
                    } else {
                        String utm_source1 = sharedPref.getString("utm_source", "default");
                        String utm_medium1 = sharedPref.getString("utm_medium", "default");
                        String utm_campaign1 = sharedPref.getString("utm_campaign", "default");

                        // The empty branch means nothing is sent when all three stored values are
                        // "default" or the install parameters were already marked as uploaded;
                        // otherwise the install_params upload starts.
                        if (utm_source1.equals("default") && utm_campaign1.equals("default") && utm_medium1.equals("default")
                                || sharedPref.getBoolean("isInstParamsUp", false)) {

                        } else {
                            Intent serviceIntent = new Intent(context, RegistrationIntentService.class);
                            serviceIntent.putExtra("reg_type", "install_params");
                            if (currentapiVersion >= Build.VERSION_CODES.O) {
                                context.startForegroundService(serviceIntent);
                            } else {
                                context.startService(serviceIntent);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even if the parsing above threw partway, as long as at least one pair was decoded.
        // The flag is set only when a notification is actually handled, so a referrer without a
        // valid deep link does not use up the one allowed notification.
        if (!referrerMap.isEmpty() && !sharedPref.getBoolean("flag_inst_deep_link", false)) {

            ScandidDeepLinkItem deepLinkItem = Utils.getDeepLinkItemFromHash(referrerMap);

            if (deepLinkItem != null && ScandidDeepLinkItem.DEEPLINK_TYPE.notifTypeExists(deepLinkItem.getType())) {
                sharedPref.edit().putBoolean("flag_inst_deep_link", true).apply();
                ActivityLauncher.handleNotification(context.getApplicationContext(), "refpage_noti_ins", deepLinkItem);
            }
        }
    }
}
