/*
 * Shows the login screen by hosting a LoginFragment in a layout whose toolbar is hidden. The class
 * can also send a login-screen analytics event through the inherited tracker, and can switch to
 * MainActivity after writing a flag to shared preferences.
 */
package in.selletor.scandid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.fragments.LoginFragment;

public class LoginActivity extends BaseActivity {

    private void trackGAForLoginScreen(){
        try {
            Tracker  tracker = this.tracker;

            // send the login screen view event.
            EventBuilder tempTracker = new EventBuilder();
            // The hit uses category "ui_action" and action "LOGIN_SCREEN_VIEW", and custom
            // dimension 2 carries the application's pid.
            tempTracker.set("&ec", "ui_action");
            tempTracker.set("&ea", "LOGIN_SCREEN_VIEW");
            tempTracker.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());

            tracker.send(tempTracker.build());

        }catch (Exception e){
            // Exceptions from building or sending are printed and not rethrown, so tracking errors
            // do not reach the caller.
            e.printStackTrace();
        }

    }
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        // The fragment is added only on first creation, because the FragmentManager restores it on
        // recreation and adding it again would stack a second copy.
        if(savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.FragmentContainer1, LoginFragment.newInstance(), "LoginFragment");
            fragmentTransaction.commit();
        }

    }
    private void launchMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // These flags, together with finish() below, keep back navigation from returning to login.
        // The preference flag is written before the switch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isWalkThroughCompleted",true);
        sharedPref.edit().putBoolean("isFirst", true).apply();
        LoginActivity.this.startActivity(intent);
        LoginActivity.this.finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onDestroy () {
        super.onDestroy ();

    }
    @Override
    public void onResume () {
        super.onResume ();

    }
}
