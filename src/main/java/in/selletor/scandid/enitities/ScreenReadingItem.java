/*
 * Serializable pair of public strings; the constructor stores its screenIDPath argument in the
 * imageUrl field.
 */
package in.selletor.scandid.enitities;

import java.io.Serializable;

public class ScreenReadingItem implements Serializable {

    public String title;
    public String imageUrl;

    public ScreenReadingItem(String title, String screenIDPath) {
        this.title = title;
        this.imageUrl = screenIDPath;
    }
}
