/*
 * Starts the app's launcher activity under Robolectric with native graphics, while plain HTTP goes
 * through a local BroadcasterServer. It polls the main looper until the pages view is found and
 * has an adapter, then waits a fixed extra time. Finally it dumps the visible texts and renders
 * the decor view to a PNG.
 */
package tr.com.velvirel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import broadcaster.BroadcasterServer;

/**
 * The start (mvn -B test -Dtest=StartApp): runs the app under Robolectric as Android would, against the stand-in
 * broadcaster server, until its main page has loaded; prints the screen's texts and saves its picture as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BroadcasterServer server = new BroadcasterServer();
        // These are set before the activity starts, so HTTP requests that honour the JDK proxy
        // properties reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launch intent rather than being named here.
        Class<? extends Activity> launcherClass =
            Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        View pages = activity.findViewById(R.id.pages);
        // the main page has loaded once its carousel has pages; images take a little longer
        for (int i = 0; i < 400 && (pages == null || ((androidx.viewpager.widget.ViewPager) pages).getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            pages = activity.findViewById(R.id.pages);
        }
        // A fixed 40 more rounds, about 1 s, with no condition; the test goes on even if the first
        // loop ran out.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": the screen's texts");
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the screen: target/start.png");
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order, printing non-empty TextView texts and skipping
     * any view that is not shown, with its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
