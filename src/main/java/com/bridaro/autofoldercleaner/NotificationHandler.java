/*
 * Posts or removes the app's single status notification. On API 26 and later it creates a
 * low-importance channel with no lights or vibration before each post. The system accepts repeat
 * creation of the same channel id. Notification id 1 is fixed, so each new message replaces the
 * previous one and cancelNotification removes it.
 */
package com.bridaro.autofoldercleaner;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class NotificationHandler {
    private final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    public void showNotification(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);

            // This channel id must equal the one given to the builder below, or the notification
            // has no valid channel on API 26 and later.
            NotificationChannel channel = new NotificationChannel("channel_afcleaner", name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // BigTextStyle lets long messages expand beyond the single collapsed line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel_afcleaner")
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // On API 26 and later the channel's importance governs sound, so this flag matters only on
        // older versions.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        NotificationManagerCompat.from(this.context).notify(1, notificationBuilder.build());
    }

    public void cancelNotification() {
        NotificationManagerCompat.from(this.context).cancel(1);
    }
}
