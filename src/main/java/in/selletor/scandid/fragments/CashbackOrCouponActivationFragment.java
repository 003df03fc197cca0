/*
 * Bottom-sheet style popup that shows an activation message for a cashback, a coupon, or both.
 * newInstance packs the text and the offer type into the arguments, and onCreateView shows exactly
 * one of three layouts based on that type. Tapping anywhere on the popup pops the top back-stack
 * entry, which closes it when it was added with addToBackStack, as CashbackFragment does under
 * TAG.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.selletor.scandid.R;

public class CashbackOrCouponActivationFragment extends BaseFragment {

	/**
	 * Callers add the popup under this tag and use findFragmentByTag with it to test whether the
	 * popup is already showing.
	 */
	public static final String TAG = "CashbackOrCouponActivationFragment";
	/**
	 * Offer type codes stored under OFFER_TYPE; getInt returns 0 when the key is absent, so no
	 * layout is chosen in that case.
	 */
	public static final int OFFER_TYPE_CASHBACK = 1;
	public static final int OFFER_TYPE_COUPON = 2;
	public static final int OFFER_TYPE_CASHBACK_AND_COUPON = 3;

	/**
	 * Argument keys, used only by newInstance and onCreateView.
	 */
	private static final String CASHBACK_OR_COUPON_CONTENT = "CASHBACK_OR_COUPON_CONTENT";
	private static final String CASHBACK_OR_COUPON_DESC = "CASHBACK_OR_COUPON_DESC";
	private static final String OFFER_TYPE = "OFFER_TYPE";

	/**
	 *
	 * @param content :cashback text or coupon content
	 * @param couponDesc :second coupon text, null when cashback type
	 * @param offerType : one of OFFER_TYPE_CASHBACK, OFFER_TYPE_COUPON, OFFER_TYPE_CASHBACK_AND_COUPON
	 */
	public static CashbackOrCouponActivationFragment newInstance(String content , String couponDesc , int offerType){
		// All three values always go into the Bundle; couponDesc may be null, as it is for the
		// cashback type.
		Bundle bundle = new Bundle();
		bundle.putString(CASHBACK_OR_COUPON_CONTENT,content);
		bundle.putString(CASHBACK_OR_COUPON_DESC,couponDesc);
		bundle.putInt(OFFER_TYPE,offerType);

		CashbackOrCouponActivationFragment cashbackActivationFragment = new CashbackOrCouponActivationFragment();
        cashbackActivationFragment.setArguments(bundle);

        return cashbackActivationFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(in.selletor.scandid.R.layout.fragment_cashback_activation, container, false);

		RelativeLayout couponOfferLayout = (RelativeLayout) view.findViewById(R.id.fragment_cashback_and_coupon_activation_layout);
		TextView couponCodeTextView = (TextView) view.findViewById(R.id.fragment_cashback_and_coupon_activation_coupon_code_text_view);
		TextView couponDescTextView = (TextView) view.findViewById(R.id.fragment_cashback_and_coupon_description_text_view);


		RelativeLayout cashbackActivationLayout = (RelativeLayout) view.findViewById(R.id.fragment_cashback_activation_layout);
		TextView cashbackActivationTextView = (TextView) view.findViewById(R.id.fragment_cashback_activation_text_view);

		RelativeLayout couponCopiedLayout = (RelativeLayout) view.findViewById(R.id.fragment_coupon_copied_layout);
		TextView couponCodeCopiedTextView = (TextView) view.findViewById(R.id.fragment_coupon_copied_code_text_view);


		String content = getArguments().getString(CASHBACK_OR_COUPON_CONTENT);
		String couponDesc = getArguments().getString(CASHBACK_OR_COUPON_DESC);
		int offerType = getArguments().getInt(OFFER_TYPE);

		// Zero, negative or unknown types leave all three layouts at their XML visibility and set
		// no text.
		if(offerType > 0){
			switch (offerType){
				case OFFER_TYPE_CASHBACK:
					cashbackActivationLayout.setVisibility(View.VISIBLE);
					cashbackActivationTextView.setText(content);
					break;
				case OFFER_TYPE_COUPON:
					couponCopiedLayout.setVisibility(View.VISIBLE);
					couponCodeCopiedTextView.setText(content);
					break;
				// In the combined case, content fills the description view and couponDesc fills
				// the coupon-code view.
				case OFFER_TYPE_CASHBACK_AND_COUPON:
					couponOfferLayout.setVisibility(View.VISIBLE);
					couponDescTextView.setText(content);
					couponCodeTextView.setText(couponDesc);
					break;
			}
		}


		// The whole root view acts as the dismiss target, so a tap anywhere on the popup closes
		// it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop back stack
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		return view;
	}
}
