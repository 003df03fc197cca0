/*
 * Describes one click-out from the app to a store: where it redirects, the store shown, the item's
 * details, its type and extra parameters. The CLICKOUT_TYPE constants list the type strings the
 * code defines.
 */
package in.selletor.scandid.enitities;

public class ScandidClickoutItem {

	public static final String CLICKOUT_TYPE_SEARCH = "search", 		CLICKOUT_TYPE_LOCAL_PRODUCT = "local_product", 		CLICKOUT_TYPE_PRODUCT = "product", 				CLICKOUT_TYPE_COUPON = "coupon",
														CLICKOUT_TYPE_FASHION_PRODUCT = "fashion_product",	CLICKOUT_TYPE_DEAL = "deal";

	// data fields
	public String	redirectUrl,
    					storeLogo,
    					storeName,
    					
    					category,
    					brand,
    					department,
    					title,
                        finalPrice,
                        id,
                        voucherValue,
    					
    					// Specify whether deal, product, coupon
    					type;

	public ScandidClickoutParamsItem scandidClickoutParamsItem;

	/**
	 * Every text field starts empty here except type, and the params item stays null, so both read
	 * as null until assigned.
	 */
	public ScandidClickoutItem(){

		redirectUrl = "";
		storeLogo = "";
		storeName = "";
		
		category = "";
		brand = "";
		department = "";
		title = "";
        finalPrice = "";
        id = "";
        voucherValue = "";

	}

	public ScandidClickoutItem(String redirectUrl, String storeLogo, String storeName, String category, String brand, String department, String title, String finalPrice,
							   String id, String voucherValue, String type, ScandidClickoutParamsItem paramsItem){

		this.redirectUrl = redirectUrl;
		this.storeLogo = storeLogo;
		this.storeName = storeName;
		this.category = category;
		this.brand = brand;
		this.department = department;
		this.title = title;
        this.finalPrice = finalPrice;
        this.id = id;
        this.voucherValue = voucherValue;
		this.type = type;

		// The params item is kept by reference, not copied.
		scandidClickoutParamsItem = paramsItem;

	}

}
