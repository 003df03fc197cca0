/*
 * Hosts a LocalStoreFragment under the "LOCAL" tag in the shared container layout, adding it only
 * when there is no saved state to restore it from. onStart and onStop report the activity to
 * Google Analytics and open or close a Flurry session. Every exit path ends in finish(): the
 * toolbar home button logs an "actionbar_click" event first, while back and dismiss(View) finish
 * directly.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.LocalStoreFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;
import java.util.List;

public class LocalActivity extends BaseActionBarHandlerActivity {
    public static final String TAG = "LOCAL";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.FragmentContainer1, LocalStoreFragment.newInstance(), TAG);
            transaction.commit();
        }
    }

    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this);
    }

    /**
     * Stops in the reverse order of onStart: Flurry's session ends before Google Analytics is told
     * the activity stopped.
     */
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen without logging
     * anything.
     */
    public void dismiss(View v) {
        finish();
    }

    /**
     * Calls finish() without super, so back always closes this screen directly.
     */
    public void onBackPressed() {
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button logs the base analytics map plus the action-bar item details,
            // then goes through onBackPressed so it closes the screen the same way back does.
            case android.R.id.home:
                HashMap<String, Object> actionBarMap = getAnalyticsHashMap();
                actionBarMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(this, "actionbar_click", actionBarMap);
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
