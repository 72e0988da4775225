// Stand-in for Dailymotion's web SDK DMWebVideoView (not served by any registry here): a WebView that loads
// Dailymotion's embed page for a video id.
package com.dailymotion.websdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {
    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setVideoId(String videoId, boolean autoPlay) {
        loadUrl("https://www.dailymotion.com/embed/video/" + videoId + "?autoplay=" + (autoPlay ? 1 : 0));
    }

    public void handleBackPress(Activity activity) {
        loadUrl("about:blank");
        activity.finish();
    }
}
