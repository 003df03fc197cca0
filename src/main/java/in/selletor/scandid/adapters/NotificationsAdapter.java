/*
 * Feeds a list view with notification rows read from a local database, in the reverse of the order
 * the database handler returns them. getView inflates each row layout once and caches its child
 * views in a ViewHolder. On every bind it fills the title, the description, a relative age and an
 * icon and title colour chosen by deep-link type, and it dims the text of read items. deleteItem
 * removes an entry from both the database and the in-memory list, then broadcasts so the home
 * widgets can refresh their count. update reloads the whole list from the database.
 */
package in.selletor.scandid.adapters;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.handlers.DatabaseNotificationHandler;
import in.selletor.scandid.homewidget.ScandidHomeWidgetMx;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationsAdapter extends BaseAdapter implements Constants {

    /**
     * Unit lengths in milliseconds, which getView uses to split an item's age into days, hours,
     * minutes and seconds.
     */
    public long minutesInMilli = 1000 * 60;
    public long hoursInMilli = minutesInMilli * 60;
    public long daysInMilli = hoursInMilli * 24;
    public long secondsInMilli = 1000;
    /**
     * Scratch value shared by every getView call. It holds the leftover milliseconds after each
     * larger unit is taken off, so it only means something inside a single call.
     */
    public long difference;
    public Context context;
    /**
     * Backs every adapter position. The constructor and update replace it with the handler's list,
     * reversed, and deleteItem removes from it in step with the database.
     */
    public ArrayList<ScandidDeepLinkItem> notifications = new ArrayList<ScandidDeepLinkItem>();
    public DatabaseNotificationHandler databaseNotificationHandler;

    public NotificationsAdapter(Context context) {
        this.context = context;
        databaseNotificationHandler = new DatabaseNotificationHandler(context);
        // The cast expects the handler to return an ArrayList, and the reverse that follows works
        // in place on that same list.
        notifications = (ArrayList<ScandidDeepLinkItem>) databaseNotificationHandler.getAllItems();
        Collections.reverse(notifications);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public ScandidDeepLinkItem getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the item's hashCode rather than from its position.
        return getItem(i).hashCode();
    }

    @Override
    public View getView(final int i, View rowView, ViewGroup parent) {
        final ViewHolder h;

        // Inflates a row only when no recycled view is offered. Recycled rows reuse the holder
        // stored in their tag.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_notifications_list_item, parent, false);
            h = new ViewHolder();

            h.itemTitle = (CustomTextView) rowView.findViewById(R.id.tvnotititle);
            h.itemDesc = (CustomTextView) rowView.findViewById(R.id.tvnotidesc);
            h.itemDate = (CustomTextView) rowView.findViewById(R.id.tvnotidate);
            h.typeImage = (ImageView) rowView.findViewById(R.id.ivtype);
            h.btnDelete = (ImageView) rowView.findViewById(R.id.btdelete);
            // Records the layout's default colours once, at inflation, so an unread item can
            // restore them on a row that was dimmed for an earlier read item.
            h.descColor = h.itemDesc.getCurrentTextColor();
            h.dateColor = h.itemDate.getCurrentTextColor();
            rowView.setTag(h);
        } else {
            h = (ViewHolder) rowView.getTag();
        }
        h.itemTitle.setText(notifications.get(i).getTitle());
        h.itemDesc.setText(notifications.get(i).getDescription());

        // The type is lowercased before the lookup. A null result takes the else branch below and
        // gets the launcher icon.
        ScandidDeepLinkItem.DEEPLINK_TYPE type = ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(notifications.get(i).getType().toLowerCase());

        int read = notifications.get(i).getFlagRead();
        // Only a flag value of 1 counts as read. Every other value shows as unread.
        boolean isRead = read == 1;

        try {

            // The stored receive time is parsed as epoch milliseconds. For example, a diff of
            // 90,061,000 gives 1 day, leaves 3,661,000, which gives 1 hour, then 61,000, which
            // gives 1 minute and 1 second.
            long diff = System.currentTimeMillis() - Long.parseLong(notifications.get(i).getTimeWhenReceived());
            difference = diff;
            long elapsedDays = difference / daysInMilli;
            difference = difference % daysInMilli;

            long elapsedHours = difference / hoursInMilli;
            difference = difference % hoursInMilli;

            long elapsedMinutes = difference / minutesInMilli;
            difference = difference % minutesInMilli;

            long elapsedSeconds = difference / secondsInMilli;


            // The largest non-zero unit wins, so the example above shows "1 Day before", and a
            // diff of 125,000 shows "2 Minutes before". Because of the abs checks, a negative diff
            // still picks its unit.
            if (Math.abs(elapsedDays) != 0) {
                h.itemDate.setText(elapsedDays + (Math.abs(elapsedDays) == 1 ? " Day before" : " Days before"));
            } else {
                if (Math.abs(elapsedHours) != 0) {
                    h.itemDate.setText(elapsedHours + (Math.abs(elapsedHours) == 1 ? " Hour before" : " Hours before"));
                } else {
                    if (Math.abs(elapsedMinutes) != 0) {
                        h.itemDate.setText(elapsedMinutes + (Math.abs(elapsedMinutes) == 1 ? " Minute before" : " Minutes before"));
                    } else {
                        // Anything under one second shows "Just now". Seconds are always given in
                        // the plural.
                        if (Math.abs(elapsedSeconds) == 0) {
                            h.itemDate.setText("Just now");
                        } else {
                            h.itemDate.setText(elapsedSeconds + " Seconds before");
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (type != null) {
            // Groups related deep-link types under one icon and colour family. Every branch sets
            // both the icon and the title colour, so a recycled row keeps nothing from the item it
            // showed before.
            switch (type) {
                case NOTIFICATION_TYPE_PRODUCT:
                case NOTIFICATION_TYPE_BROWSE_HOME:
                case NOTIFICATION_TYPE_CATEGORY_GRID:
                case NOTIFICATION_TYPE_CATEGORY_HOME:
                case NOTIFICATION_TYPE_FASHION:
                case NOTIFICATION_TYPE_SEARCH_RESULT:
                case NOTIFICATION_TYPE_HOME_TRENDING:

                    h.typeImage.setImageResource(R.drawable.notification_product);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.notification_purple_trans : R.color.notification_purple));
                    break;
                case NOTIFICATION_TYPE_ALL_DEALS:
                case NOTIFICATION_TYPE_CAMPAIGN_DEALS:
                case NOTIFICATION_TYPE_CAROUSEL_DEALS:
                case NOTIFICATION_TYPE_DEAL:
                case NOTIFICATION_TYPE_NOUN_DEAL:

                    h.typeImage.setImageResource(R.drawable.notification_deal);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.notification_red_trans : R.color.notification_red));
                    break;
                case NOTIFICATION_TYPE_ALL_COUPONS:
                case NOTIFICATION_TYPE_COUPON:

                    h.typeImage.setImageResource(R.drawable.notification_coupon);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.notification_blue_trans : R.color.notification_blue));
                    break;
                case NOTIFICATION_TYPE_WOW_DEAL:
                    h.typeImage.setImageResource(R.drawable.jackpot_noti);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.noti_orange_trans : R.color.noti_orange));
                    break;
                case NOTIFICATION_TYPE_REWARDS_TRANS:
                    h.typeImage.setImageResource(R.drawable.notification_rewards);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.noti_orange_trans : R.color.noti_orange));
                    break;
                case NOTIFICATION_TYPE_APP_WEBVIEW_LINK:
                    h.typeImage.setImageResource(R.drawable.notification_link);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.noti_orange_trans : R.color.noti_orange));
                    break;
                case NOTIFICATION_TYPE_SELECT_ACTION_LINK:
                    h.typeImage.setImageResource(R.drawable.notification_link);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.noti_orange_trans : R.color.noti_orange));
                    break;
                default:

                    h.typeImage.setImageResource(R.drawable.ic_launcher);
                    h.itemTitle.setTextColor(getColor(isRead ? R.color.noti_orange_trans : R.color.noti_orange));
                    break;

            }
        } else {
            h.typeImage.setImageResource(R.drawable.ic_launcher);
            h.itemTitle.setTextColor(getColor(isRead ? R.color.noti_orange_trans : R.color.noti_orange));
        }
        // For read items, the description and date also switch to their translucent colours.
        if (read == 1) {
            h.itemDesc.setTextColor(ContextCompat.getColor(context, R.color.notification_desc_color_trans));
            h.itemDate.setTextColor(ContextCompat.getColor(context, R.color.notification_time_color_trans));
        } else {
            h.itemDesc.setTextColor(h.descColor);
            h.itemDate.setTextColor(h.dateColor);
        }

        // A new listener is attached on every bind and captures the current position, so the
        // button on a recycled row deletes the item the row shows now.
        h.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(i);
            }
        });

        return rowView;
    }

    private int getColor(int resource) {
        return ContextCompat.getColor(context, resource);
    }

    /**
     * Only updates the database. The in-memory list and the row colours stay unchanged until
     * update reloads them.
     */
    public void markAsRead(ScandidDeepLinkItem notiItem) {
        databaseNotificationHandler.markNotificationAsRead(notiItem);
    }

    public void deleteItem(int i) {
        // Out-of-range positions are ignored, so a click on a stale row cannot throw.
        if (i >= 0 && i < notifications.size()) {
            // The database entry is deleted before the list entry, because the list entry is still
            // needed to identify which record to remove.
            databaseNotificationHandler.deleteNotification(notifications.get(i));
            notifications.remove(i);
            notifyDataSetChanged();
            // Tell the home widgets to refresh their notification count
            Intent scandidMx = new Intent();
            scandidMx.setAction("in.selletor.scandid.homewidget.noticount");
            int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ScandidHomeWidgetMx.class));
            scandidMx.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(scandidMx);
        }
    }

    /**
     * Reloads from the database, for example after markAsRead, so read flags and new items show
     * up. It then applies the same reversal as the constructor.
     */
    public void update() {
        notifications.clear();
        notifications = (ArrayList<ScandidDeepLinkItem>) databaseNotificationHandler.getAllItems();
        Collections.reverse(notifications);
        notifyDataSetChanged();

    }

    /**
     * Caches a row's child views and its original colours, so getView avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder {
        public CustomTextView itemTitle;
        public CustomTextView itemDesc;
        public CustomTextView itemDate;
        public ImageView typeImage;
        public ImageView btnDelete;
        private int descColor;
        private int dateColor;

        /**
         * The private constructor means only the enclosing adapter can create holders.
         */
        private ViewHolder() {
        }
    }
}
