/*
 * Caches the three views of a cashback withdraw row, a balance text, a withdraw button and a store
 * image, looked up once from the row layout.
 */
package in.selletor.scandid.SingleItemViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;

public class WithdrawViewHolder extends RecyclerView.ViewHolder {
    public TextView mConfirmedBalanceTextView;
    public Button mCashbackWithdrawButton;
    public ImageView mStoreImageView;

    public WithdrawViewHolder(View itemView) {
        super(itemView);

        mConfirmedBalanceTextView = (TextView) itemView.findViewById(R.id.layout_cashback_withdraw_amt_text_view);
        // The holder sets no click listener on the button; any tap handling must be attached where
        // the row is bound.
        mCashbackWithdrawButton = (Button) itemView.findViewById(R.id.layout_cashback_withdraw_button);
        mStoreImageView = (ImageView) itemView.findViewById(R.id.layout_cashback_withdraw_store_image_view);
    }
}
