/*
 * Lists stored notifications with a checkbox that is saved as "isOn" in the "UserSetting"
 * preferences, defaulting to on. While the fragment is resumed, a local broadcast
 * "in.shopping.scandid.notifications.update" makes the adapter reload and the list redraw. Tapping
 * an unread item marks it read, refreshes the list and broadcasts to every home widget instance.
 * Items whose lower-cased type maps to a known deep-link type are logged and passed to
 * ActivityLauncher.handleNotification.
 */
package in.selletor.scandid.fragments;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.NotificationsAdapter;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.homewidget.ScandidHomeWidgetMx;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class NotificationsFragment extends BaseFragment implements Constants {

    private ListView listViewNotification;
    private NotificationsAdapter notificationsAdapter;
    private SharedPreferences sharedPreferences;
    private CheckBox checkBox;
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Notification_History";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Preferences are fetched on attach, so they are ready before onViewCreated reads the
        // checkbox state.
        sharedPreferences = getActivity().getSharedPreferences("UserSetting",Context.MODE_PRIVATE);

    }

    /**
     * This relies on onViewCreated having built the adapter and list, and any exception is logged.
     * It is registered only between onResume and onPause; updates sent while paused are picked up
     * by the reload in onResume.
     */
    private BroadcastReceiver noBroadcastReceiverFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                notificationsAdapter.update();
                notificationsAdapter.notifyDataSetChanged();
                listViewNotification.invalidateViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_activity_notifications, container, false);

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(noBroadcastReceiverFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(noBroadcastReceiverFragment,
                new IntentFilter("in.shopping.scandid.notifications.update"));

        // Reloads on every resume, so read flags and new notifications changed elsewhere appear.
        try {
            notificationsAdapter.update();
            listViewNotification.invalidateViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkBox = (CheckBox) view.findViewById(R.id.cbnottoggle);
        // The checkbox defaults to checked when "isOn" has never been stored.
        checkBox.setChecked(sharedPreferences.getBoolean("isOn",true));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // commit writes synchronously, so the new value is persisted before the click
                // handler returns.
                sharedPreferences.edit().putBoolean("isOn",checkBox.isChecked()).commit();
            }
        });
        listViewNotification = (ListView) view.findViewById(R.id.lvnotifications);
        listViewNotification.setEmptyView(view.findViewById(R.id.empty));
        notificationsAdapter = new NotificationsAdapter(getActivity());
        listViewNotification.setAdapter(notificationsAdapter);
        listViewNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Any exception while handling the tap is logged and the tap is otherwise ignored.
                try{
                    String notificationType = notificationsAdapter.getItem(position).getType();
                    String idItem           = notificationsAdapter.getItem(position).getId();

                    // A flag of 0 means unread. The item is marked both through the adapter and on
                    // the in-memory object, so its row redraws as read without a reload.
                    if(notificationsAdapter.getItem(position).getFlagRead() == 0){
                        notificationsAdapter.markAsRead(notificationsAdapter.getItem(position));
                        notificationsAdapter.getItem(position).setFlagRead(1);
                        notificationsAdapter.notifyDataSetChanged();
                        listViewNotification.invalidateViews();
                        // The broadcast carries the ids of every ScandidHomeWidgetMx instance, so
                        // all of them can refresh their notification count.
                        Intent widgetIntent = new Intent();
                        widgetIntent.setAction("in.selletor.scandid.homewidget.noticount");
                        int[] ids = AppWidgetManager.getInstance(getActivity().getApplication())
                                .getAppWidgetIds(new ComponentName(getActivity().getApplication(), ScandidHomeWidgetMx.class));
                        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        getActivity().sendBroadcast(widgetIntent);
                    }

                Intent intent = new Intent();
                // The type is lower-cased before lookup; a null type, or one with no matching
                // deep-link type, skips both the logging and handleNotification.
                if(notificationType != null && ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(notificationType.toLowerCase())!= null) {

                    HashMap<String,Object> args = getAnalyticsHashMap();
                    args.putAll(AnalyticsUtils.addScandidDeepLinkItemHashMap(notificationsAdapter.getItem(position)));
                    AnalyticsUtils.logEvent(getContext(),"PV-NOTI-ITEM-CLICK",args);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ui_action")
                            .setAction("notification__histpry_click"+notificationType)
                            .setLabel(idItem)
                            .setCustomDimension(2,((ScandidApplication)getActivity().getApplication()).getPid())
                            .build());
                    ActivityLauncher.handleNotification(getActivity(),"refpage_noti-his",notificationsAdapter.getItem(position));
                }
                intent.putExtra("item", notificationsAdapter.getItem(position));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        HashMap<String, Object> args = new HashMap<>();
        args.putAll(getCleverTapBaseHash());
        args.put("name", CLEVERTAP_PAGEVIEW_NAME);
        args.put("type", "notification");
    }

}
