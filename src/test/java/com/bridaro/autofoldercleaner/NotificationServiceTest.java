/*
 * Robolectric tests of the alarm-driven clean. Each test saves folder URIs as the main screen does
 * and fires the scheduled alarm. It then checks which files remain in a temporary folder served by
 * the Storage provider as primary storage, whether the wake lock is held, and what notification is
 * posted.
 */
package com.bridaro.autofoldercleaner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import phone.Storage;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private File a, b;

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work runs on the calling thread, so deletes are done when fireAlarm
        // returns. Anything posted back to the main looper still waits for an idle call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Storage.register(storage.getRoot());
        // newFolder("a", "sub", "deep") returns a/sub/deep, and the two getParentFile calls step
        // back to a.
        a = storage.newFolder("a", "sub", "deep").getParentFile().getParentFile();
        b = storage.newFolder("b", "sub", "deep").getParentFile().getParentFile();
        for (File folder : new File[]{a, b}) {
            new File(folder, "top.txt").createNewFile();
            new File(folder, "sub/inner.txt").createNewFile();
        }
    }

    /** Saves the folders as the main screen does, then fires the alarm that AlarmHandler sets. */
    private void fireAlarm(String intervalMethod, boolean includeSubfolders, String... folders) {
        context.getSharedPreferences("PREFS", 0).edit().putString("intervalMethod", intervalMethod).putBoolean("includeSubfolders", includeSubfolders).apply();
        StringBuilder text = new StringBuilder();
        for (String folder : folders)
            text.append("content://" + Storage.AUTHORITY + "/tree/primary%3A" + folder + "/document/primary%3A" + folder + "\n");
        new FilesHandler(context).writeFile(text.toString());
        new AlarmHandler(context).setAlarmManager();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void emptiesEverySavedFolderWhileHoldingTheWakeLockThenNotifies() {
        fireAlarm("EVERY_DAY", true, "a", "b");
        assertArrayEquals(new String[0], a.list());
        assertArrayEquals(new String[0], b.list());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is still held because whatever releases it waits on the main looper, which has
        // run only one task so far.
        assertTrue(lock.isHeld());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isHeld());
        assertEquals(context.getString(R.string.text_deleted), notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutSubfoldersOnlyTopLevelFilesGo() {
        fireAlarm("EVERY_DAY", false, "a");
        // Without subfolders only top.txt goes. sub and everything in it stay, and folder b, which
        // was not saved, is untouched.
        assertArrayEquals(new String[]{"sub"}, a.list());
        assertTrue(new File(a, "sub/inner.txt").exists() && new File(a, "sub/deep").exists());
        assertTrue(new File(b, "top.txt").exists());
    }

    @Test
    public void weeklyModeSkipsOtherDaysAndReleasesTheWakeLock() {
        // A zone where today is not Monday: 26 hours behind UTC+14's Sunday or Monday.
        int day = Calendar.getInstance(TimeZone.getTimeZone("GMT+14")).get(Calendar.DAY_OF_WEEK);
        // For example, Monday in GMT+14 is Saturday or Sunday in GMT-12, so GMT-12 is used; a
        // Wednesday keeps GMT+14.
        TimeZone.setDefault(TimeZone.getTimeZone(day <= Calendar.MONDAY ? "GMT-12" : "GMT+14"));
        fireAlarm("EVERY_WEEK", true, "a");
        shadowOf(Looper.getMainLooper()).idle();
        // The zone is restored only after idle, so the whole run sees the shifted zone; null
        // returns to the system zone.
        TimeZone.setDefault(null);
        assertTrue(new File(a, "top.txt").exists());
        assertEquals(0, notifications.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withNoFolderSavedNothingIsPosted() {
        // With no folders an empty file is written, yet the alarm is still set and fired. The
        // service must then release its lock without posting anything.
        fireAlarm("EVERY_DAY", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
