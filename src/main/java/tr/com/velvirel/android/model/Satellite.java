package tr.com.velvirel.android.model;

import com.google.a.a.c;

import java.io.Serializable;

public class Satellite implements Serializable {

    private String frekans;
    private String fec;
    private String polarizasyon;
    @c(a = "symbol_rate")
    private String symbolRate;
    @c(a = "d-smart")
    private String dSmart;
    private String teledunya;
    private String digiturk;
    private String tivibu;
    @c(a = "turksat_kablolu_yayin")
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
