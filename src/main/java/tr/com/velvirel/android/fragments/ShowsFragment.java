/*
 * Shows the program list for the shows tab: a category list plus the shows of the selected
 * category, with share and alarm buttons on each row. The categories and image base come from
 * DataCache when it is filled; otherwise one Retrofit request fetches them and fills the cache.
 * Tapping a show replaces this screen in the host container with a ShowDetailFragment. Arguments
 * can preselect a category or open one show at once, and the host's retry requests reach retry,
 * which loads again.
 */
package tr.com.velvirel.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.DataCache;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.alarm.AlarmPreferences;
import tr.com.velvirel.android.alarm.AlarmScheduler;
import tr.com.velvirel.android.model.Show;
import tr.com.velvirel.android.model.ShowCategory;
import tr.com.velvirel.android.model.ShowsResponse;

public class ShowsFragment extends androidx.fragment.app.Fragment implements TabContainerFragment.RetryListener {
    private TabContainerFragment host;
    private ListView showsList;
    private ListView categoryList;
    private ProgressBar progress;
    /**
     * Makes sure an argument show opens only once. When the view is created again after returning
     * from the detail screen, the list is built instead.
     */
    private boolean showOpened = false;
    private ArrayAdapter<ShowCategory> categoryAdapter;
    private ShowAdapter showAdapter;
    /**
     * Kept on the instance, so the chosen category survives view recreation. It must be below the
     * number of categories, because bindCategories and applyCategory look it up directly.
     */
    private int categoryIndex = 0;
    private String imageBase;
    private com.google.android.gms.analytics.Tracker tracker;
    private List<ShowCategory> categories;

    /**
     * An inner class rather than a static one, because it uses the enclosing fragment's
     * getActivity, startActivity and imageBase.
     */
    private class ShowAdapter extends BaseAdapter {
        private List<Show> shows;
        private AlarmScheduler alarmScheduler;
        /**
         * One listener serves every row, and the row position comes from the tag that getView sets
         * on the button. It toggles: an existing alarm is cancelled and the button deselected,
         * otherwise alarms are scheduled and the button selected.
         */
        private View.OnClickListener alarmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Show show = getShow(position);
                if (AlarmPreferences.hasAlarm(show)) {
                    alarmScheduler.cancelShowAlarms(show);
                    v.setSelected(false);
                } else {
                    alarmScheduler.scheduleShowAlarms(show);
                    v.setSelected(true);
                }
            }
        };
        /**
         * Shares only the name and excerpt as text, while the detail screen may also attach the
         * show image.
         */
        private View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Show show = getShow(position);
                if (show != null) {
                    String message = show.getName() + "\n";
                    message += show.getExcerpt();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(intent, "Paylaş"));
                }
            }
        };

        ShowAdapter() {
            alarmScheduler = new AlarmScheduler(getActivity());
        }

        public Show getShow(int position) {
            return this.shows.get(position);
        }

        /**
         * The adapter keeps the given list itself rather than a copy, and notifying redraws the
         * rows.
         */
        public void setShows(List<Show> shows) {
            this.shows = shows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.shows == null ? 0 : this.shows.size();
        }

        @Override
        public Object getItem(int position) {
            return getShow(position);
        }

        @Override
        public long getItemId(int position) {
            return getShow(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Show show = getShow(position);
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.show_list_item, parent, false);
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(show.getName());
            TextView summary = (TextView) view.findViewById(R.id.summary);
            summary.setText(show.getExcerpt());
            View shareButton = view.findViewById(R.id.share);
            // Tags are rewritten on every bind because rows are recycled. A stale tag would make
            // the shared listeners act on another show.
            shareButton.setTag(position);
            shareButton.setOnClickListener(shareListener);
            View alarmButton = view.findViewById(R.id.alarm);
            alarmButton.setTag(position);
            alarmButton.setOnClickListener(alarmListener);
            if (AlarmPreferences.hasAlarm(show)) {
                alarmButton.setSelected(true);
            } else {
                alarmButton.setSelected(false);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // As on the detail screen, the image URL is imageBase joined directly to the show's
            // background path.
            Picasso.with(getActivity()).load(imageBase + show.getBackgroundMobile2x()).into(imageView);
            return view;
        }
    }

    /**
     * Does nothing until the categories are bound. This matters when onResume runs before the
     * request returns, or when the list was skipped to open a show. Otherwise it shows the
     * selected category and scrolls back to the top.
     */
    private void applyCategory() {
        if (categoryAdapter != null) {
            ShowCategory category = categoryAdapter.getItem(categoryIndex);
            showAdapter.setShows(category.getList());
            showsList.smoothScrollToPosition(0);
        }
    }

    // Uses the cached show list when present, otherwise fetches it and fills the cache.
    private void loadShows() {
        // A cache hit binds at once, with no request made.
        if (DataCache.categories != null) {
            categories = DataCache.categories;
            imageBase = DataCache.imageBaseUrl;
            bindCategories();
        } else {
            BeyazApplication.services.getShows(new Callback<ShowsResponse>() {
                @Override
                public void success(ShowsResponse response, Response r) {
                    // The fragment and the cache take the same list and base URL, so later
                    // instances skip the request.
                    DataCache.categories = categories = response.getShowList().getList();
                    DataCache.imageBaseUrl = imageBase = response.getImageBase();
                    bindCategories();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("ShowsFragment", "Servis hatası", error);
                    // The host shows its error state. A retry from there comes back through retry
                    // to loadShows.
                    host.showError(null);
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void bindCategories() {
        // ArrayAdapter labels each category row through toString. The entry at categoryIndex is
        // scrolled to, checked and its shows loaded, and the extra notifyDataSetChanged repeats
        // the refresh that setShows already makes.
        categoryAdapter = new ArrayAdapter<ShowCategory>(categoryList.getContext(), R.layout.show_category_item, categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setSelection(categoryIndex);
        categoryList.setItemChecked(categoryIndex, true);
        showAdapter.setShows(categoryAdapter.getItem(categoryIndex).getList());
        showAdapter.notifyDataSetChanged();
        progress.setVisibility(View.GONE);
    }

    public static ShowsFragment newInstance(TabContainerFragment host) {
        ShowsFragment instance = new ShowsFragment();
        instance.host = host;
        return instance;
    }

    private void openShow(Show show) {
        // The detail screen receives this fragment's host and imageBase. Passing true to
        // replaceFragment differs from the false the container uses for the first list screen.
        ShowDetailFragment detail = ShowDetailFragment.newInstance(host, show, imageBase);
        host.replaceFragment(detail, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shows, container, false);
        imageBase = DataCache.imageBaseUrl;
        if (getArguments() != null) {
            // With a "show" argument the list views are never looked up, so progress, the lists
            // and showAdapter stay null. In that case applyCategory's null check keeps onResume
            // from failing.
            categoryIndex = getArguments().getInt("category_index", 0);
            Show specificShow = (Show) getArguments().getSerializable("show");
            if (specificShow != null && !showOpened) {
                showOpened = true;
                openShow(specificShow);
                return view;
            }
        }
        progress = (ProgressBar) view.findViewById(R.id.progress);
        showsList = (ListView) view.findViewById(R.id.shows);
        categoryList = (ListView) view.findViewById(R.id.categories);
        // The adapter is created here, after the fragment is attached, because its constructor
        // needs getActivity for the AlarmScheduler.
        showsList.setAdapter(showAdapter = new ShowAdapter());
        showsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Show show = showAdapter.getShow(position);
                openShow(show);
            }
        });
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before applyCategory reads it, and the same index is used
                // again on the next resume.
                categoryIndex = position;
                view.setSelected(true);
                applyCategory();
            }
        });
        loadShows();
        getActivity().setTitle("PROGRAMLAR");
        return view;
    }

    @Override
    public void retry() {
        loadShows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is taken from the parent fragment, so it is set even when the system recreated this
        // fragment without calling newInstance.
        host = (TabContainerFragment) getParentFragment();
        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-applies the saved category and scrolls the show list back to the top.
        applyCategory();
        tracker.setScreenName("Programlar");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
