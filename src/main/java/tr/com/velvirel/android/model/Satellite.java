/*
 * Read-only set of broadcast reception values, each kept as a String: frekans, fec, polarizasyon
 * and symbol rate, plus one entry per distribution platform.
 */
package tr.com.velvirel.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Satellite implements Serializable {

    private String frekans;
    private String fec;
    private String polarizasyon;
    /**
     * Keys that cannot be, or are not, Java-style names, such as symbol_rate and d-smart, are
     * mapped through SerializedName. Renaming these fields keeps binding intact, but changing an
     * annotation value breaks it.
     */
    @SerializedName("symbol_rate")
    private String symbolRate;
    @SerializedName("d-smart")
    private String dSmart;
    private String teledunya;
    private String digiturk;
    private String tivibu;
    @SerializedName("turksat_kablolu_yayin")
    private String turksatKablo;

    public String getDigiturk() {
        return digiturk;
    }

    public String getFec() {
        return fec;
    }

    public String getFrekans() {
        return frekans;
    }

    public String getPolarizasyon() {
        return polarizasyon;
    }

    public String getSymbolRate() {
        return symbolRate;
    }

    public String getTeledunya() {
        return teledunya;
    }

    public String getTivibu() {
        return tivibu;
    }

    public String getTurksatKablo() {
        return turksatKablo;
    }

    public String getdSmart() {
        return dSmart;
    }
}
