/*
 * Opens a coupon screen from a notification or deep link. For a VIEW intent, the link's last path
 * segment is copied into the intent as "ID", a deep-link analytics event is sent, UTM values are
 * stored for the session and the referrer is marked, and then a NotificationCouponFragment is
 * hosted. Session starts and stops are reported to Google Analytics and Flurry in onStart and
 * onStop.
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

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.NotificationCouponFragment;
import in.selletor.scandid.tools.Utils;

public class NotificationCouponActivity extends BaseActionBarHandlerActivity implements View.OnClickListener {
    public static final String TAG = "COUPON_NOTI";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        Intent intent = getIntent();
        ScandidApplication application= ScandidApplication.getApplication();
        getSupportActionBar().setTitle("");
    mTracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);

    try {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            // Extract the URI
            Uri uri = intent.getData();
            // A link equal to "scandid.in/app" names no coupon, so ID extraction and tracking are
            // skipped for it.
            if(uri.toString().equals("scandid.in/app")){

            }
            else {
                // For a path such as /coupon/123, the last segment "123" becomes the "ID" extra
                // and the event label becomes "coupon:123".
                String Id=uri.getLastPathSegment();
                if(Id!=null) {
                    intent.putExtra("ID", Id);
                }
                mTracker.send(new EventBuilder().set("&ec", "ui_action")
                                .set("&ea", "deep_link")
                                .set("&el", "coupon:" + Id).setCustomDimension(2, application.getPid())
                                .build()
                );
                // Each UTM value falls back when it is absent or empty: source to "deepl_PRODUCT",
                // medium and campaign to "default". For example, ?utm_source=mail yields (mail,
                // default, default).
                application.setSessionUTMParameters((Utils.notNullOrEmpty(uri.getQueryParameter("utm_source"))) ? uri.getQueryParameter("utm_source") :"deepl_PRODUCT",  (Utils.notNullOrEmpty(uri.getQueryParameter("utm_medium"))) ? uri.getQueryParameter("utm_medium") : "default",  (Utils.notNullOrEmpty(uri.getQueryParameter("utm_campaign"))) ? uri.getQueryParameter("utm_campaign") : "default");
                getIntent().putExtra("refpage_source", "refpage_deep");

            }

        }
    }catch (Exception e){
        // Errors in link handling are printed, and the fragment below is still added.
        e.printStackTrace();
    }

    // The fragment is added only on first creation; on recreation the FragmentManager restores it.
    if (savedInstanceState == null)
    {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.FragmentContainer1, NotificationCouponFragment.newInstance(), TAG);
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
    super.onStop();
    FlurryAgent.onEndSession(this);
    GoogleAnalytics.getInstance(this).reportActivityStop(this);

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

        // At the task root, MainActivity is started in a fresh, cleared task first; finish() then
        // runs in both branches.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            super.onBackPressed();
        }
        finish();
    }
}
