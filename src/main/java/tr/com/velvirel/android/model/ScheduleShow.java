/*
 * One schedule entry with id, name, status, a duration kept as a String, a start Date and seven
 * background image variants for mobile, tablet and vertical-tablet at several scales. Every field
 * is read-only except starts, which setStarts can replace after binding.
 */
package tr.com.velvirel.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ScheduleShow implements Serializable {

    /**
     * Each background field binds from a snake_case JSON key through SerializedName, so the Java
     * names can differ freely from the keys.
     */
    @SerializedName("background_mobile")
    private String backgroundMobile;

    @SerializedName("background_mobile_2x")
    private String backgroundMobile2x;

    @SerializedName("background_mobile_5x")
    private String backgroundMobile5x;

    @SerializedName("background_tablet_2x")
    private String backgroundTablet2x;

    @SerializedName("background_vtablet")
    private String backgroundVTablet;

    @SerializedName("background_vtablet_2x")
    private String backgroundVTablet2x;

    /**
     * Unlike its siblings this field keeps the underscore name background_tablet, and its getter
     * follows that name.
     */
    @SerializedName("background_tablet")
    private String background_tablet;

    private String duration;

    private int id;

    private String name;

    private Date starts;

    private String status;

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

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getStarts() {
        return starts;
    }

    public String getStatus() {
        return status;
    }

    public void setStarts(Date starts) {
        this.starts = starts;
    }

    /**
     * Joins name and the Date's default text with " | "; a null name prints as null, but a null
     * starts throws NullPointerException.
     */
    @Override
    public String toString() {
        return name + " | " + starts.toString();
    }
}
