package in.selletor.scandid.homewidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

/*
* A services which is started as soon as our widget call setRemoteAdapter()
*
* This class works as a binder which connects to data source
* This class is one of the many ways of getting data into list view
*  */
public class WidgetService extends RemoteViewsService
{
    /**
     * Each widget's adapter intent has a distinct data URI, so a separate factory is made per
     * widget. The intent goes on to ListProvider with the widget id extra.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // TODO: survey on why below getting integer is required
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        return new ListProvider(this.getApplicationContext(), intent);
    }
}
