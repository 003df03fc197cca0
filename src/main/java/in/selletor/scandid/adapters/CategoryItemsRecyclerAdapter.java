/*
 * Feeds a RecyclerView with one row per top-level CategoryItem, each showing a name, an arrow and
 * a checkbox. Taps on the name or the arrow go to CategoryItemClickCallback with the row's
 * position. Toggling a checkbox rewrites the shared mSelectedFilters list to hold at most that
 * row's name. It then informs the hosting Context and CategoryItemCheckCallback and redraws every
 * row. The onBind flag silences the checkbox listener while onBindViewHolder sets the box from the
 * selection list.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CategoryItem;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.interfaces.CheckboxClickedListener;

import java.util.ArrayList;

public class CategoryItemsRecyclerAdapter extends RecyclerView.Adapter<CategoryItemsRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<CategoryItem> mCategoryItemParents;
    private CategoryItemClickCallback mCategoryItemClick;
    private CheckboxClickedListener mCheckboxClickedListener;
    private CategoryItemCheckCallback mCategoryItemCheck;
    private ArrayList<String> mSelectedFilters;
    private FilterTitle mFilterTitle;
    private boolean onBind;

    public CategoryItemsRecyclerAdapter(Context context,
                                        ArrayList<CategoryItem> categoryItemParents,
                                        ArrayList<String> selectedFilters,
                                        FilterTitle filterTitle,
                                        CategoryItemClickCallback clickCallback,
                                        CategoryItemCheckCallback checkCallback
    ) {
        mContext = context;
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // this adapter.
        mCategoryItemParents = new ArrayList<>();
        mCategoryItemParents.addAll(categoryItemParents);
        mCategoryItemClick = clickCallback;
        // The caller's selection list is kept by reference and mutated in place by the checkbox
        // listener.
        mSelectedFilters = selectedFilters;
        // The context must implement CheckboxClickedListener; otherwise this cast throws
        // ClassCastException at construction.
        mCheckboxClickedListener = (CheckboxClickedListener) context;
        mFilterTitle = filterTitle;
        mCategoryItemCheck = checkCallback;
    }

    @Override
    public int getItemCount() {
        return mCategoryItemParents.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.parentTextView.setText(mCategoryItemParents.get(position).getItemName());
        holder.parentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCategoryItemClick != null) {
                    // Uses the position captured when the row was bound, and does nothing when no
                    // click callback was given.
                    mCategoryItemClick.onCategoryItemClicked(position, mCategoryItemParents.get(position));
                }
            }
        });
        holder.arrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCategoryItemClick != null) {
                    mCategoryItemClick.onCategoryItemClicked(position, mCategoryItemParents.get(position));
                }
            }
        });
        holder.parentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onBind) {
                } else {
                    // Selection is single-choice: the list is cleared, then refilled with this
                    // row's name only when the box was checked.
                    mSelectedFilters.clear();
                    if (isChecked) {
                        mSelectedFilters.add(mCategoryItemParents.get(position).getItemName());
                    }
                    // Runs for both checking and unchecking, passing the position, the filter
                    // title and the row's name. The check callback below is likewise called in
                    // both cases.
                    mCheckboxClickedListener.onCheckBoxClicked(position, mFilterTitle, mCategoryItemParents.get(position).getItemName());
                    if (mCategoryItemCheck != null) {
                        mCategoryItemCheck.onCategoryItemChecked(mCategoryItemParents.get(position));
                    }
                    // Redrawing all rows unchecks the box of any previously selected row.
                    notifyDataSetChanged();
                }
            }
        });
        // Without the flag, setChecked would fire the listener just attached, clearing the shared
        // selection and redrawing during binding.
        onBind = true;
        if (mSelectedFilters.contains(mCategoryItemParents.get(position).getItemName())) {
            holder.parentCheckBox.setChecked(true);
        } else {
            holder.parentCheckBox.setChecked(false);
        }
        onBind = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_layout_category_list_parent_item, viewGroup, false);


        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView parentTextView;
        private CheckBox parentCheckBox;
        private ImageView arrowImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentCheckBox = (CheckBox) itemView.findViewById(R.id.category_list_parent_check_box);
            parentTextView = (TextView) itemView.findViewById(R.id.category_list_parent_text_view);
            arrowImageView = (ImageView) itemView.findViewById(R.id.category_list_parent_image_view);
        }
    }

    public interface CategoryItemClickCallback {
        public void onCategoryItemClicked(int position, CategoryItem categoryItem);
    }

    /**
     * A single interface carries both the checked-item report and the request to open a deeper
     * category level; the expandable child adapter uses both methods.
     */
    public interface CategoryItemCheckCallback {
        public void onCategoryItemChecked(CategoryItem categoryItem);
        public void startNewCategoryChildFragment(CategoryItem categoryItem);
    }

}
