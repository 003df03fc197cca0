/*
 * Category landing screen that shows a CategoryHomeFragment, titled with the "categoryName" intent
 * extra. A carousel tap inside the fragment comes back through CarouselClickListener, is logged
 * with carousel analytics, and then ActivityLauncher decides where to go. Flurry sessions follow
 * onStart and onStop.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.fragments.CategoryHomeFragment;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class CategoryHomeActivity extends BaseActionBarHandlerActivity implements CarouselClickListener,Constants {

    public static final String TAG = "CATEGORY_PAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();

        // Must come after inflateToolbar, because the action bar exists only once the toolbar has
        // been set.
        getSupportActionBar().setTitle(getActionBarTitle());


        // Added only on a fresh start; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            FragmentManager FM = getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            FT.add(R.id.FragmentContainer1,
                    CategoryHomeFragment.newInstance(), TAG);


            FT.commit();
        }
    }

    @Override
    public void carouselClicked(CarouselItem item) {

        // The screen's base analytics map is merged with the item's carousel fields before
        // logging, so every click event carries both.
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(item));
        AnalyticsUtils.logEvent(this, "EV-CAROSEL-CLICKED", analyticsHashMap);
        ActivityLauncher.handleCarousel(this, "refpage_carousel-cat", item);
    }

    @Override
    public String getActionBarTitle() {
        // A missing extra gives an empty title rather than null.
        return (getIntent().getStringExtra("categoryName") != null) ? getIntent().getStringExtra("categoryName") : "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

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
