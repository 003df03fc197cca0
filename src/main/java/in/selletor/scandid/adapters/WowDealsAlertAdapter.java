/*
 * Lists deal alerts. Each row shows a category heading, comma-joined feature and brand lists, and
 * a category image, plus either a favourites count with an add button or a delete button,
 * depending on the alert type. The constructor loads a YAML raw resource that maps lowercase
 * category names to word lists, and getView puts the first "adj" word in front of the heading. Add
 * and delete clicks report the row index to NotifyClickCallback. itemDeleted removes a row and
 * refreshes the list.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class WowDealsAlertAdapter extends BaseAdapter implements ListAdapter{
    private static final String RESULTS = "results";
    public Map<String, Map<String, ArrayList<String>>> result;
    public Context context;
    public ArrayList<WowDealAlert> wowDealAlertItems = new ArrayList<>();

    public Yaml yaml;
    public NotifyClickCallback notifyClickCallback;
    public int wowDealAlertType;
    public static class ViewHolder {
        public CustomTextView itemCat;
        public CustomTextView itemSubcat;
        public CustomTextView itemBrand;
        public ImageView itemImage;
        public ImageView itemDelete;
        public ImageView itemAdd;
        public CustomTextView itemCount;

        private ViewHolder() {}
    }

    public interface NotifyClickCallback {
        public void deleteClicked(int index);
        public void addClicked(int index);
    }

    public String text;
    public String brands;
    public String subCategories;

    /**
     * Any exception during setup is swallowed. result then stays null, and getView falls back to
     * the plain category name because its lookup is also inside a try. context and the callback
     * are assigned first, so they are kept even if copying data fails.
     */
    public WowDealsAlertAdapter(Context context, ArrayList<WowDealAlert> data, int wowDealAlertType, NotifyClickCallback notifyClickCallback) {
        try {
            this.context = context;
            this.notifyClickCallback = notifyClickCallback;
            this.wowDealAlertType = wowDealAlertType;
            wowDealAlertItems.addAll(data);

            yaml = new Yaml();
            final InputStream stream = context.getResources().openRawResource(R.raw.slot_data_adjectives);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            try {
                // An unchecked cast. The resource is expected to map each category to a map that
                // holds an "adj" list of words.
                result = (Map<String, Map<String, ArrayList<String>>>) yaml.load(reader);
            } finally {
                // The finally block closes the reader, and with it the raw stream, even when
                // parsing throws.
                reader.close();
            }
        } catch (Exception e){

        }
    }

    /**
     * Neither add nor addDeals notifies the list, so the caller must call notifyDataSetChanged for
     * new rows to appear.
     */
    public void add(WowDealAlert item) {
        this.wowDealAlertItems.add(item);
    }

    public void addDeals(ArrayList<WowDealAlert> data){
        this.wowDealAlertItems.addAll(data);

    }

    @Override
    public int getCount() {
        return this.wowDealAlertItems.size();
    }

    @Override
    public WowDealAlert getItem(int position) {
        return wowDealAlertItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from WowDealAlert.hashCode, so two equal-hashing alerts share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_all_wow_alert_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.ivimage);
            viewHolder.itemCat = (CustomTextView) convertView.findViewById(R.id.tvcat);
            viewHolder.itemSubcat = (CustomTextView) convertView.findViewById(R.id.tvsubcat);
            viewHolder.itemBrand = (CustomTextView) convertView.findViewById(R.id.tvbrand);
            viewHolder.itemCount = (CustomTextView) convertView.findViewById(R.id.tvcount);
            viewHolder.itemAdd = (ImageView) convertView.findViewById(R.id.btadd);
            viewHolder.itemDelete = (ImageView) convertView.findViewById(R.id.btdelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WowDealAlert item = wowDealAlertItems.get(index);

        try{
            // The lookup key is the lowercased category. For "Mobiles" with an adj list beginning
            // "Hot", the heading is "Hot Mobiles Deals". A missing key or empty list throws here,
            // and the catch shows just "Mobiles".
            String word = result.get(item.categoryName.toLowerCase()).get("adj").get(0);
            viewHolder.itemCat.setText(word + " " + item.categoryName + " Deals");
        } catch (Exception e) {
            viewHolder.itemCat.setText(item.categoryName);
        }

        // These are fields shared across calls, so they are reset at the start of every bind.
        subCategories = "<b>Features:</b>";
        brands = "<b>Brands:</b>";
        // Joins the names with commas and no spaces, and adds no comma after the last one. For
        // ["Wifi", "4G"] the result is "<b>Features:</b>Wifi,4G". The brand loop builds its list
        // the same way.
        for(int i=0; i < item.subcategoryName.size(); i++) {
            if(i != item.subcategoryName.size()-1) {
                subCategories = subCategories + item.subcategoryName.get(i) + ",";
            } else {
                subCategories = subCategories + item.subcategoryName.get(i);
            }

        }

        for(int i=0; i < item.brandName.size(); i++) {
            if(i != item.brandName.size()-1) {
                brands = brands + item.brandName.get(i) + ",";
            } else {
                brands = brands + item.brandName.get(i);
            }

        }

        // An empty list produces the text "Any" after the label instead of leaving it blank.
        if(item.brandName.size() == 0) {
            brands = brands + "Any";
        }

        if(item.subcategoryName.size() == 0) {
            subCategories = subCategories + "Any";
        }

        viewHolder.itemSubcat.setText(Html.fromHtml(subCategories));

        viewHolder.itemBrand.setText(Html.fromHtml(brands));

        // The listener is replaced on every bind and captures the final index, so a recycled row
        // reports its current position.
        viewHolder.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notifyClickCallback!= null){
                    notifyClickCallback.deleteClicked(index);
                }
            }
        });

        viewHolder.itemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notifyClickCallback!= null){
                    notifyClickCallback.addClicked(index);
                }
            }
        });

        // Alerts of type ALL show the count and the add button; every other type shows only the
        // delete button.
        if(wowDealAlertType == Constants.WOW_DEAL_ALERT_TYPE.ALL.getValue()) {
            viewHolder.itemCount.setVisibility(View.VISIBLE);
            viewHolder.itemAdd.setVisibility(View.VISIBLE);
            viewHolder.itemDelete.setVisibility(View.GONE);


        } else {
            viewHolder.itemCount.setVisibility(View.GONE);
            viewHolder.itemAdd.setVisibility(View.GONE);
            viewHolder.itemDelete.setVisibility(View.VISIBLE);
        }

        viewHolder.itemCount.setText(item.userCount + " favs");

        try{
            // Uses the same lowercase, underscore-for-space naming as the heading lookup. For
            // example, "Home Decor" loads categories_v2/home_decor.jpg, cropped to fill the view.
            PicassoCache.getPicassoInstance(context).load("http://img.catalog.example/categories_v2/" + item.categoryName.toLowerCase().replace(" ", "_") + ".jpg")
                    .fit()
                    .centerCrop()
                    .tag(Constants.IMAGE_LOADING_TAGS.ALL_DEAL)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(viewHolder.itemImage);
        }catch (Exception | OutOfMemoryError e){
            // Any exception or OutOfMemoryError while starting the load shows the not-found image.
            viewHolder.itemImage.setImageResource(R.drawable.imgntfound);

        }






        return convertView;
    }

    /**
     * Removes by index and then notifies the list so it redraws. The index must be one reported by
     * the row callbacks and still in range.
     */
    public void itemDeleted(int index){
        wowDealAlertItems.remove(index);
        this.notifyDataSetChanged();
    }
}
