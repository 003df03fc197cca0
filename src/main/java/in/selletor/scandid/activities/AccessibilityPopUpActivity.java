package in.selletor.scandid.activities;

import android.os.Bundle;

import h.m.a.i_2;

import i.e.b.b.b.c;
import i.e.b.b.b.e;
import i.e.b.b.b.h_2;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AccessibilityPopUpFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class AccessibilityPopUpActivity extends BaseActivity {

    /**
     * The close events are logged after super.onBackPressed, so they are sent on every back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HashMap<String,Object> params=getAnalyticsHashMap();
        // Tagged ONBOARDING_SCREEN_1; the GIF pop-up uses ONBOARDING_SCREEN_2 with the same event
        // name.
        params.put("type","ONBOARDING_SCREEN_1");
        AnalyticsUtils.logEvent(this, "DEAL_OR_NO_DEAL_CLOSED",params);

        //GOOGLE ANALYTICS
        h_2 tracker1 = this.tracker;
        e<c> eventBuilder = new c();
        eventBuilder.b("&ec", "ui_action");
        eventBuilder.b("&ea", "DA_POPUP_1_CLOSE");
        eventBuilder.b("&el", "BACK");
        eventBuilder.c(2, ((ScandidApplication) getApplication()).getPid());
        tracker1.q0(((c) eventBuilder).a());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_pop_up);

        // The fragment is added only on first creation, so recreation does not stack a second
        // copy.
        if (savedInstanceState == null) {
            i_2 fm=(i_2) getSupportFragmentManager();
            h.m.a.a fragmentTransaction = new h.m.a.a(fm);
            fragmentTransaction.i(R.id.activity_accessibility_popup_fragment_container,AccessibilityPopUpFragment.newInstance(),"AccessibilityPopUpFragment", 1);
            fragmentTransaction.e();
        }
    }
}
