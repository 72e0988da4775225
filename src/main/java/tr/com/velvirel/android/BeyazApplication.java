/*
 * Sets up process-wide state when the app starts. onCreate stores the instance and builds a
 * Retrofit adapter whose Gson converter parses Date fields with DateDeserializer. It then
 * publishes the generated Services proxy in a static field and initializes alarm preferences.
 * Other code reaches the API through BeyazApplication.services, which stays null until onCreate
 * has run. The analytics tracker is created lazily on the first getTracker call.
 */
package tr.com.velvirel.android;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

import tr.com.velvirel.android.alarm.AlarmPreferences;

public class BeyazApplication extends Application {
    /**
     * DateDeserializer tries these in order: a value like "2015-03-02" matches the first. A value
     * like "20:30" fails the first at the colon and parses with the second, which gives a Date on
     * 1 January 1970 with only the time set.
     */
    private static final String[] dateFormats = {"yyyy-MM-dd", "HH:mm"};
    private static BeyazApplication instance;
    /**
     * MainActivity sets this after starting the registration service, so that service starts at
     * most once per process.
     */
    public static boolean registered = false;

    public static Services services;

    public static BeyazApplication getInstance() {
        return instance;
    }

    private Converter createConverter() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        return new GsonConverter(gson);
    }

    private class DateDeserializer implements com.google.gson.JsonDeserializer<Date> {
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            for (String format : dateFormats) {
                try {
                    // A new SimpleDateFormat is built for each attempt, so no formatter state is
                    // shared between calls.
                    return new SimpleDateFormat(format, Locale.getDefault()).parse(json.getAsString());
                } catch (ParseException e) {
                    // try the next format
                }
            }
            // Reached only when every format fails; the exception leaves Gson and fails the whole
            // response conversion.
            throw new JsonParseException("Unparseable date: \"" + json.getAsString() + "\". Supported formats: " + Arrays.toString(dateFormats));
        }
    }

    private Tracker tracker;

    /**
     * Synchronized so that concurrent first calls create a single tracker, which later calls
     * reuse.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }

        return tracker;
    }

    @Override public void onCreate() {
        super.onCreate();

        instance = this;

        // Every Services path is resolved against this endpoint, and the custom converter makes
        // any Date field go through DateDeserializer.
        RestAdapter restAdapter = new RestAdapter.Builder()
            .setConverter(createConverter())
            .setEndpoint("http://broadcaster.example/")
            .build();

        services = restAdapter.create(Services.class);

        AlarmPreferences.init(this);
    }

}
