/*
 * Shows the first onboarding popup by hosting AccessibilityPopUpFragment, and logs its dismissal
 * by back press. On back, the superclass handles the press first. The close is then recorded as a
 * custom event typed ONBOARDING_SCREEN_1 and as a Google Analytics hit labelled BACK.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AccessibilityPopUpFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class AccessibilityPopUpActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HashMap<String,Object> params=getAnalyticsHashMap();
        params.put("type","ONBOARDING_SCREEN_1");
        AnalyticsUtils.logEvent(this, "DEAL_OR_NO_DEAL_CLOSED",params);

        //GOOGLE ANALYTICS
        Tracker tracker1 = this.tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        // &ec, &ea and &el are the Google Analytics category, action and label parameters, here
        // ui_action, DA_POPUP_1_CLOSE and BACK.
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "DA_POPUP_1_CLOSE");
        eventBuilder.set("&el", "BACK");
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
        tracker1.send(eventBuilder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_pop_up);

        // Only a fresh launch adds the fragment; after recreation the FragmentManager has already
        // restored it.
        if (savedInstanceState == null) {
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.activity_accessibility_popup_fragment_container,AccessibilityPopUpFragment.newInstance(),"AccessibilityPopUpFragment");
            fragmentTransaction.commit();
        }
    }
}
