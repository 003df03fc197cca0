/*
 * Shows a local search screen for one page. It lists earlier search terms and launches an
 * offer-zone search for a term the user types or taps. Pressing Done on the keyboard saves the
 * term through DatabaseRecentsHandler, sends an analytics event and launches the search. Tapping a
 * recent row arrives through onLocalRecentSearchClick and does the same, but does not save the
 * term again. Both paths need a non-empty page id from the intent and a non-empty term. Both pass
 * on the location built from intent extras and then finish this activity.
 */
package in.selletor.scandid.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.LocalSearchAdapter;
import in.selletor.scandid.enitities.LocalRecentOrAutoCompleteSearchItem;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

/**
 * Implements the adapter's listener, so taps on recent rows come back to this activity.
 */
public class LocalSearchActivity extends BaseActionBarHandlerActivity implements LocalSearchAdapter.OnLocalRecentSearchListener {

    /**
     * Page id read from the PAGE_ID extra; while it is null or empty, neither search path launches
     * anything.
     */
    private String mPageId;
    private DatabaseRecentsHandler db;
    /**
     * Built once in onCreate from the intent coordinates and passed unchanged to every launched
     * search.
     */
    private Location mLocation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_search);
        inflateToolbar(R.id.activity_local_search_toolbar);
        // Must exist before getLocalRecentList runs a few lines below, because that method reads
        // the saved terms from it.
        db = new DatabaseRecentsHandler(this);
        final EditText searchEditText = (EditText) findViewById(R.id.layout_local_search_edit_text);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.activity_local_search_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // If reading the extra throws, the page id falls back to an empty string, which keeps both
        // search paths disabled.
        try {
            mPageId = getIntent().getStringExtra("PAGE_ID");
        } catch (Exception e) {
            e.printStackTrace();
            mPageId = "";
        }
        // Missing coordinate extras default to 0.0, so in that case the forwarded location is
        // latitude 0, longitude 0.
        Double lat = getIntent().getDoubleExtra("LOCATION_LAT", 0.0);
        Double lng = getIntent().getDoubleExtra("LOCATION_LONG", 0.0);
        mLocation = new Location("");
        mLocation.setLongitude(lng);
        mLocation.setLatitude(lat);
        // The adapter gets either an empty list or a header row followed by the saved terms, with
        // this activity as its click listener.
        mRecyclerView.setAdapter(new LocalSearchAdapter(getLocalRecentList(),this));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME Done action searches, and only when both the page id and the
                // trimmed-or-not typed text are non-empty; any other action or empty input does
                // nothing here.
                if (i == EditorInfo.IME_ACTION_DONE && Utils.notNullOrEmpty(mPageId) && Utils.notNullOrEmpty(searchEditText.getText().toString())) {
                    trackGAForLocalSearchClick(searchEditText.getText().toString());
                    // Saving happens only on this typed path, so a term shows up in the recents
                    // list the next time the screen opens.
                    db.addLocalSearchItem(searchEditText.getText().toString());
                    ActivityLauncher.launchOfferZoneGeneralActivityForLocalSearch(LocalSearchActivity.this, "refpage_offr-zone", mPageId, null, -1, searchEditText.getText().toString(),true, mLocation);
                    // Finishing removes the search screen from the back stack, so Back from the
                    // results skips it.
                    finish();
                }
                // Returning false leaves the editor's default handling of the action in place,
                // even after a search has launched.
                return false;
            }
        });

        ImageView resetImageView = (ImageView) findViewById(R.id.layout_local_search_text_reset_image_view);
        resetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the text field; the recents list stays as it is.
                searchEditText.setText("");
            }
        });
    }

    @Override
    public void onLocalRecentSearchClick(String searchTerm) {
        if(Utils.notNullOrEmpty(mPageId) && Utils.notNullOrEmpty(searchTerm)){
            trackGAForLocalSearchClick(searchTerm);
            ActivityLauncher.launchOfferZoneGeneralActivityForLocalSearch(LocalSearchActivity.this, "refpage_offr-zone", mPageId, null, -1, searchTerm,true, mLocation);
            finish();
        }
    }

    /**
     * Sends a ui_action event LOCAL_SEARCH_CLICKED, labelled with the search term, with the app's
     * pid as custom dimension 2, through the tracker inherited from the base activity.
     */
    private void trackGAForLocalSearchClick(String searchTerm) {
        Tracker t = this.tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "LOCAL_SEARCH_CLICKED");
        eventBuilder.set("&el", searchTerm);
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
        t.send(eventBuilder.build());
    }

    private ArrayList<LocalRecentOrAutoCompleteSearchItem> getLocalRecentList() {
        ArrayList<LocalRecentOrAutoCompleteSearchItem> mLocalRecentItems = new ArrayList<>();
        // With no saved terms the list stays empty, so no header row is shown either.
        if(Utils.notNullOrEmpty(db.getAllLocalSearchItems())){
            // Header row (view type 1) above the recent searches
            mLocalRecentItems.add(new LocalRecentOrAutoCompleteSearchItem(1, null ));
            mLocalRecentItems.addAll(db.getAllLocalSearchItems());
        }
        return mLocalRecentItems;
    }

    /**
     * Makes the layout's toolbar visible and installs it as the support action bar so the base
     * activity's action bar calls apply to it.
     */
    private void inflateToolbar(int res_id) {
        Toolbar mToolbar = (Toolbar) findViewById(res_id);
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
    }
}
