/*
 * Plain holder for one deal subcategory's name plus a selection flag and a centred-position flag,
 * both initially false.
 */
package in.selletor.scandid.enitities;

public class WowDealSubCategory {
    public boolean isSelected = false;
    public String subcategoryName;
    public boolean isInCenter = false;

    public WowDealSubCategory(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }
}
