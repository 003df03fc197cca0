package in.selletor.scandid.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;

@RunWith(RobolectricTestRunner.class)
public class RecentsJobTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.skipFirstRun();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1500);
        for (String id : new String[]{"p101", "p102"}) {
            ActivityLauncher.launchProductActivity(home, id, "refpage_auto", false, false, true, null, null, -1);
            Intent i = shadowOf(home).getNextStartedActivity();
            ProductActivity p = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
            Backend.idle(2500);
            System.out.println("PRODUCT " + Backend.texts(p).subList(0, Math.min(8, Backend.texts(p).size())));
        }
        ActivityLauncher.launchFashionProductActivity(home, "f201", "refpage_auto", null, null, -1);
        Intent fi = shadowOf(home).getNextStartedActivity();
        FashionProductActivity fp = Robolectric.buildActivity(FashionProductActivity.class, fi).setup().get();
        Backend.idle(2500);
        System.out.println("FASHION " + Backend.texts(fp));
        System.out.println("DB " + new DatabaseRecentsHandler(home).getAllProducts().size());
        Intent r = new Intent(home, RecentActivity.class);
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, r).setup().get();
        Backend.idle(500);
        System.out.println("RECENT " + Backend.texts(recent));
        MainActivity home2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(2000);
        System.out.println("HOME " + Backend.texts(home2));
    }
}
