/*
 * Holds one coupon's code, texts, discount, store and purchase limits as plain get/set properties,
 * with no parsing or checks of its own.
 */
package in.selletor.scandid.enitities;

public class DealCouponItem{
	
	/**
	 * Every string field is null until its setter runs, and each getter returns exactly what was
	 * stored, with no defaults.
	 */
	private String mCouponCode;
	private String mCouponTitle;
	private String mCouponDescription;
	/**
	 * The only numeric field; it reads 0 until set. The discount value, maximum discount and
	 * minimum purchase are kept as strings exactly as given.
	 */
	private int mCouponDiscount;
	private String mCouponDiscountType;
	private String mDiscountValue;
	private String mMaxDiscount;
	private String mCouponStoreName;
	private String mCouponSellerLogo;
	private String mMinPurchaseValue;
	
	public String getCouponCode() {
		return mCouponCode;
	}
	public String getCouponDescription() {
		return mCouponDescription;
	}
	public int getCouponDiscount() {
		return mCouponDiscount;
	}
	public String getCouponDiscountType() {
		return mCouponDiscountType;
	}
	public String getCouponSellerLogo() {
		return mCouponSellerLogo;
	}
	public String getCouponStoreName() {
		return mCouponStoreName;
	}
	public String getCouponTitle() {
		return mCouponTitle;
	}
	public String getDiscountValue() {
		return mDiscountValue;
	}
	public String getMaxDiscount() {
		return mMaxDiscount;
	}
	public String getMinPurchaseValue() {
		return mMinPurchaseValue;
	}
	/**
	 * Each setter stores the value as passed, null included, and changes no other field.
	 */
	public void setCouponCode(String mCouponCode) {
		this.mCouponCode = mCouponCode;
	}
	public void setCouponDescription(String mCouponDescription) {
		this.mCouponDescription = mCouponDescription;
	}
	public void setCouponDiscount(int mCouponDiscount) {
		this.mCouponDiscount = mCouponDiscount;
	}
	public void setCouponDiscountType(String mCouponDiscountType) {
		this.mCouponDiscountType = mCouponDiscountType;
	}
	public void setCouponSellerLogo(String mCouponSellerLogo) {
		this.mCouponSellerLogo = mCouponSellerLogo;
	}
	public void setCouponStoreName(String mCouponStoreName) {
		this.mCouponStoreName = mCouponStoreName;
	}
	public void setCouponTitle(String mCouponTitle) {
		this.mCouponTitle = mCouponTitle;
	}
	public void setDiscountValue(String mDiscountValue) {
		this.mDiscountValue = mDiscountValue;
	}
	public void setMaxDiscount(String mMaxDiscount) {
		this.mMaxDiscount = mMaxDiscount;
	}
	public void setMinPurchaseValue(String mMinPurchaseValue) {
		this.mMinPurchaseValue = mMinPurchaseValue;
	}
}
