/*
 * Schedules and cancels a repeating 09:00 alarm that sends a broadcast to NotificationService,
 * which does the folder cleaning. Both methods build the same PendingIntent, with request code 2
 * and the same explicit intent. That lets cancelAlarmManager match and remove the alarm that
 * setAlarmManager registered.
 */
package com.bridaro.autofoldercleaner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class AlarmHandler {
    private final Context context;

    public AlarmHandler(Context context) {
        this.context = context;
    }

    public void setAlarmManager() {
        Intent intent = new Intent(context, NotificationService.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(context, 2, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Today at 09:00:00 local time. If that moment has passed, the first run moves a day
        // later: a call at 14:30 gives tomorrow 09:00.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 9);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);

        long alarmStartTime = updateTime.getTimeInMillis();
        if (alarmStartTime < System.currentTimeMillis()) {
            alarmStartTime += AlarmManager.INTERVAL_DAY;
        }

        if (alarmManager != null) {
            // Setting an alarm with an equal PendingIntent replaces the earlier one, so repeated
            // calls do not stack alarms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    alarmStartTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public void cancelAlarmManager() {
        Intent intent = new Intent(context, NotificationService.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(context, 2, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
