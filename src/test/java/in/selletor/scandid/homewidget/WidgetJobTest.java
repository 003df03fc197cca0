/*
 * Tests the two home-screen widgets under Robolectric against the test server started in setUp.
 * Each test creates a widget through the shadow AppWidgetManager and runs, by hand, the service
 * that creation started. It then reads the rendered RemoteViews as text. For the list widget, rows
 * come from WidgetService's factory, and a tapped row is turned into the activity intent it would
 * launch. For the search widget, the test checks its text, its unread badge after a push message,
 * and the service stopping itself when the server's text is empty.
 */
package in.selletor.scandid.homewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.activities.AllHotDealsActivity;
import in.selletor.scandid.activities.HotDealsActivity;
import in.selletor.scandid.activities.WidgetSearchOverlayActivity;
import in.selletor.scandid.services.MyGcmListenerService;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {
    private BackendStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void setUp() {
        // the widgets talk to their services through the local broadcast manager, a static that
        // would otherwise keep the application of an earlier test
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Backend.start() also writes the server URL into the app's preferences, so it must run
        // before any widget is created and starts its fetch.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the service the widget started, as the system would, and waits for its reply. */
    private <T extends android.app.Service> T runStartedService(Class<T> type) {
        // Robolectric only records started services; this pops the oldest one, and the assert
        // fails if the widget started a different service first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // create() then startCommand(0, 1) mirrors a first start by the system; the 3000 ms idle
        // lets the Volley reply reach the main looper before the service is returned.
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        Backend.idle(3000);
        return service;
    }

    /** Taps a row of the widget's list as the launcher does: the row's fill-in merged into the list's template. */
    private Intent tapRow(View widget, final RemoteViewsService.RemoteViewsFactory rows, int position) {
        ListView list = widget.findViewById(R.id.listViewWidget);
        // Binds the factory's rows to the widget's list so that real row views exist to click.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                // Marking the row as a collection child makes its click act as a fill-in merged
                // into the list's pending-intent template, which is what the returned intent
                // carries.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(app, parent);
            }
        });
        // A 20000-pixel height lays out every row at once, for example all deals plus the see-all
        // row, so getChildAt(position) is the row at that adapter position without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // The id passed equals the position, matching getItemId above.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listWidgetShowsTheServersDealsAndARowOpensItsDeal() {
        // Creating the widget runs the provider's update, which is expected to start
        // RemoteFetchService; runStartedService asserts exactly that.
        int id = shadowOf(manager).createWidget(ScandidHomeWidget.class, R.layout.scandid_homescreen_widget_layout);
        runStartedService(RemoteFetchService.class);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // the first page of the stand-in's deals, then the see-all entry
        int deals = server.lastRequest("/apps/activedeals").intParam("per_page", 0);
        assertEquals(deals + 1, rows.getCount());
        // apply with a null parent inflates the row on its own so its texts can be read.
        List<String> first = Backend.texts(rows.getViewAt(0).apply(app, null));
        assertEquals("Nova A5 Smartphone at its lowest price", first.get(0));
        // contains needs an exact match, so the spaces around the discount text are part of what
        // the row shows.
        assertTrue(first.toString(), first.contains("by shopkart") && first.contains(" 18% Off "));
        assertEquals("[See all deals]", Backend.texts(rows.getViewAt(deals).apply(app, null)).toString());

        View widget = shadowOf(manager).getViewFor(id);
        // Row 1 is the second deal; the deal screen it opens then loads and shows that deal's
        // title.
        Intent open = tapRow(widget, rows, 1);
        assertEquals(HotDealsActivity.class.getName(), open.getComponent().getClassName());
        Activity deal = Robolectric.buildActivity(HotDealsActivity.class, open).setup().get();
        Backend.idle(500);
        assertTrue(Backend.texts(deal).toString(), Backend.texts(deal).contains("Zenith Z1 Smartphone flat 15% off"));

        // the entry after the last deal opens the whole deal list instead
        HotDealsActivity seeAll = Robolectric.buildActivity(HotDealsActivity.class, tapRow(widget, rows, deals)).setup().get();
        // When opened from the see-all row, HotDealsActivity finishes itself and starts
        // AllHotDealsActivity, so both checks are made on that finishing activity.
        assertTrue(seeAll.isFinishing());
        assertEquals(AllHotDealsActivity.class.getName(), shadowOf(seeAll).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchWidgetShowsTheServersTextAndTheUnreadBadge() {
        // This layout and provider start RemoteFetchSearchText rather than the deal list service.
        int id = shadowOf(manager).createWidget(ScandidHomeWidgetMx.class, R.layout.scandid_mx_homescreen_widget_layout);
        runStartedService(RemoteFetchSearchText.class);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals("Search for Nova A5", Backend.texts(widget).get(0));
        // With nothing unread the badge is GONE, and texts() skips views that are not visible, so
        // only the search text is read.
        assertEquals(View.GONE, widget.findViewById(R.id.tvnotcount).getVisibility());

        // a delivered push message updates the badge
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "coupon").addData("id", "c1").addData("title", "Coupon").addData("desc", "Extra off").build());
        Backend.idle(100);
        // The widget is read again because the badge update re-renders it.
        widget = shadowOf(manager).getViewFor(id);
        // One delivered message gives a badge of 1, listed after the search text in layout order.
        assertEquals("[Search for Nova A5, 1]", Backend.texts(widget).toString());

        widget.findViewById(R.id.storeNameOverlay).performClick();
        assertEquals(WidgetSearchOverlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchWidgetsServiceStopsWhenTheServerHasNoText() {
        // Reaches by reflection into the server's private data to blank the misc searchboxText
        // before the widget's fetch runs.
        JsonObject misc = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "data"), "misc");
        misc.addProperty("searchboxText", "");
        shadowOf(manager).createWidget(ScandidHomeWidgetMx.class, R.layout.scandid_mx_homescreen_widget_layout);
        // An empty text must make the service call stopSelf, which the shadow records as
        // isStoppedBySelf.
        assertTrue(shadowOf(runStartedService(RemoteFetchSearchText.class)).isStoppedBySelf());
    }
}
