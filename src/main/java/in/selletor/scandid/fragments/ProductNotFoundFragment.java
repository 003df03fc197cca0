/*
 * Shows the screen for a scanned barcode that matched no product, taking the barcode from the host
 * intent's "ISBN" extra. From here the user can search Google for the barcode, scan again, or
 * report the product with a name and an optional email. launchSendRequest checks the form and
 * calls submitBarcode, which opens a cancellable progress dialog and sends the report to the
 * report endpoint. setUI or onError then dismisses that dialog, and a status of "0" closes this
 * screen and opens the thank-you activity.
 */
package in.selletor.scandid.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductNotFoundFragment extends BaseFragment {
    /**
     * Tag for the report request; the progress dialog's cancel listener uses it to cancel the
     * request.
     */
    public static final String REQUEST_GET_SUBMIT_BARCODE = "PRODUCTNOTFOUND_SUBMIT_BARCODE";
    private static final String CLEVERTAP_PAGEVIEW_NAME = "PRODUCT_NOT_FOUND";

    /**
     * Scanned barcode, or a placeholder when none was passed; used in the search URL, the button
     * text and the length check.
     */
    public String barcode = "";
    public String strISBN;

    /**
     * Created by submitBarcode before the report request is sent, and dismissed by setUI and
     * onError.
     */
    public ProgressDialog progress;
    public ImageView mImageView;
    public CustomTextView tvOops;

    public static ProductNotFoundFragment newInstance() {
        return new ProductNotFoundFragment();
    }

    public ProductNotFoundFragment() {
    }

    /**
     * Checks run in order. A product name is required, and an email is optional but must pass
     * Utils.validateEmailAddress when one is given. Only the path without an email logs the
     * EV-NF-SUB event with the form values and barcode.
     */
    public void launchSendRequest() {
        String productname = ((EditText) getView().findViewById(R.id.prodname)).getText().toString();
        ((EditText) getView().findViewById(R.id.name)).getText().toString();
        String myemail = ((EditText) getView().findViewById(R.id.mail)).getText().toString();
        // validate that product entered as product name
        if (productname.length() > 0) {
            // test email
            if (myemail.length() > 0) {
                if (Utils.validateEmailAddress(((EditText) getView().findViewById(R.id.mail)).getText())) {
                    submitBarcode();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), this.getResources().getString(R.string.valid_email_warn_tost),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                submitBarcode();
                HashMap<String, Object> hm = getAnalyticsHashMap();
                hm.put("user_email", myemail);
                hm.put("barcode", getActivity().getIntent().getStringExtra("ISBN"));
                hm.put("product_name", productname);
                AnalyticsUtils.logEvent(getContext(), "EV-NF-SUB", hm);
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), this.getResources().getString(R.string.valid_product_warn_tost),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void launchUrl(String url) {
        if (!url.contains("http://")) {
            url = "http://" + url;
        }

        try {
            Log.d("SCANDID_LOG", "LAUNCH_URL : " + url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_productnotfound, container, false);
        return v;
    }

    @Override
    public void onError(VolleyError error, String where, Object... extra) {
        // The dialog is dismissed before the base handling, and the user then sees a try-later
        // toast.
        progress.dismiss();
        super.onError(error, where, extra);
        Toast.makeText(getActivity().getApplicationContext(), this.getResources().getString(R.string.no_connection_try_later_toast),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the form has text fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        //get the barcode number that is sent to this activity as an intent
        try {
            // getExtras() returns null when the intent has no extras; that throws here and leaves
            // barcode at its default.
            barcode = getActivity().getIntent().getExtras().getString("ISBN");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A null or empty barcode becomes a placeholder so the button text and search term are
        // never blank.
        if (barcode == null || barcode.equals("")) {
            barcode = "&lt;empty&gt;";
        }
        mImageView = (ImageView) view.findViewById(R.id.discountIV);

        // Uri.encode percent-escapes the barcode for use as the q query value.
        final String googleSearchTerm = "http://www.google.co.in/search?q=" + Uri.encode(barcode);
        tvOops = (CustomTextView) view.findViewById(R.id.oopstext);
        // The HTML spans colour the message; LinkMovementMethod lets any links in it respond to
        // taps.
        tvOops.setText(Html.fromHtml("<font color=#8f908b><b>We didn't find that product.</b></font><br/><font color=#8f908b>We currently support bar codes for </font><font color=#ff8a21><b>phones, electronics and books.</b></font>"));
        tvOops.setMovementMethod(LinkMovementMethod.getInstance());
        CustomTextView tvOops1 = (CustomTextView) view.findViewById(R.id.oopstext1);
        tvOops1.setText(Html.fromHtml("You could also help us by sharing the product details below. We'll email you <font color=#ff8a21><b> free coupon </b></font>for your gesture!"));
        String ss = "<font color=#8f908b>Search Google for </font><font color=#ff8a21>" + barcode + "</font>";
        Button mButton = (Button) view.findViewById(R.id.barcodebutton);
        mButton.setText(Html.fromHtml(ss));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(getContext(), "EV-NF", getAnalyticsHashMap());
                launchUrl(googleSearchTerm);
            }
        });

        View mScanAgain = view.findViewById(R.id.btscanagain);
        mScanAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScanner();
            }
        });

        View mSend = view.findViewById(R.id.btsend);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSendRequest();
            }
        });




        int visibility;
        // Arrays.binarySearch returns a non-negative index only when the length is found, and its
        // answer holds only if Constants.BARCODE_LENGHTS is sorted ascending. A length found there
        // hides the barcode help image; any other length shows it.
        if (Arrays.binarySearch(Constants.BARCODE_LENGHTS, barcode.length()) >= 0) {
            view.findViewById(R.id.ivbarcodehelp).setVisibility(View.GONE);
            visibility = View.GONE;
        } else {
            view.findViewById(R.id.ivbarcodehelp).setVisibility(View.VISIBLE);
            visibility = View.VISIBLE;
        }

        // the scan again button follows the barcode help image
        ((Button) view.findViewById(R.id.btscanagain)).setVisibility(visibility);

        HashMap hm = new HashMap<>();
        hm.putAll(getCleverTapBaseHash());
        hm.put("name", CLEVERTAP_PAGEVIEW_NAME);
        hm.put("TypeId", barcode);
    }

    @Override
    public void setUI(JSONObject result, String where, Object... extra) {
        // The dialog is closed first, so it also goes away when the reply cannot be read.
        progress.dismiss();
        super.setUI(result, where);
        try {
            // result.get throws JSONException when "status" is missing; that is caught and
            // printed. Status "0" closes this screen and opens the thank-you activity with -1, and
            // any other status shows the try-later toast.
            String status = result.get("status").toString();
            if (status.equals("0")) {
                getActivity().finish();
                // getActivity() still works after finish(), because finish() only schedules the
                // activity's close.
                ActivityLauncher.launchThankActivity(getActivity(), -1);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), this.getResources().getString(R.string.no_connection_try_later_toast),
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is indeterminate and cancellable; cancelling it cancels the requests tagged
     * REQUEST_GET_SUBMIT_BARCODE.
     */
    public void submitBarcode() {
        progress = ProgressDialog.show(getActivity(), this.getResources().getString(R.string.hang), this.getResources().getString(R.string.sending_info), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRequests(REQUEST_GET_SUBMIT_BARCODE);
            }
        });

        // Spaces in each field become "+", e.g. "red phone case" becomes "red+phone+case".
        String productname = ((EditText) getView().findViewById(R.id.prodname)).getText().toString()
                .replace(" ", "+");
        String myname = ((EditText) getView().findViewById(R.id.name)).getText().toString()
                .replace(" ", "+");
        String myemail = ((EditText) getView().findViewById(R.id.mail)).getText().toString()
                .replace(" ", "+");

        HashMap getParams = ScandidApplication.getApplication().getQuesryStringBaseHash();
        getParams.put("mobile", "1");
        getParams.put("name", myname);
        getParams.put("productname", productname);
        getParams.put("type", "json");
        getParams.put("email", myemail);
        // The raw ISBN extra is sent rather than the placeholder, and a null extra is sent as an
        // empty string.
        String isbn = getActivity().getIntent().getStringExtra("ISBN");
        getParams.put("barcode", isbn == null ? "" : isbn);

        String urlStr = getBaseUrl() + "/api/report" + Utils.getQueryStringFromHashMap(getParams);
        makeServerGetRequestForJSONObject(
                urlStr,
                null,
                null,
                null,
                REQUEST_GET_SUBMIT_BARCODE);
    }

}
