/*
 * Gathers references to the views of an inflated OTP login popup in one pass, so callers can show,
 * hide and fill them without repeated lookups. The constructor searches the given root by id for
 * each field and casts the result. An id the layout lacks gives null, so callers must null-check
 * any view that only some layouts contain. The views form a phone-entry panel, an OTP panel, and a
 * no-connection panel with a retry button. The OTP panel holds three status rows, a countdown, and
 * call, resend and submit buttons.
 */
package in.selletor.scandid.views;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.selletor.scandid.R;
import in.selletor.scandid.cutomviews.CustomEditText;

/**
 * The views of the phone/OTP login popup (layouts clickout_popup_new and rewards_login_popup).
 * A view that the inflated layout does not hold stays null: the click-out texts (store logo and
 * name, "not interested", "don't show again") are only in the click-out popup.
 */
public class PopUpOtpViewHolder {

    public TextView tvTitle;
    public ImageView storeLogo;
    public TextView tvStoreName;
    public TextView tvWhyButton;
    public TextView tvNoInterest;
    public CheckBox chBoxDontShowAg;
    public TextView txtSkip;

    // step 1: the phone number
    public View phoneLinLayout;
    public View phoneNumEnterView;
    public EditText tvPhoneNum;
    public Button btnWantCashback;
    public Button btnStartOtp;

    // step 2: the OTP and its progress
    public View otpLinLayout;
    public TextView txtPhoneNum;
    public TextView txtStatus1;
    public TextView txtStatus2;
    public TextView txtStatus3;
    public ProgressBar progStatus1;
    public ProgressBar progStatus2;
    public ProgressBar progStatus3;
    public ImageView imgStatusDone1;
    public ImageView imgStatusDone2;
    public ImageView imgStatusDone3;
    public View linLayoutMid;
    public View timerParentLayout;
    public TextView txtTimer;
    public TextView txtOtpCallWait;
    public Button btnCall;
    public Button btnResend;
    public Button btnSubmitOtp;
    /**
     * Four entry boxes in the order txt1 to txt4, so index 0 holds the first box.
     */
    public CustomEditText[] custEditTextsArray;

    public View llNoConnection;
    public Button btnRetry;

    /**
     * The view must be non-null, since findViewById is called on it directly.
     */
    public PopUpOtpViewHolder(View view) {
        // Each cast throws ClassCastException if a view with that id exists but has another type;
        // a missing id passes through as null.
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        storeLogo = (ImageView) view.findViewById(R.id.storeLogo);
        tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
        tvWhyButton = (TextView) view.findViewById(R.id.tvWhyButton);
        tvNoInterest = (TextView) view.findViewById(R.id.tvNoInterest);
        chBoxDontShowAg = (CheckBox) view.findViewById(R.id.chBoxDontShowAg);
        txtSkip = (TextView) view.findViewById(R.id.txtSkip);

        phoneLinLayout = view.findViewById(R.id.phoneLinLayout);
        phoneNumEnterView = view.findViewById(R.id.phoneNumEnterView);
        tvPhoneNum = (EditText) view.findViewById(R.id.tvPhoneNum);
        btnWantCashback = (Button) view.findViewById(R.id.btnWantCashback);
        btnStartOtp = (Button) view.findViewById(R.id.btnStartOtp);

        otpLinLayout = view.findViewById(R.id.otpLinLayout);
        txtPhoneNum = (TextView) view.findViewById(R.id.txtPhoneNum);
        // The status rows are numbered 1 to 3. Each number groups one text, one progress bar and
        // one done image, for example txtStatus2, progStatus2 and imgStatusDone2.
        txtStatus1 = (TextView) view.findViewById(R.id.txtStatus1);
        txtStatus2 = (TextView) view.findViewById(R.id.txtStatus2);
        txtStatus3 = (TextView) view.findViewById(R.id.txtStatus3);
        progStatus1 = (ProgressBar) view.findViewById(R.id.progStatus1);
        progStatus2 = (ProgressBar) view.findViewById(R.id.progStatus2);
        progStatus3 = (ProgressBar) view.findViewById(R.id.progStatus3);
        imgStatusDone1 = (ImageView) view.findViewById(R.id.imgStatusDone1);
        imgStatusDone2 = (ImageView) view.findViewById(R.id.imgStatusDone2);
        imgStatusDone3 = (ImageView) view.findViewById(R.id.imgStatusDone3);
        linLayoutMid = view.findViewById(R.id.linLayoutMid);
        timerParentLayout = view.findViewById(R.id.timerParentLayout);
        txtTimer = (TextView) view.findViewById(R.id.txtTimer);
        txtOtpCallWait = (TextView) view.findViewById(R.id.txtOtpCallWait);
        btnCall = (Button) view.findViewById(R.id.btnCall);
        btnResend = (Button) view.findViewById(R.id.btnResend);
        btnSubmitOtp = (Button) view.findViewById(R.id.btnSubmitOtp);
        // The array always has four slots. A slot is null when its id is absent, so callers
        // looping over it must check each entry.
        custEditTextsArray = new CustomEditText[]{
                (CustomEditText) view.findViewById(R.id.txt1),
                (CustomEditText) view.findViewById(R.id.txt2),
                (CustomEditText) view.findViewById(R.id.txt3),
                (CustomEditText) view.findViewById(R.id.txt4)};

        // Looked up apart from the phone and OTP steps, and set to null when the layout lacks
        // them.
        llNoConnection = view.findViewById(R.id.llNoConnection);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
    }
}
