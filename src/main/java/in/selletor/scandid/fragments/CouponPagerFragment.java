/*
 * Shows a single coupon and lets the user copy its code. onCreate reads the CouponItem from the
 * fragment arguments, and onViewCreated fills in the title, code, description and image. Tapping
 * either the code button or the grab-deal button copies the code to the clipboard, forwards a
 * click-out item to onClickOutListener and logs analytics. App-index view recording starts at the
 * end of onViewCreated and ends in onStop, and both calls build the same title and URL from the
 * coupon. The fragment needs to be built through newInstance so that the arguments carry the
 * coupon.
 */
package in.selletor.scandid.fragments;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.HashMap;
import java.util.Map;

public class CouponPagerFragment extends BaseAppIndexFragment {

    // the fragment initialization parameter
    private static final String COUPON_ITEM = "param1";

    /**
     * Set only in onCreate from the serialized argument, and kept across configuration changes
     * because the instance is retained.
     */
    private CouponItem couponItem;

    private CustomTextView tvCouponTitle;
    private Button btCouponCode;
    private CustomTextView tvCouponDesc;
    private ImageView ivProductImage;


    /**
     * Copies the code to the clipboard with an empty label, then shows a toast. The clipboard and
     * toast steps run outside the try block. Failures in the listener callback or in analytics
     * logging are printed and swallowed, so they do not stop the copy that has already happened.
     */
    @TargetApi(11)
    public void onclickButtonCode() {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("", couponItem.code);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.code_copied), Toast.LENGTH_SHORT)
                .show();

        try {
            if (onClickOutListener != null) {
                onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromCouponItem(couponItem));
            }

            // Starts from the shared base analytics map and adds the coupon's own fields before
            // logging "coupon_redirect".
            Map<String, Object> analyticsHashMap = getAnalyticsHashMap();
            analyticsHashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
            AnalyticsUtils.logEvent(getContext(), "coupon_redirect", analyticsHashMap);

            // Google Analytics hit: &ec is the category, &ea the action and &el the label (the
            // coupon id), and custom dimension 2 carries the application's pid.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "coupon_redirect");
            eventBuilder.set("&el", couponItem.id);
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
            tracker.send(eventBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deep-link URI in the android-app scheme ending with the coupon id; start and end recording
     * both use it, so the two calls refer to the same page.
     */
    private String getAppIndexBaseUrl(CouponItem couponItem) {
        return "android-app://in.selletor.scandid/scandid/app-index.example/coupons/" + couponItem.id;
    }

    /**
     * Takes the application's base query map, adds coupon_id (the passed id) and ref (the
     * fragment's source), and appends the result as a query string to the pixel image URL.
     */
    private String getPixelImgLoggingUrl(String collectionId) {
        HashMap queryHashMap = ScandidApplication.getApplication().getQuesryStringBaseHash();
        queryHashMap.put("coupon_id", collectionId);
        queryHashMap.put("ref", getSource());
        return "http://px.tracking.example/app1x1.png" + Utils.getQueryStringFromHashMap(queryHashMap);
    }

    /**
     * Prefixes the store name when it is non-empty and upper-cases the first character, e.g. store
     * "shop", title "flat 10% off" gives "Shop : flat 10% off". An empty title without a store, or
     * a null coupon, throws inside the try and yields "".
     */
    private static String getAppIndexTitle(CouponItem couponItem) {
        try {
            String title;
            if (Utils.notNullOrEmpty(couponItem.itemStore)) {
                title = couponItem.itemStore + " : " + couponItem.title;
            } else {
                title = couponItem.title;
            }
            return title.substring(0, 1).toUpperCase() + title.substring(1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment CouponPagerFragment.
     */
    public static CouponPagerFragment newInstance(CouponItem param1) {
        CouponPagerFragment fragment = new CouponPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(COUPON_ITEM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CouponPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances keep couponItem and the view fields across configuration changes
        // instead of re-reading arguments.
        setRetainInstance(true);
        if (getArguments() != null) {
            couponItem = (CouponItem) getArguments().getSerializable(COUPON_ITEM);
        }
    }

    /**
     * Empty override, so this fragment contributes no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_coupon_fragment, container, false);
    }

    @Override
    public void onStop() {
        // Ends the recording started in onViewCreated before the superclass stops, using identical
        // title and URL values.
        endAppIndexViewRecording(getAppIndexTitle(couponItem), getAppIndexBaseUrl(couponItem), null, "COUPON");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            tvCouponTitle = (CustomTextView) view.findViewById(R.id.tvcoupontitle);
            btCouponCode = (Button) view.findViewById(R.id.btcouponcode);
            tvCouponDesc = (CustomTextView) view.findViewById(R.id.tvcoupondesc);
            ivProductImage = (ImageView) view.findViewById(R.id.ivproductimage);

            btCouponCode.setText(couponItem.code);
            tvCouponDesc.setText(couponItem.desc);
            tvCouponTitle.setText(couponItem.title);

            // The grab-deal button and the code button share onclickButtonCode, so both do the
            // same copy, callback and logging.
            Button btClicked = (Button) view.findViewById(R.id.btgrabdeal);

            //Clicled Button Listeners


            btClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onclickButtonCode();
                }
            });

            btCouponCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclickButtonCode();
                }
            });


            try {

                // The Picasso request is tagged COUPON so requests can be handled as a group; the
                // placeholder shows while loading and imgntfound on failure. OutOfMemoryError is
                // caught separately because it is an Error, not an Exception.
                PicassoCache.getPicassoInstance(getActivity()).load(couponItem.imageurl).tag(Constants
                        .IMAGE_LOADING_TAGS.COUPON).placeholder
                        (R.drawable.imgload)
                        .error(R.drawable.imgntfound).into(ivProductImage);

            } catch (Exception e) {
                e.printStackTrace();

            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();

            }

            // Reached only if every step above succeeded; any exception earlier in the outer try
            // skips starting the recording.
            startAppIndexViewRecording(getAppIndexTitle(couponItem), getAppIndexBaseUrl(couponItem), null, "COUPON");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
