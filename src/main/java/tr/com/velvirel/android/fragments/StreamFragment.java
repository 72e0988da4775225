/*
 * Shows the broadcast schedule as two lists: the weekdays in one, and the chosen day's airings
 * with an alarm toggle each in the other. onCreate picks today's index and the analytics tracker,
 * and onCreateView wires up the lists and calls loadSchedule. That method either reuses the static
 * DataCache.scheduleDays or fetches the week, aligns it and caches it, and then showDays fills
 * both lists. The day index is shared by showDays and the day-click listener, and the inner
 * adapter reads and writes alarm state through AlarmPreferences and AlarmScheduler.
 */
package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.DataCache;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.ScheduleAligner;
import tr.com.velvirel.android.alarm.AlarmPreferences;
import tr.com.velvirel.android.alarm.AlarmScheduler;
import tr.com.velvirel.android.model.ListHolder;
import tr.com.velvirel.android.model.ScheduleDay;
import tr.com.velvirel.android.model.ScheduleShow;

public class StreamFragment extends BaseFragment {

    private ListView dayList;
    private ListView scheduleList;
    private ProgressBar progress;
    private ScheduleAdapter scheduleAdapter;
    /**
     * Position of the selected weekday, with Monday as 0; set in onCreate and on each day click,
     * and read by showDays.
     */
    private int dayIndex;
    private Tracker tracker;

    /**
     * Adapter for the chosen day's airings; it holds no list until setShows is called, then serves
     * that list itself, so its items are the cached ScheduleShow objects.
     */
    private class ScheduleAdapter extends BaseAdapter {
        private List<ScheduleShow> shows;
        private AlarmScheduler alarmScheduler = new AlarmScheduler(getActivity());
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        /**
         * One listener serves every row: getView stores the row's position in the button's tag,
         * and the button's selected state mirrors whether an alarm is now set.
         */
        private View.OnClickListener alarmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleShow show = getShow((Integer) v.getTag());
                if (AlarmPreferences.isAlarmSet(show)) {
                    alarmScheduler.cancelAlarm(show);
                    v.setSelected(false);
                } else {
                    // Selection follows setAlarmWithToast's result, so a refused alarm leaves the
                    // button unselected.
                    v.setSelected(alarmScheduler.setAlarmWithToast(show));
                }
            }
        };

        public ScheduleShow getShow(int position) {
            return shows.get(position);
        }

        public void setShows(List<ScheduleShow> shows) {
            this.shows = shows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before data arrives shows is null, so the list is empty instead of failing.
            return shows == null ? 0 : shows.size();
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
            ScheduleShow show = getShow(position);
            View view = convertView;
            // Rows are recycled, so the texts and the button's tag, listener and state are all
            // rewritten below on every call.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.stream_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.time)).setText(timeFormat.format(show.getStarts()));
            ((TextView) view.findViewById(R.id.name)).setText(show.getName());
            View alarmButton = view.findViewById(R.id.alarm);
            alarmButton.setTag(position);
            alarmButton.setOnClickListener(alarmListener);
            // Selection is read from stored preferences rather than kept in the row, so a recycled
            // or rebuilt row shows the current alarm state.
            alarmButton.setSelected(AlarmPreferences.isAlarmSet(show));
            return view;
        }
    }

    // Uses the cached schedule when present, otherwise fetches the week, aligns it and fills the cache.
    private void loadSchedule() {
        if (DataCache.scheduleDays != null) {
            showDays();
        } else {
            BeyazApplication.services.getStream(new Callback<Map<String, ListHolder<ScheduleDay>>>() {
                @Override
                public void success(Map<String, ListHolder<ScheduleDay>> data, Response response) {
                    // Takes the list under the "schedule-week" key; alignSchedule rewrites the
                    // airings' start dates in place before anything is shown, and the cache stays
                    // filled for later loads.
                    DataCache.scheduleDays = data.get("schedule-week").getList();
                    ScheduleAligner.alignSchedule(DataCache.scheduleDays);
                    showDays();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("StreamFragment", "Servis hatası", error);
                    // On failure the cache stays null, so a retry through loadSchedule fetches
                    // again; null passes no specific message to showError.
                    showError(null);
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showDays() {
        // Day names come from each ScheduleDay's toString, through ArrayAdapter.
        dayList.setAdapter(new ArrayAdapter<ScheduleDay>(dayList.getContext(), R.layout.show_category_item, DataCache.scheduleDays));
        dayList.setItemChecked(dayIndex, true);
        // Needs an entry at dayIndex; a seven-day week holds every index from 0 to 6.
        scheduleAdapter.setShows(DataCache.scheduleDays.get(dayIndex).getSchedule());
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPress() {
        // The press is not handled here and is left to the caller.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, R.layout.fragment_stream);
        dayList = (ListView) view.findViewById(R.id.days);
        scheduleList = (ListView) view.findViewById(R.id.schedule);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // The adapter is created here, once the fragment is attached, because its fields call
        // getActivity() when it is constructed.
        scheduleList.setAdapter(scheduleAdapter = new ScheduleAdapter());
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeping dayIndex updated lets a later showDays check and show the same day.
                dayIndex = position;
                scheduleAdapter.setShows(DataCache.scheduleDays.get(dayIndex).getSchedule());
            }
        });

        // Retry repeats loadSchedule, which goes to the network only while the cache is still
        // empty.
        setRetryListener(new RefreshListener() {
            @Override
            public void retry() {
                loadSchedule();
            }
        });

        loadSchedule();
        getActivity().setTitle("YAYIN AKIŞI");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 5 and taking mod 7 maps Monday
        // (2) to 0, Saturday (7) to 5 and Sunday (1) to 6. onCreate runs before onCreateView, so
        // the index is ready when loadSchedule shows the days.
        dayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // monday=0 ... sunday=6
        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set before each send, so every resume reports one "Yayın Akışı"
        // screen view.
        tracker.setScreenName("Yayın Akışı");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
