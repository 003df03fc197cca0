/*
 * Screen that hosts one BrowseNavHomePageFragment for the node id passed in the "ID" intent extra.
 * It forwards list, recycler and scroll-view scroll callbacks to that fragment, which it finds by
 * TAG. It extends BaseActivity directly and sets up its own toolbar without the home-as-up option
 * that BaseActionBarHandlerActivity enables.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.fragments.BrowseNavHomePageFragment;
import in.selletor.scandid.interfaces.OnClickOutListener;

import s.ScrollListener;

public class BrowseNavHomePageActivity extends BaseActivity implements ScrollListener, OnClickOutListener {

    /**
     * Tag used to add the fragment, and later to find it again for every scroll callback.
     */
    public static final String TAG = "BROWSE_NAV_FRAGMENT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        // A missing extra gives null, which is passed to the fragment unchanged.
        String nodeId = getIntent().getStringExtra("ID");
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start; adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager FM = getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            FT.add(R.id.FragmentContainer1,
                    BrowseNavHomePageFragment.newInstance(nodeId), TAG);


            FT.commit();
        }
    }

    private BrowseNavHomePageFragment getBrowseNavHomePageFragmentByTag(String tag) {
        return (BrowseNavHomePageFragment)
                getSupportFragmentManager().findFragmentByTag(tag);
    }


    /**
     * Only the navigation click is wired, to onBackPressed; no home-as-up flag is set here, so
     * whether the arrow shows depends on the layout.
     */
    private void inflateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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

    @Override
    public void adjustScroll(int scrollHeight, int minHeight) {

    }

    /**
     * Scroll events from the fragment's views reach this activity through ScrollListener and are
     * sent straight back to the fragment found by TAG.
     */
    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int secondTotalItemCount, int totalItemCount) {
        getBrowseNavHomePageFragmentByTag(TAG).onListViewScroll(view, firstVisibleItem, visibleItemCount, secondTotalItemCount, totalItemCount);
    }

    public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy, int firstVisibleItem, int visibleItemCount) {
        getBrowseNavHomePageFragmentByTag(TAG).onRecyclerViewScroll(recyclerView, dx, dy, firstVisibleItem, visibleItemCount);
    }

    public void onScrollViewScroll(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY, int old) {
        getBrowseNavHomePageFragmentByTag(TAG).onScrollViewScroll(scrollView, scrollX, scrollY, oldScrollX, oldScrollY, old);
    }

    @Override
    public void onClickOut(ScandidClickoutItem item) {

    }
}
