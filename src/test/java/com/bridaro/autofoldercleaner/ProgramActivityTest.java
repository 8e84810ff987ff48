/*
 * Robolectric tests of the main screen, with a temporary folder holding Download/sub served by the
 * Storage provider as primary storage. Tests prepare the saved file or a notification, build the
 * activity with start and answer the folder picker through pick. They then check the file, the
 * rows, the ad row and the daily alarm.
 */
package com.bridaro.autofoldercleaner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import phone.Storage;

@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private ProgramActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        storage.newFolder("Download", "sub");
        Storage.register(storage.getRoot());
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Kept out of setUp so tests can write the file or post a notification first, since onCreate
     * reads the file and clears the notification.
     */
    private void start() {
        activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_paths);
    }

    private void pick(int resultCode, String folder) {
        activity.findViewById(R.id.b_add).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Answers the picker as the system would, with the folder's tree URI; "Download" gives a
        // tree URI for "primary:Download". The result code decides whether ProgramActivity saves
        // it.
        shadowOf(activity).receiveResult(picker, resultCode, new Intent().setData(Storage.treeUri(folder)));
    }

    private String text(int position, int id) {
        // Asks the adapter for a fresh row view at that position, so its text can be read without
        // the ListView laying rows out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedFoldersWithTheAdRowLastAndClearsTheNotification() {
        new NotificationHandler(context).showNotification("x");
        // The extra empty line checks that blank lines make no row; %2F is the encoded slash of
        // Download/sub.
        new FilesHandler(context).writeFile("content://" + Storage.AUTHORITY + "/tree/primary%3ADownload%2Fsub/document/primary%3ADownload%2Fsub\n\n");
        start();
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("sub", text(0, R.id.title));
        // The row shows the last path segment as its title and the decoded document path below it,
        // so primary:Download/sub becomes /primary/Download/sub.
        assertEquals("/primary/Download/sub", text(0, R.id.path));
        View ad = list.getAdapter().getView(1, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.card_ads, ad.getId());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void addingAFolderSavesItAndSchedulesTheDailyAlarm() {
        start();
        pick(Activity.RESULT_CANCELED, "Download");
        assertEquals("", new FilesHandler(context).readFile());
        assertNull(alarms.peekNextScheduledAlarm());

        pick(Activity.RESULT_OK, "Download");
        assertEquals(1, context.getContentResolver().getPersistedUriPermissions().size());
        assertTrue(new FilesHandler(context).readFile().endsWith("/tree/primary%3ADownload/document/primary%3ADownload\n"));
        assertEquals("Download", text(0, R.id.title));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats daily, and its first trigger is the next 9:00 local time, later than
        // now.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void removingTheLastFolderCancelsTheAlarm() {
        start();
        pick(Activity.RESULT_OK, "Download");
        pick(Activity.RESULT_OK, "Download/sub");
        // After two picks the rows are Download, sub and the ad. A long press at 0 leaves sub, and
        // a second one at 0 empties the file and leaves only the ad row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("sub", text(0, R.id.title));
        assertNotNull(alarms.peekNextScheduledAlarm());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("", new FilesHandler(context).readFile());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
