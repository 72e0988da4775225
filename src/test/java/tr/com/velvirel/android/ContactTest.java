/*
 * Checks the contact tab against the server's contact data: the header title, the address texts,
 * the city switch, and the intents started by each link, including the e-mail chooser. It also
 * checks the satellite page reached from the tab, whose back press returns to contact.
 */
package tr.com.velvirel.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;

import tr.com.velvirel.android.activity.MainActivity;

public class ContactTest extends AppTest {

    private MainActivity openContactTab() {
        MainActivity activity = launch();
        // The tab's data arrives asynchronously, so the helper waits for DataCache.contact before
        // returning.
        click(activity.getWindow().getDecorView(), R.id.tab_contact);
        waitFor(() -> DataCache.contact != null);
        return activity;
    }

    private static String opened(MainActivity activity, View screen, int id) {
        click(screen, id);
        // Consumes the next started intent, so successive calls each see the intent of their own
        // link.
        return nextStarted(activity).getDataString();
    }

    @Test
    public void contactTabShowsTheDetailsSwitchesCityAndOpensEachWay() {
        MainActivity activity = openContactTab();
        View screen = activity.getWindow().getDecorView();
        assertEquals("İLETİŞİM", title(activity).getText().toString());
        assertEquals("temsilci@broadcaster.example", text(screen, R.id.rep));
        assertEquals("Çankaya, Ankara", text(screen, R.id.address_a));
        assertEquals("Beşiktaş, İstanbul", text(screen, R.id.address_i));

        ViewFlipper cities = activity.findViewById(R.id.cities);
        click(screen, R.id.city_istanbul);
        // The flipper shows Ankara as child 0 and Istanbul as child 1.
        assertEquals(1, cities.getDisplayedChild());
        click(screen, R.id.city_ankara);
        assertEquals(0, cities.getDisplayedChild());

        assertEquals("http://broadcaster.example/", opened(activity, screen, R.id.web));
        assertEquals("https://www.facebook.com/beyaztv", opened(activity, screen, R.id.facebook));
        assertEquals("https://twitter.com/beyaztv", opened(activity, screen, R.id.twitter));
        assertEquals("https://instagram.com/beyaztv", opened(activity, screen, R.id.instagram));
        assertEquals("tel:03120000000", opened(activity, screen, R.id.tel_a));
        assertEquals("tel:02120000000", opened(activity, screen, R.id.tel_i));

        click(screen, R.id.email);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent email = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("info@broadcaster.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void satelliteShowsTheFrequenciesAndBackReturnsToContact() {
        MainActivity activity = openContactTab();
        click(activity.getWindow().getDecorView(), R.id.satellite);
        // Waits for both the cached data and the satellite view, since the cache can be filled
        // before the page's views exist.
        waitFor(() -> DataCache.satellite != null && activity.findViewById(R.id.freq) != null);
        View screen = activity.getWindow().getDecorView();
        assertEquals("İLETİŞİM / UYDU", title(activity).getText().toString());
        assertEquals("11.996", text(screen, R.id.freq));
        assertEquals("Kanal 52", text(screen, R.id.cable));
        assertEquals("Kanal 24", text(screen, R.id.dsmart));

        View ad = activity.findViewById(R.id.ad_container);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        // The ad is closed first because a back press while it shows only hides it, as
        // MainPageTest checks.
        click(ad, R.id.ad_close);
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.rep) != null);
        assertEquals("İLETİŞİM", title(activity).getText().toString());
    }
}
