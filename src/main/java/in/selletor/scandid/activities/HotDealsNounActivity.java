/*
 * Hosts a DealNotificationFragment under the "DEAL_NOTI" tag in the shared container layout, with
 * the toolbar title taken from the "categoryName" extra. The fragment is added only on a fresh
 * start, because after a state restore the fragment manager re-creates it. onStart and onStop pair
 * Google Analytics activity reporting with Flurry sessions. Back navigation either returns to the
 * previous screen or, when this activity is the task root, opens MainActivity.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.DealNotificationFragment;

import java.util.List;

public class HotDealsNounActivity extends BaseAppIndexActivity {
    public static final String TAG = "DEAL_NOTI";
    private Tracker tracker;
    /**
     * Public flag reset to false on each onCreate; nothing in this class reads or sets it
     * afterwards.
     */
    public boolean isShareRunning;
    /**
     * Launching intent kept in a public field; this class only assigns it.
     */
    public Intent intentTemp;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ScandidApplication.getApplication().getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        intentTemp = getIntent();
        isShareRunning = false;
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        getSupportActionBar().setTitle(getIntent().getStringExtra("categoryName"));
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.FragmentContainer1, DealNotificationFragment.newInstance(), TAG);
            transaction.commit();
        }
    }

    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this);
    }

    public void onStop() {
        // Google Analytics is told the activity stopped before super.onStop, while Flurry's
        // session is ended after it.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * A task-root instance (for example, one opened from a notification with nothing behind it)
     * starts MainActivity with NEW_TASK and CLEAR_TOP instead of exiting. Either way this screen
     * finishes.
     */
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else
            super.onBackPressed();
        finish();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
