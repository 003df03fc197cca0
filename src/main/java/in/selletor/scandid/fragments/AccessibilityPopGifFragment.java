/*
 * Onboarding screen that shows a remote GIF in a transparent WebView. When the user taps the
 * confirm button, it starts the floating assist service and closes the activity. Before finishing,
 * the click handler logs the choice twice: once through AnalyticsUtils and once as a Google
 * Analytics event with getPid() in custom dimension 2.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.services.FloatingAssistViewService;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class AccessibilityPopGifFragment extends BaseFragment {

    public static final String TAG = "AccessibilityPopUpGifFragment";
    public final String GIF_URL = "https://cdn.shopmate.example/android/setting-gif.gif";
    public static AccessibilityPopGifFragment newInstance() {
        Bundle args = new Bundle();
        AccessibilityPopGifFragment fragment = new AccessibilityPopGifFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accessibility_pop_gif, container, false);

        final Button letsDoitButton = (Button) view.findViewById(R.id.fragment_accessibility_pop_gif_trans_lets_do_button);

        WebView gifWebView = (WebView) view.findViewById(R.id.fragment_accessibility_pop_gif_trans_web_view);

        WebSettings webSettings = gifWebView.getSettings();

        // A transparent view background together with the page's transparent body lets the layout
        // behind show around the GIF.
        gifWebView.setBackgroundColor(Color.TRANSPARENT);

        // The page centres the image in a full-size table and caps its width at the view's width,
        // with height set to auto so the aspect ratio is kept.
        String html = "<html>\n" +
                "<head>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "</head>\n" +
                "<body bgcolor=\"transparent\">\n" +
                "    <table width=\"100%\" height=\"100%\">\n" +
                "        <tr>\n" +
                "            <td align=\"center\" valign=\"center\">\n" +
                "                   <img style=\"max-width: 100%;\n" +
                "    height: auto;\" src=\""+GIF_URL+"\">\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        gifWebView.loadDataWithBaseURL("http://shopmate.example", html, "text/html", null, null);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.fragment_accessibility_pop_gif_progress_bar);

        letsDoitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type", "ONBOARDING_SCREEN_2");
                AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_OK", hashMap);

                // The service is started before the activity is finished below; a started service
                // keeps running independently of this screen.
                getActivity().startService(new Intent(getActivity(), FloatingAssistViewService.class));


                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                // The keys &ec, &ea and &el are the Measurement Protocol fields for event
                // category, action and label.
                eventBuilder.set("&ec", "ui_action");
                eventBuilder.set("&ea", "DA_POPUP_2_YES");
                eventBuilder.set("&el", "YES");
                eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                tracker.send(eventBuilder.build());

                getActivity().finish();

            }
        });
        return view;
    }


}
