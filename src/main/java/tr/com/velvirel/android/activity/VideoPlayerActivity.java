/*
 * Plays one or more video links on a single screen. It picks a YouTube fragment, a Dailymotion web
 * view or a plain VideoView from the form of the first link. onCreate reads the title, full-screen
 * flag and link array from the intent extras, picks the source type, runs the matching setup, and
 * then starts the first link through nextUrl and playUrl. The shared episodeIndex cursor moves
 * only through nextUrl and previousUrl, which also refresh the "n / total" counter; both the
 * prev/next buttons and the end-of-video listeners go through them. Full-screen mode hides the
 * navigation and title bars and is toggled from the media controller.
 */
package tr.com.velvirel.android.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dailymotion.websdk.DMWebVideoView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.FullscreenMediaController;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.fragments.YoutubePlayerFragment;
import tr.com.velvirel.android.model.Episode;

public class VideoPlayerActivity extends AppCompatActivity {
    private FullscreenMediaController controller;
    private VideoView videoView;
    private DMWebVideoView dailymotionView;
    private YoutubePlayerFragment youtubeFragment;
    private View titleBar;
    private TextView nextButton;
    private TextView prevButton;
    private View episodeContainer;
    private TextView episodeText;
    private ProgressBar progressBar;
    private String title;
    private String[] urls;
    private Tracker tracker;

    /**
     * Group 5 captures the id after youtu.be/, after a v= query parameter, or after an embed, v or
     * user path segment, and stops at ?, &, a quote or >; for youtube.com/watch?a=1&v=abc it
     * yields abc.
     */
    private Pattern youtubePattern =
            Pattern.compile("(youtu\\.be\\/|youtube\\.com\\/(watch\\?(.*&)?v=|(embed|v|user)\\/))([^\\?&\"'>]+)",
                    Pattern.CASE_INSENSITIVE);
    private Pattern dailymotionPattern =
            Pattern.compile("^.+dailymotion.com\\/(?:video|swf\\/video|embed\\/video|hub|swf)\\/([^&?]+)",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Source kinds stored in sourceType; 0 there means none was detected, which is the case when
     * the intent carries no extras.
     */
    private static final int YOUTUBE = 1;
    private static final int DAILYMOTION = 2;
    private static final int RAW = 3;

    private int sourceType = 0;
    private boolean fullScreen = false;
    /**
     * Index into urls of the link now playing; it starts at -1 so that the first nextUrl call
     * lands on 0.
     */
    private int episodeIndex = -1;

    private Handler handler = new Handler();

    /**
     * Posted with a delay after the system bars reappear in full-screen mode, to hide the
     * navigation bar again; exitFullScreen removes it.
     */
    private Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            videoView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * Builds the extras that onCreate reads, wrapping a single link in a one-element array, so
     * episode navigation is hidden.
     */
    public static Bundle createArguments(String title, String url, boolean fullScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("tr.com.velvirel.android.title", title);
        bundle.putBoolean("tr.com.velvirel.android.full_screen", fullScreen);
        bundle.putStringArray("tr.com.velvirel.android.uri", new String[] {url});
        return bundle;
    }

    /**
     * Builds the same extras, but with every part of the episode as the link array; this turns on
     * prev/next navigation when there is more than one part.
     */
    public static Bundle createArguments(String title, Episode episode, boolean fullScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("tr.com.velvirel.android.title", title);
        bundle.putBoolean("tr.com.velvirel.android.full_screen", fullScreen);
        bundle.putStringArray("tr.com.velvirel.android.uri", episode.getPartsAsArray());
        return bundle;
    }

    /**
     * Hands the argument to whichever player detectSourceType chose: an id from extractVideoId for
     * YouTube and Dailymotion, the full link for raw sources. With sourceType 0 nothing happens.
     */
    private void playUrl(String url) {
        if (sourceType == RAW) {
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoPath(url);
            videoView.requestFocus();
        } else if (sourceType == DAILYMOTION) {
            dailymotionView.setVideoId(url, true);
        } else if (sourceType == YOUTUBE) {
            youtubeFragment.loadVideo(url);
        }
    }

    /**
     * Returns the captured id when the pattern for the current source type matches, otherwise the
     * input unchanged, so raw links and non-matching links pass through as they are.
     */
    private String extractVideoId(String url) {
        if (sourceType == YOUTUBE) {
            Matcher matcher = youtubePattern.matcher(url);
            if (matcher.find()) {
                url = matcher.group(5);
            }
        } else if (sourceType == DAILYMOTION) {
            Matcher matcher = dailymotionPattern.matcher(url);
            if (matcher.find()) {
                url = matcher.group(1);
            }
        }
        return url;
    }

    /**
     * The YouTube pattern is tried before the Dailymotion one, and the chosen type then applies to
     * every link in urls.
     */
    private void detectSourceType() {
        // only the first link is checked
        String firstUrl = urls[0];

        if (youtubePattern.matcher(firstUrl).find()) {
            sourceType = YOUTUBE;
        } else if (dailymotionPattern.matcher(firstUrl).find()) {
            sourceType = DAILYMOTION;
        } else {
            sourceType = RAW;
        }
    }

    private void exitFullScreen() {
        // Cancels a pending re-hide so the navigation bar is not hidden again after leaving full
        // screen.
        handler.removeCallbacks(hideSystemUiRunnable);
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        fullScreen = false;
    }

    private void enterFullScreen() {
        fullScreen = true;
        videoView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // From Jelly Bean on, this second call replaces the flags just set and also lets the
        // layout extend into the navigation bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            videoView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        titleBar.setVisibility(View.GONE);

        // Touching the screen brings the system bars back; while still in full screen, this shows
        // the controller for 1500 ms and schedules hideSystemUiRunnable after the same delay. The
        // fullScreen check makes the listener do nothing after exitFullScreen.
        videoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (fullScreen && visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    controller.show(1500);
                    handler.postDelayed(hideSystemUiRunnable, 1500);
                }
            }
        });
    }

    private void setupVideoView() {
        // The controller's full-screen button toggles between the two modes according to the
        // fullScreen flag.
        controller = new FullscreenMediaController(this);
        controller.setOnFSClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
        videoView.setMediaController(controller);

        // Raw links use only the VideoView, so the Dailymotion view is hidden, and the spinner
        // stays up until onPrepared or onError.
        dailymotionView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Applies the full-screen flag from the intent extras at start.
        if (fullScreen) {
            enterFullScreen();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                progressBar.setVisibility(View.GONE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getBaseContext(), "Video başlatılamadı!",
                        Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advances to the next part automatically; for raw sources nextUrl returns the
                // link unchanged. After the last part nextUrl returns null, and the controller is
                // shown with a zero timeout instead.
                String next = nextUrl();
                if (next != null) {
                    videoView.setVideoURI(Uri.parse(next));
                } else {
                    controller.show(0);
                }
            }
        });
    }

    /**
     * Dailymotion playback happens in its web view, so the VideoView and the spinner are hidden.
     */
    private void setupDailymotion() {
        progressBar.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
    }

    private void setupYoutube() {
        progressBar.setVisibility(View.GONE);

        // Adds the fragment into the video_youtube container; playUrl relies on youtubeFragment
        // being set here before onCreate calls it.
        youtubeFragment = new YoutubePlayerFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.video_youtube, youtubeFragment).commit();

        com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener listener = new com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            // Loads the next part when one ends; after the last part nextUrl returns null and
            // nothing more is loaded.
            @Override
            public void onVideoEnded() {
                String next = nextUrl();
                if (next != null) {
                    youtubeFragment.loadVideo(next);
                }
            }

            @Override
            public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason errorReason) {
            }

            @Override
            public void onLoaded(String videoId) {
            }
        };
        youtubeFragment.setPlayerListener(listener);
    }

    /**
     * Wires the buttons only when there are several links; with a single link the whole counter
     * container is hidden.
     */
    private void setupEpisodeNavigation() {
        if (urls.length > 1) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // previousUrl lowers episodeIndex first, so the check after it sees the new
                    // index; with 3 links, going from index 1 to 0 disables prev and re-enables
                    // next.
                    if (episodeIndex > 0) {
                        playUrl(previousUrl());
                        if (episodeIndex == 0) {
                            prevButton.setEnabled(false);
                        }
                        nextButton.setEnabled(true);
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors prev: with 3 links, going from index 1 to 2 disables next and
                    // re-enables prev.
                    if (episodeIndex < urls.length - 1) {
                        playUrl(nextUrl());
                        if (episodeIndex == urls.length - 1) {
                            nextButton.setEnabled(false);
                        }
                        prevButton.setEnabled(true);
                    }
                }
            });
        } else {
            episodeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the shared cursor forward, updates the counter and returns the id (or raw link) at the
     * new index. Past the end it puts the cursor back on the last index and returns null, so
     * repeated calls stay at the end: with 2 links, index 1 becomes 2 and is then reset to 1.
     */
    private String nextUrl() {
        episodeIndex++;
        if (episodeIndex < urls.length) {
            updateEpisodeCounter();
            return extractVideoId(urls[episodeIndex]);
        } else {
            episodeIndex = urls.length - 1;
            return null;
        }
    }

    /**
     * Moves the shared cursor back; its only caller checks episodeIndex > 0 first, so the index
     * stays at 0 or above there.
     */
    private String previousUrl() {
        episodeIndex--;
        if (episodeIndex >= 0) {
            updateEpisodeCounter();
            return extractVideoId(urls[episodeIndex]);
        } else {
            return null;
        }
    }

    private void updateEpisodeCounter() {
        // Shown one-based: index 0 of 3 links reads "1 / 3".
        episodeText.setText((episodeIndex + 1) + " / " + urls.length);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handed to the Dailymotion view with this activity, for every source
        // type.
        dailymotionView.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_video_player);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            fullScreen = args.getBoolean("tr.com.velvirel.android.full_screen", false);
            title = args.getString("tr.com.velvirel.android.title");

            urls = args.getStringArray("tr.com.velvirel.android.uri");
            // A missing or empty link array ends the screen with an exception, since
            // detectSourceType reads urls[0].
            if (urls == null || urls.length < 1) {
                throw new RuntimeException("At least one url should be given");
            }

            detectSourceType();
        }

        TextView titleView = (TextView) findViewById(R.id.title);
        titleBar = findViewById(R.id.title_bar);

        nextButton = (TextView) findViewById(R.id.ep_next);
        prevButton = (TextView) findViewById(R.id.ep_prev);

        episodeContainer = findViewById(R.id.episode_c);
        episodeText = (TextView) findViewById(R.id.episode);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        videoView = (VideoView) findViewById(R.id.video);
        dailymotionView = (DMWebVideoView) findViewById(R.id.video_dailymotion);

        // The views are looked up before this point so that each setup method can change their
        // visibility.
        if (sourceType == RAW) {
            setupVideoView();
        } else if(sourceType == DAILYMOTION) {
            setupDailymotion();
        } else if(sourceType == YOUTUBE) {
            setupYoutube();
        }

        // Starts playback at index 0; this must follow the setup call, which creates the YouTube
        // fragment.
        playUrl(nextUrl());

        titleView.setText(title);
        setupEpisodeNavigation();

        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dailymotionView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dailymotionView.onResume();

        // The title decides which screen name the analytics tracker records on each resume.
        if (title.equals("Canlı Yayın")) {
            tracker.setScreenName("Canlı Yayın");
        } else {
            tracker.setScreenName("Video Oynatıcı");
        }
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
