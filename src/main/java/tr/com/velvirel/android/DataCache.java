/*
 * Static slots shared across the app for downloaded data; each field is null until other code
 * assigns it, and nothing here loads or clears them.
 */
package tr.com.velvirel.android;

import java.util.List;

import tr.com.velvirel.android.model.Contact;
import tr.com.velvirel.android.model.Satellite;
import tr.com.velvirel.android.model.ScheduleDay;
import tr.com.velvirel.android.model.ShowCategory;

public class DataCache {
    public static String imageBaseUrl;
    public static List<ShowCategory> categories;
    public static List<ScheduleDay> scheduleDays;
    public static Contact contact;
    public static Satellite satellite;
}
