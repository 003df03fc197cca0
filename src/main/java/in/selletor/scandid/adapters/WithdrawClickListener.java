/*
 * Passes the withdraw item of the tapped home entry to the adapter's cashback-withdraw callback,
 * if one is set.
 */
package in.selletor.scandid.adapters;

import android.view.View;

import in.selletor.scandid.enitities.ScandidHomePageItem;

public class WithdrawClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;
    public final int position;

    public WithdrawClickListener(ScandidHomeRecyclerAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        if (adapter.mCashbackWithdrawClickCallback != null) {
            // The position fixed at construction indexes scandidHomePageItems, and that entry must
            // be a ScandidHomePageItem for the cast to succeed.
            adapter.mCashbackWithdrawClickCallback.onWithdrawItemClicked(((ScandidHomePageItem) adapter.scandidHomePageItems.get(this.position)).withdrawItem);
        }
    }
}
