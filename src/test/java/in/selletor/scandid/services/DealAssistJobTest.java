/*
 * Tests the accessibility-driven deal assistant against the test server.
 * ScreenAccessibilityService is connected by hand, then given synthetic window-change events whose
 * node trees hold a product title and a price under resource ids. The checks cover the price query
 * sent to /api/dealnodeal and the ScreenReaderActivity shown from its reply. They also cover which
 * apps and repeated products send no query. The last test follows the pop-ups shown while the
 * feature is off, through to the floating bar service and its close button. ShadowNodeLookup
 * supplies the by-id node search the service uses, working over the trees that show() builds.
 */
package in.selletor.scandid.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.activities.AccessibilityPopGifTransActivity;
import in.selletor.scandid.activities.AccessibilityPopUpActivity;
import in.selletor.scandid.activities.ScreenReaderActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DealAssistJobTest.ShadowNodeLookup.class)
public class DealAssistJobTest {
    private BackendStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's lookup of a window's nodes by view id, which Robolectric leaves out. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowNodeLookup extends ShadowAccessibilityNodeInfo {
        @RealObject
        private AccessibilityNodeInfo node;

        /**
         * Searches depth-first, this node before its children, for an exact resource-name match.
         * For a root with title and price children, a search for the title id returns only the
         * title child.
         */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            // The root built in show() has no resource name, so only its children can match.
            if (viewId.equals(node.getViewIdResourceName())) {
                found.add(node);
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                // getChild returns the nodes added through addChild in show(), so the recursion
                // covers the whole test tree.
                found.addAll(node.getChild(i).findAccessibilityNodeInfosByViewId(viewId));
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Deal Assist as the system connects it once the user has turned it on. */
    private ScreenAccessibilityService connect() {
        // setupService only creates the service; onServiceConnected is called directly because no
        // system binding takes place here.
        ScreenAccessibilityService service = Robolectric.setupService(ScreenAccessibilityService.class);
        service.onServiceConnected();
        // Idles so that work posted on connection finishes before any event arrives.
        Backend.idle(1500);
        return service;
    }

    /** A window change of the app, whose screen holds the text views by their resource names. */
    private static void show(ScreenAccessibilityService service, String app, String... idsAndTexts) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // idsAndTexts is read in pairs, resource name then text, so it must hold an even count or
        // the last pair throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setViewIdResourceName(idsAndTexts[i]);
            node.setText(idsAndTexts[i + 1]);
            shadowOf(root).addChild(node);
        }
        // This root is what getRootInActiveWindow hands the service while it handles the event
        // below.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The package name decides whether the app is one the service queries, as the second test
        // shows.
        event.setPackageName(app);
        service.onAccessibilityEvent(event);
        Backend.idle(1500);
    }

    @Test
    public void productScreenOfAListedAppOpensTheAssistantWithTheServersAnswer() {
        ScreenAccessibilityService service = connect();
        // Connecting is expected to stop the floating bar service, so it is the next stopped
        // service recorded.
        assertEquals(FloatingAssistViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        show(service, "com.flipkart.android", "com.flipkart.android:id/product_title", "Nova A5 Smartphone 64 GB (Black)",
                "com.flipkart.android:id/product_price", "\u20b912,999");
        // The shown price carries a currency sign and a thousands comma, yet the request sends
        // 12999, so only the digits reach the server.
        assertEquals("12999", server.lastRequest("/api/dealnodeal").param("price"));

        // The server's reply makes the service start ScreenReaderActivity; that intent is built
        // into a real activity so its texts can be read.
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ScreenReaderActivity.class, open).setup().get();
        Backend.idle(300);
        List<String> texts = Backend.texts(screen);
        // not a deal: the cheaper store, its price and the saving, and the choice to go on at the viewed store
        assertTrue(texts.toString(), texts.contains("Cheaper at shopkart for Rs. 11999"));
        // The cheaper price is shown with grouping, and the saving is 12999 minus 11999, that is
        // 1,000.
        assertTrue(texts.toString(), texts.contains("Rs.11,999") && texts.contains("Save Rs.1,000"));
        assertTrue(texts.toString(), texts.contains("Buy from Flipkart"));
        // The close image finishes the screen.
        screen.findViewById(R.id.fragment_screen_reader_close_image_view).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnlistedAppAndARepeatedProductAreNotAsked() {
        ScreenAccessibilityService service = connect();
        // Same id pattern but an unlisted package, so no request is sent.
        show(service, "com.example.notes", "com.example.notes:id/product_title", "Nova A5 Smartphone 64 GB",
                "com.example.notes:id/product_price", "12999");
        assertEquals(0, server.requestCount("/api/dealnodeal"));

        show(service, "in.amazon.mShop.android.shopping", "in.amazon.mShop.android.shopping:id/title", "Orbit Bass Wired Headphones",
                "in.amazon.mShop.android.shopping:id/price", "999.00");
        // The same title and price seen a second time in a row send no new request, so the count
        // stays at 1.
        show(service, "in.amazon.mShop.android.shopping", "in.amazon.mShop.android.shopping:id/title", "Orbit Bass Wired Headphones",
                "in.amazon.mShop.android.shopping:id/price", "999.00");
        assertEquals(1, server.requestCount("/api/dealnodeal"));
    }

    @Test
    public void whenOffThePopUpsExplainItAndTheBarsCloseStopsTheBar() {
        Activity popUp = Robolectric.buildActivity(AccessibilityPopUpActivity.class).setup().get();
        // The pop-up's button first opens the system accessibility settings.
        popUp.findViewById(R.id.fragment_accessibility_popup_love_saving_button).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(popUp).getNextStartedActivity().getAction());
        // The 200 ms idle lets a delayed post start the explainer activity, which is read as the
        // next started activity.
        Backend.idle(200);
        Intent explain = shadowOf(popUp).getNextStartedActivity();
        assertEquals(AccessibilityPopGifTransActivity.class.getName(), explain.getComponent().getClassName());

        Activity gif = Robolectric.buildActivity(AccessibilityPopGifTransActivity.class, explain).setup().get();
        // Its button starts the floating bar service, which Robolectric only records, so the
        // service is built below from that intent.
        gif.findViewById(R.id.fragment_accessibility_pop_gif_trans_lets_do_button).performClick();
        Intent barStart = shadowOf(gif).getNextStartedService();
        assertEquals(FloatingAssistViewService.class.getName(), barStart.getComponent().getClassName());

        // Overlay permission must be granted for the bar service to add its window.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingAssistViewService bar = Robolectric.buildService(FloatingAssistViewService.class, barStart).create().startCommand(0, 1).get();
        // The shadow window manager keeps added views in order, so the last one is the bar just
        // shown.
        ShadowWindowManagerImpl windows = Shadow.extract(bar.getSystemService(Context.WINDOW_SERVICE));
        View shown = windows.getViews().get(windows.getViews().size() - 1);
        // The line break inside the text is part of what the bar shows.
        assertEquals("[Look for 'Deal Assist' \nand turn it on]", Backend.texts(shown).toString());
        // Nothing is stopped before the close button is pressed.
        assertNull(shadowOf(app).getNextStoppedService());
        shown.findViewById(R.id.layout_scandid_setting_floating_view_close_button).performClick();
        // Pressing close stops the bar's own service.
        assertEquals(FloatingAssistViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
