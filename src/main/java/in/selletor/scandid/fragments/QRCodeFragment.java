package in.selletor.scandid.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import in.selletor.scandid.R;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.HashMap;

public class QRCodeFragment extends BaseFragment {
    private static final String CLEVERTAP_PAGEVIEW_NAME = "QR_CODE";
    /**
     * Starts empty so the button and message still render when the intent has no "qrstring" extra;
     * launchQRCodeUrl passes its input to Utils.notNullOrEmpty before doing anything else.
     */
    public String qrstring = "";

    public static QRCodeFragment newInstance() {
        QRCodeFragment fragment = new QRCodeFragment();
        return fragment;
    }


    public QRCodeFragment() {

    }

    public void launchQRCodeUrl(String encodedUrl) {

        if (Utils.notNullOrEmpty(encodedUrl)) {
            // Anything that is not a link is turned into a web search
            if (!encodedUrl.startsWith("http://")  && !encodedUrl.startsWith("https://") && !encodedUrl.startsWith("www.")) {
                // Spaces become "+" to fit the query string, so "red shoe" gives q=red+shoe. Other
                // characters are percent-encoded.
                encodedUrl = "http://www.google.co.in/search?q=" + Uri.encode(encodedUrl, " ").replaceAll(" ", "+");
            }
            if(encodedUrl.startsWith("www.")){
                encodedUrl = "http://" + encodedUrl;
            }

            // A failure to start the activity, such as no installed app handling the URI, is
            // caught and only printed, so the tap leaves the screen unchanged.
            try {
                Log.d("SCANDID_LOG", "LAUNCH_URL : " + encodedUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(encodedUrl));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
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
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each link is checked because the fragment may be detached or hosted by an activity
        // started without the extra; in those cases qrstring keeps its previous value.
        if(getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("qrstring")) {
            qrstring = getActivity().getIntent().getExtras().getString("qrstring");
        }
        // Html.fromHtml turns the font tag into orange styled text for the button label.
        String html1 = "<font color=#ff8a21 font-size:13px>" + qrstring + "</font>";

        final Button changeButton = (Button) view.findViewById(R.id.qrcodebutton);
        changeButton.setText(Html.fromHtml(html1));
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging runs before the launch, so the event is recorded even when no activity
                // can open the URL.
                HashMap<String, Object> options = getAnalyticsHashMap();
                options.put("qr_code_value", qrstring);
                AnalyticsUtils.logEvent(getContext(), "EV-QR", options);
                launchQRCodeUrl(qrstring);
            }
        });
        String html = "<font color=#000><b>You scanned a QR code</b></font><br/><font color=#8f908b font-size:13px>What you just scanned was not barcode but a QR code for " + qrstring + "</font>";
        CustomTextView tv=(CustomTextView) view.findViewById(R.id.qrtext);
        tv.setText(Html.fromHtml(html));

        HashMap<String, Object> props = new HashMap<>();
        props.putAll(getCleverTapBaseHash());
        props.put("name", CLEVERTAP_PAGEVIEW_NAME);
        props.put("TypeId", qrstring);

    }


}
