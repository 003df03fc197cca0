/*
 * Shows one tab of an offer-zone page as a two-column RecyclerView of home-page items, fetched by
 * POST to /api/getAppPage, with endless paging, sort and filter controls, native ads, local-search
 * empty states and a cashback withdraw flow. getAppHomeData sends the first page under the tag
 * GET_HOME_DATA and loadMoreData sends the next ones under LOAD_MORE_DATA; both answers come back
 * through setUI, which builds or extends the adapter. Filters, sort, category slug and the user
 * location are kept in fields and sent with every page request, and a change to them goes through
 * clearUI, which empties the list and refetches. Clicks reported by the adapter arrive in
 * onGridClicked, viewAllClicked, onInfoClicked and onWithdrawItemClicked, which route to other
 * screens or dialogs. A local broadcast receiver, registered between onResume and onPause, decides
 * when ads are loaded, resumed or paused for this tab.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.EndlessRecyclerViewScrollListener;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.AccessibilityPopUpActivity;
import in.selletor.scandid.activities.BaseActionBarDrawerHandlerActivity;
import in.selletor.scandid.activities.BaseActivity;
import in.selletor.scandid.activities.FilterSplitPaneCommonActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.adapters.CashbackWithdrawAdapter;
import in.selletor.scandid.adapters.PopupListAdapter;
import in.selletor.scandid.adapters.ScandidHomeRecyclerAdapter;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.CategoryHomeCategoryItem;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.OfferZonePageProperty;
import in.selletor.scandid.enitities.PopupListItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.enitities.TopStoreItem;
import in.selletor.scandid.enitities.UserTransaction;
import in.selletor.scandid.enitities.WithdrawItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.interfaces.RecyclerOnScrollListener;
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
import org.json.JSONObject;

/**
 * Use the {@link OfferZoneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OfferZoneFragment extends BaseFragmentWithoutMenu  implements
        Constants, NestedRecyclerItemClickedListener,CarouselClickListener,
        CashbackWithdrawAdapter.CashbackWithdrawClickCallback,ScandidHomeRecyclerAdapter.HomeBalanceInfoClickCallback {


    /**
     * Argument keys read back in onCreate; the full newInstance writes all of them, while the
     * two-argument overload writes only the tab id and name, so the others fall back to the
     * defaults given in onCreate.
     */
    public static final String PARAM_TAB_ID = "tabId";
    public static final String PARAM_TAB_NAME = "tabName";
    public static final String PARAM_OFFSET = "offest";
    public static final String PARAM_HIDE_FLAG = "hide";
    public static final String JSON_SELECTED_TAB_ITEMS = "selectedTabItems";
    /**
     * Page-level settings for the loaded tab. Only the first-page call in setUI hands this object
     * to the item parser; its filters, categories, isScrollable and totalItemsCount are then read
     * by the menu code, showFilterScreen and loadMoreData.
     */
    public OfferZonePageProperty offerZonePageProperty = new OfferZonePageProperty();

    /**
     * Request tags: each request carries one, setUI and onError switch on it to tell a first-page
     * answer from a next-page one, and onDestroy cancels by these same strings.
     */
    public static final String GET_HOME_DATA = "MAIN_GET_HOME_DATA";
    public static final String LOAD_MORE_DATA = "LOAD_MORE_DATA";
    /**
     * Set from the arguments in onCreate and sent as tabId in every page request; tabName also
     * decides which ads broadcast belongs to this fragment, and both go into getSource and the
     * tracked screen name.
     */
    public String tabId = "";
    public String tabName = "";
    private static final String JSON_POINTS_SUMMARY = "pointsSummary";
    public GridLayoutManager gridLayoutManager;
    /**
     * The host activity, cast in onAttach and set to null in onDetach; scroll events and
     * first-item visibility are forwarded to it.
     */
    public RecyclerOnScrollListener recyclerOnScrollListener;
    /**
     * Taken from the hide flag argument; when true, the filter menu hides on downward scrolling
     * and returns on upward scrolling.
     */
    public boolean isFilterChangeOnScroll;
    private RecyclerView recyclerView;

    /**
     * Pixels subtracted from the menu's starting translation whenever setUI shows it, lifting it
     * by the offset argument.
     */
    public int offsetBottomMarginForFloatLayouts;
    public static final String CLEVERTAP_PAGEVIEW_NAME = "HomePage_OfferZone";
    private Context context;
    private ProgressBar progressBar;
    private ScandidHomeRecyclerAdapter scandidHomeRecyclerAdapter;
    public EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private FloatingActionMenu floatingActionMenu;
    private List<PopupListItem> popUpList;
    private PopupListAdapter sortingAdapter;
    private String selectedSort = "";
    /**
     * Filter key to chosen values, sent with selectedSort as the JSON body of every page request.
     * It may hold latitude and longitude from assignLocationToFilter, entries from the activity
     * intent, or the map returned by the filter screen.
     */
    private HashMap<String,ArrayList<String>> selectedFilter = new HashMap<String, ArrayList<String>>();
    /**
     * Category slug returned by the filter screen; sent as menu_slug, and only when a search term
     * is set.
     */
    private String mCategoryItemString = "";
    public static final String PARAM_IS_REWARD_FRAGMENT = "PARAM_IS_REWARD_FRAGMENT";
    /**
     * When true, loadAds returns before creating any ad view.
     */
    private boolean mIsRewardFragment = false;
    /**
     * Scroll distance in pixels, in one direction, that must be passed before the filter menu
     * toggles; see onScrolled.
     */
    public static final float MINIMUM = 30;
    /**
     * Pixels scrolled in the counted direction since the last toggle; set back to 0 on each
     * toggle.
     */
    public int scrollDist = 0;
    /**
     * Adapter position of the last ad inserted, or -1 while none has been; the receiver and
     * onAdLoadedSucess continue five positions past it.
     */
    public int lastLoadedAdIndex = -1;
    /**
     * Whether the filter menu counts as shown for the scroll hysteresis in onScrolled.
     */
    public boolean isVisible = true;
    /**
     * Translation of the menu, read in onViewCreated after setFilterFabUI; setUI offsets the shown
     * menu from this value.
     */
    public float initialFloatingButtonTranslationY;
    private Tracker tracker;
    /**
     * No-connection layout given to the first-page request as the view for the error case; its
     * retry button calls getAppHomeData.
     */
    private View llNoConnection;
    /**
     * The account dialog built in hitVerifyEmailOrNumApi; its close and done buttons act on this
     * field.
     */
    public AlertDialog mAlertDialog;
    /**
     * NetworkHandler receives only a weak reference to its listener, so each anonymous listener is
     * also held in one of these fields, which keeps it reachable until the response arrives; a
     * newer request of the same kind replaces the older listener.
     */
    public IResponseUIListener iResponseUIListenerVerify;
    public IResponseUIListener iResponseUIListenerWithdraw;
    public static final String VERIFY_NUMBER_REQUEST = "VERIFY_NUMBER_REQUEST";
    public static final String WITHDRAW_REQUEST = "WITHDRAW_REQUEST";

    public static final String PARAM_SEARCH_TERM = "PARAM_SEARCH_TERM";
    private static final String HEADER_TITLE = "HEADER_TITLE";
    private static final String USER_LOCATION = "USER_LOCATION";
    private static final String NAVIGATION_FROM = "NAVIGATION_FROM";
    /**
     * Dialog shown when a local search without a term finds no stores for the location; it is
     * dismissed by the localData broadcast, by its own actions, or when a later response has
     * results.
     */
    private AlertDialog mLocalNonServicableAlertDialog;
    private LinearLayout mLocalNoResultLayout;
    /**
     * User location rebuilt from JSON in onCreate, null when none was passed; used for local
     * launches and as the latitude and longitude filter values.
     */
    private Location mLocation;
    public String mSearchTerm;
    /**
     * Where the fragment was opened from; the value LOCAL_SEARCH turns on the empty-result
     * handling in setUI and the first-item reports in onScrolled.
     */
    private String mNavigationFrom;
    private String mHeaderTitle;
    /**
     * Set by the ads broadcast for this tab and cleared by one for another tab; if true when a
     * first page is shown, setUI starts the ads and clears it.
     */
    public boolean isLoadAds = false;

    /**
     * Handles two local broadcasts while the fragment is resumed. The ads action names a tab: for
     * this tab it starts ads at position 2 (or 0 when the list has one item), or, if ads already
     * exist, asks for one more past the last and resumes them; for any other tab it pauses them.
     * The localData action only closes the not-serviceable dialog and does not reload the list.
     */
    private BroadcastReceiver loadAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "in.shopping.scandid.notifications.ads":
                    try {
                        // Only a broadcast whose name equals tabName counts; a missing name or
                        // another tab's name pauses this tab's ads and clears isLoadAds.
                        if (intent.hasExtra("name") && intent.getStringExtra("name").equals(tabName)) {
                            if (scandidHomeRecyclerAdapter != null && scandidHomeRecyclerAdapter.getItemCount() > 0 &&
                                    getActivity() != null && getView() != null) {
                                if (!scandidHomeRecyclerAdapter.containsAds()) {
                                    // Position 2 keeps the first items free of ads; with a single
                                    // item, 0 is the only position loadAds accepts, because it
                                    // returns for any index at or past the item count.
                                    if (scandidHomeRecyclerAdapter.getItemCount() != 1) {
                                        loadAds(2);
                                    } else {
                                        loadAds(0);
                                    }
                                } else {
                                    // With fewer than two ad views and one already placed, another
                                    // ad is asked for five positions on, e.g. last at 2 gives 7.
                                    if (nativeExpressAdViews.size() < 2 && lastLoadedAdIndex != -1) {
                                        loadAds(lastLoadedAdIndex + 5);
                                    }
                                    resumeAds(nativeExpressAdViews);
                                }
                            }
                            // Set even when the list is still empty or the view is gone, so the
                            // next first-page answer in setUI starts the ads itself.
                            isLoadAds = true;
                        } else {
                            isLoadAds = false;
                            if (getActivity() != null) {
                                pauseAds(nativeExpressAdViews);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A dialog left from an empty answer is closed; nothing else reacts to this
                // action.
                case "in.shopping.scandid.update.localData":
                    if (mLocalNonServicableAlertDialog != null) {
                        mLocalNonServicableAlertDialog.dismiss();
                    }
                    break;
            }
        }
    };


    public OfferZoneFragment() {
        // Required empty public constructor
    }

    /**
     * Shows a non-cancelable dialog, so the user must pick one of its two text actions: leaving
     * the screen through a back press, or, when hosted by MainActivity, opening the location
     * screen. The image is loaded through the shared Picasso instance; any failure there,
     * out-of-memory included, only leaves the image empty.
     */
    private void createServiceNotAvailableInLocationDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_location_store_data_not_found_layout, null);
        dialogBuilder.setView(mView);
        ImageView locationImageView = (ImageView) mView.findViewById(R.id.dialog_location_store_not_found_image_view);

        try {
            PicassoCache.getPicassoInstance(getActivity()).load(
                    "http://images.example/Map/unservicable_icon.png").fit().into(locationImageView);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView shopOnlineTextView = (TextView) mView.findViewById(R.id.dialog_location_store_not_found_shop_online_text_view);
        TextView tryNewLocationTextView = (TextView) mView.findViewById(R.id.dialog_location_store_not_found_try_location_text_view);


        shopOnlineTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shop online leaves the screen: the dialog closes and the activity handles a back
                // press.
                mLocalNonServicableAlertDialog.dismiss();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        tryNewLocationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside MainActivity this action does nothing and the dialog stays up.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    mLocalNonServicableAlertDialog.dismiss();
                    ((MainActivity) getActivity()).showEnableLocationActivity();
                }

            }
        });
        // Back press and touches outside do not close it; only its actions, the localData
        // broadcast or a later response with results do.
        dialogBuilder.setCancelable(false);

        mLocalNonServicableAlertDialog = dialogBuilder.create();
        mLocalNonServicableAlertDialog.show();
        // Transparent window background so only the inflated layout's own drawing shows around its
        // content.
        mLocalNonServicableAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    /**
     * First dialog of the withdraw flow, showing the stored number for editing. Done checks it
     * with isValidPhoneNumber, logs the click with the item's points, and hands the number to
     * hitVerifyEmailOrNumApi before closing; an invalid number only sets an error on the field and
     * keeps the dialog open.
     */
    private void createWithdrawPopUpDialog(final WithdrawItem withdrawItem, String mobileNum) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cashback_transfer_number, null);

        final EditText mPhoneNumEditText = (EditText) mView.findViewById(R.id.dialog_cashback_transfer_num_edit_text);
        Button doneButton = (Button) mView.findViewById(R.id.dialog_cashback_transfer_done_button);
        final ImageView closeImageView = (ImageView) mView.findViewById(R.id.dialog_cashback_transfer_close_image_view);

        // Prefilled with the stored number, or empty when none was saved.
        mPhoneNumEditText.setText(mobileNum);

        dialogBuilder.setView(mView);
        final AlertDialog alertDialog = dialogBuilder.create();

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }

        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isValidPhoneNumber(mPhoneNumEditText.getText().toString())) {

                    // The event carries the withdrawal points as its value, and the tracker hit
                    // uses them as the label.
                    HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
                    analyticsHashMap.put("value", withdrawItem.getPoints());
                    AnalyticsUtils.logEvent(getContext(), "WITHDRAW_DONE_CLICK", analyticsHashMap);

                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("WITHDRAW_DONE_CLICK").setLabel(withdrawItem.getPoints()).setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());

                    mPhoneNumEditText.setError(null);
                    // The account dialog is already shown and its check sent before this dialog is
                    // dismissed.
                    hitVerifyEmailOrNumApi(mPhoneNumEditText.getText().toString(), withdrawItem);
                    alertDialog.dismiss();

                } else {
                    mPhoneNumEditText.setError(getString(R.string.invalid_number));
                }

            }
        });

        alertDialog.show();
    }

    /**
     * Builds and shows the account dialog, then at once calls runUserVerificationApi with the
     * number from the first dialog, so the user first sees its progress bar. Its failure panel
     * becomes visible only when the server says no account exists; the user may then type another
     * number, or an email when the item's contact type is email, and done reruns the check inside
     * the same dialog.
     */
    private void hitVerifyEmailOrNumApi(final String mobNum, final WithdrawItem withdrawItem) {

        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cashback_account_fail, null);

        ImageView closeImageView = (ImageView) mView.findViewById(R.id.dialog_cashback_mobile_number_close_image_view);
        TextView failMsgTextView = (TextView) mView.findViewById(R.id.dialog_cashback_mobile_number_fail_msg_text_view);
        final EditText phoneOrEmailText = (EditText) mView.findViewById(R.id.dialog_cashback_mobile_number_fail_edit_text);
        Button doneButton = (Button) mView.findViewById(R.id.dialog_cashback_mobile_number_fail_done_button);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Kept in a field and also passed to runUserVerificationApi, which finds its progress,
        // failure and retry views by id.
        mAlertDialog = builder.create();
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // The contact type chooses the wording: email gets email hints, and any other type names
        // the store in mobile-number texts.
        if (withdrawItem.getContactType().equalsIgnoreCase("email")) {
            phoneOrEmailText.setHint(getResources().getString(R.string.re_enter_email_text));
            failMsgTextView.setText(getResources().getString(R.string.email_does_not_exist_text));
        } else {
            failMsgTextView.setText(withdrawItem.getStore() + " " + getResources().getString(R.string.num_does_not_exist_text));
            phoneOrEmailText.setHint(getResources().getString(R.string.re_enter_text) + " " + withdrawItem.getStore() + " " + getResources().getString(R.string.re_enter_mobile_num_text));

        }


        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneOrEmailText.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Accepts a ten-digit number for any contact type, or a well-formed email address
                // only when the contact type is email.
                if (isValidPhoneNumber(phoneOrEmailText.getText().toString())
                        || (withdrawItem.getContactType().equalsIgnoreCase("email")
                        && android.util.Patterns.EMAIL_ADDRESS.matcher(phoneOrEmailText.getText().toString()).matches())) {
                    phoneOrEmailText.setError(null);
                    // The re-entered value replaces the first one; the same dialog switches back
                    // to its progress bar.
                    runUserVerificationApi(phoneOrEmailText.getText().toString(), withdrawItem, mAlertDialog);

                } else {
                    phoneOrEmailText.setError(getString(R.string.invalid_number));
                }
            }
        });
        // The view is set and the dialog shown before the check starts, because
        // runUserVerificationApi looks up views through the dialog.
        mAlertDialog.setView(mView);
        mAlertDialog.show();

        // The first check uses the number from the previous dialog, so the failure panel stays
        // hidden unless that number has no account.
        runUserVerificationApi(mobNum, withdrawItem, mAlertDialog);

    }

    /**
     * Opens the result dialog with its progress bar and sends the withdraw request as a GET with
     * cmd=withdraw, the item's points as amount and version 2. On a non-empty response it shows
     * the server's AdditionalDetails as HTML, the amount and number, starts a new app session id
     * from the current time, broadcasts a view-pager update with tab position 2, and updates the
     * rewards summary when pointsSummary is present. An error shows the no-connection panel.
     */
    private void hitWithdrawApi(final WithdrawItem withdrawItem, final String mobNum) {

        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cashback_withdraw_success, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());


        final TextView cashbackAmtTextView = (TextView) mView.findViewById(R.id.dialog_cashback_withdraw_amt_text_view);
        final TextView withdrawMsgTextView = (TextView) mView.findViewById(R.id.dialog_cashback_withdraw_msg_text_view);
        final TextView withdrawUserPhoneTextView = (TextView) mView.findViewById(R.id.dialog_cashback_withdraw_mob_num_text_view);


        dialogBuilder.setView(mView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);

        String queryString = "";
        HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        // The value sent as mobnum is the one the account check just accepted.
        hashMap.put("amount", withdrawItem.getPoints());
        hashMap.put("mobnum", mobNum);
        hashMap.put("cmd", "withdraw");
        hashMap.put("store", withdrawItem.getStore());
        hashMap.put("version", "2");
        hashMap.put("salt", ScandidApplication.getApplication().getSalt());
        queryString = ScandidApplication.getApplication().getBaseUrl() + "/api/redeempoints" + Utils.getQueryStringFromHashMap(hashMap);

        // Only the progress bar is visible until the response chooses between the success and
        // no-connection panels.
        alertDialog.findViewById(R.id.rlSuccess).setVisibility(View.GONE);
        alertDialog.findViewById(R.id.llNoConnection).setVisibility(View.GONE);
        alertDialog.findViewById(R.id.pbVerifyNumber).setVisibility(View.VISIBLE);

        // Retry builds a whole new dialog and request, then dismisses this one.
        alertDialog.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitWithdrawApi(withdrawItem, mobNum);
                alertDialog.dismiss();
            }
        });


        iResponseUIListenerWithdraw = new IResponseUIListener() {

            @Override
            public void onPreSereverRequest(final String iDetail, Object... params) {

            }

            @Override
            public void onError(final VolleyError error, String iDetail, Object... params) {

                // The response may arrive after the fragment left its activity; nothing is touched
                // then.
                if (getActivity() == null || getView() == null) {
                    return;
                }

                if (alertDialog != null) {
                    alertDialog.findViewById(R.id.pbVerifyNumber).setVisibility(View.GONE);
                    alertDialog.findViewById(R.id.llNoConnection).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void setUI(String fragmentName, String iDetail, Object... params) {


            }

            @Override
            public void setUI(JSONArray jsonArr, String iDetail, Object... params) {

            }

            @Override
            public void setUI(JSONObject jsonObjBase, String iDetail, Object... params) {

                if (getActivity() == null || getView() == null) {
                    return;
                }


                if (alertDialog != null) {

                    alertDialog.findViewById(R.id.pbVerifyNumber).setVisibility(View.GONE);
                    alertDialog.findViewById(R.id.rlSuccess).setVisibility(View.VISIBLE);

                    if (Utils.notNullOrEmpty(jsonObjBase)) {

                        String strAdditionalDetails = jsonObjBase.optString("AdditionalDetails");

                        // Html.fromHtml with a mode flag exists from Android N; older releases use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            withdrawMsgTextView.setText(Html.fromHtml(strAdditionalDetails, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            withdrawMsgTextView.setText(Html.fromHtml(strAdditionalDetails));
                        }

                        ScandidApplication.getApplication().setAppSessionId(String.valueOf(System.currentTimeMillis()));
                        Intent intentRefreshViewpager = new Intent("in.shopping.scandid.update.viewpager");
                        intentRefreshViewpager.putExtra("CASHBACK_WITHDRAW_TAB_POSITION", "2");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentRefreshViewpager);

                        cashbackAmtTextView.setText("Rs. " + withdrawItem.getPoints());
                        withdrawUserPhoneTextView.setText(mobNum);
                        // pointsSummary is optional; when present it becomes a RewardsInfo handed
                        // to the host, which is cast to BaseActivity for that.
                        JSONObject jsonFooterObject = jsonObjBase.optJSONObject(JSON_POINTS_SUMMARY);
                        if (jsonFooterObject != null) {
                            RewardsInfo rewardsInfo = new RewardsInfo(jsonFooterObject, true);
                            ((BaseActivity) getActivity()).changeRewardsInfo(rewardsInfo);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public boolean isViewAvailableAfterNetworkCallForFragment() {
                return false;
            }

            @Override
            public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> viewsVisibilty,
                                                  List<WeakReference<View>> viewsVisibilq,
                                                  List<WeakReference<View>> viewsVisibilw) {

            }

            @Override
            public void setViewsVisibilityOnResponse(List<WeakReference<View>> viewsVisibilty,
                                                     List<WeakReference<View>> viewsVisibilq,
                                                     List<WeakReference<View>> viewsVisibilw) {

            }

            @Override
            public void checkForSavedInstance(Bundle savedInstanceState) {

            }
        };

        // Each request gets a random id and the WITHDRAW_REQUEST tag, which onDestroy cancels.
        NetworkHandler<IResponseUIListener> handler = new NetworkHandler<IResponseUIListener>(new WeakReference<IResponseUIListener>(iResponseUIListenerWithdraw));
        handler.httpGetNetworkRequest(new WeakReference<>(getContext()), queryString, WITHDRAW_REQUEST, getRandomReqsuestId(), null, null, null, null);

    }

    /**
     * Asks the redeem endpoint with verify=1 whether an account exists for the given value and
     * swaps the dialog to its progress bar. A positive answer from checkIfAccountExists closes
     * this dialog and moves on to hitWithdrawApi with the same value; a negative one shows the
     * failure panel; an error shows the no-connection panel. Returns at once when the dialog is
     * null.
     */
    private void runUserVerificationApi(final String mobNumOrEmail, final WithdrawItem withdrawItem, final AlertDialog alertDialog) {

        if (alertDialog == null) {
            return;
        }

        String queryString = "";
        HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        // Exactly one of email or mobnum is sent, chosen by the item's contact type.
        if (withdrawItem.getContactType().equalsIgnoreCase("email")) {
            hashMap.put("email", mobNumOrEmail);
        } else {
            hashMap.put("mobnum", mobNumOrEmail);
        }
        hashMap.put("cmd", "withdraw");
        // verify=1 makes this a check only; hitWithdrawApi sends the same cmd without it.
        hashMap.put("verify", "1");
        hashMap.put("store", withdrawItem.getStore());
        hashMap.put("salt", ScandidApplication.getApplication().getSalt());
        queryString = ScandidApplication.getApplication().getBaseUrl() + "/api/redeempoints" + Utils.getQueryStringFromHashMap(hashMap);

        alertDialog.findViewById(R.id.rlAccountFailed).setVisibility(View.GONE);
        alertDialog.findViewById(R.id.llNoConnection).setVisibility(View.GONE);
        alertDialog.findViewById(R.id.pbVerifyNumber).setVisibility(View.VISIBLE);

        // Rebound on every call, so retry repeats the most recent value rather than the first one.
        alertDialog.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runUserVerificationApi(mobNumOrEmail, withdrawItem, alertDialog);
            }
        });

        iResponseUIListenerVerify = new IResponseUIListener() {

            @Override
            public void onPreSereverRequest(final String iDetail, Object... params) {

            }

            @Override
            public void onError(final VolleyError error, String iDetail, Object... params) {

                if (getView() == null || getActivity() == null) {
                    return;
                }

                if (alertDialog != null) {
                    alertDialog.findViewById(R.id.pbVerifyNumber).setVisibility(View.GONE);
                    alertDialog.findViewById(R.id.llNoConnection).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setUI(String fragmentName, String iDetail, Object... params) {

            }

            @Override
            public void setUI(JSONArray jsonArr, String iDetail, Object... params) {

            }

            @Override
            public void setUI(JSONObject jsonObjBase, String iDetail, Object... params) {

                if (getView() == null || getActivity() == null) {
                    return;
                }

                if (alertDialog != null) {
                    alertDialog.findViewById(R.id.pbVerifyNumber).setVisibility(View.GONE);

                    // A positive check moves the flow to the withdraw dialog with the value just
                    // checked; otherwise the user stays here with the failure panel.
                    if (checkIfAccountExists(jsonObjBase)) {
                        alertDialog.dismiss();
                        hitWithdrawApi(withdrawItem, mobNumOrEmail);
                    } else {
                        alertDialog.findViewById(R.id.rlAccountFailed).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean isViewAvailableAfterNetworkCallForFragment() {
                return false;
            }

            @Override
            public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> viewsVisibilty,
                                                  List<WeakReference<View>> viewsVisibilq,
                                                  List<WeakReference<View>> viewsVisibilw) {

            }

            @Override
            public void setViewsVisibilityOnResponse(List<WeakReference<View>> viewsVisibilty,
                                                     List<WeakReference<View>> viewsVisibilq,
                                                     List<WeakReference<View>> viewsVisibilw) {

            }

            @Override
            public void checkForSavedInstance(Bundle savedInstanceState) {

            }
        };

        NetworkHandler<IResponseUIListener> handler = new NetworkHandler<IResponseUIListener>(new WeakReference<IResponseUIListener>(iResponseUIListenerVerify));
        handler.httpGetNetworkRequest(new WeakReference<>(getContext()), queryString, VERIFY_NUMBER_REQUEST, getRandomReqsuestId(), null, null, null, null);
    }

    /**
     * True when accountExists reads as a non-zero integer. A missing or non-numeric key reads as 0
     * and gives false, and a null object fails inside the try and also gives false.
     */
    private boolean checkIfAccountExists(JSONObject jsonObjBase) {
        try {
            return jsonObjBase.optInt("accountExists", 0) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Entry point from the cashback adapter; every check happens in verifyUserByApi.
     */
    @Override
    public void onWithdrawItemClicked(WithdrawItem data) {
        verifyUserByApi(data);
    }

    /**
     * Each of these three helpers sends one ui_action event labelled with the given name or a
     * fixed value, with the app's pid as custom dimension 2.
     */
    private void trackGAForCategoryClick(String categoryName) {
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("LOCAL_CATEGORY_CLICKED").setLabel(categoryName).setCustomDimension(2, ScandidApplication.getApplication().getPid()).build());
    }

    private void trackGAForLocalStoreDetailClickHomeScreen() {
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("LOCAL_SEARCH_CLICKED").setLabel("LOCAL_HOME_SCREEN").setCustomDimension(2, ScandidApplication.getApplication().getPid()).build());
    }

    private void trackGAForStoreClick(String storeName) {
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("LOCAL_OFFER_CLICKED").setLabel(storeName).setCustomDimension(2, ScandidApplication.getApplication().getPid()).build());
    }

    /**
     * Logs the withdraw click with the item's points, then opens the number dialog only when
     * isEnabled is non-zero; a disabled item is logged but nothing opens. The prefilled number
     * comes from the mobilenum key of the ScandidSettingsNew1 preferences, empty when not stored.
     */
    private void verifyUserByApi(WithdrawItem data) {

        SharedPreferences prefs = context.getSharedPreferences("ScandidSettingsNew1", Activity.MODE_PRIVATE);

        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.put("value", data.getPoints());
        AnalyticsUtils.logEvent(getContext(), "WITHDRAW_BUTTON_CLICK", analyticsHashMap);

        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("WITHDRAW_BUTTON_CLICK").setLabel(data.getPoints()).setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());

        if (data.getIsEnabled() != 0) {

            createWithdrawPopUpDialog(data, prefs.getString("mobilenum", ""));
        }
    }

    /**
     * Routes a click reported by the adapter: clickedHeaderPosition picks the page item and
     * itemPosition the entry inside its horizontal list. Each type logs its own event and then
     * opens a detail fragment, another activity, a dialog or an outside link; text and image types
     * do nothing. Only ArrayIndexOutOfBoundsException is caught here.
     */
    @Override
    public void onGridClicked(int clickedHeaderPosition, int itemPosition) {

        try {
            ScandidHomePageItem scandidHomePageItem = scandidHomeRecyclerAdapter.getItem(clickedHeaderPosition);

            Map<String, Object> eventValues = getAnalyticsHashMap();
            eventValues.putAll(AnalyticsUtils.addScandidHomePageItemHashMap(scandidHomePageItem));
            AnalyticsUtils.logEvent(getContext(), "EV-HOME_ITEM_CLICKED", eventValues);

            // Every click, whatever its type, also sends HOME_PAGE_ITEM_CLICK labelled with the
            // item type.
            tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("HOME_PAGE_ITEM_CLICK").setLabel(scandidHomePageItem.type).setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());

            switch (scandidHomePageItem.type) {
                case "searchBar":
                    ActivityLauncher.launchLocalSearchActivity(context, scandidHomePageItem.localSearchItem.getPageId(), mLocation);
                    break;
                case "deals":
                    launchDealPage(itemPosition, scandidHomePageItem);
                    break;
                case "single_deal":
                    DealItem dealItem = scandidHomePageItem.dealItem;
                    // isViewDetail opens the in-app deal pager; otherwise the deal goes to the
                    // click-out listener, when one is set.
                    if (dealItem.isViewDetail) {
                        // The pager gets all deals of this group (extraValue) and an index within
                        // the scrollable part: the item at adapter position 7 with 3 fixed items
                        // before it becomes index 4. The next page number, total count, filters,
                        // sort and tab let the pager continue paging the same list.
                        showDetailFragment(R.id.FragmentContainer1,DealFragment.newInstance(scandidHomeRecyclerAdapter.getDealItems(scandidHomePageItem.extraValue),
                                clickedHeaderPosition - scandidHomeRecyclerAdapter.getNonScrollableItemsBeforeIndex(clickedHeaderPosition),
                                endlessRecyclerViewScrollListener.getCurrentPage() + 1, offerZonePageProperty.totalItemsCount, selectedFilter, selectedSort, tabId, scandidHomePageItem.extraValue));
                    } else if (onClickOutListener != null) {
                        onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));
                    }

                    HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
                    analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(scandidHomePageItem.dealItem));
                    AnalyticsUtils.logEvent(getContext(), "deal_click", analyticsHashMap);

                    break;
                case "coupons":
                    launchCouponPage(itemPosition, scandidHomePageItem);
                    break;
                case "products":
                    Map<String, Object> map = getAnalyticsHashMap();
                    map.putAll(AnalyticsUtils.addProductItemAnalyticsHashMap(scandidHomePageItem.products.get(itemPosition)));
                    AnalyticsUtils.logEvent(getContext(), "product_click", map);

                    // A listing id opens the fashion product screen; only a product id opens the
                    // plain product screen; neither sends the product to the click-out listener.
                    WowDealProduct wowDealProduct = scandidHomePageItem.products.get(itemPosition);
                        if (Utils.notNullOrEmpty(wowDealProduct.productId) || Utils.notNullOrEmpty(wowDealProduct.listingId)) {
                            if (Utils.notNullOrEmpty(wowDealProduct.listingId)) {
                                ActivityLauncher.launchFashionProductActivity(context, wowDealProduct.listingId, "refpage_offr-zone", null, null, -1);
                            } else {
                                ActivityLauncher.launchProductActivity(context, wowDealProduct.productId, "refpage_offr-zone", false, false, false, null, null, -1);
                            }
                        } else if (onClickOutListener != null) {
                            onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromWowDealProd(wowDealProduct));
                        }

                    break;
                case "single_product":

                    map = getAnalyticsHashMap();
                    map.putAll(AnalyticsUtils.addProductItemAnalyticsHashMap(scandidHomePageItem.wowDealProduct));
                    AnalyticsUtils.logEvent(getContext(), "product_click", map);
                    wowDealProduct = scandidHomePageItem.wowDealProduct;
                    if (Utils.notNullOrEmpty(wowDealProduct.productId) || Utils.notNullOrEmpty(wowDealProduct.listingId)) {
                        if (Utils.notNullOrEmpty(wowDealProduct.listingId)) {
                            ActivityLauncher.launchFashionProductActivity(context, wowDealProduct.listingId, "refpage_offr-zone", null, null, -1);
                        } else {
                            ActivityLauncher.launchProductActivity(context, wowDealProduct.productId, "refpage_offr-zone", false, false, false, null, null, -1);
                        }
                    } else if (onClickOutListener != null) {
                        onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromWowDealProd(wowDealProduct));
                    }
                    break;
                case "single_coupon":
                    // Same position shift as single_deal; the coupon pager also gets the next page
                    // number, the total count, the tab and the filters.
                    showDetailFragment(R.id.FragmentContainer1,CouponFragment.newInstance(scandidHomeRecyclerAdapter.getCouponItems(scandidHomePageItem.extraValue),
                            endlessRecyclerViewScrollListener.getCurrentPage() + 1,
                            clickedHeaderPosition - scandidHomeRecyclerAdapter.getNonScrollableItemsBeforeIndex(clickedHeaderPosition),
                            offerZonePageProperty.totalItemsCount, tabId, selectedFilter));

                    HashMap<String, Object> addCouponItemAnalyticsHashMap = getAnalyticsHashMap();
                    addCouponItemAnalyticsHashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(scandidHomePageItem.couponItem));
                    AnalyticsUtils.logEvent(getContext(), "coupon_click", addCouponItemAnalyticsHashMap);

                    break;
                case "stores":
                    TopStoreItem topStoreItem = scandidHomePageItem.topStoreItems.get(itemPosition);

                    Map<String, Object> storeAddTopStoreItemHashMap = getAnalyticsHashMap();
                    storeAddTopStoreItemHashMap.putAll(AnalyticsUtils.addTopStoreItemHashMap(topStoreItem));
                    AnalyticsUtils.logEvent(getContext(), "top_store_click", storeAddTopStoreItemHashMap);

                    // A store with at least one deal or coupon opens its offer-zone page; one with
                    // 0 deals and 0 coupons opens its url instead.
                    if ((topStoreItem.dealCount + topStoreItem.couponCount > 0)){
                        ActivityLauncher.launchOfferZoneGeneralActivity(context,"refpage_offr-zone",topStoreItem.detailPageId,topStoreItem.getImage(),null,null,-1,null,false);
                    } else {
                        launchWebUrl(topStoreItem.url);
                    }
                    break;
                case "single_store":
                    Map<String, Object> addTopStoreItemHashMap = getAnalyticsHashMap();
                    addTopStoreItemHashMap.putAll(AnalyticsUtils.addTopStoreItemHashMap(scandidHomePageItem.topStoreItem));
                    AnalyticsUtils.logEvent(getContext(), "top_store_click", addTopStoreItemHashMap);
                    topStoreItem = scandidHomePageItem.topStoreItem;
                    if ((topStoreItem.dealCount + topStoreItem.couponCount > 0)){
                        ActivityLauncher.launchOfferZoneGeneralActivity(context, "refpage_offr-zone",topStoreItem.detailPageId,topStoreItem.getImage(),null,null,-1,null,false);
                    } else {
                        launchWebUrl(topStoreItem.url);
                    }

                    break;
                case "single_banner":
                    HashMap<String, Object> carouselAnalyticsHashMap = getAnalyticsHashMap();
                    carouselAnalyticsHashMap.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(scandidHomePageItem.singleStaticCarouselItem));
                    AnalyticsUtils.logEvent(getContext(), "EV-CAROSEL-CLICKED", carouselAnalyticsHashMap);

                    // A rewards banner inside MainActivity opens the OTP login pop-up; every other
                    // banner goes to the shared carousel handler.
                    if (getActivity() instanceof MainActivity && "rewards".equals(scandidHomePageItem.singleStaticCarouselItem.getBanner_type())) {
                        ((MainActivity)getActivity()).showPopUpOtpLogin(false, false);
                    } else {
                        ActivityLauncher.handleCarousel(getContext(), "refpage_car-h-s", scandidHomePageItem.singleStaticCarouselItem);
                    }
                    break;
                case "recents":
                    // The recents row lists products first and searches after them: with 3
                    // products, position 4 is searchItems[1].
                    if (itemPosition < scandidHomePageItem.recentProducts.size()) {
                        recentProductClicked(scandidHomePageItem.recentProducts.get(itemPosition));
                    } else {
                        recentSearchesClicked(scandidHomePageItem.searchItems.get(itemPosition - scandidHomePageItem.recentProducts.size()));
                    }
                    break;
                case "single_reward":
                    // Only items that carry a transaction open the redeem pop-up.
                    if (scandidHomePageItem.userTransaction != null) {
                        onRedeemClicked(scandidHomePageItem.userTransaction);
                    }
                    break;
                // A local deal sends three tracking events before the launch and one more after
                // it, labelled with the deal title.
                case "localDeals":
                    trackGAForStoreClick(scandidHomePageItem.localHorizontalDealItem.getCategoryHeader());
                    trackGAForLocalStoreDetailClickHomeScreen();
                    trackFlurryForLocalStoreDetailClickHomeScreen();
                    ActivityLauncher.launchLocalStoreDetailActivity(context,scandidHomePageItem.localHorizontalDealItem.getLocalDealsArrayList().get(itemPosition),mLocation);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("LOCAL_DEAL_DETAIL_SCREEN_CLICKED").setLabel(scandidHomePageItem.localHorizontalDealItem.getLocalDealsArrayList().get(itemPosition).getDealTitle()).setCustomDimension(2, ScandidApplication.getApplication().getPid()).build());
                    break;
                case "single_localDeals":
                    ActivityLauncher.launchLocalStoreDetailActivity(context, scandidHomePageItem.localHorizontalDealListItem, mLocation);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("LOCAL_DEAL_DETAIL_SCREEN_CLICKED").setLabel(scandidHomePageItem.localHorizontalDealListItem.getDealTitle()).setCustomDimension(2, ScandidApplication.getApplication().getPid()).build());
                    break;
                // Opens the local category listing for the clicked icon, passing its page id,
                // image, name and the location.
                case "smallIcons":

                    String pageId = scandidHomePageItem.localCategoryItem.localCategoryListItems.get(itemPosition).getPageId();
                    String imageUrl = scandidHomePageItem.localCategoryItem.localCategoryListItems.get(itemPosition).getCategoryImageUrl();
                    String categoryItemName = scandidHomePageItem.localCategoryItem.localCategoryListItems.get(itemPosition).getCategoryItemName();
                    trackGAForCategoryClick(categoryItemName);
                    ActivityLauncher.launchOfferZoneGeneralActivityForLocalCategories(context,
                            "refpage_offr-zone", pageId, imageUrl, -1, categoryItemName, true, mLocation);
                    break;
                case "categories":
                    CategoryHomeCategoryItem browseNavHomeCategoryItem = scandidHomePageItem.categoryHomeCategoryItems.get(itemPosition);
                    Map<String, Object> categoryAnalyticsHashMap = getAnalyticsHashMap();
                    categoryAnalyticsHashMap.putAll(AnalyticsUtils.addCategoryHomeCategoryItemHashMap(browseNavHomeCategoryItem));
                    AnalyticsUtils.logEvent(getContext(), "category_click", categoryAnalyticsHashMap);

                    // Category entries pick their screen by their own type; an unknown type does
                    // nothing after the click is logged.
                    switch (browseNavHomeCategoryItem.getType()) {
                        case "nav_home":
                            ActivityLauncher.launchBrowseNavHomePageActivity(context, "refpage_offr-zone",
                                    null, null,
                                    browseNavHomeCategoryItem.getMenuSlug(), -1);
                            break;
                        case "homepage":
                            openCategoryHomeScreen(browseNavHomeCategoryItem);
                            break;
                        case "grid":
                            openCategoryGridPageScreen(browseNavHomeCategoryItem);
                            break;
                        default:
                    }
                    break;
                case "text_image":
                    //do nothing
                    break;
                case "text_only":
                    break;
                case "mini_banners":
                    break;
                case "image_only":
                    break;
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void openCategoryGridPageScreen(CategoryHomeCategoryItem categoryItem) {
        String menuSlug = categoryItem.getMenuSlug();
        ActivityLauncher.launchCategoryPageActivity(context, "refpage_offr-zone", menuSlug, null, null, null, null, -1);
    }

    /**
     * Both helpers open a category screen by menu slug; this one also passes NEW_TASK and
     * CLEAR_TOP, so if that screen is already in the task, the screens above it are cleared.
     */
    private void openCategoryHomeScreen(CategoryHomeCategoryItem categoryItem) {
        String menuSlug = categoryItem.getMenuSlug();
        ActivityLauncher.launchCategoryHomeActivity(context, "refpage_offr-zone", menuSlug, null, null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Shows the cashback balance info dialog, closable by its got-it button or its close icon, and
     * logs CASHBACK_INFO_CLICK to both analytics paths after showing it.
     */
    @Override
    public void onInfoClicked() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cashback_balance_info, null);

        final ImageView closeImageView = (ImageView) mView.findViewById(R.id.dialog_cashback_balance_info_close_image_view);
        dialogBuilder.setView(mView);
        final AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_interface_got_it_text), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "CASHBACK_INFO_CLICK", analyticsHashMap);
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("CASHBACK_INFO_CLICK").setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());
    }

    /**
     * Builds the referrer sent as ref in page requests and passed to carousel and filter screens:
     * the activity's refpage_source extra or refpage_offr-zone, then tabId, then tabName, joined
     * by the hyphen string, with spaces in the name also replaced by it. Tab 12 named Top Deals
     * gives refpage_offr-zone, 12, Top and Deals joined that way. Any exception, such as no
     * activity, gives an empty string.
     */
    @Override
    public String getSource() {
        try {
            return
                    (getActivity().getIntent().hasExtra("refpage_source")?
                            getActivity().getIntent().getStringExtra("refpage_source"):
                            "refpage_offr-zone") +
                            getString(R.string.hyphen) +
                            tabId +
                            getString(R.string.hyphen) +
                            tabName.replace(" ",getString(R.string.hyphen));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The reset button replaces the filter map with an empty one, location entries included, and
     * reloads through clearUI.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btreset:
                selectedFilter = new HashMap<String, ArrayList<String>>();
                clearUI();
                break;
        }
    }

    /**
     * Handles the filter screen opened by showFilterScreen. The category extra is always taken,
     * empty when absent, but the page reloads only when filtersExtra is present: the returned map
     * replaces selectedFilter, the location is added back and clearUI refetches. A null intent
     * throws inside the try and is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7171 is the request code of the filter screen
        if (requestCode == 7171 || resultCode == 7171) {
            try {
                mCategoryItemString = data.hasExtra("categoryExtra") ? data.getStringExtra("categoryExtra") : "";
                if (data.hasExtra("filtersExtra")) {
                    selectedFilter = (HashMap<String, ArrayList<String>>) data.getSerializableExtra("filtersExtra");
                    assignLocationToFilter();
                    clearUI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host must implement RecyclerOnScrollListener; otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            recyclerOnScrollListener = (RecyclerOnScrollListener) (Activity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Full factory for local and search pages. The location travels as Gson JSON inside the
     * arguments and is parsed back in onCreate; a null location is stored as JSON null and comes
     * back as null.
     */
    public static OfferZoneFragment newInstance(String strTabId, String strTabName, int offset, boolean hide, boolean isRewardFragment, String searchTerm, Location location, String navigationFrom, String headerTitle) {
        OfferZoneFragment fragment = new OfferZoneFragment();
        Bundle args = new Bundle();

        args.putString(PARAM_TAB_ID, strTabId);
        args.putString(PARAM_TAB_NAME, strTabName);
        args.putInt(PARAM_OFFSET, offset);
        args.putBoolean(PARAM_HIDE_FLAG, hide);
        args.putBoolean(PARAM_IS_REWARD_FRAGMENT, isRewardFragment);
        args.putString(PARAM_SEARCH_TERM, searchTerm);
        args.putString(NAVIGATION_FROM, navigationFrom);
        args.putString(HEADER_TITLE, headerTitle);

        Gson gson = new Gson();
        String locationInJson = gson.toJson(location, Location.class);
        args.putString(USER_LOCATION, locationInJson);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Short factory with only tab id and name; onCreate then uses an empty search term, navigation
     * source and header, offset 0, both flags false and no location.
     */
    public static OfferZoneFragment newInstance(String strTabId, String strTabName) {
        OfferZoneFragment fragment = new OfferZoneFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TAB_ID, strTabId);
        args.putString(PARAM_TAB_NAME, strTabName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only for a string made of digits alone with exactly ten characters: 0123456789 passes,
     * 012345678 fails the length, and any space or sign fails the digit pattern.
     */
    public boolean isValidPhoneNumber(String mobileNumber) {
        return mobileNumber.replaceAll(" ", "").length() == 10 &&
                mobileNumber.matches("[0-9]+") && mobileNumber.length() > 2;
    }

    /**
     * Counts adapter items flagged as ads by scanning every position; the adapter must already
     * exist.
     */
    public int getAdsCount() {
        int adCount = 0;
        for (int i=0; i<scandidHomeRecyclerAdapter.getItemCount(); i++)
            if (scandidHomeRecyclerAdapter.getItem(i).isAdItem) adCount += 1;
        return adCount;
    }

    /**
     * Receives both page answers. GET_HOME_DATA replaces the adapter with one built from
     * selectedTabItems, destroys earlier ad views, picks the empty, local no-result or normal
     * branch, shows the filter menu when filters exist and starts ads if a broadcast asked for
     * them. LOAD_MORE_DATA appends the parsed items to the current adapter.
     */
    @Override
    public void setUI(JSONObject jsonObjBase, String iDetail, Object... params) {
        super.setUI(jsonObjBase, iDetail);
        switch (iDetail) {
            case GET_HOME_DATA:

                progressBar.setVisibility(View.VISIBLE);

                // The answer can arrive after the view or activity is gone; then nothing more is
                // done.
                if (getView() == null || getActivity() == null || !isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);

                ArrayList<ScandidHomePageItem> scandidHomePageItems = ScandidHomePageItem.getScandidHomePageItems(jsonObjBase.optJSONArray(JSON_SELECTED_TAB_ITEMS), offerZonePageProperty);
                scandidHomeRecyclerAdapter = new ScandidHomeRecyclerAdapter(scandidHomePageItems, this,this,this,this);

                // Ad views of the previous list are destroyed and forgotten, so the limit of two
                // in loadAds counts only ads for the new list.
                if (nativeExpressAdViews.size() > 0) {
                    destroyAds(nativeExpressAdViews);
                    nativeExpressAdViews.clear();
                }

                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(scandidHomeRecyclerAdapter);

                // Empty list: in a local search without a term, a header title means a chosen
                // category had no stores and shows the inline no-result layout, while no header
                // means the location is not served and shows the blocking dialog. Every source
                // then hides the empty-state views and the menu.
                if (scandidHomeRecyclerAdapter.getItemCount() == 0) {

                    switch (mNavigationFrom) {
                        case "LOCAL_SEARCH":
                            if (!Utils.notNullOrEmpty(mSearchTerm)) {
                                //Fired if there is no store data for the location
                                if (Utils.notNullOrEmpty(mHeaderTitle)) {
                                    scandidHomePageItems.clear();
                                    createNoResultFoundDialogForSelectedCategory();
                                } else {
                                    createServiceNotAvailableInLocationDialog();
                                }
                            }
                            break;
                    }

                    ((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.GONE);
                    ((Button) getView().findViewById(R.id.btreset)).setVisibility(View.GONE);
                    ((CustomTextView) getView().findViewById(R.id.tvsorry)).setVisibility(View.GONE);
                    floatingActionMenu.setVisibility(View.GONE);


                } else if (scandidHomePageItems.size() == 1 &&
                        scandidHomePageItems.get(0).localHorizontalDealItem != null &&
                        scandidHomePageItems.get(0).localHorizontalDealItem.getLocalDealsArrayList().isEmpty()) {

                    //Fired if there are no local stores data for the search term
                    scandidHomePageItems.clear();
                    // Exactly one item, a local-deal row whose deal list is empty, selects this
                    // branch; the no-result text names mSearchTerm.
                    createNoResultFoundDialog(mSearchTerm);

                } else {
                    // Results exist, so a not-serviceable dialog left from an earlier empty answer
                    // is closed.
                    if (mLocalNonServicableAlertDialog != null) {
                        mLocalNonServicableAlertDialog.dismiss();
                    }
                    ((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.GONE);
                    ((Button) getView().findViewById(R.id.btreset)).setVisibility(View.GONE);
                    ((CustomTextView) getView().findViewById(R.id.tvsorry)).setVisibility(View.GONE);
                    // Search results are shown: Deal Assist's pop-up is offered once per start.
                    if (Utils.notNullOrEmpty(mSearchTerm) && isAccessibilityPopUpAllowed()) {
                        ScandidApplication.getApplication().setShowScreenAccessibilityPopUp(false);
                        startActivity(new Intent(getActivity(), AccessibilityPopUpActivity.class));
                    }
                }

                // The menu is shown whenever filters exist, even over an empty list, and lifted by
                // the offset argument plus, inside MainActivity, the bottom bar height: start 0,
                // offset 40 and bar 56 give -96.
                if (offerZonePageProperty != null &&
                        offerZonePageProperty.filters != null) {
                    floatingActionMenu.setVisibility(View.VISIBLE);
                    floatingActionMenu.setTranslationY(initialFloatingButtonTranslationY
                            - offsetBottomMarginForFloatLayouts - (getActivity() instanceof MainActivity ? getResources().getDimensionPixelSize(R.dimen.bottombar_height) : 0));
                }

                // Ads start here only when this tab's ads broadcast came first; clearing isLoadAds
                // means a later response needs a new broadcast.
                if (!scandidHomeRecyclerAdapter.containsAds() && isLoadAds) {
                    isLoadAds = false;
                    if (scandidHomeRecyclerAdapter.getItemCount() != 1) {
                        loadAds(2);
                    } else {
                        loadAds(0);
                    }
                }
                break;
            case LOAD_MORE_DATA:
                final ArrayList<ScandidHomePageItem> scandidHomeItems = ScandidHomePageItem.getScandidHomePageItems(jsonObjBase.optJSONArray(JSON_SELECTED_TAB_ITEMS), null);
                if (recyclerView.getAdapter() != null) {
                    ScandidHomeRecyclerAdapter adapter = (ScandidHomeRecyclerAdapter) recyclerView.getAdapter();
                    adapter.addItems(scandidHomeItems);
                    // Notifies only the new tail: 20 items plus 10 new give a count of 30 and an
                    // insert of 10 starting at position 20.
                    adapter.notifyItemRangeInserted(
                            adapter.getItemCount() - scandidHomeItems.size(), scandidHomeItems.size());
                }
                break;
        }
    }

    /**
     * Creates at most one native ad view per call for adapter position index, moving forward past
     * spots it avoids. It gives up when ads are not allowed, when index is at or past the end,
     * when two ad views already exist, or in the reward fragment. The ad item is inserted later by
     * onAdLoadedSucess, which then asks for the next ad five positions on.
     */
    public void loadAds(int index) {

        if (!isAdsAllowed()) {
            return;
        }

        if (index >= scandidHomeRecyclerAdapter.getItemCount() || nativeExpressAdViews.size() >= 2 ||
                mIsRewardFragment) {
            return;
        }

        boolean isOverlap = false;
        // A single deal, product or coupon card takes an ad only when its two predecessors are
        // single cards too or lie before the start. Trace: deals, single_deal, single_deal,
        // single_deal; loadAds(2) finds the non-single item at 0 and moves to 3, whose two
        // predecessors are single cards, so the ad goes at 3.
        if (scandidHomeRecyclerAdapter.getItem(index).type.equals("single_deal") || scandidHomeRecyclerAdapter.getItem(index).type.equals("single_product") || scandidHomeRecyclerAdapter.getItem(index).type.equals("single_coupon")) {
            for (int i=0; i<2; i++) {
                int previousIndex = index - 1 - i;
                isOverlap = previousIndex >= 0 && previousIndex < scandidHomeRecyclerAdapter.getItemCount() &&
                        !(scandidHomeRecyclerAdapter.getItem(previousIndex).type.equals("single_deal") ||
                                scandidHomeRecyclerAdapter.getItem(previousIndex).type.equals("single_product") ||
                                scandidHomeRecyclerAdapter.getItem(previousIndex).type.equals("single_coupon"));
                if (isOverlap) break;
            }
            if (isOverlap) {
                loadAds(index + 1);
                return;
            }
        }

        // A scroll_title moves the search two positions on, past the title and the item after it.
        if (scandidHomeRecyclerAdapter.getItem(index).type.equals("scroll_title")) {
            loadAds(index + 2);
            return;
        }

        if (index < scandidHomeRecyclerAdapter.getItemCount() && !scandidHomeRecyclerAdapter.getItem(index).isAdItem && getActivity() != null) {

            // The first ad view of the list gets true as the second argument and later ones false.
            // The view joins nativeExpressAdViews at once, before it has loaded, so pending ads
            // count toward the limit of two.
            NativeExpressAdView adTop = getNativeAd(new AdSize(-1, 150),nativeExpressAdViews.size()== 0? true : false);
            nativeExpressAdViews.add(adTop);

            // The listener is built with the target index, the view and the creation time in
            // milliseconds.
            adTop.setAdListener(getAdListener(adTop.getAdUnitId(),index,adTop.getMediationAdapterClassName(),adTop,System.currentTimeMillis()));

        }

    }

    /**
     * Inserts a loaded ad as a new ad item at its index, unless the list has shrunk below it or an
     * ad already sits there. The full refresh is posted to the RecyclerView so it runs on a later
     * turn of the main thread, outside any layout or scroll in progress. It then records the index
     * and asks for the next ad five positions on, e.g. 2 then 7.
     */
    @Override
    public void onAdLoadedSucess(int index,NativeExpressAdView nativeExpressAdView) {
        if (index >= scandidHomeRecyclerAdapter.getItemCount()) return;
        if (!scandidHomeRecyclerAdapter.getItem(index).isAdItem) {
            scandidHomeRecyclerAdapter.addItem(new ScandidHomePageItem(true), index, nativeExpressAdView);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scandidHomeRecyclerAdapter.notifyDataSetChanged();
                }
            });
        } else {return;}
        lastLoadedAdIndex = index;
        loadAds(lastLoadedAdIndex + 5);
    }

    /**
     * Logs the carousel click and hands the item to the shared carousel handler with getSource as
     * referrer.
     */
    @Override
    public void carouselClicked(CarouselItem data) {
        Map<String, Object> eventValues = getAnalyticsHashMap();
        eventValues.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(data));
        AnalyticsUtils.logEvent(getContext(), "EV-CAROSEL-CLICKED", eventValues);
        ActivityLauncher.handleCarousel(getActivity(), getSource(), (CarouselItem) data);
    }

    /**
     * A failed next page resets the endless listener's loading state, so the next scroll can ask
     * for that page again; first-page errors are left to the base class.
     */
    @Override
    public void onError(VolleyError error, String iDetail, Object... params) {
        super.onError(error, iDetail);
        switch (iDetail) {
            case LOAD_MORE_DATA:
                endlessRecyclerViewScrollListener.resetStateLoading();
                break;
        }
    }

    /**
     * Only inflates; every lookup and listener happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offerzone_fragment, container, false);
        return rootView;
    }

    /**
     * Slides the activity's toolbar back to 0 here, or up by its own height in hideViews; both do
     * nothing when the activity has no toolbar with that id.
     */
    public void showView() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2));
    }

    public void hideViews() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.animate().translationY(-toolbar.getHeight())
                    .setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Opens the see-all screen for the row at index: deals go to the noun page of their extraValue
     * or to all hot deals, products to the category page of their extraValue and nowhere without
     * one, coupons to all coupons, recents to the recent screen, and local deals to the local
     * view-all screen with the location plus an event labelled with the category header or empty.
     */
    @Override
    public void viewAllClicked(int index) {

        try {
            ScandidHomePageItem scandidHomePageItem = scandidHomeRecyclerAdapter.getItem(index);
            Map<String, Object> eventValues = getAnalyticsHashMap();
            eventValues.putAll(AnalyticsUtils.addScandidHomePageItemHashMap(scandidHomePageItem));
            AnalyticsUtils.logEvent(getContext(), "SEE_ALL", eventValues);
            switch (scandidHomePageItem.type) {
                case "deals":
                    if (Utils.notNullOrEmpty(scandidHomePageItem.extraValue)) {
                        ActivityLauncher.launchAllHotdealsNounActivity(context, "refpage_offr-zone", scandidHomePageItem.extraValue, null, null, null, -1);
                        break;
                    }
                    ActivityLauncher.launchAllHotDealsActivity(context, "refpage_offr-zone", null, null, null, true, -1, null);
                    break;
                case "products":
                    if (Utils.notNullOrEmpty(scandidHomePageItem.extraValue)) {
                        ActivityLauncher.launchCategoryPageActivity(context, "refpage_offr-zone", scandidHomePageItem.extraValue, null, null, null, null, -1);
                    }
                    break;
                case "coupons":
                    ActivityLauncher.launchAllCouponsActivity(context, "refpage_offr-zone", null, null, -1, null);
                    break;
                case "recents":
                    ActivityLauncher.launchRecentActivity(context, -1);
                    break;
                case "localDeals":
                    ActivityLauncher.launchLocalViewAllActivity(context, scandidHomePageItem, mLocation);

                    String categoryheader ="";
                    if(scandidHomePageItem.localHorizontalDealItem!=null){
                        categoryheader = scandidHomePageItem.localHorizontalDealItem.getCategoryHeader();
                    }
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("LOCAL_CATEGORY_VIEW_ALL_CLICKED").setLabel(categoryheader).setCustomDimension(2, ScandidApplication.getApplication().getPid()).build());
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the views, then either requests the first page or, when the retained fragment still
     * holds the last response in jsonObjectBase, rebuilds the list from it without a network call.
     * setViewsNListeners must run before either, since setUI and getAppHomeData use the progress
     * bar and recycler view it finds. isLoadAds is cleared so ads wait for a fresh broadcast.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llNoConnection = view.findViewById(R.id.llNoConnection);
        Button mBtnRetry = (Button) view.findViewById(R.id.btnRetry);
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppHomeData();
            }
        });
        floatingActionMenu = (FloatingActionMenu) view.findViewById(R.id.menu_floating);
        floatingActionMenu.setVisibility(View.GONE);

        Button btreset = (Button) view.findViewById(R.id.btreset);
        setonClickListeners(btreset);

        setViewsNListeners();
        checkForSavedInstance(savedInstanceState);

        isLoadAds = false;

        if (jsonObjectBase == null) {
            getAppHomeData();
        } else {
            setUI(jsonObjectBase, GET_HOME_DATA);
        }

        // The menu buttons are added and the base translation recorded after the first setUI call.
        setFilterFabUI();
        initialFloatingButtonTranslationY = floatingActionMenu.getTranslationY();
    }

    /**
     * Builds the page-view map from the base hash plus a name made of CLEVERTAP_PAGEVIEW_NAME,
     * tabId and tabName joined by the hyphen string, and only while attached to an activity.
     */
    public void setCleverTapPageView() {
        if (getActivity() != null) {
            HashMap cleverTapMap = new HashMap();
            cleverTapMap.putAll(getCleverTapBaseHash());
            cleverTapMap.put("name", CLEVERTAP_PAGEVIEW_NAME+getString(R.string.hyphen)+tabId+getString(R.string.hyphen)+tabName);
        }
    }

    /**
     * Opens the coupon pager over the coupons of this horizontal row, starting at the clicked one,
     * then logs the click for that coupon.
     */
    private void launchCouponPage(int itemPosition, ScandidHomePageItem scandidHomePageItem) {
        showDetailFragment(R.id.FragmentContainer1,
                CouponFragment.newInstance(scandidHomePageItem.couponItems,
                        2, itemPosition, 1000, null));

        CouponItem couponItem = scandidHomePageItem.couponItems.get(itemPosition);
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
        AnalyticsUtils.logEvent(getContext(), "coupon_click", analyticsHashMap);
    }

    /**
     * Same routing as a single deal, but over the row's own deal list: detail deals open the pager
     * at the clicked position, with the extraValue variant when the row has one, and others go to
     * the click-out listener. The click is logged either way.
     */
    public void launchDealPage(int itemPosition, ScandidHomePageItem scandidHomePageItem) {
        DealItem dealItem = scandidHomePageItem.dealItems.get(itemPosition);
        if (dealItem.isViewDetail) {
            showDetailFragment(R.id.FragmentContainer1,
                    Utils.notNullOrEmpty(scandidHomePageItem.extraValue) ?
                            DealFragment.newInstance(scandidHomePageItem.dealItems, itemPosition, 2, 1000, scandidHomePageItem.extraValue) :
                            DealFragment.newInstance(scandidHomePageItem.dealItems, itemPosition, 2, 1000));
        } else if (onClickOutListener != null) {
            onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));
        }

        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
        AnalyticsUtils.logEvent(getContext(), "deal_click", analyticsHashMap);

    }

    /**
     * Reads the arguments, builds the four sort options, then layers the filters: location first,
     * then the intent's selected_filters, so a latitude or longitude from the intent wins. The
     * starting sort is the intent's selected_sort or Relevance, the first option.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as the filters and
        // sort survive while views are rebuilt in onViewCreated.
        setRetainInstance(true);

        context = getContext();
        tracker = ScandidApplication.getApplication().getTracker(ScandidApplication.TrackerName.APP_TRACKER);

        if (getArguments() != null) {
            // Keys absent from the bundle leave tabId and tabName null.
            tabId = getArguments().getString(PARAM_TAB_ID);
            tabName = getArguments().getString(PARAM_TAB_NAME);
            offsetBottomMarginForFloatLayouts = getArguments().getInt(PARAM_OFFSET, 0);
            isFilterChangeOnScroll = getArguments().getBoolean(PARAM_HIDE_FLAG, false);

            mIsRewardFragment = getArguments().getBoolean(PARAM_IS_REWARD_FRAGMENT, false);
            mSearchTerm = getArguments().getString(PARAM_SEARCH_TERM, "");
            mNavigationFrom = getArguments().getString(NAVIGATION_FROM,"");
            mHeaderTitle = getArguments().getString(HEADER_TITLE, "");
            String locationWithJSOn = getArguments().getString(USER_LOCATION, "");
            Gson gson = new Gson();
            // An empty string, as left by the short factory, parses to null.
            mLocation = gson.fromJson(locationWithJSOn, Location.class);
        }

        String[] strSortArray = new String[] { "Relevance", "Popular", "Price: Low to High",
                "Price: High to Low"};
        int[] imageId = new int[] { R.drawable.ic_relevance, R.drawable.ic_popular,
                R.drawable.ic_price_low, R.drawable.ic_price_high };

        popUpList = new ArrayList<PopupListItem>();
        popUpList.add(new PopupListItem(imageId[0],strSortArray[0],true));
        popUpList.add(new PopupListItem(imageId[1],strSortArray[1],true));
        popUpList.add(new PopupListItem(imageId[2],strSortArray[2],true));
        popUpList.add(new PopupListItem(imageId[3],strSortArray[3],true));

        assignLocationToFilter();

        // These read the same selected_filters and selected_sort keys that showFilterScreen writes
        // for the filter screen.
        if (getActivity().getIntent() != null &&
                getActivity().getIntent().hasExtra("selected_filters"))
            selectedFilter.putAll((HashMap<String,ArrayList<String>>)
                    getActivity().getIntent().getSerializableExtra("selected_filters"));
        selectedSort = getActivity().getIntent().hasExtra("selected_sort")?
                getActivity().getIntent().getStringExtra("selected_sort") : popUpList.get(0).getItemStr();

        sortingAdapter = new PopupListAdapter(popUpList, selectedSort);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        recyclerOnScrollListener = null;
    }

    /**
     * Set all views and their listeners/adapters
     */
    public void setViewsNListeners() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPref.getBoolean("isProdBuild", true)) {
            ScandidApplication.getApplication().getBaseUrl();
            ScandidApplication.getApplication().isLoggingEnabled();
        }

        // getView must already return the root, so this works only from onViewCreated on.
        progressBar = (ProgressBar) getView().findViewById(R.id.pbHomeData);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view_main);
        // Two columns; the span lookup below decides which items share a row.
        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        // View types 9, 10 and 11 take one column of the two. Other types, and positions past the
        // adapter's end, take the full span count. Any exception in the lookup, such as a null
        // adapter before the first response, gives 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    if (position < scandidHomeRecyclerAdapter.getItemCount()) {
                        switch (scandidHomeRecyclerAdapter.getItemViewType(position)) {
                            case 9:
                            case 10:
                            case 11:

                                return 1;
                            default:
                                return gridLayoutManager.getSpanCount();
                        }
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                } catch (Exception e) {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Without a connection the loading flag is reset at once, so scrolling again
                // retries the same page.
                if (Utils.haveNetworkConnection(getActivity())) {

                    loadMoreData(page);
                } else {
                    resetStateLoading();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerOnScrollListener != null) {
                    recyclerOnScrollListener.onScrolled(recyclerView, dx, dy);
                }

                // Hysteresis for the filter menu, active only with the hide flag and when filters
                // exist. The threshold is checked before dy is added: shown, dy 20 then 15 gives
                // 35, and the menu hides on the next callback, resetting the count. Scrolling
                // against the counted direction adds nothing.
                if (isFilterChangeOnScroll && offerZonePageProperty != null && offerZonePageProperty.filters != null) {

                    if ((isVisible) && (scrollDist > MINIMUM)) {
                        floatingActionMenu.setVisibility(View.GONE);
                        scrollDist = 0;
                        isVisible = false;
                    } else if (!(isVisible) && (scrollDist < -MINIMUM)) {
                        floatingActionMenu.setVisibility(View.VISIBLE);
                        scrollDist = 0;
                        isVisible = true;
                    }

                    if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
                        scrollDist += dy;
                    }

                }
                // For local search the host is told after every scroll whether the first item is
                // in view.
                if (mNavigationFrom.equals("LOCAL_SEARCH")) {

                    if (gridLayoutManager.findFirstVisibleItemPosition() != 0) {
                        recyclerOnScrollListener.onFirstItemVisible(false);
                    } else {
                        recyclerOnScrollListener.onFirstItemVisible(true);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerOnScrollListener != null) {
                    recyclerOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Images tagged for nested rows load only while the main list is idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        PicassoCache.getPicassoInstance(context).resumeTag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //If user is exploring main page, pause all image requests of nested recycler
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        PicassoCache.getPicassoInstance(context).pauseTag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE);
                        break;
                }
            }
        };
        // Added once per view creation; this one listener drives paging, menu hiding and image
        // pausing.
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

    }

    /**
     * Adds sort and filter mini buttons to the menu, in that order, in the theme colors; each
     * opens its screen and then closes the menu. Menu animations are off, a touch outside closes
     * it, and its background dims while open.
     */
    public void setFilterFabUI() {
        FloatingActionButton floatingButtonFilter = new FloatingActionButton(getContext());
        floatingButtonFilter.setButtonSize(FloatingActionButton.SIZE_MINI);
        floatingButtonFilter.setLabelText(getString(R.string.filters));
        floatingButtonFilter.setImageResource(R.drawable.filter_small);
        floatingButtonFilter.setColorNormal(ContextCompat.getColor(getContext(), R.color.appthemecolor));
        floatingButtonFilter.setColorPressed(ContextCompat.getColor(getContext(), R.color.appthemecolor_trans));
        floatingButtonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterScreen();
                floatingActionMenu.close(true);
            }
        });

        FloatingActionButton floatingButtonSort = new FloatingActionButton(getActivity());
        floatingButtonSort.setButtonSize(FloatingActionButton.SIZE_MINI);
        floatingButtonSort.setLabelText(getString(R.string.sort));
        floatingButtonSort.setImageResource(R.drawable.sort);
        floatingButtonSort.setColorNormal(ContextCompat.getColor(getContext(), R.color.appthemecolor));
        floatingButtonSort.setColorPressed(ContextCompat.getColor(getContext(), R.color.appthemecolor_trans));
        floatingButtonSort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupList();
                floatingActionMenu.close(true);
            }
        });

        floatingActionMenu.setMenuButtonColorNormal(ContextCompat.getColor(getContext(), R.color.appthemecolor));
        floatingActionMenu.setMenuButtonColorPressed(ContextCompat.getColor(getContext(), R.color.appthemecolor_trans));

        floatingActionMenu.addMenuButton(floatingButtonSort);
        floatingActionMenu.addMenuButton(floatingButtonFilter);
        floatingActionMenu.setAnimated(false);
        floatingActionMenu.setIconAnimated(false);
        floatingActionMenu.setClosedOnTouchOutside(true);
        floatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                floatingActionMenu.setBackgroundColor(ContextCompat.getColor(getContext(), opened?R.color.trans_black_50:R.color.trans));
            }
        });
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.toggle(true);
            }
        });
    }

    /**
     * Puts the location into the filters as one-element latitude and longitude lists of decimal
     * strings, replacing earlier ones; without a location nothing changes.
     */
    private void assignLocationToFilter() {

        if (mLocation != null) {
            ArrayList<String> latitudeList = new ArrayList<String>();
            latitudeList.add(String.valueOf(mLocation.getLatitude()));

            ArrayList<String> longitudeList = new ArrayList<String>();
            longitudeList.add(String.valueOf(mLocation.getLongitude()));
            selectedFilter.put("latitude", latitudeList);
            selectedFilter.put("longitude", longitudeList);
        }
    }

    /**
     * Shows the sort options in a title-less dialog; picking one marks it in the adapter, stores
     * it as selectedSort, logs SORT, closes the dialog and reloads through clearUI. Picking the
     * option already chosen reloads as well.
     */
    private void showPopupList() {

        final Dialog popupListDialog = new Dialog(getContext());
        popupListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupListDialog.setContentView(R.layout.list_popup);
        popupListDialog.setCanceledOnTouchOutside(true);
        popupListDialog.setCancelable(true);
        final ListView lvSort = (ListView) popupListDialog.findViewById(R.id.listViewOfItems);
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                sortingAdapter.setSelectedOption(popUpList.get(position).getItemStr());
                selectedSort = popUpList.get(position).getItemStr();

                Map<String, Object> eventValues = getAnalyticsHashMap();
                eventValues.put("type", selectedSort);
                AnalyticsUtils.logEvent(getContext(), "SORT", eventValues);

                lvSort.invalidateViews();//redraw listView views.
                popupListDialog.cancel();
                clearUI();
            }
        });
        lvSort.setAdapter(sortingAdapter);
        popupListDialog.show();
    }

    /**
     * Opens the filter screen only when the page has filters, passing them as JSON with the
     * current sort, filters, categories when present and source.
     */
    private void showFilterScreen() {
        if (offerZonePageProperty != null && offerZonePageProperty.filters != null) {
            Intent i = new Intent(context, FilterSplitPaneCommonActivity.class)
                    .putExtra("jsonarray", offerZonePageProperty.filters.toString())
                    .putExtra("selected_sort", selectedSort)
                    .putExtra("selected_filters", selectedFilter);
            if (offerZonePageProperty.categories != null)
                i.putExtra("json_categories", offerZonePageProperty.categories.toString());

            if (getSource() != null)
                i.putExtra("refpage_source", getSource());
            // 7171 is the code onActivityResult checks for.
            startActivityForResult(i,7171);
        }
    }

    /**
     * Opens a recent product by its source, keyed by its stored ISBN value: NA and unknown sources
     * open the product screen with different fourth arguments, and FASHION_PRODUCT opens the
     * fashion screen.
     */
    public void recentProductClicked(Product product) {

        Map<String, Object> eventValues = getAnalyticsHashMap();
        eventValues.putAll(AnalyticsUtils.addProductHashMap(product));
        AnalyticsUtils.logEvent(getContext(), "recent_product_click", eventValues);

        switch (product.get_productSource()) {
            case "NA":
                ActivityLauncher.launchProductActivity(context, product.get_isbn(), "refpage_recent", false, false, false, null, null, -1);
                break;
            case "FASHION_PRODUCT":
                ActivityLauncher.launchFashionProductActivity(context, product.get_isbn(), "refpage_recent", null, null, -1);
                break;
            default:
                ActivityLauncher.launchProductActivity(context, product.get_isbn(), "refpage_recent", true, false, false, null, null, -1);
                break;
        }
    }

    /**
     * Search type 0 reopens a product by its ISBN; any other type reruns the title as a search
     * after clearing the application's shared flag. The value is also stored in the inherited
     * strISBN field.
     */
    public void recentSearchesClicked(SearchItem searchItem) {

        Map<String, Object> eventValues = getAnalyticsHashMap();
        eventValues.putAll(AnalyticsUtils.addSearchItemHashmap(searchItem));
        AnalyticsUtils.logEvent(getContext(), "recent_search_click", eventValues);

        if (searchItem.get_searchType() == 0) {
            strISBN = searchItem.get_searchISBN();
            ActivityLauncher.launchProductActivity(context, strISBN, "refpage_recent", true, false, false, null, null, -1);
        } else {
            strISBN = searchItem.get_searchTitle();
            ((ScandidApplication)getActivity().getApplicationContext()).setIsShared(false);
            ActivityLauncher.launchSearchResultActivity(
                    context, strISBN, false, true, "refpage_offr-zone", null,null,null,null,false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Empties the list, resets paging, forgets the cached response and refetches with the current
     * filters and sort. With no adapter set yet, nothing is cleared and no request is made.
     */
    public void clearUI() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view_main);
        ScandidHomeRecyclerAdapter adapter = (ScandidHomeRecyclerAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            endlessRecyclerViewScrollListener.resetState();
            jsonObjectBase = null;
            getAppHomeData();
        }
    }

    /**
     * Requests the next page only when the page is scrollable and fewer scrollable items are
     * loaded than the total: with 75 in total and 60 loaded the page is fetched, and at 75 nothing
     * is sent. Each request asks for 30 items, with filters and sort in the JSON body as on the
     * first page.
     */
    private void loadMoreData(int page) {

        if (offerZonePageProperty != null && offerZonePageProperty.isScrollable &&
                scandidHomeRecyclerAdapter.getScrollableItemsCount() < offerZonePageProperty.totalItemsCount) {
            String queryString = "";
            HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
            hashMap.put("ref", getSource());
            hashMap.put("tabId", tabId);
            hashMap.put("page", String.valueOf(page));
            hashMap.put("num", String.valueOf(30));
            hashMap.put("salt", ScandidApplication.getApplication().getSalt());
            hashMap.put("localSupported", "1");

            // prefix, and menu_slug with it, are sent only with a search term; a category alone is
            // not sent.
            if (Utils.notNullOrEmpty(mSearchTerm)) {
                hashMap.put("prefix", mSearchTerm);
                if (Utils.notNullOrEmpty(mCategoryItemString)) {
                    hashMap.put("menu_slug", mCategoryItemString);
                }
            }
            queryString = getBaseUrl() + "/api/getAppPage" + Utils.getQueryStringFromHashMap(hashMap);
            JSONObject jsonData = Utils.getRequestJsonObjectForFilterAndSort(selectedFilter, selectedSort);
            makeServerVolleyPostRequestForJSONObject(queryString, Arrays.asList(new WeakReference<View>(progressBar)), null, null, LOAD_MORE_DATA, jsonData);
        }
    }

    /**
     * Clears the list, hides the empty-state views and the filter menu, then POSTs the first-page
     * request with version 2, the registration id and the current filters and sort. The progress
     * bar goes in as the loading view and llNoConnection as the error view; the answer arrives in
     * setUI under GET_HOME_DATA.
     */
    public void getAppHomeData() {
        String queryString = "";
        HashMap<String, String> hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        if (scandidHomeRecyclerAdapter != null) {
            scandidHomeRecyclerAdapter.clear();
            scandidHomeRecyclerAdapter.notifyDataSetChanged();
        }
        hashMap.put("ref", getSource());
        hashMap.put("tabId", tabId);
        hashMap.put("version", "2");
        hashMap.put("localSupported", "1");
        hashMap.put("salt", ScandidApplication.getApplication().getSalt());
        hashMap.put("rid", ScandidApplication.getApplication().getRegistrationId());

        if (Utils.notNullOrEmpty(mSearchTerm)) {
            hashMap.put("prefix", mSearchTerm);
            if (Utils.notNullOrEmpty(mCategoryItemString)) {
                hashMap.put("menu_slug", mCategoryItemString);
            }
        }
        floatingActionMenu.setVisibility(View.GONE);
        ((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.GONE);
        ((Button) getView().findViewById(R.id.btreset)).setVisibility(View.GONE);
        ((CustomTextView) getView().findViewById(R.id.tvsorry)).setVisibility(View.GONE);

        floatingActionMenu.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.trans));

        queryString = getBaseUrl() + "/api/getAppPage" + Utils.getQueryStringFromHashMap(hashMap);
        JSONObject jsonData = Utils.getRequestJsonObjectForFilterAndSort(selectedFilter, selectedSort);
        makeServerVolleyPostRequestForJSONObject(queryString, Arrays.asList(new WeakReference<View>(progressBar)),
                Arrays.asList(new WeakReference<View>(llNoConnection)), null, GET_HOME_DATA,jsonData);
    }

    /**
     * Logs the pop-up and, when the transaction carries a voucher, shows it with code, pin and
     * shop buttons; a missing pin hides its button and label. The message replaces * with the
     * store and puts the value after the rupee string, and the id line is bold through HTML. Each
     * button logs and copies its value when present; shop also opens the store link through the
     * click-out listener.
     */
    public void onRedeemClicked(final UserTransaction userTransaction) {
        final HashMap<String, Object> hashMap = getAnalyticsHashMap();
        hashMap.putAll(AnalyticsUtils.addRedeemVoucherHashMap(userTransaction.redeemVoucher));
        hashMap.put("clickout_id", userTransaction.clickoutId);
        AnalyticsUtils.logEvent(getContext(), "PV-REDEEM-POPUP", hashMap);

        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("redeem_popup").setLabel("PV-REDEEM-POPUP").setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());
        if (userTransaction.redeemVoucher != null) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.redeem_popup, null);
            if (Utils.notNullOrEmpty(userTransaction.redeemVoucher.voucherCode))
                ((Button) mView.findViewById(R.id.btcouponcode)).setText(userTransaction.redeemVoucher.voucherCode);
            if (Utils.notNullOrEmpty(userTransaction.redeemVoucher.voucherPin))
                ((Button) mView.findViewById(R.id.btpin)).setText(userTransaction.redeemVoucher.voucherPin);
            else {
                (mView.findViewById(R.id.btpin)).setVisibility(View.GONE);
                (mView.findViewById(R.id.tvpin)).setVisibility(View.GONE);
            }

            ((CustomTextView) mView.findViewById(R.id.tvvouchermsg)).setText(getActivity().getResources().getString(R.string.redeem_voucher_msg).replace("*", userTransaction.redeemVoucher.voucherStore).replace(getContext().getString(R.string.rupees), getContext().getString(R.string.rupees) + userTransaction.redeemVoucher.voucherValue));
            ((CustomTextView) mView.findViewById(R.id.tvclickid)).setText(Html.fromHtml(getActivity().getResources().getString(R.string.scandid_id) + "<b>:" + userTransaction.clickoutId + "</b>"));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(mView);
            ((Button) mView.findViewById(R.id.btpin)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(getContext(), "EV-REDEEM-VOCLK", hashMap);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("redeem_voucher_click").setLabel("EV-REDEEM-VOCLK").setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());
                    // Copies only when a pin exists; without one the button is hidden.
                    if (Utils.notNullOrEmpty(userTransaction.redeemVoucher.voucherPin)) {
                        Utils.copyTextToClipBoard(userTransaction.redeemVoucher.voucherPin, getActivity());
                        Toast.makeText(getActivity(), getResources().getString(R.string.voucher_pin_copied), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            ((Button) mView.findViewById(R.id.btcouponcode)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(getContext(), "EV-REDEEM-PINCLK", hashMap);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("redeem_pin_click").setLabel("EV-REDEEM-PINCLK").setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());
                    if (Utils.notNullOrEmpty(userTransaction.redeemVoucher.voucherCode)) {
                        Utils.copyTextToClipBoard(userTransaction.redeemVoucher.voucherCode, getActivity());
                        Toast.makeText(getActivity(), getResources().getString(R.string.voucher_code_copied), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ((Button) mView.findViewById(R.id.btshop)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(getContext(), "EV-REDEEM-SHOP", hashMap);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("redeem_SHOP").setLabel("EV-REDEEM-SHOP").setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid()).build());
                    if (Utils.notNullOrEmpty(userTransaction.redeemVoucher.voucherCode)) {
                        Utils.copyTextToClipBoard(userTransaction.redeemVoucher.voucherCode, getActivity());
                        Toast.makeText(getActivity(), getResources().getString(R.string.voucher_code_copied), Toast.LENGTH_SHORT).show();
                    }
                    try {
                        if (onClickOutListener != null) {
                            // Any failure while opening the store link is caught and leaves the
                            // dialog open.
                            onClickOutListener.launchURLWithCustomTabs(userTransaction.redeemVoucher.storeLink, context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            final AlertDialog displayedAlertDialog = builder.create();
            displayedAlertDialog.show();
            displayedAlertDialog.setCanceledOnTouchOutside(true);
            mView.findViewById(R.id.ivclose).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { displayedAlertDialog.dismiss(); } });
        }
    }

    /**
     * Reports the screen on each start as the class name, tabId and tabName joined by the hyphen
     * string.
     */
    @Override
    public void onStart() {
        super.onStart();
        setCleverTapPageView();
        tracker.setScreenName(getClass().getSimpleName() + getString(R.string.hyphen) + tabId + getString(R.string.hyphen) + tabName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Resumes ads and registers the receiver for the ads and localData actions; onPause undoes
     * both, so broadcasts are acted on only while resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseActionBarDrawerHandlerActivity) {
            ((BaseActionBarDrawerHandlerActivity) getActivity()).setRewardsInfoInsideNavDrawer();
        }
        resumeAds(nativeExpressAdViews);

        IntentFilter filter = new IntentFilter();
        filter.addAction("in.shopping.scandid.notifications.ads");
        filter.addAction("in.shopping.scandid.update.localData");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loadAdsReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAds(nativeExpressAdViews);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loadAdsReceiver);
    }

    /**
     * Cancels all four request tags this fragment uses, then destroys the ad views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelRequests(GET_HOME_DATA, LOAD_MORE_DATA, VERIFY_NUMBER_REQUEST, WITHDRAW_REQUEST);

        destroyAds(nativeExpressAdViews);
    }

    /**
     * Shows the inline no-result layout with the search term in bold after the standard message;
     * its shop-online text hides the layout and goes back.
     */
    private void createNoResultFoundDialog(String mSearchTerm) {

        mLocalNoResultLayout = (LinearLayout) getView().findViewById(R.id.layout_no_local_result);
        mLocalNoResultLayout.setVisibility(View.VISIBLE);

        TextView noResultTextViewBridge = (TextView) getView().findViewById(R.id.dialog_local_search_no_result_text_view);

        // The space and quotes are inside the bold span, so a term shoes appears bold as "shoes"
        // after the message.
        SpannableString styledText = new SpannableString(" \"" + mSearchTerm + "\"");
        styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, styledText.length(), 0);
        noResultTextViewBridge.append(getString(R.string.no_search_results_text));
        noResultTextViewBridge.append(styledText);

        TextView shopOnlineTextView = (TextView) getView().findViewById(R.id.dialog_local_search_no_result_shop_online_text_view);

        shopOnlineTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLocalNoResultLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Same inline layout for a chosen category with no local stores, showing a fixed message
     * instead of a term.
     */
    private void createNoResultFoundDialogForSelectedCategory() {

        mLocalNoResultLayout = (LinearLayout) getView().findViewById(R.id.layout_no_local_result);
        mLocalNoResultLayout.setVisibility(View.VISIBLE);

        TextView noResultTextViewBridge = (TextView) getView().findViewById(R.id.dialog_local_search_no_result_text_view);

        noResultTextViewBridge.setText(getString(R.string.no_result_text));

        TextView shopOnlineTextView = (TextView) getView().findViewById(R.id.dialog_local_search_no_result_shop_online_text_view);

        shopOnlineTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLocalNoResultLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Logs the local deal detail event with getSource as ref.
     */
    private void trackFlurryForLocalStoreDetailClickHomeScreen() {
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.put("ref", getSource());
        AnalyticsUtils.logFlurryEvent(getActivity(), "LOCAL_DEAL_DETAIL", analyticsHashMap);
    }
}
