/*
 * Holds one autocomplete suggestion: the text shown, the product id it points to and its item
 * type, set directly or through the three-argument constructor.
 */
package in.selletor.scandid.enitities;

public class AutoTextSearchItem {

    public String autocompleteSearchItemText;
    public String searchProductID;
    public String itemType;

    public AutoTextSearchItem() {
    }

    public AutoTextSearchItem(String autocompleteSearchItemText,
                              String searchProductID, String itemType) {
        this.autocompleteSearchItemText = autocompleteSearchItemText;
        this.searchProductID = searchProductID;
        this.itemType = itemType;
    }

}
