/*
 * Shows a deal overlay with the toolbar hidden. On a fresh start, three extras (the item JSON, the
 * price and the store name) go to ScreenReaderFragmentRevised. Pressing back first sends a Google
 * Analytics close event built from the item JSON, and then the base class closes the screen.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.fragments.ScreenReaderFragmentRevised;
import in.selletor.scandid.interfaces.OnClickOutListener;

public class ScreenReaderActivity extends BaseActivity implements OnClickOutListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_drawer);
        findViewById(R.id.toolbar).setVisibility(View.GONE);

        // Only on a fresh start, because recreation restores the fragment the FragmentManager
        // already holds.
        if (savedInstanceState == null) {
            String data = getIntent().getStringExtra("item");
            String price = getIntent().getStringExtra("item_price");
            String store = getIntent().getStringExtra("item_store_name");


            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.FragmentContainer1, ScreenReaderFragmentRevised.newInstance(data,price,store), "ScreenReaderFragmentRevised");
            transaction.commit();
        }

    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("item")) {
            String data = getIntent().getStringExtra("item");
            // Parses the same item JSON the fragment received, to read the toggle text and the
            // store for the event.
            DealOrNoDealItem dealOrNoDealItem = new Gson().fromJson(data, DealOrNoDealItem.class);

            // Uses the tracker field inherited from the base class.
            Tracker tracker = this.tracker;
            HitBuilders.EventBuilder hbuilder = new HitBuilders.EventBuilder();
            hbuilder.set("&ec", "ui_action");
            hbuilder.set("&ea", "DA_WIDGET_CLOSE");
            // Label example: a toggle content of YES gives BACK_YES. Custom dimension 2 carries
            // the application's pid and dimension 14 the store.
            hbuilder.set("&el", "BACK_" + dealOrNoDealItem.getToggleButtonContent());
            hbuilder.setCustomDimension(2, ((ScandidApplication) getApplication()).getPid());
            hbuilder.setCustomDimension(14, dealOrNoDealItem.getStore());
            tracker.send(hbuilder.build());
        }


        // Called after the event is sent, so the event is queued before the activity closes.
        super.onBackPressed();
    }
}
