/*
 * Records scheduled show alarms as boolean entries in the app's default SharedPreferences, under
 * keys of the form show/{id}/{start millis}. All methods share one static prefs instance, and init
 * must run before any of them or they throw IllegalStateException. Entries are added and removed
 * per airing, while hasAlarm answers for a whole show by scanning key prefixes.
 */
package tr.com.velvirel.android.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Set;

import tr.com.velvirel.android.model.ScheduleShow;
import tr.com.velvirel.android.model.Show;

/**
 * Keeps track of alarms that are set so UI can check whether a particular show, or a single airing of it,
 * has an active alarm. Each alarm is stored under a "show/{id}/{start time}" key.
 */
public class AlarmPreferences {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Uses the application context, so the stored reference does not hold on to a
        // shorter-lived context.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void saveAlarm(ScheduleShow show) {
        if (prefs == null) throw new IllegalStateException("call init(Context) first");

        prefs.edit().putBoolean("show/" + show.getId() + "/" + show.getStarts().getTime(), true).apply();
    }

    public static void removeAlarmByUri(Uri uri) {
        if (prefs == null) throw new IllegalStateException("call init(Context) first");

        String key = uri.toString().replace(uri.getScheme() + "://", "");
        prefs.edit().remove(key).apply();
    }

    public static void removeAlarm(ScheduleShow show) {
        if (prefs == null) throw new IllegalStateException("call init(Context) first");

        prefs.edit().remove("show/" + show.getId() + "/" + show.getStarts().getTime()).apply();
    }

    public static boolean isAlarmSet(ScheduleShow show) {
        if (prefs == null) throw new IllegalStateException("call init(Context) first");

        return prefs.getBoolean("show/" + show.getId() + "/" + show.getStarts().getTime(), false);
    }

    public static boolean hasAlarm(Show show) {
        if (prefs == null) throw new IllegalStateException("call init(Context) first");

        Set<String> keys = prefs.getAll().keySet();
        for (String key : keys) {
            // The trailing slash keeps id 5 from matching a key for id 51.
            if (key.startsWith("show/" + show.getId() + "/")) {
                return true;
            }
        }
        return false;
    }
}
