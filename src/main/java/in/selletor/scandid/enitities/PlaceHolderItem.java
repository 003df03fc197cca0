/*
 * A serializable triple of title, id and image URL, with helpers that copy those three fields out
 * of DealItem objects.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceHolderItem implements Serializable {

    public String title;
    public String id;
    public String imageURL;

    public PlaceHolderItem(String title, String id, String iconURl) {
        this.title = title;
        this.id = id;
        this.imageURL = iconURl;
    }

    public static PlaceHolderItem getPlaceHolderItemFromDealItem(DealItem dealItem) {

        PlaceHolderItem placeHolderItem = new PlaceHolderItem(dealItem.title, dealItem.dealId, dealItem.imageUrl);

        return placeHolderItem;

    }

    /**
     * Converts each deal, in list order, into a new list of the same length. A null list throws
     * NullPointerException from the for-each loop.
     */
    public static ArrayList<PlaceHolderItem> getPlaceHolderItemsFromDealItems(ArrayList<DealItem> items) {

        ArrayList<PlaceHolderItem> msCatItems = new ArrayList<PlaceHolderItem>();

        for (DealItem item : items) {
            PlaceHolderItem menuItem = PlaceHolderItem.getPlaceHolderItemFromDealItem(item) ;
            msCatItems.add(menuItem);
        }

        return msCatItems;
    }
}
