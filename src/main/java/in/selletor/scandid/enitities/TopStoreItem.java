/*
 * Builds store entries from a JSON array and precomputes two Android View visibility values per
 * entry. getTopStoresFromJson reads name, title, image, deal and coupon counts, url and a nested
 * pageInfo id from each element, and the constructor derives from them whether the offers and
 * cashback views are shown. Those flags are computed only in the constructor.
 */
package in.selletor.scandid.enitities;

import android.view.View;

import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopStoreItem {

    /**
     * Holds View.VISIBLE or View.GONE narrowed to a byte, as offersVisibility does.
     */
    public byte cashbackVisibility;
    public int dealCount;
    public int couponCount;
    public byte offersVisibility;
    public String name;
    public String title;
    public String detailPageId;
    public String image;
    public String url;

    public TopStoreItem(String name, String title, String image, int dealCount, int couponCount, String detailPageId, String url) {
        this.name = name;
        this.title = title;
        this.image = image;
        this.dealCount = dealCount;
        this.couponCount = couponCount;
        this.detailPageId = detailPageId;
        this.url = url;
        // Offers are hidden only when deals plus coupons total 0, so 0 deals and 2 coupons still
        // shows them.
        offersVisibility = couponCount + dealCount == 0 ? (byte) View.GONE : (byte) View.VISIBLE;
        // Cashback shows when Utils.notNullOrEmpty accepts the title; the parser passes "" for a
        // missing title.
        cashbackVisibility = Utils.notNullOrEmpty(title) ? (byte) View.VISIBLE : (byte) View.GONE;
    }

    /**
     * A null array gives an empty list; an element that is not an object is skipped, a missing
     * pageInfo leaves the detail id "", and a missing image becomes "empty".
     */
    public static ArrayList<TopStoreItem> getTopStoresFromJson(JSONArray jsonArray) {
        ArrayList<TopStoreItem> topStoreList = new ArrayList<TopStoreItem>();
        if (jsonArray != null) {
            try {
                for (int index = 0; index < jsonArray.length(); index++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(index);
                        JSONObject pageInfo = object.optJSONObject("pageInfo");
                        String id = "";
                        if (pageInfo != null) {
                            id = pageInfo.optString("id", "");
                        }
                        topStoreList.add(new TopStoreItem(object.optString("name", ""), object.optString("title", ""),
                                object.optString("image", "empty"), object.optInt("dealCount", 0), object.optInt("couponCount", 0), id, object.optString("url", "")));
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return topStoreList;
    }



    public int getCouponCount() {
        return couponCount;
    }

    public int getDealCount() {
        return dealCount;
    }

    public String getDetailPageId() {
        return detailPageId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters change counts and title without recomputing the visibility fields set by the
     * constructor.
     */
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setDealCount(int dealCount) {
        this.dealCount = dealCount;
    }

    public void setDetailPageId(String detailPageId) {
        this.detailPageId = detailPageId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
