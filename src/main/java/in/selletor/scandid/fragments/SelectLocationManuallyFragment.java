/*
 * Lets the user search for a place in the host SelectLocationManuallyActivity's text field. After
 * more than two characters it asks the Places SDK for address predictions biased toward
 * BOUNDS_INDIA and lists them in a recycler view. When one is picked it fetches the place's
 * coordinates, saves the item to the activity's search-history database, and finishes the activity
 * with RESULT_OK and the name, latitude and longitude as extras. mPlaceAutoCompleteList is the
 * list object the adapter is built over; it is cleared and refilled by the text watcher and the
 * prediction callback, each followed by notifyDataSetChanged. The progress bar shows while a
 * request is pending, and every callback hides it.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import in.selletor.scandid.R;
import in.selletor.scandid.activities.SelectLocationManuallyActivity;
import in.selletor.scandid.adapters.PlaceAutoCompleteRecyclerAdapter;
import in.selletor.scandid.enitities.PlaceAutoCompleteItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SelectLocationManuallyFragment extends BaseFragment
        implements
        PlaceAutoCompleteRecyclerAdapter.onPlaceItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String CLIENT_ID = "CLIENT_ID";
    /**
     * The first LatLng is the southwest corner and the second the northeast corner. They are used
     * only as a location bias, so predictions outside this box can still appear.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(23.63936,  68.14712), new LatLng(28.20453, 97.34466));

    private RecyclerView mAutoCompleteRecyclerView;
    private PlaceAutoCompleteRecyclerAdapter mPlaceAutoCompleteAdapter;
    /**
     * Passed to the adapter in onCreateView and changed in place afterward, so it must stay the
     * same object for the adapter to see new predictions.
     */
    private ArrayList<PlaceAutoCompleteItem> mPlaceAutoCompleteList = new ArrayList<>();
    public static final String TAG = "SelectLocationManually";
    private ProgressBar mProgressBar;

    /**
     * Created in onCreateView; both Places requests use it, so they can only run after the view is
     * created.
     */
    private PlacesClient mPlacesClient;

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onPlaceItemSelected(PlaceAutoCompleteItem placeItem) {
        // Returns before the spinner is shown if the fragment has no host activity, since the
        // result is delivered through that activity.
        if (getActivity() == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        getPlaceByIdAndSentResult(placeItem);
    }

    public static SelectLocationManuallyFragment newInstance(){
        Bundle args = new Bundle();
        SelectLocationManuallyFragment fragment = new SelectLocationManuallyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getPlaceByIdAndSentResult(PlaceAutoCompleteItem item){
        // Only the ID and coordinates are fetched. The name put in the result comes from the
        // prediction text already stored in the item.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID ,Place.Field.LAT_LNG);

        FetchPlaceRequest request = FetchPlaceRequest.newInstance(item.getPlaceId(), placeFields);

        mPlacesClient.fetchPlace(request)
                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse response) {
                        // The response can arrive after the fragment is detached; returning here
                        // avoids touching a missing activity or view.
                        if (!isAdded() || getActivity() == null) return;
                        Place place = response.getPlace();
                        LatLng placeLatLng = place.getLatLng();
                        mProgressBar.setVisibility(View.GONE);
                        if(placeLatLng!=null){
                            Log.i("SCANDID_LOG", "Latitude is" + placeLatLng.latitude);
                            Log.i("SCANDID_LOG", "Longitude is" + placeLatLng.longitude);
                        }
                        // The activity's own launching intent is reused as the result data, with
                        // three extras added.
                        Intent intent = getActivity().getIntent();
                        intent.putExtra("MANUALLY_SELECTED_PLACE",item.getPlaceName());
                        intent.putExtra("MANUALLY_SELECTED_PLACE_LAT",placeLatLng.latitude);
                        intent.putExtra("MANUALLY_SELECTED_PLACE_LONG",placeLatLng.longitude);
                        /* Save selected location to the search history database */
                        item.setLatLng(placeLatLng);
                        if(getActivity() instanceof SelectLocationManuallyActivity){
                            SelectLocationManuallyActivity locationManuallyActivity = (SelectLocationManuallyActivity) getActivity();
                            locationManuallyActivity.db.addLocationSearchItem(item);
                        }
                        /**
                         * Sending the result back to the calling activity
                         */
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                        Log.i(TAG, "Place found: " + place.getName());
                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The spinner and toast are only touched while attached. The log below runs either
                // way, and the ApiException status code is read but only the message is logged.
                if (isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.error_msg_manual_location), Toast.LENGTH_SHORT).show();
                }
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e(TAG, "Place not found: " + e.getMessage());
                    int statusCode = apiException.getStatusCode();
                }
            }

        });
    }

    /**
     * Gets auto complete predictions based on user input and gives suggestions.
     */
    private void getPredictions(final String constraint) {

        // Combines the typed query with an ADDRESS type filter and the rectangular bias built from
        // BOUNDS_INDIA.
        final FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(RectangularBounds.newInstance(BOUNDS_INDIA))
                .setTypeFilter(TypeFilter.ADDRESS)
                .setQuery(constraint)
                .build();

        mPlacesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                    @Override
                    public void onSuccess(FindAutocompletePredictionsResponse response) {
                        //noinspection ConstantConditions
                        if (isAdded() && getActivity() != null && getView() != null) {
                            mProgressBar.setVisibility(View.GONE);
                            // With zero predictions a toast is shown and the list from the
                            // previous query stays as it was.
                            if (response.getAutocompletePredictions().size() == 0) {
                                Toast.makeText(getContext(), getString(R.string.error_msg_manual_location), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.i(TAG, "Query completed. Received " + response.getAutocompletePredictions().size()
                                        + " predictions.");
                                Iterator<AutocompletePrediction> iterator = response.getAutocompletePredictions().iterator();
                                // Cleared right before refilling, so the list holds exactly the
                                // predictions of this response.
                                mPlaceAutoCompleteList.clear();
                                while (iterator.hasNext()) {
                                    AutocompletePrediction prediction = iterator.next();
                                    PlaceAutoCompleteItem item = new PlaceAutoCompleteItem();
                                    // Passing null to getFullText requests no highlight styling,
                                    // so the stored name is plain text.
                                    item.setPlaceName(prediction.getFullText(null).toString());
                                    item.setPlaceId(prediction.getPlaceId());
                                    mPlaceAutoCompleteList.add(item);
                                }
                                // The adapter is notified and then set again on the recycler view
                                // so the rows are rebuilt from the refilled list.
                                mPlaceAutoCompleteAdapter.notifyDataSetChanged();
                                mAutoCompleteRecyclerView.setAdapter(mPlaceAutoCompleteAdapter);
                            }
                        }

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.error_msg_manual_location), Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "Error getting place predictions: " + e.getMessage());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Nothing to do
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_select_location_manually, container, false);
        mAutoCompleteRecyclerView =
                view.findViewById(R.id.fragment_select_location_manually_autocomplete_recycler_view);
        mAutoCompleteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Construct a PlacesClient
        Places.initialize(getActivity(), "YOUR_PLACES_API_KEY");
        mPlacesClient = Places.createClient(getContext());
        mProgressBar = view.findViewById(R.id.fragment_select_location_manually_progress_bar);
        mPlaceAutoCompleteAdapter = new PlaceAutoCompleteRecyclerAdapter(mPlaceAutoCompleteList,this);
        mAutoCompleteRecyclerView.setAdapter(mPlaceAutoCompleteAdapter);
        // The search field and history views belong to SelectLocationManuallyActivity, so the
        // listeners are attached only when that is the host.
        if(getActivity() instanceof SelectLocationManuallyActivity){
            SelectLocationManuallyActivity activity = (SelectLocationManuallyActivity) getActivity();
            activity.selectLocationManuallyText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Only more than two characters start a search. For example, "Pun" (3) sends a
                    // request and "Pu" (2) does not. One or two characters leave the views as they
                    // are.
                    if(charSequence.length()>2){
                        ((SelectLocationManuallyActivity) getActivity()).mAutoCompleteLayoutContainer.setVisibility(View.VISIBLE);
                        showAutoCompletePredictions(charSequence.toString());
                        ((SelectLocationManuallyActivity) getActivity()).recentSearchView.setVisibility(View.GONE);
                        // The spinner appears only when no earlier results are listed, so existing
                        // predictions stay visible while new ones load.
                        if(mPlaceAutoCompleteList.size()==0){
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }else if(charSequence.length()==0){
                        // Clearing the field empties the predictions, hides their container and
                        // shows recent searches again.
                        mPlaceAutoCompleteList.clear();
                        mPlaceAutoCompleteAdapter.notifyDataSetChanged();
                        ((SelectLocationManuallyActivity) getActivity()).recentSearchView.setVisibility(View.VISIBLE);
                        ((SelectLocationManuallyActivity) getActivity()).mAutoCompleteLayoutContainer.setVisibility(View.GONE);
                    }
                }
                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            ((SelectLocationManuallyActivity) getActivity()).selectLocationManuallyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining or losing focus with text already typed keeps recent searches
                    // hidden, so they do not cover the predictions.
                    if(((SelectLocationManuallyActivity) getActivity()).selectLocationManuallyText.getText().toString().length()>0){
                        ((SelectLocationManuallyActivity) getActivity()).recentSearchView.setVisibility(View.GONE);

                    }
                }
            });
            ((SelectLocationManuallyActivity) getActivity()).selectLocationManuallyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(((SelectLocationManuallyActivity) getActivity()).selectLocationManuallyText.getText().toString().length()>0){
                        ((SelectLocationManuallyActivity) getActivity()).recentSearchView.setVisibility(View.GONE);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner is hidden on teardown, after the parent's onDestroy.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Public entry point to getPredictions, called by the text watcher on each qualifying change.
     */
    public void showAutoCompletePredictions(String query){
        getPredictions(query);
    }


}
