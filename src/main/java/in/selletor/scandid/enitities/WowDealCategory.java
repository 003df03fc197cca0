/*
 * Pairs a category name with its image URL and an isInCenter flag that starts false; all fields
 * are public and mutable.
 */
package in.selletor.scandid.enitities;

public class WowDealCategory {
    public String categoryName;
    public String categoryImage;
    public boolean isInCenter;

    public WowDealCategory(String categoryName, String categoryImage){
        this.isInCenter = false;
        this.categoryImage = categoryImage;
        this.categoryName = categoryName;

    }
}
