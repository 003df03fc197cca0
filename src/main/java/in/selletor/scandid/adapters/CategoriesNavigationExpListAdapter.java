/*
 * Feeds a two-level menu of product categories to an AnimatedExpandableListView: each top-level
 * ProdCategoryItem is a group, and the entries of its getSubMenu list are its children. A group
 * row shows the category name, a small icon loaded with Picasso, and a chevron that points up when
 * the group is expanded and is hidden when there is no submenu. A child row shows only its name.
 * Both kinds of row reuse convertView and keep their looked-up views in a holder stored in the
 * view's tag.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.view.LayoutInflater;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ProdCategoryItem;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.AnimatedExpandableListView;
import in.selletor.scandid.views.CustomTextView;

import java.util.List;

public class CategoriesNavigationExpListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private List<ProdCategoryItem> itemList;

    public static class ChildViewHolder {
        public CustomTextView txtChild;

        private ChildViewHolder() {
        }
    }

    public static class GroupViewHolder {
        public ImageView imgCategoryIcon;
        public ImageView imgGroupExpansionIndicator;
        public CustomTextView txtGroup;

        private GroupViewHolder() {
        }
    }

    /**
     * The context argument is not stored; rows take their context from the parent ViewGroup.
     */
    public CategoriesNavigationExpListAdapter(List<ProdCategoryItem> list, Context context) {
        this.itemList = list;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((ProdCategoryItem) this.itemList.get(groupPosition)).getSubMenu().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return this.itemList.get(groupPosition);
    }

    public int getGroupCount() {
        return this.itemList.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view = convertView;
        // Views are inflated and looked up only when there is no view to reuse; a reused view
        // already carries its holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_parent, parent, false);
            holder = new GroupViewHolder();
            holder.txtGroup = (CustomTextView) view.findViewById(R.id.txtExpListparent);
            holder.imgGroupExpansionIndicator = (ImageView) view.findViewById(R.id.imgGroupExpansionIndicator);
            holder.imgCategoryIcon = (ImageView) view.findViewById(R.id.imgCategoryIcon);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        holder.txtGroup.setText(this.itemList.get(groupPosition).getName());
        int i = R.drawable.chev_down;
        if (isExpanded) {
            i = R.drawable.chev_up;
        }
        holder.imgGroupExpansionIndicator.setImageResource(i);
        // INVISIBLE keeps the chevron's space, so names line up whether or not a group has a
        // submenu.
        holder.imgGroupExpansionIndicator.setVisibility(this.itemList.get(groupPosition).hasSubMenu() ? View.VISIBLE : View.INVISIBLE);
        // An exception from the image load is only logged, and the row is shown without a fresh
        // icon.
        try {
            PicassoCache.getPicassoInstance(parent.getContext()).load(this.itemList.get(groupPosition).getImgSmallUrl()).into(holder.imgCategoryIcon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_child, parent, false);
            holder = new ChildViewHolder();
            holder.txtChild = (CustomTextView) view.findViewById(R.id.txtExpListChild);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        holder.txtChild.setText(((ProdCategoryItem) this.itemList.get(groupPosition).getSubMenu().get(childPosition)).getName());
        return view;
    }

    public int getRealChildrenCount(int groupPosition) {
        // Each group's getSubMenu must be non-null, because its size is read here and its entries
        // are read in getRealChildView and getChild.
        return this.itemList.get(groupPosition).getSubMenu().size();
    }

    /**
     * Stable ids are off, which matches the group and child ids that are all 0.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
