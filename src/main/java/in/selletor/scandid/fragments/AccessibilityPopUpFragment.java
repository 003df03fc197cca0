/*
 * First onboarding popup: a transparent WebView shows a GIF sized by page script, and three
 * controls end the screen. The pay-more text and the close button both log a
 * DEAL_OR_NO_DEAL_CLOSED event and finish the activity; they are told apart by value 1 or 3 and by
 * label NO or CROSS. The love-saving button logs DEAL_OR_NO_DEAL_OK, opens the system
 * accessibility settings and finishes. 100 ms later it launches the assist settings activity if
 * the fragment still has an activity. Every branch also sends a Google Analytics ui_action event
 * with getPid() in custom dimension 2.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class AccessibilityPopUpFragment extends BaseFragment {

    public static final String TAG = "AccessibilityPopUpFragment";
    /**
     * Spliced into the page script as a quoted literal inside an HTML attribute, so it must
     * contain neither single nor double quotes.
     */
    public final String GIF_URL = "https://cdn.shopmate.example/android/assist_use_gif.gif";
    public static AccessibilityPopUpFragment newInstance() {
        Bundle args = new Bundle();
        AccessibilityPopUpFragment fragment = new AccessibilityPopUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accessibility_pop_up, container, false);
        WebView gifWebView = (WebView) view.findViewById(R.id.fragment_accessibility_popup_gif_view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.fragment_accessibility_popup_progress_bar);
        final Button loveSavingButton = (Button) view.findViewById(R.id.fragment_accessibility_popup_love_saving_button);

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.fragment_accessibility_popup_close_button);

        TextView payMoreTextView = (TextView) view.findViewById(R.id.fragment_accessibility_popup_pay_more_text_view);

        payMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type", "ONBOARDING_SCREEN_1");
                // Value 1 marks a close through this text, against 3 for the cross button, so both
                // exits share one event name.
                hashMap.put("value", 1);
                AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_CLOSED", hashMap);

                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.set("&ec", "ui_action");
                eventBuilder.set("&ea", "DA_POPUP_1_CLOSE");
                eventBuilder.set("&el", "NO");
                eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                tracker.send(eventBuilder.build());

               getActivity().finish();
            }
        });

        WebSettings webSettings = gifWebView.getSettings();
        // JavaScript is required because the image is inserted only by the page's onload script.
        webSettings.setJavaScriptEnabled(true);
        gifWebView.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type", "ONBOARDING_SCREEN_1");
                hashMap.put("value", 3);
                AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_CLOSED", hashMap);

                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.set("&ec", "ui_action");
                eventBuilder.set("&ea", "DA_POPUP_1_CLOSE");
                // CROSS tells this exit apart from the pay-more text, which sends the same action
                // with label NO.
                eventBuilder.set("&el", "CROSS");
                eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                tracker.send(eventBuilder.build());

                getActivity().finish();
            }
        });


        // Swallow drag gestures so the GIF view cannot be scrolled
        gifWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Down, up and every other action return false, so taps still reach the WebView.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });


        // On load, loadgif sets the image height to window.innerHeight minus 10; a 600 px tall
        // view gives a 590 px image, and the width follows the aspect ratio.
        String html = "<html>\n" +
                "<head>\n" +
                "<meta name=\"viewport\" content= \"width = device-width , user-scalable = no, initial-scale=1.0\">\n" +
                "</head>\n" +
                "<body bgcolor=\"transparent\" onload=\"loadgif();\">\n" +
                "<table width=\"100%\" height=\"100%\">\n" +
                "<tr>\n" +
                "<td align=\"center\" id=\"gif\" valign=\"center\">\n" +
                "</td>\n" +
                "</tr>\n" +
                "</table>\n" +
                "<script type=\"text/javascript\">function loadgif(){ var h=window.innerHeight-10; document.getElementById(\"gif\").innerHTML=\"<img src='\" + \""+GIF_URL+"\" + \"' height = '\"+h+\"'>\" ;}</script>\n" +
                "\n" +
                "</body>\n" +
                "</html>";

        gifWebView.loadDataWithBaseURL("http://shopmate.example", html, "text/html", null, null);

        loveSavingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type", "ONBOARDING_SCREEN_1");
                AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_OK", hashMap);

                Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

                // The settings screen is started before finish, while this activity is still alive
                // to launch it.
                startActivity(i);


                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.set("&ec", "ui_action");
                eventBuilder.set("&ea", "DA_POPUP_1_YES");
                eventBuilder.set("&el", "YES");
                eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                tracker.send(eventBuilder.build());

                // finish ends only this activity; the Handler callback posted below still runs
                // afterward.
                getActivity().finish();

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity()!=null) {
                            ActivityLauncher.launchScandidSettingAssistActivity(getActivity(),getSource());
                        }
                    }
                },100);

            }
        });
        return view;
    }
}
