/*
 * Shows one browse row of BrowseCategoryHomePageGenericItem entries in one of three cell styles
 * chosen by the type string. getItemViewType maps the type to a layout resource id,
 * onCreateViewHolder inflates that id and picks the matching holder class, and onBindViewHolder
 * uses the holder's recorded view type to cast it back and fill in a name, an image or both. Every
 * position gets the same view type, because the choice depends only on type and not on the item.
 * Each holder reports clicks to the shared listener as rowNumber plus cell position, and setData
 * and replaceAll change list, type and row without notifying the adapter.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.BrowseCategoryHomePageGenericItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

/**
 * Recycler adapter for a browse row; shows text only, image only or image and text,
 * depending on the row type.
 */
public class CarouselGenericBrowseRecyclerAdapter
        extends RecyclerView.Adapter<CarouselGenericBrowseRecyclerAdapter.MainViewHolder> {
    /**
     * Leaves the item list null, which getItemCount treats as empty; setData must supply a list
     * before replaceAll, which works on the existing list in place.
     */
    public CarouselGenericBrowseRecyclerAdapter(NestedRecyclerItemClickedListener
            recyclerItemClickedListener) {
        try {
            // A non-null default matters because getItemViewType calls equals on type.
            type = "text_only";
            this.nestedRecyclerItemClickedListener = recyclerItemClickedListener;
            rowNumber = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String type;
    public ArrayList<String> items = new ArrayList<>();
    public int rowNumber;
    public ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Constructor.
     * @param items        List with the items to show in the grid
     * @param nestedRecyclerItemClickListener     listener for recyclerItemClickedListener
     *
     */
    public CarouselGenericBrowseRecyclerAdapter(
            String type,
            ArrayList<BrowseCategoryHomePageGenericItem> items,
            NestedRecyclerItemClickedListener nestedRecyclerItemClickListener,
            int rowNumber) {
        // type must be non-null here too, since getItemViewType dereferences it; a null items list
        // is shown as an empty row.
        try {
            this.type = type;
            this.browseCategoryHomePageGenericItems = items;
            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickListener;
            this.rowNumber = rowNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common base so onCreateViewHolder can return any of the three holders; it holds no views of
     * its own.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each holder sets itself as the cell's click listener, and all three report the same pair:
     * the adapter's current rowNumber and the holder's adapter position, which is -1 (NO_POSITION)
     * when the holder is not bound.
     */
    public class TextHolder extends MainViewHolder implements View.OnClickListener {
        public CustomTextView itemName;
        public TextHolder(View itemView) {
            super(itemView);
            itemName = (CustomTextView) itemView.
                    findViewById(R.id.tvname);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(nestedRecyclerItemClickedListener != null){
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }

    public class ImageHolder extends MainViewHolder implements View.OnClickListener {
        public ImageView itemImage;
        public ImageHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.ivimage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(nestedRecyclerItemClickedListener != null){
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }


    public class ImageTextHolder extends MainViewHolder implements View.OnClickListener {
        public CustomTextView itemName;
        public ImageView itemImage;
        public ImageTextHolder(View itemView) {
            super(itemView);
            itemName = (CustomTextView) itemView.
                    findViewById(R.id.tvname);
            itemImage = (ImageView) itemView.findViewById(R.id.ivimage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(nestedRecyclerItemClickedListener != null){
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // the view type is the layout resource id
        int layout = viewType;
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(layout, viewGroup, false);
        MainViewHolder holder = null;
        // Only the two image layouts are matched explicitly; any other id, including the text
        // layout, gets a TextHolder.
        if(viewType == R.layout.activity_categoryhome_image_grid_item){
            holder = new ImageHolder(v);
        }
        else if(viewType == R.layout.activity_categoryhome_imagetext_grid_item){
            holder = new ImageTextHolder(v);
        }
        else{
            holder = new TextHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type=0;
        // Any string other than the two known ones selects the image-only layout, e.g. a
        // misspelled "text_images"; a null type throws NullPointerException.
        if(this.type.equals("text_only")){
            type = R.layout.activity_categoryhome_text_grid_item;
        }
        else if(this.type.equals("text_image")){
            type = R.layout.activity_categoryhome_imagetext_grid_item;
        }
        else{
            type = R.layout.activity_categoryhome_image_grid_item;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(
            MainViewHolder mvh,
            int i
    ) {
        // Uses the view type stored on the holder when it was created, and the branches mirror
        // onCreateViewHolder, so each cast matches the class built for that layout id.
        int viewType = mvh.getItemViewType();
        if(viewType == R.layout.activity_categoryhome_imagetext_grid_item){
            ImageTextHolder holder = (ImageTextHolder) mvh;
            holder.itemName.setText(browseCategoryHomePageGenericItems.get(i).name);
            try {
                // The same Picasso request is used in both image branches: tagged NESTED_RECYCLE
                // so the group can be paused or cancelled by tag, fitted and centred inside the
                // ImageView, with loading and not-found drawables; if building the request throws,
                // the not-found image is set directly.
                PicassoCache.getPicassoInstance(holder.itemView.getContext()).
                        load(browseCategoryHomePageGenericItems.get(i).imageUrl).
                        tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.itemImage);
            }
            catch (Exception e){
                e.printStackTrace();
                holder.itemImage.setImageResource(R.drawable.imgntfound);
            }
            catch (OutOfMemoryError o){

            }
        }
        else if(viewType == R.layout.activity_categoryhome_image_grid_item){
            ImageHolder holder = (ImageHolder) mvh;
            try {
                PicassoCache.getPicassoInstance(holder.itemView.getContext()).
                        load(browseCategoryHomePageGenericItems.get(i).imageUrl).
                        tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.itemImage);
            }
            catch (Exception e){
                e.printStackTrace();
                holder.itemImage.setImageResource(R.drawable.imgntfound);
            }
            catch (OutOfMemoryError e){

            }
        }
        else{
            // Also receives any holder built by the TextHolder fallback in onCreateViewHolder, so
            // the cast matches.
            TextHolder holder = (TextHolder) mvh;
            holder.itemName.setText(browseCategoryHomePageGenericItems.get(i).name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter from the one-argument constructor can be
        // attached before data arrives.
        return browseCategoryHomePageGenericItems == null ? 0 : browseCategoryHomePageGenericItems.size();
    }

    /**
     * Clears and refills the current list object instead of replacing the reference, so anyone
     * else holding that list sees the new contents; the list must already be non-null. position
     * becomes the rowNumber reported on clicks.
     */
    public void replaceAll(ArrayList<BrowseCategoryHomePageGenericItem> items,
                           String type, int position){
        browseCategoryHomePageGenericItems.clear();
        browseCategoryHomePageGenericItems.addAll(items);
        this.type = type;
        this.rowNumber = position;
    }

    public BrowseCategoryHomePageGenericItem getItem(int position){
        return browseCategoryHomePageGenericItems.get(position);
    }

    public int getRowNumber(){
        return rowNumber;
    }

    /**
     * Unlike replaceAll, this keeps the caller's list by reference, so later changes to that list
     * appear in this row once the adapter is notified.
     */
    public void setData(ArrayList<BrowseCategoryHomePageGenericItem> browseCategoryHomePageGenericItems, int rowNumber, String type){
        this.browseCategoryHomePageGenericItems = browseCategoryHomePageGenericItems;
        this.rowNumber = rowNumber;
        this.type = type;
    }

    /**
     * Interface for DealItem on click
     */
    public interface DealItemOnClickListener {
        void dealItemClicked(View dealItemView);
    }
}
