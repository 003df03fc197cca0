/*
 * Sends a ui_action analytics event with action notification_swipeout whenever this broadcast
 * arrives. It reads an optional deep-link item from the intent extra ScandidDeepLinkItem and
 * labels the event with that item's id or an empty string. It also sets custom dimension 2 to the
 * pid held by the application object.
 */
package in.selletor.scandid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class NotificationCancelledReceiver extends BroadcastReceiver implements Constants {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or context sends nothing.
        if (intent != null && context != null) {
            ScandidDeepLinkItem scandidDeepLinkItem = (ScandidDeepLinkItem) intent.
                    getSerializableExtra("ScandidDeepLinkItem");
            // The cast requires the application object to be a ScandidApplication; any other
            // Application subclass throws ClassCastException here.
            Tracker mGaTracker = ((ScandidApplication) context.getApplicationContext()).getTracker(
                    ScandidApplication.TrackerName.APP_TRACKER);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            if (scandidDeepLinkItem != null)
                hashMap.putAll(AnalyticsUtils.addScandidDeepLinkItemHashMap(scandidDeepLinkItem));

            // Both branches send the same event and differ only in the label.
            if (scandidDeepLinkItem != null) {
                mGaTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("notification_swipeout")
                        .setLabel(scandidDeepLinkItem.getId())
                        .setCustomDimension(2, ((ScandidApplication) context.
                                getApplicationContext()).getPid()).build());
            } else {
                mGaTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("notification_swipeout")
                        .setLabel("")
                        .setCustomDimension(2, ((ScandidApplication) context.
                                getApplicationContext()).getPid()).build());
            }

        }
    }
}
