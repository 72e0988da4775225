/*
 * Serializable episode with its parts' URLs; Gson's SerializedName maps the JSON key episode_date
 * onto episodeDate.
 */
package tr.com.velvirel.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Episode implements Serializable {

    private int id;
    private String name;
    @SerializedName("episode_date")
    private Date episodeDate;
    private List<Part> parts;

    public static class Part implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    public Date getEpisodeDate() {
        return episodeDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Part> getParts() {
        return parts;
    }

    /**
     * Copies each part's URL in order into an array of equal size. An empty list gives an empty
     * array, and a null list throws NullPointerException.
     */
    public String[] getPartsAsArray() {
        String[] urls = new String[parts.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = parts.get(i).getUrl();
        }
        return urls;
    }
}
