/*
 * Binds a list of cashback categories into grid cells, showing each category's title and loading
 * its image through the shared Picasso instance. The holder finds its two views once, and
 * onBindViewHolder fills them for each position.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CashbackCategoryItem;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;

public class CashbackCategoryGridAdapter extends RecyclerView.Adapter<CashbackCategoryGridAdapter.CashbackCategoryViewHolder> {

    private ArrayList<CashbackCategoryItem> mCashbackCategoryItems = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later changes to it appear once the adapter is
     * refreshed.
     */
    public CashbackCategoryGridAdapter(ArrayList<CashbackCategoryItem> mCashbackCategoryItems) {
        this.mCashbackCategoryItems = mCashbackCategoryItems;
    }

    @Override
    public int getItemCount() {
        return mCashbackCategoryItems.size();
    }

    @Override
    public void onBindViewHolder(final CashbackCategoryViewHolder holder, int position) {
        holder.mCategoryNameTextView.setText(mCashbackCategoryItems.get(position).getCategoryTitle());

        // The placeholder shows while the image loads, and the not-found image replaces it on
        // failure, which also covers an image left behind in a recycled holder.
        PicassoCache.getPicassoInstance(holder.itemView.getContext())
                .load(mCashbackCategoryItems.get(position).getCategoryUrl())
                .placeholder(R.drawable.imgload)
                .error(R.drawable.imgntfound)
                .into(holder.mCategoryImageView);
    }

    @Override
    public CashbackCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cashback_grid_list_item, parent, false);
        return new CashbackCategoryViewHolder(view);
    }

    public class CashbackCategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCategoryImageView;
        private TextView mCategoryNameTextView;

        public CashbackCategoryViewHolder(View itemView) {
            super(itemView);

            mCategoryImageView = (ImageView) itemView.findViewById(R.id.layout_cashback_category_image_view);
            mCategoryNameTextView = (TextView) itemView.findViewById(R.id.layout_cashback_category_name_text_view);
        }
    }
}
