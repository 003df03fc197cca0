/*
 * Shows the user's own wow-deal alerts in a list loaded from the server, and lets the user open,
 * create or delete an alert. onViewCreated wires the views, then either fetches the list with
 * getMyAlerts or replays the cached response. Responses come back to setUI or onError keyed by
 * request tag. A successful list load makes setUIMyAletrs build a fresh adapter. A delete starts
 * in the adapter's deleteClicked callback and finishes in setUI, where the row is removed by
 * position. The isRunning flag and the registered OnRefreshCallBackListener share load and
 * pull-to-refresh state across these calls.
 */
package in.selletor.scandid.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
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

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.WowDealsAlertAdapter;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.interfaces.OnRefreshCallBackListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllWowAlertsFragmentMy extends PagerBaseFragment implements WowDealsAlertAdapter.NotifyClickCallback {
    public static final String CLEVERTAP_PAGEVIEW_NAME = "My_WowAlerts_List";
    public ListView listViewMyAlerts;
    public WowDealsAlertAdapter wowDealsAlertAdapterMy;
    /**
     * Request tags route each response in setUI and onError, and identify requests for
     * cancelRequests.
     */
    public static final String REQUEST_GET_MY_WOWDEALS = "ALLWOWALERT_GET_MY_WOWDEALS";
    public static final String REQUEST_GET_DELETE_MY_WOWDEAL = "ALLWOWALERT_DELETE_MY_WOWDEAL";
    /**
     * Holds the last list response so that a recreated view can rebuild the list without another
     * request.
     */
    public JSONObject jsonObject;
    /**
     * True from getMyAlerts until its response or error arrives; showMyAlerts reads it so that a
     * second list load is not started meanwhile.
     */
    public boolean isRunning = false;
    /**
     * Created in deleteClicked and dismissed when the delete request succeeds or fails.
     */
    public ProgressDialog progress ;
    /**
     * Receives refresh state with page index 1 on every call here; onDetach clears it, so each use
     * checks for null.
     */
    public OnRefreshCallBackListener mListener;

    public AllWowAlertsFragmentMy() {
    }

    public static AllWowAlertsFragmentMy newInstance() {
        AllWowAlertsFragmentMy fragment = new AllWowAlertsFragmentMy();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields such as jsonObject and the adapter survive configuration changes, so
        // onViewCreated can reuse them.
        setRetainInstance(true);
    }

    @Override
    public void onPreSereverRequest(String tag, Object... params) {
        super.onPreSereverRequest(tag);
    }

    @Override
    public void onError(VolleyError error, String tag, Object... args) {
        super.onError(error, tag, args);
        // A failed load shows the empty view, stops the refresh indicator and clears isRunning so
        // that a later showMyAlerts can try again.
        switch (tag) {
            case REQUEST_GET_MY_WOWDEALS:
                listViewMyAlerts.getEmptyView().setVisibility(View.VISIBLE);
                if (mListener != null) mListener.setRefreshState(false, 1);
                isRunning = false;
                break;
            case REQUEST_GET_DELETE_MY_WOWDEAL:
                // A null check is needed because the dialog exists only after deleteClicked has
                // run.
                if (progress != null) progress.dismiss();
                break;
        }
    }

    @Override
    public void setUI(JSONObject result, String tag, Object... args) {
        super.setUI(result, tag, args);
        switch (tag) {
            case REQUEST_GET_MY_WOWDEALS:
                isRunning = false;
                if(mListener!=null) mListener.setRefreshState(false, 1);
                // A null result keeps the previous adapter and cached response unchanged.
                if(result!=null) {
                    jsonObject = result;
                    setUIMyAletrs(result);

                }
                break;
            case REQUEST_GET_DELETE_MY_WOWDEAL :{
                // The response may arrive after the fragment is detached; getResources and Toast
                // need an attached fragment and activity.
                if(getActivity()!=null && isAdded()) {
                    progress.dismiss();
                    if (result != null) {
                        try {
                            // Only status "0" counts as success; any other status leaves the list
                            // as it is and shows no toast.
                            if (result.getString("status").equals("0")) {
                                // args[0] is the position string sent by deleteClicked, so "3"
                                // becomes itemDeleted(3); a non-numeric value is logged and
                                // skipped.
                                if (args != null && args.length > 0 && args[0] instanceof String) {
                                    try {
                                        wowDealsAlertAdapterMy.itemDeleted(Integer.parseInt(String.valueOf(args[0])));

                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                    // The toast appears on every "0" status, even when no row
                                    // could be removed.
                                    Toast.makeText(getActivity(), getResources().getString(R.string.alert_deleted), Toast.LENGTH_SHORT).show();
                                   }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a new adapter on every call from the response's "result" array, passing this fragment
     * as the callback that receives delete clicks.
     */
    public void setUIMyAletrs(JSONObject result) {
        if(getActivity()!=null && isAdded()) {
            wowDealsAlertAdapterMy = new WowDealsAlertAdapter(getActivity(), WowDealAlert.getWowAlertsFromJSON(result.optJSONArray("result")), Constants.WOW_DEAL_ALERT_TYPE.MY.getValue(), this);
            listViewMyAlerts.setAdapter(wowDealsAlertAdapterMy);
            listViewMyAlerts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the slot machine screen with the "refpage_my" referrer and the clicked
                    // alert's id and object, then logs the click to both analytics channels.
                    ActivityLauncher.launchWowDealsSlotMachineActivity(getActivity(), "refpage_my", wowDealsAlertAdapterMy.getItem(position).id, wowDealsAlertAdapterMy.getItem(position), null, null, -1);

                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                    eventBuilder.set("&ec", "ui_action");
                    eventBuilder.set("&ea", "my_wish_item_click");
                    eventBuilder.set("&el", "EV_MYWISH_CLICK");
                    // Custom dimension 2 carries the application's pid on each event sent here.
                    eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
                    tracker.send(eventBuilder.build());
                    HashMap<String, Object> eventParams = getAnalyticsHashMap();
                    eventParams.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealsAlertAdapterMy.getItem(position)));
                    AnalyticsUtils.logEvent(getContext(),"EV_ALLWISH_CLICK",eventParams);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume and loads the list only when needed, so returning to the
        // screen does not refetch a populated list.
        showMyAlerts();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list request is cancelled here; a delete is cancelled only through the progress
        // dialog's cancel listener.
        cancelRequests(REQUEST_GET_MY_WOWDEALS);
    }

    public void showMyAlerts(){
        // Equivalent to !isRunning && (no adapter || adapter empty). For example, an adapter with
        // 0 items and no load running triggers a fetch, while an adapter with 5 items does not.
        if((wowDealsAlertAdapterMy==null && !isRunning)||(wowDealsAlertAdapterMy!=null&&wowDealsAlertAdapterMy.getCount()<=0 && !isRunning)){
            getMyAlerts();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_wow_alerts_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomTextView textview = (CustomTextView) view.findViewById(R.id.tvsorry2);
        textview.setText(Html.fromHtml(getActivity().getResources().getString(R.string.wow_deal_not_deal)));
        listViewMyAlerts = (ListView) view.findViewById(R.id.lvwowalertsMy);
        // ListView shows this layout by itself whenever the adapter has no items.
        listViewMyAlerts.setEmptyView((LinearLayout) view.findViewById(R.id.llNoWowAlert));

        listViewMyAlerts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stays 0 when the list has no children, which counts as being at the top.
                int listminPos = 0;
                if (listViewMyAlerts != null && listViewMyAlerts.getChildCount() != 0)
                    listminPos = (listViewMyAlerts.getChildAt(0).getTop());
                // Pull-to-refresh is enabled only when item 0 is first and its top is not scrolled
                // above the list. For example, firstVisibleItem 0 with a top of -12 disables it.
                if (mListener != null) mListener.setRefreshEnabled(firstVisibleItem == 0 && (listminPos >= 0), 1);
            }
        });
        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRetry();
            }
        });

        view.findViewById(R.id.llcreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCreate();
            }
        });


        checkForSavedInstance(savedInstanceState);
        // The first creation fetches from the server. A retained instance instead replays the
        // cached response through setUI, which also resets isRunning and the refresh indicator.
        if (jsonObject == null) {
            getMyAlerts();
        } else {
            setUI(jsonObject, REQUEST_GET_MY_WOWDEALS);
        }
    }

    public void launchCreate() {

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "create");
        eventBuilder.set("&el", "EV_WD_CREATE");
        eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
        tracker.send(eventBuilder.build());
        HashMap<String, Object> eventParams = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(),"EV_WD_CREATE",eventParams);
        // Passes "default" with null alert data, so the screen opens without a preselected alert.
        ActivityLauncher.launchWowDealsSlotMachineActivity(getActivity(),"default",null,null,null,null,-1);
    }

    public void getMyAlerts() {
        // Set before the request is made so that showMyAlerts calls made in the meantime skip
        // loading.
        isRunning = true;
        ScandidApplication application = ScandidApplication.getApplication();
        HashMap<String, String> hashMap = new HashMap<String, String>() {{
            put("type", "my");
        }};
        hashMap.put("pid", application.getPid());
        hashMap.put("key", application.getApiKey());
        hashMap.put("user_id", application.getUUID());
        // The progress bar comes from the activity, while the retry and empty views come from this
        // fragment's view. getView() must therefore be non-null, which holds only once
        // onCreateView has returned.
        List<WeakReference<View>> progressViews = Arrays.asList(new WeakReference<View>(getActivity().findViewById(R.id.spProgressBar)));
        List<WeakReference<View>> retryViews = Arrays.asList(new WeakReference<View>(getView().findViewById(R.id.llNoConnection)));
        List<WeakReference<View>> emptyViews = Arrays.asList(new WeakReference<View>(listViewMyAlerts.getEmptyView()));
        // The query string carries the type "my", the pid, the API key and the user id.
        makeServerGetRequestForJSONObject(getBaseUrl() + "/api/getWowWishes" + Utils.getQueryStringFromHashMap(hashMap), progressViews, retryViews, emptyViews, REQUEST_GET_MY_WOWDEALS);
    }

    @Override
    public void launchRetry() {
        // Syncs pull-to-refresh with the current scroll position, then reloads only if the list is
        // still missing or empty.
        if (mListener != null)
            mListener.setRefreshEnabled(listIsAtTop(), 1);
        showMyAlerts();
    }

    public boolean listIsAtTop() {
        // An empty list counts as being at the top; otherwise the first child's top must be
        // exactly 0.
        if(listViewMyAlerts.getChildCount() == 0) return true;
        return listViewMyAlerts.getChildAt(0).getTop() == 0;
    }

    /**
     * Fetches without checking isRunning or the adapter contents, unlike showMyAlerts.
     */
    public void refresh() {
        getMyAlerts();
    }

    public void setRefreshCallBackListener(OnRefreshCallBackListener listener) {
        mListener = listener;
    }

    @Override
    public void deleteClicked(int position) {

        ScandidApplication application = ScandidApplication.getApplication();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "delete_alert");
        eventBuilder.set("&el", "EV_MYWISH_DELETE");
        eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
        tracker.send(eventBuilder.build());
        HashMap<String, Object> eventParams = getAnalyticsHashMap();
        eventParams.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealsAlertAdapterMy.getItem(position)));
        AnalyticsUtils.logEvent(getContext(),"EV_MYWISH_DELETE",eventParams);
        progress=ProgressDialog.show(getActivity(), getResources().getString(R.string.hang),
                getResources().getString(R.string.deleting_alert), false, false, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cancelRequests(REQUEST_GET_DELETE_MY_WOWDEAL);
                    }
                });
        // Starts from the application's base query parameters and adds the user id, the "json"
        // type and the alert's wish id.
        HashMap<String, String> hashMap = application.getQuesryStringBaseHash();
        hashMap.put("user_id", application.getUUID());
        hashMap.put("type", "json");
        hashMap.put("wish_id", wowDealsAlertAdapterMy.getItem(position).id);
        // The position travels as an extra argument and comes back in setUI as args[0], where it
        // selects the row to remove.
        makeServerGetRequestForJSONObject(getBaseUrl() + "/api/deleteWowWish" + Utils.getQueryStringFromHashMap(hashMap), null, null, null, REQUEST_GET_DELETE_MY_WOWDEAL, String.valueOf(position));
    }

    @Override
    public void addClicked(int position) {

    }
}
