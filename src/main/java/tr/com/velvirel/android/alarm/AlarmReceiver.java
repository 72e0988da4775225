package tr.com.velvirel.android.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.a.m;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String name  = intent.getStringExtra("name");
        String message = intent.getStringExtra("message");

        AlarmPreferences.removeAlarmByUri(intent.getData());
        showNotification(context, name, message);
    }

    private void showNotification(Context context, String title, String subTitle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("START_TYPE", "LIVE"); // show live show

        m.a_2 builder = new m.a_2(context);
        builder.b(-1);
        builder.a(true);
        builder.a(title);
        builder.b(subTitle);
        builder.c("Program başlamak üzere!");
        builder.a(R.drawable.ic_notification);
        builder.a(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
        builder.c(1);

        PendingIntent pIntent = PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(pIntent);
        Notification notification = builder.a();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(11, notification);
    }
}
