/*
 * Shows one wow-deal page whose content comes from a serialized WowDealItem handed to newInstance
 * and read back in onCreate, along with the host intent's "ID" extra and the analytics tracker.
 * onCreateView compares the item's type string against the four WOW_DEAL_TYPE values and lets the
 * matching set*UI method inflate its own layout, bind the item's fields and attach click handlers.
 * Every handler follows the same path: log an AnalyticsUtils event, send a HitBuilders event
 * labelled with the item id and id, then hand a ScandidClickoutItem to onClickOutListener when one
 * is set. The view fields are shared, and only the setter that runs assigns them, so onCreate must
 * finish before onCreateView.
 */
package in.selletor.scandid.fragments;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.OfferItem;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.enitities.WowDealItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.GZipUtil;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.util.Map;

public class WowdealPagerFragment extends BaseFragment{

	// argument key for the WowDealItem shown by this fragment
	private static final String WOWDEAL_ITEM = "param1";

	/**
	 * Set from the host intent's "ID" extra in onCreate and left empty when the extra is missing;
	 * every event label puts it after the item id.
	 */
	public String id="";

	/**
	 * Assigned only from the fragment arguments, so it stays null when the fragment was not built
	 * by newInstance; onCreateView then throws on its type check, catches it and returns null.
	 */
	public WowDealItem wowDealItem;
	/**
	 * Assigned only by setDealUI, where it renders the deal's decompressed HTML details.
	 */
	public WebView tvProductCoupon;
	public ImageView ivProductImage,voucherImage;
	public Button btCouponCode;
	public CustomTextView tvCouponDesc,tvCouponTitle,tvProductTitle,tvProductOriginalPrice
			,tvProductDealPrice,tvSpecial,tvPricePrefix,voucherValue;
	/**
	 * Set by setCouponUI and read by onclickButtonCode, so the coupon layout must be built before
	 * that handler can run.
	 */
	private CouponItem couponItem;
	private WowDealProduct wowDealProduct;

	private DealItem dealItem;
	private OfferItem offerItem;


	/**
	 * ClipboardManager and ClipData from android.content need API level 11.
	 */
	@TargetApi(11)
	public void onclickButtonCode() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is empty; only the coupon code is copied as plain text.
		android.content.ClipData clip = ClipData.newPlainText("", couponItem.code);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(getActivity().getApplicationContext(), getString(R.string.code_copied), Toast.LENGTH_SHORT).show();

		// Copying and the toast happen outside this try. Inside it, a throw at any step skips the
		// rest, including the clickout.
		try {
			Map analyticsHashMap = getAnalyticsHashMap();
			// The coupon's analytics fields are merged into the base map from getAnalyticsHashMap
			// before "coupon_redirect" is logged.
			analyticsHashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
			AnalyticsUtils.logEvent(getContext(),"coupon_redirect",analyticsHashMap);

			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
			eventBuilder.setCategory("ui_action");
			eventBuilder.setAction("wowdeal_redirect");
			// The label is the coupon id, the literal ":+", then id; for coupon "c1" and id "42"
			// it reads "c1:+42".
			eventBuilder.setLabel(couponItem.id+":+"+id);
			// Custom dimension 2 carries the pid taken from ScandidApplication, as in every
			// handler here.
			eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
			tracker.send(eventBuilder.build());

			if (onClickOutListener != null) {
				onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromCouponItem(couponItem));
			}
		}catch (Exception e){

		}


	}

	public WowdealPagerFragment() {
		// Required empty public constructor
	}
	/**
	 * The item is stored as a Serializable under WOWDEAL_ITEM, so it survives the fragment being
	 * re-created from its arguments.
	 */
	public static WowdealPagerFragment newInstance(WowDealItem wowDealItem) {
		WowdealPagerFragment fragment = new WowdealPagerFragment();
		Bundle args = new Bundle();
		args.putSerializable(WOWDEAL_ITEM, wowDealItem);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields across configuration changes, so wowDealItem, id
		// and tracker persist without onCreate running again.
		setRetainInstance(true);
		// The tracker must be set here, because every click handler sends through it.
		tracker = ((ScandidApplication)getActivity().getApplication()).getTracker(ScandidApplication.TrackerName.APP_TRACKER);
		if(getArguments()!=null) {
			wowDealItem = (WowDealItem) getArguments().getSerializable(WOWDEAL_ITEM);
		}


		// The id comes from the host activity's intent, not from the fragment arguments.
		if(getActivity().getIntent().hasExtra("ID")) {
			id =getActivity().getIntent().getStringExtra("ID");
		}

	}

	/**
	 * Empty override: this fragment adds no menu items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		try{
			// Each setter receives null for view and inflates its own layout. A type matching none
			// of the four values, or any exception, returns null; for example, a type equal to
			// DEAL's value goes to setDealUI.
			if (wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.COUPON.getValue())) {

				return setCouponUI(null, inflater, container);
			}else if (wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.DEAL.getValue())) {

				return setDealUI(null, inflater, container);
			} else if (wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.PRODUCT.getValue())) {
				return setProductUI(null, inflater, container);

			} else if (wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.OFFER.getValue())) {
				return setOfferUI(null, inflater, container);

			}
	}catch (Exception e){e.printStackTrace();}
return null;
	}

	public View setCouponUI(View view, final LayoutInflater inflater, final ViewGroup container) {


		// couponItem is not null-checked; a null coupon throws back into onCreateView, which then
		// returns null.
		couponItem=wowDealItem.couponItem;
		view=inflater.inflate(R.layout.activity_wowcoupon_fragment,container,false);
		tvCouponTitle=(CustomTextView)view.findViewById(R.id.tvcoupontitle);
		btCouponCode=(Button)view.findViewById(R.id.btcouponcode);
		tvCouponDesc=(CustomTextView)view.findViewById(R.id.tvcoupondesc);
		ivProductImage=(ImageView)view.findViewById(R.id.ivproductimage);
		btCouponCode.setText(couponItem.code);
		tvCouponDesc.setText(couponItem.desc);
		tvCouponTitle.setText(couponItem.title);
		Button offerButton=(Button)view.findViewById(R.id.btgrabdeal);

		// The grab button and the code button share onclickButtonCode, so either one copies the
		// code and records the clickout.
		offerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickButtonCode();
			}
		});
		btCouponCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickButtonCode();
			}
		});
		try {

			// The Picasso tag groups coupon image requests so they can be paused or cancelled
			// together. The placeholder shows while loading and the error drawable on failure, and
			// catching OutOfMemoryError keeps a failed image from ending the page.
			PicassoCache.getPicassoInstance(getActivity()).load(couponItem.imageurl).tag (Constants.IMAGE_LOADING_TAGS.COUPON).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into(ivProductImage);
		}catch (Exception e){
			e.printStackTrace();
		} catch(OutOfMemoryError e) {   // OOM error
		}

			return view;
	}


	public View setDealUI(View view, final LayoutInflater inflater, final ViewGroup container) {

		dealItem=wowDealItem.dealItem;
		view=inflater.inflate(R.layout.activity_wowhotdeal_fragment,container,false);

		// With no dealItem the layout is returned unbound, with no click handler.
		if(dealItem!=null) {
			tvProductTitle = (CustomTextView) view.findViewById(R.id.tvproducttitle);
			tvProductOriginalPrice = (CustomTextView) view.findViewById(R.id.tvproductoriginalprice);
			tvProductDealPrice = (CustomTextView) view.findViewById(R.id.tvproductdealprice);
			tvProductCoupon = (WebView) view.findViewById(R.id.product_coupondetals);
			tvSpecial = (CustomTextView) view.findViewById(R.id.tvspecial);
			ivProductImage = (ImageView) view.findViewById(R.id.ivproductimage);
			voucherImage=(ImageView)view.findViewById(R.id.ivrewards);
			voucherValue=(CustomTextView) view.findViewById(R.id.tvvoucherval);

			tvProductTitle.setText(dealItem.title);
			tvPricePrefix = (CustomTextView) view.findViewById(R.id.tvpriceprefix);
			// The visibility values are View constants carried by the item.
			tvPricePrefix.setVisibility(dealItem.pricePrefixVisibility);

			tvPricePrefix.setText(dealItem.pricePrefix);
			Button button=(Button) view.findViewById(R.id.btgrabdeal);

			button.setText(dealItem.clickoutButtonText);
			tvProductDealPrice.setText(getContext().getString(R.string.rupees)+dealItem.dealPrice);
			// Only btgrabdeal is used, so the middle button is hidden.
			view.findViewById(R.id.btgrabdeal_mid).setVisibility(View.GONE);
			tvProductOriginalPrice.setText(getContext().getString(R.string.rupees)+dealItem.originalPrice);
			tvProductCoupon.getSettings().setDefaultFontSize(15);
			try{
				// details holds gzip-compressed HTML; it is decompressed to a string and loaded as
				// UTF-8 text/html. If that fails, the WebView stays empty and binding carries on.
				tvProductCoupon.loadData(GZipUtil.decompress(dealItem.details), "text/html", "utf-8");
			}catch (Exception e){e.printStackTrace();};
			// OR-ing the flag adds the strike-through while keeping the paint flags already set.
			tvProductOriginalPrice.setPaintFlags(tvProductOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// A throw anywhere in this block skips the rest of it, including the click handler and
			// the image load.
			try {
				((CustomTextView)view.findViewById(R.id.product_disc)).setText("(" + Math.round(dealItem.discount) + getContext().getString(R.string.off) + ")");


				tvProductOriginalPrice.setText(getContext().getString(R.string.rupees)+dealItem.originalPrice);
				tvProductOriginalPrice.setVisibility(dealItem.priceVisiblity);

				// A non-empty specialText wins; otherwise the rounded discount is followed by the
				// off string, so "" with 40.4 shows "40" plus off.
				tvSpecial.setText(dealItem.specialText.length()>0?dealItem.specialText:Math.round(dealItem.discount)+getContext().getString(R.string.off));
				tvSpecial.setBackgroundResource(dealItem.tagDrawable);
				// GONE is turned into INVISIBLE so that tvSpecial keeps its space in the layout.
				if(dealItem.specialTextVisibility==View.GONE){
					tvSpecial.setVisibility(View.INVISIBLE);
				}

				((CustomTextView)view.findViewById(R.id.product_disc)).setVisibility(dealItem.discountVisiblity);
				((Button) view.findViewById(R.id.btgrabdeal)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						try {
							Map analyticsHashMap = getAnalyticsHashMap();
							Map dealMap = AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem);
							analyticsHashMap.putAll(dealMap);
							AnalyticsUtils.logEvent(getContext(), "deal_redirect", analyticsHashMap);

							HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
							eventBuilder.setCategory("ui_action");
							eventBuilder.setAction("wowdeal_redirect");
							// The label is the deal id, a colon, then id, for example "d7:42".
							eventBuilder.setLabel(dealItem.dealId+":"+id);

							eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
							tracker.send(eventBuilder.build());
							if (onClickOutListener != null) {
								onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));
							}
						}catch (Exception e){

						}
					}
				});
				// If parsing the HTML display text fails, the voucher image and text are still
				// made visible.
				if(dealItem.rewardsCampaign!=null) {

try {
	voucherValue.setText(Html.fromHtml(dealItem.rewardsCampaign.displayText));
}catch (Exception e){
	e.printStackTrace();}
						voucherImage.setVisibility(View.VISIBLE);
						voucherValue.setVisibility(View.VISIBLE);

				}else {
					voucherImage.setVisibility(View.GONE);
					voucherValue.setVisibility(View.GONE);
				}
				try {

					// Uri.encode leaves the listed characters alone, so URL separators and
					// existing %-escapes survive while spaces and other characters are
					// percent-encoded; "a b.jpg" becomes "a%20b.jpg".
					PicassoCache.getPicassoInstance(getActivity()).load(android.net.Uri.encode(dealItem.imageUrl, "@#&=*+-_.,:!?()/~'%")).fit().centerInside().tag (Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into (ivProductImage);
				}catch (Exception e){
					e.printStackTrace();
				} catch(OutOfMemoryError e) {   // OOM error
				}


			}catch (Exception e ){}
		}

		return view;
	}

	public View setOfferUI(View view, final LayoutInflater inflater, final ViewGroup container) {


		// offerItem is not null-checked; a null here throws back into onCreateView.
		offerItem = wowDealItem.offerItem;
		view = inflater.inflate(R.layout.activity_wowbanner_fragment, container, false);
		try {
			// fit() with no centering option scales the banner to the ImageView's bounds; banners
			// share the DEAL image tag.
			PicassoCache.getPicassoInstance(getActivity()).load(android.net.Uri.encode(offerItem.bannerUrl, "@#&=*+-_.,:!?()/~'%")).fit().tag(Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into((ImageView) view.findViewById(R.id.ivbanner));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {   // OOM error
		}
		((Button) view.findViewById(R.id.btgrabdeal)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				try {

					// Only the base analytics map is logged; no offer fields are merged in.
					AnalyticsUtils.logEvent(getContext(), "EV_WOWOFFER_REDIRECT", getAnalyticsHashMap());

					HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
					eventBuilder.setCategory("ui_action");
					eventBuilder.setAction("wowoffer_redirect");
					eventBuilder.setLabel(offerItem.id + ":" + id);
					eventBuilder.setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid());


					tracker.send(eventBuilder.build());
					// The clickout item is built directly from redirectUrl, with empty strings,
					// "-1", "product" and null filling the remaining constructor arguments.
					ScandidClickoutItem scandidClickoutItem=new ScandidClickoutItem(offerItem.redirectUrl,"", "", "", "", "", "", "", "", "-1", "product",null);
					if (onClickOutListener != null) {
						onClickOutListener.onClickOut(scandidClickoutItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;

	}

	public View setProductUI(View view, final LayoutInflater inflater, final ViewGroup container) {


		wowDealProduct=wowDealItem.wowDealProduct;
		view=inflater.inflate(R.layout.activity_wowproduct_fragment,container,false);
		// With no product the layout is returned unbound, as in setDealUI.
		if(wowDealProduct !=null) {
			tvProductTitle = (CustomTextView) view.findViewById(R.id.tvproducttitle);
			tvProductOriginalPrice = (CustomTextView) view.findViewById(R.id.tvproductoriginalprice);
			tvProductDealPrice = (CustomTextView) view.findViewById(R.id.tvproductdealprice);
			tvSpecial = (CustomTextView) view.findViewById(R.id.tvspecial);
			ivProductImage = (ImageView) view.findViewById(R.id.ivproductimage);
			voucherImage=(ImageView)view.findViewById(R.id.ivrewards);
			voucherValue=(CustomTextView) view.findViewById(R.id.tvvoucherval);


			tvProductTitle.setText(wowDealProduct.title);

			// Only btgrabdeal is used here too, so the middle button is hidden.
			view.findViewById(R.id.btgrabdeal_mid).setVisibility(View.GONE);
			tvProductDealPrice.setText(getContext().getString(R.string.rupees) + wowDealProduct.dealPrice);
			tvProductOriginalPrice.setText(getContext().getString(R.string.rupees) + wowDealProduct.originalPrice);
			tvProductOriginalPrice.setPaintFlags(tvProductOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			try {


				tvProductOriginalPrice.setText(getContext().getString(R.string.rupees) + wowDealProduct.originalPrice);
				tvProductOriginalPrice.setVisibility(wowDealProduct.priceVisiblity);

				// Unlike deals, products always show the rounded discount with a literal "% off"
				// on a fixed background; 12.5 shows "13% off", since Math.round rounds halves up.
				tvSpecial.setText(Math.round(wowDealProduct.discount)+"% off");
				tvSpecial.setBackgroundResource(R.drawable.discount_deal_bg);
				((Button) view.findViewById(R.id.btgrabdeal)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							Map analyticsHashMap = getAnalyticsHashMap();
							Map productMap = AnalyticsUtils.addProductItemAnalyticsHashMap(wowDealProduct);
							analyticsHashMap.putAll(productMap);
							AnalyticsUtils.logEvent(getContext(), "product_redirect", analyticsHashMap);

							HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
							eventBuilder.setCategory("ui_action");
							eventBuilder.setAction("wowproduct_redirect");
							// The label is the product id, a colon, then id.
							eventBuilder.setLabel(wowDealProduct.productId+":"+id);
							eventBuilder.setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid());
							tracker.send(eventBuilder.build());
							if (onClickOutListener != null) {
								onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromWowDealProd(wowDealProduct));
							}
						}catch (Exception e){

						}
					}
				});
                if(wowDealProduct.rewardsCampaign!=null) {
                    // This HTML parse is not wrapped on its own; a throw jumps to the outer catch
                    // and skips the image load below.
                    voucherValue.setText(Html.fromHtml(wowDealProduct.rewardsCampaign.displayText));
                    voucherImage.setVisibility(View.VISIBLE);
                    voucherValue.setVisibility(View.VISIBLE);
                }else {
                    voucherImage.setVisibility(View.GONE);
                    voucherValue.setVisibility(View.GONE);
                }

				try {

					PicassoCache.getPicassoInstance(getActivity()).load(android.net.Uri.encode(wowDealProduct.imageUrl, "@#&=*+-_.,:!?()/~'%")).fit().centerInside().tag (Constants.IMAGE_LOADING_TAGS.DEAL).placeholder(R.drawable.imgload).error(R.drawable.imgntfound).into (ivProductImage);
				}catch (Exception e){
					e.printStackTrace();
				} catch(OutOfMemoryError e) {   // OOM error
				}


			} catch (Exception e) {


			}
		}

		         // The view is returned whether or not a product was bound.
		         return view;
	}

}
