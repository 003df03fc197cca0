/*
 * Coupon screen with an empty toolbar title, inside the shared toolbar layout. Google Analytics
 * activity reporting and Flurry sessions are started in onStart and stopped in onStop.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;

public class CouponActivity extends BaseActionBarHandlerActivity
        implements View.OnClickListener {

    public static final String TAG = "COUPON";

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Google Analytics sees each visible period
        // of the screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish ends the activity as well.
        super.onBackPressed();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        getSupportActionBar().setTitle("");
    }

    /**
     * No view registers this listener here, so clicks are ignored.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
