// Stand-in for Google Analytics' Tracker (not served by any registry here): it logs each hit with its screen name
// under the tag "GoogleAnalytics" and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", hit.get("&t") + ": " + screenName);
    }
}
