/*
 * Exercises phone login end to end. The login screen is opened from home, a number is entered, and
 * the OTP arrives either through a retrieved SMS or typed digits. The profile page that follows,
 * logout from the drawer, the voice call resend and login through the rewards pop-up are covered
 * too. Outcomes are checked three ways: the request counts and saved profiles the backend records,
 * the app's settings preferences, and the analytics events found in ShadowLog because logging is
 * switched on in setUp. typeNumber and typeCode repeat the user's taps, and server.otpFor and
 * otpSmsFor supply the code the backend issued for a number.
 */
package in.selletor.scandid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendStandIn;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Backend;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.LoginActivity;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.activities.UserProfileActivity;
import in.selletor.scandid.enitities.NavDrawerItem;
import in.selletor.scandid.views.PopUpOtpViewHolder;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Ten digits, the length the login screen accepts.
     */
    private static final String PHONE = "9876543210";
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Backend.start();
        ((ScandidApplication) RuntimeEnvironment.getApplication()).setLoggingEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The login screen as ActivityLauncher opens it from home; verify reveals the number field, a second tap sends it. */
    private LoginActivity typeNumber(String number) {
        // Keeps the home screen from starting the walkthrough, so its next started intent is the
        // login screen.
        Backend.skipFirstRun();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityLauncher.launchLoginActivity(home.get());
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped, as it would be once the login screen covers it.
        home.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.activity_login_verify_button).performClick();
        ((EditText) login.findViewById(R.id.activity_login_phone_edit_text)).setText(number);
        login.findViewById(R.id.activity_login_verify_button).performClick();
        // Lets the sendOTP reply arrive and the code screen appear before the caller continues.
        Backend.idle(1000);
        return login;
    }

    /** Types the code's four digits into the four boxes, as a user does. */
    private static void typeCode(LoginActivity login, String code) {
        // Box ids in digit order. The code must have at least four characters, or substring
        // throws.
        int[] boxes = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4};
        for (int i = 0; i < 4; i++) {
            ((EditText) login.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** The action_type that the last OTP verification event sent to the analytics. */
    private static String lastOtpVerifyAction() {
        // Stays empty if no OTP event was logged. The loop keeps the last matching message, so a
        // later attempt wins over an earlier one.
        String event = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SCANDID_LOG_ANALYTICS")) {
            event = item.msg.startsWith("FlurryEvent : EV_OTP_VERIFY") ? item.msg : event;
        }
        // Replaces the whole message with the captured action_type, so "...
        // action_type=login_failed ..." gives "login_failed". A message without action_type is
        // returned unchanged, and an empty one stays empty.
        return event.replaceAll(".*action_type=([a-z_]*).*", "$1");
    }

    private static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE; the app keeps its login state in this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ScandidSettingsNew1", 0);
    }

    @Test
    public void theRetrievedSmsFillsTheCodeLogsInAndTheDrawerShowsTheUser() {
        LoginActivity login = typeNumber(PHONE);
        // The code screen shows the number split into two groups of five after the country prefix.
        assertTrue(Backend.texts(login).contains(login.getString(R.string.verify_91) + "98765 43210"));

        // Play services hands the app the SMS that carried the code; it holds the SEND permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND");
        // Broadcasts the SMS_RETRIEVED action with a SUCCESS status and the backend's SMS text, as
        // the SMS Retriever API delivers it.
        login.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, server.otpSmsFor(PHONE)));
        // Gives the extracted code's verifyOTP request and its reply time to finish.
        Backend.idle(1500);

        // The SMS alone triggers exactly one verification request.
        assertEquals(1, server.requestCount("/api/verifyOTP"));
        assertEquals(login.getString(R.string.new_user_welcome), ShadowToast.getTextOfLatestToast());
        // A successful login stores the OTP registration flag and the user's profile id.
        assertTrue(settings().getBoolean("isRewardRegisteredOtp", false));
        assertEquals("u1", settings().getString("profileid", ""));
        assertEquals("login_sucess", lastOtpVerifyAction());
        // the code screen is gone; only the login screen's own receiver still listens for codes
        assertEquals(Collections.singletonList(login.incomingSmsBroadcastReceiver),
                shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)));
        // the profile page follows, showing the number; skipping it opens the home screen
        List<String> profile = Backend.texts(login);
        assertTrue(profile.toString(), profile.contains(login.getString(R.string.country_code_india) + PHONE));
        login.findViewById(R.id.txtSkip).performClick();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is built from the intent that skipping the profile started, so its
        // drawer reflects the new login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Backend.idle(1000);
        TextView drawerHeader = main.findViewById(R.id.headerViewEmailTxt);
        assertEquals(PHONE, drawerHeader.getText().toString());

        // logging out from the drawer forgets the user
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // Looks up the Logout group by name instead of a fixed index, so the position follows
        // whatever items the drawer holds.
        int logout = 0;
        while (!"Logout".equals(((NavDrawerItem) drawer.getExpandableListAdapter().getGroup(logout)).getItemName())) {
            logout++;
        }
        // ListView positions count header views first, so the group index is offset by the header
        // count.
        drawer.performItemClick(null, drawer.getHeaderViewsCount() + logout, 0);
        // Lets the drawer's delayed handling run so the confirmation dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings().getBoolean("isRewardRegisteredOtp", false));
        assertEquals("", settings().getString("profileid", "x"));
        assertEquals("", drawerHeader.getText().toString());
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = typeNumber(PHONE);
        // Picks whichever of two codes differs from the one issued, so the attempt is always
        // wrong.
        String wrong = "0000".equals(server.otpFor(PHONE)) ? "1111" : "0000";
        typeCode(login, wrong);
        Backend.idle(1000);
        // The wrong code is still sent once, and the backend refuses it.
        assertEquals(1, server.requestCount("/api/verifyOTP"));
        assertEquals(login.getString(R.string.incorrect_otp), ShadowToast.getTextOfLatestToast());
        assertFalse(settings().getBoolean("isRewardRegisteredOtp", false));
        assertEquals("login_failed", lastOtpVerifyAction());

        // once the timer runs out the code can come by a voice call instead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnCall).getVisibility());
        login.findViewById(R.id.btnCall).performClick();
        Backend.idle(1000);
        // The resend asks for the code by call through voice=1 on sendOTP.
        assertEquals("1", server.lastRequest("/api/sendOTP").param("voice"));
        assertEquals(login.getString(R.string.wait_for_call_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidNumberIsRejectedBeforeAnyRequest() {
        // Nine digits with a space, so the number is refused on the device and no sendOTP request
        // is made.
        LoginActivity login = typeNumber("98765 4321");
        EditText field = login.findViewById(R.id.activity_login_phone_edit_text);
        assertEquals(login.getString(R.string.invalid_number), String.valueOf(field.getError()));
        assertEquals(0, server.requestCount("/api/sendOTP"));
    }

    @Test
    public void aTypedCodeLogsInAndTheSavedProfileIsKept() {
        LoginActivity login = typeNumber(PHONE);
        // Typing the issued code logs in and leads to the profile page filled in below.
        typeCode(login, server.otpFor(PHONE));
        Backend.idle(1500);
        ((EditText) login.findViewById(R.id.txtName)).setText("Asha Rao");
        RecyclerView ages = login.findViewById(R.id.ageRecyclerView);
        // Age position 2 is saved as "35-44", and interest position 1 as "Laptops", as the saved
        // profile below shows.
        ages.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView interests = login.findViewById(R.id.interest_category_recyclerview);
        interests.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the city is typed into the profile's city list and picked from it
        login.findViewById(R.id.btnManualSelectCity).performClick();
        Backend.idle(300);
        EditText citySearch = login.findViewById(R.id.txtCitySearch);
        // Focused before typing, as a user would be, so the city list filters on what is typed.
        citySearch.requestFocus();
        citySearch.setText("north");
        Backend.idle(300);
        RecyclerView cities = login.findViewById(R.id.allCityRecyclerView);
        // Exactly one city matches the typed text, so position 0 is the right one to pick.
        assertEquals(1, cities.getAdapter().getItemCount());
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picked city replaces the location button's label.
        assertEquals("North Town", ((TextView) login.findViewById(R.id.btnAutoDetectLocation)).getText().toString());
        login.findViewById(R.id.btnSave).performClick();
        Backend.idle(1000);

        JsonObject kept = server.profileOf(PHONE);
        assertEquals("Asha Rao", kept.get("name").getAsString());
        // The failure message includes the requested paths and the saved profile to help trace a
        // missing age.
        assertEquals(server.requestedPaths() + " " + kept, "35-44", kept.get("age").getAsString());
        assertEquals("[\"Laptops\"]", kept.get("interestIn").toString());
        assertEquals("North Town", kept.get("city").getAsString());
        // the profile screen, opened again from the drawer of the home screen, reads it back
        Intent home = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.headerViewEmailTxt)).getText().toString());
        main.findViewById(R.id.profileLayout).performClick();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.idle(1000);
        assertEquals("Asha Rao", ((EditText) profile.findViewById(R.id.txtName)).getText().toString());
        assertEquals("North Town", ((TextView) profile.findViewById(R.id.btnAutoDetectLocation)).getText().toString());
        ages = profile.findViewById(R.id.ageRecyclerView);
        // The age chosen during login is shown as selected when the profile is read back.
        assertTrue(ages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtAge).isSelected());
    }

    @Test
    public void aProfileSavedWithoutACityDoesNotTakeTheButtonsLabelAsTheCity() {
        LoginActivity login = typeNumber(PHONE);
        typeCode(login, server.otpFor(PHONE));
        Backend.idle(1500);
        login.findViewById(R.id.btnSave).performClick();
        Backend.idle(1000);
        JsonObject kept = server.profileOf(PHONE);
        assertFalse(kept.toString(), kept.toString().contains(login.getString(R.string.detect_location)));
    }

    @Test
    public void theRewardsBannerLogsInThroughThePopUp() {
        Backend.skipFirstRun();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(1500);
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(3);
        Backend.idle(1000);
        Backend.tap(main.findViewById(R.id.FragmentContainer1), "Log in to earn points");
        Backend.idle(300);
        PopUpOtpViewHolder popUp = main.vh;
        // As on the login screen, the first tap reveals the number field and the second sends the
        // number.
        popUp.btnWantCashback.performClick();
        popUp.tvPhoneNum.setText("98765 12345");
        popUp.btnWantCashback.performClick();
        Backend.idle(1000);
        String code = server.otpFor("9876512345");
        // The pop-up's four code boxes are filled one digit each, which triggers verification.
        for (int i = 0; i < 4; i++) {
            popUp.custEditTextsArray[i].setText(code.substring(i, i + 1));
        }
        Backend.idle(1000);
        // The pop-up dialog closes after a successful verification.
        assertFalse(main.alertDialog.isShowing());
        assertEquals("9876512345", ((TextView) main.findViewById(R.id.headerViewEmailTxt)).getText().toString());
        // The number typed with a space is stored as ten digits without it.
        assertEquals("9876512345", settings().getString("mobilenum", ""));
    }
}
