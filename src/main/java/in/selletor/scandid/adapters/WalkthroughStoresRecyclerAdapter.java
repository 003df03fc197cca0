/*
 * Shows store logos in an endless, looping list. getItemCount reports Integer.MAX_VALUE, and
 * onBindViewHolder maps each position onto a fixed list of logo URLs by modulo. Each URL contains
 * a "dpi" segment that is replaced with the device value from Utils.getDPI before loading, so one
 * list serves every screen density. Loads are tagged NESTED_RECYCLE, so the loader can pause or
 * cancel them as a group by that tag.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class WalkthroughStoresRecyclerAdapter extends RecyclerView.Adapter<WalkthroughStoresRecyclerAdapter.StoreViewHolder> {
    
    public ArrayList<String> storeArrayList;

    /**
     * The order of these 19 URLs is the order in which logos repeat while scrolling.
     */
    public WalkthroughStoresRecyclerAdapter() {
        storeArrayList = new ArrayList<>();
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/amazon.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/bankbazaar_1.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/bigbazaar.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/bitmap.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/dominos.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/flipkart.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/imagica.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/inox_leisure_limited.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/kaya_2.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/lifestyle.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/mcd.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/nearbuy.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/o_2_spa.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/paytm_mall_2.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/shop_clues_2.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/shopclues.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/shopper_stop.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/smaash.png");
        storeArrayList.add("https://media.catalog.example/android/wt/dpi/snap_deal.png");
        
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_walkthrough_stores_item, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // Wraps the position into the list. With 19 logos, position 19 maps to index 0 and
        // position 20 to index 1.
        int index = position % storeArrayList.size();
        try {
            // String.valueOf turns the getDPI result into the text that replaces the "dpi" path
            // segment.
            PicassoCache.getPicassoInstance(holder.itemView.getContext()).load(storeArrayList.get(index).replace("dpi", String.valueOf(Utils.getDPI(holder.itemView.getContext())))).tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    // Effectively endless list; positions wrap around the store logos.
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public StoreViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.row_layout_walkthrough_stores_image_view);
        }
    }
}
