/*
 * Drives the settings screen the way a user does, through the main menu, preference rows and their
 * dialogs. Each test builds a main screen, opens settings from its menu and taps rows by
 * preference key. It then checks the result on the app settings, the main screen, started intents,
 * services or notifications. Helpers idle the main looper after each tap, so fragment changes and
 * dialogs are in place before the next lookup.
 */
package org.ixvavel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.helpers.AppSettings;

import java.util.Calendar;
import java.util.Locale;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.calendarview.MaterialCalendarView;
import org.ixvavel.android.services.ForegroundService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings opened from the main menu, driven through their rows and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application whose settings, services and started activities the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings opened from the main menu of this main screen. */
    private static SettingsActivity openSettings(MainActivity main) {
        return settingsFrom(main).get();
    }

    /**
     * The controller is returned as well as the activity, so a caller can still reach the screen
     * after it is recreated.
     */
    private static ActivityController<SettingsActivity> settingsFrom(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the created activity through create, start and resume, with the intent from
        // the menu click.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static PreferenceFragment shown(Activity activity) {
        // Idles first so a subscreen opened by the last tap has been committed before the fragment
        // is looked up.
        idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the row of this preference on the shown settings screen. */
    private static void tap(Activity activity, String key) {
        ListView list = shown(activity).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Searches the preference list's adapter by key; a preference missing from the shown
        // screen fails with an AssertionError.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A fresh row view from the adapter is passed, since performItemClick needs a view
                // but the click is handled by the list's listener.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the list preference and picks the entry with this value in its dialog. */
    private static void choose(Activity activity, String key, String value) {
        tap(activity, key);
        // The value's position in the list preference's entries, matching its row in the choice
        // dialog.
        int index = ((ListPreference) shown(activity).findPreference(key)).findIndexOfValue(value);
        // A list preference shows the framework AlertDialog, unlike the androidx dialogs
        // clickDialogButton handles.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** Taps the main screen's tab button with this title. */
    private static void tapTab(MainActivity main, String title) {
        ViewGroup buttons = main.findViewById(R.id.main_tab_button_list);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView label = buttons.getChildAt(i).findViewById(R.id.main_tab_button_title);
            // Labels are CharSequences, so contentEquals compares them without converting.
            if (title.contentEquals(label.getText())) {
                buttons.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void themeChangeRecreatesMainScreenInTheNewTheme() {
        // The controller is kept because a theme change recreates the activity and main.get() then
        // returns the new instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        ActivityController<SettingsActivity> settings = settingsFrom(before);
        tap(settings.get(), "settings_interface");
        choose(settings.get(), "settings_theme", "dark");

        assertEquals("dark", AppSettings.getTheme(app));
        assertNotSame(before, main.get());
        assertEquals(R.style.Theme_Ixvavel_DarkGrey, (int) shadowOf(main.get()).callGetThemeResId());
        // settings come back on the same screen
        assertEquals("Dark", shown(settings.get()).findPreference("settings_theme").getSummary());
        assertEquals("Interface", settings.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void textSizeChangeEnlargesTheMainScreenText() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tapTab(main.get(), main.get().getString(R.string.tab_menu));
        // The menu tab is shown first so the customize text view exists to measure.
        float normal = ((TextView) main.get().findViewById(R.id.tabs_customize)).getTextSize();

        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_interface");
        // the setting starts unset and reads as the first size
        assertEquals("Normal", shown(settings).findPreference("settings_text_size").getSummary());
        choose(settings, "settings_text_size", "xlarge");

        // The tab is shown again so its text is drawn at the new size.
        tapTab(main.get(), main.get().getString(R.string.tab_menu));
        float large = ((TextView) main.get().findViewById(R.id.tabs_customize)).getTextSize();
        // Extra large is expected to add 4 pixels, within half a pixel: normal 14 would read about
        // 18.
        assertEquals(normal + 4, large, 0.5f);
    }

    @Test
    public void languageChangeBringsTheMainScreenBackInThatLanguage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_interface");
        assertEquals("Device language",
                ((ListPreference) shown(settings).findPreference("settings_language")).getEntry());
        choose(settings, "settings_language", "de");

        assertEquals("de", AppSettings.getLanguage(app));
        // The main screen's configuration and the app locale must both switch to German.
        assertEquals("de", main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Locale.GERMAN.getLanguage(), MainApp.getInstance().getLocale().getLanguage());

        // back to the device language: the empty entry stores no language
        settings = openSettings(main.get());
        tap(settings, "settings_interface");
        // An empty value is the device-language entry.
        choose(settings, "settings_language", "");
        assertEquals("", AppSettings.getLanguage(app));
    }

    @Test
    public void firstDayOfWeekIsFollowedByTheCalendar() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_interface");
        // Preference values are strings, so the Calendar constant for Monday is passed as its
        // number in text.
        choose(settings, "settings_first_day_of_week", String.valueOf(Calendar.MONDAY));
        assertEquals("Monday", shown(settings).findPreference("settings_first_day_of_week").getSummary());
        settings.finish();

        tapTab(main.get(), main.get().getString(R.string.tab_calendar_tasks));
        MaterialCalendarView calendar = main.get().findViewById(R.id.calendarView);
        assertEquals(Calendar.MONDAY,
                calendar.getFirstDayOfCurrentPage().getCalendar().get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void statusNotificationSwitchRestartsTheService() {
        // on by default, so the app started the service when it started
        Intent atStart = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), atStart.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_interface");
        tap(settings, "settings_status_notification");
        assertTrue(!AppSettings.isStatusNotificationEnabled(app));
        // Turning it off starts nothing new, so no further start is recorded.
        assertNull(shadowOf(app).getNextStartedService());

        tap(settings, "settings_status_notification");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());

        // Creating the service and delivering one start command makes it post its notification.
        Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("default_channel_id", shown.getChannelId());
        assertEquals(app.getString(R.string.app_name),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The ongoing flag bit must be set so the notification cannot be swiped away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void blockedHelpOpensTheVendorScreen() {
        // Registering this vendor activity makes the package manager report it installed, so the
        // help offers its steps and button.
        ComponentName asus = new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(asus);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_reminders");
        tap(settings, "settings_foreground_problem_dialog");
        // The positive button of the first dialog opens the solution dialog.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        AlertDialog solution = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView steps = solution.findViewById(R.id.blocked_app_steps);
        assertTrue(steps.getText().toString().contains(app.getString(R.string.com_asus_mobilemanager_step1)));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent vendor = shadowOf(app).getNextStartedActivity();
        // The solution dialog's positive button starts the registered vendor activity.
        assertEquals(asus, vendor.getComponent());
    }

    @Test
    public void blockedHelpWithoutAKnownVendorOnlyExplains() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_reminders");
        tap(settings, "settings_foreground_problem_dialog");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        AlertDialog solution = (AlertDialog) ShadowDialog.getLatestDialog();
        // No vendor activity is registered here, so the solution dialog hides its action button
        // and shows no steps.
        assertEquals(View.GONE, solution.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertNull(solution.findViewById(R.id.blocked_app_steps));
    }

    @Test
    public void reminderVibrationOpensTheReminderChannelSettings() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        tap(settings, "settings_reminders");
        // The ringtone row for older platform versions is absent from this screen.
        assertNull(shown(settings).findPreference("settings_notification_ringtone_old_android"));
        tap(settings, "settings_remind_vibration");

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.getAction());
        // The vibration row opens the system settings of the reminder notification channel, naming
        // it by id.
        assertEquals("reminder_channel_id", intent.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void aboutRowsOfTheFreeEdition() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());
        // the free edition offers no About screen
        assertNull(shown(settings).findPreference("settings_about"));

        tap(settings, "settings_site");
        assertEquals(app.getString(R.string.site_uri),
                shadowOf(settings).getNextStartedActivity().getDataString());
        tap(settings, "settings_rate_app");
        // The rate row opens the store listing URI built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        // Tapping the rate row also records that the rate action was taken.
        assertTrue(AppSettings.isRateAppAction(app));
    }
}
