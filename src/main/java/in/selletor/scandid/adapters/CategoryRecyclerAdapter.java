/*
 * Shows category tiles in a grid. While collapsed the grid is capped at GRID_INITIAL_VIEWS_COUNT
 * tiles, and when expanded it shows every tile. Each tile binds a name and an image loaded through
 * the shared Picasso instance. A click reports this adapter's rowNumber together with the tile
 * position to the nested listener. The list is held by reference, so changes the caller makes
 * appear on the next refresh.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CategoryHomeCategoryItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    public static final int GRID_INITIAL_VIEWS_COUNT = 6;

    private ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems;
    private boolean isExpanded = false;
    private NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    /**
     * Passed with every click so the listener can tell which grid the click came from.
     */
    private int rowNumber;
    private int layoutId;

    public CategoryRecyclerAdapter(ArrayList<CategoryHomeCategoryItem> categoryHomeCategoryItems, int rowNumber, int layoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener) {
        this.categoryHomeCategoryItems = categoryHomeCategoryItems;
        this.isExpanded = false;
        this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        this.rowNumber = rowNumber;
        this.layoutId=layoutId;
    }

    /**
     * Expanding and collapsing only set the flag; no notify call is made, so the grid changes when
     * the RecyclerView next re-reads the count.
     */
    public void collapseGrid() {
        this.isExpanded = false;
    }

    public void expandGrid() {
        this.isExpanded = true;
    }

    /**
     * Full size regardless of the collapsed cap, for example 10 when only 6 are shown.
     */
    public int getCompleteCount() {
        return categoryHomeCategoryItems.size();
    }

    /**
     * Collapsed example: 10 items show 6 and 4 items show 4; expanded, all 10 show.
     */
    public int getItemCount() {
        return isExpanded ? categoryHomeCategoryItems.size() : categoryHomeCategoryItems.size() > GRID_INITIAL_VIEWS_COUNT ? GRID_INITIAL_VIEWS_COUNT : categoryHomeCategoryItems.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemTitle.setText(categoryHomeCategoryItems.get(position).name);
        try {
            // Errors, including OutOfMemoryError, are logged and the error image is shown; the title set above stays.
            PicassoCache.getPicassoInstance(holder.itemView.getContext()).
                    load(categoryHomeCategoryItems.get(position).imageUrl).fit().centerInside().
                    tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).placeholder(R.drawable.imgload).
                    error(R.drawable.imgntfound).into(holder.typeImage);
        } catch (Exception e) {
            e.printStackTrace();
            holder.typeImage.setImageResource(R.drawable.imgntfound);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace(); 
            holder.typeImage.setImageResource(R.drawable.imgntfound);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView itemTitle;
        public ImageView typeImage;

        public ViewHolder(View v) {
            super(v);
            itemTitle = (CustomTextView) v.findViewById(R.id.tvname);
            typeImage = (ImageView) v.findViewById(R.id.ivimage);
            v.setOnClickListener(this);
        }

        /**
         * getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no current
         * position, and that value is passed on unchanged.
         */
        public void onClick(View v) {
            if (nestedRecyclerItemClickedListener != null) {
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }
}
