/*
 * Screen that asks the user to enable location: it hosts an EnableLocationFragment and returns a
 * result to whoever started it. The toolbar stays hidden until a caller passes its id to
 * inflateToolbar(int). Leaving with back reports that no option was chosen.
 */
package in.selletor.scandid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.EnableLocationFragment;

public class EnableLocationActivity extends BaseActionBarHandlerActivity {

    /**
     * Intent extra key; true on the returned intent means the user left without choosing.
     */
    public static final String NO_OPTION_SELECTED = "NO_OPTION_SELECTED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_location);


        if (savedInstanceState == null) {
            FragmentManager FM = getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            // The fragment's simple class name serves as its tag, so it can be found by class. It
            // is added only on a fresh start.
            FT.add(R.id.activity_enable_location_fragment_container, EnableLocationFragment.newInstance(), EnableLocationFragment.class.getSimpleName());
            FT.commit();
        }
    }

    /**
     * Unlike the base inflateToolbar, this takes the toolbar id from the caller and makes the
     * toolbar visible, but wires no back arrow or home-as-up.
     */
    public void inflateToolbar(int toolbarId) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result, so the caller gets its original extras
        // back plus the flag. The result is RESULT_OK even on back, so callers must check
        // NO_OPTION_SELECTED instead of the result code. super.onBackPressed is not called, so
        // back always closes the whole screen.
        Intent returnIntent = getIntent();
        returnIntent.putExtra(EnableLocationActivity.NO_OPTION_SELECTED, true);
        setResult(Activity.RESULT_OK, returnIntent);

        //finally destroy current Activity
        finish();
    }
}
