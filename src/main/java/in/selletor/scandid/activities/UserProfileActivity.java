package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import h.m.a.i_2;
import h.m.a.p_2;

import i.e.b.b.j.j.n_2;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.ProfilePageFragment;

public class UserProfileActivity extends BaseActionBarDrawerHandlerActivity{
	
	public String TAG = "USERPROF_ACT";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_with_drawer);	
		inflateToolbar();

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
			ProfilePageFragment fragment = ProfilePageFragment.newInstance();
			i_2 fm = (i_2) getSupportFragmentManager();
			p_2 ft = new h.m.a.a(fm);
	        // Tagged with the class name, the same key WalkThroughActivity uses to look up
	        // ProfilePageFragment.
	        ft.k(R.id.FragmentContainer1, fragment, ProfilePageFragment.class.getName());
			ft.e();
		}
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		i.e.b.b.b.b googleAnalytics = n_2.b(this).f();
		if (!googleAnalytics.h) {
			googleAnalytics.c(this);
		}
		// Started after googleAnalytics; onStop ends them in the reverse order.
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(UserProfileActivity.this);
		i.e.b.b.b.b googleAnalytics = n_2.b(this).f();
		if (!googleAnalytics.h) {
			googleAnalytics.d(this);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
