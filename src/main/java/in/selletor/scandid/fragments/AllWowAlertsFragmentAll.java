/*
 * Shows the list of all wow alerts, loads it from the server, and lets the user add an alert to
 * their own list. getAllAlerts sends a GET tagged REQUEST_GET_FEATURED_WOWDEALS, and addClicked
 * sends a POST tagged REQUEST_POST_FEATURED_WOWDEALS. The base class hands results to setUI and
 * failures to onError, and both branch on the tag. A successful list response is cached in
 * jsonObjectBase, so a retained instance whose view is recreated rebuilds the list without a new
 * request. Refresh state goes to mListener, always with position 0, and isRunning together with
 * the list's visibility decides whether a retry fetches again.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.WowDealsAlertAdapter;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.interfaces.OnRefreshCallBackListener;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllWowAlertsFragmentAll extends PagerBaseFragment implements
        WowDealsAlertAdapter.NotifyClickCallback {

    public WowDealsAlertAdapter wowDealsAlertAdapterAll;
    public static final String CLEVERTAP_PAGEVIEW_NAME = "All_WowAlerts_List";
    public static final String JSON_RESULT = "result";
    public static final String REQUEST_GET_FEATURED_WOWDEALS = "ALLWOWALERTS_GET_FEATURED_WOWDEALS";
    public static final String REQUEST_POST_FEATURED_WOWDEALS = "ALLWOWALERTS_POST_FEATURED_WOWDEALS";

    public static final String CATEGORY = "category";
    public static final String CATEGORY_IMG = "category_image";
    public static final String SUB_CATEGORY = "sub_category";
    public static final String BRAND = "brand";

    /**
     * Row of the pending add, or -1 when there is none; addClicked sets it, and a successful POST
     * response increments that row's user count.
     */
    public int addItemIndex = -1;

    public ListView listViewAllAlerts;
    /**
     * Set through setRefreshCallBackListener and cleared in onDetach; every use is null-checked,
     * so reports made while detached are dropped.
     */
    public OnRefreshCallBackListener mListener;
    /**
     * Found in the activity's layout, not in this fragment's view.
     */
    public SmoothProgressBar progressBar;
    /**
     * True once getAllAlerts starts a fetch; onError for the GET clears it, and showAllAlerts will
     * not start a fetch while it is set.
     */
    public boolean isRunning = false;

    public static AllWowAlertsFragmentAll newInstance() {
        return new AllWowAlertsFragmentAll();
    }

    public AllWowAlertsFragmentAll() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_wow_alerts_all, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending GET or POST by tag, so that Volley does not deliver a late response
        // to a destroyed fragment.
        cancelRequests(REQUEST_GET_FEATURED_WOWDEALS, REQUEST_POST_FEATURED_WOWDEALS);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onError(VolleyError volleyError, String REQUEST_TAG, Object... data) {
        super.onError(volleyError, REQUEST_TAG, data);
        // A failed GET ends the load, stops the swipe spinner, hides the progress bar and shows
        // the no-connection panel with its retry button; a failed POST only shows a toast and
        // leaves the list as it was.
        switch (REQUEST_TAG) {
            case REQUEST_GET_FEATURED_WOWDEALS:
                isRunning = false;
                if (mListener != null) {
                    mListener.setRefreshState(false, 0);
                }

                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();
                if (getView() != null) {
                    LinearLayout errorLayout = (LinearLayout) getView().findViewById(R.id.llNoConnection);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;

            case REQUEST_POST_FEATURED_WOWDEALS:
                Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listViewAllAlerts = (ListView) view.findViewById(R.id.lvwowalertsAll);


        progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
        checkForSavedInstance(savedInstanceState);
        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRetry();
            }
        });

        // With a cached response the list is rebuilt from it; otherwise the first load starts
        // here.
        if (jsonObjectBase == null) {
            getAllAlerts();
        } else {
            setUI(jsonObjectBase, REQUEST_GET_FEATURED_WOWDEALS);
        }

        listViewAllAlerts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows drawn, the offset counts as 0. Refresh is allowed only when item 0
                // is first and its top is not above the list edge; for example, row 0 scrolled 10
                // px up has a top of -10, which disables refresh.
                int topRowVerticalOffset = (listViewAllAlerts == null || listViewAllAlerts.getChildCount() == 0) ? 0 : listViewAllAlerts.getChildAt(0).getTop();
                if (mListener != null) {
                    mListener.setRefreshEnabled(firstVisibleItem == 0 && topRowVerticalOffset >= 0, 0);
                }
            }
        });
    }

    public void refresh() {
        getAllAlerts();
    }

    /**
     * Hides the list until setUI shows it again, so showAllAlerts sees it as not showing; this
     * needs the fragment view, since it reads llNoConnection from getView.
     */
    public void getAllAlerts() {
        isRunning = true;
        listViewAllAlerts.setVisibility(View.GONE);

        HashMap<String, String> queryMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        queryMap.put("type", "all");
        // The progress bar and the no-connection panel go to the request helper as weak
        // references.
        makeServerGetRequestForJSONObject(getBaseUrl() + "/api/getWowWishes"
                        + Utils.getQueryStringFromHashMap(queryMap),
                Arrays.asList(new WeakReference<>(getActivity()
                        .findViewById(R.id.spProgressBar))),
                Arrays.asList(new WeakReference<>((LinearLayout) getView().findViewById(R.id.llNoConnection))),
                null,
                REQUEST_GET_FEATURED_WOWDEALS);
    }

    @Override
    public void setUI(JSONObject response, String REQUEST_TAG, Object... data) {
        super.setUI(response, REQUEST_TAG, data);
        switch (REQUEST_TAG) {
            // Clears the swipe spinner and the progress bar even for a null response; in that case
            // the list stays hidden and the cache is unchanged.
            case REQUEST_GET_FEATURED_WOWDEALS:
                if (mListener != null) {
                    mListener.setRefreshState(false, 0);
                }

                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    // Cached so that onViewCreated can rebuild from it instead of fetching again.
                    jsonObjectBase = response;
                    listViewAllAlerts.setVisibility(View.VISIBLE);
                    setUIAllAlerts(response);
                }
                break;
            case REQUEST_POST_FEATURED_WOWDEALS:
                try {
                    String toastString = getResources().getString(R.string.no_connection_try_later_toast);
                    // Status "0" means added and "-2" means already added. Any other status shows
                    // the no-connection toast. If "status" is missing, the outer catch shows the
                    // no-connection toast.
                    if (response.getString("status").equals("0")) {
                        try {
                            // For example, a userCount of "12" becomes "13"; a non-numeric count
                            // or a stale index throws, is printed and skipped, and the added toast
                            // still shows.
                            if (addItemIndex != -1) {
                                // count the user who has just added this wish
                                wowDealsAlertAdapterAll.getItem(addItemIndex).userCount = String.valueOf(Integer.parseInt(wowDealsAlertAdapterAll.getItem(addItemIndex).userCount) + 1);
                                wowDealsAlertAdapterAll.notifyDataSetChanged();
                                // invalidateViews redraws the rows already on screen with the new
                                // count.
                                listViewAllAlerts.invalidateViews();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }


                        toastString = getResources().getString(R.string.wow_deal_added_toast);
                    } else if (response.getString("status").equals("-2")) {
                        toastString = getResources().getString(R.string.already_added_wowdeal_toast);
                    }
                    Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Skips the toast once the fragment is no longer attached, because
                    // getResources throws on a detached fragment.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @Override
    public void addClicked(int position) {
        // Any JSONException while building the body ends the method without a request or a
        // message.
        try {
            // Recorded first so that the POST response can find the row to update.
            addItemIndex = position;
            WowDealAlert wowDealAlert = wowDealsAlertAdapterAll.getItem(position);
            JSONObject paramJson = new JSONObject();
            ScandidApplication app = ((ScandidApplication) getActivity().getApplication());
            paramJson.put("rid", app.getRegistrationId());
            paramJson.put("pid", app.getPid());
            paramJson.put("key", app.getApiKey());
            paramJson.put("uuid", app.getUUID());
            paramJson.put(CATEGORY, wowDealAlert.categoryName);
            paramJson.put(CATEGORY_IMG, wowDealAlert.imageUrl);
            JSONArray subCatArray = new JSONArray();
            // Collections.sort reorders the alert's own lists in place before they are copied into
            // JSON arrays.
            Collections.sort(wowDealAlert.subcategoryName);
            for (int i = 0; i < wowDealAlert.subcategoryName.size(); i++) {
                subCatArray.put(wowDealAlert.subcategoryName.get(i));
            }
            paramJson.put(SUB_CATEGORY, subCatArray);
            Collections.sort(wowDealAlert.brandName);
            JSONArray brandArray = new JSONArray();
            for (int i = 0; i < wowDealAlert.brandName.size(); i++) {
                brandArray.put(wowDealAlert.brandName.get(i));
            }
            paramJson.put(BRAND, brandArray);


            HashMap<String, String> paramQuerystring = new HashMap<>();
            paramQuerystring.put("type", "json");
            // The body is sent as JSON, with type=json in the query string.
            saveWowWishOnSerevr(getBaseUrl() + "/api/saveWowWish"
                    + Utils.getQueryStringFromHashMap(paramQuerystring), paramJson);

            // Sends a Google Analytics event with the app's pid as custom dimension 2, then logs
            // the same add through AnalyticsUtils with the alert's fields.
            Tracker tracker = this.tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.set("&ec", "ui_action");
            builder.set("&ea", "wish_add");
            builder.set("&el", "EV-WISH-ADD");
            builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
            tracker.send(builder.build());

            final HashMap<String, Object> map = getAnalyticsHashMap();
            map.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealAlert));
            AnalyticsUtils.logEvent(getContext(), "EV-WISH-ADD", map);


        } catch (JSONException e) {

        }
    }

    @Override
    public void deleteClicked(int position) {

    }

    public void saveWowWishOnSerevr(String url, JSONObject param) {
        // Passes only the progress bar; unlike getAllAlerts, it hands over no no-connection panel.
        makeServerVolleyPostRequestForJSONObject(url,
                Arrays.asList(new WeakReference<>((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar))),
                null,
                null,
                REQUEST_POST_FEATURED_WOWDEALS,
                param);
    }

    public void setRefreshCallBackListener(OnRefreshCallBackListener pListener) {
        mListener = pListener;
    }

    /**
     * Called by the retry button and by the parent when the pager settles; it reports whether
     * refresh may be enabled, then loads only when showAllAlerts allows it.
     */
    @Override
    public void launchRetry() {
        if (mListener != null) {
            mListener.setRefreshEnabled(listIsAtTop(), 0);
        }
        showAllAlerts();
    }

    /**
     * True for an empty list; otherwise true only when the first drawn child sits exactly at the
     * top, which is stricter than the onScroll test that also accepts a positive offset. Child 0
     * is the first visible row, whichever item it holds.
     */
    public boolean listIsAtTop() {
        if (listViewAllAlerts.getChildCount() == 0)
            return true;

        return listViewAllAlerts.getChildAt(0).getTop() == 0;
    }

    public void showAllAlerts() {
        // Loads only when no list is showing and no load is running. Once a list is showing, a
        // retry does not fetch again.
        if ((wowDealsAlertAdapterAll == null || listViewAllAlerts.getVisibility() != View.VISIBLE) && !isRunning) {
            getAllAlerts();
        }
    }

    public void setUIAllAlerts(JSONObject result) {
        // Returns when the response arrives after the fragment has left its activity, since the
        // adapter needs an activity context.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Each successful load builds a new adapter from the result array and replaces the old
        // one; optJSONArray yields null when result is absent.
        wowDealsAlertAdapterAll = new WowDealsAlertAdapter(getActivity(), WowDealAlert.getWowAlertsFromJSON(result.optJSONArray(JSON_RESULT)), Constants.WOW_DEAL_ALERT_TYPE.ALL.getValue(), AllWowAlertsFragmentAll.this);
        listViewAllAlerts.setAdapter(wowDealsAlertAdapterAll);
        listViewAllAlerts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Opens the slot machine with the tapped alert and the refpage_all source, then
                // records the click in Google Analytics and AnalyticsUtils.
                ActivityLauncher.launchWowDealsSlotMachineActivity(getActivity(),
                        "refpage_all", null, wowDealsAlertAdapterAll.getItem(position), null, null, -1);


                Tracker tracker = AllWowAlertsFragmentAll.this.tracker;
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.set("&ec", "ui_action");
                builder.set("&ea", "all_wish_item_click");
                builder.set("&el", "EV_ALLWISH_CLICK");
                builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                tracker.send(builder.build());

                final HashMap<String, Object> map = getAnalyticsHashMap();
                map.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealsAlertAdapterAll.getItem(position)));
                AnalyticsUtils.logEvent(getContext(), "EV_ALLWISH_CLICK", map);
            }
        });
    }


}
