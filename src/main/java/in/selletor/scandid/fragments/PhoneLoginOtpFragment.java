/*
 * Drives the four-digit OTP login step for a phone number stored in shared preferences under
 * mobilenum. onViewCreated calls fetchOtp, which posts to /api/sendOTP. setUI then routes each
 * JSON response by request tag: it starts a 45-second countdown, stores msgId/otpId, and later
 * passes the verify result to setUIAfterVerifiedOtp. The code can fill the four digit fields in
 * three ways: the user types them, the OTP_SMS_RECEIVE_ACTION broadcast arrives, or the SMS
 * Retriever task succeeds. Once all four fields hold a digit, the code sends a single
 * /api/verifyOTP request. The isVerifyOtpTaskActive flag blocks repeat verify calls until a
 * response or an error clears it.
 */
package in.selletor.scandid.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.BaseActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.cutomviews.CustomEditText;
import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.handlers.IncomingSmsBroadcastReceiver;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three status rows (1, 2, 3) each pair a text, a spinner and an icon, and each step of the flow
 * shows its progress on its row.
 */
public class PhoneLoginOtpFragment extends BaseFragment implements View.OnClickListener {

    private static final String JSON_OTP_ID = "otpId";
    private static final String JSON_MSG_ID = "msgId";
    private Button btnRetry;
    private ProgressBar progBarOtpVerif;
    private String msgId = "";
    private String otpId = "";
    private static final String JSON_STATUS = "status";
    private static final String REQ_FETCH_OTP = "fetchOtp";
    private static final String REQ_VERIFY_OTP = "verifyOtp";
    private static final String JSON_REWARDS_INFO = "rewards_info";
    private static final String REQ_FETCH_VOICE_OTP = "fetchVoiceOtp";
    private static final String SMS_RETRIEVER_SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    private TextView txtTimer;
    private View timerParentLayout;
    private CountDownTimer countDownTimer;
    private View llNoConnection;
    private TextView txtPhoneNum;
    private TextView txtStatus1;
    private TextView txtStatus2;
    private TextView txtStatus3;
    private ProgressBar progStatus1;
    private ProgressBar progStatus2;
    private ProgressBar progStatus3;
    private ImageView imgStatusDone1;
    private ImageView imgStatusDone2;
    private ImageView imgStatusDone3;
    private String mobNum;
    private CustomEditText txt1;
    private CustomEditText txt2;
    private CustomEditText txt3;
    private CustomEditText txt4;
    private View linLayoutMid;
    private TextView txtOtpCallWait;
    private Button btnCall;
    private Button btnResend;
    private Button btnSubmitOtp;
    private CustomTextView btnSkip;
    private SharedPreferences sharedPref;

    /**
     * Registered in onResume and unregistered in onPause, alongside smsReceiveBroadcastReceiver.
     */
    private IncomingSmsBroadcastReceiver mIncomingSmsBroadcastReceiver = new IncomingSmsBroadcastReceiver();
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy, so it lives
     * for the whole fragment instance, not just the resumed period.
     */
    private IncomingSmsBroadcastReceiver mAppSmsBroadcastReceiver = new IncomingSmsBroadcastReceiver();
    /**
     * Set true just before the verify request is sent and reset in setUIAfterVerifiedOtp or
     * onError for REQ_VERIFY_OTP. While it is true, neither the text watcher nor the submit button
     * starts another verification.
     */
    private boolean isVerifyOtpTaskActive = false;
    /**
     * Starts false and only ever becomes true, in the retriever's success callback. It decides
     * whether the digit row is shown and which status-1 text appears.
     */
    private boolean smsPermissionReceived;

    /**
     * Starts the Play services SMS Retriever asynchronously. Because the result arrives later,
     * callers that read smsPermissionReceived right after this call may still see the old value.
     */
    private void hitSmsRetrievalTask() {
        FragmentActivity activity = getActivity();
        SmsRetrieverClient client1 = SmsRetriever.getClient(activity);
        Task<Void> task = client1.startSmsRetriever();

        // On success only the flag is set; no view is updated here, so the UI reflects it the next
        // time fetchOtp, onViewCreated or a timer's onFinish reads the flag.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                smsPermissionReceived = true;
            }
        });

        // Failures are swallowed, leaving smsPermissionReceived unchanged and the flow dependent
        // on manual entry or the other receivers.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Handles the OTP_SMS_RECEIVE_ACTION broadcast by cutting the code out of the otpMessage extra
     * and marking status step 2 done.
     */
    private BroadcastReceiver smsReceiveBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String otpMessage = intent.getStringExtra("otpMessage");
                // otpPosition and otpLength come from the last fetchOtp response. For example,
                // with position 0, length 4 and the message "1234 is your code", otp is "1234". A
                // missing extra or an out-of-range index throws, and the catch below absorbs it.
                String otp = otpMessage.substring(otpPosition, otpPosition + otpLength);
                // Filling the fields fires each field's TextWatcher. The last field then triggers
                // verifyOtp automatically once all four are non-empty.
                setOTPFieldsText(otp);
                linLayoutMid.setVisibility(View.VISIBLE);
                progStatus2.setVisibility(View.GONE);
                imgStatusDone2.setVisibility(View.VISIBLE);
                imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.check_icon));
                timerParentLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Built in onViewCreated as txt1..txt4. The array order is the digit order used when
     * concatenating and auto-filling the OTP.
     */
    private CustomEditText[] custEditTextsArray;
    /**
     * Start index of the OTP inside the SMS text, as given by the server in the fetch response.
     * optInt makes it 0 if the key is absent.
     */
    private int otpPosition;
    private int otpLength;

    /**
     * Applies the /api/verifyOTP result. A status of "0" means login success; any other value,
     * including a missing status, is treated as an incorrect OTP.
     */
    private void setUIAfterVerifiedOtp(JSONObject jsonobject) {

        if ("0".equals(jsonobject.optString(JSON_STATUS))) {
// You have successfully logged in!

            txtStatus3.setTextColor(getColor(R.color.finished_color));
            progStatus3.setVisibility(View.GONE);

            imgStatusDone3.setVisibility(View.VISIBLE);
            imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.check_icon));


            // optString yields an empty string for missing keys, so absent values are stored as
            // empty rather than null.
            String vSaltKey = jsonobject.optString("salt");
            String vProfileId = jsonobject.optString("profileid");
            String username = jsonobject.optString("name");

            // The same salt and profile id are also pushed into the application object below, so
            // later code can read them from memory or from preferences.
            sharedPref.edit().putString("username", username).apply();
            sharedPref.edit().putString("salt", vSaltKey).apply();
            sharedPref.edit().putString("profileid", vProfileId).apply();

            int newUser = jsonobject.optInt("newUser", 0);

            String welcomeText = newUser == 1 ? getString(R.string.new_user_welcome) : getString(R.string.old_user_welcome_back);
            Toast.makeText(getActivity(), welcomeText, Toast.LENGTH_LONG).show();

            // The new session id is the current epoch time in milliseconds written as a string.
            ScandidApplication.getApplication().setAppSessionId(String.valueOf(System.currentTimeMillis()));
            ScandidApplication.getApplication().setSalt(vSaltKey);
            ScandidApplication.getApplication().setProfileId(vProfileId);
            sharedPref.edit().putBoolean("isRewardRegisteredOtp", true).apply();
                // Rewards info is optional: when the key is missing or is not an object, the
                // activity's rewards state is left untouched. The cast assumes the host is a
                // BaseActivity.
                JSONObject jsonObject = jsonobject.optJSONObject(JSON_REWARDS_INFO);
                if (jsonObject != null) {
                    RewardsInfo command = new RewardsInfo(jsonObject);
                    ((BaseActivity) getActivity()).changeRewardsInfo(command);
                }
            // Replaces the contents of FragmentContainer1 with the profile page and passes
            // redirectToRewards=false in its arguments.
            Fragment existingFragment = ProfilePageFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("redirectToRewards", false);
            existingFragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FragmentContainer1, existingFragment, ProfilePageFragment.class.getName());
            // commitAllowingStateLoss lets the swap go ahead even when the response arrives after
            // the activity has saved its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
            SharedPreferences preferences = getActivity().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("isFirst", true).apply();

            // Both branches log EV_OTP_VERIFY, with action_type set to login_sucess or
            // login_failed.
            HashMap<String, Object> outerLogHashMap = getAnalyticsHashMap();
            outerLogHashMap.put("action_type", "login_sucess");
            AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", outerLogHashMap);
        } else {
            // On failure the fields are kept as they are; the user can correct them and resubmit
            // because the flag is cleared below.
            imgStatusDone3.setVisibility(View.VISIBLE);
            imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_icon));
            progStatus3.setVisibility(View.GONE);
            showToast(getString(R.string.incorrect_otp));

            HashMap<String, Object> outerLogHashMap = getAnalyticsHashMap();
            outerLogHashMap.put("action_type", "login_failed");
            AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", outerLogHashMap);
        }
        // Runs on both branches, so another verification is allowed after every server reply.
        isVerifyOtpTaskActive = false;
    }

    /**
     * Sends a screen-view hit named after this class's simple name each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        // [START screen_view_hit_start]
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit_end]
    }

    /**
     * Resets the UI to the "sending" state and posts a sendOTP request tagged REQ_FETCH_OTP. It is
     * used both for the first send and for retry/resend.
     */
    private void fetchOtp(String msgId, String otpId) {

        // Setting empty text fires the TextWatchers with count 0, so neither the focus move nor
        // auto-verification runs during the reset.
        for (CustomEditText custEditText : custEditTextsArray) {
            custEditText.setText("");
        }
        // The timer row stays hidden until the fetch response shows it again.
        timerParentLayout.setVisibility(View.GONE);
        txtStatus1.setTextColor(getColor(R.color.ongoing_color));
        progStatus1.setVisibility(View.VISIBLE);
        imgStatusDone1.setVisibility(View.GONE);
        txtStatus1.setText(smsPermissionReceived ? getString(R.string.generating_otp):getString(R.string.sending_otp));
        linLayoutMid.setVisibility(smsPermissionReceived? View.VISIBLE : View.GONE);

        // Steps 2 and 3 go back to an unchecked icon with their spinners hidden, giving a fresh
        // start on each resend.
        imgStatusDone2.setVisibility(View.VISIBLE);
        imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uncheck_icon));
        progStatus2.setVisibility(View.INVISIBLE);
        txtStatus2.setTextColor(getColor(R.color.ongoing_color));

        imgStatusDone3.setVisibility(View.VISIBLE);
        imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uncheck_icon));
        progStatus3.setVisibility(View.INVISIBLE);
        txtStatus3.setTextColor(getColor(R.color.ongoing_color));

        // Query parameters start from the application's base map and add the phone number and
        // version 3 for sending.
        HashMap map = ScandidApplication.getApplication().getQuesryStringBaseHash();
        map.put("mobnum", mobNum);
        map.put("version", "3");
        map.put("hash","APP_SIGNATURE_HASH");

        // msgid/otpid are added only when Utils.notNullOrEmpty accepts them. On the first send
        // both are still "", so the first request omits them.
        if (Utils.notNullOrEmpty(msgId, otpId)) {
            map.put("msgid", msgId);
            map.put("otpid", otpId);
        }
        // The parameters go in the URL query string, and the same ids are also placed in the JSON
        // body built by fetchOtpJsonObj.
        String postUrl = getBaseUrl() + "/api/sendOTP" + Utils.getQueryStringFromHashMap(map);

        // Each view list is wrapped in WeakReference objects, so the pending request holds only
        // weak references to the spinner, the no-connection layout and the step-1 icon.
        makeServerVolleyPostRequestForJSONObject(postUrl, Arrays.asList(new WeakReference[]{new WeakReference<>(progStatus1)}), Arrays.asList(new WeakReference[]{new WeakReference<>(llNoConnection)}), Arrays.asList(new WeakReference[]{new WeakReference<>(imgStatusDone1)}), REQ_FETCH_OTP, fetchOtpJsonObj(msgId, otpId));
    }

    /**
     * Builds the POST body. When the ids do not pass Utils.notNullOrEmpty, it returns an empty
     * JSON object, never null.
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
     * finalI is the index of the field this listener belongs to in custEditTextsArray.
     */
    private CustomEditText.BackSpaceListener getBackSpaceListener(final int finalI) {


        return new CustomEditText.BackSpaceListener() {
            @Override
            public void onBackSpacePressed() {
                // Moves focus back only when the field is already empty and is not the first one.
                // For example, backspace in an empty txt3 (index 2) focuses txt2; in an empty txt1
                // (index 0) nothing happens.
                if (finalI > 0 && !(custEditTextsArray[finalI].getText().length() != 0)) {
                    custEditTextsArray[finalI - 1].requestFocus();
                    return;
                }
            }
        };
    }

    /**
     * Returns a new empty list on each call.
     */
    private List<String> getEmailList() {
        List<String> emailList = new LinkedList<>();
        return emailList;
    }

    /**
     * Returns a watcher for field finalI that advances focus on each single-character insert and
     * auto-verifies once the last field receives a character.
     */
    private TextWatcher getTextWatcher(final int arrLength, final int finalI) {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count == 1 means exactly one character was inserted. Pastes or deletions (count
                // 0) do not move focus.
                if (count == 1 && finalI < arrLength - 1) {
                    custEditTextsArray[finalI + 1].requestFocus();
                } else if (count == 1 && finalI == arrLength - 1) {
                    // Auto-verification needs every field to be non-blank, not just the last one.
                    // A field left empty earlier blocks it until filled.
                    boolean stopAutoFill = true;
                    for (int i = 0; i < custEditTextsArray.length; i++) {
                        if (custEditTextsArray[i].getText().toString().trim().isEmpty()) {
                            stopAutoFill = false;
                            break;
                        }
                    }
                    // The flag stops a second request while one is pending, for example when the
                    // broadcast fill and a manual entry both reach the last field.
                    if (stopAutoFill && !isVerifyOtpTaskActive) {
                        // Concatenates the fields in array order. With "1","2","3","4", otp
                        // becomes "1234".
                        String otp = "";
                        for (EditText tiet : custEditTextsArray) {
                            otp = new StringBuilder().append(otp).append(tiet.getText().toString()).toString();
                        }
                        verifyOtp(otp);
                        HashMap<String, Object> outerLogHashMap = getAnalyticsHashMap();
                        outerLogHashMap.put("action_type", "auto_fill");
                        AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", outerLogHashMap);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

    }

    /**
     * Looks up every view from the inflated layout. btnRetry is searched inside llNoConnection
     * rather than the root. This must run before any handler touches these fields.
     */
    private void initUiElements(View view) {

        llNoConnection = view.findViewById(R.id.llNoConnection);
        btnRetry = llNoConnection.findViewById(R.id.btnRetry);
        progBarOtpVerif = view.findViewById(R.id.progBarOtpVerif);
        timerParentLayout = view.findViewById(R.id.timerParentLayout);
        txtTimer = view.findViewById(R.id.txtTimer);
        txtPhoneNum = view.findViewById(R.id.txtPhoneNum);
        txtStatus1 = view.findViewById(R.id.txtStatus1);
        txtStatus2 = view.findViewById(R.id.txtStatus2);
        txtStatus3 = view.findViewById(R.id.txtStatus3);

        txtOtpCallWait = view.findViewById(R.id.txtOtpCallWait);

        progStatus1 = view.findViewById(R.id.progStatus1);
        progStatus2 = view.findViewById(R.id.progStatus2);
        progStatus3 = view.findViewById(R.id.progStatus3);

        imgStatusDone1 = view.findViewById(R.id.imgStatusDone1);
        imgStatusDone2 = view.findViewById(R.id.imgStatusDone2);
        imgStatusDone3 = view.findViewById(R.id.imgStatusDone3);


        btnCall = view.findViewById(R.id.btnCall);
        btnResend = view.findViewById(R.id.btnResend);
        btnSubmitOtp = view.findViewById(R.id.btnSubmitOtp);

        linLayoutMid = view.findViewById(R.id.linLayoutMid);

        btnSkip = view.findViewById(R.id.btnSkip);

        txt1 = view.findViewById(R.id.txt1);
        txt2 = view.findViewById(R.id.txt2);
        txt3 = view.findViewById(R.id.txt3);
        txt4 = view.findViewById(R.id.txt4);

    }

    /**
     * Creates the fragment with no arguments. The phone number is read later from shared
     * preferences in onCreate.
     */
    public static PhoneLoginOtpFragment newInstance() {
        PhoneLoginOtpFragment fragment = new PhoneLoginOtpFragment();
        return fragment;
    }

    /**
     * Puts one character of otp into each field in order. A code shorter than the number of fields
     * throws StringIndexOutOfBoundsException, which the broadcast receiver catches.
     */
    private void setOTPFieldsText(String otp) {
        for (int i = 0; i < custEditTextsArray.length; i++) {
            custEditTextsArray[i].setText(otp.substring(i, i + 1));
        }
    }

    /**
     * Sends the entered code to /api/verifyOTP as a GET request tagged REQ_VERIFY_OTP. setUI or
     * onError later clears isVerifyOtpTaskActive.
     */
    private void verifyOtp(String otp) {
        // The soft keyboard is hidden using the fourth field's window token. Any failure (for
        // example, no context) is caught so verification still proceeds.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(custEditTextsArray[3].getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> outerLogHashMap = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", outerLogHashMap);

        progStatus3.setVisibility(View.VISIBLE);
        imgStatusDone3.setVisibility(View.GONE);

        // Unlike sendOTP, version 2 is used here, and msgid/otpid are always sent, even as "" if
        // no fetch response has set them yet.
        HashMap map = ScandidApplication.getApplication().getQuesryStringBaseHash();
        map.put("otp", otp);
        map.put("mobnum", mobNum);
        map.put("rrm", ScandidApplication.getApplication().getRewardEmail());
        map.put("rid", ScandidApplication.getApplication().getRegistrationId());
        map.put("msgid", msgId);
        map.put("otpid", otpId);
        map.put("version", "2");

        // Joins the addresses with "|". For example, ["a@x", "b@y"] becomes "a@x|b@y".
        if (Utils.notNullOrEmpty(getEmailList())) {
            String str = "";
            for (String email : getEmailList()) {
                if (str.length() == 0) {
                    str = email;
                } else {
                    str += "|" + email;
                }
            }
            map.put("extraemails", str);
        }


        // The spinner and icon changes are repeated here because the earlier ones are followed by
        // analytics and map building before the request starts.
        String postUrl = getBaseUrl() + "/api/verifyOTP" + Utils.getQueryStringFromHashMap(map);
        progStatus3.setVisibility(View.VISIBLE);
        imgStatusDone3.setVisibility(View.GONE);
        // Set before the request is queued, so any watcher callback that fires meanwhile sees a
        // verification in progress.
        isVerifyOtpTaskActive = true;
        makeServerGetRequestForJSONObject(postUrl, null, Arrays.asList(new WeakReference[]{new WeakReference<>(llNoConnection)}), null, REQ_VERIFY_OTP);
    }


    /**
     * Opens MainActivity with isWalkThroughCompleted=true and finishes the hosting activity,
     * ending this login screen.
     */
    public void launchMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP together with NEW_TASK drops any activities above an existing MainActivity
        // instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isWalkThroughCompleted", true);
        sharedPref.edit().putBoolean("isFirst", true).apply();
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * All button clicks land here after the base class handles them. Each click logs an analytics
     * event whose map starts from getAnalyticsHashMap.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        HashMap<String, Object> outerLogHashMap = getAnalyticsHashMap();
        switch (v.getId()) {
            // Retry (shown when there is no connection) and Resend share a path: both restart the
            // retriever and resend with the ids from the last fetch response.
            case R.id.btnRetry:
            case R.id.btnResend:
                outerLogHashMap.put("resend", "1");
                AnalyticsUtils.logEvent(getActivity(), "EV_OTP_SEND", outerLogHashMap);
                hitSmsRetrievalTask();
                fetchOtp(msgId, otpId);
                break;
            // Tapping the phone number cancels all three pending request tags before popping the
            // back stack, so no late response reaches this fragment's views.
            case R.id.txtPhoneNum:
                cancelRequests(REQ_FETCH_OTP, REQ_FETCH_VOICE_OTP, REQ_VERIFY_OTP);
                getFragmentManager().popBackStackImmediate();
                break;
            // Ignored while a verification is pending. Otherwise it accepts only a four-character
            // code; for example, "123" gives the incorrect-OTP toast without contacting the
            // server.
            case R.id.btnSubmitOtp:
                if (!isVerifyOtpTaskActive) {
                    String otp = "";
                    for (EditText tiet : custEditTextsArray) {
                        otp = new StringBuilder().append(otp).append(tiet.getText().toString()).toString();
                    }
                    if (Utils.notNullOrEmpty(otp) && otp.length() == 4) {
                        HashMap<String, Object> outerLogHashMap1 = getAnalyticsHashMap();
                        outerLogHashMap1.put("action_type", "button_click");
                        AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", outerLogHashMap1);
                        verifyOtp(otp);
                    } else {
                        showToast(getString(R.string.incorrect_otp));
                    }
                }
                break;
            // Asks for the OTP by voice call through the same sendOTP endpoint with voice=1. The
            // reply is tagged REQ_FETCH_VOICE_OTP so setUI can show the call-wait state.
            case R.id.btnCall:
                AnalyticsUtils.logEvent(getActivity(), "EV_OTP_CALL", outerLogHashMap);
                HashMap map = ScandidApplication.getApplication().getQuesryStringBaseHash();
                map.put("mobnum", mobNum);
                map.put("voice", "1");
                map.put("version", "3");
                map.put("hash","APP_SIGNATURE_HASH");
                if (Utils.notNullOrEmpty(msgId, otpId)) {
                    map.put("msgid", msgId);
                    map.put("otpid", otpId);
                }

                String postUrl = getBaseUrl() + "/api/sendOTP" + Utils.getQueryStringFromHashMap(map);

                // Step 3 returns to an unchecked icon because a new code is coming.
                imgStatusDone3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uncheck_icon));

                makeServerVolleyPostRequestForJSONObject(postUrl, Arrays.asList(new WeakReference[]{new WeakReference<>(progStatus1)}), Arrays.asList(new WeakReference[]{new WeakReference<>(llNoConnection)}), Arrays.asList(new WeakReference[]{new WeakReference<>(imgStatusDone1)}), REQ_FETCH_VOICE_OTP, fetchOtpJsonObj(msgId, otpId));
                break;
            // Skipping clears the stored number, stops the countdown and cancels requests before
            // leaving, so no timer tick or response touches this screen afterward.
            case R.id.btnSkip:
                sharedPref.edit().putString("mobilenum", "").apply();
                AnalyticsUtils.logEvent(getActivity(), "EV-CLICKOUT-SKIP", outerLogHashMap);
                if (countDownTimer != null) countDownTimer.cancel();
                cancelRequests(REQ_FETCH_OTP, REQ_FETCH_VOICE_OTP, REQ_VERIFY_OTP);
                launchMain();
                break;

        }
    }

    /**
     * Sets the status bar color, starts the SMS retriever, registers the app-wide SMS_RETRIEVED
     * receiver and loads mobNum. onViewCreated relies on mobNum being set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21
        // (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#444444"));
        }
        super.onCreate(savedInstanceState);
        hitSmsRetrievalTask();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The broadcast permission limits this receiver to senders that hold the SMS Retriever
        // SEND permission. It stays registered until onDestroy.
        getActivity().getApplicationContext().registerReceiver(mAppSmsBroadcastReceiver, intentFilter, SMS_RETRIEVER_SEND_PERMISSION, null);

        // mobNum defaults to "" when nothing is stored, and onViewCreated then fails when it takes
        // the first five characters.
        sharedPref = getContext().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        mobNum = sharedPref.getString("mobilenum", "");

    }

    /**
     * Inflates the layout only; view wiring happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_login_otp, container, false);
    }

    /**
     * Every failed request shows the same toast. Only a verify failure needs state reset here, so
     * the user can submit again; fetch failures leave the flag alone.
     */
    @Override
    public void onError(VolleyError volleyError, String tag, Object... params) {
        super.onError(volleyError, tag, params);
        showToast("Something went wrong !");
        switch (tag) {

            case REQ_VERIFY_OTP:
                isVerifyOtpTaskActive = false;
                HashMap<String, Object> outerLogHashMap1 = getAnalyticsHashMap();
                outerLogHashMap1.put("action_type", "login_failed_network_issue");
                AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", outerLogHashMap1);
                break;
        }


    }

    /**
     * Matches the registration in onCreate on the same application context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(mAppSmsBroadcastReceiver);
    }

    /**
     * The unregister calls are wrapped because unregistering a receiver that is not registered
     * throws IllegalArgumentException. If the first call throws, the second is skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getContext().unregisterReceiver(smsReceiveBroadcastReceiver);
            getContext().unregisterReceiver(mIncomingSmsBroadcastReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on every resume, pairing with the unregister calls in onPause so the receivers are
     * active only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The OTP receiver is registered in onResume and unregistered in onPause.
        getContext().registerReceiver(smsReceiveBroadcastReceiver, new IntentFilter("OTP_SMS_RECEIVE_ACTION"));
        if (mIncomingSmsBroadcastReceiver != null) {
            getContext().registerReceiver(mIncomingSmsBroadcastReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), SMS_RETRIEVER_SEND_PERMISSION, null);
        }
    }

    /**
     * Wires the views, shows the formatted number, builds the digit-field array with its
     * listeners, and then starts the first OTP send.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUiElements(view);
        txtOtpCallWait.setVisibility(View.GONE);
        timerParentLayout.setVisibility(View.GONE);
        btnRetry.setOnClickListener(this);
        txtPhoneNum.setOnClickListener(this);
        btnSubmitOtp.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        // Inserts a space after the fifth character. For example, "0123456789" is shown as "01234
        // 56789". A number shorter than five characters throws.
        String phoneNum = mobNum.substring(0, 5) + " " + mobNum.substring(5);
        txtPhoneNum.setText(getString(R.string.verify_91) + phoneNum);
        linLayoutMid.setVisibility(smsPermissionReceived? View.VISIBLE : View.GONE);
        txtStatus1.setText(smsPermissionReceived ? getString(R.string.generating_otp):getString(R.string.sending_otp));

        // The array must be built before fetchOtp, which clears these fields, and before any
        // broadcast fills them.
        custEditTextsArray = new CustomEditText[]{txt1, txt2, txt3, txt4};

        for (int i = 0, arrLength = custEditTextsArray.length; i < arrLength; i++) {
            custEditTextsArray[i].addTextChangedListener(getTextWatcher(arrLength, i));
            custEditTextsArray[i].setBackSpaceListener(getBackSpaceListener(i));
        }

        // The ids are still "" here, so the first request omits msgid/otpid.
        fetchOtp(msgId, otpId);

    }

    /**
     * Dispatches each server JSON response by request tag. Unknown tags fall through with only the
     * base class handling.
     */
    @Override
    public void setUI(JSONObject jsonobject, String tag, Object... params) {
        super.setUI(jsonobject, tag, params);
        switch (tag) {

            // Status "0" means the call was placed: the digit row and resend/call buttons are
            // hidden while a 45-second countdown runs. Any other status keeps the screen and shows
            // a retry toast.
            case REQ_FETCH_VOICE_OTP:
                if ("0".equals(jsonobject.optString(JSON_STATUS))) {
                    txtOtpCallWait.setVisibility(View.VISIBLE);
                    linLayoutMid.setVisibility(View.GONE);
                    timerParentLayout.setVisibility(View.VISIBLE);
                    btnCall.setVisibility(View.INVISIBLE);
                    btnResend.setVisibility(View.INVISIBLE);
                    txtTimer.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.wait_for_call_text));
                    // Ticks every second for 45 seconds. For example, 7500 ms left gives time 7,
                    // shown as "  00:07  ", while 44999 ms gives "  00:44  ".
                    countDownTimer = new CountDownTimer(45000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            long time = millisUntilFinished / 1000;
                            txtTimer.setText("  00:" + ((time / 10 < 1) ? "0" + time : time) + "  ");
                        }

                        public void onFinish() {
                            // The isVisible check keeps the finish handler from touching views
                            // when the fragment is no longer shown. When it runs, it marks step 2
                            // as failed and brings back the call and resend buttons.
                            if (isVisible()) {
                                linLayoutMid.setVisibility(smsPermissionReceived? View.VISIBLE : View.GONE);
                                txtStatus2.setTextColor(getColor(R.color.finished_color));
                                imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_icon));
                                imgStatusDone2.setVisibility(View.VISIBLE);
                                progStatus2.setVisibility(View.INVISIBLE);
                                txtTimer.setVisibility(View.GONE);
                                btnCall.setVisibility(View.VISIBLE);
                                btnResend.setVisibility(View.VISIBLE);
                            }
                        }
                    }.start();
                } else {
                    txtOtpCallWait.setVisibility(View.GONE);
                    timerParentLayout.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.call_retry));
                }
                break;

            // The status field is not checked here, so any reply marks step 1 done and starts
            // waiting for the SMS.
            case REQ_FETCH_OTP:
                txtOtpCallWait.setVisibility(View.GONE);
                txtStatus1.setTextColor(getColor(R.color.finished_color));
                timerParentLayout.setVisibility(View.VISIBLE);

                btnCall.setVisibility(View.INVISIBLE);
                btnResend.setVisibility(View.INVISIBLE);
                txtTimer.setVisibility(View.VISIBLE);

                progStatus1.setVisibility(View.GONE);
                imgStatusDone1.setVisibility(View.VISIBLE);
                imgStatusDone1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.check_icon));

                // These ids are stored for later resend, voice and verify requests. optString
                // gives "" for missing keys.
                msgId = jsonobject.optString(JSON_MSG_ID);
                otpId = jsonobject.optString(JSON_OTP_ID);

                String sendername = jsonobject.optString("sendername");
                // Both values default to 0 when absent. With length 0, the broadcast receiver
                // extracts an empty code, and setOTPFieldsText then throws inside its try block.
                otpPosition = jsonobject.optInt("otpPosition");
                otpLength = jsonobject.optInt("otpLength");

                sharedPref.edit().putString("sendername", sendername).apply();

                // Step 2 becomes active: its spinner shows until the broadcast receiver marks it
                // done or the timer marks it failed.
                txtStatus2.setTextColor(getColor(R.color.finished_color));
                progStatus2.setVisibility(View.VISIBLE);
                imgStatusDone2.setVisibility(View.GONE);

                // Same 45-second display as the voice path. On finish, if the SMS has not already
                // hidden the timer row, step 2 shows an error icon and resend becomes available.
                countDownTimer = new CountDownTimer(45000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished / 1000;
                        txtTimer.setText("  00:" + ((time / 10 < 1) ? "0" + time : time) + "  ");
                    }

                    public void onFinish() {
                        if (isVisible()) {
                            linLayoutMid.setVisibility(smsPermissionReceived? View.VISIBLE : View.GONE);
                            txtStatus2.setTextColor(getColor(R.color.finished_color));
                            imgStatusDone2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_icon));
                            imgStatusDone2.setVisibility(View.VISIBLE);
                            progStatus2.setVisibility(View.INVISIBLE);
                            txtTimer.setVisibility(View.GONE);
                            btnCall.setVisibility(View.VISIBLE);
                            btnResend.setVisibility(View.VISIBLE);
                        }
                    }
                }.start();
                break;

            // The verify reply is handled entirely by setUIAfterVerifiedOtp, which also clears
            // isVerifyOtpTaskActive.
            case REQ_VERIFY_OTP:
                setUIAfterVerifiedOtp(jsonobject);
                break;
        }
    }

}
