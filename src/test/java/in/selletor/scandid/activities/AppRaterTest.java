/*
 * Tests when AppRater asks for a rating, counted in scans, starting each test from cleared data.
 */
package in.selletor.scandid.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private AppRater rater;

    @Before
    public void setUp() throws Exception {
        rater = AppRater.getInstance(RuntimeEnvironment.getApplication());
        // Starts each test from cleared data, so the counts do not carry over between tests.
        rater.clearData();
    }

    @Test
    public void promptsFromTheSecondScanAtMostOnceADay() {
        rater.addScanCount();
        assertFalse(rater.checkAppRater());
        rater.addScanCount();
        assertTrue(rater.checkAppRater());
        rater.addScanCount();
        // A third scan the same day does not prompt again.
        assertFalse(rater.checkAppRater());
    }

    @Test
    public void remindLaterWaitsThreeMoreScans() {
        rater.setRemindLater();
        rater.addScanCount();
        rater.addScanCount();
        // After setRemindLater two scans are not enough; the third prompts.
        assertFalse(rater.checkAppRater());
        rater.addScanCount();
        assertTrue(rater.checkAppRater());
    }

    @Test
    public void declinedNeverPrompts() {
        rater.setWontRate();
        rater.addScanCount();
        rater.addScanCount();
        assertFalse(rater.checkAppRater());
    }
}
