package in.selletor.scandid.enitities;

import java.io.Serializable;

/**
 * A filter's title in the filter screens, with the number of its values the user selected.
 * Two titles are equal when their title text is, so a title works as a map key.
 */
public class FilterTitle implements Serializable {

    public String title;
    public int count;

    public FilterTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilterTitle)) {
            return false;
        }
        FilterTitle other = (FilterTitle) o;
        return title == null ? other.title == null : title.equals(other.title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
