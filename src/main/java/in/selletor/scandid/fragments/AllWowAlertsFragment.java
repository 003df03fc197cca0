/*
 * Hosts a tabbed pager of wow-alert list pages under one pull-to-refresh view, and routes refresh,
 * retry and create actions to whichever page is showing. onViewCreated wires the pager, the tab
 * strip and the SwipeRefreshLayout. A swipe calls onRefreshCall, which asks getCurrentFragment for
 * the visible page and calls its refresh. Pages report back through setRefreshEnabled and
 * setRefreshState with their position, and only reports from the current page reach the swipe
 * view. Tab clicks store the tab index in lastPosition, which onPageSelected reads, and an idle
 * pager triggers launchRetry on the visible page.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetzscandid.PagerSlidingTabStripScandid;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.AllWowAlertsPagerAdapter;
import in.selletor.scandid.interfaces.OnRefreshCallBackListener;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class AllWowAlertsFragment extends BaseFragment implements Constants,
        OnRefreshCallBackListener {

    public ViewPager pager;
    public PagerSlidingTabStripScandid tabs;
    public SwipeRefreshLayout swipeView;
    /**
     * Index of the last tab clicked, written by ProductTabItemClickCallback; it starts at 0, and
     * because the instance is retained it survives recreation of the views.
     */
    public int lastPosition = 0;

    public static AllWowAlertsFragment newInstance() {
        return new AllWowAlertsFragment();
    }

    public AllWowAlertsFragment() {
    }

    /**
     * Returns null until onViewCreated has set the pager and its adapter; callers null-check the
     * result, and their instanceof tests are also false for null.
     */
    public PagerBaseFragment getCurrentFragment() {
        if (null == pager) {
            return null;
        }
        if (null == pager.getAdapter()) {
            return null;
        }

        return ((AllWowAlertsPagerAdapter) pager.getAdapter())
                .getRegisteredFragment(pager.getCurrentItem());
    }

    /**
     * Only the My page supports create; on any other page this does nothing.
     */
    public void launchCreate() {
        PagerBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof AllWowAlertsFragmentMy)
                ((AllWowAlertsFragmentMy) currentFragment).launchCreate();
        }
    }

    public void launchRetry() {
        PagerBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof AllWowAlertsFragmentAll)
                ((AllWowAlertsFragmentAll) currentFragment).launchRetry();
            if (currentFragment instanceof AllWowAlertsFragmentMy)
                ((AllWowAlertsFragmentMy) currentFragment).launchRetry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as lastPosition
        // survive while the views are rebuilt in onViewCreated.
        setRetainInstance(true);
        ScandidApplication application = (ScandidApplication) getActivity().getApplication();
        tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // findItem returns null when the menu lacks action_slot, so the menu must already hold
        // that item when this runs.
        menu.findItem(R.id.action_slot).setVisible(true);
        menu.findItem(R.id.action_slot).setIcon(R.drawable.dr_slot);
        this.menu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_wow_alerts, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled action merges the action-bar fields for its item id into the base analytics
        // map and logs actionbar_click before navigating; returning true marks the item as
        // handled, and other ids fall through to the superclass.
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_slot:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                ActivityLauncher.launchWowDealsSlotMachineActivity(getActivity(),
                        "refpage_bar", null, null, null, null, -1);
                return true;
            case R.id.action_search:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                return true;
            case android.R.id.home:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onRefreshCall() {
        PagerBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof AllWowAlertsFragmentAll)
                ((AllWowAlertsFragmentAll) currentFragment).refresh();
            if (currentFragment instanceof AllWowAlertsFragmentMy)
                ((AllWowAlertsFragmentMy) currentFragment).refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set up pager
        pager = (ViewPager) view.findViewById(R.id.pager);

        // The child fragment manager makes the pages children of this fragment; the adapter also
        // receives this fragment, which implements OnRefreshCallBackListener.
        pager.setAdapter(new AllWowAlertsPagerAdapter(getChildFragmentManager(), getActivity(), this));

        tabs = (PagerSlidingTabStripScandid) view.findViewById(R.id.tabs);

        tabs.setViewPager(pager);

        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeView.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.appthemecolor),
                ContextCompat.getColor(getActivity(), R.color.appthemecolor),
                ContextCompat.getColor(getActivity(), R.color.appthemecolor),
                ContextCompat.getColor(getActivity(), R.color.appthemecolor));
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner at once; the All page clears it through setRefreshState when
                // its load ends.
                swipeView.setRefreshing(true);
                onRefreshCall();

            }
        });

        //clevertap
        final HashMap<String, Object> map = new HashMap<>();
        map.putAll(getCleverTapBaseHash());
        map.put("category", "wowalert");
        map.put("name", AllWowAlertsFragmentAll.CLEVERTAP_PAGEVIEW_NAME);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (pager != null) {
                    if (null != pager.getAdapter()) {
                        final String CLEVERTAP_PAGEVIEW_NAME_STR;
                        // Looks up the page at lastPosition, the last clicked tab, rather than the
                        // newly selected position; for an unregistered or unknown page both
                        // instanceof tests fail and the handler returns early.
                        PagerBaseFragment currentFragment = (PagerBaseFragment) ((AllWowAlertsPagerAdapter) pager.getAdapter())
                                .getRegisteredFragment(lastPosition);

                        if (currentFragment instanceof AllWowAlertsFragmentAll)
                            CLEVERTAP_PAGEVIEW_NAME_STR = AllWowAlertsFragmentAll.CLEVERTAP_PAGEVIEW_NAME;
                        else if (currentFragment instanceof AllWowAlertsFragmentMy)
                            CLEVERTAP_PAGEVIEW_NAME_STR = "My_WowAlerts_List";
                        else
                            return;

                        final HashMap<String, Object> map = new HashMap<>();
                        map.putAll(getCleverTapBaseHash());
                        map.put("category", "wowalert");
                        map.put("name", CLEVERTAP_PAGEVIEW_NAME_STR);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Pull-to-refresh is off while the pager is dragging or settling, so a horizontal
                // swipe cannot start a refresh; on idle it is switched back on, and launchRetry
                // lets the visible page set it again from its own scroll position.
                swipeView.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    launchRetry();
                }
            }
        });

        tabs.setTabClickCallback(new ProductTabItemClickCallback());

        // An int extra named page picks the starting tab; without it the pager stays on item 0.
        if (getActivity().getIntent().hasExtra("page")) {
            pager.setCurrentItem(getActivity().getIntent().getIntExtra("page", 0));
        }
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled, int position) {
        // Ignores reports from pages that are not showing; for example, with item 0 current,
        // setRefreshEnabled(false, 1) changes nothing.
        if (position == pager.getCurrentItem())
            swipeView.setEnabled(refreshEnabled);
    }

    @Override
    public void setRefreshState(boolean refreshState, int position) {
        if (position == pager.getCurrentItem())
            swipeView.setRefreshing(refreshState);
    }

    /**
     * Receives tab-strip clicks and records the index so that onPageSelected can tell which page
     * the user chose.
     */
    public class ProductTabItemClickCallback implements PagerSlidingTabStripScandid.d {

        private ProductTabItemClickCallback() {
        }

        @Override
        public void tabClicked(int currentTab) {
            try {
                lastPosition = currentTab;
            } catch (Exception e) {
                return;
            }
        }

    }

}
