/*
 * Shows the About screen: an app version line, a description page in a WebView, and buttons for an
 * optional server-supplied link, a feedback mail and sharing an invite. onViewCreated first
 * renders a built-in description, then either fetches the server text or, when jsonObjectBase
 * already holds a reply, redraws from it through setUI. The fetch is tagged
 * REQUEST_GET_ABOUT_TEXT, and setUI acts on that tag: it caches the reply, replaces the page text
 * and, if a link is present, shows the link button and stores the URL for launchLink. onDestroy
 * cancels the pending request.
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
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AboutFragment extends BaseFragment {

    public static final String REQUEST_GET_ABOUT_TEXT = "ABOUT_GET_TEXT";
    /**
     * Target of the link button; reset to empty on each view creation and filled only when the
     * server reply carries a non-null link.
     */
    public String linkUrl;

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    public AboutFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance survives activity recreation with its fields, including
        // jsonObjectBase, so a rotation can redraw from the cached reply instead of fetching
        // again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("About");

        String html;
        // Built-in description shown at once; setUI replaces the page when the server text arrives
        // and keeps the same style prefix.
        html = "<style>*{color:#a8a8a8;}li{margin: 0 0 10px 0;}</style>" +
                "ShopMate is your shopping assistant on the go. Just scan the barcode or search by name to find the best price and coupons for any product. The app works best on books, electronics and appliances items, but we are adding more categories everyday! Here are some ways you can use the app:" +
                "<br/>";
        html = html + "<br/><ul>" +
                "<li>Shopping at a store near you? Find the best price using ShopMate and ask the salesman for price match! We have had success in getting freebies worth of "+getContext().getString(R.string.rupees)+"1500 when shopping a mobile phone just for showing them lower price on the app!</li>" +
                "<li>At a friend's place checking out some new books or gadgets? Just scan or search for them on ShopMate so that you have them saved on your mobile. Later, at your own leisure, you can research the product and find out how to order them online. </li>" +
                "<li>Found an interesting product? Just look it up using ShopMate and share it with your email, SMS, WhatsApp or on your social networks!</li>" +
                "</ul>";
        html = html + "<br/>Thank you for downloading ShopMate.";


        CustomTextView tv = (CustomTextView) view.findViewById(R.id.about_version);
        String version = Utils.getAppVersion(getContext());
        tv.setText(Html.fromHtml("<b>Version: " + version + "</b>"));

        WebView textView = (WebView) view.findViewById(R.id.aboutText);
        // On tablets the WebView default font size comes from a dimension resource, truncated to
        // whole pixels by the int cast.
        if (getResources().getBoolean(R.bool.isTablet)) {
            textView.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.about_text_size));
        }
        textView.loadData(html, "text/html", "utf-8");

        linkUrl = "";
        view.findViewById(R.id.about_link_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchLink();
            }
        });

        view.findViewById(R.id.about_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchFeedback();
            }
        });

        view.findViewById(R.id.btrefer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchRefer();
            }
        });
        checkForSavedInstance(savedInstanceState);

        // jsonObjectBase is assigned only in setUI, so it is null on first display and non-null
        // when a retained instance rebuilds its view.
        if(jsonObjectBase == null)
        {
            getAbooutText();
        }
        else
            setUI(jsonObjectBase, REQUEST_GET_ABOUT_TEXT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void setUI(JSONObject response, String requestTag, Object... params) {
        super.setUI(response, requestTag, params);
        switch (requestTag) {
            case REQUEST_GET_ABOUT_TEXT:
                jsonObjectBase = response;
                String html = null;
                try {
                    // optString returns an empty string when abouttext is missing, which leaves a
                    // page holding only the style rule.
                    html = "<style>*{color:#a8a8a8;}li{margin: 0 0 10px 0;}</style>" +
                            response.optString("abouttext", "");
                    WebView textView = (WebView) getView().findViewById(R.id.aboutText);
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        textView.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.about_text_size));
                    }
                    textView.loadData(html, "text/html", "utf-8");
                    // isNull is true both for a missing key and for a JSON null; in either case
                    // the button keeps the visibility set in the layout.
                    if (!response.isNull("link")) {
                        Button btn = (Button) getView().findViewById(R.id.about_link_button);
                        btn.setVisibility(View.VISIBLE);

                        linkUrl = response.getString("link");
                    }

                    String version = Utils.getAppVersion(getContext());
                    CustomTextView tv = (CustomTextView) getView().findViewById(R.id.about_version);
                    tv.setText(Html.fromHtml("<b>Version: " + version + "</b>"));
                } catch (Exception e) {
                    // Any failure while updating the page is only printed, and whatever was
                    // already drawn stays on screen.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the pending about-text request, matched by the same tag used when it was made.
        cancelRequests(REQUEST_GET_ABOUT_TEXT);
    }

    public void getAbooutText() {
        // Starts from the application's shared query parameters and adds type=json before they are
        // encoded onto the /api/appabout URL.
        HashMap params = ScandidApplication.getApplication().getQuesryStringBaseHash();
        params.put("type", "json");
        String url = getBaseUrl() + "/api/appabout" + Utils.getQueryStringFromHashMap(params);
        // The activity's progress bar and this fragment's scroll view go to the base request
        // helper as weak references, so holding them does not keep the views alive.
        List<WeakReference<View>> someView = Arrays.asList(new WeakReference<View>(getActivity().findViewById(R.id.spProgressBar)));
        makeServerGetRequestForJSONObject(url, someView, null, Arrays.asList(new WeakReference<View>(getView().findViewById(R.id.svAbout))), REQUEST_GET_ABOUT_TEXT);
    }

    public void launchLink() {
        // Any exception from parsing the link or starting a viewer is swallowed, so a failed
        // launch leaves the screen unchanged.
        try {
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        }
        catch (Exception e)
        {

        }
    }

    public void launchFeedback() {
        // Logs the feedback click with the shared analytics fields before handing off to the
        // inherited mail launcher.
        HashMap<String, Object> hashMap = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "feedback_click", hashMap);
        launchMail();
    }

    public void launchRefer() {
        HashMap<String, Object> hashMap = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "EV-AB-IF", hashMap);
        String shareMsg = getResources().getString(R.string.invite_text);

        // The share text is the invite string followed directly by the first entry of
        // Constants.APP_URL, with no separator added.
        String sharemsg = shareMsg + Constants.APP_URL[0];

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_TEXT, sharemsg);

        share.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.invite_text1));

        // Only on KitKat is the share intent started directly; every other version wraps it in a
        // chooser titled Share.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

            startActivity(share);
        } else {
            startActivity(Intent.createChooser(share, "Share"));
        }
    }
}
