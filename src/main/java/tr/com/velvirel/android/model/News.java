/*
 * Read-only news item holding a title, photo, detail text and video value; only getters exist.
 */
package tr.com.velvirel.android.model;

public class News {

    private String title;
    private String photo;
    private String detail;
    private String video;

    public String getDetail() {
        return detail;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }
}
