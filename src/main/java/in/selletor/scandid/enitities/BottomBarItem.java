/*
 * Describes one bottom navigation tab and the home sub-tabs and banners inside it, built from
 * JSON. getBottomBarItemArrayList walks the array and calls getBottomBarItemFromJSON for each
 * object, which in turn uses HomeTabItem and CarouselItem to parse nested data. Malformed entries
 * are dropped rather than failing the whole list. The class is Serializable, so serializing an
 * instance also needs HomeTabItem and CarouselItem to be serializable.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomBarItem implements Serializable {
    public String title, dataType, id, icon;
    public boolean isSelected, isRewards;
    /**
     * -1 means no sub-tab was flagged as selected; otherwise it is an index into homeTabItems.
     */
    public int selectedTabIndex = -1, localSupportNeeded;
    public ArrayList<HomeTabItem> homeTabItems;
    public ArrayList<CarouselItem> carouselItems;

    public BottomBarItem(String title, String dataType, String icon, boolean isSelected, String id, ArrayList<HomeTabItem> homeTabItems,
                         ArrayList<CarouselItem> carouselItems, boolean isRewards, int selectedTabIndex, int localSupportNeeded) {
        this.title = title;
        this.dataType = dataType;
        this.icon = icon;
        this.homeTabItems = homeTabItems;
        this.isSelected = isSelected;
        this.carouselItems = carouselItems;
        this.isRewards = isRewards;
        this.id = id;
        this.selectedTabIndex = selectedTabIndex;
        this.localSupportNeeded = localSupportNeeded;
    }

    /**
     * Never returns null. A null array gives an empty list. Elements that are not JSON objects
     * make getJSONObject throw, and they are skipped silently. Objects without "tabsInfo" come
     * back as null and are left out too, so the result can be shorter than the input.
     */
    public static ArrayList<BottomBarItem> getBottomBarItemArrayList(JSONArray jsonArray) {

        ArrayList<BottomBarItem> bottomBarItems = new ArrayList<>();

        if (jsonArray == null) {
            return bottomBarItems;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject tabJSONObject = jsonArray.getJSONObject(i);


                    BottomBarItem item = getBottomBarItemFromJSON(tabJSONObject);
                    if (item != null) {
                        bottomBarItems.add(item);
                    }

                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bottomBarItems;
    }

    /**
     * Returns null when "tabsInfo" is absent or not an array, or when jsonObject is null, since
     * the NullPointerException is caught and logged. Banners are parsed before that check, but the
     * work is discarded whenever null is returned.
     */
    public static BottomBarItem getBottomBarItemFromJSON(JSONObject jsonObject) {
        BottomBarItem bottomBarItem = null;

        try {
            JSONArray tabs = jsonObject.optJSONArray("tabsInfo");
            ArrayList<HomeTabItem> homeTabItems = new ArrayList<>();
            ArrayList<CarouselItem> carouselItems = CarouselItem.getCarouselItemsFromJSONArray(jsonObject.optJSONArray("banners"));
            if (tabs == null) {
                return null;
            }


            int selectedTabIndex = -1;

            // A tab that fails to parse is logged and skipped, leaving the rest. If several tabs
            // are flagged, the last one wins.
            for (int i = 0; i < tabs.length(); i++) {
                try {
                    HomeTabItem item = HomeTabItem.getHomeTabItemFromJson(tabs.getJSONObject(i));
                    if (item != null) {
                        homeTabItems.add(item);
                        if (tabs.getJSONObject(i).optInt("isSelected", 0) == 1) {
                            // This is the position in homeTabItems, so skipped or null tabs
                            // before it do not shift it.
                            selectedTabIndex = homeTabItems.size() - 1;
                        }
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }

            // Flags are true only when the JSON integer equals 1. A missing icon becomes "empty"
            // rather than "".
            bottomBarItem = new BottomBarItem(jsonObject.optString("title", ""),
                    jsonObject.optString("dataType", ""),
                    jsonObject.optString("icon", "empty"),
                    jsonObject.optInt("isSelected", 0) == 1,
                    jsonObject.optString("id", ""), homeTabItems, carouselItems,
                    jsonObject.optInt("isRewards", 0) == 1, selectedTabIndex, jsonObject.optInt("localSupportNeeded", 0));

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return bottomBarItem;
    }

    public ArrayList<CarouselItem> getCarouselItems() {
        return carouselItems;
    }

    public String getDataType() {
        return dataType;
    }

    public ArrayList<HomeTabItem> getHomeTabItems() {
        return homeTabItems;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getLocalSupportNeeded() {
        return localSupportNeeded;
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRewards() {
        return isRewards;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCarouselItems(ArrayList<CarouselItem> carouselItems) {
        this.carouselItems = carouselItems;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setHomeTabItems(ArrayList<HomeTabItem> homeTabItems) {
        this.homeTabItems = homeTabItems;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRewards(boolean rewards) {
        isRewards = rewards;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedTabIndex(int selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
