/*
 * Decodes the "referrer" extra of an incoming broadcast into a key/value map, the same way the
 * install receiver does. If the map yields a deep-link item of a notification type, it is handed
 * to ActivityLauncher under the tag "refpage_noti_upd". No preference flag limits this, so every
 * such broadcast can raise the notification again.
 */
package in.selletor.scandid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.tools.Utils;

import java.net.URLDecoder;
import java.util.HashMap;

public class ScandidUpdateReceiver extends BroadcastReceiver {

    public ScandidUpdateReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null context or intent makes the broadcast do nothing.
        if (context != null && intent != null) {

            HashMap<String, String> referrerMap = new HashMap<>();

            try {
                Log.d("SCANDID_LOG", "inside app update:-" +(intent.hasExtra("referrer") ? intent.getStringExtra("referrer") + ":-" : "no_values:-") + intent.getExtras());

                if (intent.hasExtra("referrer")) {
                    String[] kvp = intent.getStringExtra("referrer").split("&");

                    for (String s : kvp) {
                        try {
                            String[] kv = s.split("=");
                            // A pair without '=', or with an empty value, throws on kv[1] and only
                            // that pair is dropped.
                            referrerMap.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (!referrerMap.isEmpty()) {
                ScandidDeepLinkItem deepLinkItem = Utils.getDeepLinkItemFromHash(referrerMap);
                if (deepLinkItem != null && ScandidDeepLinkItem.DEEPLINK_TYPE.notifTypeExists(deepLinkItem.getType())) {
                    ActivityLauncher.handleNotification(context.getApplicationContext(), "refpage_noti_upd", deepLinkItem);
                }
            }
        }
    }
}
