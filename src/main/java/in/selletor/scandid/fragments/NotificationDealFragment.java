/*
 * Shows one deal opened from a notification. onCreate reads the deal id from the host activity's
 * intent. onViewCreated binds the views and either requests the deal from the server or replays
 * the retained reply, and setUI(JSONObject, String) routes each server reply by its request tag. A
 * deal reply is parsed into dealItem by setUI(JSONObject), which fills prices, coupon, rewards,
 * images, the video block, a comments WebView and an ad; related deals are requested or replayed
 * just before that parse. The related reply fills a nested RecyclerView and installs a scroll
 * listener that hides the top coupon block or grab button once its middle copy scrolls level with
 * it or above it. The comments page calls back through the JS_BASE bridge, and pop-up windows it
 * opens appear in a dialog whose finished page reloads the comments.
 */
package in.selletor.scandid.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.PriceHistoryActivity;
import in.selletor.scandid.activities.ScandidYouTubeActivity;
import in.selletor.scandid.adapters.RelatedDataRecyclerAdapter;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.enitities.UserRelatedDataItem;
import in.selletor.scandid.facebookComments.UriChromeClient;
import in.selletor.scandid.facebookComments.UriWebViewClient;
import in.selletor.scandid.handlers.URLShortnerHandler;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.AdRequestManager;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.GZipUtil;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls, the analytics base map, tracker, onClickOutListener, menu and jsonObjectBase are
 * not declared here, so they come from BaseAppIndexFragment. This class itself handles the nested
 * related-list callbacks and the View clicks for the price-history icon and both coupon blocks.
 */
public class NotificationDealFragment extends BaseAppIndexFragment implements NestedRecyclerItemClickedListener,View.OnClickListener {



    /**
     * Page-view name written under "name" into the analytics map that setUI(JSONObject) builds for
     * the deal.
     */
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Single_Deal_Detail";

    /**
     * Deal id read from the host activity's intent extra "ID" in onCreate. It drives the deal and
     * related requests, the tracker labels and the pixel logging URL.
     */
    private String dealID;

    /**
     * Deal content frame (R.id.fldeal), captured in onViewCreated.
     */
    private FrameLayout mContainer;
    /**
     * WebView holding the generated comments page; loadComments rebuilds its page and clients on
     * every refresh.
     */
    private WebView mWebViewComments;
    /**
     * WebView created for each window the comments page opens. loadPopup adds it to the dialog, so
     * onCreateWindowWebView must assign it before calling loadPopup.
     */
    private WebView mWebviewPop;
    /**
     * Pop-up dialog built by loadPopup. It is cancelled when the pop-up page finishes, just before
     * the comments page is rebuilt.
     */
    public Dialog dialog;
    /**
     * Bridge object added to the comments WebView under the JavaScript name JSInterface; created
     * at the end of onViewCreated.
     */
    public JS_BASE js_base;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Lets shareDeal start only one URL-shortening request at a time. It is set in OnPreStart and
     * cleared at the start of both completion callbacks.
     */
    public boolean isShareRunning;

    /**
     * Parsed deal, set by setUI(JSONObject). It stays null until a deal reply is parsed, which is
     * why several handlers check it before use.
     */
    public DealItem dealItem;

    private ScrollView scrollView;
    /**
     * Top coupon block. With couponCodeMiddle, buttonGrab and buttonGrabMiddle it forms a top and
     * middle pair; only the pair matching the deal kind is shown, chosen by whether couponCode is
     * empty.
     */
    public View couponCode;
    /**
     * Middle coupon block, hidden in onViewCreated and shown only after related data arrives for a
     * deal with a coupon code.
     */
    public View couponCodeMiddle;
    /**
     * Top grab button, shown for deals without a coupon code; hideButtons toggles it between
     * VISIBLE and INVISIBLE while scrolling.
     */
    public Button buttonGrab;
    /**
     * Middle grab button, hidden in onViewCreated and shown only after related data arrives for a
     * deal without a coupon code.
     */
    public Button buttonGrabMiddle;


    public CustomTextView tvProductTitle;
    public CustomTextView tvProductOriginalPrice;
    public CustomTextView tvProductDealPrice;
    /**
     * Despite the text-view style name, this is a WebView that renders the deal details HTML after
     * GZipUtil decompresses it.
     */
    public WebView tvProductCoupon;
    public CustomTextView tvSpecial;
    public CustomTextView tvPricePrefix;
    public ImageView ivProductImage;
    public ImageView voucherImage;
    public CustomTextView voucherValue;
    public CustomTextView tvDisc;
    /**
     * Price-history icon, shown only when the deal has a product id; its taps go to onClick.
     */
    private View imgPriceHist;

    // Related Section Variable
    public static final String JSON_RELATED = "related";
    /**
     * Last related-deals reply. It is saved to the instance-state bundle under JSON_RELATED and
     * restored in checkForSavedInstance, and a non-null value makes the deal path replay it
     * instead of requesting again.
     */
    public JSONObject jsonRelatedSection;

    /**
     * Spinner for the comments area, driven only through setLoading.
     */
    private ProgressBar progressBar;

    /**
     * Request tags passed to the base request helpers. setUI and onError switch on them, and
     * onDestroy cancels both.
     */
    public static final String REQUEST_GET_DEAL = "NOTIFICATIONDEAL_GET_DEAL";
    public static final String REQUEST_GET_RELATED_DATA = "NOTIFICATIONDEAL_GET_RELATED_DATA";

    /**
     * Mirrors the comments spinner's visibility; setLoading is the only writer.
     */
    public boolean isLoading;
    /**
     * YouTube id extracted by setVideoThumbnail. An empty value sends the video block to the plain
     * image-and-link branch.
     */
    public String videoId = "";

    /**
     * The comments page's JavaScript calls these methods on a WebView background thread, so each
     * one moves its work to the UI thread. Each does nothing when the activity is null or
     * finishing.
     */
    public class JS_BASE {
        @JavascriptInterface
        public void commentLoaded() {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                    }
                });
        }

        @JavascriptInterface
        public void commentAdded() {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadComments();
                    }
                });
        }

        @JavascriptInterface
        public void commentRemoved() {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadComments();
                    }
                });
        }

    }

    /**
     * Keeps isLoading and the comments spinner in step. progressBar must already be bound by
     * onViewCreated, or the call throws.
     */
    private void setLoading(boolean b){
        isLoading =b;
        progressBar.setVisibility(b?View.VISIBLE:View.GONE);
    }

    /**
     * Shared tap handler for both grab buttons. It passes the deal to the click-out listener when
     * one is set, logs a deal_redirect event with the base and deal analytics fields, and sends a
     * tracker event labelled with dealID that carries the app pid as custom dimension 2. Any
     * exception, including one from the click-out itself, is printed and swallowed.
     */
    public void dealRedirectClicked(){
        try {
            if (onClickOutListener != null)
                onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));


            Map analyticsHashMap = getAnalyticsHashMap();
            analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
            AnalyticsUtils.logEvent(getContext(), "deal_redirect", analyticsHashMap);
            tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("noti_deal_redirect").setLabel(dealID).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imgPriceHist:
                if (dealItem != null) {
                    // Collects the product id, price, title, rounded discount, URL, store and
                    // rewards campaign that PriceHistoryActivity receives as extras.
                    String prodId = dealItem.productId;
                    String currentPrice = "";
                    try {
                        // Parses the display price with the default locale's number format and
                        // prints the Number back. In a comma-grouping locale "1,299" becomes 1299
                        // and "1,299.50" becomes 1299.5. On a ParseException currentPrice stays an
                        // empty string.
                        currentPrice = String.valueOf(NumberFormat.getNumberInstance().parse(dealItem.dealPrice));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String prodTitle = dealItem.title;
                    // Rounds the discount to a whole number, so 33.6 is passed as "34".
                    String prodDisc = String.valueOf(Math.round(dealItem.discount));
                    String prodUrl = dealItem.url;
                    HashMap analyticsHashMap = getAnalyticsHashMap();
                    analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));

                    String storeName = dealItem.store;
                    String storeImgUrl = dealItem.storeImageUrl;
                    RewardsCampaign rewardsCampaign = dealItem.rewardsCampaign;

                    HashMap<String, Object> eventBundle = new HashMap<>();
                    eventBundle.put("TypeId", prodId);
                    eventBundle.put("type", "DEAL");
                    // When currentPrice is empty, parseDouble throws, so the event goes out
                    // without a price key instead of failing.
                    try {
                        eventBundle.put("price", Double.parseDouble(currentPrice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AnalyticsUtils.logEvent(getContext(), "price_hist_click", eventBundle);

                    Intent priceHistIntent = new Intent(getContext(), PriceHistoryActivity.class);
                    priceHistIntent.putExtra("type", "DEAL");
                    priceHistIntent.putExtra("prodId", prodId);
                    priceHistIntent.putExtra("currPrice", currentPrice);
                    priceHistIntent.putExtra("title", prodTitle);
                    priceHistIntent.putExtra("discount", prodDisc);
                    priceHistIntent.putExtra("prodUrl", prodUrl);
                    priceHistIntent.putExtra("analyticsHashMap", analyticsHashMap);
                    priceHistIntent.putExtra("storeName", storeName);
                    priceHistIntent.putExtra("storeImgUrl", storeImgUrl);
                    priceHistIntent.putExtra("rewardsCampaign", rewardsCampaign);

                    // Request code 2121 is matched in onActivityResult. If the price-history
                    // screen also returns result code 2121, this deal is clicked out.
                    startActivityForResult(priceHistIntent, 2121);
                }
                break;
            case R.id.llcodebutton:
            case R.id.llcodebutton_mid:
                // Copies the coupon code to the clipboard with an empty label and confirms with a
                // toast before the click-out. The same logging as dealRedirectClicked follows,
                // except that the tracker action is deal_redirect and the label comes from
                // dealItem.dealId.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", dealItem.couponCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.code_copied), Toast.LENGTH_SHORT).show();

                try {

                    if (onClickOutListener != null)
                        onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));

                    Map analyticsHashMap = getAnalyticsHashMap();
                    analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
                    AnalyticsUtils.logEvent(getContext(), "deal_redirect", analyticsHashMap);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("deal_redirect").setLabel(dealItem.dealId).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Requires the host activity's intent to carry the deal id under "ID"; a missing extra
        // leaves dealID null for every later request.
        dealID = getActivity().getIntent().getStringExtra("ID");
        tracker = ScandidApplication.getApplication().getTracker(ScandidApplication.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("noti_deal_open").setLabel(dealID).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        isShareRunning = false;
    }


    /**
     * Sets up the video block from dealItem.videoUrl. A YouTube link with a found id loads a
     * thumbnail through the YouTube API and opens ScandidYouTubeActivity on tap. Any other URL
     * shows the deal image and opens the URL with ACTION_VIEW on tap. An empty URL, or any
     * exception while setting up, hides the block. Both successful branches return early, so only
     * these failure cases reach the final hide.
     */
    public void setVideoThumbnail(final DealItem dealItem) {

        YouTubeThumbnailView videoThumbnail = (YouTubeThumbnailView) getView().findViewById(R.id.dealVideo);
        final View videoView = getView().findViewById(R.id.videoView);
        if (Utils.notNullOrEmpty(dealItem.videoUrl)) {
            try {
                Uri uri = Uri.parse(dealItem.videoUrl);
                // An embed URL such as .../embed/abc123 yields its last path segment, abc123.
                // Otherwise the v query parameter is used, as in watch?v=abc123. If neither
                // applies, videoId keeps its previous value.
                if (dealItem.videoUrl.contains("embed")) {
                    videoId = uri.getLastPathSegment();
                } else if (Utils.notNullOrEmpty(uri.getQueryParameter("v"))) {
                    videoId = uri.getQueryParameter("v");
                }

                // The host is compared to the youtube string resource, ignoring case. A URL
                // without a host makes getHost return null, which throws here and ends in the
                // catch that hides the block.
                if (uri.getHost().equalsIgnoreCase(getString(R.string.youtube)) && Utils.notNullOrEmpty(videoId)) {
                    getView().findViewById(R.id.ivplay).setOnClickListener(new View.OnClickListener()

                        {
                            @Override
                            public void onClick (View v){
                            startActivity(new Intent(getActivity(), ScandidYouTubeActivity.class).putExtra("ID", videoId));
                        }
                    });

                    String apiKey = getString(R.string.google_api_key);
                    YouTubeThumbnailView.OnInitializedListener listener = new YouTubeThumbnailView.OnInitializedListener() {

                        public void
                        onInitializationSuccess(YouTubeThumbnailView thumbnailView, final YouTubeThumbnailLoader loader) {
                            // The loader is released once the thumbnail has loaded or failed, and
                            // a failed load also hides the video block.
                            YouTubeThumbnailLoader.OnThumbnailLoadedListener listener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                @Override
                                public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                    videoView.setVisibility(View.GONE);
                                    loader.release();
                                }

                                @Override
                                public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String string) {
                                    loader.release();
                                }
                            };
                            loader.setOnThumbnailLoadedListener(listener);
                            loader.setVideo(videoId);

                        }

                        @Override
                        public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                            // If the YouTube service cannot initialise, for example because the
                            // app is missing or out of date, the block is hidden instead of
                            // showing an empty thumbnail.
                            videoView.setVisibility(View.GONE);
                        }
                    };
                    // Initialize the thumbnail view with the API key
                    videoThumbnail.initialize(apiKey, listener);
                    return;
                }else {
                    // Uri.encode escapes every character outside the listed allow set, such as
                    // spaces, and leaves URL punctuation untouched, so image URLs with spaces
                    // still load. The deal image stands in as the thumbnail for links that are not
                    // YouTube.
                    PicassoCache.getPicassoInstance(getActivity()).load(Uri.encode(dealItem.imageUrl, "@#&=*+-_.,:!?()/~'%")).fit().centerInside()
                            .tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(videoThumbnail);
                    getView().findViewById(R.id.ivplay).setOnClickListener(new View.OnClickListener()

                        {
                            @Override
                            public void onClick (View v){
                            try {
                                // Parses the video URL on each tap and opens it with whichever app
                                // handles ACTION_VIEW. If no app handles it, startActivity throws
                                // an ActivityNotFoundException, which is caught here.
                                Uri uri = Uri.parse(dealItem.videoUrl);

                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    );
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when there is no video URL or setup threw.
        videoView.setVisibility(View.GONE);

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings(WebView webview) {
        if (webview != null) {

            WebSettings settings = webview.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setDomStorageEnabled(true);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                settings.setSupportMultipleWindows(true);
                settings.setAppCacheEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
            }
        }
    }
    /**
     * Builds "store : title" when a store is set, otherwise just the title, and upper-cases the
     * first character, so "shop : red shoe" becomes "Shop : red shoe". Any exception, such as an
     * empty title with no store, returns an empty string.
     */
    private String getAppIndexTitle(DealItem dealItem) {


        try{
            String appIndexTitle;
        if (Utils.notNullOrEmpty(dealItem.store)) {
            appIndexTitle = dealItem.store + " : " + dealItem.title;
        } else {
            appIndexTitle = dealItem.title;
        }
        String capitalize = (appIndexTitle.substring(0, 1).toUpperCase() + appIndexTitle.substring(1));
        return capitalize;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * App-index deep link: the title is lower-cased with each space turned into a hyphen, followed
     * by the deal id. The title "Red Shoe" with id 42 ends in .../hot-deal/red-shoe/42. Only
     * spaces are replaced, so other characters pass through unchanged.
     */
    private String getAppIndexUrl(DealItem dealItem) {

        StringBuilder pageUrlBuffer = new StringBuilder("android-app://dealshop.example/dealshop/dealshop.example/deals/hot-deal/");
        pageUrlBuffer.append(dealItem.title.replaceAll(" ", "-").toLowerCase()+"/");
        pageUrlBuffer.append(dealItem.dealId);
        return pageUrlBuffer.toString();
    }

    /**
     * Adds deal_id and ref to the application's base query parameters and appends the resulting
     * query string to a 1x1 image URL used for logging.
     */
    private String getPixelImgLoggingUrl(){

        HashMap params = ScandidApplication.getApplication().getQuesryStringBaseHash();
        params.put("deal_id",dealID);
        params.put("ref",getSource());
        return"http://px.dealshop.example/app1x1.png"+ Utils.getQueryStringFromHashMap(params);
    }

    /**
     * Each scroll change posts hideButtons to the UI thread's queue instead of calling it inline,
     * so the button positions are read after the scroll event has been handled.
     */
    private ViewTreeObserver.OnScrollChangedListener getScrollChangedListener() {
        return new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                new Handler().post(new Runnable() {
                    public void run() {
                        hideButtons();
                    }
                });
            }
        };
    }


    /**
     * Rebuilds the comments page from scratch. It installs new WebView and chrome clients, applies
     * the shared settings, and generates HTML that loads the comments SDK with the app id and
     * shows a comments box for dealItem.fbCommentURL. The page is loaded with a fixed base URL.
     * This runs on first bind and again after each added or removed comment and each finished
     * pop-up, so every refresh replaces both clients and reloads the page.
     */
    private void loadComments() {
        mWebViewComments.setWebViewClient(new UriWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // These callbacks can arrive after the fragment has left its activity, so each one
                // checks the view, the activity and isAdded before touching the UI.
                if(getView()!= null && getActivity()!=null && isAdded())
                    setLoading(true);
            }

            @Override
            public void onPopUpPageFinished() {
                if(getView()!= null && getActivity()!=null && isAdded()) {
                    if(dialog!=null && dialog.isShowing())
                        dialog.cancel();
                    loadComments();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Both error overloads exist because the WebResourceRequest version is only called on
            // API 23 and later. Each stops the spinner and hides the whole comments frame.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(getView()!= null && getActivity()!=null && isAdded()) {
                    setLoading(false);
                    getView().findViewById(R.id.webview_frame).setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(getView()!= null && getActivity()!=null && isAdded()) {
                    setLoading(false);
                    getView().findViewById(R.id.webview_frame).setVisibility(View.GONE);
                }
            }

        });
        mWebViewComments.setWebChromeClient(new UriChromeClient() {
            @Override
            public void loadPopup() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                FrameLayout view = new FrameLayout(getContext());
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));


                // Local to the dialog and separate from the comments spinner field of the same
                // name.
                ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
                progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                view.addView(progressBar);


                view.addView(mWebviewPop);
                builder.setView(view);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

            @Override
            public boolean onCreateWindowWebView(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                mWebviewPop = new WebView(getContext()) {
                    @Override
                    public boolean onCheckIsTextEditor() {
                        return true;
                    }
                };

                mWebviewPop.setVerticalScrollBarEnabled(false);
                mWebviewPop.setHorizontalScrollBarEnabled(false);
                mWebviewPop.setWebViewClient(new UriWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if(getView()!= null && getActivity()!=null && isAdded()) {
                            mWebviewPop.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if(getView()!= null && getActivity()!=null && isAdded()) {
                            mWebviewPop.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPopUpPageFinished() {
                        if(getView()!= null && getActivity()!=null && isAdded()) {
                            onPopUpPageFinishedChrome();
                        }
                    }

                    // Hidden while a page loads and shown again when it finishes or fails, so the
                    // dialog shows only its spinner during loads.
                    @Override
                    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                        super.onPageStarted(webview, url, favicon);
                        if(getView()!= null && getActivity()!=null && isAdded()) {
                            mWebviewPop.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if(getView()!= null && getActivity()!=null && isAdded()) {
                            mWebviewPop.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Reusing this chrome client routes windows opened from the pop-up, and its
                // finished signal, through the same handlers.
                mWebviewPop.setWebChromeClient(this);
                configureWebSettings(mWebviewPop);
                mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mWebviewPop.setFocusable(true);
                mWebviewPop.setFocusableInTouchMode(true);
                mWebviewPop.requestFocus(View.FOCUS_DOWN);

                // Requests focus on touch down and up when the view lacks it, so text fields in
                // the dialog can take keyboard input. Returning false leaves normal touch handling
                // to the WebView.
                mWebviewPop.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });
                // Must come after mWebviewPop is assigned, because loadPopup adds that view to the
                // dialog.
                loadPopup();
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mWebviewPop);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onPopUpPageFinishedChrome() {
                if(dialog!=null && dialog.isShowing())
                    dialog.cancel();
                loadComments();
            }
        });

        configureWebSettings(mWebViewComments);

        // The generated page inserts the SDK script once, guarded by its element id. Through
        // fbAsyncInit it subscribes to the render, comment-create and comment-remove events, which
        // call the three JSInterface methods. The comment URL is HTML-escaped before it goes into
        // the data-href attribute, and data-numposts limits the box to ten comments.
        String data = "<html><body><div id=\"fb-root\"></div>" +
                "<script>(function(d, s, id) {  var js, fjs = d.getElementsByTagName(s)[0];  if (d.getElementById(id)) return;  js = d.createElement(s); js.id = id;  js.src = \"//connect.facebook.net/en_US/sdk.js#xfbml=1&version=v2.9&appId="+ getString(R.string.facebook_app_id)+"\";  fjs.parentNode.insertBefore(js, fjs);}(document, 'script', 'facebook-jssdk'));" +
                "</script>" +
                "<div class=\"fb-comments\" data-href=\""+ TextUtils.htmlEncode(dealItem.fbCommentURL) +"\" data-numposts=\"10\" data-width=\"300\" data-mobile=\"true\"></div></body><script>window.fbAsyncInit = function(){FB.Event.subscribe('xfbml.render', function(response){JSInterface.commentLoaded();});FB.Event.subscribe('comment.create', function(response){JSInterface.commentAdded();});FB.Event.subscribe('comment.remove', function(response){JSInterface.commentRemoved();});};</script></html>";
        // Cookies are accepted for all WebViews. Third-party cookies and mixed http/https content
        // are allowed only on Lollipop and later, because those per-WebView calls were added in
        // API 21.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            mWebViewComments.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            cookieManager.setAcceptThirdPartyCookies(mWebViewComments, true);
        }
        // The protocol-relative script source in the page resolves against this http base URL.
        mWebViewComments.loadDataWithBaseURL("http://dealshop.example", data, "text/html", null, null);
        mWebViewComments.addJavascriptInterface(js_base, "JSInterface");
    }

    /**
     * Takes no arguments; the deal id comes from the host activity's intent in onCreate.
     */
    public static NotificationDealFragment newInstance() {
        NotificationDealFragment fragment = new NotificationDealFragment();
        return fragment;
    }


    @Override
    public void checkForSavedInstance(Bundle savedInstanceState) {
        super.checkForSavedInstance(savedInstanceState);
        if (savedInstanceState == null)
            return;

        if (savedInstanceState.containsKey(JSON_RELATED))
            try {
                jsonRelatedSection = new JSONObject(savedInstanceState.getString(JSON_RELATED));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Hides the deal content and sends a GET to /api/getdeal with the base query parameters plus
     * id, ref, version 2 and any notification parameters. The activity spinner is passed as the
     * progress view and the no-connection layout as the error view. The reply returns through
     * setUI or onError tagged REQUEST_GET_DEAL. The query uses the dealID field, not the id
     * parameter.
     */
    public void getDealFromId(String id) {
        getView().findViewById(R.id.fldeal).setVisibility(View.GONE);
        ScandidApplication mixpanelApplication = ScandidApplication.getApplication();
        HashMap queryStringBaseHash = mixpanelApplication.getQuesryStringBaseHash();
        queryStringBaseHash.put("id", dealID);
        queryStringBaseHash.put("ref", getSource());
        queryStringBaseHash.put("version","2");
        checkForNotificationParams(queryStringBaseHash);
        makeServerGetRequestForJSONObject(getBaseUrl() + "/api/getdeal" + Utils.getQueryStringFromHashMap(queryStringBaseHash),
                Arrays.asList(new WeakReference[]{new WeakReference<>(getActivity().findViewById(R.id.spProgressBar))}), Arrays.asList(new WeakReference[]{new WeakReference<>(getView().findViewById(R.id.llNoConnection))}),null,REQUEST_GET_DEAL);

    }

    public DealItem getDealItem() {
        return dealItem;
    }

    /**
     * Sends a POST to /api/getUserDeals whose JSON body names this deal (type deals, type_id
     * dealID) with the user's reward email, pid, uuid, app version code and a mobile flag. A
     * JSONException while building the body is printed and the partial body is still sent. The
     * similar-deals spinner and its no-connection layout are passed as the progress and error
     * views.
     */
    public void getRelatedSection() {
        ScandidApplication mixpanelApplication = (ScandidApplication) getActivity().getApplicationContext();
        HashMap queryStringBaseHash = mixpanelApplication.getQuesryStringBaseHash();
        queryStringBaseHash.put("ref",getSource());
        checkForNotificationParams(queryStringBaseHash);
        String url0 = getBaseUrl() + "/api/getUserDeals" + Utils.getQueryStringFromHashMap(queryStringBaseHash);
        JSONObject params = new JSONObject();
        try {
            params.put("email",mixpanelApplication.getRewardEmail());
            params.put("pid",mixpanelApplication.getPid());
            params.put("type","deals");
            params.put("type_id",dealID);
            params.put("uuid",mixpanelApplication.getUUID());
            params.put("vc",mixpanelApplication.getAppVersionCode());
            params.put("mobile","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        makeServerVolleyPostRequestForJSONObject(url0, Arrays.asList(new WeakReference[]{new WeakReference<>(getView().findViewById(R.id.pbDealsData))}),Arrays.asList(new WeakReference[]{new WeakReference<>(getView().findViewById(R.id.llNoConnectionSimilarDeals))}), null, REQUEST_GET_RELATED_DATA,params);
    }

    @Override
    public void onError(VolleyError volleyError, String request, Object... values) {
        super.onError(volleyError, request);
        switch (request) {
            case REQUEST_GET_DEAL:
                if (volleyError instanceof ParseError) {
                    getView().findViewById(R.id.btnRetry).setVisibility(View.GONE);
                    ((CustomTextView) getView().findViewById(R.id.txtError)).setText(getResources().getString(R.string.deal_expired));
                    getView().findViewById(R.id.txtErrorDesc).setVisibility(View.GONE);
                    ((CustomTextView) getView().findViewById(R.id.txtError)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.warn, 0, 0, 0);
                    getView().findViewById(R.id.imgError).setVisibility(View.GONE);

                }

                break;
            case REQUEST_GET_RELATED_DATA:
                scrollView.getViewTreeObserver().addOnScrollChangedListener(getScrollChangedListener());
                hideButtons();
                scrollView.post(new Runnable() {
                    public void run() {
                        // A one-pixel scroll fires the scroll listener, which runs hideButtons
                        // once after layout.
                        scrollView.scrollTo(0, 1);
                    }
                });
                break;
        }
    }

    /**
     * Retries with the stored dealID through the same request path as the first load.
     */
    public void launchRetry() {
        getDealFromId(dealID);
    }

    /**
     * The share text is the title, the URL, a blank line, the download message and the first app
     * URL. On API 19 the send intent starts directly; on every other level it is wrapped in a
     * chooser titled Share.
     */
    public void launchShare(String prodUrl, String prodTitle) {
        String shareBody = prodTitle + " " + prodUrl;
        shareBody += " \n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0];
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.checkout_deal));
        if (android.os.Build.VERSION.SDK_INT == 19)
            startActivity(sharingIntent);
        else
            startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Uses the cached short URL when there is one. Otherwise it shortens dealItem.url; on success
     * the short URL is cached on the deal and shared, and on failure the URL passed to onFailed is
     * shared. While a shortening is in flight further taps do nothing. The callbacks return early
     * once the fragment has left its activity, but they still clear the flag.
     */
    public void shareDeal() {
        if (dealItem != null) {
            final String shareTitle = dealItem.title;
            try {
                if (dealItem.getBitlyURL() == null) {
                    if (!isShareRunning) {

                        new URLShortnerHandler(new URLShortnerHandler.OnShortListner() {
                            @Override
                            public void OnPreStart() {
                                (getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.VISIBLE);
                                isShareRunning = true;

                            }

                            @Override
                            public void onCompleted(String shareUrl) {
                                isShareRunning = false;
                                if (getActivity()==null || !isAdded())
                                    return;
                                (getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                                dealItem.setBitlyURL(shareUrl);
                                launchShare(dealItem.getBitlyURL(), shareTitle);

                            }

                            @Override
                            public void onFailed(String url) {
                                isShareRunning = false;
                                if (getActivity()==null || !isAdded())
                                    return;
                                (getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                                launchShare(url, shareTitle);

                            }
                        }).processURL(dealItem.url);
                    }
                } else {
                    launchShare(dealItem.getBitlyURL(), shareTitle);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    @Override
    public void onGridClicked(int headerPosition, int itemPosition) {

        RecyclerView listView = (RecyclerView) getView().findViewById(R.id.recycler_view_deals);
        RelatedDataRecyclerAdapter adapter = (RelatedDataRecyclerAdapter) listView.getAdapter();
        UserRelatedDataItem headerItem = adapter.getItem(headerPosition);
        switch (headerItem.type) {
            case "deals":
                DealItem dealItem = headerItem.dealItems.get(itemPosition);

                HashMap analyticsHashMap = getAnalyticsHashMap();
                analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));

                AnalyticsUtils.logEvent(getContext(), "deal_click", analyticsHashMap);
                if (dealItem.isViewDetail) {
                    DealFragment dealFragment = DealFragment.newInstance(headerItem.dealItems, itemPosition, 2, 1000);
                    showDetailFragment(R.id.FragmentContainer1, dealFragment);
                } else {
                    if (onClickOutListener != null)
                        onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));
                }
                break;
        }
    }

    @Override
    public void viewAllClicked(int sectionPos) {
        RecyclerView listView = (RecyclerView) getView().findViewById(R.id.recycler_view_deals);
        RelatedDataRecyclerAdapter adapter = (RelatedDataRecyclerAdapter) listView.getAdapter();
        UserRelatedDataItem headerItem = adapter.getItem(sectionPos);
        Map analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.put("type", headerItem.type);
        if (Utils.notNullOrEmpty(headerItem.displayName))
            analyticsHashMap.put("title", headerItem.displayName);
        AnalyticsUtils.logEvent(getContext(), "SEE_ALL", analyticsHashMap);
        switch (headerItem.type) {
            case "deals":
                if (Utils.notNullOrEmpty(headerItem.extraValue))
                    ActivityLauncher.launchAllHotdealsNounActivity(getActivity(), getSource(), headerItem.extraValue, null, null, null, -1);
                else
                    ActivityLauncher.launchAllHotDealsActivity(getActivity(), getSource(), null, null, null, true, -1, null);
                break;
        }
    }

    @Override
    public void onAdLoadFailed(int pos) {
        super.onAdLoadFailed(pos);
        ((FrameLayout) getView().findViewById(R.id.ad_card_view)).setVisibility(View.GONE);

    }

    /**
     * Shows the ad frame and adds a new native express ad view when ads are allowed, otherwise
     * hides the frame. The listener is given the ad unit, slot 0, the mediation class name and the
     * request start time.
     */
    public void loadAd(){
        final FrameLayout fl = (FrameLayout) getView().findViewById(R.id.ad_card_view);
        if (isAdsAllowed()) {
            fl.setVisibility(View.VISIBLE);
            final NativeExpressAdView adView = new NativeExpressAdView(getContext());
            // full width, 150dp high
            adView.setAdSize(new AdSize(-1, 150));

            adView.setAdUnitId(getContext().getString(R.string.ad_unit_id_0));
            adView.loadAd(AdRequestManager.getAdRequest());
            adView.setAdListener(getAdListener(adView.getAdUnitId(), 0, adView.getMediationAdapterClassName(), adView, System.currentTimeMillis()));
            fl.addView(adView);
        } else {
            fl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setMenuItemsVisibility();
        if (getActivity() != null) {
            ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case android.R.id.home:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
            case R.id.action_search:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                break;
            case R.id.action_share:
                analyticsHashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", analyticsHashMap);
                shareDeal();
                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (jsonRelatedSection != null)
            outState.putString(JSON_RELATED, jsonRelatedSection.toString());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_deal, container, false);
    }


    @Override
    public void setUI(JSONObject response, String request, Object... values) {
        super.setUI(response, request, values);
        switch (request) {
            case REQUEST_GET_DEAL:
                // Replies that arrive after the fragment has left its activity, or that are null,
                // are dropped.
                if (getActivity() == null || !isAdded() || response == null)
                    break;

                getView().findViewById(R.id.fldeal).setVisibility(View.VISIBLE);
                // Storing the reply lets onViewCreated replay it through this same path after a
                // configuration change. It also makes the share menu item eligible to show.
                jsonObjectBase = response;

                // Related data is requested or replayed before the deal itself is parsed by
                // setUI(JSONObject).
                if (jsonRelatedSection == null)
                    getRelatedSection();
                else
                    setUI(jsonRelatedSection, REQUEST_GET_RELATED_DATA);

                setUI(response);
                break;
            case REQUEST_GET_RELATED_DATA:
                // The results array becomes the adapter's sections, and this fragment receives
                // their grid and view-all clicks. Nested scrolling is off, so the list scrolls
                // with the outer ScrollView.
                jsonRelatedSection = response;
                RecyclerView listView = (RecyclerView) getView().findViewById(R.id.recycler_view_deals);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setNestedScrollingEnabled(false);

                RelatedDataRecyclerAdapter adapter = new RelatedDataRecyclerAdapter(UserRelatedDataItem.getUserRelatedDataItems(response.optJSONArray("results")), NotificationDealFragment.this);
                listView.setAdapter(adapter);

                scrollView.getViewTreeObserver().addOnScrollChangedListener(getScrollChangedListener());
                // Shows only the middle copy that matches the deal kind: the coupon block when
                // there is a coupon code, otherwise the grab button.
                if (Utils.notNullOrEmpty(dealItem.couponCode)) {
                    couponCodeMiddle.setVisibility(View.VISIBLE);
                    buttonGrabMiddle.setVisibility(View.GONE);
                } else {
                    couponCodeMiddle.setVisibility(View.GONE);
                    buttonGrabMiddle.setVisibility(View.VISIBLE);
                }
                hideButtons();

                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 1);
                    }
                });

                // After one second on a background thread, runs hideButtons on the UI thread and
                // shows a long snackbar pointing to similar deals. Its Scroll Down action scrolls
                // to the bottom, and dismissal runs hideButtons again. Attachment is checked on
                // both threads because the fragment can leave its activity during the sleep or
                // before the posted runnable runs.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (getActivity() == null || !isAdded())
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || !isAdded())
                                    return;

                                hideButtons();

                                View.OnClickListener buttonListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        scrollView.post(new Runnable() {
                                            public void run() {
                                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                            }
                                        });
                                    }
                                };
                                Snackbar.Callback shownListener = new Snackbar.Callback() {
                                    @Override
                                    public void onShown(Snackbar sb) {
                                        super.onShown(sb);

                                    }

                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        super.onDismissed(snackbar, event);
                                        hideButtons();
                                    }
                                };

                                Snackbar.make(buttonGrab, "View similar deals below", Snackbar.LENGTH_LONG)
                                        .setAction("Scroll Down", buttonListener)
                                        .addCallback(shownListener)
                                        .show();
                            }
                        });
                    }
                }).start();

                // A second one-pixel scroll request after the snackbar thread has been started, so
                // the listener fires once more.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 1);
                    }
                });
                break;
        }
    }

    /**
     * Chooses the top copy: the coupon block with its code when there is one, otherwise the grab
     * button. Both coupon copies get the code text, so the middle one is ready when the related
     * reply makes it visible.
     */
    public void setCouponDetails(){
        if (Utils.notNullOrEmpty(dealItem.couponCode)) {
            buttonGrab.setVisibility(View.GONE);

            couponCode.setVisibility(View.VISIBLE);
            ((TextView) couponCode.findViewById(R.id.tvcouponcode)).setText(dealItem.couponCode);
            ((TextView) couponCodeMiddle.findViewById(R.id.tvcouponcode)).setText(dealItem.couponCode);
        } else {
            couponCode.setVisibility(View.GONE);

            buttonGrab.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the host's menu and refreshes the share item.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
        setMenuItemsVisibility();
    }
    /**
     * The share item becomes visible once a deal reply is stored in jsonObjectBase; this method
     * never hides it.
     */
    public void setMenuItemsVisibility() {

        if (menu != null) {
            final MenuItem menuItem = menu.findItem(R.id.action_share);
            if (jsonObjectBase != null) {
                menuItem.setVisible(true);
            }
        }
    }

    /**
     * Parses the deal and fills every part of the screen. Comments load only when the deal has a
     * comment URL; otherwise the comments frame is hidden. Inner try blocks keep a failure in one
     * area, such as the details HTML, rewards text or images, from stopping the rest, and the
     * outer catch keeps any other exception from crashing the fragment.
     */
    public void setUI(JSONObject dealJson){

        if(!isAdded())
            return;
        try{
            dealItem = DealItem.getdealIemFromJson(dealJson);
            if(Utils.notNullOrEmpty(dealItem.fbCommentURL)) {
                setLoading(true);
                loadComments();
            }else {
                getView().findViewById(R.id.webview_frame).setVisibility(View.GONE);
            }

            setCouponDetails();

            setVideoThumbnail(dealItem);

            Map analyticsHashMap = new HashMap();
            analyticsHashMap.putAll(getCleverTapBaseHash());
            analyticsHashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
            analyticsHashMap.put("type", "deal");
            analyticsHashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
            // Price history needs a product id, so the icon is hidden for deals without one.
            imgPriceHist.setVisibility(Utils.notNullOrEmpty(dealItem.productId) ? View.VISIBLE : View.GONE);

            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("");

            // The store logo shows in the toolbar's image slot and is filled by the second image
            // load below.
            ImageView storeImage = (ImageView) toolbar.findViewById(R.id.ivimage);
            storeImage.setVisibility(View.VISIBLE);
            tvProductTitle.setText(dealItem.title);
            tvProductDealPrice.setText(getContext().getString(R.string.rupees) + dealItem.dealPrice);
            tvProductOriginalPrice.setText(getContext().getString(R.string.rupees) + dealItem.originalPrice);
            tvProductCoupon.getSettings().setDefaultFontSize(15);
            String decompressed = "";
            // The details field arrives gzip-compressed. The decompressed HTML renders at a
            // default font size of 15. On failure the view stays empty.
            try {
                decompressed = GZipUtil.decompress(dealItem.details);
                tvProductCoupon.loadData(decompressed, "text/html", "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Strikes through the original price so it reads as the former price next to the deal
            // price.
            tvProductOriginalPrice.setPaintFlags(tvProductOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            try {
                CustomTextView tvProductDisc = (CustomTextView) getView().findViewById(R.id.product_disc);
                // The discount is rounded for display, so 24.6 shows as 25 followed by the off
                // string, inside brackets.
                tvProductDisc.setText("(" + Math.round(dealItem.discount) + getContext().getString(R.string.off) + ")");
                tvProductOriginalPrice.setText(getContext().getString(R.string.rupees) + dealItem.originalPrice);
                tvProductOriginalPrice.setVisibility(dealItem.priceVisiblity);
                // Falls back to the rounded discount plus the off string when the deal has no
                // special text.
                tvSpecial.setText(dealItem.specialText.length() > 0 ? dealItem.specialText : Math.round(dealItem.discount) + getContext().getString(R.string.off));
                tvSpecial.setVisibility(dealItem.specialTextVisibility);
                tvSpecial.setBackgroundResource(dealItem.tagDrawable);
                getView().findViewById(R.id.exprired_overlay).setVisibility(dealItem.isExpired?View.VISIBLE:View.GONE);
                tvDisc.setVisibility(dealItem.discountVisiblity);
                tvPricePrefix.setVisibility(dealItem.pricePrefixVisibility);
                tvPricePrefix.setText(dealItem.pricePrefix);

                buttonGrab.setText(dealItem.clickoutButtonText);
                buttonGrabMiddle.setText(dealItem.clickoutButtonText);

                buttonGrab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealRedirectClicked();
                    }
                });

                buttonGrabMiddle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealRedirectClicked();
                    }
                });


                RewardsCampaign rc = dealItem.rewardsCampaign;
                // The rewards icon and text show only when the deal carries a rewards campaign.
                // The campaign's display text is HTML and is rendered with Html.fromHtml.
                if (rc != null) {
                    try {
                        String voucherData = rc.displayText;
                        voucherValue.setText(Html.fromHtml(voucherData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    voucherImage.setVisibility(View.VISIBLE);
                    voucherValue.setVisibility(View.VISIBLE);
                } else {
                    voucherImage.setVisibility(View.GONE);
                    voucherValue.setVisibility(View.GONE);
                }
                try {
                    PicassoCache.getPicassoInstance(getActivity()).load(Uri.encode(dealItem.imageUrl, "@#&=*+-_.,:!?()/~'%")).fit().centerInside()
                            .tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(ivProductImage);

                    // A width of 0 with a fixed height makes Picasso scale the store logo to the
                    // toolbar image height and keep its aspect ratio.
                    PicassoCache.getPicassoInstance(getActivity()).load(dealItem.storeImageUrl).resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height))
                            .tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(storeImage);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            setMenuItemsVisibility();

            if (dealItem!=null) {
                // App-index recording starts with the same title and URL that onStop uses to end
                // it.
                startAppIndexViewRecording(getAppIndexTitle(dealItem), getAppIndexUrl(dealItem),null,"DEAL");
            }
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvProductTitle = (CustomTextView) view.findViewById(R.id.tvproducttitle);
        tvProductOriginalPrice = (CustomTextView) view.findViewById(R.id.tvproductoriginalprice);
        tvProductDealPrice = (CustomTextView) view.findViewById(R.id.tvproductdealprice);
        tvProductCoupon = (WebView) view.findViewById(R.id.product_coupondetals);
        tvSpecial = (CustomTextView) view.findViewById(R.id.tvspecial);
        tvPricePrefix = (CustomTextView) view.findViewById(R.id.tvpriceprefix);
        ivProductImage = (ImageView) view.findViewById(R.id.ivproductimage);
        voucherImage = (ImageView) view.findViewById(R.id.ivrewards);
        voucherValue = (CustomTextView) view.findViewById(R.id.tvvoucherval);
        buttonGrab = (Button) view.findViewById(R.id.btgrabdeal);
        buttonGrabMiddle = (Button) view.findViewById(R.id.btgrabdeal_mid);
        couponCode = view.findViewById(R.id.llcodebutton);
        couponCodeMiddle = view.findViewById(R.id.llcodebutton_mid);
        tvDisc = (CustomTextView) view.findViewById(R.id.product_disc);
        imgPriceHist = view.findViewById(R.id.imgPriceHist);
        imgPriceHist.setOnClickListener(this);
        setHasOptionsMenu(true);

        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRetry();
            }
        });
        view.findViewById(R.id.btRetrySimilarDeals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRelatedSection();
            }
        });

        // Must run before the replay below, so a saved related reply is used instead of a new
        // request.
        checkForSavedInstance(savedInstanceState);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        // Both middle copies stay hidden until related data decides which one to show.
        buttonGrabMiddle.setVisibility(View.GONE);
        couponCodeMiddle.setVisibility(View.GONE);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinate);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");

        // Bound before the request or replay, because setUI(JSONObject) may call loadComments and
        // setLoading, which use these views.
        mWebViewComments = (WebView) getView().findViewById(R.id.web_view_facebook_comments);
        mContainer = (FrameLayout) getView().findViewById(R.id.fldeal);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // The comments spinner shows from the start and is hidden by commentLoaded or a load
        // error.
        progressBar.setVisibility(View.VISIBLE);
        if (jsonObjectBase == null)
            getDealFromId(dealID);
        else
            setUI(jsonObjectBase, REQUEST_GET_DEAL);

        js_base = new JS_BASE();
        // Taps on both coupon blocks are handled by the llcodebutton cases in onClick.
        setonClickListeners(
                couponCode,
                couponCodeMiddle
        );
    }

    /**
     * Compares window y positions. When the middle copy's top is at or above the top copy's, the
     * top copy becomes INVISIBLE, which keeps its space so the layout does not shift; otherwise it
     * is VISIBLE. With the middle copy at y=300 and the top at y=420 the top is hidden; with the
     * middle at 900 and the top at 420 it is shown. Coupon deals compare the coupon blocks, other
     * deals the grab buttons.
     */
    public void hideButtons() {
        if (dealItem != null) {
            if (Utils.notNullOrEmpty(dealItem.couponCode)) {

                int xyz[] = new int[2];
                int abc[] = new int[2];
                couponCodeMiddle.getLocationInWindow(xyz);
                couponCode.getLocationInWindow(abc);
                if (xyz[1] <= abc[1]) {
                    couponCode.setVisibility(View.INVISIBLE);
                } else {
                    couponCode.setVisibility(View.VISIBLE);
                }
            } else {
                int xyz[] = new int[2];
                int abc[] = new int[2];
                buttonGrabMiddle.getLocationInWindow(xyz);
                buttonGrab.getLocationInWindow(abc);
                if (xyz[1] <= abc[1]) {
                    buttonGrab.setVisibility(View.INVISIBLE);
                } else {
                    buttonGrab.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onStop() {

        if (dealItem!=null)
            endAppIndexViewRecording(getAppIndexTitle(dealItem), getAppIndexUrl(dealItem), null,"DEAL");
        super.onStop();



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests(REQUEST_GET_DEAL, REQUEST_GET_RELATED_DATA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2121 && resultCode == 2121){
            if(dealItem != null) {
                try {
                    onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
