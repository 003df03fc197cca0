/*
 * Holds a product name, store name and logo, URLs, int prices, discount, cashback, coupon, voucher
 * and stock values, plus a clickout params object, each filled by its own setter. Every getter
 * returns its field as stored, except the voucher display text getter, which rewrites an empty
 * value. Int fields read 0 and the other strings read null until they are set.
 */
package in.selletor.scandid.enitities;

/**
 * Model class holding a product's price at a store.
 */
public class PriceAtOtherStoreItem {

	private String mStoreLogoUrl;
	private String mStoreName;
	private String mTitle;
	
	private String mScandidUrl;
	/**
	 * Prices and amounts are ints, so any fractional part has to be dropped or rounded before the
	 * setter is called.
	 */
	private int mOriginalPrice;
	private int mDiscountVal;
	
	private int mCashback;
	private int mFinalPrice;
	private int mItemInStock;
	
	private String mCouponTitle;
	private String mCouponDesc;
	private String mCouponCode;
	
	private int mCouponDiscount;
	private String mBrandName;
	private int mPrice;
	
	private int mVoucherValue;
	/**
	 * This starts as an empty string, so an item whose voucher text was never set reports "-1"
	 * from getVoucherDisplayText.
	 */
	private String mVoucherDisplayText = "";
	
	private String mStoreUrl ;
	
	
	/**
	 * Stored by reference, so the getter returns this same object and changes made through it are
	 * seen here.
	 */
	private ScandidClickoutParamsItem mScandidClickoutParamItem;
	
	public String getBrandName() {
		return mBrandName;
	}
	
	public int getCashback() {
		return mCashback;
	}

	public String getCouponCode() {
		return mCouponCode;
	}

	public String getCouponDesc() {
		return mCouponDesc;
	}

	public int getCouponDiscount() {
		return mCouponDiscount;
	}

	public String getCouponTitle() {
		return mCouponTitle;
	}

	public int getDiscountVal() {
		return mDiscountVal;
	}

	public int getFinalPrice() {
		return mFinalPrice;
	}

	public int getItemInStock() {
		return mItemInStock;
	}

	public int getOriginalPrice() {
		return mOriginalPrice;
	}

	public int getPrice() {
		return mPrice;
	}

	public ScandidClickoutParamsItem getScandidClickoutParamItem() {
		return mScandidClickoutParamItem;
	}
	
	public String getScandidUrl() {
		return mScandidUrl;
	}
	
	public String getStoreLogoUrl(){
		return mStoreLogoUrl;
	}
	
	public String getStoreName() {
		return mStoreName;
	}
	
	
	public String getStoreUrl() {
		return mStoreUrl;
	}

	public String getTitle() {
		return mTitle;
	}
	
	/**
	 * An empty text is replaced by "-1" and stored, while null is returned as null. After
	 * setVoucherDisplayText(""), the getter returns "-1". After setVoucherDisplayText("10 off"),
	 * it returns that text unchanged.
	 */
	public String getVoucherDisplayText() {

		if (this.mVoucherDisplayText != null && this.mVoucherDisplayText.isEmpty()) {
			this.mVoucherDisplayText = "-1";
		}
		return mVoucherDisplayText;
	}

	public int getVoucherValue() {
		return mVoucherValue;
	}
	
	
	/**
	 * This writes mBrandName whatever the parameter is called. setStoreName likewise writes
	 * mStoreName from a parameter named brandName.
	 */
	public void setBrandName(String storeName) {
		this.mBrandName = storeName;
	}

	public void setCashback(int cashback) {
		this.mCashback = cashback;
	}

	public void setCouponCode(String couponCode) {
		this.mCouponCode = couponCode;
	}

	public void setCouponDesc(String couponDesc) {
		this.mCouponDesc = couponDesc;
	}

	public void setCouponDiscount(int couponDiscount) {
		this.mCouponDiscount = couponDiscount;
	}

	public void setCouponTitle(String couponTitle) {
		this.mCouponTitle = couponTitle;
	}

	public void setDiscountVal(int discountVal) {
		this.mDiscountVal = discountVal;
	}

	public void setFinalPrice(int finalPrice) {
		this.mFinalPrice = finalPrice;
	}

	public void setItemInStock(int itemInStock) {
		this.mItemInStock = itemInStock;
	}

	public void setOriginalPrice(int origPrice) {
		this.mOriginalPrice = origPrice;
	}

	public void setPrice(int price) {
		this.mPrice = price;
	}

	public void setScandidClickoutParamItem(ScandidClickoutParamsItem scandidClickoutParamItem) {
		this.mScandidClickoutParamItem = scandidClickoutParamItem;
	}
	
	public void setScandidUrl(String scandidUrl) {
		this.mScandidUrl = scandidUrl;
	}
	
	public void setStoreLogoUrl(String iconUrl){
		mStoreLogoUrl = iconUrl;
	}
	
	public void setStoreName(String brandName) {
		this.mStoreName = brandName;
	}

	public void setStoreUrl(String storeUrl) {
		this.mStoreUrl = storeUrl;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public void setVoucherDisplayText(String voucherText) {
		this.mVoucherDisplayText = voucherText;
	}

	public void setVoucherValue(int voucherCode) {
		this.mVoucherValue = voucherCode;
	}
	
}
