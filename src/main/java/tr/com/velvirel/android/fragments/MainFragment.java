/*
 * Home screen: it turns every show from all categories into a swipeable pager of background images
 * with a dot indicator. Shows load from DataCache when present and are also fetched from the show
 * service, which refreshes the cache and rebuilds the pager. The selected page survives those
 * rebuilds through currentPage. Tapping an image hands the current show to the shows tab of
 * MainActivity and switches to that tab.
 */
package tr.com.velvirel.android.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.DataCache;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.activity.MainActivity;
import tr.com.velvirel.android.model.Show;
import tr.com.velvirel.android.model.ShowCategory;
import tr.com.velvirel.android.model.ShowsResponse;

public class MainFragment extends BaseFragment {

    /**
     * Category lists as returned by the service or the cache; showShows flattens them.
     */
    private List<ShowCategory> categories;
    private MainActivity activity;
    private ProgressBar progress;
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private ShowPagerAdapter adapter;
    /**
     * Last page the user selected; reapplied after each adapter rebuild so a network refresh does
     * not jump back to the first page.
     */
    private int currentPage = 0;
    private Tracker tracker;
    /**
     * Prefix joined to each show's relative image path when building image URLs.
     */
    private String imageBaseUrl;

    /**
     * With a cache the pager is filled at once, and the request below still runs, so cached
     * content is replaced by fresh data when it arrives.
     */
    private void loadShows() {
        if (DataCache.categories != null) {
            categories = DataCache.categories;
            imageBaseUrl = DataCache.imageBaseUrl;
            showShows();
        }

        BeyazApplication.services.getShows(new Callback<ShowsResponse>() {

            @Override
            public void success(ShowsResponse t, Response response) {
                categories = t.getShowList().getList();
                DataCache.categories = categories;
                imageBaseUrl = t.getImageBase();
                DataCache.imageBaseUrl = imageBaseUrl;
                showShows();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("MainFragment", "Servis hatası", error);
                // Shows the message through the BaseFragment error view; the retry listener set in
                // onCreateView calls this method again.
                showError("Programlar yüklenemiyor. Lütfen internet ayarlarınızı kontrol ediniz.");
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void showShows() {
        // A TreeSet orders shows by Show's own comparison and keeps one entry per show, so a show
        // listed under several categories, or any two comparing equal, gets a single page; Show
        // must therefore be Comparable.
        Set<Show> shows = new TreeSet<Show>();
        for (ShowCategory category : categories) {
            for (Show show : category.getList()) {
                shows.add(show);
            }
        }

        adapter = new ShowPagerAdapter(shows);
        pager.setAdapter(adapter);
        // The indicator is re-attached to each new adapter so its dot count matches the new page
        // count.
        indicator.setViewPager(pager);
        pager.setCurrentItem(currentPage, false);
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPress() {
        // Never consumes back presses; the caller handles them.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, R.layout.fragment_main);

        progress = (ProgressBar) view.findViewById(R.id.progress);
        pager = (ViewPager) view.findViewById(R.id.pages);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        getActivity().setTitle("ANASAYFA");

        setRetryListener(new RefreshListener() {

            @Override
            public void retry() {
                loadShows();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the selection so showShows can restore it later.
                currentPage = position;
            }
        });

        loadShows();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host activity to be MainActivity; the click listener uses it to switch
        // tabs.
        activity = (MainActivity) context;
    }

    /**
     * One ImageView per show, created on demand and removed when the pager destroys the page.
     */
    private class ShowPagerAdapter extends PagerAdapter {

        List<Show> shows;

        public ShowPagerAdapter(Set<Show> shows) {
            // Copied into a list so positions map to shows by index in set order.
            this.shows = new ArrayList<Show>(shows);
        }

        private Show getShow(int position) {
            return shows.get(position);
        }

        @Override
        public int getCount() {
            return shows == null ? 1 : shows.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so identity is the match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(getActivity());
            // The logo background shows until the show's image loads or when loading fails.
            imageView.setBackgroundResource(R.drawable.beyaz_logo_dark);

            if (shows != null) {
                Show show = getShow(position);
                String imageUrl = imageBaseUrl + show.getBackgroundMobile2x();
                Picasso.with(getActivity()).load(imageUrl).into(imageView, new com.squareup.picasso.Callback() {

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Picasso.with(getActivity()).cancelRequest(imageView);
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.main1);
            }
            imageView.setOnClickListener(showClickListener);
            // Added at index 0; the pager locates pages through isViewFromObject, not through
            // child order.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private View.OnClickListener showClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the pager's current item rather than the tapped view, since only the visible
            // page can be tapped.
            int pos = pager.getCurrentItem();
            Bundle args = new Bundle();
            args.putSerializable("show", adapter.getShow(pos));

            MainActivity.Tab showsTab = MainActivity.Tab.SHOWS;
            // The show goes into the arguments of the shows tab's fragment before the switch, so
            // that fragment finds it when it builds its view.
            showsTab.getFragment().setArguments(args);
            RadioGroup current = (RadioGroup) activity.findViewById(R.id.main_menu);
            // The menu radio button is checked first so the menu matches the tab that switchTab
            // then shows.
            current.check(R.id.tab_shows);
            activity.switchTab(showsTab);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("Anasayfa");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
