/*
 * Base for app tests that run activities under Robolectric while their HTTP traffic goes through
 * the JVM proxy properties to a local BroadcasterServer. The server starts once per test class.
 * Before each test the static DataCache fields are cleared so data is fetched again, and after
 * each test every activity begun through start is paused, stopped and destroyed. waitFor drives
 * the main looper until a condition holds, and the other helpers build on it to read views, click
 * them and collect started intents.
 */
package tr.com.velvirel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import broadcaster.BroadcasterServer;
import retrofit.converter.Converter;
import retrofit.mime.TypedString;
import tr.com.velvirel.android.activity.MainActivity;

/**
 * Runs the app against the stand-in broadcaster server, as the start does
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BroadcasterServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BroadcasterServer();
        connect(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Points the app's requests at the stand-in, or at a closed port: no connection. */
    protected static void connect(boolean online) {
        // Setting the proxy sends the app's requests to the server's port. With nothing listening
        // on port 1, every request fails as if offline. Tests that go offline switch back
        // themselves, because these properties last for the whole JVM.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(online ? server.getPort() : 1));
    }

    @Before
    public void resetCaches() {
        // DataCache is static and outlives a single test; without this reset a test would see data
        // loaded by an earlier one.
        DataCache.imageBaseUrl = null;
        DataCache.categories = null;
        DataCache.scheduleDays = null;
        DataCache.contact = null;
        DataCache.satellite = null;
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    protected <T extends android.app.Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        // Registered so that destroyActivities tears it down after the test.
        controllers.add(controller);
        return controller.get();
    }

    protected MainActivity startMain(Intent intent) {
        return start(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the app from the launcher and waits for the main page's shows. */
    protected MainActivity launch() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitFor(() -> DataCache.categories != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    protected static void waitFor(BooleanSupplier condition) {
        // Checks the condition first, then idles the looper and sleeps 25 ms; after 400 rounds,
        // about 10 seconds, it fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 400) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks that were posted while the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields a different
        // started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on every call, so the row
        // reflects the adapter's current state.
        return list.getAdapter().getView(position, null, list);
    }

    /** Reads JSON as the app reads the server's answers, with its own converter. */
    @SuppressWarnings("unchecked")
    protected static <T> T parse(String json, Type type) throws Exception {
        // Reflection reaches the application's private createConverter, so tests parse JSON into
        // the model types with the same date rules as the server's answers.
        Method create = BeyazApplication.class.getDeclaredMethod("createConverter");
        create.setAccessible(true);
        return (T) ((Converter) create.invoke(BeyazApplication.getInstance())).fromBody(new TypedString(json), type);
    }

    /** The header's title: list items have titles of their own. */
    protected static TextView title(android.app.Activity activity) {
        return activity.findViewById(R.id.header).findViewById(R.id.title);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
