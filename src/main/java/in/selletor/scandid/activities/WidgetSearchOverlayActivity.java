/*
 * Shows the auto-search fragment full screen without a toolbar. On creation it may start the
 * registration service, records the session's UTM parameters and adds the fragment once. Each
 * onStart reports analytics and, when the stored intent asks for it, logs a widget search click
 * event. onNewIntent replaces the stored intent so later starts read the new extras, and back
 * simply finishes the activity.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.AutoSearchFragment;
import in.selletor.scandid.services.RegistrationIntentService;
import in.selletor.scandid.tools.AnalyticsUtils;

public class WidgetSearchOverlayActivity extends BaseActionBarHandlerActivity implements Constants{

	public static final String TAG="WIDGET_AUTO_COMPLETE";
	private Tracker mTracker;
	public Intent intentTemp;
	public SharedPreferences sharedPref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_drawer);
		//disabling the action bar for this activity
		findViewById(R.id.toolbar).setVisibility(View.GONE);

		sharedPref = getSharedPreferences("ScandidSettingsNew1", MODE_PRIVATE);

		// When the app is not marked as registered in the new version, the GCM flag is cleared
		// first, so the check below starts the registration service again.
		if (!ScandidApplication.getApplication().isRegisteredInNewVersion()) {
			sharedPref.edit().putBoolean("isRegisteredGCM", false).commit();
		}

		if (!sharedPref.getBoolean("isRegistered", false) || !sharedPref.getBoolean("isRegisteredGCM", false)) {
			Intent intent = new Intent(WidgetSearchOverlayActivity.this, RegistrationIntentService.class);
			// From Android O on, background service starts are restricted, so the service is
			// started as a foreground service there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}

		mTracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
		intentTemp = getIntent();

		/* UTM parameters */
		try {
			( (ScandidApplication) getApplicationContext() ).setSessionUTMParameters("widg","se", (getIntent().hasExtra("utm_campaign"))?getIntent().getStringExtra("utm_campaign"):"default");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(savedInstanceState==null)
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			//Add will keep the older fragment and will add a new Fragment over a old one in Viewgroup Hierarchy
			ft.add(R.id.FragmentContainer1, AutoSearchFragment.newInstance(0), WidgetSearchOverlayActivity.TAG
					);
			ft.commit();
		}


	}
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		 // hasExtra is checked first, so getExtras is only called when that extra exists.
		 if (intentTemp.hasExtra("isStartSearch") && intentTemp.getExtras().getBoolean("isStartSearch", false))
			{
			 HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			 eventBuilder.set("&ec", "ui_action");
			 eventBuilder.set("&ea", "widget_search_click");
			 eventBuilder.set("&el", "WD-SE-CK");
			 eventBuilder.setCustomDimension(2, ((ScandidApplication)getApplication()).getPid());
			 mTracker.send(eventBuilder.build());
			 AnalyticsUtils.logEvent(this,"WD-SE-CK",getAnalyticsHashMap());
			}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(WidgetSearchOverlayActivity.this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Keeps the latest intent for onStart to read; getIntent itself is not updated here,
		// because setIntent is never called.
		intentTemp = intent;
		super.onNewIntent(intent);
	}
}
