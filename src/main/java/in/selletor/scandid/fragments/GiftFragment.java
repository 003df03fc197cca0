/*
 * A fragment shows a daily gift coupon taken from the hosting activity's intent, and offers two
 * actions: sharing an invite and opening the store page to rate the app. onCreateView inflates the
 * layout. onViewCreated then sets the title, wires both buttons, keeps the +1 button and fills the
 * coupon fields from a JSON string extra. onResume initializes that +1 button only once
 * onViewCreated has stored it. Both actions log an analytics event before starting their intent.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.plus.PlusOneButton;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.activities.AppRater;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.views.CustomTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class GiftFragment extends BaseFragment {

    /**
     * Keys read from the coupon JSON. COUPON names the nested object inside the promo extra, and
     * the others are fields of that object.
     */
    public static final String STORE_NAME = "storeName";
    public static final String COUPON_TITLE = "couponTitle";
    public static final String COUPON_DESCRIPTION = "couponDescription";
    public static final String COUPON_CODE = "couponCode";
    public static final String COUPON_EXPIRY = "expiredAt";
    public static final String COUPON = "coupon";

    /**
     * Stays null until onViewCreated finds the view, so a resume before the view exists skips
     * initialization.
     */
    private PlusOneButton mPlusOneButton = null;
    private static final String URL = "https://play.google.com/store/apps/details?id=in.selletor.scandid";
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (mPlusOneButton != null) {
            mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
        }
    }

    public static GiftFragment newInstance() {
        GiftFragment giftFragment = new GiftFragment();
        return giftFragment;
    }

    public void dismiss(View view) {
        getActivity().finish();
    }

    public void launchAppRater(){
        HashMap<String, Object> params = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "EV-GA-RT", params);
        // The rated flag is set before the store is opened, so it is recorded even when the launch
        // below fails.
        AppRater.getInstance(getActivity()).setHasRated();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=in.selletor.scandid"));
        try {
            startActivity(rateIntent);
        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), "This app is not installed on your phone.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void launchRefer(){
        HashMap<String, Object> params = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "EV-HP-IF", params);
        // The invite text ends with the first entry of Constants.APP_URL.
        String text = getResources().getString(R.string.invite_text) + Constants.APP_URL[0];
        final Intent intent= new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.invite_text1));
        // Only on KitKat itself is the intent sent directly. Every other version wraps it in a
        // chooser titled "Share".
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes. The
        // options menu is enabled, but the callback below adds nothing.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Gift");
        view.findViewById(R.id.invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRefer();
            }
        });
        view.findViewById(R.id.rate_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAppRater();
            }
        });
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
        JSONObject coupon = null;
        // A missing extras bundle, a missing PROMO string or malformed JSON all land in the catch
        // and leave coupon null. optJSONObject also gives null when the "coupon" key is absent or
        // not an object.
        try {
            JSONObject coupons = new JSONObject(getActivity().getIntent().getExtras().getString("PROMO"));
            coupon = coupons.optJSONObject(COUPON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomTextView instruction = (CustomTextView) view.findViewById(R.id.gift_instruction);
        instruction.setText(Html.fromHtml("<font color=#FFFFFF size=\"22\"><b>Thank you for using Scandid!</b></font><br/><font size=\"15\" color=#FFFFFF font-size:16px size=16px>Here is your gift coupon for the day. "));
        TextView storeName = (CustomTextView) view.findViewById(R.id.storename);
        TextView couponTitle = (CustomTextView) view.findViewById(R.id.coupontitle);
        TextView couponDescription = (CustomTextView) view.findViewById(R.id.coupondescription);
        TextView couponCode = (CustomTextView) view.findViewById(R.id.couponcode);
        TextView couponExpiry = (CustomTextView) view.findViewById(R.id.expiredat);
        // When coupon is null, the first optString throws and the catch skips all five fields, so
        // they keep their layout text. For example, PROMO "{}" gives a null coupon and no field is
        // set.
        try {
            storeName.setText(coupon.optString(STORE_NAME, ""));
            couponTitle.setText(coupon.optString(COUPON_TITLE, ""));
            couponDescription.setText(coupon.optString(COUPON_DESCRIPTION, ""));
            // Missing keys fall back to "", so a coupon without a code shows just "Use Coupon: ".
            couponCode.setText("Use Coupon: " + coupon.optString(COUPON_CODE, ""));
            couponExpiry.setText("Valid Till: " + coupon.optString(COUPON_EXPIRY, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
