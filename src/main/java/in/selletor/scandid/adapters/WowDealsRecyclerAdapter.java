/*
 * Feeds a RecyclerView with a list of wow-deal entries framed by exactly one header row and one
 * footer row. getItemCount adds HEADER_COUNT and FOOTER_COUNT to the list size, or returns 0 for
 * an empty list. getItemViewType sends position 0 to the header, positions 1 to size to a type
 * chosen from each entry's type string, and anything later to the footer. onCreateViewHolder
 * inflates the matching layout and routes taps to the shared click listener. onBindViewHolder
 * fills that holder from items at position minus HEADER_COUNT and loads images through the shared
 * Picasso instance, while the header's info icon opens a dialog built from wowDealAlert.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.OfferItem;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.enitities.WowDealItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter class for WowDeals items.
 */
public class WowDealsRecyclerAdapter extends RecyclerView.Adapter<WowDealsRecyclerAdapter.MainViewHolder> {

    /**
     * Backing list for every content row; adapter position p shows items.get(p - HEADER_COUNT).
     * Neither add nor addDeals calls a notify method, so whoever appends must notify the
     * RecyclerView.
     */
    public ArrayList<WowDealItem> items = new ArrayList<WowDealItem>();
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so each value must stay distinct from the other five.
     */
    private static final int TYPE_COUPON = 1;
    private static final int TYPE_DEAL = 0;
    private static final int TYPE_PRODUCT = 2;
    private static final int TYPE_OFFER = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_HEADER = 5;
    /**
     * The footer shows its divider and both texts only while the list holds at most this many
     * entries: 2 entries shows them, 3 hides them.
     */
    public static final int MIN_ITEMS = 2;
    /**
     * Subtracted from an adapter position to get the list index, so position 1 reads items.get(0);
     * getHeaderCount returns the same 1.
     */
    public static final int HEADER_COUNT = 1;
    public static final int FOOTER_COUNT = 1;
    /**
     * May be null, in which case row taps do nothing; it receives the tapped row view, not a
     * position.
     */
    public WowDealItemOnClickListener wowDealItemOnClickListener;
    public WowDealItem item;
    /**
     * Drives the header: when null, the info icon is hidden and the header text is not set.
     */
    public WowDealAlert wowDealAlert;
    /**
     * Scratch strings rewritten on every bind; the fields are shared by all holders, so they only
     * keep the value from the latest bind.
     */
    public String storeName;
    public String textMsg;
    public String textAlert;

    /**
     * View holder class for CouponItem in WowDeals
     */
    public class CouponHolder extends MainViewHolder {
        public CustomTextView itemTitle;
        public CustomTextView itemDesc;
        public CustomTextView itemCode;
        public ImageView itemImage;

        /**
         * Views are looked up once here so binding a recycled holder never searches the layout
         * again.
         */
        public CouponHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.logo);
            itemTitle = itemView.findViewById(R.id.title_coupon);
            itemCode = itemView.findViewById(R.id.code_coupon);
            itemDesc = itemView.findViewById(R.id.desc_coupon);
        }
    }

    /**
     * View holder class for {@link DealItem} in WowDeals
     */
    public class DealHolder extends MainViewHolder {
        public CustomTextView itemName;
        public CustomTextView itemDisc;
        public CustomTextView itemPrice;
        public CustomTextView itemPriceOrig;
        public CustomTextView itemStore;
        public CustomTextView voucherValue;
        public CustomTextView itemSpecialText;
        public ImageView itemImage, voucherImage;

        public DealHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.logo);
            itemName = itemView.findViewById(R.id.title_product_search);
            itemPriceOrig = itemView.findViewById(R.id.price_product_orig);
            itemDisc = itemView.findViewById(R.id.product_disc);
            itemPrice = itemView.findViewById(R.id.price_product);
            itemStore = itemView.findViewById(R.id.prod_store);
            itemSpecialText = itemView.findViewById(R.id.tvspecial);
            voucherImage = itemView.findViewById(R.id.ivrewards);
            voucherValue = itemView.findViewById(R.id.tvvoucherval);
            // Strike-through is applied once at creation; paint flags stay on the view across
            // recycling, so the original price is always shown struck out.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * View holder class for {@link WowDealProduct}
     */
    public class ProductHolder extends MainViewHolder {
        public CustomTextView itemName;
        public CustomTextView itemPrice;
        public CustomTextView itemStore;
        public CustomTextView voucherValue;
        public CustomTextView itemDisc;
        public CustomTextView itemSpecialText;
        public ImageView itemImage, voucherImage;
        public CustomTextView itemPriceOrig;

        public ProductHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.logo);
            itemName = itemView.findViewById(R.id.title_product_search);
            itemPriceOrig = itemView.findViewById(R.id.price_product_orig);
            itemPrice = itemView.findViewById(R.id.price_product);
            itemStore = itemView.findViewById(R.id.prod_store);
            itemSpecialText = itemView.findViewById(R.id.tvspecial);
            voucherImage = itemView.findViewById(R.id.ivrewards);
            voucherValue = itemView.findViewById(R.id.tvvoucherval);
            // Same one-time strike-through as the deal row, for the product's original price.
            itemPriceOrig.setPaintFlags(itemPriceOrig.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * View holder class for the header in WowDeals
     */
    public class HeaderHolder extends MainViewHolder {
        public ImageView ivLogo, ivInfo;
        public CustomTextView text;

        /**
         * Holds the logo, the info icon that opens the selection dialog, and the text that shows
         * the deal count and category.
         */
        public HeaderHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivlogo);
            ivInfo = itemView.findViewById(R.id.ivinfo);
            text = itemView.findViewById(R.id.tvcattext);
        }
    }

    /**
     * View holder class for the footer in WowDeals
     */
    public class FooterHolder extends MainViewHolder {
        public CustomTextView text, text1;
        public View divider;
        public View empty;

        /**
         * The divider and both texts are toggled by the footer bind according to MIN_ITEMS.
         */
        public FooterHolder(View itemView) {
            super(itemView);
            empty = itemView.findViewById(R.id.empty);
            divider = itemView.findViewById(R.id.divider);
            text = itemView.findViewById(R.id.text);
            text1 = itemView.findViewById(R.id.text1);
        }
    }

    /**
     * View holder class for offer items in WowDeals
     */
    public class OfferHolder extends MainViewHolder {
        public ImageView itemImage;

        /**
         * Only an image is needed, because an offer row shows nothing but its banner.
         */
        public OfferHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.logo);
        }
    }

    /**
     * Generic view holder class for WowDeals.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Common base so the adapter has one holder type; onBindViewHolder casts to the subclass
         * that onCreateViewHolder built for the same view type.
         */
        public MainViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Constructor used to create an instance.
     *
     * @param items List of items to be shown
     */
    public WowDealsRecyclerAdapter(ArrayList<WowDealItem> items, WowDealAlert wowDealAlert, WowDealItemOnClickListener wowDealItemOnClickListener) {

        // The alert and the listener are assigned before addAll, so they stay set even when addAll
        // throws, for example on a null list, which leaves the adapter empty. The entries are
        // copied into this adapter's own list, so later changes to the caller's list do not show
        // here.
        try {
            this.wowDealAlert = wowDealAlert;
            this.wowDealItemOnClickListener = wowDealItemOnClickListener;
            this.items.addAll(items);
        } catch (Exception e) {
        }
    }

    /**
     * Method to add new {@link WowDealItem}
     *
     * @param item The new item to be added
     */
    public void add(WowDealItem item) {
        // Appends to the end, so the new entry appears at adapter position size (before the add)
        // plus HEADER_COUNT, just ahead of the footer.
        items.add(item);
    }
    public int getHeaderCount(){
        return 1;
    }
    /**
     * Method to add new deals {@link DealItem} to existing deals list.
     *
     * @param dealItems List of new {@link DealItem} to be added
     */
    public void addDeals(ArrayList<WowDealItem> dealItems) {
        // Appends all given entries after the existing ones, keeping their order.
        items.addAll(dealItems);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MainViewHolder viewHolder;
        // The inflater comes from the parent's context so the RecyclerView's theme applies to the
        // inflated rows.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View itemView;
        switch (viewType) {
            case TYPE_DEAL:
                // attachToRoot is false because the RecyclerView attaches the row itself; the
                // parent is still passed so the layout params resolve.
                itemView = inflater.inflate(R.layout.activity_wowdeals_list_item_deal, viewGroup, false);
                // Each content row forwards the tapped view to the listener; the receiver must
                // work out which entry the view belongs to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wowDealItemOnClickListener != null) {
                            wowDealItemOnClickListener.wowDealItemClicked(v);
                        }
                    }
                });
                viewHolder = new DealHolder(itemView);
                break;

            case TYPE_PRODUCT:
                itemView = inflater.inflate(R.layout.activity_wowdeals_list_item_product, viewGroup, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wowDealItemOnClickListener != null) {
                            wowDealItemOnClickListener.wowDealItemClicked(v);
                        }
                    }
                });
                viewHolder = new ProductHolder(itemView);
                break;

            case TYPE_COUPON:
                itemView = inflater.inflate(R.layout.activity_wowdeals_list_item_coupon, viewGroup, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wowDealItemOnClickListener != null) {
                            wowDealItemOnClickListener.wowDealItemClicked(v);
                        }
                    }
                });
                viewHolder = new CouponHolder(itemView);
                break;

            case TYPE_OFFER:
                itemView = inflater.inflate(R.layout.activity_wowdeals_list_item_banner, viewGroup, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wowDealItemOnClickListener != null) {
                            wowDealItemOnClickListener.wowDealItemClicked(v);
                        }
                    }
                });
                viewHolder = new OfferHolder(itemView);
                break;

            case TYPE_FOOTER:
                // Header and footer rows get no click listener, so taps on them never reach
                // wowDealItemClicked.
                itemView = inflater.inflate(R.layout.fragment_all_wowdeals_footer, viewGroup, false);
                viewHolder = new FooterHolder(itemView);
                break;

            case TYPE_HEADER:
                itemView = inflater.inflate(R.layout.fragment_all_wowdeals_header, viewGroup, false);
                viewHolder = new HeaderHolder(itemView);
                break;

            default:
                // Any code outside the six known ones falls back to the coupon layout and holder.
                itemView = inflater.inflate(R.layout.activity_wowdeals_list_item_coupon, viewGroup, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wowDealItemOnClickListener != null) {
                            wowDealItemOnClickListener.wowDealItemClicked(v);
                        }
                    }
                });
                viewHolder = new CouponHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        RequestCreator creator;
        ImageView itemImage;
        // The context comes from the row's own view, so strings and the Picasso instance resolve
        // against the hosting screen.
        final Context context = holder.itemView.getContext();
        // A 1080-pixel-wide screen gives 360 here.
        int offerImageWidth = context.getResources()
                .getDisplayMetrics().widthPixels / 3; // 1/3rd of width

        // The holder's view type was produced by getItemViewType for this position, so each cast
        // below matches the holder class that onCreateViewHolder built.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_HEADER:
                // The header is filled only when an alert exists; otherwise the info icon is
                // hidden and the text keeps whatever it held.
                if (wowDealAlert != null) {
                    ((HeaderHolder)holder).ivInfo.setVisibility(View.VISIBLE);
                    try {
                        // The bold category name is appended after the count message when the
                        // header text is set below.
                        textAlert = "<b> " + wowDealAlert.categoryName + "</b>";
                    } catch (Exception e) {
                        textAlert = "<b> " + wowDealAlert.categoryName + "</b>";
                        e.printStackTrace();
                    }
                    ((HeaderHolder)holder).ivInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is rebuilt on every tap from the current wowDealAlert, so
                            // changes to the alert's lists show on the next tap.
                            AlertDialog.Builder builder = new AlertDialog.Builder(((HeaderHolder) holder).itemView.getContext());
                            CustomTextView mDialogTextView = new CustomTextView(((HeaderHolder) holder).itemView.getContext());
                            mDialogTextView.setText(Html.fromHtml("Brands and Features you selected for <b>" + wowDealAlert.categoryName + "</b>"));
                            mDialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                            builder.setCustomTitle(mDialogTextView);
                            float density = ((HeaderHolder) holder).itemView.getContext().getResources().getDisplayMetrics().density;
                            // Converts 16 dp to pixels with rounding: density 2.0 gives 32.5,
                            // which truncates to 32; density 1.5 gives 24.5, which truncates to
                            // 24.
                            int padding = (int) (16.0f * density + 0.5f);
                            // Bottom padding is zero so the title sits directly above the summary
                            // rows.
                            mDialogTextView.setPadding(padding, padding, padding, 0);
                            WowDealPopUpAdapter wowDealPopUpAdapter = new WowDealPopUpAdapter();
                            String brand = "";
                            // Joins brand names with ", " and no trailing separator: ["A", "B"]
                            // becomes "<b>Brands:</b>A, B", and an empty list becomes
                            // "<b>Brands:</b>Any".
                            if (wowDealAlert.brandName.size() > 0) {
                                for (int i = 0; i < wowDealAlert.brandName.size(); i++) {
                                    if (i == wowDealAlert.brandName.size() - 1) {
                                        brand = brand + wowDealAlert.brandName.get(i);
                                    } else
                                        brand = brand + wowDealAlert.brandName.get(i) + ", ";
                                }
                                brand = "<b>Brands:</b>" + brand;
                            } else
                                brand = "<b>Brands:</b>" + "Any";
                            wowDealPopUpAdapter.add(brand);
                            String cat = "";
                            // Subcategory names are joined under "Features" in the same way, again
                            // falling back to "Any" when the list is empty.
                            if (wowDealAlert.subcategoryName.size() > 0) {
                                for (int i = 0; i < wowDealAlert.subcategoryName.size(); i++) {
                                    if (i == wowDealAlert.subcategoryName.size() - 1) {
                                        cat = cat + wowDealAlert.subcategoryName.get(i);
                                    } else
                                        cat = cat + wowDealAlert.subcategoryName.get(i) + ", ";
                                }
                                cat = "<b>Features:</b>" + cat;
                            } else
                                cat = "<b>Features:</b>" + "Any";
                            wowDealPopUpAdapter.add(cat);

                            // The item listener does nothing, so tapping either summary row only
                            // closes the dialog.
                            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            };
                            // The pop-up adapter holds exactly two rows, brands first and features
                            // second, in the order they were added.
                            builder.setAdapter(wowDealPopUpAdapter, onClickListener);

                            String reset = ((HeaderHolder) holder).itemView.getContext().getResources().getString(R.string.reset);
                            DialogInterface.OnClickListener n = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The Reset button opens the slot machine screen with the page
                                    // tag "refpage_dialog", null for the four other values and -1
                                    // for the last argument.
                                    ActivityLauncher.launchWowDealsSlotMachineActivity(((HeaderHolder) holder).itemView.getContext(), "refpage_dialog", null, null, null, null, -1);
                                }
                            };
                            builder.setNegativeButton(reset, n);

                            String dismiss = ((HeaderHolder) holder).itemView.getContext().getResources().getString(R.string.dismiss);
                            DialogInterface.OnClickListener n2 = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            };
                            // The Dismiss button only closes the dialog.
                            builder.setPositiveButton(dismiss, n2);

                            builder.create().show();
                        }
                    });
                    // Counts list entries, not header or footer rows. One entry uses
                    // only_one_deal; otherwise every "*" in many_deals is replaced by the count,
                    // so 5 entries puts "5" in place of "*".
                    if (items.size() == 1)
                        textMsg = ((HeaderHolder)holder).itemView.getContext().getResources().getString(R.string.only_one_deal);
                    else {
                        textMsg = ((HeaderHolder)holder).itemView.getContext().getResources().getString(R.string.many_deals);
                        String itemsSizeString = "" + items.size();
                        textMsg = textMsg.replace("*", itemsSizeString);
                    }
                    ((HeaderHolder)holder).text.setText(Html.fromHtml(textMsg + textAlert));
                } else
                    ((HeaderHolder)holder).ivInfo.setVisibility(View.GONE);
                break;
            case TYPE_DEAL:
                // Position 1 maps to items.get(0). The discount is rounded before display, so 24.6
                // shows as 25 followed by the "off" string. When specialText is empty, the badge
                // falls back to that same rounded discount; the badge background and the
                // visibilities come from the entry itself.
                DealItem dealItem = items.get(position - HEADER_COUNT).dealItem;

                ((DealHolder) holder).itemDisc.setText("(" +
                        Math.round(dealItem.discount) + context.getString(R.string.off) + ")");
                //converting big_image deal original price in rupees
                String original= holder.itemView.getContext().getString(R.string.rupees) +
                        dealItem.originalPrice;
                ((DealHolder) holder).itemPriceOrig.setText(original);
                ((DealHolder) holder).itemPriceOrig.setVisibility(dealItem.priceVisiblity);
                ((DealHolder) holder).itemDisc.setVisibility(dealItem.discountVisiblity);

                //converting big_image deal discounted price in rupees
                String discounted = ((DealHolder) holder).itemView.getContext().getString(R.string.rupees) +
                        dealItem.dealPrice;
                ((DealHolder) holder).itemPrice.setText(discounted);

                //using html tags to change the color of store name
                storeName = context.getString(R.string.avail_from)+ "<b>" + dealItem.store + "</b>";
                ((DealHolder) holder).itemStore.setText(Html.fromHtml(storeName));

                ((DealHolder) holder).itemName.setText(dealItem.title);

                //in some cases the specialText is not set from the deal json
                if (dealItem.specialText.length() <= 0)
                    ((DealHolder) holder).itemSpecialText.setText(Math.round(dealItem.discount) + context.getString(R.string.off));
                else
                    ((DealHolder) holder).itemSpecialText.setText(dealItem.specialText);
                //setting the background according to the tagType
                ((DealHolder) holder).itemSpecialText.setBackgroundResource((dealItem.tagDrawable));
                ((DealHolder) holder).itemSpecialText.setVisibility(dealItem.specialTextVisibility);

                //setting rewards related views
                if (dealItem.rewardsCampaign != null) {
                    // The reward text is HTML from the campaign; a failure while setting it is
                    // only logged, and both voucher views are still shown. Without a campaign both
                    // views are GONE and give up their space.
                    try {
                        ((DealHolder) holder).voucherValue.setText(Html.fromHtml(dealItem.
                                rewardsCampaign.displayText));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((DealHolder) holder).voucherImage.setVisibility(View.VISIBLE);
                    ((DealHolder) holder).voucherValue.setVisibility(View.VISIBLE);
                } else {
                    ((DealHolder) holder).voucherImage.setVisibility(View.GONE);
                    ((DealHolder) holder).voucherValue.setVisibility(View.GONE);
                }
                // Uri.encode leaves the listed characters, including '%', untouched and
                // percent-encodes the rest, so "a b.jpg" becomes "a%20b.jpg" while escapes already
                // in the URL are not encoded again. The ALL_DEAL tag lets all deal image loads be
                // paused or cancelled as a group, and fit with centerInside scales the image
                // within the view bounds.
                try{
                    creator = PicassoCache.getPicassoInstance(context)
                            .load(Uri.encode(dealItem.imageUrl,"@#&=*+-_.,:!?()/~\'%"))
                            .tag(Constants.IMAGE_LOADING_TAGS.ALL_DEAL)
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .fit()
                            .centerInside();

                    // The placeholder shows while loading and imgntfound shows if the load fails;
                    // if building the request throws, imgntfound is set directly.
                    itemImage = ((DealHolder) holder).itemImage;
                    try{
                        // Binding a request to this view replaces any earlier request for the same
                        // view, so a recycled row does not receive the previous entry's image.
                        creator.into(itemImage);
                    } catch (Exception e) { }
            } catch (Exception e) {
                ((DealHolder) holder).itemImage.setImageResource(R.drawable.imgntfound);
            } catch (OutOfMemoryError error) {

            }
            break;

            case TYPE_PRODUCT:
                // Product rows read the entry's wowDealProduct at the same header-shifted index;
                // unlike deals, the badge always shows the rounded discount on the fixed discount
                // background.
                WowDealProduct wowDealProduct = items.get(position - HEADER_COUNT).wowDealProduct;

                //converting wowdeal original price in rupees
                String wowDealoriginal= holder.itemView.getContext().getString(R.string.rupees) +
                        wowDealProduct.originalPrice;
                ((ProductHolder) holder).itemPriceOrig.setText(wowDealoriginal);
                ((ProductHolder) holder).itemPriceOrig.setVisibility(wowDealProduct.priceVisiblity);

                //converting wowdeal discounted price in rupees
                String wowDealdiscounted = ((ProductHolder) holder).itemView.getContext().getString(R.string.rupees) +
                        wowDealProduct.dealPrice;
                ((ProductHolder) holder).itemPrice.setText(wowDealdiscounted);

                //using html tags to change the color of store name
                storeName = context.getString(R.string.avail_from)+ "<b>" + wowDealProduct.store + "</b>";
                ((ProductHolder) holder).itemStore.setText(Html.fromHtml(storeName));
                ((ProductHolder) holder).itemName.setText(wowDealProduct.title);

                ((ProductHolder) holder).itemSpecialText.setText(Math.round(wowDealProduct.discount) + context.getString(R.string.off));
                ((ProductHolder) holder).itemSpecialText.setBackgroundResource(R.drawable.discount_deal_bg);

                //setting rewards related views
                if (wowDealProduct.rewardsCampaign != null) {
                    // Only a missing resource is caught here. Without a campaign the voucher views
                    // are INVISIBLE, not GONE, so product rows keep their layout space.
                    try {
                        ((ProductHolder) holder).voucherValue.setText(Html.fromHtml(wowDealProduct.rewardsCampaign.displayText));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    ((ProductHolder) holder).voucherImage.setVisibility(View.VISIBLE);
                    ((ProductHolder) holder).voucherValue.setVisibility(View.VISIBLE);
                } else {
                    ((ProductHolder) holder).voucherImage.setVisibility(View.INVISIBLE);
                    ((ProductHolder) holder).voucherValue.setVisibility(View.INVISIBLE);
                }

                // Same encoded, tagged, fitted image load as the deal row, with imgntfound set
                // directly if the request cannot be built.
                try{
                    creator = PicassoCache.getPicassoInstance(context)
                            .load(Uri.encode(wowDealProduct.imageUrl,"@#&=*+-_.,:!?()/~\'%"))
                            .tag(Constants.IMAGE_LOADING_TAGS.ALL_DEAL)
                            .placeholder(R.drawable.imgload)
                            .error(R.drawable.imgntfound)
                            .fit()
                            .centerInside();
                        itemImage = ((ProductHolder) holder).itemImage;
                        try{
                            creator.into(itemImage);
                        } catch (Exception e) { }
                } catch (Exception e) {
                    ((ProductHolder) holder).itemImage.setImageResource(R.drawable.imgntfound);
                } catch (OutOfMemoryError error) {

                }
                break;

            case TYPE_COUPON:
                // Coupon rows read the entry's couponItem; its imageurl must be non-null because
                // its length is read below.
                CouponItem couponItem = items.get(position - HEADER_COUNT).couponItem;

                //setting the coupon heading with merchant name, only once per item
                String storeSuffix = " From " + couponItem.itemStore;
                // Only coupons without an image get " From <store>" appended, and the endsWith
                // check stops it from being appended again on rebinding, since the title is
                // changed in the shared entry: "10% off" becomes "10% off From X" once, then
                // stays.
                if (couponItem.imageurl.length() <= 0
                        && (couponItem.title == null || !couponItem.title.endsWith(storeSuffix)))
                    couponItem.title = couponItem.title + storeSuffix;
                ((CouponHolder) holder).itemTitle.setText(couponItem.title);

                ((CouponHolder) holder).itemDesc.setText(couponItem.desc);
                ((CouponHolder) holder).itemCode.setText(couponItem.code);

                try{
                    // With a URL, the logo loads unscaled under the ALL_COUPON tag; without one,
                    // imgntfound is set directly so a recycled holder does not keep the previous
                    // coupon's logo.
                    if (couponItem.imageurl.length() > 0) {
                            PicassoCache.getPicassoInstance(context)
                                    .load(couponItem.imageurl)
                                    .tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON)
                                    .placeholder(R.drawable.imgload)
                                    .error(R.drawable.imgntfound)
                                    .into(((CouponHolder)holder).itemImage);
                    }else {
                        ((CouponHolder)holder).itemImage.setImageDrawable(ContextCompat.getDrawable(
                                ((CouponHolder) holder).itemView.getContext(),
                                R.drawable.imgntfound));
                    }
                } catch (Exception e) {
                    ((CouponHolder)holder).itemImage.setImageDrawable(ContextCompat.getDrawable(
                            ((CouponHolder) holder).itemView.getContext(),
                            R.drawable.imgntfound));
                } catch (OutOfMemoryError error) {
                }
                break;

            case TYPE_OFFER:
                // Offer rows show only the banner image, fitted to the view and tagged ALL_COUPON;
                // load errors are only logged.
                OfferItem offerItem = items.get(position - HEADER_COUNT).offerItem;

                try {
                        PicassoCache.getPicassoInstance(context)
                                .load(offerItem.bannerUrl)
                                .fit()
                                .tag(Constants.IMAGE_LOADING_TAGS.ALL_COUPON)
                                .placeholder(R.drawable.imgload)
                                .error(R.drawable.imgntfound)
                                .into(((OfferHolder) holder).itemImage);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {

                }
                break;

            case TYPE_FOOTER:
                // Compares list entries with MIN_ITEMS, so a list of 1 or 2 entries shows the
                // footer texts and longer lists hide them.
                if ((items.size()) <= MIN_ITEMS) {
                    ((FooterHolder) holder).divider.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).text.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).text1.setVisibility(View.VISIBLE);
                } else {
                    ((FooterHolder) holder).divider.setVisibility(View.GONE);
                    ((FooterHolder) holder).text.setVisibility(View.GONE);
                    ((FooterHolder) holder).text1.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, not even the header and footer; 3 entries yield 5
        // rows.
        return (items.size() == 0) ? 0 : (items.size() + HEADER_COUNT + FOOTER_COUNT);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the list holds.
        if (position == 0)
            return TYPE_HEADER;
        // Positions 1 to size are content rows, checked against the four type strings in order. An
        // entry whose type matches none of them falls through and is drawn as a footer.
        if (position < items.size() + 1) {
            if (items.get(position - HEADER_COUNT).type.equals(WowDealItem.WOW_DEAL_TYPE.COUPON.getValue())) {
                return TYPE_COUPON;
            } else if (items.get(position - HEADER_COUNT).type.equals(WowDealItem.WOW_DEAL_TYPE.DEAL.getValue())) {
                return TYPE_DEAL;
            } else if (items.get(position - HEADER_COUNT).type.equals(WowDealItem.WOW_DEAL_TYPE.OFFER.getValue())) {
                return TYPE_OFFER;
            } else if (items.get(position - HEADER_COUNT).type.equals(WowDealItem.WOW_DEAL_TYPE.PRODUCT.getValue())) {
                return TYPE_PRODUCT;
            }
        }
        // Position size + 1, the last one, is the footer.
        return TYPE_FOOTER;
    }

    public boolean isFooterView(int position) {
        // True only for the last adapter position; with an empty list the count is 0, so no
        // position that RecyclerView passes in matches.
        return position == (getItemCount() - 1);
    }

    /**
     * Interface for WowDeals item on click callback
     */
    public interface WowDealItemOnClickListener {
        /**
         * Receives the tapped row view from any deal, product, coupon or offer row.
         */
        void wowDealItemClicked(View view);
    }

}
