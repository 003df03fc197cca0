/*
 * Lists a deal item's prices at other stores and turns a tap on a row into a click-out. The item
 * travels into the fragment as Gson JSON in its arguments and is parsed back in onCreateView. When
 * the store list is present, onCreateView keeps one in-stock entry per store name. When it is
 * empty, it falls back to the item's listing response or shows a "no store" layout. The adapter
 * reports a tapped position through onProductClicked, which logs analytics and passes a
 * ScandidClickoutItem to onClickOutListener.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.LowestPriceRecyclerAdapter;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.PriceAtOtherStoreItem;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.interfaces.OnClickOutListener;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LowestPriceFragment
        extends BaseFragment
        implements LowestPriceRecyclerAdapter.NotifyProductClickCallback {

    private static final String DEAL_DATA_KEY = "deal_data_key";
    /**
     * Set only in onCreateView from the JSON argument, and read later by the click handler using
     * the adapter's row position.
     */
    private DealOrNoDealItem mDealOrNoDealItem;

    /**
     * The position indexes getPriceFromOtherStores(), the same list handed to the adapter, so a
     * row and its click-out always refer to the same entry.
     */
    public void buyEntityFromOtherStores(int position) {
        HashMap<String, Object> map = getAnalyticsHashMap();
        map.putAll(AnalyticsUtils.addDealOrNoDealItem(mDealOrNoDealItem));
        map.put("type", "BUY_LOWEST_ITEM_LIST");
        AnalyticsUtils.logEvent(getActivity(), "DEAL_OR_NO_DEAL_REDIRECT", map);

        ScandidClickoutItem scandidClickoutItem = new ScandidClickoutItem(
                mDealOrNoDealItem.getPriceFromOtherStores().get(position).getScandidUrl(),
                mDealOrNoDealItem.getPriceFromOtherStores().get(position).getStoreLogoUrl(),
                mDealOrNoDealItem.getPriceFromOtherStores().get(position).getStoreName(),
                "",
                mDealOrNoDealItem.getPriceFromOtherStores().get(position).getBrandName(),
                "",
                mDealOrNoDealItem.getPriceFromOtherStores().get(position).getTitle(),
                getActivity().getString(R.string.rupees)
                        + NumberFormat.getInstance().format(Math.round(
                        mDealOrNoDealItem.getPriceFromOtherStores().get(position).getFinalPrice())),
                "",
                String.valueOf(mDealOrNoDealItem
                        .getPriceFromOtherStores()
                        .get(position)
                        .getVoucherDisplayText()),
                "deal",
                mDealOrNoDealItem.getPriceFromOtherStores().get(position).getScandidClickoutParamItem());
        // The listener is optional. Without one the click-out is dropped, but the analytics events
        // are still sent.
        OnClickOutListener onClickOutListener = this.onClickOutListener;
        if (onClickOutListener != null)
            onClickOutListener.onClickOut(scandidClickoutItem);

        Tracker moduleTracker = tracker;
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("ui_action");
        builder.setAction("DA_TAB_SELECTED");
        builder.setLabel("listitem_"
                + mDealOrNoDealItem.getToggleButtonContent());
        // Dimension 2 carries the app's pid and dimension 14 carries the item's store.
        builder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());
        builder.setCustomDimension(14, mDealOrNoDealItem.getStore());
        moduleTracker.send(builder.build());
    }

    /**
     * Compares store names ignoring case, so "StoreA" and "storea" count as the same store. The
     * scan is linear, so building the whole list costs quadratic time in the number of stores.
     */
    private boolean checkIfContainsStore(
            ArrayList<PriceAtOtherStoreItem> priceFromOtherStores,
            PriceAtOtherStoreItem priceAtOtherStoreItemToCheck) {
        for (PriceAtOtherStoreItem priceAtOtherStoreItem :
                priceFromOtherStores) {
            if (priceAtOtherStoreItem
                    .getStoreName()
                    .equalsIgnoreCase(
                            priceAtOtherStoreItemToCheck
                                    .getStoreName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The item is stored as JSON in the arguments rather than in a field, so it survives the
     * system re-creating the fragment from its Bundle.
     */
    public static LowestPriceFragment getInstance(DealOrNoDealItem dealOrNoDealItem) {
        LowestPriceFragment fragment = new LowestPriceFragment();
        String dealOrNoDealItemString = new Gson().toJson(dealOrNoDealItem, DealOrNoDealItem.class);
        Bundle bundle = new Bundle();
        bundle.putString(DEAL_DATA_KEY, dealOrNoDealItemString);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the first in-stock entry for each store name. For [StoreA out of stock, storea in
     * stock, StoreB in stock, StoreB in stock], the result is [storea, StoreB]. The out-of-stock
     * StoreA is never added, so it does not block the later storea.
     */
    private void sortRepeatedStores() {
        ArrayList<PriceAtOtherStoreItem> tempList = new ArrayList<>();

        for (PriceAtOtherStoreItem priceAtOtherStoreItem :
                mDealOrNoDealItem.getPriceFromOtherStores()) {
            if(checkIfContainsStore(tempList, priceAtOtherStoreItem))
                continue;

            if(priceAtOtherStoreItem.getItemInStock() <= 0)
                continue;

            tempList.add(priceAtOtherStoreItem);
        }

        // The filtered list goes to setSortedPriceFromOtherStores, while the adapter below is
        // built from getPriceFromOtherStores.
        mDealOrNoDealItem.setSortedPriceFromOtherStores(tempList);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_lowest_price, container, false);

        RecyclerView recyclerView =
                (RecyclerView) rootView
                        .findViewById(R.id.fragment_lowest_price_recycler_view);
        RelativeLayout noStoreLayout =
                (RelativeLayout) rootView
                        .findViewById(R.id.fragment_lowest_price_no_store_layout);
        View dividerView =
                rootView
                        .findViewById(R.id.fragment_lowest_price_divider_view);

        String dealDataKey = getArguments().getString(DEAL_DATA_KEY);
        // A null or empty argument leaves mDealOrNoDealItem unparsed.
        if(dealDataKey != null && !dealDataKey.isEmpty()) {
            Gson gson = new Gson();
            mDealOrNoDealItem =
                    gson.fromJson(dealDataKey, DealOrNoDealItem.class);
        }

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity()));

        if (mDealOrNoDealItem
                .getPriceFromOtherStores() == null
                || mDealOrNoDealItem
                .getPriceFromOtherStores()
                .isEmpty()) {

            // With no store prices and no listing response, only the empty-state layout is shown
            // and the divider is hidden.
            if (!mDealOrNoDealItem.isListingResponseAvailable()) {
                noStoreLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            }
            else {
                // Fills the store list from the listing response, and that list then feeds the
                // adapter.
                mDealOrNoDealItem.setListingResponseToList();

                // Without an activity no adapter is attached and the bare layout is returned.
                if (getActivity() == null)
                    return rootView;

                LowestPriceRecyclerAdapter lowestPriceRecyclerAdapter =
                        new LowestPriceRecyclerAdapter(
                                mDealOrNoDealItem.getPriceFromOtherStores(),
                                LowestPriceFragment.this,
                                getActivity());

                recyclerView.setAdapter(lowestPriceRecyclerAdapter);
            }
        }
        else {
            sortRepeatedStores();

            // The size is checked again after the de-duplication pass, and an empty result falls
            // back to the empty-state layout.
            if (mDealOrNoDealItem
                    .getPriceFromOtherStores()
                    .size() > 0) {

                if (getActivity() == null)
                    return rootView;

                LowestPriceRecyclerAdapter lowestPriceRecyclerAdapter =
                        new LowestPriceRecyclerAdapter(
                                mDealOrNoDealItem.getPriceFromOtherStores(),
                                LowestPriceFragment.this,
                                getActivity());

                recyclerView.setAdapter(lowestPriceRecyclerAdapter);
            } else {
                noStoreLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Adapter callback that forwards the tapped position unchanged.
     */
    @Override
    public void onProductClicked(int position) {
        buyEntityFromOtherStores(position);
    }
}
