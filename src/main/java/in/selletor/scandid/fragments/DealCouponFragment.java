/*
 * Lists the coupons for one deal in a two-column grid, with the deal passed in the arguments as
 * Gson JSON. Tapping a cell logs the click and opens a dialog for that coupon. Tapping the code
 * area in the dialog calls showPopUp. When the application has a salt, showPopUp overlays
 * CashbackOrCouponActivationFragment and, after 2000 ms, pops it and calls buyEntity; otherwise it
 * calls buyEntity at once. buyEntity logs the redirect and hands a click-out item built from the
 * deal to onClickOutListener. mRedirectPending, together with onPause and onResume, holds the
 * delayed redirect while the fragment is paused and reschedules it on return.
 */
package in.selletor.scandid.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.CouponsRecyclerAdapter;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

public class DealCouponFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String IS_APP_DEAL_FEASIBLE = "is_app_deal_feasible";
    /**
     * Key under which the deal is stored as a JSON string; it is absent when getInstance receives
     * a null deal, and then onViewCreated shows neither the grid nor the empty message.
     */
    private static final String DEAL_ITEM_BUNDLE = "deal_item_bundle";

    public static final String JSON_STORE_DETAILS = "store_details";
    public final static String TAG = "all_coupons_fragment";
    public static final String CLEVERTAP_PAGEVIEW_NAME = "Coupons_Grid";

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * True from the moment showPopUp schedules the redirect until mRunnable runs; onResume reads
     * it to decide whether to repost.
     */
    private boolean mRedirectPending;

    /**
     * Holds the most recent coupon dialog so onDestroyView can dismiss it if it is still showing.
     */
    private Dialog mCouponDialog;

    /**
     * Clears the pending flag first, so the redirect is never reposted after it has run. It then
     * pops the top back-stack entry, which is the activation fragment added by showPopUp, and
     * continues to buyEntity. If the fragment is detached, nothing happens and the flag stays
     * cleared.
     */
    private Runnable mRunnable = new Runnable() {


        @Override
        public void run() {

            mRedirectPending = false;
            if (getActivity() != null) {
                getActivity()
                        .getSupportFragmentManager()
                        .popBackStack();
                buyEntity();
            }
        }
    };
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    private DealOrNoDealItem mDealOrNoDealItem;

    /**
     * The deal is passed as JSON text rather than as a Parcelable or Serializable. onViewCreated
     * parses it back with Gson.
     */
    public static DealCouponFragment getInstance(DealOrNoDealItem dealOrNoDealItem, boolean isAppDealFeasible) {
        DealCouponFragment fragment = new DealCouponFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_APP_DEAL_FEASIBLE, isAppDealFeasible);
        if (dealOrNoDealItem != null) {
            Gson gson = new Gson();
            args.putString(DEAL_ITEM_BUNDLE, gson.toJson
                    (dealOrNoDealItem, DealOrNoDealItem.class));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public DealCouponFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_deal_coupon, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels a pending redirect while paused; mRedirectPending remains true, so onResume can
        // post it again.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This reposts only when a redirect from showPopUp is pending and the back stack entry
        // count is more than zero. The delay
        // restarts from the full 2000 ms, not from what was left before the pause.
        if (mRedirectPending && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    @Override
    public void onDestroyView() {
        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so no dialog reference outlives the view.
        mCouponDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_deal_coupon_recycler_view);

        // Two columns filled row by row from top to bottom.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_deal_coupon_progressBar);
        mProgressBar.setVisibility(View.GONE);

        RelativeLayout noCouponLayout = (RelativeLayout) view.findViewById(R.id
                .fragment_deal_coupon_no_coupon_layout);
        TextView noCouponHeaderTextView = (TextView) view.findViewById(R.id
                .fragment_deal_coupon_no_coupon_header_text_view);

        Gson gson = new Gson();

        // getArguments is assumed non-null, which holds when the fragment comes from getInstance,
        // since getInstance always sets a bundle.
        String dealItemJSONString = getArguments().getString(DEAL_ITEM_BUNDLE);

        if (dealItemJSONString != null && !dealItemJSONString.isEmpty()) {
            mDealOrNoDealItem = gson.fromJson(dealItemJSONString, DealOrNoDealItem.class);

            ArrayList<CouponItem> couponItemArrayList = mDealOrNoDealItem.getDealCouponItemArrayList();

            // A null or empty list shows the no-coupon layout with the store name in front of the
            // message, e.g. store "Shop" gives "Shop " followed by the string resource.
            if (couponItemArrayList == null || couponItemArrayList.isEmpty()) {
                noCouponLayout.setVisibility(View.VISIBLE);
                String headerText = mDealOrNoDealItem.getStore() + " " + getString(R.string.no_coupons_for_product_string);
                noCouponHeaderTextView.setText(headerText);
            } else {
                // The adapter hands back the clicked cell view, and couponClicked maps it to a
                // list position.
                CouponsRecyclerAdapter mCouponsRecyclerAdapter = new CouponsRecyclerAdapter(
                        couponItemArrayList, R.layout.layout_deal_coupon_grid_item, new CouponsRecyclerAdapter.CouponItemOnClickListener() {
                    @Override
                    public void couponItemClicked(View v) {
                        couponClicked(v);
                    }
                });
                mRecyclerView.setAdapter(mCouponsRecyclerAdapter);
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference, so only the latest
     * dialog is dismissed in onDestroyView.
     */
    public void showCoupon(final CouponItem couponItem) {

        final Dialog dialog = new Dialog(getActivity());
        mCouponDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_deal_coupon);

        TextView contentTextView = (TextView) dialog.findViewById(R.id
                .dialog_deal_coupon_content_text_view);
        TextView descTextView = (TextView) dialog.findViewById(R.id
                .dialog_deal_coupon_desc_text_view);
        LinearLayout codeView = (LinearLayout) dialog.findViewById(R.id
                .dialog_deal_coupon_code_view);
        final ImageView storeImageView = (ImageView) dialog.findViewById(R.id
                .dialog_deal_coupon_store_image_view);

        contentTextView.setText(couponItem.title);
        descTextView.setText(couponItem.desc);
        try {
            // An empty image URL shows the not-found drawable without a network request; a null
            // URL throws here and the catch shows the same drawable.
            if (couponItem.imageurl.length() <= 0) {
                storeImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.imgntfound));

            } else {
                PicassoCache.getPicassoInstance(storeImageView.getContext()).load(couponItem.imageurl).tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON).placeholder
                        (R.drawable.imgload)
                        .error(R.drawable.imgntfound).into(storeImageView);

            }
        } catch (Exception | OutOfMemoryError e) {
            storeImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                    R.drawable.imgntfound));
        }

        // Starts the activation or redirect path first and then closes the dialog.
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(couponItem);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void couponClicked(View view) {
        // The adapter position of the tapped view indexes the adapter's own items list, which is
        // the coupon list set in onViewCreated.
        int position = mRecyclerView.getChildAdapterPosition(view);
        CouponItem couponItem = ((CouponsRecyclerAdapter) mRecyclerView.getAdapter
                ()).items.get(position);

        if (couponItem != null) {
            showCoupon(couponItem);
            Map<String, Object> map = getAnalyticsHashMap();
            map.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
            AnalyticsUtils.logEvent(getContext(), "coupon_click", map);
            // Event label is the coupon code rather than its id; custom dimension 14 carries the
            // deal's store name.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "ui_action");
            eventBuilder.set("&ea", "COUPON_CLICK");
            eventBuilder.set("&el", couponItem.code);
            eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
            eventBuilder.setCustomDimension(14, mDealOrNoDealItem.getStore());
            tracker.send(eventBuilder.build());
        }
    }

    private void showPopUp(CouponItem couponItem) {
        // A non-empty salt selects the activation overlay followed by the delayed redirect;
        // otherwise the redirect happens immediately.
        if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt())) {
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom,
                    R.anim.exit_to_bottom);
            // The overlay is added on top of FragmentContainer1 instead of replacing it, and the
            // back-stack entry lets mRunnable remove it with popBackStack.
            fragmentTransaction.add(R.id.FragmentContainer1, CashbackOrCouponActivationFragment.
                    newInstance(couponItem.code, null, 2), "CashbackOrCouponActivationFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // The flag is set before posting, so a pause during the 2000 ms wait leads to a repost
            // in onResume. For example, a pause at 1500 ms followed by a resume fires the redirect
            // 2000 ms after the resume.
            mRedirectPending = true;
            mHandler.postDelayed(mRunnable, 2000);
        } else {
            buyEntity();
        }
    }

    /**
     * Builds the click-out from mDealOrNoDealItem, so it assumes onViewCreated parsed a deal. The
     * final price is rounded with Math.round, grouped by the default-locale NumberFormat and
     * prefixed with the rupees string; for example, 12345.6 becomes the rupees string followed by
     * "12,346" in a locale that uses comma grouping. Voucher text goes through String.valueOf, so
     * a null becomes "null".
     */
    public void buyEntity() {
        Map<String, Object> analyticsHashMap = getAnalyticsHashMap();
        analyticsHashMap.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
        analyticsHashMap.put("type", "ACTIVATE_CASHBACK_REDIRECT");
        AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_REDIRECT",
                analyticsHashMap);

        ScandidClickoutItem scandidClickoutItem = new ScandidClickoutItem(mDealOrNoDealItem
                .getRedirectUrl(), mDealOrNoDealItem.getStoreLogo(), mDealOrNoDealItem.getStore(),
                mDealOrNoDealItem.getCategory(), mDealOrNoDealItem.getBrand(),
                mDealOrNoDealItem.getDepartment(),
                mDealOrNoDealItem.getTitle() ,
                getString(R.string.rupees) + NumberFormat.getInstance().format(Math.round
                (mDealOrNoDealItem.getFinalPrice())),
                mDealOrNoDealItem.getId(),
                String.valueOf(mDealOrNoDealItem.getVoucherText()), "deal",
                mDealOrNoDealItem.getScandidClickoutParamsItem());

        // Without a listener the click-out is dropped, although the redirect analytics above has
        // already been logged.
        if (onClickOutListener != null) {
            onClickOutListener.onClickOut(scandidClickoutItem);
        }
    }
}
