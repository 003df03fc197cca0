/*
 * Forwards a tap on the home balance info view to the adapter's balance-info callback, and does
 * nothing while no callback is set.
 */
package in.selletor.scandid.adapters;

import android.view.View;

public class BalanceInfoClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;

    public BalanceInfoClickListener(ScandidHomeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        if (adapter.mHomeBalInfoCallback != null) {
            adapter.mHomeBalInfoCallback.onInfoClicked();
        }
    }
}
