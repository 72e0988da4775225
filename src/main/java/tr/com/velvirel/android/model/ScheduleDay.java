/*
 * One schedule day: a date, an id, a name and the list of ScheduleShow entries; only date has a
 * setter.
 */
package tr.com.velvirel.android.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ScheduleDay implements Serializable {

    private Date date;
    private int id;
    private String name;
    private List<ScheduleShow> schedule;

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ScheduleShow> getSchedule() {
        return schedule;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns name directly, so it yields null, not the text "null", when name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
