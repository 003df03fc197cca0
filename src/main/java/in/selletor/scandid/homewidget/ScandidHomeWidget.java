package in.selletor.scandid.homewidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.selletor.scandid.R;
import in.selletor.scandid.activities.HotDealsActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.tools.Utils;

/**
 * Implementation of App Widget functionality.
 */
public class ScandidHomeWidget extends AppWidgetProvider
{
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
    public static final String ACTION_LIST_CLICK = "in.selletor.scandid.homewidget.listclick";
    public static final String EXTRA_LIST_ITEM_TEXT = "in.selletor.scandid.homewidget.list_item_text";
    public static final String EXTRA_LIST_ITEM = "extra_item";
    public static final String DATA_FETCHED = "in.selletor.scandid.homewidget.DATA_FETCHED";
    public static final String DATA_GET = "in.selletor.scandid.homewidget.DATA_GET";
    public static boolean isLoaded;
    public static int index;
    public static String[] title;
    public static String[] imgLinks;
    private BroadcastReceiver broadcastReceiver;
    private static BroadcastReceiver registeredReceiver;
    public static String ACTION_WIDGET_HOME_SCREEN = "HomeScreen";
    public static String ACTION_WIDGET_RECENT_SCREEN = "RecentScreen";
    public static String ACTION_WIDGET_SEARCH_SCREEN = "SearchScreen";
    public static String ACTION_WIDGET_SCANNER_SCREEN = "ScannerScreen";
    public static String ACTION_WIDGET_SPEAK_SCREEN = "SpeakScreen";
    public String jsonResult = "";
    public RemoteViews remoteViews;
    public ComponentName thisWidget;
    public ImageView imageView;
    public Drawable[] d;
    public AppWidgetManager appWidgetManager;

    private RemoteViews updateWidgetListView(Context context, int appWidgetId)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.scandid_homescreen_widget_layout);
        //which layout to show on widget
        Intent intent = new Intent(context, WidgetService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the intent's own URI form as its data makes each widget id's intent distinct,
        // because intent matching ignores extras but compares data. Without it, all widgets would
        // share one RemoteViewsService factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // Set up the RemoteViews object to use a RemoteViews adapter.
        // This adapter connects
        // to a RemoteViewsService  through the specified intent.
        // This is how you populate the data.
        remoteViews.setRemoteAdapter(appWidgetId, R.id.listViewWidget, intent);

        // Here we setup the intent which points to the HotDeals Activity.
        // We will be adding this intent to pending intent
        Intent clickIntent = new Intent(context, HotDealsActivity.class);
        // NEW_TASK is needed because the widget starts the activity from outside any activity.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clickIntent.setAction(ACTION_LIST_CLICK);
        // Add the app widget ID to the intent extras.
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Set the data for the intent to a unique URI.
        // The URI is based on the intent's extras.
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The current item's intent extras are merged into the fill-in intent, which are
        // then launched at the pending intent. So the expecting activity/page will
        // get all of these data and here we are passing Json data and utm campaign
        clickIntent.putExtra("Result", jsonResult);
        // These extras are added after the data URI was built, so the URI differs only by widget
        // id. FLAG_UPDATE_CURRENT below then replaces the stored "Result" with the current
        // jsonResult.
        clickIntent.putExtra("isCallingFromWidget", true);
        clickIntent.putExtra("utm_campaign", "mo");

        // To enable PendingIntent templates for the collection view we need to create a PendingIntent
        // from which the individual fill-in intents can be created.
        PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(
                context,
                0,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // ListProvider's per-row fill-in intents are merged into this template when a row is
        // tapped. Request code 0 is enough because the data URI already differs per widget.
        remoteViews.setPendingIntentTemplate(R.id.listViewWidget,
                clickPendingIntentTemplate);

        // The empty view is displayed when the collection has no items.
        remoteViews.setEmptyView(R.id.listViewWidget, R.id.empty_view);
        appWidgetManager = appWidgetManager;
        thisWidget = new ComponentName(context, ScandidHomeWidget.class);

        // All four buttons open MainActivity. They are told apart only by the action and boolean
        // extras set below.
        Intent clickHomeIntent = new Intent(context, MainActivity.class);
        Intent clickSearchIntent = new Intent(context, MainActivity.class);
        Intent clickSpeakIntent = new Intent(context, MainActivity.class);
        Intent clickScannerIntent = new Intent(context, MainActivity.class);
        clickScannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clickHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clickSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clickSpeakIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The empty view is wired to a broadcast to this provider, which is handled by the
        // "launchService" branch of onReceive. That branch refreshes every widget and ignores the
        // id extra.
        Intent refreshIntent = new Intent(context, ScandidHomeWidget.class);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.setAction("launchService");
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);

        /*
         * This Pending is for refresh when the widget has no data.
         * Once user click on "Tap To Load" then it will launch the service by action "launchService"
         * which is handled in onReceive()
         * */
        remoteViews.setOnClickPendingIntent(R.id.empty_view, refreshPendingIntent);

        clickSpeakIntent.putExtra("isLaunchSpeak", true);
        clickSearchIntent.putExtra("isStartSearch", true);
        clickScannerIntent.putExtra("isStartBarcode", true);
        clickScannerIntent.putExtra("isStartFromWidget", true);
        clickHomeIntent.putExtra("isLaunchHomeFromWidget", true);
        // To Store the utm source medium and campaign
        clickHomeIntent.putExtra("utm_campaign", "mo");
        clickSearchIntent.putExtra("utm_campaign", "mo");
        clickSpeakIntent.putExtra("utm_campaign", "mo");
        clickScannerIntent.putExtra("utm_campaign", "mo");

                /*
                this intent by which app know that from where user have launched the app
                 */
        clickHomeIntent.setAction(ACTION_WIDGET_HOME_SCREEN);
        clickSearchIntent.setAction(ACTION_WIDGET_SEARCH_SCREEN);
        clickSpeakIntent.setAction(ACTION_WIDGET_SPEAK_SCREEN);
        clickScannerIntent.setAction(ACTION_WIDGET_SCANNER_SCREEN);


        // With FLAG_UPDATE_CURRENT, an existing PendingIntent that matches action and request code
        // gets its extras replaced rather than a new one being created.
        PendingIntent pendingIntentScanner = PendingIntent.getActivity(context, Utils.generateRandom(), clickScannerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentLogo = PendingIntent.getActivity(context, Utils.generateRandom(), clickHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentSearch = PendingIntent.getActivity(context, Utils.generateRandom(), clickSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentSpeak = PendingIntent.getActivity(context, Utils.generateRandom(), clickSpeakIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.logo_prod, pendingIntentLogo);
        remoteViews.setOnClickPendingIntent(R.id.btn_speak, pendingIntentSpeak);
        remoteViews.setOnClickPendingIntent(R.id.storeNameOverlay, pendingIntentSearch);
        remoteViews.setOnClickPendingIntent(R.id.scan_btn_another_recent, pendingIntentScanner);
        remoteViews.setOnClickPendingIntent(R.id.logo_prod, pendingIntentLogo);

        return remoteViews;
    }

    public void dealwithListAction(Context context, Intent intent)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
        // broadcastReceiver is set only by onEnabled or onUpdate on this same instance. When it is
        // null, there is nothing to unregister here.
        if(broadcastReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        // Same action list as in onUpdate; keep the two in sync. Local registration lets
        // in-process broadcasts such as DATA_FETCHED reach onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DATA_FETCHED);
        intentFilter.addAction(DATA_GET);
        intentFilter.addAction("launchService");
        intentFilter.addAction(ACTION_AUTO_UPDATE);
        intentFilter.addAction(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        if (registeredReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(registeredReceiver);
        }
        broadcastReceiver = this;
        registeredReceiver = broadcastReceiver;
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent or context ends processing before super.onReceive is reached.
        if (intent == null || context == null)
        {
            return;
        }
        String action = "";
        if (intent != null && intent.getAction() != null)
        {
            action = intent.getAction();
        }

        // "Tap To Load" asks for a fresh fetch for every widget of this provider, not only the one
        // tapped.
        if (intent != null && action.equals("launchService"))
        {
            appWidgetManager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.scandid_homescreen_widget_layout);
            thisWidget = new ComponentName(context, ScandidHomeWidget.class);

            int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : ids)
            {
                // this service fetches the data and broadcasts it back with DATA_FETCHED
                Intent serviceIntent = new Intent(context, RemoteFetchService.class);
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // From API 26 a background startService is refused. startForegroundService
                // requires the service to call startForeground promptly.
                if(Build.VERSION.SDK_INT >= 26)
                {
                    context.startForegroundService(serviceIntent);
                }
                else
                {
                    context.startService(serviceIntent);
                }
            }
        }

        // jsonResult must be set before updateWidgetListView, which copies it into the click
        // template's "Result" extra.
        if (intent != null && action.equals(DATA_FETCHED))
        {
            this.jsonResult = intent.getStringExtra("Result");
            // A missing id extra yields INVALID_APPWIDGET_ID, which is passed on to
            // updateAppWidget unchanged.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews remoteViews;
            ComponentName watchWidget;
            remoteViews = updateWidgetListView(context, appWidgetId);
            watchWidget = new ComponentName(context, ScandidHomeWidget.class);
            // Tells every instance's list that its data changed so its factory reloads. Then the
            // new views are applied to the one widget that fetched.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(watchWidget), R.id.listViewWidget);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }


        // Replaces the views of every instance with a freshly inflated layout.
        if (intent != null && action.equals(ACTION_AUTO_UPDATE))
        {
            appWidgetManager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.scandid_homescreen_widget_layout);
            thisWidget = new ComponentName(context, ScandidHomeWidget.class);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
        // Deletion is dispatched here by hand and super.onReceive is skipped, so onDeleted is not
        // called twice. The else belongs only to this check, so every other action, custom ones
        // included, also reaches super.onReceive.
        if (intent != null && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
        {
            // Assumes the broadcast carries an extras bundle.
            final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
            {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        }
        else
        {
            super.onReceive(context, intent);
        }
    }


    /**
     * Registration repeats onEnabled's, since onEnabled runs only when the first instance is
     * added.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // There may be multiple widgets active, so update all of them
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DATA_FETCHED);
        intentFilter.addAction(DATA_GET);
        intentFilter.addAction("launchService");
        intentFilter.addAction(ACTION_AUTO_UPDATE);
        intentFilter.addAction(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        if (registeredReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(registeredReceiver);
        }
        broadcastReceiver = this;
        registeredReceiver = broadcastReceiver;
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        for (int appWidgetId : appWidgetIds)
        {
            appWidgetManager.updateAppWidget(appWidgetId, updateWidgetListView(context, appWidgetId));
        }

        // One fetch service start per widget. The fetched result is applied through the
        // DATA_FETCHED branch of onReceive.
        for (int appWidgetId : appWidgetIds)
        {
            // this service fetches the data and broadcasts it back with DATA_FETCHED
            Intent serviceIntent = new Intent(context, RemoteFetchService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            if(Build.VERSION.SDK_INT >= 26)
            {
                context.startForegroundService(serviceIntent);
            }
            else
            {
                context.startService(serviceIntent);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}
