/*
 * Shows one fashion listing and lets the user buy it, wishlist it, share it, open its price
 * history and pull down to refresh its price. onCreate resolves listingId, either from a VIEW deep
 * link or from the LISTING_ID extra. onViewCreated binds views and then either requests the
 * product JSON or replays the retained jsonObjectBase. setUI(JSONObject) builds fpItem and fills
 * every view, the image pager, the wishlist state and the refresh permission, and it creates the
 * MobilePriceRefresher. Wishlist POSTs come back through setUI(String), routed by request tag. A
 * pull-down runs FetchUpdatedPriceAsyncTask, which fetches the store page off the main thread,
 * updates the prices and posts the fetched price to the server.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.selletor.scandid.Constants;
import in.selletor.scandid.NetworkConstants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.URLConstants;
import in.selletor.scandid.activities.FullScreenImageActivity;
import in.selletor.scandid.activities.PriceHistoryActivity;
import in.selletor.scandid.adapters.ResultBannerPagerAdapter;
import in.selletor.scandid.cutomviews.ObservableScrollView;
import in.selletor.scandid.enitities.FashionProductItem;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.handlers.URLShortnerHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.MobilePriceRefresher;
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

public class FashionProductFragment extends BaseAppIndexFragment implements View.OnClickListener, Constants, NetworkConstants, ObservableScrollView.Callbacks, SwipeRefreshLayout.OnRefreshListener{

    private static final String CLEVERTAP_PAGEVIEW_NAME = "Soft_Goods_Details";
    /**
     * Tag for the wishlist-add POST; it routes the reply in setUI(String) and onError and is
     * cancelled in onDestroy.
     */
    private final String REQUEST_SUBSCRIBE_FASHION = "REQUEST_SUBSCRIBE_FASHION";
    /**
     * Tag for the wishlist-remove POST, handled the same way as the add tag.
     */
    private final String REQUEST_UNSUBSCRIBE_FASHION = "REQUEST_UNSUBSCRIBE_FASHION";
    /**
     * Key in the product JSON; only the int value 1 marks the listing as already wishlisted when
     * the page loads.
     */
    private final String WISHLIST_EXISTS = "alertExistFollow";
    /**
     * Intent extra read for listingId when the activity was not opened by a VIEW deep link.
     */
    public final static String LISTING_ID="listingid";
    /**
     * Tag for the product GET; its JSON reply is handled by setUI(JSONObject), and onDestroy
     * cancels it.
     */
    public final static String REQUEST_FASHIONPRODFRAGMENT="REQUEST_FASHIONPRODFRAGMENT";

    private ViewPager prodImgViewPager;
    private CustomTextView txtProductName;
    private CustomTextView txtOriginalPrice;
    private CustomTextView txtFinalPrice;
    private CustomTextView txtPercentage;
    private CustomTextView txtDesc;
    private CustomTextView txtColor;
    private CustomTextView txtSize;
    private CustomTextView tvvoucherval;
    private Button btnBuy;
    private ProgressBar priceRefreshProgressBar;
    private SmoothProgressBar spProgressBar;
    private LinearLayout llNoConnection;
    private LinearLayout parentLinLayout;
    private LinearLayout linLayoutProdDesc;
    private LinearLayout linLayoutColor;
    private LinearLayout linLayoutSize;
    private LinearLayout rewardsLinLayout;
    private LinearLayout topLinLayout;
    private LinearLayout detailsLinLayout;
    private LinearLayout showRefreshMsgView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View imgPriceHist;
    private ImageView ivArrowLeft,ivArrowRight;
    /**
     * Chooses between add and remove when the FAB is tapped. Only server data flips it:
     * WISHLIST_EXISTS or a subscribe reply sets it true, and a successful unsubscribe sets it
     * false.
     */
    private boolean isAddedToWishList;
    private FloatingActionButton floatingActionButton;
    private ObservableScrollView observableScrollView;
    private LinearLayout mDetailsContainer;
    private FrameLayout mPhotoViewContainer;
    /**
     * Set after one successful price refresh; from then on onScrollChanged keeps the swipe gesture
     * disabled.
     */
    private boolean refreshComplete;
    /**
     * Copied from the server's "refreshRequired" flag in setUI; it gates both onRefresh and the
     * swipe enabling in onScrollChanged.
     */
    private boolean isAllowPullDownToRefresh = false;

    /**
     * Default-locale formatter created in onViewCreated before any setUI call, because setUI
     * formats prices with it.
     */
    private NumberFormat numberFormat;

    /**
     * Image URLs for the gallery, cleared and refilled on each product load. The same list goes to
     * the pager adapter and the full-screen viewer, and its size drives arrow visibility.
     */
    public final ArrayList<String> galleryURL = new ArrayList<>();

    /**
     * Created per product load with that store's price and stock xpath maps; the refresh task
     * reads it, so it is null until the product has loaded.
     */
    private MobilePriceRefresher mpr;
    /**
     * Parsed product, null until the first successful product reply.
     */
    private FashionProductItem fpItem;
    private String listingId;
    /**
     * True while a link shortening is in flight, so repeated share taps do not start a second one.
     */
    public boolean isShareRunning=false;


    /**
     * Dispatches taps by view id. btRetry sits inside the llNoConnection error view and simply
     * re-runs the product request.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btRetry:
                fetchFashionProductData();
                break;
            case R.id.floatingActionButton:
                // Logs the wishlist press, then toggles. The request's reply, not this click,
                // updates isAddedToWishList and the icon.
                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type", "FASHION");
                hashMap.put("TypeId", listingId);
                AnalyticsUtils.logEvent(getContext(), "EV-ACB-WL", hashMap);
                Tracker tracker = this.tracker;
                HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
                hitBuilder.set("&ec", "ui_action");
                hitBuilder.set("&ea", "bar_wish_press");
                hitBuilder.set("&el", "FASHION_" + listingId);
                // Custom dimension 2 carries the application's pid on every GA event sent here.
                hitBuilder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
                tracker.send(hitBuilder.build());
                if (!isAddedToWishList) {
                    addToWishList(fpItem);
                } else {
                    removeFromWishList(fpItem);
                }
                break;
            case R.id.btnBuy:
                // The whole buy path sits in one try, so any exception, for example fpItem still
                // being null, is printed and the tap does nothing.
                try {
                    HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
                    analyticsHashMap.putAll(AnalyticsUtils.addFashionProductItemHashMap(fpItem));
                    AnalyticsUtils.logEvent(getContext(), "fashion_product_redirect", analyticsHashMap);
                    Tracker tracker2 = this.tracker;
                    HitBuilders.EventBuilder hitBuilder2 = new HitBuilders.EventBuilder();
                    hitBuilder2.set("&ec", "ui_action");
                    hitBuilder2.set("&ea", "fashion_redirect");
                    hitBuilder2.set("&el", fpItem.getListingId());
                    hitBuilder2.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                    tracker2.send(hitBuilder2.build());
                    // Hands a clickout item built from fpItem to the listener supplied by the base
                    // class.
                    onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromFashionProduct(fpItem));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivarrowleft:
                // The arrows step the pager one page; the page-change listener hides each arrow at
                // its end of the gallery.
                prodImgViewPager.setCurrentItem(prodImgViewPager.getCurrentItem() - 1);
                break;
            case R.id.ivarrowright:
                prodImgViewPager.setCurrentItem(prodImgViewPager.getCurrentItem() + 1);
                break;
            case R.id.imgPriceHist:
                // Price history opens only after the product has loaded.
                if (fpItem != null) {
                    String prodId = fpItem.getListingId();
                    String price = fpItem.getFinalPrice();
                    String prodName = fpItem.getTitle();
                    // Whole-number discount, e.g. original 2000 and final 1500 give "25".
                    String percnt = String.valueOf(getDiscount(fpItem));
                    String url = fpItem.getRedirectUrl();
                    HashMap<String, Object> hashMap1 = getAnalyticsHashMap();
                    hashMap1.putAll(AnalyticsUtils.addFashionProductItemHashMap(fpItem));
                    String storeName = fpItem.getStore();
                    String storeImgUrl = fpItem.getStoreLogoUrl();
                    RewardsCampaign rewardsCampaign = fpItem.getRewardsCampaign();
                    // A separate small map for the click event; if the price fails to parse, only
                    // the "price" key is left out.
                    HashMap<String, Object> analyticsHashMap = new HashMap<>();
                    analyticsHashMap.put("TypeId", prodId);
                    analyticsHashMap.put("type", "FASHION_PRODUCT");
                    try {
                        analyticsHashMap.put("price", Double.parseDouble(price));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtils.logEvent(getContext(), "price_hist_click", analyticsHashMap);
                    Intent intent = new Intent(getContext(), PriceHistoryActivity.class);
                    intent.putExtra("type", "FASHION_PRODUCT");
                    intent.putExtra("prodId", prodId);
                    intent.putExtra("currPrice", price);
                    intent.putExtra("title", prodName);
                    intent.putExtra("discount", percnt);
                    intent.putExtra("prodUrl", url);
                    intent.putExtra("analyticsHashMap", hashMap1);
                    intent.putExtra("storeName", storeName);
                    intent.putExtra("storeImgUrl", storeImgUrl);
                    intent.putExtra("rewardsCampaign", rewardsCampaign);
                    // Request code 2121 is matched in onActivityResult, where a 2121 result code
                    // from the history screen triggers the buy clickout.
                    startActivityForResult(intent, 2121);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps jsonObjectBase and fpItem across configuration changes, so
        // onViewCreated can rebuild the page without a new request.
        setRetainInstance(true);
        isShareRunning =false;
        try {
            ScandidApplication application = ScandidApplication.getApplication();
            Intent intent = getActivity().getIntent();
            String action = intent.getAction();
            // Deep-link launch: the listing id is the URI's last path segment, e.g. a path ending
            // "/item/red-shirt/12345" yields "12345". A URI equal to the app-root string is
            // skipped.
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (!uri.toString().equals("pricecompare.example/app")) {
                    String price = uri.getLastPathSegment();
                    listingId = price;
                    if (listingId != null) {
                        // Copies the id into the activity intent as "ISBN", marked as not from a
                        // barcode and with the deep-link source.
                        intent.putExtra("ISBN", listingId);
                        intent.putExtra("isBarcode", false);
                        intent.putExtra("refpage_source", "refpage_deep");
                    }
                    Tracker tracker = this.tracker;
                    HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
                    hitBuilder.set("&ec", "ui_action");
                    hitBuilder.set("&ea", "deep_link");
                    hitBuilder.set("&el", "fashion_product:" + listingId);
                    hitBuilder.setCustomDimension(2, application.getPid());
                    tracker.send(hitBuilder.build());
                    // Session UTM values come from the link's query string; a missing or empty
                    // value falls back to "deepl_PRODUCT", "default" and "default" respectively.
                    application.setSessionUTMParameters(Utils.notNullOrEmpty(uri.getQueryParameter("utm_source")) ? uri.getQueryParameter("utm_source") : "deepl_PRODUCT", Utils.notNullOrEmpty(uri.getQueryParameter("utm_medium")) ? uri.getQueryParameter("utm_medium") : "default", Utils.notNullOrEmpty(uri.getQueryParameter("utm_campaign")) ? uri.getQueryParameter("utm_campaign") : "default");
                    getActivity().getIntent().putExtra("refpage_source", "refpage_deep");
                }
            } else {
                // Normal launch; listingId stays null if the extra is absent.
                listingId = getActivity().getIntent().getStringExtra(LISTING_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FashionProductFragment newInstance() {
        return new FashionProductFragment();
    }

    public FashionProductFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fashion_product, container, false);
    }

    /**
     * The findXById helpers come from the base class and need the inflated view, so this runs in
     * onViewCreated before anything uses these fields.
     */
    private void initUiElements() {
        prodImgViewPager = findViewPagerById(R.id.prodImgViewPager);
        ivArrowLeft=findImgById(R.id.ivarrowleft);
        ivArrowRight=findImgById(R.id.ivarrowright);
        llNoConnection = findLinLayoutById(R.id.llNoConnection);
        floatingActionButton = findFlActBtnById(R.id.floatingActionButton);
        txtProductName = findTvById(R.id.txtProductName);
        txtOriginalPrice = findTvById(R.id.txtOriginalPrice);
        txtFinalPrice = findTvById(R.id.txtFinalPrice);
        txtPercentage = findTvById(R.id.txtPercentage);
        txtDesc=findTvById(R.id.txtDesc);
        txtColor=findTvById(R.id.txtColor);
        txtSize=findTvById(R.id.txtSize);
        tvvoucherval=findTvById(R.id.tvvoucherval);
        btnBuy=findBtnById(R.id.btnBuy);
        spProgressBar = findSmoothProgBarById(R.id.spProgressBar);
        parentLinLayout=findLinLayoutById(R.id.parentLinLayout);
        linLayoutProdDesc=findLinLayoutById(R.id.linLayoutProdDesc);
        linLayoutColor=findLinLayoutById(R.id.linLayoutColor);
        linLayoutSize=findLinLayoutById(R.id.linLayoutSize);
        rewardsLinLayout=findLinLayoutById(R.id.rewardsLinLayout);
        topLinLayout=findLinLayoutById(R.id.topLinLayout);
        detailsLinLayout=findLinLayoutById(R.id.detailsLinLayout);
        // The scroll view, swipe layout and price-history button are looked up through the
        // activity, so they resolve anywhere in the activity's view hierarchy, not only inside
        // this fragment's layout.
        observableScrollView = (ObservableScrollView) getActivity().findViewById(R.id.scroll_view);
        mPhotoViewContainer = findFrameLayoutById(R.id.session_photo_container);
        mDetailsContainer = findLinLayoutById(R.id.details_container);
        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipef);
        showRefreshMsgView = findLinLayoutById(R.id.linear);
        priceRefreshProgressBar = findProgressBarById(R.id.priceRefreshProgressBar);
        imgPriceHist = getActivity().findViewById(R.id.imgPriceHist);
        // The same theme color four times, so the refresh spinner does not cycle through colors.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.appthemecolor), ContextCompat.getColor(getContext(), R.color.appthemecolor), ContextCompat.getColor(getContext(), R.color.appthemecolor), ContextCompat.getColor(getContext(), R.color.appthemecolor));
    }

    /**
     * Needs fpItem and galleryURL filled, so only setUI calls it. Empty sections are hidden, the
     * left arrow starts hidden because the pager opens at page 0, and the right arrow is hidden
     * only for a single image.
     */
    private void setUiElementsVisibility() {
        rewardsLinLayout.setVisibility(fpItem.getRewardsCampaign()==null?View.GONE:View.VISIBLE);
        linLayoutColor.setVisibility(Utils.notNullOrEmpty(fpItem.getColor())?View.VISIBLE:View.GONE);
        linLayoutSize.setVisibility(Utils.notNullOrEmpty(fpItem.getSize())?View.VISIBLE:View.GONE);
        linLayoutProdDesc.setVisibility(Utils.notNullOrEmpty(fpItem.getDescription())?View.VISIBLE:View.GONE);
        ivArrowLeft.setVisibility((View.GONE));
        ivArrowRight.setVisibility(galleryURL.size()==1?View.GONE:View.VISIBLE);
    }

    /**
     * Opens the full-screen viewer on the whole gallery at the tapped page, then logs the page
     * index.
     */
    public void onGalleryImageClicked(int position) {
        Intent intent = new Intent(getContext(), FullScreenImageActivity.class);
        intent.putStringArrayListExtra("urls", galleryURL);
        intent.putExtra("page", position);
        startActivity(intent);
        Map analyticsHashMap = ((ScandidApplication) getContext().getApplicationContext()).getBaseAnalyticsHashMap();
        analyticsHashMap.put("page", String.valueOf(position));
        AnalyticsUtils.logEvent(getContext(), "EV_GALLERY_PP_PAGE_CLICK", analyticsHashMap);
    }

    private ViewPager.OnPageChangeListener getImageViewpagerPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                Map analyticsHashMap = ((ScandidApplication) getContext().getApplicationContext()).getBaseAnalyticsHashMap();
                analyticsHashMap.put("page", String.valueOf(position));
                AnalyticsUtils.logEvent(getContext(), "EV_GALLERY_FULL_PP_PAGE_SEL", analyticsHashMap);
                ivArrowLeft.setVisibility(position==0?View.GONE:View.VISIBLE);
                ivArrowRight.setVisibility(position==galleryURL.size()-1?View.GONE:View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
    }

    /**
     * Builds the product GET. The query holds the app's base parameters plus listingid, rid, email
     * (only when non-empty), any notification parameters from checkForNotificationParams and the
     * referring source.
     */
    private void fetchFashionProductData() {
        HashMap<String, String> paramsMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        paramsMap.put("listingid", listingId);
        paramsMap.put("rid", ScandidApplication.getApplication().getRegistrationId());
        if (ScandidApplication.getApplication().getEmail().length() > 0) {
            paramsMap.put("email", ScandidApplication.getApplication().getEmail());
        }
        checkForNotificationParams(paramsMap);
        paramsMap.put("ref", getSource());
        String url = getBaseUrl() + "/api/getFashionProduct" + Utils.getQueryStringFromHashMap(paramsMap);

        // Buy stays hidden during loading; it is listed among the content views passed to the
        // request helper next to the product layout.
        btnBuy.setVisibility(View.GONE);
        List<WeakReference<View>> progressViews = Arrays.asList(
                new WeakReference<View>(spProgressBar));
        List<WeakReference<View>> contentViews = Arrays.asList(
                new WeakReference<View>(parentLinLayout),
                new WeakReference<View>(btnBuy));
        List<WeakReference<View>> errorViews = Arrays.asList(
                new WeakReference<View>(llNoConnection));
        Log.i("PRICECOMPARE_LOG", "Fashion Url: " + url);
        // The helper gets the progress, error and content view groups as weak references plus the
        // tag that routes the reply to setUI.
        makeServerGetRequestForJSONObject(url, progressViews, errorViews, contentViews, REQUEST_FASHIONPRODFRAGMENT);
    }

    @Override
    public void onStop() {
        // Closes the app-index recording opened in setUI; the URL is rebuilt the same way, so both
        // calls match.
        if (fpItem != null) {
            endAppIndexViewRecording(fpItem.getTitle(), getAppIndexBaseUrlStr(fpItem), null, "FASHION_PRODUCT");
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under all three tags this fragment issues.
        cancelRequests(REQUEST_FASHIONPRODFRAGMENT, REQUEST_SUBSCRIBE_FASHION, REQUEST_UNSUBSCRIBE_FASHION);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before setUI can run, because replaying a retained reply formats prices
        // immediately.
        numberFormat = NumberFormat.getInstance();
        initUiElements();
        setonClickListeners(btnBuy, llNoConnection.findViewById(R.id.btRetry), floatingActionButton, imgPriceHist, ivArrowLeft, ivArrowRight);
        observableScrollView.addCallbacks(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        checkForSavedInstance(savedInstanceState);
        // With no stored reply the product is requested; otherwise the retained or restored JSON
        // is replayed straight into setUI without a network call.
        if (jsonObjectBase == null) {
            fetchFashionProductData();
        } else
            setUI(jsonObjectBase, REQUEST_FASHIONPRODFRAGMENT);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");

    }

    @Override
    public void setUI(JSONObject jsonObject, String requestType, Object... additionalObject) {
        // Each display step has its own try, so one bad field skips only that step. The outer try
        // catches anything else, which stops every later step in this case.
        super.setUI(jsonObject, requestType, additionalObject);
        try {
            switch (requestType) {
                case REQUEST_FASHIONPRODFRAGMENT:
                    // Stored so a retained instance can replay it in onViewCreated.
                    jsonObjectBase = jsonObject;
                    fpItem = new FashionProductItem(jsonObject);
                    HashMap<String, Object> ctHash = new HashMap<>();
                    ctHash.putAll(getCleverTapBaseHash());
                    ctHash.put("name", CLEVERTAP_PAGEVIEW_NAME);
                    ctHash.put("type", "product");
                    ctHash.putAll(AnalyticsUtils.addFashionProductItemHashMap(fpItem));
                    galleryURL.clear();
                    galleryURL.addAll(fpItem.getImageVariantsUrlList());
                    txtProductName.setText(fpItem.getTitle());
                    txtProductName.setVisibility(View.VISIBLE);
                    try {
                        double priceVal = Double.parseDouble(fpItem.getFinalPrice());
                        // A final price of zero or less shows the check-price text; otherwise it
                        // is rounded and grouped, e.g. "1499.5" shows as the rupees string plus
                        // "1,500" in an English locale.
                        txtFinalPrice.setText(priceVal <= 0 ? getString(R.string.check_price) : getString(R.string.rupees) + numberFormat.format(Math.round(priceVal)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The struck-through original price appears only when it is positive and
                        // its string differs from the final price string, so "1500" and "1500.0"
                        // count as different.
                        txtOriginalPrice.setText(Double.parseDouble(fpItem.getOriginalPrice()) > 0 && !fpItem.getFinalPrice().equals(fpItem.getOriginalPrice()) ? getResources().getString(R.string.rupees) + numberFormat.format(Math.round(Double.parseDouble(fpItem.getOriginalPrice()))) : "");
                        // setPaintFlags replaces all paint flags with strike-through alone.
                        txtOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String dis_percent = getPercentageDiscount(fpItem);
                        // Shows e.g. "(25%)", or nothing when the discount is not positive.
                        txtPercentage.setText(dis_percent.length() > 0 ? "(" + dis_percent + ")" : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        tvvoucherval.setText(fpItem.getRewardsCampaign() == null ? "" : fpItem.getRewardsCampaign().displayText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txtDesc.setText(fpItem.getDescription());
                    // A null store name throws here and skips every remaining step through the
                    // outer catch.
                    btnBuy.setText(getString(R.string.buy_now_from) + fpItem.getStore().toUpperCase());
                    txtColor.setText(fpItem.getColor());
                    txtSize.setText(fpItem.getSize());

                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    // The screen width in pixels is passed to the pager adapter together with the
                    // shared galleryURL list.
                    prodImgViewPager.setAdapter(new ResultBannerPagerAdapter(getChildFragmentManager(), galleryURL, 0, R.layout.fashion_prod_image_view_layout, width));
                    setUiElementsVisibility();
                    prodImgViewPager.addOnPageChangeListener(getImageViewpagerPageChangeListener());

                    // optInt yields 0 for a missing key, so the icon changes only on an explicit
                    // 1; otherwise the current icon stays.
                    if (jsonObjectBase.optInt(WISHLIST_EXISTS) == 1) {
                        isAddedToWishList = true;
                        floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wish_on));
                    }

                    // A missing flag means false: swipe disabled and the refresh hint hidden.
                    boolean isAllowRefresh = jsonObjectBase.optBoolean("refreshRequired", false);
                    isAllowPullDownToRefresh=isAllowRefresh;
                    swipeRefreshLayout.setEnabled(isAllowRefresh);
                    showRefreshMsgView.setVisibility(isAllowRefresh?View.VISIBLE:View.GONE);
                    // A fresh refresher per load, holding this store's xpath maps for the price
                    // and stock lookups.
                    mpr = new MobilePriceRefresher();
                    mpr.storePriceXpathMap = fpItem.getPriceXpathMap();
                    mpr.storeStockXpathMap = fpItem.getStockXpathMap();

                    Utils.saveToRecentSearch(getContext(), fpItem.getListingId(), fpItem.getTitle(), "FASHION_PRODUCT", fpItem.getFinalPrice(), fpItem.getStore(), fpItem.getImgUrl());
                    // Covers the case where the options menu already existed before the product
                    // arrived.
                    setMenuItemVisibility();
                    if (fpItem != null) {
                        startAppIndexViewRecording(fpItem.getTitle(), getAppIndexBaseUrlStr(fpItem), null, "FASHION_PRODUCT");
                    }
                    // Posted so the heights are read after a layout pass that includes the new
                    // text; the activity check skips the work if the fragment was detached in the
                    // meantime.
                    detailsLinLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                recomputePhotoAndScrollingMetrics();
                            }
                        }
                    });

                    Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                    toolbar.setTitle("");
                    ImageView ivImgView = (ImageView) toolbar.findViewById(R.id.ivimage);
                    ivImgView.setVisibility(View.VISIBLE);
                    // A resize width of 0 lets Picasso keep the logo's aspect ratio at the toolbar
                    // image height.
                    PicassoCache.getPicassoInstance(getActivity())
                            .load(fpItem.getStoreLogoUrl())
                            .resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height))
                            .tag(IMAGE_LOADING_TAGS.DEAL)
                            .placeholder(R.drawable.imgload).error(R.drawable.imgntfound)
                            .into(ivImgView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUI(String response, String requestType, Object... additionalObject) {
        super.setUI(response, requestType,additionalObject);
        switch (requestType) {
            // Subscribe reply: views are touched only while attached. "success" and "resubscribed"
            // turn the icon on, "alreadyexists" sets the flag and leaves the icon, and any other
            // result only hides the progress bar.
            case REQUEST_SUBSCRIBE_FASHION:
                if (getActivity() == null || !isAdded())
                    return;
                spProgressBar.setVisibility(View.GONE);
                if (Utils.notNullOrEmpty(response)) {
                    try {
                        JSONObject mJSObj = new JSONObject(response);
                        switch (mJSObj.optString("result")) {
                            case "resubscribed":
                            case "success":
                                isAddedToWishList = true;
                                showToast(getString(R.string.added_wishlist));
                                floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wish_on));
                                break;
                            case "alreadyexists":
                                isAddedToWishList = true;
                                showToast(getString(R.string.already_in_wishlist));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body is treated as no connection.
                    showToast(getResources().getString(R.string.noconn));
                }
                break;
            case REQUEST_UNSUBSCRIBE_FASHION:
                if (getActivity() == null || !isAdded())
                    return;
                spProgressBar.setVisibility(View.GONE);
                if (Utils.notNullOrEmpty(response)) {
                    try {
                        JSONObject mJSObj = new JSONObject(response);
                        // Only "success" or "reunsubscribed" clear the flag and switch the icon
                        // off.
                        switch (mJSObj.optString("result")) {
                            case "reunsubscribed":
                            case "success":
                                isAddedToWishList = false;
                                showToast(getString(R.string.removed_wishlist));
                                floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wish_off));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(getResources().getString(R.string.noconn));
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, String requestType, Object... additionalObject) {
        super.onError(error, requestType, additionalObject);
        // Hides the product content and buy button for every failing request type, wishlist calls
        // included.
        parentLinLayout.setVisibility(View.GONE);
        btnBuy.setVisibility(View.GONE);
        switch (requestType) {
            case REQUEST_FASHIONPRODFRAGMENT:
                break;
            case REQUEST_UNSUBSCRIBE_FASHION:
            case REQUEST_SUBSCRIBE_FASHION:
                spProgressBar.setVisibility(View.GONE);
                break;
        }

    }

    private void addToWishList(FashionProductItem item) {
        HashMap<String, String> hashMap = getAddToWishlistHashMap(item);
        spProgressBar.setVisibility(View.VISIBLE);
        // The handler holds the fragment weakly and reports back under REQUEST_SUBSCRIBE_FASHION,
        // which setUI(String) handles.
        NetworkHandler mHandler = new NetworkHandler<>(new WeakReference<>(FashionProductFragment.this));
        // requestRandomID comes from the base class and is passed along with each wishlist POST.
        mHandler.httpPostHashMapRequest(new WeakReference<>(getContext()), getBaseUrl() + "/api/subscribeAlertMobile", hashMap, REQUEST_SUBSCRIBE_FASHION, requestRandomID);
    }

    private void removeFromWishList(FashionProductItem item) {
        HashMap<String, String> hashMap = getRemoveWishlistHashMap(item);
        spProgressBar.setVisibility(View.VISIBLE);
        NetworkHandler mHandler = new NetworkHandler<>(new WeakReference<>(FashionProductFragment.this));
        mHandler.httpPostHashMapRequest(new WeakReference<>(getContext()), getBaseUrl() + "/api/unsubscribeAlertMobile", hashMap, REQUEST_UNSUBSCRIBE_FASHION, requestRandomID);
    }

    /**
     * The identity fields plus "s"="1" and the listing id. An exception stops filling, and the map
     * is returned with whatever was added so far.
     */
    private HashMap<String, String> getRemoveWishlistHashMap(FashionProductItem item) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            if (ScandidApplication.getApplication().getEmail().length() > 0)
                hashMap.put("email", ScandidApplication.getApplication().getEmail());
            hashMap.put("key", ScandidApplication.getApplication().getApiKey());
            hashMap.put("rid", ScandidApplication.getApplication().getRegistrationId());
            hashMap.put("pid", ScandidApplication.getApplication().getPid());
            hashMap.put("did", "all");
            hashMap.put("s", "1");
            hashMap.put("uuid", ScandidApplication.getApplication().getUUID());
            hashMap.put("listing_id", item.getListingId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Like the remove map, but also sends the product name, URL, a follow action, the follow and
     * in-stock counts and the price.
     */
    private HashMap<String, String> getAddToWishlistHashMap(FashionProductItem item) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            if (ScandidApplication.getApplication().getEmail().length() > 0)
                hashMap.put("email", ScandidApplication.getApplication().getEmail());
            hashMap.put("key", ScandidApplication.getApplication().getApiKey());
            hashMap.put("rid", ScandidApplication.getApplication().getRegistrationId());
            hashMap.put("pid", ScandidApplication.getApplication().getPid());
            hashMap.put("did", "all");
            hashMap.put("uuid", ScandidApplication.getApplication().getUUID());
            hashMap.put("listing_id", item.getListingId());
            hashMap.put("product_name", item.getTitle());
            hashMap.put("product_url", item.getRedirectUrl());
            hashMap.put("user_action", "follow_product");
            hashMap.put("follow_count", item.getFollowCount());
            hashMap.put("instock", item.getNumInstockStores());
            hashMap.put("price", item.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    public void setMenuItemVisibility() {
        // Needs both the base-class menu and a loaded product; the onCreateOptionsMenu shown here
        // only clears the toolbar title.
        if (menu != null && fpItem != null) {
            menu.findItem(R.id.action_share).setVisible(true);
        }
    }

    /**
     * A non-static inner task, so it reads mpr, fpItem and the fragment's views directly.
     */
    public class FetchUpdatedPriceAsyncTask extends AsyncTask<String, Integer, MobilePriceRefresher.ProductResp> {
        @Override
        public MobilePriceRefresher.ProductResp doInBackground(String... urls) {
            MobilePriceRefresher.ProductResp pr = null;
            try {
                // Fetches the store page at urls[0], then extracts the price from the response
                // using the xpath maps.
                MobilePriceRefresher.HTTPResp httpResp = mpr.new HTTPRespFetcher(urls[0]).requestExecuter();
                pr = mpr.extractPrice(httpResp.response, httpResp.url);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            return pr;
        }

        @Override
        public void onPostExecute(MobilePriceRefresher.ProductResp result) {
            // The UI step is skipped when the fragment is detached or its view is gone.
            if (getActivity() == null || !isAdded() || getView() == null)
                return;
            // On failure only the spinners stop; refreshComplete stays false, so the user can pull
            // again.
            if (result == null) {
                priceRefreshProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            showToast("Price updated !");
            double priceVal = 0;
            try {
                priceVal = Double.parseDouble(String.valueOf(result.price));
                txtFinalPrice.setText(priceVal <= 0 ? getString(R.string.check_price) : getString(R.string.rupees) + numberFormat.format(Math.round(priceVal)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    // Here the original price shows when it differs numerically from the refreshed
                    // price, not by string as in setUI.
                    txtOriginalPrice.setText(Double.parseDouble(fpItem.getOriginalPrice()) > 0 && priceVal != Double.parseDouble(fpItem.getOriginalPrice()) ? getResources().getString(R.string.rupees) + numberFormat.format(Math.round(Double.parseDouble(fpItem.getOriginalPrice()))) : "");
                    txtOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Recomputed against the refreshed price, e.g. original 2000 and refreshed
                    // 1600 give "20%".
                    String dis_percent = getPercentageDiscount(priceVal, fpItem);
                    txtPercentage.setText(dis_percent.length() > 0 ? "(" + dis_percent + ")" : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A refreshed price of zero or less hides both the original price and the
                // percentage.
                txtOriginalPrice.setVisibility(priceVal <= 0 ? View.GONE : View.VISIBLE);
                txtPercentage.setVisibility(priceVal <= 0 ? View.GONE : View.VISIBLE);
                priceRefreshProgressBar.setVisibility(View.GONE);
                showRefreshMsgView.setVisibility(View.GONE);
                // Marks the refresh done and disables the swipe gesture; onScrollChanged then
                // keeps it off for this fragment.
                refreshComplete = true;
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even if the display steps threw, so the fetched price is always posted.
            postPrices(result);
        }


        /**
         * Sends one productResp entry with stock fixed at 1, the fetched price as a string and the
         * store link URL, plus identity and device fields, tagged "PRODUCT_POST_PRICES" with no
         * views to toggle.
         */
        private void postPrices(MobilePriceRefresher.ProductResp result) {
            try {
                JSONObject params = new JSONObject();
                params.put("key", ScandidApplication.getApplication().getApiKey());
                params.put("pid", ScandidApplication.getApplication().getPid());
                params.put("did", "all");
                params.put("deviceID", Utils.getDeviceId(getContext()));
                params.put("deviceIP", Utils.getDeviceIP());
                params.put("listing_id", fpItem.getListingId());
                params.put("uuid", ScandidApplication.getApplication().getUUID());
                JSONArray productRespArray = new JSONArray();
                JSONObject prResp = new JSONObject();
                prResp.put("stock", 1);
                prResp.put("price", String.valueOf(result.price));
                prResp.put("url", fpItem.getStoreLinkUrl());
                productRespArray.put(prResp);
                params.put("productResp", productRespArray);
                String url = getBaseUrl() + URLConstants.API_PRICE_SUBMIT;
                makeServerVolleyPostRequestForJSONObject(url, null, null, null, "PRODUCT_POST_PRICES", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onRefresh() {
        // The flag is set only in setUI after fpItem is built, so fpItem is non-null whenever this
        // branch runs.
        if (isAllowPullDownToRefresh) {
            if(fpItem!=null) {
                HashMap<String,Object> analyticsHashMap=getAnalyticsHashMap();
                analyticsHashMap.putAll(AnalyticsUtils.addFashionProductItemHashMap(fpItem));
                AnalyticsUtils.logEvent(getContext(),"EV-PULL",analyticsHashMap);
            }
            swipeRefreshLayout.setRefreshing(true);
            priceRefreshProgressBar.setVisibility(View.VISIBLE);
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queuing on the serial default.
            new FetchUpdatedPriceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fpItem.getStoreLinkUrl());
        }
    }

    @Override
    public void onScrollChanged(int i, int j) {
        // The arguments are ignored; the current scroll offset is read directly.
        int scrollY = observableScrollView.getScrollY();
        // Parallax: at scrollY 200 the FAB moves up 100px and the photo moves down 100px.
        floatingActionButton.setTranslationY(-scrollY * 0.5f);
        mPhotoViewContainer.setTranslationY(scrollY * 0.5f);
        // The swipe gesture is allowed only at the very top, before a successful refresh, and only
        // when the server allowed refreshing.
        swipeRefreshLayout.setEnabled(scrollY == 0 && !refreshComplete && isAllowPullDownToRefresh);
    }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            if (getActivity() != null) {
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                toolbar.setTitle("");
            }
        }

        /**
         * Turns getDiscount into text such as "25%"; zero, negative or failed results give an
         * empty string.
         */
        private String getPercentageDiscount(FashionProductItem fashionProductItem) {
            String discount = "";
            try {
                int dis_percent = getDiscount(fashionProductItem);
                discount = dis_percent > 0 ? (dis_percent + "%") : "";
            } catch (Exception e) {
            }
            return discount;
        }

    /**
     * e.g. original 2000 and priceval 1499: 501/2000 is 25.05, which rounds to "25%". A price
     * above the original gives a negative value and no text. A zero original also gives no text,
     * because the infinite or NaN ratio casts to -1 or 0.
     */
    private String getPercentageDiscount(double priceval, FashionProductItem fashionProductItem) {
        String discount = "";
        try {
            double oriprice = Double.parseDouble(fashionProductItem.getOriginalPrice());
            double val = oriprice - priceval;
            int dis_percent = (int) Math.round((val / oriprice) * 100.0);
            discount = dis_percent > 0 ? (dis_percent + "%") : "";
        } catch (Exception e) {
        }
        return discount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        // Returns true for every item, handled or not.
        switch (item.getItemId()) {
            case R.id.action_share: {
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                shareFashionProduct();
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void shareFashionProduct() {
        if (fpItem != null) {
            final String title = fpItem.getTitle();
            try {
                // A cached short link is reused. Otherwise the redirect URL is shortened once,
                // with taps ignored while that runs, and a failed shortening shares the long URL.
                if (fpItem.getBitlyURL() == null) {
                    if (!isShareRunning) {
                        URLShortnerHandler handler = new URLShortnerHandler(
                                new URLShortnerHandler.OnShortListner() {

                                    @Override
                                    public void OnPreStart() {
                                        ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.VISIBLE);
                                        isShareRunning =true;
                                    }

                                    @Override
                                    public void onCompleted(String bitlyURL) {
                                        isShareRunning =false;
                                        if (getActivity() == null || !isAdded())
                                            return;
                                        ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                                        // Caching the short link on fpItem lets later shares skip
                                        // the shortener.
                                        fpItem.setBitlyURL(bitlyURL);
                                        launchShare(fpItem.getBitlyURL(), title);
                                    }

                                    @Override
                                    public void onFailed(String longURL) {
                                        isShareRunning =false;
                                        if (getActivity() == null || !isAdded())
                                            return;
                                        ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                                        launchShare(longURL, title);
                                    }
                                });

                        String longUrl = fpItem.getRedirectUrl();
                        handler.processURL(longUrl);
                    }
                } else {
                    launchShare(fpItem.getBitlyURL(), title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounded whole percent, e.g. 1999 and 1499 give 500/1999 = 25.01, so 25. A parse failure
     * returns 0.
     */
    private int getDiscount(FashionProductItem fashionProductItem) {
        int discount = 0;
        try {
            double oriprice = Double.parseDouble(fashionProductItem.getOriginalPrice());
            double finprice = Double.parseDouble(fashionProductItem.getFinalPrice());
            double val = oriprice - finprice;
            discount = (int) Math.round((val / oriprice) * 100.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discount;
    }

    public void launchShare(String url,String shareTitle) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Shares the title, the link, the download text and the first app URL as plain text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + url + " \n\n" + getResources().getString(R.string.download_text) + " " + APP_URL[0]);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.checkout_product));
        // On API 19 the intent is started directly; every other level wraps it in a chooser titled
        // "Share".
        if (Build.VERSION.SDK_INT == 19) {
            startActivity(shareIntent);

        }
        else {
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }

    }

    // App index URL built from a slug of the product title and the listing id
    private String getAppIndexBaseUrlStr(FashionProductItem fpItem) {
        String baseUrl;
        // e.g. title "Blue Denim Jacket" and id "987" give ".../item/blue-denim-jacket/987". Only
        // spaces are replaced. If Utils.notNullOrEmpty rejects the title or id, the app-root URL
        // is used.
        baseUrl = Utils.notNullOrEmpty(fpItem.getTitle(), listingId) ? "android-app://in.selletor.scandid/pricecompare/pricecompare.example/item/" + fpItem.getTitle().replaceAll(" ", "-").toLowerCase() + "/" + listingId : "android-app://in.selletor.scandid/pricecompare/app";
        return baseUrl;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are both 2121 when the price-history screen asks for a buy;
        // this triggers the same clickout as the buy button.
        if (requestCode == 2121 && resultCode == 2121) {
            if (fpItem != null) {
                try {
                    onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromFashionProduct(fpItem));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recomputePhotoAndScrollingMetrics() {
        final int mFlexibleSpaceShowFabOffset = observableScrollView.getHeight();
        final int mFlexibleSpaceImageHeight = topLinLayout.getHeight();
        // Photo height is the scroll view height minus the top block, less 12 on phones, e.g. 1600
        // − 400 − 12 = 1188. Tablets also subtract the color and size rows and 8.
        final int mPhotoHeightPixels = getResources().getBoolean(R.bool.isTablet)?(mFlexibleSpaceShowFabOffset - mFlexibleSpaceImageHeight - linLayoutColor.getHeight() - linLayoutSize.getHeight() - 8):(mFlexibleSpaceShowFabOffset - mFlexibleSpaceImageHeight - 12);
        ViewGroup.LayoutParams lp;
        lp = mPhotoViewContainer.getLayoutParams();
        // Layout params are reassigned only on change, which avoids an extra layout request on
        // each call.
        if (lp.height != mPhotoHeightPixels) {
            lp.height = mPhotoHeightPixels;
            mPhotoViewContainer.setLayoutParams(lp);
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mDetailsContainer.getLayoutParams();
        // The details start exactly below the photo by taking its height as their top margin.
        if (mlp.topMargin != mPhotoHeightPixels) {
            mlp.topMargin = mPhotoHeightPixels;
            mDetailsContainer.setLayoutParams(mlp);
        }

        // Reapplies the parallax offsets and swipe state for the new heights.
        onScrollChanged(0, 0); // trigger scroll handling
    }
}
