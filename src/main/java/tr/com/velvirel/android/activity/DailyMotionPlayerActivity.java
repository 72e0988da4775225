/*
 * Plays a multi-part Episode, taken from the intent extra "episode", one part at a time in a
 * DMWebVideoView. partIndex is the only navigation state. The previous and next buttons move it
 * within bounds and call loadPart. loadPart loads that part's video, enables or disables the
 * buttons at the ends, and refreshes the position label. The player also receives the activity's
 * pause, resume and back events.
 */
package tr.com.velvirel.android.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dailymotion.websdk.DMWebVideoView;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.model.Episode;

public class DailyMotionPlayerActivity extends AppCompatActivity {
    private DMWebVideoView player;
    private TextView prevButton;
    private TextView nextButton;
    private TextView partLabel;
    private Episode episode;
    private int partIndex = 0;

    private void loadPart() {
        // An out-of-range index leaves the player and buttons unchanged.
        if (partIndex >= 0 && partIndex < episode.getParts().size()) {
            String url = episode.getParts().get(partIndex).getUrl();
            // The video id is the text after the last slash of the part URL, so a URL ending in
            // "/abc" gives "abc". A URL with no slash is used whole, because lastIndexOf returns
            // -1.
            player.setVideoId(url.substring(url.lastIndexOf("/") + 1), true);

            if (partIndex == 0) {
                prevButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
            }

            // With a single part, both this and the previous check disable their buttons.
            if (partIndex == episode.getParts().size() - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }

            showPartNumber();
        }
    }

    private void showPartNumber() {
        // Shown 1-based: partIndex 0 of 3 parts reads "1 / 3".
        partLabel.setText((partIndex + 1) + " / " + episode.getParts().size());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so whether back leaves the activity is up to the
        // player's handleBackPress.
        player.handleBackPress(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailymotion_player);

        // Null when the extra is missing; then the guard below skips loading and no button gets a
        // listener.
        episode = (Episode) getIntent().getSerializableExtra("episode");

        player = (DMWebVideoView) findViewById(R.id.video_view);

        TextView title = (TextView) findViewById(R.id.title);

        prevButton = (TextView) findViewById(R.id.ep_prev);
        nextButton = (TextView) findViewById(R.id.ep_next);
        partLabel = (TextView) findViewById(R.id.episode);

        if (episode != null && episode.getParts().size() > 0) {
            title.setText(episode.getName());

            loadPart();

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (partIndex > 0) {
                        partIndex --;
                        loadPart();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (partIndex < episode.getParts().size() - 1) {
                        partIndex ++;
                        loadPart();
                    }
                }
            });
        }
    }

    @Override protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        player.onResume();
    }
}
