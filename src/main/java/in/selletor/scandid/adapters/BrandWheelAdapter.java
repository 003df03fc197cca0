/*
 * Supplies brand tiles to a wheel picker from a list of WowDealBrand entries. Each tile shows a
 * selection mark chosen from the brand's isSelected and isInCenter flags, a logo loaded from a URL
 * built from the brand name, and a dark overlay that is lighter on the centered tile. The
 * constructor marks the first brand as centered, and this adapter does not move that flag
 * afterward. Views are recycled through a ViewHolder stored in the view's tag.
 */
package in.selletor.scandid.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.WowDealBrand;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class BrandWheelAdapter extends AbstractWheelAdapter {

    /**
     * Each logo URL is this prefix, plus the brand name lowercased with spaces turned into
     * underscores, plus ".jpg".
     */
    public static final String BASE_IMG_URL = "http://img.brandimages.example/brands_v2/";
    public List<WowDealBrand> items = new ArrayList<>();

    public BrandWheelAdapter(List<WowDealBrand> items) {
        // The given list is kept by reference, and its first entry is changed to mark it centered.
        // A null or empty list skips that step.
        this.items = items;
        if (this.items != null && this.items.size() > 0) {
            this.items.get(0).isInCenter = true;
        }
    }

    public void add(WowDealBrand cat) {
        items.add(cat);
    }

    /**
     * Replaces the current brands with the given ones instead of appending.
     */
    public void addAll(ArrayList<WowDealBrand> catrgories) {
        items.clear();
        items.addAll(catrgories);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Holds the brand most recently bound by getItem and is overwritten on every call.
     */
    public WowDealBrand item;

    @Override
    public int getItemsCount() {
        return items.size();
    }


    @Override
    public View getItem(int i, View cachedView, ViewGroup parentView) {
        ViewHolder holder;
        View view;

        // check if the view already exists
        // if so, no need to inflate and findViewById again!
        if (cachedView == null) {
            // Inflate the layout
            view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.activity_wowdeal_slot_brand_item,
                    parentView, false);
            holder = new ViewHolder();

            holder.itemImage = (ImageView) view.findViewById(R.id.ivimage);
            holder.itemLogo = (ImageView) view.findViewById(R.id.ivlogo);
            holder.trasView = view.findViewById(R.id.trasView);

            view.setTag(holder);
        } else {
            view = cachedView;
            holder = (ViewHolder) cachedView.getTag();
        }
        // Get the brand item for this index
        item = items.get(i);
        // Show the selection state of the brand
        if (item.isSelected) {
            // Selected takes priority over centered. An unselected brand gets the filled unchecked
            // mark only when it is in the center.
            holder.itemImage.setBackgroundResource(R.drawable.checked);
        } else {
            if (item.isInCenter) {
                holder.itemImage.setBackgroundResource(R.drawable.uncheck_fill);
            } else {
                holder.itemImage.setBackgroundResource(R.drawable.uncheck);
            }
        }
        try {
            // Example: "Red Shoe" becomes "red_shoe", giving the prefix plus "red_shoe.jpg". A
            // null brandName throws here and falls to the catch, which shows the not-found image.
            String imgName = item.brandName.toLowerCase().replace(" ", "_");
            StringBuilder finalPath = new StringBuilder().append(BASE_IMG_URL).append(imgName).append(".jpg");

            // The placeholder shows while loading, and the error drawable replaces it if the load
            // fails.
            PicassoCache.getPicassoInstance(parentView.getContext()).
                    load(finalPath.toString())
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(holder.itemLogo);
        } catch (Exception | OutOfMemoryError e) {
            holder.itemLogo.setImageDrawable(ContextCompat.getDrawable(parentView.getContext(), R.drawable.imgntfound));
        }
        if(item.isInCenter){
            // In #AARRGGBB form, alpha 0x44 lets more of the logo through than 0x88, so the
            // centered tile looks brighter.
            holder.trasView.setBackgroundColor(Color.parseColor("#44000000"));
        }else {
            holder.trasView.setBackgroundColor(Color.parseColor("#88000000"));
        }
        return view;
    }

    public WowDealBrand getItemAtIndex(int i) {
        return items.get(i);
    }

    public static class ViewHolder {
        public ImageView itemImage;
        public ImageView itemLogo;
        public View trasView;

        /**
         * Private, so only this adapter creates holders.
         */
        private ViewHolder() {}
    }
}
