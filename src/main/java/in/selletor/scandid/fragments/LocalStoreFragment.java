/*
 * Shows one local store's details and its location on a map, from a JSON string passed in the host
 * activity's intent extras under "jsonMap". onViewCreated parses the store fields into the public
 * string fields and pointA, fills the title, address and distance views, and wires the call
 * button. Only after that does it request the map, so onMapReady always sees the fields already
 * set. If anything in that setup throws, a toast reports that store details are not available.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class LocalStoreFragment extends BaseFragment implements OnMapReadyCallback {
    public LatLng pointA;
    public JSONObject json;
    public static final String STORE_NAME = "storeName";
    public static final String STORE_ADDR1 = "storeAdd1";
    public static final String STORE_ADDR2 = "storeAdd2";
    public static final String STORE_PHONE = "storePhone";
    public static final String STORE_LAT = "storeLat";
    public static final String STORE_LON = "storeLon";
    public static final String STORE_DIST = "storeDistance";
    public String storeName, storeAdd1, storeAdd2, storePhone, storeLat, storeLon, storeDistance;
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Local_Store_Deta";

    @Override public void onMapReady(GoogleMap googleMap) {
        // pointA is set in onViewCreated before getMapAsync is requested, so null here means the
        // coordinates did not parse and the map keeps its default view.
        if (pointA != null) {
            // Add the store marker with its title and open its info window
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(pointA);
            markerOptions.title(storeName);
            Marker marker = googleMap.addMarker(markerOptions);
            marker.showInfoWindow();
            // Zoom level 16 centres the camera tightly on the store marker.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pointA, 16f);
            googleMap.moveCamera(cameraUpdate);
            // The my-location layer is turned on only when both location permissions are granted;
            // a SecurityException is still caught in case permission state changes before the
            // call.
            if (Utils.isPermissionAvailable(getActivity(), "android.permission.ACCESS_FINE_LOCATION") &&
                    Utils.isPermissionAvailable(getActivity(), "android.permission.ACCESS_COARSE_LOCATION")) {
                try {
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
        }
    }

    public static LocalStoreFragment newInstance() {
        return new LocalStoreFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which here only defers to the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        try {

            // Missing extras, a missing key or invalid JSON throws here and drops straight to the
            // outer catch, so no views are filled and the map is never requested.
            JSONObject json = new JSONObject(getActivity().getIntent().getExtras().getString("jsonMap"));

            storeName = json.optString(STORE_NAME, "");
            // Strips line breaks and tabs so the name shows on one line in the title and the
            // marker, for example "Shop\nOne" becomes "ShopOne".
            try {
                storeName = storeName.replace("\n", "");
                storeName = storeName.replace("\t", "");
                storeName = storeName.replace("\r", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            storeAdd1 = json.optString(STORE_ADDR1, "");
            storeAdd2 = json.optString(STORE_ADDR2, "");
            storePhone = json.optString(STORE_PHONE, "");
            storeDistance = json.optString(STORE_DIST, "");
            storeLat = json.optString(STORE_LAT, "");
            storeLon = json.optString(STORE_LON, "");
            // An empty or non-numeric lat or lon leaves pointA null, so the map shows no marker
            // but the store details and call button are still set.
            try {
                pointA = new LatLng(Double.parseDouble(storeLat), Double.parseDouble(storeLon));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            ((CustomTextView) view.findViewById(R.id.localtitle)).setText(storeName);
            ((CustomTextView) view.findViewById(R.id.localaddress)).setText(storeAdd1 + " " + storeAdd2);
            final ImageView call = (ImageView) view.findViewById(R.id.calllocal);
            // The phone number travels on the view's tag; the click handler reads it back from v
            // rather than from the field.
            call.setTag(storePhone);

            ((CustomTextView) view.findViewById(R.id.tvmapdist)).setText(storeDistance + " km");

            call.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // Every step below shares one try, so a failure in analytics or a missing
                    // dialer app skips the dial and shows the toast instead.
                    String phone = (String) v.getTag();
                    try {
                        HashMap<String,Object> eventMap = getAnalyticsHashMap();

                        eventMap.put("title", storeName);
                        eventMap.put("addr", storeAdd1);
                        eventMap.put("dist", storeDistance);

                        try {
                            // A lat or lon that is not a number only drops that key from the
                            // event; the rest is still logged.
                            eventMap.put("lat", Float.parseFloat(storeLat));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            eventMap.put("lon", Float.parseFloat(storeLon));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        eventMap.put("phone",phone);
                        AnalyticsUtils.logEvent(getContext(), "EV-LA-CALL",
                                eventMap);


                        Tracker mTracker=tracker;
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.setCategory("ui_action");
                        eventBuilder.setAction("button_call");
                        eventBuilder.setLabel("EV-LA-CALL");
                        // Custom dimension 2 carries the value from the application's getPid.
                        eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
                        mTracker.send(eventBuilder.build());
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "This feature is not available on your device", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

            // Page-view attributes start from the base map and add the store fields; as in the
            // click event, unparsable coordinates are simply left out.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.putAll(getCleverTapBaseHash());
            hashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
            hashMap.put("type", "local");
            hashMap.put("title", storeName);
            hashMap.put("addr", storeAdd1);
            hashMap.put("addr1", storeAdd2);
            hashMap.put("dist", storeDistance);
            try {
                hashMap.put("lat", Float.parseFloat(storeLat));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hashMap.put("lon", Float.parseFloat(storeLon));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hashMap.put("phone", storePhone);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),
                    "Store details are not available", Toast.LENGTH_SHORT).show();
        }
    }




}
