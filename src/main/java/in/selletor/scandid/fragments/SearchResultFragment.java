/*
 * Shows product search results for a keyword or ISBN in a RecyclerView, fetches them from the
 * server page by page, and supports sorting, filtering, "did you mean" suggestions, native ads and
 * a recent-search history. onCreate reads the term, filters and sort from the launching intent.
 * onViewCreated then builds from JSON passed in the intent, rebuilds from a retained
 * jsonObjectBase, or calls serchKeyword. Server responses come back through setUI, routed by
 * request tag. The first page passes through extractDataForUI into parseJsonBuildUI, which creates
 * the adapter and installs the scroll listener that requests later pages through
 * searchKeywordForMoreResults. The paging fields currentPage, previousTotal and loading are shared
 * by that listener, the response and error callbacks, and clearUI, which resets them whenever the
 * sort or filters change.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.PopupListAdapter;
import in.selletor.scandid.adapters.SearchResultRecyclerAdapter;
import in.selletor.scandid.enitities.PopupListItem;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.enitities.SearchResultItem;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends BaseAppIndexFragment implements SearchResultRecyclerAdapter.SearchItemOnClickListener {
    /**
     * Request tags route callbacks in setUI, onError and onPreSereverRequest, and name the
     * in-flight requests that clearUI and onDestroy cancel; the first tag is for page one and the
     * second for every later page.
     */
    public static final String REQUEST_GET_SEARCH_KEYWORD = "SEARCHRESULT_GET_SEARCH_KEYWORD";
    public static final String REQUEST_GET_MORE_SEARCH_KEYWORD = "SEARCHRESULT_GET_MORE_SEARCH_KEYWORD";
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Search_Result";
    /**
     * JSON key of a result's title, read only when an ISBN search looks for a title to show.
     */
    private static final String PRODUCT_LABEL = "orgTitle";
    public static final String JSON_PROMOTION = "promotion";
    public static final String JSON_SEARCH = "search";
    public static final String JSON_QUERYSUGGESTIONS = "querySuggestions";

    /**
     * Set to the term of each request, then overwritten with apiParamTitle in parseJsonBuildUI
     * before it is used in the result title.
     */
    public String strISBN = "";
    public LayoutInflater layoutInflater;
    public SearchResultRecyclerAdapter listResultAdapter;
    public DatabaseRecentsHandler db;
    public String jsonPromoData;
    public String jsonSearchData;
    public String resultTitle;
    public String strProdID;
    public int type = 0;
    public int searchType;
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;
    /**
     * Paging state: a page is fetched once the last loaded row comes within visibleThreshold rows
     * of the screen. currentPage is sent as the "page" query value, previousTotal is the item
     * count seen at the last load, and loading is true while a page is awaited.
     */
    public int visibleThreshold = 3;
    public int currentPage = 1;
    public int previousTotal = 0;
    private boolean loading = true;
    private boolean isISBN;
    public String searchISBN;
    public String searchWord;
    public String searchTitle;
    public List<PopupListItem> popUpList;
    public PopupListAdapter sortingAdapter;
    /**
     * Maps a filter name to its chosen values; every non-empty list becomes one comma-joined query
     * parameter in makeRequestURLFromFilters.
     */
    public HashMap<String, ArrayList<String>> selectedFilter = new HashMap<String, ArrayList<String>>();
    /**
     * Holds the display label of the chosen sort option, not the API value;
     * makeRequestURLFromFilters translates the label.
     */
    public String selectedSort = "";
    private String apiParamTitle;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Ad views created by loadAds, capped at two; they are paused, resumed and destroyed along
     * with the fragment and cleared whenever a new adapter is built.
     */
    public List<NativeExpressAdView> nativeExpressAdViews = new ArrayList<>();
    /**
     * setLayoutManager flips this flag before reading it, so callers set the opposite of the mode
     * they want before calling it.
     */
    public boolean isGridOn = false;
    /**
     * First completely visible position from the previous scroll event, compared with the current
     * one to decide when to hide the bottom toolbar.
     */
    private int mLastFirstVisibleItem;
    private Toolbar bottomToolbar;

    public static SearchResultFragment newInstance(){
        SearchResultFragment f = new SearchResultFragment();
        return f;
    }

    /**
     * Requests the next page. The URL is built right away with the current currentPage. Adding the
     * loading footer row is posted to the main looper, and previousTotal is set to the count
     * including that footer. Example: with 21 rows, the footer makes 22 and previousTotal becomes
     * 22; setUI later removes the footer and appends the new rows.
     */
    public void searchKeywordForMoreResults(final String strISBN) {
        if (strISBN == null) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int currentItems = listResultAdapter.getItemCount() ;
                listResultAdapter.loadingMoreData();
                listResultAdapter.notifyItemInserted(currentItems);
                previousTotal = currentItems + 1;
            }
        });
        String requestUrl = makeRequestURLFromFilters(strISBN);
        this.strISBN = strISBN;
        makeServerGetRequestForJSONObject(requestUrl,null, null,null, REQUEST_GET_MORE_SEARCH_KEYWORD);
    }

    /**
     * Requests the first page. The activity's progress bar and this view's no-connection layout
     * are passed to the base request method inside WeakReference lists, so those lists do not keep
     * the views alive.
     */
    public void serchKeyword(String strISBN) {
        if (strISBN == null) return;
        List<WeakReference<View>> spProgressBar = new ArrayList<WeakReference<View>>();

        final SmoothProgressBar spProgressBar1 =
                (SmoothProgressBar)getActivity().
                        findViewById(R.id.spProgressBar);
        spProgressBar.add(new WeakReference<View>(spProgressBar1));

        View alternateLayouts = getView(). findViewById(R.id.llNoConnection);
        List<WeakReference<View>> alternateLayoutsList = new ArrayList<>();
        alternateLayoutsList.add(new WeakReference<View>(alternateLayouts));
        String requestUrl = makeRequestURLFromFilters(strISBN);
        this.strISBN = strISBN;
        makeServerGetRequestForJSONObject(requestUrl, spProgressBar, alternateLayoutsList, null, REQUEST_GET_SEARCH_KEYWORD);
    }

    public void changeUiStyle() {
        parseJsonBuildUI();
    }

    /**
     * Restarts the search after a sort or filter change. Both request tags are cancelled so a late
     * page of the old query cannot be appended. Paging returns to page 1. Setting isGridOn to
     * false before setLayoutManager makes the flip inside it end on the two-column grid, and
     * parseJsonBuildUI later picks the grid item layout to match.
     */
    public void clearUI(){

        cancelRequests(REQUEST_GET_MORE_SEARCH_KEYWORD, REQUEST_GET_SEARCH_KEYWORD);
        jsonObjectBase = null;
        listResultAdapter.clear();
        listResultAdapter.notifyDataSetChanged();
        this.isGridOn = false;
        setLayoutManager();
        visibleThreshold = 3;
        currentPage = 1;
        previousTotal = 0;
        loading = true;
        serchKeyword(apiParamTitle);
    }

    /**
     * Adapter positions are laid out as "did you mean" rows, then one header row, then the
     * results. A position below getDidYouMeanSize() opens a suggestion search. A position equal to
     * it reopens the search overlay. A larger position maps to result index position - size - 1;
     * for example, with 2 suggestions, position 5 is result 2.
     */
    @Override
    public void searchItemClicked(View v) {
        int adapterPosition = mRecyclerView.getChildAdapterPosition(v);
        // A negative position means the view is no longer bound to an adapter row, so the click is
        // ignored.
        if(adapterPosition < 0) return;
        if(adapterPosition < listResultAdapter.getDidYouMeanSize()){
            Map<String, Object> analyticsMap = getAnalyticsHashMap();
            analyticsMap.put("TypeId", listResultAdapter.getDidYouMeanText(adapterPosition));
            AnalyticsUtils.logEvent(getContext(), "DID_U_MEAN", analyticsMap);
            ((ScandidApplication)getActivity().getApplicationContext()).setIsShared(false);
            ActivityLauncher.launchSearchResultActivity(getActivity(),listResultAdapter.getDidYouMeanText(adapterPosition), false, true, "refpage_mean",null,null, null, null, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if(adapterPosition == listResultAdapter.getDidYouMeanSize()){
            ActivityLauncher.launchSearchOverlayActivity(getActivity(), Utils.notNullOrEmpty(apiParamTitle) && !getActivity().getIntent().hasExtra("isSuggestions")? apiParamTitle : null, -1);
        }else {
            SearchResultItem item = listResultAdapter.getItem(adapterPosition - listResultAdapter.getDidYouMeanSize() - 1);
            HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
            analyticsHashMap.putAll(AnalyticsUtils.addSearchResultItemAnalyticsHashMap(item));
            AnalyticsUtils.logEvent(getContext(), "search_result_click", analyticsHashMap);
            strProdID = item.id;

            // The destination is chosen in order: a listing id opens the fashion product page;
            // otherwise a product id that is neither empty nor the literal text "null" opens the
            // product page; otherwise the item is handed to onClickOutListener for a store
            // click-out.
            if(Utils.notNullOrEmpty(item.listingId)){
                ActivityLauncher.launchFashionProductActivity(
                        getActivity(), item.listingId, getSource(), null, null, -1);
            }else if(Utils.notNullOrEmpty(strProdID) && !"null".equals(strProdID)){
                ActivityLauncher.launchProductActivity(
                        getActivity(), strProdID, getSource(),
                        false, false,
                        getActivity().getIntent().getBooleanExtra("isManualSearch",false), null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else{
                String storeName = item.storeName;
                try{
                    if(storeName!=null){
                        // Only store names shorter than 20 characters are put in the analytics
                        // map.
                        if(storeName.length() < 20 ){
                            getAnalyticsHashMap().put("store", storeName);
                        }
                    }
                }catch (Exception e){}
                if(onClickOutListener != null)
                    onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromSearchResult(item));
            }
        }
    }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

    /**
     * setRetainInstance keeps this instance's fields, including jsonObjectBase, the adapter and
     * the paging counters, across activity re-creation; onViewCreated relies on this to rebuild
     * without a new request.
     */
    @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    Intent intent = getActivity().getIntent();
    // A VIEW deep link carries the term in the "term" query parameter and is never treated as an
    // ISBN. Missing UTM values fall back to "deepl_PRODUCT" for the source and "default" for the
    // other two. Any other launch reads "apiParam" and "isISBN" extras.
    if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
        Uri uri = intent.getData();
        apiParamTitle = uri.getQueryParameter("term");
        isISBN = false;
        String utm_source = Utils.notNullOrEmpty(uri.getQueryParameter("utm_source"))?uri.getQueryParameter("utm_source"):"deepl_PRODUCT";
        String utm_medium = Utils.notNullOrEmpty(uri.getQueryParameter("utm_medium"))?uri.getQueryParameter("utm_medium"):"default";
        String utm_campaign = Utils.notNullOrEmpty(uri.getQueryParameter("utm_campaign"))?uri.getQueryParameter("utm_campaign"):"default";
        ScandidApplication.getApplication().setSessionUTMParameters(utm_source, utm_medium, utm_campaign);
        getActivity().getIntent().putExtra("refpage_source","refpage_deep");
    } else {
            apiParamTitle = intent.getStringExtra("apiParam");
            isISBN = intent.getBooleanExtra("isISBN",false);
        }
        db = new DatabaseRecentsHandler(getActivity());
        setHasOptionsMenu(true);

        popUpList = new ArrayList<>();

        // These labels must match the cases of the sort switch in makeRequestURLFromFilters; the
        // first one is the default sort when the intent has no "selected_sort".
        popUpList.add(new PopupListItem(R.drawable.ic_relevance,"Relevance",true));
        popUpList.add(new PopupListItem(R.drawable.ic_popular,"Popular",true));
        popUpList.add(new PopupListItem(R.drawable.ic_price_low,"Price: Low to High",true));
        popUpList.add(new PopupListItem(R.drawable.ic_price_high,"Price: High to Low",true));

        if(getActivity().getIntent().hasExtra("selected_filters")){
            // The filter screen returns its selections as a serialized map under
            // "selected_filters", which is merged into the empty default map.
            selectedFilter.putAll((HashMap<String, ArrayList<String>>)getActivity().getIntent().getSerializableExtra("selected_filters"));
        }
        if(getActivity().getIntent().hasExtra("selected_sort")){
            selectedSort =  getActivity().getIntent().getStringExtra("selected_sort");
        }else{
            selectedSort = popUpList.get(0).getItemStr();
        }
        sortingAdapter = new PopupListAdapter(popUpList,selectedSort);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAds(nativeExpressAdViews);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAds(nativeExpressAdViews);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        return view;
    }

    /**
     * The app-indexing parameters mirror the first search request, always with page 1.
     */
    private HashMap<String, String> getAppIndexRequestParamsMap(String keyword){
        HashMap<String, String> params = new HashMap<>();
        params.put("term", keyword);
        params.put("ref", "refpage_appindex");
        params.put("page", String.valueOf(1));
        return params;
    }

    /**
     * App-indexing URI for this screen, used by both startAppIndexViewRecording and
     * endAppIndexViewRecording so the start and end calls match.
     */
    private String getAppIndexBaseUrl(){
        return "android-app://in.selletor.scandid/scandid/shop.example//api/mobilesearchV2";
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUiElements();
        setonClickListeners(view.findViewById(R.id.llsort), view.findViewById(R.id.llfiter));

        // A non-null manager means this retained instance is rebuilding its view; flipping the
        // flag first makes the flip inside setLayoutManager restore the same list or grid mode.
        if (mLayoutManager != null) isGridOn = !isGridOn;
        setLayoutManager();



        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchRetry();
            }
        });

        view.findViewById(R.id.gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGiftPromo();
            }
        });

        // Results passed in the intent are built directly with the sort and filter toolbar hidden.
        // Otherwise a retained response is rebuilt, or the first page is requested if no response
        // exists yet.
        try {
            if (getActivity().getIntent().hasExtra("isSuggestions")) {

                if (getActivity().getIntent().getBooleanExtra("isSuggestions", false)) {

                    jsonSearchData = getActivity().getIntent().getStringExtra("JSONRES");
                    jsonPromoData =  getActivity().getIntent().hasExtra("PROMO")?getActivity().getIntent().getStringExtra("PROMO"):"";

                    parseJsonBuildUI();
                    bottomToolbar.setVisibility(View.GONE);
                }
            } else {
                checkForSavedInstance(savedInstanceState);
                JSONObject jsonBase = jsonObjectBase;
                if (jsonBase == null) {
                    serchKeyword(apiParamTitle);

                } else {
                    // Only the first page is rebuilt, so paging restarts from it.
                    currentPage = 1;
                    previousTotal = 0;
                    loading = true;
                    setUI(jsonBase, REQUEST_GET_SEARCH_KEYWORD);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only runs when promotion JSON is present; the raw promotion string is handed to the gift
     * screen.
     */
    public void loadGiftPromo(){
        if(getPromotext().length() > 0) {
            try {
                HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
                AnalyticsUtils.logEvent(getContext(), "EV-SP-LGP", analyticsHashMap);
                ActivityLauncher.launchGiftActivity(getActivity(), getPromotext(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    private void initializeUiElements(){
        bottomToolbar = (Toolbar)getView().findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView)getView().findViewById(R.id.search_recycler_view);
    }
    /**
     * Returns true as soon as any filter has at least one value; an empty map, or one whose lists
     * are all empty, gives false.
     */
    public boolean areAnyFiltersSelected(){
        boolean val = false;
        Iterator<String> it = selectedFilter.keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            if(selectedFilter.get(key).size() > 0){
                val = true;
                break;
            }
        }
        return val;
    }
    /**
     * Builds the search URL from the application's base query map plus term, ref and page. Each
     * filter with values becomes one parameter whose name has spaces replaced by underscores and
     * whose value is comma-joined; for example "Brand Name" with ["A","B"] gives Brand_Name=A,B.
     * Each such filter also sends one Google Analytics event. The sort label is mapped to a
     * "sortby" value, and an unknown label adds none.
     */
    public String makeRequestURLFromFilters(String searchKeyword){
        HashMap<String, String> getHashmap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        getHashmap.put("term", searchKeyword);
        getHashmap.put("ref", getSource());
        getHashmap.put("page",String.valueOf(currentPage));

        if(selectedFilter != null){
            Iterator<String> it = selectedFilter.keySet().iterator();
            while (it.hasNext()){
                String key = it.next();
                ArrayList<String> values = selectedFilter.get(key);
                if(values.size() > 0) {
                    String selectedFiltersStr = "";
                    for (int icustom = 0; icustom < values.size(); icustom++) {
                        // A comma follows every value except the last, so three values give
                        // "A,B,C".
                        selectedFiltersStr = selectedFiltersStr + (icustom != values.size() - 1 ? values.get(icustom) + "," : values.get(icustom));
                    }
                    HitBuilders.EventBuilder filterEvent = new HitBuilders.EventBuilder();
                    filterEvent.setCategory("ui_action");
                    filterEvent.setAction("SEARCH_SELECTED_FILTER");
                    filterEvent.setLabel("search_filter");
                    filterEvent.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
                    tracker.send(filterEvent.build());
                    getHashmap.put(key.replace(" ","_"),selectedFiltersStr);
                }
            }
        }

        switch (selectedSort) {
            case "Relevance":
                getHashmap.put("sortby", "relevance");
                break;
            case "Popular":
                getHashmap.put("sortby", "popular");

                break;
            case "Price: High to Low":
                getHashmap.put("sortby", "pricehigh");

                break;
            case "Price: Low to High":
                getHashmap.put("sortby", "pricelow");

                break;
            default:
                break;
        }
        String baseUrl = getBaseUrl()+ "/api/mobilesearchV2";
        baseUrl = baseUrl+ Utils.getQueryStringFromHashMap(getHashmap);
        return baseUrl;
    }
    /**
     * Returns the theme's actionBarSize in pixels plus 10, so translating the bottom toolbar by it
     * moves it fully off screen; for example, 168 px becomes 178. The TypedArray is recycled after
     * reading, as the platform requires.
     */
    private int getToolbarHeight(){

        final int[] attrs = new int[] { R.attr.actionBarSize };
        TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        int toolBarHeight = (int) ta.getDimension(0, 0);
        toolBarHeight+=10;
        ta.recycle();
        return toolBarHeight;
    }
    /**
     * Toggles isGridOn and installs a new manager for it: a LinearLayoutManager for the list or a
     * 2-span GridLayoutManager for the grid. When the menu exists, the grid action's icon shows
     * the mode it would switch to: the list icon while in the grid, and the grid icon while in the
     * list.
     */
    public void setLayoutManager(){
        isGridOn = !isGridOn;
        if(!isGridOn){
            mLayoutManager =  new LinearLayoutManager(getActivity());
        }else{
            mLayoutManager =  new GridLayoutManager(getActivity(),2);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        if(menu !=null && isGridOn){
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.acb_list));
        }
        if(menu !=null && !isGridOn){
            menu.findItem(R.id.action_grid).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.acb_grid));
        }
    }
    /**
     * Replaces the title with a custom view only for searches not launched with "isSuggestions".
     * Tapping the title reopens the search overlay prefilled with the current term.
     */
    public void setCustomSearchTitle(){
        ActionBar actionBar =((AppCompatActivity)getActivity()).getSupportActionBar();
        if(!getActivity().getIntent().hasExtra("isSuggestions")) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View customTitlel = getActivity().getLayoutInflater().inflate(R.layout.activity_product_actionbar_title, null);
            TextView titleView = (CustomTextView)customTitlel.findViewById(R.id.tvtitle);
            if(Utils.notNullOrEmpty(apiParamTitle)){
                titleView.setText(apiParamTitle);
            }
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityLauncher.launchSearchOverlayActivity(getActivity(), Utils.notNullOrEmpty(apiParamTitle)?apiParamTitle:null, -1);
                }
            });
            actionBar.setCustomView(customTitlel);
        }
    }

    /**
     * Makes the grid action visible once a first-page response is stored, or for results passed in
     * the intent; it is never hidden here.
     */
    public void setMenuItemsVisibility() {
        if (menu != null && jsonObjectBase != null) {
            menu.findItem(R.id.action_grid).setVisible(true);
        }
        if (menu != null && getActivity() != null && getActivity().getIntent().hasExtra("isSuggestions"))
            menu.findItem(R.id.action_grid).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setMenuItemsVisibility();
        setCustomSearchTitle();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            // Switching mode needs four steps: flip the layout manager, pick the matching item
            // layout, reinstall the span lookup on a new grid manager, and set the adapter again
            // so existing rows are recreated with the new layout.
            case R.id.action_grid:
                setLayoutManager();
                if(isGridOn){
                    listResultAdapter.setLayoutId(R.layout.activity_product_grid_item);
                }else{
                    listResultAdapter.setLayoutId(R.layout.activity_product_list_item);
                }
                listResultAdapter.notifyDataSetChanged();
                if(mLayoutManager instanceof GridLayoutManager) {
                    // ads rows take a single cell, everything else spans the full row
                    ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try{
                                // Rows beyond the adapter's count, and any lookup that throws,
                                // fall back to a single cell.
                                return position < listResultAdapter.getItemCount() && mLayoutManager instanceof GridLayoutManager && listResultAdapter.getItemViewType(position) != 2? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1;
                            }catch(Exception e){
                                return 1;
                            }
                        }
                    });
                }
                mRecyclerView.setAdapter(listResultAdapter);
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                return true;
            case R.id.action_search:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                HitBuilders.EventBuilder searchEvent = new HitBuilders.EventBuilder();
                searchEvent.setCategory("ui_action");
                searchEvent.setAction("bar_search_press");
                searchEvent.setLabel("EV-ACB-SE");
                searchEvent.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
                tracker.send(searchEvent.build());
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), Utils.notNullOrEmpty(apiParamTitle) && !getActivity().getIntent().hasExtra("isSuggestions")?apiParamTitle:null,-1);
                return true;
            case android.R.id.home:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;
        }
        // Unhandled items also return true, so they are reported as consumed.
        return true;
    }
    @Override
    public void onStop() {
        // Ends the app-index view that setUI started for the same term and URI.
        if (Utils.notNullOrEmpty(apiParamTitle))
            endAppIndexViewRecording(apiParamTitle, getAppIndexBaseUrl(), getAppIndexRequestParamsMap(apiParamTitle), "SEARCHRESULT");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tags keeps late responses from touching the views of a destroyed
        // fragment.
        cancelRequests(REQUEST_GET_MORE_SEARCH_KEYWORD, REQUEST_GET_SEARCH_KEYWORD);
        destroyAds(nativeExpressAdViews);
    }

    @Override
    public void onError(VolleyError error, String REQUEST_TAG, Object... o) {
        super.onError(error, REQUEST_TAG);
        // Only a failed later page needs cleanup. loading is cleared and the footer row is
        // removed, while currentPage is left unchanged, so the next downward scroll that reaches
        // the threshold requests the same page again.
        if (REQUEST_TAG.equals(REQUEST_GET_MORE_SEARCH_KEYWORD)) {
            loading = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int itemCount = listResultAdapter.getItemCount();
                    listResultAdapter.loadingCompleted();
                    listResultAdapter.notifyItemRemoved(itemCount - 1);
                }
            });
        }
    }

    @Override
    public void onPreSereverRequest(String REQUEST_TAG, Object... o) {
        super.onPreSereverRequest(REQUEST_TAG);
        // Only a first-page request hides the bottom toolbar; parseJsonBuildUI shows it again once
        // the adapter has items.
        if (REQUEST_TAG.equals(REQUEST_GET_SEARCH_KEYWORD)) {
            if (bottomToolbar != null) {
                bottomToolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        HashMap<String, Object> analyticsHashMap = this.getAnalyticsHashMap();
        switch (view.getId()) {
            case R.id.llsort:
                AnalyticsUtils.logEvent(this.getContext(), "EV_SORT_BTN",analyticsHashMap);
                this.showPopupList();
                break;
            case R.id.llfiter:
                AnalyticsUtils.logEvent(this.getContext(), "EV_FILTER_BTN", analyticsHashMap);
                // The filter screen receives the "filters" array of the last first-page response
                // as a string, together with the current filter and sort selections and the term,
                // and returns them through the intent extras that onCreate reads.
                ActivityLauncher.launchFilterSplitPaneActivity(
                        getActivity(), getSource(),
                        this.jsonObjectBase.optJSONArray("filters").toString(),
                        selectedFilter, selectedSort,
                        this.apiParamTitle,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
                break;
        }
    }



    /**
     * Removes any earlier entry with the same keyword (when the searchType field is 1) or the same
     * ISBN (otherwise), then adds the new one, so a repeated search moves to the newest entry.
     * Above 20 entries, the one with the smallest _ID is deleted. The choice depends on the
     * searchType field, not the type argument.
     */
    public void saveToRecentSearched(String searchWord, String searchISBN, String searchTitle, int type) {
        SearchItem searchItem = new SearchItem(searchWord, searchISBN, searchTitle, type);
        if (searchType == 1) {
            db.deleteSearchItemByKeyWord(searchItem);
        } else {
            db.deleteSearchItemByISBN(searchItem);
        }
        db.addSearchItem(searchItem);
        List<SearchItem> allItems = db.getAllItems();
        // keep at most 20 recents: drop the oldest entry
        if (allItems.size() > 20) {
            // After this loop maxIndex holds the smallest _ID in the list, and only the first item
            // with that _ID is deleted.
            int maxIndex = allItems.get(0).get_ID();
            for (SearchItem iterator : allItems) {
                if (maxIndex > iterator.get_ID()) {
                    maxIndex = iterator.get_ID();
                }
            }
            for (SearchItem iterator : allItems) {
                if (maxIndex == iterator.get_ID()) {
                    db.deleteSearchItem(iterator);
                    break;
                }
            }
        }
    }

    @Override
    public void setUI(JSONObject jsonBase, final String REQUEST_TAG,Object... o) {
        super.setUI(jsonBase,REQUEST_TAG,o);

        switch(REQUEST_TAG){
            case REQUEST_GET_MORE_SEARCH_KEYWORD:
                // Posted so it runs after the footer insertion that searchKeywordForMoreResults
                // posted earlier to the same looper. removeIndex is that footer row, and
                // previousTotal becomes the count without it. The parsed rows are then appended as
                // one inserted range at the end.
                new Handler().post(new Runnable(){
                    @Override
                    public void run() {
                        try{
                            int removeIndex = listResultAdapter.getItemCount() -1;
                            listResultAdapter.loadingCompleted();
                            listResultAdapter.notifyItemRemoved(removeIndex);
                            previousTotal = removeIndex;
                            ArrayList<SearchResultItem> tempResults = SearchResultItem.
                                    getSearchItems(jsonBase.getJSONArray(JSON_SEARCH).toString());
                            if(tempResults.size() > 0 ){
                                listResultAdapter.addSearchResult(tempResults);
                                listResultAdapter.notifyItemRangeInserted(listResultAdapter.getItemCount() - tempResults.size(), tempResults.size());
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case REQUEST_GET_SEARCH_KEYWORD:
                // The stored first-page response is what a retained rebuild, the filter screen,
                // the query suggestions and the menu visibility all read.
                jsonObjectBase = jsonBase;
                // Shows the filter indicator while any filter has a value.
                if(areAnyFiltersSelected()){
                    bottomToolbar.findViewById(R.id.ivfilerindecator).setVisibility(View.VISIBLE);
                }else{
                    bottomToolbar.findViewById(R.id.ivfilerindecator).setVisibility(View.GONE);
                }
                extractDataForUI(jsonBase);

                // record current view for app indexing later
                if (Utils.notNullOrEmpty(apiParamTitle))
                    startAppIndexViewRecording(apiParamTitle, getAppIndexBaseUrl(), getAppIndexRequestParamsMap(apiParamTitle), "SEARCHRESULT");


                // clevertap page view attributes
                HashMap<String, Object> prodViewedEventMap = new HashMap<String, Object>();
                prodViewedEventMap.putAll(getCleverTapBaseHash());
                prodViewedEventMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
                if (Utils.notNullOrEmpty(apiParamTitle)) {
                    prodViewedEventMap.put("TypeId", apiParamTitle);
                }
                String type = getActivity().getIntent().hasExtra("isSuggestions") ? "barcode" : "search";
                prodViewedEventMap.put("type", type);
                break;
            default:
                break;
        }
    }

    /**
     * If the first element of the "search" array equals the no_result_found string, a toast is
     * shown and the current UI is kept. Otherwise the array and the promotion object are stored
     * (an empty string when promotion is null) and the UI is built. An empty array makes get(0)
     * throw, which is caught silently, so nothing changes.
     */
    public void extractDataForUI(JSONObject findJSON) {
        if (findJSON != null) {
            try {
                JSONArray finalSearchData = findJSON.getJSONArray(JSON_SEARCH);
                if (finalSearchData.get(0).toString().equals(getResources().getString(R.string.no_result_found))) {
                    showToast(getResources().getString(R.string.no_result_found));
                } else {
                    jsonSearchData = finalSearchData.toString();
                    jsonPromoData = findJSON.isNull(JSON_PROMOTION) ? "" : findJSON.getJSONObject(JSON_PROMOTION).toString();
                    parseJsonBuildUI();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the stored promotion JSON, or an empty string when there is none; it never returns
     * null.
     */
    public String getPromotext(){
        String result = "";
        if(jsonPromoData!=null && jsonPromoData.length() >0){
            result= jsonPromoData;
        }
        return result;
    }

    /**
     * Returns an empty string until a first-page response has been stored.
     */
    public String getJsonString(){
        String jsonStr = "";
        if(jsonObjectBase != null)
            jsonStr = jsonObjectBase.toString();

        return jsonStr;
    }
    /**
     * Rebuilds the result list from jsonSearchData and returns at once when the fragment is not
     * attached. It sets the header title, records the search in recents, and creates a new adapter
     * holding only these results; later pages are appended by setUI. It then adds query
     * suggestions, sets the grid span lookup, restarts ads and installs the paging scroll
     * listener.
     */
    public void parseJsonBuildUI() {

        if (!this.isAdded()) {
            return;
        }

        try {
            if (jsonPromoData.length() > 0) {
                ImageButton giftButton = (ImageButton) getView().findViewById(R.id.gift);
                giftButton.setVisibility(View.VISIBLE);
            }

            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                strISBN = apiParamTitle;

                resultTitle = "Search results for <b>" + this.strISBN+ "</b>";

                JSONArray jarray = new JSONArray(jsonSearchData);
                for (int i = 0; i < jarray.length(); i++) {
                    try {
                        // For ISBN searches, a title containing "google" or "Google" is searched
                        // for "for"; the text after "for " becomes the title, followed by the ISBN
                        // in parentheses. For example, "Search Google for Clean Code" gives "Clean
                        // Code(isbn)". A "for" at index 0 is ignored.
                        if (this.isISBN && (jarray.getJSONObject(i).getString(PRODUCT_LABEL).contains("google") ||
                                jarray.getJSONObject(i).getString(PRODUCT_LABEL).contains("Google"))) {
                            int forIndex = jarray.getJSONObject(i).getString(PRODUCT_LABEL).indexOf("for");
                            if (forIndex != -1 && forIndex != 0) {
                                searchTitle = jarray.getJSONObject(i).getString(PRODUCT_LABEL).substring(forIndex + 4, jarray.getJSONObject(i).getString(PRODUCT_LABEL).length());
                                searchTitle += "(" + strISBN + ")";
                            }
                            // With "isSuggestions", an extracted title changes the header to a
                            // not-carried message; without one, the plain "Search results for"
                            // title is kept.
                            if ( getActivity().getIntent().hasExtra("isSuggestions")) {
                                if(searchTitle == null || searchTitle.length() <= 0)
                                    resultTitle = "Search results for <b>" + this.strISBN+ "</b>";
                                else
                                    resultTitle = "We currently do not carry <b>\"" + searchTitle + "\"</b><br/>Here are a few suggestions for you.";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An ISBN search is stored in recents by ISBN with searchType 0; a keyword search
                // is stored by word and title with searchType 1.
                if (isISBN) {
                    searchWord = "";
                    searchISBN = strISBN;
                    searchType = 0;
                } else {
                    searchWord = strISBN;
                    searchISBN = "";
                    searchTitle = strISBN;
                    searchType = 1;
                }
                saveToRecentSearched(searchWord, searchISBN, searchTitle, searchType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isGridOn) {
                listResultAdapter = new SearchResultRecyclerAdapter(SearchResultItem.getSearchItems(jsonSearchData), R.layout.activity_product_grid_item, this, resultTitle);
            } else {
                listResultAdapter = new SearchResultRecyclerAdapter(SearchResultItem.getSearchItems(jsonSearchData), R.layout.activity_product_list_item, this, resultTitle);
            }

            if (listResultAdapter.getItemCount() > 0)
                bottomToolbar.setVisibility(View.VISIBLE);

            try {
                if(jsonObjectBase!=null) {
                    final JSONArray jarray = jsonObjectBase.optJSONArray(JSON_QUERYSUGGESTIONS);
                    if(jarray!=null)
                    for (int i = 0; i < jarray.length(); i++) {
                        // Suggestions that equal the current term, ignoring case, are not offered
                        // as "did you mean" rows.
                        if (!jarray.getString(i).toLowerCase().equals(apiParamTitle.toLowerCase()))
                            listResultAdapter.addDidYouMeanItem(jarray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mLayoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try{
                            return position < listResultAdapter.getItemCount() && mLayoutManager instanceof GridLayoutManager && listResultAdapter.getItemViewType(position) != 2 ? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1;
                        }catch(Exception e){
                            return 1;
                        }
                    }
                });
            }
            mRecyclerView.setAdapter(listResultAdapter);
            // The old ad views belong to the replaced adapter, so they are destroyed and the list
            // is emptied; this lets loadAds start again under its cap of two.
            if (nativeExpressAdViews != null && nativeExpressAdViews.size() > 0) {
                destroyAds(nativeExpressAdViews);
                nativeExpressAdViews.clear();
            }
            if (!listResultAdapter.containsAds()) {
                // Posted so the RecyclerView has been laid out and has a width when loadAds sizes
                // the ad; the check skips loading if the fragment was detached in the meantime.
                mRecyclerView.post(new Runnable(){
                    @Override
                    public void run() {
                        if(getActivity() != null && getView() != null && isAdded())
                        loadAds(2);
                    }
                });
            }
            final int toolBarHeight = getToolbarHeight();
            // Removing earlier listeners keeps repeated rebuilds from stacking several paging
            // listeners that would each request the next page.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView runView, int dx, int dy) {
                    super.onScrolled(runView, dx, dy);
                    visibleItemCount = mRecyclerView.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // Paging reacts only to downward scrolling.
                    if (dy > 0) {
                        if (loading) {
                            // While a page is awaited, a count above previousTotal means the new
                            // rows have arrived: the wait ends, the count is remembered, and
                            // currentPage moves on for the next request.
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                                loading = false;
                                currentPage++;
                            }
                        }

                        // Loads more when the rows left beyond the visible ones reach the
                        // threshold. Example: total 40, visible 8, first visible 30 gives 32 <=
                        // 33, so the next page is requested.
                        if (!loading && (totalItemCount - visibleItemCount)
                                <= (firstVisibleItem + visibleThreshold)) {
                            if (Utils.haveNetworkConnection(getActivity())) {
                                // Stops requesting at page 70, so the highest page requested is
                                // 69; without a network connection nothing is requested.
                                if (currentPage < 70) {
                                    searchKeywordForMoreResults(apiParamTitle);
                                    loading = true;
                                }
                            }
                        }
                    }
                    // The cast also works in grid mode because GridLayoutManager extends
                    // LinearLayoutManager. A larger first completely visible index means the
                    // content moved up, which slides a fully shown toolbar down out of view.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) runView.getLayoutManager();
                    final int currentFirstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                    boolean upScroll = currentFirstVisible > mLastFirstVisibleItem;
                    if (bottomToolbar.getTranslationY() == 0.0f && upScroll) {
                        bottomToolbar.animate().translationY(toolBarHeight);
                    }
                    mLastFirstVisibleItem = currentFirstVisible;
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // The values 0, 1 and 2 are RecyclerView's idle, dragging and settling
                        // states. Idle brings the toolbar back and resumes search image loads;
                        // dragging and settling pause them.
                        case 0: // idle
                            bottomToolbar.animate().translationY(0);
                            PicassoCache.getPicassoInstance(getActivity()).resumeTag(Constants.IMAGE_LOADING_TAGS.SEARCH);
                            break;
                        case 1: // dragging
                        case 2: // settling
                            PicassoCache.getPicassoInstance(getActivity()).pauseTag(Constants.IMAGE_LOADING_TAGS.SEARCH);
                            break;
                    }

                }
            });
            setMenuItemsVisibility();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for result position `position`. Loading stops when ads are not
     * allowed, the position is not below the result count or is above 7, two ads already exist, or
     * that row is already an ad. Because onAdLoadedSucess chains +5 from 2, positions 2 and 7 are
     * the only ones reached.
     */
    public void loadAds(final int position){

        if(!isAdsAllowed() || position > listResultAdapter.getItemResultsSize()|| position > 7  || nativeExpressAdViews.size() >= 2 || position >= listResultAdapter.getItemResultsSize() || listResultAdapter.getItem(position).isAdsItem || getActivity() == null) {
            return;
        }

        // The ad width is the RecyclerView's inner width in dp; for example, 1080 px with no
        // padding at density 3 gives 360, so the ad is 360 x 150. Only the first ad passes true to
        // getNativeAd.
        int recyclerViewWidth = mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
        float screenDensity = getActivity().getResources().getDisplayMetrics().density;
        int cardViewWidth = (int) (recyclerViewWidth / screenDensity);
        NativeExpressAdView regularNativeAdView=getNativeAd(new AdSize((int)cardViewWidth, 150), nativeExpressAdViews.size() ==0?true:false);
        nativeExpressAdViews.add(regularNativeAdView);
        regularNativeAdView.setAdListener(getAdListener(regularNativeAdView.getAdUnitId(), position,regularNativeAdView.getMediationAdapterClassName(), regularNativeAdView, System.currentTimeMillis()));
    }
    @Override
    public void onAdLoadedSucess(int position,NativeExpressAdView regularNativeAdView){
        if(position >= listResultAdapter.getItemResultsSize())
            return;
        if(listResultAdapter.getItem(position).isAdsItem)
            return;
        listResultAdapter.addItem(new SearchResultItem(true), position , regularNativeAdView);
        mRecyclerView.post(new Runnable(){
            @Override
            public void run() {
                listResultAdapter.notifyDataSetChanged();
            }
        });
        loadAds(position+5 );
    }
    /**
     * Reissues the first-page request for the current term with the current page value.
     */
    public  void launchRetry(){
        serchKeyword(apiParamTitle);
    }

    /**
     * Shows the sort options in a dialog. Picking any option, including the current one, updates
     * the highlighted choice and selectedSort, logs it, closes the dialog, and calls clearUI,
     * which reloads from page 1.
     */
    private void showPopupList(){
        final Dialog waitingDialog = new Dialog(this.getContext());
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(R.layout.list_popup);
        waitingDialog.setCanceledOnTouchOutside(true);
        waitingDialog.setCancelable(true);
        final ListView listvewPref = (ListView)waitingDialog.findViewById(R.id.listViewOfItems);
        listvewPref.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortingAdapter.setSelectedOption(popUpList.get(position).getItemStr());
                SearchResultFragment.this.selectedSort = popUpList.get(position).getItemStr();
                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type",SearchResultFragment.this.selectedSort);
                AnalyticsUtils.logEvent(getContext(), "SORT",hashMap);
                listvewPref.invalidateViews();
                waitingDialog.cancel();
                clearUI();
            }
        });
        listvewPref.setAdapter(sortingAdapter);
        waitingDialog.show();
    }
    /**
     * Replaces all filter selections and the sort with the given ones, then reloads from page 1
     * through clearUI.
     */
    public void applyFilters(HashMap<String,ArrayList<String>>hashMap, String sort){
        selectedFilter.clear();
        selectedFilter.putAll(hashMap);
        selectedSort = sort;
        clearUI();
    }
}
