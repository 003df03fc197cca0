/*
 * Shows the WowDeals list in the layout without a drawer, with an up button and a fixed title.
 * AllWowDealsFragment is added only on a fresh launch. A Flurry session is opened in onStart and
 * closed in onStop.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllWowDealsFragment;

public class AllWowDealsActivity extends BaseActionBarHandlerActivity {



    public static final String TAG = "allwowdeals";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        // getSupportActionBar() returns null when no action bar is set, so these calls must follow
        // inflateToolbar().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("WowDeals");
        if(savedInstanceState==null){
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.FragmentContainer1,AllWowDealsFragment.newInstance(),TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public String getActionBarTitle(){
        // Returns the same fixed text that onCreate sets as the title.
        return "WowDeals";
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onPause() {


        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
