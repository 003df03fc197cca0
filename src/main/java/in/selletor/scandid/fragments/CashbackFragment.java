/*
 * Shows a deal's cashback terms in a WebView and an activate button. The deal arrives as Gson JSON
 * in the fragment arguments and is parsed in onCreateView. Tapping activate either redirects at
 * once or, when the application has a non-empty salt, first shows a
 * CashbackOrCouponActivationFragment popup and schedules mRunnable to close it and redirect one
 * second later. The redirect (buyEntity) logs two analytics events and hands a ScandidClickoutItem
 * to onClickOutListener. mRedirectPending, onPause and onResume together keep a pending redirect
 * alive across a pause by cancelling and re-posting the runnable.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.text.NumberFormat;
import java.util.HashMap;

public class CashbackFragment extends BaseFragment {

    /**
     * Argument key for the deal JSON; getInstance writes it and onCreateView reads it back.
     */
    private static final String DEAL_DATA_KEY = "Deal_data_key";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * mRunnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Delayed redirect step posted by showPopUp and onResume; it clears the pending flag before
     * anything else, so a later onResume does not post it again.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mRedirectPending = false;
            // If the fragment has been detached during the delay there is no activity, and the
            // redirect is dropped while the flag stays false.
            if (getActivity() != null) {
                // pop the activation popup if it is still shown, then redirect
                if (getActivity().getSupportFragmentManager()
                        .findFragmentByTag(CashbackOrCouponActivationFragment.TAG) != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                // buyEntity reads mDealOrNoDealItem, which onCreateView must already have set.
                buyEntity();
            }
        }
    };

    /**
     * Parsed in onCreateView; stays null when the argument is missing or empty, or when Gson
     * yields null.
     */
    private DealOrNoDealItem mDealOrNoDealItem;

    /**
     * True from the moment the popup is shown until mRunnable runs; onResume uses it to decide
     * whether to schedule the redirect again.
     */
    private boolean mRedirectPending;


    /**
     * Activate-button handler: the salt check picks between showing the popup and redirecting
     * straight away.
     */
    private void showPopUp() {
        if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt())) {
            FragmentManager fm = getFragmentManager();
            // If the popup is already on screen, a second tap returns early and leaves the
            // redirect posted by the first tap running.
            if (fm.findFragmentByTag(CashbackOrCouponActivationFragment.TAG) != null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(in.selletor.scandid.R.anim.enter_from_bottom, in.selletor.scandid.R.anim.exit_to_bottom);
            // adds the fragment under the given tag
            ft.add(in.selletor.scandid.R.id.FragmentContainer1, CashbackOrCouponActivationFragment.newInstance(mDealOrNoDealItem.getVoucherText(), null, CashbackOrCouponActivationFragment.OFFER_TYPE_CASHBACK), CashbackOrCouponActivationFragment.TAG);
            // The back-stack entry is what the popBackStack in mRunnable, or a tap on the popup,
            // removes.
            ft.addToBackStack(null);
            ft.commit();
            // Removing before posting keeps at most one redirect queued, however many times this
            // path runs.
            mHandler.removeCallbacks(mRunnable);
            mRedirectPending = true;
            mHandler.postDelayed(mRunnable, 1000);
        } else
            buyEntity();
    }

    /**
     * Logs the redirect to both analytics channels and then asks the listener to open the deal; it
     * is reached from mRunnable or directly from showPopUp.
     */
    public void buyEntity() {
        HashMap<String, Object> eventProps = getAnalyticsHashMap();
        eventProps.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
        eventProps.put("type", "ACTIVATE_CASHBACK_REDIRECT");
        AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_REDIRECT", eventProps);

        // Google Analytics event: category ui_action, action DA_TAB_SELECTED, and a label built
        // from "cashback_" plus the deal's toggle-button text.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", "ui_action");
        eventBuilder.set("&ea", "DA_TAB_SELECTED");
        eventBuilder.set("&el", "cashback_" + mDealOrNoDealItem.getToggleButtonContent());
        // custom dimensions: 2 = pid, 14 = store
        eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
        eventBuilder.setCustomDimension(14, mDealOrNoDealItem.getStore());
        // tracker is inherited from BaseFragment.
        tracker.send(eventBuilder.build());

        // The price field is the rupee string plus the rounded final price grouped by the default
        // locale, e.g. 12499.6 rounds to 12500 and formats as "12,500" under comma grouping.
        ScandidClickoutItem clickoutItem = new ScandidClickoutItem(mDealOrNoDealItem.getRedirectUrl()
                , mDealOrNoDealItem.getStoreLogo()
                , mDealOrNoDealItem.getStore()
                , mDealOrNoDealItem.getCategory()
                , mDealOrNoDealItem.getBrand()
                , mDealOrNoDealItem.getDepartment()
                , mDealOrNoDealItem.getTitle()
                , getString(in.selletor.scandid.R.string.rupees) + NumberFormat.getInstance().format(Math.round(mDealOrNoDealItem.getFinalPrice()))
                , mDealOrNoDealItem.getId()
                , String.valueOf(mDealOrNoDealItem.getVoucherText())
                ,"deal"
                , mDealOrNoDealItem.getScandidClickoutParamsItem()
        );

        // With no listener, the analytics events are still sent but no clickout happens.
        if (onClickOutListener != null) {
            onClickOutListener.onClickOut(clickoutItem);
        }
    }

    /**
     * Serialises the deal to JSON so it can travel in the argument Bundle as a plain string.
     */
    public static CashbackFragment getInstance(DealOrNoDealItem mDealOrNoDealItem) {
        CashbackFragment cashbackFragment = new CashbackFragment();
        Bundle bundle = new Bundle();

        Gson gson = new Gson();

        bundle.putString(DEAL_DATA_KEY, gson.toJson(mDealOrNoDealItem, DealOrNoDealItem.class));
        cashbackFragment.setArguments(bundle);

        return cashbackFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(in.selletor.scandid.R.layout.fragment_cashback, container, false);

        String dealItem = getArguments().getString(DEAL_DATA_KEY);

        RelativeLayout rewardAvailableLayout = (RelativeLayout) view.findViewById(in.selletor.scandid.R.id.fragment_cashback_available_layout);
        RelativeLayout rewardNotAvailableLayout = (RelativeLayout) view.findViewById(in.selletor.scandid.R.id.fragment_cashback_not_available_layout);

        WebView mTCText = (WebView) view.findViewById(in.selletor.scandid.R.id.fragment_cashback_conditions_text_view);

        Button activateBtn = (Button) view.findViewById(in.selletor.scandid.R.id.fragment_cashback_activate_button);

        Gson gson = new Gson();

        // When the argument is null or empty, both layouts keep the visibility set in the layout
        // XML and the button text stays unchanged.
        if (dealItem != null && !dealItem.isEmpty()) {
            mDealOrNoDealItem = gson.fromJson(dealItem, DealOrNoDealItem.class);
            if (mDealOrNoDealItem != null && mDealOrNoDealItem.isRewardAvailable()) {
                rewardNotAvailableLayout.setVisibility(View.GONE);
                rewardAvailableLayout.setVisibility(View.VISIBLE);
                // E.g. voucher text "10% Cashback" gives the button label "Activate 10% Cashback".
                activateBtn.setText("Activate " +  mDealOrNoDealItem.getVoucherText());
            } else {
                rewardNotAvailableLayout.setVisibility(View.VISIBLE);
                rewardAvailableLayout.setVisibility(View.GONE);
            }
        }

        mTCText.getSettings().setDefaultFontSize(15);
        mTCText.setVerticalScrollBarEnabled(true);
        // Fixed terms list as HTML; the last item names the deal's store, or ends in an empty name
        // when no deal was parsed.
        String tcTextData = "<ul class=\"a-unordered-list a-vertical a-spacing-none\">\n" +
                "                                                                                      <li><span class=\"a-list-item\"><font color=#4F4F4F>Cashback will be credited to your account within 2-3 working days." + "</font></span></li>\n" +
                "                                                                                      <li><span class=\"a-list-item\"><font color=#4F4F4F>Cashback is given by Scandid as part of its reward program." + "</font></span></li>\n" +
                "                                                                                      <li><span class=\"a-list-item\"><font color=#4F4F4F>You need to be signed in to earn Cashback." + "</font></span></li>\n" +
                "                                                                                      <li><span class=\"a-list-item\"><font color=#4F4F4F>You may be redirected to the home page of " + (mDealOrNoDealItem != null ? mDealOrNoDealItem.getStore() : "") + ".</font></span></li>";

        // The HTML is loaded directly as data, with no base URL.
        mTCText.loadData(tcTextData, "text/html", "utf-8");
        activateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // back stack entry count
        if (mRedirectPending && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Re-posts the redirect after 2000 ms, but only if one was pending and the activity's
            // back stack still has entries.
            mHandler.postDelayed(mRunnable, 2000);
        }
    }
}
