/*
 * Shows a HomeSlidingTabsFragment in a screen without a drawer and sets up the toolbar from launch
 * extras: SEARCH_TERM, TOOLBAR_TITLE and IMG_URL decide whether it shows a plain title, a single
 * image or a combined image-and-text layout. onCreate adds the fragment only on a fresh start that
 * has an ID extra. It then runs the toolbar steps in a fixed order, where a later step can hide
 * views an earlier one showed. The activity also acts as the carousel-click and scroll listener,
 * logs analytics before it navigates, and routes rewards access through stored login flags.
 * onBackStackChanged puts the IMG_URL image back once the back stack is empty.
 */
package in.selletor.scandid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.fragments.HomeSlidingTabsFragment;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.interfaces.RecyclerOnScrollListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.Map;

public class OfferZoneGeneralActivity extends BaseActionBarHandlerActivity implements CarouselClickListener, RecyclerOnScrollListener {

    /**
     * Tag for the tabs fragment, so the FragmentManager can find it again.
     */
    public static final String TAG = "OfferZOne";
    public String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        // Stays empty unless SEARCH_TERM is present, and the same value goes to the fragment as
        // its title argument.
        String toolbarTitle = "";
        if (getIntent().hasExtra("SEARCH_TERM")) {
            toolbarTitle = getIntent().getStringExtra("SEARCH_TERM");
            getSupportActionBar().setTitle(toolbarTitle);
        }

        boolean isSearchIconNotNeeded = getIntent().getBooleanExtra("REMOVE_SEARCH_ICON", false);
        // Runs only on a fresh start, because after recreation the FragmentManager restores the
        // fragment it already holds and adding it again would stack a second copy. Without an ID
        // extra no fragment is added.
        if (savedInstanceState == null && getIntent().hasExtra("ID")) {
            String url = getIntent().getStringExtra("TOOLBAR_TITLE");
            HomeSlidingTabsFragment fragment = HomeSlidingTabsFragment.newInstance(getIntent().getStringExtra("ID"), toolbarTitle, isSearchIconNotNeeded, url);


            // Passes the caller's coordinates to the fragment only when a LOCATION parcel was
            // supplied.
            if (getIntent().getParcelableExtra("LOCATION") != null) {
                Location location = getIntent().getParcelableExtra("LOCATION");
                location.setLatitude(((Location) getIntent().getParcelableExtra("LOCATION")).getLatitude());
                location.setLongitude(((Location) getIntent().getParcelableExtra("LOCATION")).getLongitude());
                fragment.setUserLocation(location.getLatitude(), location.getLongitude());
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.FragmentContainer1, fragment, TAG);
            transaction.commit();
        }
        // The toolbar steps run on every onCreate, recreation included, and their order matters.
        // With IMG_URL alone the result is the ivimage view. If TOOLBAR_TITLE or SEARCH_TERM is
        // also present, a later removeOtherLayoutsFromToolbar call hides that image again.
        if (Utils.notNullOrEmpty(getIntent().getStringExtra("IMG_URL"))) {
            removeOtherLayoutsFromToolbar();
            getSupportActionBar().setTitle("");
            setToolBarImage(getIntent().getStringExtra("IMG_URL"));
        }
        // TOOLBAR_TITLE takes precedence over SEARCH_TERM; the check below applies SEARCH_TERM
        // only when TOOLBAR_TITLE is absent.
        if (getIntent().hasExtra("TOOLBAR_TITLE")) {
            removeOtherLayoutsFromToolbar();
            getSupportActionBar().setTitle(getIntent().getStringExtra("TOOLBAR_TITLE"));

        }

        if (!getIntent().hasExtra("TOOLBAR_TITLE") && getIntent().hasExtra("SEARCH_TERM")) {
            removeOtherLayoutsFromToolbar();
            getSupportActionBar().setTitle(getIntent().getStringExtra("SEARCH_TERM"));
        }

        // Example: when IMG_URL and TOOLBAR_TITLE are both set, tvtitle and ivimage end up hidden
        // and toolbar_local_layout shows the loaded image next to the title text.
        if (getIntent().hasExtra("IMG_URL") && getIntent().hasExtra("TOOLBAR_TITLE") && Utils.notNullOrEmpty(getIntent().getStringExtra("IMG_URL"))) {
            setToolbarTitleAndImage(getIntent().getStringExtra("TOOLBAR_TITLE"), getIntent().getStringExtra("IMG_URL"));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onFirstItemVisible(boolean visible) {

    }


    /**
     * Hides the three custom toolbar children so that only the action bar title, or a view shown
     * by a later call, stays visible.
     */
    private void removeOtherLayoutsFromToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((CustomTextView) toolbar.findViewById(R.id.tvtitle)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.ivimage)).setVisibility(View.GONE);
        ((RelativeLayout) toolbar.findViewById(R.id.toolbar_local_layout)).setVisibility(View.GONE);
    }

    /**
     * Switches the toolbar to its combined layout. It hides the single-view children, shows
     * toolbar_local_layout, loads http into that layout's image view or hides that view when http
     * is null or empty, and then puts title in the layout's text view.
     */
    private void setToolbarTitleAndImage(String title, String http) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((CustomTextView) toolbar.findViewById(R.id.tvtitle)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.ivimage)).setVisibility(View.GONE);
        ((RelativeLayout) toolbar.findViewById(R.id.toolbar_local_layout)).setVisibility(View.VISIBLE);
        ImageView ivDrop = (ImageView) toolbar.findViewById(R.id.toolbar_local_layout_image_view);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_local_layout_text_view);
        try {
            if (Utils.notNullOrEmpty(http)) {
                // A width of 0 in resize lets Picasso keep the image's aspect ratio at the fixed
                // toolbar height. The DEAL tag groups this load with others so they can be paused
                // or cancelled together.
                PicassoCache.getPicassoInstance(this).load(http).resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height)).tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(ivDrop);
            } else {
                ivDrop.setVisibility(View.GONE);
            }
            tvTitle.setText(title);
        } catch (Exception e) {
            // Any failure while loading or setting the text is printed and ignored, and the
            // toolbar keeps the visibility changes already made.
            e.printStackTrace();
        }


    }


    /**
     * Shows one image in the toolbar instead of a title. A null or empty url hides the image view,
     * so a blank IMG_URL extra leaves no image. onCreate and onBackStackChanged both call it.
     */
    public void setToolBarImage(String url) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.ivimage);
        imageView.setVisibility(View.VISIBLE);
        try {
            if (Utils.notNullOrEmpty(url)) {
                PicassoCache.getPicassoInstance(this)
                        .load(url).resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height))
                        .tag(Constants.IMAGE_LOADING_TAGS.DEAL)
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLogin() {
        // The base login handling runs first, then this screen is finished.
        super.onLogin();
        finish();
    }

    @Override
    public void carouselClicked(CarouselItem carouselItem) {
        // Starts from the base class's analytics map and adds the carousel item's fields, so the
        // event carries both.
        Map<String, Object> hashMap = getAnalyticsHashMap();
        hashMap.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(carouselItem));
        AnalyticsUtils.logEvent(this, "EV-CAROSEL-CLICKED", hashMap);
        ActivityLauncher.handleCarousel(this, "refpage_carousel-cat", carouselItem);
    }

    /**
     * Routes the rewards entry by two stored flags. Without OTP registration it opens the OTP
     * login popup. If registered with a saved profile it launches rewards transactions. If
     * registered without a profile it opens UserProfileActivity with redirectToRewards set. Each
     * branch first logs DRAWER_CLICKED with its own TypeId.
     */
    public void logInToRewards() {

        SharedPreferences preferences = getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        boolean isLoggedIn = preferences.getBoolean("isRewardRegisteredOtp", false);

        if (isLoggedIn == false) {
            Map<String, Object> hashMap = getAnalyticsHashMap();
            hashMap.put("TypeId", "rewards_info_login");

            AnalyticsUtils.logEvent(this, "DRAWER_CLICKED", hashMap);

            showPopUpOtpLogin(false, true);
        } else {
            Map<String, Object> hashMap = getAnalyticsHashMap();
            hashMap.put("TypeId", "rewards_info");

            AnalyticsUtils.logEvent(this, "DRAWER_CLICKED", hashMap);
            boolean isProfileDataSAved = preferences.getBoolean("isProfileDataSaved", false);
            if (isProfileDataSAved == true) {
                ActivityLauncher.launchRewardsTransactionsActivity(this, "refpage_default", 0);
            } else {
                Intent intent = new Intent(this, UserProfileActivity.class);
                intent.putExtra("redirectToRewards", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Blanks the toolbar title on every back stack change. Once the stack is empty again, the
        // IMG_URL image is restored through setToolBarImage.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle("");

        } else {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle("");
            if (getIntent().hasExtra("IMG_URL"))
                setToolBarImage(getIntent().getStringExtra("IMG_URL"));
        }
    }
}
