/*
 * Shows one news item loaded by its id: the title goes to the activity, the photo is loaded with
 * Picasso, and the HTML body is rendered into a text view. When the item has a video, a video
 * button appears and the player opens automatically once. The id arrives in the arguments that
 * newInstance builds. Errors go to the host BaseFragment, whose retry calls back into loadNews.
 */
package tr.com.velvirel.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.activity.VideoPlayerActivity;
import tr.com.velvirel.android.model.News;

public class NewsFragment extends Fragment implements BaseFragment.RefreshListener {

    private Activity activity;
    private TextView content;
    private ImageView image;
    private News news;
    private BaseFragment host;
    /**
     * Read from the "id" argument in onCreateView and reused by retry.
     */
    private int newsId;
    private View videoButton;
    /**
     * Set once the video has opened automatically, so a later showNews on this instance does not
     * launch it again.
     */
    private boolean videoStarted = false;

    private void openVideo() {
        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        // Passes the news title and video reference to the player through its own argument
        // builder.
        intent.putExtras(VideoPlayerActivity.createArguments(news.getTitle(), news.getVideo(), false));
        getContext().startActivity(intent);
    }

    private void loadNews() {
        BeyazApplication.services.getNewsContent(newsId, new Callback<Map<String, Map<String, List<News>>>>() {

            @Override
            public void success(Map<String, Map<String, List<News>>> t, Response response) {
                // The item list sits under "hashtag-tweets" and then "news"; only its first
                // element is used, and an empty list leaves the screen unchanged.
                Map<String, List<News>> result = t.get("hashtag-tweets");
                List<News> newsList = result.get("news");
                if (newsList.size() > 0) {
                    news = newsList.get(0);
                    showNews();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                host.showError(null);
            }
        });
    }

    private void showNews() {
        // activity is set in onAttach and may still be null here; onAttach then applies the title
        // and photo itself once news exists.
        if (activity != null) {
            activity.setTitle(news.getTitle());
            Picasso.with(activity).load(news.getPhoto()).into(image);
        }
        content.setText(Html.fromHtml(news.getDetail()));
        // No video means a null or empty string, which hides the button.
        if (TextUtils.isEmpty(news.getVideo())) {
            videoButton.setVisibility(View.GONE);
        } else {
            videoButton.setVisibility(View.VISIBLE);
            if (!videoStarted) {
                videoStarted = true;
                openVideo();
            }
        }
    }

    public static NewsFragment newInstance(BaseFragment host, int newsId) {
        Bundle args = new Bundle();
        args.putInt("id", newsId);

        NewsFragment newsFragment = new NewsFragment();
        newsFragment.host = host;
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        content = (TextView) view.findViewById(R.id.news_content);
        image = (ImageView) view.findViewById(R.id.news_image);
        videoButton = view.findViewById(R.id.news_video);
        videoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openVideo();
            }
        });

        // Without arguments nothing is loaded and the view stays empty.
        if (getArguments() != null) {
            newsId = getArguments().getInt("id");
            loadNews();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // Covers attaching after the data already arrived, so the title and photo are applied
        // again.
        if (news != null) {
            activity.setTitle(news.getTitle());
            if (image != null) {
                Picasso.with(activity).load(news.getPhoto()).into(image);
            }
        }

        Fragment parent = getParentFragment();
        // Replaces the host from newInstance with the actual parent when that parent is a
        // BaseFragment.
        if (parent != null && parent instanceof BaseFragment) {
            host = (BaseFragment) parent;
        }
    }

    @Override
    public void retry() {
        loadNews();
    }

}
