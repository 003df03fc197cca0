/*
 * Renders cashback transaction records in a RecyclerView, one row per record, and each row has an
 * expandable detail section. The constructor copies the given items into a list the adapter owns,
 * so adding to or removing from the caller's list afterward does not change the rows shown. Each
 * bind fills the row's views from its item and reads the item's expanded flag to set the arrow
 * rotation and the detail visibility. Tapping the arrow flips that flag on the item and rebinds
 * that one row, so expansion state lives in the data and survives view recycling.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.SingleItemViewHolders.CashbackSingleActivityViewHolder;
import in.selletor.scandid.enitities.ActivityTransactionItem;
import in.selletor.scandid.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityTransactionAdapter extends RecyclerView.Adapter<CashbackSingleActivityViewHolder> {

    private ArrayList<ActivityTransactionItem> mActivityTransactionItems;
    private Context mContext;


    /**
     * A null or empty list leaves the adapter with zero rows instead of failing.
     */
    public ActivityTransactionAdapter(ArrayList<ActivityTransactionItem> mActivityTransactionItems, Context mContext) {
        this.mContext = mContext;
        this.mActivityTransactionItems = new ArrayList<>();
        if (mActivityTransactionItems != null && !mActivityTransactionItems.isEmpty()) {
            this.mActivityTransactionItems.addAll(mActivityTransactionItems);
        }
    }


    @Override
    public CashbackSingleActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cashback_activity_list_item, parent, false);
        return new CashbackSingleActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CashbackSingleActivityViewHolder holder, final int position) {
        // Any exception from one item's data is printed and leaves that row partly filled, so one
        // bad record does not crash the whole list.
        try {
            if (Utils.notNullOrEmpty(mActivityTransactionItems.get(position).getAppName())) {
                String strAppName=Utils.capitalize(mActivityTransactionItems.get(position).getAppName());
                holder.mCashbackSellerAppTextView.setText(strAppName);
            } else
                holder.mCashbackSellerAppTextView.setText("");

            try {
                // The date must be a string of epoch milliseconds. A null or non-numeric value
                // lands in the catch below, which blanks only the date and lets the rest of the
                // row bind.
                Date date = new Date(Long.parseLong(mActivityTransactionItems.get(position).getTransactionDate()));
                holder.mCashbackTransactionDateTextView.setText(new SimpleDateFormat("dd-MMM-yyyy").format(date));
            } catch (Exception e) {
                holder.mCashbackTransactionDateTextView.setText("");
                e.printStackTrace();
            }
            holder.mCashbackStatusTextView.setText(mActivityTransactionItems.get(position).getTransactionStatus());
            // getStatusColorType is passed to ContextCompat.getColor, so it must hold a color
            // resource id, not a raw ARGB value.
            holder.mCashbackStatusTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),mActivityTransactionItems.get(position).getStatusColorType()));

            holder.mCashbackTransactionIdTextView.setText(mActivityTransactionItems.get(position).getTransationId());
            holder.mCashbackTransactionPriceTextView.setText("Rs. " + String.valueOf(mActivityTransactionItems.get(position).getTransactionAmt()));
            // A missing product name hides the view with GONE, so it takes no space in the row.
            if (Utils.notNullOrEmpty(mActivityTransactionItems.get(position).getProductName())) {
                holder.mCashbackProdNameTextView.setVisibility(View.VISIBLE);
                holder.mCashbackProdNameTextView.setText(mActivityTransactionItems.get(position).getProductName());
            } else
                holder.mCashbackProdNameTextView.setVisibility(View.GONE);

            //Setting ImageButton Orientation
            holder.mExpansionImageButton.setRotationX(mActivityTransactionItems.get(position).isExpanded() ? 180f : 0f);

            //Displaying View
            holder.mExpansionView.setVisibility(mActivityTransactionItems.get(position).isExpanded() ? View.VISIBLE : View.GONE);
            // A new listener is attached on every bind because holders move between positions. It
            // flips the item's flag, and notifyItemChanged rebinds only this row, which reapplies
            // the rotation and visibility set above.
            holder.mExpansionImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTransactionItem item = mActivityTransactionItems.get(position);
                    item.setExpanded(!item.isExpanded());
                    notifyItemChanged(position);
                }
            });
            holder.mCashbackStatusMsgTextView.setVisibility(Utils.notNullOrEmpty(mActivityTransactionItems.get(position).getmStatusText()) ? View.VISIBLE : View.GONE);
            // On Android N and newer, the overload with an explicit mode is used because the
            // single-argument fromHtml is deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.mCashbackStatusMsgTextView.setText(Html.fromHtml(mActivityTransactionItems.get(position).getmStatusText(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.mCashbackStatusMsgTextView.setText(Html.fromHtml(mActivityTransactionItems.get(position).getmStatusText()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mActivityTransactionItems.size();
    }
}
