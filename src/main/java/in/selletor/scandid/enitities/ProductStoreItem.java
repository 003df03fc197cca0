/*
 * Plain holder for one store's offer on a compared product: prices as ints, text details as
 * strings, each with a getter and setter. ProductComparisonItem fills only the title, the three
 * prices and the store logo URL, so the remaining fields stay at 0 or null for items it builds.
 */
package in.selletor.scandid.enitities;

public class ProductStoreItem {
	/**
	 * Brand, image, stock and freebies are held as ints, so they default to 0 when never set.
	 */
	private int mProdBrand;
	private int mProdFinalPrice;
	private int mProdImageUrl;
	private int mProdInStock;
	private int mProdFreebies;
	/**
	 * Original, listed and final prices come from the "origPrice", "price" and "finalPrice" keys
	 * when filled by ProductComparisonItem.
	 */
	private int mProdOriginalPrice;
	private int mProdPrice;
	/**
	 * The two product URLs are not set by ProductComparisonItem and read as null for items it
	 * builds.
	 */
	private String mProdOrigUrl;
	private String mProdTitle;
	private String mProdUrl;
	private String mStoreLogoUrl;

	public int getProdBrand() {
		return mProdBrand;
	}
	public int getProdFinalPrice() {
		return mProdFinalPrice;
	}
	public int getProdFreebies() {
		return mProdFreebies;
	}
	public int getProdImageUrl() {
		return mProdImageUrl;
	}
	public int getProdInStock() {
		return mProdInStock;
	}

	public String getProdOrigUrl() {
		return mProdOrigUrl;
	}

	public int getProdOriginalPrice() {
		return mProdOriginalPrice;
	}

	public int getProdPrice() {
		return mProdPrice;
	}

	public String getProdTitle() {
		return mProdTitle;
	}

	public String getProdUrl() {
		return mProdUrl;
	}

	public String getStoreLogoUrl() {
		return mStoreLogoUrl;
	}

	public void setProdBrand(int mProdBrand) {
		this.mProdBrand = mProdBrand;
	}

	public void setProdFinalPrice(int mProdFinalPrice) {
		this.mProdFinalPrice = mProdFinalPrice;
	}

	public void setProdFreebies(int mProdFreebies) {
		this.mProdFreebies = mProdFreebies;
	}
	public void setProdImageUrl(int mProdImageUrl) {
		this.mProdImageUrl = mProdImageUrl;
	}
	public void setProdInStock(int mProdInStock) {
		this.mProdInStock = mProdInStock;
	}
	public void setProdOrigUrl(String mProdOrigUrl) {
		this.mProdOrigUrl = mProdOrigUrl;
	}
	public void setProdOriginalPrice(int mProdOriginalPrice) {
		this.mProdOriginalPrice = mProdOriginalPrice;
	}
	public void setProdPrice(int mProdPrice) {
		this.mProdPrice = mProdPrice;
	}
	public void setProdTitle(String mProdTitle) {
		this.mProdTitle = mProdTitle;
	}
	public void setProdUrl(String mProdUrl) {
		this.mProdUrl = mProdUrl;
	}
	public void setStoreLogoUrl(String mStoreLogoUrl) {
		this.mStoreLogoUrl = mStoreLogoUrl;
	}
	
	
}
