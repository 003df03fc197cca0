package in.selletor.scandid.homewidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.selletor.scandid.R;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.activities.WidgetSearchOverlayActivity;
import in.selletor.scandid.handlers.DatabaseNotificationHandler;
import in.selletor.scandid.tools.Utils;

/**
 * Widget with a home logo, an unread-notification badge and a search text field. Every update
 * rebuilds the whole view through onUpdateAppWidget.
 */
public class ScandidHomeWidgetMx extends AppWidgetProvider
{

	public BroadcastReceiver broadcastReceiver;
	public static final String ACTION_UPDATE_NOTI_COUNT = "in.selletor.scandid.homewidget.noticount";
	public static final String ACTION_UPDATE_SEARCH_TEXT = "in.selletor.scandid.homewidget.updateText";
	public static String[] title;
	public static String ACTION_WIDGET_HOME_SCREEN = "HomeScreen";
	public static String ACTION_WIDGET_NOTIFICATION_SCREEN = "NotificationScreen";
	public static String ACTION_WIDGET_SEARCH_SCREEN = "SearchScreen";
	@Override
	public void onDisabled(Context context)
	{
		// Unregisters only when this instance registered itself in onEnabled or onUpdate.
		if(broadcastReceiver != null)
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
		}
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_NOTI_COUNT);
		intentFilter.addAction(ACTION_UPDATE_SEARCH_TEXT);
		broadcastReceiver = this;
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Standard widget actions are dispatched first. The custom actions below are ignored by
		// super.
		super.onReceive(context, intent);
		if (intent == null || context == null)
		{
			return;
		}
		String action = "";
		if (intent != null && intent.getAction() != null)
		{
			action = intent.getAction();
		}
		// Needs an int[] "appWidgetIds" extra; without it nothing is updated.
		if(intent != null && action.equals(ACTION_UPDATE_NOTI_COUNT))
		{
			int[] ids=intent.getIntArrayExtra("appWidgetIds");
			if(ids!=null)
			{
				// Rebuilding the views resets the text, so the stored search text (default
				// R.string.e_g) is reused to keep it while only the badge changes.
				SharedPreferences sharedPreferences=context.getSharedPreferences("Widget_Data", Context.MODE_PRIVATE);
				String storeName=sharedPreferences.getString("Widget_Text",context.getResources().getString(R.string.e_g));
				RemoteViews views = onUpdateAppWidget(context,storeName);
				AppWidgetManager.getInstance(context).updateAppWidget(ids, views);
			}
		}


		// Needs both a "text" extra and "appWidgetIds". The text is shown but not saved to
		// "Widget_Data" here.
		if(intent != null && action.equals(ACTION_UPDATE_SEARCH_TEXT) && intent.hasExtra("text"))
		{
			int[] ids=intent.getIntArrayExtra("appWidgetIds");
			if(ids!=null)
			{
				String text=intent.getStringExtra("text");
				RemoteViews views = onUpdateAppWidget(context,text);
				AppWidgetManager.getInstance(context).updateAppWidget(ids, views);
			}
		}


	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_NOTI_COUNT);
		intentFilter.addAction(ACTION_UPDATE_SEARCH_TEXT);
		broadcastReceiver=this;
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,intentFilter);
		RemoteViews views;
		// Placeholder text is shown until an ACTION_UPDATE_SEARCH_TEXT broadcast replaces it.
		views = onUpdateAppWidget(context, context.getString(R.string.e_g));

		appWidgetManager.updateAppWidget(appWidgetIds, views);
		Intent intent = new Intent(context, RemoteFetchSearchText.class);
		intent.putExtra("appWidgetIds",appWidgetIds);
		// From API 26, services started from the background must be foreground services.
		if(Build.VERSION.SDK_INT >= 26)
		{
			context.startForegroundService(intent);
		}
		else
		{
			context.startService(intent);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * updateAppWidget replaces the whole view, so every click target and the badge are set again
	 * on each call.
	 */
	public RemoteViews onUpdateAppWidget(Context context,String text)
	{

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.scandid_mx_homescreen_widget_layout);
		Intent clickHomeIntent = new Intent(context, MainActivity.class);
		Intent clickNotificationIntent = new Intent(context, MainActivity.class);
		Intent clickSearchIntent = new Intent(context, WidgetSearchOverlayActivity.class);
		clickNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		clickHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		clickSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		clickNotificationIntent.putExtra("isStartNoti",true);
		clickHomeIntent.putExtra("isLaunchHomeFromWidget", true);
		clickSearchIntent.putExtra("isStartSearch", true);

		/*
		this intent by which app know that from where user have launched the app
		 */
		clickHomeIntent.setAction(ACTION_WIDGET_HOME_SCREEN);
		clickNotificationIntent.setAction(ACTION_WIDGET_NOTIFICATION_SCREEN); // as we are launching this from widget using this intent
		clickSearchIntent.setAction(ACTION_WIDGET_SEARCH_SCREEN); // as we are launching this from widget using this intent
		// To Store the utm source medium and campaign
		clickHomeIntent.putExtra("utm_campaign", "mmx");
		clickNotificationIntent.putExtra("utm_campaign", "mmx");
		clickSearchIntent.putExtra("utm_campaign", "mo");
		// Home and notification both open MainActivity and are told apart by action, not by
		// request code.
		PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, Utils.generateRandom(),clickNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentLogo=PendingIntent.getActivity(context, Utils.generateRandom(),clickHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentSearch=PendingIntent.getActivity(context, Utils.generateRandom(),clickSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setTextViewText(R.id.storeNameOverlay, text);
		views.setOnClickPendingIntent(R.id.logo_prod, pendingIntentLogo);//pending intent should be set here
		views.setOnClickPendingIntent(R.id.flNoti, pendingIntentNotification);//pending intent should be set here
		views.setOnClickPendingIntent(R.id.storeNameOverlay, pendingIntentSearch);//pending intent should be set here

		//set noti count
		int count=new DatabaseNotificationHandler(context).getUnreadNotificationCount();
		// A zero or negative count hides the badge entirely (GONE, not INVISIBLE).
		if(count>0)
		{
			views.setTextViewText(R.id.tvnotcount, String.valueOf(count));
			views.setViewVisibility(R.id.tvnotcount, View.VISIBLE);
		}
		else
		{
			views.setViewVisibility(R.id.tvnotcount, View.GONE);
		}
		return views;
	}
}
