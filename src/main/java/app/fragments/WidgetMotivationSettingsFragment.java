/*
 * Settings screen for one motivation widget, with theme and transparency preferences that are read
 * from and written to MotivationWidgetPrefs under the widget id. The id comes from the arguments
 * in onCreate, falling back to INVALID_APPWIDGET_ID when the extra is missing, and the preference
 * XML is loaded there as well. Each onResume binds both preferences again, showing the stored
 * values and installing change listeners that store new ones.
 */
package app.fragments;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.ixvavel.android.R;
import org.ixvavel.android.preference.TransparentPreference;

import app.helpers.MotivationWidgetPrefs;

public class WidgetMotivationSettingsFragment extends PreferenceFragment {

    /**
     * Stays 0 when the fragment has no arguments at all.
     */
    private int widgetId = 0;

    private boolean onThemeChanged(ListPreference lp, Context context, Preference preference, Object newValue) {
        // The summary is taken from R.array.theme at the same index as the chosen value, so that
        // array must line up with the preference's entry values.
        int val = lp.findIndexOfValue(newValue.toString());
        lp.setSummary(getResources().getStringArray(R.array.theme)[val]);

        MotivationWidgetPrefs.setTheme(context, getWidgetId(), newValue.toString());

        // The value is set here, and returning true also lets the preference accept the change.
        lp.setValueIndex(val);

        return true;
    }

    private boolean onTransparencyChanged(Context context, Preference preference, Object newValue) {
        // The cast requires TransparentPreference to report its new value as an Integer.
        MotivationWidgetPrefs.setTransparency(context, getWidgetId(), (Integer) newValue);
        return true;
    }

    public static WidgetMotivationSettingsFragment newInstance(int appWidgetId) {
        WidgetMotivationSettingsFragment settingsFragment = new WidgetMotivationSettingsFragment();

        Bundle args = new Bundle();
        args.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        settingsFragment.setArguments(args);

        return settingsFragment;
    }

    private void bindThemePreference() {
        ListPreference lp = (ListPreference) findPreference("app_widget_motivation_settings_theme");
        if (lp == null) {
            return;
        }

        // The application context is captured by the change listener, so it outlives this
        // fragment; getActivity() must be non-null when onResume binds.
        Context context = getActivity().getApplicationContext();
        int idx = lp.findIndexOfValue(MotivationWidgetPrefs.getTheme(context, getWidgetId()));
        lp.setSummary(getResources().getStringArray(R.array.theme)[idx]);

        lp.setOnPreferenceChangeListener((preference, newValue) ->
                onThemeChanged(lp, context, preference, newValue)
        );
    }

    private void bindTransparentPreference() {
        TransparentPreference tp = (TransparentPreference) findPreference("app_widget_motivation_settings_transparent");
        if (tp == null) {
            return;
        }

        Context context = getActivity().getApplicationContext();
        tp.setTransparency(MotivationWidgetPrefs.getTransparency(context, getWidgetId()));

        tp.setOnPreferenceChangeListener((preference, newValue) ->
                onTransparencyChanged(context, preference, newValue)
        );
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            widgetId = getArguments().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        addPreferencesFromResource(R.xml.widget_preferences_motivaiton);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindThemePreference();
        bindTransparentPreference();
    }
}
