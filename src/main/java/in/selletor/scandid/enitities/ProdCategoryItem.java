/*
 * A product category node that can hold child categories of the same type, forming a tree. It is
 * built either from explicit values or from a JSON object. The JSON constructor reads the fields
 * through the key constants, fills the breadcrumbs list, and builds each child by calling itself
 * on the nested objects. hasSubMenu is the null-safe test for children, and the other methods are
 * plain accessors.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProdCategoryItem implements Serializable {

	
	/**
	 * These are the JSON key names read by the JSON constructor. "menu_slug" is read as a literal
	 * instead.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String BREADCRUMBS = "breadcrumbs";
	public static final String SUBMENU = "subMenu";
	public static final String IMAGE_MAP = "img_map";
	public static final String ICON_BROWSE = "icon_browse";
	public static final String IS_LEAF = "isLeaf";
	
	public static final String LEVEL = "level";
	public static final String PARENT_ID = "parent_id";
	public static final String RESPONSE_TYPE = "response_type";
	
	
	private String id;
	private String name;
	
	private String menuSlug;
	
	private String level = "" ;
	private String parentId = "" ;
	
	private String responseType; 
	/**
	 * These empty lists are what the JSON constructor appends to. The value constructor replaces
	 * them with its arguments.
	 */
	private ArrayList<String> breadcrumbs = new ArrayList<String>();

	private ArrayList<ProdCategoryItem> subMenu = new ArrayList<ProdCategoryItem>();

	private String imgSmallUrl;

	private boolean isLeaf;

	
	

	/**
	 * menuSlug is stored as given. breadcrumbs and subMenu are stored
	 * as given and replace the empty defaults, so they may be null.
	 */
	public ProdCategoryItem(String id, String name, ArrayList<String> breadcrumbs,
			ArrayList<ProdCategoryItem> subMenu, boolean isLeaf,
			String imgSmallUrl,
			String level, String parent_id, String resType, String menuSlug) {
		
		this.id = id;
		this.name = name;
		this.breadcrumbs = breadcrumbs;
		this.subMenu = subMenu;
		this.isLeaf = isLeaf;
		this.imgSmallUrl = imgSmallUrl;

		this.level = level ; 
		this.parentId = parent_id;
		this.responseType = resType;
		this.menuSlug = menuSlug;
	}

	public ArrayList<String> getBreadcrumbs() {
		return breadcrumbs;
	}

	public String getId() {
		return id;
	}

	public String getImgSmallUrl() {
		return imgSmallUrl;
	}

	public String getLevel() {
		return level;
	}
	
	public String getMenuSlug() {
		return menuSlug;
	}
	
	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}

	public String getResponseType() {
		return responseType;
	}

	public ArrayList<ProdCategoryItem> getSubMenu() {
		return subMenu;
	}
	
	
	public boolean hasSubMenu() {
		// True only for a non-null list with at least one entry, so a null subMenu passed to the
		// value constructor reads as no children.
		return (this.subMenu != null && this.subMenu.size() > 0) ? true: false ; 
	}
	
	
	
	
	public boolean isLeaf() {
		return isLeaf;
	}

	
	/**
	 * @param breadcrumbs the breadcrumbs to set
	 */
	public void setBreadcrumbs(ArrayList<String> breadcrumbs) {
		this.breadcrumbs = breadcrumbs;
	}

	
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param imgSmallUrl the imgSmallUrl to set
	 */
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	
	public void setIsLeaf(boolean isTheItemLeaf) {
		isLeaf = isTheItemLeaf;
	}
	
	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}
	
	public void setMenuSlug(String menuSlug) {
		this.menuSlug = menuSlug;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	/**
	 * @param responseType the responseType to set
	 */
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	
	/**
	 * @param subMenu the subMenu to set
	 */
	public void setSubMenu(ArrayList<ProdCategoryItem> subMenu) {
		this.subMenu = subMenu;
	}

	public ProdCategoryItem(JSONObject jsonItem) {

		try {
			// Missing string keys give empty strings, which is optString's default.
			id = jsonItem.optString(ID);
			name = jsonItem.optString(NAME);
			// optBoolean gives false when the key is missing or not boolean-like, so leaf status
			// defaults to false.
			isLeaf = jsonItem.optBoolean(IS_LEAF);
			JSONObject imageMap = jsonItem.optJSONObject(IMAGE_MAP);
			// Without an "img_map" object, the small image URL is an empty string rather than
			// null.
			imgSmallUrl = (imageMap != null) ? imageMap.optString(ICON_BROWSE) : "";
			level = jsonItem.optString(LEVEL); 
			parentId = jsonItem.optString(PARENT_ID);
			responseType = jsonItem.optString(RESPONSE_TYPE);
			menuSlug = jsonItem.optString("menu_slug");
			JSONArray breadCrumbsArray = jsonItem.optJSONArray(BREADCRUMBS);
			if (breadCrumbsArray != null) {
				for (int index = 0; index < breadCrumbsArray.length(); index++) {
					String currentBreadCrumbStr = breadCrumbsArray
							.optString(index);
					// Each breadcrumb is read with optString, so the entries keep array order and
					// non-string values are added in their string form.
					breadcrumbs.add(currentBreadCrumbStr);
				}
			}
			JSONArray subMenuArray = jsonItem.optJSONArray(SUBMENU);
			if (subMenuArray != null) {
				for (int index = 0; index < subMenuArray.length(); index++) {
					JSONObject subMenuItem = subMenuArray
							.optJSONObject(index);
					// The recursion builds the whole subtree. For example,
					// {"id":"7","subMenu":[{"id":"8"}]} yields item 7 with one child, item 8, and
					// hasSubMenu() on item 7 returns true.
					ProdCategoryItem subProdCatItem = new ProdCategoryItem(
							subMenuItem);
					this.subMenu.add(subProdCatItem);
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the object keeps whatever fields were set
			// before the failure.
			e.printStackTrace();
		}

	}
	
}
