package tr.com.velvirel.android.alarm;

import de.greenrobot.event.EventBus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.DataCache;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.ScheduleAligner;
import tr.com.velvirel.android.misc.AlarmsSetEvent;
import tr.com.velvirel.android.model.ListHolder;
import tr.com.velvirel.android.model.ScheduleDay;
import tr.com.velvirel.android.model.ScheduleShow;
import tr.com.velvirel.android.model.Show;

/**
 * Sets/cancels alarms for shows
 */
public class AlarmScheduler {
    private Context context;
    private AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The data URI keeps each airing's PendingIntent distinct despite the shared request code 0.
     * Intent matching compares data but not extras. cancelAlarm rebuilds this same intent to find
     * the alarm again.
     */
    private PendingIntent buildPendingIntent(ScheduleShow show) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setData(buildAlarmUri(show));
        intent.putExtra("name", show.getName());
        intent.putExtra("message", "Progam başlamak üzere, izlemek için tıklayın.");

        // With flags 0, an existing matching PendingIntent is returned with its original extras.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * The path after the scheme is also the AlarmPreferences key, for example "show/12/1000".
     */
    private Uri buildAlarmUri(ScheduleShow show) {
        return Uri.parse("beyazalarm://show/" + show.getId() + "/" + show.getStarts().getTime());
    }

    /**
     * Load schedule days from cache if possible, otherwise make a network request, align (age) schedule days to be on the current week and find upcoming shows for every day.
     * Use these upcoming shows to set alarms and show a toast.
     *
     * When the schedule has to be requested, the alarms are set once the response arrives.
     *
     * @param show to check upcoming programs for
     */
    public void scheduleShowAlarms(final Show show) {
        if (context == null || show == null) return;

        // With no cached schedule, it fetches the week, caches and aligns it, then calls itself.
        // The second call takes the else branch.
        if (DataCache.scheduleDays == null) {
            BeyazApplication.services.getStream(new Callback<Map<String, ListHolder<ScheduleDay>>>() {
                @Override
                public void success(Map<String, ListHolder<ScheduleDay>> data, Response response) {
                    DataCache.scheduleDays = data.get("schedule-week").getList();
                    ScheduleAligner.alignSchedule(DataCache.scheduleDays);

                    scheduleShowAlarms(show);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, R.string.error_default, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            List<ScheduleShow> upcomingShows = findUpcomingShows(show);
            if (upcomingShows.size() > 0) {
                for (ScheduleShow upcomingShow : upcomingShows) {
                    // false suppresses the per-airing toast. The count in the message below is of
                    // upcoming airings, including any that setAlarm declined.
                    setAlarm(upcomingShow, false);
                }
                EventBus.getDefault().post(new AlarmsSetEvent());
                String msg = show.getName() + " programına gelecek " + upcomingShows.size() + " bölüm için alarm kuruldu";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } else {
                String msg = show.getName() + " programının bu hafta yayınlanacak bir bölümü yok!";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean setAlarmWithToast(ScheduleShow show) {
        return setAlarm(show, true);
    }

    /**
     * Create an alarm for the given {@param show}. Start notification will have a trigger
     * that's 5 minutes earlier than the actual start time of the show.
     *
     * @param show                         to set an alarm for
     * @param toastScheduleConfirmation whether to show a confirmation toast or not
     * @return whether setting the alarm was successful or not
     */
    public boolean setAlarm(ScheduleShow show, boolean toastScheduleConfirmation) {
        // Triggers 5 minutes (300000 ms) before the start. A show at 20:00 alarms at 19:55.
        long alarmTime = show.getStarts().getTime() - (60000 * 5); // 1 min = 60000 millisec
        boolean success = true;

        // When the trigger time has already passed, nothing is scheduled or saved and false is
        // returned.
        if (alarmTime < System.currentTimeMillis()) {
            success = false;
            if (toastScheduleConfirmation) {
                Toast.makeText(context,"Programın başlmasına 5 dakikadan az var!", Toast.LENGTH_LONG).show();
            }
        } else {
            PendingIntent pIntent = buildPendingIntent(show);

            // RTC_WAKEUP uses wall-clock time and wakes the device. On API 19 and above, set() may
            // deliver the alarm inexactly.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);

            AlarmPreferences.saveAlarm(show);
            if (toastScheduleConfirmation) {
                Toast.makeText(context, show.getName() + " için alarm kuruldu", Toast.LENGTH_LONG).show();
            }
            Log.d("ShowAlarmManager", "Alarm set for " + new Date(alarmTime));
        }

        return success;
    }

    /**
     * Removes the stored key even when no matching alarm was pending.
     */
    public void cancelAlarm(ScheduleShow show) {
        PendingIntent pIntent = buildPendingIntent(show);

        alarmManager.cancel(pIntent);
        AlarmPreferences.removeAlarm(show);
    }

    /**
     * Cancel the alarms of all upcoming airings of the given show. The schedule is loaded from cache if possible,
     * otherwise it is requested and aligned to the current week first.
     *
     * @param show to cancel alarms for
     */
    public void cancelShowAlarms(final Show show) {
        if (context == null || show == null) return;

        if (DataCache.scheduleDays == null) {
            BeyazApplication.services.getStream(new Callback<Map<String, ListHolder<ScheduleDay>>>() {
                @Override
                public void success(Map<String, ListHolder<ScheduleDay>> data, Response response) {
                    DataCache.scheduleDays = data.get("schedule-week").getList();
                    ScheduleAligner.alignSchedule(DataCache.scheduleDays);

                    // Re-enters with the cache now filled, so the cancelling branch runs.
                    cancelShowAlarms(show);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, R.string.error_default, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            List<ScheduleShow> upcomingShows = findUpcomingShows(show);
            for (ScheduleShow upcomingShow : upcomingShows) {
                cancelAlarm(upcomingShow);
            }
        }
    }

    private List<ScheduleShow> findUpcomingShows(Show showToCheck) {
        List<ScheduleShow> upcomingShows = new ArrayList<ScheduleShow>();

        Calendar now = Calendar.getInstance();
        // give some leeway - ignore shows starting in next 5 seconds
        long nowTime = now.getTimeInMillis() + 5000;
        // DAY_OF_WEEK is Sunday=1 to Saturday=7, so (d + 5) % 7 maps Monday (2) to 0 and Sunday
        // (1) to 6. This assumes scheduleDays is ordered from Monday, and days before today are
        // skipped.
        int startFrom = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // monday=0 tuesday=1 ... sunday=6

        for (int i = startFrom; i < DataCache.scheduleDays.size(); i++) {
            ScheduleDay day = DataCache.scheduleDays.get(i);
            List<ScheduleShow> shows = day.getSchedule();
            for (ScheduleShow s : shows) {
                if (showToCheck.getId() == s.getId()) {
                    // Only airings starting more than 5 seconds from now are included.
                    if (s.getStarts().getTime() > nowTime) {
                        upcomingShows.add(s);
                    }
                }
            }
        }
        return upcomingShows;
    }
}
