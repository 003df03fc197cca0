/*
 * Hosts LocalViewAllFragment for one home page section. The section arrives as JSON together with
 * the coordinates, inside a layout whose toolbar has its title view, image and local layout
 * hidden. The fragment is added only on first creation. The action bar title comes from the
 * section's local deal item's category header.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.fragments.LocalViewAllFragment;
import in.selletor.scandid.views.CustomTextView;

public class LocalViewAllActivity extends BaseActionBarHandlerActivity {
    private ScandidHomePageItem mScandidHomePageItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        removeOtherLayoutsFromToolbar();
        // On recreation the fragment manager restores the fragment added earlier, so adding only
        // when there is no saved state avoids a second copy. The section JSON is also parsed only
        // on this first pass.
        if(savedInstanceState == null){
            String homePageItemString  = getIntent().getStringExtra("SCANDID_VIEW_ALL_ITEM");
            mScandidHomePageItem = new Gson().fromJson(homePageItemString, ScandidHomePageItem.class);
            // Missing coordinate extras default to 0.0 and are passed to the fragment as-is.
            double mLat  = getIntent().getDoubleExtra("LOCAL_STORE_LIST_LAT", 0.0);
            double mLng  = getIntent().getDoubleExtra("LOCAL_STORE_LIST_LONG", 0.0);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.FragmentContainer1, LocalViewAllFragment.newInstance(mScandidHomePageItem, mLat, mLng), "LocalViewAllFragment");
            fragmentTransaction.commit();
        }
        // Runs after parsing, so on first creation the title can use the parsed section.
        getSupportActionBar().setTitle(getActionBarTitle());
    }

    @Override
    public String getActionBarTitle() {
        if(mScandidHomePageItem != null) {
            if(mScandidHomePageItem.localHorizontalDealItem != null){
                return mScandidHomePageItem.localHorizontalDealItem.getCategoryHeader();
            }
        }
        return "";
    }

    private void removeOtherLayoutsFromToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // If any of the three views is missing, the cast or setVisibility throws. The exception is
        // printed, and the views after that one stay visible.
        try {
            CustomTextView mTitleTextView = (CustomTextView) mToolbar.findViewById(R.id.tvtitle);
            mTitleTextView.setVisibility(View.GONE);
            ImageView mImageView = (ImageView) mToolbar.findViewById(R.id.ivimage);
            mImageView.setVisibility(View.GONE);
            RelativeLayout localLayout = (RelativeLayout) mToolbar.findViewById(R.id.toolbar_local_layout);
            localLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
