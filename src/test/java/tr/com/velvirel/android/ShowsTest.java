/*
 * Robolectric tests that drive MainActivity's shows tab: they pick a category, open a show's
 * detail, and check the share chooser, the intents that start the video player, and the alarms set
 * for airings. The helpers share the activity field. openShowsTab sets it, showsOf builds on
 * openShowsTab, and openDetail only reads it, so openDetail needs one of the others to have run
 * first. Each test asserts on the data through rows of the ListViews and through Robolectric
 * shadows.
 */
package tr.com.velvirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tr.com.velvirel.android.activity.MainActivity;
import tr.com.velvirel.android.activity.VideoPlayerActivity;
import tr.com.velvirel.android.model.Show;

public class ShowsTest extends AppTest {
    /**
     * Set by openShowsTab, or directly by a test that launches on its own. openDetail and showsOf
     * read it afterwards.
     */
    private MainActivity activity;

    /** Opens the shows tab; answers its show list. */
    private ListView openShowsTab() {
        activity = launch();
        click(activity.getWindow().getDecorView(), R.id.tab_shows);
        ListView shows = activity.findViewById(R.id.shows);
        // The list is returned only once its adapter has at least one row, so callers can read row
        // 0 straight away.
        waitFor(() -> shows.getAdapter().getCount() > 0);
        return shows;
    }

    private ListView showsOf(int category) {
        ListView shows = openShowsTab();
        ListView categories = activity.findViewById(R.id.categories);
        // Clicking a category row refills the same shows ListView, so the list returned is the one
        // that now holds that category's shows. Here the row index is passed as the position and 0
        // as the id.
        categories.performItemClick(row(categories, category), category, 0);
        return shows;
    }

    private void openDetail(ListView shows, int position) {
        // The name is read before the click because the wait below compares the title with it.
        String name = ((Show) shows.getAdapter().getItem(position)).getName();
        shows.performItemClick(row(shows, position), position, 0);
        // The detail counts as open once the title reads "PROGRAMLAR / " plus the show name, for
        // example "PROGRAMLAR / Aşk ve Gurur" for row 0 of the first category.
        waitFor(() -> ("PROGRAMLAR / " + name).equals(title(activity).getText().toString()));
    }

    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The inner intent is unwrapped from EXTRA_INTENT. If it is absent, this fails with a
        // NullPointerException rather than an assertion.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsTabListsTheChosenCategorysShowsAndSharesOne() {
        ListView shows = openShowsTab();
        assertEquals("Aşk ve Gurur", text(row(shows, 0), R.id.title));
        assertEquals(2, shows.getAdapter().getCount());

        ListView categories = activity.findViewById(R.id.categories);
        // Category 1 replaces the first category's two shows with its own list, which starts with
        // Gece Sineması and Yaz Özel.
        categories.performItemClick(row(categories, 1), 1, 0);
        assertEquals("Gece Sineması", ((Show) shows.getAdapter().getItem(0)).getName());
        assertEquals("Yaz Özel", ((Show) shows.getAdapter().getItem(1)).getName());

        row(shows, 0).findViewById(R.id.share).performClick();
        // The shared text is the show name, a newline, then its summary.
        assertEquals("Gece Sineması\nGece yarısından sonra seçkin filmler.", sharedText(nextStarted(activity)));
    }

    @Test
    public void showListArrivingAfterTheTabIsLeftIsKeptAndTheAppGoesOn() {
        activity = launch();
        // Categories are cleared so the wait below can see them filled again, after the shows tab
        // has already been left for the contact tab.
        DataCache.categories = null;
        activity.findViewById(R.id.tab_shows).performClick();
        activity.findViewById(R.id.tab_contact).performClick();
        waitFor(() -> DataCache.categories != null && DataCache.contact != null);
        // The contact title must still be showing after the shows data arrives late, so that data
        // must not take the screen back.
        assertEquals("İLETİŞİM", title(activity).getText().toString());
    }

    @Test
    public void showDetailHasItsEpisodesTweetsShareAndVideos() {
        openDetail(openShowsTab(), 0);
        View screen = activity.getWindow().getDecorView();
        ListView episodes = activity.findViewById(R.id.episode_list);
        ListView tweets = activity.findViewById(R.id.tweets);
        // Both lists get their adapters later than the detail title appears, so the test waits for
        // both.
        waitFor(() -> episodes.getAdapter() != null && tweets.getAdapter() != null);

        assertEquals("Ayşe Yılmaz", text(screen, R.id.host));
        assertEquals(2, tweets.getAdapter().getCount());
        assertEquals("@izleyici1", text(row(tweets, 0), R.id.name));
        assertEquals("01 Aralık 2026 Salı", text(row(episodes, 0), R.id.day));

        click(screen, R.id.share);
        assertEquals("Aşk ve Gurur\nBir ailenin yıllara yayılan hikâyesi.", sharedText(nextStarted(activity)));

        click(screen, R.id.promotion_vid);
        Intent promo = nextStarted(activity);
        assertEquals(VideoPlayerActivity.class.getName(), promo.getComponent().getClassName());
        // The video address travels in the string-array extra "tr.com.velvirel.android.uri". A
        // single promotion link sits at index 0.
        assertEquals("https://www.youtube.com/watch?v=promo000001", promo.getStringArrayExtra("tr.com.velvirel.android.uri")[0]);

        episodes.performItemClick(row(episodes, 0), 0, 11);
        String[] parts = nextStarted(activity).getStringArrayExtra("tr.com.velvirel.android.uri");
        // For an episode the array holds its parts in order, so index 1 is the second part.
        assertEquals("https://youtu.be/ask0gurur02", parts[1]);
    }

    @Test
    public void showDetailWithoutTweetsShowsTheSummaryAlone() {
        openDetail(showsOf(1), 0);
        View summary2 = activity.findViewById(R.id.summary2);
        // summary2 becoming visible marks the detail data as loaded. Only then can the hidden
        // tweets list be asserted.
        waitFor(() -> summary2.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tweets).getVisibility());
        assertEquals("Gece yarısından sonra seçkin filmler.", text(activity.getWindow().getDecorView(), R.id.summary));
    }

    @Test
    public void alarmButtonsSetAnAlarmBeforeEachAiringLeftThisWeekAndCancelThem() {
        ListView shows = showsOf(1);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        View alarm = row(shows, 0).findViewById(R.id.alarm);
        alarm.performClick();
        // The alarms are set asynchronously, and the toast shows that the work has finished.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertFalse(alarms.isEmpty());
        // The toast reports the same number of episodes as alarms were scheduled.
        assertEquals("Gece Sineması programına gelecek " + alarms.size() + " bölüm için alarm kuruldu", ShadowToast.getTextOfLatestToast());
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms) {
            // Only airings still ahead are booked, so every trigger lies in the future.
            assertTrue(scheduled.getTriggerAtMs() > System.currentTimeMillis());
            // Each trigger is 5 minutes (300000 ms) before its airing. Adding that back must give
            // 00:30 in the default time zone, so each alarm fires at 00:25.
            assertEquals("00:30", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(scheduled.getTriggerAtMs() + 5 * 60000)));
        }
        assertTrue(alarm.isSelected());

        // The second click cancels every alarm and deselects the button. This is asserted with no
        // wait, so it takes effect within the click.
        alarm.performClick();
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertFalse(alarm.isSelected());

        row(shows, 1).findViewById(R.id.alarm).performClick();
        // A show with no airing left this week gets no alarm and a different toast.
        assertEquals("Yaz Özel programının bu hafta yayınlanacak bir bölümü yok!", ShadowToast.getTextOfLatestToast());

        openDetail(shows, 0);
        View detailAlarm = activity.findViewById(R.id.alarm);
        detailAlarm.performClick();
        // The alarm button on the detail screen is selected later, so the test waits for it.
        waitFor(detailAlarm::isSelected);
    }
}
