/*
 * Shows the list of all coupons by adding an AllCouponsFragment to the shared toolbar layout, with
 * the back arrow and home navigation from the base class.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.fragments.AllCouponsFragment;

public class DealCoupanActivity extends BaseActionBarHandlerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        inflateToolbar();
        // Adding only on a fresh start stops a second copy from appearing after rotation, since
        // the restored fragment keeps the tag "all_coupons_fragment".
        if (savedInstanceState == null) {
            AllCouponsFragment fragment = AllCouponsFragment.newInstance();
            FragmentManager FM = getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            FT.add(R.id.fragment_container,
                    fragment, "all_coupons_fragment");
            FT.commit();
        }
    }

}
