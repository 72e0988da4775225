/*
 * Exercises the broadcast schedule: the schedule tab's day list and alarm toggles, what a fired
 * alarm posts and opens, and how ScheduleAligner dates the week. It also covers how the app's
 * converter reads dates, the five-minute alarm rule, and setting alarms for a show's airings.
 * Airings are built by parsing JSON with the app's converter and then given a start time relative
 * to now, and alarms are checked through Robolectric's shadow AlarmManager.
 */
package tr.com.velvirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.converter.ConversionException;
import tr.com.velvirel.android.activity.MainActivity;
import tr.com.velvirel.android.activity.VideoPlayerActivity;
import tr.com.velvirel.android.alarm.AlarmPreferences;
import tr.com.velvirel.android.alarm.AlarmScheduler;
import tr.com.velvirel.android.model.Episode;
import tr.com.velvirel.android.model.ScheduleDay;
import tr.com.velvirel.android.model.ScheduleShow;
import tr.com.velvirel.android.model.Show;

public class ScheduleTest extends AppTest {
    /**
     * Minute resolution in local time is enough to compare the aligned start times.
     */
    private static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Milliseconds in one minute.
     */
    private static final long MINUTES = 60000;

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ScheduleShow airing(long starts) throws Exception {
        // Only the id and name are parsed; the start is set afterwards, so each test chooses its
        // distance from now.
        ScheduleShow airing = parse("{\"id\": 9, \"name\": \"Akşam Kuşağı\"}", ScheduleShow.class);
        airing.setStarts(new Date(starts));
        return airing;
    }

    @Test
    public void scheduleTabShowsTodaysAiringsWithAlarmToggles() {
        MainActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.tab_stream);
        ListView days = activity.findViewById(R.id.days);
        ListView airings = activity.findViewById(R.id.schedule);
        waitFor(() -> days.getAdapter() != null);

        assertEquals("YAYIN AKIŞI", title(activity).getText().toString());
        // Day 0 is Monday, shown by its Turkish name.
        assertEquals("PAZARTESİ", days.getAdapter().getItem(0).toString());
        Locale turkish = new Locale("tr");
        // Turkish case rules are used so that the dotted capital İ matches the list.
        String today = new SimpleDateFormat("EEEE", turkish).format(new Date()).toUpperCase(turkish);
        // The fragment checks today's row when it starts.
        assertEquals(today, days.getAdapter().getItem(days.getCheckedItemPosition()).toString());
        assertEquals("00:30", text(row(airings, 3), R.id.time));
        assertEquals("Gece Sineması", text(row(airings, 3), R.id.name));

        View started = row(airings, 0).findViewById(R.id.alarm);
        // Row 0 has already started, so the alarm is refused with the less-than-five-minutes toast
        // and the button stays unselected.
        started.performClick();
        assertEquals("Programın başlmasına 5 dakikadan az var!", ShadowToast.getTextOfLatestToast());
        assertFalse(started.isSelected());

        View ahead = row(airings, 3).findViewById(R.id.alarm);
        ahead.performClick();
        assertEquals("Gece Sineması için alarm kuruldu", ShadowToast.getTextOfLatestToast());
        assertTrue(ahead.isSelected());
        // A row built afresh also shows the alarm, since getView reads the stored preferences.
        assertTrue(row(airings, 3).findViewById(R.id.alarm).isSelected());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // A second click cancels the alarm: the button clears and nothing stays scheduled.
        ahead.performClick();
        assertFalse(ahead.isSelected());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Modulo 7 wraps Sunday, index 6, round to Monday, index 0.
        int tomorrow = (days.getCheckedItemPosition() + 1) % 7;
        days.performItemClick(row(days, tomorrow), tomorrow, 0);
        // assertSame shows that the adapter serves the cached objects themselves rather than
        // copies.
        assertSame(DataCache.scheduleDays.get(tomorrow).getSchedule().get(1), airings.getAdapter().getItem(1));
    }

    @Test
    public void firedAlarmNotifiesAndItsNotificationOpensTheLiveBroadcast() throws Exception {
        ScheduleShow airing = airing(System.currentTimeMillis() + 60 * MINUTES);
        // One hour ahead, so the alarm is accepted; peekNextScheduledAlarm leaves it in the list,
        // and fireAlarm sends it.
        new AlarmScheduler(RuntimeEnvironment.getApplication()).setAlarmWithToast(airing);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // The test expects firing to clear the stored alarm, which tells it the receiver has run.
        waitFor(() -> !AlarmPreferences.isAlarmSet(airing));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 11.
        Notification notification = shadowOf(manager).getNotification(11);
        assertEquals("Program başlamak üzere!", notification.tickerText.toString());
        assertEquals("Akşam Kuşağı", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Starting the main activity with the notification's intent goes straight on to the live
        // player.
        Intent live = nextStarted(startMain(open));
        assertEquals(VideoPlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("Canlı Yayın", live.getStringExtra("tr.com.velvirel.android.title"));
    }

    @Test
    public void scheduleIsAlignedFromThisWeeksMondayWithAiringsPastMidnightOnTheNextDay() throws Exception {
        // Expects times that fall below the previous one to move past midnight: Monday's 23:00,
        // 00:30, 01:00 become 23:00 Monday, then 00:30 and 01:00 Tuesday; day 1 is Tuesday, so its
        // 09:00 is also on Tuesday.
        List<ScheduleDay> days = parse("[{\"schedule\": [{\"starts\": \"23:00\"}, {\"starts\": \"00:30\"}, {\"starts\": \"01:00\"}]},"
            + " {\"schedule\": [{\"starts\": \"09:00\"}]}]", new TypeToken<List<ScheduleDay>>() { }.getType());
        ScheduleAligner.alignSchedule(days);

        Calendar monday = Calendar.getInstance();
        // Steps back one day at a time to this week's Monday: six days from a Sunday, none on a
        // Monday.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, -1);
        }
        String mondayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(monday.getTime());
        // The same Calendar is moved one day on to give Tuesday.
        monday.add(Calendar.DATE, 1);
        String tuesdayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(monday.getTime());

        assertEquals(mondayDate, MINUTE.format(days.get(0).getDate()).substring(0, 10));
        assertEquals(mondayDate + " 23:00", MINUTE.format(days.get(0).getSchedule().get(0).getStarts()));
        assertEquals(tuesdayDate + " 00:30", MINUTE.format(days.get(0).getSchedule().get(1).getStarts()));
        assertEquals(tuesdayDate + " 01:00", MINUTE.format(days.get(0).getSchedule().get(2).getStarts()));
        assertEquals(tuesdayDate + " 09:00", MINUTE.format(days.get(1).getSchedule().get(0).getStarts()));
    }

    @Test
    public void datesAreReadAsDaysOrTimesAndNothingElse() throws Exception {
        // A bare day is read as midnight of that day.
        Episode episode = parse("{\"episode_date\": \"2026-12-01\"}", Episode.class);
        assertEquals("2026-12-01 00:00", MINUTE.format(episode.getEpisodeDate()));
        ScheduleShow airing = parse("{\"starts\": \"20:30\"}", ScheduleShow.class);
        // A bare time keeps its hour and minute, and only those are compared.
        assertEquals("20:30", MINUTE.format(airing.getStarts()).substring(11));
        try {
            // A dot between hour and minute matches neither pattern, so the converter throws a
            // ConversionException naming the text.
            parse("{\"starts\": \"20.30\"}", ScheduleShow.class);
            fail("an unparseable date was read");
        } catch (ConversionException e) {
            assertTrue(e.getMessage().contains("Unparseable date: \"20.30\""));
        }
    }

    @Test
    public void alarmsAreSetFiveMinutesBeforeAnAiringAndNotWithinThem() throws Exception {
        AlarmScheduler scheduler = new AlarmScheduler(RuntimeEnvironment.getApplication());
        // Four minutes ahead is inside the five-minute margin: refused with a toast and no alarm.
        assertFalse(scheduler.setAlarm(airing(System.currentTimeMillis() + 4 * MINUTES), true));
        assertEquals("Programın başlmasına 5 dakikadan az var!", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        ScheduleShow airing = airing(System.currentTimeMillis() + 6 * MINUTES);
        assertTrue(scheduler.setAlarm(airing, false));
        // Six minutes ahead fires at the start minus five minutes, one minute from now.
        assertEquals(airing.getStarts().getTime() - 5 * MINUTES, alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(AlarmPreferences.isAlarmSet(airing));
    }

    @Test
    public void showAlarmsAreSetForItsAiringsStillAheadOnly() throws Exception {
        // Seven days, all empty except Sunday, index 6, which holds two airings of show 9.
        DataCache.scheduleDays = parse("[{\"schedule\": []}, {\"schedule\": []}, {\"schedule\": []}, {\"schedule\": []},"
            + " {\"schedule\": []}, {\"schedule\": []}, {\"schedule\": [{\"id\": 9}, {\"id\": 9}]}]",
            new TypeToken<List<ScheduleDay>>() { }.getType());
        List<ScheduleShow> sunday = DataCache.scheduleDays.get(6).getSchedule();
        long ahead = System.currentTimeMillis() + 60 * MINUTES;
        // One airing is an hour past and one an hour ahead, so only the latter should get an
        // alarm.
        sunday.get(0).setStarts(new Date(System.currentTimeMillis() - 60 * MINUTES));
        sunday.get(1).setStarts(new Date(ahead));
        Show show = parse("{\"id\": 9, \"name\": \"Akşam Kuşağı\"}", Show.class);

        new AlarmScheduler(RuntimeEnvironment.getApplication()).scheduleShowAlarms(show);
        assertEquals("Akşam Kuşağı programına gelecek 1 bölüm için alarm kuruldu", ShadowToast.getTextOfLatestToast());
        assertEquals(ahead - 5 * MINUTES, alarms().getNextScheduledAlarm().getTriggerAtMs());
        // getNextScheduledAlarm removed the alarm it returned, so an empty list proves that
        // exactly one was set.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
