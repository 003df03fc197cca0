/*
 * Runs the home screen: it fetches a page description from the server, builds a bottom navigation
 * bar of at most five tabs from it, and hands each tab's root fragment to a FragNavController.
 * Around that it runs first-launch onboarding, push and widget intent routing, install
 * attribution, analytics, and a location flow that feeds coordinates into tabs marked as needing
 * local support. Location comes from the fused provider through GoogleApiClient, from a place
 * picker activity, or from coordinates saved in shared preferences, and currentLocation plus those
 * preference keys are the state every path shares. Server replies return through setUI and
 * onError, keyed by request id strings. The broadcast receiver lives between onResume and onPause,
 * and location updates are removed in onStop and requested again in onResume.
 */
package in.selletor.scandid.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.BottomBarItem;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.fragments.EnableLocationFragment;
import in.selletor.scandid.fragments.HomeSlidingTabsFragment;
import in.selletor.scandid.handlers.DatabaseNotificationHandler;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.homewidget.ScandidHomeWidgetMx;
import in.selletor.scandid.interfaces.AppSettingsLoadListener;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.interfaces.RecyclerOnScrollListener;
import in.selletor.scandid.services.RegistrationIntentService;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.AppSettings;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connection and location callbacks itself, so the same instance is passed as
 * listener to GoogleApiClient and to the fused location calls. As RootFragmentListener it lets
 * FragNavController ask getRootFragment for the root of each of the MAX_BOTTOM_BAR tabs.
 */
public class MainActivity extends BaseActionBarDrawerHandlerActivity implements Constants, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, CarouselClickListener, View.OnClickListener, AppSettingsLoadListener, RecyclerOnScrollListener, FragNavController.RootFragmentListener {
    /**
     * Tabs parsed from the latest page reply; null until the first setUI, which is why
     * getRootFragment falls back to an empty fragment before then. It may hold more entries than
     * the menu shows, since addBottomNavigationItems caps the menu at MAX_BOTTOM_BAR.
     */
    public ArrayList<BottomBarItem> bottomBarItems;
    public BottomNavigationView bottomNavigationView;
    public float bootomBarInitialYTranslation;
    /**
     * Coordinates handed to local-support tabs. They are written by the fused provider, by a place
     * picked by hand in onActivityResult, or rebuilt from LAST_USER_LOC_LAT and LAST_USER_LOC_LONG
     * when GPS is off; rebuilt copies use an empty provider name and read missing keys as 0.
     */
    public Location currentLocation;
    private AlertDialog enableLocationAlertDialog;
    private FragNavController fragNavController;
    private Geocoder geoCoder;
    private DatabaseNotificationHandler databaseNotificationHandler;
    private IntentFilter intentFilter;
    /**
     * Launch intent that onStart inspects for widget flags; onNewIntent replaces it, so until then
     * the same flags are logged again on each onStart.
     */
    private Intent intentTemp;
    /**
     * True between onPause and onResume; login refreshes are held back while it is set, and
     * onResume replays them through onLoginStateChanged.
     */
    public boolean isPaused;
    /**
     * Whether the bottom bar is currently shown, as tracked by the scroll logic in onScrolled.
     */
    public boolean isVisible;
    private FragmentManager mFragmentManager;
    /**
     * Location used to reverse geocode the toolbar text; it follows currentLocation on the GPS
     * paths only, so a place picked by hand does not change it.
     */
    private Location mPresentLocation;
    private TextView mLocalToolbarLocationTextView;
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Set when fused updates have been requested and cleared once a location arrives; it is saved
     * across recreation so onResume can request updates again after onStop removed them.
     */
    private boolean mRequestedLocation;
    private ProgressDialog mProgressDialog;
    /**
     * Holds each pending icon loader strongly until its callback runs, because Picasso keeps only
     * a weak reference to a Target and could otherwise drop the load.
     */
    public List<MenuItemIconLoader> mIconLoaderList;
    /**
     * Request id of the last failed page fetch, replayed by the retry button.
     */
    private String mCurrentReqId;
    private SharedPreferences sharedPref;
    public int scrollDist;
    /**
     * Tab index restored after recreation and used to pick which root to rebuild; it starts at 0,
     * unlike selectedBottomBarIndex, which stays -1 until the user taps a tab.
     */
    private int mSelectedBottomBarItem;
    public int selectedBottomBarIndex;
    private static final int ENABLE_LOCATION_REQUEST_CODE = 1;
    /**
     * True after the user picks a place by hand; while set, onConnected skips fetching and
     * onLocationChanged ignores updates, so GPS does not overwrite the choice. The settings-dialog
     * and permission paths that turn GPS back on clear it.
     */
    private boolean mIsLocationManuallyEntered;
    public static final int MAX_BOTTOM_BAR = 5;
    public static final float MINIMUM = 25F;
    /**
     * Per-tab flag, keyed 0 to MAX_BOTTOM_BAR - 1, saying the tab's root must be rebuilt from
     * fresh page data the next time it is shown; it is cleared once the replacement is made.
     */
    public HashMap<Integer, Boolean> isBottomBarRefreshedRequired;
    private static final int FIXED_JOB_ID = 10101;
    /**
     * 60000 ms times 60 times 3 is 10,800,000 ms, three hours between user-info uploads.
     */
    private static final long TIME_TO_SEND_USER_INFO = 60000 * 60 * 3;
    private static final int REQUEST_PERMISSION_LOCATION = 303;
    /**
     * Bundle key under which mRequestedLocation survives recreation.
     */
    private static final String REQUESTED_LOCATION = "REQUESTED_LOCATION";
    private static final int REQUEST_LOCATION_STORAGE = 101;
    /**
     * Local broadcast receiver, active only between onResume and onPause. Notification updates
     * refresh the badge and redraw the drawer list; login updates go to onLoginStateChanged. Any
     * other action that intentFilter admits, such as the user-registration one, matches neither
     * branch and does nothing here.
     */
    private BroadcastReceiver noBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("in.shopping.scandid.notifications.update".equals(intent.getAction())) {
                    setNotifCountView();
                    // The drawer list may not exist yet, hence the null check before forcing its
                    // rows to redraw.
                    ExpandableListView expandableListView = MainActivity.this.expandableListView;
                    if (expandableListView != null) {
                        expandableListView.invalidateViews();
                    }
                } else if ("in.shopping.scandid.login.update".equals(intent.getAction())) {
                    onLoginStateChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Sets initial state only; sharedPref stays null until onCreate, so no method that reads
     * preferences may run before it.
     */
    public MainActivity() {
        sharedPref = null;
        mIconLoaderList = new ArrayList<>();
        bootomBarInitialYTranslation = 0F;
        selectedBottomBarIndex = -1;
        mCurrentReqId = "";
        isVisible = true;
        mSelectedBottomBarItem = 0;
        mIsLocationManuallyEntered = false;
        isBottomBarRefreshedRequired = new HashMap<>();
        isPaused = false;
        scrollDist = 0;
    }

    /**
     * Moves the bottom navigation bar, not a toolbar: translationY 0 returns it to its laid-out
     * position over 100 ms, with a linear curve.
     */
    private void toolbarAnimateShow() {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(100);
    }

    /**
     * Pushes the bar down by its own height so it sits fully below its slot; before layout
     * getHeight is 0 and the bar does not move.
     */
    private void toolbarAnimateHide() {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(bottomNavigationView.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(100);
    }

    /**
     * Shown when the user cancels the system location-settings dialog (request 4444). The enable
     * button calls handleUserLocationSettings again, which can raise the same system dialog, so
     * the user can go round until choosing the other button, which only dismisses.
     */
    private void handleLocationEnableCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.location_ask_dialog_msg));
        String dontShowMessage = getString(R.string.dont_show_button_text);
        DialogInterface.OnClickListener dontShowButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (enableLocationAlertDialog != null)
                    enableLocationAlertDialog.dismiss();
            }
        };
        builder.setNegativeButton(dontShowMessage, dontShowButtonListener);

        String enableLocation = getString(R.string.enable_location_button_text);
        DialogInterface.OnClickListener enableLocationClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The field is assigned right after create below, so by the time a button is
                // tapped it refers to this dialog.
                if (enableLocationAlertDialog != null) {
                    enableLocationAlertDialog.dismiss();
                    handleUserLocationSettings();
                }
            }
        };
        builder.setPositiveButton(enableLocation, enableLocationClickListener);

        enableLocationAlertDialog = builder.create();
        enableLocationAlertDialog.show();
    }

    private static final String REG_USR_INFO = "MAIN_REG_USR_INFO";
    private static final String REG_USR_LOCATION = "MAIN_REG_USR_LOCATION";
    private static final String GET_APP_PAGE = "MAIN_GET_APP_PAGE";
    private static final String GET_APP_PAGE_REFRESH = "GET_APP_PAGE_REFRESH";

    /**
     * Sends one Google Analytics event carrying the pid in custom dimension 2, as every hit in
     * this class does; exceptions are printed so the get-started tap still goes on.
     */
    private void trackGAForGetStarted() {
        try {
            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "LETS_START_CLICKED");
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs the coordinates in use. With no current location it first rebuilds currentLocation from
     * saved preferences, a side effect later readers of currentLocation see; missing keys parse as
     * 0, giving 0.0, 0.0.
     */
    private void trackGAForUserLocation() {
        Tracker gaTracker;
        HitBuilders.EventBuilder eventBuilder;
        if (currentLocation != null) {
            gaTracker = tracker;
            eventBuilder = new HitBuilders.EventBuilder();
        } else {
            currentLocation = new Location("");
            currentLocation.setLatitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LAT", "0")));
            currentLocation.setLongitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LONG", "0")));
            gaTracker = tracker;
            eventBuilder = new HitBuilders.EventBuilder();
        }

        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "LOCAL_USER_LOCATION");
        eventBuilder.set("&el", "Location: latitude: " + currentLocation.getLatitude() + " longitude: " + currentLocation.getLongitude());
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
        gaTracker.send(eventBuilder.build());
    }

    /**
     * Starts a Branch session for the current intent's data URI; it is called from onStart, so it
     * runs on every start. The listener records install attribution on the first session, then
     * routes any deep link the session carries.
     */
    public void initBranch() {
        Branch instance = Branch.getInstance();
        Branch.BranchReferralInitListener branchDeferredOnInitFinishedListener = new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {

                    Boolean is_first_session = false;
                    try {
                        is_first_session = referringParams.optBoolean("+is_first_session", false);
                    } catch (Exception ex) {

                    }
                    String utm_source = "default";
                    String utm_medium = "default";
                    String utm_campaign = "default";
                    // Attribution is recorded only on the first session; later sessions go
                    // straight to deep-link handling with all three values left at "default".
                    if (is_first_session) {
                        try {
                            // Branch fields map as campaign to utm_campaign, channel to utm_source
                            // and the first tag to utm_medium. For example channel "mail" with
                            // tags ["promo"] and no campaign gives source mail, medium promo,
                            // campaign default.
                            utm_campaign = referringParams.optString("~campaign", "default");
                            utm_source = referringParams.optString("~channel", "default");
                            JSONArray tagsArray = referringParams.optJSONArray("~tags");
                            if (tagsArray != null && tagsArray.length() > 0) {
                                utm_medium = tagsArray.getString(0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // Persisted so checkForRegistration, on later launches, can see
                            // non-default values and start the upload while isInstParamsUp is
                            // still false.
                            sharedPref.edit().putString("utm_source", utm_source).apply();
                            sharedPref.edit().putString("utm_medium", utm_medium).apply();
                            sharedPref.edit().putString("utm_campaign", utm_campaign).apply();
                            HashMap<String, Object> branchHash = new HashMap<String, Object>();
                            branchHash.put("install_source", utm_source);
                            branchHash.put("install_medium", utm_medium);
                            branchHash.put("install_campaign", utm_campaign);
                            branchHash.put("source", "branch");
                            int hour_of_day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                            branchHash.put("hour_of_day", String.valueOf(hour_of_day));
                            // The install gets the organic label only when all three values stayed
                            // "default"; any single non-default value makes it non_organic.
                            branchHash.put("install_type", ((utm_source.equals("default") && utm_medium.equals("default") && utm_campaign.equals("default")) ? "organinc" : "non_organic"));
                            branchHash.put("pid", ((ScandidApplication) getApplicationContext()).getPid());
                            AnalyticsUtils.logEvent(MainActivity.this, "scandid_app_install", branchHash);
                            AnalyticsUtils.setUserProperty(MainActivity.this, "install_utm_source", utm_source);
                            AnalyticsUtils.setUserProperty(MainActivity.this, "install_utm_medium", utm_medium);
                            AnalyticsUtils.setUserProperty(MainActivity.this, "install_utm_campaign", utm_campaign);
                            Tracker gaTracker = tracker;
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                            eventBuilder.set("&ec", "INSTALL");
                            eventBuilder.set("&ea", "INSTALL_REFERRER");
                            eventBuilder.set("&el", utm_campaign + ":" + utm_medium + ":" + utm_source);
                            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                            gaTracker.send(eventBuilder.build());
                            // Any non-default value clears isInstParamsUp first, so the check
                            // below passes for the same values and the install-params upload
                            // starts at once; the flag is read again by checkForRegistration on
                            // later launches.
                            if (!utm_medium.equals("default") || !utm_campaign.equals("default") || !utm_source.equals("default")) {
                                sharedPref.edit().putBoolean("isInstParamsUp", false).apply();
                            }
                            if ((!utm_medium.equals("default") || !utm_campaign.equals("default") || !utm_source.equals("default")) && !sharedPref.getBoolean("isInstParamsUp", false)) {
                                startRegMobileServiceWithInstallParams();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // This return skips the deep-link routing below whenever recording the
                            // install throws.
                            return;
                        }
                    }
                    try {
                        // Routes the link only when its type is one the deep-link enum knows; the
                        // click is attributed with this session's utm values, which are still
                        // "default" on sessions after the first.
                        ScandidDeepLinkItem item = Utils.getDeepLinkItemFromJSON(referringParams);
                        if (item != null && ScandidDeepLinkItem.DEEPLINK_TYPE.notifTypeExists(item.getType())) {
                            HashMap<String, Object> branchHash = getAnalyticsHashMap();
                            branchHash.putAll(AnalyticsUtils.addScandidDeepLinkItemHashMap(item));
                            branchHash.put("utm_medium", utm_medium);
                            branchHash.put("utm_source", utm_source);
                            branchHash.put("utm_campaign", utm_campaign);
                            AnalyticsUtils.logEvent(MainActivity.this, "branch_deep_link_click", branchHash);
                            ActivityLauncher.handleNotification(MainActivity.this, "refpage_noti_ins", item);
                            Tracker gaTracker = tracker;
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                            eventBuilder.set("&ec", "ui_action");
                            eventBuilder.set("&ea", "branch_deep_link_click");
                            eventBuilder.set("&el", item.getId() + ":" + utm_campaign + ":" + utm_medium + ":" + utm_source);
                            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                            gaTracker.send(eventBuilder.build());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                // Reached only on error, since the success path returns above.
                Log.i("SCANDID_LOG", error.getMessage());
            }
        };
        // getIntent reflects the intent onNewIntent stored with setIntent, so a new deep link is
        // picked up at the next onStart.
        Uri uri = getIntent().getData();
        instance.initSession(branchDeferredOnInitFinishedListener, uri, this);

    }

    /**
     * Logs the search tap to both analytics backends, then opens the search overlay with no preset
     * query and request code -1.
     */
    public void launchSearch() {
        AnalyticsUtils.logEvent(this, "EV-HP-SE", getAnalyticsHashMap());
        Tracker gaTracker = tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "serach_press");
        eventBuilder.set("&el", "EV_HP_SE");
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
        gaTracker.send(eventBuilder.build());
        ActivityLauncher.launchSearchOverlayActivity(this, null, -1);
    }

    /**
     * With no support back-stack entries and a tab other than the first selected, back returns to
     * tab 0 and the home toolbar instead of leaving. selectedBottomBarIndex is -1 until a tab is
     * tapped, so before that back falls through to the default behaviour.
     */
    public void onBackPressed() {

        FragmentManager fragMgr = getSupportFragmentManager();

        if (fragMgr.getBackStackEntryCount() == 0) {
            // no fragment in the support back stack
            if (fragNavController != null && fragNavController.getSize() > 0) {
                // any fragments in fragment nav controller
                if (selectedBottomBarIndex != -1 && selectedBottomBarIndex != 0) {
                    // currently selected bottom bar index is more than zero, and there are fragments in nav controller
                    if (bottomNavigationView != null && bottomNavigationView.getMenu().size() > 0) {
                        // Selecting the item fires the navigation listener, which switches the
                        // FragNav tab and updates both indices; setHomeToolbar then restores the
                        // home toolbar.
                        MenuItem menuItem = bottomNavigationView.getMenu().getItem(0);
                        bottomNavigationView.setSelectedItemId(menuItem.getItemId());
                        setHomeToolbar();
                    }
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Order matters here: sharedPref must be set before checkForRegistration and the LUIT check
     * read it, the GoogleApiClient must exist before onStart connects it, and bottomNavigationView
     * plus the FragNavController must exist before setUI renders a cached reply.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        setContentView(R.layout.home_screen_split_activity_layout);
        View v = findViewById(R.id.btnRetry);
        v.setOnClickListener(this);
        databaseNotificationHandler = new DatabaseNotificationHandler(this);
        intentTemp = getIntent();
        sharedPref = getSharedPreferences("ScandidSettingsNew1", 0);
        // Filter that onResume hands to the receiver when registering it.
        intentFilter = new IntentFilter("in.shopping.scandid.notifications.update");
        intentFilter.addAction("in.shopping.scandid.update.userregistration");
        intentFilter.addAction("in.shopping.scandid.login.update");
        tracker = ((ScandidApplication) getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        inflateToolbar();
        getSupportActionBar().setTitle("");


        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        styledAttributes.recycle();
        databaseNotificationHandler = new DatabaseNotificationHandler(this);
        intentTemp = getIntent();
        checkForWidgetEvents(getIntent());
        checkForRegistration();

        // User info is uploaded on first launch and then whenever more than three hours have
        // passed. Example: stored 1,000,000 and now 11,800,001 gives 10,800,001 ms, just over
        // TIME_TO_SEND_USER_INFO, so the stamp is reset and setUserInfo runs. The current-time
        // default makes the difference 0 if the key is missing at that read.
        if (!sharedPref.contains("LUIT")) {
            sharedPref.edit().putString("LUIT", String.valueOf(System.currentTimeMillis())).apply();
            setUserInfo();
        } else if ((System.currentTimeMillis() - Long.parseLong(sharedPref.getString("LUIT", String.valueOf(System.currentTimeMillis())))) > TIME_TO_SEND_USER_INFO) {
            sharedPref.edit().putString("LUIT", String.valueOf(System.currentTimeMillis())).apply();
            setUserInfo();
        }

        // Until isFirst is set, the walkthrough is launched and no pages are fetched here; its
        // return through onNewIntent with isWalkThroughCompleted asks for location and fetches the
        // pages.
        if (!sharedPref.getBoolean("isFirst", false)) {
            HashMap<String, Object> workFlowHashEvent = getAnalyticsHashMap();
            workFlowHashEvent.put("pid", ((ScandidApplication) getApplicationContext()).getPid());
            AnalyticsUtils.logEvent(this, "FIRST_LAUNCH", workFlowHashEvent, true, false);
            ActivityLauncher.launchWalkThroughActivity(this, -1);
        } else {
            if (!sharedPref.getBoolean("isGetStarted", false)) {
                showPrePermissionPopUpIfNecessary();
            }
        }


        // The activity is its own connection and failure listener, so a successful connect lands
        // in onConnected, which fetches a location unless a place was picked by hand.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        mLocationClient = builder.build();
        mLocationClient.connect();
        geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());


        // A launch from a push or widget notification may carry notification extras; they are
        // handled here, before the tabs are built.
        checkForPushNotificationRedirection(getIntent());
        checkForSavedInstance(savedInstanceState);

        bottomNavigationView = findViewById(R.id.navigation_view);
        mFragmentManager = getSupportFragmentManager();
        // Location permission is asked at launch only once the walkthrough has been completed.
        if (sharedPref.getBoolean("isFirst", false)) {
            checkForPermisions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_STORAGE);
        }
        // Built from savedInstanceState so FragNavController can restore its tab stacks after
        // recreation.
        setFragmentsForBottomBar(savedInstanceState);

        if (sharedPref.getBoolean("isFirst", false)) {
            // A reply already held in baseJsonObject is rendered directly instead of being fetched
            // again.
            if (baseJsonObject != null) {
                setUI(baseJsonObject, GET_APP_PAGE);
            } else {
                getAppPages(GET_APP_PAGE);
            }
        }
        // This restore comes after setUI above; the tab selection that setUI posts runs later, so
        // it reads the restored index rather than 0.
        if (savedInstanceState != null) {
            mSelectedBottomBarItem = savedInstanceState.getInt("BOTTOMBAR_ID");
            mRequestedLocation = savedInstanceState.getBoolean(REQUESTED_LOCATION);
        }
        String admobAppId = getString(R.string.admob_app_id);
        // Mobile Ads SDK initialization
        MobileAds.initialize(this, admobAppId);
        // Binds mLocalToolbarLocationTextView, which the location and activity-result paths write
        // to.
        initializeLocalToolbar();
        // Shown after the system settings dialog returns OK (case 4444) and dismissed when a
        // location arrives or the activity is destroyed.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.fetching_your_location));
    }

    /**
     * Rebuilds every tab after a login change, but only when the app's login-change flag is set,
     * the activity is not paused and no support fragment is stacked on top; otherwise the flag
     * stays set and onResume retries. Clearing the flag first keeps repeated login.update
     * broadcasts, such as the one onBackStackChanged sends, from fetching again.
     */
    public void onLoginStateChanged() {
        super.onLoginStateChanged();

        if (fragNavController != null && !isPaused && (ScandidApplication.getApplication().isLoginStateChange()) && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ScandidApplication.getApplication().setLoginStateChange(false);
            // pop the current tab back to its root fragment
            fragNavController.clearStack();
            // All five tabs are marked stale; setUI rebuilds the current one and the others are
            // rebuilt when next selected.
            for (int i = 0; i < MAX_BOTTOM_BAR; i++)
                isBottomBarRefreshedRequired.put(i, true);
            getAppPages(GET_APP_PAGE);
        }
    }

    /**
     * Reconnects the location client dropped in onStop, then logs one analytics event per widget
     * flag on intentTemp; the matching actions themselves ran in checkForWidgetEvents.
     */
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this);
        mLocationClient.connect();
        // Shared by the speak, home and search events; the scan event builds its own map and the
        // notification event uses a plain one without the base fields.
        HashMap<String, Object> workFlowHashEvent = getAnalyticsHashMap();
        workFlowHashEvent.put("pid", ((ScandidApplication) getApplicationContext()).getPid());

        if (intentTemp.hasExtra("isStartFromWidget") && intentTemp.getExtras().getBoolean("isStartFromWidget", false)) {
            AnalyticsUtils.logEvent(this, "WD-SC-CK", getAnalyticsHashMap());
            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "widget_scan_click");
            eventBuilder.set("&el", "WD-SC-CK");
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());
        }

        if (intentTemp.hasExtra("isLaunchSpeak") && intentTemp.getExtras().getBoolean("isLaunchSpeak", false)) {
            AnalyticsUtils.logEvent(this, "WD-SP-CK", workFlowHashEvent);
            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "widget_speak_click");
            eventBuilder.set("&el", "WD-SP-CK");
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());
        }

        if (intentTemp.hasExtra("isStartNoti") && intentTemp.getExtras().getBoolean("isStartNoti", false)) {
            HashMap<String, Object> hash = new HashMap<>();
            hash.put("action_type", "action_noti_widget");
            AnalyticsUtils.logEvent(this, "actionbar_click", hash);
            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "widget_noti_click");
            eventBuilder.set("&el", "WD-NOTI-CK");
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());
        }

        if (intentTemp.hasExtra("isLaunchHomeFromWidget") && intentTemp.getExtras().getBoolean("isLaunchHomeFromWidget", false)) {
            AnalyticsUtils.logEvent(this, "WD-HM-CK", workFlowHashEvent);
            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "widget_home_click");
            eventBuilder.set("&el", "WD-HM-CK");
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());
        }

        if (intentTemp.hasExtra("isStartSearch") && intentTemp.getExtras().getBoolean("isStartSearch", false)) {
            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "widget_search_click");
            eventBuilder.set("&el", "WD-SE-CK");
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());
            AnalyticsUtils.logEvent(this, "WD-SE-CK", workFlowHashEvent);
        }
        initBranch();
    }

    /**
     * Updates are removed only while connected, since the fused API needs a connected client;
     * mRequestedLocation is left as it is so onResume can request again.
     */
    public void onStop() {
        super.onStop();
        if (mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Decides what a local tab shows when GPS is off: with no saved address text it opens the
     * place picker; with saved text it shows the disabled icon, restores the text and reloads the
     * saved coordinates into currentLocation. With GPS on it does nothing, leaving the location to
     * onConnected.
     */
    private void handleLocationAvailability() {
        if (!checkLocationIfEnabled() && !Utils.notNullOrEmpty(sharedPref.getString("LAST_USER_LOCATION", ""))) {
            showEnableLocationActivity();
        } else if (!checkLocationIfEnabled() && Utils.notNullOrEmpty(sharedPref.getString("LAST_USER_LOCATION", ""))) {
            ImageView iv = findViewById(R.id.layout_toolbar_local_view).findViewById(R.id.layout_toolbar_local_location_disabled_image_view);
            iv.setVisibility(View.VISIBLE);
            String lastSeenUserLocation = sharedPref.getString("LAST_USER_LOCATION", "");
            // The saved text is split at index 13: the first 13 characters are appended plain and
            // the rest bold. A 20-character value gives 13 plain and 7 bold; a value of 13
            // characters or fewer leaves the toolbar text unchanged.
            if (lastSeenUserLocation.length() > 13) {
                SpannableString str = new SpannableString(lastSeenUserLocation.substring(13, lastSeenUserLocation.length()));
                {
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), 0);
                }
                mLocalToolbarLocationTextView.setText("");
                mLocalToolbarLocationTextView.append(lastSeenUserLocation.substring(0, 13));
                mLocalToolbarLocationTextView.append(str);
            }

            currentLocation = new Location("");
            currentLocation.setLatitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LAT", "0")));
            currentLocation.setLongitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LONG", "0")));
        }
    }

    /**
     * Logs the location in use, then swaps the current tab's root for a fresh one from
     * getRootFragment, which reads currentLocation for local tabs. allowStateLoss lets this run
     * from onActivityResult or location callbacks even after state was saved; fragNavController
     * must already exist, which onCreate ensures.
     */
    public void refreshFragmentForManuallyAssignedLocation() {
        trackGAForUserLocation();
        FragNavController fragNavController = this.fragNavController;
        Fragment rootFragment = getRootFragment(mSelectedBottomBarItem);
        FragNavTransactionOptions.Builder options = FragNavTransactionOptions.newBuilder();
        options.allowStateLoss(true);
        fragNavController.replaceFragment(rootFragment, options.build());
    }

    /**
     * Handles two intent shapes, and both run if both are present: raw push extras (id, type,
     * title and desc all required), turned into a stored notification, and a serialized "item",
     * which is marked read. Each is logged, routed through ActivityLauncher.handleNotification,
     * and then sets session UTM values.
     */
    private void checkForPushNotificationRedirection(Intent intent) {
        if (intent.hasExtra("id") && intent.hasExtra("type") && intent.hasExtra("title") && intent.hasExtra("desc")) {
            String title = intent.getStringExtra("title");
            String type = intent.getStringExtra("type");
            String message = intent.getStringExtra("desc");
            String id = intent.getStringExtra("id");
            HashMap<String, String> payLoadHash = new HashMap<>();
            try {
                if (intent.getExtras() != null) {
                    // Only extras prefixed sdp_ become the payload, each value as a string; a null
                    // value throws inside the loop, and the catch leaves the payload with whatever
                    // was gathered before it.
                    for (Object s : intent.getExtras().keySet()) {
                        if (s.toString().startsWith("sdp_")) {
                            payLoadHash.put(s.toString(), intent.getExtras().get(s.toString()).toString());
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ScandidDeepLinkItem item = new ScandidDeepLinkItem(title, message, type, id, 1, String.valueOf(System.currentTimeMillis()), payLoadHash);
            databaseNotificationHandler.addNotificationItem(item);
            ScandidApplication app = (ScandidApplication) getApplicationContext();
            ScandidDeepLinkItem.DEEPLINK_TYPE deeplinkType = ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(item.getType());

            Tracker gaTracker = tracker;
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "notification_click" + item.getType());
            eventBuilder.set("&el", item.getId());
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            gaTracker.send(eventBuilder.build());

            HashMap<String, Object> analyticsHash = getAnalyticsHashMap();
            analyticsHash.putAll(AnalyticsUtils.addScandidDeepLinkItemHashMap(item));
            AnalyticsUtils.logEvent(MainActivity.this, "notification_click", analyticsHash);
            ActivityLauncher.handleNotification(MainActivity.this, "refpage_noti", item);
            try {
                // Missing utm extras fall back to "default_" followed by the deep-link type's
                // value, so each of the three parts can come from the intent or the fallback on
                // its own.
                app.setSessionUTMParameters(intent.hasExtra("utm_source") ? intent.getStringExtra("utm_source") : "default_" + deeplinkType.getValue(), intent.hasExtra("utm_medium") ? intent.getStringExtra("utm_medium") : "default_" + deeplinkType.getValue(), intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default_" + deeplinkType.getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        if (intent.hasExtra("item")) {
            ScandidDeepLinkItem item = (ScandidDeepLinkItem) intent.getSerializableExtra("item");
            ScandidDeepLinkItem.DEEPLINK_TYPE deeplinkType = ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(item.getType());
            ScandidApplication app = (ScandidApplication) getApplicationContext();
            databaseNotificationHandler.markNotificationAsRead(item);
            // Sends the widget's notification-count action to every placed instance of the home
            // widget so their counters reflect the item just marked read.
            Intent i = new Intent();
            i.setAction("in.selletor.scandid.homewidget.noticount");
            int appWidgetIds[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), ScandidHomeWidgetMx.class));
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(i);
            if (intent.hasExtra("item")) {

                Tracker gaTracker = tracker;
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.set("&ec", "ui_action");
                eventBuilder.set("&ea", "notification_click" + item.getType());
                eventBuilder.set("&el", item.getId());
                eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                gaTracker.send(eventBuilder.build());
                HashMap<String, Object> analyticsHash = getAnalyticsHashMap();

                analyticsHash.putAll(AnalyticsUtils.addScandidDeepLinkItemHashMap(item));
                AnalyticsUtils.logEvent(MainActivity.this, "notification_click", analyticsHash);
                ActivityLauncher.handleNotification(MainActivity.this, "refpage_noti", item);
            }
            try {
                app.setSessionUTMParameters(intent.hasExtra("utm_source") ? intent.getStringExtra("utm_source") : "default_" + deeplinkType.getValue(), intent.hasExtra("utm_medium") ? intent.getStringExtra("utm_medium") : "default_" + deeplinkType.getValue(), intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default_" + deeplinkType.getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Explains before asking: only when fine location is missing does it show the popup, and its
     * continue button asks with REQUEST_PERMISSION_LOCATION, whose result leads to the settings
     * check in onRequestPermissionsResult.
     */
    private void showLocationPermissionPopUpIfNecessary() {
        if (!Utils.isPermissionAvailable(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //Show Location Explanation Pop-Up First
            final Dialog permissionPopUp = new Dialog(MainActivity.this);
            permissionPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionPopUp.setContentView(R.layout.permission_popup_layout);
            permissionPopUp.show();
            Button btnCancel = permissionPopUp.findViewById(R.id.btnLater);
            Button btnDone = permissionPopUp.findViewById(R.id.btnYesContinue);
            FrameLayout topFrameLayout = permissionPopUp.findViewById(R.id.topFrameLayout);
            ImageView permissionImageView = permissionPopUp.findViewById(R.id.permissionImage);
            TextView txtTitle = permissionPopUp.findViewById(R.id.txtTitle);
            TextView txtDescription = permissionPopUp.findViewById(R.id.txtDescription);
            topFrameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.permission_green_bg));
            permissionImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_perm));
            txtTitle.setText(getString(R.string.location_perm_title));
            txtDescription.setText(getString(R.string.location_permission_explanation));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionPopUp.dismiss();
                }
            });
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionPopUp.dismiss();
                    checkForPermisions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSION_LOCATION);
                }
            });
        }
    }

    /**
     * Terms popup that cannot be cancelled, so the start button is the only way out.
     */
    private void showPrePermissionPopUpIfNecessary() {
        final Dialog permissionPopUp = new Dialog(MainActivity.this);
        permissionPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionPopUp.setContentView(R.layout.get_started_layout);
        permissionPopUp.show();
        permissionPopUp.setCancelable(false);
        Button btnGetStarted = permissionPopUp.findViewById(R.id.btnStarted);
        TextView txtTNC = permissionPopUp.findViewById(R.id.txtTNC);
        // The flags overload of Html.fromHtml exists from API 24; older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTNC.setText(Html.fromHtml("By tapping on ‘Let’s Start!’ You accept our <font color=#ff8a21> Terms &amp; Conditions</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtTNC.setText(Html.fromHtml("By tapping on ‘Let’s Start!’ You accept our <font color=#ff8a21> Terms &amp; Conditions</font>"));
        }

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackGAForGetStarted();
                permissionPopUp.dismiss();
                // Clearing isRegisteredGCM before checkForRegistration forces its else branch, so
                // the registration service starts once the terms are accepted.
                sharedPref.edit().putBoolean("isGetStarted", true).apply();
                sharedPref.edit().putBoolean("isRegisteredGCM", false).apply();
                checkForRegistration();
                ((ScandidApplication) getApplication()).setGetStarted(true);
            }
        });

        txtTNC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchURLWithCustomTabs("https://www.shop.example/home/terms", MainActivity.this);
            }
        });
        // Image errors are printed so the popup still works without its background.
        try {
            PicassoCache.getPicassoInstance(this)
                    .load(R.drawable.get_started_popup_bg)
                    .fit().centerCrop()
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into((ImageView) permissionPopUp.findViewById(R.id.ivImage));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks only the GPS provider, so network-only location counts as off. A missing service or
     * an exception from the query also yields false.
     */
    private boolean checkLocationIfEnabled() {
        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean isEnabled = false;

        if (mLocationManager != null) {
            try {
                isEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {

            }

        }

        if (!isEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Needs a connected client and fine permission; without the permission nothing happens. A
     * cached location is used at once; otherwise high-accuracy updates are requested every 5 s, at
     * most one per second, and the first arrives in onLocationChanged.
     */
    private void getLocation() {
        try {
            if (Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                if (currentLocation != null) {
                    setLocationNRegister();
                    mPresentLocation = currentLocation;
                    if (!mIsLocationManuallyEntered) {
                        updateToolbarToYourLocationAddress();
                        mProgressDialog.dismiss();
                    }
                    refreshFragmentForManuallyAssignedLocation();
                } else {
                    mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000).setFastestInterval(1000);
                    mRequestedLocation = true;
                    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the settings client whether the current request can be met. On success it requests
     * updates directly when connected and permitted, or reconnects so onConnected fetches. On a
     * resolvable failure it shows the system dialog, whose result returns as request code 4444 to
     * onActivityResult.
     */
    private void handleUserLocationSettings() {
        // This reuses mLocationRequest, which getLocation creates when no cached fix was
        // available, and checkAndDisplayLocationSettingsRequest creates otherwise.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("SCANDID_LOG", "All location settings are satisfied.");
                mIsLocationManuallyEntered = false;
                if (mLocationClient.isConnected() && mLocationRequest != null) {
                    // Either fine or coarse permission is enough to go on; with neither, the
                    // method stops without requesting.
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mRequestedLocation = true;
                    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, MainActivity.this);
                } else {
                    mIsLocationManuallyEntered = false;
                    mLocationClient.connect();
                }
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Other status codes are ignored, so no dialog appears and nothing is retried.
                if (((ApiException) e).getStatusCode() == 6) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MainActivity.this, 4444);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Both the search icon and the address text open the place picker; the back icon has the
     * drawer icon's id, so onClick opens the drawer for it too.
     */
    private void initializeLocalToolbar() {
        Toolbar toolbar = findViewById(R.id.layout_toolbar_local_view);
        mLocalToolbarLocationTextView = (TextView) toolbar.findViewById(R.id.layout_toolbar_local_location_text_view);
        ImageView backImageView = (ImageView) toolbar.findViewById(R.id.drawerToggleIcon);
        ImageView searchImageVIew = (ImageView) toolbar.findViewById(R.id.action_search);
        searchImageVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnableLocationActivity();
            }
        });
        backImageView.setOnClickListener(this);
        mLocalToolbarLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnableLocationActivity();
            }
        });
    }

    @Override
    public void inflateToolbar() {
        // Binds the home toolbar as action bar and sends its drawer, search and scan taps to
        // onClick.
        setSupportActionBar(findViewById(R.id.toolbar_home_view));
        initToolbar();
    }

    /**
     * Makes the given toolbar visible and the action bar; callers hide the other two toolbars
     * themselves.
     */
    public void inflateToolbar(int toolBarId) {
        Toolbar toolbar = findViewById(toolBarId);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
    }

    public void initToolbar() {
        View mImgDrawerIcon = findViewById(R.id.drawerToggleIcon);
        View mEdtTxtSearch = findViewById(R.id.edTxtSearch);
        View mImgScan = findViewById(R.id.llscan);
        mImgDrawerIcon.setOnClickListener(this);
        mEdtTxtSearch.setOnClickListener(this);
        mImgScan.setOnClickListener(this);

    }


    /**
     * Chooses between a full registration and follow-up uploads. Full registration, through
     * RegistrationIntentService with no reg_type, runs unless both isRegistered and
     * isRegisteredGCM are set, and a registration from an older app version clears isRegisteredGCM
     * first. When registered, it uploads the pid once the MX preferences mark it saved, and
     * uploads install parameters if any are non-default and not yet marked uploaded.
     */
    public void checkForRegistration() {
        int version = Build.VERSION.SDK_INT;
        SharedPreferences sharedPrefNotSDP = getSharedPreferences("MX", 0);
        getSharedPreferences("ScandidSettings", 0);

        if (!ScandidApplication.getApplication().isRegisteredInNewVersion())
            sharedPref.edit().putBoolean("isRegisteredGCM", false).apply();


        if (sharedPref.getBoolean("isRegistered", false) && sharedPref.getBoolean("isRegisteredGCM", false)) {

            if (sharedPrefNotSDP.getBoolean("isSavedOP", false) && !sharedPref.getBoolean("isPidUP", false)) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                intent.putExtra("reg_type", "update_pid");
                // From API 26 a service started from the background must go through
                // startForegroundService, and the service must then call startForeground itself.
                if (version >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {

                    startService(intent);
                }
            }

            if ((!sharedPref.getString("utm_source", "default").equals("default") || !sharedPref.getString("utm_campaign", "default").equals("default") || !sharedPref.getString("utm_medium", "default").equals("default")) && !sharedPref.getBoolean("isInstParamsUp", false)) {
                startRegMobileServiceWithInstallParams();
            }


        } else {
            checkPlayServices();
            Intent intent = new Intent(this, RegistrationIntentService.class);
            if (version >= Build.VERSION_CODES.O) {
                Log.i("SCANDID_LOG", "Start RegistrationIntentService");
                startForegroundService(intent);
            } else {
                Log.i("SCANDID_LOG", "Start RegistrationIntentService below O");
                startService(intent);
            }

        }
    }

    /**
     * Same service, with reg_type install_params so it sends the stored utm values.
     */
    private void startRegMobileServiceWithInstallParams() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("reg_type", "install_params");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else
            startService(intent);

    }

    /**
     * Each widget flag triggers its action and sets session UTM values with source widg, a short
     * medium per action, and the widget's campaign or "default". Flags are independent, so an
     * intent carrying several runs several actions; the home flag only sets UTM values, since this
     * activity already is home.
     */
    public void checkForWidgetEvents(Intent intent) {
        ScandidApplication app = (ScandidApplication) getApplicationContext();
        if (intent.hasExtra("isLaunchSpeak") && intent.getExtras().getBoolean("isLaunchSpeak", false)) {

            launchSpeak();
            try {
                app.setSessionUTMParameters("widg", "sp", (intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        if (intent.hasExtra("isStartSearch") && intent.getExtras().getBoolean("isStartSearch", false)) {

            ActivityLauncher.launchSearchOverlayActivity(this, null, -1);

            try {
                app.setSessionUTMParameters("widg", "se", (intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (intent.hasExtra("isStartNoti") && intent.getExtras().getBoolean("isStartNoti", false)) {

            ActivityLauncher.launchNotificationsActivity(this, -1);

            try {
                app.setSessionUTMParameters("widg", "noti", (intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (intent.hasExtra("isStartBarcode") && intent.getExtras().getBoolean("isStartBarcode", false)) {

            // Scanning needs a rear camera; without one only a toast appears, though the UTM
            // values are still set.
            if (Utils.isCameraAvailable(getApplicationContext())) {
                ActivityLauncher.launchSimpleScannerActivity(MainActivity.this, "refpage_widget", -1);
            } else {
                Toast.makeText(MainActivity.this, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
            }

            try {
                app.setSessionUTMParameters("widg", "sc", (intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        if (intent.hasExtra("isLaunchHomeFromWidget") && intent.getExtras().getBoolean("isLaunchHomeFromWidget", false)) {
            try {
                app.setSessionUTMParameters("widg", "hm", (intent.hasExtra("utm_campaign") ? intent.getStringExtra("utm_campaign") : "default"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(noBroadcastReceiver);
        isPaused = true;
    }

    /**
     * Pops the top support back-stack entry if one survived recreation, so the tabs come back
     * uncovered; with more than one entry, only the top is popped.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the location-disabled icon and fetches a location, but only when no place was picked
     * by hand; after a manual pick the client stays connected and idle.
     */
    public void onConnected(Bundle bundle) {
        if (!mIsLocationManuallyEntered) {
            try {
                ImageView iv = findViewById(R.id.layout_toolbar_local_view).findViewById(R.id.layout_toolbar_local_location_disabled_image_view);
                iv.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            getLocation();
        }

    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public void onConnectionSuspended(int i) {
    }

    /**
     * The first location stops further updates and clears mRequestedLocation, then registers the
     * location, saves its coordinates, dismisses the progress dialog and updates the toolbar and
     * the current tab. Updates are ignored entirely while a hand-picked place is active.
     */
    public void onLocationChanged(Location location) {
        if (!mIsLocationManuallyEntered) {
            currentLocation = location;
            if (currentLocation != null && mLocationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
                mRequestedLocation = false;
                setLocationNRegister();
            }
            mPresentLocation = currentLocation;
            sharedPref.edit().putString("LAST_USER_LOC_LAT", String.valueOf(currentLocation.getLatitude())).apply();
            sharedPref.edit().putString("LAST_USER_LOC_LONG", String.valueOf(currentLocation.getLongitude())).apply();
            mProgressDialog.dismiss();
            updateToolbarToYourLocationAddress();
            refreshFragmentForManuallyAssignedLocation();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    /**
     * Replaces the stored intent so onStart and initBranch read the new one, then repeats the
     * launch checks: terms popup, walkthrough completion, widget actions and notification routing.
     */
    public void onNewIntent(Intent intent) {
        intentTemp = intent;
        setIntent(intent);
        if (!sharedPref.getBoolean("isGetStarted", false)) {
            showPrePermissionPopUpIfNecessary();
        }
        if (intent.hasExtra("isWalkThroughCompleted") && intent.getBooleanExtra("isWalkThroughCompleted", false)) {
            checkForPermisions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_STORAGE);
            getAppPages(GET_APP_PAGE);
        }
        checkForWidgetEvents(intent);
        checkForPushNotificationRedirection(intent);
    }

    /**
     * BOTTOMBAR_ID is written only once the bar has been looked up in onCreate.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(REQUESTED_LOCATION, mRequestedLocation);
        if (bottomNavigationView != null)
            bundle.putInt("BOTTOMBAR_ID", mSelectedBottomBarItem);
    }

    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Requests again the location updates that onStop removed, if a location was still awaited;
     * registers the receiver; replays a pending login change now that isPaused is false; and
     * refreshes the badge, whose count may have changed while paused.
     */
    public void onResume() {
        super.onResume();
        if (mRequestedLocation && mLocationClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
            } catch (SecurityException s) {
                s.printStackTrace();
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(noBroadcastReceiver, intentFilter);
        ScandidApplication mScandidApplication = (ScandidApplication) getApplicationContext();
        isPaused = false;
        if (mScandidApplication.isLoginStateChange() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            onLoginStateChanged();
        }
        setNotifCountView();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets first claim on the tap; the search and notification items log an
     * actionbar_click event and open their screens, and the home item goes through onBackPressed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        HashMap<String, Object> hash = getAnalyticsHashMap();

        switch (item.getItemId()) {
            case R.id.action_search:
                hash.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(MainActivity.this, "actionbar_click", hash);
                ActivityLauncher.launchSearchOverlayActivity(MainActivity.this, null, -1);
                return true;
            case android.R.id.home:
                hash.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(MainActivity.this, "actionbar_click", hash);
                onBackPressed();
                return true;
            case R.id.flNoti:
                launchNotifications(null);
                hash.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(MainActivity.this, "actionbar_click", hash);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Every result for REQUEST_PERMISSION_LOCATION, granted or not, leads to the settings check,
     * which itself does nothing without fine permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            checkAndDisplayLocationSettingsRequest(this);
        }
    }

    /**
     * Copies coordinates into the application object only where it has none, so the first location
     * wins and later ones leave them unchanged. The server registration happens until setUI sets
     * isRegisteredLoc after a status 0 reply.
     */
    public void setLocationNRegister() {
        ScandidApplication app = (ScandidApplication) getApplicationContext();
        if (app.getLat().length() <= 0)
            app.setLat("" + currentLocation.getLatitude());
        if (app.getLon().length() <= 0)
            app.setLon("" + currentLocation.getLongitude());
        if (!sharedPref.getBoolean("isRegisteredLoc", false))
            registerLocation();
    }

    /**
     * Runs the reverse geocode off the main thread; the upload starts in onPostExecute.
     */
    private void registerLocation() {
        new RegisterLocationAsyncTask(new WeakReference<>(this)).execute(new JSONObject[]{null, null, null});
    }

    /**
     * Exactly one of the three toolbars is shown at a time: local for tabs needing local support
     * and the place picker, home otherwise, and blank while another fragment is stacked.
     */
    private void setLocalToolbar() {
        inflateToolbar(R.id.layout_toolbar_local_view);
        findViewById(R.id.toolbar_home_view).setVisibility(View.GONE);
        findViewById(R.id.toolbar).setVisibility(View.GONE);

    }

    private void setHomeToolbar() {
        inflateToolbar(R.id.toolbar_home_view);
        findViewById(R.id.layout_toolbar_local_view).setVisibility(View.GONE);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    private void setBlankToolbar() {
        inflateToolbar(R.id.toolbar);
        findViewById(R.id.layout_toolbar_local_view).setVisibility(View.GONE);
        findViewById(R.id.toolbar_home_view).setVisibility(View.GONE);
    }

    /**
     * Reverse geocodes mPresentLocation into one address line, shown bold under the your-location
     * label, and saves that whole text plus the coordinates for use when GPS is off. With no
     * address found the toolbar is left as it is; an exception, such as a geocoder with no
     * network, shows the fetch-error text.
     */
    private void updateToolbarToYourLocationAddress() {
        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geoCoder.getFromLocation(mPresentLocation.getLatitude(), mPresentLocation.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Log.i("Address: ", "" + addresses.get(0).getAddressLine(0));
                SpannableString address = new SpannableString(addresses.get(0).getAddressLine(0));
                {
                    address.setSpan(new StyleSpan(Typeface.BOLD), 0, address.length(), 0);
                }
                mLocalToolbarLocationTextView.setText("");
                mLocalToolbarLocationTextView.append(getString(R.string.your_location_text));
                mLocalToolbarLocationTextView.append("\n");
                mLocalToolbarLocationTextView.append(address);
                // LAST_USER_LOCATION holds this full toolbar text, the value
                // handleLocationAvailability later splits at index 13.
                sharedPref.edit().putString("LAST_USER_LOCATION", mLocalToolbarLocationTextView.getText().toString()).apply();
                sharedPref.edit().putString("LAST_USER_LOC_LAT", String.valueOf(mPresentLocation.getLatitude())).apply();
                sharedPref.edit().putString("LAST_USER_LOC_LONG", String.valueOf(mPresentLocation.getLongitude())).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLocalToolbarLocationTextView.setText(getString(R.string.location_fetch_error_text));
        }
    }

    /**
     * Stores only keys listed in AppSettings.FEATURES, each as an int, so non-numeric values
     * become 0. The application then reloads its settings and the drawer is updated to match.
     */
    @Override
    public void appSettingLoaded(JSONObject appSettings) {
        if (appSettings != null) {
            try {
                Iterator<String> keys = appSettings.keys();
                SharedPreferences sharedPref = getSharedPreferences("ScandidSettingsNew1", 0);
                while (keys.hasNext()) {
                    String currKey = keys.next();
                    if (Arrays.asList(AppSettings.FEATURES).contains(currKey)) {
                        sharedPref.edit().putInt(currKey, appSettings.optInt(currKey, 0)).apply();
                    }
                }
                ((ScandidApplication) getApplicationContext()).setAppSettings();
                addOrRemoveFeturesFromDrawer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the carousel item's fields and lets ActivityLauncher open whatever the item targets.
     */
    @Override
    public void carouselClicked(CarouselItem item) {
        HashMap<String, Object> hash = getAnalyticsHashMap();
        hash.putAll(AnalyticsUtils.addCarouselAnalyticsHashMap(item));
        AnalyticsUtils.logEvent(this, "EV-CAROSEL-CLICKED", hash);
        ActivityLauncher.handleCarousel(this, "refpage_carousel-h", item);
    }

    private void launchNotifications(View v) {
        HashMap<String, Object> hash = getAnalyticsHashMap();
        hash.put("action_type", "ACB-NOTI");
        AnalyticsUtils.logEvent(MainActivity.this, "actionbar_click", hash);
        ActivityLauncher.launchNotificationsActivity(MainActivity.this, -1);
    }

    /**
     * Reads the unread count from the local notification store. A positive count shows the badge
     * and spins it 360 degrees four times, one run plus three repeats of a second each; zero hides
     * it. The click listener is attached again on each call.
     */
    private void setNotifCountView() {
        View mFlNoti = findViewById(R.id.flNoti);
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(3);
        TextView tview = (CustomTextView) mFlNoti.findViewById(R.id.tvnotcount);
        int cnt = databaseNotificationHandler.getUnreadNotificationCount();
        tview.setText(String.valueOf(cnt));
        if (cnt > 0) {
            tview.setVisibility(View.VISIBLE);
            tview.setAnimation(rotate);
            tview.startAnimation(rotate);
        } else {
            tview.clearAnimation();
            tview.setVisibility(View.GONE);
        }

        findViewById(R.id.flNoti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNotifications(null);
            }
        });

    }

    /**
     * With a fragment stacked, it shows the local toolbar for the place picker fragment or the
     * blank one otherwise, turns the drawer icon into an up arrow and hides the bottom bar. When
     * the stack empties it restores the toolbar for the selected tab, the drawer icon and the bar,
     * and broadcasts login.update so a login change made meanwhile is applied.
     */
    public void onBackStackChanged() {
        getSupportActionBar().setTitle("");
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (mFragmentManager != null && mFragmentManager.findFragmentById(R.id.FragmentContainer1) != null) {
                Fragment mFrament = mFragmentManager.findFragmentById(R.id.FragmentContainer1);
                if (mFrament != null && mFrament instanceof EnableLocationFragment) {
                    setLocalToolbar();
                } else {
                    setBlankToolbar();
                }
            } else {
                setBlankToolbar();
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BottomNavigationView) findViewById(R.id.navigation_view)).setVisibility(View.GONE);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            Intent intent = new Intent("in.shopping.scandid.login.update");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // selectedBottomBarIndex is -1 until a tab is tapped, which this check maps to the
            // home toolbar.
            if (selectedBottomBarIndex >= 0 && bottomBarItems.get(selectedBottomBarIndex).getLocalSupportNeeded() == 1) {
                setLocalToolbar();
            } else {
                setHomeToolbar();
            }
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((BottomNavigationView) findViewById(R.id.navigation_view)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request 1 is the place picker, whose extras are checked independently and may each apply.
     * Request 4444 is the system settings dialog: OK reconnects the client to fetch a fresh
     * location behind the progress dialog, cancel offers the retry dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ENABLE_LOCATION_REQUEST_CODE:
                    if (data.getBooleanExtra("DETECT_CLICK", false)) {
                        checkAndDisplayLocationSettingsRequest(MainActivity.this);
                    }

                    // A hand-picked place sets mIsLocationManuallyEntered, which stops GPS updates
                    // from replacing it, and stores coordinates and address the same way the GPS
                    // path does; missing coordinate extras default to 0.0.
                    if (data.getBooleanExtra("LOCATION_MANUALLY_ASSIGNED", false)) {
                        if (currentLocation == null)
                            currentLocation = new Location("");
                        currentLocation.setLatitude(data.getDoubleExtra("MANUALLY_SELECTED_PLACE_LAT", 0.0));
                        currentLocation.setLongitude(data.getDoubleExtra("MANUALLY_SELECTED_PLACE_LONG", 0.0));
                        SpannableString address = new SpannableString(data.getStringExtra("MANUALLY_SELECTED_PLACE"));
                        {
                            address.setSpan(new StyleSpan(Typeface.BOLD), 0, address.length(), 0);
                        }
                        mLocalToolbarLocationTextView.setText("");
                        mLocalToolbarLocationTextView.append(getString(R.string.your_location_text));
                        mLocalToolbarLocationTextView.append("\n");
                        mLocalToolbarLocationTextView.append(address);
                        sharedPref.edit().putString("LAST_USER_LOCATION", mLocalToolbarLocationTextView.getText().toString()).apply();
                        sharedPref.edit().putString("LAST_USER_LOC_LAT", String.valueOf(currentLocation.getLatitude())).apply();
                        sharedPref.edit().putString("LAST_USER_LOC_LONG", String.valueOf(currentLocation.getLongitude())).apply();
                        mIsLocationManuallyEntered = true;
                        refreshFragmentForManuallyAssignedLocation();
                    }
                    if (data.getBooleanExtra("NO_OPTION_SELECTED", false)) {
                        refreshFragmentForManuallyAssignedLocation();
                    }
                    break;
                case 4444:
                    mProgressDialog.show();
                    mIsLocationManuallyEntered = false;
                    if (mLocationClient != null)
                        mLocationClient.reconnect();

                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 4444:
                    handleLocationEnableCancelDialog();
            }
        }
    }

    public HashMap<String, Object> getCleverTapBaseHash() {
        HashMap<String, Object> hash = new HashMap<>();
        hash.put("source", getSource());
        return hash;
    }

    /**
     * Shared by both toolbars and the retry button; retry fetches again with the id of the last
     * failed request, so a failed refresh is retried as a refresh.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawerToggleIcon:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.llscan:
                launchScanner();
                break;
            case R.id.btnRetry:
                getAppPages(mCurrentReqId);
                break;

            case R.id.edTxtSearch:
                launchSearch();
                break;
        }
    }

    /**
     * Hides the bar and the tab container until setUI shows them again, then requests the home
     * page description. The progress and no-connection views are passed as weak references
     * alongside the request, and the reply comes back through setUI or onError with requestId.
     */
    public void getAppPages(String requestId) {
        bottomNavigationView.setVisibility(View.GONE);
        findViewById(R.id.FragmentContainer1).setVisibility(View.GONE);

        HashMap hash = ((ScandidApplication) getApplicationContext()).getQuesryStringBaseHash();
        hash.put("pageType", "home");
        hash.put("version", "2");
        hash.put("salt", ScandidApplication.getApplication().getSalt());
        hash.put("localSupported", "1");

        makeServerGetRequestForJSONObject(getBaseUrl() + "/api/getAppPage" + Utils.getQueryStringFromHashMap(hash), Arrays.asList(new WeakReference[]{new WeakReference(findViewById(R.id.pbHomeData))}), Arrays.asList(new WeakReference[]{new WeakReference(findViewById(R.id.llNoConnection_main))}), null, requestId);
    }

    /**
     * A grant of fine location reconnects the client, which leads to onConnected and a fresh
     * location; the popup path also clears a hand-picked place first so that new location is used.
     */
    public void permissionsGranted(String[] permissions, int requestCode) {
        super.permissionsGranted(permissions, requestCode);

        switch (requestCode) {
            case REQUEST_LOCATION_STORAGE:
                for (String permission : permissions) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            if (mLocationClient != null) mLocationClient.reconnect();
                            break;
                    }
                }
                break;

            case REQUEST_PERMISSION_LOCATION:
                mIsLocationManuallyEntered = false;
                for (String permission : permissions) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            mLocationClient.reconnect();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Launch-time denials are accepted without a word; a denial after the explanation popup shows
     * a dialog whose OK asks again with the same permissions and request code.
     */
    public void permissionsDenied(final String[] permissions, final int requestCode) {
        super.permissionsDenied(permissions, requestCode);
        switch (requestCode) {
            case REQUEST_LOCATION_STORAGE:
                break;
            case REQUEST_PERMISSION_LOCATION:
                for (final String permission : permissions) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            final AlertDialog dialog = new AlertDialog.Builder(this).create();
                            dialog.setMessage(getResources().getString(R.string.loction_permission_explaination));
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            permissions,
                                            requestCode
                                    );
                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            break;
                    }

                }
                break;
        }
    }

    /**
     * Both request codes ask again at once, without further explanation.
     */
    public void permissionsDeniedRequiredExpaination(final String[] permissions,
                                                     final int requestCode) {
        super.permissionsDeniedRequiredExpaination(permissions, requestCode);
        switch (requestCode) {
            case REQUEST_LOCATION_STORAGE:
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                break;
            case REQUEST_PERMISSION_LOCATION:
                for (final String permission : permissions) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            ActivityCompat.requestPermissions(this, permissions, requestCode);
                            break;
                    }

                }
                break;
        }
    }

    /**
     * With fine permission, prepares a high-accuracy request (10 s interval, 5 s fastest) and
     * adopts it as mLocationRequest only if none exists, keeping the 5 s request from getLocation
     * otherwise, then runs the settings check.
     */
    public void checkAndDisplayLocationSettingsRequest(Context mContext) {

        if (Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mContext);
            builder.addApi(LocationServices.API);
            GoogleApiClient settingsApiClient = builder.build();
            settingsApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 10 seconds, in milliseconds
            locationRequest.setInterval(10000);
            // 5 seconds, in milliseconds
            locationRequest.setFastestInterval(5000);

            LocationSettingsRequest.Builder builderSetting = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);

            if (mLocationRequest == null)
                mLocationRequest = locationRequest;
            handleUserLocationSettings();
            settingsApiClient.disconnect();
        }
    }

    /**
     * Creates the FragNavController over FragmentContainer1, with this activity supplying roots
     * for five tabs. Tab 0 is marked stale because its root can be built before any page data
     * exists, so the first setUI replaces it; tabs 1 to 4 start unmarked.
     */
    public void setFragmentsForBottomBar(Bundle bundle) {
        findViewById(R.id.navigation_view).setVisibility(View.VISIBLE);
        FragNavController.Builder builder = FragNavController.newBuilder(bundle, getSupportFragmentManager(), R.id.FragmentContainer1);
        builder.rootFragmentListener(this, MAX_BOTTOM_BAR);
        isBottomBarRefreshedRequired.put(0, true);
        for (int i = 1; i < MAX_BOTTOM_BAR; i++) {
            isBottomBarRefreshedRequired.put(i, false);
        }
        fragNavController = builder.build();
    }

    /**
     * Dispatches server replies by request id. Page replies store the reply, apply app settings
     * and rewards, rebuild the bottom menu and refresh stale tabs; user-info and location replies
     * record their results; verifyOtp may trigger a login refresh.
     */
    @Override
    public void setUI(JSONObject response, String reqId, Object... extras) {
        super.setUI(response, reqId, extras);
        switch (reqId) {
            case GET_APP_PAGE_REFRESH:
            case GET_APP_PAGE:

                // Kept in baseJsonObject, which onCreate renders instead of fetching when it is
                // already set.
                baseJsonObject = response;
                findViewById(R.id.FragmentContainer1).setVisibility(View.VISIBLE);

                JSONObject appSettings = response.optJSONObject("AppSettings");
                if (appSettings != null) {
                    appSettingLoaded(appSettings);
                }
                JSONObject rewardsInfo = response.optJSONObject("rewards_info");
                if (rewardsInfo != null) {
                    changeRewardsInfo(new RewardsInfo(rewardsInfo));
                }
                String whyText = response.optString("whyText", "");
                sharedPref.edit().putString("LOGIN_WHY_TEXT", whyText).apply();
                bottomBarItems = BottomBarItem.getBottomBarItemArrayList(response.optJSONArray("bottomBarInfo"));
                if (bottomBarItems != null && bottomBarItems.size() > 0) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                    // Only the selected tab is rebuilt now; other stale tabs wait for the
                    // navigation listener.
                    if (isBottomBarRefreshedRequired.containsKey(mSelectedBottomBarItem) && isBottomBarRefreshedRequired.get(mSelectedBottomBarItem)) {
                        FragNavController fragNavController = this.fragNavController;
                        Fragment rootFragment = getRootFragment(mSelectedBottomBarItem);
                        FragNavTransactionOptions.Builder options = FragNavTransactionOptions.newBuilder();
                        options.allowStateLoss(true);
                        fragNavController.replaceFragment(rootFragment, options.build());
                        isBottomBarRefreshedRequired.put(mSelectedBottomBarItem, false);
                    }
                    addBottomNavigationItems(bottomBarItems);
                    toolbarAnimateShow();
                    final String requestId = reqId;
                    // Posted so it runs after the rebuilt menu is in place; it reselects the saved
                    // tab after recreation. On a refresh the loop below selects the rewards tab
                    // instead.
                    bottomNavigationView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bottomNavigationView != null && !requestId.equals(GET_APP_PAGE_REFRESH)) {
                                if (mSelectedBottomBarItem != 0) {
                                    bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(mSelectedBottomBarItem).getItemId());
                                    FragNavController fragNavController = MainActivity.this.fragNavController;
                                    int index = mSelectedBottomBarItem;
                                    FragNavTransactionOptions.Builder options = FragNavTransactionOptions.newBuilder();
                                    options.allowStateLoss(true);
                                    fragNavController.switchTab(index, options.build());
                                }
                            }
                        }
                    });
                    if (bottomBarItems != null && bottomBarItems.size() > 0) {
                        if (bottomNavigationView != null && bottomNavigationView.getMenu().size() > 0 && reqId.equals(GET_APP_PAGE_REFRESH)) {
                            int selectedItem = 0;
                            // Each rewards item found posts its own selection, so with several the
                            // last one ends up selected; with none, the selection is left alone.
                            for (int bi = 0; bi < bottomBarItems.size(); bi++) {
                                if (bottomBarItems.get(bi).isRewards()) {
                                    selectedItem = bi;
                                    final int rewardIndex = selectedItem;
                                    bottomNavigationView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(rewardIndex).getItemId());
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                break;
            case REG_USR_INFO:
                try {
                    // A status of 0 marks success; every other key becomes a user property and
                    // part of the user_info event. A missing status throws JSONException, which is
                    // printed.
                    if (response != null && response.getInt("status") == 0) {
                        HashMap<String, Object> hash = new HashMap<>();
                        Iterator<String> iterator = response.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!key.equalsIgnoreCase("status")) {
                                hash.put(key, response.optString(key));
                                AnalyticsUtils.setUserProperty(this, key, response.opt(key));
                            }
                        }
                        AnalyticsUtils.logEvent(this, "user_info", hash);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                break;
            case "verifyOtp":
                // Acts only when the rewards OTP registration flag is set, and under the same
                // conditions onLoginStateChanged checks itself.
                if (sharedPref.getBoolean("isRewardRegisteredOtp", false)) {
                    if (fragNavController != null && !isPaused && getSupportFragmentManager().getBackStackEntryCount() == 0) {

                        onLoginStateChanged();
                    }

                }
                break;

            case REG_USR_LOCATION:
                try {
                    if (response != null && response.getInt("status") == 0) {
                        sharedPref.edit().putBoolean("isRegisteredLoc", true).apply();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Falls back to saved coordinates only when GPS is off and a saved address exists; otherwise
     * currentLocation is left as it is, possibly null.
     */
    private void assignLocationLastSeen() {
        if (!(checkLocationIfEnabled()) && sharedPref.getString("LAST_USER_LOCATION", null) != null) {
            currentLocation = new Location("");
            currentLocation.setLatitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LAT", "0")));
            currentLocation.setLongitude(Double.parseDouble(sharedPref.getString("LAST_USER_LOC_LONG", "0")));
        }
    }

    /**
     * Builds a tab root from bottomBarItems; an index past the list, or a null list before the
     * first page reply, gives a plain fragment. Local-support tabs get currentLocation when one is
     * known, after the saved-location fallback.
     */
    @Override
    public Fragment getRootFragment(int index) {
        HomeSlidingTabsFragment fragment;
        if (bottomBarItems != null && index < bottomBarItems.size()) {
            fragment = HomeSlidingTabsFragment.newInstance(bottomBarItems.get(index));
            if (bottomBarItems.get(index).getLocalSupportNeeded() == 1) {
                assignLocationLastSeen();
                if (currentLocation != null) {
                    fragment.setUserLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
                }
            }
        } else {
            fragment = HomeSlidingTabsFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Rebuilds the menu from scratch with item ids 0 to n-1, n at most MAX_BOTTOM_BAR, so seven
     * items give five entries; each icon loads asynchronously behind a placeholder. The selection
     * listener maps a tapped item back to a tab by case-insensitive title match, so two items with
     * the same title resolve to the first.
     */
    public void addBottomNavigationItems(final ArrayList<BottomBarItem> bottomBarItems) {
        this.bootomBarInitialYTranslation = bottomNavigationView.getTranslationY();
        Menu menu = bottomNavigationView.getMenu();
        if (menu != null) {
            menu.clear();
            for (int i = 0; i < (bottomBarItems.size() > MAX_BOTTOM_BAR ? MAX_BOTTOM_BAR : bottomBarItems.size()); i++) {
                MenuItem item = menu.add(0, i, 0, bottomBarItems.get(i).getTitle());
                MenuItemIconLoader menuItemIconLoader = new MenuItemIconLoader(item) {
                    @Override
                    public void loaderCompleted(MenuItemIconLoader menuItemIconLoader) {
                        if (MainActivity.this.mIconLoaderList.contains(menuItemIconLoader)) {
                            MainActivity.this.mIconLoaderList.remove(menuItemIconLoader);
                        }
                    }

                };
                mIconLoaderList.add(menuItemIconLoader);
                menuItemIconLoader.load(this, bottomBarItems.get(i).getIcon());
            }
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                for (int index = 0; index < bottomBarItems.size(); index++) {
                    BottomBarItem bottomBarItem = bottomBarItems.get(index);
                    // An item that is already checked matches nothing and the listener returns
                    // false, so tapping the current tab again does nothing.
                    if (!item.isChecked() && item.getTitle().toString().equalsIgnoreCase(bottomBarItem.getTitle())) {
                        HashMap<String, Object> mapHash = getAnalyticsHashMap();
                        mapHash.put("name", bottomBarItem.getTitle());
                        AnalyticsUtils.logFlurryEvent(MainActivity.this, "BOTTOM_BAR_ITEM_CLICK", mapHash);
                        Tracker gaTracker = tracker;
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.set("&ec", "ui_action");
                        eventBuilder.set("&ea", "BOTTOM_BAR_ITEM_CLICKED");
                        eventBuilder.set("&el", bottomBarItem.getTitle());
                        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
                        gaTracker.send(eventBuilder.build());

                        FragNavTransactionOptions.Builder switchOptions = FragNavTransactionOptions.newBuilder();
                        switchOptions.allowStateLoss(true);
                        // The switch comes before the stale check so the replacement lands in the
                        // stack of the tab now shown.
                        fragNavController.switchTab(index, switchOptions.build());
                        if (isBottomBarRefreshedRequired.containsKey(index) && isBottomBarRefreshedRequired.get(index)) {
                            FragNavTransactionOptions.Builder replaceOptions = FragNavTransactionOptions.newBuilder();
                            replaceOptions.allowStateLoss(true);
                            fragNavController.replaceFragment(getRootFragment(index), replaceOptions.build());
                            isBottomBarRefreshedRequired.put(index, false);
                        }
                        selectedBottomBarIndex = index;
                        mSelectedBottomBarItem = index;
                        // Local tabs switch the toolbar, may show the permission popup, fall back
                        // to the saved location when GPS is off, and connect the client, which
                        // fetches a location through onConnected if it was not already connected.
                        if (bottomBarItem.getLocalSupportNeeded() == 1) {
                            setLocalToolbar();
                            showLocationPermissionPopUpIfNecessary();
                            handleLocationAvailability();
                            if (mLocationClient != null) {
                                mLocationClient.connect();
                            }
                        } else {
                            setHomeToolbar();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the local toolbar, then opens the place picker; its result returns to onActivityResult
     * under ENABLE_LOCATION_REQUEST_CODE.
     */
    public void showEnableLocationActivity() {
        setLocalToolbar();
        startActivityForResult(new Intent(this, EnableLocationActivity.class), ENABLE_LOCATION_REQUEST_CODE);
    }

    /**
     * Only page requests are remembered for the retry button; other failures leave mCurrentReqId
     * unchanged.
     */
    @Override
    public void onError(VolleyError error, String reqId, Object... extras) {
        super.onError(error, reqId, extras);
        switch (reqId) {
            case GET_APP_PAGE:
            case GET_APP_PAGE_REFRESH:
                mCurrentReqId = reqId;
        }

    }

    /**
     * Flattens the action bar while the list's first item is visible and lifts it to elevation 8
     * once scrolled past.
     */
    public void onFirstItemVisible(boolean isFirstItem) {
        if (getSupportActionBar() != null) {
            if (isFirstItem) {
                getSupportActionBar().setElevation(0);
            } else {
                getSupportActionBar().setElevation(8F);

            }
        }
    }

    /**
     * Hides the bar after about 25 px of downward scrolling and shows it after as much upward. The
     * threshold is checked before this call's dy is added, so it acts on the following callback:
     * while visible, dy of 10, 10 and 10 brings scrollDist to 30, and the fourth callback hides
     * the bar and resets the count. Movement that would not change the state is not counted.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (isVisible && scrollDist > MINIMUM) {
            scrollDist = 0;
            isVisible = false;
            toolbarAnimateHide();
        } else if (!isVisible && scrollDist < -MINIMUM) {
            scrollDist = 0;
            isVisible = true;
            toolbarAnimateShow();
        }

        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDist += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * Loads one bottom-bar icon into a menu item through a Picasso Target. The item is held
     * weakly, so a menu cleared before the load finishes is skipped; subclasses get
     * loaderCompleted after success or failure, not after the placeholder.
     */
    public abstract class MenuItemIconLoader {
        private final WeakReference<MenuItem> itemWeakReference;
        private final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                MenuItem item = itemWeakReference.get();
                if (item != null) {
                    item.setIcon(new BitmapDrawable(getResources(), bitmap));
                }
                loaderCompleted(MenuItemIconLoader.this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                MenuItem item = itemWeakReference.get();
                if (item != null) {
                    item.setIcon(errorDrawable);
                }
                loaderCompleted(MenuItemIconLoader.this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                MenuItem item = itemWeakReference.get();
                if (item != null) {
                    item.setIcon(placeHolderDrawable);
                }
            }
        };

        public MenuItemIconLoader(MenuItem menuItem) {
            itemWeakReference = new WeakReference<>(menuItem);
        }

        public void load(Context context, String url) {
            try {
                // The same placeholder drawable shows while loading and on error.
                PicassoCache.getPicassoInstance(context).load(url).placeholder(R.drawable.bottombar_placeholder).error(R.drawable.bottombar_placeholder).into(target);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public abstract void loaderCompleted(MenuItemIconLoader menuItemIconLoader);
    }

    /**
     * Reverse geocodes currentLocation to city and country off the main thread and posts them to
     * addRegLocation; the reply returns to setUI as REG_USR_LOCATION. Nothing is sent when neither
     * name is found.
     */
    public class RegisterLocationAsyncTask extends AsyncTask<JSONObject, Integer, JSONObject> {
        public WeakReference<MainActivity> mainActivityWeakReference;

        public RegisterLocationAsyncTask(WeakReference<MainActivity> mainActivityWeakReference) {
            this.mainActivityWeakReference = mainActivityWeakReference;
        }

        @Override
        public JSONObject doInBackground(JSONObject... params) {
            JSONObject json = null;
            try {
                if (this.mainActivityWeakReference != null && this.mainActivityWeakReference.get() != null) {
                    List<Address> addresses = MainActivity.this.geoCoder.getFromLocation(this.mainActivityWeakReference.get().currentLocation.getLatitude(), this.mainActivityWeakReference.get().currentLocation.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        String city = addresses.get(0).getLocality();
                        String country = addresses.get(0).getCountryName();
                        if ((city != null && city.length() > 0) || (country != null && country.length() > 0)) {
                            json = new JSONObject();
                            json.put("ucity", city);
                            json.put("ucountry", country);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void onPostExecute(JSONObject jsonBody) {
            super.onPostExecute(jsonBody);
            if (jsonBody != null) {
                try {
                    ScandidApplication app = (ScandidApplication) getApplicationContext();
                    // Identification fields are added only when a registration id exists;
                    // otherwise the body carries only city and country.
                    if (app.getRegistrationId() != null && app.getRegistrationId().length() > 0) {
                        jsonBody.put("key", "" + app.getApiKey());
                        jsonBody.put("pid", "" + app.getPid());
                        jsonBody.put("rid", app.getRegistrationId());
                        jsonBody.put("mobile", 1);
                    }

                    new NetworkHandler(new WeakReference(MainActivity.this)).httpPostNetworkRequest(new WeakReference(MainActivity.this), getBaseUrl() + "/api/addRegLocation", jsonBody, MainActivity.REG_USR_LOCATION, requestRandomID, null, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the user-info body off the main thread and posts it with the base query string; setUI
     * handles the reply as REG_USR_INFO.
     */
    public void setUserInfo() {
        new AsyncTask<JSONObject, Integer, JSONObject>() {
            @Override
            public JSONObject doInBackground(JSONObject... params) {
                JSONObject json = Utils.getUserInfoJson(getApplicationContext());
                return json;
            }

            @Override
            public void onPostExecute(JSONObject jsonBody) {
                super.onPostExecute(jsonBody);
                ScandidApplication app = (ScandidApplication) getApplicationContext();
                new NetworkHandler(new WeakReference(MainActivity.this)).httpPostNetworkRequest(new WeakReference(MainActivity.this), getBaseUrl() + "/api/getUserInfo" + Utils.getQueryStringFromHashMap(app.getQuesryStringBaseHash()), jsonBody, MainActivity.REG_USR_INFO, requestRandomID, null, null, null);
            }
        }.execute(new JSONObject[]{null, null, null});
    }
}
