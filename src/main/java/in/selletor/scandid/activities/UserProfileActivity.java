/*
 * Hosts the profile page fragment inside the drawer layout and reports the screen's visible
 * lifetime to Google Analytics and Flurry, starting both sessions in onStart and ending them in
 * onStop.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.ProfilePageFragment;

public class UserProfileActivity extends BaseActionBarDrawerHandlerActivity{
	
	public String TAG = "USERPROF_ACT";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_with_drawer);	
		inflateToolbar();

        // Only on a fresh launch; after recreation the fragment manager restores the existing
        // fragment, and a second replace would discard it and its state.
        if (savedInstanceState == null) {
			ProfilePageFragment fragment = ProfilePageFragment.newInstance();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
	        // Tagged with the fragment's class name, so other code can find it with
	        // findFragmentByTag using that same name.
	        ft.replace(R.id.FragmentContainer1, fragment, ProfilePageFragment.class.getName());
			ft.commit();
		}
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(UserProfileActivity.this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
