/*
 * Shows the second onboarding popup by hosting AccessibilityPopGifFragment in a container, and
 * logs its dismissal by back press. On back, the superclass handles the press first. The close is
 * then recorded twice: as a custom event typed ONBOARDING_SCREEN_2 and as a Google Analytics hit.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AccessibilityPopGifFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class AccessibilityPopGifTransActivity extends BaseActionBarHandlerActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starts from the base class's analytics map and adds the screen type.
        HashMap<String,Object> params=getAnalyticsHashMap();
        params.put("type","ONBOARDING_SCREEN_2");
        AnalyticsUtils.logEvent(this, "DEAL_OR_NO_DEAL_CLOSED",params);

        //GOOGLE ANALYTICS
        Tracker tracker1 = this.tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "DA_POPUP_2_CLOSE");
        eventBuilder.set("&el", "BACK");
        // Custom dimension slot 2 carries the application's pid value with the hit.
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
        tracker1.send(eventBuilder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_pop_gif_trans);

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.activity_accessibility_pop_gif_trans_fragment_container,AccessibilityPopGifFragment.newInstance(),"AccessibilityPopUpGifFragment");
            fragmentTransaction.commit();
        }
    }
}
