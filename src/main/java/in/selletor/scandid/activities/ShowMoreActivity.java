/*
 * Full-screen host for ShowMoreFragment, with the toolbar hidden and the fragment added under
 * SHOW_MORE on a fresh start. It reacts when a login started from the click-out dialog ends. If
 * the launching intent carries isFromBuy, the fragment's redirect UI is shown; otherwise the URL
 * extra is opened. The same branch runs whether the login succeeds through setUI or fails through
 * onError. Cancelling the click-out popup also shows the redirect UI in the isFromBuy case.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.fragments.ShowMoreFragment;

import org.json.JSONObject;

public class ShowMoreActivity extends BaseActionBarHandlerActivity {

	public static final String TAG = "SHOW_MORE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		View toolbar = findViewById(R.id.toolbar);
		toolbar.setVisibility(View.GONE);
		if(savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			new ShowMoreFragment();
			transaction.add(R.id.FragmentContainer1, ShowMoreFragment.newInstance(), TAG);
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
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * The View parameter matches the signature of a view click handler; the method only closes the
	 * screen.
	 */
	public void dismiss(View v){
		finish();
	}

	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	public void clickOutPopupCancelled(ScandidClickoutItem clickout) {
		super.clickOutPopupCancelled(clickout);
		// Only buy flows react here; the lookup by SHOW_MORE can return null, and then nothing is
		// shown.
		if(getIntent().getBooleanExtra("isFromBuy", false)) {
			ShowMoreFragment fragment = (ShowMoreFragment) getSupportFragmentManager().findFragmentByTag(TAG);
			if (fragment != null) {
				fragment.showRedirectUI();
			}
		}
	}

	@Override
	public void onError(VolleyError error, String action, Object... tag) {
		super.onError(error, action, tag);
		// Only this action gets extra handling; every other action stops after the base class's
		// handling.
		switch (action){
			case "BASE_LOGIN_FROM_CLICKOUT_DIALOG":
				if(getIntent().getBooleanExtra("isFromBuy", false)) {
					ShowMoreFragment fragment = (ShowMoreFragment) getSupportFragmentManager().findFragmentByTag(TAG);
					if (fragment != null) {
						fragment.showRedirectUI();
					}
				}
				else {
					// Not a buy flow, so the URL extra is opened; if the extra is missing, null is
					// passed to launchUrl.
					launchUrl(getIntent().getStringExtra("URL"));
				}
				break;
		}
	}

	@Override
	public void setUI(JSONObject response, String action, Object... tag) {
		super.setUI(response, action, tag);
		// Mirrors onError, so a login that succeeds and one that fails end the same way.
		switch (action){
			case "BASE_LOGIN_FROM_CLICKOUT_DIALOG":
				if(getIntent().getBooleanExtra("isFromBuy", false)) {
					ShowMoreFragment fragment = (ShowMoreFragment) getSupportFragmentManager().findFragmentByTag(TAG);
					if (fragment != null) {
						fragment.showRedirectUI();
					}
				}
				else {
					launchUrl(getIntent().getStringExtra("URL"));
				}
				break;
		}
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
