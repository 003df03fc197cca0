/*
 * Mutable state for one tab: a check type, a navigated flag and a label text, set and read through
 * accessors.
 */
package in.selletor.scandid.enitities;

public class TabStatusItem {

    /**
     * Meant to hold CHECK_TYPE_RED or CHECK_TYPE_GREEN; it is 0, matching neither, until
     * setTabCheckType is called.
     */
    private int mTabCheckType;
    public static final int CHECK_TYPE_RED = 1;
    public static final int CHECK_TYPE_GREEN = 2;
    private boolean mTabNavigated;
    private String mTabText;

    public int getTabCheckType() {
        return mTabCheckType;
    }

    public String getTabText() {
        return mTabText;
    }

    public boolean isTabNavigated() {
        return mTabNavigated;
    }

    public void setTabCheckType(int tabCheckType) {
        this.mTabCheckType = tabCheckType;
    }

    public void setTabNavigated(boolean valid) {
        mTabNavigated = valid;
    }

    public void setTabText(String tabText) {
        mTabText = tabText;
    }

}
