/*
 * Shows local category tiles, each with a name and an image, in one row of a nested list. Binding
 * reads the item at the given position. A click on a tile reports this adapter's row number and
 * the tile's adapter position to the shared NestedRecyclerItemClickedListener. The listener and
 * row number are fixed at construction and read by every view holder.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.LocalCategoryListItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;

public class LocalCategoryRecyclerViewAdapter
        extends
        RecyclerView.Adapter<LocalCategoryRecyclerViewAdapter.CategoryItemViewHolder> {


    private ArrayList<LocalCategoryListItem> mLocalCategoryListItems;
    private NestedRecyclerItemClickedListener mNestedRecyclerItemClickListener;
    /**
     * Identifies which outer row this adapter fills; it is passed back as the first argument of
     * onGridClicked.
     */
    private int mRowNumber;

    public LocalCategoryRecyclerViewAdapter(ArrayList<LocalCategoryListItem> localCategoryItemList,
                                            NestedRecyclerItemClickedListener nestedRecyclerItemClickListener,
                                            int rowNumber) {
        this.mLocalCategoryListItems = localCategoryItemList;
        this.mNestedRecyclerItemClickListener = nestedRecyclerItemClickListener;
        this.mRowNumber = rowNumber;
    }

    @Override
    public int getItemCount() {
        return mLocalCategoryListItems.size();
    }

    @Override
    public void onBindViewHolder(final CategoryItemViewHolder categoryItemViewHolder, final int i) {
        // A null holder leaves nothing to bind, so the method returns before touching the list.
        if (categoryItemViewHolder == null) {
            return;
        }

        categoryItemViewHolder.categoryTitleTextView.setText(mLocalCategoryListItems.get(i).getCategoryItemName());
        try {

            // fit with centerInside scales the whole image to fit inside the view without
            // cropping; the loading drawable is used both as placeholder and as error image.
            PicassoCache
                    .getPicassoInstance(categoryItemViewHolder.itemView.getContext())
                    .load(mLocalCategoryListItems.get(i).getCategoryImageUrl())
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgload)
                    .into(categoryItemViewHolder.categoryImageView);

        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it has its own catch to be logged
            // instead of escaping the bind.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CategoryItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_local_category_list_item, viewGroup, false);
        return new CategoryItemViewHolder(view);
    }

    public class CategoryItemViewHolder
            extends
            RecyclerView.ViewHolder {


        private TextView categoryTitleTextView;

        private ImageView categoryImageView;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);

            categoryTitleTextView = (TextView) itemView.findViewById(R.id.row_layout_local_category_text_view);
            categoryImageView = (ImageView) itemView.findViewById(R.id.row_layout_local_category_image_view);
            // The listener is set once, when the holder is created. getAdapterPosition is read at
            // click time, so a recycled holder reports the position it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is checked on every click, so with a null listener taps
                    // do nothing.
                    if (mNestedRecyclerItemClickListener != null) {
                        mNestedRecyclerItemClickListener.onGridClicked(mRowNumber, getAdapterPosition());
                    }
                }
            });
        }
    }


}
