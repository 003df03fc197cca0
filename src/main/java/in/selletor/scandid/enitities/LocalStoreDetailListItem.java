/*
 * A mutable holder for one row of a local store detail list, filled through its setters and read
 * back by its getters. Strings carry titles, prices, URLs and names, doubles carry coordinates,
 * and ints carry stock, alert and view type values. Three getters, for the distance and the two
 * prices, swap a null field for a default and store it, so reading one of them changes the object.
 * The other getters return fields as set, which are null or zero until a setter runs.
 */
package in.selletor.scandid.enitities;

import android.content.Context;

public class LocalStoreDetailListItem {
	/**
	 * Two int codes defined alongside mViewType. setViewType stores whatever int it is given and
	 * does not compare it to these.
	 */
	public static final int TYPE_OFFER = 1;
	public static final int TYPE_LOCATION = 2;
	private String mTitle;
	private String mDistance;
	private String mId;
	private String mOrigPrice;
	private String mFinalPrice ;
	private String mImageUrl;
	/**
	 * Coordinates are plain doubles, so an item whose setters were never called reports 0.0, 0.0
	 * rather than no position.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mLocationName;
	
	private int mViewType;
	private boolean mShowOrigPrice;
	private String mOfferTitle;
	
	private int mInStock;
	private int mAlertExistFollow;
	private String mRedirectUrl;
	
	private String mCategory;
	private String mDiscount;
	private String mStoreName;
	
	private ScandidClickoutParamsItem scandidClickoutParamsItem ;
	
	
	
	/**
	 * @return the mAlertExistFollow
	 */
	public int getAlertExistFollow() {
		return mAlertExistFollow;
	}

	/**
	 * @return the mRedirectUrl
	 */
	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public int getViewType() {
		return mViewType;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	/**
	 * The Context argument is not read. A null distance is replaced by an empty string and written
	 * back, so mDistance stays non-null until setDistance(null) is called again.
	 */
	public String getDistance(Context context){
		if(mDistance == null)
			mDistance = "";
		return mDistance;
	}
	
	public String getId(){
		return mId;
	}
	
	/**
	 * Prices stay strings and are not parsed. A null price becomes the text "0" and is stored:
	 * after setOrigPrice(null), getOrigPrice() returns "0", and so does every later call.
	 */
	public String getOrigPrice(){
		if(mOrigPrice == null)
			mOrigPrice = "0";
		return mOrigPrice;
	}
	
	/**
	 * Applies the same null-to-"0" rule as getOrigPrice, here to mFinalPrice.
	 */
	public String getFinalPrice(){
		if(mFinalPrice == null)
			mFinalPrice = "0";
		return mFinalPrice;
	}
	
	public String getImageUrl(){
		return mImageUrl;
	}
	
	public double getLatitude(){
		return mLatitude;
	}
	
	public double getLongitude(){
		return mLongitude;
	}
	
	public String getLocationName(){
		return mLocationName;
	}
	
	public boolean getShowOrigPrice(){
		return mShowOrigPrice;
	}
	
	/**
	 * @return the mInStock
	 */
	public int getInStock() {
		return mInStock;
	}
	

	public String getOfferTitle(){
		return mOfferTitle;
	}
	
	public String getStoreName(){
		return mStoreName;
	}
	
	public String getCategory(){
		return mCategory;
	}
	
	public String getDiscount(){
		return mDiscount;
	}
	
	public ScandidClickoutParamsItem getScandidClickoutParamsItem() {
		return scandidClickoutParamsItem;
	}
	
	

	/**
	 * @param mAlertExistFollow the mAlertExistFollow to set
	 */
	public void setAlertExistFollow(int mAlertExistFollow) {
		this.mAlertExistFollow = mAlertExistFollow;
	}

	/**
	 * @param mRedirectUrl the mRedirectUrl to set
	 */
	public void setRedirectUrl(String mRedirectUrl) {
		this.mRedirectUrl = mRedirectUrl;
	}

	/**
	 * @param mInStock the mInStock to set
	 */
	public void setInStock(int mInStock) {
		this.mInStock = mInStock;
	}

	public void setTitle(String title){
		mTitle = title;
	}
	
	public void setDistance(String distance){
		mDistance = distance;
	}
	
	public void setId(String id){
		mId = id;
	}
	
	public void setOrigPrice(String origPrice){
		mOrigPrice = origPrice;
	}
	
	public void setFinalPrice(String finalPrice){
		mFinalPrice = finalPrice;
	}
	
	public void setImageUrl(String imageUrl){
		mImageUrl = imageUrl;
	}
	
	public void setLatitude(double latitude){
		mLatitude = latitude;
	}
	
	public void setLongitude(double longitude){
		mLongitude = longitude;
	}
	
	public void setLocationName(String locationName){
		mLocationName = locationName;
	}
	
	public void setViewType(int locationThtml){
		mViewType = locationThtml;
	}
	
	public void setShowOrigPrice(boolean ShowOrigPrice){
		mShowOrigPrice = ShowOrigPrice;
	}
	
	public void setOfferTitle(String offerTitle){
		mOfferTitle = offerTitle;
	}
	
	public void setStoreName(String store_name){
		mStoreName = store_name;
	}
	
	public void setCategory(String category){
		mCategory = category;
	}
	
	public void setDiscount(String discount){
		mDiscount = discount;
	}

	public void setScandidClickoutParamsItem(ScandidClickoutParamsItem scandidClickoutParamsItem){
		this.scandidClickoutParamsItem = scandidClickoutParamsItem; 
	}
	
}
