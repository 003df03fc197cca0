/*
 * Shows a paged list of coupons from the getCoupons endpoint in a RecyclerView that switches
 * between a two-column grid and a single-column list. The first-page response is kept in the
 * inherited jsonObjectBase and builds a new adapter. Scrolling near the end requests the next
 * page, which is appended, while pull-to-refresh reloads page one into the same adapter. Every
 * response and error comes back by its request tag through setUI and onError. Native ads are
 * inserted into the adapter as full-row items, first at position 2 and then five positions after a
 * loaded ad, with at most two ad views.
 */
package in.selletor.scandid.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.adapters.CouponsRecyclerAdapter;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the adapter's click callback so that a tapped coupon opens a detail fragment carrying
 * the loaded list and the paging state.
 */
public class AllCouponsFragment extends BaseFragment implements Constants, CouponsRecyclerAdapter.CouponItemOnClickListener {
    public static final String TAG = "all_coupons_fragment";
    public static final String JSON_STORE_DETAILS = "store_details";
    /**
     * Item count seen when the last page was counted; a larger count from the layout manager means
     * a page has arrived and currentPage can advance.
     */
    public int previousTotal = 0;
    /**
     * How close to the end the first visible position may get before the next page is requested;
     * with 40 items and 8 visible, loading starts once the first visible position reaches 27,
     * since 40 - 8 <= 27 + 5.
     */
    public int visibleThreshold = 5;
    /**
     * Next page number to request; advanced by the scroll listener and reset to 1 on a first-page
     * load or a refresh.
     */
    public int currentPage = 1;
    /**
     * Last page whose results were appended; passed to the detail fragment plus one.
     */
    public int currentLoadedPage = 1;
    /**
     * Server's total_count, falling back to 1000 when absent.
     */
    public int totalCount;
    public int visibleItemCount, totalItemCount, firstVisibleItem;
    private LinearLayoutManager mLayoutManager;
    /**
     * True while a page request is outstanding or its items have not yet been counted; blocks
     * repeat requests from the scroll listener and is cleared by onError.
     */
    private boolean loading = true;
    public SwipeRefreshLayout swipeView;
    public ProgressBar progress;
    public RelativeLayout relativeLayout;
    public CustomTextView tvLoading;
    public static final String REQUEST_GET_COUPONS = "ALLCOUPONS_GET_COUPONS";
    public static final String REQUEST_GET_COUPONS_MORE = "ALLCOUPONS_GET_MORE_COUPONS";
    public static final String REQUEST_GET_COUPONS_REFRESH = "ALLCOUPONS_REFRESH_COUPONS";
    public static final String CLEVERTAP_PAGEVIEW_NAME = "Coupons_Grid";
    /**
     * Chooses a two-column GridLayoutManager or a LinearLayoutManager and the matching item
     * layout; flipped by setLayoutManager.
     */
    public boolean isGridOn = true;
    /**
     * Filter values sent with every request; replaced by the launching intent's selected_filters
     * extra when one is present.
     */
    public ArrayList<String> selectedFilters = new ArrayList<>();
    /**
     * Ad views created by loadAds; its size caps ads at two, and the list is resumed, paused and
     * destroyed with the fragment.
     */
    public List<NativeExpressAdView> nativeExpressAdViews = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CouponsRecyclerAdapter mAdapter;

    public AllCouponsFragment() {
        super();
    }

    /**
     * Makes ad items span every column in grid mode so they fill a whole row, while coupons take
     * one column; must run again for each new GridLayoutManager, because the lookup is set on that
     * manager instance.
     */
    public void setSpanSize() {
        if (mLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The bound check keeps getItem off positions past the adapter's end, and
                    // mLayoutManager is read again on each call because it may since have been
                    // replaced by a list manager.
                    if (position < mAdapter.getItemCount() && mLayoutManager instanceof GridLayoutManager && mAdapter.getItem(position).isAdItem) {
                        return ((GridLayoutManager) mLayoutManager).getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle; its inputs come from the host
     * activity's intent instead.
     */
    public static AllCouponsFragment newInstance() {
        AllCouponsFragment fragment = new AllCouponsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps jsonObjectBase, isGridOn and the paging fields across
        // configuration changes, so onViewCreated can rebuild from the stored JSON instead of
        // fetching again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Without this extra the empty default filter list is kept.
        if (getActivity().getIntent().hasExtra("selected_filters")) {
            selectedFilters = getActivity().getIntent().getStringArrayListExtra("selected_filters");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads follow the fragment's visibility: resumed here, paused in onPause, destroyed in
        // onDestroy.
        resumeAds(nativeExpressAdViews);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAds(nativeExpressAdViews);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any of the three coupon requests still in flight before the ad views are
        // destroyed.
        cancelRequests(REQUEST_GET_COUPONS, REQUEST_GET_COUPONS_MORE, REQUEST_GET_COUPONS_REFRESH);
        destroyAds(nativeExpressAdViews);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        // Pull-to-refresh stays off until the first page is shown; setUI(JSONObject) enables it
        // and installs its listener.
        swipeView.setEnabled(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.coupon_recycler_view);
        // The layout manager follows isGridOn, which the retained instance keeps, so a recreated
        // view keeps the chosen style.
        mLayoutManager = isGridOn ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity());
        setSpanSize();
        mRecyclerView.setLayoutManager(mLayoutManager);
        progress = (ProgressBar) view.findViewById(R.id.progressBar1);
        tvLoading = (CustomTextView) view.findViewById(R.id.tvLoadingText);
        progress.setVisibility(View.GONE);
        tvLoading.setText("");

        // Retry sends the first-page request again.
        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllCoupons();
            }
        });

        // The empty-result button opens the filter screen; launchFilters does nothing until a
        // response is held.
        view.findViewById(R.id.btreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFilters();
            }
        });


        relativeLayout = (RelativeLayout) view.findViewById(R.id.bottomBar);
        checkForSavedInstance(savedInstanceState);
        // With a stored response the list is rebuilt from it, with no network call, along the same
        // path as a fresh first-page response.
        if (jsonObjectBase == null) {
            getAllCoupons();
        } else {
            setUI(jsonObjectBase, REQUEST_GET_COUPONS);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.putAll(getCleverTapBaseHash());
        data.put("name", CLEVERTAP_PAGEVIEW_NAME);
        data.put("type", "coupon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_coupons, container, false);
    }

    @Override
    public void onPreSereverRequest(String tag, Object... args) {
        super.onPreSereverRequest(tag);
        switch (tag) {
            case REQUEST_GET_COUPONS:
            case REQUEST_GET_COUPONS_MORE:
            case REQUEST_GET_COUPONS_REFRESH:
                break;
        }
    }

    public JSONObject getJsonObject() {
        return jsonObjectBase;
    }

    public void launchRetry() {
        getAllCoupons();
    }

    /**
     * Requests page 1 with the current filters and the source as ref, passing the activity's
     * spProgressBar as the progress view and the no-connection layout as the view to hide; the
     * response returns through setUI with REQUEST_GET_COUPONS.
     */
    public void getAllCoupons() {
        String queryPath = "/api/getCoupons";
        HashMap<String, String> parameterHashMap = Utils.getCouponsHashMap(1, selectedFilters);
        parameterHashMap.put("ref", getSource());
        String queryString = Utils.getQueryStringFromHashMap(parameterHashMap);
        String url = getBaseUrl() + queryPath + queryString;
        // Weak references let the views be collected even while the request still holds these
        // lists.
        List<WeakReference<View>> progressViews = Arrays.asList(new WeakReference<>(getActivity().findViewById(R.id.spProgressBar)));
        List<WeakReference<View>> hideViews = Arrays.asList(new WeakReference<>(getView().findViewById(R.id.llNoConnection)));
        makeServerGetRequestForJSONObject(url, progressViews, hideViews, null, REQUEST_GET_COUPONS);
    }


    /**
     * Builds the same URL as getMoreCoupons, notification parameters included, but passes no
     * progress views; the swipe spinner is stopped in setUI or onError instead.
     */
    public void getRefreshCoupons(String page) {
        String queryPath = "/api/getCoupons";
        // page must be a decimal string, or Integer.parseInt throws NumberFormatException.
        HashMap<String, String> parameterHashMap = Utils.getCouponsHashMap(Integer.parseInt(page), selectedFilters);
        checkForNotificationParams(parameterHashMap);
        parameterHashMap.put("ref", getSource());
        String queryString = Utils.getQueryStringFromHashMap(parameterHashMap);
        String url = getBaseUrl() + queryPath + queryString;
        makeServerGetRequestForJSONObject(url, null, null, null, REQUEST_GET_COUPONS_REFRESH);
    }

    /**
     * Fetches a later page for endless scrolling, passing the bottom bar and progress bar as
     * progress views and setting a loading text that setUI or onError clears.
     */
    public void getMoreCoupons(String page) {
        String queryPath = "/api/getCoupons";
        HashMap<String, String> parameterHashMap = Utils.getCouponsHashMap(Integer.parseInt(page), selectedFilters);
        checkForNotificationParams(parameterHashMap);
        parameterHashMap.put("ref", getSource());

        String queryString = Utils.getQueryStringFromHashMap(parameterHashMap);

        String url = getBaseUrl() + queryPath + queryString;
        tvLoading.setText("Loading Coupons");
        List<WeakReference<View>> progressViews = Arrays.asList(new WeakReference<View>(relativeLayout), new WeakReference<View>(progress));
        makeServerGetRequestForJSONObject(url, progressViews, null, null, REQUEST_GET_COUPONS_MORE);
    }

    /**
     * Opens the filter screen with the store_details object from the last response, -1 and the
     * current filters; nothing happens while no response is held, and any exception while
     * launching is caught and printed.
     */
    public void launchFilters() {
        try {
            if (jsonObjectBase != null)
                ActivityLauncher.launchShowCouponFilterActivity(getActivity(), getSource(), jsonObjectBase.optJSONObject(JSON_STORE_DETAILS).toString(), -1, selectedFilters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties the filters, writes the empty list to preferences, confirms with a toast and reopens
     * the filter screen with no selection.
     */
    public void launchResetFilters(View view) {
        selectedFilters = new ArrayList<>();
        selectedFilters.clear();
        saveArrayCouponFilters();
        Toast.makeText(getActivity(), getResources().getString(R.string.filter_reset_sucess), Toast.LENGTH_SHORT).show();
        try {
            ActivityLauncher.launchShowCouponFilterActivity(getActivity(), getSource(), jsonObjectBase.optJSONObject(JSON_STORE_DETAILS).toString(), -1, selectedFilters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setMenuItemsVisibility();
    }

    /**
     * Stores the host's menu and updates the filter and grid icons at once.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
        setMenuItemsVisibility();
    }

    /**
     * Shows the filter and grid actions only after a response is held, which launchFilters needs.
     * The filter icon shows whether any filter is selected, and the grid icon shows the style a
     * tap switches to: the list icon in grid mode, the grid icon in list mode.
     */
    public void setMenuItemsVisibility() {
        if (menu != null && jsonObjectBase != null) {
            menu.findItem(R.id.action_filter).setVisible(true);
            if (selectedFilters.size() > 0)
                menu.findItem(R.id.action_filter).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.filter_on));
            else
                menu.findItem(R.id.action_filter).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
            menu.findItem(R.id.action_grid).setVisible(true);
            if (isGridOn) {
                menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), (R.drawable.acb_list)));
            } else {
                menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), (R.drawable.acb_grid)));
            }
        }
    }

    /**
     * Switches between grid and list, changes the adapter's item layout to match and sets the
     * adapter again; needs mAdapter, which setUI(JSONObject) creates.
     */
    public void changeUiStyle() {
        setLayoutManager();
        mAdapter.setLayoutId(isGridOn ? R.layout.activity_allcoupons_grid_item : R.layout.activity_allcoupons_list_item);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * isGridOn is flipped before the manager is built, so each call switches style, and a new grid
     * manager gets setSpanSize again for full-row ads; the grid icon is updated the same way as in
     * setMenuItemsVisibility.
     */
    public void setLayoutManager() {
        isGridOn = !isGridOn;
        if (isGridOn) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            setSpanSize();
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (menu != null && isGridOn)
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), (R.drawable.acb_list)));
        if (menu != null && !isGridOn)
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), (R.drawable.acb_grid)));
    }

    @Override
    public void setUI(JSONObject jsonObjectBase, String tag, Object... args) {
        super.setUI(jsonObjectBase, tag, args);
        if (!isAdded())
            return;
        CouponsRecyclerAdapter adapter;
        switch (tag) {
            case REQUEST_GET_COUPONS:
                this.jsonObjectBase = jsonObjectBase;
                currentPage = 1;
                currentLoadedPage = 1;
                previousTotal = 0;
                loading = true;
                totalCount = jsonObjectBase.optInt("total_count", 1000);
                setUI(jsonObjectBase);
                break;
            case REQUEST_GET_COUPONS_MORE:
                tvLoading.setText("");
                if (jsonObjectBase != null) {
                    adapter = (CouponsRecyclerAdapter) mRecyclerView.getAdapter();
                    ArrayList<CouponItem> dummyList = CouponItem.getCouponsFromJson(jsonObjectBase);
                    if (dummyList.size() > 0) {
                        // The new rows are the last dummyList.size() positions; with 20 items held
                        // and 10 added, the inserted range starts at 30 - 10 = 20.
                        adapter.addCoupons(CouponItem.getCouponsFromJson(jsonObjectBase));
                        adapter.notifyItemRangeInserted(adapter.getItemCount() - dummyList.size(), dummyList.size());
                    }
                    // The requested page counts as loaded even when it held no coupons.
                    currentLoadedPage = currentPage;
                }
                break;
            case REQUEST_GET_COUPONS_REFRESH:
                swipeView.setRefreshing(false);
                if (jsonObjectBase != null) {
                    // Paging is reset as for a first-page load, so the next downward scroll counts
                    // the refreshed items and requests page 2.
                    currentPage = 1;
                    currentLoadedPage = 1;
                    previousTotal = 0;
                    loading = true;
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.coupons_refreshed),
                            Toast.LENGTH_LONG).show();
                    adapter = (CouponsRecyclerAdapter) mRecyclerView.getAdapter();
                    adapter.items.clear();
                    ArrayList<CouponItem> couponsList = CouponItem.getCouponsFromJson(jsonObjectBase);
                    adapter.addCoupons(couponsList);
                    adapter.notifyDataSetChanged();
                    // Old ad views are destroyed before an ad is requested again at position 2 of
                    // the refilled list.
                    if (nativeExpressAdViews != null && nativeExpressAdViews.size() > 0) {
                        destroyAds(nativeExpressAdViews);
                        nativeExpressAdViews.clear();
                    }
                    loadAds(2);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, String tag, Object... args) {
        super.onError(volleyError, tag);
        switch (tag) {
            case REQUEST_GET_COUPONS_MORE:
                tvLoading.setText("");
                break;
            case REQUEST_GET_COUPONS_REFRESH:
                swipeView.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.coupon_list_error_string), Toast.LENGTH_LONG).show();
                break;
            default:
                return;
        }
        // Runs after both handled cases, so the text cleared for a later page is at once replaced
        // by the error message.
        tvLoading.setText(getString(R.string.coupon_list_error_string));
        loading = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> analyticsData = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case R.id.action_search:
                HashMap<String, Object> data = getAnalyticsHashMap();
                data.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", data);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                return true;
            case R.id.action_filter:
                analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsData);
                launchFilters();
                return true;
            case R.id.action_grid:
                analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsData);
                changeUiStyle();
                break;
            case android.R.id.home:
                analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsData);
                // Goes to the parent activity declared for this task.
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the list from a first-page response: enables pull-to-refresh, creates a new adapter
     * from the parsed coupons in the current style, shows the empty-state views when there are
     * none and schedules ads otherwise. Its scroll listener drives paging and allows refresh only
     * at the top.
     */
    public void setUI(final JSONObject jsonObjectBase) {
        swipeView.setEnabled(true);
        swipeView.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.appthemecolor),
                ContextCompat.getColor(getActivity(), R.color.appthemecolor),
                ContextCompat.getColor(getActivity(), R.color.appthemecolor),
                ContextCompat.getColor(getActivity(), R.color.appthemecolor));
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                HashMap<String, Object> data = getAnalyticsHashMap();
                AnalyticsUtils.logEvent(getContext(), "EV-PULL", data);
                // A pull always reloads page 1 and returns as REQUEST_GET_COUPONS_REFRESH.
                getRefreshCoupons("1");
            }
        });
        ArrayList<CouponItem> couponsList = CouponItem.getCouponsFromJson(jsonObjectBase);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The title shows the number of coupons on this first page, and only when the intent sets
        // is_show_title.
        if (toolbar != null && getActivity().getIntent().getBooleanExtra("is_show_title", false)) {
            toolbar.setTitle(couponsList.size() + getString(R.string.coupon_fragment_header_string));
        }
        mAdapter = new CouponsRecyclerAdapter(couponsList, isGridOn ? R.layout.activity_allcoupons_grid_item : R.layout.activity_allcoupons_list_item, this);
        mRecyclerView.setAdapter(mAdapter);
        try {
            if (mAdapter.getItemCount() == 0) {
                getView().findViewById(R.id.ivsad).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.btreset).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tvsorry).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.ivsad).setVisibility(View.GONE);
                getView().findViewById(R.id.btreset).setVisibility(View.GONE);
                getView().findViewById(R.id.tvsorry).setVisibility(View.GONE);
                if (nativeExpressAdViews != null && nativeExpressAdViews.size() > 0) {
                    destroyAds(nativeExpressAdViews);
                    nativeExpressAdViews.clear();
                }
                if (!mAdapter.containsAds()) {
                    // The ad request is deferred with post and dropped if the fragment has been
                    // detached meanwhile; loadAds sizes the ad from mRecyclerView's current width.
                    mRecyclerView.post(new Runnable() {
                        public void run() {
                            if (getActivity() == null || getView() == null || !isAdded()) {
                                return;
                            }
                            loadAds(2);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int
                    newState) {

            }

            // Paging works in two steps. While loading is true, an item count above previousTotal
            // means the last page has arrived, so currentPage advances and loading clears. Then,
            // when few items remain past the visible ones, the next page is requested and loading
            // is set again. Scrolling up (dy <= 0) never triggers paging.
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mRecyclerView.getChildCount();

                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (dy > 0) {
                    if (loading) {
                        // After a first page of 20, previousTotal is 0, so the first downward
                        // scroll sets it to 20 and currentPage to 2.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            loading = false;
                            currentPage++;
                        }
                    }
                    // Requests are made only with a network connection and only for page numbers
                    // below 70.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (Utils.haveNetworkConnection(getActivity())) {
                            if (currentPage < 70) {
                                getMoreCoupons("" + currentPage);
                                loading = true;
                            }
                        }
                    }
                }
                // findFirstVisibleItemPosition gives -1 when no item is shown, which leaves the
                // swipe state as it is; otherwise refresh is allowed only while the first item is
                // visible.
                if (firstVisibleItem != -1) {
                    swipeView.setEnabled((firstVisibleItem == 0) ? true : false);
                }
            }
        });
        setMenuItemsVisibility();
    }

    /**
     * Stores the filters in default shared preferences as a count under Filter_Coupon_size plus
     * one Filter_Coupon_Cat_i string per index; commit writes synchronously and returns whether it
     * succeeded. Keys at or past the new count are left untouched, so readers must stop at the
     * stored count.
     */
    public boolean saveArrayCouponFilters() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Filter_Coupon_size", selectedFilters.size());
        for (int i = 0; i < selectedFilters.size(); i++) {
            editor.remove("Filter_Coupon_Cat_" + i);
            editor.putString("Filter_Coupon_Cat_" + i, selectedFilters.get(i));
        }
        return editor.commit();
    }

    @Override
    public void couponItemClicked(View view) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        ArrayList<CouponItem> couponItems = (ArrayList<CouponItem>) ((CouponsRecyclerAdapter) mRecyclerView.getAdapter()).items;
        CouponItem item = ((CouponsRecyclerAdapter) mRecyclerView.getAdapter()).items.get(position);
        showDetailFragment(R.id.FragmentContainer1, CouponFragment.newInstance(couponItems, currentLoadedPage + 1, position, totalCount, null));
        Map<String, Object> analyticsData = getAnalyticsHashMap();
        analyticsData.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(item));
        AnalyticsUtils.logEvent(getContext(), "coupon_click", analyticsData);

    }

    /**
     * Requests one native ad for list position pos. It is skipped when ads are not allowed, pos is
     * past 7 or at or past the last item, two ad views already exist, the item there is already an
     * ad, or there is no activity. getAdListener receives pos with the ad unit, adapter class
     * name, view and request time.
     */
    public void loadAds(int pos) {

        if (isAdsAllowed() && pos <= mAdapter.getItemCount()) {
            if (pos > 7 || nativeExpressAdViews.size() >= 2 || pos >= mAdapter.getItemCount() || mAdapter.getItem(pos).isAdItem || getActivity() == null) {
                //Max ads or out of range items, or already a ad item or at the end of list
                return;
            }
            // The width is the list's content width in dp; a 1080 px list with 16 px padding on
            // each side at density 3.0 gives (1080 - 32) / 3 = 349 dp, with a fixed height of 150.
            AdSize adSize = new AdSize((int) ((mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight()) / getActivity().getResources().getDisplayMetrics().density), 150);
            // The second argument is true only for the first ad view created.
            NativeExpressAdView nativeAd = getNativeAd(adSize, nativeExpressAdViews.size() == 0);
            nativeExpressAdViews.add(nativeAd);

            nativeAd.setAdListener(getAdListener(nativeAd.getAdUnitId(), pos, nativeAd.getMediationAdapterClassName(), nativeAd, System.currentTimeMillis()));

        }

    }

    @Override
    public void onAdLoadedSucess(final int position, NativeExpressAdView nativeExpressAdView) {
        if (position >= mAdapter.getItemCount()) {
            return;
        }
        if (!mAdapter.getItem(position).isAdItem) {
            mAdapter.addItem(new CouponItem(true), position, nativeExpressAdView);
            // The full refresh is posted to mRecyclerView's queue rather than run inside this
            // callback.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            int secondAd = position + 5;
            loadAds(secondAd);
        }
    }
}
