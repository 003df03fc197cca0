/*
 * Shows a two-column grid of trending products, loaded page by page from the /api/getTrending
 * endpoint, with a horizontal strip of trending categories above it and a floating menu for
 * sorting and filtering. Each query is a POST. Its body carries the chosen category, filters and
 * sort, and the query string carries the page number, page size and referrer. The first page uses
 * one request tag and is rebuilt whole by parseJsonBuildUI. Later pages are requested from the
 * scroll listener under a second tag and added after a loading footer. A change of category, sort
 * or filters goes through clearUI, which cancels both tags, resets the paging counters and
 * requests page one again.
 */
package in.selletor.scandid.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.FilterSplitPaneCommonActivity;
import in.selletor.scandid.adapters.CategoryPageRecyclerAdapter;
import in.selletor.scandid.adapters.PopupListAdapter;
import in.selletor.scandid.adapters.TopRecyclerViewAdapter;
import in.selletor.scandid.enitities.CategoryPageItem;
import in.selletor.scandid.enitities.PopupListItem;
import in.selletor.scandid.enitities.TrendingCategoryItem;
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

/**
 * Serves as its own listener for grid item clicks, category strip clicks and view clicks. Network
 * results come back into setUI and onError, keyed by request tag.
 */
public class TrendingFragment extends BaseFragmentWithoutMenu implements Constants, CategoryPageRecyclerAdapter.RecyclerItemOnClickListener, View.OnClickListener, TopRecyclerViewAdapter.TrendingCategoryClickListener{


    private RecyclerView mRecyclerView;
    private CategoryPageRecyclerAdapter categoryPageRecyclerAdapter;
    /**
     * Holds the current GridLayoutManager with two columns. setLayoutManager replaces it on every
     * clearUI, and parseJsonBuildUI then installs the span lookup on the new instance.
     */
    private LinearLayoutManager mLayoutManager;
    private View llNoConnection;
    /**
     * Sort choices in display order. Index 0, "Popular", is the default, and it is restored
     * whenever the category changes.
     */
    private List<PopupListItem> popUpList;
    private PopupListAdapter sortingAdapter;
    private Context context;
    private RecyclerView topRecyclerView;

    /**
     * JSON keys. The response nests products under prods.products, and the filter screen reads
     * spec filters from filters.specFilters.
     */
    public static final String FILTERS = "filters";
    public static final String PRODS = "prods";
    public static final String PRODUCTS = "products";
    public static final String SPEC_FILTERS = "specFilters";
    public static final String CLEVERTAP_PAGEVIEW_NAME = "HomePage_Trending";
    private FloatingActionMenu floatingActionMenu;

    private LinearLayoutManager topRvLinLayoutMgr;

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    /**
     * Paging state for the scroll listener. currentPage is the page to request next, previousTotal
     * is the last item count accepted as a finished page, and visibleThreshold is how many items
     * from the end a new page is fetched.
     */
    private int visibleItemCount,
            totalItemCount,
            firstVisibleItem,
            visibleThreshold = 3,
            currentPage = 1,
            mLastFirstVisibleItem,
            previousTotal = 0;
    /**
     * True from the start of a page request until the scroll listener sees the grow in item count.
     * While it is true, no further page is requested.
     */
    private boolean loading = true;
    /**
     * Maps a filter title to its chosen values. The values are joined with commas for the request
     * and passed to the filter screen as a serializable extra.
     */
    private HashMap<String, ArrayList<String>> selectedFilter = new HashMap<>();
    private String selectedSort = "";
    private String trendingCategoryName = "";


    /**
     * Always installs a fresh two-column grid. The null check covers calls made before
     * initUIElements has found the RecyclerView.
     */
    private void setLayoutManager() {
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        if(mRecyclerView !=null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    //Volley request tags
    public static final String REQUEST_GET_TRENDING_RESULTS = "TRENDINGPAGE_GET_TRENDING_RESULTS";

    /**
     * The tag for pages after the first. onError and setUI use it to tell an appended page from a
     * full rebuild.
     */
    public static final String REQUEST_GET_MORE_TRENDING_RESULTS = "TRENDINGPAGE_GET_MORE_TRENDING_RESULTS";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because the lines after it use topRecyclerView and floatingActionMenu.
        initUIElements();
        topRvLinLayoutMgr = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        topRecyclerView.setLayoutManager(topRvLinLayoutMgr);
        setLayoutManager();
        final View btnRetry = view.findViewById(R.id.btnRetry),
                btnReset =  view.findViewById(R.id.btreset);
        setonClickListeners(btnRetry,btnReset);
        checkForSavedInstance(savedInstanceState);

        // A null jsonObjectBase means no first-page response is kept. Otherwise the retained
        // response redraws the grid without a network call.
        if (jsonObjectBase == null) {
            getTrendingResults();
        } else {
            // Only the first page is rebuilt, so paging restarts from it.
            currentPage = 1;
            previousTotal = 0;
            loading = true;
            setUI(jsonObjectBase, REQUEST_GET_TRENDING_RESULTS);
        }
        // The filter entry of the floating menu. It opens the filter screen, then closes the menu.
        FloatingActionButton fab2 = new FloatingActionButton(getContext());
        fab2.setButtonSize(FloatingActionButton.SIZE_MINI);
        fab2.setLabelText(getString(R.string.filters));
        fab2.setImageResource(R.drawable.filter_small);
        fab2.setColorNormal(ContextCompat.getColor(getContext(), R.color.appthemecolor));
        fab2.setColorPressed(ContextCompat.getColor(getContext(), R.color.appthemecolor_trans));

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterScreen();
                floatingActionMenu.close(true);
            }
        });


        // The sort entry, added to the menu before the filter entry. It opens the sort dialog.
        FloatingActionButton fab1 = new FloatingActionButton(getActivity());
        fab1.setButtonSize(FloatingActionButton.SIZE_MINI);
        fab1.setLabelText(getString(R.string.sort));
        fab1.setImageResource(R.drawable.sort);
        fab1.setColorNormal(ContextCompat.getColor(getContext(), R.color.appthemecolor));
        fab1.setColorPressed(ContextCompat.getColor(getContext(), R.color.appthemecolor_trans));


        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupList();
                floatingActionMenu.close(true);
            }
        });
        floatingActionMenu.setMenuButtonColorNormal(ContextCompat.getColor(getContext(), R.color.appthemecolor));
        floatingActionMenu.setMenuButtonColorPressed(ContextCompat.getColor(getContext(), R.color.appthemecolor_trans));
        floatingActionMenu.addMenuButton(fab1);
        floatingActionMenu.addMenuButton(fab2);
        floatingActionMenu.setAnimated(false);
        floatingActionMenu.setIconAnimated(false);
        floatingActionMenu.setClosedOnTouchOutside(true);
        // Dims the area behind the menu while it is open and makes it clear again when it closes.
        floatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean isOpened) {
                floatingActionMenu.setBackgroundColor(ContextCompat.getColor(getContext(), isOpened ? R.color.trans_black_50 : R.color.trans));
            }
        });
        // Toggles the menu explicitly on a tap of the main button, with animation, while
        // setAnimated(false) above still applies.
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.toggle(true);
            }
        });
    }

    /**
     * Returns true as soon as one filter title has a non-empty value list. An empty map gives
     * false.
     */
    private boolean areAnyFiltersSelected(){
        boolean val = false;
        for(String title: selectedFilter.keySet()) {
            if(selectedFilter.get(title).size() > 0) {
                val = true;
                break;
            }
        }
        return val;
    }
    /**
     * Builds the POST body. For example, category "shoes", filters {brand:[a,b], size:[]} and sort
     * "Popular" give {"trendingCategories":"shoes","filters":{"brand":"a,b"},"sortby":"popular"}.
     * Titles with empty lists are left out.
     */
    public JSONObject getRequestJsonObject(){
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("trendingCategories" ,trendingCategoryName);
            if (selectedFilter != null) {

                JSONObject filters = new JSONObject();
                for (String title : selectedFilter.keySet()) {
                    ArrayList<String> mList = selectedFilter.get(title);
                    String val = "";
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (i != mList.size() - 1) {
                                val += mList.get(i) + ",";
                            }else {
                                val += mList.get(i);
                            }
                        }
                        filters.put(title, val);
                    }
                }
                mJsonObject.put(FILTERS,filters);
            }
            // The switch labels must match the popUpList strings exactly. A label matched by no
            // case leaves sortBy null.
            String sortBy = null;
            switch (selectedSort) {
                case "Price: High to Low":
                    sortBy = "pricehigh";
                    break;
                case "Price: Low to High":
                    sortBy = "pricelow";
                    break;
                case "Popular":
                    sortBy = "popular";
                    break;
            }
            // unknown sort options send no "sortby" at all
            if (sortBy != null) {
                mJsonObject.put("sortby", sortBy);
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return mJsonObject;
    }

    public HashMap<String, ArrayList<String>> getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * Adds a loading footer, then requests currentPage with the same body as the first page. The
     * reply arrives in setUI or onError under the "more" tag.
     */
    private void loadMoreCategoryResults() {
        // Posted to the looper instead of run inline, because this method is called from
        // onScrolled, and RecyclerView does not allow adapter changes during a scroll callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int count = categoryPageRecyclerAdapter.getItemCount();
                categoryPageRecyclerAdapter.loadingMoreData();
                categoryPageRecyclerAdapter.notifyItemInserted(count);
            }
        });
        HashMap quesryStringBaseHash = ScandidApplication.getApplication().getQuesryStringBaseHash();
        quesryStringBaseHash.put("num", String.valueOf(30));
        quesryStringBaseHash.put("page", String.valueOf(currentPage));
        checkForNotificationParams(quesryStringBaseHash);
        quesryStringBaseHash.put("ref", getSource());
        String url = getBaseUrl() + "/api/getTrending" + Utils.getQueryStringFromHashMap(quesryStringBaseHash);
        makeServerVolleyPostRequestForJSONObject(url, null, null, null, REQUEST_GET_MORE_TRENDING_RESULTS,getRequestJsonObject());
    }
    /**
     * Removes earlier listeners first, so repeated rebuilds leave a single paging listener.
     */
    private void setMoreScrollListeners() {

        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading for grid items is paused while the list is dragged or settling,
                // and resumed when it goes idle.
                switch (newState) {
                    case 0: // idle
                        PicassoCache.getPicassoInstance(getActivity()).resumeTag(IMAGE_LOADING_TAGS.CATEGORY_PAGE);
                        break;
                    case 1: // dragging
                    case 2: // settling
                        PicassoCache.getPicassoInstance(getActivity()).pauseTag(IMAGE_LOADING_TAGS.CATEGORY_PAGE);
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // For example, after page one loads 30 items, loading is true and 30 > 0, so
                // previousTotal becomes 30 and currentPage becomes 2. While the loading footer is
                // the last row, the count is not accepted.
                if (dy > 0) {
                    if (loading && (totalItemCount > previousTotal) && !categoryPageRecyclerAdapter.isHeaderOrFooter(totalItemCount - 1)) {
                        previousTotal = totalItemCount;
                        loading = false;
                        currentPage++;
                    }

                    // For example, with 30 items and 8 children visible, 22 <= firstVisibleItem +
                    // 3 holds once the first visible item reaches 19, so page 2 is fetched.
                    // loading is then set to true again until the new count is accepted.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // paging stops after 70 pages
                        if (Utils.haveNetworkConnection(getActivity()) && currentPage < 70) {
                            loadMoreCategoryResults();
                            loading = true;
                        }
                    }
                }

                // The category strip stays visible only while the grid has scrolled no further
                // than the strip's own measured height.
                int visibility = View.GONE;
                if(recyclerView.computeVerticalScrollOffset() <= topRecyclerView.getMeasuredHeight()){
                    visibility = View.VISIBLE;
                }
                topRecyclerView.setVisibility(visibility);

            }
        });

    }
    /**
     * Replaces the map reference. Nothing is fetched until clearUI or another refresh runs.
     */
    public void setSelectedFilter(HashMap<String,ArrayList<String>> selectedFilter){
        this.selectedFilter = selectedFilter;
    }

    /**
     * Works only from the kept first-page response. With no spec filters there, the tap does
     * nothing. The current sort, filters, category and referrer travel as extras under request
     * code 7171.
     */
    private void showFilterScreen() {
        JSONObject filters = jsonObjectBase == null ? null : jsonObjectBase.optJSONObject("filters");
        JSONArray specFilters = filters == null ? null : filters.optJSONArray("specFilters");
        if (specFilters == null) {
            return;
        }
        Intent mIntent = new Intent(context, FilterSplitPaneCommonActivity.class)
                .putExtra("jsonarray", specFilters.toString())
                .putExtra("selected_sort", selectedSort)
                .putExtra("selected_filters", selectedFilter)
                .putExtra("trending_category_name",trendingCategoryName);
        if (getSource() != null) {
            mIntent.putExtra("refpage_source",getSource());
        }
        startActivityForResult(mIntent, 7171);
    }


    /**
     * Opens a modal list of the sort choices. sortingAdapter marks the current one.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the chosen label, which getRequestJsonObject maps to a sortby value, and
                // logs a SORT event with it.
                sortingAdapter.setSelectedOption(popUpList.get(i).getItemStr());
                selectedSort = popUpList.get(i).getItemStr();
                Map<String, Object> eventMap = getAnalyticsHashMap();
                eventMap.put("type", selectedSort);
                AnalyticsUtils.logEvent(getContext(), "SORT", eventMap);
                lvSort.invalidateViews();
                dialog.cancel();
                // Resets paging and refetches page one under the new sort.
                clearUI();
            }
        });
        lvSort.setAdapter(sortingAdapter);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tags, so no response reaches the fragment after it is destroyed.
        cancelRequests(REQUEST_GET_MORE_TRENDING_RESULTS,REQUEST_GET_TRENDING_RESULTS);
    }

    @Override
    public void onError(VolleyError error, String tag, Object... additionalParams) {
        super.onError(error, tag, additionalParams);
        switch (tag) {
            case REQUEST_GET_TRENDING_RESULTS:
                isLoading = false;
                break;
            case REQUEST_GET_MORE_TRENDING_RESULTS:
                // loading becomes false while currentPage is left unchanged, so the next scroll
                // that meets the threshold requests the same page again.
                loading = false;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int loadingAdapterPosition = categoryPageRecyclerAdapter.getItemCount();
                        categoryPageRecyclerAdapter.loadingCompleted();
                        categoryPageRecyclerAdapter.notifyItemRemoved(loadingAdapterPosition - 1);
                    }
                });
                break;
        }
    }

    @Override
    public void setUI(JSONObject jsonObject, String tag, Object... additionalParams) {
        super.setUI(jsonObject, tag, additionalParams);
        switch (tag) {
            case REQUEST_GET_TRENDING_RESULTS:
                isLoading = false;
                // Kept so the grid can be redrawn after view recreation, and so the filter screen
                // can read specFilters.
                jsonObjectBase = jsonObject;
                try{

                    JSONArray specFilters = null;
                    if(jsonObject.optJSONObject("filters") != null){
                        specFilters = jsonObject.optJSONObject("filters").optJSONArray("specFilters");
                    }
                    // Hides the filter row and its divider when the response offers no spec
                    // filters.
                    if (specFilters == null || specFilters.length() == 0) {
                        getView().findViewById(R.id.llfiter).setVisibility(View.GONE);
                        getView().findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                floatingActionMenu.setVisibility(View.VISIBLE);
                parseJsonBuildUI(jsonObject);
                break;
            case REQUEST_GET_MORE_TRENDING_RESULTS:
                // Posted for the same reason as the footer insert. The item count is read before
                // loadingCompleted, so count - 1 is the footer's old position.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int loadingAdapterPosition = categoryPageRecyclerAdapter.getItemCount();
                        categoryPageRecyclerAdapter.loadingCompleted();
                        categoryPageRecyclerAdapter.notifyItemRemoved(loadingAdapterPosition - 1);
                        ArrayList<CategoryPageItem> categoryPageItems = new ArrayList<>();
                        try {
                            categoryPageItems = CategoryPageItem.getCategoryItemListFromJsonArray(jsonObject.optJSONObject(PRODS).optJSONArray(PRODUCTS));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (categoryPageItems.size() > 0) {
                            categoryPageRecyclerAdapter.addCategoryResult(categoryPageItems);
                            // For example, 60 items after adding 30 gives an insert range that
                            // starts at 30 and has length 30. A page with no products adds
                            // nothing, so the count stays the same and paging does not advance.
                            categoryPageRecyclerAdapter.notifyItemRangeInserted(categoryPageRecyclerAdapter.getItemCount() - categoryPageItems.size(), categoryPageItems.size());
                        }
                    }
                });
                break;

        }
    }

    @Override
    public void onPreSereverRequest(String tag, Object... additionalParams) {
        switch (tag) {
            case REQUEST_GET_TRENDING_RESULTS:
            case REQUEST_GET_MORE_TRENDING_RESULTS:
                break;
        }
    }

    /**
     * Needs getView() to be non-null, so it can only run from onViewCreated or later.
     */
    public void initUIElements() {
        llNoConnection = getView().findViewById(R.id.llNoConnection);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.category_recycler_view);
        topRecyclerView = (RecyclerView) getView().findViewById(R.id.topRecyclerView);
        floatingActionMenu = (FloatingActionMenu) getView().findViewById(R.id.menu_floating);
    }

    @Override
    public String getSource() {
        String defaultVal = "refpage_trending";
        try{
            return (getActivity().getIntent().hasExtra("refpage_source") ? getActivity().getIntent().getStringExtra("refpage_source") : defaultVal) + "_" + trendingCategoryName;
        }catch (Exception ex){
            ex.printStackTrace();
            return getActivity().getIntent().hasExtra("refpage_source") ? getActivity().getIntent().getStringExtra("refpage_source") : defaultVal;
        }
    }

    /**
     * Returns early when the fragment is detached or has no view. Otherwise it sets isLoading,
     * hides the floating menu until the reply arrives, and posts a request for currentPage with 30
     * items.
     */
    public void getTrendingResults(){
        if(getActivity() == null || !isAdded() || getView() == null){
            return;
        }
        isLoading = true;
        final View pbReqProgress = getView().findViewById(R.id.pbHomeData);
        HashMap quesryStringBaseHash = ScandidApplication.getApplication().getQuesryStringBaseHash();
        quesryStringBaseHash.put("num", String.valueOf(30));
        quesryStringBaseHash.put("page", String.valueOf(currentPage));
        checkForNotificationParams(quesryStringBaseHash);
        quesryStringBaseHash.put("ref", getSource());
        final String url = getBaseUrl() + "/api/getTrending" + Utils.getQueryStringFromHashMap(quesryStringBaseHash);
        floatingActionMenu.setVisibility(View.GONE);
        floatingActionMenu.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.trans));
        // The progress bar and the no-connection view are passed as weak references, so the
        // request does not keep the views alive.
        makeServerVolleyPostRequestForJSONObject(url, Arrays.asList(new WeakReference<>(pbReqProgress)), Arrays.asList(new WeakReference<>(llNoConnection)), null, REQUEST_GET_TRENDING_RESULTS,getRequestJsonObject());
    }

    /**
     * True only while a first-page request is in flight. During that time category strip clicks
     * are ignored.
     */
    public boolean isLoading = false;

    /**
     * Builds a new product adapter from prods.products, then the category strip. When "prods" is
     * missing it returns early and leaves the previous adapter in place.
     */
    public void parseJsonBuildUI(JSONObject jsonObject) {
        if(jsonObject.optJSONObject(PRODS) == null) {
            return;
        }
        categoryPageRecyclerAdapter = new CategoryPageRecyclerAdapter(CategoryPageItem.getCategoryItemListFromJsonArray(jsonObject.optJSONObject(PRODS).optJSONArray(PRODUCTS)), R.layout.activity_categorypage_grid_item,this);
        if (mLayoutManager instanceof GridLayoutManager) {
            // header and footer rows span the whole grid
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int val = 1;
                    try {

                        // If the lookup throws, it falls back to one column.
                        if (mLayoutManager instanceof GridLayoutManager) {
                            val = categoryPageRecyclerAdapter.isHeaderOrFooter(i) ? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1;
                        }
                    } catch (Exception ex) {
                    }
                    return val;
                }
            });
        }
        mRecyclerView.setAdapter(categoryPageRecyclerAdapter);
        // No products shows the empty-state image, reset button and message, and hides the
        // floating menu.
        if (categoryPageRecyclerAdapter.getDataSize() == 0) {
            ((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.VISIBLE);
            ((Button) getView().findViewById(R.id.btreset)).setVisibility(View.VISIBLE);
            ((CustomTextView) getView().findViewById(R.id.tvsorry)).setVisibility(View.VISIBLE);
            floatingActionMenu.setVisibility(View.GONE);
        } else {
            ((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.GONE);
            ((Button) getView().findViewById(R.id.btreset)).setVisibility(View.GONE);
            ((CustomTextView) getView().findViewById(R.id.tvsorry)).setVisibility(View.GONE);
            topRecyclerView.setVisibility(View.VISIBLE);
        }
        setMoreScrollListeners();

        //TrendingCategory;
        ArrayList<TrendingCategoryItem> trendingCategoryTitles = new ArrayList<>();
        JSONArray trendingCategoryJSonArray =  jsonObject.optJSONArray("trendingCategories");
        if(trendingCategoryJSonArray == null){
            return;
        }
        for (int i =0; i < trendingCategoryJSonArray.length() ; i ++){
            trendingCategoryTitles.add(new TrendingCategoryItem(trendingCategoryJSonArray.optString(i)));
        }
        final TopRecyclerViewAdapter topRecyclerViewAdapter = new TopRecyclerViewAdapter(trendingCategoryTitles, this);
        topRecyclerView.setAdapter(topRecyclerViewAdapter);
        // With fewer than two categories the strip is hidden and the grid's top padding is
        // removed. Bottom padding is kept.
        if(trendingCategoryTitles.size() < 2 ){
            topRecyclerView.setVisibility(View.GONE);
            mRecyclerView.setPadding(0,0,0,mRecyclerView.getPaddingBottom());
        }else{
            topRecyclerView.setVisibility(View.VISIBLE);
            // Reserves the strip's height at the top of the grid, set only once while the top
            // padding is still 0.
            if(mRecyclerView.getPaddingTop() == 0) {
                mRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.trending_category_height), 0, 0);
            }
        }
        try{
            // Highlights the current category in the strip and scrolls to it. If the lookup
            // throws, index 0 is used.
            int selectedIndex = 0;
            try {
                selectedIndex = (topRecyclerViewAdapter.getIndexForTitle(trendingCategoryName));
            }catch (Exception ex){
                ex.printStackTrace();
            }
            topRecyclerViewAdapter.changeSelected(selectedIndex);
            topRecyclerViewAdapter.notifyDataSetChanged();
            topRecyclerView.scrollToPosition(selectedIndex);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void itemClicked(View view) {
        int pos = mRecyclerView.getChildAdapterPosition(view);
        CategoryPageItem item = categoryPageRecyclerAdapter.getItem(pos);
        Map<String, Object> maPageItems = getAnalyticsHashMap();
        maPageItems.putAll(AnalyticsUtils.addCategoryPageItemAnalyticsHashMap(item));
        AnalyticsUtils.logEvent(getContext(), "product_click", maPageItems);

        // An id that is empty or the literal string "null" sends the user to the fashion product
        // screen by listingId. Both paths pass "refpage_trending_" plus the category as the
        // referrer.
        if (!"null".equals(item.id) && item.id.length() != 0) {
            ActivityLauncher.launchProductActivity(getActivity(), item.id, "refpage_trending_"+trendingCategoryName, false, false, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            ActivityLauncher.launchFashionProductActivity(getContext(), item.listingId,"refpage_trending_"+trendingCategoryName, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetry:
                getTrendingResults();
                break;
            case R.id.btreset:
                // If no filters were chosen, the category name is cleared as well, so reset
                // returns to the default trending list. Otherwise only the filters are cleared.
                if(selectedFilter != null && selectedFilter.size() == 0){
                    selectedFilter = new HashMap<>();
                    trendingCategoryName = "";

                }else{
                    selectedFilter = new HashMap<>();
                }
                clearUI();
                // falls through
            case R.id.llfiter:
                selectedFilter = new HashMap<>();
               clearUI();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Because the instance is retained, fields such as jsonObjectBase, currentPage and
        // selectedFilter survive configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        popUpList = new ArrayList<>();
        popUpList.add(new PopupListItem(R.drawable.ic_popular, "Popular",true));
        popUpList.add(new PopupListItem(R.drawable.ic_price_low, "Price: Low to High",true));
        popUpList.add(new PopupListItem(R.drawable.ic_price_high, "Price: High to Low",true));


        // Filters passed in by the caller are merged into the empty map. A "selected_sort" extra
        // overrides the default, "Popular".
        if (getActivity().getIntent().hasExtra("selected_filters")) {
            selectedFilter.putAll((HashMap<String,ArrayList<String>>)getActivity().getIntent().getSerializableExtra("selected_filters"));
        }
        selectedSort = getActivity().getIntent().hasExtra("selected_sort") ? getActivity().getIntent().getStringExtra("selected_sort") : popUpList.get(0).getItemStr();
        sortingAdapter = new PopupListAdapter(popUpList, selectedSort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trending_fragment, container, false);
    }

    /**
     * Switches category from outside. It resets sort to the first option, clears filters and asks
     * for page one through clearUI and getTrendingResults.
     */
    public void setTrendingCategory(String trendingCategoryName){
        this.trendingCategoryName = trendingCategoryName;
        if(popUpList != null && popUpList.size() > 0) {
            selectedSort = popUpList.get(0).getItemStr();
            sortingAdapter.setSelectedOption(selectedSort);
            sortingAdapter.notifyDataSetChanged();
        }
        selectedFilter = new HashMap<>();
       clearUI();
        getTrendingResults();
    }





    /**
     * Does nothing without an activity and a view. Otherwise it drops the kept response, empties
     * the grid, installs a new layout manager, resets the paging counters to page 1 and fetches
     * again.
     */
    public void clearUI(){
        if(getActivity() == null || getView() == null){
            return;
        }
        jsonObjectBase = null;
        // Responses for the previous query are dropped before the new request.
        cancelRequests(REQUEST_GET_MORE_TRENDING_RESULTS,REQUEST_GET_TRENDING_RESULTS);
        if(topRecyclerView != null && topRecyclerView.getAdapter() != null){
            topRecyclerView.getAdapter().notifyDataSetChanged();
        }
        if(categoryPageRecyclerAdapter != null) {
            categoryPageRecyclerAdapter.clear();
            categoryPageRecyclerAdapter.notifyDataSetChanged();
        }
        setLayoutManager();
        // These match the starting values, so the scroll listener treats the next first page as
        // new. Without this reset, previousTotal would block the page count from advancing.
        visibleThreshold = 3;
        currentPage = 1;
        previousTotal = 0;
        loading = true;
        getTrendingResults();
        setCleverTapPageView();
    }
    public void setCleverTapPageView() {
        if (getActivity() != null) {
            HashMap pageViewHashMap = new HashMap();
            pageViewHashMap.putAll(getCleverTapBaseHash());
            pageViewHashMap.put("category", trendingCategoryName);
            pageViewHashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        }
    }

    @Override
    public void trendingCategotyClicked(int position) {
        if(isLoading){
            return;
        }
        if(topRecyclerView.getAdapter() == null || topRecyclerView.getAdapter().getItemCount() <= 0){
            return;
        }
        TopRecyclerViewAdapter topRecyclerViewAdapter = (TopRecyclerViewAdapter) topRecyclerView.getAdapter();
        TrendingCategoryItem indexVal = topRecyclerViewAdapter.getItem(position);
        if(indexVal.getTitle().equalsIgnoreCase(trendingCategoryName)){
            return;
        }
        if(popUpList != null && popUpList.size() > 0) {
            selectedSort = popUpList.get(0).getItemStr();
            sortingAdapter.setSelectedOption(selectedSort);
            sortingAdapter.notifyDataSetChanged();
        }
        // A new category starts with no filters and the default sort, then logs a
        // top_category_click event before clearUI refetches.
        selectedFilter = new HashMap<>();
        trendingCategoryName = indexVal.getTitle();
        Map<String, Object> eventMap = getAnalyticsHashMap();
        eventMap.put("TypeId",trendingCategoryName);
        eventMap.put("type","trending");
        AnalyticsUtils.logEvent(getContext(), "top_category_click", eventMap);
        topRecyclerViewAdapter.changeSelected(position);
        topRecyclerViewAdapter.notifyDataSetChanged();
        clearUI();
    }
}
