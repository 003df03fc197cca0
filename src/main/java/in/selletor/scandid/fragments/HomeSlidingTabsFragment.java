/*
 * Shows one bottom-bar section as a tabbed ViewPager, with an optional banner carousel above the
 * tabs. If the arguments carry a BottomBarItem, onViewCreated builds the tabs straight away. If
 * they carry only a page id, getPageInfo requests the page from the server, and setUI then either
 * opens a web-results URL or parses the response into a BottomBarItem and builds the tabs.
 * setSlidingTabViewPager chooses which of two TabLayouts to show, sets the collapsing-toolbar
 * scroll flags, schedules the starting tab and sets the tab adapter once the app bar has been laid
 * out. A local broadcast receiver, live only between onResume and onPause, rebuilds the tabs at a
 * requested position.
 */
package in.selletor.scandid.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.BaseActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.adapters.CarouselAdapter;
import in.selletor.scandid.adapters.HomeTabsPagerAdapter;
import in.selletor.scandid.enitities.BottomBarItem;
import in.selletor.scandid.enitities.HomeTabItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.AppSettings;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the section's state in fields shared by the view setup, the network callback and the
 * receivers, so those paths can rebuild the tabs at any time after the view exists.
 */
public class HomeSlidingTabsFragment extends BaseFragment {

    /**
     * Also used as the key in onSaveInstanceState, but onCreate reads only the arguments bundle,
     * not savedInstanceState.
     */
    public static final String BOTTOM_BAR_ITEM = "param";
    public static final String BOTTOM_BAR_ID = "id";
    public static final String SELECTED_SEARCH_TERM = "SELECTED_SEARCH_TERM";
    public static final String REMOVE_SEARCH_ICON = "REMOVE_SEARCH_ICON";
    public static final String SELECTED_TAB_ID = "tab_id";
    public static final String HEADER_TITLE = "HEADER_TITLE";
    public static final String GET_PAGE_INFO = "GET_PAGE_INFO";
    /**
     * At or below this count both strips switch to fixed mode; with more tabs the strips keep
     * whatever mode the layout gave them. For example, 3 tabs are fixed and 4 are not.
     */
    public static final int MAX_FIXED_TAB_COUNT = 3;
    public String bottomBarId;
    public HomeTabsPagerAdapter homeTabsPagerAdapter;
    /**
     * -1 means no starting tab. Filled from the arguments, overridden by an in-range index stored
     * on the BottomBarItem, and read later by the delayed runnable in setSlidingTabViewPager.
     */
    public int selectedTabIndex = -1;
    public BottomBarItem bottomBarItem;
    public static final  String TAG = "HomeSlidingTabsFragment_";
    private String mSearchTerm = "";
    private boolean mRemoveSearchIcon;
    private String mHeaderTitle = "";
    /**
     * Passed to HomeTabsPagerAdapter. It is set by setUserLocation, or rebuilt from the last saved
     * coordinates when it is null or exactly 0,0.
     */
    private Location mLocation;
    private AppSettings appSettings;
    private String mNavigatedFrom;
    private SharedPreferences sharedPref = null;
    /**
     * Kept in a field so each rebuild can detach the previous listener before adding a new one.
     * Without this, one page change would log analytics and send the ads broadcast once per
     * earlier build.
     */
    private ViewPager.OnPageChangeListener tabPageChangeListener;

    public HomeSlidingTabsFragment() {
        // Required empty public constructor
    }

    public static HomeSlidingTabsFragment newInstance(BottomBarItem param) {
        HomeSlidingTabsFragment fragment = new HomeSlidingTabsFragment();
        Bundle args = new Bundle();
        args.putSerializable(BOTTOM_BAR_ITEM, param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the item-only variant, but also stores a starting tab index that onCreate reads
     * back. A value outside the tab range is ignored when the tabs are built.
     */
    public static HomeSlidingTabsFragment newInstance(BottomBarItem param, int selectedTabIndex) {
        HomeSlidingTabsFragment fragment = new HomeSlidingTabsFragment();
        Bundle args = new Bundle();
        args.putSerializable(BOTTOM_BAR_ITEM, param);
        args.putInt(SELECTED_TAB_ID, selectedTabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With empty arguments both bottomBarItem and bottomBarId stay null, so onViewCreated calls
     * getPageInfo, which does nothing. No tabs appear until a caller sets an item and calls
     * setSlidingTabViewPager.
     */
    public static HomeSlidingTabsFragment newInstance() {
        HomeSlidingTabsFragment fragment = new HomeSlidingTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Id-only variant: onViewCreated takes the server path through getPageInfo. The search term
     * becomes the request prefix, and the flag and title affect the menu and the pager adapter.
     */
    public static HomeSlidingTabsFragment newInstance(String param, String selectedSearchTerm, boolean removeSearchIcon, String headerTitle) {
        HomeSlidingTabsFragment fragment = new HomeSlidingTabsFragment();
        Bundle args = new Bundle();
        args.putString(BOTTOM_BAR_ID, param);
        args.putString(SELECTED_SEARCH_TERM, selectedSearchTerm);
        args.putBoolean(REMOVE_SEARCH_ICON, removeSearchIcon);
        args.putString(HEADER_TITLE, headerTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public BottomBarItem getBottomBarItem() {
        return bottomBarItem;
    }

    /**
     * Does nothing without a page id. Otherwise it hides the tab strips and carousel until the
     * response rebuilds them, builds a query from the application's base parameters plus page
     * parameters, and sends a GET to getBaseUrl() + "/api/getAppPage". The retry button calls it
     * again.
     */
    public void getPageInfo() {
        if (Utils.notNullOrEmpty(bottomBarId)) {
            getView().findViewById(R.id.tabs).setVisibility(View.GONE);
            getView().findViewById(R.id.tabsHeader).setVisibility(View.GONE);
            getView().findViewById(R.id.pagerContainer).setVisibility(View.GONE);
            HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
            hashMap.put("ref","refpage_offr-zone");
            hashMap.put("pageId", bottomBarId);
            hashMap.put("version", "2");
            hashMap.put("localSupported", "1");
            hashMap.put("inAppBrowserSupported", "1");
            // The prefix is added only for a non-empty term here; an empty term is still handled
            // by the null check below.
            if (Utils.notNullOrEmpty(mSearchTerm)) {
                hashMap.put("prefix", mSearchTerm);
            }
            hashMap.put("salt", ScandidApplication.getApplication().getSalt());
            if(mSearchTerm != null){
                hashMap.put("prefix",mSearchTerm);
            }
            String url = getBaseUrl() + "/api/getAppPage" + Utils.getQueryStringFromHashMap(hashMap);
            // The progress bar and no-connection views are held weakly, so the pending request
            // does not keep the fragment's views alive once they are gone.
            WeakReference<View> progressBarWeakRef = new WeakReference<>(getView().findViewById(R.id.pbData));
            List<WeakReference<View>> progressBarWeakRefList = Arrays.asList(progressBarWeakRef);
            WeakReference<View> noInternetWeakReference = new WeakReference<>(getView().findViewById(R.id.llNoConnection));
            List<WeakReference<View>> noInternetView = Arrays.asList(noInternetWeakReference);
            // GET_PAGE_INFO is the tag that setUI switches on to handle this response.
            makeServerGetRequestForJSONObject(url, progressBarWeakRefList, noInternetView, null, GET_PAGE_INFO);
        }
    }

    /**
     * False whenever no item is loaded yet, for example while the page request is still pending.
     */
    public boolean isRewardsTab() {
        if (bottomBarItem != null) {
            return bottomBarItem.isRewards();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appSettings is needed later by setUI to read the BingSearch feature value.
        appSettings = ((ScandidApplication) getActivity().getApplication()).getAppSettings();
        sharedPref = getActivity().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        // A retained instance keeps fields such as bottomBarItem and mLocation across
        // configuration changes instead of re-creating the fragment.
        setRetainInstance(true);
        if (getArguments() != null) {
            if (getArguments().containsKey(BOTTOM_BAR_ITEM)) {
                bottomBarItem = (BottomBarItem) getArguments().getSerializable(BOTTOM_BAR_ITEM);
            }
            if (getArguments().containsKey(BOTTOM_BAR_ID)) {
                bottomBarId = getArguments().getString(BOTTOM_BAR_ID);
            }
            // Reset to -1 explicitly so a missing argument never leaves an old index in place.
            if (getArguments().containsKey(SELECTED_TAB_ID)) {
                selectedTabIndex = getArguments().getInt(SELECTED_TAB_ID);
            } else {
                selectedTabIndex = -1;
            }
            // The null checks keep the "" defaults, so the adapter never receives a null search
            // term or header title.
            if (getArguments().getString(SELECTED_SEARCH_TERM) != null) {
                this.mSearchTerm = getArguments().getString(SELECTED_SEARCH_TERM);
            }
            // mNavigatedFrom stays null unless the arguments carry NAVIGATED_FROM. Later it may be
            // overwritten with LOCAL_SEARCH when the item needs local support.
            if (getArguments().getString("NAVIGATED_FROM") != null) {
                this.mNavigatedFrom = getArguments().getString("NAVIGATED_FROM");
            }
            if (getArguments().getString(HEADER_TITLE) != null) {
                this.mHeaderTitle = getArguments().getString(HEADER_TITLE);
            }
            // getBoolean returns false for a missing key, so the search icon stays visible by
            // default.
            mRemoveSearchIcon = getArguments().getBoolean(REMOVE_SEARCH_ICON);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inside MainActivity the fragment adds nothing to the menu. Elsewhere it needs
        // action_search to be present in the menu at this point.
        if (!(getActivity() instanceof MainActivity)) {
            super.onCreateOptionsMenu(menu, inflater);
            menu.findItem(R.id.action_search).setVisible(!mRemoveSearchIcon);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sliding_tabs, container,
                false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so a paused fragment never rebuilds its tabs
        // from a withdraw broadcast.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(withdrawRefreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The IntentFilter action matches the action the receiver checks again inside onReceive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(withdrawRefreshReceiver,
                new IntentFilter("in.shopping.scandid.update.viewpager"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when present, because putting null would add an entry that has no item.
        if (bottomBarItem != null) {
            outState.putSerializable(BOTTOM_BAR_ITEM, bottomBarItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setonClickListeners(view.findViewById(R.id.btnRetry));
        // All three containers start hidden. setSlidingTabViewPager shows them, or they stay
        // hidden while the page request is running.
        getView().findViewById(R.id.tabs).setVisibility(View.GONE);
        getView().findViewById(R.id.pagerContainer).setVisibility(View.GONE);
        getView().findViewById(R.id.tabsHeader).setVisibility(View.GONE);
        if (bottomBarItem != null) {
            setSlidingTabViewPager(bottomBarItem);
        } else {
            getPageInfo();
        }
    }

    /**
     * Stores the index on the item so the range check in setSlidingTabViewPager picks it up, then
     * rebuilds the whole tab setup, adapter included. Does nothing before an item exists.
     */
    public void refreshTabsForCashbackWithdraw(int selectedTabItemIndex) {
        if (bottomBarItem != null) {
            bottomBarItem.setSelectedTabIndex(selectedTabItemIndex);
            setSlidingTabViewPager(bottomBarItem);
        }
    }

    public void setBottomBarItem(BottomBarItem bottomBarItem) {
        this.bottomBarItem = bottomBarItem;
    }


    public void setSlidingTabViewPager(final BottomBarItem bottomBarItem) {
        // It can be reached from setUI or a broadcast after the view is gone or the activity has
        // detached, so it returns silently in that case.
        if (getView() != null && getActivity() != null && bottomBarItem != null) {
            getView().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.pagerContainer).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tabsHeader).setVisibility(View.VISIBLE);
            final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
            viewPager.removeOnPageChangeListener(tabPageChangeListener);
            tabPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Logs the selected tab's title. This relies on the adapter returning a
                    // non-null title for every position.
                    HashMap<String, Object> hashMap = getAnalyticsHashMap();
                    hashMap.put("name", viewPager.getAdapter().getPageTitle(position).toString());
                    AnalyticsUtils.logEvent(getContext(), "product_tab_selected", hashMap);
                    // After 300 ms it broadcasts the ads notification with the tab's title. The
                    // bounds check keeps get(position) safe when the item has fewer tabs than the
                    // pager; in that case the intent is sent without a name.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("in.shopping.scandid.notifications.ads");
                            if (bottomBarItem != null && bottomBarItem.getHomeTabItems() !=null && bottomBarItem.getHomeTabItems().size() > 0 && position < bottomBarItem.getHomeTabItems().size()) {
                                intent.putExtra("name", ((HomeTabItem) bottomBarItem.getHomeTabItems().get(position)).getTitle());
                            }
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    }, 300);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // 0 = idle: resume image loading, otherwise pause it while scrolling
                    if (state == 0) {
                        PicassoCache.getPicassoInstance(getContext()).resumeTag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE);
                    } else {
                        PicassoCache.getPicassoInstance(getContext()).pauseTag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE);
                    }
                }
            };
            viewPager.addOnPageChangeListener(tabPageChangeListener);
            TabLayout mTabLayoutBottom = (TabLayout) getView().findViewById(R.id.tabs);
            TabLayout tabsLayoutHeader = (TabLayout) getView().findViewById(R.id.tabsHeader);
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) getView().findViewById(R.id.collapsing_toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            // Only the tab count decides fixed mode; whether a carousel is present decides which
            // strip is shown.
            if (bottomBarItem.getHomeTabItems().size() <= MAX_FIXED_TAB_COUNT) {
                mTabLayoutBottom.setTabMode(TabLayout.MODE_FIXED);
                tabsLayoutHeader.setTabMode(TabLayout.MODE_FIXED);
            }
            // With banners, the bottom strip sits under the carousel. Without banners, the header
            // strip is used. Only the strip that is shown is linked to the pager.
            if (bottomBarItem.getCarouselItems() != null && bottomBarItem.getCarouselItems().size() > 0) {
                tabsLayoutHeader.setVisibility(View.GONE);
                mTabLayoutBottom.setVisibility(View.VISIBLE);
                mTabLayoutBottom.setupWithViewPager(viewPager);
                // scroll | exitUntilCollapsed
                params.setScrollFlags(3);
            } else {
                tabsLayoutHeader.setVisibility(View.VISIBLE);
                mTabLayoutBottom.setVisibility(View.GONE);
                tabsLayoutHeader.setupWithViewPager(viewPager);
                // scroll | enterAlways
                params.setScrollFlags(5);
            }
            // With zero or one tab both strips are hidden, because there is nothing to switch
            // between. The linking above still happens.
            if (bottomBarItem.getHomeTabItems().size() <= 1) {
                mTabLayoutBottom.setVisibility(View.GONE);
                tabsLayoutHeader.setVisibility(View.GONE);
            }
            collapsingToolbarLayout.setLayoutParams(params);
            // The item's own index wins only when it is in range. For example, an item index of 5
            // with 4 tabs keeps the index from the arguments.
            if(bottomBarItem.getSelectedTabIndex() != -1 && bottomBarItem.getSelectedTabIndex() < bottomBarItem.getHomeTabItems().size()){
                selectedTabIndex = bottomBarItem.getSelectedTabIndex();
            }
            if (selectedTabIndex != -1 && selectedTabIndex < bottomBarItem.getHomeTabItems().size()) {
                // Runs after 100 ms, while the adapter is set from a post on the app bar further
                // down. Any exception from setCurrentItem is caught and printed.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            viewPager.setCurrentItem(selectedTabIndex);
                            // ViewPager does not call onPageSelected when asked for the page it is
                            // already on, so for tab 0 the ads broadcast is sent here directly.
                            if(selectedTabIndex == 0){
                                Intent intent = new Intent("in.shopping.scandid.notifications.ads");
                                if (bottomBarItem != null && bottomBarItem.getHomeTabItems() !=null && bottomBarItem.getHomeTabItems().size() > 0) {
                                    intent.putExtra("name", ((HomeTabItem) bottomBarItem.getHomeTabItems().get(selectedTabIndex)).getTitle());
                                }
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },100);
            }
            // The carousel is set up right away, not inside the posted runnable.
            setViewPager(bottomBarItem);
            final AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(R.id.appbar);
            // Posted so the app bar has been laid out before getTotalScrollRange is read for the
            // adapter without banners. The runnable checks again that the fragment still has a
            // view and an activity.
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getView() != null) {
                        if(bottomBarItem.getCarouselItems() != null && bottomBarItem.getCarouselItems().size() > 0) {
                            // An item that needs local support forces mNavigatedFrom to
                            // LOCAL_SEARCH, replacing any value from the arguments.
                            if(bottomBarItem.getLocalSupportNeeded() == 1){
                                mNavigatedFrom =  "LOCAL_SEARCH";
                            }
                            homeTabsPagerAdapter = new HomeTabsPagerAdapter(getChildFragmentManager(), bottomBarItem.getHomeTabItems(), 0, false, bottomBarItem.isRewards(), mSearchTerm,mLocation,mNavigatedFrom,mHeaderTitle);
                        } else if (getActivity() != null && isAdded()) {
                            if(bottomBarItem.getLocalSupportNeeded() == 1){
                                mNavigatedFrom =  "LOCAL_SEARCH";
                            }
                            // Falls back to the coordinates saved under LAST_USER_LOC_LAT and
                            // LAST_USER_LOC_LONG. A missing value parses "0", giving 0,0. A stored
                            // value that is not a number makes parseDouble throw.
                            if(mLocation == null || (mLocation.getLongitude() == 0 && mLocation.getLatitude() == 0)){
                                mLocation = new Location("");
                                mLocation.setLatitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LAT","0")));
                                mLocation.setLongitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LONG","0")));
                            }
                            // The banner-free adapter gets the app bar's scroll range and true,
                            // while the banner adapter above gets 0 and false.
                            homeTabsPagerAdapter = new HomeTabsPagerAdapter(getChildFragmentManager(), bottomBarItem.getHomeTabItems(), appBarLayout.getTotalScrollRange(), true, bottomBarItem.isRewards(), mSearchTerm,mLocation,mNavigatedFrom,mHeaderTitle);
                        }
                        // If neither branch ran, this sets whatever adapter the field already
                        // held, which may be null.
                        viewPager.setAdapter(homeTabsPagerAdapter);
                    }
                }
            });
        }
    }

    @Override
    public void setUI(JSONObject data, String url, Object... objects) {
        super.setUI(data, url, objects);
        switch (url) {
            case GET_PAGE_INFO:
                // Web results are used only when the response asks for them and the BingSearch
                // feature value is 1; otherwise the value is forced to 0.
                int showWeBResults = data.optInt("showWebResults");
                if (appSettings.getFeatureValue("BingSearch") != 1) {
                    showWeBResults = 0;
                }
                if (showWeBResults == 1) {
                    // Sends an analytics event labelled with the search term, opens the URL in a
                    // custom tab and finishes the host activity. If the host is not a
                    // BaseActivity, nothing happens and no tabs are built.
                    String bingUrl = data.optString("webResultsURL", "");
                    if (getActivity() instanceof BaseActivity) {
                        Tracker tracker = ((ScandidApplication) getActivity().getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ui_action")
                                .setAction("BING_REDIRECT")
                                .setLabel(mSearchTerm)
                                .setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid())
                                .build());
                        ((BaseActivity) getActivity()).launchURLWithCustomTabs(bingUrl, getContext());
                        getActivity().finish();
                    }
                } else {
                    // Replaces any earlier item with the parsed one, so later broadcasts and saved
                    // state use the server's tabs.
                    bottomBarItem = BottomBarItem.getBottomBarItemFromJSON(data);
                    setSlidingTabViewPager(bottomBarItem);
                }
                break;
        }
    }
    /**
     * Only stores the location, which is used the next time the tab adapter is created; it does
     * not rebuild anything. Null arguments throw when they are unboxed to double.
     */
    public void setUserLocation(Double lat, Double longi) {
        mLocation = new Location("");
        mLocation.setLatitude(lat);
        mLocation.setLongitude(longi);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Retry repeats the page request. With no page id it does nothing.
        if (view.getId() == R.id.btnRetry) {
            getPageInfo();
        }
    }

    /**
     * Fills the banner carousel when the item has carousel entries and hides its container
     * otherwise. It needs the view to exist, because it dereferences getView() without checking.
     */
    public void setViewPager(final BottomBarItem bottomBarItem) {
        ViewPager pager = (ViewPager) getView().findViewById(R.id.viewPagerBannersHeader);
        CirclePageIndicator indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
        if (bottomBarItem != null && bottomBarItem.getCarouselItems() != null && bottomBarItem.getCarouselItems().size() > 0) {
            getView().findViewById(R.id.pagerContainer).setVisibility(View.VISIBLE);
            CarouselAdapter adapter = new CarouselAdapter(getChildFragmentManager(), bottomBarItem.getCarouselItems());
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            // Sizes are given in dp and converted to pixels. At density 2 the radius is 10 px and
            // the stroke is 4 px.
            final float density = getContext().getResources().getDisplayMetrics().density;
            // A color int of 0 is fully transparent, for both the background and the stroke.
            indicator.setBackgroundColor(0);
            indicator.setRadius(5 * density);
            indicator.setFillColor(ContextCompat.getColor(getContext(), R.color.appthemecolor));
            indicator.setPageColor(Color.WHITE);
            indicator.setStrokeColor(0);
            indicator.setStrokeWidth(2 * density);
            // With a single banner the dots serve no purpose, so the indicator is hidden.
            if(pager.getAdapter().getCount() <=1){
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        } else {
            getView().findViewById(R.id.pagerContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tabs at the position carried in the broadcast, through
     * refreshTabsForCashbackWithdraw.
     */
    private BroadcastReceiver withdrawRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction() != null
                    && intent.getAction()
                    .equalsIgnoreCase("in.shopping.scandid.update.viewpager")
                    && intent.hasExtra("CASHBACK_WITHDRAW_TAB_POSITION")) {
                // Ignored until an item exists. The last-tab default applies only when the extra
                // is present but not an int, because hasExtra has already required the key.
                if (bottomBarItem != null) {
                    int tabPosition = intent
                            .getIntExtra("CASHBACK_WITHDRAW_TAB_POSITION",
                                    bottomBarItem.getHomeTabItems().size() - 1);
                    refreshTabsForCashbackWithdraw(tabPosition);
                }
            }
        }
    };

    /**
     * When a navigate-home broadcast arrives it only marks tab 0 on the item. The pager moves to
     * tab 0 at the next setSlidingTabViewPager call, not right away.
     */
    public class ShopOnlineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("SCANDID_LOG", intent.getAction());
            if (intent.getAction() != null) {
                if (intent.getAction().equals("in.shopping.scandid.navigate.home")) {
                    bottomBarItem.setSelectedTabIndex(0);
                }
            }
        }
    }
}
