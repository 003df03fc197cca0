/*
 * Serializable deal row, filled from JSON by RemoteFetchService and rendered by ListProvider into
 * widget rows.
 */
package in.selletor.scandid.homewidget;

import java.io.Serializable;

public class ListItem implements Serializable {
    public String heading;
    public String content;
    public String contentOrignal;
    public String imageUrl;
    public String id;
    public String store;
}
