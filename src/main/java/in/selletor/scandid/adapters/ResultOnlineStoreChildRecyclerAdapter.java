/*
 * Lists the variant offers of one store as rows inside a parent store row. Each row is a string
 * map, and its coupon count, final price, stock, loading and updated flags and title decide what
 * the row shows. The parent adapter creates one of these per bind, passing its variant list and
 * its own row position as index. Both click handlers return the clicked map together with that
 * index through the parent's listener.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.views.CustomTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultOnlineStoreChildRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Map<String, String>> storeList = new ArrayList<>();
    public ResultOnlineStoreRecyclerAdapter.OnlineStoreClickListener onlineStoreClickListener;
    /**
     * Position of the owning parent row, not of a row in this list; it is passed back unchanged in
     * both callbacks.
     */
    public int index;

    public ResultOnlineStoreChildRecyclerAdapter(List<Map<String, String>> storeList, ResultOnlineStoreRecyclerAdapter.OnlineStoreClickListener onlineStoreClickListener, int index) {
        this.storeList = storeList;
        this.onlineStoreClickListener = onlineStoreClickListener;
        this.index = index;
    }


    @Override
    public int getItemCount() {
        return storeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderOnlineStores viewHolder = (ViewHolderOnlineStores) holder;
        Context context = viewHolder.itemView.getContext();
        Map<String, String> map = storeList.get(position);

        // Every lookup below runs inside this try, so a missing key throws at that step and the
        // rest of the bind is skipped, leaving those views as they were last bound.
        try {
            String instock = (String) map.get("instock");
            // Any coupon count other than the text "0" shows the coupon label; the count itself is
            // not displayed here.
            if (!((String) map.get("couponsno")).toString().equals("0")) {
                viewHolder.itemCoupons.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemCoupons.setVisibility(View.GONE);
            }


            try {
                // A price of "0" shows the check-price text instead of an amount.
                if (((String) map.get("finalPrice")).equals("0")) {
                    viewHolder.itemPrice.setText(context.getString(R.string.check_price));
                } else {
                    // Parses the price, rounds it to a whole number and groups digits for the
                    // default locale: "1499.6" becomes 1500 and, in a comma-grouping locale, shows
                    // as the rupees string followed by "1,500".
                    String formattedPrice = context.getString(R.string.rupees) + NumberFormat.getInstance().format(Math.round(Double.parseDouble((String) map.get("finalPrice"))));
                    viewHolder.itemPrice.setText(formattedPrice);
                }
            } catch (Exception e) {
                // A value that does not parse, such as "N/A", is shown raw after the rupees
                // string.
                viewHolder.itemPrice.setText(context.getString(R.string.rupees) + ((String) map.get("finalPrice")));
            }
            // Stock "0" switches the buy button to the out-of-stock background, label and grey
            // text; any other value uses the buy styling.
            if (instock.equals(String.valueOf(0))) {
                viewHolder.itemBuy.setBackgroundResource(R.drawable.page_result_outstock_button_selector);
                viewHolder.itemBuy.setText(context.getString(R.string.out_of_stock));
                viewHolder.itemBuy.setTextColor(ContextCompat.getColor(context, R.color.gray_a1));
            } else {
                viewHolder.itemBuy.setBackgroundResource(R.drawable.page_result_buy_button_selector);
                viewHolder.itemBuy.setText(context.getString(R.string.buy));
                viewHolder.itemBuy.setTextColor(ContextCompat.getColor(context, R.color.mwhite));

            }
            // Only the exact text "true" shows the price spinner.
            if (((String) map.get("loading")).toString().equals(String.valueOf(true))) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            // A price marked "false" for updated is greyed out; any other value shows it in black.
            if (((String) map.get("updated")).toString().equals(String.valueOf(false))) {
                viewHolder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.gray_a1_80));
            } else {
                viewHolder.itemPrice.setTextColor(Color.BLACK);
            }
            viewHolder.itemTitle.setText(map.get("title").toString());
        } catch (Exception e) {
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_result_onlinelist_child_item, parent, false);
        return new ViewHolderOnlineStores(v);
    }

    public class ViewHolderOnlineStores extends RecyclerView.ViewHolder {
        public CustomTextView itemTitle;
        public CustomTextView itemCoupons;
        public CustomTextView itemPrice;
        public Button itemBuy;
        public ProgressBar progressBar;


        public ViewHolderOnlineStores(View itemView) {
            super(itemView);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemCoupons = (CustomTextView) itemView.findViewById(R.id.tvnocoupons);
            itemPrice = (CustomTextView) itemView.findViewById(R.id.price);
            itemBuy = (Button) itemView.findViewById(R.id.btlistbuy);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarPrice);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking for NO_POSITION keeps a click during a layout change from indexing
                    // the list with -1.
                    if (onlineStoreClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onlineStoreClickListener.childStoreClicked(storeList.get(getAdapterPosition()), index);
                }
            });

            itemBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlineStoreClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onlineStoreClickListener.childStoreBuyClicked(storeList.get(getAdapterPosition()), index);
                }
            });
        }
    }
}
