/*
 * Shows a list of "wow deals" in a RecyclerView and lets the user save the current deal filter as
 * a wish from a sliding footer. onCreate reads the "ID" and "mcontent" intent extras.
 * onViewCreated wires the footer animations and loads the YAML adjective table, then either
 * fetches deals from /api/getWowDeals or reuses a JSON extra. Responses come back through
 * setUI(JSONObject, String), which routes them by request tag. The list response goes to
 * setUI(JSONObject), which builds the filter, title, adapter and footer. A footer tap posts the
 * filter to /api/saveWowWish; a successful reply sets isSaved, so later taps open the wish list
 * instead.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.yaml.snakeyaml.Yaml;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.WowDealsRecyclerAdapter;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.enitities.WowDealItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.HidingScrollListener;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click listener so that WowDealsRecyclerAdapter calls wowDealItemClicked
 * when the user taps a row.
 */
public class AllWowDealsFragment extends BaseFragment implements WowDealsRecyclerAdapter.WowDealItemOnClickListener {
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Wow_Deal_List";
    public static final String CATEGORY = "category";
    public static final String CATEGORY_IMG = "category_image";
    public static final String SUB_CATEGORY = "sub_category";
    public static final String BRAND = "brand";
    public static final String JSON_ADJ = "adj";
    public static final String JSON_NOUN = "noun";
    public static final String JSON_FILTERS = "filters";
    public static final String JSON_BRAND = "brand";
    /**
     * Request tags: setUI and onError switch on them to tell the deal list from the wish save, and
     * onDestroy cancels both.
     */
    public static final String REQUEST_GET_WOWDEAL = "ALLWOWDEALS_GET_WOWDEAL";
    public static final String REQUEST_POST_WOWWISH = "ALLWOWDEAL_POST_WOWWISH";

    public boolean isHideThreadRunning = false;
    /**
     * Maps a lowercase category name to named string lists, such as "adj", as parsed from the
     * slot_data_adjectives raw YAML; setUI uses it only to build the action bar title, and it
     * stays null if the resource is missing.
     */
    public Map<String, Map<String, ArrayList<String>>> result;
    public Yaml yaml;

    public Animation slide_down, slide_up;
    public View footerView;
    /**
     * Wish id from the "ID" extra; it stays empty when that extra is absent, and it is then sent
     * as an empty wish_id.
     */
    public String id = "";
    public SharedPreferences sharedPref;
    /**
     * Deal filter holding a category, its subcategories and its brands. It comes from the
     * "mcontent" extra or is rebuilt from the response in setUI(JSONObject), and saveWish posts
     * it.
     */
    public WowDealAlert wowDealAlert;

    /**
     * Decides what a footer tap does: false posts the wish, true opens the wish list activity.
     */
    public boolean isSaved = false;
    public String userRegistrationID = "";
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    public AllWowDealsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as wowDealAlert, isSaved and any stored response
        // across a rotation, so onViewCreated can redraw from the held response instead of
        // fetching again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getActivity().getIntent().hasExtra("ID")) {
            id = getActivity().getIntent().getStringExtra("ID");
        }
        if (getActivity().getIntent().hasExtra("mcontent")) {
            wowDealAlert = (WowDealAlert) getActivity().getIntent().getSerializableExtra("mcontent");
        }
        // The "wow_deal_open" event is sent only when the screen was opened by wish id alone, not
        // from a deal alert.
        if (getActivity().getIntent().hasExtra("ID") && !getActivity().getIntent().hasExtra("mcontent")) {
            tracker.send((new HitBuilders.EventBuilder()).set("&ec", "ui_action").set("&ea", "wow_deal_open").set("&el", id).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
        }
        isSaved = false;
        // Both footer animations are forced to 500 ms, whatever the stock durations are.
        slide_down = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.abc_slide_out_bottom);
        slide_down.setDuration(500);
        slide_up = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.abc_slide_in_bottom);
        slide_up.setDuration(500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_wow_deals, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.wowdeal_recycler_view);
        footerView = view.findViewById(R.id.footer);
        userRegistrationID = ScandidApplication.getApplication().getRegistrationId();
        footerView.setVisibility(View.GONE);
        // Once the slide-out ends, the footer is hidden and the slide-in is queued with a 1000 ms
        // offset. The footer therefore leaves over 500 ms, stays away about a second, and slides
        // back over 500 ms.
        slide_down.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                footerView.setVisibility(View.GONE);

                footerView.clearAnimation();
                slide_up.setFillAfter(true);
                slide_up.setStartOffset(1000);
                footerView.setAnimation(slide_up);
                footerView.startAnimation(slide_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        slide_up.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The slide-in makes the footer visible again as it starts, undoing the GONE set
                // when the slide-out ended.
                footerView.setVisibility(View.VISIBLE);

            }

        });
        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRetry();

            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWish();

            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        checkForSavedInstance(savedInstanceState);
        // A "json" extra supplies the deal response directly; if it fails to parse, jsonObjectBase
        // stays as it was, and a null value falls through to a network fetch below.
        if (getActivity().getIntent().hasExtra("json")) {
            try {
                jsonObjectBase = new JSONObject(getActivity().getIntent().getStringExtra("json"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {

            // The YAML must be loaded before setUI runs, because setUI reads result for the title.
            // A missing resource is caught, which leaves result null and the title blank.
            yaml = new Yaml();

            InputStream in = getActivity().getResources().openRawResource(R.raw.slot_data_adjectives);

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            try {
                // Unchecked cast: the YAML top level is assumed to be a map of maps of string
                // lists, as the field's type declares.
                this.result = (Map) yaml.load(reader);
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // A response that is already held, from the intent or a retained instance, is drawn at
        // once; otherwise the list is requested.
        if (jsonObjectBase == null) {

            getAllWowDeals();
        } else {

            setUI(jsonObjectBase, REQUEST_GET_WOWDEAL);
        }
    }

    public static AllWowDealsFragment newInstance() {
        AllWowDealsFragment fragment = new AllWowDealsFragment();
        return fragment;
    }

    /**
     * Builds the getWowDeals query in one of two modes: by alert filter when only "mcontent" was
     * passed, or by wish id in every other case.
     */
    public void getAllWowDeals() {
        HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        HashMap<String, Object> hashMap1 = new HashMap<>();
        hashMap1.putAll(getCleverTapBaseHash());
        hashMap1.put("name", CLEVERTAP_PAGEVIEW_NAME);
        hashMap1.put("type", "wowdeal");
        if (getActivity().getIntent().hasExtra("mcontent") && !getActivity().getIntent().hasExtra("ID")) {

            String category = "";
            String brand = "";


            // Joins subcategory names with commas and turns spaces into underscores, without a
            // trailing comma. For example, ["Running Shoes", "Sneakers"] becomes
            // "Running_Shoes,Sneakers", and an empty list gives "".
            for (int i = 0; i < wowDealAlert.subcategoryName.size(); i++) {
                int last_index = wowDealAlert.subcategoryName.size() - 1;
                if (i != last_index) {
                    category += wowDealAlert.subcategoryName.get(i).replace(" ", "_") + ",";
                } else {
                    category += wowDealAlert.subcategoryName.get(i).replace(" ", "_");
                }
            }

            // Brand names are joined the same way, so ["Nike Air"] gives "Nike_Air".
            for (int i = 0; i < wowDealAlert.brandName.size(); i++) {
                int last_index = wowDealAlert.brandName.size() - 1;
                if (i != last_index) {
                    brand += wowDealAlert.brandName.get(i).replace(" ", "_") + ",";
                } else {
                    brand += wowDealAlert.brandName.get(i).replace(" ", "_");
                }
            }
            hashMap.put("noun", wowDealAlert.categoryName.replace(" ", "_"));
            hashMap.put("subcategories", category);
            hashMap.put("brand", brand);

            hashMap.put("ref", getSource());
            hashMap.put("type", "json");
            hashMap1.put("TypeId", wowDealAlert.categoryName.replace(" ", "_"));
            hashMap1.put("category", category);
            hashMap1.put("brand", brand);
        } else {
            // This branch also runs when both extras are present or neither is; in the latter case
            // wish_id is the empty string.
            hashMap.put("wish_id", id);
            hashMap.put("ref", getSource());
            hashMap.put("type", "json");
            hashMap1.put("TypeId", id);
        }

        String url = getBaseUrl() + "/api/getWowDeals" + Utils.getQueryStringFromHashMap(hashMap);
        // The progress bar is looked up in the activity and the no-connection panel in this
        // fragment's view; both are passed as weak references, so the request does not keep the
        // views alive.
        makeServerGetRequestForJSONObject(url, Arrays.asList(new WeakReference<View>(getActivity().findViewById(R.id.spProgressBar))),
                Arrays.asList(new WeakReference<View>(getView().findViewById(R.id.llNoConnection))), null, REQUEST_GET_WOWDEAL);
    }


    /**
     * The retry button simply repeats the same fetch with the same extras and filter.
     */
    public void launchRetry() {
        getAllWowDeals();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Stores the menu for later visibility changes, hides the wish-list action and shows the
        // slot-machine action.
        this.menu = menu;
        menu.findItem(R.id.action_mywish).setVisible(false);
        menu.findItem(R.id.action_slot).setVisible(true);
        setMenuItemsVisibility();

    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        setMenuItemsVisibility();
    }

    public void setMenuItemsVisibility() {


    }

    /**
     * Routes each server response by its tag after the base class has handled it.
     */
    @Override
    public void setUI(JSONObject jsonObject, String requestTag, Object... objects) {
        super.setUI(jsonObject, requestTag, objects);
        switch (requestTag) {


            case REQUEST_GET_WOWDEAL:
                // Keeps the response so that a later onViewCreated on the retained instance can
                // redraw without refetching.
                jsonObjectBase = jsonObject;
                setUI(jsonObjectBase);
                break;

            case REQUEST_POST_WOWWISH:
                try {
                    // Status "0" means newly added and "-2" already added; the two differ only in
                    // the toast they show. Both switch the footer to its "my wow deal" look, and
                    // any other status shows the try-later toast. A missing status key throws, is
                    // caught below, and changes nothing.
                    if (jsonObject.getString("status").equals("0") || jsonObject.getString("status").equals("-2")) {

                        ((CustomTextView) footerView.findViewById(R.id.tvmsg)).setText(getResources().getString(R.string.my_wow_deal_msg));
                        ((CustomTextView) footerView.findViewById(R.id.tvbuttontext)).setText(getResources().getString(R.string.my_wow_deal_button_text));
                        ((CustomTextView) footerView.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.my_wow_deal_title));
                        ((ImageView) footerView.findViewById(R.id.ivlogo)).setBackgroundResource(R.drawable.mywish_off);
                        // From now on a footer tap opens the wish list rather than posting again.
                        isSaved = true;
                        Toast.makeText(getActivity(), jsonObject.getString("status").equals("0") ? getResources().getString(R.string.wow_deal_added_toast) : getResources().getString(R.string.already_added_wowdeal_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                }
                break;
        }
    }

    /**
     * Builds the screen from a deal list response. The filter must exist before the title, the
     * adapter and the empty-state text use it.
     */
    public void setUI(JSONObject jsonObject) {
        sharedPref = getActivity().getSharedPreferences(
                "UserSetting", Context.MODE_PRIVATE);

        // No alert was passed in, so one is rebuilt from the response's "noun", "filters" and
        // "brand" fields with an empty image URL. optJSONArray yields null for a missing field,
        // which leaves that list empty.
        if (wowDealAlert == null) {

            try {
                ArrayList<String> requiredAttributes = new ArrayList<>();
                ArrayList<String> wowDealAttributes = new ArrayList<>();
                JSONArray filter = jsonObject.optJSONArray(JSON_FILTERS);
                if (filter != null && filter.length() > 0) {
                    for (int i = 0; i < filter.length(); i++) {
                        requiredAttributes.add(filter.getString(i));

                    }
                }
                JSONArray brand = jsonObject.optJSONArray(JSON_BRAND);
                if (brand != null && brand.length() > 0) {
                    for (int i = 0; i < brand.length(); i++) {
                        wowDealAttributes.add(brand.getString(i));

                    }

                }
                WowDealAlert wowDealAlert = new WowDealAlert(jsonObject.optString(JSON_NOUN, ""), requiredAttributes, wowDealAttributes, "");
                this.wowDealAlert = wowDealAlert;
            } catch (Exception e) {
            }

        }

        // Title is adjective + category + " Deals". For example, category "Shoes" with a YAML
        // entry shoes: adj: [Trendy] gives "Trendy Shoes Deals". A missing category, key or empty
        // list throws and is caught, which leaves a blank title.
        if (wowDealAlert != null && result != null) {
            try {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(result.get(wowDealAlert.categoryName.toLowerCase()).get(JSON_ADJ).get(0) + " " + wowDealAlert.categoryName + " Deals");

            } catch (Exception e) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            }
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        }
        // A fresh adapter replaces any previous one each time a response is drawn.
        mAdapter = new WowDealsRecyclerAdapter(WowDealItem.getWowDealItemFromJSON(jsonObject), wowDealAlert, this);
        mRecyclerView.setAdapter(mAdapter);

        // The footer, and its hide-on-scroll behaviour, exist only for a registered user who did
        // not arrive by wish id; the same condition governs footer visibility below.
        if (userRegistrationID != null && userRegistrationID.length() > 0 && !getActivity().getIntent().hasExtra("ID")) {


            mRecyclerView.addOnScrollListener(new HidingScrollListener() {

                @Override
                public void onHide() {

                    // Hides only a visible footer; the slide-out's end listener then brings it
                    // back, so scrolling briefly tucks the footer away rather than removing it.
                    if (footerView.getVisibility() == View.VISIBLE) {
                        footerView.clearAnimation();
                        slide_down.setFillAfter(true);
                        footerView.setAnimation(slide_down);
                        footerView.startAnimation(slide_down);
                    }
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onStateChanged(int i) {
                }


            });
        }
        // When the response has no items, the no-match panel is shown and each "*" in its message
        // is replaced with the category name.
        if (mAdapter.getItemCount() == 0) {

            getView().findViewById(R.id.llNoMatch).setVisibility(View.VISIBLE);

            ((CustomTextView) getView().findViewById(R.id.tvsorry2)).setText(((CustomTextView) getView().findViewById(R.id.tvsorry2)).getText().toString().replace("*", wowDealAlert.categoryName));
        }
        setMenuItemsVisibility();
        if (userRegistrationID != null && userRegistrationID.length() > 0 && !getActivity().getIntent().hasExtra("ID")) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void wowDealItemClicked(View view) {
        // Converts the tapped view's adapter position to an item index by removing header rows;
        // for example, position 3 with one header gives item 2.
        int position = mRecyclerView.getChildAdapterPosition(view) - ((WowDealsRecyclerAdapter) mAdapter).getHeaderCount();
        HashMap<String, Object> analyticsMap = getAnalyticsHashMap();
        WowDealItem wowDealItem = ((WowDealsRecyclerAdapter) mRecyclerView.getAdapter()).items.get(position);

        // TypeId is overwritten in order, so a product id beats a deal id, which beats a coupon
        // id, when several are set.
        analyticsMap.put("type", wowDealItem.type);
        if (wowDealItem.couponItem != null) {
            analyticsMap.put("TypeId", wowDealItem.couponItem.id);
        }

        if (wowDealItem.dealItem != null) {
            analyticsMap.put("TypeId", wowDealItem.dealItem.dealId);
        }
        if (wowDealItem.wowDealProduct != null) {
            analyticsMap.put("TypeId", wowDealItem.wowDealProduct.productId);
        }

        AnalyticsUtils.logEvent(getContext(), "EV-AWD-GC", analyticsMap);

        // The wish id is passed on only when the screen was opened by id alone, matching the query
        // mode used in getAllWowDeals.
        if (getActivity().getIntent().hasExtra("ID") && !getActivity().getIntent().hasExtra("mcontent")) {

            ActivityLauncher.launchWowDealActivity(getActivity(), ((WowDealsRecyclerAdapter) mRecyclerView.getAdapter()).items, id, position, -1);
        } else {

            ActivityLauncher.launchWowDealActivity(getActivity(), ((WowDealsRecyclerAdapter) mRecyclerView.getAdapter()).items, null, position, -1);
        }

    }

    /**
     * First tap, with a filter present and not yet saved, posts the wish; after a successful save
     * a tap opens the wish list; with no filter and nothing saved a tap does nothing.
     */
    public void saveWish() {

        try {

            if (wowDealAlert != null && !isSaved) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rid", ((ScandidApplication) getActivity().getApplication()).getRegistrationId());
                jsonObject.put("pid", ((ScandidApplication) getActivity().getApplication()).getPid());
                jsonObject.put("key", ((ScandidApplication) getActivity().getApplication()).getApiKey());
                jsonObject.put("uuid", ((ScandidApplication) getActivity().getApplication()).getUUID());
                jsonObject.put(CATEGORY, wowDealAlert.categoryName);
                jsonObject.put(CATEGORY_IMG, wowDealAlert.imageUrl);
                JSONArray category = new JSONArray();
                // Sorting changes the alert's own lists in place, so the posted subcategories and
                // brands, and any later use of the alert, are in sorted order.
                Collections.sort(wowDealAlert.subcategoryName);
                for (int i = 0; i < wowDealAlert.subcategoryName.size(); i++) {
                    category.put(wowDealAlert.subcategoryName.get(i));
                }
                jsonObject.put(SUB_CATEGORY, category);
                Collections.sort(wowDealAlert.brandName);
                JSONArray brand = new JSONArray();
                for (int i = 0; i < wowDealAlert.brandName.size(); i++) {
                    brand.put(wowDealAlert.brandName.get(i));
                }
                jsonObject.put(BRAND, brand);
                HashMap<String, String> queryString = new HashMap<>();
                queryString.put("type", "json");
                String url = getBaseUrl() + "/api/saveWowWish" + Utils.getQueryStringFromHashMap(queryString);
                saveWowWishOnSerevr(url, jsonObject);
                // Both analytics events are logged as soon as the request is queued, before the
                // server has replied.
                tracker.send((new HitBuilders.EventBuilder()).set("&ec", "ui_action").set("&ea", "wish_save").set("&el", "EV_WISH_SAVE").setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
                HashMap<String, Object> map = getAnalyticsHashMap();
                map.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealAlert));
                AnalyticsUtils.logEvent(getContext(), "EV_WISH_SAVE", map);
            } else {
                if (isSaved) {
                    ActivityLauncher.launchWowDealAlertActivity(getActivity(), 1, -1);
                }
            }
        } catch (JSONException ex) {

        }
    }

    /**
     * Posts the wish with only the progress bar attached, so a failure does not show the
     * no-connection panel; onError shows a toast instead.
     */
    public void saveWowWishOnSerevr(String url, JSONObject jsonObject) {

        makeServerVolleyPostRequestForJSONObject(url, Arrays.asList(new WeakReference<View>(getActivity().findViewById(R.id.spProgressBar))),
                null, null, REQUEST_POST_WOWWISH, jsonObject);


    }

    /**
     * A failed list fetch adds nothing here beyond the base handling; a failed wish save shows the
     * try-later toast.
     */
    @Override
    public void onError(VolleyError error, String requestTag, Object... objects) {
        super.onError(error, requestTag, objects);
        switch (requestTag) {

            case REQUEST_GET_WOWDEAL:

                break;

            case REQUEST_POST_WOWWISH:
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending list or wish requests by tag when the fragment is destroyed.
        cancelRequests(REQUEST_GET_WOWDEAL, REQUEST_POST_WOWWISH);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> analyticsMap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            // Up navigation logs the tap and returns to the parent activity within the same task.
            case android.R.id.home:
                analyticsMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsMap);
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;
            case R.id.action_slot:
                analyticsMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsMap);
                ActivityLauncher.launchWowDealsSlotMachineActivity(getActivity(), "refpage_bar", null, null, null, null, -1);
                break;
            case R.id.action_search:
                analyticsMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsMap);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                break;
            default:
                break;
        }

        // Every item, including ones not listed above, is reported as handled.
        return true;
    }
}
