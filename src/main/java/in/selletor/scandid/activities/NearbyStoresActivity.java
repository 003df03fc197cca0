/*
 * Shows a list of stores near the device: it gets a location fix through a Google Play services
 * location client, builds a query URL from that fix, an optional store-name search and any
 * category filters, and fills a ListView from the JSON reply. onCreate builds and connects the
 * client. onConnected reads the last known fix or subscribes to updates, and either path starts
 * getLocalStore while no request is in flight and no adapter exists. The reply returns through the
 * three-argument setUI, which clears the in-flight flag, keeps the JSON for the filter screens and
 * rebuilds the list, menu icons and search view. Permission callbacks and activity results
 * reconnect the client or retry the fetch.
 */
package in.selletor.scandid.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.analytics.HitBuilders;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.StoreListAdapter;
import in.selletor.scandid.enitities.LocalStoreItem;
import in.selletor.scandid.fragments.ShowNearbyFilterFragment;
import in.selletor.scandid.interfaces.OnLocalStoreClickListener;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own connection and failure callback, location listener, store-row call handler and
 * click handler for the retry and reset buttons, so all these events act on the same fields below.
 */
public class NearbyStoresActivity extends BaseActionBarDrawerHandlerActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DialogInterface.OnCancelListener, Constants, LocationListener, OnLocalStoreClickListener, View.OnClickListener {

    /**
     * Page name placed in the page-view map built at the end of onCreate.
     */
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Nearby_Store_List";

    /**
     * Key of the JSON array in the server reply that holds the store rows; setUI reads it both to
     * build the adapter and to decide whether the no-match panel shows.
     */
    public static final String JSON_STORELIST = "storeList";
    /**
     * Tag passed with the store-list request and matched in the tagged setUI, onError and
     * onDestroy to route the reply, the failure and the cancellation.
     */
    public static final String REQUEST_GET_LOCAL_STORES = "NEARBY_REQUEST_GET_LOCAL_STORES";
    /**
     * Keys of the JSON object built from a tapped row and handed as a string to the local-store
     * screen.
     */
    public static final String STORE_ADDR1 = "storeAdd1";
    public static final String STORE_ADDR2 = "storeAdd2";
    public static final String STORE_DIST = "storeDistance";
    public static final String STORE_LAT = "storeLat";
    public static final String STORE_LON = "storeLon";
    public static final String STORE_PHONE = "storePhone";
    public static final String STORE_NAME = "storeName";
    /**
     * Request code for the Play services error dialog and for the resolution started in
     * onConnectionFailed; onActivityResult has no case for it.
     */
    public static final int GOOGLE_API_AVAILABILITY_REQ_CODE = 9000;
    /**
     * Request code for the location-settings resolution; onActivityResult matches it to report
     * whether location was switched on.
     */
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 1001;
    /**
     * Request code for the fine-location permission request, checked in each permission callback
     * so that other requests handled by the base class are ignored here.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 303;
    /**
     * Store-name search of the latest request; empty means no store parameter, and a non-null
     * reply resets it to empty, so a retry after a success fetches unfiltered.
     */
    private String strLastQueryParam = "";
    /**
     * Built in onCreate; connected in onCreate and onStart, disconnected in onStop and reconnected
     * after the permission is granted.
     */
    private GoogleApiClient mLocationClient;
    /**
     * High-accuracy request with a 5000 ms interval and 1000 ms fastest interval, used both for
     * location updates and for the settings check.
     */
    private LocationRequest mLocationRequest;
    /**
     * Current fix; stays null until getLastLocation or the first onLocationChanged supplies one,
     * and while null getRequestURL returns an empty string.
     */
    private Location mCurrentLocation;
    /**
     * Adapter from the latest successful reply; while it is null, connecting or a first location
     * fix starts an unfiltered fetch.
     */
    private StoreListAdapter storeListAdapter;
    private SearchManager searchManager;
    private SearchView searchView;
    /**
     * Last store-list reply, kept so the filter screens can be opened with its all_nouns object.
     */
    private JSONObject jsonResult;

    private View btnRetry, btnReset, llNoMatch;
    private ListView listStores;

    /**
     * True from the start of getLocalStore until its reply, its failure or its no-URL exit; it
     * keeps the automatic and retry fetches from overlapping. Also reset in onCreate and when the
     * settings dialog returns OK.
     */
    public boolean isLocalStoresThreadRunning = false;

    /**
     * Comma-joined selected categories, or all, rebuilt on each URL build.
     */
    private String strCategories = "";

    /**
     * Coordinates copied from mCurrentLocation on each URL build.
     */
    private double lon;
    private double lat;
    /**
     * Kept from onCreateOptionsMenu so setUI can show the filter and search items; setUI depends
     * on the menu having been created before a reply arrives.
     */
    private Menu menu;


    @Override
    public String getActionBarTitle() {
        return getString(R.string.nearby_toolbar_text);
    }

    /**
     * Shows the Play services error dialog with GOOGLE_API_AVAILABILITY_REQ_CODE when the
     * availability check returns any nonzero code; the dialog can be cancelled, and onCreate goes
     * on building the client either way.
     */
    private void checkForGooglePlayServicesAvailability() {
        int int_response_code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if(int_response_code != 0) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, int_response_code, GOOGLE_API_AVAILABILITY_REQ_CODE);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Logs the store fields plus the screen's analytics map under EV-LA-CALL, sends a matching
     * Google Analytics event with custom dimension 2 set to the application pid, then opens the
     * dialer with the store's phone number. ACTION_DIAL only fills in the dialer, so no call
     * permission is needed; if starting it throws, a short toast is shown instead.
     */
    @Override
    public void onCallClick(LocalStoreItem item) {
        HashMap<String, Object> addLocalStoreItemHashMap = AnalyticsUtils.addLocalStoreItemHashMap(item);
        HashMap<String, Object> hashMap = getAnalyticsHashMap();
        hashMap.putAll(addLocalStoreItemHashMap);

        AnalyticsUtils.logEvent(this, "EV-LA-CALL", hashMap);

        // Sending data to Google Analytics
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "button_call");
        eventBuilder.set("&el", "EV-LA-CALL");
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplicationContext()).getPid());
        tracker.send(eventBuilder.build());
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + item.itemPhone));
            startActivity(callIntent);
        } catch ( Exception e) {
            e.printStackTrace();
            showToastShort("This feature is not available on your device");
        }

    }

    /**
     * Rebuilds the screen from a store-list reply: a new adapter over the parsed storeList array,
     * the filter item shown with the on icon when any category is selected, the no-match panel
     * shown when the array is empty, and the search item wired to this activity's searchable
     * configuration. Needs menu to exist; the tagged setUI calls it only with a non-null reply.
     */
    public void setUI(JSONObject response) {
        storeListAdapter = new StoreListAdapter(this, LocalStoreItem.getLocalStoreItems(response.optJSONArray(JSON_STORELIST)), this);
        listStores.setAdapter(storeListAdapter);
        menu.findItem(R.id.action_filter).setVisible(true);
        boolean isFilterApplied = false;
        // A filter counts as applied when the shared selection list in ShowNearbyFilterFragment
        // holds at least one entry, even if every category is selected.
        if( ShowNearbyFilterFragment.selectedFilters != null && ShowNearbyFilterFragment.selectedFilters.size() > 0) {
            isFilterApplied = true;
        }

        menu.findItem(R.id.action_filter).setIcon(ContextCompat.getDrawable(this, isFilterApplied ? R.drawable.filter_on : R.drawable.filter));
        try {
            // getJSONArray throws when storeList is absent, so in that case the panel keeps its
            // previous visibility.
            llNoMatch.setVisibility(response.getJSONArray(JSON_STORELIST).length() > 0 ? View.GONE : View.VISIBLE);
        } catch ( Exception e) {
            e.printStackTrace();
        }

        menu.findItem(R.id.action_search).setVisible(true);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getResources().getString(R.string.enter_name_hint));
        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Any failure finding or casting the search button only skips the icon change.
        try {
            ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
            Drawable searchIconDrawable = ContextCompat.getDrawable(this, R.drawable.acb_search);
            searchButton.setImageDrawable(searchIconDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs EV-NEAR-ITEM with the tapped store's fields, copies name, both address lines, phone,
     * distance and coordinates into a JSON object under the STORE_ keys, and launches the
     * local-store screen with that JSON string and FLAG_ACTIVITY_CLEAR_TOP. The row is read from
     * the adapter currently on the list, so the position must index its storeItems.
     */
    private AdapterView.OnItemClickListener getListItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> addLocalStoreItemHashMap = AnalyticsUtils.addLocalStoreItemHashMap(((StoreListAdapter) listStores.getAdapter()).storeItems.get(position));
                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.putAll(addLocalStoreItemHashMap);

                AnalyticsUtils.logEvent(NearbyStoresActivity.this, "EV-NEAR-ITEM", hashMap);
                LocalStoreItem item = ((StoreListAdapter) listStores.getAdapter()).storeItems.get(position);
                Map hashMap1 = new HashMap();
                hashMap1.put(STORE_NAME, item.itemTitle);
                hashMap1.put(STORE_ADDR1, item.itemAddr);
                hashMap1.put(STORE_ADDR2, item.itemAddr1);
                hashMap1.put(STORE_PHONE, item.itemPhone);
                hashMap1.put(STORE_DIST, item.itemDist);
                hashMap1.put(STORE_LAT, item.itemLat);
                hashMap1.put(STORE_LON, item.itemLon);

                JSONObject object = new JSONObject(hashMap1);

                ActivityLauncher.launchLocalActivity( getApplicationContext(), object.toString(), Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }
        };
    }

    /**
     * Fills mCurrentLocation with the fused provider's last known fix, only while fine-location
     * permission is held; the fix can be null, which onConnected handles by subscribing to
     * updates.
     */
    private void getLocation() {
        if( Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the store-list URL from the base query map plus longitude, latitude, an optional
     * store parameter and a category parameter, appended to getBaseUrl() plus /apps/local. Returns
     * the empty string when there is no fix or when building throws, and getLocalStore treats
     * empty as a location failure.
     */
    private String getRequestURL(String strLastQueryParam) {
        String strRequestURL = "";
        if (mCurrentLocation != null) {
            lat = mCurrentLocation.getLatitude();
            lon = mCurrentLocation.getLongitude();
            try {
                HashMap hashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
                hashMap.put("longitude", String.valueOf(lon));
                hashMap.put("latitude", String.valueOf(lat));
                if (strLastQueryParam.length() > 0) {
                    hashMap.put("store", strLastQueryParam);
                }
                // Categories are listed only when some but not all are selected; no selection and
                // a full selection both send all. Example: a and b selected out of five categories
                // give category=a,b, the comma going after every entry except the last.
                if ( ShowNearbyFilterFragment.selectedFilters != null && ShowNearbyFilterFragment.selectedFilters.size() > 0 && ShowNearbyFilterFragment.selectedFilters.size() != ShowNearbyFilterFragment.categories.size()) {
                    strCategories = "";
                    for (int i = 0; i < ShowNearbyFilterFragment.selectedFilters.size(); i++) {
                        String item = ShowNearbyFilterFragment.selectedFilters.get(i);
                        if( i != ShowNearbyFilterFragment.selectedFilters.size() - 1) {
                            item = item + ",";
                        }
                        strCategories = strCategories + item;
                    }
                } else {
                    strCategories = "all";
                }
                hashMap.put("category", strCategories);
                strRequestURL = getBaseUrl() + "/apps/local" + Utils.getQueryStringFromHashMap(hashMap);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return strRequestURL;
    }

    /**
     * Must run after setContentView and before onCreate sets the list listener; both buttons are
     * routed to onClick.
     */
    private void initUiElements() {
        btnRetry = findViewById(R.id.btnRetry);
        btnReset = findViewById(R.id.btreset);
        listStores = (ListView) findViewById(R.id.lvnearby);
        llNoMatch = findViewById(R.id.llNoMatch);

        btnRetry.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    /**
     * Checks whether the device settings satisfy mLocationRequest, only while permission is held.
     * When the result asks for a resolution, the system dialog is started with
     * REQUEST_CHECK_LOCATION_SETTINGS and its answer arrives in onActivityResult; other status
     * codes are not acted on.
     */
    private void locationSettingChecker() {
        if (Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            LocationServices.SettingsApi.checkLocationSettings(mLocationClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    Status status = locationSettingsResult.getStatus();
                    locationSettingsResult.getLocationSettingsStates();

                    switch (status.getStatusCode()) {
                        // resolution required
                        case 6 :
                            try {
                                status.startResolutionForResult(NearbyStoresActivity.this, REQUEST_CHECK_LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shows an explanation dialog before the system permission prompt, only while fine location is
     * missing. Later just closes it; Yes continue closes it and requests the permission with
     * REQUEST_PERMISSION_LOCATION, whose outcome comes back through the permission callbacks
     * below.
     */
    private void showPrePermissionPopUpIfNecessary() {
        if(!Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            final Dialog permissionDialog = new Dialog(this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permission_popup_layout);
            permissionDialog.show();

            Button btnLater = (Button) permissionDialog.findViewById(R.id.btnLater);
            Button btnYesContinue = (Button) permissionDialog.findViewById(R.id.btnYesContinue);
            FrameLayout frameLayout = (FrameLayout) permissionDialog.findViewById(R.id.topFrameLayout);
            ImageView permImgView = (ImageView) permissionDialog.findViewById(R.id.permissionImage);
            TextView txtTitle = (TextView) permissionDialog.findViewById(R.id.txtTitle);
            TextView txtDescription = (TextView) permissionDialog.findViewById(R.id.txtDescription);

            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.permission_green_bg));
            permImgView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.location_perm));

            txtTitle.setText(getString(R.string.location_perm_title));
            txtDescription.setText(getString(R.string.location_permission_explanation));

            btnLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });

            btnYesContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    checkForPermisions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                }
            });
        }
    }

    /**
     * Starts a store-list fetch for a store-name query, empty for none: sets the in-flight flag,
     * empties the shown list so old rows vanish, stores the query and builds the URL. Weak
     * references to the progress bar and no-connection panel go to the base request helper with
     * the tag, and the reply returns through setUI or onError.
     */
    public void getLocalStore(String query) {
        isLocalStoresThreadRunning = true;
        if(listStores != null && listStores.getAdapter() != null) {
            ((StoreListAdapter) listStores.getAdapter()).storeItems.clear();
            ((StoreListAdapter) listStores.getAdapter()).notifyDataSetChanged();
        }
        String request_url;
        strLastQueryParam = query;
        if (Utils.notNullOrEmpty(request_url = getRequestURL(strLastQueryParam))) {
            makeServerGetRequestForJSONObject(request_url, Arrays.asList(new WeakReference((View) findViewById(R.id.spProgressBar))),
                                            Arrays.asList(new WeakReference((View) findViewById(R.id.llNoConnection))), null, REQUEST_GET_LOCAL_STORES);

        } else {
            // No URL means no fix: show the no-connection panel, clear the flag so a retry or a
            // later fix can fetch, and while the fix is missing run the location-settings check.
            findViewById(R.id.llNoConnection).setVisibility(View.VISIBLE);
            isLocalStoresThreadRunning = false;
            showToastLong(getString(R.string.locationissue));
            if( mCurrentLocation == null) {
                locationSettingChecker();
            }
        }
    }

    /**
     * Opens the filter screen with the all_nouns object of the last reply; with no reply yet, or a
     * reply lacking all_nouns, the exception is caught and nothing opens.
     */
    public void launchFilters() {
        try {
            ActivityLauncher.launchShowNearbyFilterActivity(this,jsonResult.optJSONObject("all_nouns").toString(), -1);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the shared category selection before opening the filter screen, so the next URL
     * build sends category=all.
     */
    public void launchResetFilters() {
        if(ShowNearbyFilterFragment.selectedFilters != null) {
            ShowNearbyFilterFragment.selectedFilters.clear();
        }

        try {
            ActivityLauncher.launchShowNearbyFilterActivity(this,jsonResult.optJSONObject("all_nouns").toString(), -1);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches with the last query when a fix exists and nothing is in flight, otherwise connects
     * the client if it is not connected; it then requests fine-location permission, whose grant
     * callback reconnects the client.
     */
    public void launchRetry() {
        if (mCurrentLocation != null && !isLocalStoresThreadRunning) {
            getLocalStore(strLastQueryParam);
        } else if( !mLocationClient.isConnected()) {
            mLocationClient.connect();
        }
        checkForPermisions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
    }

    /**
     * Only the location-settings result is handled: OK shows a fetching toast and clears the
     * in-flight flag so the next fix or retry can fetch; cancel shows a toast that stores cannot
     * be fetched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CHECK_LOCATION_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showToastShort(getString(R.string.fetching_nearby_stores));
                        isLocalStoresThreadRunning = false;
                        break;
                    case Activity.RESULT_CANCELED:
                        showToastLong(getString(R.string.cant_fetch_nearby_stores));
                        break;
                }
                break;

        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    /**
     * Retry runs launchRetry when permission is held and otherwise shows the explanation dialog;
     * reset clears the filters and reopens the filter screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                if (Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    launchRetry();
                } else {
                    showPrePermissionPopUpIfNecessary();
                }
                break;
            case R.id.btreset: launchResetFilters(); break;
        }
    }

    /**
     * Runs each time the client connects. When checkPlayServices passes, it reads the last fix
     * and, with permission but no fix, subscribes for updates. It then starts an unfiltered fetch
     * when no list has loaded and none is in flight; without a fix that fetch ends in the no-URL
     * branch of getLocalStore.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if(checkPlayServices()) {
            getLocation();

            if (Utils.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // onLocationChanged removes these updates after the first fix it takes.
                if (mCurrentLocation == null) {
                    try {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }
            }

            if( storeListAdapter == null && !isLocalStoresThreadRunning) {
                getLocalStore("");
            }

        }

    }

    /**
     * When Play services can resolve the failure, its resolution activity is started; otherwise
     * the no-connection panel is shown.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if( connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, GOOGLE_API_AVAILABILITY_REQ_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            ((LinearLayout) findViewById(R.id.llNoConnection)).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Views are looked up before the list listener is set, and the location request is created
     * before the client connects because onConnected and the settings check use it. The client
     * gets this activity for both callbacks and only the location API.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naerbystores);
        inflateToolbar();
        initUiElements();
        isLocalStoresThreadRunning = false;
        strLastQueryParam = "";
        checkForGooglePlayServicesAvailability();
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000L).setFastestInterval(1000L);

        GoogleApiClient.Builder mLocationClientBuilder = new GoogleApiClient.Builder(this);
        mLocationClientBuilder.addConnectionCallbacks(this);
        mLocationClientBuilder.addOnConnectionFailedListener(this);
        mLocationClientBuilder.addApi(LocationServices.API);

        mLocationClient = mLocationClientBuilder.build();
        mLocationClient.connect();

        listStores.setOnItemClickListener(getListItemClickListener());

        showPrePermissionPopUpIfNecessary();

        Map<String, String> clevertapMap = new HashMap<>();
        clevertapMap.put("source", getSource());
        clevertapMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        clevertapMap.put("type", "local");
    }

    /**
     * Keeps the menu for setUI, which later makes the filter and search items visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_search, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any pending request tagged REQUEST_GET_LOCAL_STORES once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests(REQUEST_GET_LOCAL_STORES);
    }

    /**
     * For a failed store-list request: clear the in-flight flag, show the location toast and,
     * while there is still no fix, run the settings check.
     */
    @Override
    public void onError(VolleyError error, String strtag, Object... o) {
        super.onError(error, strtag, o);

        switch (strtag) {
            case REQUEST_GET_LOCAL_STORES:
                isLocalStoresThreadRunning = false;
                showToastLong(getString(R.string.locationissue));
                if( mCurrentLocation == null) {
                    locationSettingChecker();
                }
                break;
        }
    }

    /**
     * Takes only the first fix: once mCurrentLocation is set, updates are removed and later calls
     * change nothing. If no list has loaded and nothing is in flight, that first fix starts an
     * unfiltered fetch.
     */
    @Override
    public void onLocationChanged(Location location) {
        if( mCurrentLocation == null) {
            mCurrentLocation = location;
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);

            if(!isLocalStoresThreadRunning && storeListAdapter == null) {
                getLocalStore("");
            }
        }
    }

    /**
     * A query extra starts a store-name fetch unless one is in flight, in which case that query is
     * dropped; setIntent keeps getIntent() current.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        String query = intent.getStringExtra("query");
        if (query != null && !isLocalStoresThreadRunning) {
            getLocalStore(query);
        }
    }

    /**
     * A drawer-toggle click also collapses and clears an open search view. Filter, search and home
     * each log actionbar_click with the item id before acting; search opens the system search with
     * an empty bundle and home navigates up. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( mDrawerToggle.onOptionsItemSelected(item)) {
            try {
            if (searchView != null && searchView.isShown()) {
                searchView.onActionViewCollapsed();
                searchView.setQuery("", false);
            }
            } catch( Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        HashMap<String, Object> hashMap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case R.id.action_filter: {
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(this, "actionbar_click", hashMap);
                launchFilters();

                break;
            }
            case R.id.action_search: {
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(this, "actionbar_click", hashMap);
                startSearch(null, false, new Bundle(), false);
                break;
            }
            case android.R.id.home:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(this, "actionbar_click", hashMap);

                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Connects the client and starts the Flurry session; paired with onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        mLocationClient.connect();
        FlurryAgent.onStartSession(this);
    }

    /**
     * Updates are removed before disconnecting, and only while the client is connected; the Flurry
     * session ends after the superclass stop.
     */
    @Override
    public void onStop() {
        if( mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * On a plain denial of fine location, shows an alert whose OK asks again for the same
     * permissions with the same request code, so the answer returns through these callbacks;
     * Cancel only dismisses it.
     */
    @Override
    public void permissionsDenied(String [] allTeminationPermissions, int permRequestId) {
        super.permissionsDenied(allTeminationPermissions, permRequestId);

        final String[] allPermSren = allTeminationPermissions;
        final int permRenRequ = permRequestId;

        if( permRenRequ== REQUEST_PERMISSION_LOCATION) {
            for (String perms:allTeminationPermissions) {
                switch (perms) {
                    case Manifest.permission.ACCESS_FINE_LOCATION: {
                        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setMessage(getResources().getString(R.string.loction_permission_explaination));

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(NearbyStoresActivity.this, allPermSren, permRenRequ);
                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        break;
                    }
                    default :
                        break;
                }
            }
        }
    }

    /**
     * After a permanent denial, shows the base class's settings dialog for the denied permissions
     * with an extra Cancel button that only closes it.
     */
    @Override
    public void permissionsDeniedForEver(String[] allTeminationPermissions, int permRequestId) {
        super.permissionsDeniedForEver(allTeminationPermissions, permRequestId);


        if( permRequestId == REQUEST_PERMISSION_LOCATION) {
            AlertDialog alertDialog;
            alertDialog = getDialogPermissionsSettings(allTeminationPermissions);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * When an explanation is due for fine location, the same permissions are requested again at
     * once with the same request code.
     */
    @Override
    public void permissionsDeniedRequiredExpaination(String[] deniedPermissions, int PermissionRequestId) {
        super.permissionsDeniedRequiredExpaination(deniedPermissions, PermissionRequestId);
        if( PermissionRequestId == REQUEST_PERMISSION_LOCATION) {
            for (String perms:deniedPermissions) {
                switch (perms) {
                    case Manifest.permission.ACCESS_FINE_LOCATION: {
                        ActivityCompat.requestPermissions(this, deniedPermissions, PermissionRequestId);
                        break;
                    }
                    default : break;
                }
            }
        }
    }

    /**
     * A granted fine-location permission reconnects the client so onConnected runs again with
     * permission and can read a fix or subscribe to updates.
     */
    @Override
    public void permissionsGranted(String [] allGrantedPerm, int permRequestId) {
        super.permissionsGranted(allGrantedPerm, permRequestId);
        if( permRequestId == REQUEST_PERMISSION_LOCATION) {
            for (String perms:allGrantedPerm) {
                switch (perms) {
                    case Manifest.permission.ACCESS_FINE_LOCATION: {
                        mLocationClient.reconnect();
                        break;
                    }
                    default : break;
                }
            }
        }

    }


    /**
     * Routes base-class replies by tag. For the store list it clears the in-flight flag and keeps
     * the reply, even when null, for the filter screens; a non-null reply resets the store query
     * to empty and rebuilds the screen, while a null one leaves the emptied list as it is.
     */
    @Override
    public void setUI(JSONObject response, String strtag, Object... objects) {
        super.setUI(response, strtag, objects);
        switch (strtag) {
            case REQUEST_GET_LOCAL_STORES:
                isLocalStoresThreadRunning = false;
                this.jsonResult = response;
                if( response != null) {
                    strLastQueryParam = "";
                    // Calls the one-argument overload above, not this method.
                    setUI(response);
                }
                break;
            default:
                break;
        }
    }
}
