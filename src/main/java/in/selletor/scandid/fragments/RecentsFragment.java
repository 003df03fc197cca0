/*
 * Hosts the two recents tabs in a ViewPager filled by RecentsPagerAdapter and bound to a
 * PagerSlidingTabStripScandid tab strip. The action bar search item logs an analytics event, sends
 * an event through the inherited tracker and opens the search overlay. The home item logs the same
 * kind of event and navigates up. A page-change listener maps position 0 to the recent-products
 * page name and every other position to the recent-searches name.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.astuetzscandid.PagerSlidingTabStripScandid;

import androidx.core.app.NavUtils;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.RecentsPagerAdapter;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class RecentsFragment extends BaseFragment implements  Constants{

    public RecentsFragment() {

    }

    public static RecentsFragment newInstance() {
        RecentsFragment fragment = new RecentsFragment();
        return fragment;
    }

    /**
     * Public fields, filled in onViewCreated; they are null until the view exists.
     */
    public ViewPager pager;
    public PagerSlidingTabStripScandid tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built once before the switch, so both handled items add their action bar fields to the
        // same base map.
        HashMap<String, Object> options = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case R.id.action_search:
                // search action
                options.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", options);

                // This second event goes through the tracker, separately from the AnalyticsUtils
                // event logged just above; category, action and label identify the search button
                // press.
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.setCategory("ui_action");
                eventBuilder.setAction("bar_search_press");
                eventBuilder.setLabel("EV-ACB-SE");
                // Custom dimension 2 carries the application's getPid value; the cast requires the
                // host application to be a ScandidApplication.
                eventBuilder.setCustomDimension(2, ((ScandidApplication) (getActivity().getApplication())).getPid());
                tracker.send(eventBuilder.build());
                ActivityLauncher.launchSearchOverlayActivity(getActivity(),null, -1);
                return true;
            case android.R.id.home:
                options.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", options);

            // NavUtils finishes the current activity and returns to the parent activity declared
            // for it, staying in the same task.
            NavUtils.navigateUpFromSameTask(getActivity());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recents, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialize the ViewPager and set an adapter
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager makes the tab fragments belong to this fragment, so they are
        // saved and restored along with it rather than with the activity.
        pager.setAdapter(new RecentsPagerAdapter(getChildFragmentManager()));

        HashMap<String, Object> props = new HashMap<>();
        props.putAll(getCleverTapBaseHash());
        props.put("name", RecentProductFragment.CLEVERTAP_PAGEVIEW_NAME);

        // Bind the tabs to the ViewPager
        tabs = (PagerSlidingTabStripScandid) view.findViewById(R.id.tabs);
        // The pager must be attached to the strip before the listener is set; page changes are
        // reported through the strip's setOnPageChangeListener instead of the pager's.
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String CLEVERTAP_PAGE_NAME = "";
                // This mapping relies on the adapter keeping recent products at page 0; any other
                // position, such as 1, is treated as recent searches.
                if(position == 0){
                    CLEVERTAP_PAGE_NAME = RecentProductFragment.CLEVERTAP_PAGEVIEW_NAME;
                    HashMap<String, Object> rProps = new HashMap<>();
                    rProps.putAll(getCleverTapBaseHash());
                    rProps.put("name", CLEVERTAP_PAGE_NAME);

                }
                else{
                    CLEVERTAP_PAGE_NAME = RecentSearchesFragment.CLEVERTAP_PAGEVIEW_NAME;
                    HashMap<String, Object> sProps = new HashMap<>();
                    sProps.putAll(getCleverTapBaseHash());
                    sProps.put("name", CLEVERTAP_PAGE_NAME);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
