package in.selletor.scandid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i.e.b.b.b.c;
import i.e.b.b.b.h_2;

import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

/**
 * Sends an analytics event when this broadcast arrives, with or without an attached deep-link
 * item.
 */
public class NotificationCancelledReceiver extends BroadcastReceiver implements Constants {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is logged unless both the context and the intent are present.
        if (intent != null && context != null) {
            ScandidDeepLinkItem scandidDeepLinkItem = (ScandidDeepLinkItem) intent.
                    getSerializableExtra("ScandidDeepLinkItem");
            h_2 mGaTracker = ((ScandidApplication) context.getApplicationContext()).getTracker(
                    ScandidApplication.TrackerName.APP_TRACKER);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (scandidDeepLinkItem != null)
                hashMap.putAll(AnalyticsUtils.addScandidDeepLinkItemHashMap(scandidDeepLinkItem));

            // &ec, &ea and &el are the event category, action and label fields.
            if (scandidDeepLinkItem != null) {
                mGaTracker.q0(new c()
                        .b("&ec", "ui_action")
                        .b("&ea", "notification_swipeout")
                        .b("&el", scandidDeepLinkItem.getId())
                        .c(2, ((ScandidApplication) context.
                                getApplicationContext()).getPid()).a());
            } else {
                // Without an item the label is empty, so the dismissal is still counted.
                mGaTracker.q0(new c()
                        .b("&ec", "ui_action")
                        .b("&ea", "notification_swipeout")
                        .b("&el", "")
                        .c(2, ((ScandidApplication) context.
                                getApplicationContext()).getPid()).a());
            }

        }
    }
}
