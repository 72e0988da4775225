/*
 * Lets callers set a video and a state listener before the player exists, because initialization
 * finishes asynchronously. loadVideo and setPlayerListener act on the player directly once it is
 * set, and otherwise store the value. onInitializationSuccess then applies the stored listener
 * before loading the pending video. Only the last pending id is kept, so two loads before
 * readiness play only the second.
 */
package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import tr.com.velvirel.android.R;

/**
 * Keeps the YouTube player, and hands it the video and the listener once it is ready
 */
public class YoutubePlayerFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {
    private YouTubePlayer player;
    private String pendingVideoId;
    private YouTubePlayer.PlayerStateChangeListener playerListener;

    public void loadVideo(String videoId) {
        if (player != null) {
            player.loadVideo(videoId);
        } else {
            pendingVideoId = videoId;
        }
    }

    public void setPlayerListener(YouTubePlayer.PlayerStateChangeListener listener) {
        playerListener = listener;
        if (player != null) {
            player.setPlayerStateChangeListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player arrives later in onInitializationSuccess, so any call made before then is
        // buffered.
        initialize(getString(R.string.youtube_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        if (playerListener != null) {
            player.setPlayerStateChangeListener(playerListener);
        }
        if (pendingVideoId != null) {
            player.loadVideo(pendingVideoId);
            // Cleared so that a repeated success callback does not reload the same video.
            pendingVideoId = null;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // On failure the player stays null, so later videos only collect as pending.
        Log.e("YoutubePlayerFragment", "YouTube player could not be initialized: " + result);
    }
}
