/*
 * Supplies the rows of a wheel widget from a list of WowDealSubCategory items. Each row shows the
 * subcategory name, a check-state background and an image whose URL is built from the parent
 * category and the subcategory name. The constructor flags the first item as centred. getItem then
 * reads each item's isSelected and isInCenter to choose drawables and the overlay colour, so code
 * that moves the wheel or changes selection must update those flags on the items. The constructor
 * stores the caller's list itself, so add, addAll and clear also change that list.
 */
package in.selletor.scandid.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.WowDealSubCategory;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class SubcategoryWheelAdapter extends AbstractWheelAdapter {

    public List<WowDealSubCategory> items = new ArrayList<>();
    public static class ViewHolder {
        public CustomTextView itemName;
        public ImageView itemImage;
        public ImageView itemLogo;
        public View trasView;

        private ViewHolder() {}
    }

    public WowDealSubCategory item;
    public static final String BASE_IMG_URL = "http://img.catalog.example/attribute_v2/";
    public String parentCategory;

    /**
     * Only a non-empty list has its first item flagged isInCenter, so the first row draws as
     * centred before any scroll.
     */
    public SubcategoryWheelAdapter( List<WowDealSubCategory> data, String parentCategory) {
        this.items = data;
        if(items != null && items.size() > 0){
            items.get(0).isInCenter = true;
        }
        this.parentCategory = parentCategory;

    }

    public void add(WowDealSubCategory item) {
        items.add(item);
    }

    /**
     * Replaces the contents rather than appending, because it clears first. It does not tell the
     * wheel to redraw.
     */
    public void addAll(ArrayList<WowDealSubCategory> items) {
        this.items.clear();
        this.items.addAll(items);

    }

    public void clear() {
        items.clear();
    }

    public WowDealSubCategory getItemAtIndex(int index){
        return this.items.get(index);
    }


    @Override
    public int getItemsCount() {
        return items.size();
    }

    /**
     * Reuses convertView when one is given. The ViewHolder stored as its tag saves repeating the
     * findViewById lookups.
     */
    @Override
    public View getItem(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;
        View convertView1 = convertView;
        if (convertView1 == null) {
            convertView1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_wowdeal_slot_subcategory_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemName = (CustomTextView) convertView1.findViewById(R.id.cbname);
            viewHolder.itemImage = (ImageView) convertView1.findViewById(R.id.ivimage);
            viewHolder.itemLogo = (ImageView) convertView1.findViewById(R.id.ivlogo);
            viewHolder.trasView = convertView1.findViewById(R.id.transoverlay);
            convertView1.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView1.getTag();
        }

        // The public item field is overwritten on each call, so afterwards it holds the most
        // recently drawn row, not the centred or selected one.
        item = items.get(position);

        // A subcategory named "Any" is drawn with an empty label.
        viewHolder.itemName.setText(item.subcategoryName.equals("Any")?"":item.subcategoryName);

        // Selection takes precedence: a selected item shows the checked background even when
        // centred. Only unselected items choose between the filled and plain unchecked
        // backgrounds.
        if(item.isSelected) {
            viewHolder.itemImage.setBackgroundResource(R.drawable.checked);
        } else {
            if(item.isInCenter) {
                viewHolder.itemImage.setBackgroundResource(R.drawable.uncheck_fill);
            } else {
                viewHolder.itemImage.setBackgroundResource(R.drawable.uncheck);
            }
        }
        try{

            // The path is lowercased and only spaces become underscores. For example, parent "Home
            // Decor" and subcategory "Wall Art" load BASE_IMG_URL + "home_decor/wall_art.jpg".
            PicassoCache.getPicassoInstance(parent.getContext()).load(BASE_IMG_URL + parentCategory.toLowerCase().replace(" ", "_") + "/"+ item.subcategoryName.toLowerCase().replace(" ", "_") + ".jpg")
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(viewHolder.itemLogo);
        }catch (Exception | OutOfMemoryError e){
            // Any exception or OutOfMemoryError while starting the load shows the not-found
            // drawable instead.
            viewHolder.itemLogo.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.imgntfound));
        }


        // The centred row gets one overlay colour and every other row gets a different one, which
        // marks the centre position visually.
        if(item.isInCenter) {
            viewHolder.trasView.setBackgroundColor(Color.parseColor("#44000000"));
        } else {
            viewHolder.trasView.setBackgroundColor(Color.parseColor("#88000000"));
        }

        return convertView1;
    }

    public void setParentCategory(String category) {
        parentCategory = category;
    }
}
