/*
 * Product detail screen for fashion items that hosts a FashionProductFragment under TAG. It
 * receives image-gallery events from ResultImageViewPagerFragment through ViewPagerIntractListener
 * and passes clicks on to the product fragment. Back handling sends the user to MainActivity when
 * this screen opened a task by itself.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.fragments.FashionProductFragment;
import in.selletor.scandid.fragments.ResultImageViewPagerFragment;

public class FashionProductActivity extends BaseActionBarHandlerActivity implements Constants, ResultImageViewPagerFragment.ViewPagerIntractListener {

    /**
     * Tag used to add the fragment and to find it again in onImageClicked.
     */
    public static final String TAG = "FASHION_PROD_PAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        // Added only on a fresh start; after recreation the fragment manager restores it under
        // TAG.
        if (savedInstanceState == null) {
            FragmentManager FM = getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            FT.add(R.id.FragmentContainer1, FashionProductFragment.newInstance(), TAG);
            FT.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the task, go to the home screen instead of leaving the app
        if (this.isTaskRoot()) {
            // NEW_TASK together with CLEAR_TOP brings up MainActivity, reusing an existing
            // instance and dropping anything above it, instead of leaving the user on the
            // launcher.
            Intent upIntent = new Intent(this, MainActivity.class).setFlags
                    (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(upIntent);
        } else {
            super.onBackPressed();
        }
        // Runs on both branches, so this screen closes even when MainActivity was started in its
        // place.
        finish();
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
    }

    /**
     * The pager reports the tapped position, and the product fragment found by TAG handles opening
     * the gallery at that position.
     */
    @Override
    public void onImageClicked(int position) {

        FashionProductFragment f = ((FashionProductFragment) getSupportFragmentManager().findFragmentByTag(FashionProductActivity.TAG));
        f.onGalleryImageClicked(position);
    }

    /**
     * Loaded bitmaps are ignored on this screen.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {

    }
}
