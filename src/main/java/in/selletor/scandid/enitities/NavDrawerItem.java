/*
 * Describes one navigation drawer entry: a label, an icon resource id or image URL, a notification
 * count, new and divider flags, and a nested list of child entries of the same type. The
 * constructor sets everything at once and derives hasSubList from the child list. The setters each
 * change a single field and leave the others untouched.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerItem {

    private String itemName;
    private int iconResId;
    private String imgUrl;
    private int notifCount;
    private boolean isNew;
    private boolean showDivider;
    private List<NavDrawerItem> subList;
    private boolean hasSubList;
    /**
     * This field is public and is also exposed through isDynamic and setIsDynamic, so it can be
     * changed by either route.
     */
    public boolean isDynamic ;
    private String browseCategoryMenuSlug ;
    
    
    public String getBrowseCategoryMenuSlug() {
		return browseCategoryMenuSlug;
	}


	public NavDrawerItem(String itemName, int iconResId, boolean isDynamicMenu, String imgURL, int notifCount, boolean isNew, boolean showDivider, List<NavDrawerItem> subList) {
        // This empty string is overwritten two lines below by imgURL, so a null argument leaves
        // imgUrl null.
        this.imgUrl = "";
        this.itemName = itemName;
        this.iconResId = iconResId;
        this.imgUrl = imgURL;
        this.notifCount = notifCount;
        this.isNew = isNew;
        this.showDivider = showDivider;
        this.isDynamic = isDynamicMenu ; 
        // A null child list is swapped for an empty one, so getSubList returns a non-null list
        // after construction and hasSubList starts false. A list of two children makes hasSubList
        // true.
        if (subList == null) {
            subList = new ArrayList<NavDrawerItem>();
        }
        this.subList = subList;
        this.hasSubList = subList.size() > 0;
    }

    public void setHasSubList(boolean hasSubList) {
        this.hasSubList = hasSubList;
    }

    public boolean isHasSubList() {
        return this.hasSubList;
    }

    public String getItemName() {
        return this.itemName;
    }
   
    
	public boolean isDynamic() {
		return isDynamic;
	}

	public void setIsDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	public int getIconResId() {
        return this.iconResId;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getNotifCount() {
        return this.notifCount;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public boolean isShowDivider() {
        return this.showDivider;
    }

    public List<NavDrawerItem> getSubList() {
        return this.subList;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNotifCount(int notifCount) {
        this.notifCount = notifCount;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * This does not recompute hasSubList. Call setHasSubList as well when the new list's emptiness
     * differs from the old one's.
     */
    public void setSubList(List<NavDrawerItem> subList) {
        this.subList = subList;
    }
    
    public void setBrowseCategoryMenuSlug(String browseCategoryMenuSlug) {
    	this.browseCategoryMenuSlug = browseCategoryMenuSlug;
    }
}
