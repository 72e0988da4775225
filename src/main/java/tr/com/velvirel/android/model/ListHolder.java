/*
 * Generic read-only wrapper that pairs a list of T with an int timestamp.
 */
package tr.com.velvirel.android.model;

import java.util.List;

public class ListHolder<T> {

    private List<T> list;
    private int timestamp;

    public List<T> getList() {
        return list;
    }

    public int getTimestamp() {
        return timestamp;
    }

}
