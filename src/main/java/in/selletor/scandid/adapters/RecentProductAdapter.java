/*
 * Feeds a list view of recently viewed products, loaded once from DatabaseRecentsHandler and
 * reversed from the handler's order. getView fills each row with an HTML-coloured price line, the
 * title, the store name and the product image. It also wires the row's delete button to
 * deleteItem, which removes the product from both the database and the in-memory list and then
 * asks the list to redraw.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class RecentProductAdapter extends BaseAdapter {
    /**
     * The products list is loaded only in the constructor. Later database changes appear here only
     * through deleteItem.
     */
    public DatabaseRecentsHandler dbhandler;
    public Context context;
    public List<Product> products;
    
    public RecentProductAdapter(Context context) {
        this.context = context;
        this.dbhandler = new DatabaseRecentsHandler(context);
        this.products = this.dbhandler.getAllProducts();
        // Reversed in place, so rows appear in the opposite order to the handler's result.
        Collections.reverse(this.products);
    }
    
    public void deleteItem(int index) {
        // Deletes from storage first, then drops the same object from the list.
        // notifyDataSetChanged makes the list view rebind, which also refreshes the index each
        // row's delete listener captured.
        this.dbhandler.deleteBook(this.products.get(index));
        this.products.remove(this.products.get(index));
        notifyDataSetChanged();
    }
    
    public int getCount() {
        return this.products.size();
    }
    
    public Product getItem(int index) {
        return this.products.get(index);
    }
    
    public long getItemId(int index) {
        return 0L;
    }
    
    public View getView(final int index, View convertView, ViewGroup parent) {
        String pricehtml;
        View rowView = convertView;
        // Reuses a recycled row when one is given and inflates the layout only otherwise.
        if (rowView == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.activity_recent_list_item, parent, false);
        }
        Product p = this.products.get(index);
        try {
            // A price string of exactly "0" is shown as out of stock in red. Any other value takes
            // the lowest-price format below.
            if (p.get_price().equals("0")) {
                pricehtml = "<font color=#a1a1a1></font> <font color=#d8081c>" + parent.getContext().getString(R.string.out_of_stock) + "</font>";
            } else {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("<font color=#a1a1a1>");
                    stringBuilder.append(parent.getContext().getString(R.string.lowest_price));
                    stringBuilder.append("</font> <font color=");
                    stringBuilder.append("#d8081c");
                    stringBuilder.append(">");
                    stringBuilder.append(parent.getContext().getString(R.string.rupees));
                    // The price is parsed, rounded to the nearest whole number and grouped by the
                    // default locale. For example, "12499.6" becomes 12500, shown as "12,500" in a
                    // locale that groups with commas.
                    stringBuilder.append(NumberFormat.getInstance().format(Math.round(Double.parseDouble(p.get_price()))));
                    stringBuilder.append("</font>");
                    pricehtml = stringBuilder.toString();
                } catch (Exception e) {
                    // Price is not numeric: show it unformatted
                    pricehtml = "<font color=#a1a1a1>" + parent.getContext().getString(R.string.lowest_price)
                            + "</font> <font color=#d8081c>" + parent.getContext().getString(R.string.rupees)
                            + p.get_price() + "</font>";
                }
            }
            ((CustomTextView) rowView.findViewById(R.id.price_recent)).setText(Html.fromHtml(pricehtml));
            ((CustomTextView) rowView.findViewById(R.id.title_recent)).setText(p.get_title());
            // A store value of "0" hides the store line: setWidth and setHeight pin the view to
            // zero size. Because those calls fix both minimum and maximum, the else branch resets
            // both bounds so a recycled row can grow again.
            if (p.get_store().toString().equals("0")) {
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setText("");
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setWidth(0);
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setHeight(0);
            } else {
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setText(p.get_store());
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setMinWidth(0);
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setMaxWidth(Integer.MAX_VALUE);
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setMinHeight(0);
                ((CustomTextView) rowView.findViewById(R.id.author_recent)).setMaxHeight(Integer.MAX_VALUE);
            }
            ((ImageView) rowView.findViewById(R.id.btdelete)).setOnClickListener(new View.OnClickListener() {
                // Uses the position captured at this bind. A later bind of the same row replaces
                // this listener.
                public void onClick(View view) {
                    RecentProductAdapter.this.deleteItem(index);
                }
            });
        } catch (NullPointerException e2) {
            // A null field on the product ends this block early. The image load below still runs
            // because it has its own try.
            e2.printStackTrace();
        }

        try {
            // Loads the product image into the logo view with placeholder and error drawables. Any
            // failure here is only logged.
            PicassoCache.getPicassoInstance(this.context)
                    .load(p.get_image())
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into((ImageView)rowView.findViewById(R.id.logo));

        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return rowView;
    }
}
