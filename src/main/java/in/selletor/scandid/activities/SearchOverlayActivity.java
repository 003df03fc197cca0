package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import i.e.b.b.b.c;
import i.e.b.b.b.e;
import i.e.b.b.b.h_2;
import i.e.b.b.j.j.n_2;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AutoSearchFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

public class SearchOverlayActivity extends BaseActionBarHandlerActivity {

    /**
     * Holds the latest intent. onNewIntent replaces it, while getIntent() keeps returning the
     * first one.
     */
    public Intent intentTemp;
    public h_2 tracker;
    public static final String TAG = "AUTO_COMPLETE";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        intentTemp=getIntent();
        tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);

        // AutoSearchFragment is added only on a first creation.
        if (savedInstanceState == null) {
            i_2 manager = (i_2) getSupportFragmentManager();
            h.m.a.a transaction = new h.m.a.a(manager);
            AutoSearchFragment fragment = AutoSearchFragment.newInstance(1);

            transaction.i(R.id.FragmentContainer1,fragment, TAG, 1);
            transaction.e();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
        i.e.b.b.b.b analytics = n_2.b(this).f();
        if (!analytics.h) {
            analytics.c(this);
        }
        // The flag defaults to false. onStart runs every time the screen becomes visible, so the
        // widget search event is sent again on each return while the extra stays true.
        if(intentTemp.hasExtra("isStartSearch") && intentTemp.getExtras().getBoolean("isStartSearch",false)) {
            e<c> hbuilder = new c();
            hbuilder.b("&ec", "ui_action");
            hbuilder.b("&ea", "widget_search_click");
            hbuilder.b("&el", "WD-SE-CK");
            hbuilder.c(2, ((ScandidApplication) getApplication()).getPid());
            tracker.q0(((c) hbuilder).a());
            AnalyticsUtils.logEvent(this, "WD-SE-CK", getAnalyticsHashMap());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the Flurry session opened in onStart.
        FlurryAgent.onEndSession(this);
        i.e.b.b.b.b analytics = n_2.b(this).f();
        if (!analytics.h) {
            analytics.d(this);
        }
    }

    public void closeSearch(View view) {
        finish();
    }

    /**
     * Finishing directly skips any fragment back stack, so back always closes the overlay.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        intentTemp=intent;
        super.onNewIntent(intent);
    }


}
