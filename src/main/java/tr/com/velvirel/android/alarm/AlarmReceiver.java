/*
 * Handles an alarm broadcast: it clears the stored alarm entry named by the intent's data URI
 * through AlarmPreferences, then posts a high-priority notification built from the name and
 * message extras. Tapping the notification opens MainActivity with a START_TYPE extra of LIVE.
 */
package tr.com.velvirel.android.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String name  = intent.getStringExtra("name");
        String message = intent.getStringExtra("message");

        // AlarmPreferences must already be initialised in this process, or this call throws.
        AlarmPreferences.removeAlarmByUri(intent.getData());
        showNotification(context, name, message);
    }

    private void showNotification(Context context, String title, String subTitle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("START_TYPE", "LIVE"); // show live show

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(subTitle);
        builder.setTicker("Program başlamak üzere!");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The request code and the notification id are both fixed at 11, so a later alarm replaces
        // the earlier notification, and FLAG_UPDATE_CURRENT refreshes the extras of the existing
        // pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(11, notification);
    }
}
