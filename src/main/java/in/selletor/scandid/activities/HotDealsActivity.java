/*
 * Shows a list of hot deals through a DealFragment, opened either from the home-screen widget or
 * with a JSON "Result" extra. For widget launches, onCreate records UTM session data and sends a
 * Google Analytics event. It then reads the deal JSON cached in the "Widget_Data" preferences and
 * logs a "WD-LST-CK" event with the tapped deal's details. Otherwise the JSON comes from the
 * intent. If the widget entry tapped is the one just past the last deal, the full deal list is
 * launched instead. The intent is kept in intentTemp so that onStart can log the widget press
 * again.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.fragments.DealFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotDealsActivity extends BaseAppIndexActivity {
    public static final String TAG = "DEAL";
    private Tracker tracker;
    /**
     * Copy of the launching intent, read in onStart to decide whether to send widget-press
     * analytics.
     */
    private Intent intentTemp;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((ScandidApplication)getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        intentTemp = getIntent();
        // Used when the JSON has no "total_count"; each parse below also falls back to 1000.
        int totalCount = 1000;
        ArrayList<DealItem> dealItems = null;
        // Index of the deal to open first; it stays 0 unless a widget tap supplies the list item
        // text.
        int position = 0;
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        getSupportActionBar().setTitle("");

        String dealItemsStr = "";
        try {
            //For widget
            if (getIntent().hasExtra("isCallingFromWidget")){
                if (getIntent().getExtras().getBoolean("isCallingFromWidget", false)) {
                    try {
                        ((ScandidApplication) getApplicationContext()).setSessionUTMParameters("widg", "de",
                                (getIntent().hasExtra("utm_campaign")
                                        ? getIntent().getStringExtra("utm_campaign") : "default"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    FlurryAgent.onStartSession(this);
                    HashMap<String, Object> map = getAnalyticsHashMap();
                    tracker.send(new HitBuilders.EventBuilder()
                            .set("&ec", "ui_action")
                            .set("&ea", "widget_list_item_click")
                            .set("&el", "WD-LST-CK")
                            .setCustomDimension(2, ((ScandidApplication) getApplication()).getPid())
                            .build());
                    // The widget path ignores the intent's "Result" extra and reads the JSON the
                    // widget cached under "Result" in "Widget_Data"; a missing entry gives an
                    // empty string, which fails to parse.
                    dealItemsStr = getSharedPreferences("Widget_Data", 0)
                            .getString("Result", "");

                    try {
                        JSONObject dealItemObj = new JSONObject(dealItemsStr);
                        dealItems = DealItem.getdealIemsFromJson(dealItemObj.optJSONArray("results"));
                        totalCount = dealItemObj.optInt("total_count", 1000);
                        if (dealItems != null && dealItems.size() > 0
                                && getIntent().hasExtra("in.selletor.scandid.homewidget.list_item_text")) {
                            // The widget passes the tapped row index as a string. A non-numeric
                            // value throws, is caught below, and leaves dealItems parsed but
                            // position at 0.
                            position = Integer.parseInt(getIntent()
                                    .getStringExtra("in.selletor.scandid.homewidget.list_item_text"));
                            try {
                                // An out-of-range index, such as the row after the last deal, only
                                // loses the deal details from the event; the event is still
                                // logged.
                                map.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItems.get(position)));
                            } catch (Exception e) {
                                // No deal at this position; log without deal details
                            }
                        }
                    } catch (Exception e) {
                        // Invalid widget data; log without deal details
                    }
                    AnalyticsUtils.logEvent(this, "WD-LST-CK", map);
                } else
                    dealItemsStr = getIntent().getStringExtra("Result");
            } else
                dealItemsStr = getIntent().getStringExtra("Result");
            // Covers the non-widget path and a widget parse that failed before dealItems was set.
            // It parses dealItemsStr again, and if that also fails, dealItems stays null and no
            // fragment is added.
            if (dealItems == null) {
                JSONObject dealItemObj = new JSONObject(dealItemsStr);
                dealItems = DealItem.getdealIemsFromJson(dealItemObj.optJSONArray("results"));
                totalCount = dealItemObj.optInt("total_count", 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getIntent().hasExtra("isCallingFromWidget") && getIntent().getExtras().getBoolean("isCallingFromWidget", false)) {
                // Re-reads the tapped row for the "show all" check. With 10 cached results and row
                // text "10", the counts match, so the full hot-deals list opens and this screen
                // finishes before any fragment is added.
                String itemCount = getIntent().getStringExtra("in.selletor.scandid.homewidget.list_item_text");
                String items = dealItemsStr;
                JSONObject dealItemObj = new JSONObject(items);
                int newItemCount = dealItemObj.getJSONArray("results").length();
                // The entry after the last deal opens the full deal list
                if( newItemCount == Integer.parseInt(itemCount)) {
                    ActivityLauncher.launchAllHotDealsActivity(this, "refpage_widget", null, null,
                            items, true, -1, null);
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When state is restored, the fragment manager re-creates the DealFragment under TAG, so
        // adding it again would duplicate it; null deals leave the container empty.
        if (savedInstanceState == null && dealItems != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.FragmentContainer1,
                    DealFragment.newInstance(dealItems, position, 2, totalCount), TAG);
            transaction.commit();
        }
    }

    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this);
        // Runs on every start of a widget-launched instance, including returning from another
        // screen. Each start therefore logs "WD-LST-CK" again and sends a "widget_list_item_press"
        // hit, in addition to the click event logged in onCreate.
        if (intentTemp.hasExtra("isCallingFromWidget")){
            if (intentTemp.getExtras().getBoolean("isCallingFromWidget", false)) {
                AnalyticsUtils.logEvent(this, "WD-LST-CK",
                        getAnalyticsHashMap());
                if(tracker != null)
                    tracker.send(new HitBuilders.EventBuilder()
                            .set("&ec", "ui_action")
                            .set("&ea", "widget_list_item_press")
                            .set("&el", "WD-LST-CK")
                            .setCustomDimension(2, ((ScandidApplication) getApplication()).getPid())
                            .build());
            }
        }
    }

    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        FlurryAgent.onEndSession(this);
    }

    /**
     * When this screen is the only one in its task, as after a widget launch, back starts
     * MainActivity in a new task with CLEAR_TOP so the user lands on the main screen instead of
     * leaving the app. This screen is finished in both cases.
     */
    public void onBackPressed() {
        if (isTaskRoot())
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        else
            super.onBackPressed();
        finish();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
