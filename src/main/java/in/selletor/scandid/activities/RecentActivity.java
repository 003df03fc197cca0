package in.selletor.scandid.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;

import i.e.b.b.b.h_2;
import i.e.b.b.j.j.n_2;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.RecentsFragment;

/**
 * Drawer screen showing RecentsFragment, with Flurry sessions tied to onStart and onStop.
 */
public class RecentActivity extends BaseActionBarDrawerHandlerActivity implements Constants {

    public h_2 tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawer);

        inflateToolbar();

        tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        try {
            // The drawer toggle's open and close callbacks do nothing. A NullPointerException in
            // this block is caught and ignored, so onCreate still reaches the fragment setup.
            mDrawerToggle = new h.b.c.b(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                public void onDrawerClosed(View view) {
                }

                public void onDrawerOpened(View drawerView) {
                }
            };
            getSupportActionBar().v(getResources().getString(R.string.recents));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {

        }
        // RecentsFragment is added only on a first creation.
        if (savedInstanceState == null) {
            i_2 manager = (i_2) getSupportFragmentManager();
            h.m.a.a transaction = new h.m.a.a(manager);
            transaction.b(R.id.fragment_container, RecentsFragment.newInstance());
            transaction.e();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        i.e.b.b.b.b analytics = n_2.b(this).f();
        if (!analytics.h) {
            analytics.c(this);
        }
        // Each onStartSession is matched by onEndSession in onStop.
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
        // The drawer toggle gets the item first; true means it consumed it.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public String getActionBarTitle() {
        return getString(R.string.recents);
    }

}
