/*
 * Caches the child views of one cashback activity list row, so a RecyclerView adapter can fill
 * them through public fields without repeated lookups. Each view is found once, in the
 * constructor, from ids in the row layout. The holder adds no listeners, so the expansion button
 * and the expandable section it finds get their behavior from the code that binds rows.
 */
package in.selletor.scandid.SingleItemViewHolders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;

public class CashbackSingleActivityViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each field stays null if the inflated row lacks its id, because findViewById returns null
     * and the cast passes null through.
     */
    public TextView mCashbackSellerAppTextView, mCashbackTransactionDateTextView, mCashbackTransactionPriceTextView,
            mCashbackStatusTextView, mCashbackTransactionIdTextView, mCashbackProdNameTextView, mCashbackStatusMsgTextView;
    public ImageButton mExpansionImageButton;
    public RelativeLayout mExpansionView;


    /**
     * itemView must be the inflated cashback row, since every lookup searches only inside it.
     */
    public CashbackSingleActivityViewHolder(View itemView) {
        super(itemView);

        mExpansionImageButton = (ImageButton) itemView.findViewById(R.id.layout_cashback_activity_list_item_dropdown_image_view);
        mExpansionView = (RelativeLayout) itemView.findViewById(R.id.layout_cashback_activity_list_item_expanded_layout);

        mCashbackSellerAppTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_title_text_view);
        mCashbackTransactionDateTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_date_text_view);
        mCashbackTransactionPriceTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_price_text_view);
        mCashbackStatusTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_status_text_view);
        mCashbackTransactionIdTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_transaction_id_text_view);
        mCashbackProdNameTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_transaction_prod_name_text_view);
        mCashbackProdNameTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_list_item_transaction_prod_name_text_view);
        mCashbackStatusMsgTextView = (TextView) itemView.findViewById(R.id.layout_cashback_activity_status_msg_text);

    }
}
