/*
 * Lists cashback withdrawal options, each with a balance, a wallet logo and a withdraw button
 * whose style depends on whether the option is enabled. A tap on the button passes that option's
 * WithdrawItem to the CashbackWithdrawClickCallback given to the constructor; the adapter itself
 * withdraws nothing. WithdrawViewHolder supplies the balance text, the button and the logo view.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.SingleItemViewHolders.WithdrawViewHolder;
import in.selletor.scandid.enitities.WithdrawItem;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class CashbackWithdrawAdapter extends RecyclerView.Adapter<WithdrawViewHolder> {

    private Context mContext;

    private ArrayList<WithdrawItem> mWithdrawItems = new ArrayList<>();
    private CashbackWithdrawClickCallback mCashbackWithdrawClick;

    public CashbackWithdrawAdapter(Context context, ArrayList<WithdrawItem> mWithdrawItems, CashbackWithdrawClickCallback callback) {
        this.mWithdrawItems = mWithdrawItems;
        this.mContext = context;
        this.mCashbackWithdrawClick = callback;
    }

    @Override
    public int getItemCount() {
        return mWithdrawItems.size();
    }

    @Override
    public void onBindViewHolder(final WithdrawViewHolder holder, final int position) {
        // The points follow the rupee symbol directly, so 250 is shown as the symbol followed by
        // 250.
        holder.mConfirmedBalanceTextView.setText(mContext.getString(R.string.indian_rupee_symbol) + mWithdrawItems.get(position).getPoints());
        // An enabled value of 0 gets the inactive background and font colour, and any other value
        // gets the active colour with white text. Only the styling changes, so the click listener
        // below is attached in both cases.
        if (mWithdrawItems.get(position).getIsEnabled() == 0) {
            holder.mCashbackWithdrawButton.setBackgroundResource(R.drawable.inactive_button_curved_bg_resource);
            holder.mCashbackWithdrawButton.setTextColor(ContextCompat.getColor(mContext, R.color.withdraw_inactive_font_color));
        } else {
            holder.mCashbackWithdrawButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.floating_pop_up_view_bg));
            holder.mCashbackWithdrawButton.setTextColor(Color.WHITE);
        }

        // A new listener is set on every bind, so a recycled button reports the item it now shows.
        holder.mCashbackWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCashbackWithdrawClick != null) {
                    mCashbackWithdrawClick.onWithdrawItemClicked(mWithdrawItems.get(position));
                }
            }
        });

        try {
            // A null logo URL skips loading and shows the not-found image at once.
            if (mWithdrawItems.get(position).getWalletAppLogoUrl() == null) {
                holder.mStoreImageView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
            } else {
                // A target height of 0 lets Picasso keep the aspect ratio while it scales the
                // width to 50dp converted to pixels.
                PicassoCache.getPicassoInstance(holder.itemView.getContext())
                        .load(mWithdrawItems.get(position).getWalletAppLogoUrl())
                        .resize((int) Utils.convertDpToPixel(50, mContext), 0)
                        .placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into(holder.mStoreImageView);
            }
        } catch (Exception ex) {
            // An exception while starting the load falls back to the same not-found image.
            holder.mStoreImageView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.imgntfound));
        }
    }

    @Override
    public WithdrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cashback_withdraw_list_item, parent, false);
        return new WithdrawViewHolder(view);
    }

    public interface CashbackWithdrawClickCallback {
        public void onWithdrawItemClicked(WithdrawItem withdrawItem);
    }
}
