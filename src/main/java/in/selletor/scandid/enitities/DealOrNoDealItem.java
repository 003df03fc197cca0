/*
 * Parses one JSON response about a product into an object that holds the main listing's data, the
 * state of the UI tabs and flags, the prices at other stores, the coupons and the reward voucher
 * info, all exposed through getters and setters. Callers build it through getDealOrNoDealItem,
 * which runs the private constructor. The constructor reads metaInfo and details first; if that
 * stage throws, it marks the item invalid and stops. Otherwise it goes on to productResp,
 * listingResp, coupons and the rewards campaign, each in its own try block, so a failure in one
 * stage still lets the later stages run. After construction, callers may replace the other-store
 * list with one entry built from the main listing or with a sorted copy.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start at empty strings, zero, false or null, and they keep those values wherever the
 * matching JSON key is missing, so getters rarely return null strings but can return null lists.
 */
public class DealOrNoDealItem {
    // JSON Header Part
    private static final String JSON_DETAILS = "details";
    /**
     * Keys read from the "details" object, which drive the toggle button and the deal or no-deal
     * banner.
     */
    private static final String JSON_TOGGLE_BUTTON_LOGO = "toggleButtonLogo";
    private static final String JSON_TOGGLE_BUTTON_TEXT = "toggleButtontext";
    private static final String JSON_DEAL_TYPE_TEXT = "recommSugg";
    private static final String JSON_DEAL_TYPE_LOGO = "recommLogo";

    /**
     * The logParams key is read in four places: metaInfo, the top-level object (for each
     * other-store entry), listingResp and each coupon entry.
     */
    private static final String LOG_PARAMS = "logParams";


    // JSON META_INFO
    private static final String JSON_METAINFO = "metaInfo";


    /**
     * Keys read from metaInfo, the main product listing; "price" is read as an int and both price
     * keys ending in "Price" are read as doubles.
     */
    private static final String JSON_ID = "id";
    private static final String JSON_TITLE = "title";
    private static final String JSON_PRICE = "price";
    private static final String JSON_ORIG_PRICE="origPrice";
    private static final String JSON_FINAL_PRICE = "finalPrice";
    private static final String JSON_STORE_LOGO = "storeLogo";
    private static final String JSON_STORE_LINK = "storeLink";
    private static final String JSON_STORE = "store";
    private static final String JSON_BRAND = "brand";
    private static final String JSON_CATEGORY = "mCategory";
    private static final String JSON_DEPARTMENT = "mDepartment";
    private static final String JSON_PROD_IMG = "img";


    // Listing Response
    private static final String JSON_LISTING_RESPONSE = "listingResp";


    // Product Response
    private static final String JSON_PRODUCT_RESPONSE = "productResp";
    /**
     * Keys read from each element of productResp.results; every numeric value here is read as an
     * int, so a decimal price is truncated.
     */
    private static final String JSON_OTHER_STORE_RESULTS = "results";
    private static final String JSON_OTHER_STORE_ORIG_PRICE = "origPrice";
    private static final String JSON_OTHER_STORE_PRICE = "price";
    private static final String JSON_OTHER_STORE_CASHBACK = "cashback";
    private static final String JSON_OTHER_STORE_DISCOUNT_VAL = "discountVal";
    private static final String JSON_OTHER_STORE_FINAL_PRICE = "finalPrice";
    private static final String JSON_OTHER_STORE_SCANDID_URL= "url";
    private static final String JSON_OTHER_STORE_URL = "origUrl";
    private static final String JSON_OTHER_STORE_NAME = "store";
    private static final String JSON_OTHER_STORE_LOGO = "store_logo";
    private static final String JSON_OTHER_STORE_BRAND = "brand";
    private static final String JSON_OTHER_STORE_TITLE = "title";
    private static final String JSON_OTHER_STORE_IN_STOCK = "instock";
    private static final String JSON_OTHER_STORE_COUPON = "bestCoupon";

    // Coupon Response

    private static final String JSON_COUPON_INFO = "coupons";
    /**
     * Keys read from each coupons element and from an other-store entry's bestCoupon object.
     */
    private static final String JSON_COUPON_CODE = "couponCode";
    private static final String JSON_COUPON_TITLE = "couponTitle";
    private static final String JSON_COUPON_DESC = "couponDescription";
    private static final String JSON_COUPON_DISCOUNT = "couponDiscount";
    private static final String JSON_COUPON_STORE_LOGO = "coupons";
    private static final String JSON_COUPON_LAND_URL  = "landing_url";
    private static final String JSON_COUPON_STORE_NAME = "storeName";
    private static final String JSON_COUPON_ID = "id";

    /**
     * Reward campaign keys, read both from metaInfo for the main item and from each other-store
     * entry.
     */
    private static final String JSON_REWARDS_CAMPAIGN = "rewards_campaign";
    private static final String JSON_REWARDS_POINTS = "reward_points";
    private static final String JSON_REWARD_TEXT = "displayText";

    // Deal or Deal UI
    private static final String JSON_TAB_STATUS = "tabStatus";
    private static final String JSON_TAB_NAME = "name";
    private static final String JSON_TAB_SELECTED= "isSelected";
    private static final String JSON_TAB_CHECK_TYPE = "color";
    /**
     * Flags such as isLowestPrice are numeric in the JSON, and the constructor treats only the
     * value 1 as true.
     */
    private static final String JSON_DEAL_VALID = "recommendation";
    private static final String JSON_IS_LOWEST_PRICE = "isLowestPrice";
    private static final String JSON_IS_REWARD_AVAILABLE = "isScandidRewardsAvailable";
    private static final String JSON_REASON = "mReason";
    private static final String JSON_IS_GOOD_STORE = "isGoodStore";
    private static final String JSON_IS_COUPON_AVAILABLE = "isCouponAvailable";
    /**
     * Despite the constant's name, the value under this key is stored as a count in mItemInStock,
     * defaulting to 0.
     */
    private static final String JSON_IS_PROD_IN_STOCK = "numInstockStores";


    /**
     * Set only through setDealFeasible, so it stays false after construction.
     */
    private boolean mDealFeasible;
    /**
     * title and id are public and also have setters, so other code may write them directly.
     */
    public String title="";
    public String id="";
    private String mReason="";
    private String mStoreLogo="";
    private String mRedirectUrl="";
    private String mStore="";
    private String mCategory="";
    private String mBrand="";
    private String mDepartment="";
    private String mProductImgUrl="";
    private String mToggleButtonContent = "";
    private String mToggleButtonLogo = "";
    private String mDealLogoUrl="";
    private String mDealText="";
    /**
     * Whole-number price from metaInfo.price, kept separate from the double final and original
     * prices that the discount uses.
     */
    private int mPrice;
    private double mFinalPrice;
    private double mOrigPrice;
    /**
     * Rounded percentage off the original price, computed once in the constructor and not
     * refreshed when setOrigPrice or setFinalPrice is called later.
     */
    private byte mDiscount;
    private int mItemInStock;
    /**
     * True only when mDiscount is positive; a final price above the original gives a negative
     * discount, which hides it.
     */
    private boolean mIsDiscountVisible;
    private boolean mIsListingResponseAvailable;
    private boolean mIsLowestPrice;
    private boolean mIsRewardAvailable;
    private boolean mIsGoodStore;
    private boolean mIsCouponAvailable;
    /**
     * Starts from metaInfo.logParams and is overwritten by listingResp.logParams when listingResp
     * is present.
     */
    public ScandidClickoutParamsItem scandidClickoutParamsItem;
    /**
     * Stays null when productResp has no results; setListingResponseToList replaces it with a
     * single-entry list.
     */
    private ArrayList<PriceAtOtherStoreItem> mPriceOtherStoreList;
    private ArrayList<CouponItem> mDealCouponItemArrayList;

    /**
     * Set only when the metaInfo/details stage throws; the other fields may then be partly filled.
     */
    private boolean mIsResponseInvalid = false;

    private String mVoucherText = "";
    private int mVoucherValue;
    private String mVoucherStore = "";

    /**
     * Null when details has no tabStatus array; otherwise one entry per array element, in the same
     * order.
     */
    private ArrayList<TabStatusItem> mTabStatusItemList;


    /**
     * Stages run in a fixed order: the listingResp stage must come after metaInfo because it
     * overwrites the clickout params taken there. An early return from the first stage skips every
     * later stage, so an invalid item has null lists and default voucher data.
     */
    private DealOrNoDealItem(JSONObject jsonObject) {
        JSONObject details;
        JSONObject metaInfo;
        JSONArray tabStatusArray = null;


        try {
            // optJSONObject gives null for a key that is missing or not an object, so each section
            // is optional here.
            details = jsonObject.optJSONObject(JSON_DETAILS);
            metaInfo = jsonObject.optJSONObject(JSON_METAINFO);

            //Product Info
            if(metaInfo!=null){
                this.title = metaInfo.optString(JSON_TITLE,"");
                // optInt without a default yields 0 when the key is absent, and a decimal value
                // such as 499.5 becomes 499.
                setPrice(metaInfo.optInt(JSON_PRICE));
                this.mFinalPrice = metaInfo.optDouble(JSON_FINAL_PRICE, 0);
                this.mOrigPrice = metaInfo.optDouble(JSON_ORIG_PRICE,0);
                // A missing store logo becomes the literal "empty" rather than an empty string.
                this.mStoreLogo = metaInfo.optString(JSON_STORE_LOGO,"empty");
                this.mRedirectUrl = metaInfo.optString(JSON_STORE_LINK,"");
                this.mStore = metaInfo.optString(JSON_STORE,"");
                this.mBrand = metaInfo.optString(JSON_BRAND,"");
                this.mCategory = metaInfo.optString(JSON_CATEGORY,"");
                this.mDepartment =metaInfo.optString(JSON_DEPARTMENT,"");
                this.mProductImgUrl = metaInfo.optString(JSON_PROD_IMG,"");
                this.mItemInStock = metaInfo.optInt(JSON_IS_PROD_IN_STOCK,0);
                // The logParams object passed here may be null when metaInfo has no such key.
                this.scandidClickoutParamsItem = new ScandidClickoutParamsItem(metaInfo.optJSONObject(LOG_PARAMS));
                this.id = metaInfo.optString(JSON_ID,"");
            }
            // Worked example: origPrice 1500 and finalPrice 1000 give 500 * 100 / 1500 = 33.3, so 33. When
            // metaInfo is absent both prices are 0, the division gives NaN and the result is 0. The byte cast wraps
            // results outside -128..127; for example, 200 becomes -56.
            mDiscount = (byte)Math.round(((mOrigPrice - mFinalPrice) * 100 / mOrigPrice));


            // DealOrDeal UI
            if (details != null) {
                tabStatusArray = details.optJSONArray(JSON_TAB_STATUS);
                setToggleButtonContent(details.optString(JSON_TOGGLE_BUTTON_TEXT, ""));
                setToggleButtonLogo(details.optString(JSON_TOGGLE_BUTTON_LOGO, ""));
                setDealText(details.optString(JSON_DEAL_TYPE_TEXT, ""));
                setDealLogoUrl(details.optString(JSON_DEAL_TYPE_LOGO, ""));
                // For example, isLowestPrice 1 gives true, while 0, 2, "yes" or a missing key all
                // give false.
                mIsLowestPrice = details.optInt(JSON_IS_LOWEST_PRICE, 0) == 1;
                mIsRewardAvailable = details.optInt(JSON_IS_REWARD_AVAILABLE, 0) == 1;
                mReason = details.optString(JSON_REASON, "");
                mIsGoodStore = details.optInt(JSON_IS_GOOD_STORE, 0) == 1;
                mIsCouponAvailable = details.optInt(JSON_IS_COUPON_AVAILABLE, 0) == 1;
            }

            if(tabStatusArray!=null) {
                mTabStatusItemList = new ArrayList<TabStatusItem>();
                for (int i = 0; i < tabStatusArray.length(); i++) {
                    TabStatusItem tabStatusItem = new TabStatusItem();
                    // An element that is not an object makes optJSONObject return null and this
                    // call throw, so the outer catch marks the whole response invalid.
                    tabStatusItem.setTabText(tabStatusArray.optJSONObject(i).optString(JSON_TAB_NAME));
                    // "red" tabs get check type 1, all others 2
                    if (tabStatusArray.optJSONObject(i).optString(JSON_TAB_CHECK_TYPE).equalsIgnoreCase("red")) {
                        tabStatusItem.setTabCheckType(1);
                    } else
                        tabStatusItem.setTabCheckType(2);

                    // Any isSelected value above 0 marks the tab as navigated; 0, negative numbers
                    // or a missing key leave it unmarked.
                    if (tabStatusArray.optJSONObject(i).optInt(JSON_TAB_SELECTED) > 0)
                        tabStatusItem.setTabNavigated(true);
                    else
                        tabStatusItem.setTabNavigated(false);

                    mTabStatusItemList.add(tabStatusItem);
                }
            }

            // Runs after the tab parsing, so an exception there leaves the visibility at false
            // even if the discount is positive.
            mIsDiscountVisible = mDiscount>0;

        } catch (Exception e) {
            // Only this stage can mark the item invalid; a failure in any later stage just logs
            // and leaves that part at its defaults.
            mIsResponseInvalid = true;
            e.printStackTrace();
            return;
        }


        try {
            // When productResp is absent, product is null and the next call throws into the catch
            // below, leaving mPriceOtherStoreList null.
            JSONObject product = jsonObject.optJSONObject(JSON_PRODUCT_RESPONSE);


            // An empty results array is treated like a missing one, so the list stays null rather
            // than becoming empty.
            JSONArray resultsArray = product.optJSONArray(JSON_OTHER_STORE_RESULTS);
            if(resultsArray!=null && resultsArray.length()>0) {
                mPriceOtherStoreList = new ArrayList<PriceAtOtherStoreItem>();
                for (int i = 0; i < resultsArray.length(); i++) {
                    PriceAtOtherStoreItem priceAtOtherStoreItem = new PriceAtOtherStoreItem();
                    // getJSONObject throws for a non-object element, which ends the loop through
                    // the outer catch, keeping the entries already added.
                    priceAtOtherStoreItem.setPrice(resultsArray.getJSONObject(i).optInt(JSON_OTHER_STORE_PRICE,0));
                    priceAtOtherStoreItem.setCashback(resultsArray.getJSONObject(i).optInt(JSON_OTHER_STORE_CASHBACK,0));
                    priceAtOtherStoreItem.setOriginalPrice(resultsArray.getJSONObject(i).optInt(JSON_OTHER_STORE_ORIG_PRICE,0));
                    priceAtOtherStoreItem.setDiscountVal(resultsArray.getJSONObject(i).optInt(JSON_OTHER_STORE_DISCOUNT_VAL,0));
                    priceAtOtherStoreItem.setFinalPrice(resultsArray.getJSONObject(i).optInt(JSON_OTHER_STORE_FINAL_PRICE,0));
                    priceAtOtherStoreItem.setScandidUrl(resultsArray.getJSONObject(i).optString(JSON_OTHER_STORE_SCANDID_URL,""));
                    priceAtOtherStoreItem.setStoreUrl(resultsArray.getJSONObject(i).optString(JSON_OTHER_STORE_URL,""));
                    priceAtOtherStoreItem.setStoreName(resultsArray.getJSONObject(i).optString(JSON_OTHER_STORE_NAME,""));
                    priceAtOtherStoreItem.setStoreLogoUrl(resultsArray.getJSONObject(i).optString(JSON_OTHER_STORE_LOGO,""));
                    priceAtOtherStoreItem.setBrandName(resultsArray.getJSONObject(i).optString(JSON_OTHER_STORE_BRAND,""));
                    priceAtOtherStoreItem.setTitle(resultsArray.getJSONObject(i).optString(JSON_OTHER_STORE_TITLE,""));
                    priceAtOtherStoreItem.setItemInStock(resultsArray.getJSONObject(i).optInt(JSON_OTHER_STORE_IN_STOCK,0));
                    // Every entry gets params built from the top-level logParams, not from its own
                    // result object.
                    priceAtOtherStoreItem.setScandidClickoutParamItem(new ScandidClickoutParamsItem(jsonObject.optJSONObject(LOG_PARAMS)));

                    // Voucher and coupon data sit in their own try blocks, so bad optional data on
                    // one entry still lets the entry be added.
                    try{
                        JSONObject voucherInfo = resultsArray.getJSONObject(i).optJSONObject(JSON_REWARDS_CAMPAIGN);
                        if(voucherInfo !=null){
                            priceAtOtherStoreItem.setVoucherDisplayText(voucherInfo.optString(JSON_REWARD_TEXT,""));
                        }
                    } catch (Exception e) { e.printStackTrace();}

                    try{
                        JSONObject bestCoupon = resultsArray.getJSONObject(i).optJSONObject(JSON_OTHER_STORE_COUPON);
                        if(bestCoupon != null){
                            priceAtOtherStoreItem.setCouponCode(bestCoupon.optString(JSON_COUPON_CODE,""));
                            priceAtOtherStoreItem.setCouponTitle(bestCoupon.optString(JSON_COUPON_TITLE,""));
                            priceAtOtherStoreItem.setCouponDesc(bestCoupon.optString(JSON_COUPON_DESC,""));
                            priceAtOtherStoreItem.setCouponDiscount(bestCoupon.optInt(JSON_COUPON_DISCOUNT,0));
                        }
                    } catch (Exception e) { e.printStackTrace();}


                    // Entries keep the server's order; setSortedPriceFromOtherStores can replace
                    // that order later.
                    mPriceOtherStoreList.add(priceAtOtherStoreItem);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            //ListingRespone
            JSONObject listingRespone = jsonObject.optJSONObject(JSON_LISTING_RESPONSE);
            if(listingRespone!=null){
                // Overwrites the clickout params that were set from metaInfo.
                setScandidClickoutParamsItem(new ScandidClickoutParamsItem(listingRespone.optJSONObject(LOG_PARAMS)));
            }
            // A missing listingResp makes this call throw, and the catch below also sets
            // availability to false.
            if(listingRespone.optJSONObject(JSON_METAINFO)!= null)setIsListingResponseAvailable(true);
            else setIsListingResponseAvailable(false);

        } catch (Exception e) {
            e.printStackTrace();
            setIsListingResponseAvailable(false);
        }


        try{
            //CouponResponsr
            JSONArray couponInfoArray = jsonObject.optJSONArray(JSON_COUPON_INFO);
            // As with results, an empty coupons array leaves mDealCouponItemArrayList null.
            if(couponInfoArray !=null && couponInfoArray.length()>0) {
                mDealCouponItemArrayList = new ArrayList<CouponItem>();

                for (int i = 0; i < couponInfoArray.length(); i++) {
                    // Catching JSONException for each element skips only a coupon whose element is
                    // not an object; the remaining coupons are still added.
                    try {
                        mDealCouponItemArrayList.add(
                                new CouponItem(
                                        couponInfoArray.getJSONObject(i).optString(JSON_COUPON_TITLE,""),
                                        couponInfoArray.getJSONObject(i).optString(JSON_COUPON_CODE,""),
                                        couponInfoArray.getJSONObject(i).optString(JSON_COUPON_LAND_URL),
                                        couponInfoArray.getJSONObject(i).optString(JSON_COUPON_DESC,""),
                                        couponInfoArray.getJSONObject(i).optString(JSON_STORE_LOGO,"empty"),
                                        couponInfoArray.getJSONObject(i).optString(JSON_COUPON_STORE_NAME,""),
                                        couponInfoArray.getJSONObject(i).optString(JSON_COUPON_ID,""),
                                        new ScandidClickoutParamsItem(couponInfoArray.getJSONObject(i).optJSONObject(LOG_PARAMS))
                                )
                        );
                    }catch(JSONException jsonException){
                            jsonException.printStackTrace();
                        }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try{

            // The rewards campaign comes from metaInfo; if metaInfo or rewards_campaign is absent,
            // the voucher fields keep their defaults.
            JSONObject voucherInfo = metaInfo.optJSONObject(JSON_REWARDS_CAMPAIGN);
            if(voucherInfo!=null){
                mVoucherValue = voucherInfo.optInt(JSON_REWARDS_POINTS,0);
                mVoucherText = voucherInfo.optString(JSON_REWARD_TEXT,"");
                // The key "voucherStore" is written inline here, not held in a constant.
                mVoucherStore = voucherInfo.optString("voucherStore","");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Always returns a new object, even for malformed input; callers should check
     * isResponseInvalid before trusting the fields.
     */
    public static DealOrNoDealItem getDealOrNoDealItem(JSONObject jsonObject) {
        return new DealOrNoDealItem(jsonObject);
    }

    /**
     * May return null; the returned list is the live field, so changes made through it affect this
     * item.
     */
    public ArrayList<PriceAtOtherStoreItem> getPriceFromOtherStores() {
        return mPriceOtherStoreList;
    }

    public String getCategory() {
        return mCategory;
    }

    public ArrayList<CouponItem> getDealCouponItemArrayList() {
        return mDealCouponItemArrayList;
    }

    public String getBrand() {
        return mBrand;
    }

    public double getOrigPrice() {
        return mOrigPrice;
    }

    public void setOrigPrice(double origPrice) {
        mOrigPrice = origPrice;
    }

    public String getDealLogoUrl() {
        return mDealLogoUrl;
    }

    public String getDealText() {
        return mDealText;
    }

    public String getDepartment() {
        return mDepartment;
    }

    /**
     * Returns the value computed in the constructor, or the one given to setDiscount, which is not
     * checked against the prices.
     */
    public byte getDiscount() {
        return mDiscount;
    }

    public double getFinalPrice() {
        return mFinalPrice;
    }

    public String getId() {
        return id;
    }

    public String getProductImgUrl() {
        return mProductImgUrl;
    }

    public String getStore() {
        return mStore;
    }

    public String getReason() {
        return mReason;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getStoreLogo() {
        return mStoreLogo;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Holds the numInstockStores count from metaInfo, 0 when absent.
     */
    public int getItemInStock() {
        return mItemInStock;

    }

    public boolean isDiscountVisible(){
        return mIsDiscountVisible;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setLowestPrice(boolean lowestPrice){mIsLowestPrice = lowestPrice;}

    public boolean isLowestPrice(){return mIsLowestPrice;}

    public boolean isRewardAvailable(){return mIsRewardAvailable;}

    public void setIsRewardAvailable(boolean isRewardAvailable){mIsRewardAvailable = isRewardAvailable;}

    public void setToggleButtonContent(String string) {
        mToggleButtonContent = string;
    }

    public String getToggleButtonContent() {
        return mToggleButtonContent;
    }

    public void setToggleButtonLogo(String string) {
        mToggleButtonLogo = string;
    }

    public String getToggleButtonLogo() {
        return mToggleButtonLogo;
    }


    public void setDealLogoUrl(String dealLogoUrl) {
        mDealLogoUrl = dealLogoUrl;
    }

    public void setDealText(String dealText) {
        mDealText = dealText;
    }

    public void setDiscount(byte discount) {
        mDiscount = discount;
    }

    public void setDiscountVisible(boolean discountVisible) {
        mIsDiscountVisible = discountVisible;
    }

    public void setDealFeasible(boolean dealFeasible) {
        mDealFeasible = dealFeasible;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public boolean isDealFeasible() {
        return mDealFeasible;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public void setFinalPrice(double finalPrice) {
        mFinalPrice = finalPrice;
    }

    public void setGoodStore(boolean goodStore) {
        mIsGoodStore = goodStore;
    }

    public boolean isGoodStore() {
        return mIsGoodStore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsListingResponseAvailable(boolean isListingResponseAvailable) {
        mIsListingResponseAvailable = isListingResponseAvailable;
    }

    public boolean isListingResponseAvailable() {
        return mIsListingResponseAvailable;
    }

    /**
     * Discards any other-store list and puts in one entry built from the main listing. Price and
     * final price are both the final price truncated to int, so 999.9 becomes 999. The voucher
     * text goes through getVoucherText, so an empty value arrives as "-1".
     */
    public void setListingResponseToList(){
        PriceAtOtherStoreItem priceAtOtherStoreItem = new PriceAtOtherStoreItem();
        priceAtOtherStoreItem.setStoreName(getStore());
        priceAtOtherStoreItem.setStoreLogoUrl(getStoreLogo());
        priceAtOtherStoreItem.setPrice((int)getFinalPrice());
        priceAtOtherStoreItem.setScandidUrl(getRedirectUrl());
        priceAtOtherStoreItem.setBrandName(getBrand());
        priceAtOtherStoreItem.setTitle(getTitle());
        priceAtOtherStoreItem.setFinalPrice((int) getFinalPrice());
        priceAtOtherStoreItem.setVoucherDisplayText(getVoucherText());
        priceAtOtherStoreItem.setScandidClickoutParamItem(getScandidClickoutParamsItem());
        mPriceOtherStoreList = new ArrayList<PriceAtOtherStoreItem>();
        mPriceOtherStoreList.add(priceAtOtherStoreItem);
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    public ScandidClickoutParamsItem getScandidClickoutParamsItem(){
        return scandidClickoutParamsItem;
    }

    public void setScandidClickoutParamsItem(ScandidClickoutParamsItem scandidClickoutParamsItem){
        this.scandidClickoutParamsItem = scandidClickoutParamsItem;
    }

    /**
     * Does nothing while the current list is null. Otherwise it empties the current list in place
     * and copies the argument in, so the argument must be non-null and a separate list: passing
     * the list from getPriceFromOtherStores would clear it before the copy, leaving it empty.
     */
    public void setSortedPriceFromOtherStores(ArrayList<PriceAtOtherStoreItem> priceOtherStoreList) {
        if(mPriceOtherStoreList!=null) {
            mPriceOtherStoreList.clear();
            mPriceOtherStoreList.addAll(priceOtherStoreList);
        }
    }

    public void setStore(String store) {
        mStore = store;
    }

    public void setStoreLogo(String storeLogo) {
        mStoreLogo = storeLogo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<TabStatusItem> getTabStatusItems() {
        return mTabStatusItemList;
    }

    /**
     * True only when metaInfo or details parsing threw, including from a non-object tabStatus
     * element.
     */
    public boolean isResponseInvalid(){
        return mIsResponseInvalid;
    }

    public void setCouponAvailable(boolean couponAvailable) {
        mIsCouponAvailable = couponAvailable;
    }

    public boolean isCouponAvailable() {
        return mIsCouponAvailable;
    }

    /**
     * An empty voucher text is replaced by "-1" and that value is stored, so later calls also
     * return "-1"; null is returned as it is.
     */
    public String getVoucherText() {
        if(mVoucherText !=null && mVoucherText.isEmpty())
            mVoucherText = "-1";

        return mVoucherText;
    }

    public void setVoucherText(String voucherText) {
        this.mVoucherText = voucherText;
    }

    /**
     * Holds reward_points from metaInfo's rewards campaign, 0 when absent.
     */
    public int getVoucherValue() {
        return mVoucherValue;
    }

    public void setVoucherValue(int voucherValue) {
        this.mVoucherValue = voucherValue;
    }

    /**
     * Read under the inline key "voucherStore"; empty when the campaign is missing.
     */
    public String getVoucherStore() {
        return mVoucherStore;
    }
}
