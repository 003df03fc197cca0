/*
 * Covers the first-run walkthrough. A first launch of MainActivity starts WalkThroughActivity
 * before any home page request is made. The tests then check its pages, the self-scrolling store
 * strip, the last page's close and login buttons, and that a later launch goes straight home.
 * launcher() builds the same MAIN/LAUNCHER intent for every start, and walkThroughStartedBy
 * asserts that MainActivity started the walkthrough and builds it from that intent.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;

@RunWith(RobolectricTestRunner.class)
public class WalkThroughActivityTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Registers Picasso's content provider, which Picasso relies on for its context; without
        // it the walkthrough's image loading has none under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The intent the launcher icon sends, naming MainActivity explicitly so no resolution is
     * needed.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    private static WalkThroughActivity walkThroughStartedBy(MainActivity main) {
        Intent walk = shadowOf(main).getNextStartedActivity();
        assertEquals(WalkThroughActivity.class.getName(), walk.getComponent().getClassName());
        return Robolectric.buildActivity(WalkThroughActivity.class, walk).setup().get();
    }


    @Test
    public void firstStartShowsTheWalkthroughAndClosingItReturnsHomeOnce() {
        // The controller is kept, not just the activity, so the walkthrough's home intent can
        // later be delivered to this same instance through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        WalkThroughActivity walk = walkThroughStartedBy(main.get());
        // On a first start the home page has not been requested yet.
        assertFalse(server.requestedPaths().contains("/api/getAppPage"));

        List<String> texts = Backend.texts(walk);
        assertTrue(texts.toString(), texts.contains(walk.getString(R.string.local_deals_walkthrough)));
        assertTrue(texts.toString(), texts.contains(walk.getString(R.string.local_deals_sub_heading)));
        // Gives the image load and the strip's automatic scrolling time to happen.
        Backend.idle(1000);
        // the page's illustration arrives through Picasso, the store strip scrolls by itself
        ImageView image = walk.findViewById(R.id.fragment_walkthrough_cashback_image_view);
        // The drawable is compared by class name only.
        assertEquals("PicassoDrawable", image.getDrawable().getClass().getSimpleName());
        RecyclerView stores = walk.findViewById(R.id.fragment_walkthrough_store_scroll_recycler_view);
        // A positive offset with no user input shows that the strip scrolled by itself.
        assertTrue(stores.computeHorizontalScrollOffset() > 0);

        // the last page fades its button in
        View buttons = walk.findViewById(R.id.fragment_new_walkthrough_button_layout);
        // The button layout stays hidden until the last page, index 2, is shown.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        ((ViewPager) walk.findViewById(R.id.fragment_walkthrough_view_pager)).setCurrentItem(2);
        // Waits out the page change and the button's fade.
        Backend.idle(1500);
        assertTrue(Backend.texts(walk).contains(walk.getString(R.string.cashback_walkthrough)));
        assertEquals(View.VISIBLE, buttons.getVisibility());

        walk.findViewById(R.id.fragment_walkthrough_close_image_button).performClick();
        Intent home = shadowOf(walk).getNextStartedActivity();
        assertTrue(walk.isFinishing());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Delivered to the existing MainActivity, as the CLEAR_TOP-style return does, rather than
        // building a new one.
        main.newIntent(home);
        // A long idle so the home page request completes and its sections render.
        Backend.idle(3000);
        assertTrue(Backend.texts(main.get()).toString(), Backend.texts(main.get()).contains("Trending now"));

        // a second start goes straight home
        int pageRequests = server.requestCount("/api/getAppPage");
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        Backend.idle(1000);
        assertTrue(server.requestCount("/api/getAppPage") > pageRequests);
        // Drains every intent the second instance started and checks that none is the walkthrough,
        // showing the first-run state was saved.
        for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(again, WalkThroughActivity.class), started.getComponent());
        }
    }

    @Test
    public void lastPageButtonOpensLogin() {
        // Reaches the walkthrough through a first start and goes straight to the last page, where
        // the cashback button lives.
        WalkThroughActivity walk = walkThroughStartedBy(Robolectric.buildActivity(MainActivity.class, launcher()).setup().get());
        ((ViewPager) walk.findViewById(R.id.fragment_walkthrough_view_pager)).setCurrentItem(2);
        Backend.idle(1500);
        walk.findViewById(R.id.fragment_walkthrough_get_cashback_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
        assertTrue(walk.isFinishing());
    }
}
