/*
 * Shows search results for a term taken from the "apiParam" intent extra by hosting a
 * HomeSlidingTabsFragment, with the term shown in a toolbar text view that reopens the search
 * overlay when tapped. onCreate must look up the toolbar and its title view before
 * setCustomSearchBar runs. The back stack drives the title: it is hidden while fragments are
 * stacked and restored once the stack empties, and back presses pop those fragments before
 * leaving. Carousel taps and action-bar items are logged through AnalyticsUtils before acting.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.fragments.HomeSlidingTabsFragment;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.interfaces.RecyclerOnScrollListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.HashMap;
import java.util.Map;

public class NewSearchResultActivity extends BaseActionBarHandlerActivity implements CarouselClickListener, RecyclerOnScrollListener {

    public static final String TAG = "SearchResult";
    /**
     * Options menu used by the icon and visibility helpers; each helper does nothing while this is
     * null.
     */
    public Menu menu;
    private Toolbar mToolbar;
    private CustomTextView mCustomTextView;
    private Tracker mTracker;
    /**
     * Current search term; it stays null when the intent has no "apiParam" extra, and the title
     * text is then left as the layout provides it.
     */
    public String mSearchTerm;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setMenuItems();
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        setTitle(getActionBarTitle());
        if (savedInstanceState == null) {

            mSearchTerm = null;
            if(getIntent().getStringExtra("apiParam")!=null){
                mSearchTerm =getIntent().getStringExtra("apiParam");
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment is added only on first creation, since the FragmentManager restores
                // it on recreation. It is tagged with TAG.
                fragmentTransaction.add(R.id.FragmentContainer1, HomeSlidingTabsFragment.newInstance("11",mSearchTerm,false,""), TAG);
                fragmentTransaction.commit();

        }

        // These lookups must come before setCustomSearchBar, which sets text and a listener on
        // mCustomTextView.
        mToolbar             = (Toolbar) findViewById(R.id.toolbar);
        mCustomTextView      = (CustomTextView) mToolbar.findViewById(R.id.tvtitle);
        setCustomSearchBar();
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
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        FlurryAgent.onEndSession(this);
        // Clears the toolbar title each time the activity stops.
        mToolbar.setTitle("");
    }
    @Override
    public void carouselClicked(CarouselItem carouselItem) {
        // The base analytics map is merged with carousel-specific keys and logged as
        // "EV-CAROSEL-CLICKED" before the carousel target is launched with referrer
        // "refpage_carousel-cat".
        Map<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(carouselItem));
        AnalyticsUtils.logEvent(this, "EV-CAROSEL-CLICKED", analyticsHashMap);
        ActivityLauncher.handleCarousel(this, "refpage_carousel-cat", carouselItem);
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
    @Override
    public void onFirstItemVisible(boolean iat_top) {

    }
        @Override
        public void onBackPressed() {
            // Back first unwinds fragments on this activity's stack; the activity is left only
            // once the stack is empty.
            if(getSupportFragmentManager().getBackStackEntryCount() > 0){
                getSupportFragmentManager().popBackStack();
            }
            else{
                // When this is the only activity in its task, MainActivity is started before
                // finishing, so the user lands on the main screen instead of leaving the app.
                if (isTaskRoot()) {
                    startActivity(new Intent(NewSearchResultActivity.this, MainActivity.class));
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        }


    @Override
    public String getActionBarTitle() {
        return "";
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        HashMap<String, Object> BasicanalyticsHashMap = getAnalyticsHashMap();
        int id = item.getItemId();

        // The grid item re-applies the icons and defers to the superclass; it is not logged.
        if (id == R.id.action_grid) {
            setMenuItems();
            return super.onOptionsItemSelected(item);
        }
        else if (id == android.R.id.home) {
            onBackPressed();
            BasicanalyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
            AnalyticsUtils.logEvent(this, "actionbar_click", BasicanalyticsHashMap);
          return true;
        }
        else if (id == R.id.action_search) {
           BasicanalyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
           AnalyticsUtils.logEvent(this, "actionbar_click", BasicanalyticsHashMap);
           // Returning false after logging lets normal menu processing continue for the search
           // item.
           return false;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onBackStackChanged(){
        // The title view is hidden while any fragment sits on the back stack. When the stack
        // empties it is shown again, with its text and listener re-applied.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            if(mCustomTextView!=null){
                mCustomTextView.setVisibility(View.GONE);

            }
        }
        else{
            Toolbar mToolbar=(Toolbar) findViewById(R.id.toolbar);
            if(mCustomTextView!=null && mCustomTextView.getVisibility()== View.GONE){
                mCustomTextView.setVisibility(View.VISIBLE);
                setCustomSearchBar();

            }
        }
    }
    /**
     * Makes the grid item visible; this has no effect until menu is set.
     */
    public void setMenuItemsVisibility(){

        if(menu!=null) {
            menu.findItem(R.id.action_grid).setVisible(true);
        }
        if(menu!=null) {
            menu.findItem(R.id.action_grid).setVisible(true);
        }
    }

    /**
     * Sets the list icon and then the grid icon on the same item, so the grid icon is the one that
     * remains.
     */
    public void setMenuItems(){
        if(menu!=null) {
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(this, R.drawable.acb_list));
        }
        if(menu!=null) {
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(this, R.drawable.acb_grid));
        }

    }
    /**
     * Replaces the action bar title with an inflated custom view that shows the term next to the
     * up arrow. Tapping it opens the search overlay with the current text, or with null when the
     * text is empty, and passes -1 as the last argument.
     */
    public void setCustomSearchTitle(){

        ActionBar upActionBar = getSupportActionBar();

        upActionBar.setDisplayShowTitleEnabled(false);
        upActionBar.setDisplayHomeAsUpEnabled(true);
        View upView = getLayoutInflater().inflate(R.layout.activity_product_actionbar_title, null);
        final CustomTextView customtitle = (CustomTextView) upView.findViewById(R.id.tvtitle);
        if(Utils.notNullOrEmpty(mSearchTerm)) {
            customtitle.setText(mSearchTerm);
        }
        customtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launchSearchOverlayActivity(NewSearchResultActivity.this, (Utils.notNullOrEmpty(customtitle.getText().toString())) ? customtitle.getText().toString() : null, -1);
            }
        });
        upActionBar.setCustomView(upView);

    }
    /**
     * Fills the title view with the term when one is present, wires a tap to open the search
     * overlay prefilled with the shown text (null if blank), and makes the view visible.
     */
    public void setCustomSearchBar(){
        if(Utils.notNullOrEmpty(mSearchTerm)) {
            if(mCustomTextView != null) {
                mCustomTextView.setText(mSearchTerm);
            }
        }
        mCustomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launchSearchOverlayActivity(NewSearchResultActivity.this, (Utils.notNullOrEmpty(mCustomTextView.getText().toString())) ? mCustomTextView.getText().toString() : null, -1);
            }
        });
        mCustomTextView.setVisibility(View.VISIBLE);

    }
}
