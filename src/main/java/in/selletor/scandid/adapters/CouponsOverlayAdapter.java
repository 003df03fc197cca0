/*
 * Fills a list of coupons for an overlay, where each coupon is a Map from the string keys declared
 * here to its values. getView reuses rows through a ViewHolder stored as the row's tag. It sets
 * the title, description, price and code, and works out a discounted price when the numbers allow
 * it. Taps on the code button are passed by position to the CouponCodeClickListener, and
 * getCouponsCode and getUrl let the listener read back that coupon's code and store URL.
 */
package in.selletor.scandid.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import in.selletor.scandid.R;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.Map;

public class CouponsOverlayAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; when it is null, getCount returns 0 and no rows are built.
     */
    public ArrayList<Map<String, String>> couponListMore;
    public Context context;
    /**
     * These are the keys looked up in each coupon map. Every value is read as a String, and the
     * price and discount are parsed as numbers in getView.
     */
    public static final  String COUPONS_TITLE = "couponTitle";
    public static final  String COUPONS_CODE = "couponCode";
    public static final  String COUPON_DESCRIPTION = "couponDescription";
    public static final  String PRICE_BEFORE_COUPON = "priceBeforeCoupon";
    public static final  String COUPON_DISCOUNT = "couponDiscount";
    public static final  String STORE_URL = "url";
    public static final  String NO_CODE = "no coupon code";

    /**
     * May be null, in which case taps on the code button do nothing.
     */
    public CouponCodeClickListener couponCodeClickListener;

    public CouponsOverlayAdapter(Context context, ArrayList<Map<String, String>> couponListMore, CouponCodeClickListener couponCodeClickListener){
        this.context = context;
        this.couponListMore = couponListMore;
        this.couponCodeClickListener = couponCodeClickListener;
    }
    @Override
    public int getCount() {
        if(couponListMore != null)
            return couponListMore.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            /**
             *  Inflate the item layout xml in the convertview
             */
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.activity_showmore_list_item, parent, false);
            /**
             *  Create a viewholder class to hold the references to the views present in each Itemview
             *  and cache the view to every item view
             */
            holder = new ViewHolder();
            holder.itemTitle = (CustomTextView) convertView.findViewById(R.id.tvtitle);
            holder.itemCode = (Button) convertView.findViewById(R.id.code_coupon);
            holder.itemDesc = (CustomTextView) convertView.findViewById(R.id.tvdesc);
            holder.itemPrice = (CustomTextView) convertView.findViewById(R.id.tvprice);
            holder.itemDiscount = (CustomTextView) convertView.findViewById(R.id.tvdiscout);
            holder.itemFinalPrice = (CustomTextView) convertView.findViewById(R.id.tvfinal);

            convertView.setTag(holder);
        }
        else{
            /**
             *  If a view already exists, just retrieve it from the tag
             */
            holder = (ViewHolder) convertView.getTag();
        }
        /**
         *  Get views and change their value to the item which's position in the list is mentioned in the parameter
         *  Bind the view with the items
         */

        holder.itemTitle.setText(couponListMore.get(position).get(COUPONS_TITLE));
        holder.itemDesc.setText(couponListMore.get(position).get(COUPON_DESCRIPTION));
        // Hiding the description when its text is empty keeps the row from leaving a blank gap.
        if (couponListMore.get(position).get(COUPON_DESCRIPTION).length() > 0)
            holder.itemDesc.setVisibility(View.VISIBLE);
        else
            holder.itemDesc.setVisibility(View.GONE);

        // The price before the coupon is shown as the rupees string followed by the raw map value,
        // without parsing or rounding.
        holder.itemPrice.setText(parent.getContext().getString(R.string.rupees)+couponListMore.get(position).get(PRICE_BEFORE_COUPON));

        try {
            // The savings block shows only if the discount is non-empty, neither value is the
            // string "0", and the rounded price minus the rounded discount is above zero. For
            // example, price "499.6" and discount "100.4" round to 500 and 100, so 400 is shown as
            // the final price. Price "50" with discount "80" gives -30, which hides the block.
            if (couponListMore.get(position).get(COUPON_DISCOUNT).length() > 0
                    && !couponListMore.get(position).get(COUPON_DISCOUNT).equals("0")
                    && !couponListMore.get(position).get(PRICE_BEFORE_COUPON).equals("0")
                            &&((int)Math.round(Double.parseDouble(couponListMore
                            .get(position).get(PRICE_BEFORE_COUPON)))- (int)Math.round
                            (Double.parseDouble(couponListMore.get(position).get(COUPON_DISCOUNT)))) >0
                    ) {
                // Rows are reused, so both branches set divider1 and llpricecalc visibility
                // explicitly; otherwise a recycled row could keep the savings block from an
                // earlier coupon.
                convertView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.llpricecalc).setVisibility(View.VISIBLE);
                int finalprice = (int)Math.round(Double.parseDouble(couponListMore.get(position).get(PRICE_BEFORE_COUPON)))- (int)Math.round(Double.parseDouble(couponListMore.get(position).get(COUPON_DISCOUNT)));
                holder.itemFinalPrice.setText(parent.getContext().getString(R.string.rupees) + finalprice );
                holder.itemDiscount.setText(parent.getContext().getString(R.string.rupees) + (int)Math.round
                        (Double.parseDouble(couponListMore.get(position).get(COUPON_DISCOUNT))));
            } else {
                convertView.findViewById(R.id.divider1).setVisibility(View.GONE);
                convertView.findViewById(R.id.llpricecalc).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A missing key (null) or a value that is not a number, such as "12%", throws in the
            // checks above; the row then hides the savings block instead of failing.
            e.printStackTrace();
            convertView.findViewById(R.id.divider1).setVisibility(View.GONE);
            convertView.findViewById(R.id.llpricecalc).setVisibility(View.GONE);
        }

        holder.itemCode.setText(couponListMore.get(position).get(COUPONS_CODE));

        // A new listener is set on every bind, replacing the one left from the row's previous
        // coupon, and it captures this call's position.
        holder.itemCode.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {
                if(couponCodeClickListener != null){
                    couponCodeClickListener.onCouponClicked(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Has a private constructor, so only this adapter creates holders, inside getView.
     */
    public static class ViewHolder{
        public CustomTextView itemTitle;
        public CustomTextView itemDesc;
        public CustomTextView itemPrice;
        public CustomTextView itemDiscount;
        public CustomTextView itemFinalPrice;
        public Button itemCode;

        private ViewHolder() {}
    }

    /**
     * Both getters throw IndexOutOfBoundsException for a position outside the list, and they
     * return null when the coupon map lacks that key.
     */
    public String getCouponsCode(int position){
        return couponListMore.get(position).get(COUPONS_CODE);
    }

    public String getUrl(int position){
        return couponListMore.get(position).get(STORE_URL);
    }

    /**
     * Receives the list position of the tapped code button, which can be passed to getCouponsCode
     * or getUrl.
     */
    public interface CouponCodeClickListener{
        public void onCouponClicked(int position);
    }

}
