/*
 * Supplies category views to a kankan wheel widget, one for each WowDealCategory. getItem inflates
 * or reuses a slot view, binds the name and image, and tints the overlay by whether the category
 * is marked isInCenter. The constructor marks only the first category as centered. Every getItem
 * call reads the flag again, so later changes to it appear when views are rebuilt.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.WowDealCategory;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class CategoryWheelAdapter extends AbstractWheelAdapter {
    /**
     * Holds the category bound by the most recent getItem call.
     */
    public WowDealCategory item;
    public List<WowDealCategory> items = new ArrayList<>();

    /**
     * Stored in the view tag so that reused views skip findViewById.
     */
    public static class ViewHolder {
        public ImageView itemImage;
        public CustomTextView itemName;
        public View overlay;
        public View trasView;

        private ViewHolder() {
        }
    }

    /**
     * The list is stored by reference, not copied; an empty or null list leaves no item centered.
     */
    public CategoryWheelAdapter(Context context, List<WowDealCategory> items) {
        this.items = items;
        if (items != null && items.size() > 0) {
            items.get(0).isInCenter = true;
        }
    }

    /**
     * Appended items are not marked as centered.
     */
    public void add(WowDealCategory category) {
        items.add(category);
    }

    public View getItem(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_wowdeal_slot_category_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.ivcatimage);
            viewHolder.itemName = (CustomTextView) convertView.findViewById(R.id.tvcatname);
            viewHolder.overlay = convertView.findViewById(R.id.overlay);
            viewHolder.trasView = convertView.findViewById(R.id.transoverlay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        item = (WowDealCategory) items.get(position);
        viewHolder.itemName.setText(item.categoryName);
        try {
            // Any Exception or OutOfMemoryError while starting the load puts the not-found image
            // in place.
            PicassoCache.getPicassoInstance(parent.getContext()).load(item.categoryImage).into(viewHolder.itemImage);
        } catch (Exception e) {
            viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.imgntfound));
        } catch (OutOfMemoryError e2) {
            viewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.imgntfound));
        }
        // The centered category gets a different translucent overlay color from the rest.
        viewHolder.trasView.setBackgroundColor(Color.parseColor(item.isInCenter ? "#44000000" : "#88000000"));
        return convertView;
    }

    public WowDealCategory getItemAtIndex(int index) {
        return items.get(index);
    }

    public int getItemsCount() {
        return items.size();
    }
}
