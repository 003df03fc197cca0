/*
 * Lists online stores offering a product. Each row shows a logo, a price, a stock-based buy
 * button, a coupons or variants label, an optional reward value and a nested list of variants.
 * storeList and storeListOptions are parallel: the entry at a position in storeListOptions holds
 * the variant maps of the store at the same position in storeList. Each bind builds a fresh
 * ResultOnlineStoreChildRecyclerAdapter for those variants, shown only when the store map's
 * expanded flag is "true". Parent and child rows report clicks through one
 * OnlineStoreClickListener.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class ResultOnlineStoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Map<String, String>> storeList;
    /**
     * Needs an entry for every storeList position, even an empty list, since binding and clicks
     * call get(position) on it.
     */
    public List<List<Map<String, String>>> storeListOptions;
    public OnlineStoreClickListener onlineStoreClickListener;

    /**
     * Parent callbacks receive the position in storeList; child callbacks receive the variant map
     * and the parent row's position, which the child adapter supplies as its index.
     */
    public interface OnlineStoreClickListener {
        void parentStoreClicked(Map<String, String> map, List<Map<String, String>> list, int position);

        void parentStoreBuyClicked(Map<String, String> map, int position);

        void childStoreClicked(Map<String, String> map, int position);

        void childStoreBuyClicked(Map<String, String> map, int position);

    }

    public ResultOnlineStoreRecyclerAdapter(List<Map<String, String>> storeList, List<List<Map<String, String>>> storeListOptions, OnlineStoreClickListener onlineStoreClickListener) {
        this.storeList = storeList;
        this.storeListOptions = storeListOptions;
        this.onlineStoreClickListener = onlineStoreClickListener;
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

        // The label hides only when there are no coupons and no variants; either one alone keeps
        // it visible.
        if (((String) map.get("couponsno")).toString().equals("0") && storeListOptions.get(position).size()<=0) {
            viewHolder.itemCoupons.setVisibility(View.GONE);
        } else {
            viewHolder.itemCoupons.setVisibility(View.VISIBLE);
        }

        // With variants, the label reads variants with the variant icon when there are no coupons,
        // or coupons and variants on two lines with the coupon icon. Without variants, it reads
        // coupons.
        if(storeListOptions.get(position).size()>0){
            if (((String) map.get("couponsno")).toString().equals("0")) {
                viewHolder.itemCoupons.setText(context.getString(R.string.variants));
                viewHolder.itemCoupons.setCompoundDrawablesWithIntrinsicBounds(R.drawable.store_variant,0,0,0);
            } else {
                viewHolder.itemCoupons.setText(Html.fromHtml(context.getString(R.string.coupons) + " w/<br/>" + context.getString(R.string.variants)));
                viewHolder.itemCoupons.setCompoundDrawablesWithIntrinsicBounds(R.drawable.num_coupon,0,0,0);
            }

        }else {
            viewHolder.itemCoupons.setText((context.getString(R.string.coupons)));
            viewHolder.itemCoupons.setCompoundDrawablesWithIntrinsicBounds(R.drawable.num_coupon,0,0,0);
        }
        try {
            if (((String) map.get("finalPrice")).equals("0")) {
                viewHolder.itemPrice.setText(context.getString(R.string.check_price));
            } else {
                // Same rounding and grouping as the child rows: "2399.5" rounds to 2400 and shows
                // grouped, such as "2,400".
                String formattedPrice = context.getString(R.string.rupees) + NumberFormat.getInstance().format(Math.round(Double.parseDouble((String) map.get("finalPrice"))));
                viewHolder.itemPrice.setText(formattedPrice);
            }
        } catch (Exception e) {
            // An unparsable price is shown raw after the rupees string.
            viewHolder.itemPrice.setText(context.getString(R.string.rupees) + ((String) map.get("finalPrice")));
        }

        // Stock "0" gives the out-of-stock button styling; anything else gets the buy styling.
        if (((String) map.get("instock")).toString().equals(String.valueOf(0))) {
            viewHolder.itemBuy.setBackgroundResource(R.drawable.page_result_outstock_button_selector);
            viewHolder.itemBuy.setText(context.getString(R.string.out_of_stock));
            viewHolder.itemBuy.setTextColor(ContextCompat.getColor(context, R.color.gray_a1));
        } else {
            viewHolder.itemBuy.setBackgroundResource(R.drawable.page_result_buy_button_selector);
            viewHolder.itemBuy.setText(context.getString(R.string.buy));
            viewHolder.itemBuy.setTextColor(ContextCompat.getColor(context, R.color.mwhite));
        }
        if (((String) map.get("loading")).toString().equals(String.valueOf(true))) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        if (((String) map.get("updated")).toString().equals(String.valueOf(false))) {
            viewHolder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.gray_a1_80));
        } else {
            viewHolder.itemPrice.setTextColor(Color.BLACK);
        }

        // Writes the default into the store map itself, so the flag lives with the data and
        // survives rebinding and recycling.
        if(!map.containsKey("expanded")) {
            map.put("expanded", String.valueOf(false));
        }
        // The child list shows only when the flag is "true" and variants exist; an expanded store
        // with an empty variant list stays collapsed.
        if (((String)map.get("expanded")).equals(String.valueOf(true)) && storeListOptions.get(position).size() >0) {
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }

        // A reward value of "-1" hides both reward views. Any other text is rendered as HTML, and
        // if rendering fails the views still show with their previous text.
        if ((!((String) map.get("reward_points")).toString().equals("-1"))) {
            try {
                viewHolder.voucherValue.setText(Html.fromHtml(((String) map.get("reward_points")).toString()));
            } catch (Exception e) {
            }
            viewHolder.voucherImage.setVisibility(View.VISIBLE);
            viewHolder.voucherValue.setVisibility(View.VISIBLE);
        } else {
            viewHolder.voucherImage.setVisibility(View.GONE);
            viewHolder.voucherValue.setVisibility(View.GONE);
        }

        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Disabled so the nested variant list scrolls with the outer list instead of on its own.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);

        // Built anew on every bind, with this row's position as index so child clicks can be
        // traced back to their store.
        ResultOnlineStoreChildRecyclerAdapter childRecyclerAdapter = new ResultOnlineStoreChildRecyclerAdapter(storeListOptions.get(position), onlineStoreClickListener, position);
        viewHolder.recyclerView.setAdapter(childRecyclerAdapter);

        try {
            String imageUrl = (String) map.get("store_logo");
            // The PRODUCT tag groups this load with others that Picasso can pause, resume or
            // cancel together. The placeholder shows while loading and the not-found image on
            // failure.
            PicassoCache.getPicassoInstance(context)
                    .load(imageUrl)
                    .tag(Constants.IMAGE_LOADING_TAGS.PRODUCT)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(viewHolder.itemImage);

        } catch (Exception | OutOfMemoryError e) {
            // Covers exceptions and out-of-memory errors thrown while starting the load.
            viewHolder.itemImage.setImageResource(R.drawable.imgntfound);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_result_onlinelist_item, parent, false);
        return new ViewHolderOnlineStores(v);
    }

    public class ViewHolderOnlineStores extends RecyclerView.ViewHolder {
        public ImageView itemImage, voucherImage;
        public CustomTextView itemCoupons, voucherValue;
        public CustomTextView itemPrice;
        public Button itemBuy;
        public ProgressBar progressBar;
        public RecyclerView recyclerView;


        public ViewHolderOnlineStores(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.logo);
            itemCoupons = (CustomTextView) itemView.findViewById(R.id.tvnocoupons);
            itemPrice = (CustomTextView) itemView.findViewById(R.id.price);
            itemBuy = (Button) itemView.findViewById(R.id.btlistbuy);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarPrice);
            voucherImage = (ImageView) itemView.findViewById(R.id.ivrewards);
            voucherValue = (CustomTextView) itemView.findViewById(R.id.tvvoucherval);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rvChild);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the store map, its variant list and its position; the NO_POSITION
                    // check skips clicks made while the row has no valid position.
                    if (onlineStoreClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onlineStoreClickListener.parentStoreClicked(storeList.get(getAdapterPosition()), storeListOptions.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            itemBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buy clicks report only the store map and position, not its variants.
                    if (onlineStoreClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onlineStoreClickListener.parentStoreBuyClicked(storeList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

}
