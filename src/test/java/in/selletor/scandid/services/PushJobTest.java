package in.selletor.scandid.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.activities.NotificationHotDealActivity;
import in.selletor.scandid.activities.NotificationsActivity;
import in.selletor.scandid.handlers.DatabaseNotificationHandler;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private BackendStandIn server;
    private final ScandidApplication app = (ScandidApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.skipFirstRun();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void deliver(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(message.build());
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification posted(String title) {
        return posted().stream().filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
    }

    /** The first activity the one given started of the type, skipping others (e.g. permission requests). */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    @Test
    public void dealMessageNotifiesAndOpensTheDealFromTheNotificationAndTheList() {
        deliver("type", "coupon", "id", "c1", "title", "Coupon of the day", "desc", "Extra off on mobiles");
        deliver("type", "deal", "id", "d1", "title", "Deal of the day", "desc", "A phone at its lowest price");
        Notification notification = posted("Deal of the day");

        // the tap goes through the home screen to the deal, which the screen loads from the server
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        Intent open = started(main, NotificationHotDealActivity.class);
        Activity deal = Robolectric.buildActivity(NotificationHotDealActivity.class, open).setup().get();
        Backend.idle(3000);
        assertTrue(Backend.texts(deal).toString(), Backend.texts(deal).contains("Nova A5 Smartphone at its lowest price"));

        // the list shows the newest first and opens the tapped one
        Activity list = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        List<String> texts = Backend.texts(list);
        assertTrue(texts.toString(), texts.indexOf("Deal of the day") < texts.indexOf("Coupon of the day"));
        ListView rows = list.findViewById(R.id.lvnotifications);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("d1", started(list, NotificationHotDealActivity.class).getStringExtra("ID"));

        // a dismissed notification is recorded with its own id, also the older one
        app.sendBroadcast(shadowOf(posted("Coupon of the day").deleteIntent).getSavedIntent());
        Backend.idle(100);
        Map<String, String> hit = app.getTracker(ScandidApplication.TrackerName.APP_TRACKER).getHits()
                .stream().filter(h -> "notification_swipeout".equals(h.get("&ea"))).findFirst().get();
        assertEquals("c1", hit.get("&el"));
    }

    @Test
    public void incompleteUnknownAndRepeatedMessagesAreDroppedAndOneWithoutIdIsOnlyShown() {
        deliver("type", "deal", "id", "d2", "title", "No description");
        deliver("type", "video", "id", "v1", "title", "Unknown type", "desc", "Not a screen of the app");
        deliver("type", "deal", "id", "d3", "title", "Laptop deal", "desc", "Exchange offer");
        deliver("type", "deal", "id", "d3", "title", "Laptop deal", "desc", "Exchange offer");
        deliver("title", "Sale today", "desc", "Big savings");

        assertEquals(2, posted().size());
        assertEquals(1, new DatabaseNotificationHandler(app).getAllItems().size());
        assertTrue(shadowOf(posted("Laptop deal").contentIntent).getSavedIntent().hasExtra("item"));
        assertFalse(shadowOf(posted("Sale today").contentIntent).getSavedIntent().hasExtra("item"));
    }

    @Test
    public void startRegistersTheTokenWithTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent registration = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1).get();
        Backend.idle(2000);
        assertTrue(shadowOf(service).isStoppedBySelf());

        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        List<JsonObject> registrations = server.registrations();
        JsonObject sent = registrations.get(registrations.size() - 1);
        assertEquals(token, sent.get("rid").getAsString());
        assertEquals(app.getUUID(), sent.get("uuid").getAsString());
        assertEquals(token, app.getRegistrationId());
        assertTrue(app.getSharedPreferences("ScandidSettingsNew1", 0).getBoolean("isRegisteredGCM", false));
    }
}
