/*
 * Expands or collapses one transaction row on tap by flipping the item's expanded flag and asking
 * the home adapter to rebind that row.
 */
package in.selletor.scandid.adapters;

import android.view.View;

import in.selletor.scandid.enitities.ActivityTransactionItem;

public class TransactionExpandClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;
    public final ActivityTransactionItem activityTransactionItem;
    public final int position;

    public TransactionExpandClickListener(ScandidHomeRecyclerAdapter adapter, ActivityTransactionItem activityTransactionItem, int i) {
        this.adapter = adapter;
        this.activityTransactionItem = activityTransactionItem;
        this.position = i;
    }

    public void onClick(View view) {
        this.activityTransactionItem.setExpanded(!this.activityTransactionItem.isExpanded());
        // The flag is changed before notifying, so the rebind of this one position sees the new
        // state.
        adapter.notifyItemChanged(this.position);
    }
}
