/*
 * Backs an ExpandableListView navigation drawer from a list of NavDrawerItem groups, each with its
 * own sub-list of children. Group and child rows both go through getCustomView, which inflates a
 * fresh row on every call (convertView is ignored). It decides highlight, divider and badge state
 * by matching the item's display name against fixed strings, and marks as selected the entry whose
 * activity class matches the hosting Context. The Notifications row reads the unread count from
 * DatabaseNotificationHandler each time it is drawn. addItem, removeItem and getItemPosition edit
 * or search the group list by position or name without notifying the list view.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.activities.AllCouponsActivity;
import in.selletor.scandid.activities.AllHotDealsActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.activities.NearbyStoresActivity;
import in.selletor.scandid.activities.NotificationsActivity;
import in.selletor.scandid.activities.OfferZoneGeneralActivity;
import in.selletor.scandid.activities.RecentActivity;
import in.selletor.scandid.activities.WowDealAlertActivity;
import in.selletor.scandid.enitities.NavDrawerItem;
import in.selletor.scandid.handlers.DatabaseNotificationHandler;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseExpandableListAdapter implements Constants {

    /**
     * Selection is decided by instanceof checks against this Context, so a non-activity Context
     * leaves every row unselected.
     */
    private Context context;
    /**
     * The constructor keeps the caller's list reference, so edits made through addItem and
     * removeItem are shared with the caller.
     */
    private List<NavDrawerItem> navDrawerItemList = new ArrayList<>();
    /**
     * Created once per adapter and queried on every render of the Notifications row.
     */
    private DatabaseNotificationHandler databaseNotificationHandler;

    public DrawerAdapter(Context context, List<NavDrawerItem> navDrawerItemList) {
        this.context = context;
        this.navDrawerItemList = navDrawerItemList;
        databaseNotificationHandler = new DatabaseNotificationHandler(context);
    }

    /**
     * isGroupExpanded picks the arrow icon and hides the dividers while a group is open. Child
     * rows always pass false.
     */
    private View getCustomView(ViewGroup viewGroup, NavDrawerItem navDrawerItem, boolean isGroupExpanded) {
        String tvString;
        boolean isSelected = false;
        boolean isShowNotification = false;
        tvString = navDrawerItem.getItemName();
        Context viewGroupContext = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroupContext);
        View view = layoutInflater.inflate(R.layout.drawer_list_item_big_badge, viewGroup, false);
        boolean isDivider = false;
        // Matching is exact and case-sensitive on the display text, so renaming an item changes
        // its styling. A null name makes the string switch throw NullPointerException.
        switch (tvString) {
            case "Home":
                isSelected = context instanceof MainActivity;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Notifications":
                isSelected = context instanceof NotificationsActivity;
                // This is a database read on each render.
                int notificationsCount = databaseNotificationHandler.getUnreadNotificationCount();
                // The badge appears only for a positive count. With zero unread, the text is
                // cleared and the badge is hidden below.
                isShowNotification = notificationsCount > 0;
                ((CustomTextView) view.findViewById(R.id.tvnotcount)).setText((notificationsCount > 0) ? "" + notificationsCount : "");
                isDivider = false;
                break;
            case "Cash Back":
                isSelected = context instanceof OfferZoneGeneralActivity;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Top Deals":
                isSelected = context instanceof AllHotDealsActivity;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Top Coupons":
                isSelected = context instanceof AllCouponsActivity;
                isDivider = false;
                isShowNotification = false;
                break;
            case "WowDeals":
                isSelected = context instanceof WowDealAlertActivity;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Recents":
                isSelected = context instanceof RecentActivity;
                isDivider = false;
                isShowNotification = false;
                break;
            // This is one of the few entries drawn with dividers above and below.
            case "Browse by Categories":
                isSelected = false;
                isDivider = true;
                isShowNotification = false;
                break;
            case "Share & Earn":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Nearby Stores":
                isShowNotification = false;
                isSelected = this.context instanceof NearbyStoresActivity;
                isDivider = false;
                break;
            case "Share App":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Rate App":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Terms & Conditions":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            case "Feedback":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            case "About":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            case "More":
                isSelected = false;
                isDivider = false;
                isShowNotification = false;
                break;
            // Login and Logout share one style, with dividers and no selection.
            case "Login":
            case "Logout":
                isSelected = false;
                isDivider = true;
                isShowNotification = false;
                break;
            // Any unlisted name keeps the defaults: not selected, no divider and no badge.
            default:
                navDrawerItem.isDynamic();
                break;
        }

        // Only non-dynamic items get their icon from a resource id. Dynamic items keep whatever
        // icon the inflated layout provides.
        if (!navDrawerItem.isDynamic())
            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(navDrawerItem.getIconResId());
        // Dividers show only for divider items whose group is collapsed. INVISIBLE keeps their
        // space, so rows stay the same height either way.
        view.findViewById(R.id.divider_up).setVisibility(isDivider && !isGroupExpanded ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.divider_down).setVisibility(isDivider && !isGroupExpanded ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.imageParentLayout).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.ivIcon)).setColorFilter(ContextCompat.getColor(context, isSelected ? R.color.appthemecolor : android.R.color.transparent));
        ((CustomTextView) view.findViewById(R.id.tvText)).setText(isSelected ? Html.fromHtml("<b>" + tvString + "</b>") : tvString);
        ((CustomTextView) view.findViewById(R.id.tvText)).setTextColor(isSelected ? Color.parseColor("#ff8a21") : Color.BLACK);
        // Only the Notifications case can set isShowNotification, so every other row hides the
        // badge.
        view.findViewById(R.id.tvnotcount).setVisibility(isShowNotification ? View.VISIBLE : View.GONE);
        view.setBackgroundColor(ContextCompat.getColor(viewGroupContext, isSelected ? R.color.drawer_selected_bg : R.color.mwhite));
        ImageView ivRightArrow = (ImageView) view.findViewById(R.id.ivarrowright);
        // The arrow appears only when the sub-list exists and is non-empty.
        ivRightArrow.setVisibility(navDrawerItem.getSubList() == null || navDrawerItem.getSubList().size() == 0 ? View.GONE : View.VISIBLE);
        ivRightArrow.setImageResource(isGroupExpanded ? R.drawable.chev_up : R.drawable.chev_down);
        return view;
    }

    /**
     * A valid index inserts before the current element; anything else appends. With 4 groups,
     * position 2 inserts at index 2, while 4 or -1 both append.
     */
    public void addItem(NavDrawerItem navDrawerItem, int position) {
        try {
            if (position >= 0 && position < navDrawerItemList.size())
                navDrawerItemList.add(position, navDrawerItem);
            else
                navDrawerItemList.add(navDrawerItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group has a non-null sub-list and that childPosition is in range.
        return navDrawerItemList.get(groupPosition).getSubList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All ids are 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children are always drawn with isGroupExpanded false, so a child with a divider name
        // shows its dividers.
        NavDrawerItem navDrawerItem = (NavDrawerItem) navDrawerItemList.get(groupPosition).getSubList().get(childPosition);
        return getCustomView(parent, navDrawerItem, false);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Precondition: every group needs a non-null sub-list, even if empty. Unlike
        // getCustomView, this calls size() without a null check.
        return navDrawerItemList.get(groupPosition).getSubList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return navDrawerItemList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return navDrawerItemList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavDrawerItem navDrawerItem = navDrawerItemList.get(groupPosition);
        return getCustomView(parent, navDrawerItem, isExpanded);
    }

    /**
     * Returns the index of the first group whose name equals itemName, or -1 when there is no
     * match, the list is null or empty, or the lookup throws.
     */
    public int getItemPosition(String itemName) {
        int index = -1;
        try {
            if (navDrawerItemList != null && navDrawerItemList.size() > 0) {
                for (int i = 0; i < navDrawerItemList.size(); i++) {
                    if (navDrawerItemList.get(i).getItemName().equals(itemName)) {
                        index = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Removes only the first group with this name, so later duplicates remain. An unknown name
     * changes nothing.
     */
    public void removeItem(String itemName) {
        try {
            int position = -1;
            if (navDrawerItemList != null && navDrawerItemList.size() > 0) {
                for (int i = 0; i < navDrawerItemList.size(); i++) {
                    if (navDrawerItemList.get(i).getItemName().equals(itemName)) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1)
                navDrawerItemList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
