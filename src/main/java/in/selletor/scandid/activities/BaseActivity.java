/*
 * Base activity for the app's screens that combines analytics, runtime permissions, server calls
 * and a phone-number OTP login popup. A click-out (onClickOut) either opens the target URL in a
 * custom tab, with user-id placeholders filled in, or first shows the login popup when the user is
 * not registered and the per-session limit allows it. The popup goes through phone entry, a
 * sendOTP request, SMS auto-fill or manual entry, and a verifyOTP request; a TrueSDK profile can
 * replace the typed OTP and reaches the same verifyOTP endpoint. Requests go through the
 * makeServer* helpers, which switch progress and error views and are tagged with the request name
 * plus requestRandomID; results come back through setUI and onError, which switch on that name.
 * vh, msgId, otpId, otpPosition, otpLength and the count-down timer are shared between these
 * steps, and onCreate must run first because it sets sharedPref, baseUrl, tracker and
 * requestRandomID.
 */
package in.selletor.scandid.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.cutomviews.CustomEditText;
import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.handlers.IncomingSmsBroadcastReceiver;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.interfaces.OnClickOutListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.GZipUtil;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.PopUpOtpViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IResponseUIListener supplies the callbacks (setUI, onError, setViewsVisibility*) that each
 * server response is routed to by request name, and OnClickOutListener makes onClickOut the single
 * entry point for opening a click-out.
 */
public class BaseActivity extends AppCompatActivity implements IResponseUIListener, OnClickOutListener, Constants {

    /**
     * Keys in a successful sendOTP response; their values are copied into msgId and otpId.
     */
    private static final String JSON_MSG_ID = "msgId";
    private static final String JSON_OTP_ID = "otpId";
    /**
     * Key of the optional rewards object in a successful verifyOTP response, which is passed to
     * changeRewardsInfo when present.
     */
    private static final String JSON_REWARDS_INFO = "rewards_info";
    /**
     * Request names double as setUI and onError switch labels and as the prefix of the
     * cancellation tag, so each must be unique within this activity.
     */
    private static final String REQ_FETCH_OTP = "fetchOtp";
    private static final String REQ_FETCH_VOICE_OTP = "fetchVoiceOtp";
    public static final String REQ_VERIFY_OTP = "verifyOtp";
    /**
     * Names of the login-detail posts; onError shows a no-connection toast for both, and onDestroy
     * cancels both.
     */
    public static final String REQUEST_POST_LOGIN_DETAILS_FROM_CLICKOUT_DIALOG = "BASE_LOGIN_FROM_CLICKOUT_DIALOG";
    public static final String REQUEST_POST_LOGIN_DETAILS_FROM_LOGIN_DIALOG = "BASE_LOGIN_FROM_LOGIN_DIALOG";
    /**
     * Request code for the GET_ACCOUNTS permission; when it is granted, permissionsGranted replays
     * the pending click-out through onClickOut.
     */
    public static final int REQUEST_EMAIL_ID = 1111;
    /**
     * Request code for the SMS permission; granted, denied and denied-forever results all end in
     * startOtpVerification and differ only in smsPermissionReceived.
     */
    private static final int SMS_PERMISSION_REQ = 9191;
    /**
     * Passed to the Play Services error dialog so its result can be told apart in
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public final String JSON_RESULT = "result";
    /**
     * Dialog built for TrueSDK profile failures; it is kept in a field so onDestroy can dismiss
     * it.
     */
    private AlertDialog mTrueCallerErrorAlertDialog;
    /**
     * Non-cancelable dialog shown while a TrueSDK-supplied number is checked with verifyOTP; setUI
     * dismisses it on a response and onError makes it cancelable.
     */
    private androidx.appcompat.app.AlertDialog truecallerAlertDialog;
    /**
     * The login or click-out popup currently built by showPopUpOtpLogin; the timer, setUI and
     * permission handlers check it for null or isShowing before touching it.
     */
    public androidx.appcompat.app.AlertDialog alertDialog;
    public ProgressDialog progress;
    /**
     * Click-out that led to the popup; its redirectUrl is opened on skip, after a successful
     * login, or after a failed login post from the click-out dialog.
     */
    public ScandidClickoutItem scandidClickoutItem;
    /**
     * baseJsonObject and baseJsonArray survive recreation as gzip bytes written by
     * onSaveInstanceState and read back by checkForSavedInstance.
     */
    public JSONObject baseJsonObject;
    public JSONArray baseJsonArray;
    private View mTruecallerLoadingView;
    public Tracker tracker;

    /**
     * Null until onCreate runs; launchUrl, isShowClickoutPopup and setUI read it without a null
     * check.
     */
    public SharedPreferences sharedPref = null;
    public boolean isLoginRunning = false;
    /**
     * Random suffix set in onCreate and appended to every request name, so cancelRequests removes
     * only the calls started by this activity instance.
     */
    public String requestRandomID = "";
    /**
     * msgId and otpId come from the last sendOTP response and are sent back on resend, voice call
     * and verify.
     */
    public String msgId = "";
    public String otpId = "";
    /**
     * True once the SMS retriever has started or the SMS permission is granted; it decides whether
     * the middle "waiting for SMS" status row is shown and which sending text appears.
     */
    private boolean smsPermissionReceived = false;
    /**
     * Holder for the views of the current popup; many OTP methods use it without a null check, so
     * they assume showPopUpOtpLogin has already run.
     */
    public PopUpOtpViewHolder vh;
    /**
     * Ten digits with spaces removed, captured in startOtpVerification; it goes to sendOTP and
     * verifyOTP and is stored as mobilenum after login.
     */
    public String otpPhoneNum;
    /**
     * Registered in onResume for the SMS_RETRIEVED action and unregistered in onPause.
     */
    public BroadcastReceiver incomingSmsBroadcastReceiver =
            new IncomingSmsBroadcastReceiver();

    /**
     * Called each time the popup opens and on retry; success sets smsPermissionReceived, while
     * failure is ignored so the flag keeps its previous value.
     */
    private void hitSmsRetrievalTask() {
        // Starts listening for the OTP SMS; a match arrives through the SMS_RETRIEVED broadcast.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                smsPermissionReceived = true;
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    /**
     * The GA event keys &ec, &ea and &el are category, action and label, and custom dimension 2
     * carries the app's pid; any exception, such as tracker still being null before onCreate, is
     * only logged.
     */
    private void trackGAForNormalOTPVerification() {
        try {
            Tracker tracker = this.tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.set("&ec", "ui_action");
            builder.set("&ea", "LOGIN_SCREEN_VIEW");
            builder.set("&el", "LOGIN_OTP");
            builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            tracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label holds the TrueSDK error type, for example type 1 gives "Error Type:1".
     */
    private void trackGAForTruecallerVerificationFailure(int errorCode) {
        try {
            Tracker tracker = this.tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.set("&ec", "ui_action");
            builder.set("&ea", "LOGIN_TRUECALLER_FAILURE");
            builder.set("&el", "Error Type:" + errorCode);
            builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            tracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from the profile-shared callback just before the number is verified with the server, so
     * it records the TrueSDK step and not the server login.
     */
    private void trackGAForTruecallerVerificationSuccess() {
        try {
            Tracker tracker = this.tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.set("&ec", "ui_action");
            builder.set("&ea", "LOGIN_TRUECALLER_SUCCESS");
            builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            tracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if the device's Google Play Services is available, offering a resolution dialog if possible.
     */
    public boolean checkPlayServices() {
        // A non-zero result means Play Services is not ready; the method returns false even when
        // it shows the resolution dialog, so callers must check again later.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void launchURLWithCustomTabs(String url, Context context) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int colorInt = ContextCompat.getColor(this, R.color.appthemecolor);
            // opaque toolbar colour and a visible title
            builder.setToolbarColor(colorInt | 0xff000000);
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            Uri uri = Uri.parse(url);
            customTabsIntent.launchUrl(this, uri);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // No activity can show the custom tab; fall back to the in-app web view
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("extra.url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Launches a url that has been passed.
     */
    public void launchUrl(String url) {
        // Rewrites user placeholders and then opens the URL. For a registered user with profile id
        // P9, a url containing pid=PROFILEID_SD_TEMP_1234 becomes pid=P9, and an id P5 left from
        // an earlier login is also swapped for P9. For a guest, the earlier ids P5 and U5 are
        // turned back into the placeholders.
        try {
            try {
                String profileId = ScandidApplication.getApplication().getProfileId();
                String userId = ScandidApplication.getApplication().getUser_id();
                // only add user ids if user has verified for rewards
                if (sharedPref.getBoolean("isRewardRegisteredOtp", false)) {
                    if (Utils.notNullOrEmpty(url)) {
                        if (Utils.notNullOrEmpty(profileId)) {
                            url = url.replace("PROFILEID_SD_TEMP_1234", profileId);
                            //to replace previous logged in IDs
                            if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getLastProfileId())) {
                                url = url.replace(ScandidApplication.getApplication().getLastProfileId(), profileId);
                            }
                        }
                        if (Utils.notNullOrEmpty(userId)) {
                            url = url.replace("USERID_SD_TEMP_1234", userId);
                            //to replace previous logged in IDs
                            if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getLast_user_id())) {
                                url = url.replace(ScandidApplication.getApplication().getLast_user_id(), userId);
                            }
                        }
                    }
                } else {
                    //putting the placeholders back if the user is a guest.
                    if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getLastProfileId())) {
                        url = url.replace(ScandidApplication.getApplication().getLastProfileId(), "PROFILEID_SD_TEMP_1234");
                    }
                    if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getLast_user_id())) {
                        url = url.replace(ScandidApplication.getApplication().getLast_user_id(), "USERID_SD_TEMP_1234");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            launchURLWithCustomTabs(url, this);
            // Analytics run only for click-outs; the event parameters merge the base analytics map
            // with the item's own parameter map, and the GA label has the form type:id.
            if (scandidClickoutItem != null) {
                HashMap<String, Object> fbParams = getAnalyticsHashMap();
                if (scandidClickoutItem != null && scandidClickoutItem.scandidClickoutParamsItem != null) {
                    fbParams.putAll(scandidClickoutItem.scandidClickoutParamsItem.hashMap);
                }
                HashMap<String, Object> fbValueToSum = new HashMap<>();

                fbValueToSum.putAll(getAnalyticsHashMap());
                if (scandidClickoutItem != null && scandidClickoutItem.scandidClickoutParamsItem != null) {
                    fbValueToSum.putAll(scandidClickoutItem.scandidClickoutParamsItem.hashMap);
                }
                AnalyticsUtils.logEvent(this, "scandid_clickout", fbParams);

                Tracker tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.set("&ec", "ui_action");
                builder.set("&ea", "scandid_clickout");
                builder.set("&el", scandidClickoutItem.type + ":" + scandidClickoutItem.id);
                builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                tracker.send(builder.build());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the login popup with a non-cancelable dialog that shows the number and at once
     * calls verifyOTP for it; the retry button shows the loading view again and repeats the call,
     * whose error view is the dialog's no-connection layout.
     */
    public void showDialogForTruecaller(final String finalPhoneNumner) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        try {

            LayoutInflater inflater = LayoutInflater.from(this);
            View inflate = inflater.inflate(R.layout.dialog_truecaller_verify_layout, null);
            mTruecallerLoadingView = inflate.findViewById(R.id.dialog_truecaller_loading_view);
            final View llNoConnection = inflate.findViewById(R.id.dialog_truecaller_error_view);
            Button btnRetry = (Button) llNoConnection.findViewById(R.id.btnRetry);
            TextView phoneNumberTextView = (TextView) inflate.findViewById(R.id.fragment_truecaller_verify_phone_number_text_view);
            phoneNumberTextView.setText(finalPhoneNumner);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTruecallerLoadingView.setVisibility(View.VISIBLE);
                    verifyTruecallerUser(finalPhoneNumner, llNoConnection);
                }
            });
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this);
            builder.setView(inflate);
            truecallerAlertDialog = builder.create();
            truecallerAlertDialog.show();
            // Cancelling stays blocked until onError for REQ_VERIFY_OTP makes the dialog
            // cancelable.
            truecallerAlertDialog.setCancelable(false);
            verifyTruecallerUser(finalPhoneNumner, llNoConnection);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts 45 s in 1 s ticks. It starts after a successful sendOTP or voice-call request and is
     * cancelled when the popup is cancelled and in onDestroy. onFinish changes the view only while
     * the popup is showing.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(45000, 1000) {


        // Callback that is called when the timer expires
        public void onFinish() {

            if (alertDialog != null && alertDialog.isShowing()) {
                // On expiry the waiting step is marked with the error icon and the call and resend
                // buttons appear, so the user can ask again.
                vh.linLayoutMid.setVisibility(smsPermissionReceived ? View.VISIBLE : View.GONE);
                vh.txtStatus2.setTextColor(getColorFromId(R.color.finished_color));
                vh.imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.error_icon));
                vh.imgStatusDone2.setVisibility(View.VISIBLE);
                vh.progStatus2.setVisibility(View.INVISIBLE);
                vh.txtTimer.setVisibility(View.GONE);
                vh.btnCall.setVisibility(View.VISIBLE);
                vh.btnResend.setVisibility(View.VISIBLE);
                vh.txtTimer.setText("00:45");

            }
        }

        // Callback fired on regular interval
        public void onTick(long millisUntilFinished) {
            // Pads single-digit seconds, so 7 s left shows "  00:07  " and 23 s shows "  00:23  ".
            long seconds = millisUntilFinished / 1000;
            vh.txtTimer.setText((seconds / 10 < 1 ? "  00:0" : "  00:") + seconds + "  ");
        }
    };
    /**
     * otpLength and otpPosition come from the sendOTP response and tell the SMS receiver which
     * characters of the message hold the code.
     */
    private int otpLength;
    private int otpPosition;

    /**
     * Starts the SMS retriever and TrueSDK before building the popup, picking the click-out or
     * rewards layout by flag and wiring every button. When shouldShowClickOutDialog is true,
     * scandidClickoutItem must already be set, because its voucherValue, storeLogo and redirectUrl
     * are read. openAnotherActivity decides whether a successful login opens the click-out or
     * profile screen.
     */
    public void showPopUpOtpLogin(final boolean shouldShowClickOutDialog, final boolean openAnotherActivity) {
        hitSmsRetrievalTask();
        initializeTrueCaller();
        openAnotherScreenAfterVerification = openAnotherActivity;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater
                .inflate(
                        shouldShowClickOutDialog ? R.layout.clickout_popup_new : R.layout.rewards_login_popup,
                        null);
        ImageView clickout_login_top_banner_image_view = (ImageView) view.findViewById(R.id.clickout_login_top_banner_image_view);
        if (clickout_login_top_banner_image_view != null) {
            PicassoCache
                    .getPicassoInstance(this)
                    .load("https://img.app.example/android/popup-bg3x.png")
                    .placeholder(R.drawable.profile_bg_place_holder)
                    .error(R.drawable.profile_bg_place_holder)
                    .fit().centerCrop()
                    .into(clickout_login_top_banner_image_view);
        }
        vh = new PopUpOtpViewHolder(view);
        // Each OTP field gets a watcher and a backspace listener bound to its index, so focus can
        // move forward and back between fields.
        final int otplength = vh.custEditTextsArray.length;
        for (int i = 0; i < otplength; i++) {
            vh.custEditTextsArray[i].addTextChangedListener(getTextWatcher(otplength, i));
            vh.custEditTextsArray[i].setBackSpaceListener(getBackSpaceListener(i));
        }
        // The popup always opens on the phone-entry step with the OTP section hidden.
        vh.phoneLinLayout.setVisibility(View.VISIBLE);
        vh.otpLinLayout.setVisibility(View.GONE);

        if (shouldShowClickOutDialog) {
            // The "not interested" link is underlined over its full length, and tapping it closes
            // the popup and opens the click-out target without a login.
            SpannableString content = new SpannableString(getResources().getString(R.string.not_interested));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            vh.tvNoInterest.setText(content);
            vh.tvNoInterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    launchUrl(scandidClickoutItem.redirectUrl);
                    HashMap<String, Object> params = getAnalyticsHashMap();
                    params.put("source", "click-out");
                    AnalyticsUtils.logEvent(BaseActivity.this, "EV-CLICKOUT-SKIP", params);
                }
            });

            vh.chBoxDontShowAg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the app-wide allowed flag, so checking and then unchecking
                    // the box restores it; isShowClickoutPopup reads this flag.
                    ScandidApplication.getApplication().setIsShowingClickOutPopUpAllowed(!ScandidApplication.getApplication().isShowingClickOutPopUpAllowed());
                    HashMap<String, Object> params = getAnalyticsHashMap();
                    params.put("source", "click-out");
                    AnalyticsUtils.logEvent(BaseActivity.this, "EV-CLICKOUT-DONTSHOW", params);
                }
            });
        }


        vh.tvWhyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local dialog hides the alertDialog field inside the listener, so the login
                // popup stays referenced while the explanation is shown.
                final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this).create();
                // The explanation text is read from the LOGIN_WHY_TEXT preference and is empty
                // when that key is absent.
                alertDialog.setMessage(BaseActivity.this.sharedPref.getString("LOGIN_WHY_TEXT", ""));
                alertDialog.setCancelable(true);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, BaseActivity.this.getString(R.string.dialog_interface_got_it_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
                HashMap<String, Object> params = getAnalyticsHashMap();

                AnalyticsUtils.logEvent(BaseActivity.this, "LOG_IN_WHY", params);

                // The GA action is CLICKOUT_WHY in the click-out popup and LOG_IN_WHY in the
                // rewards popup.
                if (shouldShowClickOutDialog) {

                    Tracker tracker = BaseActivity.this.tracker;
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.set("&ec", "ui_action");
                    builder.set("&ea", "CLICKOUT_WHY");
                    builder.set("&el", "");
                    builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                    tracker.send(builder.build());

                } else {
                    Tracker tracker = BaseActivity.this.tracker;
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.set("&ec", "ui_action");
                    builder.set("&ea", "LOG_IN_WHY");
                    builder.set("&el", "");
                    builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                    tracker.send(builder.build());
                }
            }
        });

        if (vh != null && vh.btnWantCashback != null) {
            vh.btnWantCashback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TrueSDK is tried only while the phone field is still hidden, which means the
                    // first press; once the normal flow has shown the field, presses go to the OTP
                    // path.
                    if (vh.phoneNumEnterView.getVisibility() == View.GONE && TrueSDK.getInstance().isUsable()) {
                        TrueSDK.getInstance().getUserProfile(BaseActivity.this);
                    } else {
                        showNormalOtpLogin();
                    }
                }
            });
        }

        if (vh != null && vh.tvTitle != null) {
            // The click-out title replaces "*" in its string with voucherValue, so a template with
            // * and a voucher of 50 shows 50 in that place.
            vh.tvTitle.setText(shouldShowClickOutDialog ? getString(R.string.clickout_popup_title).replace("*", scandidClickoutItem.voucherValue) : getString(R.string.log_in_rewards_text));
        }
        vh.txtOtpCallWait.setVisibility(View.GONE);
        vh.timerParentLayout.setVisibility(View.GONE);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        if (shouldShowClickOutDialog) {
            // A logo value of "empty" is treated like a missing logo, and the store name is shown
            // in its place.
            if (Utils.notNullOrEmpty(scandidClickoutItem.storeLogo) && !scandidClickoutItem.storeLogo.equals("empty") && vh.storeLogo != null) {
                PicassoCache.getPicassoInstance(this)
                        .load(scandidClickoutItem.storeLogo)
                        .into(vh.storeLogo);
            } else {
                if (vh.storeLogo != null) {
                    vh.storeLogo.setVisibility(View.GONE);
                    vh.tvStoreName.setVisibility(View.VISIBLE);
                }
                if (vh.tvStoreName != null) {
                    vh.tvStoreName.setText(scandidClickoutItem.storeName);
                }
            }
        }


        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                countDownTimer.cancel();
                cancelRequests(REQ_FETCH_OTP, REQ_FETCH_VOICE_OTP, REQ_VERIFY_OTP);
            }
        });

        // Tapping the shown number returns to phone entry and cancels any OTP requests in flight,
        // so a late sendOTP response cannot switch the view back to the OTP step.
        vh.txtPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequests(REQ_FETCH_OTP, REQ_FETCH_VOICE_OTP, REQ_VERIFY_OTP);
                vh.otpLinLayout.setVisibility(View.GONE);
                vh.phoneLinLayout.setVisibility(View.VISIBLE);
            }
        });

        // Requests the OTP by voice call (voice=1) for the same number, passing the earlier msgId
        // and otpId in both the query and the JSON body; setUI handles the result under
        // REQ_FETCH_VOICE_OTP.
        vh.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = getAnalyticsHashMap();
                AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_CALL", params);
                params.put("source", "click-out");
                HashMap hashMap = ScandidApplication.getApplication()
                        .getQuesryStringBaseHash();
                hashMap.put("mobnum", otpPhoneNum);
                hashMap.put("voice", "1");
                hashMap.put("version", "3");
                hashMap.put("hash", "E4RXVw9G/YQ");

                String[] ids = new String[]{msgId, otpId};
                if (Utils.notNullOrEmpty(ids)) {
                    hashMap.put("msgid", msgId);
                    hashMap.put("otpid", otpId);
                }

                // The verify step is reset to the unchecked icon because a new code is on its way.
                vh.imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.uncheck_icon));
                String url = getBaseUrl() + "/api/sendOTP"
                        + Utils.getQueryStringFromHashMap(hashMap);
                // progStatus1 is shown while the request runs, llNoConnection is hidden until an
                // error, and imgStatusDone1 appears on the response.
                makeServerVolleyPostRequestForJSONObject(url,
                        Arrays.asList(new WeakReference<View>(vh.progStatus1)),
                        Arrays.asList(new WeakReference<View>(vh.llNoConnection)),
                        Arrays.asList(new WeakReference<View>(vh.imgStatusDone1)),
                        REQ_FETCH_VOICE_OTP,
                        fetchOtpJsonObj(msgId, otpId));
            }
        });

        // Retry follows a network error, so it starts the SMS retriever again before resending;
        // the resend button below only resends.
        vh.btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitSmsRetrievalTask();
                fetchOtp();
                HashMap<String, Object> params = getAnalyticsHashMap();
                params.put("resend", "1");
                params.put("source", "click-out");
                AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_SEND", params);
            }
        });

        vh.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchOtp();
                HashMap<String, Object> params = getAnalyticsHashMap();
                params.put("resend", "1");
                params.put("source", "click-out");
                AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_SEND", params);
            }
        });

        // Ignored while a verify request is in flight; the combined code must be exactly 4
        // characters, otherwise an incorrect-OTP toast is shown.
        vh.btnSubmitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVerifyOtpTaskActive) {
                    HashMap<String, Object> params = getAnalyticsHashMap();
                    params.put("action_type", "button_click");
                    params.put("source", "click-out");
                    AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_VERIFY", params);
                    String otpStr = "";
                    // The fields are joined in array order, for example 1, 2, 3 and 4 give "1234".
                    for (EditText et : vh.custEditTextsArray) {
                        otpStr += et.getText().toString();
                    }
                    if (Utils.notNullOrEmpty(otpStr)
                            && otpStr.length() == 4) {
                        verifyOtp(otpStr);
                    } else {
                        showToastLong(getString(R.string.incorrect_otp));
                    }
                }
            }
        });

        // Dialog keeps only one cancel listener, so this one replaces the one set above;
        // cancelling stops the timer, cancels the three OTP requests and calls
        // clickOutPopupCancelled.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                countDownTimer.cancel();
                cancelRequests(REQ_FETCH_OTP, REQ_FETCH_VOICE_OTP, REQ_VERIFY_OTP);
                clickOutPopupCancelled(scandidClickoutItem);
            }
        });

        if (vh != null && vh.tvPhoneNum != null) {
            vh.tvPhoneNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // inserts a space after the fifth digit and removes it again when deleting
                    if (count <= vh.tvPhoneNum.getText().toString().length()
                            && vh.tvPhoneNum.getText().toString().length() == 5) {
                        vh.tvPhoneNum.setText(vh.tvPhoneNum.getText().toString() + " ");
                        int pos = vh.tvPhoneNum.getText().length();
                        vh.tvPhoneNum.setSelection(pos);
                    } else if (count >= vh.tvPhoneNum.getText().toString().length()
                            && vh.tvPhoneNum.getText().toString().length() == 5) {
                        vh.tvPhoneNum.setText(vh.tvPhoneNum.getText().toString()
                                .substring(0, vh.tvPhoneNum.getText().toString().length() - 1));
                        int pos = vh.tvPhoneNum.getText().length();
                        vh.tvPhoneNum.setSelection(pos);
                    }
                    // Updated after every change, including inside the nested call caused by
                    // setText, so the next edit compares against the current length.
                    count = vh.tvPhoneNum.getText().toString().length();
                }
            });

            // The keyboard's Go action clicks the start button when it exists and consumes the
            // event; other actions fall through.
            vh.tvPhoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (vh.btnStartOtp != null) {
                            vh.btnStartOtp.callOnClick();
                            HashMap<String, Object> params1 = getAnalyticsHashMap();
                            params1.put("source", "click-out");
                            AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_CALL", params1);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        // Skipping closes the popup and opens the click-out target without a login.
        vh.txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();
                launchUrl(scandidClickoutItem.redirectUrl);
            }
        });
        // A popup page-view event is logged each time the popup is built, with source click-out
        // only for the click-out layout.
        HashMap<String, Object> params = getAnalyticsHashMap();
        if (shouldShowClickOutDialog) {
            params.put("source", "click-out");
        }
        AnalyticsUtils.logEvent(BaseActivity.this, "PV-CLICKOUT-POPUP", params);
    }


    /**
     * Set just before the verifyOTP call and cleared in setUI or onError; while it is true the
     * submit button does nothing.
     */
    private boolean isVerifyOtpTaskActive = false;
    /**
     * Length of the phone field after the last edit, used by the spacing watcher to tell typing
     * from deleting.
     */
    private int count = 0;

    /**
     * Set from each showPopUpOtpLogin call; when true, a successful login opens the click-out or
     * profile screen, and otherwise only a toast is shown.
     */
    public boolean openAnotherScreenAfterVerification = true;


    /**
     * voucherValue must not be null. Example: an unregistered user with popups allowed, 4 popups
     * already shown this session and voucher "50" gets true; at 5 shown, or with voucher "-1", the
     * result is false.
     */
    public boolean isShowClickoutPopup(String voucherValue) {
        //check if user is already registered. If yes then don't show the popup
        return !sharedPref.getBoolean("isRewardRegisteredOtp", false)
                // check if user has allowed popups. If no then don't show popup.
                && ScandidApplication.getApplication().isShowingClickOutPopUpAllowed()
                //check if number of times popup shown is less than max allowed. If no then don't show
                && ScandidApplication.getApplication().getNumberOfTimesPopupShownInASession() < 5
                // don't show the popup if the voucher value is -1
                && !voucherValue.equals("-1");
    }

    /**
     * Empty here; called from the popup's cancel listener with the pending click-out.
     */
    public void clickOutPopupCancelled(ScandidClickoutItem scandidClickoutItem) {
    }


    /**
     * Backspace in an empty field moves focus to the previous field; the first field has no
     * previous one and is ignored.
     */
    private CustomEditText.BackSpaceListener getBackSpaceListener(final int position) {
        return new CustomEditText.BackSpaceListener() {
            @Override
            public void onBackSpacePressed() {
                if (position > 0) {
                    if (vh.custEditTextsArray[position].getText().length() == 0) {
                        vh.custEditTextsArray[position - 1].requestFocus();
                    }
                }
            }
        };
    }

    /**
     * count is the number of characters just inserted, so only single-character input moves focus,
     * and deletions or pastes do not.
     */
    private TextWatcher getTextWatcher(final int arrLength, final int position) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // moves to the next field; verifies once the last field is filled
                if (count == 1 && position < arrLength - 1) {
                    vh.custEditTextsArray[position + 1].requestFocus();
                } else if (count == 1 && position == arrLength - 1) {
                    // All fields are checked, not only the last, because focus can reach the last
                    // field while an earlier one is still empty.
                    boolean isCompleted = true;
                    for (int i = 0; i < vh.custEditTextsArray.length; i++) {
                        if (vh.custEditTextsArray[i].getText().toString().trim().isEmpty()) {
                            isCompleted = false;
                            break;
                        }
                    }
                    if (isCompleted) {
                        String otpStr = "";
                        for (EditText et : vh.custEditTextsArray) {
                            otpStr += et.getText().toString();
                        }
                        // Fires as soon as every field holds a character, including when
                        // setOTPFieldsText fills them from the SMS receiver.
                        verifyOtp(otpStr);
                        HashMap<String, Object> params = getAnalyticsHashMap();
                        params.put("action_type", "auto_fill");
                        AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_VERIFY", params);
                    }
                }
            }
        };
    }

    /**
     * The body carries msgid and otpid only when both are non-empty; otherwise it is an empty JSON
     * object.
     */
    private JSONObject fetchOtpJsonObj(String msgId, String otpId) {
        JSONObject jsonObject = new JSONObject();
        if (Utils.notNullOrEmpty(msgId, otpId)) {
            try {
                jsonObject.put("msgid", msgId);
                jsonObject.put("otpid", otpId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Focus and the soft keyboard are requested 100 ms later on the field's message queue, after
     * the phone section is made visible; if focus is refused, no keyboard is shown.
     */
    private void hideAndShowViews() {
        vh.phoneNumEnterView.setVisibility(View.VISIBLE);
        vh.tvPhoneNum.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vh.tvPhoneNum.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(vh.tvPhoneNum, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }, 100);
    }

    /**
     * A two-step button: the first press reveals the phone field and relabels the button as
     * verify, and the next press validates the number and sends the OTP.
     */
    private void showNormalOtpLogin() {
        if (vh != null && vh.phoneNumEnterView != null) {
            if (vh.tvPhoneNum != null) vh.tvPhoneNum.requestFocus();
            if (vh.phoneNumEnterView.getVisibility() == View.GONE) {
                hideAndShowViews();
                if (vh.btnWantCashback != null) {
                    vh.btnWantCashback.setText(getString(R.string.verify_button_text));
                }
            } else {
                startOtpVerification();
                HashMap<String, Object> params = getAnalyticsHashMap();
                params.put("source", "click-out");
                AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_SEND", params);
            }
        }
    }

    /**
     * The number is accepted only when it has exactly 10 characters once spaces are removed, so
     * "12345 67890" passes and a 9-digit entry gets a field error.
     */
    private void startOtpVerification() {
        if (vh != null && vh.tvPhoneNum != null) {

            trackGAForNormalOTPVerification();

            if (vh.tvPhoneNum.getText().toString().replaceAll(" ", "").length() == 10) {
                vh.linLayoutMid.setVisibility(smsPermissionReceived ? View.VISIBLE : View.GONE);
                vh.txtStatus1.setText(getString(smsPermissionReceived ? R.string.generating_otp : R.string.sending_otp));
                vh.phoneLinLayout.setVisibility(View.GONE);
                vh.otpLinLayout.setVisibility(View.VISIBLE);
                otpPhoneNum = vh.tvPhoneNum.getText().toString().replaceAll(" ", "");
                // The label shows the number as typed, with its space, after the verify prefix
                // string.
                vh.txtPhoneNum.setText(getString(R.string.verify_91) + vh.tvPhoneNum.getText().toString());
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vh.txtPhoneNum.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fetchOtp();
            } else {
                vh.tvPhoneNum.setError(getString(R.string.invalid_number));
            }
        }
    }

    /**
     * Resets the OTP fields and the three status rows to their pending state, hides the timer, and
     * posts sendOTP.
     */
    private void fetchOtp() {
        vh.otpLinLayout.setVisibility(View.VISIBLE);
        for (CustomEditText customEditText : vh.custEditTextsArray) {
            customEditText.setText("");
        }
        vh.timerParentLayout.setVisibility(View.GONE);

        // setting statuses
        vh.txtStatus1.setTextColor(getColorFromId(R.color.ongoing_color));
        vh.progStatus1.setVisibility(View.VISIBLE);
        vh.imgStatusDone1.setVisibility(View.GONE);
        vh.txtStatus1.setText(getString(smsPermissionReceived ? R.string.generating_otp : R.string.sending_otp));

        vh.linLayoutMid.setVisibility(smsPermissionReceived ? View.VISIBLE : View.GONE);
        vh.imgStatusDone2.setVisibility(View.VISIBLE);
        vh.imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this,
                R.drawable.uncheck_icon));
        vh.progStatus2.setVisibility(View.INVISIBLE);
        vh.txtStatus2.setTextColor(getColorFromId(R.color.ongoing_color));

        vh.imgStatusDone3.setVisibility(View.VISIBLE);
        vh.imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this,
                R.drawable.uncheck_icon));
        vh.progStatus3.setVisibility(View.INVISIBLE);
        vh.txtStatus3.setTextColor(getColorFromId(R.color.ongoing_color));
        HashMap hashMap = ScandidApplication.getApplication()
                .getQuesryStringBaseHash();
        hashMap.put("mobnum", otpPhoneNum);
        hashMap.put("version", "3");
        hashMap.put("hash", "E4RXVw9G/YQ");

        // After the first response, msgId and otpId are both set, so a resend carries them and the
        // server receives the earlier OTP identifiers.
        if (Utils.notNullOrEmpty(msgId, otpId)) {
            hashMap.put("msgid", msgId);
            hashMap.put("otpid", otpId);
        }

        String url = getBaseUrl() + "/api/sendOTP"
                + Utils.getQueryStringFromHashMap(hashMap);
        makeServerVolleyPostRequestForJSONObject(url,
                Arrays.asList(new WeakReference<View>(vh.progStatus1)),
                Arrays.asList(new WeakReference<View>(vh.llNoConnection)),
                Arrays.asList(new WeakReference<View>(vh.imgStatusDone1)),
                REQ_FETCH_OTP,
                fetchOtpJsonObj(msgId, otpId));

    }

    /**
     * Hides the keyboard using the fourth field's window token, so the popup must have at least
     * four OTP fields; any failure there is only logged.
     */
    private void verifyOtp(String otpStr) {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vh.custEditTextsArray[3].getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vh.progStatus3.setVisibility(View.VISIBLE);
        vh.imgStatusDone3.setVisibility(View.GONE);
        HashMap hashMap = ScandidApplication.getApplication()
                .getQuesryStringBaseHash();
        hashMap.put("otp", otpStr);
        hashMap.put("mobnum", otpPhoneNum);
        // rrm and rid come from the application's stored reward email and registration id.
        hashMap.put("rrm",
                ScandidApplication.getApplication().getRewardEmail());
        hashMap.put("rid",
                ScandidApplication.getApplication().getRegistrationId());
        hashMap.put("msgid", msgId);
        hashMap.put("otpid", otpId);
        // verifyOTP is sent with version 2, while sendOTP uses version 3.
        hashMap.put("version", "2");
        // Extra emails are joined with "|", so a list of a and b gives "a|b".
        if (Utils.notNullOrEmpty(getEmailList())) {
            String extraEmailStr = "";
            for (String email : getEmailList()) {
                if (extraEmailStr.length() == 0) {
                    extraEmailStr = email;
                } else {
                    extraEmailStr += "|" + email;
                }
            }
            hashMap.put("extraemails", extraEmailStr);
        }
        String url = getBaseUrl() + "/api/verifyOTP"
                + Utils.getQueryStringFromHashMap(hashMap);
        vh.progStatus3.setVisibility(View.VISIBLE);
        vh.imgStatusDone3.setVisibility(View.GONE);
        // Set before the request so a second submit is ignored until setUI or onError clears it.
        isVerifyOtpTaskActive = true;
        // Verification is a GET with no progress views; only llNoConnection is hidden now and
        // shown on error.
        makeServerGetRequestForJSONObject(url, new ArrayList<WeakReference<View>>(), Arrays.asList(new WeakReference<View>(vh.llNoConnection)), new ArrayList<WeakReference<View>>(), REQ_VERIFY_OTP);
    }


    /**
     * Returns a new empty list on every call.
     */
    private List<String> getEmailList() {
        return new LinkedList<>();
    }


    /**
     * Only drawer activities have a header to update; other subclasses skip this.
     */
    private void setUserNameOrMobileInNavDrawer(String mobileNum, String userName) {
        if (this instanceof BaseActionBarDrawerHandlerActivity) {
            ((BaseActionBarDrawerHandlerActivity) this).setUserNameOrPhoneInNavDrawer((mobileNum), userName);
        }
    }

    /**
     * Builds the dialog without showing it, and the caller must call show; its settings button
     * opens this app's details page in system settings.
     */
    public androidx.appcompat.app.AlertDialog getDialogPermissionsSettings(final String[] permissionDenied) {
        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setMessage(Utils.getPermissionsStringFromArray(permissionDenied, this) +
                " " + getResources().getString(R.string.permission_disabled_forever));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        return alertDialog;
    }

    /**
     * The otp string must have at least as many characters as there are fields. Each setText fires
     * that field's watcher, so filling the last field can start verifyOtp.
     */
    private void setOTPFieldsText(String otp) {
        for (int i = 0; i < vh.custEditTextsArray.length; i++) {
            vh.custEditTextsArray[i].setText(Character.toString(otp.charAt(i)));
        }
    }

    /**
     * Cancels the requests that has been passed to the function
     * for current Activity
     */
    public void cancelRequests(String... requestNames) {
        // Each tag is the name plus requestRandomID, for example "verifyOtp" plus this instance's
        // id; a null array is ignored.
        if (requestNames != null) {
            for (int i = 0; i < requestNames.length; i++) {
                ((ScandidApplication) getApplication()).getRequestQueue().cancelAll(
                        requestNames[i] + requestRandomID);
            }

        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * returns the color from Id
     */
    public int getColorFromId(int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * Sends the TrueSDK number to verifyOTP with login_src=truecaller and no otp, msgid or otpid;
     * it uses REQ_VERIFY_OTP, so setUI and onError handle it like a typed OTP. The null view lists
     * are allowed because the request helpers check for null.
     */
    private void verifyTruecallerUser(String number, View errorLayoutview) {
        HashMap<String, Object> params = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_VERIFY", params);
        HashMap hashMap = ScandidApplication.getApplication()
                .getQuesryStringBaseHash();
        hashMap.put("mobnum", number);
        hashMap.put("rrm",
                ScandidApplication.getApplication().getRewardEmail());
        hashMap.put("rid",
                ScandidApplication.getApplication().getRegistrationId());
        hashMap.put("login_src", "truecaller");
        hashMap.put("version", "2");
        if (Utils.notNullOrEmpty(getEmailList())) {
            String extraEmailStr = "";
            for (String email : getEmailList()) {
                if (extraEmailStr.length() == 0) {
                    extraEmailStr = email;
                } else {
                    extraEmailStr += "|" + email;
                }
            }
            hashMap.put("extraemails", extraEmailStr);
        }
        String url = getBaseUrl() + "/api/verifyOTP"
                + Utils.getQueryStringFromHashMap(hashMap);
        makeServerGetRequestForJSONObject(url, null, Arrays.asList(new WeakReference<View>(errorLayoutview)), null, REQ_VERIFY_OTP);
    }

    /**
     * When the intent carries a deep-link item with a non-empty map, its entries are copied into
     * params and replace any keys already there.
     */
    public void checkForNotificationParams(HashMap<String, String> params) {
        if (getIntent().hasExtra("item")) {
            ScandidDeepLinkItem item = (ScandidDeepLinkItem) getIntent().getSerializableExtra("item");
            if (item.getHashmap() != null && !item.getHashmap().isEmpty()) {
                params.putAll(item.getHashmap());
            }
        }
    }

    /**
     * Static, and works on any view that holds imgError, txtError and txtErrorDesc; if any of the
     * three is missing, nothing changes.
     */
    public static void showMessageOnScreenBasedOnErrorType(VolleyError volleyError, View v) {
        ImageView imgError = (ImageView) v.findViewById(R.id.imgError);
        TextView txtError = (TextView) v.findViewById(R.id.txtError);
        TextView txtErrorDesc = (TextView) v.findViewById(R.id.txtErrorDesc);
        if (imgError != null && txtError != null && txtErrorDesc != null) {
            String msg = "";
            String msgDesc = "";
            Context context = v.getContext();
            if (volleyError instanceof NetworkError) {
                imgError.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wifi_medium_signal_symbol));
                msg = context.getString(R.string.connection_error);
                msgDesc = context.getString(R.string.connection_error_desc);
            } else if (volleyError instanceof ParseError || volleyError instanceof ServerError) {
                imgError.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.surge));
                msg = context.getString(R.string.traffic_surge_error);
                msgDesc = context.getString(R.string.traffic_surge_error_desc);
            } else if (volleyError instanceof TimeoutError) {
                imgError.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.uknown_error));
                msg = context.getString(R.string.timeout_error_msg);
                msgDesc = context.getString(R.string.timeout_error_desc);
            } else {
                // Any other error type gets the generic message with an empty description.
                imgError.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.uknown_error));
                msg = context.getString(R.string.something_went_wrong_error);
            }
            txtError.setText(msg);
            txtErrorDesc.setText(msgDesc);
        }
    }


    /**
     * gets all the permisions and asks for permissions as needed
     */
    public boolean checkForPermisions(String[] permissions, int reqCode) {
        // Returns true only when every permission is already granted. Example: A missing with no
        // rationale and B missing with a rationale send A to requestPermissions and B to
        // permissionsDeniedRequiredExpaination, and the method returns false; the answer arrives
        // later in onRequestPermissionsResult.
        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsShowDialog = new ArrayList<String>();
        boolean allGranted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (!Utils.isPermissionAvailable(this, permissions[i])) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionsShowDialog.add(permissions[i]);
                } else
                    permissionsNeeded.add(permissions[i]);
            }
        }
        if (permissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissionsNeeded
                    .toArray(new String[permissionsNeeded.size()]), reqCode);
        }
        if (permissionsShowDialog.size() > 0) {
            permissionsDeniedRequiredExpaination(
                    permissionsShowDialog
                            .toArray(new String[permissionsShowDialog
                                    .size()]), reqCode);
        }
        if (permissionsNeeded.isEmpty() && permissionsShowDialog.isEmpty()) {
            allGranted = true;
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> deniedForever = new ArrayList<String>();
        List<String> grantedPermissions = new ArrayList<String>();
        List<String> deniedPermissions = new ArrayList<String>();
        // Each denial is sorted by whether a rationale may still be shown: with a rationale it
        // goes to permissionsDenied, and without one (never ask again) it goes to
        // permissionsDeniedForEver.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    deniedPermissions.add(permissions[i]);
                } else {
                    deniedForever.add(permissions[i]);
                }
            }
        }
        if (deniedPermissions.size() > 0) {
            permissionsDenied(deniedPermissions
                    .toArray(new String[deniedPermissions.size()]), requestCode);
        }
        if (deniedForever.size() > 0) {
            permissionsDeniedForEver(deniedForever
                    .toArray(new String[deniedForever.size()]), requestCode);
        }
        if (grantedPermissions.size() > 0) {
            permissionsGranted(grantedPermissions
                    .toArray(new String[grantedPermissions.size()]), requestCode);
        }
    }

    /**
     * handles the permissions that are granted
     */
    public void permissionsGranted(String[] permissions, int reqCode) {
        // A GET_ACCOUNTS grant closes any open popup and replays the stored click-out through
        // onClickOut.
        switch (reqCode) {
            case REQUEST_EMAIL_ID:
                for (String permission : permissions) {
                    switch (permission) {
                        case Manifest.permission.GET_ACCOUNTS:
                            if (scandidClickoutItem != null) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                onClickOut(scandidClickoutItem);
                            }
                            break;
                    }
                }
                break;
            case SMS_PERMISSION_REQ:
                // The flag is set before startOtpVerification, so the status rows show the
                // SMS-waiting step.
                smsPermissionReceived = true;
                startOtpVerification();
                break;
        }
    }

    /**
     * handles permissions that have been denied
     * without ask never again
     */
    public void permissionsDenied(String[] permissions, int reqCode) {
        // With the flag false, verification goes on without the SMS-waiting row.
        switch (reqCode) {
            case SMS_PERMISSION_REQ:
                smsPermissionReceived = false;
                startOtpVerification();
                break;
            default:
                break;
        }
    }

    /**
     * handles permissions that have been denied
     * with ask never again
     */
    public void permissionsDeniedForEver(String[] permissionDeniedForever, int requestCode) {
        switch (requestCode) {
            case SMS_PERMISSION_REQ:
                smsPermissionReceived = false;
                startOtpVerification();
                break;
            default:
                break;
        }

    }

    /**
     * handles permissions that need an explanation and asks for them again.
     */
    public void permissionsDeniedRequiredExpaination(String[] permissionDenied, int requestCode) {
        // For the email and SMS codes the request is simply repeated, with no explanation shown;
        // other codes are ignored.
        switch (requestCode) {
            case REQUEST_EMAIL_ID:
            case SMS_PERMISSION_REQ:
                ActivityCompat.requestPermissions(this, permissionDenied, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * this function is used for the reason of why the particular permission is important
     */
    public void showDialogPermissionsExplaination(String[] permissions, int requestCode) {

    }

    /**
     * Logs the feedback click and opens the mail client for feedback.
     */
    public void launchFeedback() {
        AnalyticsUtils.logEvent(this, "feedback_click", getAnalyticsHashMap());
        try {
            Utils.launchMail(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewAvailableAfterNetworkCallForFragment() {
        // Always true for an activity.
        return true;
    }

    @Override
    public void onPreSereverRequest(String call, Object... params) {
    }

    /**
     * References whose view has already been collected are skipped.
     */
    public void setVisibilityShow(List<WeakReference<View>> showViews) {
        for (WeakReference<View> view : showViews) {
            if (view.get() != null)
                view.get().setVisibility(View.VISIBLE);
        }
    }

    public void setVisibilityHide(List<WeakReference<View>> hideViews) {
        for (WeakReference<View> view : hideViews) {
            if (view.get() != null)
                view.get().setVisibility(View.GONE);
        }
    }

    @Override
    public void setUI(JSONObject object, String origin, Object... params) {
        // Routes a JSON response by request name; names not listed here are ignored.
        switch (origin) {
            case REQ_FETCH_OTP:
                vh.txtOtpCallWait.setVisibility(View.GONE);
                vh.txtStatus1.setTextColor(getColorFromId(R.color.finished_color));
                vh.otpLinLayout.setVisibility(View.VISIBLE);
                vh.timerParentLayout.setVisibility(View.VISIBLE);
                vh.btnCall.setVisibility(View.INVISIBLE);
                vh.btnResend.setVisibility(View.INVISIBLE);
                vh.txtTimer.setVisibility(View.VISIBLE);
                vh.progStatus1.setVisibility(View.GONE);
                vh.imgStatusDone1.setVisibility(View.VISIBLE);
                vh.imgStatusDone1.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.check_icon));
                // msgId and otpId are kept for resend and verify, otpPosition and otpLength are
                // kept for the SMS receiver, and the sender name is saved to preferences.
                msgId = object.optString(JSON_MSG_ID);
                otpId = object.optString(JSON_OTP_ID);
                otpPosition = object.optInt("otpPosition");
                otpLength = object.optInt("otpLength");
                String otpSenderName = object.optString("sendername");
                sharedPref.edit().putString("sendername", otpSenderName).apply();
                vh.txtStatus2.setTextColor(getColorFromId(R.color.finished_color));
                vh.progStatus2.setVisibility(View.VISIBLE);
                vh.imgStatusDone2.setVisibility(View.GONE);
                // The 45 s timer starts only once the OTP has been sent.
                countDownTimer.start();
                break;
            case REQ_VERIFY_OTP:
                try {
                    if (truecallerAlertDialog != null) {
                        truecallerAlertDialog.dismiss();
                    }
                    if (vh != null) {
                        vh.otpLinLayout.setVisibility(View.VISIBLE);
                    }
                    // Only status "0" counts as success; any other value, including a missing
                    // status, takes the failure path with an incorrect-OTP toast.
                    if ("0".equals(object.optString("status"))) {

                        if (vh != null) {
                            vh.txtStatus3.setTextColor(getColorFromId(R.color.finished_color));
                            vh.progStatus3.setVisibility(View.GONE);
                            vh.imgStatusDone3.setVisibility(View.VISIBLE);
                            vh.imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.check_icon));
                        }
                        String salt = object.optString("salt");
                        String profileId = object.optString("profileid");
                        String name = object.optString("name");

                        // A successful login starts a new app session id.
                        ScandidApplication.getApplication().setAppSessionId(String.valueOf(System.currentTimeMillis()));
                        sharedPref.edit().putString("salt", salt).apply();
                        sharedPref.edit().putString("profileid", profileId).apply();
                        sharedPref.edit().putString("mobilenum", otpPhoneNum).apply();
                        sharedPref.edit().putString("username", name).apply();

                        // The values are read back from preferences right after being written and
                        // passed to the drawer header.
                        String mobNo = sharedPref.getString("mobilenum", "");
                        String userName = sharedPref.getString("username", "");

                        // This flag makes isShowClickoutPopup return false and makes launchUrl
                        // fill in the user ids from now on.
                        sharedPref.edit().putBoolean("isRewardRegisteredOtp", true).apply();
                        ScandidApplication.getApplication().setSalt(salt);
                        ScandidApplication.getApplication().setProfileId(profileId);
                        ScandidApplication.getApplication().setLoginStateChange(true);

                        setUserNameOrMobileInNavDrawer(mobNo, userName);
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                        JSONObject rewards_info = object.optJSONObject(JSON_REWARDS_INFO);
                        if (rewards_info != null)
                            changeRewardsInfo(new RewardsInfo(rewards_info));
                        showToastShort(object.optInt("newUser", 0) == 1 ?
                                getString(R.string.new_user_welcome)
                                : getString(R.string.old_user_welcome_back));
                        // With a click-out pending, its URL opens with the new ids; otherwise the
                        // profile screen opens on the rewards section.
                        if (openAnotherScreenAfterVerification) {
                            if (scandidClickoutItem != null && Utils.notNullOrEmpty(scandidClickoutItem.redirectUrl)) {
                                launchUrl(scandidClickoutItem.redirectUrl);
                            } else {
                                Log.i("SCANDID_LOG", "UserProfileActivity Started");
                                Intent intent = new Intent(this, UserProfileActivity.class);
                                intent.putExtra("redirectToRewards", true);
                                startActivity(intent);
                            }
                        } else {
                            showToastLong(object.optInt("newUser", 0) == 1 ?
                                    getString(R.string.new_user_welcome)
                                    : getString(R.string.old_user_welcome_back));
                        }
                        HashMap<String, Object> params1 = getAnalyticsHashMap();
                        params1.put("action_type", "login_sucess");
                        params1.put("source", "click-out");
                        AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_VERIFY", params1);
                        ScandidApplication.getApplication().setLoginStateChange(true);
                        // Called last, after login state and preferences are updated.
                        onLogin();
                    } else {

                        if (vh != null) {
                            vh.imgStatusDone3.setVisibility(View.VISIBLE);
                            vh.imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.error_icon));
                            vh.progStatus3.setVisibility(View.GONE);
                        }
                        showToastShort(getString(R.string.incorrect_otp));
                        HashMap<String, Object> params1 = getAnalyticsHashMap();
                        params1.put("action_type", "login_failed");
                        params1.put("source", "click-out");
                        AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_VERIFY", params1);
                    }
                    isVerifyOtpTaskActive = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Status "0" means the call was placed: the timer restarts and the SMS row is hidden.
            // Otherwise the timer area stays visible with a retry toast.
            case REQ_FETCH_VOICE_OTP:
                vh.otpLinLayout.setVisibility(View.VISIBLE);
                if ("0".equals(object.optString("status"))) {
                    vh.txtOtpCallWait.setVisibility(View.VISIBLE);
                    vh.linLayoutMid.setVisibility(View.GONE);
                    vh.timerParentLayout.setVisibility(View.VISIBLE);
                    vh.btnCall.setVisibility(View.INVISIBLE);
                    vh.btnResend.setVisibility(View.INVISIBLE);
                    vh.txtTimer.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    showToastShort(getString(R.string.wait_for_call_text));
                } else {
                    vh.txtOtpCallWait.setVisibility(View.GONE);
                    vh.timerParentLayout.setVisibility(View.VISIBLE);
                    showToastLong(getString(R.string.call_retry));
                }
                break;
        }
    }

    /**
     * Stores the pending and available cashback in preferences and in the application, then
     * refreshes the drawer when this is a drawer activity; a null argument does nothing.
     */
    public void changeRewardsInfo(RewardsInfo rewardsInfo) {
        if (rewardsInfo != null) {
            try {
                sharedPref.edit().putString("noVoucher", rewardsInfo.getPendingCashback()).apply();
                sharedPref.edit().putString("sumVoucher", rewardsInfo.getCashbackAvailable()).apply();
                ScandidApplication.getApplication().setRewardsInfo(rewardsInfo);
                if (this instanceof BaseActionBarDrawerHandlerActivity) {
                    ((BaseActionBarDrawerHandlerActivity) this).setRewardsInfoInsideNavDrawer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUI(JSONArray object, String origin, Object... params) {

    }

    @Override
    public void setUI(String reason, String txtResult, Object... params) {

    }

    /**
     * Hides views first, then shows views, then makes error views visible; only an error view with
     * id llNoConnection gets the type-specific message.
     */
    @Override
    public void setViewsVisibilityOnError(VolleyError volleyError, List<WeakReference<View>> onHideViews, List<WeakReference<View>> errorViews, List<WeakReference<View>> onShowViews) {
        if (onHideViews != null && onHideViews.size() > 0) {
            setVisibilityHide(onHideViews);
        }
        if (onShowViews != null && onShowViews.size() > 0) {
            setVisibilityShow(onShowViews);
        }
        if (errorViews != null && errorViews.size() > 0) {
            for (WeakReference<View> v : errorViews) {
                if (v.get() != null) {
                    v.get().setVisibility(View.VISIBLE);
                    if (v.get().getId() == R.id.llNoConnection) {
                        showMessageOnScreenBasedOnErrorType(volleyError, v.get());
                    }
                }
            }
        }
    }

    @Override
    public void setViewsVisibilityOnResponse(List<WeakReference<View>> onHideViews, List<WeakReference<View>> errorViews, List<WeakReference<View>> onShowViews) {
        if (onHideViews != null && onHideViews.size() > 0) {
            setVisibilityHide(onHideViews);
        }
        if (onShowViews != null && onShowViews.size() > 0) {
            setVisibilityShow(onShowViews);
        }
    }

    /**
     * makes a Volley get request for Api calls
     *
     * @param url               url for the server api request
     * @param onHideViews       views shown during the request and hidden on response
     * @param errorViews        views hidden during the request and shown on error
     * @param onShowViews       views hidden during the request and shown on response
     * @param requestName       the request called
     * @param originatingObject passed along to the request callbacks
     */
    public void makeServerGetRequestForJSONObject(String url, List<WeakReference<View>> onHideViews,
                                                  List<WeakReference<View>> errorViews, List<WeakReference<View>> onShowViews, String requestName, Object... originatingObject) {
        // Records the current network class before every request.
        ScandidApplication.getApplication().setConnectionType(Utils.getNetworkClass(this));
        // Visibility while the request runs is the reverse of what the response does: onHideViews
        // are shown (for example a spinner), while errorViews and onShowViews are hidden.
        if (onHideViews != null && onHideViews.size() > 0) {
            setVisibilityShow(onHideViews);
        }
        if (errorViews != null && errorViews.size() > 0) {
            setVisibilityHide(errorViews);
        }
        if (onShowViews != null && onShowViews.size() > 0) {
            setVisibilityHide(onShowViews);
        }
        // Called before dispatch; empty here.
        onPreSereverRequest(requestName, originatingObject);
        // A new handler for each request, holding this activity by weak reference, so a pending
        // request does not keep the activity reachable.
        NetworkHandler nwH = new NetworkHandler<>(new WeakReference<>(this));
        nwH.httpGetNetworkRequest(new WeakReference<>(this), url, requestName, requestRandomID, onHideViews, errorViews, onShowViews, originatingObject);
    }

    /**
     * makes  Post network calls for JSONObject calls only
     *
     * @param url               url for the server api request
     * @param onHideViews       views shown during the request and hidden on response
     * @param errorViews        views hidden during the request and shown on error
     * @param onShowViews       views hidden during the request and shown on response
     * @param requestName       the request called
     * @param jsonObject        the json that needs to be sent to the server
     * @param originatingObject passed along to the request callbacks
     */
    public void makeServerVolleyPostRequestForJSONObject(String url, List<WeakReference<View>> onHideViews,
                                                         List<WeakReference<View>> errorViews, List<WeakReference<View>> onShowViews, String requestName, JSONObject jsonObject, Object... originatingObject) {
        ScandidApplication.getApplication().setConnectionType(Utils.getNetworkClass(this));
        // Same visibility rules as the GET helper; jsonObject is the body sent to the server.
        if (onHideViews != null && onHideViews.size() > 0) {
            setVisibilityShow(onHideViews);
        }
        if (errorViews != null && errorViews.size() > 0) {
            setVisibilityHide(errorViews);
        }
        if (onShowViews != null && onShowViews.size() > 0) {
            setVisibilityHide(onShowViews);
        }
        onPreSereverRequest(requestName, originatingObject);
        NetworkHandler nwH = new NetworkHandler<>(new WeakReference<>(this));
        nwH.httpPostNetworkRequest(new WeakReference<Object>(this), url, jsonObject, requestName, requestRandomID, onHideViews, errorViews, onShowViews, originatingObject);

    }


    /**
     * Set in onStart and used by onStop to report time on screen.
     */
    public long activityStartTime;


    /**
     * Copied from the application in onCreate; it is null before then, and every API URL begins
     * with it.
     */
    private String baseUrl;

    @Override
    public void checkForSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        try {
            if (savedInstanceState.containsKey("json")) {
                try {
                    baseJsonObject = new JSONObject(GZipUtil.decompress(savedInstanceState.getByteArray("json")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (savedInstanceState.containsKey("jsonarray")) {
                try {
                    baseJsonArray = new JSONArray(GZipUtil.decompress(savedInstanceState.getByteArray("jsonarray")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new random id for each activity instance, used to tag this instance's requests.
        requestRandomID = Utils.getRandomReqsuestId();
        baseUrl = ScandidApplication.getApplication().getBaseUrl();
        sharedPref = getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        tracker = ((ScandidApplication) getApplication()).getTracker(
                ScandidApplication.TrackerName.APP_TRACKER);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The screen name is the subclass's simple class name unless getPageName is overridden.
        mFirebaseAnalytics.setCurrentScreen(this, getPageName(), null);
    }

    public String getSource() {
        // Returns the refpage_source extra, or "refpage_default" when the intent lacks it.
        return getIntent().hasExtra("refpage_source") ? getIntent().getStringExtra("refpage_source") : "refpage_default";
    }


    public String getActionBarTitle() {
        return "";
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public HashMap<String, Object> getAnalyticsHashMap() {
        // Starts from the application's base map, then sets page and source on every call; callers
        // add keys to the returned map.
        HashMap<String, Object> params = ((ScandidApplication) getApplication()).getBaseAnalyticsHashMap();
        params.put("page", getPageName());
        params.put("source", getSource());
        return params;
    }


    @Override
    public void onDestroy() {
        // Dismisses every dialog and stops the timer; only the two login-detail requests are
        // cancelled here.
        super.onDestroy();
        if (mTrueCallerErrorAlertDialog != null) {
            mTrueCallerErrorAlertDialog.dismiss();
        }
        if (truecallerAlertDialog != null) {
            truecallerAlertDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cancelRequests(REQUEST_POST_LOGIN_DETAILS_FROM_CLICKOUT_DIALOG, REQUEST_POST_LOGIN_DETAILS_FROM_LOGIN_DIALOG);
    }


    @Override
    public void onError(VolleyError volleyError,
                        String origin, Object... orignatingObjects) {
        switch (origin) {
            case REQUEST_POST_LOGIN_DETAILS_FROM_CLICKOUT_DIALOG:
            case REQUEST_POST_LOGIN_DETAILS_FROM_LOGIN_DIALOG:
                isLoginRunning = false;
                showToastShort(getString(R.string.no_conn_toast_msg));
                if (progress != null) {
                    progress.dismiss();
                }
                // A failed login post from the click-out dialog still opens the click-out target,
                // except inside ShowMoreActivity.
                if (origin.equals(REQUEST_POST_LOGIN_DETAILS_FROM_CLICKOUT_DIALOG) && !(BaseActivity.this instanceof ShowMoreActivity)) {
                    launchUrl(scandidClickoutItem.redirectUrl);
                }
                break;
            case REQ_FETCH_OTP:
            case REQ_FETCH_VOICE_OTP:
                // A failed OTP send hides the OTP section and clears the verify flag; the
                // no-connection view is shown by setViewsVisibilityOnError.
                vh.otpLinLayout.setVisibility(View.GONE);
                isVerifyOtpTaskActive = false;
                break;
            case REQ_VERIFY_OTP:
                // After a failed verify, the loading view is hidden and both dialogs become
                // cancelable, so the user can close or retry.
                if (mTruecallerLoadingView != null) {
                    mTruecallerLoadingView.setVisibility(View.GONE);
                }
                if (truecallerAlertDialog != null) {
                    truecallerAlertDialog.setCancelable(true);
                }
                if (alertDialog != null) {
                    alertDialog.setCancelable(true);
                }
                if (vh != null && vh.otpLinLayout != null) {
                    vh.otpLinLayout.setVisibility(View.GONE);
                }

                isVerifyOtpTaskActive = false;
                HashMap<String, Object> params1 = getAnalyticsHashMap();
                params1.put("action_type", "login_failed_network_issue");
                params1.put("source", "click-out");
                AnalyticsUtils.logEvent(BaseActivity.this, "EV_OTP_VERIFY", params1);
                break;
        }
    }

    /**
     * Empty here; called after a successful verifyOTP.
     */
    public void onLogin() {

    }

    public void onLoginStateChanged() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onPause() {
        ((ScandidApplication) getApplicationContext()).setPauseTimeStamp(System.currentTimeMillis());
        // Both receivers are registered in onResume, so these calls rely on that pairing of pause
        // and resume.
        unregisterReceiver(smsReceiveBroadcastReceiver);
        unregisterReceiver(incomingSmsBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ScandidApplication app = (ScandidApplication) getApplicationContext();
        // Example: paused for 25 minutes gives 1,500,000 ms, which is at least 1,200,000, so a new
        // session id is set; 10 minutes keeps the current one.
        long minutesDiffFromPrevSession = System.currentTimeMillis() -
                app.getPauseTimeStamp();
        // starts a new app session after 20 minutes in the background
        if ((minutesDiffFromPrevSession) >= TimeUnit.MINUTES.toMillis(20L)) {
            app.setAppSessionId(String.valueOf(System.currentTimeMillis()));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Only senders holding the named Play Services permission can deliver SMS_RETRIEVED to
        // this receiver.
        registerReceiver(incomingSmsBroadcastReceiver, intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from inside the app reach OTP_SMS_RECEIVE_ACTION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsReceiveBroadcastReceiver, new IntentFilter("OTP_SMS_RECEIVE_ACTION"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(smsReceiveBroadcastReceiver, new IntentFilter("OTP_SMS_RECEIVE_ACTION"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the Truecaller consent screen
        if (requestCode == 100) {
            try {
                TrueSDK.getInstance().onActivityResultObtained(BaseActivity.this, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both values are stored gzip-compressed, and checkForSavedInstance reverses this;
        // failures are logged and the superclass state is still saved.
        try {
            if (baseJsonObject != null)
                savedInstanceState.putByteArray("json", GZipUtil.compress(baseJsonObject.toString()));
            if (baseJsonArray != null) {
                savedInstanceState.putByteArray("jsonarray", GZipUtil.compress(baseJsonArray.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        activityStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs a page_view with start, stop and duration in ms, for example start 1000 and stop
        // 4000 give difference 3000.
        HashMap<String, Object> parameters = getAnalyticsHashMap();
        parameters.put("start_time", String.valueOf(activityStartTime));
        parameters.put("stop_time", String.valueOf(System.currentTimeMillis()));
        parameters.put("difference", String.valueOf(System.currentTimeMillis() - activityStartTime));
        AnalyticsUtils.logEvent(this, "page_view", parameters, true, false);
    }


    /**
     * display the rate dialog box
     */
    public void showRateDialog() {
        // The rate button marks the app as rated, sends a GA label made of pid plus utm source,
        // medium and campaign (each "default" when missing), and opens the store listing, or shows
        // a toast when no app can open it.
        final Context appContext = getApplicationContext();
        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.rateus));
        alertDialog.setMessage(getResources().getString(R.string.rate_msg));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.rate1),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppRater.getInstance(appContext).setHasRated();
                        String label = ((ScandidApplication) getApplication()).getPid() + sharedPref.getString("utm_source", "default") + sharedPref.getString("utm_medium", "default") + sharedPref.getString("utm_campaign", "default");
                        Tracker tracker = ((ScandidApplication) getApplication())
                                .getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                        builder.set("&ec", "ui_action");
                        builder.set("&ea", "rate");
                        builder.set("&el", label);
                        builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                        tracker.send(builder.build());
                        HashMap<String, Object> params = getAnalyticsHashMap();
                        AnalyticsUtils.logEvent(BaseActivity.this, "rate_button_click", params);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                                .parse("market://details?id=com.example.shop"));
                        try {
                            startActivity(goToMarket);
                        } catch (Exception e) {
                            showToastLong(getString(R.string.app_na));
                            e.printStackTrace();
                        }
                    }
                });

        // The feedback button delays the feedback reminder and opens the mail client through
        // launchFeedback, which logs a second feedback_click event.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.feedback_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppRater.getInstance(appContext).setFeedbackRemindLater();
                        HashMap<String, Object> params = getAnalyticsHashMap();
                        params.put("source", "rate_dialog");
                        AnalyticsUtils.logEvent(BaseActivity.this, "feedback_click", params);

                        launchFeedback();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppRater.getInstance(appContext).setRemindLater();
                        HashMap<String, Object> params = getAnalyticsHashMap();
                        AnalyticsUtils.logEvent(BaseActivity.this, "rate_later_click", params);
                    }
                });
        alertDialog.show();
    }


    public void showToastLong(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showToastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Creates a new TrueSDK callback and scope each time the popup opens; the builder values are
     * passed as given. A shared profile leads to showDialogForTruecaller, and most failures end in
     * showNormalOtpLogin.
     */
    public void initializeTrueCaller() {

        ITrueCallback callback = new ITrueCallback() {
            @Override
            public void onSuccessProfileShared(final TrueProfile trueProfile) {
                // The dialog work runs on the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        trackGAForTruecallerVerificationSuccess();
                        showDialogForTruecaller(trueProfile.phoneNumber);
                    }
                });
            }

            @Override
            public void onFailureProfileShared(final TrueError trueError) {

                int errorType = trueError.getErrorType();
                // error types 7 and 14 go straight to the normal OTP login, type 2 after tracking
                if (errorType != 7 && errorType != 14) {
                    trackGAForTruecallerVerificationFailure(errorType);

                    // Type 2 is tracked and goes straight to normal OTP; every other tracked type
                    // gets a dialog. Types 0, 1, 3 to 6, 8 and 9 add a retry button, type 10 shows
                    // only a message, and other types show only the title.
                    if (errorType != 2) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
                        mTrueCallerErrorAlertDialog = dialog.create();
                        mTrueCallerErrorAlertDialog.setTitle(getString(R.string.truecaller_error_dialog_title));
                        switch (errorType) {
                            case 0: {
                                mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_internal_error_msg));
                                mTrueCallerErrorAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        TrueSDK.getInstance().getUserProfile(BaseActivity.this);
                                    }
                                });
                                break;
                            }
                            case 1: {
                                mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_network_error));
                                mTrueCallerErrorAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        TrueSDK.getInstance().getUserProfile(BaseActivity.this);
                                    }
                                });
                                break;
                            }
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 8:
                            case 9: {
                                mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_not_working_msg));
                                mTrueCallerErrorAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        TrueSDK.getInstance().getUserProfile(BaseActivity.this);
                                    }
                                });
                                break;
                            }
                            case 10: {
                                mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_multi_login_msg));
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        // Every error dialog gets an OK button that closes it and falls back to
                        // normal OTP login.
                        mTrueCallerErrorAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mTrueCallerErrorAlertDialog.dismiss();
                                showNormalOtpLogin();
                            }
                        });
                        mTrueCallerErrorAlertDialog.show();
                        return;
                    }
                }
                showNormalOtpLogin();
            }

            @Override
            public void onOtpRequired() {
            }
        };

        TrueSdkScope trueScope = new TrueSdkScope.Builder(getApplicationContext(), callback)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(1)
                .build();

        TrueSDK.init(trueScope);
    }


    @Override
    public void onClickOut(ScandidClickoutItem scandidClickoutItem) {
        this.scandidClickoutItem = scandidClickoutItem;
        if (isShowClickoutPopup(scandidClickoutItem.voucherValue)) {
            ScandidApplication.getApplication().setNumberOfTimesPopupShownInASession(ScandidApplication.getApplication().getNumberOfTimesPopupShownInASession() + 1);
            this.scandidClickoutItem = scandidClickoutItem;
            showPopUpOtpLogin(true, true);
        } else {
            launchUrl(this.scandidClickoutItem.redirectUrl);
        }
    }

    /**
     * Takes the code from the "otpMessage" extra using the offsets from sendOTP; for example
     * otpPosition 5 and otpLength 4 take characters 5 to 8. Filling the fields can start
     * verification at once, and a missing extra or too-short message is only logged.
     */
    private BroadcastReceiver smsReceiveBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.i("SCANDID_LOG", "Base Activity onReceive Called" + getClass().getSimpleName());
                String otpPin = intent.getStringExtra("otpMessage").substring(otpPosition, otpPosition + otpLength);
                setOTPFieldsText(otpPin);
                // Marks the SMS-waiting step done and hides the timer area once the code is filled
                // in.
                vh.linLayoutMid.setVisibility(View.VISIBLE);
                vh.progStatus2.setVisibility(View.GONE);
                vh.imgStatusDone2.setVisibility(View.VISIBLE);
                vh.imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this,
                        R.drawable.check_icon));
                vh.timerParentLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
