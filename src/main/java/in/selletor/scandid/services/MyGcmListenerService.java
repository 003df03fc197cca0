/*
 * Receives Firebase Cloud Messaging data messages and turns them into stored ScandidDeepLinkItem
 * records and system notifications that open MainActivity. onMessageReceived passes the payload
 * map to handleScandidNotification. That method reads the string fields and either stores a user
 * id and stops, or logs analytics and filters out unknown types and ids seen in the last 24 hours.
 * For a message that passes, it saves the item, tells the home widget and in-process listeners,
 * builds the tap and dismiss PendingIntents, and hands off to one of two posting methods. The
 * image layout downloads a bitmap over HTTP and falls back to the text layout when that gives
 * nothing or throws. A refreshed token starts RegistrationIntentService.
 */
package in.selletor.scandid.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.selletor.scandid.GlobalParam;
import in.selletor.scandid.NotificationCancelledReceiver;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.handlers.DatabaseNotificationHandler;
import in.selletor.scandid.homewidget.ScandidHomeWidgetMx;
import in.selletor.scandid.tools.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Firebase calls onMessageReceived and onNewToken on this service, and every other method here is
 * reached from those two entry points.
 */
public class MyGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Used both as the NotificationCompat.Builder channel and as the id of the NotificationChannel
     * created before each post. The two must match, or on Android O and later the notification is
     * posted to a channel that does not exist and is not shown.
     */
    public static final String channelId = "SCANDID-channel-01";
    public static final String channelName = "SCANDID";
    /**
     * Equals 86,400,000 ms. A message whose id was stored less than this long ago counts as a
     * repeat and is not posted again.
     */
    private static final long TIME_TO_BLOCK = 24*60*60*1000; // 24hours

    /**
     * Inserts the item, then trims the table. Only one row is removed per call. For example, 10
     * stored rows plus this insert give 11, which is above 10, so the first item returned by
     * getAllItems is deleted and 10 remain.
     */
    public void saveNotification(ScandidDeepLinkItem sdItem) {
        DatabaseNotificationHandler db_n = new DatabaseNotificationHandler(getApplicationContext());
        int dbId = db_n.addNotificationItem(sdItem);
        // The item must carry its database id before handleScandidNotification puts it into the
        // tap and dismiss intents, which is why this runs before those intents are built.
        sdItem.setDbId(dbId);

        List<ScandidDeepLinkItem> nitems = db_n.getAllItems();
        int c = nitems.size();
        if (c > 10) {
            db_n.deleteNotification(nitems.get(0));
        }

        // LocalBroadcastManager delivers only to receivers registered in this app process, which
        // signals them that the stored list changed.
        Intent intent = new Intent("in.shopping.scandid.notifications.update");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Returns true when the message should be held back. That happens when Utils.notNullOrEmpty
     * rejects the id, or when the same id was stored under TIME_TO_BLOCK ago. An unknown id
     * returns false. The stored time is parsed with Long.parseLong, so a non-numeric value throws
     * to the caller, where the outer catch in handleScandidNotification handles it.
     */
    public boolean isNotificationRepeatedBeforeTime(String notid) {
        if (!Utils.notNullOrEmpty(notid)) {
            return true;
        } else {
            DatabaseNotificationHandler db_n = new DatabaseNotificationHandler(getApplicationContext());
            ScandidDeepLinkItem retItem = db_n.getNotificationItem(notid);
            if (retItem != null) {
                // For example, a stored time of T and a current time of T + 3,600,000 give a
                // difference of one hour, which is below 24 hours, so the method returns true. A
                // difference of 25 hours falls through to false.
                long timeDiffWithPrevReceived = System.currentTimeMillis() - Long.parseLong(retItem.getTimeWhenReceived());
                if (timeDiffWithPrevReceived < TIME_TO_BLOCK) {
                    // Analytics errors are caught here so they cannot change the duplicate
                    // decision returned below.
                    try {
                        Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                        HitBuilders.EventBuilder  evb = new HitBuilders.EventBuilder ()
                                .setCategory("ui_action")
                                .setAction("notification_duplicate_receive")
                                .setLabel(notid);
                        // Custom metric slot 2 carries the process id from ScandidApplication, and
                        // every analytics event in this class fills it the same way.
                        evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                        t.send(evb.build());
                        Log.d("SCANDID_LOG", "notification_duplicate_receive:" + notid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the explicit target to MainActivity and puts the whole item under the "item" extra, so
     * MainActivity receives the stored record, including its database id.
     */
    public void prepareIntent(Intent resultIntent, ScandidDeepLinkItem sdItem) {
        resultIntent.putExtra("item", sdItem);
        resultIntent.setClass(getApplicationContext(), MainActivity.class);
    }

    /**
     * Builds the delete intent that NotificationCancelledReceiver gets when the user dismisses the
     * notification. A null item, as on the data-only path, sends the broadcast with no item extra.
     */
    public PendingIntent prepareNotificationCancelIntent(ScandidDeepLinkItem sdItem) {
        Intent nci = new Intent(getApplicationContext(), NotificationCancelledReceiver.class);
        if (sdItem != null) {
            nci.putExtra("ScandidDeepLinkItem", sdItem);
        }
        // A random request code gives each notification its own delete PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications.
        PendingIntent p_nci = PendingIntent.getBroadcast(getApplicationContext(), Utils.generateRandom(), nci, PendingIntent.FLAG_UPDATE_CURRENT);
        return p_nci;
    }

    /**
     * Takes the raw payload map. Each known key is copied with toString, and an absent key leaves
     * its variable as "". A key mapped to null throws NullPointerException, which the outer catch
     * reports. notid is declared outside the try so the catch can put it in the exception label.
     */
    public void handleScandidNotification(Map data) {
        String utm_medium = "";
        String utm_campaign = "";
        String utm_source = "";
        boolean showOnlyData = false;
        String notid = "";
        try {
            String notifitype = "";
            String dltitle = "";
            String dldesc = "";
            String imgurl = "";
            if (data.containsKey("type")) {
                notifitype = data.get("type").toString();
            }

            if (data.containsKey("title")) {
                dltitle = data.get("title").toString();
            }

            if (data.containsKey("desc")) {
                dldesc = data.get("desc").toString();
            }
            if (data.containsKey("id")) {
                notid = data.get("id").toString();
            }

            if (data.containsKey("imgurl")) {
                imgurl = data.get("imgurl").toString();
            }

            if (data.containsKey("utm_source")) {
                utm_source = data.get("utm_source").toString();
            }

            if (data.containsKey("utm_medium")) {
                utm_medium = data.get("utm_medium").toString();
            }

            if (data.containsKey("utm_campaign")) {
                utm_campaign = data.get("utm_campaign").toString();
            }

            //Handle update of user_id for notifications
            if (Utils.notNullOrEmpty(notifitype, notid) && notifitype.equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_UPDATE_USER_ID.getValue())) {
                // The id is saved to "ScandidSettingsNew1" under "user_id" and also set on the
                // application object. The early return means this message logs no receive event
                // and posts no notification.
                getApplicationContext().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE).edit().putString("user_id", notid).apply();
                ((ScandidApplication) getApplication()).setUser_id(notid);
                return;
            }

            // The notification_receive event is sent for every message that gets past the user-id
            // branch, including those later dropped as unknown or repeated.
            try {
                Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("notification_receive")
                        .setLabel(notid);
                evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                t.send(evb.build());
                Log.d("SCANDID_LOG", "notification_receive:" + notid);
            }
            catch (Exception e1){
                e1.printStackTrace();
            }

            // "isOn" in "UserSetting" is read with a default of true, so notifications are posted
            // until that key is stored as false.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserSetting", Context.MODE_PRIVATE);
            // This chooses the path. If any of title, desc, id or type fails the check, the
            // message is posted as data-only when title and desc are both present, and dropped
            // otherwise. For example, title "A", desc "B" and id "" give showOnlyData = true.
            if (!Utils.notNullOrEmpty(dltitle, dldesc, notid, notifitype)) {
                //show data only notification
                if (Utils.notNullOrEmpty(dltitle, dldesc)) {
                    showOnlyData = true;
                } else {
                    return;
                }
            } else {
                // Here all four fields are present, so notid is not empty. The display block
                // further down also requires an empty id, so an unknown type or a repeated id
                // leads to nothing being posted.
                if (!ScandidDeepLinkItem.DEEPLINK_TYPE.notifTypeExists(notifitype) || isNotificationRepeatedBeforeTime(notid)) {
                    showOnlyData = true;
                } else {

                    //check for data
                    HashMap<String,String> dataHashmap = new HashMap();
                    try{
                        Iterator it = data.keySet().iterator();
                        while(it.hasNext()){
                            String keyname = it.next().toString();
                            if(keyname.startsWith("sdp_")){
                                dataHashmap.put(keyname,data.get(keyname).toString());
                            }
                        }
                        Log.d("SCANDID_LOG","extra_hashmap:"+dataHashmap.toString());
                    }catch (Exception fetchException){
                        fetchException.printStackTrace();
                    }
                    // The time is stored as a decimal millisecond string, which is the same string
                    // isNotificationRepeatedBeforeTime later parses to measure the 24-hour window.
                    ScandidDeepLinkItem sditem = new ScandidDeepLinkItem(dltitle, dldesc, notifitype, notid, 0, String.valueOf(System.currentTimeMillis()),dataHashmap);
                    //saving notification
                    saveNotification(sditem);

                    // The item has already been saved, and this broadcast with the custom action
                    // and all ScandidHomeWidgetMx ids goes out before the isOn check. Both the
                    // store and the widget therefore update even when the user has turned
                    // notifications off.
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), ScandidHomeWidgetMx.class));
                    Intent updateintent = new Intent();
                    updateintent.setAction("in.selletor.scandid.homewidget.noticount");
                    updateintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                    sendBroadcast(updateintent);


                    // Each utm value becomes an extra only when it is non-empty, so MainActivity
                    // sees no key rather than an empty string.
                    Intent resultIntent = new Intent();
                    if (Utils.notNullOrEmpty(utm_campaign)) {
                        resultIntent.putExtra("utm_campaign", utm_campaign);
                    }
                    if (Utils.notNullOrEmpty(utm_medium)) {
                        resultIntent.putExtra("utm_medium", utm_medium);
                    }
                    if (Utils.notNullOrEmpty(utm_source)) {
                        resultIntent.putExtra("utm_source", utm_source);
                    }
                    prepareIntent(resultIntent, sditem);

                    // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come
                    // forward with the activities above it removed, instead of stacking a new
                    // copy.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content intent gets its own random request code for the same reason as
                    // the delete intent. Otherwise FLAG_UPDATE_CURRENT would give every earlier
                    // notification this message's extras.
                    PendingIntent pintent = PendingIntent.getActivity(this, Utils.generateRandom(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (prefs.getBoolean("isOn", true)) {
                        if (Utils.notNullOrEmpty(imgurl)) {
                            // The image method falls back to the text layout by itself when the
                            // download fails. The return skips the data-only block, which would
                            // not match here anyway because showOnlyData is false.
                            showNotificationWithBigImage(sditem.getTitle(), sditem.getDescription(), imgurl, pintent,prepareNotificationCancelIntent(sditem), notid);
                            try {
                                Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                                HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
                                        .setCategory("ui_action")
                                        .setAction("notification_with_image")
                                        .setLabel(notid);
                                evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                                t.send(evb.build());
                                Log.d("SCANDID_LOG", "notification_with_image:" + notid);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return;
                        } else {
                            showNotificationWithBigText(sditem.getTitle(), sditem.getDescription(), pintent, prepareNotificationCancelIntent(sditem));
                            try {
                                Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                                HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
                                        .setCategory("ui_action")
                                        .setAction("notification_without_image")
                                        .setLabel(notid);
                                evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                                t.send(evb.build());
                                Log.d("SCANDID_LOG", "notification_without_image:" + notid);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        return;
                    }
                }
            }


            // This is the only display path for data-only messages: title and desc set and the id
            // empty. Its tap intent opens MainActivity with no item, and the dismiss intent
            // carries no extra.
            if (showOnlyData && Utils.notNullOrEmpty(dltitle, dldesc) && !Utils.notNullOrEmpty(notid)) {
                Intent resultIntent = new Intent();
                resultIntent.setClass(getApplicationContext(), MainActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The random request code keeps this PendingIntent separate from those of earlier
                // notifications.
                PendingIntent pintent = PendingIntent.getActivity(this, Utils.generateRandom(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (prefs.getBoolean("isOn", true)) {
                    if (Utils.notNullOrEmpty(imgurl)) {
                        // An empty id is passed so the image-load events carry an empty label
                        // prefix.
                        showNotificationWithBigImage(dltitle, dldesc, imgurl, pintent,prepareNotificationCancelIntent(null), "");
                    } else {
                        showNotificationWithBigText(dltitle, dldesc, pintent,prepareNotificationCancelIntent(null));
                    }
                }
                return;
            }

        } catch (Exception e) {
            // Any exception thrown on the paths above is reported as notification_exception with
            // the label "id:message". An analytics failure here is only printed.
            e.printStackTrace();
            try {
                Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
                        .setCategory("ui_action")
                        .setAction("notification_exception")
                        .setLabel(notid + ":" + e.getMessage());
                evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                t.send(evb.build());
                Log.d("SCANDID_LOG", "notification_exception:" + e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onMessageReceived(RemoteMessage message) {
        Map data = message.getData();
        if (data != null) {
            if (data.size() > 0) {
                try {
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    handleScandidNotification(data);
                } catch (Throwable t) {
                    Log.e(TAG, "Failed to handle notification message", t);
                }
            }
        }
    }


    @Override
    public void onNewToken(String s) {
        // The new token string is not passed on. The service is started with reg_type
        // "refresh_token". On Android O and later a service started with startForegroundService
        // must call startForeground soon after it starts, or the system stops the app.
        super.onNewToken(s);
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("reg_type", "refresh_token");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }
        else
            startService(intent);
    }

    /**
     * The bitmap is downloaded on the calling thread before anything is posted. A null bitmap
     * falls back to the text layout and logs an image_load_fail event. An exception falls back
     * too, but without that event.
     */
    private void showNotificationWithBigImage(String title, String description, String url, PendingIntent pintent, PendingIntent p_nci, String notid) {
        try {
            Bitmap bit = getBitmapFromURL(url);
            if (bit != null) {
                String channelId = MyGcmListenerService.channelId;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
                builder.setContentTitle(title);
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bit);
                // When expanded, the description is shown as the big title above the picture. A
                // null summary shows no extra line under it.
                style.setBigContentTitle(description);
                style.setSummaryText(null);
                builder.setStyle(style);
                builder.setContentText(description);
                builder.setSmallIcon(R.drawable.notification_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
                builder.setContentIntent(pintent);
                builder.setDeleteIntent(p_nci);
                Notification notification = builder.build();
                NotificationManager myNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // FLAG_AUTO_CANCEL removes the notification when it is tapped, and DEFAULT_SOUND
                // plays the default sound on devices below O, where no channel sets it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                // A new random id on each post makes every message appear separately rather than
                // replace an earlier notification.
                int mNotificationId = Utils.generateRandom();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name =  channelName;
                    int imp = NotificationManager.IMPORTANCE_HIGH;
                    // Creating a channel whose id already exists does not change its importance,
                    // so IMPORTANCE_HIGH takes effect only the first time the channel is made.
                    NotificationChannel mChannel = new NotificationChannel(channelId, name, imp);
                    /**
                     *  !!!!!IMPORTANT!!!!
                     *  To make sound on notification posted
                     *  this channel is must be created before posting notification
                     *  otherwise it will not play notification sound and notification remains silent
                     */
                    myNotificationManager.createNotificationChannel(mChannel);
                }
                myNotificationManager.notify(mNotificationId, notification);
                try {
                    Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                    HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
                            .setCategory("ui_action")
                            .setAction("notification_image_load_sucess")
                            .setLabel(notid + ":" + url);
                    evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                    t.send(evb.build());
                    Log.d("SCANDID_LOG", "notification_image_load_sucess:" + notid);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }else{
                showNotificationWithBigText(title,description,pintent,p_nci);
                try {
                    Tracker t = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                    HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
                            .setCategory("ui_action")
                            .setAction("notification_image_load_fail")
                            .setLabel(notid + ":" + url);
                    evb.setCustomMetric(2, ((ScandidApplication) getApplication()).getPid());
                    t.send(evb.build());
                    Log.d("SCANDID_LOG", "notification_image_load_fail:" + notid);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            showNotificationWithBigText(title,description,pintent,p_nci);
        }
    }

    /**
     * Builds the expanded-text layout with the same channel, icons, intents, flags and random id
     * as the image layout. Posting through this method is the only place
     * GlobalParam.isNotifocationPresent is set to true, so the image layout sets it only when it
     * falls back to this method.
     */
    private void showNotificationWithBigText(String title, String description, PendingIntent pintent, PendingIntent p_nci) {
        String channelId = MyGcmListenerService.channelId;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(description);
        builder.setStyle(style);
        builder.setContentText(description);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
        builder.setContentIntent(pintent);
        builder.setDeleteIntent(p_nci);
        Notification notification = builder.build();

        NotificationManager myNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        int mNotificationId = Utils.generateRandom();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = MyGcmListenerService.channelName;
            int imp = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, imp);
            /**
             *  !!!!!IMPORTANT!!!!
             *  To make sound on notification posted
             *  this channel is must be created before posting notification
             *  otherwise it will not play notification sound and notification remains silent
             */

            myNotificationManager.createNotificationChannel(mChannel);
        }
        myNotificationManager.notify(mNotificationId, notification);
        GlobalParam.isNotifocationPresent = true;
    }

    /**
     * Returns null for any exception: a malformed URL, a connection error, or an error status that
     * makes getInputStream throw. BitmapFactory.decodeStream also returns null when the bytes are
     * not a decodable image. Either null makes the caller use the text layout.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
