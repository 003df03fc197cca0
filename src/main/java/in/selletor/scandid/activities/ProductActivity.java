/*
 * Shows the detail screen for one product. It requests the product JSON by barcode or by id, then
 * parseJsonBuildUI fills the header, the image gallery and a tab pager whose fragments come from
 * ResultPagerAdapter. The first store in the response is copied into storeLowestPrice, and the buy
 * button, the price-history screen, pull-to-refresh and the recents database all read that map.
 * Server replies come back through the two setUI overrides and are routed by request tag, while
 * wishlist changes are posted through NetworkHandler. A GoogleApiClient is connected in onStart
 * and disconnected in onStop, and it supplies the location the local-stores tab needs, asking for
 * permission and location settings when they are missing.
 */
package in.selletor.scandid.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.ResultBannerPagerAdapter;
import in.selletor.scandid.adapters.ResultPagerAdapter;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.enitities.ScandidClickoutParamsItem;
import in.selletor.scandid.fragments.BaseFragmentWithoutMenu;
import in.selletor.scandid.fragments.ResultImageViewPagerFragment;
import in.selletor.scandid.fragments.ResultLocalFragment;
import in.selletor.scandid.fragments.ResultOnlineStoreFragment;
import in.selletor.scandid.fragments.ResultSpecsFragment;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.handlers.URLShortnerHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the UI related stuff goes here
 */

public class ProductActivity extends BaseAppIndexActivity implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		DialogInterface.OnCancelListener, ResultOnlineStoreFragment.OnlineListCallBacks, LocationListener,
		ResultImageViewPagerFragment.ViewPagerIntractListener, View.OnClickListener, Constants {

	/**
	 * Created in parseJsonBuildUI with the default locale and used to group rounded prices. Until
	 * then it is null, so price formatting falls into its raw-string fallback.
	 */
	public NumberFormat numberFormat;

	/**
	 * Built in parseJsonBuildUI from numberOfInstockStores: "Available from N stores", "Available
	 * from 1 store", or "0". It is stored as the status of each recents entry.
	 */
	public String stockStatus = "";

	/**
	 * Set to "BARCODE" when the intent's isBarcode extra is true and to "NA" otherwise. It is
	 * saved as the type of recents entries.
	 */
	public String productSource = "";

	public final static String DISPLAY_TEXT = "displayText";

	public final static String ACTION_VIEW = "android.intent.action.VIEW";

	public final static String IMAGE_VARIANTS = "imageVariants";

	public final static String LOG_PARAMS = "logParams";

	/* Member variables */
	public LayoutInflater layoutInflater;

	/**
	 * Holds the parsed product response. It stays null if parsing fails, and every later use sits
	 * inside a try block that swallows the resulting exception.
	 */
	public JSONObject jsonObjectResult;

	public AppBarLayout appbar;

	public int initialListY;

	public SwipeRefreshLayout swipeView;

	public View showRefreshMsgView;

	public int refreshMsgViewHeight;

	/**
	 * Comes from the response's refreshRequired flag, which must be the int 1. It is cleared when
	 * the buy button has to be hidden, or when refreshCompleted reports that no further refresh is
	 * needed.
	 */
	public boolean isAllowPullDownToRefresh = false;

	public boolean isSpecAvailable;

	/**
	 * Decides whether the wish menu action subscribes or unsubscribes. It is set from
	 * alertExistFollow in the response and from the subscribe and unsubscribe replies.
	 */
	public boolean isAddedToWishList;

	/**
	 * Despite its name, this holds whichever key the intent carries. The barcode request sends it
	 * as "isbn" and the id request sends it as "product_id", and a deep link writes its last path
	 * segment here.
	 */
	public String strISBN;

	public ProductActivity _self;

	public String jsonResultData;

	public Context _context;

	public String strCategory = "";

	public String strBrand = "";

	/**
	 * Parsed from metaInfo string fields. A missing field gives "0" and so 0; a non-numeric field
	 * throws and leaves the previous value.
	 */
	public int numberOfStores;

	/**
	 * Gates the rating prompt, which needs at least one in-stock store, and selects the
	 * stockStatus wording.
	 */
	public int numberOfInstockStores;

	public String imgURL;

	public String productId;
	/**
	 * Slot 0 is metaInfo.localImgPath, added even when it is empty, and the imageVariants follow
	 * in response order. The list feeds the banner pager, the full-screen viewer and the thumbnail
	 * saved to recents.
	 */
	public ArrayList<String> galleryURL = new ArrayList<String>();

	/**
	 * Blocks a second share tap while a URL is being shortened. It is set in OnPreStart and
	 * cleared on both completion and failure.
	 */
	public boolean isShareRunning;

	public boolean isThreadRunning = false;

	public String localCategory = "unknown";

	public int nonChildCount = 0;

	public ViewPager pager;

	public PagerAdapter pagerAdapter;

	public TabLayout tabs;

	public CustomTextView tvTitle;

	public CustomTextView tvPrice;

	public Button btnBuyStore;

	public ImageView ivStoreMin;

	/**
	 * shareURL is metaInfo.url, shortened before sharing; shareTitle is the header title text,
	 * read once the header has been filled.
	 */
	public String shareURL, shareTitle;

	/**
	 * Captured in onCreateOptionsMenu. parseJsonBuildUI and the wishlist replies change its items,
	 * so they rely on the menu having been created before a response arrives.
	 */
	public Menu menu;

	public ProductActivity productActivity;

	private View imgPriceHist;

	/**
	 * Holds the first fix, taken either from the last known location or from the first update.
	 * Once it is set, onLocationChanged ignores later updates.
	 */
	private Location mCurrentLocation;

	private GoogleApiClient mLocationClient;

	/**
	 * Created only in getLocation when no last known location exists. locationSettingChecker adds
	 * it to the settings request.
	 */
	private LocationRequest mLocationRequest;

	/**
	 * Holds the pending delay before the rating prompt. It is cancelled before being replaced and
	 * again in onDestroy, so it cannot fire after the activity is gone.
	 */
	private CountDownTimer rateTimer = null;

	/**
	 * Request code for the location-settings resolution. onActivityResult matches it to show
	 * whether nearby stores will be fetched.
	 */
	private static final int REQUEST_CHECK_LOCATION_SETTINGS = 1001;

	/**
	 * Keys are title, store, finalPrice, store_logo, url, origPrice and reward_points, filled from
	 * the first element of "results". refreshCompleted replaces the whole map with the online
	 * fragment's first element.
	 */
	public Map<String, String> storeLowestPrice = new HashMap<String, String>();

	/**
	 * Reused scratch value for resolving the theme's action bar size.
	 */
	private TypedValue mTypedValue = new TypedValue();

	/**
	 * Caches the action bar height in pixels; 0 means it has not been computed yet.
	 */
	public int mActionBarHeight;

	public int headerHeight;

	/**
	 * Request code passed to checkForPermisions. Each permission callback below switches on it.
	 */
	public final int REQUEST_PERMISSION_LOCATION = 404;

	/**
	 * Created in the constructor. It stores recently viewed products, which saveToRecentSearch
	 * caps at 20.
	 */
	public DatabaseRecentsHandler db;

	public int lastPosition;

	// Fragment View id's
	public final static int TAB_ONLINE = 0;
	/**
	 * These indexes are pager positions. onLocationChanged and getLocation cast the fragment at
	 * TAB_LOCAL straight to ResultLocalFragment, so the positions must match the order
	 * ResultPagerAdapter builds its tabs.
	 */
	public final static int TAB_LOCAL = 1;
	public final static int TAB_SPECS = 2;

	//lowest price breakdown
	public final static String STORE_NAME = "store";
	/**
	 * STORE_PRICE and STORE_META_FINAL_PRICE are both "finalPrice", so reading either key returns
	 * the same entry of storeLowestPrice.
	 */
	public final static String STORE_META = "metaInfo";
	public final static String STORE_PRICE = "finalPrice";
	public final static String STORE_META_TITLE = "title";
	public final static String STORE_META_ORIG_PRICE = "origPrice";
	public final static String STORE_META_FINAL_PRICE = "finalPrice";
	public final static String STORE_META_PRICE = "price";
	public final static String STORE_URL = "url";
	public final static String STORE_IMG_PATH = "localImgPath";
	public final static String STORE_LOGO = "store_logo";

	public final static String REWARDS_CAMPAIGN = "rewards_campaign";

	// JSON Tags
	public static final String JSON_RESULT = "result";
	public static final String JSON_RE_UNSUBSCRIBED = "reunsubscribed";
	public static final String JSON_RE_SUBSCRIBED = "resubscribed";
	public static final String JSON_SUCCESS = "success";
	public static final String JSON_FOLLOW = "follow";
	public static final String JSON_NOT_AVAILABLE = "Not available";
	public static final String JSON_ERROR = "error";
	public static final String JSON_ALREADYEXISTS = "alreadyexists";
	public static final String JSON_PROMOTION = "promotion";
	public static final String JSON_SUGGESTIONS = "suggestions";

	/**
	 * These tags route replies in setUI and onError, and onDestroy cancels requests by them.
	 */
	public static final String REQUEST_GET_PRODUCT_FROM_BARCODE = "PRODUCT_GET_RPODUCT_FROM_BARCODE";
	public static final String REQUEST_GET_PRODUCT_FROM_ID = "PRODUCT_GET_RPODUCT_FROM_ID";

	public static final String REQUEST_SUBSCRIBE = "PRODUCT_REQUEST_SUBSCRIBE";
	public static final String REQUEST_UNSUBSCRIBE = "PRODUCT_REQUEST_UNSUBSCRIBE";


	/**
	 * Response keys whose value 1 means "already followed", "refresh needed" and "specs available"
	 * respectively.
	 */
	public static final String WISHLIST_EXISTS = "alertExistFollow";
	public static final String REFRESH_NEED_CHECK = "refreshRequired";

	public static final String SPECS_AVAILABLE = "specsAvailable";

	public static final String TOTAL_STORE = "numTotalStores";
	public static final String TOTAL_STORE_IN = "numInstockStores";

	public static final String PROMOTION = "promotion";

	/**
	 * The application's app tracker. Deep-link, redirect and wish-press events are sent through
	 * it.
	 */
	private Tracker tracker;

	/**
	 * The deep-link handling must run before strISBN and the isBarcode extra are read, because it
	 * writes both into the intent. The location client is only built here and is connected in
	 * onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		try {
			productActivity = this;
			isSpecAvailable = false;
			isAddedToWishList = false;
			isShareRunning = false;

			ScandidApplication app = (ScandidApplication) getApplicationContext();
			tracker = app.getTracker(ScandidApplication.TrackerName.APP_TRACKER);
			/*********** Send deep link product page view data to Analytics *****/
			String action = intent.getAction();
			// For a VIEW intent other than the app's bare home link, the URI's last path segment
			// becomes the product key. isBarcode is set to false so the id lookup runs. For
			// example, a path ending in /product/red-shoes/12345 gives ISBN "12345".
			if (action != null && action.equals(ACTION_VIEW)) {
				Uri data = intent.getData();
				if (!data.toString().equals("shopper.example/app")) {
					String strPath = data.getLastPathSegment();
					if (strPath != null) {
						getIntent().putExtra("ISBN", strPath);
						getIntent().putExtra("isBarcode", false);
						getIntent().putExtra("refpage_source", "refpage_deep");
					}

					Tracker tracker = this.tracker;
					HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
					builder.set("&ec", "ui_action");
					builder.set("&ea", "deep_link");
					builder.set("&el", "product:" + strPath);
					builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
					tracker.send(builder.build());

					// Each UTM field uses the query parameter when it passes notNullOrEmpty,
					// otherwise "deepl_PRODUCT" for the source and "default" for medium and
					// campaign.
					app.setSessionUTMParameters(
							Utils.notNullOrEmpty(data.getQueryParameter("utm_source"))?
									data.getQueryParameter("utm_source"):"deepl_PRODUCT",
							Utils.notNullOrEmpty(data.getQueryParameter("utm_medium"))?
									data.getQueryParameter("utm_medium"):"default",
							Utils.notNullOrEmpty(data.getQueryParameter("utm_campaign"))?
									data.getQueryParameter("utm_campaign"):"default");
				}
			}
			/*********** Sending data ends *****/
		} catch (Exception e) {
			// A failure here, such as a VIEW intent without data, is only logged, and the activity
			// goes on with whatever extras exist.
			e.printStackTrace();
		}

		/**
		 * Location management stuff starts
		 */
		try {
			_self = this;
			_context = getApplicationContext();
			// The client registers this activity for connect and failure callbacks. onConnected
			// then calls getLocation.
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);
			builder.addApi(LocationServices.API);
			mLocationClient = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * Location stuff ends
		 */
		strISBN = getIntent().getStringExtra("ISBN");

		// The layout must be set before any findViewById call below, including the one in
		// inflateToolbar.
		setContentView(R.layout.activity_result);
		/*some global initializations*/

		inflateToolbar();

		imgPriceHist = findViewById(R.id.imgPriceHist);
		imgPriceHist.setOnClickListener(this);

		showRefreshMsgView = ((LinearLayout) findViewById(R.id.linear));
		getSupportActionBar().setTitle("");
		findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				launchRetry();
			}
		});
		findViewById(R.id.btbuystore).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					launchLowestPriceStore();
			}
		});
		tabs = (TabLayout) findViewById(R.id.tabs);
		swipeView = ((SwipeRefreshLayout) findViewById(R.id.swipe));
		// The swipe view, the tabs and the header stay hidden or disabled until parseJsonBuildUI
		// runs with a response.
		swipeView.setEnabled(false);
		tabs.setVisibility(View.GONE);

		findViewById(R.id.llHeader).setVisibility(View.GONE);
		/*if needs to determine source*/
		if (getIntent().getBooleanExtra("isBarcode", false)) {
			//from barode
			getProductFromBarcode();
		} else {
			//from id or url
			getProductFromID();
		}

		// The product request is asynchronous, so this title, taken from the categoryName extra,
		// is applied before any response arrives.
		getSupportActionBar().setTitle(intent.getStringExtra("categoryName"));
	}

	/**
	 * Builds a clickout from the lowest-price map, the category, the brand and the response's
	 * logParams, then hands it to onClickOut and logs product_redirect. If jsonObjectResult is
	 * null the constructor call throws, so no clickout happens and nothing is logged.
	 */
	public void launchLowestPriceStore() {
		try {
			ScandidClickoutItem clickOutItem = new ScandidClickoutItem(storeLowestPrice.get(STORE_URL),
					storeLowestPrice.get(STORE_LOGO),
					storeLowestPrice.get(STORE_NAME),

					strCategory, strBrand, "",
					storeLowestPrice.get(STORE_META_TITLE),
					storeLowestPrice.get(STORE_META_FINAL_PRICE),

					productId, storeLowestPrice.get("reward_points"), "product",
					new ScandidClickoutParamsItem(jsonObjectResult.optJSONObject(LOG_PARAMS)));
			onClickOut(clickOutItem);

        /* Maps params */
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("TypeId", productId);
			AnalyticsUtils.logEvent(ProductActivity.this,
					"product_redirect", getProductHashmap(getAnalyticsHashMap()));/*Analytics*/

			Tracker tracker = this.tracker;
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
			builder.set("&ec", "ui_action");
			builder.set("&ea", "product_redirect");
			builder.set("&el", productId);
			builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
			tracker.send(builder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before onCreate, so each instance gets its own recents handler and starts with
	 * lastPosition 0.
	 */
	public ProductActivity() {
		db = new DatabaseRecentsHandler(this);
		lastPosition = 0;
	}

	/**
	 * Each handled item first merges the item id into the analytics map and logs actionbar_click.
	 * The method returns true for every item, including unhandled ones, so none fall through to
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		HashMap<String, Object> hm = getAnalyticsHashMap();

		switch (item.getItemId()) {

		case R.id.action_share:
			hm.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
			AnalyticsUtils.logEvent(ProductActivity.this, "actionbar_click", hm);
			// Shortening runs only when no share is already in progress. The callbacks below then
			// clear the flag and launch the share intent.
			if (!isShareRunning) {
				URLShortnerHandler shortner = new URLShortnerHandler(new URLShortnerHandler.OnShortListner() {

					@Override
					public void OnPreStart() {
						isShareRunning = true;
						((SmoothProgressBar) findViewById(R.id.spProgressBar))
								.setVisibility(View.VISIBLE);
					}

					// The share text is the title, the short URL and a download line using
					// APP_URL[0]. The subject comes from the checkout_product string.
					@Override
					public void onCompleted(String url) {

						((SmoothProgressBar) findViewById(R.id.spProgressBar))
								.setVisibility(View.GONE);
						isShareRunning = false;

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTitle
								+ " " + url + " \n\nDownload Scandid now: "
								+ APP_URL[0]);
						sharingIntent
								.putExtra(
										Intent.EXTRA_SUBJECT,
										getResources().getString(
												R.string.checkout_product));
						// On SDK 19 the send intent starts directly; on every other level it goes
						// through a chooser titled "Share".
						if (android.os.Build.VERSION.SDK_INT == 19) {
							startActivity(sharingIntent);
						} else {
							startActivity(Intent.createChooser(sharingIntent,
									"Share"));
						}
					}

					// A failed shortening still shares, using whatever URL string the shortener
					// passes back.
					@Override
					public void onFailed(String url) {

						((SmoothProgressBar) findViewById(R.id.spProgressBar))
								.setVisibility(View.GONE);
						isShareRunning = false;

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTitle
								+ " " + url + " \n\nDownload Scandid now: "
								+ APP_URL[0]);
						sharingIntent
								.putExtra(
										Intent.EXTRA_SUBJECT,
										getResources().getString(
												R.string.checkout_product));
						if (android.os.Build.VERSION.SDK_INT == 19) {
							startActivity(sharingIntent);
						} else {
							startActivity(Intent.createChooser(sharingIntent,
									"Share"));
						}
					}
				});

				shortner.processURL(shareURL);
			}
			break;
		case R.id.action_wish:
			hm.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
			AnalyticsUtils.logEvent(ProductActivity.this, "actionbar_click", hm);
			Tracker tracker = this.tracker;
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
			builder.set("&ec", "ui_action");
			builder.set("&ea", "bar_wish_press");
			builder.set("&el", "NON_FASHION_" + productId);
			builder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
			tracker.send(builder.build());

			// The flag flips only when the server reply is handled in setUI, not here, so the next
			// tap reads the state from the last handled reply.
			if (!isAddedToWishList)
				addTowishList();
			else
				removeFromWishList();
			break;
		case android.R.id.home:
			hm.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
			AnalyticsUtils.logEvent(ProductActivity.this, "actionbar_click", hm);
			// SINGLE_TOP together with CLEAR_TOP makes navigateUpTo reuse an existing parent
			// instance instead of stacking a new one.
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			navigateUpTo(upIntent);
			break;
		case R.id.action_search:
			hm.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
			AnalyticsUtils.logEvent(ProductActivity.this, "actionbar_click", hm);
			ActivityLauncher.launchSearchOverlayActivity(ProductActivity.this, null, -1);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Returns the percentage saved, rounded to the nearest whole number. For "1000" and "750":
	 * (1000 - 750) / 1000 × 100 = 25. Null or unparsable input is caught and gives 0.
	 */
	private int getDiscount(String origPrice, String finalPrice) {

		try {
			double orig = Double.parseDouble(origPrice);
			double dis = Double.parseDouble(finalPrice);
			double disPrice = Math.round(((orig - dis) / orig) * 100.0);
			return (int) disPrice;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Reconnects the location client and repeats the same product request as onCreate, choosing it
	 * by the isBarcode extra.
	 */
	public void launchRetry() {

		mLocationClient.connect();
		if (getIntent().getBooleanExtra("isBarcode", false)) {
			// from barode
			getProductFromBarcode();
		} else {
			// from id or url
			getProductFromID();
		}

	}

	/**
	 * Connecting on every start leads to onConnected, which fetches a location. The Flurry and
	 * Analytics sessions opened here are closed in onStop.
	 */
	@Override
	public void onStart() {

		super.onStart();

        /* Method for initiating Location Service Class */
		mLocationClient.connect();

		FlurryAgent.onStartSession(this);

        /* Analytics */
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * App-index recording is ended only when a titled result exists, mirroring the start in
	 * parseJsonBuildUI. Location updates are removed before the client disconnects.
	 */
	@Override
	public void onStop() {
		if (jsonObjectResult != null && Utils.notNullOrEmpty(getTitleFromJsonObj(jsonObjectResult))) {
			endAppIndexViewRecording(getTitleFromJsonObj(jsonObjectResult), getAppIndexBaseUrlStr(getTitleFromJsonObj(jsonObjectResult)), null, "PRODUCT");
		}
		super.onStop();

		isThreadRunning = false;
		if (mLocationClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
			mLocationClient.disconnect();
		}

		FlurryAgent.onEndSession(this);

		/* Analytics */
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * The title's spaces become hyphens and the result is lowercased, then productId is appended.
	 * For title "Red Shoes" and id 42 the path ends in product/red-shoes/42. When the title/id
	 * check fails, the generic app URI is returned.
	 */
	private String getAppIndexBaseUrlStr(String title) {
		if (Utils.notNullOrEmpty(title, productId)) {
			return "android-app://in.selletor.scandid/scandid/shopper.example/product/"
					+ title.replaceAll(" ", "-").toLowerCase() + "/" + productId;
		}
		return "android-app://in.selletor.scandid/scandid/app";
	}

	/**
	 * Starts from the application's base query parameters, adds prod_id and ref, and appends the
	 * query string to the pixel path.
	 */
	private String getPixelImgLoggingUrl() {
		HashMap hm = ScandidApplication.getApplication().getQuesryStringBaseHash();
		hm.put("prod_id", strISBN);
		hm.put("ref", getSource());
		return "http://px.shopper.example/app1x1.png" + Utils.getQueryStringFromHashMap(hm);
	}

	/**
	 * Returns metaInfo.title, or "" when the title is absent or metaInfo is missing. Only
	 * JSONException is caught, so callers pass a non-null object.
	 */
	private static String getTitleFromJsonObj(JSONObject jsonObject) {
		try {
			return jsonObject.getJSONObject(STORE_META).optString(STORE_META_TITLE);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The barcode lookup sends category "books" with the stored coordinates and requests related
	 * items. The progress bar and the no-connection view are passed as weak references, so the
	 * request does not keep them alive.
	 */
	public void getProductFromBarcode() {
		HashMap hm = ScandidApplication.getApplication().getQuesryStringBaseHash();
		hm.put("category", "books");
		hm.put("isbn", strISBN);
		hm.put("type", "json");
		hm.put("rid", ScandidApplication.getApplication().getRegistrationId());
		hm.put("email", ScandidApplication.getApplication().getEmail());
		hm.put("latitude", ScandidApplication.getApplication().getLat());
		hm.put("longitude", ScandidApplication.getApplication().getLon());
		hm.put("related", "1");
		hm.put("ref", getSource());
		makeServerGetRequestForJSONObject(getBaseUrl() + "/api/searchV2" + Utils.getQueryStringFromHashMap(hm),
				Arrays.asList(new WeakReference[]{new WeakReference<>(findViewById(R.id.spProgressBar))}),
				Arrays.asList(new WeakReference[]{new WeakReference<>(findViewById(R.id.llNoConnection))}),
				null, REQUEST_GET_PRODUCT_FROM_BARCODE);
	}

	/**
	 * Unlike the barcode lookup, this sends product_id and mobile=1 without coordinates, and lets
	 * checkForNotificationParams add its parameters before the URL is built.
	 */
	public void getProductFromID() {
		HashMap hm = ScandidApplication.getApplication().getQuesryStringBaseHash();
		hm.put("category", "product_id");
		hm.put("type", "json");
		hm.put("product_id", strISBN);
		hm.put("related", "1");
		hm.put("mobile", "1");
		hm.put("rid", ScandidApplication.getApplication().getRegistrationId());
		hm.put("email", ScandidApplication.getApplication().getEmail());
		hm.put("ref", getSource());
		checkForNotificationParams(hm);
		String url = getBaseUrl() + "/api/searchV2" + Utils.getQueryStringFromHashMap(hm);
		Log.i("SCANDID_LOG", "Fashion Url: " + getBaseUrl() + "/api/searchV2");
		makeServerGetRequestForJSONObject(url,
				Arrays.asList(new WeakReference[]{new WeakReference<>(findViewById(R.id.spProgressBar))}),
				Arrays.asList(new WeakReference[]{new WeakReference<>(findViewById(R.id.llNoConnection))}),
				null, REQUEST_GET_PRODUCT_FROM_ID);
	}

	/**
	 * Each field read has its own try block, so a missing key affects only that field. A failure
	 * in the outer block returns before the swipe and gallery setup at the end. It needs
	 * onCreateOptionsMenu to have run, because menu items are touched first.
	 */
	public void parseJsonBuildUI(String re) {
		try {
			tabs.setVisibility(View.VISIBLE);
			findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
			menu.findItem(R.id.action_share).setVisible(true);
			menu.findItem(R.id.action_wish).setVisible(true);
			jsonResultData = re;

			try {
				// If parsing fails, jsonObjectResult keeps its old value, which is null on first
				// load. Every later read then throws into its own catch.
				jsonObjectResult = new JSONObject(re);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			/*get bundeled data from barcode or voice search and puts into params*/
			if (jsonObjectResult != null) {
				/*screen parameters - will be used for analytics*/
				HashMap<String, Object> screenHM = new HashMap<String, Object>();
				screenHM.put("source", getSource());
				screenHM.put("name", "Product_Detail");
				/**
				 * Related search
				 */
				if (getIntent().getBooleanExtra("isBarcode", false)) {
					screenHM.put("type", "barcode");
				} else {
					screenHM.put("type", "id");
				}
				try {
					ScandidClickoutParamsItem params = new ScandidClickoutParamsItem(jsonObjectResult.optJSONObject(LOG_PARAMS));
					if (params.hashMap != null) {
						screenHM.putAll(params.hashMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				/**
				 * Related search ends
				 */
			}
			nonChildCount = 0;

			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try {
				productId = jsonObjectResult.optString("id");

				try {
					// getInt throws when refreshRequired is missing, which keeps the current flag.
					// The initial flag is false.
					if (jsonObjectResult.getInt(REFRESH_NEED_CHECK) == 1) {
						isAllowPullDownToRefresh = true;
					} else {
						isAllowPullDownToRefresh = false;
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

				try {
					// optInt defaults to 0, so a missing key means not followed. Only the "on"
					// icon is set here.
					if (jsonObjectResult.optInt(WISHLIST_EXISTS, 0) == 1) {
						isAddedToWishList = true;
						menu.findItem(R.id.action_wish).setIcon(ContextCompat.getDrawable(this, R.drawable.wish_on));
					} else {
						isAddedToWishList = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The main image goes first, so position 0 of the gallery and the recents
					// thumbnail always use localImgPath.
					imgURL = jsonObjectResult.getJSONObject(STORE_META).optString(STORE_IMG_PATH, "");
					galleryURL.add(imgURL);

					/*variants*/
					JSONArray imageURLs = jsonObjectResult.getJSONObject(STORE_META).optJSONArray(IMAGE_VARIANTS);
					if (imageURLs != null) {
						for (int i = 0; i < (imageURLs.length()); i++) {
							galleryURL.add(imageURLs.getString(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					numberOfStores = Integer.parseInt(jsonObjectResult
							.getJSONObject(STORE_META).optString(TOTAL_STORE,
									"0"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				try {
					numberOfInstockStores = Integer.parseInt(jsonObjectResult
							.getJSONObject(STORE_META).optString(TOTAL_STORE_IN,
									"0"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				numberFormat = NumberFormat.getInstance();

				/*Google app indexing*/
				if (Utils.notNullOrEmpty(getTitleFromJsonObj(jsonObjectResult))) {
					startAppIndexViewRecording(getTitleFromJsonObj(jsonObjectResult), getAppIndexBaseUrlStr(getTitleFromJsonObj(jsonObjectResult)), null, "PRODUCT");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			pager = (ViewPager) findViewById(R.id.pager);

			// Keeps up to four pages on each side of the current one attached, so the tab
			// fragments are not torn down while the user moves between tabs.
			pager.setOffscreenPageLimit(4);

			try {
				if (jsonObjectResult.getInt(SPECS_AVAILABLE) == 1) {
					isSpecAvailable = true;
				} else {
					isSpecAvailable = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			/*Hasmap for lowest price*/
			try {
				// The first element of "results" is treated as the lowest-priced store. origPrice
				// defaults to price, so getDiscount yields 0 when it is absent. reward_points is
				// "-1" without a campaign object and "" when the campaign lacks displayText.
				JSONArray jArray = jsonObjectResult.getJSONArray("results");
				JSONObject jO = jArray.getJSONObject(0);
				String store = jO.optString(STORE_NAME, "");
				String price = jO.optString(STORE_PRICE, "0");
				String storelogo = jO.optString(STORE_LOGO, "");
				String title = jO.optString(STORE_META_TITLE, "");
				String origPrice=jO.optString(STORE_META_ORIG_PRICE,price);

				storeLowestPrice.put(STORE_META_TITLE, title);
				storeLowestPrice.put(STORE_NAME, store);
				storeLowestPrice.put(STORE_PRICE, price);
				storeLowestPrice.put(STORE_LOGO, storelogo);
				storeLowestPrice.put(STORE_URL, jO.optString(STORE_URL, ""));
				storeLowestPrice.put(STORE_META_ORIG_PRICE,origPrice);
				String reward_campaign = "-1";
				if (jO.optJSONObject(REWARDS_CAMPAIGN) != null) {
					reward_campaign = jO.optJSONObject(REWARDS_CAMPAIGN).optString(DISPLAY_TEXT, "");
				}
				storeLowestPrice.put("reward_points", reward_campaign);
			} catch (Exception e) {
				e.printStackTrace();
			}


			/* Similar products are shown only when predictions are present */
			boolean hasPredictions = jsonObjectResult.optJSONObject("related") != null ?
					jsonObjectResult.optJSONObject("related").optJSONArray("similarDealProducts") != null ?
					jsonObjectResult.optJSONObject("related").optJSONArray("similarDealProducts").length() > 0?
					true:false: false: false;
			// The adapter receives the whole response as a string, both flags, and the
			// similar-products array as a string, or "" when there are none.
			pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager(),
					jsonObjectResult.toString(), isAllowPullDownToRefresh,
					isSpecAvailable, hasPredictions,
					hasPredictions? jsonObjectResult.optJSONObject("related")
					.optJSONArray("similarDealProducts").toString():"");

			pager.setAdapter(pagerAdapter);
			pager.setOffscreenPageLimit(4);
			pager.setCurrentItem(0);
			// Converts 4 dp to pixels for the page gap; at a density of 2.0 this gives 8 px.
			int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			pager.setPageMargin(pageMargin);
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// Besides logging the tab title, selecting the local or specs tab starts its
					// loading through the registered fragment. The loading is skipped when that
					// fragment is not registered yet.
					HashMap<String, Object> hashMap = getAnalyticsHashMap();
					hashMap.put("name", pager.getAdapter()
							.getPageTitle(arg0).toString());
					AnalyticsUtils.logEvent(ProductActivity.this,
							"product_tab_selected", hashMap);

					/*screen parameters - will be used for analytics*/
					HashMap<String, Object> hmPcScreen = new HashMap<String, Object>();
					hmPcScreen.put("source", getSource());
					hmPcScreen.put("name", pager.getAdapter()
							.getPageTitle(arg0).toString());
					hmPcScreen.put("type", "product_tab");
					BaseFragmentWithoutMenu myFragment = null;
					if (pager != null && pager.getAdapter() != null &&
							((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(arg0) != null) {
						myFragment = ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(arg0);
						if (myFragment instanceof ResultLocalFragment) {
							showLocalStores((ResultLocalFragment) ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(arg0));
						}
						if (myFragment instanceof ResultSpecsFragment) {
							showSpecs((ResultSpecsFragment) ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(arg0));
						}
					}
				}
			});

			tabs.setupWithViewPager(pager);
			// More than three tabs makes the strip scrollable; three or fewer share the width
			// equally.
			tabs.setTabMode(pager.getAdapter().getCount() > 3 ? TabLayout.MODE_SCROLLABLE
					: TabLayout.MODE_FIXED);
			// The rating check runs only when no refresh is pending. A manual search counts a scan
			// here, while barcode scans are counted in setUI before this runs.
			if (!isAllowPullDownToRefresh) {
				try {
					if (getIntent().getExtras().getBoolean("isManualScan", false)) {
						checkAppRater(_context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (getIntent().getExtras().getBoolean("isManualSearch",
							false)) {
						AppRater.getInstance(_context).addScanCount();
						checkAppRater(_context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/*Product book information*/
			boolean headerViewsFound = true;
			// findViewById returns null rather than throwing for a missing id, so only a cast
			// mismatch clears headerViewsFound.
			try {
				tvTitle = (CustomTextView) findViewById(R.id.booktitle);
				tvPrice = (CustomTextView) findViewById(R.id.bookprice);
				btnBuyStore = (Button) findViewById(R.id.btbuystore);
				ivStoreMin = (ImageView) findViewById(R.id.ivstoremin);
			} catch (Exception e) {
				e.printStackTrace();
				headerViewsFound = false;
			}

			if (headerViewsFound) {
				try {
					tvTitle.setText(getTitleFromJsonObj(jsonObjectResult));
					shareURL = jsonObjectResult.getJSONObject(STORE_META).optString(STORE_URL, "");
					// productId is reassigned from metaInfo.id, replacing the top-level id read
					// earlier. Later wishlist, specs and analytics calls use this value.
					productId = jsonObjectResult.getJSONObject(STORE_META).optString("id", "");

					// Without a store name the buy button is hidden and pull-to-refresh is turned
					// off, because a refresh would have no store to show.
					if (storeLowestPrice != null && storeLowestPrice.size() > 0
							&& storeLowestPrice.get(STORE_NAME) != null) {
						btnBuyStore.setText(getString(R.string.buy_from)
								+ storeLowestPrice.get(STORE_NAME));
					} else {
						btnBuyStore.setVisibility(View.GONE);
						isAllowPullDownToRefresh = false;
					}

					PicassoCache.getPicassoInstance(this)
							.load(storeLowestPrice.get(STORE_LOGO))
							.tag(IMAGE_LOADING_TAGS.PRODUCT)
							.placeholder(R.drawable.imgload)
							.error(R.drawable.imgntfound)
							.into(ivStoreMin);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					shareTitle = tvTitle.getText().toString();
					try {
						String currency = getString(R.string.rupees);
						// Rounds, then groups the price: "1299.5" becomes 1300, which a grouping
						// locale formats as "1,300" after the currency string. The header shows
						// out-of-stock when metaInfo.finalPrice is missing or "0". If parsing
						// fails, the fallback shows the raw price string instead.
						String price = String
								.valueOf(Math
										.round(Double.parseDouble(storeLowestPrice
												.get(STORE_PRICE))));

						price = numberFormat.format(Double.parseDouble(price));
						price = currency + price;

						if (jsonObjectResult.getJSONObject(STORE_META)
								.optString(STORE_META_FINAL_PRICE, "0")
								.equals("0")) {
							tvPrice.setText(getString(R.string.out_of_stock));
						} else {
							tvPrice.setText(price);
						}
					} catch (Exception e) {

						try {
							String currency = getString(R.string.rupees);
							String price = storeLowestPrice.get(STORE_PRICE);
							price = currency + price;

							if (jsonObjectResult.getJSONObject(STORE_META)
									.optString(STORE_META_FINAL_PRICE, "0")
									.equals("0")) {
								tvPrice.setText(getString(R.string.out_of_stock));
							} else {
								tvPrice.setText(price);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					try {
						strBrand = jsonObjectResult.getJSONObject(STORE_META).optString("brand", "");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// noun stays "unknown" when metaInfo has none. For a book, the category is the
					// second crumb up to its colon, so "Fiction:12" becomes "Fiction", and
					// localCategory is the first crumb, or "books". For other items, the category
					// is the first crumb, cleared when it is "unknown". localCategory is the last
					// crumb when the noun is known, otherwise "unknown".
					String noun = "unknown";
					/**
					 * Breadcrumbs
					 */
					try {
						try {
							noun = jsonObjectResult.getJSONObject("metaInfo").getString("noun");
						} catch (Exception e) {
						}

						if (noun.equalsIgnoreCase("book")) {
							try {
								strCategory = jsonObjectResult.getJSONObject("metaInfo").optJSONArray("breadcrumbs").getString(1);
								strCategory = strCategory.substring(0, strCategory.indexOf(":"));
							} catch (Exception e) {
								strCategory = "";
							}
							try {
								localCategory = jsonObjectResult.getJSONObject("metaInfo").optJSONArray("breadcrumbs").getString(0);
							} catch (Exception e) {
								localCategory = "books";
							}
						} else {
							strCategory = jsonObjectResult.getJSONObject("metaInfo").optJSONArray("breadcrumbs").getString(0);
							if (strCategory.equalsIgnoreCase("unknown")) {
								strCategory = "";
								localCategory = "books";
							}
							if (!noun.equalsIgnoreCase("unknown")) {
								try {
									JSONArray a = jsonObjectResult.getJSONObject("metaInfo").optJSONArray("breadcrumbs");
									localCategory = a.getString(a.length() - 1);
								} catch (Exception e) {
									localCategory = "unknown";
								}
							} else {
								localCategory = "unknown";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A negative count matches none of these branches and leaves stockStatus
					// unchanged.
					if (numberOfInstockStores > 1) {
						stockStatus = "Available from " + numberOfInstockStores + " stores";
					} else if (numberOfInstockStores == 1) {
						stockStatus = "Available from " + numberOfInstockStores
								+ " store";
					} else if (numberOfInstockStores == 0) {
						stockStatus = "0";
					}
					try {
						if (getIntent().getExtras().getBoolean("isBarcode", false)) {
							productSource = "BARCODE";
						} else {
							productSource = "NA";
						}
					} catch (Exception e) {
						productSource = "NA";
					}
					// Saves the product under the ISBN extra with metaInfo.finalPrice and the
					// first gallery image. Doing this moves it to the newest position in recents.
					saveToRecentSearch(
							getIntent().getExtras().getString("ISBN"),
							getTitleFromJsonObj(jsonObjectResult),
							productSource,
							jsonObjectResult.getJSONObject(STORE_META).optString(
									STORE_META_FINAL_PRICE, "0"), stockStatus,
							galleryURL.size() > 0?galleryURL.get(0):"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here skips the swipe, app bar and gallery setup below.
			return;
		}

		try {
			initialListY = 0;

			swipeView.setColorSchemeColors(ContextCompat.getColor(this, R.color.appthemecolor),
					ContextCompat.getColor(this, R.color.appthemecolor),
					ContextCompat.getColor(this, R.color.appthemecolor),
					ContextCompat.getColor(this, R.color.appthemecolor));
			try {
				// The swipe view stays disabled from onCreate. The app bar listener below enables
				// it only at offset 0, when the bar is fully expanded, so a pull works only from
				// the top.
				if (isAllowPullDownToRefresh) {
					((ImageView) showRefreshMsgView
							.findViewById(R.id.ivPullToRefresh))
							.setImageDrawable(ContextCompat.getDrawable(this,
									R.drawable.notify));
					showView(showRefreshMsgView);
					swipeView.setOnRefreshListener(this);
				} else {
					swipeView.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        /*AppBar layout for scroll disabling*/
			appbar = (AppBarLayout) findViewById(R.id.appbar);
			if (isAllowPullDownToRefresh) {
				appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
					@Override
					public void onOffsetChanged(AppBarLayout layout, int offset) {
						swipeView.setEnabled(offset == 0);
					}
				});
			}

			final ViewPager viewPagerBanners = (ViewPager) findViewById(R.id.viewPagerBanners);
			viewPagerBanners.setAdapter(new ResultBannerPagerAdapter(getSupportFragmentManager(), galleryURL,
					0, R.layout.fragment_result_image_view_pager, 320));
			// The left arrow starts hidden because the pager opens on page 0. A single image hides
			// both arrows, since the page listener below never fires for it.
			findViewById(R.id.ivarrowleft).setVisibility(View.GONE);
			findViewById(R.id.ivarrowright).setVisibility(View.VISIBLE);
			(findViewById(R.id.ivarrowright)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					viewPagerBanners.setCurrentItem(viewPagerBanners.getCurrentItem() + 1);
				}
			});

			(findViewById(R.id.ivarrowleft)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					viewPagerBanners.setCurrentItem(viewPagerBanners.getCurrentItem() - 1);
				}
			});
			if (galleryURL.size() == 1) {
				findViewById(R.id.ivarrowleft).setVisibility(View.GONE);
				findViewById(R.id.ivarrowright).setVisibility(View.GONE);
			}

			viewPagerBanners.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {
				}

				@Override
				public void onPageSelected(int i) {
					HashMap<String, Object> hashMap = getAnalyticsHashMap();
					hashMap.put("page", String.valueOf(i));
					AnalyticsUtils.logEvent(ProductActivity.this, "EV_GALLERY_PP_PAGE_SEL"
							, hashMap);
					// For three images: page 0 shows only the right arrow, page 2 only the left,
					// and page 1 shows both.
					if (i == 0) {
						findViewById(R.id.ivarrowleft).setVisibility(View.GONE);
						findViewById(R.id.ivarrowright).setVisibility(View.VISIBLE);
					} else if (i == (galleryURL.size() -1)) {
						findViewById(R.id.ivarrowright).setVisibility(View.GONE);
						findViewById(R.id.ivarrowleft).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.ivarrowright).setVisibility(View.VISIBLE);
						findViewById(R.id.ivarrowleft).setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deleting before adding moves an existing product to the newest slot instead of duplicating
	 * it. A null price is stored as "0".
	 */
	public void saveToRecentSearch(String isbn, String title, String type,
			String price, String status, String bookThumbImgLink) {

		if (price == null)
			price = "0";

		// Getting product reference to db
		Product product = new Product(isbn, title, type, price, status,
				bookThumbImgLink);
		db.deleteBook(product);
		db.addProduct(product);

		// Reading all product
		List<Product> tempAddedProducts = db.getAllProducts();
		// When more than 20 products are stored, the one with the smallest _ID is removed. Each
		// call removes one, so 21 entries become 20.
		if (tempAddedProducts.size() > 20) {
			int min = tempAddedProducts.get(0).get_ID();
			for (int i = 0; i < tempAddedProducts.size(); i++) {
				Product pt = tempAddedProducts.get(i);
				if (min > pt.get_ID()) {
					min = pt.get_ID();
				}
			}

			for (Product pt : tempAddedProducts) {
				if (min == pt.get_ID()) {
					db.deleteBook(pt);
					break;
				}
			}
		}
	}

	/**
	 * A barcode success with suggestions opens the search-result list and finishes this screen.
	 * Success without suggestions counts a scan and builds the UI. "error" shows a toast and the
	 * no-connection view, and "Not available" opens the not-found screen. A reply without a
	 * "result" key throws and shows nothing.
	 */
	@Override
	public void setUI(JSONObject result, String requestTag, Object... theExtras) {
		super.setUI(result, requestTag, theExtras);

		switch (requestTag) {
		case REQUEST_GET_PRODUCT_FROM_BARCODE:
			try {
				if (result.getString(JSON_RESULT).equals("success")) {
					if (!result.isNull(JSON_SUGGESTIONS)) {
						((ScandidApplication) getApplicationContext()).setIsShared(false);
                        /*resultpageactivity*/
						ActivityLauncher.launchSearchResultActivityOld(this,
								strISBN, true, false, "refpage_scan", null, null, null,
								null, true, result.isNull(JSON_PROMOTION)? null:result.optJSONObject(JSON_PROMOTION).toString(),
								result.getJSONArray(JSON_SUGGESTIONS).toString(),
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
					} else {
						try {
							AppRater.getInstance(_context).addScanCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						parseJsonBuildUI(result.toString());
					}
				} else if (result.optString(JSON_RESULT).equals(JSON_ERROR)) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.scanned_barcode) + " " + strISBN
									+ ". "
									+ getString(R.string.no_connection),
							Toast.LENGTH_LONG).show();
					((LinearLayout) findViewById(R.id.llNoConnection))
							.setVisibility(View.VISIBLE);
				} else if (result.optString(JSON_RESULT).equals(
						JSON_NOT_AVAILABLE)) {
                    /*Not available*/
					ActivityLauncher.launchProductNotFoundActivity(this, strISBN, -1);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// For id lookups, "Not available" reuses the no-connection layout as a message, hiding the
		// retry button and the description. Any other result, including error, goes to
		// parseJsonBuildUI.
		case REQUEST_GET_PRODUCT_FROM_ID:
			try {
				if (result.getString(JSON_RESULT).equals(JSON_NOT_AVAILABLE)) {
					((LinearLayout) findViewById(R.id.llNoConnection))
							.setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btnRetry)).setVisibility(View.GONE);
					findViewById(R.id.txtErrorDesc).setVisibility(View.GONE);
					((CustomTextView) findViewById(R.id.txtError)).setText(getResources().getString(R.string.not_available));
				} else {
					parseJsonBuildUI(result.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Saves the product to recents again with the current lowest price, which may have changed
	 * after a refresh. The save happens only when a result, an ISBN extra and a finalPrice entry
	 * exist. getString throws when metaInfo has no title, which skips the save.
	 */
	@Override
	public void onPause() {
		try {
			if (jsonObjectResult != null
					&& getIntent().hasExtra("ISBN")
					&& storeLowestPrice != null
					&& !storeLowestPrice.isEmpty()
					&& storeLowestPrice.containsKey(STORE_PRICE))
				saveToRecentSearch(
						getIntent().getExtras().getString("ISBN"),
						jsonObjectResult.getJSONObject("metaInfo").getString(
								"title"),
						productSource,
						storeLowestPrice.get(STORE_PRICE), stockStatus,
						galleryURL.size() > 0?galleryURL.get(0):"");
		} catch (Exception e) {
			e.printStackTrace();
		}

		isThreadRunning = false;
		super.onPause();

	}

	/**
	 * The location-settings result only shows a toast. A price-history return, with request and
	 * result both 2121, sends the user to the lowest-price store.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, getString(R.string.fetching_nearby_stores), Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, getString(R.string.cant_fetch_nearby_stores), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 2121 && resultCode == 2121) {
			/* returned from price history - redirect to the lowest price store */
			try {
				onClickOut(new ScandidClickoutItem(storeLowestPrice.get(STORE_URL),
						storeLowestPrice.get(STORE_LOGO),
						storeLowestPrice.get(STORE_NAME),
						strCategory, strBrand, "",
						storeLowestPrice.get(STORE_META_TITLE),
						storeLowestPrice.get(STORE_META_FINAL_PRICE),
						productId, storeLowestPrice.get("reward_points"), "product",
						new ScandidClickoutParamsItem(jsonObjectResult.optJSONObject(LOG_PARAMS))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When this screen is the task root, for example after a deep link, the main activity is
	 * started first so that back does not leave the app. Both paths then finish this activity.
	 */
	@Override
	public void onBackPressed() {
		if (isTaskRoot()) {
			startActivity(new Intent(this, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else {
			super.onBackPressed();
		}
		finish();
	}

	/**
	 * Opens price history only once a lowest-price store is known. It passes the store, the
	 * current price, the discount from origPrice and the analytics data, and uses request code
	 * 2121, which onActivityResult matches.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imgPriceHist && storeLowestPrice.size() > 0) {
			String prodId = productId;
			String currPrice = storeLowestPrice.get(STORE_PRICE);
			String title = storeLowestPrice.get(STORE_META_TITLE);
			String discount = String.valueOf(getDiscount(storeLowestPrice.get(STORE_META_ORIG_PRICE), currPrice));
			String prodUrl = storeLowestPrice.get(STORE_URL);
			HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
			analyticsHashMap.putAll(getProductHashmap(analyticsHashMap));
			String storeName = storeLowestPrice.get(STORE_NAME);
			String storeImgUrl = storeLowestPrice.get(STORE_LOGO);
			RewardsCampaign rewardsCampaign = new RewardsCampaign(storeLowestPrice.get("reward_points"));

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("TypeId", prodId);
			hashMap.put("type", "PRODUCT");
			try {
				hashMap.put("price", Double.parseDouble(currPrice));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AnalyticsUtils.logEvent(this, "price_hist_click", hashMap);

			Intent intent = new Intent(this, PriceHistoryActivity.class);
			intent.putExtra("type", "PRODUCT");
			intent.putExtra("prodId", prodId);
			intent.putExtra("currPrice", currPrice);
			intent.putExtra("title", title);
			intent.putExtra("discount", discount);
			intent.putExtra("prodUrl", prodUrl);
			intent.putExtra("analyticsHashMap", analyticsHashMap);
			intent.putExtra("storeName", storeName);
			intent.putExtra("storeImgUrl", storeImgUrl);
			intent.putExtra("rewardsCampaign", rewardsCampaign);
			startActivityForResult(intent, 2121);
		}
	}


	// ///// Book additing to wishlist
	public void addTowishList() {
		HashMap<String, String> hm = new HashMap<String, String>();
		try {
			if (ScandidApplication.getApplication().getEmail().length() > 0) {
				hm.put("email", ScandidApplication.getApplication().getEmail());
			}
			hm.put("key", ScandidApplication.getApplication().getApiKey());
			hm.put("rid", ScandidApplication.getApplication().getRegistrationId());
			hm.put("pid", ScandidApplication.getApplication().getPid());
			hm.put("did", "all");
			hm.put("uuid", ScandidApplication.getApplication().getUUID());
			hm.put("product_id", productId);
			hm.put("product_name", getTitleFromJsonObj(jsonObjectResult));
			hm.put("product_url", jsonObjectResult.getJSONObject(STORE_META).optString("url", ""));
			hm.put("user_action", "follow_product");
			hm.put("follow_count", jsonObjectResult.getJSONObject(STORE_META).optString("follow", "0"));
			hm.put("instock", jsonObjectResult.getJSONObject(STORE_META).optString("numInstockStores", "0"));
			hm.put("price", jsonObjectResult.getJSONObject(STORE_META).optString("price", "0"));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		((SmoothProgressBar) findViewById(R.id.spProgressBar))
				.setVisibility(View.VISIBLE);
		NetworkHandler<ProductActivity> nwHandler = new NetworkHandler<ProductActivity>(
				new WeakReference<>(this));
		nwHandler.httpPostHashMapRequest(
				new WeakReference<>(ProductActivity.this),
				getBaseUrl() + "/api/subscribeAlertMobile", hm, REQUEST_SUBSCRIBE, requestRandomID);
	}

	// ///// Book removing from wishlist
	public void removeFromWishList() {
		HashMap<String, String> hm = new HashMap<String, String>();
		try {
			if (ScandidApplication.getApplication().getEmail().length() > 0) {
				hm.put("email", ScandidApplication.getApplication().getEmail());
			}
			hm.put("key", ScandidApplication.getApplication().getApiKey());
			hm.put("rid", ScandidApplication.getApplication().getRegistrationId());
			hm.put("pid", ScandidApplication.getApplication().getPid());
			hm.put("did", "all");
			hm.put("s", "1");
			hm.put("uuid", ScandidApplication.getApplication().getUUID());
			hm.put("product_id", productId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		((SmoothProgressBar) findViewById(R.id.spProgressBar))
				.setVisibility(View.VISIBLE);
		NetworkHandler<ProductActivity> nwHandler = new NetworkHandler<ProductActivity>(
				new WeakReference<>(this));
		nwHandler.httpPostHashMapRequest(
				new WeakReference<>(ProductActivity.this),
				getBaseUrl() + "/api/unsubscribeAlertMobile", hm, REQUEST_UNSUBSCRIBE, requestRandomID);

	}

	/**
	 * Cancelling all four tagged requests keeps late replies from reaching a destroyed screen.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		cancelRequests(REQUEST_GET_PRODUCT_FROM_BARCODE, REQUEST_GET_PRODUCT_FROM_ID,
				REQUEST_SUBSCRIBE, REQUEST_UNSUBSCRIBE);
		if (rateTimer != null)
			rateTimer.cancel();
	}

	/**
	 * Only the wishlist requests hide the progress bar here; errors for the product fetch are left
	 * to the base class.
	 */
	@Override
	public void onError(VolleyError error, String requestTag, Object... theExtras) {
		super.onError(error, requestTag, theExtras);
		switch (requestTag) {
		case REQUEST_UNSUBSCRIBE:
		case REQUEST_SUBSCRIBE:
			((SmoothProgressBar) findViewById(R.id.spProgressBar))
					.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The full-screen viewer receives the whole gallery and the tapped index. The analytics page
	 * value is that index as a string.
	 */
	@Override
	public void onImageClicked(int position) {
		ActivityLauncher.launchFullScreenImageActivity(ProductActivity.this, galleryURL, position, -1);
		HashMap<String, Object> hashMap = getProductHashmap(getAnalyticsHashMap());
		hashMap.put("page", String.valueOf(position));
		AnalyticsUtils.logEvent(ProductActivity.this, "EV_GALLERY_PP_PAGE_CLICK", hashMap);
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
	}

	/**
	 * Only the first fix is kept and further updates are removed. If the local tab is showing at
	 * that moment, its stores load straight away.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (mCurrentLocation == null) {
			mCurrentLocation = location;
			LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
			if (pager != null && pager.getAdapter() != null &&
					pager.getCurrentItem() == TAB_LOCAL) {
				showLocalStores((ResultLocalFragment) ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(TAB_LOCAL));
			}
		}
	}

	/**
	 * Keeps the menu so that parseJsonBuildUI and the wishlist replies can change its share and
	 * wish items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);
		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Resolves the theme's action bar size once and caches it. A 56 dp size at a density of 3.0
	 * gives 168 px.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getActionBarHeight() {

		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		getTheme().resolveAttribute(android.R.attr.actionBarSize,
				mTypedValue, true);
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		return mActionBarHeight;

	}

	/**
	 * Re-renders the header price from the current map, shows the secondary progress bar and asks
	 * the online tab to reload. Completion comes back through refreshCompleted.
	 */
	@Override
	public void onRefresh() {
		if (isAllowPullDownToRefresh) {
			swipeView.setRefreshing(true);
			try {
				AnalyticsUtils.logEvent(ProductActivity.this, "EV-PULL", getProductHashmap(getAnalyticsHashMap()));
				hideView();
				try {
					String currency = getString(R.string.rupees);
					String price = String.valueOf(Math.round(Double
							.parseDouble(storeLowestPrice.get(STORE_PRICE))));
					price = numberFormat.format(Double.parseDouble(price));
					price = currency + price;
					tvPrice.setText(price);
				} catch (Exception e) {

					try {
						String currency = getString(R.string.rupees);
						String price = storeLowestPrice.get(STORE_PRICE);
						price = currency + price;
						tvPrice.setText(price);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.VISIBLE);

				ResultOnlineStoreFragment onlinestoreFragment = null;

				if (pager != null && pager.getAdapter() != null &&
						((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(TAB_ONLINE) != null) {
					BaseFragmentWithoutMenu myFragment = ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(TAB_ONLINE);
					if (myFragment instanceof ResultOnlineStoreFragment) {
						onlinestoreFragment = (ResultOnlineStoreFragment) myFragment;
					}
				}
				if (onlinestoreFragment != null) {
					onlinestoreFragment.onRefresh();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The online fragment's first element becomes the new lowest-price map, and the price, buy
	 * button and logo are redrawn from it. A price of "0" shows out-of-stock. When no further
	 * refresh is needed, pulling is disabled and recents are updated.
	 */
	@Override
	public void refreshCompleted(boolean refreshRequired) {
		swipeView.setRefreshing(false);
		swipeView.setEnabled(false);

		ResultOnlineStoreFragment onlinestoreFragment = null;

		if (pager != null && pager.getAdapter() != null &&
				((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(TAB_ONLINE) != null) {
			BaseFragmentWithoutMenu myFragment = ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(TAB_ONLINE);
			if (myFragment instanceof ResultOnlineStoreFragment) {
				onlinestoreFragment = (ResultOnlineStoreFragment) myFragment;
			}
		}
		if (onlinestoreFragment != null) {
			storeLowestPrice = onlinestoreFragment.getFirstElement();
		}

		((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.GONE);
		((ProgressBar) findViewById(R.id.progressBar2)).setVisibility(View.GONE);

		String price;
		try {
			price = getString(R.string.rupees)
					+ numberFormat.format(Math.round(Double.parseDouble(storeLowestPrice.get(STORE_PRICE))));
		} catch (Exception e) {
			price = getString(R.string.rupees) + storeLowestPrice.get(STORE_PRICE);
		}
		if (storeLowestPrice.get(STORE_PRICE).equals("0")) {
			tvPrice.setText(getString(R.string.out_of_stock));
		} else {
			tvPrice.setText(price);
		}
		btnBuyStore.setText(getString(R.string.buy_from) + storeLowestPrice.get(STORE_NAME));

		try {
			PicassoCache.getPicassoInstance(this)
					.load(storeLowestPrice.get(STORE_LOGO))
					.tag(IMAGE_LOADING_TAGS.PRODUCT)
					.placeholder(R.drawable.imgload)
					.error(R.drawable.imgntfound)
					.into(ivStoreMin);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An OutOfMemoryError while saving is caught separately and only prompts a garbage
		// collection.
		if (!refreshRequired) {
			isAllowPullDownToRefresh = false;
			try {
				saveToRecentSearch(
						getIntent().getExtras().getString("ISBN"),
						jsonObjectResult.getJSONObject(STORE_META).optString(STORE_META_TITLE),
						productSource,
						storeLowestPrice.get(STORE_PRICE), stockStatus,
						galleryURL.size() > 0?galleryURL.get(0):"");
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only while the pull hint is visible. After 100 ms on a background thread, the hint
	 * fades out over 500 ms on the UI thread and is set to GONE when the animation ends.
	 */
	private void hideView() {

		if (showRefreshMsgView.getVisibility() == View.VISIBLE) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Animation animation = new AlphaAnimation(1.0f,
									0.0f);
							animation.setDuration(500);
							animation
									.setAnimationListener(new AlphaAnimation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {

											if (showRefreshMsgView
													.getVisibility() == View.VISIBLE) {
												showRefreshMsgView
														.setVisibility(View.GONE);
											}
										}
									});
							((LinearLayout) showRefreshMsgView
									.findViewById(R.id.linear))
									.findViewById(R.id.tvPullToRefresh)
									.setAnimation(animation);
							((LinearLayout) showRefreshMsgView
									.findViewById(R.id.linear))
									.startAnimation(animation);
							animation.start();

						}
					});
				}
			};
			thread.start();
		}
	}

	/**
	 * After an 800 ms delay, makes the hint visible and fades it in over 100 ms. Its height is
	 * read in a post, so layout has finished before it is measured.
	 */
	private void showView(final View view) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((LinearLayout) view.findViewById(R.id.linear))
								.setVisibility(View.VISIBLE);

						AlphaAnimation animation = new AlphaAnimation(0.0f,
								1.0f);
						animation.setDuration(100);
						AlphaAnimation.AnimationListener listener = new AlphaAnimation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (showRefreshMsgView.getVisibility() == View.VISIBLE) {
									showRefreshMsgView.post(new Runnable() {

										@Override
										public void run() {
											refreshMsgViewHeight = showRefreshMsgView
													.getHeight();

										}
									});
								}
							}
						};
						animation.setAnimationListener(listener);
						view.findViewById(R.id.tvPullToRefresh)
								.setAnimation(animation);
						view.startAnimation(animation);
						animation.start();
					}
				});
			}
		}.start();
	}

	/**
	 * Both wishlist replies hide the progress bar first, and an empty reply shows the
	 * no-connection toast. "success" or "reunsubscribed" turns the wish off. "success" or
	 * "resubscribed" turns it on, and "alreadyexists" only sets the flag and shows a toast,
	 * leaving the icon unchanged.
	 */
	@Override
	public void setUI(String result, String requestTag,
			Object... theExtrasSingle) {
		super.setUI(result, requestTag, theExtrasSingle);

		switch (requestTag) {
		case REQUEST_UNSUBSCRIBE:
			((SmoothProgressBar) findViewById(R.id.spProgressBar))
					.setVisibility(View.GONE);

			if (result.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString(JSON_RESULT, "").equals(JSON_SUCCESS) || jsonObject.optString(JSON_RESULT, "").equals(JSON_RE_UNSUBSCRIBED)) {
						isAddedToWishList = false;
						Toast.makeText(getApplicationContext(),
								getString(R.string.removed_wishlist),
								Toast.LENGTH_SHORT).show();
						menu.findItem(R.id.action_wish).setIcon(ContextCompat.getDrawable(this,R.drawable.wish_off));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.noconn),
						Toast.LENGTH_SHORT).show();
				break;
			}

		case REQUEST_SUBSCRIBE:
			((SmoothProgressBar) findViewById(R.id.spProgressBar))
					.setVisibility(View.GONE);

			if (result.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString(JSON_RESULT, "").equals(
							JSON_SUCCESS) || jsonObject.optString(JSON_RESULT, "").equals(
									JSON_RE_SUBSCRIBED)) {
						isAddedToWishList = true;
						Toast.makeText(getApplicationContext(),
								getString(R.string.added_wishlist),
								Toast.LENGTH_SHORT).show();
						menu.findItem(R.id.action_wish).setIcon(ContextCompat.getDrawable(this,R.drawable.wish_on));
					} else if (jsonObject.optString(JSON_RESULT, "").equals(
							JSON_ALREADYEXISTS)) {
						isAddedToWishList = true;
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.already_in_wishlist),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.noconn),
						Toast.LENGTH_SHORT).show();
				break;
			}

		default:
			break;
		}

	}

	/**
	 * Needs Play services and a local fragment that is not already loading. With the location
	 * permission and a fix, it loads stores for productId, localCategory and strBrand. Without a
	 * fix, it shows the not-found view, reconnects and checks location settings. Without the
	 * permission, it requests it.
	 */
	public void showLocalStores(ResultLocalFragment localStoreFragment) {
		if (localStoreFragment == null) {
			return;
		}
		if (checkPlayServices()) {
			if (!localStoreFragment.isLoaclThreadRunning()) {
				if (Utils.isPermissionAvailable(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (mCurrentLocation != null) {
						localStoreFragment.getLocalStores(mCurrentLocation.getLatitude(),
								mCurrentLocation.getLongitude(), productId, localCategory, strBrand);
					} else {
						localStoreFragment.showNotFoundView();
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.local_error),
								Toast.LENGTH_LONG).show();
						mLocationClient.connect();
						locationSettingChecker();
					}
				} else {
					checkForPermisions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
				}

			}
		}
	}

	/**
	 * Loads specs for productId only when the fragment is not already loading them.
	 */
	public void showSpecs(ResultSpecsFragment specsFragment) {
		if (specsFragment == null) {
			return;
		}
		if (!specsFragment.isSpecRunning()) {
			specsFragment.showSpecs(productId);
		}
	}

	/**
	 * Runs only when at least one store has stock. It waits 3 seconds, with empty one-second
	 * ticks, then shows the rating dialog if AppRater allows it.
	 */
	private void checkAppRater(Context context) {
		if (numberOfInstockStores > 0) {
			if (rateTimer != null)
				rateTimer.cancel();
			rateTimer = new CountDownTimer(3000L, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					try {
						AppRater appRater = AppRater.getInstance(_context);
						if (appRater.checkAppRater()) {
							isThreadRunning = false;
							showRateDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		// Once the location client connects, getLocation either reads the last known location or
		// starts updates.
		getLocation();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only failures that carry a resolution start it, with request code 9000; any other
		// failure is ignored.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Uses the last known location when there is one and refreshes the local tab if it is showing.
	 * Otherwise it requests high-accuracy updates every 5 s, at most every 1 s, and
	 * onLocationChanged takes the first one. A SecurityException, for instance after the
	 * permission is revoked, is only logged.
	 */
	private void getLocation() {
		if (Utils.isPermissionAvailable(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			try {
				mCurrentLocation = LocationServices.FusedLocationApi
						.getLastLocation(mLocationClient);

				if (mCurrentLocation == null) {
					mLocationRequest = LocationRequest.create()
							.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
							.setInterval(5000).setFastestInterval(1000);

					LocationServices.FusedLocationApi.requestLocationUpdates(
							mLocationClient, mLocationRequest, this);
				} else {
					if (pager != null && pager.getAdapter() != null &&
							pager.getCurrentItem() == TAB_LOCAL) {
						showLocalStores((ResultLocalFragment) ((ResultPagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem()));
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/* Asks the user to turn on location when the settings don't allow it */
	private void locationSettingChecker() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(mLocationRequest);
		// setAlwaysShow asks for the settings dialog to be shown without a "never" option. Only
		// status code 6 starts the resolution, whose result returns to onActivityResult with
		// REQUEST_CHECK_LOCATION_SETTINGS.
		builder.setAlwaysShow(true);
		LocationServices.SettingsApi.checkLocationSettings(mLocationClient, builder.build())
				.setResultCallback(new ResultCallback<LocationSettingsResult>() {
					@Override
					public void onResult(LocationSettingsResult result) {
						Status status = result.getStatus();
						result.getLocationSettingsStates();
						if (status.getStatusCode() == 6) {
							try {
								status.startResolutionForResult(ProductActivity.this, REQUEST_CHECK_LOCATION_SETTINGS);
							} catch (IntentSender.SendIntentException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstance) {
		super.onSaveInstanceState(savedInstance);
		try {
			// Persists the AppRater counters so that scan counts survive process death.
			AppRater.getInstance(_context).pushToSP();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds name, TypeId, store, price and category to the map it is given and returns the same
	 * map. For a second breadcrumb "Mobiles:7" the category is "Mobiles". Without a result the map
	 * comes back unchanged.
	 */
	public HashMap<String, Object> getProductHashmap(HashMap<String, Object> hashMap) {
		/* Maps params */
		try {
			if (jsonObjectResult == null)
				return hashMap;
			String category = "";
			try {
				category = jsonObjectResult.getJSONObject("metaInfo").optJSONArray("breadcrumbs").getString(1);
				category = category.substring(0, category.indexOf(":"));
			} catch (Exception e) {
			}
			JSONObject metaInfo = jsonObjectResult.optJSONObject("metaInfo");
			if (metaInfo != null) {
				hashMap.put("name", metaInfo.optString("title", ""));
			}
			hashMap.put("TypeId", productId);
			if (storeLowestPrice != null) {
				hashMap.put("store", storeLowestPrice.get(STORE_NAME));
				try {
					hashMap.put("price", Double.parseDouble(storeLowestPrice.get(STORE_PRICE)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			hashMap.put("category", category);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hashMap;
	}

	@Override
	public void permissionsGranted(String[] permissions, int requestCode) {
		super.permissionsGranted(permissions, requestCode);
		switch (requestCode) {
			case REQUEST_PERMISSION_LOCATION:
				for (String permission : permissions) {
					switch (permission) {
						case android.Manifest.permission.ACCESS_FINE_LOCATION:
							// Reconnecting triggers onConnected again, which calls getLocation now
							// that the permission is held.
							mLocationClient.reconnect();
					}
				}
				break;
		}
	}

	@Override
	public void permissionsDenied(final String[] permissions, final int requestCode) {
		super.permissionsDenied(permissions, requestCode);
		switch (requestCode) {
			case REQUEST_PERMISSION_LOCATION:
				for (String permission : permissions) {
					switch (permission) {
						case android.Manifest.permission.ACCESS_FINE_LOCATION:
							// The dialog explains why location is needed. OK re-requests the same
							// permissions with the same code, and Cancel leaves the local tab
							// without a location.
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							// Setting Dialog Message
							alertDialog.setMessage(getResources().getString(R.string.loction_permission_explaination));
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ActivityCompat.requestPermissions(ProductActivity.this, permissions, requestCode);
								}
							});

							alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}
									});
							// Showing Alert Message
							alertDialog.show();
						default:
							break;
					}
				}
				break;
		}

	}
	@Override
	public void permissionsDeniedForEver(String[] permissions, int requestCode) {
		super.permissionsDeniedForEver(permissions, requestCode);
		switch (requestCode) {
		case REQUEST_PERMISSION_LOCATION:
			// The base class builds the dialog that points to app settings; only a Cancel button
			// that does nothing is added here.
			AlertDialog alertDialog = getDialogPermissionsSettings(permissions);

			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog.show();
			break;
		}
	}
	@Override
	public void permissionsDeniedRequiredExpaination(String[] permissions, int requestCode) {
		super.permissionsDeniedRequiredExpaination(permissions, requestCode);
		switch (requestCode) {
			case REQUEST_PERMISSION_LOCATION:
				for (String permission : permissions) {
					switch (permission) {
					case android.Manifest.permission.ACCESS_FINE_LOCATION:
							// The request is repeated immediately, with no explanation dialog.
							ActivityCompat.requestPermissions(ProductActivity.this, permissions, requestCode);
					}
				}
				break;
		}
	}
}
