/*
 * Read-only ad data: image, link and status flag, with getters only.
 */
package tr.com.velvirel.android.model;

public class Ad {

    private String image;
    private String link;
    private boolean status;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isStatus() {
        return status;
    }
}
