/*
 * Shows a swipeable pager of deals built from a list passed in through the fragment arguments, and
 * fetches further pages from the server when the user drags past the last deal. The newInstance
 * overloads pack the deals, starting position, page index, total count and an optional source
 * context (page id, deeplink, carousel, category filters, sort, campaign value) into arguments,
 * which onCreate unpacks while dropping ad items. getMoreDeals(String) picks one request builder
 * from the context that is set, and setUI or onError receive the reply by request tag, append
 * deals and clear isLoading. Selecting a page updates the toolbar store image, fires a pixel and
 * logs analytics, while the share action shortens a deal URL once and caches it on the deal.
 * onSaveInstanceState writes a trimmed list and the indexes back into the arguments so onCreate
 * restores them.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.OfferZoneGeneralActivity;
import in.selletor.scandid.adapters.DealPagerAdapter;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem.DEEPLINK_TYPE;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.handlers.URLShortnerHandler;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class DealFragment extends BaseFragment {

    /**
     * Request tags that route server replies in setUI and onError; onDestroy cancels both.
     */
    public static final String REQUEST_GET_MORE_DEALS = "DEAL_GET_MORE_DEALS";
    public static final String REQUEST_GET_MORE_DEALS_BY_PAGE_ID = "DEAL_GET_MORE_DEALS_BY_PAGE_ID";
    /**
     * Key of the array in page-id replies whose entries of type single_deal become deals.
     */
    public static final String JSON_SELECTED_TAB_ITEMS = "selectedTabItems";
    /**
     * Argument keys. Optional values are only written when present, so containsKey in onCreate
     * tells which source context was given.
     */
    private static final String PARAM_DEALS = "deals";
    private static final String PARAM_DEAL_INDEX = "deal_index";
    private static final String PARAM_PAGE_INDEX = "page_index";
    private static final String PARAM_PAGE_FILTERS = "page_filters";
    private static final String PARAM_PAGE_ID = "page_id";
    private static final String PARAM_PAGE_SORT = "page_sort";
    private static final String PARAM_PAGE_ITEM_COUNT = "page_items_count";
    private static final String PARAM_PAGE_FITERS_MAP = "page_filters_map";
    private static final String PARAM_PAGE_DEEP_LINK= "page_deep_link";
    private static final String PARAM_PAGE_CAROUSEL= "page_carousel";
    private static final String PARAM_PAGE_EXTRA_VALUE= "page_extra_value";
    private ViewPager viewPager;
    private ArrayList<DealItem> dealItems;
    /**
     * Page number sent in the next load request; it is incremented after each successful reply,
     * and -1 disables loading on swipe.
     */
    private int pageIndex;
    /**
     * Position of the deal to show first, counted in dealItems after ad items are removed.
     */
    private int dealIndex;
    /**
     * True while a URL shortening is in flight, so a second tap on share does not start another
     * one.
     */
    private boolean isShareRunning;
    private View progressBar;
    private ArrayList<String> selectedFilters;
    private String pageId;
    /**
     * Total number of deals the source can supply; loading stops once dealItems reaches it, and it
     * stays 0 (no loading) when the argument is absent.
     */
    private int totalCount;
    /**
     * Set before a load request and cleared in setUI or onError, so dragging on the last page
     * cannot fire overlapping requests.
     */
    private boolean isLoading;
    private ScandidDeepLinkItem scandidDeepLinkItem;
    private CarouselItem carouselItem;
    private String extravalue;

    private static final String CLEVERTAP_PAGEVIEW_NAME = "Deal_Detail";

    /**
     * Sets no arguments, so onCreate reads nothing and dealItems stays null.
     */
    public static DealFragment newInstance() {
        DealFragment fragment = new DealFragment();
        return fragment;
    }

    /**
     * Minimal form with no source context; more deals come from the default active-deals query.
     */
    public static DealFragment newInstance(ArrayList<DealItem> items, int index, int pageIndex, int successItemCount) {
        DealFragment dealFragment = new DealFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DEALS, items);
        args.putInt(PARAM_DEAL_INDEX, index);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        args.putInt(PARAM_PAGE_ITEM_COUNT, successItemCount);
        dealFragment.setArguments(args);
        return dealFragment;
    }

    /**
     * Each optional value is stored only when given, and filters only when the list is non-empty,
     * so an empty list behaves like no filters.
     */
    public static DealFragment newInstance(ArrayList<DealItem> items, int index, int pageIndex, int successItemCount, ScandidDeepLinkItem scandidDeepLinkItem, CarouselItem carouselItem, String extravalue, ArrayList<String> selectedFilters) {
        DealFragment dealFragment = new DealFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DEALS, items);
        args.putInt(PARAM_DEAL_INDEX, index);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        args.putInt(PARAM_PAGE_ITEM_COUNT, successItemCount);
        if(scandidDeepLinkItem != null){
            args.putSerializable(PARAM_PAGE_DEEP_LINK, scandidDeepLinkItem);
        }
        if(carouselItem != null){
            args.putSerializable(PARAM_PAGE_CAROUSEL, carouselItem);
        }
        if(extravalue != null){
            args.putString(PARAM_PAGE_EXTRA_VALUE, extravalue);
        }
        if (selectedFilters != null && selectedFilters.size() > 0) {
            args.putStringArrayList(PARAM_PAGE_FILTERS, selectedFilters);
        }
        dealFragment.setArguments(args);
        return dealFragment;
    }


    /**
     * Carries only the campaign value, which getMoreDeals(String) uses when no page id, deeplink,
     * carousel or filters are set.
     */
    public static DealFragment newInstance(ArrayList<DealItem> items, int dealIndex, int pageIndex, int successItemCount, String extravalue) {
        DealFragment dealFragment = new DealFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DEALS, items);
        args.putInt(PARAM_DEAL_INDEX, dealIndex);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        args.putInt(PARAM_PAGE_ITEM_COUNT, successItemCount);
        if(extravalue != null){
            args.putString(PARAM_PAGE_EXTRA_VALUE, extravalue);
        }
        dealFragment.setArguments(args);
        return dealFragment;
    }


    /**
     * Carries category filters; an empty or null list stores nothing.
     */
    public static DealFragment newInstance(ArrayList<DealItem> items, int index, int pageIndex, int successItemCount, ArrayList<String> selectedFilters) {
        DealFragment dealFragment = new DealFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DEALS, items);
        args.putInt(PARAM_DEAL_INDEX, index);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        args.putInt(PARAM_PAGE_ITEM_COUNT, successItemCount);
        if (selectedFilters != null && selectedFilters.size() > 0) {
            args.putStringArrayList(PARAM_PAGE_FILTERS, selectedFilters);
        }
        dealFragment.setArguments(args);
        return dealFragment;
    }

    /**
     * The page id is stored only when non-empty; once it is set, getMoreDeals(String) always uses
     * the page-id POST request and the other context values only matter through the filter map and
     * sort sent in its body.
     */
    public static DealFragment newInstance(ArrayList<DealItem> items, int index, int pageIndex, int successItemCount, ArrayList<String> selectedFilters, HashMap<String, ArrayList<String>> selectedFilterMap, String sortBy, String pageId, ScandidDeepLinkItem scandidDeepLinkItem, CarouselItem carouselItem, String extravalue) {
        DealFragment dealFragment = new DealFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DEALS, items);
        args.putInt(PARAM_DEAL_INDEX, index);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        if (Utils.notNullOrEmpty(pageId))
            args.putString(PARAM_PAGE_ID, pageId);
        args.putInt(PARAM_PAGE_ITEM_COUNT, successItemCount);

        if (selectedFilters != null && selectedFilters.size() > 0) {
            args.putStringArrayList(PARAM_PAGE_FILTERS, selectedFilters);
        }

        if (selectedFilterMap != null && selectedFilterMap.size() > 0) {
            args.putSerializable(PARAM_PAGE_FITERS_MAP, selectedFilterMap);
        }

        if (sortBy != null) {
            args.putString(PARAM_PAGE_SORT, sortBy);
        }

        if(scandidDeepLinkItem != null){
            args.putSerializable(PARAM_PAGE_DEEP_LINK, scandidDeepLinkItem);
        }

        if(carouselItem != null){
            args.putSerializable(PARAM_PAGE_CAROUSEL, carouselItem);
        }

        if(extravalue!= null){
            args.putString(PARAM_PAGE_EXTRA_VALUE, extravalue);
        }

        dealFragment.setArguments(args);
        return dealFragment;
    }

    /**
     * Page-id variant without the filter list, deeplink or carousel; the filter map and sort go
     * into the POST body.
     */
    public static DealFragment newInstance(ArrayList<DealItem> items, int index, int pageIndex, int successItemCount, HashMap<String, ArrayList<String>> selectedFilterMap, String sortBy, String pageId, String extravalue) {
        DealFragment dealFragment = new DealFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DEALS, items);
        args.putInt(PARAM_DEAL_INDEX, index);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        if (Utils.notNullOrEmpty(pageId))
            args.putString(PARAM_PAGE_ID, pageId);
        args.putInt(PARAM_PAGE_ITEM_COUNT, successItemCount);


        if (selectedFilterMap != null && selectedFilterMap.size() > 0) {
            args.putSerializable(PARAM_PAGE_FITERS_MAP, selectedFilterMap);
        }

        if (sortBy != null) {
            args.putString(PARAM_PAGE_SORT, sortBy);
        }

        if(extravalue!= null){
            args.putString(PARAM_PAGE_EXTRA_VALUE, extravalue);
        }
        dealFragment.setArguments(args);
        return dealFragment;
    }


    /**
     * Returns -1 before the view exists, which shareDeal uses to do nothing.
     */
    public int getCurrentItemPos() {
        if (viewPager != null)
            return viewPager.getCurrentItem();
        else
            return -1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are reset on every creation, so a recreated fragment never inherits a stuck
        // loading or sharing state.
        isLoading = false;
        isShareRunning = false;
        if (getArguments() != null) {

            if (getArguments().containsKey(PARAM_DEAL_INDEX)) {
                // Read before the deal list, because the ad-skipping loop below adjusts this
                // index.
                this.dealIndex = getArguments().getInt(PARAM_DEAL_INDEX, 0);
            }


            if (getArguments().containsKey(PARAM_DEALS)) {
                // we create a new array as the base, at the time of creation, we remove ad items
                dealItems = new ArrayList<>();
                ArrayList<DealItem> arrayListPass = (ArrayList<DealItem>) getArguments().getSerializable(PARAM_DEALS);
                // skip ad items and shift the deal index back for each ad item at or before it
                for(int i = 0; i < arrayListPass.size(); i++){
                    if(!arrayListPass.get(i).isAdItem) dealItems.add(arrayListPass.get(i));
                    else{
                        if(i <= dealIndex){
                            if(dealIndex > 0)
                                dealIndex = dealIndex - 1;
                        }
                    }
                }
            }

            if (getArguments().containsKey(PARAM_PAGE_INDEX)) {
                this.pageIndex = getArguments().getInt(PARAM_PAGE_INDEX, 0);
            }

            if (getArguments().containsKey(PARAM_PAGE_FILTERS)) {
                selectedFilters = (ArrayList<String>) getArguments().getStringArrayList((PARAM_PAGE_FILTERS));
            }

            if (getArguments().containsKey(PARAM_PAGE_ID)) {
                pageId = getArguments().getString(PARAM_PAGE_ID);
            }

            if (getArguments().containsKey(PARAM_PAGE_SORT)) {
                // sortBy and selectedFilterMap are the public fields declared near the end of the
                // class.
                sortBy = getArguments().getString(PARAM_PAGE_SORT);
            }

            if (getArguments().containsKey(PARAM_PAGE_ITEM_COUNT)) {
                // When missing, totalCount stays 0 and getMoreDeals(String) never loads more.
                this.totalCount = getArguments().getInt(PARAM_PAGE_ITEM_COUNT);
            }

            if (getArguments().containsKey(PARAM_PAGE_FITERS_MAP)) {
                selectedFilterMap = (HashMap<String, ArrayList<String>>) getArguments().getSerializable((PARAM_PAGE_FITERS_MAP));
            }

            if (getArguments().containsKey(PARAM_PAGE_DEEP_LINK)) {
                scandidDeepLinkItem =  (ScandidDeepLinkItem) getArguments().getSerializable((PARAM_PAGE_DEEP_LINK));
            }
            if (getArguments().containsKey(PARAM_PAGE_CAROUSEL)) {
                carouselItem =  (CarouselItem) getArguments().getSerializable((PARAM_PAGE_CAROUSEL));
            }

            if (getArguments().containsKey(PARAM_PAGE_EXTRA_VALUE)) {
                extravalue =  getArguments().getString((PARAM_PAGE_EXTRA_VALUE));
            }
        }
    }

    /**
     * returns the deals to keep in the arguments; if there are more than 30,
     * only the first 30 are kept and the deal and page indexes are reset,
     * otherwise the current pager position becomes the deal index
     * @return
     */
    public ArrayList<DealItem> getDealsToBeSaved() {
        // Stays 0 when the pager or its adapter is not yet set up.
        int currentImagePos = 0;
        if (viewPager != null && viewPager.getAdapter() != null)
            currentImagePos = viewPager.getCurrentItem();
        // Example: 45 deals loaded while viewing position 40 returns the first 30, with dealIndex
        // 0 and pageIndex 2; 20 deals at position 7 return the same list with dealIndex 7. Page 2
        // follows the 30 kept items for requests that ask for 30 per page.
        if (dealItems.size() > 30) {
            dealIndex = 0;
            pageIndex = 2;
            return new ArrayList<>(dealItems.subList(0, 30));
        }
        else {
           dealIndex = currentImagePos;
            return dealItems;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_deal, container, false);
        return view;
    }

    /**
     * loads the next page of active deals when no page id, deeplink, carousel,
     * category filter or extra value is set
     */
    public void getMoreDeals() {
        // The default load: the shared helper builds the page query with no filters, and unlike
        // the other builders this one sends no version parameter.
        HashMap<String, String> querymap = Utils.getDealsHashMap(pageIndex, null);
        checkForNotificationParams(querymap);
        querymap.put("ref", getSource());
        String url = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(querymap);
        // The progress bar is passed to the base request helper inside a WeakReference, which does
        // not keep the view reachable after it is gone.
        List<WeakReference<View>> viewList = (List<WeakReference<View>>) Arrays.asList(new WeakReference<View>(progressBar));
        makeServerGetRequestForJSONObject(url, viewList, null, null, REQUEST_GET_MORE_DEALS);

    }


    public void getMoreDealsForCategoryFilters() {
        // Same endpoint as the default load, but the selected filters go into the query and
        // version 2 is requested.
        HashMap<String, String> querymap = Utils.getDealsHashMap(pageIndex, selectedFilters);
        checkForNotificationParams(querymap);
        querymap.put("ref", getSource());
        querymap.put("version", "2");
        String url = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(querymap);
        List<WeakReference<View>> viewList = (List<WeakReference<View>>) Arrays.asList(new WeakReference<View>(progressBar));
        makeServerGetRequestForJSONObject(url, viewList, null, null, REQUEST_GET_MORE_DEALS);
    }

    /**
     * we get the more deals for the current page id, sending the selected filters
     * and sort by in the request body
     */
    public void getMoreDealsForPageId() {
        String url = "";
        String path = "/api/getAppPage";
        final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();

        queryMap.put("ref", getSource());
        // tabId selects the page; with an empty pageId this method is not reached from
        // getMoreDeals(String).
        queryMap.put("tabId", pageId);

        queryMap.put("page", String.valueOf(pageIndex));
        // Asks for 30 items per page, the same size the other builders use.
        queryMap.put("num", String.valueOf(30));
        queryMap.put("version", "2");
        queryMap.put("salt", ScandidApplication.getApplication().getSalt());

        url = getBaseUrl() + path + Utils.getQueryStringFromHashMap(queryMap);
        List<WeakReference<View>> viewList = (List<WeakReference<View>>) Arrays.asList(new WeakReference<View>(progressBar));
        // POST rather than GET, because the filter map and sort are sent as a JSON body; the reply
        // comes back under REQUEST_GET_MORE_DEALS_BY_PAGE_ID.
        makeServerVolleyPostRequestForJSONObject(url, viewList, null, null, REQUEST_GET_MORE_DEALS_BY_PAGE_ID, Utils.getRequestJsonObjectForFilterAndSort(selectedFilterMap, sortBy));

    }

    public void getMoreDealsForExtraValue(){
        // An empty campaign value sends nothing and leaves isLoading and the progress bar as the
        // caller set them.
        if(Utils.notNullOrEmpty(extravalue)){
            String url = getBaseUrl() + "/apps/activedeals";
            final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
            queryMap.put("campaign_id", extravalue);
            queryMap.put("page", String.valueOf(pageIndex));
            queryMap.put("per_page", String.valueOf(30));
            queryMap.put("ref", getSource());
            queryMap.put("version", "2");
            List<WeakReference<View>> viewList = (List<WeakReference<View>>) Arrays.asList(new WeakReference<View>(progressBar));
            url = url + Utils.getQueryStringFromHashMap(queryMap);
            makeServerGetRequestForJSONObject(url, viewList, null, null, REQUEST_GET_MORE_DEALS);
        }
    }



    /**
     * we get the more deals from the carousel item, the endpoint and parameters
     * depend on its banner type
     */
    public void getMoreDealsForCarouselItem() {
        String url = null;
        if (carouselItem != null) {
            // Banner type picks the endpoint: deal uses the carousel data API with the id,
            // campaign_deals and noun_deal use active deals with a campaign or category filter.
            if (carouselItem.getBanner_type().equals("deal")) {
                final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                queryMap.put("id", carouselItem.getType_id());
                queryMap.put("page", String.valueOf(pageIndex));
                queryMap.put("per_page", String.valueOf(30));
                queryMap.put("type", "latest");
                queryMap.put("ref", getSource());
                url = getBaseUrl() + "/api/getCarouselsData" + Utils.getQueryStringFromHashMap(queryMap);
            } else if (carouselItem.getBanner_type().equals("campaign_deals")) {
                final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                queryMap.put("campaign_id", carouselItem.getType_id());
                queryMap.put("page", String.valueOf(pageIndex));
                queryMap.put("per_page", String.valueOf(30));
                queryMap.put("ref", getSource());
                queryMap.put("version", "2");
                url = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(queryMap);
            } else if (carouselItem.getBanner_type().equals("noun_deal")) {
                final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                queryMap.put("category", carouselItem.getType_id());
                queryMap.put("page", String.valueOf(pageIndex));
                queryMap.put("per_page", String.valueOf(30));
                queryMap.put("ref", getSource());
                queryMap.put("version", "2");
                url = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(queryMap);
            }
        }

        if (Utils.notNullOrEmpty(url)) {

            List<WeakReference<View>> viewList = (List<WeakReference<View>>) Arrays.asList(new WeakReference<View>(progressBar));
            makeServerGetRequestForJSONObject(url, viewList, null, null, REQUEST_GET_MORE_DEALS);
        } else {
            isLoading = false;
            progressBar.setVisibility(View.GONE);
        }
    }





    /**
     * get more deals for the deeplink item, the endpoint depends on its type
     */

    public void getMoreDealsForDeepLinkItem() {
        String url = null;
        if (scandidDeepLinkItem != null) {
            // The type is lowercased before the enum lookup, so mixed-case deeplink types still
            // match; noun deals filter by category, campaign deals by campaign id, and carousel
            // deals use the carousel data API.
            if (DEEPLINK_TYPE.getNotifTypeEnum(scandidDeepLinkItem.getType().toLowerCase()).equals(DEEPLINK_TYPE.NOTIFICATION_TYPE_NOUN_DEAL)) {
                final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                queryMap.put("category", scandidDeepLinkItem.getId());
                queryMap.put("page", String.valueOf(pageIndex));
                queryMap.put("per_page", String.valueOf(30));
                queryMap.put("ref", getSource());
                queryMap.put("version", "2");

                // Notification parameters are added to each deeplink query, as they are to the
                // default and filter queries.
                checkForNotificationParams(queryMap);
                url = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(queryMap);
            } else if (DEEPLINK_TYPE.getNotifTypeEnum(scandidDeepLinkItem.getType().toLowerCase()).equals(DEEPLINK_TYPE.NOTIFICATION_TYPE_CAMPAIGN_DEALS)) {
                final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                queryMap.put("campaign_id", scandidDeepLinkItem.getId());
                queryMap.put("page", String.valueOf(pageIndex));
                queryMap.put("per_page", String.valueOf(30));
                queryMap.put("ref", getSource());
                queryMap.put("version", "2");
                checkForNotificationParams(queryMap);
                url = getBaseUrl() + "/apps/activedeals" + Utils.getQueryStringFromHashMap(queryMap);
            } else if (DEEPLINK_TYPE.getNotifTypeEnum(scandidDeepLinkItem.getType().toLowerCase()).equals(DEEPLINK_TYPE.NOTIFICATION_TYPE_CAROUSEL_DEALS)) {
                final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                queryMap.put("id", scandidDeepLinkItem.getId());
                queryMap.put("page", String.valueOf(pageIndex));
                queryMap.put("per_page", String.valueOf(30));
                queryMap.put("type", "latest");
                queryMap.put("ref", getSource());
                checkForNotificationParams(queryMap);
                url = getBaseUrl() + "/api/getCarouselsData" + Utils.getQueryStringFromHashMap(queryMap);
            }
        }

        if (Utils.notNullOrEmpty(url)) {
            List<WeakReference<View>> viewList = (List<WeakReference<View>>) Arrays.asList(new WeakReference<View>(progressBar));
            makeServerGetRequestForJSONObject(url, viewList, null, null, REQUEST_GET_MORE_DEALS);
        } else {
            // An unmatched deeplink type builds no URL; loading state is cleared so the next drag
            // can try again.
            isLoading = false;
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * loads more deals if not all are loaded yet, choosing the source by what is set
     * @param atIndex
     */
    public void getMoreDeals(String atIndex) {
        // Example: totalCount 100 with 60 deals loaded requests another page; at 100 nothing
        // happens. The count compares against dealItems with ads removed.
        if(totalCount > dealItems.size()) {
            Integer.parseInt(atIndex);
            // Set before the request so a second drag during the round trip is ignored by the
            // page-change listener.
            isLoading = true;
            Toast.makeText(getActivity(), getResources().getString(R.string.loading_deals), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.VISIBLE);
            // page id first, then deeplink, carousel, category filters, extra value, else the default query
            if (Utils.notNullOrEmpty(pageId)) {
                getMoreDealsForPageId();
            } else if (scandidDeepLinkItem != null) {
                getMoreDealsForDeepLinkItem();
            } else if (carouselItem != null) {
                getMoreDealsForCarouselItem();
            } else if (selectedFilters != null && selectedFilters.size() > 0) {
                getMoreDealsForCategoryFilters();
            } else if (Utils.notNullOrEmpty(extravalue)) {
                getMoreDealsForExtraValue();
            }
            else {
                getMoreDeals();
            }
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only share is shown here; each of these ids must exist in the inflated menu, since
        // findItem returns null for a missing id.
        MenuItem itemShare = menu.findItem(R.id.action_share);
        itemShare.setVisible(true);
        MenuItem itemFavourite = menu.findItem(R.id.action_filter);
        itemFavourite.setVisible(false);
        MenuItem itemGrid = menu.findItem(R.id.action_grid);
        itemGrid.setVisible(false);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The progress bar and toolbar image belong to the activity, so they are hidden here to
        // avoid leaving this fragment's loading bar or store logo on the next screen;
        // OfferZoneGeneralActivity is left with its toolbar image.
        if (getActivity() != null) {
            SmoothProgressBar progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
            progressBar.setVisibility(View.GONE);
            if(!(getActivity() instanceof OfferZoneGeneralActivity)) {
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                ImageView imageView = (ImageView) toolbar.findViewById(R.id.ivimage);
                imageView.setVisibility(View.GONE);
            }
        }
        // Cancelling both tags stops pending replies from reaching setUI or onError after the
        // fragment is gone.
        cancelRequests(REQUEST_GET_MORE_DEALS, REQUEST_GET_MORE_DEALS_BY_PAGE_ID);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar lives in the activity layout, not in this fragment's view.
        progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
        viewPager = (ViewPager) view.findViewById(R.id.viewPagerDeals);
        // The adapter is built over dealItems, which setUI later appends to before calling
        // notifyDataSetChanged.
        final DealPagerAdapter adapter = new DealPagerAdapter(getChildFragmentManager(), dealItems);
        viewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // The initial deal gets its toolbar image and pixel here, because onPageSelected only
            // fires on later page changes.
            DealItem dealItem  =  adapter.getDealItem(dealIndex);
            Utils.loadPixelImage(getPixelImgLoggingUrl(dealItem), getContext());
            setToolBarImage(dealItem);
        }

        // select the initial deal after a short delay
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(dealIndex);
            }
        }, 100);
        final HashMap<String, Object> map = new HashMap<>();
        map.putAll(getCleverTapBaseHash());
        map.put("name", CLEVERTAP_PAGEVIEW_NAME);
        map.put("type", "deal");
        if (adapter.getCount() > 0)
            map.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItems.get(dealIndex)));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                DealItem dealItem = adapter.getDealItem(position);

                final HashMap<String, Object> cleverMap = new HashMap<>();
                cleverMap.putAll(getCleverTapBaseHash());
                cleverMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
                cleverMap.put("type", "deal_swipe");
                cleverMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));

                setToolBarImage(dealItem);
                Utils.loadPixelImage(getPixelImgLoggingUrl(dealItem), getContext());

                HashMap<String, Object> map = getAnalyticsHashMap();
                map.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
                AnalyticsUtils.logEvent(getContext(), "EV-DEAL-SWIPE", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Loading starts only when the user begins dragging while on the last deal.
                // Example: 30 deals, current item 29, pageIndex 2 and not loading calls
                // getMoreDeals("2").
                if (pageIndex != -1 && dealItems != null && viewPager.getCurrentItem() == dealItems.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Pages are capped at 70; past that the user gets the no-more-items toast
                    // instead of a request.
                    if (!isLoading && pageIndex < 70) {
                        getMoreDeals("" + pageIndex);
                    } else if (pageIndex >= 70) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_more_items), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    public void setToolBarImage(DealItem dealItem){
        if (getActivity() != null) {
            // The toolbar's title text and local layout are hidden so only the store logo shows.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("");
            CustomTextView customTextView = (CustomTextView)toolbar.findViewById(R.id.tvtitle);
            customTextView.setVisibility(View.GONE);
            RelativeLayout relativeLayout = (RelativeLayout)toolbar.findViewById(R.id.toolbar_local_layout);
            relativeLayout.setVisibility(View.GONE);
            ImageView imageView = (ImageView) toolbar.findViewById(R.id.ivimage);
            imageView.setVisibility(View.VISIBLE);
            try{
            // Width 0 in resize keeps the aspect ratio at the fixed height; the DEAL tag groups
            // these loads, and the catch keeps a bad store URL, such as an empty path that Picasso
            // rejects, from crashing the screen.
            PicassoCache.getPicassoInstance(getActivity()).load(dealItem.storeImageUrl).resize(0, (int) getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height)).tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes into the arguments, not outState, so the argument reading in onCreate restores
        // the trimmed list and indexes when the fragment is recreated.
        if (dealItems != null) {
            ArrayList<DealItem> dealsToBeSaved = getDealsToBeSaved();
            getArguments().putSerializable(PARAM_DEALS, dealsToBeSaved);
        }
        // Written after getDealsToBeSaved, which may have just reset both indexes.
        getArguments().putInt(PARAM_DEAL_INDEX, dealIndex);
        getArguments().putInt(PARAM_PAGE_INDEX, pageIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> map = getAnalyticsHashMap();
        // Home, share and search log an actionbar_click event before acting; every item, even
        // unknown ones, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
            map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
            AnalyticsUtils.logEvent(getContext(), "actionbar_click", map);
            getActivity().onBackPressed();
            break;
            case R.id.action_share:
                map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", map);
                shareDeal();
                break;
            case R.id.action_search:
                map.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", map);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                break;
            default:
                break;
        }

        return true;
    }


    public void shareDeal() {
        // Position -1 means the pager is not ready, so nothing is shared.
        if (getCurrentItemPos() != -1) {

            final String title = getDealItems().get(getCurrentItemPos()).title;
            final DealItem shareItem = getDealItems().get(getCurrentItemPos());
            try {

                // A cached short URL is shared at once; otherwise the deal URL is shortened first.
                if (getDealItems().get(getCurrentItemPos()).getBitlyURL() == null) {

                    if (!isShareRunning) {
                        // The callbacks run later, so each checks that the fragment is still
                        // attached before touching the activity.
                        URLShortnerHandler urlShortner = new URLShortnerHandler(new URLShortnerHandler.OnShortListner() {
                            @Override
                            public void OnPreStart() {
                                SmoothProgressBar progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
                                progressBar.setVisibility(View.VISIBLE);
                                // Set in OnPreStart so the guard above blocks repeat taps until
                                // completion or failure.
                                isShareRunning = true;
                            }

                            @Override
                            public void onCompleted(String url) {
                                if (getActivity() != null && DealFragment.this.isAdded()) {
                                    SmoothProgressBar progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
                                    progressBar.setVisibility(View.GONE);
                                    // Caching the short URL on the DealItem makes later shares of
                                    // the same deal skip the shortener.
                                    shareItem.setBitlyURL(url);
                                    launchShare(shareItem.getBitlyURL(), title);
                                    isShareRunning = false;
                                }
                            }

                            @Override
                            public void onFailed(String url) {
                                if (getActivity() != null && DealFragment.this.isAdded()) {
                                    SmoothProgressBar progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
                                    progressBar.setVisibility(View.GONE);
                                    // On failure the share goes ahead with the URL the handler
                                    // passes back.
                                    launchShare(url, title);
                                    isShareRunning = false;
                                }
                            }
                        });
                        urlShortner.processURL(getDealItems().get(getCurrentItemPos()).url);
                    }
                } else {
                    launchShare(getDealItems().get(getCurrentItemPos()).getBitlyURL(), title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * share the deal using an intent
     * @param shortUrl
     */
    public void launchShare(String shortUrl, String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Example: title "Shoes" and short URL "S" give "Shoes S \n\n" followed by the download
        // text and the first app URL.
        String shareBodyText = title + " " + shortUrl + " \n\n" + getResources().getString(R.string.download_text)  + " " + Constants.APP_URL[0];
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.checkout_deal));
        // On KitKat the intent is started directly; on other versions a chooser titled "Share" is
        // shown.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            startActivity(shareIntent);
        else
            startActivity(Intent.createChooser(shareIntent, "Share"));
    }


    @Override
    public void onError(VolleyError error, String TAG, Object... params) {
        super.onError(error, TAG, params);
        switch (TAG) {
            case REQUEST_GET_MORE_DEALS:
            case REQUEST_GET_MORE_DEALS_BY_PAGE_ID:
                // Clearing isLoading without advancing pageIndex makes the next drag request the
                // same page again.
                isLoading = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void setUI(JSONObject response, String TAG, Object... params) {
        super.setUI(response, TAG, params);
        switch (TAG) {
            case REQUEST_GET_MORE_DEALS_BY_PAGE_ID:
                // pageIndex advances even when the reply holds no deals, so the next drag asks for
                // the following page.
                pageIndex++;
                isLoading = false;
                ArrayList<DealItem> dealsList = new ArrayList<>();

                ArrayList<ScandidHomePageItem> scandidHomePageItems = ScandidHomePageItem.getScandidHomePageItems(response.optJSONArray(JSON_SELECTED_TAB_ITEMS), null);
                for (ScandidHomePageItem scandidHomePageItem : scandidHomePageItems) {
                    // Only single_deal entries with a deal are kept; other home-page item types
                    // are dropped.
                    if ("single_deal".equals(scandidHomePageItem.type)) {
                        DealItem dealItem = scandidHomePageItem.dealItem;
                        if (dealItem != null)
                            try {
                                dealsList.add(dealItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }

                // notifyDataSetChanged lets the pager pick up the appended deals.
                dealItems.addAll(dealsList);
                viewPager.getAdapter().notifyDataSetChanged();
                break;
            case REQUEST_GET_MORE_DEALS:
                // This branch skips the reply entirely when the fragment is detached.
                if (getActivity() != null && isAdded()) {
                    isLoading = false;
                    if (response != null && dealItems != null) {
                        // The page advances only when a reply arrives and the list exists; parsing
                        // errors are caught after the increment, so that page is not retried.
                        pageIndex++;
                        try {
                            JSONArray jsonArray = response.optJSONArray("results");
                            ArrayList<DealItem> dealItemsTemp = DealItem.getdealIemsFromJson(jsonArray);
                            dealItems.addAll(dealItemsTemp);
                            viewPager.getAdapter().notifyDataSetChanged();
                            // An empty results array means the source has run out, so the user is
                            // told there are no more items.
                            if (dealItemsTemp.size() == 0)
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_more_items), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    public ArrayList<DealItem> getDealItems() {
        return dealItems;
    }

    public String sortBy;

    public HashMap<String, ArrayList<String>> selectedFilterMap;

    /**
     *
     * @return
     * the pixel logging url for the deal
     */
    private String getPixelImgLoggingUrl(DealItem dealItem) {
        // The pixel URL carries the base query values plus deal_id and ref, and is fetched by
        // Utils.loadPixelImage on each selected deal.
        final HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        queryMap.put("deal_id", dealItem.dealId);
        if (getActivity() != null && getActivity()  != null)
            queryMap.put("ref", getSource());
        String url = "http://px.example/app1x1.png";
        url = url + Utils.getQueryStringFromHashMap(queryMap);
        return url;
    }

}
