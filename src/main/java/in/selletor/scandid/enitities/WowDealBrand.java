/*
 * Holds a brand name together with isSelected and isInCenter flags, both of which start false.
 */
package in.selletor.scandid.enitities;

public class WowDealBrand {
    public String brandName;
    public boolean isSelected;
    public boolean isInCenter;

    public WowDealBrand(String brandName){
        this.isSelected = false;
        this.isInCenter = false;
        this.brandName = brandName;

    }
}
