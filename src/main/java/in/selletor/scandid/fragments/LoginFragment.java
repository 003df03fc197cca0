/*
 * Runs the login screen, which gets a phone number either from the Truecaller SDK profile or by
 * manual entry for an OTP screen, and lets the user skip straight into MainActivity. A tap on the
 * verify button first initialises Truecaller with this fragment as its callback. If the number
 * field is still hidden and the SDK is usable, it asks for the profile. Otherwise it goes to the
 * manual OTP flow. A shared profile goes to TruecallerVerifyLoadingFragment. A failure either
 * reveals the number field or shows a dialog that leads back there. Each step sends a Google
 * Analytics event.
 */
package in.selletor.scandid.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class LoginFragment extends BaseFragmentWithoutMenu implements ITrueCallback {

    private EditText mPhoneNumEditText;
    private Button mVerifyNumberButton;
    /**
     * The visibility of this layout is the screen's state. While it is GONE, a verify tap tries
     * Truecaller or reveals the field. Once it is VISIBLE, a tap submits the typed number.
     */
    private View mEditTextView;
    /**
     * Assigned only in onCreateView, so every method that reads or writes "mobilenum" or "isFirst"
     * depends on the view having been created first.
     */
    private SharedPreferences sharedPreferences;
    public static final String TAG = "LoginFragment";
    /**
     * Holds the text length seen on the previous onTextChanged call, so the watcher can tell
     * typing (length grew) from deleting (length shrank).
     */
    public int mCount = 0;
    private String mTruecallerRequestNonce;

    /**
     * Strips the display space before checking the length, so "12345 67890" becomes "1234567890"
     * and passes. Any other length, such as 9 digits, only sets an error on the field and stays on
     * this screen.
     */
    private void adddPhoneNumToPrefsAndOpenNextScreen() {
        String number = mPhoneNumEditText.getText().toString().replace(" ", "");
        if (number.length() == 10) {
            trackGAForNormalOTPVerification();
            sharedPreferences.edit().putString("mobilenum", number).apply();
            PhoneLoginOtpFragment fragment = PhoneLoginOtpFragment.newInstance();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.FragmentContainer1, fragment, PhoneLoginOtpFragment.class.getName());
            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state, at the risk of losing the transaction on restore.
            transaction.commitAllowingStateLoss();
        } else {
            mPhoneNumEditText.setError(getString(R.string.invalid_number));
        }
    }

    private void createTruecallerVerifyLoadingFragment(TrueProfile trueProfile) {
        TruecallerVerifyLoadingFragment truecallerVerifyLoadingFragment;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The third argument is passed as false; only the profile's phone number and payload are
        // forwarded.
        truecallerVerifyLoadingFragment = TruecallerVerifyLoadingFragment.newInstance(trueProfile.phoneNumber, trueProfile.payload, false);
        transaction.replace(R.id.FragmentContainer1, truecallerVerifyLoadingFragment, "TruecallerVerifyLoadingFragment");
        // Plain commit throws IllegalStateException if it runs after the activity has saved its
        // state.
        transaction.commit();
    }

    /**
     * Every tracker helper swallows any exception, including one from a null tracker, so analytics
     * can never break the login flow.
     */
    private void trackGAForNormalOTPVerification() {
        try {
            Tracker moduleTracker = tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("ui_action");
            builder.setAction("LOGIN_SCREEN_VIEW");
            builder.setLabel("LOGIN_OTP");
            // Custom dimension 2 carries the app's pid on every event these helpers send.
            builder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
            moduleTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackGAForTruecallerVerification() {
        try {
            Tracker moduleTracker = tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("ui_action");
            builder.setAction("LOGIN_SCREEN_VIEW");
            builder.setLabel("LOGIN_TRUECALLER");
            builder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
            moduleTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackGAForTruecallerVerificationFailure(int errorCode) {
        try {
            Tracker moduleTracker = tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("ui_action");
            builder.setAction("LOGIN_TRUECALLER_FAILURE");
            // The label carries the raw error type, for example "Error Type:5".
            builder.setLabel("Error Type:"+String.valueOf(errorCode));
            builder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
            moduleTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackGAForTruecallerVerificationSuccess() {
        try {
            Tracker moduleTracker = tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("ui_action");
            builder.setAction("LOGIN_TRUECALLER_SUCCESS");
            builder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
            moduleTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every verify tap, so the LOGIN_TRUECALLER event is sent and the SDK is
     * re-initialised even when the OTP path is taken afterwards. Results arrive through this
     * fragment's ITrueCallback methods.
     */
    private void initializeTruecaller() {
        trackGAForTruecallerVerification();

        TrueSdkScope trueScope = new TrueSdkScope.Builder(getActivity(), this)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(1)
                .build();
        TrueSDK.init(trueScope);
    }

    /**
     * CLEAR_TOP together with NEW_TASK, plus finish(), leaves MainActivity with this login
     * activity removed. Setting "isFirst" before the start records that login has been passed.
     */
    private void launchMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isWalkThroughCompleted", true);
        sharedPreferences.edit().putBoolean("isFirst", true).apply();
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * The arguments Bundle is empty; no state is carried through it.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Two-step behaviour. While the field is hidden, a call only reveals it and relabels the
     * button. Once it is visible, the next call logs the click-out and tries to submit the number.
     */
    private void normalOTPLogin() {
        if (mEditTextView.getVisibility() == View.GONE) {
            mEditTextView.setVisibility(View.VISIBLE);
            mVerifyNumberButton.setText(getString(R.string.verify_button_text));
            mPhoneNumEditText.requestFocus();
            // Focus is requested again after 100 ms, once the newly visible field has been laid
            // out, and the keyboard is shown only if focus succeeded and the fragment still has an
            // activity.
            mPhoneNumEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPhoneNumEditText.requestFocus()){
                        if(getActivity()!=null){
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(imm!=null){
                                imm.showSoftInput(mPhoneNumEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                }
            }, 100);
        } else {
            HashMap<String, Object> attributeMap = getAnalyticsHashMap();
            AnalyticsUtils.logEvent(getActivity(), "EV-CLICKOUT-LOGIN", attributeMap);
            adddPhoneNumToPrefsAndOpenNextScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);


        // Opens the same preferences file whose "mobilenum" and "isFirst" keys the rest of this
        // class reads and writes.
        sharedPreferences = getActivity().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        mPhoneNumEditText = (EditText) view.findViewById(R.id.activity_login_phone_edit_text);
        // Pre-fills any number saved on an earlier visit, or an empty string on the first run.
        mPhoneNumEditText.setText(sharedPreferences.getString("mobilenum", ""));
        mVerifyNumberButton = (Button) view.findViewById(R.id.activity_login_verify_button);
        Button skip = (Button) view.findViewById(R.id.fragment_login_skip_button);
        mEditTextView = view.findViewById(R.id.activity_login_phone_num_layout);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any saved number so a skipped login leaves no stale "mobilenum" behind.
                sharedPreferences.edit().putString("mobilenum", "").apply();
                HashMap<String, Object> attributeMap = getAnalyticsHashMap();
                AnalyticsUtils.logEvent(getActivity(), "EV-CLICKOUT-SKIP", attributeMap);
                launchMain();
            }
        });

        mVerifyNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initializeTruecaller();
                // The Truecaller profile is requested only when the field is still hidden and the
                // SDK reports itself usable. A visible field or an unusable SDK both fall through
                // to normalOTPLogin.
                if (!(mEditTextView.getVisibility() == View.GONE) || !TrueSDK.getInstance().isUsable()) {
                    normalOTPLogin();
                } else {
                    TrueSDK.getInstance().getUserProfile(getActivity());
                }
            }
        });
        // Inserts a space after the first five digits and removes it again when deleting
        mPhoneNumEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing branch. Entering the fifth digit, say "12345", makes the length 5, so a
                // space is appended and the cursor moved to the end. The nested onTextChanged from
                // that setText still sees the old mCount, so it makes no change and then stores 6.
                if (mCount <= mPhoneNumEditText.getText().toString().length()) {
                    if (mPhoneNumEditText.getText().toString().length() == 5) {
                        mPhoneNumEditText.setText(mPhoneNumEditText.getText().toString() + " ");
                        int pos = mPhoneNumEditText.getText().length();
                        mPhoneNumEditText.setSelection(pos);
                    }
                } else if (mCount >= mPhoneNumEditText.getText().toString().length()) {
                    // Deleting branch. If a deletion leaves exactly 5 characters, the last one is
                    // removed too. Going from "12345 " to "12345" therefore ends as "1234".
                    if (mPhoneNumEditText.getText().toString().length() == 5) {
                        mPhoneNumEditText.setText(mPhoneNumEditText.getText().toString().substring(0, mPhoneNumEditText.getText().toString().length() - 1));
                        int pos = mPhoneNumEditText.getText().length();
                        mPhoneNumEditText.setSelection(pos);
                    }
                }
                // Updated after any setText above, so the next call compares against the length
                // that is now shown.
                mCount = mPhoneNumEditText.getText().toString().length();
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard's Go action acts like a tap on the verify button. Other actions return
        // false and keep their default handling.
        mPhoneNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    mVerifyNumberButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        // The SDK can call back after the fragment has been detached, and everything below needs
        // an activity.
        if (getActivity() == null)
            return;
        trackGAForTruecallerVerificationFailure(trueError.getErrorType());
        // Error types 7, 14 and 2 skip the dialog. While the field is hidden, normalOTPLogin just
        // reveals it for manual entry.
        switch (trueError.getErrorType()) {
            case 7:
            case 14:
            case 2: {
                normalOTPLogin();
                break;
            }
            default:
                // Every other error type gets a dialog. Which message, and whether there is a
                // retry button, depends on the type.
                final AlertDialog mTrueCallerErrorAlertDialog = new AlertDialog.Builder(getActivity()).create();
                mTrueCallerErrorAlertDialog.setTitle(getString(R.string.truecaller_error_dialog_title));
                switch (trueError.getErrorType()) {
                    case 0: {
                        mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_internal_error_msg));
                        // Retry asks for the profile again through the SDK instance set up by the
                        // last initializeTruecaller, without re-initialising it.
                        mTrueCallerErrorAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TrueSDK.getInstance().getUserProfile(getActivity());
                            }
                        });
                        break;
                    }
                    case 1: {
                        mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_network_error));
                        mTrueCallerErrorAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TrueSDK.getInstance().getUserProfile(getActivity());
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
                        mTrueCallerErrorAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TrueSDK.getInstance().getUserProfile(getActivity());
                            }
                        });

                        break;
                    }
                    // Type 10 gets a message but no retry button, only OK.
                    case 10: {
                        mTrueCallerErrorAlertDialog.setMessage(getString(R.string.tc_multi_login_msg));
                        break;
                    }
                    // Any type not listed gets only the title and the OK button, with no message.
                    default: {
                        break;
                    }
                }

                // Added to every dialog variant, so the user can always drop back to the manual
                // OTP flow.
                mTrueCallerErrorAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mTrueCallerErrorAlertDialog.dismiss();
                        normalOTPLogin();
                    }
                });
                mTrueCallerErrorAlertDialog.show();
                break;
        }
    }

    @Override
    public void onOtpRequired() {

        Log.i("SCANDID_LOG", "onOtpRequired");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unlike the failure callback, there is no check for a null activity before the fragment
     * transaction.
     */
    @Override
    public void onSuccessProfileShared(TrueProfile trueProfile) {

        trackGAForTruecallerVerificationSuccess();
        createTruecallerVerifyLoadingFragment(trueProfile);
    }


    /**
     * For the SMS request code, a denial still saves the number and opens the OTP screen, just as
     * a grant does.
     */
    @Override
    public void permissionsDenied(String[] PermissionArray, int PermissionCode) {
        super.permissionsDenied(PermissionArray, PermissionCode);

        if (PermissionCode == SMS_PERMISSION_REQ) {
            adddPhoneNumToPrefsAndOpenNextScreen();
        }
    }

    @Override
    public void permissionsDeniedForEver(String[] PermissionArray, int PermissionCode) {
        super.permissionsDeniedForEver(PermissionArray, PermissionCode);

        if (PermissionCode == SMS_PERMISSION_REQ) {
            adddPhoneNumToPrefsAndOpenNextScreen();
        }
    }

    @Override
    public void permissionsDeniedRequiredExpaination(String[] PermissionArray, int PermissionCode) {
        super.permissionsDeniedRequiredExpaination(PermissionArray, PermissionCode);
    }

    /**
     * With the SMS request code, a grant leads to the same save-and-navigate step as either kind
     * of denial.
     */
    @Override
    public void permissionsGranted(String[] PermissionArray, int PermissionCode) {
        super.permissionsGranted(PermissionArray, PermissionCode);

        if (PermissionCode == SMS_PERMISSION_REQ) {
            adddPhoneNumToPrefsAndOpenNextScreen();
        }
    }

    /**
     * Request code matched by the three permission callbacks above to spot the SMS permission
     * result.
     */
    private int SMS_PERMISSION_REQ = 19191;
}
