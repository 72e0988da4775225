/*
 * Drives the main activity end to end: the date and carousel on start, the error panel and retry
 * when offline, carousel and tab navigation, and the live-stream intent. It also covers news items
 * opened from an intent, the ad, the order in which back presses act, push-token registration and
 * analytics screen views. Each test starts from launch or startMain, waits on visible state, then
 * asserts on views, started intents, dialogs or log output.
 */
package tr.com.velvirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tr.com.velvirel.android.activity.MainActivity;
import tr.com.velvirel.android.activity.VideoPlayerActivity;
import tr.com.velvirel.android.gcm.RegistrationIntentService;

public class MainPageTest extends AppTest {

    /**
     * The pager's adapter is set only once the shows load, so callers wait for it before counting
     * pages.
     */
    private static ViewPager carousel(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pages);
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    @Test
    public void startShowsTheDateAndOneCarouselPageAShow() {
        MainActivity activity = launch();
        ViewPager pager = carousel(activity);

        // One pattern gives the date and the weekday in a single string split on "/", upper-cased
        // as the screen shows them; part 0 is for the date view and part 1 for the day view.
        String[] today = new SimpleDateFormat("dd MMMM yyyy/EEEE", Locale.getDefault()).format(new Date()).toUpperCase().split("/");
        assertEquals(today[0], text(activity.getWindow().getDecorView(), R.id.date));
        assertEquals(today[1], text(activity.getWindow().getDecorView(), R.id.day));
        assertEquals(5, pager.getAdapter().getCount());
        // A first child that is an ImageView shows that the pages are images.
        assertTrue(pager.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void withoutConnectionTheErrorPanelShowsAndRetryLoads() {
        // Going offline before the activity starts makes its first loads fail; startMain is used
        // because launch waits for loaded categories and would time out here.
        connect(false);
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        View error = activity.findViewById(R.id.error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Programlar yüklenemiyor. Lütfen internet ayarlarınızı kontrol ediniz.", text(error, R.id.error_text));

        // Back online first, so the retry's request reaches the server.
        connect(true);
        click(error, R.id.retry);
        // The panel hides as soon as retry is clicked, before the new load completes; carousel
        // then waits for the pages.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, carousel(activity).getAdapter().getCount());
    }

    @Test
    public void carouselTapOpensTheShowInTheShowsTab() {
        MainActivity activity = launch();
        ViewPager pager = carousel(activity);
        // false skips the scroll animation, so the page change is complete when the tap runs.
        pager.setCurrentItem(1, false);
        pager.getChildAt(0).performClick();

        TextView title = title(activity);
        waitFor(() -> "PROGRAMLAR / Sahil Kasabası".equals(title.getText().toString()));
        // The tap also moves the bottom menu's checked button to the shows tab.
        assertEquals(R.id.tab_shows, ((RadioGroup) activity.findViewById(R.id.main_menu)).getCheckedRadioButtonId());
    }

    @Test
    public void liveTabPlaysTheLiveCode() {
        MainActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.tab_live);

        Intent intent = nextStarted(activity);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Canlı Yayın", intent.getStringExtra("tr.com.velvirel.android.title"));
        // The player receives the stream address from the server's data as the first entry of a
        // URI array.
        assertEquals("http://broadcaster.example/live/beyaztv.m3u8", intent.getStringArrayExtra("tr.com.velvirel.android.uri")[0]);
    }

    @Test
    public void liveTabLoadsTheLiveCodeAgainWhenTheFirstLoadFailed() {
        connect(false);
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // Reflection reads the activity's private liveCode field; the test waits until the offline
        // attempt has assigned it and then expects the tab click to get the address once online.
        waitFor(() -> ReflectionHelpers.getField(activity, "liveCode") != null);

        connect(true);
        click(activity.getWindow().getDecorView(), R.id.tab_live);
        assertEquals("http://broadcaster.example/live/beyaztv.m3u8", nextStarted(activity).getStringArrayExtra("tr.com.velvirel.android.uri")[0]);
    }

    @Test
    public void aSecondMainActivityHasTabsOfItsOwnAndTheFirstStepsBackAfterIt() {
        // Built outside start, so this test tears both activities down itself instead of relying
        // on destroyActivities.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        View ad = first.get().findViewById(R.id.ad_container);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        // The ad is closed so that the later back press acts on the tab, not on the ad.
        click(ad, R.id.ad_close);
        click(first.get().getWindow().getDecorView(), R.id.tab_shows);
        first.pause().stop();

        // a news notification opens a second one on top of it
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class,
            new Intent().putExtra("START_TYPE", "NEWS").putExtra("id", 2)).setup();
        click(second.get().getWindow().getDecorView(), R.id.tab_shows);
        ListView shows = second.get().findViewById(R.id.shows);
        waitFor(() -> shows.getAdapter().getCount() > 0);
        second.get().finish();
        second.pause().stop().destroy();

        // After the second activity is destroyed, the resumed first one must still step back from
        // its shows tab to the main page, so its tabs were not taken over.
        first.restart().resume();
        first.get().onBackPressed();
        TextView title = title(first.get());
        waitFor(() -> "ANASAYFA".equals(title.getText().toString()));
        first.pause().stop().destroy();
    }

    @Test
    public void newsShowsItsItemAndOpensItsVideoWhenItHasOne() {
        MainActivity withVideo = startMain(new Intent().putExtra("START_TYPE", "NEWS").putExtra("id", 1));
        // A news item with a video starts the player without any click, so the intent is read
        // straight away.
        Intent video = nextStarted(withVideo);
        assertEquals("Yeni sezon başlıyor", title(withVideo).getText().toString());
        // trim ignores whitespace around the displayed content.
        assertEquals("Beyaz TV yeni sezona yeni dizilerle giriyor.", text(withVideo.getWindow().getDecorView(), R.id.news_content).trim());
        assertEquals("https://www.youtube.com/watch?v=yenisezon01", video.getStringArrayExtra("tr.com.velvirel.android.uri")[0]);

        MainActivity withoutVideo = startMain(new Intent().putExtra("START_TYPE", "NEWS").putExtra("id", 2));
        TextView title = title(withoutVideo);
        waitFor(() -> "Yayın saatleri değişti".equals(title.getText().toString()));
        assertEquals(View.GONE, withoutVideo.findViewById(R.id.news_video).getVisibility());
        // Null means no activity was started for an item without a video.
        assertNull(shadowOf(withoutVideo).getNextStartedActivity());
    }

    @Test
    public void newsRetryAfterAFailedLoadFillsInTheItem() {
        connect(false);
        MainActivity activity = startMain(new Intent().putExtra("START_TYPE", "NEWS").putExtra("id", 2));
        View error = activity.findViewById(R.id.error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // A failed news load shows its own connection message, different from the main page's
        // message.
        assertEquals("Bağlantı kurulamadı. Lütfen internet ayarlarınızı kontrol ediniz.", text(error, R.id.error_text));

        connect(true);
        click(error, R.id.retry);
        TextView title = title(activity);
        waitFor(() -> "Yayın saatleri değişti".equals(title.getText().toString()));
        assertEquals("Hafta sonu yayın akışı güncellendi.", text(activity.getWindow().getDecorView(), R.id.news_content).trim());
    }

    @Test
    public void adShowsOpensItsLinkAndCloses() {
        MainActivity activity = launch();
        View ad = activity.findViewById(R.id.ad_container);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);

        click(ad, R.id.ad_view);
        // click idles the looper, so the link's intent is already recorded.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://broadcaster.example/kampanya", link.getDataString());

        click(ad, R.id.ad_close);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void backClosesTheAdThenStepsBackInATabThenAsksBeforeLeaving() {
        MainActivity activity = launch();
        View ad = activity.findViewById(R.id.ad_container);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        // The first back press only hides the ad.
        activity.onBackPressed();
        assertEquals(View.GONE, ad.getVisibility());

        click(activity.getWindow().getDecorView(), R.id.tab_shows);
        ListView shows = activity.findViewById(R.id.shows);
        waitFor(() -> shows.getAdapter().getCount() > 0);
        // Opening the first show adds a page inside the shows tab, so the title gains a " / name"
        // suffix.
        shows.performItemClick(null, 0, 0);
        TextView title = title(activity);
        waitFor(() -> title.getText().toString().startsWith("PROGRAMLAR /"));

        // Back presses then pop that page, leave the tab for the main tab, and finally, on the
        // main tab, ask for confirmation before leaving.
        activity.onBackPressed();
        waitFor(() -> "PROGRAMLAR".equals(title.getText().toString()));
        activity.onBackPressed();
        waitFor(() -> "ANASAYFA".equals(title.getText().toString()));
        assertEquals(R.id.tab_main, ((RadioGroup) activity.findViewById(R.id.main_menu)).getCheckedRadioButtonId());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Uygulamadan çıkmak istediğinize emin misiniz?",
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void pushTokenIsPostedByTheRegistrationService() {
        MainActivity activity = launch();
        // Robolectric has no genuine Play services: the app shows their dialog and does not register
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertTrue(playServices.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        Intent intent = new Intent(activity, RegistrationIntentService.class);
        // The service is started by hand, with flags 0 and start id 1, because the activity did
        // not start it.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> !server.getTokens().isEmpty());
        // The server records each posted token; the first one must be 36 characters long.
        assertEquals(36, server.getTokens().get(0).length());
    }

    @Test
    public void everyTabReportsItsScreenView() {
        // Clears earlier log output so only this test's hits are collected.
        ShadowLog.clear();
        MainActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.tab_shows);
        click(screen, R.id.tab_stream);
        // The stream and contact tabs are waited on so their loads finish before the log is read.
        waitFor(() -> DataCache.scheduleDays != null);
        click(screen, R.id.tab_contact);
        waitFor(() -> DataCache.contact != null);

        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.add(item.msg);
        }
        // Exact list equality means each tab logs one screen view, in the order visited, with none
        // repeated or missing.
        assertEquals(List.of("screenview: Anasayfa", "screenview: Programlar", "screenview: Yayın Akışı", "screenview: İletişim"), hits);
    }
}
