/*
 * Shows a browse home page for one category: a menu slug is read in onCreate from a deep-link URI
 * or an intent extra, and onViewCreated either redraws a retained server response or POSTs the
 * slug to the browse endpoint. setUI stores the response in jsonObjectBase, builds a sectioned
 * RecyclerView whose adapter calls back into onGridClicked and viewAllClicked, keeps the
 * response's "nouns" list, sets the action bar title and starts app-index recording. The two click
 * handlers look up a section by index and then open a detail fragment, launch an activity or hand
 * off a click-out, depending on the section type. Each click is also logged to analytics.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.BrowseCategoryHomeRecyclerAdapter;
import in.selletor.scandid.cutomviews.PreCachingLayoutManager;
import in.selletor.scandid.enitities.BrowseCategoryHomePageGenericItem;
import in.selletor.scandid.enitities.BrowseCategoryHomePageItem;
import in.selletor.scandid.enitities.CategoryHomeCategoryItem;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the nested-list listener so that tiles and "see all" buttons inside each section
 * reach this fragment with the section index and the position inside it.
 */
public class CategoryHomeFragment extends BaseAppIndexFragment implements NestedRecyclerItemClickedListener {

    /**
     * Tag shared by the request, setUI and cancelRequests, so a response is matched to this screen
     * and can be cancelled when the fragment is destroyed.
     */
    public static final String REQUEST_GET_CATEGORY_RESULTS = "CATEGORYHOME_GET_CATEGORY_HOME";
    /**
     * Key of the response array whose strings fill relatedNouns.
     */
    public static final String NOUNS = "nouns";
    /**
     * Category slug sent to the server and reused for relaunching this category and for the
     * app-index URI. It may keep a leading slash when parsed from a deep link.
     */
    private String menuSlug;
    private String categoryTitle;
    /**
     * Filled from the latest response and used as the fallback for deal detail and "see all" when
     * a deals section has no extraValue.
     */
    private ArrayList<String> relatedNouns = new ArrayList<>();
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Category_Home";

    public CategoryHomeFragment() {
        // Required empty public constructor
    }

    public static CategoryHomeFragment newInstance() {
        CategoryHomeFragment fragment = new CategoryHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs an attached activity and a created view, because both the progress bar and the
     * no-connection layout are looked up here. The retry button also calls this method, so a
     * failed load can be repeated.
     */
    public void getCategoryHomePage() {
        View pbl = getActivity().findViewById(R.id.spProgressBar);

        // The base query parameters are taken from the application, with the page source added as
        // "ref", and then turned into a query string that is appended to the URL.
        HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        queryMap.put("ref", getSource());
        String query_string = Utils.getQueryStringFromHashMap(queryMap);

        String request_url = getBaseUrl() + "/api/getBrowseData" + query_string;

        // Both views are wrapped in WeakReference, so holding them for the request does not by
        // itself keep them reachable. The response comes back through setUI under
        // REQUEST_GET_CATEGORY_RESULTS.
        makeServerVolleyPostRequestForJSONObject(request_url, Arrays.asList(new WeakReference<View>(pbl)),
                Arrays.asList(new WeakReference<View>(getView().findViewById(R.id.llNoConnection))), null, REQUEST_GET_CATEGORY_RESULTS,
                getRequestJsonObject());
    }

    /**
     * Builds the POST body from the slug and the app's identity values. A JSONException is only
     * printed, so the object may come back with fewer fields. In org.json, putting a null value
     * removes the key, so a null menuSlug sends no "menu_slug" field.
     */
    public JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("menu_slug", menuSlug);
            jsonObject.put("emailid", ScandidApplication.getApplication().getRewardEmail());
            jsonObject.put("uuid", ScandidApplication.getApplication().getUUID());
            jsonObject.put("appvc", ScandidApplication.getApplication().getAppVersionCode());
            jsonObject.put("pid", ScandidApplication.getApplication().getPid());
            jsonObject.put("key", ScandidApplication.getApplication().getApiKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so jsonObjectBase survives and
        // onViewCreated can redraw without a new request.
        setRetainInstance(true);

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // Only an ACTION_VIEW intent is treated as a deep link. Any other intent must carry the
        // slug in the "menu_slug" extra.
        if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)){ //deep link
            Uri data = intent.getData();

            String dataString = data.toString();
            boolean hasQueryParam = dataString.contains("?");
            // The slug is whatever follows "/pricelisthome", up to "?" if one is present. For
            // example, ".../pricelisthome/mobiles?utm_source=x" gives "/mobiles" with its leading
            // slash kept.
            int startIndex = dataString.indexOf("/pricelisthome") + "/pricelisthome".length();
            if(hasQueryParam){
                menuSlug = dataString.substring(startIndex, dataString.indexOf("?"));
            } else {
                menuSlug = dataString.substring(startIndex);
            }

            // Each UTM value falls back to a default when the query parameter is null or empty.
            // The three values are stored for the session.
            String source = Utils.notNullOrEmpty(data.getQueryParameter("utm_source")) ? data.getQueryParameter("utm_source") : "deepl_PRODUCT";
            String medium = Utils.notNullOrEmpty(data.getQueryParameter("utm_medium")) ? data.getQueryParameter("utm_medium") : "default";
            String campaign = Utils.notNullOrEmpty(data.getQueryParameter("utm_campaign")) ? data.getQueryParameter("utm_campaign") : "default";
            ScandidApplication.getApplication().setSessionUTMParameters(source, medium, campaign);

            // The deep-link origin is marked on the activity's own intent, so code that reads that
            // intent later sees it.
            activity.getIntent().putExtra("refpage_source", "refpage_deep");
        } else {
            menuSlug = intent.getStringExtra("menu_slug");
        }

        Map<String, Object> clevertapmap = new HashMap<>();
        clevertapmap.putAll(getCleverTapBaseHash());
        clevertapmap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        clevertapmap.put("TypeId", menuSlug);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request that is still running under this screen's tag. With the instance
        // retained, this runs only when the fragment is really destroyed, not on rotation.
        cancelRequests(REQUEST_GET_CATEGORY_RESULTS);
    }

    /**
     * The section selects the adapter item, and the position selects an element from that
     * section's list for its type. Only ArrayIndexOutOfBoundsException is caught. Any other
     * failure propagates.
     */
    @Override
    public void onGridClicked(int section, int position) {

        try {
            RecyclerView recyclerViewMain = (RecyclerView) getView().findViewById(R.id.recycler_view_main);
            BrowseCategoryHomeRecyclerAdapter adapter = (BrowseCategoryHomeRecyclerAdapter) recyclerViewMain.getAdapter();
            BrowseCategoryHomePageItem browseCategoryHomePageItem = adapter.getItem(section);

            //ANALYTICS
            Map<String, Object> map = getAnalyticsHashMap();
            map.putAll(AnalyticsUtils.addBrowseCategoryHomePageItemHashMap(browseCategoryHomePageItem));
            AnalyticsUtils.logEvent(getContext(), "EV-CAT_ITEM_CLICKED", map);
            //END

            String type = browseCategoryHomePageItem.type;
            switch (type) {
                case "deals":
                    DealItem item = browseCategoryHomePageItem.dealItems.get(position);
                    // A detail view opens only when the section has an extraValue or relatedNouns
                    // is non-empty. Otherwise nothing opens, although the click is still logged
                    // below.
                    if (item.isViewDetail) {
                        DealFragment dealFragment = null;
                        if(Utils.notNullOrEmpty(browseCategoryHomePageItem.extraValue)) {
                            dealFragment = DealFragment.newInstance(browseCategoryHomePageItem.dealItems, position,
                                    2, 1000, browseCategoryHomePageItem.extraValue);
                            showDetailFragment(R.id.FragmentContainer1, dealFragment);
                        } else if (relatedNouns != null && relatedNouns.size() > 0) {
                            dealFragment = DealFragment.newInstance(browseCategoryHomePageItem.dealItems, position,
                                    2, 1000, relatedNouns);
                            showDetailFragment(R.id.FragmentContainer1, dealFragment);
                        }
                    } else {
                        // A deal without detail view is passed out as a click-out item, but only
                        // when a listener has been set.
                        if (onClickOutListener != null) {
                            onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(item));
                        }
                    }
                    //ANALYTICS
                    Map<String, Object> _map = getAnalyticsHashMap();
                    _map.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(item));
                    AnalyticsUtils.logEvent(getContext(), "deal_click", _map);
                    //END
                    break;
                case "products":
                    WowDealProduct hotDealsProduct = browseCategoryHomePageItem.products.get(position);

                    //ANALYTICS
                    Map<String, Object> mapP = getAnalyticsHashMap();
                    mapP.putAll(AnalyticsUtils.addProductItemAnalyticsHashMap(hotDealsProduct));
                    AnalyticsUtils.logEvent(getContext(), "product_click", mapP);
                    //END

                    if (!Utils.notNullOrEmpty(hotDealsProduct.productId) && Utils.notNullOrEmpty(hotDealsProduct.listingId)) {
                        ActivityLauncher.launchFashionProductActivity(getActivity(), hotDealsProduct.listingId,
                                "refpage_catehome", null, null, -1);
                    } else {
                        WowDealProduct product = browseCategoryHomePageItem.products.get(position);
                        ActivityLauncher.launchProductActivity(getActivity(), product.productId, "refpage_catehome",
                                false, false, false, null, null, -1);
                    }
                    break;
                case "coupons":
                    CouponItem couponItem = browseCategoryHomePageItem.couponItems.get(position);
                    // The detail type passed here is 2, the same value the deal detail uses.
                    int type_of_detail = 2;
                    CouponFragment couponFragment = CouponFragment.newInstance(browseCategoryHomePageItem.couponItems,
                            type_of_detail, position, browseCategoryHomePageItem.couponItems.size(), null);
                    showDetailFragment(R.id.FragmentContainer1, couponFragment);
                    
                    //ANALYTICS
                    Map<String, Object> mapC = getAnalyticsHashMap();
                    mapC.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
                    AnalyticsUtils.logEvent(getContext(), "coupon_click", mapC);
                    //END
                    break;
                case "categories":
                    CategoryHomeCategoryItem categoryItem = browseCategoryHomePageItem.categoryHomeCategoryItems.get(position);
                    ActivityLauncher.launchCategoryPageActivity(getActivity(), "refpage_catehome",
                            categoryItem.getMenuSlug(), null, null, null, null,
                            -1);

                    //ANALYTICS
                    Map<String, Object> mapCi = getAnalyticsHashMap();
                    mapCi.putAll(AnalyticsUtils.addCategoryHomeCategoryItemHashMap(categoryItem));
                    AnalyticsUtils.logEvent(getContext(), "category_click", mapCi);
                    //END
                    break;
                // These three layouts share one action: the tapped value becomes the only value of
                // the section's filter. For example, filterName "brand" with value "X" gives
                // {brand: [X]}, and the same category is relaunched with CLEAR_TOP so the filtered
                // page replaces the stack above it.
                case "text_only":
                case "text_image":
                case "image_only": {
                    BrowseCategoryHomePageGenericItem cgItem = browseCategoryHomePageItem.browseCategoryHomePageGenericItems.get(position);
                    HashMap<String, ArrayList<String>> filterHashMap = new HashMap<>();
                    ArrayList<String> values = new ArrayList<>();
                    values.add(cgItem.value);
                    filterHashMap.put(browseCategoryHomePageItem.filterName, values);
                    ActivityLauncher.launchCategoryPageActivity(getActivity(), "refpage_catehome", menuSlug, filterHashMap,
                            null, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    //ANALYTICS
                    Map<String, Object> mapBr = getAnalyticsHashMap();
                    mapBr.putAll(AnalyticsUtils.addBrowseCategoryHomePageGenericItemHashMap(cgItem));
                    mapBr.put("type", browseCategoryHomePageItem.type);
                    mapBr.put("slug", menuSlug);
                    AnalyticsUtils.logEvent(getContext(), "browse_item_click", mapBr);
                    //END

                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if (Utils.notNullOrEmpty(categoryTitle, menuSlug))
            endAppIndexViewRecording(categoryTitle, getAppIndexingBaseUrl(menuSlug), null, "CATEGORYHOME");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //restore state
        checkForSavedInstance(savedInstanceState);

        // jsonObjectBase is non-null after rotation or a saved-state restore, so the cached
        // response is drawn instead of fetching again.
        if (jsonObjectBase != null) {
            setUI(jsonObjectBase, REQUEST_GET_CATEGORY_RESULTS);
        } else {
            getCategoryHomePage();
        }

        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCategoryHomePage();
            }
        });
    }

    /**
     * Called with a response and its tag. Only REQUEST_GET_CATEGORY_RESULTS builds the list, but
     * the title and app-index steps after the switch run for every tag.
     */
    @Override
    public void setUI(JSONObject result, String tag, Object... extraValues) {
        super.setUI(result, tag, extraValues);

        switch (tag) {
            case REQUEST_GET_CATEGORY_RESULTS:
                // The response is cached here so a later view recreation can call setUI again
                // without the network.
                jsonObjectBase = result;

                PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getActivity());
                // Lays out an extra two screen heights beyond what is visible. On a 1920 px tall
                // screen this is 3840 px, so images in nearby sections start loading early.
                layoutManager.setExtraLayoutSpace(getResources().getDisplayMetrics().heightPixels * 2);
                layoutManager.setSmoothScrollbarEnabled(true);

                ((RecyclerView) getView().findViewById(R.id.recycler_view_main)).setLayoutManager(layoutManager);
                BrowseCategoryHomeRecyclerAdapter homeRecyclerAdapter = new BrowseCategoryHomeRecyclerAdapter(
                        BrowseCategoryHomePageItem.getBrowseCategoryHomePageItems(result.optJSONArray("results")),
                        this);
                ((RecyclerView) getView().findViewById(R.id.recycler_view_main)).setAdapter(homeRecyclerAdapter);

                ((RecyclerView) getView().findViewById(R.id.recycler_view_main)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // 0 = idle, 1 = dragging, 2 = settling
                        switch (newState) {
                            case 0:
                                PicassoCache.getPicassoInstance(getActivity()).resumeTag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE);
                                break;
                            case 1:
                            case 2:
                                PicassoCache.getPicassoInstance(getActivity()).pauseTag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE);
                                break;
                        }
                    }
                });

                try {
                    // Nouns replace the contents of relatedNouns. They act as the fallback source for deal
                    // details and "see all" when a section has no extraValue.
                    JSONArray nounJsonArray = result.optJSONArray(NOUNS);
                    // The list is cleared before refilling, so a repeated setUI replaces the nouns
                    // instead of appending duplicates. A missing array leaves it empty.
                    relatedNouns.clear();
                    if (nounJsonArray != null) {
                        for (int i = 0; i < nounJsonArray.length(); i++) {
                            relatedNouns.add(nounJsonArray.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // optString returns "" when the key is absent, so the title is only set when the server
        // sent a non-empty value.
        categoryTitle = result.optString("categoryTitle");
        if (categoryTitle.length() > 0) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(categoryTitle);
        }

        // Recording starts only when both the title and the slug are non-empty. onStop ends it
        // under the same condition and with the same URI.
        if (Utils.notNullOrEmpty(categoryTitle, menuSlug))
            startAppIndexViewRecording(categoryTitle, getAppIndexingBaseUrl(menuSlug), null, "CATEGORYHOME");
    }

    /**
     * Deep-link style URI used for app indexing. The slug is appended without a leading slash.
     */
    private String getAppIndexingBaseUrl(String m) {
        // For example, slug "/mobiles" and slug "mobiles" both give ".../pricelisthome/mobiles".
        return "android-app://in.selletor.scandid/scandid/scandid.in/pricelisthome/" + (m.startsWith("/") ? m.substring(1) : m);
    }

    /**
     * Handles the "see all" button of a section. Only deals and products sections act. Categories,
     * coupons and the three generic layouts only log the event.
     */
    @Override
    public void viewAllClicked(int section) {
        try {
            RecyclerView recyclerViewMain = (RecyclerView) getView().findViewById(R.id.recycler_view_main);
            BrowseCategoryHomeRecyclerAdapter adapter = (BrowseCategoryHomeRecyclerAdapter) recyclerViewMain.getAdapter();
            BrowseCategoryHomePageItem browseCategoryHomePageItem = adapter.getItem(section);

            //ANALYTICS
            Map<String, Object> map = getAnalyticsHashMap();
            map.put("type", browseCategoryHomePageItem.type);
            if (Utils.notNullOrEmpty(browseCategoryHomePageItem.displayName)) {
                map.put("title", browseCategoryHomePageItem.displayName);
            }
            AnalyticsUtils.logEvent(getContext(), "SEE_ALL", map);
            //END

            switch (browseCategoryHomePageItem.type) {
                case "deals":
                    // The same fallback order as deal detail applies: a noun list opens from the
                    // section's extraValue, or else from relatedNouns, or else nothing opens.
                    if (Utils.notNullOrEmpty(browseCategoryHomePageItem.extraValue)) {
                        ActivityLauncher.launchAllHotdealsNounActivity(getActivity(), "refpage_catehome",
                                browseCategoryHomePageItem.extraValue, null, null, null, -1);
                    } else if (relatedNouns != null && relatedNouns.size() > 0) {
                        ActivityLauncher.launchAllHotdealsNounActivity(getActivity(), "refpage_catehome",
                                null, relatedNouns, null, null, -1);
                    }
                    break;
                case "categories":
                    break;
                case "coupons":
                    break;
                case "products":
                    // A products section with an extraValue uses it as the slug of another
                    // category page. Without one, this category is relaunched with CLEAR_TOP.
                    if (Utils.notNullOrEmpty(browseCategoryHomePageItem.extraValue)) {
                        ActivityLauncher.launchCategoryPageActivity(getActivity(), "refpage_catehome", browseCategoryHomePageItem.extraValue,
                                null, null, null, null, -1);
                    } else {
                        ActivityLauncher.launchCategoryPageActivity(getActivity(), "refpage_catehome", menuSlug,
                                null, null, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case "image_only":
                case "text_only":
                case "text_image":
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
