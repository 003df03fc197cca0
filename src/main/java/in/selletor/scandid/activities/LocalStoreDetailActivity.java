/*
 * Shows one local deal passed in as JSON: a full-width image, a two-row list with the deal details
 * and the store location, and a wishlist heart in the toolbar. On creation it asks the server
 * whether the deal is already wishlisted. Tapping the heart then subscribes or unsubscribes,
 * depending on mIsAddedToWishList. Each of the three requests shows the progress bar and is sent
 * through NetworkHandler with a type string. setUI switches on those same strings to hide the bar,
 * update the flag and icon, and show toasts, while onError only hides the bar. Tapping the store's
 * map row opens a directions URL from the passed location to the store.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.LocalStoreDetailRecyclerViewAdapter;
import in.selletor.scandid.enitities.LocalHorizontalDealListItem;
import in.selletor.scandid.enitities.LocalStoreDetailListItem;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.OnClickOutListener;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.PicassoCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the store-map listener so the location row's map tap reaches onStoreMapClicked.
 */
public class LocalStoreDetailActivity extends BaseAppIndexActivity implements OnClickOutListener, LocalStoreDetailRecyclerViewAdapter.OnStoreMapClickListener {

    /**
     * Type string for the wishlist status check, matched again in setUI.
     */
    private static final String REQUEST_CHECK_SUBSCRIBE = "REQUEST_CHECK_SUBSCRIBE";
    /**
     * Parsed from the intent JSON in onCreate; every request and both list rows read from it, so
     * it must be set before checkIfSubscribed and setListData run.
     */
    private LocalHorizontalDealListItem mLocalHorizontalDealListItem;
    private Location mLocation;
    private ImageView mToolbarFavImageView;
    /**
     * Local record of whether the deal is on the wishlist. It decides which request a heart tap
     * sends and changes only in onCreate and in setUI responses.
     */
    private boolean mIsAddedToWishList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_store_detail);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.activity_local_store_deal_detail_recycler_view);
        ImageView dealImage = (ImageView) findViewById(R.id.activity_local_store_deal_detail_image_view);
        ImageView toolbarBackImageView = (ImageView) findViewById(R.id.activity_local_store_deal_detail_toolbar_back_image_view);
        mToolbarFavImageView = (ImageView) findViewById(R.id.activity_local_store_deal_detail_toolbar_favorite_image_view);
        // Starts with the inactive heart; the status check response in setUI switches it if the
        // deal is already wishlisted.
        mToolbarFavImageView.setImageResource(R.drawable.ic_favorite);
        mIsAddedToWishList = false;
        toolbarBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        String localOfferItem = getIntent().getStringExtra("LOCAL_STORE_LIST_DETAIL_STRING");
        // Missing extras default to 0.0, giving a location of 0,0 that is still used as the
        // directions start point.
        Double lat = getIntent().getDoubleExtra("LOCAL_STORE_LIST_LAT", 0.0);
        Double lng = getIntent().getDoubleExtra("LOCAL_STORE_LIST_LONG", 0.0);
        mLocation = new Location("");
        mLocation.setLatitude(lat);
        mLocation.setLongitude(lng);
        // Parsing has to come before checkIfSubscribed, which reads the deal id for its request.
        mLocalHorizontalDealListItem = new Gson().fromJson(localOfferItem, LocalHorizontalDealListItem.class);

        // The check is sent before the heart listener is attached. A tap before its response
        // arrives still sees the initial false flag and therefore sends a subscribe request.
        checkIfSubscribed();

        mToolbarFavImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsAddedToWishList) {
                    removeFromWishList();
                } else {
                    addToWishList();
                }
            }
        });
        try {
            // Loads the image at the screen width in pixels; a height of 0 in resize makes Picasso
            // keep the image's aspect ratio, with placeholder and error drawables while loading or
            // on failure.
            int dimen = getResources().getDisplayMetrics().widthPixels;
            PicassoCache.getPicassoInstance(this).load(mLocalHorizontalDealListItem.getImageUrl()).resize(dimen, 0).placeholder(R.drawable.imgload).error(R.drawable.ic_placeholder).into(dealImage);
        } catch (Exception e) {
            // Any exception while starting the image load is only printed; the rest of the screen
            // is still built.
            e.printStackTrace();
        }
        setListData(mRecyclerView);
    }

    /**
     * Sends a ui_action event LOCAL_DEAL_DETAIL_SCREEN_CLICKED, labelled with the deal title, with
     * the app's pid as custom dimension 2.
     */
    private void trackGAForLocalStoreDetailClick() {
        Tracker t = this.tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "LOCAL_DEAL_DETAIL_SCREEN_CLICKED");
        eventBuilder.set("&el", mLocalHorizontalDealListItem.getDealTitle());
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
        t.send(eventBuilder.build());
    }

    /**
     * Sends a follow_product request for this deal as item type ldeal, with its title, URL, stock
     * flag and final price; the response comes back in setUI under PRODUCT_REQUEST_SUBSCRIBE.
     */
    private void addToWishList() {

        HashMap<String, String> params = new HashMap<>();
        // The email parameter is sent only when the app has a non-empty email; the other
        // identifiers are always added.
        if (ScandidApplication.getApplication().getEmail().length() > 0) {
            params.put("email", ScandidApplication.getApplication().getEmail());
        }
        params.put("key", ScandidApplication.getApplication().getApiKey());
        params.put("rid", ScandidApplication.getApplication().getRegistrationId());
        params.put("pid", ScandidApplication.getApplication().getPid());
        params.put("did", "all");
        params.put("uuid", ScandidApplication.getApplication().getUUID());
        params.put("local_store_id", mLocalHorizontalDealListItem.getId());
        params.put("product_name", mLocalHorizontalDealListItem.getDealTitle());
        params.put("product_url", mLocalHorizontalDealListItem.getRedirectUrl());
        params.put("user_action", "follow_product");
        params.put("follow_count", "");
        params.put("itemType", "ldeal");
        params.put("instock", String.valueOf(mLocalHorizontalDealListItem.getInStock()));
        params.put("price", mLocalHorizontalDealListItem.getDealFinalPrice());
        ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.VISIBLE);
        // The handler gets only weak references to this activity, and the same requestRandomID
        // used by the other two requests.
        new NetworkHandler<BaseActionBarHandlerActivity>(new WeakReference<>(this)).httpPostHashMapRequest(new WeakReference<>(this), getBaseUrl() + "/api/subscribeAlertMobile", params, "PRODUCT_REQUEST_SUBSCRIBE", requestRandomID);
    }

    /**
     * Asks for the wishlist entry of this store deal with just the key, rid, pid and deal id;
     * setUI reads alertExistFollow from the reply to set the flag and icon.
     */
    private void checkIfSubscribed() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", ScandidApplication.getApplication().getApiKey());
        params.put("rid", ScandidApplication.getApplication().getRegistrationId());
        params.put("pid", ScandidApplication.getApplication().getPid());
        params.put("local_store_id", mLocalHorizontalDealListItem.getId());
        ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.VISIBLE);
        new NetworkHandler<BaseActionBarHandlerActivity>(new WeakReference<>(this)).httpPostHashMapRequest(new WeakReference<>(this), getBaseUrl() + "/api/GetWishlist", params, REQUEST_CHECK_SUBSCRIBE, requestRandomID);
    }

    /**
     * Sends an unsubscribe request for this deal under PRODUCT_REQUEST_UNSUBSCRIBE.
     */
    private void removeFromWishList() {

        HashMap<String, String> params = new HashMap<>();
        // If building the parameters throws, the exception is printed and the request is still
        // sent with whatever parameters were added before the failure.
        try {
            if (ScandidApplication.getApplication().getEmail().length() > 0) {
                params.put("email", ScandidApplication.getApplication().getEmail());
            }
            params.put("key", ScandidApplication.getApplication().getApiKey());
            params.put("rid", ScandidApplication.getApplication().getRegistrationId());
            params.put("pid", ScandidApplication.getApplication().getPid());
            params.put("did", "all");
            params.put("s", "1");
            params.put("uuid", ScandidApplication.getApplication().getUUID());
            params.put("local_store_id", mLocalHorizontalDealListItem.getId());
            params.put("itemType", "ldeal");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.VISIBLE);
        new NetworkHandler<BaseActionBarHandlerActivity>(new WeakReference<>(this))
                .httpPostHashMapRequest(new WeakReference<>(this),
                        getBaseUrl() + "/api/unsubscribeAlertMobile", params,
                        "PRODUCT_REQUEST_UNSUBSCRIBE", requestRandomID);
    }

    /**
     * Builds exactly two rows in display order: the deal details row first, then the store
     * location row, both with the same distance text from the deal.
     */
    private void setListData(RecyclerView mRecyclerView) {
        LocalStoreDetailListItem mLocalStoreDetailListItem = new LocalStoreDetailListItem();
        mLocalStoreDetailListItem.setOfferTitle(mLocalHorizontalDealListItem.getDealTitle());
        mLocalStoreDetailListItem.setOrigPrice(mLocalHorizontalDealListItem.getDealPrice());
        mLocalStoreDetailListItem.setFinalPrice(mLocalHorizontalDealListItem.getDealFinalPrice());
        mLocalStoreDetailListItem.setDiscount(mLocalHorizontalDealListItem.getDealDiscount(this));
        // View type 1: deal details row
        mLocalStoreDetailListItem.setViewType(1);
        mLocalStoreDetailListItem.setId(mLocalHorizontalDealListItem.getId());
        mLocalStoreDetailListItem.setCategory(mLocalHorizontalDealListItem.getCategory());
        mLocalStoreDetailListItem.setRedirectUrl(mLocalHorizontalDealListItem.getRedirectUrl());
        mLocalStoreDetailListItem.setImageUrl(mLocalHorizontalDealListItem.getImageUrl());
        mLocalStoreDetailListItem.setTitle(mLocalHorizontalDealListItem.getDealTitle());
        mLocalStoreDetailListItem.setInStock(mLocalHorizontalDealListItem.getInStock());
        mLocalStoreDetailListItem.setAlertExistFollow(mLocalHorizontalDealListItem.getAlertExistFollow());
        mLocalStoreDetailListItem.setDistance(mLocalHorizontalDealListItem.getLocationDistance(this));
        mLocalStoreDetailListItem.setShowOrigPrice(mLocalHorizontalDealListItem.getShowOriginalPrice());
        mLocalStoreDetailListItem.setScandidClickoutParamsItem(mLocalHorizontalDealListItem.getScandidClickoutParamsItem());

        LocalStoreDetailListItem mListItem2 = new LocalStoreDetailListItem();
        mListItem2.setLatitude(mLocalHorizontalDealListItem.getLatitude());
        mListItem2.setLongitude(mLocalHorizontalDealListItem.getLongitude());
        // The store name row shows the deal's details text, and the location name comes from the
        // deal's location field.
        mListItem2.setStoreName(mLocalHorizontalDealListItem.getDealDetails());
        mListItem2.setLocationName(mLocalHorizontalDealListItem.getLocation());
        mListItem2.setDistance(mLocalHorizontalDealListItem.getLocationDistance(this));
        // View type 2: store location row
        mListItem2.setViewType(2);
        ArrayList<LocalStoreDetailListItem> mOfferItems = new ArrayList<LocalStoreDetailListItem>();
        mOfferItems.add(mLocalStoreDetailListItem);
        mOfferItems.add(mListItem2);
        mRecyclerView.setAdapter(new LocalStoreDetailRecyclerViewAdapter(mOfferItems, this, this, this));
    }

    /**
     * The base class handles the response first; then only the three wishlist type strings are
     * acted on, and any other type is ignored here.
     */
    @Override
    public void setUI(String JSONresponse, String type, Object... params) {
        super.setUI(JSONresponse, type, params);
        switch (type) {
            case "PRODUCT_REQUEST_SUBSCRIBE": {
                ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                // An empty response is treated as no connection; the toast is shown and the flag
                // and icon stay unchanged.
                if (JSONresponse.length() > 0) {
                    try {

                        JSONObject json = new JSONObject(JSONresponse);
                        // success and resubscribed show the added toast, and alreadyexists shows a
                        // different toast. Both set the flag, and any other result or malformed
                        // JSON leaves the flag as it was.
                        if (json.optString("result", "").equals("success") ||
                                json.optString("result", "").equals("resubscribed")) {
                            mIsAddedToWishList = true;
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.deal_added_wishlist), Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (json.optString("result", "").equals("alreadyexists")) {
                            mIsAddedToWishList = true;
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.already_in_wishlist), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        // The icon turns active only when one of the three results above set
                        // the flag.
                        if (mIsAddedToWishList) {
                            mToolbarFavImageView.setImageResource(R.drawable.ic_favorite_active);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.noconn), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case "PRODUCT_REQUEST_UNSUBSCRIBE": {
                ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                if (JSONresponse.length() > 0) {
                    try {

                        JSONObject json = new JSONObject(JSONresponse);
                        // Only success or reunsubscribed clears the flag and resets the heart; any
                        // other result leaves the deal shown as wishlisted.
                        if (json.optString("result", "").equals("success") ||
                                json.optString("result", "").equals("reunsubscribed")) {
                            mIsAddedToWishList = false;
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.deal_removed_wishlist), Toast.LENGTH_SHORT);
                            toast.show();
                            mToolbarFavImageView.setImageResource(R.drawable.ic_favorite);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.noconn), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // There is no empty-response toast in this case. An empty or malformed body makes the
            // JSONObject constructor throw JSONException, which is caught and leaves the initial
            // inactive heart and false flag.
            case REQUEST_CHECK_SUBSCRIBE: {
                ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(JSONresponse);
                    // A missing alertExistFollow counts as 0, meaning not wishlisted. For example,
                    // {"alertExistFollow":1} makes the heart active and sets the flag, while {}
                    // resets both.
                    int isAddedToWishList = json.optInt("alertExistFollow", 0);
                    //If In WishList
                    if (isAddedToWishList == 1) {
                        mToolbarFavImageView.setImageResource(R.drawable.ic_favorite_active);
                        mIsAddedToWishList = true;
                    } else {
                        mToolbarFavImageView.setImageResource(R.drawable.ic_favorite);
                        mIsAddedToWishList = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    @Override
    public void onError(VolleyError httpFailure, String type, Object... params) {
        // Only hides the progress bar; the wishlist flag and icon keep their previous state after
        // a failed request.
        super.onError(httpFailure, type, params);
        ((SmoothProgressBar) findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
    }


    @Override
    public void onStoreMapClicked(double mLat, double mLng) {
        Intent intent;
        String url;
        if (mLocation != null) {
            url = "http://maps.google.com/maps?saddr=" + mLocation.getLatitude() + "," + mLocation.getLongitude() + "&daddr=" + mLat + "," + mLng + "";
        } else {
            url = "http://maps.google.com/maps?daddr=" + mLat + "," + mLng + "";
        }
        // An ACTION_VIEW intent on the http URL lets the system choose which installed app opens
        // the directions.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
