/*
 * Registers the device with the app's server as a foreground service. Each start reads "reg_type"
 * and takes a token: the stored registration id, or a fresh Firebase instance id when the stored
 * one is missing, empty or outdated, or when a refresh is asked for. The token then goes one of
 * two ways. "rewards" starts get it back in a local broadcast. Other starts post the user JSON to
 * /api/regMobile and record the result in the "ScandidSettingsNew1" preferences and the
 * application object. mOpenStarts counts starts still working; the broadcast, response, error and
 * exception paths each lower it and call stopSelf at zero.
 */
package in.selletor.scandid.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.InstanceIdResult;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* This Service deals with registering Scandid with the server.
* */

public class RegistrationIntentService extends Service implements Constants {
    /**
     * Request type handed to NetworkHandler with the post and checked in setUI to pick out the
     * registration response.
     */
    public static final String REQUEST_REG_MOBILE = "REG_MOBILE";
    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    /**
     * Holds only the listener from the latest sendRegistrationToServer call; each call overwrites
     * it, so earlier listeners are kept alive by pendingListeners instead.
     */
    public IResponseUIListener iResponseUIListener;

    // Listeners of requests still waiting for a response, held strongly until they are called.
    private final List<IResponseUIListener> pendingListeners = new ArrayList<>();

    // Starts whose work has not finished yet; the service stops itself when the last one ends.
    private int mOpenStarts;

    /**
     * Key of the numeric status code in the server's JSON response.
     */
    public String STATUS = "status";

    public RegistrationIntentService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service is only reached through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Goes foreground as soon as the service is created, under notification id 112 on its own
        // channel, which must exist on API 26+ before it is posted.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "Scandid Registration";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Scandid Registration",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Scandid Registration");
            // Clearing the sound makes notifications on this channel silent.
            channel.setSound(null, null);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Starting Scandid")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .build();

            startForeground(112, notification);
        } else {
            // Below API 26 channels don't exist, so a null channel id is passed.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, null);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText("Scandid");
            notificationBuilder.setOngoing(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setAutoCancel(true);
            Notification notification = notificationBuilder.build();

            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Every start posts a second notification, id 111 on the "Scandid" channel; creating a
        // channel that already exists only refreshes its name and description.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "Scandid";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Scandid",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Scandid");
            channel.setSound(null, null);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Connected Scandid")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .build();

            startForeground(111, notification);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, null);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText("Scandid");
            notificationBuilder.setOngoing(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setAutoCancel(true);
            Notification notification = notificationBuilder.build();

            startForeground(1, notification);
        }

        // A null intent does no work and is not counted, so it can never be the start that
        // triggers stopSelf.
        if (intent != null) {
            // Counted before any asynchronous step, so a callback that finishes an earlier start
            // cannot stop the service while this one is still working.
            mOpenStarts++;
            final String registerType;

            if (intent.hasExtra("reg_type")) {
                registerType = intent.getStringExtra("reg_type");
            } else {
                // A start without "reg_type" takes the "normal" path, which posts to the server.
                registerType = "normal";
            }

            try {
                final ScandidApplication application = (ScandidApplication) getApplicationContext();

                final String registrationId = application.getRegistrationId();
                // A new Firebase token is fetched if the stored id is null or empty, if the app is
                // not registered in its new version, or if reg_type is "refresh_token". For
                // example, a stored id with the new-version flag set and reg_type "normal" reuses
                // the stored id without asking Firebase.
                if (registrationId == null || registrationId.length() <= 0 || !application.isRegisteredInNewVersion() || registerType.equals("refresh_token")) {

                    final FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
                    Task<InstanceIdResult> taskCall = iid.getInstanceId();

                    // Task callbacks run on the main thread, the same thread as onStartCommand, so
                    // the counter and listener list are changed from one thread on this path.
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    taskCall.addOnCanceledListener(executor, new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            // Task canceled.
                            completeRegistration(registerType, "", intent);
                        }
                    });
                    taskCall.addOnFailureListener(executor, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Cancel and failure still finish the registration, with an empty
                            // token, so the start is always carried to a point where it gets
                            // ended.
                            completeRegistration(registerType, "", intent);
                        }
                    });
                    taskCall.addOnSuccessListener(executor, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String refreshedToken = instanceIdResult.getToken();
                            completeRegistration(registerType, refreshedToken, intent);
                        }
                    });
                } else {
                    completeRegistration(registerType, application.getRegistrationId(), intent);
                }
            } catch (Exception e) {
                // Any exception here ends the request, and its start, after logging.
                Log.d(TAG, "Failed to complete token refresh", e);
                if (--mOpenStarts == 0) stopSelf();
            }
        }

        // After the process is killed, the system does not restart the service for these starts.
        return START_NOT_STICKY;
    }

    private void sendRegistrationToServer(final String registrationId, final String type) {

        // Utils builds the request body; a "bg" registration changes its platform to "android-bg".
        final JSONObject object = Utils.getUserRegisteredJSON(getApplicationContext(), registrationId);
        if (type.equals("bg") && object != null) {
            try {
                object.put("platform","android-bg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The sent id and email are captured here so they can be stored once the server accepts
        // them.
        final String registrationIdState = object.optString("rid", "");
        final String email = object.optString("uemail", "");

        // The anonymous listener closes over type, object, registrationIdState and email; only the
        // JSONObject setUI and onError end the start.
        iResponseUIListener = new IResponseUIListener() {
            @Override
            public boolean isViewAvailableAfterNetworkCallForFragment() {
                return true;
            }

            @Override
            public void checkForSavedInstance(Bundle savedInstanceState) {

            }

            @Override
            public void onPreSereverRequest(String requestType, Object... objects) {

            }

            @Override
            public void setViewsVisibilityOnResponse(List<WeakReference<View>> linearViews, List<WeakReference<View>> relativeViews, List<WeakReference<View>> textViews) {

            }

            @Override
            public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> linearViews, List<WeakReference<View>> relativeViews, List<WeakReference<View>> textViews) {

            }

            @Override
            public void setUI(JSONObject response, String requestType, Object... objects) {

                // Removes the notification, and stops the service once no start is left, for any
                // response, before the request type is checked.
                pendingListeners.remove(this);
                // stopForeground(true) also removes the foreground notification.
                stopForeground(true);
                if (--mOpenStarts == 0) stopSelf();

                if (requestType != REQUEST_REG_MOBILE)
                    return;

                try {
                    SharedPreferences mainPreferences = getApplicationContext().getSharedPreferences("ScandidSettingsNew1", 0);

                    String userId = response.optString("user_id");
                    // Status 0 means success. For example, type "normal" with a non-empty rid and
                    // pid "mobile" sets isRegistered and isRegisteredGCM true and clears isPidUP.
                    if (response.getInt(STATUS) == 0) {
                        final ScandidApplication application = (ScandidApplication) getApplicationContext();

                        if (!type.equals("bg")) {
                            if (!mainPreferences.getBoolean("isRegistered", false)) {
                                mainPreferences.edit().putBoolean("isRegistered", true).apply();
                            }
                            if (Utils.notNullOrEmpty(registrationIdState)) {
                                if (!mainPreferences.getBoolean("isRegisteredGCM", false))
                                    mainPreferences.edit().putBoolean("isRegisteredGCM", true).apply();
                            }

                            // A pid other than "mobile" marks isPidUP; pid "mobile" clears a
                            // previously set flag.
                            if (!object.optString("pid", "").equals("mobile")) {
                                mainPreferences.edit().putBoolean("isPidUP", true).apply();
                            } else {
                                if (mainPreferences.getBoolean("isPidUP", false)) {
                                    mainPreferences.edit().putBoolean("isPidUP", false).apply();
                                }
                            }
                        } else {
                            // Background registrations record their own flags and leave the
                            // foreground ones untouched.
                            mainPreferences.edit().putBoolean("isRegisteredBG", true).apply();
                            if (Utils.notNullOrEmpty(registrationIdState) && Utils.notNullOrEmpty(registrationIdState)) {
                                mainPreferences.edit().putBoolean("isRegisteredGCMBG", true).apply();
                            }
                        }

                        if (type.equals("update_pid")) {
                            mainPreferences.edit().putBoolean("isPidUP", true).apply();
                        }

                        // Install parameters count as uploaded when this was an "install_params"
                        // request, or when any of the three stored utm values differs from
                        // "default".
                        if (type.equals("install_params")) {
                            mainPreferences.edit().putBoolean("isInstParamsUp", true).apply();
                        } else if (!mainPreferences.getString("utm_source", "default").equals("default") ||
                                !mainPreferences.getString("utm_campaign", "default").equals("default") ||
                                !mainPreferences.getString("utm_medium", "default").equals("default")
                        ) {
                            mainPreferences.edit().putBoolean("isInstParamsUp", true).apply();
                        }

                        // The current version code is written to both the preferences and the
                        // application object, so the two stay in step.
                        mainPreferences.edit().putInt("versionCodeReg", application.getAppVersionCode()).apply();
                        application.setRegisteredAppVersionCode(application.getAppVersionCode());

                        // The stored id is the "rid" sent in the request, not a value from the
                        // response, and may be empty.
                        mainPreferences.edit().putString("registrationId", registrationIdState).apply();
                        application.setRegistrationId(registrationIdState);

                        if (Utils.notNullOrEmpty(email)) {
                            mainPreferences.edit().putString("email", email).apply();
                            application.setEmail(email);
                        }


                        if (Utils.notNullOrEmpty(userId)) {
                            mainPreferences.edit().putString("user_id", userId).apply();
                            application.setUser_id(userId);
                        }

                    } else if (response.getInt("status") == -1) {
                        if (type.equals("update_pid")) {
                            mainPreferences.edit().putBoolean("isPidUP", false).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setUI(JSONArray jsonArray, String requestType, Object... objects) {

            }

            @Override
            public void setUI(String str, String requestType, Object... objects) {

            }

            @Override
            public void onError(VolleyError error, String errorMessage, Object... objects) {
                // An error only drops the foreground notification and ends its start; there is no
                // preference change and no retry.
                pendingListeners.remove(this);
                stopForeground(true);
                if (--mOpenStarts == 0) stopSelf();
            }
        };

        // NetworkHandler only gets a weak reference, so this strong reference keeps the listener
        // reachable until setUI or onError removes it.
        pendingListeners.add(iResponseUIListener);
        NetworkHandler networkHandler = new NetworkHandler(new WeakReference<>(iResponseUIListener));
        // Posts the JSON to the application's base URL plus "/api/regMobile" under the
        // REQUEST_REG_MOBILE type.
        networkHandler.httpPostNetworkRequest(new WeakReference<Context>(getApplicationContext()), ScandidApplication.getApplication().getBaseUrl() + "/api/regMobile",
                object, REQUEST_REG_MOBILE, "", null, null, null);
    }


    public void completeRegistration(final String registerType, String registrationId, Intent intent) {

        // "rewards" starts skip the server: the token, possibly empty, and any "reg_req_id" from
        // the start intent go out in a local "registrationComplete" broadcast, and the start ends
        // here.
        if (registerType.equals("rewards")) {
            Intent registrationComplete = new Intent("registrationComplete");
            registrationComplete.putExtra("token", registrationId);
            if (intent.hasExtra("reg_req_id")) {
                registrationComplete.putExtra("reg_req_id", intent.getStringExtra("reg_req_id"));
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            if (--mOpenStarts == 0) stopSelf();

        } else {
            // Other types end their start later, in the listener's setUI or onError.
            sendRegistrationToServer(registrationId, registerType);
        }
    }
}
