/*
 * A full-screen image gallery: a ViewPager shows the image URLs passed in the "urls" extra and
 * opens on the index in the "page" extra. Left and right arrow views step the pager one page at a
 * time. They are hidden at the first and last pages, both at start and on every page change. Each
 * page selection is also logged as an analytics event. A GestureDetector wrapped in
 * gestureListener closes the activity on a fling in any of the four directions, and Flurry
 * sessions are opened in onStart and closed in onStop.
 */
package in.selletor.scandid.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentActivity;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.ResultBannerPagerAdapter;
import in.selletor.scandid.fragments.ResultImageViewPagerFragment;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FullScreenImageActivity extends FragmentActivity implements View.OnClickListener, ResultImageViewPagerFragment.ViewPagerIntractListener {
    public static final String PAGE = "page";
    public static final String URLS = "urls";
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 150;
    /**
     * Starts as an empty list from the constructor and is replaced in onCreate by the list
     * deserialized from the "urls" extra; its size decides when the right arrow is hidden.
     */
    public ArrayList<String> galleryUrl;
    /**
     * Touch listener that forwards every event to gestureDetector and returns its result, so an
     * attached view reports an event as consumed only when the detector does.
     */
    public View.OnTouchListener gestureListener;
    /**
     * Index the gallery opened on, copied from the "page" extra in onCreate; it is not updated as
     * the user swipes.
     */
    public int page;
    private GestureDetector gestureDetector;

    public FullScreenImageActivity() {
        galleryUrl = new ArrayList<>();
    }

    /**
     * Builds the analytics map from the application's base map, then sets "page" to the class's
     * simple name and "source" to the referring page.
     */
    public HashMap<String, Object> getAnalyticsHashMap() {
        HashMap<String, Object> analyticsHashMap = ((ScandidApplication)getApplication()).getBaseAnalyticsHashMap();
        analyticsHashMap.put("page", getPageName());
        analyticsHashMap.put("source", getSource());
        return analyticsHashMap;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Falls back to "refpage_default" when the intent carries no "refpage_source" extra.
     */
    public String getSource() {
        String source;
        if (getIntent().hasExtra("refpage_source")) {
            source = getIntent().getStringExtra("refpage_source");
        } else {
            source = "refpage_default";
        }
        return source;
    }

    public void onClick(View v) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        galleryUrl = (ArrayList)getIntent().getSerializableExtra("urls");
        final ViewPager viewPager = (ViewPager)findViewById(R.id.viewPagerBanners);		
		ResultBannerPagerAdapter bannerPagerAdapter = new ResultBannerPagerAdapter(getSupportFragmentManager(), galleryUrl, 1, R.layout.fragment_fullview_image_view_pager,  0);	
        viewPager.setAdapter(bannerPagerAdapter);
        // This local shadows the field, so it is copied into this.page below; the arrow checks
        // that follow read the field.
        int page = getIntent().getIntExtra("page", 0);
        viewPager.setCurrentItem(page);
        this.page = page;
        findViewById(R.id.ivarrowleft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivarrowright).setVisibility(View.VISIBLE);
        findViewById(R.id.ivarrowright).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        findViewById(R.id.ivarrowleft).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        // The else-if means a first-page start hides only the left arrow. For example, with 5
        // URLs, page 0 hides left and page 4 hides right. The single-image case below then hides
        // both.
        if (this.page == 0) {
            findViewById(R.id.ivarrowleft).setVisibility(View.GONE);

        } else if (this.page == this.galleryUrl.size() - 1) {
            findViewById(R.id.ivarrowright).setVisibility(View.GONE);

        }

        if (this.galleryUrl.size() == 1) {
            findViewById(R.id.ivarrowleft).setVisibility(View.GONE);
            findViewById(R.id.ivarrowright).setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
				Map<String, Object> galleryFullProductSwipe = getAnalyticsHashMap();
				// Overwrites the "page" entry (the class name) with the selected index as a
				// string, so the event records which image was reached.
				galleryFullProductSwipe.put("page", String.valueOf(position));
				AnalyticsUtils.logEvent(FullScreenImageActivity.this, "EV_GALLERY_FULL_PP_PAGE_SEL",
						galleryFullProductSwipe);
                // Keeps the arrows in step with the selection. With 5 URLs, position 0 shows only
                // the right arrow, position 4 only the left arrow, and 1–3 show both.
                if (position == 0) {
                    findViewById(R.id.ivarrowleft).setVisibility(View.GONE);
                    findViewById(R.id.ivarrowright).setVisibility(View.VISIBLE);

                } else if (position == FullScreenImageActivity.this.galleryUrl.size() - 1) {
                    findViewById(R.id.ivarrowright).setVisibility(View.GONE);
                    findViewById(R.id.ivarrowleft).setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.ivarrowleft).setVisibility(View.VISIBLE);
                    findViewById(R.id.ivarrowright).setVisibility(View.VISIBLE);
                }
            }
        });

        // The detector must exist before gestureListener fires, because the listener reads the
        // field on each touch event.
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
    }

    public void onImageClicked(int position) {
    }

    public void onImageLoaded(Bitmap bitmap) {
    }

    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


        /**
         * Each check requires more than 100 px of travel along one axis and a speed above 150
         * along that same axis; any of the four directions calls finish(). Any exception thrown
         * while reading the events is swallowed, so the fling simply does nothing. Returning false
         * leaves the fling unconsumed for other handlers.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (e1.getX() - e2.getX() > 100.0F && Math.abs(velocityX) > 150.0F) {
                    finish();
                }
                if (e2.getX() - e1.getX() > 100.0F && Math.abs(velocityX) > 150.0F) {
                    finish();
                }
                if (e1.getY() - e2.getY() > 100.0F && Math.abs(velocityY) > 150.0F) {
                    finish();
                }
                if (e2.getY() - e1.getY() > 100.0F && Math.abs(velocityY) > 150.0F) {
                    finish();
                }
            } catch (Exception ignored) {

            }

            return false;
        }
    }
}
