/*
 * Lists interest categories in a view that can be collapsed to a default count or expanded to show
 * all of them, toggled by an arrow view passed to the constructor. The arrow's click flips
 * showAll, rebinds the list and swaps the arrow icon, and getItemCount reads showAll to decide how
 * many rows exist. Each bound row shows the category name, the image for its current selection
 * state and a tick when selected. Its click listener is built by the caller through
 * InterestItemClickInterface.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.InterestCategory;
import in.selletor.scandid.tools.PicassoCache;

import java.util.List;

public class InterestCategoryRecyclerAdapter
        extends
        RecyclerView.Adapter<InterestCategoryRecyclerAdapter.CategoryViewHolder> {

    /**
     * Starts false, so the list first appears collapsed.
     */
    private boolean showAll = false;
    private List<InterestCategory> categoryList;
    private int DEFAULT_NUM_ITEMS_TO_DISP;
    private InterestItemClickInterface interestItemClickInterface;

    /**
     * The arrow view is not stored in a field; its listener captures it so the icon can change on
     * each toggle.
     */
    public InterestCategoryRecyclerAdapter(List<InterestCategory> categoryList,
                                           ImageView imgDownArrow,
                                           int defNumOfItems,
                                           InterestItemClickInterface interestItemClickInterface) {
        this.categoryList = categoryList;
        DEFAULT_NUM_ITEMS_TO_DISP = defNumOfItems;
        this.interestItemClickInterface = interestItemClickInterface;

        imgDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged is needed because the row count changes on toggling, and
                // RecyclerView would otherwise keep the old number of rows.
                showAll = !showAll;
                notifyDataSetChanged();
                // The up chevron shows while expanded, the down chevron while collapsed.
                imgDownArrow.setImageDrawable(ContextCompat.getDrawable(imgDownArrow.getContext(), showAll ? R.drawable.chev_up : R.drawable.chev_down));
            }
        });

    }

    @Override
    public int getItemCount() {
        // e.g. 12 categories with a default of 6 give 6 rows collapsed and 12 expanded; with 4
        // categories both states give 4.
        return showAll || categoryList.size() <= DEFAULT_NUM_ITEMS_TO_DISP ? categoryList.size() : DEFAULT_NUM_ITEMS_TO_DISP;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder categoryViewHolder, final int i) {
        if (categoryList != null && categoryList.size() > 0) {
            InterestCategory category = categoryList.get(i);
            boolean isSelected = category.isSelected();

            categoryViewHolder.txtCatName.setText(category.getCategoryName());

            // Images are loaded only when the category has a non-empty default image URL.
            if (!category.getImgDefault().isEmpty()) {
                try {
                    PicassoCache.getPicassoInstance(categoryViewHolder.imgCat.getContext())
                            .load(isSelected ? category.getImgSelected() : category.getImgDefault())
                            .error(R.drawable.imgntfound)
                            .into(categoryViewHolder.imgCat);

                    // The hidden view gets the image for the opposite state, so both the default
                    // and the selected image are loaded for every bound row.
                    PicassoCache.getPicassoInstance(categoryViewHolder.imgCat.getContext())
                            .load(isSelected ? category.getImgDefault() : category.getImgSelected())
                            .error(R.drawable.imgntfound)
                            .into(categoryViewHolder.ivimageHidden);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The caller decides what a click does. A new listener is built on every bind, so it
            // carries this holder and the position just bound.
            categoryViewHolder.itemView.setOnClickListener(interestItemClickInterface.onClick(categoryViewHolder, i));

            // INVISIBLE rather than GONE keeps the tick's space in the layout whether or not it
            // shows.
            categoryViewHolder.imgTickMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.interest_category_item, viewGroup, false);

        return new CategoryViewHolder(itemView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgTickMark;
        public ImageView imgCat, ivimageHidden;
        public TextView txtCatName;

        public CategoryViewHolder(View view) {
            super(view);

            ivimageHidden = (ImageView) view.findViewById(R.id.ivimageHidden);
            imgCat = (ImageView) view.findViewById(R.id.ivimage);
            imgTickMark = (ImageView) view.findViewById(R.id.imgTickMark);
            txtCatName = (TextView) view.findViewById(R.id.tvname);
        }
    }

    /**
     * Returns a listener rather than handling the click itself, so the adapter can attach the
     * result to the row view.
     */
    public interface InterestItemClickInterface {
        View.OnClickListener onClick(CategoryViewHolder categoryViewHolder, int position);
    }
}
