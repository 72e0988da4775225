/*
 * Holds the list of show categories with an int timestamp; both can be replaced through setters,
 * and a missing list stays null.
 */
package tr.com.velvirel.android.model;

import java.util.ArrayList;

public class ShowList {
    private ArrayList<ShowCategory> list;
    private int timestamp;

    public ArrayList<ShowCategory> getList() {
        return list;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setList(ArrayList<ShowCategory> list) {
        this.list = list;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
