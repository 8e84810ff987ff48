/*
 * Robolectric tests of the interval screen, which keeps its choices in the "PREFS" preferences
 * under intervalMethod and includeSubfolders. Each test starts from a stored weekly,
 * top-level-only setting and drives the buttons, the switch or navigation. It then checks the
 * stored values, the info text, the toast and which activity opens next.
 */
package com.bridaro.autofoldercleaner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntervalActivityTest {
    private SharedPreferences prefs;
    private IntervalActivity activity;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
        // Stored before the activity is built, so the screen first shows a weekly, excluding
        // setting.
        prefs.edit().putString("intervalMethod", "EVERY_WEEK").putBoolean("includeSubfolders", false).apply();
        activity = Robolectric.buildActivity(IntervalActivity.class).setup().get();
    }

    /**
     * The expected text is the interval string filled with the subfolder string, for example
     * text_info_interval_week with text_excluding. Both are read from resources, so changes in
     * wording do not break the test.
     */
    private void assertInfo(int interval, int subfolders) {
        assertEquals(activity.getString(interval, activity.getString(subfolders)),
                ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void intervalButtonsSaveTheMethodAndShowAToast() {
        activity.findViewById(R.id.b_interval_day).performClick();
        assertEquals("EVERY_DAY", prefs.getString("intervalMethod", null));
        assertInfo(R.string.text_info_interval_day, R.string.text_excluding);
        assertEquals(activity.getString(R.string.toast_interval), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.b_interval_week).performClick();
        assertEquals("EVERY_WEEK", prefs.getString("intervalMethod", null));
        assertInfo(R.string.text_info_interval_week, R.string.text_excluding);
    }

    @Test
    public void opensShowingTheSavedSettingsAndTheSwitchSavesAndRebuildsTheText() {
        assertEquals("Interval", ((TextView) activity.findViewById(R.id.my_toolbar_title)).getText().toString());
        assertInfo(R.string.text_info_interval_week, R.string.text_excluding);
        SwitchCompat subfolders = activity.findViewById(R.id.sw_subfolders);
        assertFalse(subfolders.isChecked());

        // setChecked triggers the switch's change listener, so no click is needed.
        subfolders.setChecked(true);
        assertTrue(prefs.getBoolean("includeSubfolders", false));
        assertInfo(R.string.text_info_interval_week, R.string.text_including);
    }

    private void assertOpensAndFinishes(Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // made since the previous check.
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void mainScreenOpensItAndUpAndBackReturn() {
        ProgramActivity main = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        main.findViewById(R.id.b_interval).performClick();
        assertOpensAndFinishes(main, IntervalActivity.class);

        // A RoboMenuItem with android.R.id.home takes the place of the toolbar's up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertOpensAndFinishes(activity, ProgramActivity.class);
        // A new activity is needed because the previous one is already finishing.
        activity = Robolectric.buildActivity(IntervalActivity.class).setup().get();
        activity.onBackPressed();
        assertOpensAndFinishes(activity, ProgramActivity.class);
    }
}
