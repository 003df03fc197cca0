/*
 * Shows a deal comparison screen for one product and sends the user on to a store. The factory
 * packs a JSON-encoded deal item plus price and store strings into arguments, onCreate decodes
 * them, and onCreateView builds the layout through initView. initView sets up the three-tab pager
 * and then fills the deal text, buy button and coupon button from the item's lowest-price, coupon
 * and reward flags. Buy actions either redirect at once through buyEntity or first add a
 * coupon/cashback pop-up fragment to the back stack. Two handlers run runnables after 2000 ms to
 * pop that pop-up and, for mRunnable, to redirect; onPause cancels both and onResume reposts them.
 */
package in.selletor.scandid.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.ScreenReaderViewPagerAdapter;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

/**
 * Also registers itself as a TabLayout listener, though its three tab callbacks are empty and tab
 * styling is driven by the pager's page-change listener instead.
 */
public class ScreenReaderFragmentRevised extends BaseFragment implements TabLayout.OnTabSelectedListener {

    public static final String TAG = ScreenReaderFragmentRevised.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreate; the three must match between writer and
     * reader or the values come back null.
     */
    private final static String DEAL_ITEM_PRICE = "deal_item_price";
    private final static String DEAL_STORE_NAME = "deal_store_name";
    private final static String DEAL_ITEM = "deal_item";

    private Button mCouponLayoutActivateButton;
    private RelativeLayout mBuyOrGrabDealLayout, mCouponLayout, mRecommendedPriceLayout;

    private ImageView mRecomStoreImageView;
    private TextView mLowestPriceTextView, mRecomTextView, mRecomStorePriceTextView, mRecomStoreOfferTextView, mRecomStoreTextView, mCouponLayoutCodeTextView,
            mRecomCashbackTextView, mRecomSavedTextView;

    /**
     * Null when the fragment has no arguments; most UI set-up and every click handler that
     * dereferences it is skipped or guarded by that null check or by isResponseInvalid().
     */
    private DealOrNoDealItem mDealOrNoDealItem;
    /**
     * mDealItemPrice starts as the passed argument but is overwritten with the item's own price
     * once recommended-store details are filled, and feeds the savings calculation.
     */
    private String mDealItemPrice, mDealItemStore;
    /**
     * Checked in onResume together with the absence of the pop-up fragment before redirecting; it
     * is reset to false after that redirect.
     */
    private boolean mHasCashbackCouponPopUpShown = false;
    /**
     * Both handlers are bound to the looper of the thread that constructs the fragment, so the
     * posted runnables run on that thread; keeping two lets onPause cancel each runnable on its
     * own handler.
     */
    private Handler mHandler = new Handler();
    private Handler mPopUpHandler = new Handler();

    /**
     * Closes the coupon/cashback pop-up by popping the top back-stack entry, without redirecting.
     */
    private Runnable mPopUpRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };
    /**
     * Pops the pop-up and then redirects via buyEntity; the getActivity() check skips both steps
     * if the fragment is no longer attached when the delay ends.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
                buyEntity();
            }
        }
    };

    /**
     * dealItem must be a JSON form of DealOrNoDealItem, because onCreate decodes it with Gson; the
     * price and store name travel as plain strings.
     */
    public static ScreenReaderFragmentRevised newInstance(String dealItem, String dealItemPrice, String dealStoreName) {
        ScreenReaderFragmentRevised fragment = new ScreenReaderFragmentRevised();
        Bundle args = new Bundle();
        args.putString(DEAL_ITEM, dealItem);
        args.putString(DEAL_ITEM_PRICE, dealItemPrice);
        args.putString(DEAL_STORE_NAME, dealStoreName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the item stays null and both strings become empty, so initView skips
        // all deal-specific set-up and the savings logic sees an empty price.
        if (getArguments() != null) {
            mDealItemPrice = getArguments().getString(DEAL_ITEM_PRICE);
            mDealItemStore = getArguments().getString(DEAL_STORE_NAME);
            String dealItem = getArguments().getString(DEAL_ITEM);
            Gson gson = new Gson();
            // Gson returns null for a null JSON string, so a missing deal argument also leaves the
            // item null.
            mDealOrNoDealItem = gson.fromJson(dealItem, DealOrNoDealItem.class);
        } else {
            mDealItemPrice = "";
            mDealItemStore = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_screen_reader_revised, container, false);
        initView(view);
        return view;
    }

    /**
     * Finds every view, wires the click listeners, and only fills deal content when the item is
     * present and valid; otherwise the views keep their layout defaults.
     */
    private void initView(View view) {

        ImageView closeImageView = (ImageView) view.findViewById(R.id.fragment_screen_reader_close_image_view);
        mBuyOrGrabDealLayout = (RelativeLayout) view.findViewById(R.id.fragment_screen_reader_buy_now_layout);
        TextView buyNowTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_buy_now_text);
        mCouponLayoutActivateButton = (Button) view.findViewById(R.id.fragment_screen_reader_coupon_activate_button);
        ImageView dealTypeImageView = (ImageView) view.findViewById(R.id.fragment_screen_reader_deal_type_image_view);

        TextView dealTypeTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_deal_type_text_view);

        mCouponLayout = (RelativeLayout) view.findViewById(R.id.fragment_screen_reader_coupon_layout);
        mRecommendedPriceLayout = (RelativeLayout) view.findViewById(R.id.fragment_screen_reader_recom_item_detail_layout);

        mRecomTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_recom_text_view);
        mRecomStoreImageView = (ImageView) view.findViewById(R.id.fragment_screen_reader_recom_image_view);
        mRecomStoreTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_recom_product_text_view);
        mRecomStorePriceTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_recom_product_price_text_view);
        mRecomStoreOfferTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_recom_scheme_text_view);
        mRecomCashbackTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_recom_cashback_text_view);
        mRecomSavedTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_recom_product_price_saved_text_view);

        mCouponLayoutCodeTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_coupon_code_text_view);

        mLowestPriceTextView = (TextView) view.findViewById(R.id.fragment_screen_reader_lowest_price_text_view);
        // The lowest-price link records the refusal under the REFUSE_DEAL type and then finishes
        // the whole activity rather than redirecting anywhere.
        mLowestPriceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> att = getAnalyticsHashMap();
                att.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
                att.put("type", "REFUSE_DEAL");
                AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_REDIRECT", att);

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory("ui_action");
                builder.setAction("DA_WIDGET_CLOSE");
                // The label prefix CONTINUE_ separates this path from the close button's CLOSE_
                // label, while both share the DA_WIDGET_CLOSE action.
                builder.setLabel("CONTINUE_" + mDealOrNoDealItem.getToggleButtonContent());
                builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                builder.setCustomDimension(14, mDealOrNoDealItem.getStore());
                tracker.send(builder.build());
                getActivity().finish();
            }
        });

        mCouponLayoutCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pop-up only when the first coupon has a code; a null list, an empty
                // list or a null code makes the tap do nothing.
                if (mDealOrNoDealItem.getDealCouponItemArrayList() != null && mDealOrNoDealItem.getDealCouponItemArrayList().size() > 0 &&
                        mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code != null) {
                    showCouponOrCashbackFragment(mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code, null);
                }
            }
        });

        mCouponLayoutActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyEntity();
            }
        });

        // Runs before the content handlers; for an invalid response it shows the server-error
        // toast and leaves the pager empty.
        setTabAndViewPager(view);

        if (mDealOrNoDealItem != null && !mDealOrNoDealItem.isResponseInvalid()) {
            // The three handlers below all assume a non-null, valid item, which this condition
            // guarantees.
            dealTypeTextView.setAlpha(0.87f);
            handleDealConditions(dealTypeTextView, dealTypeImageView);
            handleBuyButtonClick(buyNowTextView);
            handleCouponButtonCase(mCouponLayoutActivateButton);
        }

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an item or an attached activity the close tap does nothing, so the
                // screen stays open.
                if (mDealOrNoDealItem != null && getActivity() != null) {
                    HashMap<String, Object> att = getAnalyticsHashMap();
                    att.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
                    AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_CLOSED", att);

                    ScandidApplication application = (ScandidApplication) getActivity().getApplicationContext();
                    // Both application flags are set before finish() so they are already in place
                    // when the activity goes away.
                    application.isDealScreenClosePressed = true;
                    application.isDealScreenBackPressed = true;

                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.setCategory("ui_action");
                    builder.setAction("DA_WIDGET_CLOSE");
                    builder.setLabel("CLOSE_" + mDealOrNoDealItem.getToggleButtonContent());
                    builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                    builder.setCustomDimension(14, mDealOrNoDealItem.getStore());
                    tracker.send(builder.build());
                    getActivity().finish();
                }
            }
        });

        // Chooses between an immediate redirect and a pop-up first. Example: coupon available,
        // reward not, first coupon code "SAVE10" gives showPopUp("SAVE10", null); reward only with
        // voucher text "Rs 50" gives showPopUp(null, "Rs 50").
        mBuyOrGrabDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDealOrNoDealItem != null) {
                    // With neither coupon nor reward there is nothing to show, so the user goes
                    // straight to the store.
                    if (!mDealOrNoDealItem.isCouponAvailable() && !mDealOrNoDealItem.isRewardAvailable()) {
                        buyEntity();
                    } else {

                        if (mDealOrNoDealItem.getDealCouponItemArrayList() != null && mDealOrNoDealItem.getDealCouponItemArrayList().size() > 0 &&
                                mDealOrNoDealItem.getDealCouponItemArrayList().get(0) != null) {

                            // When a reward also exists, the voucher text is passed as the
                            // cashback description so the pop-up becomes the combined type.
                            if (!mDealOrNoDealItem.isRewardAvailable()) {
                                showPopUp(mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code, null);
                            } else {
                                showPopUp(mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code, mDealOrNoDealItem.getVoucherText());
                            }
                        } else {

                            // A reward with null or empty voucher text shows no pop-up at all.
                            if (mDealOrNoDealItem.isRewardAvailable() && mDealOrNoDealItem.getVoucherText() != null && !mDealOrNoDealItem.getVoucherText().isEmpty()) {
                                showPopUp(null, mDealOrNoDealItem.getVoucherText());
                            }
                        }

                        // Runs after the showPopUp calls above, which themselves also either
                        // schedule mRunnable or call buyEntity, so this step repeats whichever of
                        // the two applies.
                        if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt())) {
                            mHandler.postDelayed(mRunnable, 2000);
                        } else {
                            buyEntity();
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks the buy-layout title from the lowest-price (L), coupon (C) and reward (R) flags.
     * Whenever L is false the title is "buy from recommended store" plus the store name, whatever
     * C and R are. L alone gives the deal-available text, and L with R but not C gives the
     * activate-cashback text.
     */
    private void handleBuyButtonClick(TextView buyNowTextView) {
        String mBuyButtonStringTitle = "";
        if (mDealOrNoDealItem.isLowestPrice() && !mDealOrNoDealItem.isCouponAvailable() && !mDealOrNoDealItem.isRewardAvailable()) {

            mBuyButtonStringTitle = getString(R.string.buy_from_deal_available_string);
        } else if (!mDealOrNoDealItem.isLowestPrice() && !mDealOrNoDealItem.isCouponAvailable() && !mDealOrNoDealItem.isRewardAvailable()) {
            mBuyButtonStringTitle = getString(R.string.buy_from_recom_store_string) + " " + mDealOrNoDealItem.getStore();
        } else if (!mDealOrNoDealItem.isLowestPrice() && !mDealOrNoDealItem.isCouponAvailable() && mDealOrNoDealItem.isRewardAvailable()) {
            mBuyButtonStringTitle = getString(R.string.buy_from_recom_store_string) + " " + mDealOrNoDealItem.getStore();
        } else if (!mDealOrNoDealItem.isLowestPrice() && mDealOrNoDealItem.isCouponAvailable() && !mDealOrNoDealItem.isRewardAvailable()) {
            mBuyButtonStringTitle = getString(R.string.buy_from_recom_store_string) + " " + mDealOrNoDealItem.getStore();
        } else if (mDealOrNoDealItem.isLowestPrice() && !mDealOrNoDealItem.isCouponAvailable() && mDealOrNoDealItem.isRewardAvailable()) {
            mBuyButtonStringTitle = getString(R.string.activate_cashback_string);
        } else if (!mDealOrNoDealItem.isLowestPrice() && mDealOrNoDealItem.isCouponAvailable() && mDealOrNoDealItem.isRewardAvailable()) {
            mBuyButtonStringTitle = getString(R.string.buy_from_recom_store_string) + " " + mDealOrNoDealItem.getStore();
        } else {

            // Reached only when L and C are both true; the layout text is left unchanged.
            return;
        }
        buyNowTextView.setText(mBuyButtonStringTitle);
    }

    /**
     * With the lowest price, the coupon button text depends on whether cashback comes with the
     * coupon; without the lowest price it names the recommended store, but only when a coupon
     * exists.
     */
    private void handleCouponButtonCase(Button couponButton) {
        if (mDealOrNoDealItem.isLowestPrice()) {

            if (mDealOrNoDealItem.isCouponAvailable() && mDealOrNoDealItem.isRewardAvailable())
                couponButton.setText(R.string.copy_coupon_activate_cb_string);
            else if (mDealOrNoDealItem.isCouponAvailable() && !mDealOrNoDealItem.isRewardAvailable())
                couponButton.setText(R.string.copy_cpn_string);
            else
                return;
        } else {
            if (mDealOrNoDealItem.isCouponAvailable()) {
                couponButton.setText(getString(R.string.buy_from_recom_store_string) + " " + mDealOrNoDealItem.getStore());
            }
        }
    }

    /**
     * Fills the deal header and then switches between the recommended-store panel (item is not the
     * lowest price) and the viewing-store cashback panel (lowest price with a reward).
     */
    private void handleDealConditions(TextView mDealTextView, ImageView mDealImageView) {
        if (mDealOrNoDealItem == null || mDealOrNoDealItem.isResponseInvalid()) {
            return;
        }

        // Upper-cases only the first character, for example "store" becomes "Store"; the rest
        // keeps its original case.
        String capitalizedStoreName = mDealItemStore.substring(0, 1).toUpperCase() + mDealItemStore.substring(1);
        String mFinalText = getString(R.string.buy_from_given_store_text) + " " + capitalizedStoreName;

        SpannableString underlineSpannableString = new SpannableString(mFinalText);
        // The underline spans the whole string, from 0 to its length, so the entire link text is
        // underlined.
        underlineSpannableString.setSpan(new UnderlineSpan(), 0, mFinalText.length(), 0);
        mLowestPriceTextView.setText(underlineSpannableString);

        mDealTextView.setText(mDealOrNoDealItem.getDealText());

        // A null logo URL shows the not-found image directly; any exception while starting the
        // load falls back to the same image, and Picasso's own error drawable covers failed
        // downloads.
        try {
            if (mDealOrNoDealItem.getDealLogoUrl() == null) {
                mDealImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
            } else {
                PicassoCache.getPicassoInstance(getActivity()).load(mDealOrNoDealItem.getDealLogoUrl())
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(mDealImageView);
            }
        } catch (Exception ex) {
            mDealImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
        }
        // Not the lowest price: show the recommended layout and link, then fill the first
        // other-store offer, or the item's own listing as a fallback.
        if (!mDealOrNoDealItem.isLowestPrice()) {
            mRecommendedPriceLayout.setVisibility(View.VISIBLE);
            mLowestPriceTextView.setVisibility(View.VISIBLE);
            setRecommendedItemDetailsForOfferedStore();

            if (mDealOrNoDealItem.isCouponAvailable()) {

                // Reads get(0) without a size check, so the coupon flag is relied on to mean the
                // list has a first entry. A code other than the literal "No Coupon Code" (compared
                // ignoring case), or a null code, swaps the buy layout for the coupon layout.
                if (mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code == null || !mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code.equalsIgnoreCase("No Coupon Code")) {
                    mCouponLayout.setVisibility(View.VISIBLE);
                    mBuyOrGrabDealLayout.setVisibility(View.GONE);
                    mLowestPriceTextView.setVisibility(View.GONE);
                    mCouponLayoutCodeTextView.setText(mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code);
                }
                mCouponLayoutCodeTextView.setText(mDealOrNoDealItem.getDealCouponItemArrayList().get(0).code);
            } else {
                mRecomStoreOfferTextView.setVisibility(View.GONE);
            }
        } else {
            // Lowest price with a reward hides the link and shows the cashback panel; lowest price
            // without a reward changes nothing here.
            if (mDealOrNoDealItem.isRewardAvailable()) {
                mLowestPriceTextView.setVisibility(View.GONE);
                setRecommendedItemDetailsForViewingStore();
            }
        }
    }

    /**
     * Logs the redirect and hands a click-out item to onClickOutListener; it is reached from the
     * coupon button, mRunnable, onResume and the direct-buy paths.
     */
    public void buyEntity() {
        HashMap<String, Object> att = getAnalyticsHashMap();
        att.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
        AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_REDIRECT", att);

        // The price label is the rupee symbol plus the final price rounded to the nearest whole
        // number and grouped by the default locale, for example 45999.6 becomes 46000 and then
        // "46,000" in an English locale. String.valueOf turns a null voucher text into the
        // four-letter string "null".
        ScandidClickoutItem scandidClickoutItem = new ScandidClickoutItem(
                mDealOrNoDealItem.getRedirectUrl(),
                mDealOrNoDealItem.getStoreLogo(),
                mDealOrNoDealItem.getStore(),
                mDealOrNoDealItem.getCategory(),
                mDealOrNoDealItem.getBrand(),
                mDealOrNoDealItem.getDepartment(),
                mDealOrNoDealItem.getTitle(), getString(R.string.rupees) + NumberFormat.getInstance().format(Math.round(mDealOrNoDealItem.getFinalPrice())),
                mDealOrNoDealItem.getId(),
                String.valueOf(mDealOrNoDealItem.getVoucherText()), "deal", mDealOrNoDealItem.getScandidClickoutParamsItem());

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("ui_action");
        builder.setAction("DA_REDIRECT");
        builder.setLabel(mDealOrNoDealItem.getToggleButtonContent());
        builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
        builder.setCustomDimension(14, mDealOrNoDealItem.getStore());
        tracker.send(builder.build());

        // Without a listener the analytics are still sent, but no navigation happens.
        if (onClickOutListener != null) {
            onClickOutListener.onClickOut(scandidClickoutItem);
        }
    }

    /**
     * Builds three custom tab views over the pager, labels them from the item's tab status list,
     * selects and styles the starting tab, and then attaches the page-change listener.
     */
    private void setTabAndViewPager(View view) {
        TabLayout mTabLayout = (TabLayout) view.findViewById(R.id.fragment_screen_reader_tabs);
        final ViewPager mViewPager = (ViewPager) view.findViewById(R.id.fragment_screen_reader_view_pager);

        // A null item returns silently, while an invalid response also shows a short toast; in
        // both cases no adapter, tabs or listeners are set.
        if (mDealOrNoDealItem == null) {
            return;
        } else if (mDealOrNoDealItem.isResponseInvalid()) {
            Toast.makeText(getActivity(), getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        mViewPager.setAdapter(new ScreenReaderViewPagerAdapter(getFragmentManager(), mDealOrNoDealItem));

        mTabLayout.setupWithViewPager(mViewPager);
        // 0 is TabLayout's GRAVITY_FILL value, so the tabs share the full width.
        mTabLayout.setTabGravity(0);
        // register this fragment as a tab selection listener only once
        mTabLayout.addOnTabSelectedListener(this);

        // getTabAt(0) to getTabAt(2) below need the adapter to supply at least three pages. Each
        // tab gets its own copy of the same custom layout, inflated with no parent.
        View lowestPriceView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.custom_tab_layout, null);
        View couponView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.custom_tab_layout, null);
        View cashbackView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.custom_tab_layout, null);

        mTabLayout.getTabAt(0).setCustomView(lowestPriceView);

        mTabLayout.getTabAt(1).setCustomView(couponView);

        mTabLayout.getTabAt(2).setCustomView(cashbackView);

        final TextView lowestPriceTextView = (TextView) lowestPriceView.findViewById(R.id.tab_active_text_view);
        final ImageView lowestPriceImageView = (ImageView) lowestPriceView.findViewById(R.id.tab_active_image_view);
        final PulsatorLayout lowestPricePulsatorLayout = (PulsatorLayout) lowestPriceView.findViewById(R.id.tab_active_movie_view);
        // All three pulsators are started; setPageNumberByConditions later decides per tab whether
        // the pulsator or the static image is visible.
        lowestPricePulsatorLayout.start();

        final TextView couponTextView = (TextView) couponView.findViewById(R.id.tab_active_text_view);
        final ImageView couponImageView = (ImageView) couponView.findViewById(R.id.tab_active_image_view);
        final PulsatorLayout couponPulsatorLayout = (PulsatorLayout) couponView.findViewById(R.id.tab_active_movie_view);
        couponPulsatorLayout.start();

        final TextView cashbackTextView = (TextView) cashbackView.findViewById(R.id.tab_active_text_view);
        final ImageView cashbackImageView = (ImageView) cashbackView.findViewById(R.id.tab_active_image_view);
        final PulsatorLayout cashbackPulsatorLayout = (PulsatorLayout) cashbackView.findViewById(R.id.tab_active_movie_view);
        cashbackPulsatorLayout.start();

        // Labels and selection come only from a status list with at least three entries; a shorter
        // or null list leaves the tabs with their default text and no initial selection.
        if (mDealOrNoDealItem.getTabStatusItems() != null && mDealOrNoDealItem.getTabStatusItems().size() > 2) {

            lowestPriceTextView.setText(mDealOrNoDealItem.getTabStatusItems().get(0).getTabText());
            couponTextView.setText(mDealOrNoDealItem.getTabStatusItems().get(1).getTabText());
            cashbackTextView.setText(mDealOrNoDealItem.getTabStatusItems().get(2).getTabText());

            // Called before the page-change listener is added, so the selection made inside it
            // does not trigger that listener; it logs its own start event instead.
            setPageNumberByConditions(mViewPager, lowestPriceTextView, lowestPriceImageView, lowestPricePulsatorLayout, couponTextView, couponImageView, couponPulsatorLayout, cashbackTextView, cashbackImageView, cashbackPulsatorLayout);
        }

        // Keeps the tab styling in step with swipes: the selected tab is bold and black, the other
        // two normal and in the inactive colour. It then logs the tab's visible text.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                HashMap<String, Object> att = getAnalyticsHashMap();
                att.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
                String pageSelected = "";

                // Positions other than 0 to 2 leave the styling untouched and log an empty type.
                switch (position) {
                    case 0:
                        pageSelected = lowestPriceTextView.getText().toString();
                        lowestPriceTextView.setTypeface(null, Typeface.BOLD);
                        lowestPriceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                        cashbackTextView.setTypeface(null, Typeface.NORMAL);
                        cashbackTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        couponTextView.setTypeface(null, Typeface.NORMAL);
                        couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));
                        break;
                    case 1:
                        pageSelected = couponTextView.getText().toString();

                        lowestPriceTextView.setTypeface(null, Typeface.NORMAL);
                        lowestPriceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        cashbackTextView.setTypeface(null, Typeface.NORMAL);
                        cashbackTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        couponTextView.setTypeface(null, Typeface.BOLD);
                        couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        break;
                    case 2:
                        pageSelected = cashbackTextView.getText().toString();

                        lowestPriceTextView.setTypeface(null, Typeface.NORMAL);
                        lowestPriceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        cashbackTextView.setTypeface(null, Typeface.BOLD);
                        cashbackTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                        couponTextView.setTypeface(null, Typeface.NORMAL);
                        couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));
                        break;
                }
                att.put("type", pageSelected);
                AnalyticsUtils.logEvent(getActivity(), "PRODUCT_TAB_SELECTED_DND", att);

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory("ui_action");
                builder.setAction("DA_TAB_SELECTED");
                // The label joins the visible tab text and the toggle content with "_", for
                // example "Coupon_X".
                builder.setLabel(pageSelected + "_" + mDealOrNoDealItem.getToggleButtonContent());
                builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
                builder.setCustomDimension(14, mDealOrNoDealItem.getStore());
                tracker.send(builder.build());
            }

            // These two overrides are empty because only selection matters here, but the listener
            // interface requires them.
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * For each of the first three status entries, a navigated entry moves the pager there and
     * restyles the tabs, and the check type picks the image or the pulsator. If several entries
     * are marked navigated, the highest index wins because the loop runs in order.
     */
    private void setPageNumberByConditions(ViewPager mViewPager, TextView lowestPriceTextView, ImageView lowestPriceImageView, PulsatorLayout lowestPricePulsatorLayout,
                                           TextView couponTextView, ImageView couponImageView, PulsatorLayout couponPulsatorLayout,
                                           TextView cashbackTextView, ImageView cashbackImageView, PulsatorLayout cashbackPulsatorLayout) {

        // Entries past index 2 match no case and are ignored.
        for (int i = 0; i < mDealOrNoDealItem.getTabStatusItems().size(); i++) {

            switch (i) {
                case 0:
                    if (mDealOrNoDealItem.getTabStatusItems().get(i).isTabNavigated()) {
                        mViewPager.setCurrentItem(0);

                        lowestPriceTextView.setTypeface(null, Typeface.BOLD);
                        lowestPriceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                        cashbackTextView.setTypeface(null, Typeface.NORMAL);
                        cashbackTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        couponTextView.setTypeface(null, Typeface.NORMAL);
                        couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));
                    }

                    // Check type 2 shows the static image and hides the pulsator; any other value
                    // does the reverse.
                    if (mDealOrNoDealItem.getTabStatusItems().get(i).getTabCheckType() == 2) {
                        lowestPriceImageView.setVisibility(View.VISIBLE);
                        lowestPricePulsatorLayout.setVisibility(View.GONE);
                    } else {
                        lowestPriceImageView.setVisibility(View.GONE);
                        lowestPricePulsatorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:

                    if (mDealOrNoDealItem.getTabStatusItems().get(i).isTabNavigated()) {
                        mViewPager.setCurrentItem(1);

                        lowestPriceTextView.setTypeface(null, Typeface.NORMAL);
                        lowestPriceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        cashbackTextView.setTypeface(null, Typeface.NORMAL);
                        cashbackTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        couponTextView.setTypeface(null, Typeface.BOLD);
                        couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    }
                    if (mDealOrNoDealItem.getTabStatusItems().get(i).getTabCheckType() == 2) {
                        couponImageView.setVisibility(View.VISIBLE);
                        couponPulsatorLayout.setVisibility(View.GONE);
                    } else {
                        couponImageView.setVisibility(View.GONE);
                        couponPulsatorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:

                    if (mDealOrNoDealItem.getTabStatusItems().get(i).isTabNavigated()) {
                        mViewPager.setCurrentItem(2);

                        lowestPriceTextView.setTypeface(null, Typeface.NORMAL);
                        lowestPriceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));

                        cashbackTextView.setTypeface(null, Typeface.BOLD);
                        cashbackTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                        couponTextView.setTypeface(null, Typeface.NORMAL);
                        couponTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.deal_tab_inactive_color));
                    }

                    if (mDealOrNoDealItem.getTabStatusItems().get(i).getTabCheckType() == 2) {
                        cashbackImageView.setVisibility(View.VISIBLE);
                        cashbackPulsatorLayout.setVisibility(View.GONE);
                    } else {
                        cashbackImageView.setVisibility(View.GONE);
                        cashbackPulsatorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        HashMap<String, Object> att = getAnalyticsHashMap();
        att.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
        // Logs the title of whichever page ended up selected, with value 1, which marks this as
        // the start event as opposed to the swipe events.
        att.put("type", mViewPager.getAdapter().getPageTitle(mViewPager.getCurrentItem()));
        att.put("value", 1);
        AnalyticsUtils.logEvent(getActivity(), "PRODUCT_TAB_SELECTED_DND", att);
    }

    /**
     * Fills the recommended panel from the first other-store price, or else from the item's own
     * listing. It then shows the saving as the item price minus that store price.
     */
    private void setRecommendedItemDetailsForOfferedStore() {
        int mStorePriceAsInteger = 0;
        // The pattern groups digits in threes, for example 1234567 becomes "1,234,567".
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        if (mDealOrNoDealItem != null && mDealOrNoDealItem.getPriceFromOtherStores() != null && mDealOrNoDealItem.getPriceFromOtherStores().size() > 0) {

            String mStarPriceAsString = formatter.format(mDealOrNoDealItem.getPriceFromOtherStores().get(0).getFinalPrice());
            mRecomStoreTextView.setText(mDealOrNoDealItem.getPriceFromOtherStores().get(0).getTitle());
            mRecomStorePriceTextView.setText(getString(R.string.Rupees_text) + mStarPriceAsString);

            if (mDealOrNoDealItem.getPriceFromOtherStores().get(0).getCouponDesc() != null && !mDealOrNoDealItem.getPriceFromOtherStores().get(0).getCouponDesc().isEmpty()) {
                mRecomStoreOfferTextView.setText(mDealOrNoDealItem.getPriceFromOtherStores().get(0).getCouponTitle());
            } else {
                mRecomStoreOfferTextView.setVisibility(View.GONE);
            }

            try {
                if (mDealOrNoDealItem.getPriceFromOtherStores().get(0).getStoreLogoUrl() == null) {
                    mRecomStoreImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
                } else {
                    // Swaps the first "thumb1" in the logo URL for "thumb5" before loading; URLs
                    // without it load unchanged.
                    PicassoCache.getPicassoInstance(getActivity()).load(mDealOrNoDealItem.getPriceFromOtherStores().get(0).getStoreLogoUrl().replace("thumb1", "thumb5"))
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .into(mRecomStoreImageView);
                }
            } catch (Exception ex) {
                mRecomStoreImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
            }
            mStorePriceAsInteger = mDealOrNoDealItem.getPriceFromOtherStores().get(0).getFinalPrice();
            // Replaces the argument price with the item's own price, so the savings below are
            // measured against the item, not the passed string.
            mDealItemPrice = String.valueOf(mDealOrNoDealItem.getPrice());
        } else {

            // Without other-store prices and without a listing response, nothing is filled and the
            // stored price stays 0, so the savings step is skipped.
            if (mDealOrNoDealItem != null && mDealOrNoDealItem.isListingResponseAvailable()) {
                String mStarPriceAsString = formatter.format(mDealOrNoDealItem.getFinalPrice());
                mRecomStoreTextView.setText(mDealOrNoDealItem.getTitle());
                mRecomStorePriceTextView.setText(getString(R.string.Rupees_text) + " " + mStarPriceAsString);

                try {

                    if (mDealOrNoDealItem.getStoreLogo() == null) {
                        mRecomStoreImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
                    } else {
                        PicassoCache.getPicassoInstance(getActivity()).load(mDealOrNoDealItem.getStoreLogo())
                                .placeholder(R.drawable.imgload)
                                .error(R.drawable.imgntfound)
                                .into(mRecomStoreImageView);
                    }
                } catch (Exception ex) {
                    mRecomStoreImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
                }

                mStorePriceAsInteger = (int) mDealOrNoDealItem.getFinalPrice();
                mDealItemPrice = String.valueOf(mDealOrNoDealItem.getPrice());
            }
        }

        // A store price of 0 or an empty deal price skips the savings line, leaving whatever text
        // it had.
        if (mStorePriceAsInteger > 0 && !mDealItemPrice.isEmpty()) {

            String mPriceSavedAsString;
            // A decimal price is parsed as a float and the difference cut down to an int. Example:
            // "1299.5" minus 1099 gives 200.5, shown as "200". Whole prices use int maths, so
            // "2499" minus 2199 gives 300.
            if (mDealItemPrice.contains(".")) {
                float mRecomItemPrice = Float.parseFloat(mDealItemPrice);
                int mSavings = (int) (mRecomItemPrice - mStorePriceAsInteger);
                // Zero or negative savings clear the text instead of showing a non-positive
                // amount.
                if (mSavings > 0) {
                    mPriceSavedAsString = formatter.format(mSavings);
                    mRecomSavedTextView.setText(getString(R.string.save_rupees_text) + mPriceSavedAsString);
                } else {
                    mRecomSavedTextView.setText("");
                }

            } else {
                int mRecomItemPrice = Integer.parseInt(mDealItemPrice);
                int mSavings = mRecomItemPrice - mStorePriceAsInteger;
                if (mSavings > 0) {
                    mPriceSavedAsString = formatter.format(mSavings);
                    mRecomSavedTextView.setText(getString(R.string.save_rupees_text) + mPriceSavedAsString);
                } else {
                    mRecomSavedTextView.setText("");
                }
            }

        }
    }

    /**
     * Used for the lowest-price-with-reward case: shows the item title, its voucher text and the
     * store logo, and hides the offer and header text.
     */
    private void setRecommendedItemDetailsForViewingStore() {
        if (mDealOrNoDealItem != null) {
            mRecomStoreTextView.setVisibility(View.VISIBLE);
            mRecomStoreTextView.setText(mDealOrNoDealItem.getTitle());

            mRecomCashbackTextView.setVisibility(View.VISIBLE);
            mRecomCashbackTextView.setText(mDealOrNoDealItem.getVoucherText() + " from Scandid");

            mRecomStoreImageView.setVisibility(View.VISIBLE);
            mRecomStoreOfferTextView.setVisibility(View.GONE);
            mRecomTextView.setVisibility(View.INVISIBLE);
            // INVISIBLE with zero height removes the header's space while keeping the view in the
            // layout, unlike GONE.
            mRecomTextView.setHeight(0);

            try {

                if (mDealOrNoDealItem.getStoreLogo() == null) {
                    mRecomStoreImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
                } else {
                    PicassoCache.getPicassoInstance(getActivity()).load(mDealOrNoDealItem.getStoreLogo())
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .into(mRecomStoreImageView);
                }
            } catch (Exception ex) {
                mRecomStoreImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imgntfound));
            }
        }
    }

    /**
     * When the application's getSalt() value is empty, the pop-up is skipped and the user is
     * redirected at once; otherwise the pop-up opens and mRunnable is scheduled to close it and
     * redirect after 2000 ms.
     */
    private void showPopUp(String activationCode, String cashbackDescription) {
        if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt())) {
            showCouponOrCashbackFragment(activationCode, cashbackDescription);
            mHandler.postDelayed(mRunnable, 2000);
        } else {
            buyEntity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause cancels both runnables, so a pop-up still on the back stack when the screen
        // returns gets its close and redirect timers reposted for another 2000 ms.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mHandler.postDelayed(mRunnable, 2000);
            mPopUpHandler.postDelayed(mPopUpRunnable, 2000);
        }
        // The tag lookup must use the same string that showCouponOrCashbackFragment passes to
        // add(), or this check always sees no pop-up.
        if (mHasCashbackCouponPopUpShown && getFragmentManager().findFragmentByTag("CashbackOrCouponActivationFragment") == null) {
            buyEntity();
            mHasCashbackCouponPopUpShown = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callbacks stops a pending redirect or pop from firing while the fragment is
        // not in the foreground.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        if (mPopUpHandler != null) {
            mPopUpHandler.removeCallbacks(mPopUpRunnable);
        }
    }

    /**
     * Chooses the pop-up type and its button text, then shows it over R.id.FragmentContainer1.
     * Example: code "SAVE10" with cashback "Rs 50" gives type 3 and button "SAVE10"; no code and
     * no cashback gives type 2 and button "Coupon"; cashback alone gives type 1 with the cashback
     * text as the button.
     */
    private void showCouponOrCashbackFragment(String activationCode, String totalCashbackPossible) {
        // pop-up type: 1 = cashback only, 2 = coupon only, 3 = coupon and cashback
        int popUpType;
        String buyButtonString;
        // A code equal to the no_coupon_code string resource, ignoring case, counts the same as a
        // null or empty code.
        if (activationCode == null || activationCode.isEmpty() || activationCode.equalsIgnoreCase(getString(R.string.no_coupon_code))) {

            if (totalCashbackPossible != null && !totalCashbackPossible.isEmpty()) {
                popUpType = 1;
                buyButtonString = totalCashbackPossible;
            } else {
                popUpType = 2;
                buyButtonString = "Coupon";
            }
        } else {

            if (totalCashbackPossible != null && !totalCashbackPossible.isEmpty()) {
                popUpType = 3;
            } else {
                popUpType = 2;
            }
            buyButtonString = activationCode;
        }
        CashbackOrCouponActivationFragment fragment = CashbackOrCouponActivationFragment.newInstance(buyButtonString, totalCashbackPossible, popUpType);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        fragmentTransaction.add(R.id.FragmentContainer1, fragment, "CashbackOrCouponActivationFragment");
        // Adding to the back stack is what lets the popBackStack calls in both runnables remove
        // the pop-up.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Schedules only the close step; whether a redirect follows depends on the caller also
        // posting mRunnable.
        mPopUpHandler.postDelayed(mPopUpRunnable, 2000);
    }

    /**
     * Kept empty: the listener registration needs these methods, but all tab reactions happen in
     * the pager's onPageSelected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
