/*
 * Shows a store's details as a list mixing a map row (store name, location, distance and a Google
 * Map) with offer rows (title, struck-through original price, final price, discount and a
 * grab-offer button). For a map row, onBindViewHolder stores the item's coordinates and position
 * in fields, then asks the SupportMapFragment hosted by LocalStoreDetailActivity for its map.
 * onMapReady later reads those fields to place a marker, zoom in and route map taps. Offer taps go
 * to OnClickOutListener, and taps on the map row or the map go to OnStoreMapClickListener with the
 * store's latitude and longitude.
 */
package in.selletor.scandid.adapters;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.selletor.scandid.R;
import in.selletor.scandid.activities.LocalStoreDetailActivity;
import in.selletor.scandid.enitities.LocalStoreDetailListItem;
import in.selletor.scandid.interfaces.OnClickOutListener;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class LocalStoreDetailRecyclerViewAdapter extends RecyclerView.Adapter<LocalStoreDetailRecyclerViewAdapter.StoreDetailViewHolder>
    implements OnMapReadyCallback {

    /**
     * Rows of the screen. This stays null when the constructor gets a null or empty list, and
     * getItemCount then reports zero rows.
     */
    private ArrayList<LocalStoreDetailListItem> mLocalStoreDetailListItems;
    private OnClickOutListener mOnClickOutListener;
    private OnStoreMapClickListener mOnStoreMapClickListener;
    /**
     * Position of the last bound map row, which the map click listener set in onMapReady reads.
     */
    private int mMapPosition;
    /**
     * Used only for the location permission check in onMapReady.
     */
    private Context mContext;
    /**
     * Coordinates of the last bound map row; onMapReady draws nothing while this is null.
     */
    private LatLng storeLatLng;
    private static final int TYPE_STORE_MAP = 1;
    private static final int TYPE_STORE_DETAIL = 2;


    public LocalStoreDetailRecyclerViewAdapter(ArrayList<LocalStoreDetailListItem> localStoreDetailListItems, OnClickOutListener onClickOutListener, OnStoreMapClickListener onStoreMapClickListener, Context context) {
        // With a null or empty list no field is set, so the listeners and the context stay null
        // too.
        if(Utils.notNullOrEmpty(localStoreDetailListItems)){
            this.mLocalStoreDetailListItems = new ArrayList<>();
            this.mLocalStoreDetailListItems = localStoreDetailListItems;
            this.mOnClickOutListener = onClickOutListener;
            this.mOnStoreMapClickListener = onStoreMapClickListener;
            this.mContext = context;
        }

    }

    @Override
    public int getItemCount() {
        return mLocalStoreDetailListItems == null ? 0 : mLocalStoreDetailListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (mLocalStoreDetailListItems.get(position).getViewType()) {
            case TYPE_STORE_MAP:
                return TYPE_STORE_DETAIL;
            case TYPE_STORE_DETAIL:
                return TYPE_STORE_MAP;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(StoreDetailViewHolder holder, final int position) {
        // Taken from the row view; for map rows this is the context that gets cast to
        // LocalStoreDetailActivity.
        Context context = holder.itemView.getContext();
        // The type RecyclerView recorded for this holder, so the switch matches the holder
        // onCreateViewHolder built.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case TYPE_STORE_DETAIL: {
                if (holder instanceof StoreViewHolder) {
                    StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

                    storeViewHolder.mStoreTitleTextView.setText(mLocalStoreDetailListItems.get(position).getOfferTitle());
                    // The price is appended as its getter returns it, after a rupee sign and a
                    // space.
                    storeViewHolder.mOrigPriceTextView.setText(new StringBuilder().append("\u20B9 ").append(mLocalStoreDetailListItems.get(position).getOrigPrice()).toString());
                    // OR-ing keeps the view's other paint flags while adding strike-through.
                    storeViewHolder.mOrigPriceTextView.setPaintFlags(storeViewHolder.mOrigPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    storeViewHolder.mFinalPriceTextView.setText(new StringBuilder().append("\u20B9 ").append(mLocalStoreDetailListItems.get(position).getFinalPrice()).toString());
                    // INVISIBLE, rather than GONE, keeps the discount's space so the row does not
                    // reflow when there is no discount.
                    if(Utils.notNullOrEmpty(mLocalStoreDetailListItems.get(position).getDiscount())) {
                        storeViewHolder.mDiscountTextView.setVisibility(View.VISIBLE);
                        storeViewHolder.mDiscountTextView.setText(mLocalStoreDetailListItems.get(position).getDiscount());
                    }else{
                        storeViewHolder.mDiscountTextView.setVisibility(View.INVISIBLE);
                    }
                    // A hidden original price is GONE, so its space collapses.
                    if (mLocalStoreDetailListItems.get(position).getShowOrigPrice()) {
                        storeViewHolder.mOrigPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        storeViewHolder.mOrigPriceTextView.setVisibility(View.GONE);
                    }

                    // The click uses the position captured at bind time, and Utils turns that item
                    // into a click-out item before it reaches the listener.
                    storeViewHolder.mGrabOfferTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnClickOutListener != null)
                                mOnClickOutListener.onClickOut(Utils.getScandidClickoutItemFromLocalStoreItem(mLocalStoreDetailListItems.get(position)));
                        }
                    });
                }
                break;
            }
            case TYPE_STORE_MAP:
                if (holder instanceof MapImageViewHolder) {
                    MapImageViewHolder mapImageViewHolder = (MapImageViewHolder) holder;


                    // The map is a fragment in the activity, found by id, rather than a view
                    // inside this holder, so every map row drives that one map.
                    SupportMapFragment fragment = (SupportMapFragment) ((LocalStoreDetailActivity) context).getSupportFragmentManager().findFragmentById(R.id.row_layout_local_store_map_view);
                     // Stored in a field because onMapReady receives only the map; if another map
                     // row binds before the callback, that row's coordinates are the ones used.
                     storeLatLng = new LatLng(mLocalStoreDetailListItems.get(position).getLatitude(), mLocalStoreDetailListItems.get(position).getLongitude());
                    fragment.getMapAsync(this);

                    mapImageViewHolder.mLocationTextView.setText(mLocalStoreDetailListItems.get(position).getLocationName());
                    mapImageViewHolder.mStoreTextView.setText(mLocalStoreDetailListItems.get(position).getStoreName());
                    mapImageViewHolder.mDistanceTextView.setText(mLocalStoreDetailListItems.get(position).getDistance(context));

                    mapImageViewHolder.mLocationImageView.setImageResource(R.drawable.ic_location);
                    mapImageViewHolder.mStoreImageView.setImageResource(R.drawable.ic_store);

                    // Saved for the map click listener, which reads the item at this position.
                    mMapPosition = position;
                    // Tapping anywhere on the row reports the coordinates of the item bound here.
                    mapImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnStoreMapClickListener != null) {
                                mOnStoreMapClickListener.onStoreMapClicked(mLocalStoreDetailListItems.get(position).getLatitude(), mLocalStoreDetailListItems.get(position).getLongitude());
                            }
                        }
                    });
                }
                break;

        }
    }

    @Override
    public StoreDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {

            case TYPE_STORE_DETAIL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_local_store_offer_item, parent, false);
                return new StoreViewHolder(view);
            case TYPE_STORE_MAP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_local_store_map_item, parent, false);
                return new MapImageViewHolder(view);
        }
        return null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Nothing is drawn until a map row has been bound and has set storeLatLng.
        if(storeLatLng != null ) {
            MarkerOptions options = new MarkerOptions();
            options.position(storeLatLng);
            Marker marker = googleMap.addMarker(options);

            marker.showInfoWindow();

            // Zoom 16 centres a street-level view on the store.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(storeLatLng, 16.0f);
            googleMap.moveCamera(cameraUpdate);

            // My-location is turned on only when both fine and coarse location are granted. A
            // SecurityException thrown anyway is only logged, and the map setup continues.
            if (Utils.isPermissionAvailable(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && Utils.isPermissionAvailable(mContext, Manifest.permission.ACCESS_COARSE_LOCATION )){
                try {
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);

            GoogleMap.OnMapClickListener listener = new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // The tapped point is ignored; the stored row's coordinates are reported, so
                    // the whole map acts as one button.
                    if (mOnStoreMapClickListener != null && mMapPosition >= 0) {
                        mOnStoreMapClickListener.onStoreMapClicked(mLocalStoreDetailListItems.get(mMapPosition).getLatitude(), mLocalStoreDetailListItems.get(mMapPosition).getLongitude());
                    }
                }
            };
            googleMap.setOnMapClickListener(listener);
        }
    }


    public class StoreDetailViewHolder extends RecyclerView.ViewHolder {

        public StoreDetailViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one offer row's views, looked up once per holder so that each bind only sets text,
     * flags and visibility.
     */
    public class StoreViewHolder extends StoreDetailViewHolder {

        private TextView mStoreTitleTextView;
        private TextView mOrigPriceTextView;
        private TextView mFinalPriceTextView;
        private TextView mDiscountTextView;
        private TextView mGrabOfferTextView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            mStoreTitleTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_item_text_view);
            mFinalPriceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_final_price_text_view);
            mOrigPriceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_orig_price_text_view);
            mDiscountTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_discount_text_view);
            mGrabOfferTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_grab_offer_text_view);

        }
    }

    /**
     * Holds the map row's texts and icons; the map itself is reached through the activity's
     * fragment manager, not through this holder.
     */
    public class MapImageViewHolder extends StoreViewHolder {
        private TextView mStoreTextView, mLocationTextView, mDistanceTextView;
        private ImageView mStoreImageView, mLocationImageView;
        private Fragment fragment;

        public MapImageViewHolder(View itemView) {
            super(itemView);
            mStoreTextView = (TextView)itemView.findViewById(R.id.row_layout_local_recycler_store_text_view);
            mLocationTextView = (TextView)itemView.findViewById(R.id.row_layout_local_recycler_location_text_view);
            mDistanceTextView = (TextView)itemView.findViewById(R.id.row_layout_local_recycler_distance_text_view);
            mStoreImageView = (ImageView) itemView.findViewById(R.id.row_layout_local_recycler_store_image_view);
            mLocationImageView = (ImageView) itemView.findViewById(R.id.row_layout_local_recycler_location_image_view);
        }
    }

    private void loadMapImage(Context context, double lat, double lng, ImageView imageView) {
    }

    /**
     * Receives a store's latitude and longitude when its map row or the map is tapped.
     */
    public interface OnStoreMapClickListener {
        void onStoreMapClicked(double lat, double lng);
    }
}
