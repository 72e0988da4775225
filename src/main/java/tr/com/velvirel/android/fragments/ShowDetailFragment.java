/*
 * Shows one program's detail screen: header image, presenter, summary, a list of episode dates and
 * a list of hashtag tweets, plus share, promotion video and alarm buttons. onCreate reads the Show
 * and image base from the arguments. onCreateView then binds the views and starts two Retrofit
 * requests, whose callbacks fill the episode and tweet lists and hide their progress bars. When
 * tweets are empty or fail to load, the summary takes the place of the hidden tweet list. The
 * alarm button's state comes from AlarmPreferences, and an AlarmsSetEvent delivered over EventBus
 * while the fragment is attached also selects it.
 */
package tr.com.velvirel.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.activity.VideoPlayerActivity;
import tr.com.velvirel.android.alarm.AlarmPreferences;
import tr.com.velvirel.android.alarm.AlarmScheduler;
import tr.com.velvirel.android.misc.AlarmsSetEvent;
import tr.com.velvirel.android.model.Episode;
import tr.com.velvirel.android.model.ListHolder;
import tr.com.velvirel.android.model.Show;
import tr.com.velvirel.android.model.Tweet;

public class ShowDetailFragment extends androidx.fragment.app.Fragment {
    /**
     * Read from the arguments in onCreate. The view code and the callbacks all expect it to be
     * non-null.
     */
    private Show show;
    /**
     * Set only by newInstance. It is not stored in the argument bundle.
     */
    private TabContainerFragment host;
    /**
     * Stays null until the episode request succeeds. The item click listener reads it, and this
     * works because the list has no rows before then.
     */
    private EpisodeAdapter episodeAdapter;
    private TextView summaryView;
    private TextView summary2View;
    private ListView episodeList;
    private ListView tweetList;
    private ProgressBar episodesProgress;
    private ProgressBar tweetsProgress;
    private com.google.android.gms.analytics.Tracker tracker;
    private View alarmButton;
    private AlarmScheduler alarmScheduler;
    private ImageView showImage;
    /**
     * Prefix that is joined directly to the show's background path to form the header image URL.
     */
    private String imageBase;

    /**
     * Lists episodes as date-only rows. getCount treats a null list as empty, while getEpisode
     * expects a position inside the list.
     */
    public static class EpisodeAdapter extends BaseAdapter {
        private List<Episode> episodes;
        private LayoutInflater inflater;
        /**
         * Writes the day as two digits, then the full month name, the year and the full weekday
         * name, all in Turkish.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy EEEE", new Locale("tr"));

        public EpisodeAdapter(Activity activity, List<Episode> episodes) {
            this.episodes = episodes;
            if (activity != null) {
                this.inflater = activity.getLayoutInflater();
            }
        }

        public Episode getEpisode(int position) {
            return this.episodes.get(position);
        }

        @Override
        public int getCount() {
            return this.episodes == null ? 0 : this.episodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getEpisode(position);
        }

        @Override
        public long getItemId(int position) {
            return getEpisode(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Episode episode = getEpisode(position);
            View view = convertView;
            // A recycled row is reused, and only its date text is rewritten.
            if (view == null) {
                view = inflater.inflate(R.layout.episodes_list_item, parent, false);
            }
            TextView dayView = (TextView) view.findViewById(R.id.day);
            dayView.setText(dateFormat.format(episode.getEpisodeDate()));
            return view;
        }
    }

    /**
     * Each row shows the tweet's screen name, text and profile picture. The activity is kept to
     * serve as Picasso's context.
     */
    public static class TweetAdapter extends BaseAdapter {
        private List<Tweet> tweets;
        private LayoutInflater inflater;
        private Activity activity;

        public TweetAdapter(Activity activity, List<Tweet> tweets) {
            if (activity != null) {
                this.activity = activity;
                this.inflater = activity.getLayoutInflater();
            }
            this.tweets = tweets;
        }

        public Tweet getTweet(int position) {
            return this.tweets.get(position);
        }

        @Override
        public int getCount() {
            return this.tweets == null ? 0 : this.tweets.size();
        }

        @Override
        public Object getItem(int position) {
            return getTweet(position);
        }

        @Override
        public long getItemId(int position) {
            return getTweet(position).getTweetID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Tweet tweet = getTweet(position);
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.tweet_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.name)).setText(tweet.getScreenName());
            ((TextView) view.findViewById(R.id.tweet)).setText(tweet.getTweetText());
            ImageView imageView = (ImageView) view.findViewById(R.id.user_image);
            // Picasso ties the request to this ImageView, so a recycled row drops its earlier load
            // and shows the current tweet's picture.
            Picasso.with(activity).load(tweet.getProfileImage()).into(imageView);
            return view;
        }
    }

    private void loadEpisodes() {
        // The response is a map, and the episodes sit under "program-episode-list". The adapter is
        // created only on success, and both outcomes hide the episodes progress bar.
        BeyazApplication.services.getEpisodes(show.getId(), new Callback<Map<String, ListHolder<Episode>>>() {
            @Override
            public void success(Map<String, ListHolder<Episode>> result, Response response) {
                List<Episode> list = result.get("program-episode-list").getList();
                episodeAdapter = new EpisodeAdapter(getActivity(), list);
                episodeList.setAdapter(episodeAdapter);
                episodesProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the episode list gets no adapter, so it stays empty, and a short
                // toast reports the error.
                Toast.makeText(episodesProgress.getContext(), "Bölümler alınamadı", Toast.LENGTH_SHORT).show();
                episodesProgress.setVisibility(View.GONE);
            }
        });
    }

    private void loadTweets() {
        // The tweets are nested two levels deep: the "hashtag-tweets" map holds the list under
        // "tweets".
        BeyazApplication.services.getTweets(show.getId(), 50, new Callback<Map<String, Map<String, List<Tweet>>>>() {
            @Override
            public void success(Map<String, Map<String, List<Tweet>>> result, Response response) {
                Map<String, List<Tweet>> map = result.get("hashtag-tweets");
                List<Tweet> list = map.get("tweets");
                // A null or empty list is handled like a failure, so the summary replaces the
                // tweet list.
                if (list == null || list.size() == 0) {
                    showSummaryOnly();
                } else {
                    TweetAdapter tweetAdapter = new TweetAdapter(getActivity(), list);
                    tweetList.setAdapter(tweetAdapter);
                }
                tweetsProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request has the same visible result as an empty one, and the error is
                // only logged.
                tweetsProgress.setVisibility(View.GONE);
                showSummaryOnly();
                Log.e("Tweets", error.getMessage(), error);
            }
        });
    }

    // Without tweets, the summary takes the place of the tweet list.
    private void showSummaryOnly() {
        // summaryView switches from the HTML summary set in onCreateView to the plain excerpt, and
        // the full HTML summary moves to summary2View.
        tweetList.setVisibility(View.GONE);
        summary2View.setVisibility(View.VISIBLE);
        summaryView.setText(show.getExcerpt());
        summary2View.setText(Html.fromHtml(show.getSummary()));
    }

    /**
     * The show and imageBase go into the argument bundle, so the framework can restore them when
     * it recreates the fragment. host is a plain field and is set only on this path.
     */
    public static ShowDetailFragment newInstance(TabContainerFragment host, Show show, String imageBase) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("show", show);
        bundle.putString("imageBase", imageBase);
        ShowDetailFragment instance = new ShowDetailFragment();
        instance.host = host;
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_detail, container, false);
        TextView presenterView = (TextView) view.findViewById(R.id.host);
        summaryView = (TextView) view.findViewById(R.id.summary);
        summary2View = (TextView) view.findViewById(R.id.summary2);
        showImage = (ImageView) view.findViewById(R.id.show_image);
        episodeList = (ListView) view.findViewById(R.id.episode_list);
        tweetList = (ListView) view.findViewById(R.id.tweets);
        episodesProgress = (ProgressBar) view.findViewById(R.id.episodes_progress);
        tweetsProgress = (ProgressBar) view.findViewById(R.id.tweets_progress);
        alarmButton = view.findViewById(R.id.alarm);
        // The button's starting state mirrors AlarmPreferences, and the click listener below keeps
        // it in step afterwards.
        alarmScheduler = new AlarmScheduler(getActivity());
        if (AlarmPreferences.hasAlarm(show)) {
            alarmButton.setSelected(true);
        } else {
            alarmButton.setSelected(false);
        }
        // Both requests start only after every view field above has been assigned, because their
        // callbacks update those views.
        loadEpisodes();
        loadTweets();
        // The URL is imageBase and the background path joined with no separator added, so any
        // slash must already be in one of them.
        Picasso.with(getActivity()).load(imageBase + show.getBackgroundMobile2x()).into(showImage);
        presenterView.setText(show.getPresenter());
        summaryView.setText(Html.fromHtml(show.getSummary()));
        episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's position picks the episode from episodeAdapter. That episode
                // and the show name are packed into the player's extras.
                view.setSelected(true);
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                Bundle args = VideoPlayerActivity.createArguments(show.getName(), episodeAdapter.getEpisode(position), false);
                intent.putExtras(args);
                startActivity(intent);
            }
        });
        getActivity().setTitle("PROGRAMLAR / " + show.getName());
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text is the show name on one line followed by its excerpt.
                if (show != null) {
                    String message = show.getName() + "\n";
                    message += show.getExcerpt();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    Uri imageUri = shareImageUri();
                    if (imageUri != null) {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } else {
                        intent.setType("text/plain");
                    }
                    startActivity(Intent.createChooser(intent, "Paylaş"));
                }
            }
        });
        View promotionView = view.findViewById(R.id.promotion_vid);
        // Shows with no promotion video get no button at all. Otherwise a tap plays that video in
        // the same player used for episodes.
        if (show.getVideo() == null) {
            promotionView.setVisibility(View.GONE);
        } else {
            promotionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                    Bundle args = VideoPlayerActivity.createArguments(show.getName(), show.getVideo(), false);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            });
        }
        // Cancelling deselects the button at once. Scheduling does not; the button becomes
        // selected when an AlarmsSetEvent reaches onEventMainThread.
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlarmPreferences.hasAlarm(show)) {
                    alarmScheduler.cancelShowAlarms(show);
                    alarmButton.setSelected(false);
                } else {
                    alarmScheduler.scheduleShowAlarms(show);
                }
            }
        });
        return view;
    }

    // Saves the show image to the media store so it can be attached to the share intent.
    private Uri shareImageUri() {
        // Only a BitmapDrawable can be saved. If the image holds no drawable or one of another
        // type, or insertImage returns null, the result is null and the share is text only. Each
        // successful call adds a new media store image titled with the show name.
        Uri uri = null;
        Drawable drawable = showImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, show.getName(), null);
            if (path != null) {
                uri = Uri.parse(path);
            }
        }
        return uri;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registration is paired with unregister in onDetach, so AlarmsSetEvent is received only
        // while the fragment is attached.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must already be set, as newInstance does. A missing show fails here rather
        // than later inside the view code.
        show = (Show) getArguments().getSerializable("show");
        imageBase = getArguments().getString("imageBase");
        if (show == null) {
            throw new NullPointerException("Show is null!");
        }
        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view hit is sent on every resume, including when the user comes back from the
        // player or the share chooser.
        tracker.setScreenName("Program Detay");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the view can be
     * changed directly. This needs onCreateView to have bound alarmButton.
     */
    public void onEventMainThread(AlarmsSetEvent event) {
        alarmButton.setSelected(true);
    }

    @Override
    public void onDetach() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
