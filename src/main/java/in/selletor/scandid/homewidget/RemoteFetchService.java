/*
 * Runs as a started foreground service that loads active deals for the list widget. onStartCommand
 * posts a notification and, when the intent carries a single widget id, requests
 * "/apps/activedeals". A JSON response is cached in the static hotDealsJsonResult and in
 * "Widget_Data"/"Result". processResult then rebuilds the static listItemList, and populateWidget
 * broadcasts the result and stops the service. onError also goes through processResult with an
 * empty string, so the broadcast is still sent with an empty list.
 */
package in.selletor.scandid.homewidget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service that fetches active deals into the static listItemList, which ListProvider
 * copies. It then sends "in.selletor.scandid.homewidget.DATA_FETCHED".
 */
public class RemoteFetchService extends Service {
    /**
     * Keys read from each object of the "results" array.
     */
    public static final String JSON_RESULTS = "results";
    public static final String JSON_ID = "id";
    public static final String JSON_TITLE = "title";
    public static final String JSON_FINAL_PRICE = "final_price";
    public static final String JSON_ORIG_PRICE = "orig_price";
    public static final String JSON_IMG = "img";
    public static final String JSON_STORE = "store";

    /**
     * Null until the first processResult call. After that, each call replaces the reference
     * instead of mutating the old list, so ListProvider's earlier clone stays intact.
     */
    public static ArrayList<ListItem> listItemList;
    /**
     * Holds the last non-null response. An error leaves the previous value, which populateWidget
     * still broadcasts.
     */
    public static String hotDealsJsonResult = "";
    /**
     * Taken from the start intent and echoed back in the DATA_FETCHED broadcast.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private int count = 0;
    /**
     * Strong reference that keeps the listener alive while NetworkHandler holds it weakly.
     */
    public IResponseUIListener iResponseUIListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;
        int notificationId;
        // Same notification setup as RemoteFetchSearchText, with channel ids and notification ids
        // of 111 and 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Scandid Widget";
            String channelName = "Scandid Widget";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelName);
            channel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Connected Scandid")
                    .setSmallIcon(R.drawable.notification_icon).setPriority(Notification.PRIORITY_DEFAULT).build();
            notificationId = 111;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText("Scandid");
            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setAutoCancel(true);
            notification = builder.build();
            notificationId = 1;
        }
        // Called on every start, before the intent check, so even a start without a widget id
        // enters the foreground.
        startForeground(notificationId, notification);
        // Without a widget id no request is made, and nothing calls stopSelf.
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            fetchDataFromWeb();
        }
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
                    if (object != null) {
                        // Saves the raw JSON both in memory and in preferences.
                        hotDealsJsonResult = object.toString();
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("Widget_Data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("Result");
                        editor.putString("Result", object.toString());
                        editor.apply();
                    }
                    // A null response becomes "", which yields an empty list.
                    processResult(object != null ? object.toString() : "");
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
                    // A failed request leaves an empty list but still broadcasts and stops the
                    // service.
                    processResult("");
                }

                @Override
                public boolean isViewAvailableAfterNetworkCallForFragment() {
                    return true;
                }
            };
            NetworkHandler networkHandler = new NetworkHandler(new WeakReference<IResponseUIListener>(iResponseUIListener));
            HashMap<String, String> hash = Utils.getDealsHashMap(1, null);
            // Tags the request with the widget as its referring page.
            hash.put("ref", "refpage_widget");
            // URL is the base URL + "/apps/activedeals" + the encoded query map.
            networkHandler.httpGetNetworkRequest(new WeakReference<Context>(getApplicationContext()), ScandidApplication.getApplication().getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hash), "", "", null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateWidget() {
        Intent widgetUpdateIntent = new Intent();
        // Receivers get the widget id and the raw JSON. ListProvider itself reads the static list
        // instead.
        widgetUpdateIntent.setAction("in.selletor.scandid.homewidget.DATA_FETCHED");
        widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        widgetUpdateIntent.putExtra("Result", hotDealsJsonResult);
        LocalBroadcastManager.getInstance(RemoteFetchService.this).sendBroadcast(
                widgetUpdateIntent);
        // Stopping the service also ends its foreground notification.
        stopSelf();
    }

    private void processResult(String result) {
        // Assigned before parsing, so an empty or unparseable result replaces the old rows with an
        // empty list.
        listItemList = new ArrayList<>();
        if (Utils.notNullOrEmpty(result)) {
            try {
                // A missing "results" key throws here, and the catch leaves the list empty with no
                // see-all entry. An empty array yields only the see-all entry.
                JSONArray jsonArray = new JSONObject(result).getJSONArray(JSON_RESULTS);
                int numOfResults = jsonArray.length();
                JSONObject jsonObject;
                for (int i = 0; i < numOfResults; i++) {
                    // A bad element skips only that item, and the loop continues.
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        ListItem listItem = new ListItem();
                        listItem.id = jsonObject.optString(JSON_ID, "");
                        listItem.heading = jsonObject.optString(JSON_TITLE, "");
                        listItem.content = jsonObject.optString(JSON_FINAL_PRICE, "");
                        listItem.contentOrignal = jsonObject.optString(JSON_ORIG_PRICE, "");
                        listItem.imageUrl = jsonObject.optString(JSON_IMG, "");
                        // Example: store "Foo" becomes the by string + " Foo". A missing store
                        // leaves the prefix and a trailing space.
                        listItem.store = getString(R.string.by) + " " + jsonObject.optString(JSON_STORE, "");

                        listItemList.add(listItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Trailing "see all deals" entry
                ListItem listItem = new ListItem();
                listItem.heading = getString(R.string.see_all_deals);
                listItem.id = "";
                listItem.content = "";
                listItem.contentOrignal = "";
                // ListProvider recognises "scandid" and shows the launcher icon with no price
                // fields.
                listItem.imageUrl = "scandid";
                listItem.store = "";

                listItemList.add(listItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including an empty or failed result, so every fetch ends with a
        // broadcast and stopSelf.
        populateWidget();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
