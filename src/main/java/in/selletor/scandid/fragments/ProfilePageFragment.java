/*
 * Shows and saves a user's profile. The fragment fetches profile options and current values from
 * the server, lets the user pick gender, age group, interests, email and city, and posts the
 * result back. On creation it builds a Play services location client. When that client connects,
 * or when the user taps auto-detect, it reads the last known fix or subscribes for one, then
 * reverse-geocodes it on a background task to fill the city button and the profile's zip, locality
 * and state. Server responses arrive in setUI and failures in onError, routed by request tag.
 * After a save or a skip it opens the rewards screen, moves on to the main screen, or finishes the
 * host activity.
 */
package in.selletor.scandid.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.LoginActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.adapters.AgeRecyclerAdapter;
import in.selletor.scandid.adapters.InterestCategoryRecyclerAdapter;
import in.selletor.scandid.enitities.InterestCategory;
import in.selletor.scandid.enitities.UserProfile;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the connection and location callback target for the Play
 * services client built in onCreate, so onConnected and onLocationChanged run on this instance.
 */
public class ProfilePageFragment extends BaseFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request codes for permission requests. The permission callbacks below switch on these to
     * decide whether to retry the location lookup or refresh the email field.
     */
    public static final int LOCATION_PERMISSION_CODE = 111;
    public static final int CONTACTS_PERMISSION_CODE = 222;

    /**
     * Activity-result codes. The account picker returns with the first and the location-settings
     * resolution dialog with the second; onActivityResult tells them apart by these values.
     */
    public static final int REQUEST_CODE_EMAIL = 333;
    public static final int REQUEST_ENABLE_LOCATION_SETTINGS = 4444;
    /**
     * Checked before the email is read. When it is null or empty, the text in txtMail is used as
     * the email instead of the server-provided emailId.
     */
    private SpinnerAdapter spinnerAdapter;
    /**
     * Dialog shown while the save request runs. It is dismissed in setUI on success and in onError
     * on failure.
     */
    private ProgressDialog progress;

    /**
     * The field of this type starts as NOT_SELECTED and changes only when a gender image is
     * tapped.
     */
    public enum Gender {MALE, FEMALE, NOT_SELECTED}

    /**
     * Request tags passed to the base request helpers. setUI and onError switch on these to route
     * each response.
     */
    public final String REQ_FETCH_PROFILE_SCREEN = "REQ_FETCH_PROFILE_SCREEN";
    public final String REQ_SUBMIT_PROFILE_INFO = "REQ_SUBMIT_PROFILE_INFO";
    public final String REQUEST_POST_ROFILE = "REQUEST_POST_ROFILE";

    /**
     * Keys read from the fetch response in setUI. The option lists and current values all sit
     * under the data object.
     */
    public final String JSON_DATA = "data";
    public final String JSON_INTERESTS = "interests";
    public final String JSON_INTERESTED_IN = "interestIn";
    public final String JSON_AGE_GROUP = "age_group";
    public final String JSON_POPULAR_CITY = "popularcity";
    public final String JSON_ALL_CITIES = "all_cities";

    public final String JSON_NAME = "name";
    public final String JSON_GENDER = "gender";
    public final String JSON_AGE = "age";
    public final String JSON_CITY = "city";


    /**
     * Text last put on the auto-detect button, either by the geocode task or by setLocationText.
     */
    public String locationText = "";

    /**
     * Options from the fetch response, backing the interest grid, the age list and the city picker
     * arguments. They are filled in setUI and shared by reference with their adapters.
     */
    private List<InterestCategory> interestCategoryList = new ArrayList<>();
    private ArrayList<String> ageList = new ArrayList<>();
    private ArrayList<String> popularCityList = new ArrayList<>();
    private ArrayList<String> allCitiesList = new ArrayList<>();

    private ArrayList<String> preSelectedInterestCategoryList = new ArrayList<>();
    /**
     * Interests currently chosen. The click handler and setUI keep this in step with each item's
     * selected flag, and the save joins it with pipes.
     */
    private List<InterestCategory> selectedCategories = new ArrayList<>();

    private InterestCategoryRecyclerAdapter categoryRecyclerAdapter;
    private AgeRecyclerAdapter ageRecyclerAdapter;

    private ScrollView profilePageScrollView;
    private View llNoConnection;
    private Button btnRetry;
    private TextView txtSkip;

    private ProgressBar progBar;

    private RecyclerView categoryRecyclerView;
    private RecyclerView ageRecyclerView;
    private ImageView imgDownArrow;

    private EditText txtName;

    private TextView txtPhoneNum;
    private TextView btnManualSelectCity;
    private Button btnSave;
    private ImageView imgMale;
    private ImageView imgFemale;
    private Button btnAutoDetectLocation;
    private ProgressBar progBarFetchLocation;
    private TextView txtMail;
    private Gender gender = Gender.NOT_SELECTED;

    /**
     * Read from the host activity's intent in onCreate. When true, skip and save lead to the
     * rewards screen instead of the main flow.
     */
    private boolean openRewardsPage = false;

    /**
     * Extra addresses merged into the email list by getEmailList.
     */
    private List<String> extraEmailList = new ArrayList<>();
    /**
     * Email returned by the server. When saving, it is preferred over the txtMail text if it is
     * non-empty.
     */
    private String emailId = "";

    /**
     * Accumulates every value to save. It is built in onCreate from stored ids and updated by
     * clicks, location results and the fetch response.
     */
    private UserProfile userProfile;
    private SharedPreferences sharedPref;
    private String mobNum;
    /**
     * City from the fetch response. The save event uses it as the city parameter when the profile
     * has no locality.
     */
    private String city = "";

    //for getting last known location
    private GoogleApiClient mGoogleApiClient;
    /**
     * Most recent fix, from getLastLocation, onLocationChanged or setLastLocation. Null means none
     * yet, which makes onConnected ask for updates.
     */
    private Location mLastLocation;
    /**
     * High-accuracy request built in onCreate. It is used both for the settings check and for live
     * updates.
     */
    private LocationRequest mLocationRequest;

    /**
     * Count of interest items the category adapter is given to show at first.
     */
    private final int DEFAULT_NUM_ITEMS_TO_DISP = 8;


    public ProfilePageFragment() {

    }

    /**
     * Routes every registered view click. The base class sees the click first through super.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.txtMail:
                // The picker lists only accounts of these two types. The chosen name comes back in
                // onActivityResult under REQUEST_CODE_EMAIL.
                String[] accountTypes = new String[]{"com.google", "com.google.android.legacyimap"};
                String mDescriptionOverride = getString(R.string.choose_email);

                final Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes,
                        false, mDescriptionOverride, null, null, null);
                startActivityForResult(intent, REQUEST_CODE_EMAIL);
                break;

            case R.id.btnAutoDetectLocation:
                // Starts the permission request and, without waiting for its answer, checks
                // whether device location settings meet mLocationRequest. getLocation re-checks
                // the permission itself, so reaching it before permission is granted does nothing.
                checkForPermisions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_CODE);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(mLocationRequest);
                LocationSettingsRequest locationSettingsRequest = builder.build();

                LocationServices.SettingsApi
                        .checkLocationSettings(mGoogleApiClient, locationSettingsRequest)
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        // Status codes other than the two handled leave the button unchanged.
                        switch (status.getStatusCode()) {
                            // location settings already satisfied
                            case 0:
                                getLocation();
                                break;
                            // settings can be fixed by showing a dialog to the user
                            case 6:
                                try {
                                    // The dialog's result returns under
                                    // REQUEST_ENABLE_LOCATION_SETTINGS, where onActivityResult
                                    // replays this click. A failure to send the intent is ignored.
                                    status.startResolutionForResult(getActivity(), REQUEST_ENABLE_LOCATION_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                        }
                    }
                });
                break;

            case R.id.imgMale:
                // Swaps both drawables so only one gender shows as selected, then records the
                // choice in the profile and in preferences right away, before any save.
                imgMale.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gender_male_selected));
                imgFemale.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gender_female));
                gender = Gender.MALE;
                userProfile.setGender("male");
                sharedPref.edit().putString("gender", "male").apply();
                break;

            case R.id.imgFemale:
                imgMale.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gender_male));
                imgFemale.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gender_female_selected));
                gender = Gender.FEMALE;
                userProfile.setGender("female");
                sharedPref.edit().putString("gender", "female").apply();
                break;

            case R.id.btnManualSelectCity:
                // The picker is told to hide its top layout when the flow leads to rewards or when
                // this activity was opened over another one.
                boolean isTopLayoutHidden = (openRewardsPage || !getActivity().isTaskRoot());
                Bundle args = new Bundle();
                args.putSerializable("allCitiesList", allCitiesList);
                args.putSerializable("popularCityList", popularCityList);
                args.putBoolean("hideTopLayout", isTopLayoutHidden);

                Fragment frag = SelectCityFragment.newInstance();
                frag.setArguments(args);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The picker is added over this fragment rather than replacing it, and put on the
                // back stack, so Back returns here with this fragment's state intact.
                fragmentTransaction.add(R.id.FragmentContainer1, frag, SelectCityFragment.class.getName());

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.btnRetry:
                // Re-issues the fetch after a failed load.
                fetchProfilePageData();
                break;

            case R.id.txtSkip:
                // Skipping saves nothing. With the rewards flag it opens rewards with argument 0
                // and closes this activity.
                if (openRewardsPage) {
                    ActivityLauncher.launchRewardsTransactionsActivity(getContext(), "refpage_default", 0);
                    getActivity().finish();
                } else {
                    launchMainOrFinishProfileActivity();
                }
                break;

            case R.id.btnSave:
                ScandidApplication app = ScandidApplication.getApplication();

                // Starts from the server email. When spinnerAdapter is null or empty, the txtMail
                // text, whether typed or picked, is used instead. A non-empty result is written to
                // preferences and to the application object before validation.
                String email = Utils.notNullOrEmpty(emailId) ? emailId : "";
                if (spinnerAdapter == null || spinnerAdapter.isEmpty()) {
                    email = txtMail.getText().toString().trim();
                }

                SharedPreferences sharedPref = getContext()
                        .getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
                if(Utils.notNullOrEmpty(email)) {
                    sharedPref.edit().putString("email", email).apply();
                    app.setEmail(email);
                }
                // The button text becomes the locality only when it is a real place name; empty
                // text and the two placeholder strings set by the geocode task are skipped. For
                // example, after a geocode returns a locality the button shows that name and it is
                // stored, while the loading text shown during the lookup is ignored.
                String shownCity = btnAutoDetectLocation.getText().toString();
                if (Utils.notNullOrEmpty(shownCity)
                        && !shownCity.equals(getString(R.string.detect_location))
                        && !shownCity.equals(getString(R.string.fectching_location_loading))) {
                    userProfile.setLocality(shownCity);
                }

                // Validation, Checking profile page data
                if (!Utils.atleastOneNonEmptyValue(userProfile.getGender(), userProfile.getLocality(), userProfile.getEmail(),
                        userProfile.getName(), userProfile.getAgeRangeStr())
                        && !Utils.notNullOrEmpty(selectedCategories)
                        && !(userProfile.getLatitude() > 0) && !(userProfile.getLongitude() > 0)
                        ) {
                    // Reached only when every profile field is empty, no interest is chosen and
                    // neither coordinate is above zero. Nothing is posted, and the flow moves on
                    // as Skip would.
                    if (openRewardsPage) {
                        ActivityLauncher.launchRewardsTransactionsActivity(getContext(), "refpage_default", 0);
                        getActivity().finish();
                    } else {
                        launchMainOrFinishProfileActivity();
                    }
                    return;
                }

                // The save posts to the same profile endpoint the fetch uses, with cmd=save and
                // the profile id in the query string.
                HashMap<String, String> quesryStringBaseHash = app.getQuesryStringBaseHash();
                quesryStringBaseHash.put("cmd", "save");
                quesryStringBaseHash.put("profileid", userProfile.getProfileId());
                quesryStringBaseHash.put("rrm",
                        (spinnerAdapter == null || spinnerAdapter.isEmpty())
                                ? txtMail.getText().toString().trim() : "");

                // Built before the dialog opens. Building it also sends analytics user properties
                // and a save event.
                JSONObject jsonObject = getUserProfileJsonObject();
                String url = getBaseUrl() + "/api/userProfile"
                        + Utils.getQueryStringFromHashMap(quesryStringBaseHash);
                // Cancelling the dialog cancels the pending post by its tag.
                progress = ProgressDialog.show(getActivity(), "Please wait...", "Saving your Profile data", false, false,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelRequests(REQUEST_POST_ROFILE);
                            }
                        });
                // The response comes back to setUI or onError under REQUEST_POST_ROFILE.
                makeServerVolleyPostRequestForJSONObject(url, null, null, null, REQUEST_POST_ROFILE,
                        jsonObject, requestRandomID);
                break;
        }
    }

    @Override
    public void onStart() {
        // Connects the location client on each start, since onStop disconnects it, and reports a
        // screen view named after this class.
        super.onStart();
        mGoogleApiClient.connect();
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Requests the profile options and current values. The three view lists group the loading bar,
     * the no-connection panel, and the scroll content with the save button for the base helper.
     * The result lands in setUI under REQ_FETCH_PROFILE_SCREEN.
     */
    private void fetchProfilePageData() {

        ScandidApplication app = ScandidApplication.getApplication();
        HashMap<String, String> quesryStringBaseHash = app.getQuesryStringBaseHash();
        quesryStringBaseHash.put("profileid", userProfile.getProfileId());

        String url = getBaseUrl() + "/api/userProfile"
                + Utils.getQueryStringFromHashMap(quesryStringBaseHash);

        makeServerGetRequestForJSONObject(url,
                Arrays.asList(new WeakReference<View>(progBar)),
                Arrays.asList(new WeakReference<View>(llNoConnection)),
                Arrays.asList(new WeakReference<View>(profilePageScrollView), new WeakReference<View>(btnSave)),
                REQ_FETCH_PROFILE_SCREEN);
    }

    /**
     * Merges extraEmailList and a non-empty emailId through a HashSet, so duplicates collapse and
     * the returned order is not defined. For example, extras [a, b] with emailId b yield two
     * entries.
     */
    private List<String> getEmailList() {
        LinkedList<String> emailList = new LinkedList<>();
        HashSet<String> emailHashSet = new HashSet<>();
        emailHashSet.addAll(emailList);
        emailHashSet.addAll(extraEmailList);
        if (Utils.notNullOrEmpty(emailId)) {
            emailHashSet.add(emailId);
        }

        return new ArrayList<String>(emailHashSet);
    }

    /**
     * Builds the per-item click listener the interest adapter attaches to each cell.
     */
    private InterestCategoryRecyclerAdapter.InterestItemClickInterface getInterestItemClickInterface() {
        return new InterestCategoryRecyclerAdapter.InterestItemClickInterface() {

            @Override
            public View.OnClickListener onClick(InterestCategoryRecyclerAdapter.CategoryViewHolder holder,
                                                final int position) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is the position passed in when the listener was made, and it
                        // indexes interestCategoryList directly.
                        InterestCategory currItem = interestCategoryList.get(position);
                        // Toggles the flag, redraws just that cell, then mirrors the new state in
                        // selectedCategories so the save sees the same choice.
                        currItem.setSelected(!currItem.isSelected());
                        categoryRecyclerAdapter.notifyItemChanged(position);
                        if (currItem.isSelected()) {
                            selectedCategories.add(currItem);
                        } else {
                            selectedCategories.remove(currItem);
                        }

                    }
                };
            }
        };
    }

    /**
     * Does nothing without fine-location permission. With it, reads the client's last known fix;
     * if one exists, the coordinates go into the profile at once and a geocode task starts to fill
     * the city. A null fix leaves the profile unchanged, and onConnected then asks for live
     * updates.
     */
    private void getLocation() {

        if (Utils.isPermissionAvailable(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                // A SecurityException here is logged and leaves mLastLocation as it was.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            if (mLastLocation != null) {
                userProfile.setLatitude(mLastLocation.getLatitude());
                userProfile.setLongitude(mLastLocation.getLongitude());
                getReverseGeoCodeAsyncTask().execute(new Location[]{mLastLocation});
            }
        }

    }

    /**
     * Each call makes a new task, because an AsyncTask instance can run only once. Callers execute
     * it with a single Location.
     */
    private AsyncTask<Location, String, List<Address>> getReverseGeoCodeAsyncTask() {
        return new AsyncTask<Location, String, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Location... params) {
                // Asks for at most one address. An IOException yields null, which onPostExecute
                // treats like no result.
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                List<Address> addressList = null;
                try {
                    addressList = geocoder.getFromLocation(params[0].getLatitude(), params[0].getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return addressList;
            }

            @Override
            protected void onPostExecute(List<Address> addressList) {
                super.onPostExecute(addressList);
                if (getActivity() == null || !isAdded()) {
                    //the fragment is already detached, so the views can't be updated
                    return;
                }
                // With an address, its postal code, locality and admin area fill the profile's
                // zip, locality and state, and the locality becomes the button text. Otherwise the
                // button falls back to the detect prompt. Either way the spinner is hidden.
                if (Utils.notNullOrEmpty(addressList)) {
                    Address address = addressList.get(0);
                    userProfile.setZipStr(address.getPostalCode());
                    userProfile.setLocality(address.getLocality());
                    userProfile.setAdminArea(address.getAdminArea());
                    locationText = address.getLocality();
                } else {
                    locationText = getString(R.string.detect_location);
                }
                btnAutoDetectLocation.setText(locationText);
                progBarFetchLocation.setVisibility(View.GONE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the lookup. It shows the loading text, which the
                // save handler skips, and shows the spinner.
                locationText = getString(R.string.fectching_location_loading);
                btnAutoDetectLocation.setText(locationText);
                progBarFetchLocation.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Finalises the profile from the current UI and returns the body for the save request. As a
     * side effect it pushes user properties and a save event to analytics, so each call counts as
     * a save in analytics.
     */
    private JSONObject getUserProfileJsonObject() {

        // A value of -1 means no age item is selected, and the age range loaded from the server is
        // kept.
        int selectedItemNum = ageRecyclerAdapter.getSelectedItemNum();
        if (selectedItemNum != -1) {
            userProfile.setAgeRangeStr(String.valueOf(ageList.get(selectedItemNum)));
        }
        // Joins chosen interest names with pipes, adding the separator only once the builder holds
        // text. For example, selected Food, Travel and Books give Food|Travel|Books.
        StringBuilder catString = new StringBuilder();
        for (InterestCategory category : selectedCategories) {
            catString.append(Utils.notNullOrEmpty(catString.toString()) ? "|" + category.getCategoryName() : category.getCategoryName());
        }

        // The email is taken only from txtMail and only when spinnerAdapter is null or empty;
        // otherwise the body gets no rrm field.
        String email = (spinnerAdapter == null || spinnerAdapter.isEmpty())
                ? txtMail.getText().toString().trim() : "";
        String name = txtName.getText().toString().trim();

        JSONObject dataJson = new JSONObject();
        if (Utils.notNullOrEmpty(userProfile.getGender())) {
            // Any gender other than exactly male is reported as byte 0 and F.
            FlurryAgent.setGender(userProfile.getGender().equals("male") ? (byte) 1 : (byte) 0);
            AnalyticsUtils.setUserProperty(getContext(), "Gender",
                    userProfile.getGender().equals("male") ? "M" : "F");
        }
        if (Utils.notNullOrEmpty(userProfile.getName())) {
            AnalyticsUtils.setUserProperty(getContext(), "Name", userProfile.getName());
        }
        if (Utils.notNullOrEmpty(catString.toString())) {
            AnalyticsUtils.setUserProperty(getContext(), "Interests", catString.toString());
        }
        if (Utils.notNullOrEmpty(email)) {
            AnalyticsUtils.setUserProperty(getContext(), "Email", email);
        }
        if (Utils.notNullOrEmpty(userProfile.getLocality())) {
            AnalyticsUtils.setUserProperty(getContext(), "City", userProfile.getLocality());
        }
        if (Utils.notNullOrEmpty(userProfile.getAgeRangeStr())) {
            AnalyticsUtils.setUserProperty(getContext(), "Age_Group", userProfile.getAgeRangeStr());
        }
        if (Utils.notNullOrEmpty(userProfile.getAgeRangeStr())) {
            AnalyticsUtils.setUserProperty(getContext(), "Age_Group", userProfile.getAgeRangeStr());
        }
        // Parameters for the save event. City prefers the profile locality and falls back to the
        // fetched city.
        HashMap<String, Object> params = new HashMap<>();
        if (Utils.notNullOrEmpty(userProfile.getAgeRangeStr())) {
            params.put("age_group", userProfile.getAgeRangeStr());
        }
        if (Utils.notNullOrEmpty(catString.toString())) {
            params.put("interests", catString);
        }
        if (Utils.notNullOrEmpty(userProfile.getLocality()) || Utils.notNullOrEmpty(city)) {
            params.put("city", Utils.notNullOrEmpty(userProfile.getLocality()) ? userProfile.getLocality() : city);
        }
        if (Utils.notNullOrEmpty(userProfile.getAdminArea())) {
            params.put("state", userProfile.getAdminArea());
        }
        if (Utils.notNullOrEmpty(userProfile.getName())) {
            params.put("name", userProfile.getName());
        }
        if (Utils.notNullOrEmpty(userProfile.getZipStr())) {
            params.put("zip", userProfile.getZipStr());
        }
        AnalyticsUtils.logFlurryEvent(getContext(), "EV_PROFILE_SAVE", params);
        // Each body field is added only when it has a value. Coordinates go in as a pair when
        // either one is above zero. Name comes from txtName, not from the profile.
        try {
            if (Utils.notNullOrEmpty(userProfile.getGender())) {
                dataJson.put("gender", userProfile.getGender());
            }
            if (Utils.notNullOrEmpty(userProfile.getAgeRangeStr())) {
                dataJson.put("age", userProfile.getAgeRangeStr());
            }
            if (Utils.notNullOrEmpty(catString.toString())) {
                dataJson.put("interest", catString);
            }
            if (Utils.notNullOrEmpty(userProfile.getZipStr())) {
                dataJson.put("zip", userProfile.getZipStr());
            }
            if (userProfile.getLatitude() > 0 || userProfile.getLongitude() > 0) {
                dataJson.put("lat", userProfile.getLatitude());
                dataJson.put("lon", userProfile.getLongitude());
            }
            if (Utils.notNullOrEmpty(userProfile.getLocality())) {
                dataJson.put("city", userProfile.getLocality());
            }
            if (Utils.notNullOrEmpty(userProfile.getAdminArea())) {
                dataJson.put("state", userProfile.getAdminArea());
            }
            if (Utils.notNullOrEmpty(email)) {
                dataJson.put("rrm", email);
            }
            if (Utils.notNullOrEmpty(name)) {
                dataJson.put("name", name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataJson;
    }

    /**
     * Binds every view field from the inflated layout; the retry button is looked up inside the
     * no-connection panel. This must run before setClickListeners and any code that touches these
     * fields.
     */
    private void initUiElements(View view) {
        txtSkip = (TextView) view.findViewById(R.id.txtSkip);
        profilePageScrollView = (ScrollView) view.findViewById(R.id.profilePageScrollView);
        llNoConnection = view.findViewById(R.id.llNoConnection);
        btnRetry = (Button) llNoConnection.findViewById(R.id.btnRetry);
        progBar = (ProgressBar) view.findViewById(R.id.progBar);
        txtName = (EditText) view.findViewById(R.id.txtName);
        txtPhoneNum = (TextView) view.findViewById(R.id.txtPhoneNum);
        btnManualSelectCity = (TextView) view.findViewById(R.id.btnManualSelectCity);
        imgMale = (ImageView) view.findViewById(R.id.imgMale);
        imgFemale = (ImageView) view.findViewById(R.id.imgFemale);
        progBarFetchLocation = (ProgressBar) view.findViewById(R.id.progBarFetchLocation);
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.interest_category_recyclerview);
        ageRecyclerView = (RecyclerView) view.findViewById(R.id.ageRecyclerView);
        imgDownArrow = (ImageView) view.findViewById(R.id.imgDownArrow);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnAutoDetectLocation = (Button) view.findViewById(R.id.btnAutoDetectLocation);
        txtMail = (TextView) view.findViewById(R.id.txtMail);
    }

    /**
     * Creates the fragment with no arguments; all setup happens in onCreate and onCreateView.
     */
    public static ProfilePageFragment newInstance() {
        ProfilePageFragment fragment = new ProfilePageFragment();
        return fragment;
    }

    /**
     * Hides the manual email field when the merged email list has entries and shows it when the
     * list is empty.
     */
    private void populateSpinnerWithEmailList() {

        List<String> list = getEmailList();
        try {
            list.indexOf(emailId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtMail.setVisibility(Utils.notNullOrEmpty(list) ? View.GONE : View.VISIBLE);
    }

    /**
     * Routes all eight interactive views to onClick. The interest and age lists get their own
     * handlers through their adapters.
     */
    private void setClickListeners() {
        btnAutoDetectLocation.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        imgMale.setOnClickListener(this);
        imgFemale.setOnClickListener(this);
        txtMail.setOnClickListener(this);
        btnManualSelectCity.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        txtSkip.setOnClickListener(this);
    }

    /**
     * Inside LoginActivity this ends the sign-up flow: the activity finishes, isFirst is stored,
     * and MainActivity starts as a new task with the walkthrough marked done. From any other host,
     * the host activity just finishes. finish only schedules teardown, so getActivity is still
     * usable for the calls after it.
     */
    public void launchMainOrFinishProfileActivity() {
        if (getActivity() instanceof LoginActivity) {
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isWalkThroughCompleted", true);
            getActivity().finish();
            getActivity().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE)
                    .edit().putBoolean("isFirst", true).apply();
            getActivity().startActivity(intent);
        } else {
            getActivity().finish();
        }
    }

    /**
     * For the account picker, the chosen account name in the authAccount extra fills txtMail. For
     * location settings, a success replays the auto-detect click, which re-checks settings and can
     * now reach getLocation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra("authAccount");
            txtMail.setText(accountName);
        }
        if (requestCode == REQUEST_ENABLE_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK) {
            btnAutoDetectLocation.callOnClick();
        }
    }

    /**
     * First tries the cached fix. If there is still none and permission is held, it subscribes for
     * updates, which onLocationChanged ends after the first fix.
     */
    @Override
    public void onConnected(Bundle bundle) {
        getLocation();
        if (Utils.isPermissionAvailable(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mLastLocation == null) {
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Builds and connects the location client only once per instance, with a high-accuracy request
     * every 5 s and no faster than every 1 s. It then reads the rewards flag and the stored
     * profile id, mobile number and salt to start a new UserProfile. Because onCreate runs before
     * onCreateView, userProfile and sharedPref exist by the time the views and the fetch need
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mGoogleApiClient == null) {

            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            mGoogleApiClient = builder.build();
            mGoogleApiClient.connect();

            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(5 * 1000)
                    .setFastestInterval(1000);
        }

        openRewardsPage = getActivity().getIntent().getBooleanExtra("redirectToRewards", false);

        sharedPref = getContext()
                .getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        String profileId = sharedPref.getString("profileid", "");
        String phoneNum = sharedPref.getString("mobilenum", "");
        String salt = sharedPref.getString("salt", "");

        userProfile = new UserProfile(profileId);
        userProfile.setPhoneNum(phoneNum);
        userProfile.setSalt(salt);

    }

    /**
     * Inflates the layout, wires the adapters to the shared option lists while they are still
     * empty, and starts the fetch that fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        initUiElements(view);
        setClickListeners();

        // Interests show four per row. Nested scrolling is turned off on this grid below so it
        // scrolls with the outer ScrollView.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        categoryRecyclerAdapter = new InterestCategoryRecyclerAdapter(interestCategoryList, imgDownArrow,
                DEFAULT_NUM_ITEMS_TO_DISP, getInterestItemClickInterface());
        categoryRecyclerView.setAdapter(categoryRecyclerAdapter);
        categoryRecyclerView.setNestedScrollingEnabled(false);

        ageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        ageRecyclerAdapter = new AgeRecyclerAdapter(ageList);
        ageRecyclerView.setAdapter(ageRecyclerAdapter);

        mobNum = sharedPref.getString("mobilenum", "");
        // Shows the stored number with the country prefix, or a verified label when no number is
        // stored.
        txtPhoneNum.setText(Utils.notNullOrEmpty(mobNum)
                ? getString(R.string.country_code_india) + mobNum : getString(R.string.otp_verified));
        btnManualSelectCity.setText(Html.fromHtml(getString(R.string.select_manually)));

        fetchProfilePageData();


        txtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The GO key on the name field moves focus to the age list.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    ageRecyclerView.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    @Override
    public void onError(VolleyError error, String requestTag, Object... additionalParams) {
        super.onError(error, requestTag, additionalParams);
        showToast("Something went wrong !");
        switch (requestTag) {
            case REQUEST_POST_ROFILE:
                progress.dismiss();
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showToast(getString(R.string.no_connection_try_later_toast));
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLastLocation = location;
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            userProfile.setLatitude(mLastLocation.getLatitude());
            userProfile.setLongitude(mLastLocation.getLongitude());
            getReverseGeoCodeAsyncTask().execute(new Location[]{mLastLocation});
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void permissionsDenied(String[] permissionsDenied, int permissionRequestCode) {
        super.permissionsDenied(permissionsDenied, permissionRequestCode);
        switch (permissionRequestCode) {
            case LOCATION_PERMISSION_CODE:
                getLocation();
                break;
            case CONTACTS_PERMISSION_CODE:
                populateSpinnerWithEmailList();
                break;
        }
    }

    @Override
    public void permissionsDeniedForEver(String[] permissionsDeniedForever, int permissionRequestCode) {
        super.permissionsDeniedForEver(permissionsDeniedForever, permissionRequestCode);
        switch (permissionRequestCode) {
            case LOCATION_PERMISSION_CODE:
                getLocation();
                break;
            case CONTACTS_PERMISSION_CODE:
                populateSpinnerWithEmailList();
                break;
        }
    }

    @Override
    public void permissionsDeniedRequiredExpaination(String[] permissionsDenied, int permissionRequestCode) {
        super.permissionsDeniedRequiredExpaination(permissionsDenied, permissionRequestCode);
        switch (permissionRequestCode) {
            case LOCATION_PERMISSION_CODE:
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_CODE);
                break;
            case CONTACTS_PERMISSION_CODE:
                requestPermissions(new String[]{android.Manifest.permission.GET_ACCOUNTS}, CONTACTS_PERMISSION_CODE);
                break;
        }
    }

    @Override
    public void permissionsGranted(String[] permissionsGranted, int permissionRequestCode) {
        super.permissionsGranted(permissionsGranted, permissionRequestCode);
        switch (permissionRequestCode) {
            case LOCATION_PERMISSION_CODE:
                getLocation();
                break;
            case CONTACTS_PERMISSION_CODE:
                populateSpinnerWithEmailList();
                break;
        }
    }

    /**
     * Accepts a fix from outside this fragment, stores its coordinates in the profile and starts a
     * geocode, as onLocationChanged does. The location must not be null.
     */
    public void setLastLocation(Location mLastLocation) {
        this.mLastLocation = mLastLocation;
        userProfile.setLatitude(mLastLocation.getLatitude());
        userProfile.setLongitude(mLastLocation.getLongitude());
        getReverseGeoCodeAsyncTask().execute(new Location[]{mLastLocation});
    }

    /**
     * Sets the button text directly. The save handler later stores this text as the locality
     * unless it is empty or a placeholder.
     */
    public void setLocationText(String locationText) {
        this.locationText = locationText;
        btnAutoDetectLocation.setText(locationText);
    }

    @Override
    public void setUI(JSONObject responseObject, String requestTag, Object... additionalParams) {
        super.setUI(responseObject, requestTag, additionalParams);
        switch (requestTag) {
            case REQ_FETCH_PROFILE_SCREEN:

                // A missing or empty data object leaves the screen as it is.
                JSONObject dataJson = responseObject.optJSONObject(JSON_DATA);
                if (!Utils.notNullOrEmpty(dataJson)) {
                    return;
                }
                JSONArray interestsJsonArray = dataJson.optJSONArray(JSON_INTERESTS);
                if (Utils.notNullOrEmpty(interestsJsonArray)) {
                    // Appends, so options from each successful fetch add to what is already in the
                    // list.
                    interestCategoryList.addAll(InterestCategory.getInterestCategoryList(interestsJsonArray));
                    categoryRecyclerAdapter.notifyDataSetChanged();
                }

                JSONArray interestedInJsonArray = dataJson.optJSONArray(JSON_INTERESTED_IN);
                if (Utils.notNullOrEmpty(interestedInJsonArray)) {
                    // For each category, the first matching name in interestIn marks it selected
                    // and adds it to selectedCategories. Names that match no category are ignored.
                    for (InterestCategory interestCategory : interestCategoryList) {
                        for (int i=0; i<interestedInJsonArray.length(); i++) {
                            String interest = interestedInJsonArray.optString(i);
                            if (interestCategory.getCategoryName().equals(interest)) {
                                interestCategory.setSelected(true);
                                selectedCategories.add(interestCategory);
                                break;
                            }
                        }
                    }
                    categoryRecyclerAdapter.notifyDataSetChanged();
                }

                // The adapter is notified after each added age; this is the same list that was
                // given to AgeRecyclerAdapter.
                JSONArray ageJsonArray = dataJson.optJSONArray(JSON_AGE_GROUP);
                if (Utils.notNullOrEmpty(ageJsonArray)) {
                    for (int i=0; i<ageJsonArray.length(); i++) {
                        ageList.add(ageJsonArray.optString(i));
                        ageRecyclerAdapter.notifyDataSetChanged();
                    }
                }

                // City lists are kept only to pass to the city picker; they are not shown on this
                // screen.
                JSONArray popularCityJsonArray = dataJson.optJSONArray(JSON_POPULAR_CITY);
                if (Utils.notNullOrEmpty(popularCityJsonArray)) {
                    for (int i=0; i<popularCityJsonArray.length(); i++) {
                        popularCityList.add(popularCityJsonArray.optString(i));
                    }
                }

                JSONArray allCitiesJsonArray = dataJson.optJSONArray(JSON_ALL_CITIES);
                if (Utils.notNullOrEmpty(allCitiesJsonArray)) {
                    for (int i=0; i<allCitiesJsonArray.length(); i++) {
                        allCitiesList.add(allCitiesJsonArray.optString(i));
                    }
                }

                // optString gives an empty string when the key is missing, so a missing email or
                // name just clears the field.
                emailId = dataJson.optString("emailid");
                txtMail.setText(emailId);

                String name = dataJson.optString(JSON_NAME);
                txtName.setText(Utils.notNullOrEmpty(name) ? name : "");
                userProfile.setName(name);

                String gender = dataJson.optString(JSON_GENDER);
                // The gender string is stored as given. Only exactly male or female selects an
                // image; any other value leaves both unselected.
                sharedPref.edit().putString("gender", gender).apply();
                userProfile.setGender(gender);
                imgMale.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        gender.equals("male") ? R.drawable.gender_male_selected : R.drawable.gender_male));

                imgFemale.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        gender.equals("female") ? R.drawable.gender_female_selected : R.drawable.gender_female));

                String age = dataJson.optString(JSON_AGE);
                // indexOf gives -1 when the age is not among the options, the same value
                // getUserProfileJsonObject treats as no selection.
                int ageIndex = ageList.indexOf(age);
                ageRecyclerAdapter.setSelectedItemNum(ageIndex);
                ageRecyclerAdapter.notifyDataSetChanged();
                userProfile.setAgeRangeStr(age);

                // A server city fills the button and the locality, so a save without auto-detect
                // still sends it.
                city = dataJson.optString(JSON_CITY);
                if (Utils.notNullOrEmpty(city)) {
                    btnAutoDetectLocation.setText(city);
                    userProfile.setLocality(city);
                }
                break;

            case REQUEST_POST_ROFILE:
                // The fragment may be gone by the time the save answer arrives; in that case
                // nothing is touched, the dialog included.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                progress.dismiss();
                getContext().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE)
                        .edit().putBoolean("isProfileDataSaved", true).apply();
                // The trimmed name is stored under username only when it is non-empty.
                String nameStr = txtName.getText().toString().trim();
                if (Utils.notNullOrEmpty(nameStr)) {
                    sharedPref.edit().putString("username", nameStr).apply();
                }
                if (openRewardsPage) {
                    // After a real save the rewards screen gets -1, where Skip passes 0.
                    ActivityLauncher.launchRewardsTransactionsActivity(getContext(), "refpage_default", -1);
                    getActivity().finish();
                } else {
                    launchMainOrFinishProfileActivity();
                }
                break;
            case REQ_SUBMIT_PROFILE_INFO:
                // Marks the profile saved and moves on like a save, without the dialog or the name
                // handling.
                getContext().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE)
                        .edit().putBoolean("isProfileDataSaved", true).apply();

                if (openRewardsPage) {
                    ActivityLauncher.launchRewardsTransactionsActivity(getContext(), "refpage_default", 0);
                    getActivity().finish();
                } else {
                    launchMainOrFinishProfileActivity();
                }
                break;
        }
    }

}
