/*
 * Shows a row of stores, each with a logo, name, offer count and cashback line, from a list of
 * TopStoreItem. Each row's text and visibility come from its item: the offer count is coupons plus
 * deals, and the arrow appears only when that count is zero. Every row uses the one layout passed
 * in, and a tap reports the strip's rowNumber and the tapped position to the listener.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.TopStoreItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class OfferZoneTopStoresRecyclerAdapter extends RecyclerView.Adapter<OfferZoneTopStoresRecyclerAdapter.ViewHolder> {
    public int layoutId;
    public NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener;
    public ArrayList<TopStoreItem> items = new ArrayList<>();
    public int rowNumber;

    public OfferZoneTopStoresRecyclerAdapter(ArrayList<TopStoreItem> items, int layoutId, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {

        try {
            this.layoutId = layoutId;
            this.nestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
            // The list is kept by reference, so changes made by the caller show up after the
            // adapter is notified.
            this.items = items;
            this.rowNumber = rowNumber;
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        TopStoreItem data = items.get(position);

        Context mContext = holder.itemView.getContext();
        holder.itemTitle.setText(data.name);
        // Example: 1 coupon and 2 deals give "3 " plus the plural offers text; a total of exactly
        // 1 uses the singular text.
        int offerscount = data.couponCount + data.dealCount;
        holder.itemOffersCount.setText(offerscount + " " + mContext.getString(offerscount == 1 ? R.string.offer : R.string.offers));
        holder.itemOffersCount.setVisibility(data.offersVisibility);

        // The arrow takes the place of the offer count, appearing only when the store has no
        // coupons or deals.
        holder.itemArrow.setVisibility(offerscount == 0 ? View.VISIBLE : View.GONE);

        holder.itemcashback.setText(data.title);
        holder.itemcashback.setVisibility(data.cashbackVisibility);
        try {
            PicassoCache.getPicassoInstance(holder.itemView.getContext()).load(data.image)

                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(holder.itemImage);

        } catch (Exception | OutOfMemoryError e) {
            // Falls back to the not-found image when the load throws or memory runs out.
            holder.itemImage.setImageResource(R.drawable.imgntfound);
        }
        // Stores the bound item on the row view so code holding the view can get the store back.
        holder.itemView.setTag(data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row is inflated from layoutId.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new ViewHolder(view);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView itemImage, itemArrow;
        public CustomTextView itemTitle, itemOffersCount, itemcashback;


        public ViewHolder(View itemView) {

            super(itemView);
            itemImage = itemView.findViewById(R.id.ivlogo);
            itemArrow = itemView.findViewById(R.id.ivarrowright);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.tvtitle);
            itemOffersCount = (CustomTextView) itemView.findViewById(R.id.tvofferscount);
            itemcashback = (CustomTextView) itemView.findViewById(R.id.tvcashback);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored when no listener was given.
            if (nestedRecyclerItemClickedListener != null) {
                nestedRecyclerItemClickedListener.onGridClicked(rowNumber, getAdapterPosition());
            }
        }
    }


}
