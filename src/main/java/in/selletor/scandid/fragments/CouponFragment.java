/*
 * Shows coupons one per page in a swipeable pager and loads more from the server when the user
 * drags past the last one. onCreate reads the arguments, removes ad items and shifts the start
 * index to match. onViewCreated attaches the adapter, moves to the start coupon, logs a view pixel
 * and watches page changes. Reaching the last coupon calls getMoreCoupons, which sends a tab-page
 * request when a page id is set and a coupons request otherwise; setUI appends the results and
 * advances pageIndex. onSaveInstanceState writes the list, position and page back into the
 * arguments, and sharing shortens a coupon's URL once, stores it on the item, then sends a text
 * share intent.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.NavUtils;

import com.android.volley.VolleyError;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.OfferZoneGeneralActivity;
import in.selletor.scandid.adapters.CouponPagerAdapter;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.handlers.URLShortnerHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class CouponFragment extends BaseFragment {

    /**
     * Key of the JSON array that setUI reads from tab-page responses to find new coupons.
     */
    public static final String JSON_SELECTED_TAB_ITEMS = "selectedTabItems";
    /**
     * Request tags route responses in setUI and onError, and onDestroy cancels requests by these
     * tags.
     */
    public static final String REQUEST_GET_MORE_COUPONS = "COUPON_GET_MORE_COUPONS";
    public static final String REQUEST_GET_MORE_COUPONS_FOR_PAGEID = "COUPON_GET_MORE_COUPONS_ID";


    private static final String CLEVERTAP_PAGEVIEW_NAME = "Coupon_Detail";


    /**
     * Argument keys, shared by the factories, onCreate and the rewrite of the arguments in
     * onSaveInstanceState.
     */
    private static final String PARAM_COUPONS = "coupons";
    private static final String PARAM_PAGE_INDEX = "page_index";
    private static final String PARAM_PAGE_ID = "page_id";
    private static final String PARAM_COUPON_INDEX = "deal_index";
    private static final String PARAM_PAGE_ITEM_COUNT = "page_items_count";
    private static final String PARAM_PAGE_FILTERS = "page_filters";
    private static final String PARAM_PAGE_FITERS_MAP = "page_filters_map";
    public ViewPager viewPager;

    /**
     * The list handed to the pager adapter, with ad items already removed; setUI appends to it,
     * and onDestroy sets it to null, which is why several readers check for null.
     */
    public ArrayList<CouponItem> couponItems;
    /**
     * Set when a load starts and cleared when its response or error arrives, so drags at the end
     * start only one request at a time.
     */
    public boolean isLoading;
    /**
     * Number of the next page to request; it increases after each non-null response and is set to
     * 2 when the saved list is cut to 30.
     */
    private int pageIndex;
    private String pageId;
    /**
     * Total number of coupons passed in by the caller; more are fetched only while this is larger
     * than the loaded list.
     */
    private int totalCount;

    /**
     * Position of the coupon to show first; onCreate shifts it as it removes ads, and saving sets
     * it again.
     */
    private int couponIndex;
    /**
     * True from the shortener's start callback until it completes or fails; while true, share taps
     * do nothing.
     */
    public boolean isShareRunning;

    /**
     * The activity's shared progress bar, passed to the tab-page request.
     */
    public View progressBar;
    private ArrayList<String> selectedFilters;
    public  HashMap<String, ArrayList<String>> selectedFilterMap;

    /**
     * Builds the tracking pixel URL from the application's base query parameters plus the coupon
     * id and the source, turned into a query string.
     */
    private String getPixelImgLoggingUrl(String couponId) {
        HashMap<String, String> params = ScandidApplication.getApplication().getQuesryStringBaseHash();
        params.put("coupon_id",couponId);
        params.put("ref",getSource());
        String url = "http://px.shopapp.example/app1x1.png" + Utils.getQueryStringFromHashMap(params);

        return url;
    }

    /**
     * Factory for coupons from a tab page; with pageId set, getMoreCoupons sends its loads to
     * getAppPage. The filter map is stored only when non-null, so otherwise selectedFilterMap
     * stays null.
     */
    public static CouponFragment newInstance(ArrayList<CouponItem> couponList, int pageIndex, int couponIndex, int pageItemCount, String pageId, HashMap<String, ArrayList<String>> selectedFilterMap) {

        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_COUPONS, couponList);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        args.putInt(PARAM_COUPON_INDEX, couponIndex);
        args.putInt(PARAM_PAGE_ITEM_COUNT, pageItemCount);
        if (selectedFilterMap != null) {
            args.putSerializable(PARAM_PAGE_FITERS_MAP, selectedFilterMap);
        }
        args.putString(PARAM_PAGE_ID,pageId);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Factory for filtered coupon lists; no page id is stored, so loads go to /api/getCoupons with
     * the given filter list.
     */
    public static CouponFragment newInstance(ArrayList<CouponItem> couponList, int pageIndex, int couponIndex, int pageItemCount, ArrayList<String> selectedFilters) {

        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_COUPONS, couponList);
        args.putInt(PARAM_PAGE_INDEX, pageIndex);
        args.putInt(PARAM_COUPON_INDEX, couponIndex);
        args.putInt(PARAM_PAGE_ITEM_COUNT, pageItemCount);
        if (selectedFilters != null) {
            args.putStringArrayList(PARAM_PAGE_FILTERS, selectedFilters);
        }

        fragment.setArguments(args);
        return fragment;

    }

    public ArrayList<CouponItem> getCouponItems() {
        return couponItems;
    }

    /**
     * With more than 30 coupons it returns a copy of the first 30 and resets couponIndex to 0 and
     * pageIndex to 2. Otherwise it returns the live list and records the pager's position.
     * Example: 45 coupons viewed at 40 are saved as 30 coupons, index 0, next page 2; 12 coupons
     * viewed at 5 are saved whole with index 5.
     */
    public ArrayList<CouponItem> getCouponsToBeSaved() {
        int currentItem = viewPager != null && viewPager.getAdapter() != null ? viewPager.getCurrentItem() : 0;
        if (couponItems.size() > 30) {
            couponIndex = 0;
            pageIndex = 2;
            return new ArrayList<>(couponItems.subList(0, 30));
        }
        couponIndex = currentItem;
        return couponItems;


    }

    /**
     * Returns -1 before the view exists; shareCoupon uses this to skip sharing.
     */
    public int getCurrentItemPos() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its loaded list and counters, when the activity is
        // recreated.
        setRetainInstance(true);
        if (getArguments() != null) {

            // The index is read before the coupon list because the ad-removal loop below changes
            // it.
            if (getArguments().containsKey(PARAM_COUPON_INDEX)) {
                couponIndex = getArguments().getInt(PARAM_COUPON_INDEX, 0);
            }
            if (getArguments().containsKey(PARAM_COUPONS)) {
                couponItems = new ArrayList<>();
                ArrayList<CouponItem> coupons = (ArrayList<CouponItem>) getArguments().getSerializable(PARAM_COUPONS);
                // startIndex keeps the original position fixed while couponIndex is decremented in
                // the loop.
                final int startIndex = couponIndex;
                // Only ads at or before the start position shift it. Example: [A, ad, B, C] with
                // index 2 (B) gives [A, B, C] with index 1, still B; an ad after B leaves the
                // index alone.
                for (int i = 0; i < coupons.size(); ++i) {
                    if (!coupons.get(i).isAdItem) {
                        couponItems.add(coupons.get(i));
                    }
                    //to remove AdItems From the CouponList
                    else if ( i <= startIndex && couponIndex > 0){
                        couponIndex--;
                    }
                }
            }
            if (getArguments().containsKey(PARAM_PAGE_INDEX)) {
                pageIndex = getArguments().getInt(PARAM_PAGE_INDEX, 0);
            }
            if (getArguments().containsKey(PARAM_PAGE_FILTERS)) {
                selectedFilters = getArguments().getStringArrayList(PARAM_PAGE_FILTERS);
            }
            if (getArguments().containsKey(PARAM_PAGE_ID)){
                pageId = getArguments().getString(PARAM_PAGE_ID);
            }
            if (getArguments().containsKey(PARAM_PAGE_ITEM_COUNT)) {
                totalCount = getArguments().getInt(PARAM_PAGE_ITEM_COUNT);
            }

            if (getArguments().containsKey(PARAM_PAGE_FITERS_MAP)) {
                selectedFilterMap = (HashMap<String, ArrayList<String>>) getArguments().getSerializable(PARAM_PAGE_FITERS_MAP);
            }
        }
        // Both flags start false because a retained or new instance has no load or share in
        // progress.
        isLoading = false;
        isShareRunning = false;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the host's menu to already contain these four items; only share is shown here.
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_grid).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(true);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels both load requests before the list is cleared, and hides the activity's progress
        // bar, which a load or share may have left visible.
        cancelRequests(REQUEST_GET_MORE_COUPONS,REQUEST_GET_MORE_COUPONS_FOR_PAGEID);
        couponItems = null;
        if (getActivity() != null) {
            getActivity().findViewById(R.id.spProgressBar).setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    @Override
    public void onError(VolleyError error, String tag, Object... params) {
        super.onError(error, tag, params);

        switch (tag) {

            case REQUEST_GET_MORE_COUPONS:
            case REQUEST_GET_MORE_COUPONS_FOR_PAGEID:
                // Clearing the flag lets the next drag at the end try the load again.
                isLoading = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item first logs an actionbar_click event tagged with its id. The method
        // returns true for every item, so the click is always consumed.
        HashMap<String, Object> hashCleverTapMap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case android.R.id.home:
                hashCleverTapMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(),"actionbar_click",hashCleverTapMap);
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
            case R.id.action_grid:
                hashCleverTapMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(),"actionbar_click",hashCleverTapMap);
                ActivityLauncher.launchAllCouponsActivity(getActivity(), "refpage_bar", null, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, null);
                break;
            case R.id.action_search:
                hashCleverTapMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(),"actionbar_click",hashCleverTapMap);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                break;
            case R.id.action_share:
                hashCleverTapMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(),"actionbar_click",hashCleverTapMap);
                shareCoupon();
                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is skipped when onDestroy has already cleared it. The data goes into the
        // arguments bundle rather than outState, so onCreate reads it back, at most 30 coupons,
        // when the fragment is rebuilt.
        if (couponItems != null) {
            ArrayList<CouponItem> couponToBeSaved = getCouponsToBeSaved();
            getArguments().putSerializable(PARAM_COUPONS, couponToBeSaved);
        }
        getArguments().putInt(PARAM_COUPON_INDEX, couponIndex);
        getArguments().putInt(PARAM_PAGE_INDEX, pageIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {

         super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside OfferZoneGeneralActivity the toolbar title and image are cleared so they do not
        // show over the coupon pages.
        if (getActivity() instanceof OfferZoneGeneralActivity) {
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("");
            ((ImageView) toolbar.findViewById(R.id.ivimage)).setVisibility(View.GONE);
        }
        progressBar = getActivity().findViewById(R.id.spProgressBar);

        viewPager = (ViewPager) view.findViewById(R.id.viewPagerCoupons);
        viewPager.setAdapter(new CouponPagerAdapter(getChildFragmentManager(), couponItems));
        // Selects the start coupon 100 ms later; the runnable reads couponIndex when it runs.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(couponIndex);
            }
        },100);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.putAll(getCleverTapBaseHash());
        hashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        hashMap.put("type", "coupon");
        // couponIndex must be a valid position in the filtered list, or these lookups fail.
        hashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItems.get(couponIndex)));
        //Pixl Events Logging

        Utils.loadPixelImage(getPixelImgLoggingUrl(couponItems.get(couponIndex).id),getContext());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each newly selected page fires its own pixel and an EV-COUPON-SWIPE event for the
            // coupon at that position.
            @Override
            public void onPageSelected(int position) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.putAll(getCleverTapBaseHash());
                hashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
                hashMap.put("type", "coupon_swipe");
                hashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItems.get(position)));
                //Pixl Events Logging

                Utils.loadPixelImage(getPixelImgLoggingUrl(couponItems.get(position).id),getContext());
                HashMap<String,Object> analyticsHashMap = getAnalyticsHashMap();
                analyticsHashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItems.get(position)));
                AnalyticsUtils.logEvent(getContext(),"EV-COUPON-SWIPE",analyticsHashMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Fires only when the user starts dragging while on the last loaded coupon, that
                // is, when trying to swipe past the end.
                if (couponItems != null && viewPager.getCurrentItem() == couponItems.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {

                    // Loading stops at page 70; after that each such drag shows the no-more-items
                    // toast.
                    if (!isLoading && pageIndex < 70) {
                        getMoreCoupons("" + pageIndex);
                    } else if( pageIndex >= 70) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_more_items), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

    }

    /**
     * Function to get more coupons
     *
     * @param pageIndex
     */
    public void getMoreCoupons(String pageIndex) {

        // Does nothing unless the caller's total is larger than what is loaded. Example: total 100
        // with 30 loaded starts a request; total 0 from arguments without a count never loads.
        if (totalCount > couponItems.size()) {

            // The parsed index is used only in the filter branch; the page-id branch reads the
            // pageIndex field.
            int index = Integer.parseInt(pageIndex);
            // Set before either request is sent, and cleared only in setUI or onError.
            isLoading = true;
            Toast.makeText(getActivity(), getResources().getString(R.string.loading_coupons), Toast.LENGTH_LONG).show();

            if(Utils.notNullOrEmpty(pageId)){
                getMoreCouponsPageId();
            }
            else {


                // Query built from the page index and filter list, plus any notification
                // parameters and the source.
                HashMap<String, String> hashMap = Utils.getCouponsHashMap(index, selectedFilters);

                checkForNotificationParams(hashMap);

                hashMap.put("ref", getSource());

                makeServerGetRequestForJSONObject(getBaseUrl() + "/api/getCoupons" + Utils.getQueryStringFromHashMap(hashMap), Arrays.asList(new WeakReference<>(getActivity().findViewById(R.id.spProgressBar))), null, null, REQUEST_GET_MORE_COUPONS);
            }
        }
    }

    /**
     * POSTs to getAppPage for the current tab and page, 30 items per page, with the filter map
     * turned into the JSON body by Utils.
     */
    public void getMoreCouponsPageId() {
        HashMap<String, String> queryParams = ScandidApplication.getApplication().getQuesryStringBaseHash();
        queryParams.put("ref", getSource());
        queryParams.put("tabId", pageId);
        queryParams.put("page", String.valueOf(pageIndex));
        queryParams.put("num", String.valueOf(30));
        queryParams.put("version", "2");
        queryParams.put("salt",ScandidApplication.getApplication().getSalt());
        makeServerVolleyPostRequestForJSONObject(getBaseUrl() + "/api/getAppPage" + Utils.getQueryStringFromHashMap(queryParams), Arrays.asList(new WeakReference<>(this.progressBar)), null, null, REQUEST_GET_MORE_COUPONS_FOR_PAGEID, Utils.getRequestJsonObjectForFilterAndSort(selectedFilterMap, null));
    }

    @Override
    public void setUI(JSONObject result, String requestName, Object... params) {
        super.setUI(result, requestName, params);


        switch (requestName) {

            case REQUEST_GET_MORE_COUPONS:
                isLoading = false;
                if (result != null && couponItems != null) {
                    pageIndex++;
                    // The new coupons go to the end of the shared list, and the adapter is told to
                    // refresh.
                    ArrayList<CouponItem> deals = CouponItem.getCouponsFromJson(result);
                    couponItems.addAll(deals);
                    viewPager.getAdapter().notifyDataSetChanged();

                    if (deals == null || deals.size() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_more_items), Toast.LENGTH_LONG).show();
                    }

                }

                break;
            case REQUEST_GET_MORE_COUPONS_FOR_PAGEID:
                isLoading = false;
                if (result == null) {
                    break;
                }
                pageIndex++;
                ArrayList<CouponItem> coupons_ = new ArrayList<>();
                // Keeps only entries of type single_coupon that carry a coupon; other home-page
                // item types in the tab response are dropped.
                for (ScandidHomePageItem item : ScandidHomePageItem.getScandidHomePageItems(result.optJSONArray(JSON_SELECTED_TAB_ITEMS), null)) {
                    if ("single_coupon".equals(item.type)) {
                        if (item.couponItem != null) {
                            try {
                                coupons_.add(item.couponItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                couponItems.addAll(coupons_);
                viewPager.getAdapter().notifyDataSetChanged();

                break;

            default:
                break;
        }
    }


    /**
     * Text is the title, the coupon-code label and code, the link, then a download line with the
     * first app URL.
     */
    public void launchShare(String url, String code, String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                title + " " + getResources().getString(R.string.couponcode) + code + " " + url + " " + "\n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0]);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.checkout_coupon));

        // On API level 19 the intent is started directly; on any other level it goes through a
        // chooser.
        if (Build.VERSION.SDK_INT == 19) {
            startActivity(shareIntent);
        } else {
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }

    }

    /**
     * When the current coupon has no short URL yet, the shortener runs and its callbacks share the
     * result. When it already has one, sharing starts right away. Any exception is printed and
     * nothing is shared.
     */
    public void shareCoupon() {
        if (getCurrentItemPos() != -1) {

            final String shareCode;
            // Share code has the form "<code> <from> <store> ", from the coupon at the current
            // page.
            shareCode = getCouponItems().get(getCurrentItemPos()).code + " " + getString(R.string.from) + " " + getCouponItems().get(getCurrentItemPos()).itemStore + " ";
            final String shareTitle = getCouponItems().get(getCurrentItemPos()).title;
            // The coupon is held here so the callbacks share the coupon that was showing when
            // sharing began, even if the user swipes meanwhile.
            final CouponItem shareItem = getCouponItems().get(getCurrentItemPos());
            try {
                if (getCouponItems().get(getCurrentItemPos()).getBitlyURL() == null) {
                    if (!isShareRunning) {
                        URLShortnerHandler.OnShortListner shortListner = new URLShortnerHandler.OnShortListner() {
                            @Override
                            public void OnPreStart() {
                                SmoothProgressBar spProgressBar = getActivity().findViewById(R.id.spProgressBar);
                                spProgressBar.setVisibility(View.VISIBLE);
                                isShareRunning = true;
                            }

                            @Override
                            public void onCompleted(String url) {
                                isShareRunning = false;
                                // The callback may arrive after the fragment is detached. In that
                                // case nothing is shown.
                                if (getActivity() != null && isAdded()) {
                                    SmoothProgressBar spProgressBar = getActivity().findViewById(R.id.spProgressBar);
                                    spProgressBar.setVisibility(View.GONE);
                                    // Storing the short URL on the item means a later share of
                                    // this coupon skips the shortener.
                                    shareItem.setBitlyURL(url);
                                    launchShare(shareItem.getBitlyURL(), shareCode, shareTitle);
                                }
                            }

                            @Override
                            public void onFailed(String url) {
                                isShareRunning = false;
                                if (getActivity() != null && isAdded()) {
                                    SmoothProgressBar spProgressBar = getActivity().findViewById(R.id.spProgressBar);
                                    spProgressBar.setVisibility(View.GONE);
                                    // On failure it shares whatever URL the handler passes back,
                                    // without storing it on the item.
                                    launchShare(url, shareCode, shareTitle);
                                }
                            }
                        };
                        new URLShortnerHandler(shortListner).processURL(getCouponItems().get(getCurrentItemPos()).url);
                    }
                } else {
                    launchShare(getCouponItems().get(getCurrentItemPos()).getBitlyURL(), shareCode, shareTitle);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
