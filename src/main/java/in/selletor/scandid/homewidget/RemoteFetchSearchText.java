/*
 * Runs as a started foreground service that loads the search-box hint text for the widget.
 * onStartCommand posts a notification, and when the intent carries widget ids it sends a GET to
 * "/api/getWidget" through NetworkHandler. The listener's JSONObject callback caches non-empty
 * text and broadcasts it locally. onError broadcasts the cached text or the e_g string instead.
 * Both callbacks end with stopSelf.
 */
package in.selletor.scandid.homewidget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Foreground service that fetches the search-box hint text. It caches the text in
 * "Widget_Data"/"Widget_Text" and sends it with action
 * "in.selletor.scandid.homewidget.updateText".
 */
public class RemoteFetchSearchText extends Service {


    /**
     * Key of the hint text in the response object.
     */
    public static final String JSON_SEARCHBOXTEXT = "searchboxText";
    /**
     * Forwarded in the broadcast so the receiver knows which widgets to update. It is assigned
     * after the request is queued, and the callbacks read it when they run.
     */
    public int[] appWidgetIds;
    /**
     * Kept in a field because NetworkHandler only receives a WeakReference. Without this strong
     * reference the listener could be garbage-collected before the response arrives.
     */
    public IResponseUIListener iResponseUIListener;


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;
        int notificationId;

        // Notification channels exist from Android O onward, so only that branch creates one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Scandid Widget";
            String channelName = "Scandid Widget";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelName);
            // A null sound keeps the persistent notification silent.
            channel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Connected Scandid")
                    .setSmallIcon(R.drawable.notification_icon).setPriority(Notification.PRIORITY_DEFAULT).build();
            // The two branches post under different ids, 111 here and 1 below.
            notificationId = 111;
        } else {
            // The null channel id is acceptable here because channels do not apply below O.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText("Scandid");
            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setAutoCancel(true);
            notification = builder.build();
            notificationId = 1;
        }
        // Called on every start, before the intent check, so even a start without widget ids puts
        // the service in the foreground.
        startForeground(notificationId, notification);
        // The literal is the value of AppWidgetManager.EXTRA_APPWIDGET_IDS. Without that extra no
        // request is made, so neither callback calls stopSelf.
        if (intent != null && intent.hasExtra("appWidgetIds")) {

            fetchDataFromWeb();
            appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        }

        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;

    }

    private void fetchDataFromWeb() {
        try {
            iResponseUIListener = new IResponseUIListener() {
                @Override
                public void onPreSereverRequest(String url, Object... eInformation) {
                }

                @Override
                public void setUI(String key, String object, Object... eInformation) {
                }

                @Override
                public void setUI(JSONObject object, String key, Object... eInformation) {
                    // A null response skips the cache and the broadcast and goes straight to
                    // stopSelf.
                    if (object != null) {
                        String hottest_deal = object.optString(JSON_SEARCHBOXTEXT, "");
                        // An empty or missing value keeps the earlier cached text and sends no
                        // broadcast.
                        if (Utils.notNullOrEmpty(hottest_deal)) {
                            // Cached so that onError can broadcast the last good text.
                            getApplicationContext().getSharedPreferences("Widget_Data", Context.MODE_PRIVATE).edit().putString("Widget_Text", hottest_deal).apply();
                            Intent intent = new Intent();
                            intent.setAction("in.selletor.scandid.homewidget.updateText");
                            intent.putExtra("text", hottest_deal);
                            if (appWidgetIds != null) {
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                            }
                            // A local broadcast reaches only receivers registered in this process.
                            LocalBroadcastManager.getInstance(RemoteFetchSearchText.this).sendBroadcast(intent);
                        }
                    }
                    stopSelf();
                }

                @Override
                public void setUI(JSONArray object, String key, Object... eInformation) {
                }

                @Override
                public void checkForSavedInstance(Bundle extras) {
                }

                @Override
                public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> errorGoneList, List<WeakReference<View>> errorVisibleList, List<WeakReference<View>> progressVisibleList) {
                }

                @Override
                public void setViewsVisibilityOnResponse(List<WeakReference<View>> errorGoneList, List<WeakReference<View>> errorVisibleList, List<WeakReference<View>> progressVisibleList) {
                }

                @Override
                public void onError(VolleyError newError, String errorNotificationType, Object... errorResponse) {
                    Intent intent = new Intent();
                    intent.setAction("in.selletor.scandid.homewidget.updateText");
                    // Uses the cached text, or the e_g string when nothing has been cached yet.
                    intent.putExtra("text", getApplicationContext().getSharedPreferences("Widget_Data", Context.MODE_PRIVATE).getString("Widget_Text", getResources().getString(R.string.e_g)));
                    if (appWidgetIds != null) {
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    }
                    LocalBroadcastManager.getInstance(RemoteFetchSearchText.this).sendBroadcast(intent);
                    stopSelf();
                }

                @Override
                public boolean isViewAvailableAfterNetworkCallForFragment() {
                    return true;
                }
            };
            // Receives only a weak reference; see the iResponseUIListener field.
            NetworkHandler networkHandler = new NetworkHandler(new WeakReference<IResponseUIListener>(iResponseUIListener));

            HashMap<String, String> hash = ScandidApplication.getApplication().getQuesryStringBaseHash();
            // Tags the request with the widget as its referring page.
            hash.put("ref", "refpage_widget");
            // URL is the base URL + "/api/getWidget" + the encoded query map.
            networkHandler.httpGetNetworkRequest(new WeakReference<Context>(getApplicationContext()), ScandidApplication.getApplication().getBaseUrl() + "/api/getWidget" + Utils.getQueryStringFromHashMap(hash), "", "", null, null, null);
        } catch (Exception e) {
            // A failure while building the request is only logged. No callback then runs, so the
            // service is not stopped here.
            e.printStackTrace();
        }
    }


}
