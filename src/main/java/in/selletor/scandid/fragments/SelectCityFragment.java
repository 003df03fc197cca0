/*
 * Lets the user pick a city by tapping a popular city in a three-column grid, by typing into a
 * search box that filters the full city list, or by detecting the device location. The chosen city
 * name or Location goes to the ProfilePageFragment found by its class-name tag, and this fragment
 * then pops itself off the back stack. Both city lists come from the Serializable arguments
 * "popularCityList" and "allCitiesList". Auto-detect needs the GoogleApiClient connected in
 * onCreateView, a passing location-settings check, and the btnAutoDetectClicked flag, because
 * getLocation is also reached from onConnected and from the permission callbacks.
 */
package in.selletor.scandid.fragments;

import android.Manifest.permission;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import in.selletor.scandid.R;
import in.selletor.scandid.adapters.AllCityListRecyclerAdapter;
import in.selletor.scandid.adapters.TopCityRecyclerAdapter;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectCityFragment extends BaseFragmentWithoutMenu implements View.OnClickListener {
    private ImageView imgClose;
    private RelativeLayout topRelativeLayout;
    private Button btnAutoDetectLocation;
    private ImageView imgClearTxt;
    private EditText txtCitySearch;
    private RecyclerView cityGridRecyclerView, allCityRecyclerView;
    private AllCityListRecyclerAdapter allCityListRecyclerAdapter;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Set only when the location-settings check succeeds. It stops getLocation from leaving the
     * screen when it runs from onConnected before the user has tapped the auto-detect button.
     */
    private boolean btnAutoDetectClicked = false;

    // Provides click handler for all city list entry items
    private AllCityListRecyclerAdapter.ClickHandler getClickHandler(){
        // Each listener reads the row's displayed text when tapped, so the name sent to the
        // profile page is exactly what the row shows, whether it came from the full list or a
        // filtered one.
        return new AllCityListRecyclerAdapter.ClickHandler() {
            @Override
            public View.OnClickListener onclick(AllCityListRecyclerAdapter.MyViewHolder myViewHolder, int position) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The no-results row built in onTextChanged starts with this same prefix,
                        // so tapping "Sorry, No results found for 'xyz'" does nothing and the
                        // screen stays open.
                        if(!myViewHolder.cityName.getText().toString().startsWith("Sorry, No results found")){
                            ProfilePageFragment fragment = (ProfilePageFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ProfilePageFragment.class.getName());
                            fragment.setLocationText(myViewHolder.cityName.getText().toString());
                            // Runs after the profile page has the text, so the profile page is
                            // showing again by the time this handler returns.
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                };
            }
        };
    }

    // Build Google API client with the location services API

    private GoogleApiClient getGoogleApiClient(){
        // onConnected calls getLocation as soon as the client is ready, which only reads a cached
        // location; it leaves the screen only if auto-detect already succeeded. Suspension and
        // connection failure are ignored.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
               getLocation();
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {

            }
        });

        // LocationServices.API must be added for the FusedLocationApi and SettingsApi calls made
        // with this client elsewhere in the class.
        builder.addApi(LocationServices.API);
        return builder.build();
    }


    /**
     * position indexes popularCityList, which must be the same list given to
     * TopCityRecyclerAdapter in onCreateView so a tapped cell maps to its own name.
     */
    private TopCityRecyclerAdapter.PopularCityClickHandler getPopularCityClickHandler(final List<String> popularCityList){
        return new TopCityRecyclerAdapter.PopularCityClickHandler() {
            @Override
            public View.OnClickListener onClick(TopCityRecyclerAdapter.CustomOvalViewHolder myViewHolder, final int position) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfilePageFragment fragment = (ProfilePageFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ProfilePageFragment.class.getName());
                        fragment.setLocationText(popularCityList.get(position));
                        getFragmentManager().popBackStackImmediate();
                    }
                };
            }
        };
    }

    // Get last known location and pass it to the profile page
    private void getLocation(){
        // Only proceed when location permission is granted
        if(Utils.isPermissionAvailable(getContext(),permission.ACCESS_FINE_LOCATION)){
            // getLastLocation returns the fused provider's cached fix, or null when none is known.
            // A SecurityException from a missing runtime grant is caught, leaving mLastLocation as
            // it was.
            try{
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            } catch (SecurityException e){
                e.printStackTrace();
            }
            // Both conditions must hold; otherwise nothing is sent and the screen stays open,
            // waiting for a later call from a permission callback or the settings check.
            if(mLastLocation!=null && btnAutoDetectClicked){
                ProfilePageFragment profilePageFragment = (ProfilePageFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ProfilePageFragment.class.getName());
                profilePageFragment.setLastLocation(mLastLocation);
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Refilters on every keystroke against the full allCitiesList, not the previous result, so
     * deleting characters widens the list again.
     */
    private TextWatcher getTextWatcher(final List<String> allCitiesList){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter list and show suitable
                String searchString = s.toString().toLowerCase();
                List<String> filteredCityList = new ArrayList<>();
                // Case-insensitive substring match. For example, typing "DEL" becomes "del" and
                // keeps both "Delhi" and "New Delhi". An empty string is contained in every name,
                // so clearing the box shows the whole list.
                for (int i=0;i<allCitiesList.size();i++){
                    if(allCitiesList.get(i).toLowerCase().contains(searchString)){
                        filteredCityList.add(allCitiesList.get(i));
                    }
                }
                // An empty match becomes a single placeholder row that the click handler
                // recognizes by its prefix and ignores.
                if(filteredCityList.isEmpty()){
                    filteredCityList.add("Sorry, No results found for '"+searchString+"'");
                }
                allCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // A fresh adapter is built on each change and stored in the field, so the field
                // always refers to the adapter currently shown.
                allCityListRecyclerAdapter = new AllCityListRecyclerAdapter(filteredCityList,getContext(),getClickHandler());
                allCityRecyclerView.setAdapter(allCityListRecyclerAdapter);
                allCityListRecyclerAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Filled from the "hideTopLayout" argument in onCreateView; true hides topRelativeLayout.
     */
    private boolean hideTopLayout = false;

    public static Fragment newInstance() {
        SelectCityFragment selectCityFragment = new SelectCityFragment();
        return selectCityFragment;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btnAutoDetectLocation:
                // Requests fine location under code 111, the code the permission callbacks below
                // match. The settings check that follows starts right away, without waiting for
                // the permission answer.
                checkForPermisions(new String[]{permission.ACCESS_FINE_LOCATION}, 111);
                // A default request is built only to describe the needed settings to
                // checkLocationSettings; no location updates are requested with it.
                LocationRequest mLocationRequest = new LocationRequest();
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
                LocationSettingsRequest mLocationSettingsRequest = builder.build();

                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,mLocationSettingsRequest)
                        .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // The flag is set before getLocation so the location can be sent.
                                // If permission is still pending, getLocation does nothing now and
                                // permissionsGranted for code 111 calls it again with the flag
                                // already set.
                                btnAutoDetectClicked = true;
                                getLocation();
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    status.startResolutionForResult(getActivity(), 4444);

                                } catch (IntentSender.SendIntentException e) {
                                    Log.i("SCANDID_LOG","PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.i("SCANDID_LOG","Location settings are inadequate, and cannot be "+
                                        "fixed here. Dialog not created.");
                                break;
                        }
                    }

                });

                break;
            case R.id.imgClearTxt:
                // Clearing the text fires the TextWatcher with an empty string, which brings back
                // the full city list.
                txtCitySearch.setText("");
                break;
            case R.id.imgClose:
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both lists must be present as Serializable List<String> arguments; they are cast without
        // a check.
        Bundle args = getArguments();
        final List<String> popularCityList = (List<String>) args.getSerializable("popularCityList");
        final List<String> allCitiesList = (List<String>) args.getSerializable("allCitiesList");
        // The client is created and connected only once per instance. onDestroy disconnects it and
        // sets it to null, so a later onCreateView builds a new one.
        if(mGoogleApiClient==null){
            mGoogleApiClient = getGoogleApiClient();
            mGoogleApiClient.connect();
        }
        hideTopLayout =  getArguments().getBoolean("hideTopLayout");
        View view = inflater.inflate(R.layout.fragment_select_city,container,false);
        topRelativeLayout = view.findViewById(R.id.topRelativeLayout);
        btnAutoDetectLocation = view.findViewById(R.id.btnAutoDetectLocation);
        imgClearTxt = view.findViewById(R.id.imgClearTxt);
        imgClose = view.findViewById(R.id.imgClose);
        txtCitySearch = view.findViewById(R.id.txtCitySearch);
        cityGridRecyclerView = view.findViewById(R.id.cityGridRecyclerView);
        allCityRecyclerView = view.findViewById(R.id.allCityRecyclerView);


        imgClose.setOnClickListener(this);
        btnAutoDetectLocation.setOnClickListener(this);
        imgClearTxt.setOnClickListener(this);
        // A fixed size is declared for the all-city list, and a vertical linear layout is set
        // here; the TextWatcher sets a new one again on each search.
        allCityRecyclerView.setHasFixedSize(true);
        allCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if(hideTopLayout){
            topRelativeLayout.setVisibility(View.GONE);
        }else{
            topRelativeLayout.setVisibility(View.VISIBLE);
        }
        // Switch between grid layout recycler view and city search list recycler view based on focus of search box.
        txtCitySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                allCityRecyclerView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                cityGridRecyclerView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
        });


        // Attach Adapter to recycler views
        allCityListRecyclerAdapter = new AllCityListRecyclerAdapter(allCitiesList,getContext(),getClickHandler());
        allCityRecyclerView.setAdapter(allCityListRecyclerAdapter);

        // Popular cities are laid out three per row.
        cityGridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        cityGridRecyclerView.setNestedScrollingEnabled(true);

        TopCityRecyclerAdapter topCityRecyclerAdapter = new TopCityRecyclerAdapter(popularCityList,getPopularCityClickHandler(popularCityList));
        cityGridRecyclerView.setAdapter(topCityRecyclerAdapter);

        // Attach TextWatcher to text input for filtering followed by auto complete.
        txtCitySearch.addTextChangedListener(getTextWatcher(allCitiesList));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the searchable list after the view is built, so the grid shows first until the
        // search box gains focus.
        allCityRecyclerView.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        // Disconnects before the parent's teardown and clears the field so no stale client is
        // reused.
        if(mGoogleApiClient!=null){
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        super.onDestroy();
    }


    @Override
    public void permissionsDenied(String[] permissions, int requestCode) {
        super.permissionsDenied(permissions, requestCode);
        // Even on denial getLocation is called, but it checks the permission first, so without a
        // grant it does nothing.
        if(requestCode==111){
            getLocation();
        }
    }

    @Override
    public void permissionsDeniedForEver(String[] permissions, int requestCode) {
        super.permissionsDeniedForEver(permissions, requestCode);
        if(requestCode==111){
            getLocation();
        }
    }

    @Override
    public void permissionsDeniedRequiredExpaination(String[] permissions, int requestCode) {
        super.permissionsDeniedRequiredExpaination(permissions, requestCode);
        // When an explanation is needed, permission is asked again for both fine and coarse
        // location under the same code 111, so the same callbacks handle the answer.
        if(requestCode==111){
            requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION,permission.ACCESS_COARSE_LOCATION},111);
        }
    }

    @Override
    public void permissionsGranted(String[] permissions, int requestCode) {
        super.permissionsGranted(permissions, requestCode);
        if(requestCode==111){
            getLocation();
        }
    }
}
