/*
 * Models one carousel banner parsed from JSON: id, title, image URL, expiry, banner type, type id
 * and an int title flag passed in by the caller. Both static factories read the same keys with the
 * org.json opt* getters, so a missing key becomes "" or 0 instead of throwing. The list factory
 * keeps only entries whose banner_type is in CAROUSEL_TYPES. The single-item factory returns the
 * built item whatever its type. The class implements Serializable, so any field added here must be
 * serializable too.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselItem implements Serializable {
    public static final String CAROUSEL_TYPE_WOWDEAL = "wowdeal";
    public static final String CAROUSEL_TYPE_REWARDS = "rewards";
    public static final String CAROUSEL_TYPE_DEAL = "deal";
    public static final String CAROUSEL_TYPE_ACTIONVIEW = "actionview";
    public static final String CAROUSEL_TYPE_WEB = "web";
    public static final String CAROUSEL_TYPE_PRODUCT = "product";
    public static final String CAROUSEL_TYPE_FASHION_PRODUCT = "fashionproduct";
    public static final String CAROUSEL_TYPE_SINGLE_DEAL = "single_deal";
    public static final String CAROUSEL_TYPE_APPVIRAL = "referral";
    public static final String CAROUSEL_TYPE_SEARCH = "search";
    public static final String CAROUSEL_TYPE_CAMPAIGN_DEALS = "campaign_deals";
    public static final String CAROUSEL_TYPE_CATEGORY_HOME = "categoryhome";
    public static final String CAROUSEL_TYPE_CATEGORY_GRID = "categorygrid";
    public static final String CAROUSEL_TYPE_ALL_DEALS = "alldeals";
    public static final String CAROUSEL_TYPE_ALL_COUPONS= "allcoupons";
    public static final String CAROUSEL_TYPE_NOUN_DEAL= "noun_deal";
    public static final String CAROUSEL_TYPE_SINGLE_COUPON= "single_coupon";
    /**
     * Lookup list used by both factories; the last three entries are literals equal to the
     * constants declared below, so a new type constant must also be added here or the list factory
     * will drop items of that type. The match uses String.equals, so "support" is kept but
     * "Support" is not.
     */
    public static final String[] CAROUSEL_TYPES ={CAROUSEL_TYPE_WOWDEAL,CAROUSEL_TYPE_REWARDS,CAROUSEL_TYPE_DEAL,CAROUSEL_TYPE_ACTIONVIEW,CAROUSEL_TYPE_WEB,CAROUSEL_TYPE_PRODUCT,CAROUSEL_TYPE_FASHION_PRODUCT,CAROUSEL_TYPE_SINGLE_DEAL,CAROUSEL_TYPE_APPVIRAL,CAROUSEL_TYPE_SEARCH,CAROUSEL_TYPE_CAMPAIGN_DEALS,CAROUSEL_TYPE_CATEGORY_HOME,CAROUSEL_TYPE_CATEGORY_GRID,CAROUSEL_TYPE_ALL_DEALS,CAROUSEL_TYPE_ALL_COUPONS,CAROUSEL_TYPE_NOUN_DEAL,CAROUSEL_TYPE_SINGLE_COUPON,"browsehome","support","pageid"};
    public static final String CAROUSEL_TYPE_BROWSE_HOME = "browsehome";
    public static final String CAROUSEL_TYPE_SUPPORT = "support";
    public static final String CAROUSEL_PAGE_ID = "pageid";

    private int id;
    private String title;
    private String image;
    private String expiryAt;
    private String banner_type;
    private String type_id;
    /**
     * Title flag supplied by the caller; the list factory always stores 1 here.
     */
    private int mDontShowTitle;
    public CarouselItem(int id, String title, String image, String expiryAt, String banner_type, String type_id,int dontShowTitle) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.expiryAt = expiryAt;
        this.banner_type = banner_type;
        this.type_id = type_id;
        this.mDontShowTitle=dontShowTitle;
    }

    /**
     * Returns null only when building fails before the constructor runs, for example when
     * jsonObject is null and the first optString throws; that exception is swallowed. Otherwise
     * the new item is returned whether or not banner_type is listed, because both paths return the
     * same reference.
     */
    public static CarouselItem getCarouselItemFromJson(int dontShowTitle,String imageFieldKey,JSONObject jsonObject){
        CarouselItem carouselItem=null;
        try{
            // Unlike the list factory, a missing "carousel_img" gives the string "empty" here
            // rather than "".
            String image=jsonObject.optString("carousel_img","empty");
            int id=jsonObject.optInt("id");
            String title=jsonObject.optString("title");
            String imageString=jsonObject.optString("image");
            String type_id=jsonObject.optString("type_id");
            String expiryAt=jsonObject.optString("expiry_at");
            String banner_type1=jsonObject.optString("banner_type");
            carouselItem =new CarouselItem( id,title,image,expiryAt,banner_type1,type_id,dontShowTitle);
            if(Arrays.asList(CAROUSEL_TYPES).contains(banner_type1)){
                //known banner type
                return carouselItem;
            }
        }catch (Exception e){
            //error creating carousel item, return what was built so far
        }
        return carouselItem;
    }
    /**
     * A null array gives an empty list. Order is kept. Each element is wrapped in its own try, so
     * one bad element is skipped and the loop goes on. Example: [{"banner_type":"deal"},
     * {"banner_type":"promo"}, 5] yields one item: "promo" is not listed, and 5 makes
     * optJSONObject return null, so the next optString throws and is caught.
     */
    public static ArrayList<CarouselItem> getCarouselItemsFromJSONArray(JSONArray carouselItemsArray){
        ArrayList<CarouselItem> carouselItems =new ArrayList<CarouselItem>();
        if(carouselItemsArray!=null){
            try {
                for (int carouselItemIndex = 0; carouselItemIndex < carouselItemsArray.length(); carouselItemIndex++) {
                    try{
                        JSONObject carouselJsonItem = carouselItemsArray.optJSONObject(carouselItemIndex);
                        String image = carouselJsonItem.optString("carousel_img");
                        int id = carouselJsonItem.optInt("id");
                        String title = carouselJsonItem.optString("title");
                        String imageString=carouselJsonItem.optString("image");
                        String type_id=carouselJsonItem.optString("type_id");
                        String expiryAt=carouselJsonItem.optString("expiry_at");
                        String banner_type=carouselJsonItem.optString("banner_type");
                        // The title flag is fixed at 1 for every item built from an array.
                        CarouselItem carouselItem =new CarouselItem( id,title,image,expiryAt,banner_type,type_id,1);
                        if(Arrays.asList(CAROUSEL_TYPES).contains(banner_type)){
                            //known banner type, unknown ones are skipped
                            carouselItems.add(carouselItem);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        //item not added
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return carouselItems;
    }
    public String getBanner_type() {
        return banner_type;
    }

    public int getDontShowTitle() {
        return mDontShowTitle;
    }

    public String getExpiryAt() {
        return expiryAt;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getType_id() {
        return type_id;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public void setDontShowTitle(int mDontShowTitle) {
        this.mDontShowTitle = mDontShowTitle;
    }

    public void setExpiryAt(String expiryAt) {
        this.expiryAt = expiryAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
