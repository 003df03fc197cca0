/*
 * Binds a two-level list of CategoryItem objects to an ExpandableListView: each parent item is a
 * group row, and its sub-category list supplies that group's child rows. Both row kinds carry a
 * checkbox whose state is read from the shared mSelectedFilters list of item names. Checking a box
 * rewrites that list, reports the item through the CategoryItemCheckCallback and calls
 * notifyDataSetChanged, so every visible row redraws against the new selection. The onBind and
 * onBindChild flags are raised while binding sets a checkbox, so those programmatic setChecked
 * calls are not treated as user taps. Tapping a child's text asks the callback to open a deeper
 * fragment when that child has sub-categories of its own.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CategoryItem;

import java.util.ArrayList;

public class CategoryExpandableChildAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Ends up holding the caller's own list reference, because the constructor overwrites the
     * empty list it first creates. Changes the caller makes to that list appear here after
     * notifyDataSetChanged.
     */
    private ArrayList<CategoryItem> mCategoryItemParents;
    private CategoryItemsRecyclerAdapter.CategoryItemCheckCallback mCategoryItemCheckListener;
    /**
     * The caller's selection list, mutated in place by both checkbox listeners. Entries are item
     * names, so two items with equal names both read as selected.
     */
    private ArrayList<String> mSelectedFilters;
    /**
     * onBind guards the group checkbox listener and onBindChild guards the child one. Each is true
     * only around the setChecked calls at the end of its bind method.
     */
    private boolean onBind, onBindChild;

    public CategoryExpandableChildAdapter(Context mContext, ArrayList<CategoryItem> mCategoryItemParents, CategoryItemsRecyclerAdapter.CategoryItemCheckCallback mCategoryItemCheckListener, ArrayList<String> mSelectedFilters) {
        this.mContext = mContext;
        this.mCategoryItemParents = new ArrayList<>();
        this.mCategoryItemParents = mCategoryItemParents;
        this.mSelectedFilters = mSelectedFilters;
        this.mCategoryItemCheckListener = mCategoryItemCheckListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group first, then that group's sub-category list; an out-of-range position
        // on either level throws IndexOutOfBoundsException.
        return this.mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets id 0; hasStableIds returns false, so the list is not told to rely on
        // these ids.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CategoryChildViewHolder categoryViewHolder;
        // A fresh row is inflated and its views cached in a holder stored as the tag; a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_layout_category_list_child_inner_item, null);
            categoryViewHolder = new CategoryChildViewHolder();
            categoryViewHolder.childTextView = (TextView) convertView.findViewById(R.id.category_list_child_inner_text_view);
            categoryViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_layout_category_child_inner_check_box);

            convertView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryChildViewHolder) convertView.getTag();
        }
        categoryViewHolder.childTextView.setText(this.mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition).getItemName());
        // A new listener is attached on every bind, replacing the recycled view's old one so the
        // captured groupPosition and childPosition match the row being shown.
        categoryViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onBindChild) {
                } else {
                    // Clearing first makes the selection single-choice. For example, checking
                    // child "Shirts" leaves the list as ["Shirts"], and unchecking it leaves the
                    // list empty with no callback.
                    mSelectedFilters.clear();
                    if (isChecked) {
                        mSelectedFilters.add(mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition).getItemName());
                        if (mCategoryItemCheckListener != null) {
                            // The list was just cleared and now holds only this child's name. So
                            // the parent is reported only when the child's name equals the
                            // parent's name; otherwise the child itself is reported.
                            if (mSelectedFilters.contains(mCategoryItemParents.get(groupPosition).getItemName())) {
                                mCategoryItemCheckListener.onCategoryItemChecked(mCategoryItemParents.get(groupPosition));
                            } else {
                                mCategoryItemCheckListener.onCategoryItemChecked(mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition));
                            }
                        }
                    }
                    // Redrawing all rows unchecks any box elsewhere whose name was dropped by the
                    // clear above.
                    notifyDataSetChanged();
                }
            }
        });
        categoryViewHolder.childTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only a child with a non-null, non-empty sub-category list opens a deeper
                    // fragment, and leaf taps do nothing. This path calls the callback without a
                    // null check, so the callback must be set.
                    if (mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition).getSubCategoryItemArrayList() != null
                            && !mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition).getSubCategoryItemArrayList().isEmpty()) {
                        mCategoryItemCheckListener.startNewCategoryChildFragment(mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition));
                    }
            }
        });
        // The setChecked calls below fire the listener just attached; without the flag they would
        // clear the shared selection and trigger a redraw during binding.
        onBindChild = true;
        if (mSelectedFilters.contains(mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().get(childPosition).getItemName())) {
            categoryViewHolder.checkBox.setChecked(true);
        } else {
            categoryViewHolder.checkBox.setChecked(false);
        }
        onBindChild = false;
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's sub-category list.
        return this.mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mCategoryItemParents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mCategoryItemParents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryGroupViewHolder categoryGroupViewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_layout_category_list_child_header_item, null);
            categoryGroupViewHolder = new CategoryGroupViewHolder();
            categoryGroupViewHolder.textView = (TextView) convertView.findViewById(R.id.row_layout_category_list_child_header_text_view);
            categoryGroupViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_layout_category_list_child_header_check_box);
            categoryGroupViewHolder.imageView = (ImageView) convertView.findViewById(R.id.row_layout_category_list_child_header_image_view);
            convertView.setTag(categoryGroupViewHolder);
        } else {
            categoryGroupViewHolder = (CategoryGroupViewHolder) convertView.getTag();
        }
        categoryGroupViewHolder.textView.setText(this.mCategoryItemParents.get(groupPosition).getItemName());
        // The group's isChecked field is refreshed on every draw to mirror whether its name is in
        // the selection.
        if (mSelectedFilters.contains(mCategoryItemParents.get(groupPosition).getItemName())) {
            mCategoryItemParents.get(groupPosition).isChecked = true;
        } else {
            mCategoryItemParents.get(groupPosition).isChecked = false;
        }
        // Groups without children hide the expand icon. The others show a minus icon when expanded
        // and a plus icon when collapsed.
        if(mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList().isEmpty()){
            categoryGroupViewHolder.imageView.setVisibility(View.GONE);
        }else {
            categoryGroupViewHolder.imageView.setVisibility(View.VISIBLE);
        }
        if (isExpanded) {
            categoryGroupViewHolder.imageView.setImageResource(R.drawable.ic_minus_svg);
        } else {
            categoryGroupViewHolder.imageView.setImageResource(R.drawable.ic_plus_svg);
        }
        ((CategoryGroupViewHolder) convertView.getTag()).checkBox.
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (onBind) {
                        } else {
                            // Checking a group clears the selection, then adds the group's name
                            // and every child's name, so the group and all its children redraw
                            // checked. For example, parent "Men" with "Shirts" and "Shoes" gives
                            // ["Men","Shirts","Shoes"]. Unchecking leaves the list empty and calls
                            // no callback.
                            mSelectedFilters.clear();
                            if (isChecked) {
                                mSelectedFilters.add(mCategoryItemParents.get(groupPosition).getItemName());
                                for (CategoryItem categoryItem : mCategoryItemParents.get(groupPosition).getSubCategoryItemArrayList()) {
                                    mSelectedFilters.add(categoryItem.getItemName());
                                }
                                if (mCategoryItemCheckListener != null) {
                                    mCategoryItemCheckListener.onCategoryItemChecked(mCategoryItemParents.get(groupPosition));
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
        // This is the same guard as for child rows: setting the box from the selection must not
        // run the clearing listener.
        onBind = true;
        if (mSelectedFilters.contains(mCategoryItemParents.get(groupPosition).getItemName())) {
            categoryGroupViewHolder.checkBox.setChecked(true);
        } else {
            categoryGroupViewHolder.checkBox.setChecked(false);
        }
        onBind = false;
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable through the list itself. Their interaction comes only from
        // the checkbox and text listeners set in getChildView.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    public class CategoryGroupViewHolder {
        private TextView textView;
        private CheckBox checkBox;
        private ImageView imageView;

        private CategoryGroupViewHolder() {}
    }

    public class CategoryChildViewHolder {
        private TextView childTextView;
        private CheckBox checkBox;

        private CategoryChildViewHolder() {}
    }
}
