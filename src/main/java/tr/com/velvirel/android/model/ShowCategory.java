/*
 * A named, numbered group of Show objects held in a mutable ArrayList; toString returns the name,
 * or null if unset. It is not Serializable, unlike Show.
 */
package tr.com.velvirel.android.model;

import java.util.ArrayList;

public class ShowCategory {

    private int id;
    private String name;
    private ArrayList<Show> list;

    public int getId() {
        return id;
    }

    public ArrayList<Show> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(ArrayList<Show> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
