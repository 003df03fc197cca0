package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import i.e.b.b.b.h_2;
import i.e.b.b.j.j.n_2;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.DealNotificationFragment;

import java.util.List;

/**
 * Deal notification screen hosting a DealNotificationFragment. Its title comes from the intent's
 * "categoryName" extra.
 */
public class HotDealsNounActivity extends BaseAppIndexActivity {
    public static final String TAG = "DEAL_NOTI";
    private h_2 tracker;
    public boolean isShareRunning;
    public Intent intentTemp;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ScandidApplication.getApplication().getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        intentTemp = getIntent();
        isShareRunning = false;
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        getSupportActionBar().v(getIntent().getStringExtra("categoryName"));
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            i_2 fragmentManager = (i_2) getSupportFragmentManager();
            h.m.a.a transaction = new h.m.a.a(fragmentManager);
            transaction.i(R.id.FragmentContainer1, DealNotificationFragment.newInstance(), TAG, 1);
            transaction.e();
        }
    }

    public void onStart() {
        super.onStart();
        List<Runnable> pendingRunnables = i.e.b.b.b.b.j;
        i.e.b.b.b.b analytics = n_2.b(this).f();
        if (!analytics.h) {
            analytics.c(this);
        }
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this);
    }

    public void onStop() {
        List<Runnable> pendingRunnables = i.e.b.b.b.b.j;
        i.e.b.b.b.b analytics = n_2.b(this).f();
        if (!analytics.h) {
            analytics.d(this);
        }
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * From the task root, back opens the main screen rather than closing the app. Otherwise normal
     * back navigation applies, and the activity finishes in both cases.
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
