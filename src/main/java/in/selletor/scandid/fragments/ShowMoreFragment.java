/*
 * Shows a product's coupon list, lets the user copy a code, and reports a click-out plus analytics
 * for the product described by the host activity's intent extras. Coupon data, product fields and
 * the redirect URL are read from that intent each time they are needed, not kept in fields. When
 * the activity was started with "isFromBuy", the fragment either hands a click-out item to the
 * listener or shows a timed redirect screen that later opens the product URL. The
 * isRedirectThreadRunning flag ties these paths together: while the redirect is pending, copying a
 * code still works but fires no click-out or analytics of its own, because the delayed task will
 * report the redirect.
 */
package in.selletor.scandid.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.BaseActivity;
import in.selletor.scandid.adapters.CouponsOverlayAdapter;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.enitities.ScandidClickoutParamsItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the CouponCodeClickListener for its own adapter. Taps the adapter routes arrive in
 * onCouponClicked, and row taps arrive in the item listener set in onViewCreated; both do the same
 * copy-and-report work.
 */
public class ShowMoreFragment  extends BaseFragment implements CouponsOverlayAdapter.CouponCodeClickListener {

    public static final String COUPONS_CODE = "couponCode";
    public static final String NO_CODE = "no coupon code";
    /**
     * All coupon items
     */
    private ArrayList<Map<String, String>> couponListMore;

    /**
     * ListView to show coupons
     */
    public ListView listView;

    private ExpandableListAdapter mAdapter;

    /**
     * True from the moment showRedirectUI swaps in the redirect views until its delayed task runs
     * with the fragment still attached. Both copy paths check it so that a second product_redirect
     * is not reported.
     */
    public boolean isRedirectThreadRunning=false;

    /**
     * Called by CouponsOverlayAdapter with a position in its list. The code is looked up on
     * whatever adapter listView holds, so the list must already be set up by onViewCreated.
     */
    @Override
    public void onCouponClicked(int position) {
        CouponsOverlayAdapter adapter = (CouponsOverlayAdapter) listView
                .getAdapter();
        String couponsCode = adapter.getCouponsCode(position);
        String url = getActivity().getIntent().getStringExtra("URL");
        ClipboardManager clipboard = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // The code goes on the clipboard as plain text with an empty label and replaces the
        // current primary clip.
        ClipData clip = ClipData.newPlainText("", couponsCode);
        clipboard.setPrimaryClip(clip);
        Toast toast = Toast.makeText(getActivity(),
                getString(R.string.code_copied), Toast.LENGTH_SHORT);

        toast.show();


        // callout event, only when redirect thread is NOT running (in case is, it will already be invoked)
        if(!isRedirectThreadRunning) {
            // callOut event happens right here
            if (onClickOutListener != null) {
                onClickOutListener.onClickOut(getsScandidClickoutItem());
            }

            // Starts from the map returned by getAnalyticsHashMap and adds product fields from the
            // intent. If the outer block fails, the event is still logged with the keys added
            // before the failure.
            HashMap<String, Object> map = getAnalyticsHashMap();
            try {
                map.put("name", getActivity().getIntent().getStringExtra("title"));
                map.put("store", getActivity().getIntent().getStringExtra("store"));
                map.put("TypeId", getActivity().getIntent().getStringExtra("ID"));
                // Price is parsed to a Double as in the row-tap and redirect paths; a missing or
                // non-numeric price drops only the "price" key.
                try {
                    map.put("price", Double.parseDouble(getActivity().getIntent().getStringExtra("price")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("category", getActivity().getIntent().getStringExtra("category"));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            AnalyticsUtils.logEvent(getContext(),"product_redirect", map);

            // The same product_redirect event also goes to the Google Analytics tracker, labelled
            // with the product ID and carrying the application's pid in custom dimension 2.
            Tracker mTracker = tracker;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("ui_action");
            builder.setAction("product_redirect");
            builder.setLabel(getActivity().getIntent().getStringExtra("ID"));
            builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
            mTracker.send(builder.build());
        }

    }

    /**
     * Takes no arguments because all input comes from the host activity's intent, so the fragment
     * only works inside an activity started with those extras.
     */
    public static ShowMoreFragment newInstance() {
        ShowMoreFragment fragment = new ShowMoreFragment();
        return fragment;
    }

    /**
     * Builds the click-out payload from the intent's product extras, with the fixed type "product"
     * and the serializable "item" extra cast to ScandidClickoutParamsItem. A missing string extra
     * becomes null in the item.
     */
    public ScandidClickoutItem getsScandidClickoutItem(){

        ScandidClickoutItem result= new ScandidClickoutItem(
                getActivity().getIntent().getStringExtra("URL"),
                getActivity().getIntent().getStringExtra("IMG_URL"),
                getActivity().getIntent().getStringExtra("store"),

                getActivity().getIntent().getStringExtra("category"),
                getActivity().getIntent().getStringExtra("brand"),
                getActivity().getIntent().getStringExtra("dept"),
                getActivity().getIntent().getStringExtra("title"),

                getActivity().getIntent().getStringExtra("price"),
                getActivity().getIntent().getStringExtra("ID"),
                getActivity().getIntent().getStringExtra("reward_points"),
                "product",
                (ScandidClickoutParamsItem) (getActivity().getIntent().getSerializableExtra("item")));
        return result;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container.
        View rootView = inflater.inflate(R.layout.fragment_showmore, container,
                false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The coupon list arrives as a Serializable extra and is cast without a check; the adapter
        // below receives it exactly as it comes.
        couponListMore = (ArrayList<Map<String, String>>)getActivity().getIntent().getSerializableExtra("JSONRESC");
        // Only an activity started with isFromBuy true triggers anything on open. If a listener
        // exists and BaseActivity.isShowClickoutPopup accepts the reward points, the listener gets
        // the click-out item; otherwise the timed redirect starts and raises
        // isRedirectThreadRunning before the list is built.
        if (getActivity().getIntent().getBooleanExtra("isFromBuy", false)) {
            if(onClickOutListener!=null && ((BaseActivity) getActivity()).
                    isShowClickoutPopup(getActivity().getIntent().getStringExtra("reward_points") )){
                onClickOutListener.onClickOut(getsScandidClickoutItem());
            }
            else {
                showRedirectUI();
            }
        }

        try {

            listView = (ListView) view
                    .findViewById(R.id.coupon_store_list_view);


            // Passing this registers the fragment as the adapter's coupon-code listener, which
            // routes adapter taps to onCouponClicked.
            listView.setAdapter(new CouponsOverlayAdapter(getActivity(), couponListMore,this));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // Unlike onCouponClicked, this handler catches any exception, so a bad
                    // position or a detached activity only prints a stack trace.
                    try {
                        CouponsOverlayAdapter adapter = (CouponsOverlayAdapter) listView
                                .getAdapter();
                        String couponsCode = adapter.getCouponsCode(position);

                        ClipboardManager clipboard = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData clip = ClipData.newPlainText("", couponsCode);
                        clipboard.setPrimaryClip(clip);
                        Toast toast = Toast.makeText(getActivity(),
                                getString(R.string.code_copied), Toast.LENGTH_SHORT);

                        toast.show();



                        //let callout event happen, only if redirect thread is NOT running
                        if(!isRedirectThreadRunning) {
                            // callOut event happens right here
                            if (onClickOutListener != null) {
                                onClickOutListener.onClickOut(getsScandidClickoutItem());
                            }

                            // Uses the same map and the same price handling as onCouponClicked, so
                            // both copy paths log identical product_redirect events.
                            HashMap<String, Object> map = getAnalyticsHashMap();
                            try {
                                map.put("name", getActivity().getIntent().getStringExtra("title"));
                                map.put("store", getActivity().getIntent().getStringExtra("store"));
                                map.put("TypeId", getActivity().getIntent().getStringExtra("ID"));
                                try {
                                    map.put("price", Double.parseDouble(getActivity().getIntent().getStringExtra("price")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                map.put("category", getActivity().getIntent().getStringExtra("category"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AnalyticsUtils.logEvent(getContext(), "product_redirect", map);

                            Tracker mTracker = tracker;
                            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                            builder.setCategory("ui_action");
                            builder.setAction("product_redirect");
                            builder.setLabel(getActivity().getIntent().getStringExtra("ID"));
                            builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                            mTracker.send(builder.build());

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // The logo load has its own catch, which also covers OutOfMemoryError because that is
            // an Error and not an Exception, so an image failure never reaches the outer handler.
            // The tag groups this request with other coupon image loads so Picasso can pause or
            // cancel them together by that tag.
            try {
                PicassoCache.getPicassoInstance(getActivity())
                        .load(getActivity().getIntent().getStringExtra("IMG_URL")).fit()
                        .centerInside()
                        .tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON)
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into((ImageView) view.findViewById(R.id.ivlogo));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the redirect screen and opens the product URL after a delay.
     */
    public void showRedirectUI(){
        // Does nothing unless the fragment is attached and has a view, so calls before the view
        // exists or after it is destroyed are ignored.
        if(getActivity()!=null&&isAdded()&&getView()!=null){

            //raise flag
            isRedirectThreadRunning=true;


            // Swaps the coupon screen for the redirect screen by hiding the logo and the copy hint
            // and showing the redirect message and frame. The delayed task reverses exactly these
            // four views.
            getView().findViewById(R.id.ivlogo).setVisibility(View.GONE);
            getView().findViewById(R.id.tvcopycodemsg).setVisibility(View.GONE);
            getView().findViewById(R.id.tvredirectmsg).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.flredirect).setVisibility(View.VISIBLE);

            ImageView ivstorelogo= (ImageView)getView().findViewById(R.id.ivstorelogo);
            CustomTextView tvstore=(CustomTextView)getView().findViewById(R.id.tvstore);
            tvstore.setVisibility(View.GONE);
            ivstorelogo.setVisibility(View.VISIBLE);

            try {

                // A non-empty IMG_URL is loaded into ivstorelogo; otherwise the store name text
                // takes its place. An exception outside the Picasso call also falls back to the
                // store name.
                if (Utils.notNullOrEmpty(getActivity().getIntent().getStringExtra("IMG_URL"))) {
                    try {

                        PicassoCache.getPicassoInstance(getActivity())
                                .load(getActivity().getIntent().getStringExtra("IMG_URL"))
                                .into((ivstorelogo));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    //if it has no image logo, show store name instead
                    tvstore.setVisibility(View.VISIBLE);
                    ivstorelogo.setVisibility(View.GONE);
                    tvstore.setText(getActivity().getIntent().getStringExtra("store"));
                }
            }catch (Exception e){
                e.printStackTrace();
                //if the image logo fails, show store name instead
                tvstore.setVisibility(View.VISIBLE);
                ivstorelogo.setVisibility(View.GONE);
                tvstore.setText(getActivity().getIntent().getStringExtra("store"));
            }

            // Runs once on the handler's thread after the delay. It checks attachment again
            // because the fragment may have been removed in the meantime; in that case no event is
            // logged and the URL is not opened.
            Runnable run = new Runnable() {
                public void run() {
                    if(getActivity()!=null&&isAdded()&&getView()!=null){

                        // lower flag
                        isRedirectThreadRunning=false;


                        getView().findViewById(R.id.ivlogo).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.tvcopycodemsg).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.tvredirectmsg).setVisibility(View.GONE);
                        getView().findViewById(R.id.flredirect).setVisibility(View.GONE);

                        // While the flag was up, the copy paths suppressed their own events, so
                        // the redirect is reported once here before the URL is launched.
                        HashMap<String, Object> map = getAnalyticsHashMap();
                        try {
                            map.put("name", getActivity().getIntent().getStringExtra("title"));
                            map.put("store", getActivity().getIntent().getStringExtra("store"));
                            map.put("TypeId", getActivity().getIntent().getStringExtra("ID"));
                            try {
                                map.put("price", Double.parseDouble(getActivity().getIntent().getStringExtra("price")));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            map.put("category", getActivity().getIntent().getStringExtra("category"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        AnalyticsUtils.logEvent(getContext(),"product_redirect", map);

                        Tracker mTracker = tracker;
                        HitBuilders.EventBuilder bu = new HitBuilders.EventBuilder();
                        bu.setCategory("ui_action");
                        bu.setAction("product_redirect");
                        bu.setLabel(getActivity().getIntent().getStringExtra("ID"));
                        bu.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                        mTracker.send(bu.build());

                        ((BaseActivity)getActivity()).launchUrl(getActivity().getIntent().getStringExtra("URL"));
                    }
                }
            };

            // The Handler binds to the calling thread's Looper. When called from onViewCreated
            // that is the main thread, so the task can touch views. The task runs after 5000 ms,
            // which is how long the redirect screen stays up before the URL opens.
            Handler mHandler = new Handler();
            mHandler.postDelayed(run, 5000);

        }
    }


}
