/*
 * Shows a single coupon opened from a notification. The coupon id comes from the host activity's
 * intent extra "ID" and is fetched from the server's getcoupon endpoint. The three-argument setUI
 * callback stores the JSON reply in jsonObjectBase and hands it to the one-argument setUI, which
 * builds a CouponItem and fills the title, code, description and store image. onViewCreated reuses
 * a stored reply instead of fetching again. Tapping the code or grab button copies the code and
 * reports a click-out, and sharing shortens the coupon URL once and caches the short link on the
 * item.
 */
package in.selletor.scandid.fragments;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.ScandidClickoutParamsItem;
import in.selletor.scandid.handlers.URLShortnerHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class NotificationCouponFragment extends BaseAppIndexFragment {

    /**
     * Tag sent with the fetch so that onError and setUI can pick out this request's callbacks, and
     * so that onDestroy can cancel it.
     */
    public static final String REQUEST_GET_COUPON = "NOTIFICATIONCOUPON_GET_COUPON";
    /**
     * Keys read from the server reply: "coupon" holds the object, and the others are fields inside
     * it.
     */
    public static final String JSON_COUPON = "coupon";
    public static final String JSON_COUPONTITLE = "couponTitle";
    public static final String JSON_COUPONCODE = "couponCode";
    public static final String JSON_LANDIN_URL = "landing_url";
    public static final String JSON_COUPONDESCRIPTION = "couponDescription";
    public static final String JSON_STORELOGO = "storeLogo";
    public static final String JSON_STORENAME = "storeName";
    public static final String JSON_ID = "id";

    private CustomTextView tvCouponTitle;
    private Button btCouponCode;
    private CustomTextView tvCouponDesc;
    private ImageView ivProductImage;
    private Button buttonGrab;
    private CouponItem couponItem;
    private String couponID;
    /**
     * True while a URL-shortening request is in flight, so repeated share taps do not start a
     * second one; both shortener completion callbacks clear it.
     */
    public boolean isShareRunning;

    private static final String CLEVERTAP_PAGEVIEW_NAME = "Single_Coupon_Detail";
    public static final String LOG_PARAMS = "logParams";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // If the extra is absent, couponID stays null and is passed unchanged to getCouponFromID.
        String assetUrl = intent.getStringExtra("ID");
        couponID = assetUrl;

        setHasOptionsMenu(true);
        // A retained instance keeps this fragment's fields, including the stored reply and any
        // cached short URL, across configuration changes, so onViewCreated can rebuild the screen
        // without a new request.
        setRetainInstance(true);
        // The open event is labelled with the coupon id and carries the application's getPid()
        // value in custom dimension 2.
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("noti_coupon_open").setLabel(couponID).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
        isShareRunning = false;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onclickButtonCode() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The coupon code goes on the clipboard as plain text with an empty label.
        ClipData clip = ClipData.newPlainText("", couponItem.code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.code_copied), Toast.LENGTH_SHORT).show();

        // Click-out reporting and analytics run in their own try block, so a failure there does
        // not undo the copy and toast already done; a null listener just skips the click-out.
        try {
            if (onClickOutListener != null) {
                onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromCouponItem(couponItem));
            }
            HashMap<String, Object> args = getAnalyticsHashMap();
            args.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
            AnalyticsUtils.logEvent(getContext(), "coupon_redirect", args);
            tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("noti_coupon_redirect").setLabel(couponID).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deep link used for app indexing, ending in the coupon id; for example, id "123" gives
     * ".../scandid.in/coupons/123".
     */
    private String getAppIndexBaseUrl(CouponItem couponItem) {
        return "android-app://in.selletor.scandid/scandid/scandid.in/coupons/" + couponItem.id;
    }

    /**
     * Builds "store : title" when the store is non-empty, otherwise the title alone, and
     * upper-cases the first character: store "acme" and title "flat 10% off" give "Acme : flat 10%
     * off". An empty or null title with no store makes substring throw, and the catch returns "".
     */
    private static String getAppIndexTitle(CouponItem couponItem) {
        try {
            String title;

            if (Utils.notNullOrEmpty(couponItem.itemStore)) {
                title = couponItem.itemStore + " : " + couponItem.title;
            } else {
                title = couponItem.title;
            }
            String capStr = title.substring(0, 1).toUpperCase() + title.substring(1);

            return capStr;
        } catch (Exception e) {
            return "";
        }
    }

    public static NotificationCouponFragment newInstance() {
        NotificationCouponFragment couponFragment = new NotificationCouponFragment();
        return couponFragment;
    }

    public void getCouponFromID(String couponId) {
        // Content stays hidden until a reply arrives; the REQUEST_GET_COUPON branch of the tagged
        // setUI makes it visible again.
        View scrollView = getView().findViewById(R.id.scroll);
        scrollView.setVisibility(View.GONE);
        // The id, the ref source and anything checkForNotificationParams adds must all be in the
        // map before it is turned into the query string below.
        HashMap args = ScandidApplication.getApplication().getQuesryStringBaseHash();
        args.put("id", couponId);
        args.put("ref", getSource());
        checkForNotificationParams(args);
        String url = getBaseUrl() + "/api/getcoupon" + Utils.getQueryStringFromHashMap(args);

        // The activity's progress bar and this view's no-connection layout are passed as weak
        // references, so the pending request does not keep them alive; the result comes back
        // through setUI or onError under REQUEST_GET_COUPON.
        makeServerGetRequestForJSONObject(url, Arrays.asList(new WeakReference<View>(getActivity().findViewById(R.id.spProgressBar))), Arrays.asList(new WeakReference<View>(getView().findViewById(R.id.llNoConnection))), null, REQUEST_GET_COUPON);
    }

    public CouponItem getCouponItem() {
        return couponItem;
    }


    /**
     * Retry refetches with the id taken from the launching intent; onViewCreated binds this to
     * btnRetry.
     */
    public void launchRetry() {
        getCouponFromID(couponID);
    }

    public void launchShare(String shareurl, String shareCode, String shareTitle) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The text reads: title, coupon-code label, code, short URL, a blank line, the download
        // text and the first app URL.
        final String[] shareText = {shareTitle + " " + getResources().getString(R.string.couponcode) + shareCode + " " + shareurl
                + " \n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0]};

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText[0]);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.checkout_coupon));
        // On KitKat exactly, the send intent starts directly; every other version shows a chooser
        // titled "Share".
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            startActivity(sendIntent);
        } else {
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept so that setMenuItemsVisibility can show share after the coupon loads,
        // whichever of menu creation and reply happens first.
        this.menu = menu;
        setMenuItemsVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_notification_coupon, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending coupon fetch under its tag when the fragment is destroyed.
        cancelRequests(REQUEST_GET_COUPON);
    }

    @Override
    public void onError(VolleyError error, String tag, Object... params) {
        super.onError(error, tag, params);
        switch (tag) {
            case REQUEST_GET_COUPON:
                // A ParseError on this request is shown as an expired coupon: retry, description
                // and error image are hidden, and a warning icon with the coupon_expired text is
                // shown instead. Other errors get no extra handling here.
                if (error instanceof ParseError) {
                    getView().findViewById(R.id.btnRetry).setVisibility(View.GONE);
                    getView().findViewById(R.id.txtErrorDesc).setVisibility(View.GONE);
                    ((ImageView) getView().findViewById(R.id.imgError)).setVisibility(View.GONE);
                    ((CustomTextView) getView().findViewById(R.id.txtError)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.warn, 0, 0, 0);
                    ((CustomTextView) getView().findViewById(R.id.txtError)).setText(getResources().getString(R.string.coupon_expired));
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three handled items logs "actionbar_click" with its item id before acting.
        // The method returns true for every item, including unhandled ones.
        HashMap<String, Object> args = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case R.id.action_share:
                args.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", args);
                shareCoupon();
                break;

            case R.id.action_search:
                args.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", args);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                break;

            case android.R.id.home:
                args.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", args);
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
        }
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCouponTitle = (CustomTextView) view.findViewById(R.id.tvcoupontitle);
        btCouponCode = (Button) view.findViewById(R.id.btcouponcode);
        tvCouponDesc = (CustomTextView) view.findViewById(R.id.tvcoupondesc);
        ivProductImage = (ImageView) view.findViewById(R.id.ivproductimage);
        buttonGrab = (Button) view.findViewById(R.id.btgrabdeal);
        setHasOptionsMenu(true);

        // This runs before the check below, so whatever it leaves in jsonObjectBase decides
        // between fetching again and rebuilding.
        checkForSavedInstance(savedInstanceState);

        // With no stored reply, the coupon is fetched. With a stored reply, for example on a
        // retained instance after rotation, the tagged setUI rebuilds from it and also makes the
        // scroll view visible.
        if (jsonObjectBase == null) {
            getCouponFromID(couponID);
        } else {
            setUI(jsonObjectBase, REQUEST_GET_COUPON);
        }
        view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRetry();
            }
        });

    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        setMenuItemsVisibility();
    }

    /**
     * Share is shown only when both the menu and a stored reply exist, and it is never hidden
     * here. onCreateOptionsMenu, setMenu and setUI all call this, so whichever comes last turns it
     * on.
     */
    public void setMenuItemsVisibility() {
        if (menu != null) {
            if (jsonObjectBase != null) {
                menu.findItem(R.id.action_share).setVisible(true);
            }
        }

    }


    public void setUI(JSONObject response) {

        // The reply can arrive after the fragment is detached; returning here avoids touching
        // resources and views that are gone.
        if (!isAdded()) return;

        try {
            JSONObject couponObject = response.getJSONObject(JSON_COUPON);
            // Missing string fields default to "", so none of these fields reaches CouponItem as
            // null. A missing "coupon" object throws, and the outer catch abandons the whole UI
            // setup; logParams may be absent.
            couponItem = new CouponItem(couponObject.optString(JSON_COUPONTITLE, ""), couponObject.optString(JSON_COUPONCODE, ""), couponObject.optString(JSON_LANDIN_URL, ""), couponObject.optString(JSON_COUPONDESCRIPTION, ""), couponObject.optString(JSON_STORELOGO, ""), couponObject.optString(JSON_STORENAME, ""), couponObject.optString(JSON_ID, ""), new ScandidClickoutParamsItem(couponObject.optJSONObject(LOG_PARAMS)));

            HashMap<String, Object> args = new HashMap<>();
            args.putAll(getCleverTapBaseHash());
            args.put("name", CLEVERTAP_PAGEVIEW_NAME);
            args.put("type", "coupon");
            args.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));

            btCouponCode.setText(couponItem.code);
            tvCouponDesc.setText(couponItem.desc);
            tvCouponTitle.setText(couponItem.title);

            ((Button) getView().findViewById(R.id.btgrabdeal)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickButtonCode();
                }
            });

            btCouponCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickButtonCode();
                }
            });

            try {
                // Picasso loads the store logo with a placeholder and an error drawable, tagged as
                // a coupon image. OutOfMemoryError is an Error, not an Exception, so it needs its
                // own catch.
                PicassoCache.getPicassoInstance(getActivity()).load(couponItem.imageurl).tag(Constants.IMAGE_LOADING_TAGS.COUPON).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(ivProductImage);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            setMenuItemsVisibility();

            // Starts app-index view recording with the capitalised title and the coupon deep link
            // built above.
            startAppIndexViewRecording(getAppIndexTitle(couponItem), getAppIndexBaseUrl(couponItem), null, "COUPON");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void shareCoupon() {
        // Nothing happens until a coupon has loaded.
        if (couponItem != null) {

            // For example, code "SAVE10", store "acme" and a from-string of "from" give "SAVE10
            // from acme ".
            final String shareCode = couponItem.code + " " + getString(R.string.from) + " " + couponItem.itemStore + " ";
            final String shareTitle = couponItem.title;
            try {
                // The short URL is cached on the coupon: the first share shortens couponItem.url,
                // and later shares reuse the cached link directly.
                if (couponItem.getBitlyURL() == null) {
                    if (!isShareRunning) {
                        URLShortnerHandler urlShortnerHandler = new URLShortnerHandler(new URLShortnerHandler.OnShortListner() {
                            @Override
                            public void OnPreStart() {
                                ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.VISIBLE);
                                isShareRunning = true;
                            }

                            @Override
                            public void onCompleted(String shorturl) {
                                isShareRunning = false;
                                // The flag is reset before the attachment check, so a later share
                                // can still start even if this result is dropped.
                                if (getActivity() == null || !isAdded()) return;

                                ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                                couponItem.setBitlyURL(shorturl);
                                launchShare(couponItem.getBitlyURL(), shareCode, shareTitle);
                            }

                            @Override
                            public void onFailed(String shorturl) {
                                // On failure, the value handed to onFailed is shared as the link
                                // and nothing is cached, so the next share tries shortening again.
                                isShareRunning = false;
                                if (getActivity() == null || !isAdded()) return;

                                ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
                                launchShare(shorturl, shareCode, shareTitle);
                            }

                        });
                        urlShortnerHandler.processURL(couponItem.url);
                    }
                } else {
                    launchShare(couponItem.getBitlyURL(), shareCode, shareTitle);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setUI(JSONObject response, String tag, Object... params) {
        super.setUI(response, tag, params);
        switch (tag) {
            case REQUEST_GET_COUPON:
                if (getView() != null) {
                    ((ScrollView) getView().findViewById(R.id.scroll)).setVisibility(View.VISIBLE);
                }
                // The reply is stored before the one-argument setUI runs, so its
                // setMenuItemsVisibility call sees it and shows share; onViewCreated also rebuilds
                // from it.
                this.jsonObjectBase = response;
                setUI(response);
                break;
        }
    }
}
