/*
 * Shows the online store offers for one product as a grouped list and refreshes their prices live.
 * onCreate parses the product JSON from the arguments into parallel lists: one row map per
 * distinct store and, at the same index, that store's extra offers, plus per-store price and stock
 * XPath lists. onViewCreated binds these lists to a RecyclerView adapter and, when refresh is
 * allowed, hands the XPath maps to a MobilePriceRefresher. onRefresh starts one background task
 * per store row. When the last result arrives, the rows are re-sorted, the options regrouped, the
 * host activity told the outcome and the refreshed prices posted to the server. Adapter click
 * callbacks log analytics and either pass a click-out item to the listener or open the coupons
 * screen.
 */
package in.selletor.scandid.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.URLConstants;
import in.selletor.scandid.adapters.ResultOnlineStoreRecyclerAdapter;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.enitities.ScandidClickoutParamsItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.MobilePriceRefresher;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultOnlineStoreFragment extends BaseFragmentWithoutMenu {
    /**
     * Argument bundle keys: JSON holds the raw product JSON string and IS_REFRESH the flag that
     * decides whether a MobilePriceRefresher is built in onViewCreated.
     */
    private static final String JSON = "param1";
    private static final String IS_REFRESH = "param2";

    /**
     * One entry is added per finished refresh task, successful or not. Its size reaching
     * storeList.size() is what marks the whole refresh as done.
     */
    public ArrayList<MobilePriceRefresher.ProductResp> refreshResult;
    /**
     * The host activity, cast in onAttach. It is told once per refresh whether every store failed.
     */
    public OnlineListCallBacks onlineListCallBacks;
    /**
     * One map per distinct store, in the order each store first appears in "results". All values
     * are strings, including numbers and booleans such as "loading", "updated", "instock" and
     * "options".
     */
    public List<Map<String, String>> storeList = new ArrayList<>();
    /**
     * Parallel to storeList by index: element i holds the extra offers of storeList.get(i)'s
     * store. When that list is non-empty, its first element is the parent row itself.
     */
    public List<List<Map<String, String>>> storeListOptions = new ArrayList<>();
    public RecyclerView recyclerView;
    public NumberFormat numberFormat;
    public String productId;

    /**
     * Keyed by store name and filled only from the first result seen for each store. Both maps are
     * handed to MobilePriceRefresher so it can read price and stock from fetched pages.
     */
    public Map<String, List<String>> priceXpathMap = new HashMap<>();
    public Map<String, List<String>> stockXpathMap = new HashMap<>();
    public String title = "";
    public String deviceID = "";
    public String deviceIP = "";
    public MobilePriceRefresher mpr;
    public JSONArray storesMore;
    public JSONArray couponsMore;
    public String category = "";
    public String strBrand = "";
    /**
     * The number of parent rows plus all option entries. For example, two stores with option lists
     * of sizes 3 and 0 give 2 + 3 = 5.
     */
    public int refreshBunchSize = 0;


    public static final String DISPLAY_TEXT = "displayText";
    public static final String REWARDS_CAMPAIGN = "rewards_campaign";


    private boolean isRefreshAllowed;
    /**
     * True between onStart and onStop. A background refresh task skips its network fetch while
     * this is false.
     */
    private boolean isActivityRunning;
    /**
     * Tag for the price-submit request, so that onDestroy can cancel it.
     */
    public static final String REQUEST_POST_PRICE = "PRODUCT_POST_PRICES";
    public static final String LOG_PARAMS = "logParams";
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param jsonObject JSON Object containing products to be shown.
     * @return A new instance of fragment ResultOnlineStoreFragment.
     */
    public static ResultOnlineStoreFragment newInstance(String jsonObject, boolean isRefresh) {
        // The JSON is passed as a string because a Bundle cannot hold a JSONObject. onCreate
        // parses it back.
        ResultOnlineStoreFragment fragment = new ResultOnlineStoreFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_REFRESH, isRefresh);
        args.putString(JSON, jsonObject);
        fragment.setArguments(args);
        return fragment;
    }

    public ResultOnlineStoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnlineListCallBacks. The catch replaces a bare cast
            // failure with a clearer message, which still crashes the attach.
            onlineListCallBacks = (OnlineListCallBacks) (Activity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException((context.toString() + " must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isRefreshAllowed = getArguments().getBoolean(IS_REFRESH);
            try {
                // jsonObjectBase is an inherited field. If parsing fails it stays unset, and all
                // parsing below is skipped by the null check.
                jsonObjectBase = new JSONObject(getArguments().getString(JSON));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshResult = new ArrayList<>();
        numberFormat = NumberFormat.getInstance();
        // The inherited tracker is used by the click callbacks to send ui_action events.
        tracker = ((ScandidApplication) getActivity().getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);


        if (jsonObjectBase != null) {

            try {
                // The category is the second breadcrumb, cut at its first colon, so "Mobiles:12"
                // gives "Mobiles". If there is no colon, substring(0, -1) throws after category
                // already holds the whole breadcrumb, so the uncut text is kept.
                category = jsonObjectBase.getJSONObject("metaInfo").optJSONArray("breadcrumbs").getString(1);
                category = category.substring(0, category.indexOf(":"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                strBrand = jsonObjectBase.getJSONObject("metaInfo").optString("brand", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                productId = jsonObjectBase.optString("id");
                JSONArray results = jsonObjectBase.getJSONArray("results");
                // Each result sits in its own try, so a malformed result is skipped without losing
                // the others.
                for (int i = 0; i < results.length(); i++) {
                    try {
                        JSONObject jo = results.getJSONObject(i);
                        String store = jo.optString("store", "");
                        String finalPrice = jo.optString("finalPrice", "0");
                        String store_logo = jo.optString("store_logo", "");
                        String title = jo.optString("title", "");
                        // "-1" stays in place when the result has no rewards campaign object. When
                        // the object exists but has no display text, the value becomes an empty
                        // string instead.
                        String reward_points = "-1";

                        if (jo.optJSONObject(REWARDS_CAMPAIGN) != null) {
                            reward_points = jo.optJSONObject(REWARDS_CAMPAIGN).optString(DISPLAY_TEXT, "");
                        }

                        int options = 0;
                        Map<String, String> map = new HashMap<>();

                        // Counts the other results of the same store whose instock parses above
                        // zero. A non-numeric instock on any same-store result makes parseInt
                        // throw, and the current result is then skipped by the catch below.
                        for (int j = 0; j < results.length(); j++) {
                            if (store.equals(results.getJSONObject(j).optString("store", ""))) {
                                if (i != j) {//To avoid comparing with itself.
                                    if (Integer.parseInt(results.getJSONObject(j).optString("instock", String.valueOf(0))) > 0) {
                                        options++;
                                    }
                                }
                            }
                        }


                        boolean isExist = false;
                        int k = 0;
                        // k is left at the index of the matching parent row, so the options branch
                        // below can append to storeListOptions.get(k).
                        for (; k < storeList.size(); k++) {
                            if (storeList.get(k).get("store").equals(store)) {
                                isExist = true;
                                break;
                            }
                        }
                        List<Map<String, String>> listMap = new ArrayList<>();
                        // XPaths are taken only from a store's first result. Later results of that
                        // store do not replace them.
                        if (!isExist) {
                            try {
                                JSONArray jaPriceXpaths = jo.getJSONArray("price_xpaths");
                                List<String> priceXpaths = new ArrayList<>();
                                for (int j = 0; j < jaPriceXpaths.length(); j++) {
                                    priceXpaths.add(jaPriceXpaths.getString(j));
                                }
                                priceXpathMap.put(store, priceXpaths);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray jaStockXpaths = jo.getJSONArray("stock_xpaths");
                                List<String> stockXpaths = new ArrayList<>();
                                for (int j = 0; j < jaStockXpaths.length(); j++) {
                                    stockXpaths.add(jaStockXpaths.getString(j));
                                }
                                stockXpathMap.put(store, stockXpaths);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        map.put("title", title);
                        map.put("store", store);
                        map.put("finalPrice", finalPrice);
                        // Each row starts as not loading and updated. onRefresh flips both flags
                        // while a store's price is being fetched.
                        map.put("loading", String.valueOf(false));
                        map.put("updated", String.valueOf(true));
                        map.put("store_logo", store_logo);
                        map.put("url", jo.optString("url", ""));
                        map.put("origUrl", jo.optString("origUrl", ""));
                        map.put("price", jo.optString("price", ""));
                        map.put("options", String.valueOf(options));
                        map.put("reward_points", reward_points);
                        JSONArray couponsArray = null;
                        JSONObject couponsJSONObject = null;
                        try {
                            // Coupons are looked up per store name under couponsinfo.coupons. Only
                            // the count is kept here, and launchShowCoupons reads the coupons
                            // again when they are needed.
                            couponsJSONObject = this.jsonObjectBase.getJSONObject("couponsinfo").optJSONObject("coupons");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (couponsJSONObject != null) {
                            couponsArray = couponsJSONObject.optJSONArray(store);
                        }
                        if (couponsArray != null) {
                            map.put("couponsno", "" + couponsArray.length());
                        } else {

                            map.put("couponsno", "0");
                        }
                        map.put("instock", jo.optString("instock", String.valueOf(0)));
                        // first entry of a store becomes the parent row, later ones its options
                        if (!isExist) {
                            // storeList and storeListOptions grow together, so every parent row
                            // gets a list, empty at first, at the same index.
                            storeList.add(map);
                            storeListOptions.add(listMap);
                        } else if (storeListOptions.get(k) != null) {
                            storeListOptions.get(k).add(map);
                        } else {
                            listMap.add(map);
                            storeListOptions.add(listMap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Puts the parent row at the head of its own options list when the store has
                // further offers. For example, results A(100), B(200), A(150) give storeList
                // [A100, B200] and options [[A100, A150], []]. Both slots then point to the same
                // A100 map object.
                for (int i = 0; i < storeList.size(); i++) {
                    if (storeListOptions.get(i).size() > 0) {
                        storeListOptions.get(i).add(0, storeList.get(i));
                    }
                }

                // The product title is read last, so a missing metaInfo here does not affect the
                // rows already built above.
                this.title = jsonObjectBase.getJSONObject("metaInfo").optString("title", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setImageVisibility(int i) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_result_online_store_fragment, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Without arguments, onCreate parsed nothing, so the list, the counts and the refresher
        // are all left unset.
        if (getArguments() != null) {


            recyclerView = view.findViewById(R.id.booklist);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);

            // The adapter gets the live lists, not copies. Later changes to the maps become
            // visible through notifyDataSetChanged.
            recyclerView.setAdapter(new ResultOnlineStoreRecyclerAdapter(storeList, storeListOptions,getOnlineStoreClickListener()));


            refreshBunchSize = storeList.size();

            for (int i = 0; i < storeList.size(); i++) {
                refreshBunchSize = refreshBunchSize + storeListOptions.get(i).size();
            }

            if (isRefreshAllowed) {
                // mpr is created only when refresh is allowed. Background tasks run without it
                // otherwise, and their failure is swallowed in doInBackground.
                mpr = new MobilePriceRefresher();
                mpr.storePriceXpathMap = priceXpathMap;
                mpr.storeStockXpathMap = stockXpathMap;

            }
        }
    }

    @TargetApi(11)
    public void onRefresh() {
        try {
            // Clearing the results resets the completion count that onPostExecute compares against
            // storeList.size().
            refreshResult.clear();
            for (int i = 0; i < storeList.size(); i++) {
                storeList.get(i).put("loading", String.valueOf(true));
                storeList.get(i).put("updated", String.valueOf(false));
                // One task per parent row runs on the shared thread pool, so the fetches run in
                // parallel. The second argument, "-1", marks the parent row rather than an option.
                // Option rows are not fetched here.
                new LongOperationPullToRefresh().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + i, "-1");
                recyclerView.getAdapter().notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one store page in the background and writes the extracted price back into the
     * matching row on the UI thread. groupIndex selects the store row. A childIndex of -1 means
     * the parent row, and any other value means that entry in the store's options list.
     */
    public class LongOperationPullToRefresh extends AsyncTask<String, Void, String> {
        public MobilePriceRefresher.ProductResp presp;
        public MobilePriceRefresher.HTTPResp resp;
        public int groupIndex;
        public int childIndex;
        public MobilePriceRefresher.HTTPRespFetcher hFetcher;
        public String index;
        public Map<String, MobilePriceRefresher.ProductResp> mapPrices;

        @Override
        public void onPreExecute() {
            // A fresh, empty response is set before the fetch, so a skipped or failed fetch still
            // posts an entry to refreshResult.
            presp = new MobilePriceRefresher.ProductResp();
        }

        @Override
        public String doInBackground(String... index) {

            try {
                groupIndex = Integer.parseInt(index[0]);
                childIndex = Integer.parseInt(index[1]);
                // Once the fragment has stopped, no request is made. presp stays empty, but the
                // task still counts toward completion.
                if (isActivityRunning) {
                    if (childIndex == -1) {
                        hFetcher = mpr.new HTTPRespFetcher(storeList.get(groupIndex).get("origUrl"));
                    } else {
                        hFetcher = mpr.new HTTPRespFetcher(storeListOptions.get(groupIndex).get(childIndex).get("origUrl"));
                    }

                    resp = new MobilePriceRefresher.HTTPResp();
                    // The request runs synchronously on this worker thread. extractPrice then
                    // applies the store XPath maps that were given to mpr.
                    resp = hFetcher.requestExecuter();
                    presp = mpr.extractPrice(resp.response, resp.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError from a large page is absorbed here. The task returns
                // normally, so the row still finishes loading.
                System.gc();
            }

            return "";
        }


        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // The response is added before the checks, so failed fetches also count toward the
                // completion test below.
                refreshResult.add(presp);
                if (childIndex == -1) {
                    storeList.get(groupIndex).put("loading", String.valueOf(false));
                } else {
                    storeListOptions.get(groupIndex).get(childIndex).put("loading", String.valueOf(false));
                }

                // A price of 0 means nothing was extracted, so the row keeps its old price and
                // stays marked not updated. Otherwise the price is rounded, so 1234.6 becomes
                // "1235", and the row is marked in stock.
                if (presp.price != 0) {
                    if (childIndex == -1) {
                        storeList.get(groupIndex).put("updated", String.valueOf(true));
                        storeList.get(groupIndex).put("finalPrice", "" + Math.round(presp.price));
                        storeList.get(groupIndex).put("instock", String.valueOf(1));
                        storeList.get(groupIndex).put("options", String.valueOf(0));
                    } else {
                        storeListOptions.get(groupIndex).get(childIndex).put("updated", String.valueOf(true));
                        storeListOptions.get(groupIndex).get(childIndex).put("finalPrice", "" + Math.round(presp.price));
                        storeListOptions.get(groupIndex).get(childIndex).put("instock", "" + 1);
                        storeListOptions.get(groupIndex).get(childIndex).put("options", String.valueOf(1));
                    }
                }
                // Runs only when the last of the parent tasks started by onRefresh has posted its
                // result.
                if (refreshResult.size() == storeList.size()) {
                    setImageVisibility(View.VISIBLE);


                    // Both comparators parse finalPrice as an Integer. Refreshed prices are
                    // written as rounded whole numbers.
                    Comparator<Map<String, String>> priceComparator = new Comparator<Map<String, String>>() {
                        public int compare(Map<String, String> c1, Map<String, String> c2) {
                            return (Integer.valueOf(c1.get("finalPrice"))).compareTo(Integer.valueOf(c2.get("finalPrice")));
                        }
                    };

                    // Puts in-stock rows (instock not "0") before out-of-stock ones. Two in-stock
                    // rows compare equal, and two out-of-stock rows are ordered by price.
                    Comparator<Map<String, String>> stockComparator = new Comparator<Map<String, String>>() {
                        public int compare(Map<String, String> c1, Map<String, String> c2) {

                            if (c1.get("instock").equals(String.valueOf(0)) && c2.get("instock").equals(String.valueOf(0))) {
                                int i = (Integer.valueOf(c1.get("finalPrice"))).compareTo(Integer.valueOf(c2.get("finalPrice")));
                                return i;
                            }
                            if (c1.get("instock").equals(String.valueOf(0))) {
                                return 1;
                            }
                            if (c2.get("instock").equals(String.valueOf(0))) {
                                return -1;
                            }
                            return 0;
                        }
                    };

                    // stays true only when no store returned a refreshed price
                    boolean isSuccess = true;
                    // countSuccess is the number of stores whose refreshed price rounds to a
                    // non-zero value. It is shown in the toast.
                    int countSuccess = 0;
                    for (int i = 0; i < refreshResult.size(); i++) {
                        if (Math.round(refreshResult.get(i).price) != 0) {
                            isSuccess = false;
                            countSuccess++;
                        }
                    }



                    if (!isSuccess) {
                        // Collections.sort is stable, so sorting by price first and then by stock
                        // gives in-stock rows cheapest first, followed by out-of-stock rows
                        // cheapest first. For example, A(500, in), B(300, out), C(400, in) end as
                        // C, A, B.
                        Collections.sort(storeList, priceComparator);
                        Collections.sort(storeList, stockComparator);
                    }
                    // The flag passed is true only when every store failed, which matches the
                    // callback's isCompleteFailed parameter.
                    onlineListCallBacks.refreshCompleted(isSuccess);
                    // Called on both outcomes. After a sort it realigns storeListOptions with the
                    // new row order.
                    arrangeOptionsAfterSort();
                    if (!isSuccess) {
                        Toast.makeText(getActivity(), "Prices updated for " + countSuccess + " stores", Toast.LENGTH_SHORT).show();
                        // Posts only after at least one price came back.
                        postPrices();
                    } else {
                        Toast.makeText(getActivity(), "Sorry, failed to get latest prices.Try again after some time", Toast.LENGTH_SHORT).show();
                    }


                }

                // Runs for every finished task, so each row's loading spinner clears as soon as
                // its own result arrives.
                recyclerView.getAdapter().notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Builds the price-submit body from the app's key, pid and uuid, the device fields and the
     * product id. It adds one entry per parent row with that row's current finalPrice and origUrl,
     * and stock always 1. Option rows are not sent. The request uses the REQUEST_POST_PRICE tag so
     * it can be cancelled.
     */
    public void postPrices() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", ScandidApplication.getApplication().getApiKey());
            jsonObject.put("pid", ScandidApplication.getApplication().getPid());
            jsonObject.put("did", "all");
            jsonObject.put("deviceID", this.deviceID);
            jsonObject.put("deviceIP", this.deviceIP);
            jsonObject.put("productId", productId);
            jsonObject.put("uuid", ScandidApplication.getApplication().getUUID());

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.storeList.size(); i++) {
                JSONObject priceObject_1 = new JSONObject();
                priceObject_1.put("stock", 1);
                priceObject_1.put("price", storeList.get(i).get("finalPrice"));
                priceObject_1.put("url", storeList.get(i).get("origUrl"));
                jsonArray.put(priceObject_1);
            }

            jsonObject.put("productResp", jsonArray);
            makeServerVolleyPostRequestForJSONObject(getBaseUrl() + URLConstants.API_PRICE_SUBMIT, null, null, null, REQUEST_POST_PRICE, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a price post that is still in flight, so its response is not handled after the
        // fragment is gone.
        cancelRequests(REQUEST_POST_PRICE);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Rebuilds storeListOptions in the current storeList order. For each parent row i, it gathers
     * copies of every option entry, from any group, whose store equals that row's store. For
     * example, rows sorted to [B, A] with old options [[A, A2], []] give [[], [A', A2']]. The
     * entries are new HashMaps, so after this they no longer share objects with the parent rows.
     */
    public void arrangeOptionsAfterSort() {
        List<List<Map<String, String>>> storeListOptionsTemp = new ArrayList<>();
        for (int i = 0; i < storeList.size(); i++) {
            List<Map<String, String>> temp = new ArrayList<>();
            for (int j = 0; j < storeList.size(); j++) {
                for (int k = 0; k < storeListOptions.get(j).size(); k++) {
                    if (storeList.get(i).get("store").equals(storeListOptions.get(j).get(k).get("store"))) {
                        Map<String, String> map = new HashMap<>(storeListOptions.get(j).get(k));
                        temp.add(map);
                    }
                }
            }
            storeListOptionsTemp.add(temp);
        }

        // Collections.copy overwrites storeListOptions in place, which works because both lists
        // hold one element per store row. The adapter keeps its reference to the same list object.
        Collections.copy(storeListOptions, storeListOptionsTemp);

        recyclerView.getAdapter().notifyDataSetChanged();


    }

    /**
     * Implemented by the host activity. It is called once per finished refresh, with true when no
     * store returned a price.
     */
    public interface OnlineListCallBacks {
        void refreshCompleted(boolean isCompleteFailed);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isActivityRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isActivityRunning = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the top parent row, or null when there are no stores. After a successful refresh,
     * this is the cheapest in-stock row.
     */
    public Map<String, String> getFirstElement() {
        return storeList.size() > 0 ? storeList.get(0) : null;
    }

    /**
     * Collects the coupons for the store of storeList.get(groupPos) and opens the coupons screen.
     * Every coupon gets that row's "price" field as priceBeforeCoupon. Any JSON error ends the
     * collection early, but the screen is still launched with the coupons gathered so far.
     */
    public void launchShowCoupons(int groupPos, boolean isBuy, String url) {
        ArrayList<Map<String, String>> couponArray = new ArrayList<>();

        JSONObject couponsJSONObject = null;
        storesMore = null;
        couponsMore = null;
        try {
            storesMore = jsonObjectBase.getJSONArray("results");
            for (int i = 0; i < storesMore.length(); i++) {
                String store = (storesMore.getJSONObject(i).optString("store", ""));
                // Searches the raw results only to confirm the store is present. The coupons come
                // from couponsinfo, keyed by store name, not from the result itself.
                if (store.equals(storeList.get(groupPos).get("store"))) {
                    couponsMore = null;
                    try {
                        couponsJSONObject = jsonObjectBase.getJSONObject("couponsinfo").optJSONObject("coupons");
                    } catch (Exception e) {
                    }
                    if (couponsJSONObject != null) {
                        couponsMore = couponsJSONObject.optJSONArray(store);
                    }

                    if (couponsMore != null) {
                        for (int j = 0; j < couponsMore.length(); j++) {
                            Map<String, String> couponContent = new HashMap<>();
                            JSONObject jsoncoupons = couponsMore.getJSONObject(j);
                            couponContent.put("couponCode", jsoncoupons.optString("couponCode"));
                            couponContent.put("couponTitle", jsoncoupons.optString("couponTitle"));
                            couponContent.put("couponDescription", jsoncoupons.optString("couponDescription"));
                            couponContent.put("priceBeforeCoupon", storeList.get(groupPos).get("price"));
                            couponContent.put("couponDiscount", jsoncoupons.optString("couponDiscount", ""));

                            couponArray.add(couponContent);
                        }
                    }
                    break; // only coupons that store has
                }
            }

        } catch (Exception e) {

        }

        // FLAG_ACTIVITY_CLEAR_TOP is passed so that the launcher can reuse an existing coupons
        // screen. isBuy and url are forwarded from the click that opened it.
        ActivityLauncher.launchShowMoreActivity(this.getActivity(), couponArray,
                this.title, productId, storeList.get(groupPos).get("store_logo"), storeList.get(groupPos).get("reward_points"), storeList.get(groupPos).get("store"), storeList.get(groupPos).get("finalPrice"), category, Intent.FLAG_ACTIVITY_CLEAR_TOP, url, isBuy, "", strBrand, new ScandidClickoutParamsItem(this.jsonObjectBase.optJSONObject(LOG_PARAMS)));
    }


    /**
     * Builds the analytics parameters for a row from the inherited base map: product title, store,
     * product id, category and the price as a double. An unparseable price only leaves "price"
     * out, and the other keys are still set.
     */
    public HashMap<String, Object> getParentProductHashMap(Map<String, String> map)
    {
        HashMap<String, Object> params = getAnalyticsHashMap();
        try {
            params.put("name", this.jsonObjectBase.getJSONObject("metaInfo").optString("title", ""));
            params.put("store", map.get("store"));
            params.put("TypeId", productId);
            try {
                params.put("price", Double.parseDouble(map.get("finalPrice")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            params.put("category", category);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }
    /**
     * Builds the same analytics keys as getParentProductHashMap, but for an option row.
     */
    public HashMap<String, Object> getChildProductHashmap(Map<String, String> map)
    {
        HashMap<String, Object> params = getAnalyticsHashMap();
        try {
            params.put("name", this.jsonObjectBase.getJSONObject("metaInfo").optString("title", ""));
            params.put("store", map.get("store"));
            params.put("TypeId", productId);
            try {
                params.put("price", Double.parseDouble(map.get("finalPrice")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            params.put("category", category);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }
    /**
     * Returns the adapter's click handlers. These close over this fragment's lists and fields, so
     * the handlers see later changes, such as re-sorted rows.
     */
    public ResultOnlineStoreRecyclerAdapter.OnlineStoreClickListener getOnlineStoreClickListener() {
        return new ResultOnlineStoreRecyclerAdapter.OnlineStoreClickListener() {
            @Override
            public void parentStoreClicked(Map<String, String> parentStore,List<Map<String, String>> childStores, int index_parent) {


                try {
                    // A store with no extra offers and no coupons sends the user straight out
                    // through a click-out item. With coupons but no options, the coupons screen
                    // opens instead. With options, only the expand toggle below applies.
                    if (childStores != null && childStores.size() <= 0 && Integer.parseInt(parentStore.get("couponsno")) <= 0) {
                        try {
                            HashMap<String, Object> params =  getParentProductHashMap(parentStore);
                            AnalyticsUtils.logEvent(getContext(), "product_redirect", params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.setCategory("ui_action");
                        eventBuilder.setAction("product_redirect");
                        eventBuilder.setLabel(productId);
                        eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                        tracker.send(eventBuilder.build());
                        try {
                            if (onClickOutListener != null) {
                                ScandidClickoutItem clickOutItem = new ScandidClickoutItem(parentStore.get("url"), parentStore.get("store_logo"), parentStore.get("store"), category,strBrand ,"", parentStore.get("title"), parentStore.get("finalPrice"), productId, parentStore.get("reward_points"), "product", new ScandidClickoutParamsItem(jsonObjectBase.optJSONObject(LOG_PARAMS)));
                                onClickOutListener.onClickOut(clickOutItem);

                            }
                        } catch (Exception e) {

                        }
                    } else if (Integer.parseInt(parentStore.get("couponsno")) > 0 && childStores.size() <= 0) {
                        HashMap<String, Object> params = getAnalyticsHashMap();
                        params.put("TypeId", productId);
                        AnalyticsUtils.logEvent(getContext(), "EV-PRODUCT-MORE", params);
                        launchShowCoupons(index_parent, false, parentStore.get("url"));
                    }
                    // The flag is toggled on every click that gets this far. A missing "expanded"
                    // value parses as false, so the first click stores "true".
                    parentStore.put("expanded", String.valueOf(!Boolean.parseBoolean(parentStore.get("expanded"))));
                    recyclerView.getAdapter().notifyItemChanged(index_parent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void childStoreClicked(final Map<String, String> childStore, int index_parent) {
                try {
                    // With no coupons, this click goes straight to the click-out. Otherwise the
                    // coupons screen opens for index_parent, the parent row's index, which is the
                    // same store as this option.
                    if (Integer.parseInt(childStore.get("couponsno")) <= 0) {
                        try {
                            HashMap<String, Object> params = getChildProductHashmap(childStore);
                            AnalyticsUtils.logEvent(getContext(), "product_redirect", params);
                        } catch (Exception ex) {
                        }
                        try {
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                            eventBuilder.setCategory("ui_action");
                            eventBuilder.setAction("product_redirect");
                            eventBuilder.setLabel("EV-PRODUCT-REDIRECT");
                            eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                            tracker.send(eventBuilder.build());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // If the tracker event fails, the method returns, so the click-out
                            // below does not happen.
                            return;
                        }

                        try {
                            if (onClickOutListener != null) {
                                ScandidClickoutItem clickOutItem = new ScandidClickoutItem(childStore.get("url"), childStore.get("store_logo"), childStore.get("store"), category, strBrand ,"",childStore.get("title"), childStore.get("finalPrice"), productId, childStore.get("reward_points"), "product",new ScandidClickoutParamsItem(jsonObjectBase.optJSONObject(LOG_PARAMS)));
                                onClickOutListener.onClickOut(clickOutItem);
                            }
                        } catch (Exception ex) {

                        }
                    } else {
                        try {
                            HashMap<String, Object> params = getAnalyticsHashMap();
                            params.put("TypeId", productId);
                            AnalyticsUtils.logEvent(getContext(), "EV-PRODUCT-MORE", params);
                            launchShowCoupons(index_parent, false, childStore.get("url"));
                        } catch (Exception ex) {

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void parentStoreBuyClicked(final Map<String, String> parentStore, int index_parent) {


                try {
                    // On Buy, the click-out is sent before the analytics events, unless the row
                    // has coupons, in which case the coupons screen opens in buy mode. A missing
                    // row value throws, and the empty catch then drops the whole click.
                    if (Integer.parseInt(parentStore.get("couponsno").toString()) <= 0) {
                        if (onClickOutListener != null) {
                            ScandidClickoutItem clickOutItem = new ScandidClickoutItem(parentStore.get("url").toString(), parentStore.get("store_logo").toString(), parentStore.get("store").toString(), category, strBrand, "", parentStore.get("title").toString(), parentStore.get("finalPrice").toString(), productId, parentStore.get("reward_points").toString(), "product", new ScandidClickoutParamsItem(jsonObjectBase.optJSONObject(LOG_PARAMS)));
                            onClickOutListener.onClickOut(clickOutItem);
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("TypeId", productId);

                        HashMap<String, Object> paramsData = getParentProductHashMap(parentStore);
                        AnalyticsUtils.logEvent(getContext(), "product_redirect", paramsData);
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.setCategory("ui_action");
                        eventBuilder.setAction("product_redirect");
                        eventBuilder.setLabel(productId);
                        eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                        tracker.send(eventBuilder.build());

                    } else {
                        launchShowCoupons(index_parent, true, parentStore.get("url").toString());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void childStoreBuyClicked(final Map<String, String> childStore, int index_parent) {


                try {
                    // Same flow as parentStoreBuyClicked, but it uses the option row's own fields
                    // and the option analytics map. The coupons screen still uses index_parent, so
                    // it shows the parent row's store.
                    if (Integer.parseInt(childStore.get("couponsno").toString()) <= 0) {
                        if (onClickOutListener != null) {
                            ScandidClickoutItem clickOutItem = new ScandidClickoutItem(childStore.get("url").toString(), childStore.get("store_logo").toString(), childStore.get("store").toString(), category, strBrand, "", childStore.get("title").toString(), childStore.get("finalPrice").toString(), productId, childStore.get("reward_points").toString(), "product", new ScandidClickoutParamsItem((jsonObjectBase.optJSONObject(LOG_PARAMS))));
                            onClickOutListener.onClickOut(clickOutItem);
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("TypeId", productId);

                        HashMap<String, Object> paramsData = getChildProductHashmap(childStore);
                        AnalyticsUtils.logEvent(getContext(), "product_redirect", paramsData);
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.setCategory("ui_action");
                        eventBuilder.setAction("product_redirect");
                        eventBuilder.setLabel(productId);
                        eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                        tracker.send(eventBuilder.build());


                    } else {
                        launchShowCoupons(index_parent, true, childStore.get("url").toString());
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    }
