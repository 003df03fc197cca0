/*
 * Turns a JSON array of category entries into items holding id, name, image URL, response type and
 * menu slug. The image URL is looked up in the nested "img_map" object under a key chosen by the
 * caller. The fields are public and can be changed after parsing. The string constants hold the
 * JSON key names and the type values this class defines.
 */
package in.selletor.scandid.enitities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryHomeCategoryItem {
    public static final String IMAGE_MAP = "img_map";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String MENU_SLUG = "menu_slug";
    public static final String ICON_CATEGORY_PAGE = "icon_category_page";
    public static final String ICON_HOME = "icon_home";
    public String id;
    public String imageUrl;
    public String name;
    public String menuSlug;
    public String type;

    public static final String REDIRECT_TYPE_HOMEPAGE = "homepage";
    public static final String REDIRECT_TYPE_GRID = "grid";
    public static final String REDIRECT_TYPE_NAV_HOME = "nav_home";

    public CategoryHomeCategoryItem(String id, String name, String imageUrl, String type,String menuSlug) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.name = name;
        this.type=type;
        this.menuSlug=menuSlug;
    }

    public String getMenuSlug() {
        return menuSlug;
    }

    /**
     * A null array gives an empty list. An element that is not an object makes getJSONObject
     * throw; that element is skipped and the loop continues. Example:
     * {"id":"7","name":"Shoes","img_map":{"icon_home":"a.png"}} with imageFieldKey "icon_home"
     * gives imageUrl "a.png". With "icon_category_page", or with no img_map, imageUrl is "".
     */
    public static ArrayList<CategoryHomeCategoryItem> getBrowseHomeCategoryItems(JSONArray jsonArrayItems,String imageFieldKey){
        ArrayList<CategoryHomeCategoryItem> keywordStickerItems=new ArrayList<>();
        if(jsonArrayItems!=null){
                try {
                    for (int jsonArrayItemIndex = 0; jsonArrayItemIndex < jsonArrayItems.length(); jsonArrayItemIndex++) {
                        try{
                            JSONObject jsonObject = jsonArrayItems.getJSONObject(jsonArrayItemIndex);
                            String imageUrl="";
                            JSONObject image_map=jsonObject.optJSONObject(IMAGE_MAP);
                            if(image_map!=null) {
                                imageUrl = image_map.optString(imageFieldKey, "");
                            }
                            // Id and name default to "" explicitly, and response type and slug
                            // default to "" through optString, so no field is left null by
                            // parsing.
                            CategoryHomeCategoryItem categoryHomeCategoryItem=new CategoryHomeCategoryItem(jsonObject.optString(ID, ""), jsonObject.optString(NAME, ""), imageUrl,jsonObject.optString(RESPONSE_TYPE),jsonObject.optString(MENU_SLUG));
                            keywordStickerItems.add(categoryHomeCategoryItem);
                        }catch (Exception e){
                            //skip this item and go on with the next one
                        }
                    }
                }catch (Exception e){
                    //return what has been added before the exception
                    return keywordStickerItems;
                }
        }
        return keywordStickerItems;
    }

    public String getType() {
        return type;
    }
}
