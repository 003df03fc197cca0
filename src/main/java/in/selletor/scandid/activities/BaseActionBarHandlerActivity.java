/*
 * Shared base for screens with a toolbar: it wires the toolbar's back arrow, routes home and
 * search menu items to navigation with an analytics event, and opens search results from a
 * speech-recognition result. Subclasses call inflateToolbar after setContentView, because it looks
 * up R.id.toolbar in the inflated layout. Subclasses add fragments to their layouts; once the
 * fragment back stack empties, this class blanks the toolbar title. Flurry sessions are opened in
 * onStart and closed in onStop.
 */
package in.selletor.scandid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;

import com.flurry.android.FlurryAgent;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseActionBarHandlerActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener {

    /**
     * Request code matched in onActivityResult; a speech recognizer started with this code has its
     * first transcript sent to search.
     */
    public static final int RESULT_SPEECH = 1;
    public static final int ZBAR_SCANNER_REQUEST = 0;
    public SharedPreferences sharedPref = null;
    public String strISBN;

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Must run after setContentView, since both findViewById and getSupportActionBar need the
     * inflated toolbar. The navigation click goes through onBackPressed, so subclasses that
     * override back handling also control the arrow.
     */
    public void inflateToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Only the first transcript is used, since recognizers list their best match first.
            // Any exception, for example from an empty result list, is caught and printed, leaving
            // the user on the current screen.
            case RESULT_SPEECH:

                if (resultCode == RESULT_OK && null != data) {
                    try {
                        ArrayList<String> text = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        ScandidApplication application = (ScandidApplication) getApplicationContext();
                        // Marks the search as not coming from a share before the results screen
                        // opens.
                        application.setIsShared(false);
                        ActivityLauncher.launchSearchResultActivity(this, text.get(0), false, true, "refpage_speak", null, null, null, null, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // Runs after every push or pop; once the count drops to zero, no fragment title should
        // remain, so the toolbar title is cleared.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        // Resets the login flag inherited from BaseActivity each time a screen of this type is
        // created.
        isLoginRunning=false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        int itemId = item.getItemId();
        // Both handled items log the same "actionbar_click" event, merged with the screen's base
        // analytics map, before navigating. Other items fall through to the superclass.
        if (itemId == android.R.id.home) {
            analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
            AnalyticsUtils.logEvent(this, "actionbar_click", analyticsHashMap);
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else if (itemId == R.id.action_search) {
            analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
            AnalyticsUtils.logEvent(this, "actionbar_click", analyticsHashMap);
            ActivityLauncher.launchSearchOverlayActivity(this, null, -1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
