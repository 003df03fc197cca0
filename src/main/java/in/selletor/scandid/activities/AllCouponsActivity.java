/*
 * Shows the all coupons screen inside the drawer layout and records deep-link launches. For a VIEW
 * intent whose link is not exactly scandid.in/app, onCreate does three things: it sends a
 * deep_link analytics hit, stores the link's utm values as session UTM parameters, and tags the
 * intent with refpage_source. It then adds AllCouponsFragment on a fresh launch. A Flurry session
 * runs from onStart to onStop.
 */
package in.selletor.scandid.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AllCouponsFragment;
import in.selletor.scandid.tools.Utils;

public class AllCouponsActivity  extends BaseActionBarDrawerHandlerActivity implements Constants {

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    public static final String TAG = "ALL_COUPONS";
    /**
     * Same text as Intent.ACTION_VIEW; compared against the launching intent's action.
     */
    public static final String ACTION_VIEW = "android.intent.action.VIEW";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawer);
        inflateToolbar();
        try {
            // The null check comes first so an intent without an action skips deep-link handling
            // instead of throwing in equals.
            if(getIntent().getAction()!=null&&getIntent().getAction().equals(ACTION_VIEW)){
                Uri data = getIntent().getData();
                if(!(data.toString().equals("scandid.in/app"))){
                    Tracker tracker1 = this.tracker;
                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                    eventBuilder.set("&ec", "ui_action");
                    eventBuilder.set("&ea", "deep_link");
                    eventBuilder.set("&el", "all_coupons");
                    eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                    tracker1.send(eventBuilder.build());

                    // Each missing or empty parameter gets a default; a link carrying only
                    // utm_source=sms yields sms, default, default.
                    String utmSource = Utils.notNullOrEmpty(data.getQueryParameter("utm_source")) ? data.getQueryParameter("utm_source") : "deepl_PRODUCT";
                    String utmMedium = Utils.notNullOrEmpty(data.getQueryParameter("utm_medium")) ? data.getQueryParameter("utm_medium") : "default";
                    String utmCampaign = Utils.notNullOrEmpty(data.getQueryParameter("utm_campaign")) ? data.getQueryParameter("utm_campaign") : "default";

                    // save utm parameters
                    ScandidApplication.getApplication().setSessionUTMParameters(utmSource, utmMedium, utmCampaign);
                    // Changes the activity's own intent, so later getIntent() calls on this
                    // activity see refpage_deep.
                    getIntent().putExtra("refpage_source", "refpage_deep");
                }
            }
        } catch (Exception e) {
            // Any failure, such as a VIEW intent with null data making data.toString() throw, is
            // only printed, so the screen still gets its fragment.
            e.printStackTrace();
        }
        if(savedInstanceState==null){
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.FragmentContainer1,AllCouponsFragment.newInstance(),TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public String getActionBarTitle(){
        return getString(R.string.coupons);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onPause() {


        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the drawer toggle consume the home button press before the superclass handles the
        // item.
        if(mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
