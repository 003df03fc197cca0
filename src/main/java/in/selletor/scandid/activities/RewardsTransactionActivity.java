/*
 * Shows the cashback screen: a HomeSlidingTabsFragment inside the drawer layout, titled with the
 * cashback string. The fragment's ID argument depends on the application's salt. Like
 * OfferZoneGeneralActivity, it handles carousel clicks and rewards routing. It finishes itself
 * after both login and logout handling, and onBackStackChanged restores the title and an optional
 * IMG_URL image.
 */
package in.selletor.scandid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.fragments.HomeSlidingTabsFragment;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.interfaces.RecyclerOnScrollListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.util.Map;

public class RewardsTransactionActivity extends BaseActionBarDrawerHandlerActivity implements CarouselClickListener, RecyclerOnScrollListener {

    /**
     * Tag for the tabs fragment. It is the same string that OfferZoneGeneralActivity uses.
     */
    public static final String TAG = "OfferZOne";
    public String id;
    public String storeLogoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawer);
        inflateToolbar();
        // The title comes from getActionBarTitle, so it matches what onBackStackChanged restores.
        setTitle(getActionBarTitle());

        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Example: any non-empty salt gives "8", and a null or empty salt gives "9". The title
            // argument is null and the last argument is an empty string.
            HomeSlidingTabsFragment fragment = HomeSlidingTabsFragment.newInstance(Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt()) ? "8" : "9", null, false, "");
            transaction.add(R.id.FragmentContainer1, fragment, TAG);
            transaction.commit();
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
     * Unlike OfferZoneGeneralActivity's version, this one has no empty-url check. The url always
     * goes to Picasso, any exception is printed and ignored, and the image view stays visible.
     */
    public void setToolBarImage(String url) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.ivimage);
        imageView.setVisibility(View.VISIBLE);


        try {
            PicassoCache.getPicassoInstance(this)
                    .load(url).resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height))
                    .tag(Constants.IMAGE_LOADING_TAGS.DEAL)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLogin() {
        // Finishes after the base login handling.
        super.onLogin();
        finish();
    }


    @Override
    public void onLogout() {
        // Finishes after the base logout handling, in the same way as onLogin.
        super.onLogout();
        finish();
    }


    @Override
    public String getActionBarTitle() {
        return getString(R.string.cashback_toolbar_text);
    }

    @Override
    public void carouselClicked(CarouselItem carouselItem) {
        // Merges the base analytics map with the carousel item's fields before logging and
        // navigating.
        Map<String, Object> hashMap = getAnalyticsHashMap();
        hashMap.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(carouselItem));
        AnalyticsUtils.logEvent(this, "EV-CAROSEL-CLICKED", hashMap);
        ActivityLauncher.handleCarousel(this, "refpage_carousel-cat", carouselItem);
    }

    @Override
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
        // The title stays blank while any fragment is on the back stack. When the stack empties,
        // the cashback title comes back and, if the screen was launched with IMG_URL, the toolbar
        // image too.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle("");

        } else {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(getActionBarTitle());
            if (getIntent().hasExtra("IMG_URL"))
                setToolBarImage(getIntent().getStringExtra("IMG_URL"));

        }
    }
}
