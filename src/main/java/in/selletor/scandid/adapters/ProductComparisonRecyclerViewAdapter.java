/*
 * Builds the product comparison screen as a fixed list of five rows, one per section, all filled
 * from a single ProductComparisonItem given with the owning fragment. getItemViewType maps each
 * position to a section constant. onCreateViewHolder inflates that section's layout into the
 * matching holder subclass, and each subclass constructor records its section in the shared
 * viewType field. onBindViewHolder then switches on that field rather than on the position, casts
 * the holder back to its subclass and fills it. The fragment is used only to give its child
 * fragment manager to the image pager adapter.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ProductComparisonItem;
import in.selletor.scandid.enitities.ProductStoreItem;
import in.selletor.scandid.fragments.NewProductComparisonFragment;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;

public class ProductComparisonRecyclerViewAdapter extends RecyclerView.Adapter<ProductComparisonRecyclerViewAdapter.ProductComparisonViewHolder> {

    /**
     * Section codes returned by getItemViewType and stored in each holder's viewType.
     * onCreateViewHolder and onBindViewHolder both switch on them, so adding a section needs a
     * value here plus a case in all three methods.
     */
    private final int VIEW_TYPE_PRODUCT_VIEW = 1;
    private final int VIEW_TYPE_RECOMMENDED = 2;
    private final int VIEW_TYPE_TRUST_CHECK = 3;
    private final int VIEW_TYPE_OTHER_STORES = 4;
    private final int VIEW_TYPE_PRICE_HISTORY = 5;

    /**
     * Single data source for every row, held by reference and read again on each bind.
     */
    private ProductComparisonItem mProductComparisonItem;
    private NewProductComparisonFragment mNewProductComparisonFragment;

    public ProductComparisonRecyclerViewAdapter(NewProductComparisonFragment compareFragment, ProductComparisonItem productComparisonItem) {
        this.mProductComparisonItem = productComparisonItem;
        this.mNewProductComparisonFragment = compareFragment;
    }

    @Override
    public int getItemCount() {
        // One row per section, so the list length does not depend on the data. Positions 0 to 4
        // map to sections in getItemViewType.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0, and any position outside 1 to 4, falls through to the product view. This
        // gives the order product, recommended, trust check, other stores, price history.
        switch (position) {
            case 1:
                return VIEW_TYPE_RECOMMENDED;
            case 2:
                return VIEW_TYPE_TRUST_CHECK;
            case 3:
                return VIEW_TYPE_OTHER_STORES;
            case 4:
                return VIEW_TYPE_PRICE_HISTORY;
            default:
                return VIEW_TYPE_PRODUCT_VIEW;
        }
    }

    /**
     * Base view holder carrying the view type of the row
     */
    public class ProductComparisonViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by each subclass constructor and read by onBindViewHolder to pick the cast. It stays
         * 0, which matches no section constant, on a holder built from this base class directly.
         */
        public int viewType;

        public ProductComparisonViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Product View Holder: Contains product title and a pager of product images
     */
    public class ProductDescViewHolder extends ProductComparisonViewHolder {
        private TextView mProductNameTextView;
        private ViewPager mProductVariantViewPager;

        public ProductDescViewHolder(View itemView) {
            super(itemView);

            // Marks this holder for the product branch of onBindViewHolder. The two lookups below
            // expect the product layout that onCreateViewHolder inflated for this section.
            this.viewType = VIEW_TYPE_PRODUCT_VIEW;
            this.mProductNameTextView = itemView.findViewById(R.id.fragment_new_product_name_text_view);
            this.mProductVariantViewPager = itemView.findViewById(R.id.fragment_new_product_image_view_pager);

        }
    }

    /**
     * Recommended View Holder: Contains seller logo, prices, discount, buy button and price history link
     */
    public class RecommendedViewHolder extends ProductComparisonViewHolder {
        private ImageView mSellerImageView;
        private TextView mSellerPriceTextView;
        private TextView mSellerDisabledPriceTextView;
        private TextView mSellerDiscountTextView;
        private Button mBuyNowButton;
        private TextView mPriceHistoryTextView;

        public RecommendedViewHolder(View itemView) {
            super(itemView);

            // Marks this holder for the recommended branch. The six lookups expect the recommended
            // layout, and the bind fills only the logo and the two price views.
            this.viewType = VIEW_TYPE_RECOMMENDED;
            this.mSellerImageView = itemView.findViewById(R.id.fragement_new_product_seller1_image_view);
            this.mSellerPriceTextView = itemView.findViewById(R.id.fragement_new_product_seller1_price_text_view);
            this.mSellerDisabledPriceTextView = itemView.findViewById(R.id.fragment_new_product_disabled_deal_price_text_view);
            this.mSellerDiscountTextView = itemView.findViewById(R.id.fragment_new_product_discount_text_view);
            this.mBuyNowButton = itemView.findViewById(R.id.fragment_new_product_buy_now_button);
            this.mPriceHistoryTextView = itemView.findViewById(R.id.fragment_new_product_price_history_button);

        }
    }

    /**
     * Trust Check View holder: Contains lowest price, coupon and card offer checks
     */
    public class TrustCheckViewHolder extends ProductComparisonViewHolder {
        private TextView mTrustCheckLowestPriceTextView;
        private TextView mCouponTextView;
        private TextView mCardOffersTextView;

        public TrustCheckViewHolder(View itemView) {
            super(itemView);

            this.viewType = VIEW_TYPE_TRUST_CHECK;
            this.mTrustCheckLowestPriceTextView = itemView.findViewById(R.id.fragement_new_product_lowest_price_check_text_view);
            this.mCouponTextView = itemView.findViewById(R.id.fragement_new_product_coupon_amt_check_text_view);
            this.mCardOffersTextView = itemView.findViewById(R.id.fragement_new_product_card_offers_check_text_view);

        }
    }

    /**
     * Other Stores holder: Contains a recycler view of stores and a "see all" link
     */
    public class OtherStoresViewHolder extends ProductComparisonViewHolder {
        private RecyclerView mOtherStoresRecyclerView;
        private TextView mSeeAllStoresTextView;

        public OtherStoresViewHolder(View itemView) {
            super(itemView);

            // Marks this holder for the other-stores branch, which installs a nested adapter into
            // the recycler view found here on every bind.
            this.viewType = VIEW_TYPE_OTHER_STORES;
            this.mOtherStoresRecyclerView = itemView.findViewById(R.id.layout_deal_other_stores_recycler_view);
            this.mSeeAllStoresTextView = itemView.findViewById(R.id.layout_deal_other_stores_see_all_view);

        }
    }

    /**
     * Price History holder: Contains a line chart for showing price history of product
     */
    public class PriceHistoryViewHolder extends ProductComparisonViewHolder {
        private LineChart mProductPriceHistoryChart;

        public PriceHistoryViewHolder(View itemView) {
            super(itemView);

            this.viewType = VIEW_TYPE_PRICE_HISTORY;
            this.mProductPriceHistoryChart = itemView.findViewById(R.id.layout_deal_price_history_chart);

        }
    }

    @Override
    public ProductComparisonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductComparisonViewHolder viewHolder = null;

        // Each case inflates its section's layout without attaching it, because RecyclerView adds
        // the row to the parent itself. The holder subclass then finds its views in that layout.
        switch (viewType) {
            case VIEW_TYPE_PRODUCT_VIEW:
                View productDescView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_deal_product_view_list_item, parent, false);
                viewHolder = new ProductDescViewHolder(productDescView);
                break;

            case VIEW_TYPE_RECOMMENDED:
                View recommendedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_deal_recommended_prod_list_item, parent, false);
                viewHolder = new RecommendedViewHolder(recommendedView);
                break;
            case VIEW_TYPE_TRUST_CHECK:
                View trustCheckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_deal_trust_check_list_item, parent, false);
                viewHolder = new TrustCheckViewHolder(trustCheckView);
                break;

            case VIEW_TYPE_OTHER_STORES:
                View otherStoresView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_deal_other_stores_list_item, parent, false);
                viewHolder = new OtherStoresViewHolder(otherStoresView);
                break;

            case VIEW_TYPE_PRICE_HISTORY:
                View priceHistoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_deal_price_history_list_item, parent, false);
                viewHolder = new PriceHistoryViewHolder(priceHistoryView);
                break;


        }
        // The holder stays null when viewType matches none of the five constants.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductComparisonViewHolder holder, int position) {
        // Switches on the section each holder recorded in its constructor, so the cast in each
        // case matches the subclass that onCreateViewHolder created for that section.
        switch (holder.viewType) {
            case VIEW_TYPE_PRODUCT_VIEW:
                ProductDescViewHolder productDescViewHolder = (ProductDescViewHolder) holder;

                /*Create adapter for view pager*/
                productDescViewHolder.mProductNameTextView.setText(this.mProductComparisonItem.getProdTitle());
                // A new pager adapter is built on every bind. It uses the fragment's child fragment
                // manager and pages over the product's image URLs.
                ProductCompareImageViewPagerAdapter productCompareImageViewPagerAdapter = new ProductCompareImageViewPagerAdapter(this.mNewProductComparisonFragment.getChildFragmentManager(),
                        this.mProductComparisonItem.getProdImageUrl());
                productDescViewHolder.mProductVariantViewPager.setAdapter(productCompareImageViewPagerAdapter);

                break;

            case VIEW_TYPE_RECOMMENDED:
                RecommendedViewHolder recommendedViewHolder = (RecommendedViewHolder) holder;

                ArrayList<ProductStoreItem> recommendedStores = this.mProductComparisonItem.getProductStoreList();
                // Only the first store in the list fills this row. With an empty list the views
                // keep whatever they already show.
                if (recommendedStores.size() > 0) {

                    // Both prices are prefixed with "Rs." and printed as String.valueOf renders
                    // the getter's value, with no grouping or rounding applied here.
                    recommendedViewHolder.mSellerPriceTextView.setText("Rs."+String.valueOf(recommendedStores.get(0).getProdFinalPrice()));
                    recommendedViewHolder.mSellerDisabledPriceTextView.setText("Rs."+String.valueOf(recommendedStores.get(0).getProdPrice()));
                    // The store logo is fitted inside the image view's bounds. The shared tag lets
                    // Picasso pause, resume or cancel these loads as a group, and the placeholder
                    // and error drawables cover loading and failure.
                    PicassoCache.getPicassoInstance(holder.itemView.getContext())
                            .load(recommendedStores.get(0).getStoreLogoUrl())
                            .fit()
                            .centerInside()
                            .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .into(recommendedViewHolder.mSellerImageView);
                }
                break;
            case VIEW_TYPE_TRUST_CHECK:
                TrustCheckViewHolder trustCheckViewHolder = (TrustCheckViewHolder) holder;
                break;
            case VIEW_TYPE_OTHER_STORES:

                final OtherStoresViewHolder otherStoresViewHolder = (OtherStoresViewHolder) holder;

                // A fresh layout manager and store adapter are created on each bind, so the nested
                // list reflects the store list as it is at bind time.
                otherStoresViewHolder.mOtherStoresRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));

                final OtherStoresRecyclerViewAdapter otherStoresRecyclerViewAdapter = new OtherStoresRecyclerViewAdapter(this.mProductComparisonItem.getProductStoreList());

                otherStoresViewHolder.mOtherStoresRecyclerView.setAdapter(otherStoresRecyclerViewAdapter);

                // The listener captures this bind's adapter, which is why the adapter is declared
                // final. "See all" therefore expands the list currently attached to the nested
                // view.
                otherStoresViewHolder.mSeeAllStoresTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        otherStoresRecyclerViewAdapter.showAllStores();
                    }
                });

                break;
            case VIEW_TYPE_PRICE_HISTORY:
                PriceHistoryViewHolder priceHistoryViewHolder = (PriceHistoryViewHolder) holder;
                break;

        }
    }
}
