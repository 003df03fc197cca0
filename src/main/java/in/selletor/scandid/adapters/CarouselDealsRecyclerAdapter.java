/*
 * Binds a list of DealItem objects into one horizontal row of a nested list. onCreateViewHolder
 * inflates whatever layout layoutId names, ViewHolder looks up the text and image views, and
 * onBindViewHolder fills them with prices, discount, special tag, voucher text, product image and
 * expired overlay. A click on a cell goes to the shared NestedRecyclerItemClickedListener as the
 * adapter's rowNumber plus the cell position, so the listener can tell both row and deal apart.
 * setData swaps the list and row, while add and addDeals extend it; none of them notify the
 * adapter, so the caller must do that afterwards.
 */
package in.selletor.scandid.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

/**
 * Recycler adapter showing the deal items of one carousel row.
 */
public class CarouselDealsRecyclerAdapter
        extends RecyclerView.Adapter<CarouselDealsRecyclerAdapter.ViewHolder> {
    public String storeName;
    public int layoutId; /** The resid of the layout */
    public int rowNumber;
    /**
     * Overwritten on every bind, so it holds the item most recently bound, not a clicked or
     * visible one.
     */
    public DealItem item;
    /**
     * Keeps rowNumber at -1 and the empty default list, so until setData is called the row has no
     * items and clicks report row -1.
     */
    public CarouselDealsRecyclerAdapter(int deal_thumb, NestedRecyclerItemClickedListener
            recyclerItemClickedListener) {
        try {
            this.layoutId = deal_thumb;
            this.nestedRecyclerItemClickedListener = recyclerItemClickedListener;
            rowNumber = -1;
        } catch (Exception e) {
        }
    }
    /**
     * Kept by reference: the list given to the constructor or setData is the same one add and
     * addDeals append to, so the caller's list grows too.
     */
    public ArrayList<DealItem> items = new ArrayList<>();
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Constructor.
     * @param items        List with the items to show in the grid
     * @param deal_thumb    resid of the layout to use
     * @param recyclerItemClickedListener     listener for recyclerItemClickedListener
     */
    public CarouselDealsRecyclerAdapter(
            ArrayList<DealItem> items,
            int deal_thumb,
            NestedRecyclerItemClickedListener recyclerItemClickedListener,
            int rowNumber) {
        try {
            this.layoutId = deal_thumb;
            this.nestedRecyclerItemClickedListener = recyclerItemClickedListener;
            this.rowNumber = rowNumber;
            this.items = items;
        } catch (Exception e) {
        }
    }

    /**
     * Every layout used as layoutId must contain all these ids; price_product_orig is dereferenced
     * in the constructor, so a layout without it fails as soon as a cell is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView itemName;
        public CustomTextView itemPrice, itemPriceOrig;
        public CustomTextView itemDisc;
        public ImageView itemImage;
        public CustomTextView itemSpecialText;
        public ImageView voucherImage;
        public View viewExpiredOverLay;
        public CustomTextView voucherValue;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.logo);
            itemName = (CustomTextView) itemView.
                            findViewById(R.id.title_product_search);
            itemPriceOrig =
                    (CustomTextView) itemView.findViewById(R.id.price_product_orig);
            itemDisc =
                    (CustomTextView) itemView.findViewById(R.id.product_disc);
            itemPrice = (CustomTextView) itemView.findViewById(R.id.price_product);
            itemSpecialText = (CustomTextView) itemView.findViewById(R.id.tvspecial);
            // ORing in the strike-through flag keeps the view's other paint flags while drawing
            // the original price crossed out.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            voucherImage = (ImageView) itemView.findViewById(R.id.ivrewards);
            voucherValue = (CustomTextView) itemView.findViewById(R.id.tvvoucherval);
            viewExpiredOverLay = itemView.findViewById(R.id.exprired_overlay);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(nestedRecyclerItemClickedListener != null){
                // rowNumber is read at click time, so a later setData changes what existing
                // holders report; getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the
                // holder is not bound.
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // layoutId is read only when a holder is created, so setLayoutId affects new cells while
        // recycled holders keep the old layout.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(layoutId, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(
            ViewHolder dvds,
            int i
    ) {
        item = items.get(i);
        // The discount is rounded before the off string is appended, e.g. a discount of 24.6 shows
        // as "(25" followed by that string and ")".
        dvds.itemDisc.setText("("+Math.round(item.discount)+dvds.itemView.getContext().getString(R.string.off)+")");
        dvds.itemPriceOrig.setText(dvds.itemName.getContext().
                getString(R.string.rupees) + item.originalPrice);
        dvds.itemPriceOrig.setVisibility(item.priceVisiblity);
        dvds.itemDisc.setVisibility(item.discountVisiblity);
        dvds.itemPrice.setText(dvds.itemName.getContext().
                getString(R.string.rupees) + item.dealPrice);
        storeName = dvds.itemView.getContext().
                getString(R.string.avail_from) +
                "<b>" + item.store + "</b>";
        dvds.itemName.setText(item.title);
        // An empty special text falls back to the same rounded-discount label; whether the tag
        // appears still depends on specialTextVisibility.
        if (item.specialText.length() <= 0) {
            dvds.itemSpecialText.setText(Math.round(item.discount) +
                    dvds.itemView.getContext().getString(R.string.off));
        } else {
            dvds.itemSpecialText.setText(item.specialText);
        }
        dvds.itemSpecialText.setBackgroundResource(item.tagDrawable);
        dvds.itemSpecialText.setVisibility(item.specialTextVisibility);

        if(item.rewardsCampaign != null) {
            try {
                // displayText is parsed as HTML; if that throws, the trace is printed and the
                // voucher views are still made visible, keeping whatever text the recycled view
                // last held.
                dvds.voucherValue.setText(Html.fromHtml(item.rewardsCampaign.displayText));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            dvds.voucherImage.setVisibility(View.VISIBLE);
            dvds.voucherValue.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the voucher area's space, so the rest of the cell
            // does not shift between items with and without a voucher.
            dvds.voucherImage.setVisibility(View.INVISIBLE);
            dvds.voucherValue.setVisibility(View.INVISIBLE);
        }

        try {
            // Uri.encode percent-encodes every character outside the allowed set; listing the URL
            // delimiters and % keeps an already formed URL and its existing escapes intact, while
            // a space in a file name becomes %20. The placeholder shows while loading, the error
            // drawable on failure, and fit with centerInside scales the image within the
            // ImageView; the catch covers a request that throws before loading starts.
            PicassoCache.getPicassoInstance(dvds.itemView.getContext()).
                    load(Uri.encode(item.imageUrl, "@#&=*+-_.,:!?()/~'%"))
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound).fit().centerInside().
                    into(dvds.itemImage);
        }
        catch (Exception e){
            dvds.itemImage.setImageResource(R.drawable.imgntfound);
        }
        catch (OutOfMemoryError e){

        }
        // Set in both directions on every bind because holders are recycled; only setting VISIBLE
        // would leave the overlay on a reused cell.
        dvds.viewExpiredOverLay.setVisibility(item.isExpired ? View.VISIBLE : View.GONE);
        // Attaches the bound DealItem to the cell view as its tag, so code holding the view can
        // recover the item.
        dvds.itemView.setTag(item);
    }

    public void setData(ArrayList<DealItem> dealItems, int rowNumber){
        this.items = dealItems;
        this.rowNumber = rowNumber;
    }

    /**
     * Interface for DealItem on click
     */
    public interface DealItemOnClickListener {
        void dealItemClicked(View dealItemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(DealItem dealItem){
        items.add(dealItem);
    }

    public DealItem getItem(int position){
        return items.get(position);
    }

    public void addDeals(ArrayList<DealItem> dealitems){
        items.addAll(dealitems);
    }

    public int getRowNumber(){
        return rowNumber;
    }

    public void setLayoutId(int recycler_item){
        this.layoutId = recycler_item;
    }
}
