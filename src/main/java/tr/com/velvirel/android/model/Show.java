/*
 * Describes one program as bound from JSON: id, name, presenter, text fields, media links, seven
 * background image variants and an int sira that drives sorting. Every field has a setter, so
 * instances can be built or edited in code as well as bound. Ordering comes only from compareTo on
 * sira, and toString exposes just the name.
 */
package tr.com.velvirel.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Show implements Serializable, Comparable<Show> {

    private int id;
    private String name;
    private String presenter;
    /**
     * has_gallery arrives as an int rather than a boolean; nothing here interprets its value.
     */
    @SerializedName("has_gallery")
    private int hasGallery;

    @SerializedName("")
    private int imageId;

    @SerializedName("scheduleText")
    private String scheduleText;

    /**
     * trailer_url binds through its annotation; the field is a plain String and no URL check is
     * made.
     */
    @SerializedName("trailer_url")
    private String trailerUrl;

    @SerializedName("background_vtablet")
    private String backgroundVTablet;

    @SerializedName("background_vtablet_2x")
    private String backgroundVTablet2x;

    @SerializedName("background_tablet")
    private String background_tablet;

    @SerializedName("background_tablet_2x")
    private String backgroundTablet2x;

    @SerializedName("background_mobile")
    private String backgroundMobile;

    @SerializedName("background_mobile_2x")
    private String backgroundMobile2x;

    @SerializedName("background_mobile_5x")
    private String backgroundMobile5x;

    /**
     * These fields carry no annotation, so under default naming their JSON keys must match the
     * field names exactly.
     */
    private String excerpt;
    private String summary;
    private String video;
    /**
     * timestamp is kept as an int; nothing here converts it to a Date.
     */
    private int timestamp;
    private int sira;

    /**
     * Orders by ascending sira: for sira 3 against 5 it returns 3 - 5 = -2, so the first show
     * sorts ahead. Equal sira returns 0 whatever the other fields hold, and a null argument
     * returns 1, placing this show after null.
     */
    @Override
    public int compareTo(Show show) {
        return show == null ? 1 : this.sira - show.sira;
    }

    public String getBackgroundMobile() {
        return backgroundMobile;
    }

    public String getBackgroundMobile2x() {
        return backgroundMobile2x;
    }

    public String getBackgroundMobile5x() {
        return backgroundMobile5x;
    }

    public String getBackgroundTablet2x() {
        return backgroundTablet2x;
    }

    public String getBackgroundVTablet() {
        return backgroundVTablet;
    }

    public String getBackgroundVTablet2x() {
        return backgroundVTablet2x;
    }

    public String getBackground_tablet() {
        return background_tablet;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public int getHasGallery() {
        return hasGallery;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getPresenter() {
        return presenter;
    }

    public String getScheduleText() {
        return scheduleText;
    }

    public int getSira() {
        return sira;
    }

    public String getSummary() {
        return summary;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Setters write straight to the fields with no validation, so null and empty strings are
     * stored as given.
     */
    public void setBackgroundMobile(String backgroundMobile) {
        this.backgroundMobile = backgroundMobile;
    }

    public void setBackgroundMobile2x(String backgroundMobile2x) {
        this.backgroundMobile2x = backgroundMobile2x;
    }

    public void setBackgroundMobile5x(String backgroundMobile5x) {
        this.backgroundMobile5x = backgroundMobile5x;
    }

    public void setBackgroundTablet2x(String backgroundTablet2x) {
        this.backgroundTablet2x = backgroundTablet2x;
    }

    public void setBackgroundVTablet(String backgroundVTablet) {
        this.backgroundVTablet = backgroundVTablet;
    }

    public void setBackgroundVTablet2x(String backgroundVTablet2x) {
        this.backgroundVTablet2x = backgroundVTablet2x;
    }

    public void setBackground_tablet(String background_tablet) {
        this.background_tablet = background_tablet;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setHasGallery(int hasGallery) {
        this.hasGallery = hasGallery;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public void setScheduleText(String scheduleText) {
        this.scheduleText = scheduleText;
    }

    /**
     * Changing sira does not reorder a collection that is already sorted; it must be sorted again.
     */
    public void setSira(int sira) {
        this.sira = sira;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Returns name as is, so it is null when no name was bound or set.
     */
    @Override
    public String toString() {
        return name;
    }

}
