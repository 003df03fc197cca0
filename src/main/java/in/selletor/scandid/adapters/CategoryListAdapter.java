/*
 * Supplies a seemingly endless list of WowDealCategory rows to an AdapterView. getCount reports
 * Integer.MAX_VALUE and getItem wraps the position modulo the real list size, so the same
 * categories repeat in order. Each row shows the category name and loads the category image
 * through a shared Picasso instance, with placeholder and error drawables.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.WowDealCategory;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    public List<WowDealCategory> items = new ArrayList<>();
    public WowDealCategory item;
    public CategoryListAdapter(List<WowDealCategory> items) {
        // Keeps the caller's list reference, so add also grows the caller's list.
        this.items=items;
    }

    public void add(WowDealCategory object) {
        items.add(object);
    }

    @Override
    public int getCount() {
        // The list must be non-empty: with zero items, the modulo in getItem throws
        // ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public WowDealCategory getItem(int position) {
        // With 5 items, position 12 maps to index 12 % 5 = 2.
        return items.get(position % items.size()); // wrap the position so the list appears endless
    }

    /**
     * Uses no wrapping, so the index must be below items.size().
     */
    public WowDealCategory getItemAtIndex(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.activity_wowdeal_slot_category_item, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.itemImage = (ImageView) view.findViewById(R.id.ivcatimage);
            viewHolder.itemName = (CustomTextView) view.findViewById(R.id.tvcatname);
            viewHolder.overlay = (View) view.findViewById(R.id.overlay);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The public item field is overwritten on every getView, so it holds the most recently
        // bound row's category.
        item = getItem(position);

        viewHolder.itemName.setText(item.categoryName);
        try {
            // The tag groups these loads under one key for Picasso. The placeholder shows while
            // loading and the error drawable shows if the load fails.
            PicassoCache.getPicassoInstance(viewGroup.getContext()).load(item.categoryImage).tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(viewHolder.itemImage);
        } catch (Exception | OutOfMemoryError e) {
            // If starting the load throws any exception or runs out of memory, the not-found image
            // is set directly.
            viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.imgntfound));
        }

        return view;
    }

    public static class ViewHolder {
        public ImageView itemImage;
        public CustomTextView itemName;
        public View overlay;

        private ViewHolder() {}
    }
}
