package in.selletor.scandid.enitities;

/**
 * A trending category chip: its title and whether it is the selected one.
 */
public class TrendingCategoryItem {

    private String title;
    private boolean selected;

    public TrendingCategoryItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
