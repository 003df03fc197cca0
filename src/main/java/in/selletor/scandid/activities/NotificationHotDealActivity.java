/*
 * Opens a deal screen from a notification or deep link. For a VIEW intent, the link's last path
 * segment becomes the "ID" extra and labels a "deal:" deep-link event, query UTM values are stored
 * for the session, and the referrer is marked as a deep link before a NotificationDealFragment is
 * added. Google Analytics and Flurry sessions follow onStart and onStop.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.NotificationDealFragment;
import in.selletor.scandid.tools.Utils;

public class NotificationHotDealActivity extends BaseActionBarHandlerActivity implements Constants, View.OnClickListener
{
    public static final String TAG = "DEAL_NOTI";
    /**
     * Holds the same action string as Intent.ACTION_VIEW; the check in onCreate uses the platform
     * constant.
     */
    public static final String ACTION_VIEW = "android.intent.action.VIEW";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        Intent intent = getIntent();
        // The application context is cast to ScandidApplication to reach its tracker and pid.
        ScandidApplication application= (ScandidApplication) getApplicationContext();
        mTracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);

    try {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            // Extract the URI
            Uri uri = intent.getData();
            // The bare "scandid.in/app" link names no deal and is not tracked.
            if(uri.toString().equals("scandid.in/app")){

            }else {
                // For example, /deal/42 gives the ID "42" and the event label "deal:42".
                String Id = uri.getLastPathSegment();
                if(Id!=null) {
                    intent.putExtra("ID", Id);
                }
                mTracker.send(new EventBuilder().set("&ec", "ui_action")
                                .set("&ea", "deep_link")
                                .set("&el", "deal:"+Id )
                                .setCustomDimension(2, application.getPid())
                                .build()
                );
                // Empty or missing UTM values fall back to "deepl_PRODUCT" for source and
                // "default" for medium and campaign.
                application.setSessionUTMParameters((Utils.notNullOrEmpty(uri.getQueryParameter("utm_source"))) ? uri.getQueryParameter("utm_source") :"deepl_PRODUCT",  (Utils.notNullOrEmpty(uri.getQueryParameter("utm_medium"))) ? uri.getQueryParameter("utm_medium") : "default",  (Utils.notNullOrEmpty(uri.getQueryParameter("utm_campaign"))) ? uri.getQueryParameter("utm_campaign") : "default");
                getIntent().putExtra("refpage_source", "refpage_deep");

            }
        }
    }catch (Exception e){
        // Link-handling errors are printed, and the fragment is still added afterwards.
        e.printStackTrace();
    }

    // The fragment is added only on first creation, because the FragmentManager restores it on
    // recreation.
    if (savedInstanceState == null)
    {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.FragmentContainer1, NotificationDealFragment.newInstance(), TAG);
        fragmentTransaction.commit();

    }
}

    @Override
    public void onClick(View v)
    {

    }
@Override
public void onStart()
{
    super.onStart();
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
    FlurryAgent.onStartSession(this);
}

@Override
public void onStop()
{
    // The stop is reported to Google Analytics before super.onStop, and the Flurry session is
    // ended after it.
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
    super.onStop();
    FlurryAgent.onEndSession(this);
}

    @Override
    public void onResume()
    {
        super.onResume();


    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // Back uses the default behaviour, with no redirect to MainActivity.
        super.onBackPressed();
    }
}
