/*
 * Wraps one entry of a mixed results feed. type names the kind of entry, and each constructor sets
 * one of dealItem, couponItem, wowDealProduct or offerItem, leaving the other three null.
 * getWowDealItemFromJSON walks the "results" array and dispatches on each entry's type string to
 * the matching parser. It also passes the entry's storelogo along for products and coupons.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WowDealItem implements Serializable {

    public String type;
    public DealItem dealItem = null;
    public CouponItem couponItem = null;
    public WowDealProduct wowDealProduct = null;
    public OfferItem offerItem = null;

    public WowDealItem(String type, DealItem dealItem) {
        this.type = type;
        this.dealItem = dealItem;
    }

    public WowDealItem(String type, CouponItem couponItem) {
        this.type = type;
        this.couponItem = couponItem;
    }

    public WowDealItem(String type, WowDealProduct wowDealProduct) {
        this.type = type;
        this.wowDealProduct = wowDealProduct;
    }

    public WowDealItem(String type, OfferItem offerItem) {
        this.type = type;
        this.offerItem = offerItem;
    }

    /**
     * A missing "results" array returns an empty list. Each entry's payload is read from the key
     * named by its own type, for example {"type":"coupon","coupon":{...},"storelogo":"..."}. A
     * missing type or payload throws JSONException, which is logged and skips only that entry.
     */
    public static ArrayList<WowDealItem> getWowDealItemFromJSON(final JSONObject jsonObject) {
        ArrayList<WowDealItem> wowDealItems = new ArrayList<>();
        try {
            JSONArray wowDealJsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < wowDealJsonArray.length(); ++i) {
                try {
                    JSONObject object = wowDealJsonArray.getJSONObject(i);
                    String type = object.getString("type");
                    WowDealItem wowDealItem = null;

                    if (type.equals(WOW_DEAL_TYPE.PRODUCT.getValue())) {
                        wowDealItem = new WowDealItem(type,
                                WowDealProduct.getItemFromJson(object.getJSONObject(type), object.optString("storelogo")));
                    } else if (type.equals(WOW_DEAL_TYPE.DEAL.getValue())) {
                        wowDealItem = new WowDealItem(type,
                                DealItem.getdealIemFromJson(object.getJSONObject(type)));
                    } else if (type.equals(WOW_DEAL_TYPE.COUPON.getValue())) {
                        wowDealItem = new WowDealItem(type,
                                CouponItem.getWowCouponFromJson(object.getJSONObject(type), object.optString("storelogo")));
                    } else if (type.equals(WOW_DEAL_TYPE.OFFER.getValue())) {
                        wowDealItem = new WowDealItem(type,
                                OfferItem.getItemFromJson(object.getJSONObject(type)));
                    }

                    // An unrecognized type leaves wowDealItem null, so that entry is dropped
                    // without logging.
                    if (wowDealItem != null) {
                        wowDealItems.add(wowDealItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
        }

        return wowDealItems;
    }

    public enum WOW_DEAL_TYPE {
        /**
         * These strings are the exact type tags matched in the JSON, compared case-sensitively
         * with equals.
         */
        OFFER("offer"), DEAL("deal"), COUPON("coupon"), PRODUCT("product");

        private final String value;

        WOW_DEAL_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
