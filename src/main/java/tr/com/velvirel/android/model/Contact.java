/*
 * Holds contact details bound from JSON: two City blocks of telefon, fax and adres, plus flat
 * strings for email, web and three social accounts. With no setters or constructor, every field is
 * filled only by reflective binding such as Gson's, and any key missing from the input leaves its
 * field null.
 */
package tr.com.velvirel.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contact implements Serializable {

    private City istanbul;
    private City ankara;
    private String email;
    /**
     * Bound from the JSON key izleyici_temsilcisi rather than from the field name.
     */
    @SerializedName("izleyici_temsilcisi")
    private String representative;
    private String web;
    private String facebook;
    private String instagram;
    private String twitter;

    public static class City {

        private String telefon;
        private String fax;
        private String adres;

        public String getAdres() {
            return adres;
        }

        public String getFax() {
            return fax;
        }

        public String getTelefon() {
            return telefon;
        }
    }

    public City getAnkara() {
        return ankara;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public City getIstanbul() {
        return istanbul;
    }

    public String getRepresentative() {
        return representative;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getWeb() {
        return web;
    }

}
