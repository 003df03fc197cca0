/*
 * Drives the rewards screens against a local HTTP server started through Backend. Each test logs a
 * fixed phone number in by OTP, opens RewardsTransactionActivity from a home carousel item, and
 * then checks both the screen texts and the points the server holds. setUp logs in before any
 * screen is built, so the salt and profile id are already stored when the screens start.
 * Withdrawals go through the app's dialog flow, reached by walking the view tree, and Backend.idle
 * lets queued replies reach the UI before each assertion.
 */
package in.selletor.scandid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.RewardsTransactionActivity;
import in.selletor.scandid.enitities.CarouselItem;

@RunWith(RobolectricTestRunner.class)
public class RewardsJobTest {
    /**
     * Every test logs in with this number, withdraws to it and checks the server's points for it.
     */
    private static final String PHONE = "9876543210";
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so each starts from the same balances; tearDown stops it.
        server = Backend.start();
        Backend.skipFirstRun();
        logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetches a path on the server directly, outside the app, and returns the body decoded as
     * UTF-8; try-with-resources closes the stream even if the read fails.
     */
    private String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in by OTP at the server and keeps the login as BaseActivity keeps a verified code. */
    private void logIn() throws Exception {
        get("/api/sendOTP?mobnum=" + PHONE);
        // The OTP is read from the server instead of being typed, so the verify call matches the
        // code the previous call sent; its reply carries the salt and profile id.
        JSONObject reply = new JSONObject(get("/api/verifyOTP?mobnum=" + PHONE + "&otp=" + server.otpFor(PHONE)));
        // commit() writes synchronously, so the stored login is in place before any activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE).edit()
                .putString("salt", reply.getString("salt")).putString("profileid", reply.getString("profileid"))
                .putString("mobilenum", PHONE).putBoolean("isRewardRegisteredOtp", true).commit();
        // The same salt and profile id are also set on the application object, so both places hold
        // the login.
        ScandidApplication.getApplication().setSalt(reply.getString("salt"));
        ScandidApplication.getApplication().setProfileId(reply.getString("profileid"));
    }

    private RewardsTransactionActivity rewards() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The carousel item's target "rewards" decides which activity handleCarousel starts, and
        // the intent it started is then used to build that activity.
        ActivityLauncher.handleCarousel(home, "refpage_home", new CarouselItem(1, "Rewards", "", "", "rewards", "", 0));
        RewardsTransactionActivity activity = Robolectric.buildActivity(RewardsTransactionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // 2500 ms of idling lets the rewards requests finish and fill the page before it is
        // returned.
        Backend.idle(2500);
        return activity;
    }

    /** Selects the tab and waits for its sections. */
    private static void openTab(RewardsTransactionActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabsHeader)).getTabAt(index).select();
        Backend.idle(1500);
    }

    /** On the withdraw tab, taps the withdraw button of the option with the given points and sends it to the number. */
    private static Dialog withdraw(RewardsTransactionActivity activity, String points, String number) {
        // Withdraw rows show amounts as "Rs." with no space, so "100" finds the row that reads
        // "Rs.100".
        withdrawButton(activity.getWindow().getDecorView(), "Rs." + points).performClick();
        // This first dialog asks for the number to send to; the dialog returned after idling is
        // whichever is latest then, which is the result dialog.
        Dialog numberDialog = ShadowDialog.getLatestDialog();
        ((EditText) numberDialog.findViewById(R.id.dialog_cashback_transfer_num_edit_text)).setText(number);
        numberDialog.findViewById(R.id.dialog_cashback_transfer_done_button).performClick();
        Backend.idle(1500);
        return ShadowDialog.getLatestDialog();
    }

    /** The withdraw button in the row whose amount reads the given text. */
    private static View withdrawButton(View view, String amount) {
        TextView shown = view.findViewById(R.id.layout_cashback_withdraw_amt_text_view);
        // The id check skips the amount TextView itself, because findViewById on a view returns
        // that view when the id matches; only a container holding the amount counts as a row, and
        // that row must also hold the button.
        if (shown != null && view.getId() != R.id.layout_cashback_withdraw_amt_text_view && shown.getText().toString().equals(amount)) {
            return view.findViewById(R.id.layout_cashback_withdraw_button);
        }
        // The search is depth-first in child order, so the first matching row wins; null means no
        // row shows that amount.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withdrawButton(((ViewGroup) view).getChildAt(i), amount);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePageShowsTheUsersBalanceAndTransactions() {
        List<String> texts = Backend.texts(rewards());
        // Each assertion's message is the whole text list, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Confirmed balance", "Rs.500", "Pending balance", "Rs.150")));
        // Balances read "Rs.500" with no space while transaction amounts read "Rs. 150" with a
        // space, so each format is checked as it is shown.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Megamart", "pending", "Rs. 150", "Shopkart", "confirmed", "Rs. 300")));
    }

    @Test
    public void aWithdrawalWithinTheBalanceShowsSuccessAndTheNewBalance() {
        RewardsTransactionActivity activity = rewards();
        // Index 2 is the tab that holds the withdraw options.
        openTab(activity, 2);
        Dialog dialog = withdraw(activity, "100", PHONE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlSuccess).getVisibility());
        assertEquals(Arrays.asList("Rs. 100", "100 points sent to Paywallet for " + PHONE + ".", PHONE), Backend.texts(dialog.getWindow().getDecorView()));
        assertEquals("Rs. 400", ((TextView) activity.findViewById(R.id.txtRewardsTotal)).getText().toString());
        // 500 - 100 = 400 at the server, matching the total shown on the page.
        assertEquals(400, server.pointsOf(PHONE));
        // the rewards pages are asked again: the balance shown is the new one
        List<String> shown = Backend.texts(activity);
        // The text right after the "Confirmed balance" label is taken as its amount.
        assertEquals("Rs.400", shown.get(shown.indexOf("Confirmed balance") + 1));
    }

    @Test
    public void aWithdrawalAboveTheBalanceShowsTheFailureView() throws Exception {
        RewardsTransactionActivity activity = rewards();
        openTab(activity, 2);
        // Meanwhile most of the points were withdrawn elsewhere: 50 are left.
        get("/api/redeempoints?cmd=withdraw&amount=450&store=Paywallet&mobnum=" + PHONE + "&salt=" + ScandidApplication.getApplication().getSalt());
        Dialog dialog = withdraw(activity, "100", PHONE);
        // The refusal reaches the error path: the dialog's error view with its retry button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llNoConnection).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlSuccess).getVisibility());
        // The refused request took nothing, so the server still holds the 50.
        assertEquals(50, server.pointsOf(PHONE));
    }

    @Test
    public void aNumberWithoutAnAccountShowsTheFailureViewUntilTheOwnIsEntered() {
        RewardsTransactionActivity activity = rewards();
        openTab(activity, 2);
        // The server has no account for 9000000001, so the transfer fails before any points move.
        Dialog dialog = withdraw(activity, "100", "9000000001");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlAccountFailed).getVisibility());
        assertEquals(500, server.pointsOf(PHONE));

        ((EditText) dialog.findViewById(R.id.dialog_cashback_mobile_number_fail_edit_text)).setText(PHONE);
        dialog.findViewById(R.id.dialog_cashback_mobile_number_fail_done_button).performClick();
        Backend.idle(1500);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.rlSuccess).getVisibility());
        // Only the retry took points: 500 - 100 = 400.
        assertEquals(400, server.pointsOf(PHONE));
    }
}
