/*
 * Shows one category's products as a paged list that switches between a two-column grid and a
 * single column, with sort and filter controls on a bottom toolbar and up to two native ads placed
 * among the rows. The category slug comes from a deep-link URI or an intent extra, and
 * getCategoryResults posts page one. setUI routes each response by request tag, building a new
 * adapter for page one and appending rows for later pages. A scroll listener drives paging through
 * loading, previousTotal and currentPage, which getRequestJsonObject reads for each request body,
 * and clearUI resets them when the sort changes.
 */
package in.selletor.scandid.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdSize;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.CategoryPageRecyclerAdapter;
import in.selletor.scandid.adapters.PopupListAdapter;
import in.selletor.scandid.enitities.CategoryPageItem;
import in.selletor.scandid.enitities.PopupListItem;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPageFragment extends BaseAppIndexFragment implements CategoryPageRecyclerAdapter
        .RecyclerItemOnClickListener, View.OnClickListener {

    /**
     * Keys read from the browse response. PRODS holds an object whose PRODUCTS array lists the
     * items. FILTERS holds an object whose SPEC_FILTERS array is handed to the filter screen.
     */
    public static final String PRODS = "prods";
    public static final String PRODUCTS = "products";
    public static final String FILTERS = "filters";
    public static final String SPEC_FILTERS = "specFilters";

    /**
     * Request tags that route setUI, onError and onPreSereverRequest to the right branch, and let
     * clearUI and onDestroy cancel both kinds of pending request.
     */
    public static final String REQUEST_GET_CATEGORY_RESULTS = "CATEGORYPAGE_GET_CATEGORY_RESULTS";
    public static final String REQUEST_GET_MORE_CATEGORY_RESULTS =
            "CATEGORYPAGE_GET_MORE_CATEGORY_RESULTS";

    private static final Object CLEVERTAP_PAGEVIEW_NAME = "CategoryGrid";
    private RecyclerView mRecyclerView;
    /**
     * Each setLayoutManager call flips this before it builds a manager, so it holds the mode
     * currently shown: true means the two-column grid.
     */
    private boolean isGridOn = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * Paging state for the scroll listener. Another page is requested once no more than
     * visibleThreshold rows remain below the first visible one. currentPage is the page number
     * sent in the next request, previousTotal is the item count seen when the last page arrived,
     * and loading is true while a page is awaited.
     */
    private int visibleThreshold = 3;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Maps each filter name to its chosen values. It is seeded from the "selected_filters" extra,
     * and getRequestJsonObject sends each list as a comma-joined string.
     */
    private HashMap<String, ArrayList<String>> selectedFilter = new HashMap<>();
    /**
     * Holds the display label of the chosen sort option as it appears in popUpList, not the server
     * value; getRequestJsonObject translates the label.
     */
    private String selectedSort = "";
    private List<PopupListItem> popUpList;
    private PopupListAdapter sortingAdapter;
    private CategoryPageRecyclerAdapter categoryPageRecyclerAdapter;
    private Toolbar bottomToolbar;
    private String menuSlug;
    private String categoryTitle;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * Position of the first fully visible row at the previous scroll event. It is compared with
     * the current one to tell when the list has moved further down.
     */
    private int mLastFirstVisibleItem;

    /**
     * Ad views created by loadAds. Its size caps ads at two, and the lifecycle methods pause,
     * resume and destroy the views it holds.
     */
    public List<NativeExpressAdView> nativeExpressAdViews = new ArrayList<>();


    /**
     * The grid action toggles the layout: setLayoutManager flips isGridOn and installs a new
     * manager, and the adapter switches its row layout to match. The adapter is then set again so
     * rows are rebuilt with the new layout. Every other item, including the up arrow, is reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> hashMap =  getAnalyticsHashMap();
        switch (item.getItemId()) {
            case R.id.action_grid:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);

                setLayoutManager();
                if (isGridOn)
                    categoryPageRecyclerAdapter.setLayoutId(R.layout.activity_categorypage_grid_item);
                else
                    categoryPageRecyclerAdapter.setLayoutId(R.layout.activity_categorypage_list_item);
                categoryPageRecyclerAdapter.notifyDataSetChanged();
                // setLayoutManager builds a new manager on each toggle, so the span override has
                // to be attached again here. Header and footer rows take the span count; every
                // other row takes 1, and so does any exception.
                if (mLayoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // A position for which isHeaderOrFooter is true spans all columns; the
                            // others take one column, and an exception also falls back to one.
                            // Example: in the two-column grid such a row reports 2 and fills the
                            // row, while product rows report 1 and sit side by side.
                            int spanSize = 1;
                            try {
                                if (mLayoutManager instanceof GridLayoutManager && categoryPageRecyclerAdapter
                                        .isHeaderOrFooter(position)) {
                                    spanSize = ((GridLayoutManager) mLayoutManager).getSpanCount();
                                }
                            } catch (Exception ex) {
                            }
                            return spanSize;
                        }
                    });
                }
                mRecyclerView.setAdapter(categoryPageRecyclerAdapter);
                return true;
            case android.R.id.home:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                // Logs the tap, then returns to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;
            default:
                return true;
        }
    }

    /**
     * Runs once the view exists: it finds the toolbar and list, restores the layout mode and works
     * out the category slug. It then wires the buttons and either fetches page one or rebuilds the
     * list from the stored response.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUIElements();
        // A retained instance keeps mLayoutManager and isGridOn from its previous view, and
        // flipping isGridOn here cancels the flip inside setLayoutManager so the earlier mode
        // comes back. On a first creation the manager is null, isGridOn stays false, and
        // setLayoutManager turns the grid on.
        if (mLayoutManager != null) isGridOn = !isGridOn;
        setLayoutManager();
        Intent callingIntent = getActivity().getIntent();
        if (callingIntent.getAction() != null && callingIntent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri url = callingIntent.getData();
            String urlString = url.toString();
            // The slug starts right after the ten characters of "/pricelist" and runs to the query
            // string, or to the end when there is none. Example: a URI ending
            // "/pricelist/phones?utm_source=x" yields "/phones".
            int startIndex = urlString.indexOf("/pricelist") + 10;
            menuSlug = urlString.contains("?") ? urlString.substring(startIndex, urlString.indexOf("?")) :
                    urlString.substring(startIndex);

            // Reports the deep-link open as a ui_action event labelled with the slug, carrying the
            // app's pid as custom dimension 2.
            Tracker analyticsTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "deep_link");
            eventBuilder.set("&el", "cat_grid:" + menuSlug);
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().
                    getApplication()).getPid());
            analyticsTracker.send(eventBuilder.build());
            // Each UTM value is taken from the link when it is present and non-empty, otherwise
            // from a fixed fallback. The three values are then stored as the session's campaign
            // parameters.
            String utmSource = Utils.notNullOrEmpty(url.getQueryParameter("utm_source")) ?
                    url.getQueryParameter("utm_source") : "deepl_PRODUCT";
            String utmMedium = Utils.notNullOrEmpty(url.getQueryParameter("utm_medium")) ?
                    url.getQueryParameter("utm_medium") : "default";
            String utmCampaign = Utils.notNullOrEmpty(url.getQueryParameter("utm_campaign")) ?
                    url.getQueryParameter("utm_campaign") : "default";
            ScandidApplication.getApplication().setSessionUTMParameters(utmSource, utmMedium,
                    utmCampaign);
            // Marks the launching intent so this page's source is reported as a deep link.
            getActivity().getIntent().putExtra("refpage_source", "refpage_deep");
        } else {
            // Without a VIEW deep link the slug comes from the "menu_slug" extra; if that extra is
            // missing, menuSlug stays null.
            menuSlug = callingIntent.getStringExtra("menu_slug");
        }

        setonClickListeners(view.findViewById(R.id.llsort), view.findViewById(R.id.llfiter),
                view.findViewById(R.id.btnRetry), view.findViewById(R.id.btreset));

        checkForSavedInstance(savedInstanceState);
        Map eventValue = new HashMap();
        eventValue.putAll(getCleverTapBaseHash());
        eventValue.put("name", CLEVERTAP_PAGEVIEW_NAME);
        eventValue.put("TypeId", (menuSlug));
        // With no stored response a network fetch starts. Otherwise the retained response is shown
        // again and paging restarts from the first page, since the rebuilt adapter holds only that
        // response's items.
        if (jsonObjectBase == null)
            getCategoryResults();
        else {
            currentPage = 1;
            previousTotal = 0;
            loading = true;
            setUI(jsonObjectBase, REQUEST_GET_CATEGORY_RESULTS);
        }
    }

    /**
     * Builds the list from a first-page response and does nothing when the response has no PRODS
     * object. It creates a new adapter in the current layout mode and sets span sizes. It then
     * either shows the empty-state views or clears old ads and schedules new ones, and installs a
     * fresh scroll listener for paging and toolbar hiding.
     */
    public void parseJsonBuildUI(final JSONObject jsonObj) {
        if (jsonObj.optJSONObject(PRODS) != null) {
            if (isGridOn)
                categoryPageRecyclerAdapter = new CategoryPageRecyclerAdapter(CategoryPageItem
                        .getCategoryItemListFromJsonArray(jsonObj.optJSONObject(PRODS).optJSONArray(PRODUCTS)),
                        R.layout.activity_categorypage_grid_item, this);
            else
                categoryPageRecyclerAdapter = new CategoryPageRecyclerAdapter(CategoryPageItem
                        .getCategoryItemListFromJsonArray(jsonObj.optJSONObject(PRODS).optJSONArray(PRODUCTS)),
                        R.layout.activity_categorypage_list_item, this);
            // The span lookup must query the new adapter, so it is set here as well as on each
            // layout toggle.
            if (mLayoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int spanSize = 1;
                        try {
                            if (mLayoutManager instanceof GridLayoutManager && categoryPageRecyclerAdapter
                                    .isHeaderOrFooter(position)) {
                                spanSize = ((GridLayoutManager) mLayoutManager).getSpanCount();
                            }
                        } catch (Exception ex) {
                        }
                        return spanSize;
                    }
                });
            }

            // onPreSereverRequest hid the bottom toolbar; it comes back only when the adapter has
            // at least one row.
            if (categoryPageRecyclerAdapter.getItemCount() > 0) {
                bottomToolbar.setVisibility(View.VISIBLE);
            }
            mRecyclerView.setAdapter(categoryPageRecyclerAdapter);
            // When getDataSize is zero, the sad image, the sorry text and the reset button are
            // shown; that button opens the filter screen.
            if (categoryPageRecyclerAdapter.getDataSize()==0){
                ((ImageView)getView().findViewById(R.id.ivsad)).setVisibility(View.VISIBLE);
                ((Button)getView().findViewById(R.id.btreset)).setVisibility(View.VISIBLE);
                ((CustomTextView)getView().findViewById(R.id.tvsorry)).setVisibility(View.VISIBLE);
            }
            else {
                ((ImageView)getView().findViewById(R.id.ivsad)).setVisibility(View.GONE);
                ((Button)getView().findViewById(R.id.btreset)).setVisibility(View.GONE);
                ((CustomTextView)getView().findViewById(R.id.tvsorry)).setVisibility(View.GONE);
                // Ads from an earlier adapter are destroyed and dropped, so the two-ad limit in
                // loadAds starts over for this list.
                if (nativeExpressAdViews!=null&&nativeExpressAdViews.size()>0){
                    destroyAds(nativeExpressAdViews);
                    nativeExpressAdViews.clear();
                }
                if (!categoryPageRecyclerAdapter.containsAds()) {
                    // Posted so it runs after the list has been laid out, because loadAds measures
                    // the list's width. The guard skips it if the fragment is no longer attached
                    // by then.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getView() != null && isAdded())
                                loadAds(2);
                        }
                    });
                }
            }
            // Distance the bottom toolbar slides down when the list scrolls forward.
            final int toolBarHeight = getToolbarHeight();
            // Removing earlier listeners keeps a single paging listener per adapter. Otherwise
            // each rebuild would add another listener and the same page could be requested more
            // than once.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // While the list is idle, the toolbar slides back into place and image
                        // loads tagged for this page resume. While it is dragged or settling,
                        // those loads are paused.
                        case 0: // idle
                            bottomToolbar.animate().translationY(0);
                            PicassoCache.getPicassoInstance(getActivity()).resumeTag(Constants.IMAGE_LOADING_TAGS
                                    .CATEGORY_PAGE);
                            break;
                        case 1: // dragging
                        case 2: // settling
                            PicassoCache.getPicassoInstance(getActivity()).pauseTag(Constants.IMAGE_LOADING_TAGS
                                    .CATEGORY_PAGE);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls drive paging. Example: after page one there are 30
                    // rows, 6 visible, the first at row 22. Since 30 > previousTotal 0 and the
                    // last row is not a header or footer, previousTotal becomes 30, loading false
                    // and currentPage 2. Then 30 - 6 = 24 <= 22 + 3 = 25, so page 2 is requested
                    // and loading turns true.
                    visibleItemCount = mRecyclerView.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    if (dy > 0) {
                        // Ready for next page
                        if (loading) {
                            // While the last position is a header or footer, the new count is not
                            // yet taken as a completed page.
                            if (totalItemCount > previousTotal && !categoryPageRecyclerAdapter
                                    .isHeaderOrFooter(totalItemCount - 1)) {
                                previousTotal = totalItemCount;
                                loading = false;
                                currentPage++;
                            }
                        }
                        // Requests also stop when there is no network connection, or once
                        // currentPage reaches 70.
                        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && Utils
                                .haveNetworkConnection(getActivity()) && currentPage < 70) {
                            loadMoreCategoryResults();
                            loading = true;
                        }
                    }

                    // Slides the bottom toolbar away when the first fully visible row moves
                    // forward while the toolbar is at rest; the idle state brings it back.
                    int currentFirstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (currentFirstVisible > mLastFirstVisibleItem && bottomToolbar.getTranslationY() == 0) {
                        bottomToolbar.animate().translationY(toolBarHeight);
                    }

                    mLastFirstVisibleItem = currentFirstVisible;
                }
            });
            // Called here too because the menu may have been created before this response arrived.
            setMenuItemsVisibility();
        }
    }




    /**
     * Builds this category's app-index URI by appending the slug to a fixed prefix; it is used
     * both to start and to end view recording.
     */
    private String getAppIndexBaseUrl(String menuSlug) {
        return "android-app://in.selletor.scandid/scandid/catalog.example/pricelist/" + menuSlug;
    }

    /**
     * Reads the theme's action bar size in pixels and adds 10. Example: a 168 px action bar gives
     * 178.
     */
    private int getToolbarHeight() {
        final int[] attrs = new int[]{R.attr.actionBarSize};
        final TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        final int toolBarHeight = (int) ta.getDimension(0, 0) + 10;
        ta.recycle();
        return toolBarHeight;
    }

    public static CategoryPageFragment newInstance() {
        CategoryPageFragment fragment = new CategoryPageFragment();
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Keeps the instance across configuration changes, so the stored response and layout state
     * survive. It also asks for menu callbacks, builds the four sort options and restores filters
     * and sort from the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        popUpList = new ArrayList<>();
        popUpList.add(new PopupListItem(R.drawable.ic_relevance, "Relevance", true));
        popUpList.add(new PopupListItem(R.drawable.ic_popular, "Popular", true));
        popUpList.add(new PopupListItem(R.drawable.ic_price_low, "Price: Low to High", true));
        popUpList.add(new PopupListItem(R.drawable.ic_price_high, "Price: High to Low", true));
        if (getActivity().getIntent().hasExtra("selected_filters"))
            selectedFilter.putAll((HashMap<? extends String, ? extends ArrayList<String>>) getActivity()
                    .getIntent().getSerializableExtra("selected_filters"));
        // Without a "selected_sort" extra, the first option, Relevance, is used. The adapter gets
        // the same label so it can mark that option as chosen.
        selectedSort = getActivity().getIntent().hasExtra("selected_sort") ?
                getActivity().getIntent().getStringExtra("selected_sort") :
                popUpList.get(0).getItemStr();
        sortingAdapter = new PopupListAdapter(popUpList, selectedSort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_result, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setMenuItemsVisibility();
    }

    /**
     * Cancels any pending page request by its tag and destroys the ad views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests(REQUEST_GET_CATEGORY_RESULTS, REQUEST_GET_MORE_CATEGORY_RESULTS);
        destroyAds(nativeExpressAdViews);
    }


    /**
     * Shows the sort options in a dialog. Picking one marks it in the adapter, stores its label,
     * logs it and closes the dialog, then calls clearUI, which fetches page one again with the new
     * sort.
     */
    private void showPopupList() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final ListView lvSort = (ListView) dialog.findViewById(R.id.listViewOfItems);
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                sortingAdapter.setSelectedOption(popUpList.get(position).getItemStr());
                selectedSort = popUpList.get(position).getItemStr();
                Map<String, Object> map = getAnalyticsHashMap();
                map.put("type", selectedSort);
                AnalyticsUtils.logEvent(getContext(), "SORT", map);
                lvSort.invalidateViews();
                dialog.cancel();
                clearUI();
            }
        });
        lvSort.setAdapter(sortingAdapter);
        dialog.show();
    }

    /**
     * True when at least one filter key has a non-empty value list; keys with empty lists don't
     * count, and an empty map gives false.
     */
    public boolean areAnyFiltersSelected() {
        boolean isAnyFilterSelected = false;
        for (String key : selectedFilter.keySet()) {
            if (selectedFilter.get(key).size() > 0) {
                isAnyFilterSelected = true;
                break;
            }
        }
        return isAnyFilterSelected;
    }

    /**
     * Starts the list over: it cancels both request kinds, drops the stored response, empties the
     * adapter and resets paging to page one before fetching again. isGridOn is set to false so the
     * flip in setLayoutManager leaves the grid on, whatever mode was shown before.
     */
    public void clearUI() {
        cancelRequests(REQUEST_GET_CATEGORY_RESULTS, REQUEST_GET_MORE_CATEGORY_RESULTS);
        jsonObjectBase = null;
        categoryPageRecyclerAdapter.clear();
        categoryPageRecyclerAdapter.notifyDataSetChanged();
        isGridOn = false;
        setLayoutManager();
        visibleThreshold = 3;
        currentPage = 1;
        previousTotal = 0;
        loading = true;
        getCategoryResults();
    }

    /**
     * Posts the first-page request with the progress bar and the no-connection view passed as weak
     * references. The reply comes back through setUI or onError under
     * REQUEST_GET_CATEGORY_RESULTS.
     */
    public void getCategoryResults() {
        SmoothProgressBar pbQuickBook = (SmoothProgressBar) getActivity()
                .findViewById(R.id.spProgressBar);
        HashMap<String, String> queryHash = ScandidApplication.getApplication()
                .getQuesryStringBaseHash();
        checkForNotificationParams(queryHash);
        // The "ref" query value carries this page's source.
        queryHash.put("ref", getSource());

        makeServerVolleyPostRequestForJSONObject(getBaseUrl() + "/api/getBrowseData" + Utils
                .getQueryStringFromHashMap(queryHash), Arrays.asList(new WeakReference<View>
                (pbQuickBook)), Arrays.asList(new WeakReference<View>(getView().findViewById(R.id
                .llNoConnection))), null, REQUEST_GET_CATEGORY_RESULTS, getRequestJsonObject());
    }

    /**
     * Posts a request for the page in currentPage under the more-results tag. Unlike the
     * first-page request, it passes no no-connection view.
     */
    public void loadMoreCategoryResults() {
        // Posted to this thread's message queue, this appends a loading row at the end. setUI and
        // onError post its removal on the same kind of queue, and they rely on it being the last
        // row.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int pos = categoryPageRecyclerAdapter.getItemCount();
                categoryPageRecyclerAdapter.loadingMoreData();
                categoryPageRecyclerAdapter.notifyItemInserted(pos);
            }
        });
        SmoothProgressBar pbQuickBook = (SmoothProgressBar) getActivity()
                .findViewById(R.id.spProgressBar);
        HashMap<String, String> queryHash = ScandidApplication.getApplication()
                .getQuesryStringBaseHash();
        checkForNotificationParams(queryHash);

        queryHash.put("ref", getSource());

        makeServerVolleyPostRequestForJSONObject(getBaseUrl() + "/api/getBrowseData" + Utils
                .getQueryStringFromHashMap(queryHash), Arrays.asList(new WeakReference<View>
                (pbQuickBook)), null, null, REQUEST_GET_MORE_CATEGORY_RESULTS, getRequestJsonObject());
    }

    /**
     * Builds the POST body shared by both requests from the slug, currentPage, app identity values
     * and the chosen filters and sort. A JSON error is printed, and the fields put so far are
     * returned.
     */
    public JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("menu_slug", menuSlug);
            // "num" and "page" are sent as strings, not numbers.
            jsonObject.put("num", String.valueOf(30));
            jsonObject.put("page", String.valueOf(currentPage));
            jsonObject.put("emailid", ScandidApplication.getApplication().getRewardEmail());
            jsonObject.put("uuid", ScandidApplication.getApplication().getUUID());
            jsonObject.put("response_type", "grid");
            jsonObject.put("pid", ScandidApplication.getApplication().getPid());
            jsonObject.put("appvc", ScandidApplication.getApplication().getAppVersionCode());
            jsonObject.put("key", ScandidApplication.getApplication().getApiKey());
            if (selectedFilter != null) {
                JSONObject onbjFilters = new JSONObject();

                // Each filter's values are joined with commas. Example: {"brand": ["a", "b"],
                // "ram": []} gives filters {"brand": "a,b"}, leaving out the empty "ram" list. An
                // empty map still sends an empty filters object.
                for (String filter : selectedFilter.keySet()) {
                    String selectedFilterStr = "";
                    ArrayList<String> values = selectedFilter.get(filter);
                    if (values.size() > 0) {
                        for (int i = 0; i < values.size(); i++) {
                            if (i != values.size() - 1)
                                selectedFilterStr += values.get(i) + ",";
                            else
                                selectedFilterStr += values.get(i);
                        }
                        onbjFilters.put(filter, selectedFilterStr);

                    }
                }
                jsonObject.put(FILTERS, onbjFilters);
            }

            String sortby = "";
            // Maps the sort label to the server value, for example "Price: Low to High" to
            // "pricelow". A label outside the four returns the body with no sortby.
            switch (selectedSort) {
                case "Relevance":
                    sortby = "relevance";
                    break;
                case "Popular":
                    sortby = "popular";
                    break;
                case "Price: Low to High":
                    sortby = "pricelow";
                    break;
                case "Price: High to Low":
                    sortby = "pricehigh";
                    break;
                default:
                    // unknown sort option: no sort parameter is sent
                    return jsonObject;
            }
            jsonObject.put("sortby", sortby);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;


    }


    public void initUIElements() {
        bottomToolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.category_recycler_view);
    }

    /**
     * Opens the tapped product and logs the click first. Items whose id is empty or the text
     * "null" open the fashion product screen by listingId; all others open the product screen by
     * id. Both launches pass the clear-top flag.
     */
    @Override
    public void itemClicked(View view) {
        int itemPosition = mRecyclerView.getChildAdapterPosition(view);
        CategoryPageItem categoryPageItem = categoryPageRecyclerAdapter.getItem(itemPosition);

        Map<String, Object> eventParams = getAnalyticsHashMap();
        eventParams.putAll(AnalyticsUtils.addCategoryPageItemAnalyticsHashMap(categoryPageItem));

        AnalyticsUtils.logEvent(getContext(), "product_click", eventParams);
        if ("null".equals(categoryPageItem.id) || categoryPageItem.id.length() == 0) {
            ActivityLauncher.launchFashionProductActivity(getContext(), categoryPageItem.listingId,
                    "refpage_category", null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            ActivityLauncher.launchProductActivity(getActivity(), categoryPageItem.id,
                    "refpage_category", false, false, false, null, null, Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
        }
    }


    /**
     * Ad views pause and resume along with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseAds(nativeExpressAdViews);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAds(nativeExpressAdViews);
    }

    /**
     * A first-page request hides the bottom toolbar until parseJsonBuildUI shows it again for a
     * non-empty list.
     */
    @Override
    public void onPreSereverRequest(String requestTag, Object... opptionalData) {
        switch (requestTag) {
            case REQUEST_GET_CATEGORY_RESULTS:
                bottomToolbar.setVisibility(View.GONE);
                break;
            case REQUEST_GET_MORE_CATEGORY_RESULTS:
                break;
        }
    }

    /**
     * When a page request fails, loading goes back to false without changing currentPage, so the
     * next scroll near the end asks for the same page again. The loading row, which is the last
     * row, is removed.
     */
    @Override
    public void onError(VolleyError error, String requestTag, Object... opptionalData) {
        super.onError(error, requestTag, opptionalData);
        switch (requestTag) {
            case REQUEST_GET_CATEGORY_RESULTS:
                break;
            case REQUEST_GET_MORE_CATEGORY_RESULTS:
                loading = false;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int pos = categoryPageRecyclerAdapter.getItemCount();
                        categoryPageRecyclerAdapter.loadingCompleted();
                        categoryPageRecyclerAdapter.notifyItemRemoved(pos - 1);
                    }
                });
                break;

        }
    }

    /**
     * Routes each response by tag. A first-page response is stored, updates the filter indicator,
     * hides the filter button when there are no spec filters and rebuilds the list. A later page
     * is appended to the list. For both, a non-empty categoryTitle sets the action bar title.
     */
    @Override
    public void setUI(JSONObject jsonObject, String requestTag, Object... opptionalData) {
        super.setUI(jsonObject, requestTag, opptionalData);
        switch (requestTag) {
            case REQUEST_GET_CATEGORY_RESULTS:
                jsonObjectBase = jsonObject;
                if (areAnyFiltersSelected())
                    bottomToolbar.findViewById(R.id.ivfilerindecator).setVisibility(View.VISIBLE);
                else
                    bottomToolbar.findViewById(R.id.ivfilerindecator).setVisibility(View.GONE);
                // A missing FILTERS object, SPEC_FILTERS array or view throws here, and the error
                // is swallowed so the list is still built.
                try {
                    JSONArray specFilters = jsonObjectBase.optJSONObject(FILTERS) != null ?
                            jsonObjectBase.optJSONObject(FILTERS).optJSONArray(SPEC_FILTERS)
                            : null;
                    if (specFilters == null || specFilters.length() == 0) {
                        getView().findViewById(R.id.llfiter).setVisibility(View.GONE);
                        getView().findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                }
                parseJsonBuildUI(jsonObject);
                break;
            case REQUEST_GET_MORE_CATEGORY_RESULTS:
                // Removes the loading row, then appends the new products. Example: 31 rows with
                // the loading row last and 30 new items: row 30 is removed, the items are added,
                // and 30 rows from position 30 are reported inserted.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int pos = categoryPageRecyclerAdapter.getItemCount();
                        categoryPageRecyclerAdapter.loadingCompleted();
                        categoryPageRecyclerAdapter.notifyItemRemoved(pos - 1);
                        ArrayList<CategoryPageItem> rawMoreItems = CategoryPageItem
                                .getCategoryItemListFromJsonArray(jsonObject.optJSONObject(PRODS)
                                        .optJSONArray(PRODUCTS));
                        if (rawMoreItems.size() > 0) {
                            categoryPageRecyclerAdapter.addCategoryResult(rawMoreItems);
                            categoryPageRecyclerAdapter.notifyItemRangeInserted(categoryPageRecyclerAdapter.getItemCount() - rawMoreItems
                                            .size(),
                                    rawMoreItems.size());
                        }
                    }
                });

                break;
        }
        // Every response overwrites categoryTitle, with an empty string when the key is missing.
        // The title changes only when the value is non-empty, and a failed cast or a missing
        // action bar is printed and ignored.
        if (!(categoryTitle = jsonObject.optString("categoryTitle", "")).isEmpty()) {
            try {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(categoryTitle);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Recording starts only when both title and slug are present, the same condition onStop
        // checks before ending it.
        if (Utils.notNullOrEmpty(categoryTitle, menuSlug))
            startAppIndexViewRecording(
                    categoryTitle, getAppIndexBaseUrl(menuSlug), null, "CATEGORYPAGE");

    }

    @Override
    public void onStop() {
        if (Utils.notNullOrEmpty(categoryTitle, menuSlug))
            endAppIndexViewRecording(
                    categoryTitle, getAppIndexBaseUrl(menuSlug), null, "CATEGORYPAGE");
        super.onStop();
    }

    /**
     * Shows the layout toggle once both the menu and a first-page response exist. It is called
     * from onCreateOptionsMenu and from parseJsonBuildUI, since either may happen last.
     */
    public void setMenuItemsVisibility() {
        if (menu != null && jsonObjectBase != null) {
            menu.findItem(R.id.action_grid).setVisible(true);
        }
    }

    /**
     * Flips isGridOn and installs a matching new manager: two columns for the grid, one for the
     * list. The menu shows the list icon while the grid is on and the grid icon otherwise. A
     * caller that needs a given mode sets isGridOn to the opposite value first.
     */
    public void setLayoutManager() {
        isGridOn = !isGridOn;
        if (isGridOn) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (menu != null && isGridOn) {
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(),
                    R.drawable.acb_list));
        }
        if (menu != null && !isGridOn) {
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(),
                    R.drawable.acb_grid));
        }
    }

    /**
     * The reset and filter buttons both open the filter screen with the spec filters, current
     * filters, sort and slug. Without a stored response that launch throws, and the error is only
     * printed. Retry fetches page one again.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, Object> hashMap =  getAnalyticsHashMap();
        switch (v.getId()) {
            case R.id.llsort:
                AnalyticsUtils.logEvent(getContext(), "EV_SORT_BTN", hashMap);
                showPopupList();
                break;
            case R.id.btreset:
            case R.id.llfiter:
                AnalyticsUtils.logEvent(getContext(), "EV_FILTER_BTN", getAnalyticsHashMap());
                try {
                    ActivityLauncher.launchFilterSplitPaneCategoryActivity(getActivity(), getSource
                            (), jsonObjectBase.optJSONObject(FILTERS).optJSONArray(SPEC_FILTERS)
                                    .toString(), selectedFilter, selectedSort, menuSlug,
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom,
                            R.anim.hold);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.btnRetry:
                getCategoryResults();
                break;
            default:
                break;
        }
    }

    /**
     * Places a loaded ad at pos unless pos is past the product rows or already holds an ad, then
     * asks for the next ad five rows later. With the limits in loadAds, ads land at rows 2 and 7.
     */
    @Override
    public void onAdLoadedSucess(int pos, NativeExpressAdView nativeAd) {
        if (pos >= categoryPageRecyclerAdapter.getDataSize()) {
            return;
        }
        if (!categoryPageRecyclerAdapter.getItem(pos).isAdItem) {
            categoryPageRecyclerAdapter.addItem(new CategoryPageItem(true), pos, nativeAd);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    categoryPageRecyclerAdapter.notifyDataSetChanged();
                }
            });
            loadAds(pos + 5);
        }
    }

    /**
     * Creates one native ad view for a row. It returns early unless ads are allowed, the row is
     * inside the adapter and no later than 7, the row is not already an ad, fewer than two ads
     * exist and the activity is attached. The listener is given the row, the unit id and the
     * creation time.
     */
    public void loadAds(int adPosition) {
        if (!isAdsAllowed())
            return;
        if (adPosition > categoryPageRecyclerAdapter.getItemCount())
            return;
        if (adPosition > 7)
            return;
        if (nativeExpressAdViews.size() >= 2)
            return;
        if (adPosition >= categoryPageRecyclerAdapter.getItemCount()) {
            return;
        }
        if (categoryPageRecyclerAdapter.getItem(adPosition).isAdItem)
            return;
        if (getActivity() == null)
            return;

        // The ad fills the list's inner width, converted from pixels to dp. Example: 1080 px wide
        // with no padding at density 3 gives 360 dp, so the ad is 360 by 150 dp.
        int adWidth = ((RecyclerView)mRecyclerView).getWidth()
                - ((RecyclerView) mRecyclerView).getPaddingLeft()
                - ((RecyclerView) mRecyclerView).getPaddingRight();
        float density = getActivity().getResources().getDisplayMetrics().density;
        int adWidthDp = (int)(adWidth / density);

        AdSize mAdSize = new AdSize(adWidthDp, 150);
        // The second argument tells getNativeAd whether this is the first ad view.
        NativeExpressAdView adView = getNativeAd(mAdSize, nativeExpressAdViews.size() == 0);
        nativeExpressAdViews.add(adView);
        adView.setAdListener(getAdListener(adView.getAdUnitId(), adPosition, adView.getMediationAdapterClassName(),
                adView, System.currentTimeMillis()));
    }

}
