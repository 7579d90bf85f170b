/*
 * Edits the settings of a single task-list widget instance: theme, transparency and which sections
 * (overdue, today, tomorrow) are shown. newInstance stores the widget ID in the arguments, and
 * onCreate reads it back before loading the preference XML. On each resume the setup helpers load
 * that widget's values from TaskListWidgetPrefs and attach listeners that write changes back under
 * the same ID. Each listener returns true, so the preference also stores the value itself.
 */
package app.fragments;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import app.helpers.TaskListWidgetPrefs;

import org.ixvavel.android.R;
import org.ixvavel.android.preference.TransparentPreference;

/**
 * Screen: TaskList Widget settings
 * User can: choose theme, transparency and shown sections for task list widget
 */

public class WidgetSettingsFragment extends PreferenceFragment {

    /**
     * Stays 0 when the fragment has no arguments, so the preferences are then read and written for
     * widget ID 0.
     */
    private int widgetId = 0;

    private boolean onThemeChanged(ListPreference preference, Context context, Preference pref, Object newValue) {
        // The new value's index in the entry values selects its label from the theme array, so
        // both must be in the same order.
        int index = preference.findIndexOfValue(newValue.toString());
        String summary = getResources().getStringArray(R.array.theme)[index];
        preference.setSummary(summary);

        TaskListWidgetPrefs.setTheme(context, this.getWidgetId(), newValue.toString());
        preference.setValueIndex(index);

        return true;
    }


    private boolean onTransparencyChanged(Context context, Preference preference, Object newValue) {
        // The cast needs TransparentPreference to report its value as an Integer.
        int transparency = (int) newValue;

        TaskListWidgetPrefs.setTransparency(context, this.getWidgetId(), transparency);
        return true;
    }


    public static WidgetSettingsFragment newInstance(int appWidgetId) {
        WidgetSettingsFragment fragment = new WidgetSettingsFragment();
        Bundle args = new Bundle();

        // remember widget ID
        args.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        fragment.setArguments(args);

        return fragment;
    }


    private void setupShowPreference(String preferenceKey) {
        Context context = this.getActivity().getApplicationContext();

        // Builds the key from the section name, for example "overdue" gives
        // "app_widget_task_list_settings_show_overdue".
        String preferenceName = "app_widget_task_list_settings_show_" + preferenceKey;

        SwitchPreference showPreference =
                (SwitchPreference) findPreference(preferenceName);

        if (showPreference == null) {
            return;
        }

        // set value
        showPreference.setChecked(TaskListWidgetPrefs.isSectionShown(context,
                preferenceKey, this.getWidgetId()));

        // set change action
        showPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // getWidgetId() is read when the change happens, so it uses the ID that onCreate
                // stored.
                TaskListWidgetPrefs.setSectionShown(context, preferenceKey, getWidgetId(), (boolean) newValue);
                return true;
            }
        });
    }


    private void setupThemePreference() {
        ListPreference themePreference = (ListPreference) findPreference("app_widget_task_list_settings_theme");
        if (themePreference == null) {
            return;
        }

        // remember context
        final Context context = this.getActivity().getApplicationContext();

        // setup what is displayed currently
        int index = themePreference.findIndexOfValue(TaskListWidgetPrefs.getTheme(context, this.getWidgetId()));
        String summary = getResources().getStringArray(R.array.theme)[index];
        themePreference.setSummary(summary);

        themePreference.setOnPreferenceChangeListener((pref, newValue) -> this.onThemeChanged(themePreference, context, pref, newValue));
    }


    private void setupTransparentPreference() {
        TransparentPreference transPreference =
                (TransparentPreference) findPreference("app_widget_task_list_settings_transparent");

        if (transPreference == null) {
            return;
        }

        // remember context
        final Context context = this.getActivity().getApplicationContext();

        // Shows this widget's stored transparency before the listener is attached.
        transPreference.setTransparency(
                TaskListWidgetPrefs.getTransparency(context, this.getWidgetId()));

        transPreference.setOnPreferenceChangeListener(
                (preference, newValue) -> this.onTransparencyChanged(context, preference, newValue));
    }

// === main ==========================================================================================

    public int getWidgetId() {
        return this.widgetId;
    }

// === Preference Fragment ==========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remember widget ID
        if (this.getArguments() != null) {
            // Read here so the ID is known before any setup in onResume uses it.
            this.widgetId = this.getArguments().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        // The preferences must be loaded before onResume calls findPreference on their keys.
        addPreferencesFromResource(R.xml.widget_preferences_tasks);
    }


    @Override
    public void onResume() {
        super.onResume();

        this.setupThemePreference();
        this.setupTransparentPreference();
        // Each call sets up one section switch; the keys must match the show_ entries in
        // widget_preferences_tasks.
        this.setupShowPreference("overdue");
        this.setupShowPreference("today");
        this.setupShowPreference("tomorrow");
    }
}
