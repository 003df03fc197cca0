/*
 * Provides a base fragment that ties screens to network requests, native ads, analytics, runtime
 * permissions and saved state. In onCreate it builds two NetworkHandler instances that hold a weak
 * reference to this fragment as their IResponseUIListener, and it draws a random suffix that is
 * passed with every request and used by cancelRequests. The makeServer* methods first toggle the
 * caller's view lists and call the onPreSereverRequest hook, then hand the same lists to a
 * handler. The setUI, onError and setViewsVisibility* callbacks each return early once the
 * activity, view or attachment is gone. Permission outcomes are sorted into groups and routed to
 * empty hook methods, and the three cached JSON fields are gzip-compressed into the saved bundle
 * and restored by checkForSavedInstance.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.interfaces.OnClickOutListener;
import in.selletor.scandid.services.ScreenAccessibilityService;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AdRequestManager;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.AppSettings;
import in.selletor.scandid.tools.GZipUtil;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement OnClickOutListener, which onAttach enforces. Implementing
 * View.OnClickListener lets setonClickListeners register this fragment as the listener, and
 * implementing Constants makes that interface's members usable unqualified here and in subclasses.
 */
public class BaseFragmentWithoutMenu extends Fragment implements IResponseUIListener, View.OnClickListener, Constants {

    /**
     * Set from the host activity in onAttach and set back to null in onDetach, so it is null
     * whenever the fragment is detached.
     */
    public OnClickOutListener onClickOutListener;

    /**
     * Request codes shared with subclasses; they differ (1 and 0), so activity results for speech
     * input and the scanner can be told apart.
     */
    public static final int RESULT_SPEECH = 1;
    public static final int ZBAR_SCANNER_REQUEST = 0;
    public String strISBN;
    public Tracker tracker;
    /**
     * Both handlers are created in onCreate, so they are null before it runs, and any makeServer*
     * call made earlier throws a NullPointerException.
     */
    public NetworkHandler<JSONArray> jsonArrayNetworkHandler;
    public NetworkHandler<JSONObject> jsonObjectNetworkHandler;



    /**
     * Cached response payloads. onSaveInstanceState gzips each non-null one into the bundle,
     * checkForSavedInstance restores them, and onDetach sets all three to null.
     */
    public JSONObject jsonObjectBase;
    public JSONArray jsonArrayBase,jsonCategoryArray;


    /**
     * Replaced in onCreate by an underscore plus six random digits. It is passed to the handlers
     * with each request and appended to each tag in cancelRequests, so two instances of the same
     * screen produce different tags.
     */
    public String requestRandomID = "";

    //Ads
    public List<NativeExpressAdView> nativeExpressAdViews = new ArrayList<>();

    /**
     * Copied from the application object in onCreate and read back only through getBaseUrl.
     */
    private String baseUrl;

    /**
     * Sends one ad event to three sinks: a Flurry event named ADS_EVENT whose type field carries
     * the event name, a Firebase event named after the event itself, and a tracker hit. The map
     * starts from getAnalyticsHashMap, so it also carries the page and source.
     */
    public void raiseAdsEvent(String adsUnitId, final String eventName, String mediationChannel, long time) {
        HashMap<String, Object> map = getAnalyticsHashMap();
        map.put("type", eventName);
        // time is the moment the ad was requested, not the moment of this callback. For example, a
        // request at 1000 ms and a click at 2500 ms record "1500", so for clicks and impressions
        // the value is time since the request.
        long diffTime = System.currentTimeMillis() - time;
        map.put("time_to_load", String.valueOf(diffTime));
        map.put("id", adsUnitId);
        // The mediation key is added only when a channel name is present, so events without
        // mediation carry no such key.
        if (Utils.notNullOrEmpty(mediationChannel)) {
            map.put("MEDIATION_CHANEEL", mediationChannel);
        }
        AnalyticsUtils.logFlurryEvent(getContext(), "ADS_EVENT", map);
        AnalyticsUtils.logFireBaseEvent(getContext(), eventName, map);
        // tracker is assigned in onCreate, so this line needs onCreate to have run. The hit
        // carries the fixed category string, the event name and the ad unit id, plus custom
        // dimension index 2 filled with the application's getPid value.
        tracker.send(new HitBuilders.EventBuilder()
                .set("&ec", "ui_action")
                .set("&ea", eventName)
                .set("&el", adsUnitId)
                .setCustomDimension(2, ((ScandidApplication) getContext().getApplicationContext()).getPid())
                .build());
    }


    /**
     * Needs an attached activity, because getActivity() is dereferenced directly.
     */
    public void showDetailFragment(int fragmentContainerID, Fragment fragment) {
        // Add the fragment to the given container
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add keeps the current fragment in the container underneath the new one instead of
        // replacing it.
        transaction.add(fragmentContainerID, fragment, null);
        // Recording the transaction on the back stack lets the Back key pop the detail fragment
        // and reveal the one beneath.
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }


    /**
     * Reports whether ScreenAccessibilityService is among the enabled accessibility services. It
     * first requires the global accessibility switch to equal 1, then scans the colon-separated
     * list of enabled services for this app's entry.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // Built as package name, a slash, then the service's canonical class name, which is the
        // form each entry in the enabled-services setting is compared against.
        final String service = mContext.getPackageName() + "/" + ScreenAccessibilityService.class.getCanonicalName();
        try {
            // If the setting does not exist, the exception is only logged and accessibilityEnabled
            // stays 0, which the branch below treats as disabled.
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("SCANDID_LOG", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("SCANDID_LOG", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("SCANDID_LOG", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // A value such as "a/x.One:b/y.Two" splits into the entries "a/x.One" and
                // "b/y.Two", which are checked one at a time.
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v("SCANDID_LOG", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    // The comparison ignores case, and the method returns on the first match; a
                    // null setting or no match falls through to false.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("SCANDID_LOG", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("SCANDID_LOG", "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    /**
     * Static, so it can fill any error layout. It looks up the image and two text views inside
     * mainView and sets an icon, a title and a description chosen from the VolleyError subtype.
     */
    public static void showErrorScreenAccordingToErrortype(VolleyError e, View mainView) {
        ImageView imgError;
        TextView txtError, txtErrorDesc;
        imgError = (ImageView) mainView.findViewById(R.id.imgError);
        txtError = (TextView) mainView.findViewById(R.id.txtError);
        txtErrorDesc = (TextView) mainView.findViewById(R.id.txtErrorDesc);
        // If the layout lacks any of the three views, nothing is changed.
        if (imgError == null || txtError == null || txtErrorDesc == null) {
            return;
        }
        Context appContext = mainView.getContext();
        // The description stays empty for the fallback branch, so unrecognised errors show only a
        // title.
        String errorMessage = "";
        String errorMessageDesc = "";
        if (e instanceof NoConnectionError) {
            imgError.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.wifi_medium_signal_symbol));
            errorMessage = appContext.getString(R.string.connection_error);
            errorMessageDesc = appContext.getString(R.string.connection_error_desc);
        } else if ((e instanceof ServerError) || (e instanceof AuthFailureError)) {
            imgError.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.surge));
            errorMessage = appContext.getString(R.string.traffic_surge_error);
            errorMessageDesc = appContext.getString(R.string.traffic_surge_error_desc);
        } else if (e instanceof TimeoutError) {
            // Timeouts reuse the unknown-error icon but get their own texts.
            imgError.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.uknown_error));
            errorMessage = appContext.getString(R.string.timeout_error_msg);
            errorMessageDesc = appContext.getString(R.string.timeout_error_desc);
        } else {
            imgError.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.uknown_error));
            errorMessage = appContext.getString(R.string.something_went_wrong_error);
        }
        txtError.setText(errorMessage);
        txtErrorDesc.setText(errorMessageDesc);
    }

    /**
     * Cancels queued requests whose tag is each given tag followed by requestRandomID. For
     * example, tag "home" with suffix "_403917" cancels the tag "home_403917". A null varargs
     * array does nothing.
     */
    public void cancelRequests(String... tags) {
        if (tags != null) {
            for (String s : tags) {
                ((ScandidApplication) getActivity().getApplication()).getRequestQueue().cancelAll(s + requestRandomID);
            }
        }
    }

    /**
     * Copies the key-value pairs of a ScandidDeepLinkItem stored under the intent extra "item"
     * into params. Entries with the same key overwrite the caller's values. With no such extra, or
     * an empty or null map, params is left as it was.
     */
    public void checkForNotificationParams(HashMap<String, String> params) {
        if (getActivity().getIntent().hasExtra("item")) {
            ScandidDeepLinkItem item = (ScandidDeepLinkItem) getActivity().getIntent().getSerializableExtra("item");
            if (item.getHashmap() != null && !item.getHashmap().isEmpty()) {
                params.putAll(item.getHashmap());
            }
        }
    }

    /**
     * Returns true only when every permission in the array is already granted. Missing permissions
     * are split into two groups: those needing an explanation go to the
     * permissionsDeniedRequiredExpaination hook, and the rest are requested from the system. Both
     * actions can happen in one call.
     */
    public boolean checkForPermisions(final String[] permissions, int requestCode) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        ArrayList<String> requiredExpaination = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!Utils.isPermissionAvailable(getActivity(), permissions[i])) {
                // Rationale is true after an earlier denial that can still be asked about. For a
                // permission never asked before it is false, so such permissions land in the
                // direct-request group.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    requiredExpaination.add(permissions[i]);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }
        }
        if (deniedPermissions.size() > 0) {
            String[] deniedCopy = new String[deniedPermissions.size()];
            deniedPermissions.toArray(deniedCopy);
            // The outcome arrives later in onRequestPermissionsResult with the same requestCode.
            requestPermissions(deniedCopy, requestCode);
        }
        if (requiredExpaination.size() > 0) {
            String[] explainCopy = new String[requiredExpaination.size()];
            requiredExpaination.toArray(explainCopy);
            permissionsDeniedRequiredExpaination(explainCopy, requestCode);
        }
        // With three permissions where one is granted, one needs an explanation and one was never
        // asked, this returns false after both requesting and calling the hook.
        if (deniedPermissions.isEmpty() && requiredExpaination.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Restores the three cached JSON fields from gzip-compressed byte arrays under the keys
     * "json", "jsonarray" and "json_categories", which match what onSaveInstanceState writes. A
     * null bundle returns immediately.
     */
    @Override
    public void checkForSavedInstance(Bundle savedInstanceState) {
        if(savedInstanceState==null){
            return;
        }
        try {
            if (savedInstanceState.containsKey("json")) {
                // Each key has its own try block, so a corrupt entry only leaves that one field
                // unchanged while the others are still restored.
                try {
                    jsonObjectBase=new JSONObject(GZipUtil.decompress(savedInstanceState.getByteArray("json")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (savedInstanceState.containsKey("jsonarray")) {
                try {
                    jsonArrayBase=new JSONArray(GZipUtil.decompress(savedInstanceState.getByteArray("jsonarray")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (savedInstanceState.containsKey("json_categories")) {
                try {
                    jsonCategoryArray=new JSONArray(GZipUtil.decompress(savedInstanceState.getByteArray("json_categories")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the view from nativeExpressAdViews before destroying it; a view not in the list is
     * still destroyed.
     */
    public void destroyAd(NativeExpressAdView nativeExpressAdView) {
        nativeExpressAdViews.remove(nativeExpressAdView);
        nativeExpressAdView.destroy();
    }

    /**
     * Empties the given list after destroying its views, so passing nativeExpressAdViews empties
     * that field too.
     */
    public void destroyAds(List<NativeExpressAdView> expressAdViewList) {
        for (NativeExpressAdView nativeExpressAdView : expressAdViewList) {
            // The listener is detached first, so the destroyed view sends no more callbacks or
            // analytics events.
            nativeExpressAdView.setAdListener(null);
            nativeExpressAdView.destroy();
        }
        expressAdViewList.clear();
    }

    /**
     * This and the following find helpers search the whole activity's view hierarchy rather than
     * this fragment's own view. They return null when the id is absent and throw
     * ClassCastException when the view has another type.
     */
    public Button findBtnById(int buttonResId) {
        return (Button) getActivity().findViewById(buttonResId);
    }

    public CoordinatorLayout findCoordLayoutById(int resId) {
        return (CoordinatorLayout) getActivity().findViewById(resId);
    }

    public FloatingActionButton findFlActBtnById(int buttonResId) {
        return (FloatingActionButton) getActivity().findViewById(buttonResId);
    }

    public FrameLayout findFrameLayoutById(int layoutResId) {
        return (FrameLayout) getActivity().findViewById(layoutResId);
    }

    public ImageView findImgById(int imageViewResId) {
        return (ImageView) getActivity().findViewById(imageViewResId);
    }

    public LinearLayout findLinLayoutById(int layoutResId) {
        return (LinearLayout) getActivity().findViewById(layoutResId);
    }

    public ProgressBar findProgressBarById(int progressBarResId) {
        return (ProgressBar) getActivity().findViewById(progressBarResId);
    }

    public SmoothProgressBar findSmoothProgBarById(int actionBarToggleId) {
        return (SmoothProgressBar) getActivity().findViewById(actionBarToggleId);
    }


    public CustomTextView findTvById(int tvResId) {
        return (CustomTextView) getActivity().findViewById(tvResId);
    }


    public ViewPager findViewPagerById(int pagerResId) {
        return (ViewPager) getActivity().findViewById(pagerResId);
    }

    /**
     * Builds a listener bound to one ad slot. Every callback logs an event through raiseAdsEvent
     * with the shared initiaTime. A failed load also calls onAdLoadFailed(pos), and a successful
     * load calls onAdLoadedSucess(pos, viewGroup).
     */
    public AdListener getAdListener(final String adsUnitId, final int pos, final String mediationChannel, final NativeExpressAdView viewGroup, final long initiaTime) {
        return new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Ad callbacks can arrive after the fragment has left the screen; this guard drops
                // them so no analytics or UI work runs without an activity or view. The same guard
                // repeats in every callback.
                if (getActivity() == null || getView() == null || !isAdded()) {
                    return;
                }
                raiseAdsEvent(adsUnitId, "onAdClicked", mediationChannel, initiaTime);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (getActivity() == null || getView() == null || !isAdded()) {
                    return;
                }
                raiseAdsEvent(adsUnitId, "onAdClosed", mediationChannel, initiaTime);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (getActivity() == null || getView() == null || !isAdded()) {
                    return;
                }
                raiseAdsEvent(adsUnitId, "onAdFailedToLoad", mediationChannel, initiaTime);
                onAdLoadFailed(pos);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (getActivity() == null || getView() == null || !isAdded()) {
                    return;
                }
                raiseAdsEvent(adsUnitId, "onAdImpression", mediationChannel, initiaTime);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (getActivity() == null || getView() == null || !isAdded()) {
                    return;
                }
                // The subclass hook runs before the event is logged, so the view is handed over
                // even if logging fails.
                onAdLoadedSucess(pos, viewGroup);
                raiseAdsEvent(adsUnitId, "onAdLoaded", mediationChannel, initiaTime);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (getActivity() == null || getView() == null || !isAdded()) {
                    return;
                }
                raiseAdsEvent(adsUnitId, "onAdOpened", mediationChannel, initiaTime);
            }
        };
    }

    /**
     * Starts from a copy of the application's base analytics map, then sets page and source,
     * overwriting any base entries with those keys. Returns an empty map when detached.
     */
    public HashMap<String, Object> getAnalyticsHashMap() {
        HashMap<String, Object> analyticsHashMap = new HashMap<>();
        if (getActivity() == null)
            return analyticsHashMap;
        ScandidApplication app = (ScandidApplication) getActivity().getApplication();
        analyticsHashMap.putAll(app.getBaseAnalyticsHashMap());
        analyticsHashMap.put("page", getPageName());
        analyticsHashMap.put("source", getSource());
        return analyticsHashMap;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    /**
     * Holds only the source key, and stays empty when there is no activity.
     */
    public HashMap<String, Object> getCleverTapBaseHash() {
        HashMap<String, Object> analyticsHashMap = new HashMap<>();
        if (getActivity() == null)
            return analyticsHashMap;
        analyticsHashMap.put("source", getSource());
        return analyticsHashMap;
    }

    /**
     * Resolves a color resource against this fragment's context; it needs an attached fragment.
     */
    public int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * Builds but does not show a dialog telling the user that the listed permissions were disabled
     * for good. The message is the readable permission names from Utils, followed by the fixed
     * text.
     */
    public AlertDialog getDialogPermissionsSettings(String[] deniedPermissions) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        String per = Utils.getPermissionsStringFromArray(deniedPermissions, getActivity()) + " ";
        dialog.setMessage(per + getResources().getString(R.string.permission_disabled_forever));
        // The positive button opens this app's system details screen, where permissions can be
        // switched back on.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        return dialog;
    }

    /**
     * Creates an ad view that starts loading at once with the shared request from
     * AdRequestManager. It does not attach a listener or add the view to nativeExpressAdViews; the
     * caller does both.
     */
    public NativeExpressAdView getNativeAd(com.google.android.gms.ads.AdSize adSize, boolean isFirst) {
        NativeExpressAdView nativeExpressAdView1 = new NativeExpressAdView(getContext());
        // isFirst picks between two ad unit id string resources.
        nativeExpressAdView1.setAdUnitId(getString(isFirst ? R.string.ad_unit_id_0 : R.string.ad_unit_id_1));
        nativeExpressAdView1.setAdSize(adSize);
        nativeExpressAdView1.loadAd(AdRequestManager.getAdRequest());
        return nativeExpressAdView1;
    }

    /**
     * Uses the runtime class, so each subclass reports its own simple name as the page.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Builds an underscore followed by six independent random digits, for example "_040917".
     * Leading zeros are kept because digits are appended as text.
     */
    public String getRandomReqsuestId() {
        Random random = new Random();
        String randomreq = "_";
        for (int i = 0; i < 6; i++) {
            randomreq = randomreq + random.nextInt(10);
        }
        return randomreq;
    }

    /**
     * Returns the caller's refpage_source intent extra, or "refpage_search" when that extra is
     * absent.
     */
    public String getSource() {
        return getActivity().getIntent().hasExtra("refpage_source") ? getActivity().getIntent().getStringExtra("refpage_source") : "refpage_search";
    }

    /**
     * True only when the remote feature flag allows it, the accessibility service is not yet
     * enabled, and the application's own flag permits showing the popup.
     */
    public boolean isAccessibilityPopUpAllowed() {
        if (getActivity() == null) {
            return false;
        }
        ScandidApplication app = (ScandidApplication) getActivity().getApplication();
        return isAccessibilityPopUpAllowedInApi() && app.isShowScreenAccessibilityPopUp();
    }

    public boolean isAccessibilityPopUpAllowedInApi() {
        if (getActivity() != null) {
            AppSettings settings = ((ScandidApplication) getActivity().getApplication()).getAppSettings();
            if (settings != null) {
                // The popup is considered only when the AccessScreen feature value is exactly 1;
                // once the service is on, it is not offered again.
                if (settings.getFeatureValue("AccessScreen") == 1) {
                    return !isAccessibilitySettingsOn(getContext());
                }
            }
        }
        return false;
    }

    /**
     * Ads are allowed only when AppSettings is loaded and the AdMob feature value equals 1.
     */
    public boolean isAdsAllowed() {
        if (getActivity() != null) {
            AppSettings settings = ((ScandidApplication) getActivity().getApplication()).getAppSettings();
            if (settings != null) {
                return settings.getFeatureValue("AdMob") == 1;
            }
        }
        return false;
    }

    /**
     * True only while the fragment is attached and has a view; any exception thrown while checking
     * also counts as unavailable.
     */
    @Override
    public boolean isViewAvailableAfterNetworkCallForFragment() {
        try {
            return !(getActivity() == null || getView() == null || !isAdded());
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Opens a feedback email through a chooser limited to apps that look like mail clients. It
     * asks for every activity handling plain-text ACTION_SEND, keeps those whose package name,
     * activity name or app label contains "mail", and prefills the address and a subject carrying
     * the user's UUID.
     */
    public void launchMail() {
        final ScandidApplication app = (ScandidApplication) getActivity().getApplicationContext();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // When this list is empty, the loop is skipped and both intent lists stay empty, so
        // nothing is launched.
        List<ResolveInfo> emailAppList = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
        ArrayList<LabeledIntent> emailIntentsToBeSent = new ArrayList<LabeledIntent>();
        List<Intent> emailIntentList = new ArrayList<>();
        if (!emailAppList.isEmpty()) {
            boolean hasEmail = false;
            for (ResolveInfo packageInfo : emailAppList) {
                PackageManager packageManager = getActivity().getPackageManager();
                ApplicationInfo ai;
                try {
                    // An unknown package leaves ai null, and the empty label then matches only by
                    // package or activity name.
                    ai = packageManager.getApplicationInfo(packageInfo.activityInfo.packageName, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    ai = null;
                }
                final String applicationName = (String) (ai != null ? packageManager.getApplicationLabel(ai) : "");
                // For example, a package named with "mail" matches even when its label does not.
                if (packageInfo.activityInfo.packageName.toLowerCase().contains("mail") || packageInfo.activityInfo.name.toLowerCase().contains("mail") || applicationName.toLowerCase().contains("mail")) {
                    Intent sendEmailIntent = new Intent();
                    sendEmailIntent.setComponent(new ComponentName(packageInfo.activityInfo.packageName, packageInfo.activityInfo.name));
                    sendEmailIntent.setAction(Intent.ACTION_SEND);
                    sendEmailIntent.setType("text/plain");
                    sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.emailinfo)});
                    // The user id in the subject lets feedback be traced to the installation.
                    sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.scandid_feedback) + ", User id: " + app.getUUID());
                    sendEmailIntent.setPackage(packageInfo.activityInfo.packageName);
                    emailIntentsToBeSent.add(new LabeledIntent(sendEmailIntent, packageInfo.activityInfo.packageName, packageInfo.loadLabel(packageManager), packageInfo.icon));
                    emailIntentList.add(sendEmailIntent);
                    hasEmail = true;
                }
            }
            // If plain-text senders exist but none look like mail apps, nothing is shown.
            if (!hasEmail) {
                return;
            }
        }
        if (!emailIntentList.isEmpty() && !emailIntentsToBeSent.isEmpty()) {
            // The two lists are filled in the same order, so removing index 0 from both makes the
            // first match the chooser's main target without listing it twice. With three matches,
            // one is the target and two become initial intents.
            Intent openInChooser = emailIntentList.remove(0);
            emailIntentsToBeSent.remove(0);
            LabeledIntent[] extraIntents = emailIntentsToBeSent.toArray(
                    new LabeledIntent[emailIntentsToBeSent.size()]);
            Intent chooserIntent = Intent.createChooser(openInChooser, "Select");
            // The remaining matches are offered next to the main target in the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(chooserIntent);
        }
    }

    /**
     * Logs the scanner-button event with the page analytics before opening the scanner activity.
     */
    public void launchScanner() {
        HashMap<String, Object> params = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "EV-HP-BS", params);
        ActivityLauncher.launchSimpleScannerActivity(getActivity(), null, -1);
    }


    /**
     * An unparsable URL or a missing handler activity only prints a stack trace.
     */
    public void launchWebUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows views_show, hides views_hide and any previous error views, calls onPreSereverRequest,
     * and then starts the array GET. The same three lists and requestCode go to the handler for
     * use when the response or error arrives.
     */
    public void makeServerGetRequestForJSONArray(String url, List<WeakReference<View>> views_show, List<WeakReference<View>> views_hide, List<WeakReference<View>> views_hide_error, String requestId, int requestCode, Object... params) {
        if (views_show != null && views_show.size() > 0) {
            setVisibilityShow(views_show);
        }
        if (views_hide != null && views_hide.size() > 0) {
            setVisibilityHide(views_hide);
        }
        // Error views are hidden before the request so a retry does not leave an old error screen
        // on top of the loading state.
        if (views_hide_error != null && views_hide_error.size() > 0) {
            setVisibilityHide(views_hide_error);
        }
        // The hook runs before the request starts, so a subclass can prepare its UI first.
        onPreSereverRequest(requestId, params);
        jsonArrayNetworkHandler.httpGetArrayNetworkRequest(new WeakReference<>(getContext()), url, requestId, requestCode, requestRandomID, views_show, views_hide, views_hide_error, params);
    }

    /**
     * Same sequence as the array variant, but it issues an object GET and passes no requestCode.
     */
    public void makeServerGetRequestForJSONObject(String url, List<WeakReference<View>> views_show, List<WeakReference<View>> views_hide, List<WeakReference<View>> views_hide_error, String requestId, Object... params) {
        if (views_show != null && views_show.size() > 0) {
            setVisibilityShow(views_show);
        }
        if (views_hide != null && views_hide.size() > 0) {
            setVisibilityHide(views_hide);
        }
        if (views_hide_error != null && views_hide_error.size() > 0) {
            setVisibilityHide(views_hide_error);
        }
        onPreSereverRequest(requestId, params);
        jsonObjectNetworkHandler.httpGetNetworkRequest(new WeakReference<>(getContext()), url, requestId, requestRandomID, views_show, views_hide, views_hide_error, params);
    }

    /**
     * Same sequence again, with the given JSON object sent as the POST body.
     */
    public void makeServerVolleyPostRequestForJSONObject(String url, List<WeakReference<View>> views_show, List<WeakReference<View>> views_hide, List<WeakReference<View>> views_hide_error, String requestId,JSONObject jsonObect, Object... params) {
        if (views_show != null && views_show.size() > 0) {
            setVisibilityShow(views_show);
        }
        if (views_hide != null && views_hide.size() > 0) {
            setVisibilityHide(views_hide);
        }
        if (views_hide_error != null && views_hide_error.size() > 0) {
            setVisibilityHide(views_hide_error);
        }
        onPreSereverRequest(requestId, params);
        jsonObjectNetworkHandler.httpPostNetworkRequest(new WeakReference<>(getContext()), url,jsonObect, requestId, requestRandomID, views_show, views_hide, views_hide_error, params);
    }

    /**
     * Empty hook called from the ad listener when the ad in slot pos fails to load.
     */
    public void onAdLoadFailed(int pos) {

    }

    /**
     * Empty hook called from the ad listener when the ad in slot pos has loaded.
     */
    public void onAdLoadedSucess(int pos, NativeExpressAdView nativeExpressAdView1) {

    }

    /**
     * Stores the host activity as onClickOutListener and rethrows a ClassCastException naming the
     * activity when it does not implement the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onClickOutListener = (OnClickOutListener) (Activity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException((((Activity) context).toString() + " must implement OnClickOutListener"));
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs setup in a fixed order: it copies the base URL, retains the instance across
     * configuration changes, draws the request suffix, gets the app tracker, and builds both
     * handlers with weak references to this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = ScandidApplication.getApplication().getBaseUrl();
        // A retained instance keeps its fields, including requestRandomID, the handlers and the
        // cached JSON, when the activity is recreated.
        setRetainInstance(true);
        requestRandomID = getRandomReqsuestId();
        tracker = ((ScandidApplication) getActivity().getApplication()).getTracker(
                ScandidApplication.TrackerName.APP_TRACKER);
        jsonObjectNetworkHandler = new NetworkHandler<>(new WeakReference<IResponseUIListener>(this));
        jsonArrayNetworkHandler = new NetworkHandler<>(new WeakReference<IResponseUIListener>(this));
    }

    /**
     * Drops the activity listener and the cached JSON on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        onClickOutListener=null;
        jsonArrayBase=null;
        jsonCategoryArray=null;
        jsonObjectBase=null;
    }

    @Override
    public void onError(VolleyError error, String requestId, Object... params) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }
    }

    /**
     * Handles only the search action: it logs an actionbar_click event with the item's action-bar
     * entries and opens the search overlay. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            HashMap<String, Object> params = getAnalyticsHashMap();
            params.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
            AnalyticsUtils.logEvent(getContext(), "actionbar_click", params);
            ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty hook called by the makeServer* methods just before a request is handed to a handler.
     */
    @Override
    public void onPreSereverRequest(String requestId, Object... params) {

    }

    /**
     * Sorts the system's answers into three groups: granted, denied but askable again (rationale
     * true), and denied without rationale, which is treated as permanently denied. It then calls
     * one hook per non-empty group.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> deniedPermissions = new ArrayList<>();
        ArrayList<String> permanentlyDeniedPermissions = new ArrayList<>();
        ArrayList<String> grantedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Results are matched by index, so permissions[i] corresponds to grantResults[i].
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    deniedPermissions.add(permissions[i]);
                } else {
                    permanentlyDeniedPermissions.add(permissions[i]);
                }
            }
        }

        // Hooks fire in a fixed order, denied, then denied forever, then granted, and a mixed
        // result can trigger all three.
        if (deniedPermissions.size() > 0) {
            String[] deniedCopy = new String[deniedPermissions.size()];
            deniedPermissions.toArray(deniedCopy);
            permissionsDenied(deniedCopy, requestCode);
        }
        if (permanentlyDeniedPermissions.size() > 0) {
            String[] peernamentlyDeniedCopy = new String[permanentlyDeniedPermissions.size()];
            permanentlyDeniedPermissions.toArray(peernamentlyDeniedCopy);
            permissionsDeniedForEver(peernamentlyDeniedCopy, requestCode);
        }
        if (grantedPermissions.size() > 0) {
            String[] grantedCopy = new String[grantedPermissions.size()];
            grantedPermissions.toArray(grantedCopy);
            permissionsGranted(grantedCopy, requestCode);
        }

    }

    /**
     * Each cached JSON value is stringified and gzip-compressed so that large payloads take less
     * room in the bundle. An exception stops further writes, but super still runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (jsonObjectBase != null) {
                outState.putByteArray("json", GZipUtil.compress(jsonObjectBase.toString()));
            }
            if (jsonArrayBase != null) {
                outState.putByteArray("jsonarray", GZipUtil.compress(jsonArrayBase.toString()));
            }
            if (jsonCategoryArray != null) {
                outState.putByteArray("json_categories", GZipUtil.compress(jsonCategoryArray.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super is called after the fragment's own entries are added.
        super.onSaveInstanceState(outState);
    }

    /**
     * Forwards the lifecycle pause to one ad view or to every view in a list.
     */
    public void pauseAd(NativeExpressAdView adView1) {
        adView1.pause();
    }

    public void pauseAds(List<NativeExpressAdView> adViews) {
        for (NativeExpressAdView nativeExpressAdView : adViews) {
            nativeExpressAdView.pause();
        }
    }

    /**
     * Empty hook for permissions denied but still askable.
     */
    public void permissionsDenied(String[] permissions, int requestCode) {
    }

    /**
     * Empty hook for permissions denied with no rationale left.
     */
    public void permissionsDeniedForEver(String[] permissions, int requestCode) {

    }

    /**
     * Empty hook called from checkForPermisions for permissions that need an explanation before
     * being requested again.
     */
    public void permissionsDeniedRequiredExpaination(String[] permissions, int requestCode) {

    }


    /**
     * Empty hook for granted permissions.
     */
    public void permissionsGranted(String[] permissions, int requestCode) {

    }

    /**
     * Forwards the lifecycle resume to one ad view or to every view in a list.
     */
    public void resumeAd(NativeExpressAdView adView1) {
        adView1.resume();
    }


    public void resumeAds(List<NativeExpressAdView> adViews) {
        for (NativeExpressAdView nativeExpressAdView : adViews) {
            nativeExpressAdView.resume();
        }
    }

    /**
     * The three setUI overloads only check that the fragment is still usable.
     */
    @Override
    public void setUI(String result, String requestId, Object... params) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }
    }

    @Override
    public void setUI(JSONArray result, String requestId, Object... params) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }
    }

    @Override
    public void setUI(JSONObject result, String requestId, Object... params) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }
    }

    /**
     * The order of the list parameters here (hide, error, show) differs from the makeServer*
     * methods (show, hide, error), so overrides and callers must match by position.
     */
    @Override
    public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> views_hide, List<WeakReference<View>> views_error, List<WeakReference<View>> views_show) {
        if (getActivity() == null || !isAdded() || getView() == null) {
            return;
        }
        // Hiding runs before showing, so a view in both lists ends up visible.
        if (views_hide != null && views_hide.size() > 0) {
            setVisibilityHide(views_hide);
        }
        if (views_show != null && views_show.size() > 0) {
            setVisibilityShow(views_show);
        }
        // Each live error view is made visible, and only one whose id is llNoConnection also gets
        // its icon and texts filled for the error type.
        if (views_error != null && views_error.size() > 0) {
            for (int i = 0; i < views_error.size(); i++) {
                if (views_error.get(i).get() != null) {
                    views_error.get(i).get().setVisibility(View.VISIBLE);
                    if (views_error.get(i).get().getId() == R.id.llNoConnection) {
                        showErrorScreenAccordingToErrortype(error, views_error.get(i).get());
                    }
                }
            }
        }
    }

    /**
     * Mirrors the error path without touching error views, which the request methods already hid.
     */
    @Override
    public void setViewsVisibilityOnResponse(List<WeakReference<View>> views_hide, List<WeakReference<View>> views_error, List<WeakReference<View>> views_show) {
        if (getActivity() == null || !isAdded() || getView() == null) {
            return;
        }
        if (views_hide != null && views_hide.size() > 0) {
            setVisibilityHide(views_hide);
        }
        if (views_show != null && views_show.size() > 0) {
            setVisibilityShow(views_show);
        }
    }

    /**
     * Views that have already been collected are skipped; GONE also frees their layout space.
     */
    public void setVisibilityHide(List<WeakReference<View>> views) {
        for (WeakReference<View> weakView : views) {
            if (weakView.get() != null) {
                weakView.get().setVisibility(View.GONE);
            }
        }
    }

    public void setVisibilityShow(List<WeakReference<View>> views) {
        for (WeakReference<View> weakView : views) {
            if (weakView.get() != null) {
                weakView.get().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers this fragment as the click listener on each non-null view; clicks then arrive at
     * onClick, which is empty here.
     */
    public void setonClickListeners(View... views) {
        for (View view : views) {
            if (view != null)
                view.setOnClickListener(this);
        }
    }

    /**
     * Empty hook with no caller in this class.
     */
    public void showDialogPermissionsExplaination(String[] permissions, int requestCode) {

    }

    /**
     * Shows a long toast; a null activity context is passed straight to Toast.makeText.
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

}
