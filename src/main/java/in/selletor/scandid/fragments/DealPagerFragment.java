/*
 * Shows one hot deal as a page in a view pager. onCreate reads the deal and its pager index from
 * the arguments, and onViewCreated fills the title, prices, discount tag, coupon HTML, rewards
 * badge, image, video thumbnail and price-history button from that deal. Both the grab button and
 * the coupon-code button report a click-out to the inherited onClickOutListener and log the same
 * analytics events. When the deal has a comment URL, loadComments builds a Facebook comments page
 * whose script calls back through JS_BASE, and login popups open in a dialog that closes and
 * triggers a fresh loadComments when the popup finishes. Native ads are requested for pager
 * indices divisible by three and follow the fragment's pause, resume and destroy calls, while
 * app-index view recording runs from onViewCreated to onStop.
 */
package in.selletor.scandid.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.youtube.player.YouTubeThumbnailView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdSize;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeInitializationResult;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.PriceHistoryActivity;
import in.selletor.scandid.activities.ScandidYouTubeActivity;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.RewardsCampaign;
import in.selletor.scandid.facebookComments.UriChromeClient;
import in.selletor.scandid.facebookComments.UriWebViewClient;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.GZipUtil;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Used as fragment item in View Pager for Hot deals
 */

public class DealPagerFragment extends BaseAppIndexFragment implements View.OnClickListener {

    // the fragment initialization parameters
    private static final String DEAL_ITEM = "param1";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back;
     * renaming one side alone leaves dealItem null and the whole view unfilled.
     */
    private static final String DEAL_INDEX = "param2";

    /**
     * The deal shown by this page, taken from the arguments in onCreate; nearly every method reads
     * it, and onViewCreated fills the page only when it is non-null.
     */
    private DealItem dealItem;
    /**
     * Position of this page in the pager, used only to decide whether this page requests a native
     * ad.
     */
    private int dealIndex;

    //UI Components
    private CustomTextView tvProductTitle, tvSpecial, tvProductOriginalPrice, tvProductDealPrice, tvPricePrefix, voucherValue;
    /**
     * Despite the text-view style name, this is a WebView because the deal details arrive as
     * compressed HTML.
     */
    private WebView tvProductCoupon;
    private ImageView ivProductImage, voucherImage;
    private View imgPriceHist;

    /**
     * Hosts the generated comments page; it is assigned in onViewCreated, and loadComments must
     * not run before that.
     */
    private WebView mWebViewComments;
    /**
     * The popup dialog built in loadPopup; it is kept here so the popup-finished callbacks can
     * cancel it before reloading the comments.
     */
    public Dialog dialog;
    /**
     * The WebView created for a window the comments page opens; it is replaced each time
     * onCreateWindowWebView runs, and its client callbacks refer to this field rather than to
     * their view parameter.
     */
    private WebView mWebviewPop;
    /**
     * Spinner for the comments area, driven only through setLoading.
     */
    private ProgressBar progressBar;

    /**
     * Mirrors the spinner state: set true while the comments page loads and cleared when the page
     * reports it has rendered or when loading fails.
     */
    public boolean isLoading;
    /**
     * YouTube video id extracted in setVideoThumbnail; it stays empty when the URL yields no id,
     * which sends the thumbnail down the non-YouTube path.
     */
    public String videoId = "";

    /**
     * Set only by loadAd, so it stays null on pages that never request an ad; the lifecycle
     * methods check for that.
     */
    public NativeExpressAdView adView;

    public DealPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param dealItem Parameter 1.
     * @param dealIndex Parameter 2.
     * @return A new instance of fragment DealPagerFragment.
     */
    public static DealPagerFragment newInstance(DealItem dealItem, int dealIndex) {
        // The deal must be Serializable to go into the Bundle, and the index is boxed to an
        // Integer through putSerializable.
        DealPagerFragment fragment = new DealPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(DEAL_ITEM, dealItem);
        // onCreate reads this back with getInt, which succeeds because the stored value is an
        // Integer.
        args.putSerializable(DEAL_INDEX, dealIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment and its fields across configuration changes
        // instead of rebuilding them from the arguments.
        setRetainInstance(true);
        if (getArguments() != null) {
            dealItem = (DealItem) getArguments().getSerializable(DEAL_ITEM);
            // Without arguments both fields keep their defaults, which are null and 0, and
            // onViewCreated then skips the deal setup.
            dealIndex = getArguments().getInt(DEAL_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_hotdeals_fragment, container, false);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return rootView;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        // Every lookup and binding below depends on the deal, so nothing is filled when no deal
        // was passed in.
        if (dealItem != null) {
            //Init components
            tvProductTitle = (CustomTextView) itemView.findViewById(R.id.tvproducttitle);
            tvProductOriginalPrice = (CustomTextView) itemView.findViewById(R.id.tvproductoriginalprice);
            tvProductDealPrice = (CustomTextView) itemView.findViewById(R.id.tvproductdealprice);
            tvProductCoupon = (WebView) itemView.findViewById(R.id.product_coupondetals);
            tvSpecial = (CustomTextView) itemView.findViewById(R.id.tvspecial);
            tvPricePrefix = (CustomTextView) itemView.findViewById(R.id.tvpriceprefix);
            ivProductImage = (ImageView) itemView.findViewById(R.id.ivproductimage);
            voucherImage = (ImageView) itemView.findViewById(R.id.ivrewards);
            voucherValue = (CustomTextView) itemView.findViewById(R.id.tvvoucherval);

            //Setting values in components
            tvProductTitle.setText(dealItem.title);
            // Prices are shown as the currency symbol resource followed by the deal's price string
            // as given, without reformatting.
            tvProductDealPrice.setText(getContext().getString(R.string.rupees) + dealItem.dealPrice);
            tvProductOriginalPrice.setText(getContext().getString(R.string.rupees) + dealItem.originalPrice);

            // Fixes the text size of the details HTML so it does not depend on the WebView's
            // default.
            tvProductCoupon.getSettings().setDefaultFontSize(15);
            try {
                // Deal details are stored compressed; if decompression throws, the trace is
                // printed and the details view stays empty while the rest of the page still loads.
                tvProductCoupon.loadData(GZipUtil.decompress(dealItem.details) , "text/html" , "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Strike original price
            tvProductOriginalPrice.setPaintFlags(tvProductOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //show ad text
            tvPricePrefix.setVisibility(dealItem.pricePrefixVisibility);
            // Visibility comes straight from the deal as a View constant, so the deal decides
            // whether the prefix is shown.
            tvPricePrefix.setText(dealItem.pricePrefix);

            final Button btGrabDeal = (Button) itemView.findViewById(R.id.btgrabdeal);
            // Both buttons may be bound, but setCouponDetails then hides this grab button whenever
            // a coupon code exists.
            btGrabDeal.setText(dealItem.clickoutButtonText);

            // The mid-page copies of the grab and code buttons are always hidden here.
            itemView.findViewById(R.id.btgrabdeal_mid).setVisibility(View.GONE);
            itemView.findViewById(R.id.llcodebutton_mid).setVisibility(View.GONE);

            //Setting coupon details

            setCouponDetails();

            //Redeem code Click listener
            View codeButton = itemView.findViewById(R.id.llcodebutton);
            // Routes code-button taps to onClick, which copies the code and counts the tap as a
            // click-out.
            setonClickListeners(codeButton);

            //Compute Discount
            try {
                // The remaining bindings share one try block, so a failure part-way leaves the
                // later fields unset; the comments, video and ad setup after the block still run.
                CustomTextView tvposting = (CustomTextView) itemView.findViewById(R.id.product_disc);
                // Math.round on the discount gives a whole number, so 33.6 becomes 34 and is shown
                // as "(34" followed by the off string and ")".
                tvposting.setText("(" + Math.round(dealItem.discount) + getContext().getString(R.string.off) + ")");
                // This sets the same text as above; here it is paired with the deal's own price
                // visibility flag.
                tvProductOriginalPrice.setText(getContext().getString(R.string.rupees) + dealItem.originalPrice);
                tvProductOriginalPrice.setVisibility(dealItem.priceVisiblity);
                // A non-empty specialText replaces the tag text; otherwise the tag shows the
                // rounded discount, so 33.6 gives 34 followed by the off string.
                if (dealItem.specialText.length() > 0)
                    tvSpecial.setText(dealItem.specialText);
                else
                    tvSpecial.setText(Math.round(dealItem.discount) + getContext().getString(R.string.off));

                tvSpecial.setBackgroundResource(dealItem.tagDrawable);
                // The expired overlay is covered by the deal's isExpired flag alone.
                getView().findViewById(R.id.exprired_overlay).setVisibility(dealItem.isExpired ? View.VISIBLE : View.GONE);
                if (dealItem.specialTextVisibility == View.GONE) {
                    // INVISIBLE rather than GONE keeps the tag's space in the layout, so the
                    // surrounding views do not shift when the deal hides it.
                    tvSpecial.setVisibility(View.INVISIBLE);
                }
                tvposting.setVisibility(dealItem.discountVisiblity);
                //Click listener for Buy Button
                btGrabDeal.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any exception while reporting is printed and swallowed, so the
                                // tap never crashes the page.
                                try {
                                    // The click-out is passed on only when a listener has been
                                    // set; the analytics below are logged either way.
                                    if (onClickOutListener != null)
                                        onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));

                                    // Base analytics properties are merged with the deal's fields
                                    // and logged as deal_redirect, the same event the coupon-code
                                    // button logs.
                                    Map<String, Object> props = getAnalyticsHashMap();
                                    props.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
                                    AnalyticsUtils.logEvent(getContext(), "deal_redirect", props);

                                    // The tracker hit carries category ui_action, action
                                    // deal_redirect, the deal id as its label, and the app's pid
                                    // in custom dimension 2.
                                    tracker.send(new HitBuilders.EventBuilder().set("&ec", "ui_action")
                                            .set("&ea", "deal_redirect")
                                            .set("&el", dealItem.dealId)
                                            .setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );

                //Handle rewards
                RewardsCampaign campaign = dealItem.rewardsCampaign;
                // Without a rewards campaign the voucher icon and text are hidden; with one they
                // are shown even when rendering the HTML text fails.
                if (campaign != null) {
                    try {
                        // The campaign text is rendered as HTML so it can carry formatting.
                        voucherValue.setText(Html.fromHtml(campaign.displayText));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    voucherImage.setVisibility(View.VISIBLE);
                    voucherValue.setVisibility(View.VISIBLE);
                } else {
                    voucherImage.setVisibility(View.GONE);
                    voucherValue.setVisibility(View.GONE);
                }
                // setting Deal Image to Image View
                try {
                    // Uri.encode leaves the listed characters untouched, so the URL's separators
                    // and any existing percent escapes survive while characters such as spaces are
                    // escaped.
                    PicassoCache.getPicassoInstance(getActivity()).
                            load(
                                    Uri.encode(dealItem.imageUrl,
                                            "@#&=*+-_.,:!?()/~'%")
                            )
                            .fit().centerInside().tag(Constants.IMAGE_LOADING_TAGS.DEAL)
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound).into(ivProductImage);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (java.lang.OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // Starts app-index view recording with the same title and URL that onStop passes
                // when it ends the recording.
                if (dealItem != null)
                    startAppIndexViewRecording(getAppIndexTitle(dealItem), getAppIndexUrl(dealItem), null, "DEAL");

            } catch (Exception e) {
                e.printStackTrace();
            }
            //init facebook comments view with data
            mWebViewComments = (WebView) getView().findViewById(R.id.web_view_facebook_comments);
            progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
            // The spinner is shown before knowing whether comments exist; setLoading is what later
            // hides it.
            progressBar.setVisibility(View.VISIBLE);
            //init facebook comments
            if (Utils.notNullOrEmpty(dealItem.fbCommentURL)) {
                setLoading(true);

                loadComments();
            } else {
                getView().findViewById(R.id.webview_frame).setVisibility(View.GONE);
            }
            //Set video thumbnail
            setVideoThumbnail(dealItem);

            //Show ad with first and every third item
            if((dealIndex == 0 || (dealIndex % 3 == 0)) && isVisible()) {
                loadAd();
            }
        }

        imgPriceHist = itemView.findViewById(R.id.imgPriceHist);
        // The price-history button appears only for deals that carry a product id.
        imgPriceHist.setVisibility(Utils.notNullOrEmpty(dealItem.productId) ? View.VISIBLE : View.GONE);
        imgPriceHist.setOnClickListener(this);
    }

    /**
     * Shows exactly one of the two action buttons: with a coupon code, the code button showing
     * that code replaces the grab button; without one, the grab button is shown. It reads through
     * getView(), so it needs the fragment's view to exist.
     */
    public void setCouponDetails() {
        if (Utils.notNullOrEmpty(dealItem.couponCode)) {

            ((Button) getView().findViewById(R.id.btgrabdeal)).setVisibility(View.GONE);

            getView().findViewById(R.id.llcodebutton).setVisibility(View.VISIBLE);
            ((TextView) (getView().findViewById(R.id.llcodebutton).findViewById(R.id.tvcouponcode))).setText(dealItem.couponCode);
        } else {

            getView().findViewById(R.id.llcodebutton).setVisibility(View.GONE);
            ((Button) getView().findViewById(R.id.btgrabdeal)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the price-history icon and the coupon-code button; both were registered with
        // this fragment as their listener.
        switch(view.getId()) {
            case R.id.imgPriceHist:
                String prodId = dealItem.productId;
                String currPrice = "";
                try {
                    // The price string is parsed with the default locale's number format, so
                    // "1,299" becomes 1299 and "1,299.50" becomes 1299.5 before being turned back
                    // into text.
                    currPrice = String.valueOf(
                            NumberFormat.getNumberInstance().parse(
                                    dealItem.dealPrice));
                } catch (ParseException e) {
                    // If parsing fails, currPrice stays empty and the analytics step below leaves
                    // the price out.
                    e.printStackTrace();
                }
                String title = dealItem.title;
                String discount = String.valueOf(Math.round(dealItem.discount));
                String prodUrl = dealItem.url;

                HashMap<String, Object> analyticsMap = getAnalyticsHashMap();
                analyticsMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
                String storeName = dealItem.store;
                String storeImgUrl = dealItem.storeImageUrl;
                RewardsCampaign rewardsCampaign = dealItem.rewardsCampaign;

                // This event carries only the product id, the type and, when it parses, the
                // numeric price, unlike the full analytics map passed to the activity.
                Map<String, Object> priceHistAnalyticsMap = new HashMap<>();
                priceHistAnalyticsMap.put("TypeId", prodId);
                priceHistAnalyticsMap.put("type", "DEAL");
                try {
                    priceHistAnalyticsMap.put(
                            "price",
                            Double.parseDouble(currPrice)
                    );
                } catch(Exception eParse) {
                    eParse.printStackTrace();
                }
                AnalyticsUtils.logEvent(getContext(), "price_hist_click",
                        priceHistAnalyticsMap);

                Intent intent = new Intent(getContext(), PriceHistoryActivity.class);
                intent.putExtra("type", "DEAL");
                intent.putExtra("prodId", prodId);
                intent.putExtra("currPrice", currPrice);
                intent.putExtra("title", title);
                intent.putExtra("discount", discount);
                intent.putExtra("prodUrl", prodUrl);
                // The full analytics map and the rewards campaign travel as intent extras, so both
                // must be serializable.
                intent.putExtra("analyticsHashMap", analyticsMap);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeImgUrl", storeImgUrl);
                intent.putExtra("rewardsCampaign", rewardsCampaign);
                // The request code here must match the one checked in onActivityResult, where a
                // matching result is treated as a click-out.
                startActivityForResult(intent, 2121);
                break;
            case R.id.llcodebutton:
                // Copies the coupon code to the clipboard with an empty label and confirms with a
                // toast before reporting.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", dealItem.couponCode);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.code_copied), Toast.LENGTH_SHORT).show();

                // Reports the tap exactly as the grab button does, since copying a code counts as
                // going to the deal.
                try {
                    if (onClickOutListener != null)
                        onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));

                    Map<String, Object> props = getAnalyticsHashMap();
                    props.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
                    AnalyticsUtils.logEvent(getContext(), "deal_redirect", props);

                    tracker.send(new HitBuilders.EventBuilder().set("&ec", "ui_action")
                            .set("&ea", "deal_redirect")
                            .set("&el", dealItem.dealId)
                            .setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The only place the spinner is toggled; progressBar must already be assigned, which
     * onViewCreated does before any comment load.
     */
    private void setLoading(boolean visible) {
        isLoading = visible;
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * Chooses between a YouTube thumbnail and a plain image for the video area, or hides the area.
     * It returns early on both shown paths, so the final hide runs only when the deal has no video
     * URL or something in the try block throws, such as a URL with no host.
     */
    public void setVideoThumbnail(final DealItem deal) {
        YouTubeThumbnailView deal_video = (YouTubeThumbnailView) getView().findViewById(R.id.dealVideo);
        final View videoView = getView().findViewById(R.id.videoView);
        if (Utils.notNullOrEmpty(deal.videoUrl)) {
            try {
                Uri uri = Uri.parse(deal.videoUrl);
                // Embed URLs carry the id as the last path segment, so a path ending in
                // /embed/abc123 gives abc123; other URLs use the v query parameter, so
                // watch?v=abc123 also gives abc123.
                if (deal.videoUrl.contains("embed")) {
                    videoId = uri.getLastPathSegment();
                } else if (Utils.notNullOrEmpty(uri.getQueryParameter("v")))
                    videoId = uri.getQueryParameter("v");
                // Only a host equal to the youtube string resource, with an id found, uses the
                // YouTube player and thumbnail; anything else falls to the generic branch.
                if (uri.getHost().equalsIgnoreCase(getString(R.string.youtube)) && Utils.notNullOrEmpty(videoId)) {
                    getView().findViewById(R.id.ivplay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player activity receives the id under the key ID and reads the
                            // field's value at tap time.
                            startActivity(new Intent(getActivity(), ScandidYouTubeActivity.class).putExtra("ID", videoId));
                        }
                    });

                    String apiKey = getString(R.string.google_api_key);
                    YouTubeThumbnailView.OnInitializedListener initializedListener = new YouTubeThumbnailView.OnInitializedListener() {

                        @Override
                        public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                            YouTubeThumbnailLoader.OnThumbnailLoadedListener thumbnailListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                @Override
                                public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {

                                }

                                @Override
                                public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                    videoView.setVisibility(View.GONE);
                                }
                            };
                            youTubeThumbnailLoader.setOnThumbnailLoadedListener(thumbnailListener);
                            youTubeThumbnailLoader.setVideo(videoId);
                        }

                        @Override
                        public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                            videoView.setVisibility(View.GONE);
                        }
                    };
                    // connect the thumbnail view to the YouTube service with the listener above
                    deal_video.initialize(apiKey, initializedListener);

                    return;
                } else {
                    // Non-YouTube videos show the deal's image in the thumbnail slot, encoded the
                    // same way as the main image.
                    PicassoCache.getPicassoInstance(getActivity())
                            .load(Uri.encode(deal.imageUrl, "@#&=*+-_.,:!?()/~'%")).fit().centerInside()
                            .tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound).into(deal_video);
                    getView().findViewById(R.id.ivplay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping play hands the raw video URL to any app that can view it,
                            // and a failure to start one is only printed.
                            try {
                                Uri uri = Uri.parse(deal.videoUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        videoView.setVisibility(View.GONE);
    }

    /**
     * Settings shared by the comments WebView and each popup WebView. JavaScript, DOM storage and
     * window opening must stay enabled or the comment plugin and its login popups cannot run; a
     * null WebView or settings object is skipped.
     */
    private void configureWebSettings(WebView webView) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                // Cached content is used whenever it exists, even if stale, and the network is
                // used only on a cache miss.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setDomStorageEnabled(true);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                // Multiple-window support makes window.open reach onCreateWindowWebView instead of
                // loading in the same view.
                settings.setSupportMultipleWindows(true);
                settings.setAppCacheEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
            }
        }
    }

    /**
     * Bridge called by the Facebook comments page through "JSInterface"
     */
    public class JS_BASE {

        @JavascriptInterface
        public void commentAdded() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadComments();
                }
            });
        }

        @JavascriptInterface
        public void commentLoaded() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                }
            });
        }

        @JavascriptInterface
        public void commentRemoved() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadComments();
                }
            });
        }
    }

    /**
     * Prefixes the store to the title when there is one and capitalizes the first character: store
     * "shop" and title "phone case" give "Shop : phone case". A one-character result is returned
     * as is, and any exception yields an empty title.
     */
    private static String getAppIndexTitle(DealItem deal) {
        try {
            String result = deal.title;
            if (Utils.notNullOrEmpty(deal.store)) {
                result = deal.store + " : " + result;
            }
            return (result.length() > 1) ? (result.substring(0, 1).toUpperCase() + result.substring(1)) : result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the deep link from the title with spaces turned into hyphens and lowercased, then the
     * deal id, so title "Big Sale" with id 42 ends in big-sale/42; onViewCreated and onStop must
     * produce the same link to pair the start and end of the recording.
     */
    private String getAppIndexUrl(DealItem deal) {
        StringBuilder url = new StringBuilder();
        url.append("android-app://in.selletor.scandid/dealapp/deals.example/deals/hot-deal/")
                .append(deal.title.replaceAll(" ", "-").toLowerCase())
                .append("/")
                .append(deal.dealId);
        return url.toString();
    }

    /**
     * Adds no menu items for this page.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /*
    * Facebook comments methods
    * */
    private void loadComments() {
        // UriWebViewClient is a project class; the overrides below only add fragment-state checks
        // before touching views.
        mWebViewComments.setWebViewClient(new UriWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Callbacks can arrive after the fragment is detached, so each one checks the
                // view, activity and isAdded before touching the UI.
                if (getView() == null || getActivity() == null || !isAdded()) {
                    return;
                }
                setLoading(true);
            }

            @Override
            public void onPopUpPageFinished() {
                if (getView() == null || getActivity() == null || !isAdded()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                loadComments();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (getView() == null || getActivity() == null || !isAdded()) {
                    return;
                }
                setLoading(false);
                getView().findViewById(R.id.webview_frame).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (getView() == null || getActivity() == null || !isAdded()) {
                    return;
                }
                setLoading(false);
                getView().findViewById(R.id.webview_frame).setVisibility(View.GONE);
            }
        });
        // UriChromeClient is a project class whose popup hooks route window.open requests into a
        // dialog.
        mWebViewComments.setWebChromeClient(new UriChromeClient() {
            @Override
            public boolean onCreateWindowWebView(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                mWebviewPop = new WebView(getContext()) {
                    @Override
                    public boolean onCheckIsTextEditor() {
                        // Reporting itself as a text editor lets the soft keyboard appear for
                        // input fields in the popup.
                        return true;
                    }
                };
                mWebviewPop.setVerticalScrollBarEnabled(false);
                mWebviewPop.setHorizontalScrollBarEnabled(false);
                mWebviewPop.setWebViewClient(new UriWebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (getView() == null || getActivity() == null || !isAdded()) {
                            return;
                        }
                        mWebviewPop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        if (getView() == null || getActivity() == null || !isAdded()) {
                            return;
                        }
                        mWebviewPop.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPopUpPageFinished() {
                        if (getView() == null || getActivity() == null || !isAdded()) {
                            return;
                        }

                        onPopUpPageFinishedChrome();

                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if (getView() == null || getActivity() == null || !isAdded()) {
                            return;
                        }
                        mWebviewPop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if (getView() == null || getActivity() == null || !isAdded()) {
                            return;
                        }

                        mWebviewPop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                    }
                });
                // The popup shares this chrome client, so windows opened from the popup go through
                // the same handling.
                mWebviewPop.setWebChromeClient(this);

                configureWebSettings(mWebviewPop);
                // Full width and wrap-content height, written as the raw values of MATCH_PARENT
                // and WRAP_CONTENT.
                mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                mWebviewPop.setFocusable(true);
                mWebviewPop.setFocusableInTouchMode(true);
                mWebviewPop.requestFocus(View.FOCUS_DOWN);
                // Requesting focus on press and release keeps input fields in the popup focusable;
                // returning false leaves normal touch handling to the WebView.
                mWebviewPop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int view_action = event.getAction();
                        switch (view_action) {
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


                // The dialog must exist before the transport message is sent so the new window has
                // somewhere visible to load.
                loadPopup();
                // The new WebView has to be set on the transport before sendToTarget, or the
                // opened window has no view to load into.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mWebviewPop);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void loadPopup() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                FrameLayout parent = new FrameLayout(getContext());
                parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                ProgressBar pb = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                pb.setLayoutParams(params);
                parent.addView(pb);
                parent.addView(mWebviewPop);
                builder.setView(parent);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

            @Override
            public void onPopUpPageFinishedChrome() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                loadComments();
            }
        });

        configureWebSettings(mWebViewComments);
        // Cookies are accepted so the comment plugin keeps its session; third-party cookies are
        // enabled for this WebView on Lollipop and later, where that setting and the mixed-content
        // mode exist.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebViewComments.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebViewComments, true);
        }
        // The generated page loads the Facebook SDK with the app id from resources, renders a
        // comments box for the HTML-escaped deal URL with 10 posts at 300 pixels wide, and
        // subscribes to render, create and remove events that call the bridge methods.
        String commentsUrl = "" +
                "<html>" +
                    "<body>" +
                        "<div id=\"fb-root\"></div>" +
                        "<script>(function(d, s, id) {" +
                        "  var js, fjs = d.getElementsByTagName(s)[0];" +
                        "  if (d.getElementById(id)) return;" +
                        "  js = d.createElement(s); js.id = id;" +
                        "  js.src = \"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v2.9&appId="+getString(R.string.facebook_app_id)+"\";" +
                        "  fjs.parentNode.insertBefore(js, fjs);" +
                        "}(document, 'script', 'facebook-jssdk'));</script>" +
                        "" +
                        "<div class=\"fb-comments\" data-href=\""+TextUtils.htmlEncode(dealItem.fbCommentURL)+"\" data-numposts=\"10\" data-width=\"300\" "+ "data-mobile=\"true\"></div>" +
                        "" +
                    "</body>" +
                        "<script>" +
                            "window.fbAsyncInit = function(){" +
                                "FB.Event.subscribe('xfbml.render', function(response){JSInterface.commentLoaded();});" +
                                "FB.Event.subscribe('comment.create', function(response){JSInterface.commentAdded();});" +
                                "FB.Event.subscribe('comment.remove', function(response){JSInterface.commentRemoved();});" +
                            "};" +
                        "</script>" +
                "</html>";
        // Loading with an https base URL gives the generated page that origin instead of a data
        // URL, so the SDK script and cookies are handled for it.
        mWebViewComments.loadDataWithBaseURL("https://deals.example", commentsUrl, "text/html", null, null);

        JS_BASE jsBase = new JS_BASE();
        // The name must match the JSInterface calls in the generated script, or the render and
        // comment events never reach JS_BASE.
        mWebViewComments.addJavascriptInterface(jsBase, "JSInterface");
    }

    /**
     * Requests a native ad only when the base class allows ads; the size is full width by 150, and
     * the listener receives the ad unit, position 0, the mediation adapter name, the view and the
     * request time.
     */
    public void loadAd() {
        if(isAdsAllowed()) {
            // full width, 150 high
            adView = getNativeAd(new AdSize(-1, 150), true);
            adView.setAdListener(getAdListener(adView.getAdUnitId(), 0,
                    adView.getMediationAdapterClassName(), adView,
                    System.currentTimeMillis()));
        }
    }

    @Override
    public void onAdLoadedSucess(int position, NativeExpressAdView adView) {
        super.onAdLoadedSucess(position, adView);

        FrameLayout layout = (FrameLayout) getView().findViewById(R.id.ad_card_view);
        layout.setVisibility(View.VISIBLE);

        if(this.adView.getParent() == null) {
            layout.addView(this.adView);
        }

        // The scroll container is invalidated and laid out again so the newly shown ad card takes
        // its space.
        getView().findViewById(R.id.scroll).invalidate();
        getView().findViewById(R.id.scroll).requestLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adView != null) {
            destroyAd(adView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null) {
            pauseAd(adView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            resumeAd(adView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Price history signals a click-out by returning the same code that was used as the
        // request code.
        if(requestCode == 2121 &&
                resultCode == 2121) {
            if(dealItem != null) {
                try {
                    // The deal's click-out is forwarded as if the user had tapped the grab button.
                    onClickOutListener.onClickOut(
                            Utils.getScandidClickoutItemFromDealItem(dealItem)
                    );
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Ends the app-index recording started in onViewCreated with the same title and URL,
        // before super.onStop runs.
        if (dealItem != null) {
            endAppIndexViewRecording(getAppIndexTitle(dealItem), getAppIndexUrl(dealItem), null, "DEAL");
        }
        super.onStop();
    }
}
