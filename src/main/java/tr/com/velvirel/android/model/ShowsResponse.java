package tr.com.velvirel.android.model;

import com.google.a.a.c;

public class ShowsResponse {

    @c(a = "image_base")
    private String imageBase;

    @c(a = "program-list")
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
