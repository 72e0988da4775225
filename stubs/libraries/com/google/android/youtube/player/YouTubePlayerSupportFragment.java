// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (never published to a registry):
// a plain player that plays nothing. It shows as text the id of the video it was asked to load, and reports
// onLoading, onLoaded(id) and onVideoStarted to its listener.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;
    private String videoId;
    private YouTubePlayer.PlayerStateChangeListener listener;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override public void loadVideo(String id) {
            videoId = id;
            if (screen != null) {
                screen.setText(id);
            }
            if (listener != null) {
                listener.onLoading();
                listener.onLoaded(id);
                listener.onVideoStarted();
            }
        }

        @Override public void setPlayerStateChangeListener(PlayerStateChangeListener stateChangeListener) {
            listener = stateChangeListener;
        }
    };

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener initializedListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                initializedListener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setText(videoId);
        return screen;
    }
}
