/*
 * Shows one home-screen row that merges recent products and recent searches into a single list:
 * product positions come first, then search positions counted on from products.size().
 * getItemCount caps the searches at ten, and onBindViewHolder picks its branch by position while
 * filling the same layout either way. Each row click reports the row number and the combined
 * position to the shared listener. Both lists are read live on every call, so a caller that
 * changes them must notify the adapter.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.text.NumberFormat;
import java.util.List;

public class HomeRecentsAdapter extends RecyclerView.Adapter<HomeRecentsAdapter.ViewHolder> {
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_SEARCH = 1;
    public Context context;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Passed back unchanged as the first argument of onGridClicked, so a listener serving several
     * rows can tell them apart.
     */
    public int rowNumber;
    public List<SearchItem> items;
    public List<Product> products;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView itemImage;
        public CustomTextView itemTitle;
        public CustomTextView itemPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemImage = (ImageView) itemView.findViewById(R.id.logo);
            this.itemTitle = (CustomTextView) itemView.findViewById(R.id.title_product_search);
            this.itemPrice = (CustomTextView) itemView.findViewById(R.id.price_product);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (HomeRecentsAdapter.this.nestedRecyclerItemClickedListener != null) {
                // The position counts across both lists; e.g. with 3 products, position 4 is the
                // second search.
                HomeRecentsAdapter.this.nestedRecyclerItemClickedListener.onGridClicked(HomeRecentsAdapter.this.rowNumber, getAdapterPosition());
            }
        }
    }

    public HomeRecentsAdapter(Context context, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, List<SearchItem> items, List<Product> products, int rowNumber) {
        this.context = context;
        this.items = items;
        this.products = products;
        this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        this.rowNumber = rowNumber;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only binding differs.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_recent_list_item, parent, false));
    }


    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Product branch, for the first products.size() positions. Each branch sets price
        // visibility and title gravity because a recycled holder may last have shown the other
        // kind of item.
        if (this.products.size() != 0 && i < this.products.size()) {
            Product product = this.products.get(i);
            viewHolder.itemTitle.setText(product.get_title());
            try {
                // A price of exactly "0" shows the check-price text. Otherwise the price is
                // parsed, rounded to a whole number and grouped for the default locale; e.g.
                // "1234.6" becomes 1235 and, in an English locale, shows as the rupees string
                // followed by "1,235".
                String priceText = product.get_price().equals("0") ? viewHolder.itemView.getContext().getString(R.string.check_price) : viewHolder.itemView.getContext().getString(R.string.rupees) + NumberFormat.getInstance().format(Math.round(Double.parseDouble(product.get_price())));
                viewHolder.itemPrice.setText(Html.fromHtml("<b><font color=#d8081c> " + priceText + "</font></b>"));
            } catch (Exception e) {
                // If building the formatted price throws, the raw price string follows the rupees
                // string instead, in the same bold red markup.
                viewHolder.itemPrice.setText(Html.fromHtml("<b><font color=#d8081c> " + viewHolder.itemView.getContext().getString(R.string.rupees) + product.get_price() + "</font></b>"));
            }
            try {
                // An exception while starting the image load is only logged, so the price
                // visibility and gravity below are still set.
                PicassoCache.getPicassoInstance(this.context).load(product.get_image()).fit().centerInside().placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(viewHolder.itemImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            viewHolder.itemPrice.setVisibility(View.VISIBLE);
            viewHolder.itemTitle.setGravity(Gravity.LEFT);
        } else if (this.items.size() != 0 && i >= this.products.size()) {
            // Search positions are shifted by the product count; e.g. with 3 products, position 5
            // reads items.get(2).
            SearchItem item = this.items.get(i - this.products.size());
            viewHolder.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Search type 0 gets the barcode icon; any other value gets the list-search icon.
            if (item.get_searchType() == 0) {
                viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.home_barcode));
            } else {
                viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.home_list_search));
            }
            viewHolder.itemTitle.setText(item.get_searchTitle());
            viewHolder.itemPrice.setVisibility(View.INVISIBLE);
            viewHolder.itemTitle.setGravity(Gravity.CENTER);
        }
    }

    public int getItemViewType(int position) {
        if (position < this.products.size()) {
            return TYPE_PRODUCT;
        }
        return TYPE_SEARCH;
    }

    public int getItemCount() {
        // At most ten searches are counted, so later entries in items are never bound; e.g. 4
        // products and 15 searches give 14 rows.
        return this.products.size() + (this.items.size() <= 10 ? this.items.size() : 10);
    }
}
