/*
 * Renders a vertical page of sections, one per BrowseCategoryHomePageItem, and picks each row's
 * layout from the item's type string: a banner pager, an expandable three-column category grid, or
 * a horizontal carousel of coupons, products, deals or generic entries. getItemViewType maps the
 * string to a TYPE_ constant, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * casts the holder back by that same type and fills it. Each carousel holder creates its nested
 * adapter once, and binding hands it the section's list only when the adapter's rowNumber differs
 * from the row being bound. One isGridExpanded flag is shared by all grid rows, and view-all taps
 * and nested adapters report to the listener given to the constructor.
 */
package in.selletor.scandid.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.BrowseCategoryHomePageItem;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class BrowseCategoryHomeRecyclerAdapter extends RecyclerView.Adapter<BrowseCategoryHomeRecyclerAdapter.MainViewHolder> {
    /**
     * View type codes must stay distinct, because RecyclerView pools holders by type and
     * onBindViewHolder casts each holder by the code it was created with. getItemViewType,
     * onCreateViewHolder and onBindViewHolder must agree on every mapping.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_DEAL = 2;
    public static final int TYPE_COUPON = 3;
    public static final int TYPE_PRODUCT = 4;
    public static final int TYPE_HORIZONTAL_LIST = 5;
    /**
     * Kept by reference, not copied. getItemCount and every bind read it directly, so callers who
     * change the list must notify this adapter.
     */
    public ArrayList<BrowseCategoryHomePageItem> browseCategoryHomePageItems;

    /**
     * Shared by every grid row. It is passed into each newly created CategoryRecyclerAdapter, so a
     * recreated grid opens in the last toggled state. The chevron click flips it.
     */
    public boolean isGridExpanded = false;
    public ArrayList<String> items = new ArrayList<>();
    /**
     * The interface will help to notify the parent about the type of action occurred in any of
     * carousel items
     */
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;

    /**
     * Creates the adapter with the items to be displayed
     *
     * @param browseCategoryHomePageItems the list to be populated
     */
    public BrowseCategoryHomeRecyclerAdapter(ArrayList<BrowseCategoryHomePageItem> browseCategoryHomePageItems, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener) {
        try {
            this.browseCategoryHomePageItems = browseCategoryHomePageItems;
            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        } catch (Exception e) {

        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public BrowseCategoryHomePageItem getItem(int position) {
        return browseCategoryHomePageItems.get(position);
    }

    @Override
    public int getItemCount() {
        return browseCategoryHomePageItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null type makes the String switch throw NullPointerException. Matching is exact and
        // case-sensitive: "deals" gives TYPE_DEAL (2), while "Deals" or any unlisted string falls
        // to TYPE_HORIZONTAL_LIST (5).
        String type = browseCategoryHomePageItems.get(position).type;

        switch (type) {
            case "categories": {
                return TYPE_GRID;
            }

            case "deals": {
                return TYPE_DEAL;
            }

            case "coupons": {
                return TYPE_COUPON;
            }

            case "products": {
                return TYPE_PRODUCT;
            }
            case "banners": {
                return TYPE_BANNER;
            }
            default: {
                return TYPE_HORIZONTAL_LIST;
            }
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        final ListHolder listHolder;
        final ListHolderProduct listHolderProduct;
        final ListHolderDeal listHolderDeal;
        final ListHolderCoupon listHolderCoupon;

        // Uses the type fixed when the holder was created, so the cast in each case matches the
        // class onCreateViewHolder returned for that type.
        switch (holder.getItemViewType()) {
            case TYPE_BANNER: {
                BannerHolder bannerHolder = (BannerHolder) holder;
                // The pager adapter is attached only once per holder. Later binds of the same
                // holder leave the pager and its pages as they are.
                if (bannerHolder.viewPager.getAdapter() == null) {
                    // The holder's context must be an AppCompatActivity, or this cast throws ClassCastException.
                    bannerHolder.viewPager.setAdapter(new CarouselAdapter(((AppCompatActivity) bannerHolder.itemView.getContext()).getSupportFragmentManager(), browseCategoryHomePageItems.get(position).carouselItems));

                    // The indicator reads the pager's adapter, so this call has to come after
                    // setAdapter.
                    bannerHolder.circlePageIndicator.setViewPager(bannerHolder.viewPager);// Set viewPager in indicator
                    // Sizes are given in dp and scaled to pixels. On a screen with density 2.0,
                    // the radius is 5 × 2 = 10 px and the stroke is 2 × 2 = 4 px.
                    float density = bannerHolder.itemView.getContext().getResources().getDisplayMetrics().density;
                    //Set circle indicator radius
                    bannerHolder.circlePageIndicator.setBackgroundColor(Color.TRANSPARENT);
                    bannerHolder.circlePageIndicator.setRadius(5 * density);

                    bannerHolder.circlePageIndicator.setFillColor(ContextCompat.getColor(bannerHolder.itemView.getContext(), R.color.appthemecolor));
                    bannerHolder.circlePageIndicator.setPageColor(Color.GRAY);
                    bannerHolder.circlePageIndicator.setStrokeColor(Color.TRANSPARENT);
                    bannerHolder.circlePageIndicator.setStrokeWidth(2 * density);

                    // With zero or one banner page there is nothing to page through, so the dots
                    // are hidden.
                    if (bannerHolder.viewPager.getAdapter().getCount() <= 1) {
                        bannerHolder.circlePageIndicator.setVisibility(View.GONE);
                    } else {
                        bannerHolder.circlePageIndicator.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

            case TYPE_GRID: {
                // Any Exception or OutOfMemoryError during the grid bind is caught and ignored.
                // The row then keeps whatever state it reached before the failure.
                try {
                    GridHolder recyclerViewHolder = (GridHolder) holder;
                    if (((RecyclerView) recyclerViewHolder.recyclerView).getAdapter() == null) {
                        // The grid adapter is built lazily here rather than in GridHolder, because
                        // it needs this section's category list and position. It is created once
                        // per holder and seeded with the shared expand state.
                        CategoryRecyclerAdapter adapterr = new CategoryRecyclerAdapter(browseCategoryHomePageItems.get(position).categoryHomeCategoryItems, position, R.layout.activity_categoryhome_category_grid_item, nestedRecyclerItemClickedListener);
                        adapterr.setExpanded(isGridExpanded);
                        ((RecyclerView) recyclerViewHolder.recyclerView).setAdapter(adapterr);
                        // Six is two full rows of the three-column grid. With a reported complete
                        // count of 6 the expand chevron is hidden, and with 7 it is shown.
                        if (adapterr.getCompleteCount() <= 6) {
                            recyclerViewHolder.imageView.setVisibility(View.GONE);
                        } else {
                            recyclerViewHolder.imageView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The listener is reattached on every bind. It looks up the grid adapter at
                    // click time rather than capturing the one built above, which may not exist on
                    // a rebind.
                    recyclerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CategoryRecyclerAdapter adapter = (CategoryRecyclerAdapter) ((RecyclerView) ((GridHolder) holder).recyclerView).getAdapter();
                            // The adapter is null if the bind failed before setAdapter ran. In
                            // that case the tap does nothing and the shared flag stays unchanged.
                            if (adapter != null) {
                                isGridExpanded = !isGridExpanded;
                                adapter.setExpanded(isGridExpanded);
                                // Every category cell is refreshed so the grid redraws with the
                                // expanded or collapsed count. The chevron icon then flips to
                                // chev_up when expanded and chev_down when collapsed.
                                adapter.notifyDataSetChanged();
                                ((GridHolder) holder).imageView.setImageResource(isGridExpanded ? R.drawable.chev_up : R.drawable.chev_down);
                            }
                        }
                    });

                } catch (Exception e) {

                } catch (OutOfMemoryError o) {

                }
                break;
            }

            case TYPE_COUPON: {
                listHolderCoupon = (ListHolderCoupon) holder;
                // toUpperCase uses the default locale. A null displayName throws
                // NullPointerException here.
                listHolderCoupon.itemTitle.setText(browseCategoryHomePageItems.get(position).displayName.toUpperCase());
                // The nested adapter keeps the row it last showed in rowNumber, starting at -1.
                // Example: a coupon holder that last showed row 3 and is now bound at row 5 has 3
                // != 5, so it gets row 5's coupons. Binding row 3 again skips the swap.
                if (((CarouselCouponsRecyclerAdapter) listHolderCoupon.recyclerView.getAdapter()).rowNumber == -1 || ((CarouselCouponsRecyclerAdapter) listHolderCoupon.recyclerView.getAdapter()).rowNumber != position) {
                    ((CarouselCouponsRecyclerAdapter) listHolderCoupon.recyclerView.getAdapter()).setData(browseCategoryHomePageItems.get(position).couponItems, position);
                    ((CarouselCouponsRecyclerAdapter) listHolderCoupon.recyclerView.getAdapter()).notifyItemRangeChanged(0, browseCategoryHomePageItems.get(position).couponItems.size());
                }

                // The View all link is shown only when the section's viewAll equals
                // ScandidHomePageItem.VIEW_ALL_ENABLED. Any other value hides it.
                listHolderCoupon.itemViewAll.setVisibility(browseCategoryHomePageItems.get(position).viewAll == ScandidHomePageItem.VIEW_ALL_ENABLED ? View.VISIBLE : View.GONE);
                break;
            }

            case TYPE_PRODUCT: {
                listHolderProduct = (ListHolderProduct) holder;
                listHolderProduct.itemTitle.setText(browseCategoryHomePageItems.get(position).displayName.toUpperCase());
                // Same reuse check as the coupon row, applied to the products carousel.
                if (((CarouselProductsRecyclerAdapter) listHolderProduct.recyclerView.getAdapter()).rowNumber == -1 || ((CarouselProductsRecyclerAdapter) listHolderProduct.recyclerView.getAdapter()).rowNumber != position) {
                    ((CarouselProductsRecyclerAdapter) listHolderProduct.recyclerView.getAdapter()).setData(browseCategoryHomePageItems.get(position).products, position);
                    ((CarouselProductsRecyclerAdapter) listHolderProduct.recyclerView.getAdapter()).notifyItemRangeChanged(0, browseCategoryHomePageItems.get(position).products.size());
                }

                listHolderProduct.itemViewAll.setVisibility(browseCategoryHomePageItems.get(position).viewAll == ScandidHomePageItem.VIEW_ALL_ENABLED ? View.VISIBLE : View.GONE);
                break;
            }

            case TYPE_DEAL: {

                listHolderDeal = (ListHolderDeal) holder;
                listHolderDeal.itemTitle.setText(browseCategoryHomePageItems.get(position).displayName.toUpperCase());
                listHolderDeal.itemTitle.setText(browseCategoryHomePageItems.get(position).displayName.toUpperCase());
                // Same reuse check as the coupon row, applied to the deals carousel.
                if (((CarouselDealsRecyclerAdapter) listHolderDeal.recyclerView.getAdapter()).rowNumber == -1 || ((CarouselDealsRecyclerAdapter) listHolderDeal.recyclerView.getAdapter()).rowNumber != position) {
                    ((CarouselDealsRecyclerAdapter) listHolderDeal.recyclerView.getAdapter()).setData(browseCategoryHomePageItems.get(position).dealItems, position);
                    ((CarouselDealsRecyclerAdapter) listHolderDeal.recyclerView.getAdapter()).notifyItemRangeChanged(0, browseCategoryHomePageItems.get(position).dealItems.size());
                }

                listHolderDeal.itemViewAll.setVisibility(browseCategoryHomePageItems.get(position).viewAll == ScandidHomePageItem.VIEW_ALL_ENABLED ? View.VISIBLE : View.GONE);
                break;
            }


            case TYPE_HORIZONTAL_LIST: {
                listHolder = (ListHolder) holder;
                listHolder.itemTitle.setText(browseCategoryHomePageItems.get(position).displayName.toUpperCase());
                // The generic carousel also receives the section's type string along with its
                // items and row.
                if (((CarouselGenericBrowseRecyclerAdapter) listHolder.recyclerView.getAdapter()).rowNumber == -1 || ((CarouselGenericBrowseRecyclerAdapter) listHolder.recyclerView.getAdapter()).rowNumber != position) {
                    ((CarouselGenericBrowseRecyclerAdapter) listHolder.recyclerView.getAdapter()).setData(browseCategoryHomePageItems.get(position).browseCategoryHomePageGenericItems, position, browseCategoryHomePageItems.get(position).type);
                    ((CarouselGenericBrowseRecyclerAdapter) listHolder.recyclerView.getAdapter()).notifyItemRangeChanged(0, browseCategoryHomePageItems.get(position).browseCategoryHomePageGenericItems.size());
                }

                listHolder.itemViewAll.setVisibility(browseCategoryHomePageItems.get(position).viewAll == ScandidHomePageItem.VIEW_ALL_ENABLED ? View.VISIBLE : View.GONE);
                break;
            }

        }
    }

    /**
     * The four carousel types share one layout but get different holder classes, and each holder
     * class installs its own nested adapter. TYPE_HORIZONTAL_LIST and any unknown code fall to the
     * default branch.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_BANNER: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_categoryhome_banners, viewGroup, false);
                return new BannerHolder(view);
            }

            case TYPE_GRID: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_categoryhome_expand_grid, viewGroup, false);
                return new GridHolder(view);
            }

            case TYPE_DEAL: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carousel_list, viewGroup, false);
                return new ListHolderDeal(view);
            }

            case TYPE_COUPON: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carousel_list, viewGroup, false);
                return new ListHolderCoupon(view);
            }
            case TYPE_PRODUCT: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carousel_list, viewGroup, false);
                return new ListHolderProduct(view);
            }

            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carousel_list, viewGroup, false);
                return new ListHolder(view);
            }

        }
    }

    /**
     * Each carousel holder builds its horizontal RecyclerView and nested adapter once, at
     * creation. The adapter then survives recycling, and bind relies on its rowNumber. Because the
     * holder is an inner class, it reads the outer listener as it stands when the holder is
     * created.
     */
    public class ListHolder extends MainViewHolder {
        public CustomTextView itemTitle, itemViewAll;
        public RecyclerView recyclerView;

        public ListHolder(View itemView) {
            super(itemView);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemViewAll = (CustomTextView) itemView.findViewById(R.id.tvall);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_horizontal);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Each carousel holder gets a fresh nested adapter here, so the rowNumber check in
            // bind applies to this holder alone.
            recyclerView.setAdapter(new CarouselGenericBrowseRecyclerAdapter(nestedRecyclerItemClickedListener));

            itemViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nestedRecyclerItemClickedListener != null) {
                        // getAdapterPosition is the outer row index, not an index inside the
                        // carousel. It is RecyclerView.NO_POSITION (-1) while the row's position
                        // is pending layout, and it is passed on unchecked.
                        nestedRecyclerItemClickedListener.viewAllClicked(getAdapterPosition());
                    }
                }
            });
            // Hidden until bind sets the visibility from the section's viewAll value.
            itemViewAll.setVisibility(View.GONE);
        }
    }

    public class ListHolderProduct extends MainViewHolder {
        public CustomTextView itemTitle, itemViewAll;
        public RecyclerView recyclerView;

        public ListHolderProduct(View itemView) {
            super(itemView);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemViewAll = (CustomTextView) itemView.findViewById(R.id.tvall);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_horizontal);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The products carousel inflates carousel_products_grid_item for each cell.
            recyclerView.setAdapter(new CarouselProductsRecyclerAdapter(R.layout.carousel_products_grid_item, nestedRecyclerItemClickedListener));


            itemViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nestedRecyclerItemClickedListener != null) {
                        // Reports the outer row position, the same way the generic carousel does.
                        nestedRecyclerItemClickedListener.viewAllClicked(getAdapterPosition());
                    }
                }

            });
        }
    }

    public class ListHolderDeal extends MainViewHolder {
        public CustomTextView itemTitle, itemViewAll;
        public RecyclerView recyclerView;

        public ListHolderDeal(View itemView) {
            super(itemView);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemViewAll = (CustomTextView) itemView.findViewById(R.id.tvall);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_horizontal);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The deals carousel inflates carousel_deals_grid_item for each cell.
            recyclerView.setAdapter(new CarouselDealsRecyclerAdapter(R.layout.carousel_deals_grid_item, nestedRecyclerItemClickedListener));


            itemViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nestedRecyclerItemClickedListener != null) {
                        nestedRecyclerItemClickedListener.viewAllClicked(getAdapterPosition());
                    }
                }

            });
        }
    }

    public class ListHolderCoupon extends MainViewHolder {
        public CustomTextView itemTitle, itemViewAll;
        public RecyclerView recyclerView;

        public ListHolderCoupon(View itemView) {
            super(itemView);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemViewAll = (CustomTextView) itemView.findViewById(R.id.tvall);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_horizontal);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The coupons carousel inflates carousel_coupons_grid_item for each cell. This
            // adapter's rowNumber starts at -1, so the first bind always loads data.
            recyclerView.setAdapter(new CarouselCouponsRecyclerAdapter(R.layout.carousel_coupons_grid_item, nestedRecyclerItemClickedListener));

            itemViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nestedRecyclerItemClickedListener != null) {
                        nestedRecyclerItemClickedListener.viewAllClicked(getAdapterPosition());
                    }
                }

            });
            // Hidden until bind sets the visibility from the section's viewAll value.
            itemViewAll.setVisibility(View.GONE);
        }
    }

    public class GridHolder extends MainViewHolder {
        public RecyclerView recyclerView;
        public ImageView imageView;

        public GridHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_category_grid);
            // Three columns, which is the basis of the six-item threshold for the expand chevron.
            // The adapter is attached later, in bind.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // The expand/collapse chevron. Its click listener is set in bind.
            imageView = (ImageView) itemView.findViewById(R.id.btshow);
        }
    }

    public class BannerHolder extends MainViewHolder {

        public ViewPager viewPager;
        public CirclePageIndicator circlePageIndicator;

        public BannerHolder(View itemView) {
            super(itemView);
            // Only the views are looked up here. The pager's adapter and the indicator styling are
            // set on first bind.
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPagerBanners);
            circlePageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * The generic view holder
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Common base for all row holders, so onCreateViewHolder can return any of them and
         * onBindViewHolder can cast back by view type.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * An Item Click listener for the recyclerview
     */
    public interface DealItemOnClickListener {
        public void dealItemClicked(View view);
    }

}
