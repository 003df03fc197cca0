/*
 * Verifies a phone login with the server and shows a loading view while it waits. On creation it
 * reads the phone number and id from arguments or shared preferences and sends a GET request
 * tagged "verifyOtp". Replies arrive through the setUI and onError callbacks, which use that tag
 * to pick a handler. A success stores the login data in preferences and the application, updates
 * rewards and moves on to the profile screen. A failure shows a message and can be retried with
 * the retry button.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.BaseActivity;
import in.selletor.scandid.activities.UserProfileActivity;
import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class TruecallerVerifyLoadingFragment extends BaseFragment {

    public static final String TAG = "TruecallerVerifyLoadingFragment";
    private static final String JSON_REWARDS_INFO = "rewards_info";
    private static final String JSON_STATUS = "status";
    private static final String PHONE_NUM = "PHONE_NUM";
    private static final String TRUECALLER_ID = "TRUECALLER_ID";
    private static final String OPEN_ANOTHER_SCREEN = "OPEN_ANOTHER_SCREEN";

    /**
     * Number sent to the server; from the arguments, or the stored "mobilenum" value when the
     * argument is empty.
     */
    private String mPhoneNum;
    private String mTruecallerId;
    private View llNoConnection;
    private View mTruecallerLoadingView;
    /**
     * When true, a successful login opens the profile activity at the rewards section instead of
     * replacing this fragment in place.
     */
    private boolean mOpenAnotherScreen;
    private SharedPreferences sharedPref;

    public static TruecallerVerifyLoadingFragment newInstance(String number, String tcId, boolean openAnotherScreen) {
        Bundle args = new Bundle();
        args.putString(PHONE_NUM, number);
        args.putString(TRUECALLER_ID, tcId);
        args.putBoolean(OPEN_ANOTHER_SCREEN, openAnotherScreen);
        TruecallerVerifyLoadingFragment fragment = new TruecallerVerifyLoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Success is a status of exactly "0". optString returns an empty string when the key is
     * missing, so a reply without a status takes the failure branch.
     */
    private void setUIAfterVerifiedOtp(JSONObject object) {
        HashMap<String, Object> analyticsHashMap = null;
        String actionType = null;

        if ("0".equals(object.optString(JSON_STATUS))) {
            String salt = object.optString("salt");
            String profileid = object.optString("profileid");
            String username = object.optString("name");
            // Each value is written through its own editor and applied in the background.
            sharedPref.edit().putString("username", username).apply();
            sharedPref.edit().putString("salt", salt).apply();
            sharedPref.edit().putString("profileid", profileid).apply();

            // A newUser value of 1 shows the new-user welcome; a missing or other value shows the
            // welcome-back message.
            if (object.optInt("newUser", 0) == 1) {
                Toast.makeText(getActivity(), getString(R.string.new_user_welcome), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.old_user_welcome_back), Toast.LENGTH_LONG).show();
            }
            // Starts a new session, using the current time in milliseconds as its id, and copies
            // the salt and profile id into the application.
            ScandidApplication.getApplication().setAppSessionId(String.valueOf(System.currentTimeMillis()));
            ScandidApplication.getApplication().setSalt(salt);
            ScandidApplication.getApplication().setProfileId(profileid);
            sharedPref.edit().putBoolean("isRewardRegisteredOtp", true).apply();

            JSONObject rewardsInfoJson = object.optJSONObject(JSON_REWARDS_INFO);
            // Rewards are updated only when the reply holds a rewards object. The host activity
            // must be a BaseActivity for this cast.
            if (rewardsInfoJson != null) {
                RewardsInfo rewardsInfo = new RewardsInfo(rewardsInfoJson);
                ((BaseActivity) getActivity()).changeRewardsInfo(rewardsInfo);
            }

            Fragment fragment = ProfilePageFragment.newInstance();
            Bundle bundle = new Bundle();
            if (mOpenAnotherScreen) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("redirectToRewards", true);
                startActivity(intent);
            } else {
                bundle.putBoolean("redirectToRewards", false);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever is in FragmentContainer1, this fragment included, with the
                // profile page. The page is tagged with its class name so it can be found later.
                transaction.replace(R.id.FragmentContainer1, fragment, ProfilePageFragment.class.getName());
                transaction.commit();
            }

            getActivity().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE).edit().putBoolean("isFirst", true).apply();

            analyticsHashMap = getAnalyticsHashMap();
            actionType = "login_sucess";
        } else {
            showToast(getString(R.string.incorrect_otp));
            analyticsHashMap = getAnalyticsHashMap();
            actionType = "login_failed";
        }

        // Both branches set the map and action type, so the login result is always logged under
        // the same event name.
        analyticsHashMap.put("action_type", actionType);
        AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", analyticsHashMap);
    }

    /**
     * Returns a new, empty LinkedList on each call.
     */
    private List<String> getEmailList() {
        List<String> emailList = new LinkedList<>();
        return emailList;
    }

    private void verifyTruecallerUser(String phoneNum, View v) {
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        // Logs the event without an action type when the request starts. The result is logged
        // later with login_sucess, login_failed or login_failed_network_issue.
        AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", analyticsHashMap);

        HashMap<String, String> hash = ScandidApplication.getApplication().getQuesryStringBaseHash();
        hash.put("mobnum", phoneNum);
        hash.put("rrm", ScandidApplication.getApplication().getRewardEmail());
        hash.put("rid", ScandidApplication.getApplication().getRegistrationId());
        hash.put("login_src", "truecaller");
        hash.put("version", "2");

        if (Utils.notNullOrEmpty(getEmailList())) {
            String emailString = "";
            for (String email : getEmailList()) {
                if (emailString.length() == 0) {
                    emailString = email;
                } else {
                    emailString += "|" + email;
                }
            }
            hash.put("extraemails", emailString);
        }

        // The parameters are added as a query string to the base URL's /api/verifyOTP path.
        String url = getBaseUrl() + "/api/verifyOTP" + Utils.getQueryStringFromHashMap(hash);
        // The "verifyOtp" tag sends the reply to setUI or onError below. The no-connection view is
        // passed inside a weak reference, so the request does not keep it alive.
        makeServerGetRequestForJSONObject(url, null, Arrays.asList(new WeakReference<View>(v)), null, "verifyOtp");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_truecaller_verify_loading, container, false);
        TextView phoneNumTextView = (TextView) v.findViewById(R.id.fragment_truecaller_verify_phone_number_text_view);
        mPhoneNum = getArguments().getString(PHONE_NUM);
        mTruecallerLoadingView = v.findViewById(R.id.fragment_truecaller_verify_loading_view);
        mOpenAnotherScreen = getArguments().getBoolean(OPEN_ANOTHER_SCREEN, false);
        llNoConnection = v.findViewById(R.id.llNoConnection);
        Button btnRetry = (Button) llNoConnection.findViewById(R.id.btnRetry);
        phoneNumTextView.setText(mPhoneNum);

        // The preferences must be loaded here, because the verify reply handler writes to them.
        sharedPref = getContext().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        if (!Utils.notNullOrEmpty(mPhoneNum)) {
            mPhoneNum = sharedPref.getString("mobilenum", "");
        }
        // A stored id takes priority over the argument; the argument is used only when the stored
        // value is empty.
        mTruecallerId = sharedPref.getString(TRUECALLER_ID, "");
        if (mTruecallerId.isEmpty()) {
            mTruecallerId = getArguments().getString(TRUECALLER_ID);
        }

        // keep only the last 12 characters of the id
        if (Utils.notNullOrEmpty(mTruecallerId) && mTruecallerId.length() > 12) {
            // A 20-character id keeps its characters 8 to 19.
            mTruecallerId = mTruecallerId.substring(mTruecallerId.length() - 12);
        }
        // The request is sent as soon as the view is built, so the loading view shows from the
        // start.
        verifyTruecallerUser(mPhoneNum, llNoConnection);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onError hides the loading view, so a retry shows it again before sending the
                // same request.
                mTruecallerLoadingView.setVisibility(View.VISIBLE);
                verifyTruecallerUser(mPhoneNum, llNoConnection);
            }
        });

        return v;
    }

    @Override
    public void onError(VolleyError error, String tag, Object... cookies) {
        super.onError(error, tag, cookies);
        showToast("Something went wrong !");
        switch (tag) {
            case "verifyOtp":
                mTruecallerLoadingView.setVisibility(View.GONE);
                HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
                analyticsHashMap.put("action_type", "login_failed_network_issue");
                AnalyticsUtils.logEvent(getActivity(), "EV_OTP_VERIFY", analyticsHashMap);
        }
    }

    @Override
    public void setUI(JSONObject response, String tag, Object... cookies) {
        super.setUI(response, tag, cookies);
        switch (tag) {
            case "verifyOtp":
                setUIAfterVerifiedOtp(response);
                break;
        }
    }
}
