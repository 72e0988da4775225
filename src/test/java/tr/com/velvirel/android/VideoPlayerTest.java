/*
 * Robolectric tests of VideoPlayerActivity and DailyMotionPlayerActivity, checking which view each
 * kind of link plays in and how the parts of an episode are stepped through. A YouTube video is
 * read back as the id text of the fragment at R.id.video_youtube, a Dailymotion video as the last
 * URL its WebView loaded, and any other link as the VideoView's path. Episodes are first fetched
 * through BeyazApplication.services, and then passed to the activity either in createArguments
 * extras or as the "episode" extra.
 */
package tr.com.velvirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import tr.com.velvirel.android.activity.DailyMotionPlayerActivity;
import tr.com.velvirel.android.activity.VideoPlayerActivity;
import tr.com.velvirel.android.model.Episode;
import tr.com.velvirel.android.model.ListHolder;

public class VideoPlayerTest extends AppTest {

    private VideoPlayerActivity play(Intent intent) {
        // setClass changes the given intent and returns it, so the caller's extras go along with
        // it to VideoPlayerActivity.
        return start(VideoPlayerActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class));
    }

    private VideoPlayerActivity play(String url) {
        return play(new Intent().putExtras(VideoPlayerActivity.createArguments("Fragman", url, false)));
    }

    /** The video id that the YouTube player shows. */
    private static String youtubeVideo(VideoPlayerActivity activity) {
        // The fragment's view is a TextView whose text is the id of the loaded video, as
        // YouTubePlayerSupportFragment.onCreateView and loadVideo set it.
        TextView player = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.video_youtube).getView();
        // initialize posts its success callback to the main looper, so the text stays empty until
        // that runs and a video is loaded.
        waitFor(() -> player.getText().length() > 0);
        return player.getText().toString();
    }

    private static String webPage(Activity activity, int id) {
        // ShadowWebView records the URL of the latest loadUrl call.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static Episode episodeOf(int show) {
        List<Episode> episodes = new ArrayList<>();
        BeyazApplication.services.getEpisodes(show, new Callback<Map<String, ListHolder<Episode>>>() {
            @Override public void success(Map<String, ListHolder<Episode>> answer, Response response) {
                // The episodes arrive in a map under "program-episode-list". If that key is
                // absent, get returns null and this throws.
                episodes.addAll(answer.get("program-episode-list").getList());
            }

            @Override public void failure(RetrofitError error) {
                // RetrofitError is unchecked, so the failure is rethrown rather than left as an
                // empty list.
                throw error;
            }
        });
        // A show with no episodes leaves the list empty, so this condition never becomes true.
        waitFor(() -> !episodes.isEmpty());
        return episodes.get(0);
    }

    @Test
    public void youtubePartsPlayByTheirIdsWithPreviousNextAndTheCounter() {
        Episode episode = episodeOf(1);
        VideoPlayerActivity activity = play(new Intent().putExtras(VideoPlayerActivity.createArguments("Aşk ve Gurur", episode, false)));
        View screen = activity.getWindow().getDecorView();
        assertEquals("ask0gurur01", youtubeVideo(activity));
        // The counter is "current / total" and starts at part 1 of 2.
        assertEquals("1 / 2", text(screen, R.id.episode));

        click(screen, R.id.ep_next);
        assertEquals("ask0gurur02", youtubeVideo(activity));
        assertEquals("2 / 2", text(screen, R.id.episode));
        // At the last part the next button is disabled.
        assertFalse(activity.findViewById(R.id.ep_next).isEnabled());

        click(screen, R.id.ep_prev);
        assertEquals("ask0gurur01", youtubeVideo(activity));
        assertEquals("1 / 2", text(screen, R.id.episode));
    }

    @Test
    public void youtubeIdsAreFoundInShortAndEmbedLinks() {
        // Both the youtu.be/<id> form and the /embed/<id> form give the bare id. The ?rel=0 query
        // is dropped.
        assertEquals("shortlink01", youtubeVideo(play("https://youtu.be/shortlink01")));
        assertEquals("embedlink01", youtubeVideo(play("http://www.youtube.com/embed/embedlink01?rel=0")));
    }

    @Test
    public void dailymotionLinkPlaysInTheDailymotionViewByItsId() {
        VideoPlayerActivity activity = play("http://www.dailymotion.com/video/x2sahil1");
        assertEquals("https://www.dailymotion.com/embed/video/x2sahil1?autoplay=1", webPage(activity, R.id.video_dailymotion));
        // A Dailymotion link hides the VideoView and the episode counter.
        assertEquals(View.GONE, activity.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.episode_c).getVisibility());

        VideoPlayerActivity withQuery = play("http://www.dailymotion.com/video/x2sahil1?start=30");
        // A query on the Dailymotion link, such as ?start=30, is dropped, so the embed URL is
        // unchanged.
        assertEquals("https://www.dailymotion.com/embed/video/x2sahil1?autoplay=1", webPage(withQuery, R.id.video_dailymotion));
    }

    @Test
    public void otherLinksPlayInTheVideoViewWithTheFullscreenButton() {
        VideoPlayerActivity activity = play("http://broadcaster.example/video/sinema.mp4");
        VideoView video = activity.findViewById(R.id.video);
        // A link that is neither YouTube nor Dailymotion reaches the VideoView unchanged as its
        // path.
        assertEquals("http://broadcaster.example/video/sinema.mp4", shadowOf(video).getVideoPath());

        // The button is reached by reflection through the private fields controller and
        // fullscreenButton. Renaming either field breaks this test only when it runs.
        View fullscreen = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "controller"), "fullscreenButton");
        fullscreen.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        // Fullscreen hides the title bar and sets both hide-navigation flags on the VideoView. A
        // second click brings the title bar back.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, video.getSystemUiVisibility());
        fullscreen.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void dailymotionEpisodePlayerPlaysThePartsOneByOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyMotionPlayerActivity.class)
            .putExtra("episode", episodeOf(2));
        DailyMotionPlayerActivity activity = start(DailyMotionPlayerActivity.class, intent);
        View screen = activity.getWindow().getDecorView();
        // The title combines the show name with the episode number.
        assertEquals("Sahil Kasabası 1. Bölüm", text(screen, R.id.title));
        assertEquals("https://www.dailymotion.com/embed/video/x2sahil1?autoplay=1", webPage(activity, R.id.video_view));
        assertEquals("1 / 2", text(screen, R.id.episode));
        // At the first part the previous button is disabled.
        assertFalse(activity.findViewById(R.id.ep_prev).isEnabled());

        click(screen, R.id.ep_next);
        assertEquals("https://www.dailymotion.com/embed/video/x2sahil2?autoplay=1", webPage(activity, R.id.video_view));
        assertEquals("2 / 2", text(screen, R.id.episode));
        assertFalse(activity.findViewById(R.id.ep_next).isEnabled());
    }
}
