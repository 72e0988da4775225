package tr.com.velvirel.android;

import android.app.Application;

import com.google.a.f;
import com.google.a.g;
import com.google.a.j;
import com.google.a.l;
import com.google.a.p;
import com.google.android.gms.analytics.k;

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
    private static final String[] dateFormats = {"yyyy-MM-dd", "HH:mm"};
    private static BeyazApplication instance;
    public static boolean registered = false;

    public static Services services;

    public static BeyazApplication getInstance() {
        return instance;
    }

    private Converter createConverter() {
        f gson = new g().a(Date.class, new DateDeserializer()).a();
        return new GsonConverter(gson);
    }

    private class DateDeserializer implements com.google.a.k {
        public Date a(l json, Type typeOfT, j context) {
            for (String format : dateFormats) {
                try {
                    return new SimpleDateFormat(format, Locale.getDefault()).parse(json.b());
                } catch (ParseException e) {
                    // try the next format
                }
            }
            throw new p("Unparseable date: \"" + json.b() + "\". Supported formats: " + Arrays.toString(dateFormats));
        }

        @Override public Object b(l json, Type typeOfT, j context) {
            return a(json, typeOfT, context);
        }
    }

    private k tracker;

    synchronized public k getTracker() {
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.g.a(this).a(R.xml.global_tracker);
        }

        return tracker;
    }

    @Override public void onCreate() {
        super.onCreate();

        instance = this;

        RestAdapter restAdapter = new RestAdapter.Builder()
            .setConverter(createConverter())
            .setEndpoint("http://broadcaster.example/")
            .build();

        services = restAdapter.create(Services.class);

        AlarmPreferences.init(this);
    }

}
