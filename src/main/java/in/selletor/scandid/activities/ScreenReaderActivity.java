package in.selletor.scandid.activities;

import android.os.Bundle;
import android.view.View;

import h.m.a.i_2;

import i.e.b.b.b.c;
import i.e.b.b.b.e;
import i.e.b.b.b.h_2;
import i.e.e.j_2;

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

        // The fragment is created only on a first creation. Any of the three extras may be null.
        if (savedInstanceState == null) {
            String data = getIntent().getStringExtra("item");
            String price = getIntent().getStringExtra("item_price");
            String store = getIntent().getStringExtra("item_store_name");


            i_2 manager = (i_2) getSupportFragmentManager();
            h.m.a.a transaction = new h.m.a.a(manager);
            transaction.i(R.id.FragmentContainer1, ScreenReaderFragmentRevised.newInstance(data,price,store), "ScreenReaderFragmentRevised", 1);
            transaction.e();
        }

    }

    @Override
    public void onBackPressed() {
        // The close event is sent only when an item extra exists. It is sent before
        // super.onBackPressed, so it is recorded before the activity leaves.
        if (getIntent().hasExtra("item")) {
            String data = getIntent().getStringExtra("item");
            DealOrNoDealItem dealOrNoDealItem = new j_2().b(data, DealOrNoDealItem.class);

            h_2 tracker = this.tracker;
            e<c> hbuilder = new c();
            // &ec, &ea and &el are the event category, action and label. With toggle content "X"
            // the label becomes "BACK_X".
            hbuilder.b("&ec", "ui_action");
            hbuilder.b("&ea", "DA_WIDGET_CLOSE");
            hbuilder.b("&el", "BACK_" + dealOrNoDealItem.getToggleButtonContent());
            hbuilder.c(2, ((ScandidApplication) getApplication()).getPid());
            hbuilder.c(14, dealOrNoDealItem.getStore());
            tracker.q0(((c) hbuilder).a());
        }


        super.onBackPressed();
    }
}
