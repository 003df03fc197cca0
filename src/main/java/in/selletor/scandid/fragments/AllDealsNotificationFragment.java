/*
 * Shows a paged list of deals chosen by the launching activity's intent extras, with native ads
 * mixed in and a switch between grid and list layouts. getRequestURL turns those extras into a
 * request URL. getNotificationDeals fetches page 1 and getMoreDeals fetches later pages, which the
 * scroll listener triggers. Both responses come back through setUI(JSONObject, String, Object...),
 * where the request tag picks between rebuilding the adapter and appending to it. Ads are
 * requested after the first page is shown and are inserted as placeholder DealItems through
 * onAdLoadedSucess. A deal click either opens DealFragment over this fragment or hands the deal to
 * the click-out listener.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.NativeExpressAdView;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.VolleyError;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdSize;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.DealsRecyclerAdapter;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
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
 * Handles deal clicks from DealsRecyclerAdapter. It keeps the paging counters, the layout mode and
 * up to two native ad views as instance fields, so these are shared by the scroll listener, the
 * response handlers and the ad callbacks.
 */
public class AllDealsNotificationFragment extends BaseFragment implements DealsRecyclerAdapter.DealItemOnClickListener {

    public static final String REQUEST_GET_DEALS = "ALLDEALSNOTIFICATION_GET_DEALS";
    public static final String REQUEST_GET_DEALS_MORE = "ALLDEALSNOTIFICATION_GET_MORE_DEALS";
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Notification_Deals_Grid";
    /**
     * True shows two columns through GridLayoutManager and false shows a single list. It also
     * picks the item layout id and the action bar icon.
     */
    public boolean isGridOn = true;
    // The minimum amount of items to have below your current scroll position
    public int visibleThreshold = 3;
    /**
     * Next page number to request. It starts at 1 for the first load and is raised in onScrolled
     * each time a page's items arrive.
     */
    public int currentPage = 1;
    /**
     * Adapter item count recorded when the last page arrived. A larger count in onScrolled means
     * the pending page has landed.
     */
    public int previousTotal = 0;
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    public RelativeLayout relativeLayout;
    public ProgressBar progress;
    public CustomTextView tvLoading;
    /**
     * Counts the more-deals responses handled, starting at 1. DealFragment receives it plus one as
     * its next page.
     */
    public int currentLoadedPage = 1;
    /**
     * Server-reported total_count from the first page, or 1000 when the field is absent. It is
     * passed on to DealFragment.
     */
    public int totalCount;
    /**
     * Holds at most two ad views, a limit enforced in loadAds. They are paused, resumed and
     * destroyed with the fragment lifecycle.
     */
    public List<NativeExpressAdView> nativeExpressAdViews = new ArrayList<>();
    private DealsRecyclerAdapter mAdapter;
    /**
     * Typed as LinearLayoutManager so onScrolled can call findFirstVisibleItemPosition in either
     * mode, since GridLayoutManager extends it.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * True while a page request is outstanding, and also before the first scroll. It blocks
     * onScrolled from firing another request.
     */
    private boolean loading = true;
    private RecyclerView mRecyclerView;

    public static AllDealsNotificationFragment newInstance() {
        return new AllDealsNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Menu Items on Fragment
        setHasOptionsMenu(true);
        // The retained instance keeps jsonObjectBase, isGridOn and the paging fields across
        // configuration changes. onViewCreated then redraws from the saved JSON instead of
        // refetching.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_deals, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The grid toggle only becomes visible once deal data exists, so this call does nothing
        // before the first response.
        setMenuItemsVisibility();
    }

    public void setMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch adds the clicked item's id to the same base analytics map before logging
        // actionbar_click.
        HashMap<String, Object> hashMap = getAnalyticsHashMap();

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;
            case R.id.action_search:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                return true;
            case R.id.action_grid:
                // Toggles the layout before logging, so the mode has already changed when the
                // event is recorded.
                changeUiStyle();
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                return true;
            case R.id.action_filter:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                launchFilters();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the category filter screen with the all_nouns object of the first-page response as a
     * JSON string. If all_nouns is missing, optJSONObject yields null and the resulting exception
     * is caught and printed, so nothing opens.
     */
    public void launchFilters() {

        try {
            if (jsonObjectBase != null) {
                ActivityLauncher.launchShowCategoryFilterActivity(getActivity(), getSource(), jsonObjectBase.optJSONObject("all_nouns").toString(), -1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon shows the mode the toggle will switch to. In grid mode it shows the list icon, and
     * in list mode the grid icon.
     */
    public void setMenuItemsVisibility() {

        if (menu != null && jsonObjectBase != null) {

            menu.findItem(R.id.action_grid).setVisible(true);
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), isGridOn ? R.drawable.acb_list : R.drawable.acb_grid));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.deal_recycler_view);

        // The layout manager is chosen from isGridOn, which survives in the retained instance. The
        // span lookup must be attached before the manager is set on the RecyclerView.
        mLayoutManager = isGridOn ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity());
        setSpanSize();

        mRecyclerView.setLayoutManager(mLayoutManager);
        progress = (ProgressBar) view.findViewById(R.id.progressBar1);
        tvLoading = (CustomTextView) view.findViewById(R.id.tvLoadingText);
        progress.setVisibility(View.GONE);
        tvLoading.setText(" ");
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        // Pull-to-refresh is switched off. Reloading happens only through the retry button or a
        // new first-page request.
        swipeRefreshLayout.setEnabled(false);

        view.findViewById(R.id.btreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFilters();
            }
        });
        relativeLayout = (RelativeLayout) view.findViewById(R.id.bottomBar);

        checkForSavedInstance(savedInstanceState);

        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNotificationDeals();
            }
        });

        // With no stored response the first page is fetched. Otherwise the retained JSON is
        // replayed through the first-page path, which also resets the paging counters.
        if (null == jsonObjectBase) {
            getNotificationDeals();
        } else {
            setUI(jsonObjectBase, REQUEST_GET_DEALS);
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.putAll(getCleverTapBaseHash());
        hashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        hashMap.put("type", "deal");
    }

    public JSONObject getJsonObject() {
        return jsonObjectBase;
    }

    public void launchRetry() {
        getNotificationDeals();
    }

    /**
     * Always requests page 1. The activity-level spProgressBar and the fragment's llNoConnection
     * view are handed over as weak references, and getView() must be non-null, so this only works
     * after the view is created.
     */
    public void getNotificationDeals() {

        makeServerGetRequestForJSONObject(getRequestURL("1"),
                Arrays.asList(new WeakReference<>(getActivity().findViewById(R.id.spProgressBar))),
                Arrays.asList(new WeakReference<>(getView().findViewById(R.id.llNoConnection))), null, REQUEST_GET_DEALS);
    }

    /**
     * Requests the given page number as a string. The bottom bar and progress bar are passed as
     * the views tied to this request, and "Loading deals..." is shown first.
     */
    public void getMoreDeals(String page) {
        tvLoading.setText("Loading deals...");
        makeServerGetRequestForJSONObject(getRequestURL(page),
                Arrays.asList(new WeakReference<>(relativeLayout), new WeakReference<>(progress)), null, null, REQUEST_GET_DEALS_MORE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the native ads along with the fragment and pauses them again in onPause.
        resumeAds(nativeExpressAdViews);
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseAds(nativeExpressAdViews);
    }

    @Override
    public void setUI(JSONObject jsonObject, String REQUEST_TAG, Object... extraObjects) {

        super.setUI(jsonObject, REQUEST_TAG, extraObjects);
        // Responses that arrive after the fragment is detached are ignored, because the code below
        // touches views and resources.
        if (!isAdded())
            return;
        switch (REQUEST_TAG) {

            // A first-page response replaces the stored JSON and resets every paging counter
            // before rebuilding the list. This also applies when retained JSON is replayed.
            case REQUEST_GET_DEALS:
                this.jsonObjectBase = jsonObject;

                totalCount = jsonObjectBase.optInt("total_count", 1000);
                previousTotal = 0;
                currentPage = 1;
                currentLoadedPage = 1;
                loading = true;
                setUI(jsonObject);
                break;

            case REQUEST_GET_DEALS_MORE:
                try {
                    DealsRecyclerAdapter adapter = (DealsRecyclerAdapter) mRecyclerView.getAdapter();
                    // The results array is parsed here for the size check and parsed a second time
                    // for the adapter. An empty page adds nothing but still advances
                    // currentLoadedPage.
                    ArrayList<DealItem> dealItems = DealItem.getdealIemsFromJson(jsonObject.optJSONArray("results"));
                    if (dealItems.size() > 0) {
                        adapter.addDeals(DealItem.getdealIemsFromJson(jsonObject.optJSONArray("results")));
                        // The range is taken from the count after the append. For example, 32
                        // items before and 30 new gives 62, so the notification covers positions
                        // 32 to 61. This is correct when addDeals appends at the end.
                        adapter.notifyItemRangeInserted(adapter.getItemCount() - dealItems.size(), dealItems.size());
                    }
                    currentLoadedPage++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a fresh adapter from the results array using the item layout for the current mode. It
     * then sets the empty-state views, schedules ads and attaches the paging scroll listener.
     */
    public void setUI(JSONObject jsonObject) {
        // Handle response and enhance UI
        mAdapter = new DealsRecyclerAdapter(DealItem.getdealIemsFromJson(jsonObject.optJSONArray("results")), (isGridOn) ? R.layout.activity_alldeals_grid_item : R.layout.activity_alldeals_list_item, this);
        mRecyclerView.setAdapter(mAdapter);

        int count = mAdapter.getItemCount();
        // No Deals state
        getView().findViewById(R.id.ivsad).setVisibility((count == 0) ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.btreset).setVisibility(View.GONE);
        getView().findViewById(R.id.tvsorry).setVisibility((count == 0) ? View.VISIBLE : View.GONE);
        ((CustomTextView) getView().findViewById(R.id.tvsorry)).setText((count == 0) ? getResources().getString(R.string.deals_gone) : "");
        if (count != 0) {
            // Old ad views are destroyed and dropped before a rebuild, so loadAds' two-ad limit
            // starts from zero again.
            if (nativeExpressAdViews != null && nativeExpressAdViews.size() > 0) {
                destroyAds(nativeExpressAdViews);
                nativeExpressAdViews.clear();
            }
            if (!mAdapter.containsAds()) {

                // Posting runs loadAds on a later turn of the message queue, after the pending
                // layout. loadAds sizes the ad from the RecyclerView's measured width, and the
                // check inside skips the load if the fragment was detached meanwhile.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getView() != null && isAdded()) {
                            loadAds(2);
                        }
                    }
                });
            }
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image requests tagged ALL_DEAL are paused while the list is dragged or flinging
                // and resumed once it comes to rest, which keeps image work down during fast
                // scrolls.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        PicassoCache.getPicassoInstance(getActivity()).resumeTag(Constants.IMAGE_LOADING_TAGS.ALL_DEAL);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        PicassoCache.getPicassoInstance(getActivity()).pauseTag(Constants.IMAGE_LOADING_TAGS.ALL_DEAL);
                        break;
                }
            }

            // Pagination: load next page before reaching the end
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are handled. For example, with loading true, previousTotal
                // 0 and 30 items, the first scroll clears loading, records 30 and moves
                // currentPage to 2. Once fewer than visibleThreshold items remain below the first
                // visible one, page 2 is requested and loading is set again. When its 30 items
                // arrive the count becomes 60 and the cycle repeats with page 3.
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (dy > 0)  //check for scroll down
                {

                    if (loading)
                    {
                        if (totalItemCount > previousTotal) // If Total item count increases then call will set
                        {
                            loading = false;
                            previousTotal = totalItemCount;
                            loading = false; // Stops the call  till new call
                            currentPage++;  // Increments once loading completes
                        }
                    }
                    // No request is made without a network connection, and the check runs again on
                    // the next scroll.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && Utils.haveNetworkConnection(getActivity())) {
                        // End has been reached
                        if (currentPage < 70)
                        {
                            // Pages stop after 69 because currentPage must stay below 70. Setting
                            // loading right after the request keeps further scroll events from
                            // sending duplicates.
                            getMoreDeals("" + currentPage);
                            loading = true;  // Stops the call untill new call set
                        }
                    }
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        setMenuItemsVisibility();
    }

    @Override
    public void onError(VolleyError error, String REQUEST_TAG, Object... extraObjects) {
        super.onError(error, REQUEST_TAG, extraObjects);
        // Only more-deals failures are handled here. Clearing loading without changing currentPage
        // means the next scroll near the end requests the same page again.
        switch (REQUEST_TAG) {
            case REQUEST_GET_DEALS_MORE:
                tvLoading.setText("");
                tvLoading.setText("Something went wrong while trying to fetch more deals !");
                loading = false;
                break;
        }

    }

    /**
     * Builds the URL from intent extras checked in a fixed order: item, citem, DCategories,
     * campaign_id. Any later extra that matches replaces the URL built earlier. If none match, an
     * empty string is returned. Every branch asks for 30 deals per page and sets the ref parameter
     * from getSource().
     */
    public String getRequestURL(String page) {
        // Later intent extras override the URL built from earlier ones
        String requestMain = "";
        if (getActivity().getIntent().hasExtra("item")) {
            ScandidDeepLinkItem item = (ScandidDeepLinkItem) getActivity().getIntent().getSerializableExtra("item");

            if (item != null) {
                // The deep-link type is lowercased before mapping it to the enum. Noun deals
                // filter by category, campaign deals by campaign_id, and carousel deals go to the
                // carousel endpoint with type latest.
                if (ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(item.getType().toLowerCase()).equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_NOUN_DEAL)) {
                    HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                    hashMap.put("category", item.getId());
                    hashMap.put("page", page);
                    hashMap.put("per_page", String.valueOf(30));
                    hashMap.put("ref", getSource());
                    hashMap.put("version", "2");

                    // Only the deep-link branches pass the parameters through
                    // checkForNotificationParams before building the query string.
                    checkForNotificationParams(hashMap);
                    requestMain = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hashMap);
                } else if (ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(item.getType().toLowerCase()).equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_CAMPAIGN_DEALS)) {
                    HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                    hashMap.put("campaign_id", item.getId());
                    hashMap.put("page", page);
                    hashMap.put("per_page", String.valueOf(30));
                    hashMap.put("ref", getSource());
                    hashMap.put("version", "2");
                    checkForNotificationParams(hashMap);
                    requestMain = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hashMap);
                } else if (ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(item.getType().toLowerCase()).equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_CAROUSEL_DEALS)) {
                    HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                    hashMap.put("id", item.getId());
                    hashMap.put("page", page);
                    hashMap.put("per_page", String.valueOf(30));
                    hashMap.put("type", "latest");
                    hashMap.put("ref", getSource());
                    hashMap.put("version", "2");

                    checkForNotificationParams(hashMap);
                    requestMain = getBaseUrl() + "/api/getCarouselsData" + Utils.getQueryStringFromHashMap(hashMap);
                }
            }
        }

        if (getActivity().getIntent().hasExtra("citem")) {
            CarouselItem item = (CarouselItem) getActivity().getIntent().getSerializableExtra("citem");
            if (item != null) {
                // The banner type is compared exactly, without lowercasing. The deal branch uses
                // the carousel endpoint and is the only branch here that sends no version
                // parameter.
                if (item.getBanner_type().equals("deal")) {
                    HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                    hashMap.put("id", item.getType_id());
                    hashMap.put("page", page);
                    hashMap.put("per_page", String.valueOf(30));
                    hashMap.put("type", "latest");
                    hashMap.put("ref", getSource());
                    requestMain = getBaseUrl() + "/api/getCarouselsData" + Utils.getQueryStringFromHashMap(hashMap);
                } else if (item.getBanner_type().equals("campaign_deals")) {
                    HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                    hashMap.put("campaign_id", item.getType_id());
                    hashMap.put("page", page);
                    hashMap.put("per_page", String.valueOf(30));
                    hashMap.put("ref", getSource());
                    hashMap.put("version", "2");
                    requestMain = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hashMap);
                } else if (item.getBanner_type().equals("noun_deal")) {
                    HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                    hashMap.put("category", item.getType_id());
                    hashMap.put("page", page);
                    hashMap.put("per_page", String.valueOf(30));
                    hashMap.put("ref", getSource());
                    hashMap.put("version", "2");
                    requestMain = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hashMap);
                }
            }
        }

        if (getActivity().getIntent().hasExtra("DCategories")) {
            ArrayList<String> item = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("DCategories");

            // Each category has spaces replaced by plus signs, and the names are joined with
            // hyphens. For example, "Men Shoes" and "Bags" become "Men+Shoes-Bags". A null or
            // empty list leaves the string empty, so no URL is set here.
            String categories = "";
            if (item != null) {
                for (int i = 0; i < item.size(); i++) {
                    categories = categories + item.get(i).replace(" ", "+");
                    if (i != item.size() - 1) {
                        categories = categories + "-";
                    }
                }
            }

            if (categories.length() > 0) {
                HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                hashMap.put("category", categories);
                hashMap.put("page", page);
                hashMap.put("per_page", String.valueOf(30));
                hashMap.put("ref", getSource());
                hashMap.put("version", "2");
                requestMain = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hashMap);
            }
        }

        if (getActivity().getIntent().hasExtra("campaign_id")) {
            String item = getActivity().getIntent().getStringExtra("campaign_id");

            // A blank campaign_id extra is skipped and leaves any earlier URL in place.
            if (Utils.notNullOrEmpty(item)) {
                HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                hashMap.put("campaign_id", item);
                hashMap.put("page", page);
                hashMap.put("per_page", String.valueOf(30));
                hashMap.put("ref", getSource());
                hashMap.put("version", "2");
                requestMain = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(hashMap);
            }
        }
        return requestMain;
    }

    /**
     * Perform action when any item has been clicked.
     *
     * @param view Clicked view.
     */
    @Override
    public void dealItemClicked(View view) {
        // The position comes from the clicked child view and indexes straight into the adapter's
        // items, ad placeholders included.
        int itemPosition = mRecyclerView.getChildAdapterPosition(view);
        ArrayList<DealItem> mDealItems = ((DealsRecyclerAdapter) mRecyclerView.getAdapter()).items;


        DealItem clickedDealItem = ((DealsRecyclerAdapter) mRecyclerView.getAdapter()).items.get(itemPosition);

        if (clickedDealItem.isViewDetail) {
            // The detail pager gets the whole loaded list, the clicked index, the next page to
            // fetch, the total count, and the same four intent extras that getRequestURL reads.
            DealFragment detailPagerFragment = DealFragment.newInstance(mDealItems, itemPosition, currentLoadedPage + 1, totalCount, (ScandidDeepLinkItem) getActivity().getIntent().getSerializableExtra("item"), (CarouselItem) getActivity().getIntent().getSerializableExtra("citem"), getActivity().getIntent().getStringExtra("campaign_id"), (ArrayList<String>) getActivity().getIntent().getSerializableExtra("DCategories"));
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Hide this fragment and add the detail fragment on top of it
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.FragmentContainer1, detailPagerFragment);
            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        } else {
            if (onClickOutListener != null) {
                // Deals that are not set to view details are turned into a click-out item and
                // passed on. Nothing happens if no listener is set, but the analytics event below
                // is still logged.
                onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(clickedDealItem));
            }
        }
        Map map = getAnalyticsHashMap();
        map.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(clickedDealItem));
        AnalyticsUtils.logEvent(getContext(), "deal_click", map);
    }

    /**
     * setLayoutManager must run first because it flips isGridOn, and the item layout id is then
     * read from the new value. Setting the adapter again makes the rows inflate with the new
     * layout.
     */
    public void changeUiStyle() {
        setLayoutManager();
        mAdapter.setLayoutId((isGridOn) ? R.layout.activity_alldeals_grid_item : R.layout.activity_alldeals_list_item);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    // Toggles between grid and list layout
    public void setLayoutManager() {
        isGridOn = !isGridOn;
        if (isGridOn)
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        else mLayoutManager = new LinearLayoutManager(getActivity());
        setSpanSize();
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Grid mode shows the list icon and list mode the grid icon, matching
        // setMenuItemsVisibility.
        if (menu != null && isGridOn)
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.acb_list));
        if (menu != null && !isGridOn)
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.acb_grid));
    }

    /**
     * Ad placeholder items take the full grid width, two columns, and deal items take one.
     * Out-of-range positions, and any exception while looking up the item, fall back to a span of
     * 1. The lookup reads the current mLayoutManager each time it runs.
     */
    public void setSpanSize() {
        if (mLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanValue = 1;
                    try {
                        if (position < mAdapter.getItemCount() && mLayoutManager instanceof GridLayoutManager) {
                            spanValue = (mAdapter.getItem(position).isAdItem) ? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1;
                        }
                    } catch (Exception e) {

                    }
                    return spanValue;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Outstanding page requests are cancelled by their tags so no response reaches a destroyed
        // fragment.
        cancelRequests(REQUEST_GET_DEALS, REQUEST_GET_DEALS_MORE);
        destroyAds(nativeExpressAdViews);
    }

    /**
     * Starts one ad request for the given adapter position. It only runs when ads are allowed, the
     * position is at most 7 and inside the list, fewer than two ads exist, and that slot is not
     * already an ad.
     */
    public void loadAds(final int pos) {
        if (isAdsAllowed() == true) {
            if (pos <= mAdapter.getItemCount() && pos <= 7 && nativeExpressAdViews.size() < 2) {
                if (pos < mAdapter.getItemCount()) {
                    if (!mAdapter.getItem(pos).isAdItem) {
                        if (getActivity() == null)
                            return;
                        // The ad width is converted from pixels to dp. For example, a 1080 px wide
                        // list with no padding at density 3 gives 360 dp, used with a fixed height
                        // of 150 dp.
                        final int adWidth = (int) ((mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight()) / getActivity().getResources().getDisplayMetrics().density);
                        final AdSize adSize = new AdSize(adWidth, 150);
                        // The second argument is true only for the first ad of the current set.
                        final NativeExpressAdView adView = getNativeAd(adSize, nativeExpressAdViews.size() == 0);
                        nativeExpressAdViews.add(adView);
                        adView.setAdListener(getAdListener(adView.getAdUnitId(), pos, adView.getMediationAdapterClassName(), adView, System.currentTimeMillis()));
                    }

                }
            }
        }
    }

    @Override
    public void onAdLoadedSucess(int pos, NativeExpressAdView ad) {

        // The list may have shrunk or been rebuilt since the request, so a position past the end
        // is dropped.
        if (pos >= mAdapter.getItemCount())
            return;
        if (!mAdapter.getItem(pos).isAdItem) {

            DealItem mDealItem = new DealItem(true);
            // A DealItem built with true is inserted as the ad placeholder at the requested
            // position. The refresh is posted to avoid updating the adapter in the middle of the
            // callback.
            mAdapter.addItem(mDealItem, pos, ad);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Chains the next ad five slots further on. From 2 the next ad goes to 7, and 12 then
            // fails the limit of 7 in loadAds, so at most two ads are placed.
            loadAds(pos + 5);
        }
    }
}
