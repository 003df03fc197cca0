/*
 * Fetches stores near a location that carry a product, turns the response's storeList array into
 * one string map per store, and lists them in a RecyclerView, with a not-found view shown when no
 * stores came back. getLocalStores either sends the request or, when a response is already cached
 * in jsonObjectBase, rebinds the adapter from localList with no network call. The reply comes back
 * through setUI, which calls loadLocalData, or through onError. The instance is retained, so
 * localList and the cached response survive activity recreation. Tapping a row opens a detail
 * screen with that store's map, and tapping call logs analytics and opens the dialer.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.LocalRecyclerAdapter;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultLocalFragment extends BaseFragmentWithoutMenu {

    /**
     * Tag sent with the GET and matched in setUI, onError and cancelRequests; the JSON_ keys below
     * are read from each element of storeList.
     */
    public static final String REQUEST_GET_LOCAL = "PRODUCT_GET_LOCAL";
    public static final String JSON_STORELIST = "storeList";
    public static final String JSON_STORE = "store";
    public static final String JSON_ADD = "add";
    public static final String JSON_ADD2 = "add2";
    public static final String JSON_PHONE = "phone";
    public static final String JSON_DISTANCE = "distance";
    public static final String JSON_LAT = "lat";
    public static final String JSON_LON = "lon";


    /**
     * Set true by getLocalStores and cleared when a reply or error arrives or when the cached
     * branch is taken; isLoaclThreadRunning returns it.
     */
    public boolean isLocalRunning;

    public LayoutInflater layoutInflater;


    //LOCAL
    public RecyclerView recyclerViewLocal;
    /**
     * Each map holds storeName, storeAdd1, storeAdd2, storePhone, storeDistance, storeLat and
     * storeLon; loadLocalData replaces the whole list rather than clearing it.
     */
    public List<Map<String, String>> localList = new ArrayList<>();
    private ExpandableListAdapter mAdapterLocal;
    private View viewNotFoundLocal;

    public ResultLocalFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ResultLocalFragment.
     */
    public static ResultLocalFragment newInstance() {
        ResultLocalFragment fragment = new ResultLocalFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLocalRunning = false;
        // Retaining the instance keeps jsonObjectBase and localList across rotation, which lets
        // getLocalStores take its cached branch instead of fetching again.
        setRetainInstance(true);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        return inflater.inflate(R.layout.activity_result_store_fragment, null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Local
        recyclerViewLocal = (RecyclerView) view.findViewById(R.id.local_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerViewLocal.setLayoutManager(layoutManager);
        recyclerViewLocal.setNestedScrollingEnabled(false);
        viewNotFoundLocal = view.findViewById(R.id.notfoundlocallayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With a retained instance this runs only on real destruction, not on rotation, so a
        // request in flight survives configuration changes.
        cancelRequests(REQUEST_GET_LOCAL);
    }

    @Override
    public void setUI(JSONObject result, String request, Object... params) {
        super.setUI(result, request, params);

        switch (request) {
            case REQUEST_GET_LOCAL:
                // The reply can arrive after the fragment is detached, when views and resources
                // are no longer usable; in that case isLocalRunning is also left set.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                isLocalRunning = false;
                if (result != null) {
                    try {

                        // Cached before parsing; if loadLocalData throws, it is reset to null so
                        // the next getLocalStores fetches again rather than showing a half-built
                        // list.
                        jsonObjectBase = result;


                        loadLocalData(result);

                    } catch (JSONException je) {
                        jsonObjectBase = null;
                        je.printStackTrace();
                    }
                }
                break;

        }
    }




    @Override
    public void onError(VolleyError error, String request, Object... params) {
        super.onError(error, request, params);
        switch (request) {
            case REQUEST_GET_LOCAL:
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                isLocalRunning = false;
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.local_error), Toast.LENGTH_LONG).show();

                break;

        }

    }

    public int getLocalListSize() {
        return localList.size();
    }

    /**
     * Coordinates go into the query through String.valueOf, so 12.97 becomes "12.97"; the other
     * parameters are added to the application's base query map.
     */
    public void getLocalStores(double lat, double lon, String prodid, String category, String brand) {

        isLocalRunning = true;
        HashMap hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        hashMap.put("latitude", String.valueOf(lat));
        hashMap.put("longitude", String.valueOf(lon));
        hashMap.put("category", category);
        hashMap.put("brand", brand);
        hashMap.put("product_id", prodid);

        String url = getBaseUrl() + "/apps/local" + Utils.getQueryStringFromHashMap(hashMap);

        // A non-null cached response means localList already holds the parsed stores, so the
        // adapter is rebuilt from it; this needs onViewCreated to have run.
        if (jsonObjectBase == null) {

            // The first list holds the activity's top progress bar and this view's pbLocal, the
            // second holds the not-found view, all as weak references handed to the request
            // helper.
            makeServerGetRequestForJSONObject(url, Arrays.asList(new WeakReference(getActivity().findViewById(R.id.spProgressBar)), new WeakReference(getView().findViewById(R.id.pbLocal))), Arrays.asList(new WeakReference(viewNotFoundLocal)), null, REQUEST_GET_LOCAL);
        } else {
            isLocalRunning = false;
            recyclerViewLocal.setAdapter(new LocalRecyclerAdapter(localList, getLocalItemClickListener()));
            viewNotFoundLocal.setVisibility(localList.size() > 0 ? View.GONE : View.VISIBLE);
        }

    }

    public boolean isLoaclThreadRunning() {
        return isLocalRunning;
    }

    public void loadLocalData(JSONObject jsonObject) throws JSONException {

        if (!isAdded()) {
            return;
        }
        localList = new ArrayList<Map<String, String>>();
        // getJSONArray and getJSONObject throw JSONException when storeList is missing or an entry
        // is not an object; the exception reaches setUI, which drops the cached response.
        JSONArray jsonarrayStores = jsonObject.getJSONArray(JSON_STORELIST);
        for (int i = 0; i < jsonarrayStores.length(); i++) {
            JSONObject jsonStore = jsonarrayStores.getJSONObject(i);
            String store = jsonStore.optString(JSON_STORE, "");
            try{
                // Removing newline, tab and carriage return characters keeps the store name on a
                // single line.
                store = store.replace("\n","");
                store = store.replace("\t","");
                store = store.replace("\r","");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            String add = jsonStore.optString(JSON_ADD, "");
            String add2 = jsonStore.optString(JSON_ADD2, "");
            String phone = jsonStore.optString(JSON_PHONE, "");
            // Distance defaults to "0" and is shown with two decimals: "3.456" becomes "3.46", and
            // a non-numeric value such as "n/a" becomes "0.00".
            String dist = jsonStore.optString(JSON_DISTANCE, "0");
            DecimalFormat df = new DecimalFormat("0.00");
            String distance;
            try {
                distance = df.format(Double.parseDouble(dist));
            } catch (NumberFormatException e) {
                distance = df.format(0);
            }

            // Coordinates stay as strings with a default of "0"; they are parsed only when the
            // call button is used.
            String lat = jsonStore.optString(JSON_LAT, "0");
            String lon = jsonStore.optString(JSON_LON, "0");

            Map<String, String> groupMap = new HashMap<String, String>();
            groupMap.put("storeName", store);
            groupMap.put("storeAdd1", add);
            groupMap.put("storeAdd2", add2);
            groupMap.put("storePhone", phone);
            groupMap.put("storeDistance", distance);
            groupMap.put("storeLat", lat);
            groupMap.put("storeLon", lon);


            //Child
            List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
            localList.add(groupMap);
        }

        // A fresh adapter is bound to the new list; the not-found view is shown only when
        // storeList was empty.
        recyclerViewLocal.setAdapter(new LocalRecyclerAdapter(localList, getLocalItemClickListener()));
        if (localList.size() > 0) {
            viewNotFoundLocal.setVisibility(View.GONE);
        } else {
            viewNotFoundLocal.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Each call returns a new listener that relies on getActivity(), so it must be used while the
     * fragment is attached.
     */
    public LocalRecyclerAdapter.LocalItemClickListener getLocalItemClickListener() {
        return new LocalRecyclerAdapter.LocalItemClickListener() {
            @Override
            public void onLocalItemClciked(Map<String, String> mapLocal) {
                // The whole store map is serialised to JSON and passed to the detail screen,
                // launched with FLAG_ACTIVITY_CLEAR_TOP.
                JSONObject jsonObject = new JSONObject(mapLocal);
                ActivityLauncher.launchLocalActivity(getActivity(), jsonObject.toString(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            @Override
            public void onCallClick(Map<String, String> mapLocal) {
                final String phoneNumber = mapLocal.get("storePhone");

                try{

                    // A storeLat that fails to parse is only logged, but any other exception in
                    // this block, such as from parsing storeLon or from startActivity when no
                    // dialer exists, lands in the outer catch, which shows feature_not_avail and
                    // skips the dial.
                    HashMap<String, Object> intentbundle = getAnalyticsHashMap();

                    intentbundle.put("title", mapLocal.get("storeName"));
                    intentbundle.put("addr", mapLocal.get("storeAdd1"));
                    intentbundle.put("addr1", mapLocal.get("storeAdd2"));
                    intentbundle.put("dist",mapLocal.get("storeDistance"));

                    try{
                        intentbundle.put("lat", Float.parseFloat(mapLocal.get("storeLat")));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    intentbundle.put("lon", Float.parseFloat(mapLocal.get("storeLon")));

                    intentbundle.put("phone", mapLocal.get("storePhone"));


                    AnalyticsUtils.logEvent(getContext(), "EV-LA-CALL", getAnalyticsHashMap());


                    // Sends a Google Analytics ui_action event with custom dimension 2 set to the
                    // application's getPid value.
                    Tracker t = tracker;
                    HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder();
                    evb.setCategory("ui_action");
                    evb.setAction("button_call");
                    evb.setLabel("EV-LA-CALL");
                    evb.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                    t.send(evb.build());
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is required.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(),getResources().getString(R.string.feature_not_avail), Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Forces the not-found view visible whatever localList holds; the view must already exist from
     * onViewCreated.
     */
    public void showNotFoundView(){
        viewNotFoundLocal.setVisibility(View.VISIBLE);
    }
}
