package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import i.e.b.b.j.j.n_2;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.LocalStoreFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Screen hosting a LocalStoreFragment under the "LOCAL" tag.
 */
public class LocalActivity extends BaseActionBarHandlerActivity {
    public static final String TAG = "LOCAL";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        // Only on first creation, because a restored fragment is already in the manager and a
        // second add would duplicate it.
        if (savedInstanceState == null) {
            i_2 fragmentManager = (i_2) getSupportFragmentManager();
            h.m.a.a transaction = new h.m.a.a(fragmentManager);
            transaction.i(R.id.FragmentContainer1, LocalStoreFragment.newInstance(), TAG, 1);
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
        FlurryAgent.onStartSession(this);
    }

    /**
     * Closes the Flurry session opened in onStart.
     */
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        List<Runnable> pendingRunnables = i.e.b.b.b.b.j;
        i.e.b.b.b.b analytics = n_2.b(this).f();
        if (!analytics.h) {
            analytics.d(this);
        }
    }

    public void dismiss(View v) {
        finish();
    }

    /**
     * Always just finishes, even as the task root. The deal screens open the main screen first in
     * that case.
     */
    public void onBackPressed() {
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button is logged as "actionbar_click" with the item's id. It then closes
                // the screen the same way back does.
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
