/*
 * Top-level result binding image_base and program-list through SerializedName; the hyphenated key
 * needs the annotation because it cannot be a Java field name.
 */
package tr.com.velvirel.android.model;

import com.google.gson.annotations.SerializedName;

public class ShowsResponse {

    @SerializedName("image_base")
    private String imageBase;

    @SerializedName("program-list")
    private ShowList showList;

    public String getImageBase() {
        return imageBase;
    }

    public ShowList getShowList() {
        return showList;
    }

    public void setImageBase(String imageBase) {
        this.imageBase = imageBase;
    }

    public void setShowList(ShowList showList) {
        this.showList = showList;
    }
}
