package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Carousel Coupons Grid Adapter
 */
public class CarouselCouponsRecyclerAdapter extends RecyclerView.Adapter<CarouselCouponsRecyclerAdapter.ViewHolder> {

    public List<CouponItem> items;

    public int layoutId;

    public CouponItem item;
    /**
     * An interface to listen to the click taps on different coupon items in the grid
     */
    public interface CouponItemOnClickListener {
        public void couponItemClicked(View view);
    }

    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;

    /**
     * Index of the outer row this adapter currently shows, or -1 before any data. It is passed
     * back with every click.
     */
    public int rowNumber;

    /**
     * Creates the default Carousel Adapter with the given coupons item grid layout id to be used.
     * @param gridItemLayoutId id of the grid item layout
     * @param nestedRecyclerItemClickedListener the interface to notify the parent
     */
    public CarouselCouponsRecyclerAdapter(int gridItemLayoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener) {
        items = new ArrayList<>();
        setLayoutId(gridItemLayoutId);
        this.nestedRecyclerItemClickedListener=nestedRecyclerItemClickedListener;
        rowNumber=-1;
    }

    /**
     * Creates the adapter with the items to be displayed
     * @param items the list to be populated
     */
    public CarouselCouponsRecyclerAdapter(ArrayList<CouponItem> items, int gridItemLayoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {

        // This constructor copies the given coupons into a fresh list, unlike setData, which keeps
        // the caller's list.
        this.items = new ArrayList<>();
        setLayoutId(gridItemLayoutId);
        this.nestedRecyclerItemClickedListener=nestedRecyclerItemClickedListener;
        this.rowNumber=rowNumber;
        this.items.addAll(items);
    }

    /**
     * Used to add the couponItem to the data items
     * @param couponItem the Coupon Item
     */
    public void add(CouponItem couponItem) {
        items.add(couponItem);
    }

    /**
     * Add the items to the current one
     * @param couponItems Coupon items list
     */
    public void addCoupons(ArrayList<CouponItem> couponItems) {
        items.addAll(couponItems);
    }

    /**
     * Returns the coupon item at the given index
     * @param position the index
     * @return the coupon item at the index
     */
    public CouponItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holds only the most recently bound coupon.
        item=items.get(position);
        // Coupons with no image get the store appended to their shown title. The CouponItem
        // itself keeps its original title. A null imageurl throws here, outside the try.
        String title=item.title;
        if(item.imageurl.length()<=0){
            title=item.title+" "+holder.itemView.getContext().getString(R.string.from)+" "+item.itemStore;
        }
        holder.itemTitle.setText(title);

        try {
            // An empty URL shows the not-found image without a network load. The NESTED_RECYCLE
            // tag groups these loads so they can be paused or cancelled together.
            if (item.imageurl.length() <= 0) {
                holder.itemImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
            } else {
                PicassoCache.getPicassoInstance(holder.itemView.getContext()).load(item.imageurl).fit().centerInside().tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(holder.itemImage);

            }
        }catch (Exception e){
            holder.itemImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
        } catch (OutOfMemoryError o){
            holder.itemImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutId, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * A `public` method to set the data set from outside the Adapter
     * @param items changing items
     */
    public void setData(ArrayList<CouponItem> items, int rowNumber) {
        // Keeps a reference to the caller's list and sends no change notification. The caller must
        // notify, as the home adapter does.
        this.items = items;
        this.rowNumber=rowNumber;
    }

    /**
     * Set the grid item layout id for the coupon item grid
     * @param layoutId the layout id
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomTextView itemTitle;
        public ImageView itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.logo);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.title_coupon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(nestedRecyclerItemClickedListener!=null){
                // Reports the outer row and the position inside this carousel, so the parent can
                // find the tapped coupon.
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }
}
