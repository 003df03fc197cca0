/*
 * Hosts AutoSearchFragment as a full-screen search overlay with the toolbar hidden. The launching
 * intent is kept in intentTemp and replaced in onNewIntent. onStart checks it for isStartSearch
 * and, if set, sends a widget search click to Google Analytics and the app's own analytics.
 * onStart and onStop start and end the Flurry and Google Analytics sessions. Back and closeSearch
 * both just finish.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AutoSearchFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

public class SearchOverlayActivity extends BaseActionBarHandlerActivity {

    /**
     * Latest intent delivered to this activity. It is needed because getIntent keeps returning the
     * original intent unless setIntent is called.
     */
    public Intent intentTemp;
    public Tracker tracker;
    public static final String TAG = "AUTO_COMPLETE";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        intentTemp=getIntent();
        tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);

        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Added only on a fresh start under the AUTO_COMPLETE tag; recreation restores the
            // fragment.
            AutoSearchFragment fragment = AutoSearchFragment.newInstance(1);

            transaction.add(R.id.FragmentContainer1,fragment, TAG);
            transaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Calling hasExtra first guarantees that getExtras is non-null. The event fires on every
        // onStart while the stored intent has isStartSearch set to true, not only the first time.
        if(intentTemp.hasExtra("isStartSearch") && intentTemp.getExtras().getBoolean("isStartSearch",false)) {
            HitBuilders.EventBuilder hbuilder = new HitBuilders.EventBuilder();
            hbuilder.set("&ec", "ui_action");
            hbuilder.set("&ea", "widget_search_click");
            hbuilder.set("&el", "WD-SE-CK");
            hbuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            tracker.send(hbuilder.build());
            AnalyticsUtils.logEvent(this, "WD-SE-CK", getAnalyticsHashMap());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * The View parameter fits the signature of a layout android:onClick handler.
     */
    public void closeSearch(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and skips the base back handling, so no fragment back stack entry is
        // popped first.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent before the base call, so the next onStart checks the newest
        // extras.
        intentTemp=intent;
        super.onNewIntent(intent);
    }


}
