package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.ProfilePageFragment;
import in.selletor.scandid.fragments.WalkThroughFragment;

public class WalkThroughActivity extends BaseActivity {
	public final static String TAG = "WALK";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		//disabling the action bar for this activity
		findViewById(R.id.toolbar).setVisibility(View.GONE);
		// Skipped on recreation because the restored fragment is already in the container.
		if(savedInstanceState==null)
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			//Add will keep the older fragment and will add a new Fragment over a old one in Viewgroup Hierarchy
			ft.add(R.id.FragmentContainer1, WalkThroughFragment.newInstance() , WalkThroughActivity.TAG);
			ft.commit();
		}
	}
	/*
	*	This method gets called on receiving activity result
	*	It calls the specific fragment where the intent was launched with the first parameter as the request code
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4444 is forwarded, to the fragment found under ProfilePageFragment's
		// class name; other codes stop at super.
		if(requestCode == 4444)
		{
			getSupportFragmentManager().findFragmentByTag(ProfilePageFragment.class.getName()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This check comes before the back-key test, so when it passes it covers every key, back
		// included.
		if ((getSupportFragmentManager().getBackStackEntryCount()>1)) {
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed here. It goes to the profile fragment when one is found;
		// otherwise the task is sent to the background instead of finishing.
		if ( keyCode == KeyEvent.KEYCODE_BACK) 
		{
			try {
				ProfilePageFragment currentFragment = (ProfilePageFragment)getSupportFragmentManager().findFragmentByTag(ProfilePageFragment.class.getName());
				if (currentFragment != null) {
					currentFragment.launchMainOrFinishProfileActivity();
				}else{
					moveTaskToBack(true);
				}
			}catch (Exception e){
				e.printStackTrace();
				// A failed lookup or cast falls back to the same background move as a missing
				// fragment.
				moveTaskToBack(true);
			}
			return true;
		}
		return false;
	}
}
