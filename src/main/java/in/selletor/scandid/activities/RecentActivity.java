/*
 * Hosts a RecentsFragment in the drawer layout under the recents title, and reports the screen to
 * Google Analytics and Flurry from onStart and onStop.
 */
package in.selletor.scandid.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.RecentsFragment;

public class RecentActivity extends BaseActionBarDrawerHandlerActivity implements Constants {

    public Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawer);

        inflateToolbar();

        // Gets the app tracker from the application object. The cast requires the application
        // class to be ScandidApplication.
        tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        try {
            // Replaces the base class's drawer toggle with one whose open and close callbacks do
            // nothing. onOptionsItemSelected relies on this toggle having been assigned.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                public void onDrawerClosed(View view) {
                }

                public void onDrawerOpened(View drawerView) {
                }
            };
            // getSupportActionBar can return null. The NullPointerException catch below then skips
            // the title, but the toggle above has already been set.
            getSupportActionBar().setTitle(getResources().getString(R.string.recents));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {

        }
        // Added only on a fresh start; on recreation the FragmentManager restores the fragment.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container, RecentsFragment.newInstance());
            transaction.commit();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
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
        // The drawer toggle handles menu items first, so the home icon opens or closes the drawer
        // before any other handling.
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
