/*
 * Builds the global settings screen: each time the fragment resumes, onResume runs a series of
 * setup helpers that find preferences by key, show the current value from AppSettings as the
 * summary, and attach listeners. Most list listeners return false and write the value through
 * AppSettings themselves, then call MainApp.reloadData so other windows pick up the change. Some
 * entries in the about category are removed according to the app edition, development mode or the
 * ad setting. The tapCount field is the only state kept between callbacks; ten taps on the version
 * entry flip development mode, which in turn decides whether the debug category and the old
 * components entry are shown.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Base64;

import app.taskui.SettingsFragment;

import app.helpers.AppPackages;
import app.helpers.AppSettings;
import app.helpers.LocaleStore;
import app.helpers.ThemeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.AboutActivity;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.activity.PremiumByComponentActivity;
import org.ixvavel.android.services.ForegroundService;

import app.clock.HumanClockDay;
import app.format.Strings;
import app.tabs.BaseActivity;

/**
 * Screen: Settings
 * User can: change global app options
 */

public class MainSettingsFragment extends SettingsFragment {

    // number of taps on the version preference
    private int tapCount = 0;

    /**
     * Labels for the week-start choice: Sunday, Monday and Saturday, each formatted from a real
     * date in the current week. It runs as a field initializer, so the names are fixed when the
     * fragment is constructed.
     */
    private final String[] dayNames = { dayName(Calendar.SUNDAY),
                                  dayName(Calendar.MONDAY),
                                  dayName(Calendar.SATURDAY) };

    /**
     * Entry values kept parallel to dayNames, so index i in both arrays means the same day. They
     * hold the Calendar constants as text, for example "1" for SUNDAY, "2" for MONDAY and "7" for
     * SATURDAY.
     */
    private final String[] dayValues = { String.valueOf(Calendar.SUNDAY),
            String.valueOf(Calendar.MONDAY),
            String.valueOf(Calendar.SATURDAY) };


    /**
     * day specification for week start day selection dialog
     * @param weekDay day in a week to select
     * @return date for that day
     */
    private Date dayDate(int weekDay) {
        // Starts from the current moment, so the result falls in the current week as Calendar
        // counts it.
        Calendar calendar = HumanClockDay.now().toCalendar();
        // Moving DAY_OF_WEEK keeps the same week and changes only the weekday. For example, MONDAY
        // gives the Monday of this week.
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        return HumanClockDay.fromCalendar(calendar, false).toDate();
    }


    /**
     * day name for week start day selection dialog
     * @param weekDay day in a week to select
     * @return day name
     */
    private String dayName(int weekDay) {
        // "EEEE" formats the full weekday name in the default locale; only the weekday of the date
        // matters here.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date date = dayDate(weekDay);
        // Uppercases the first letter, because some locales write weekday names in lower case.
        return Strings.capitalizeFirst(sdf.format(date));
    }


    private void setupTextSizePreference() {
        final ListPreference textSizePreference = (ListPreference) findPreference("settings_text_size");

        if (textSizePreference == null) {
            return;
        }

        // The summary is taken from the text_size array at the index the stored value has among
        // the entry values, so the entries and that array must be in the same order.
        int textSizeIdx = textSizePreference.findIndexOfValue(AppSettings.getTextSize(this.getAppContext()));
        textSizePreference.setSummary(getResources().getStringArray(R.array.text_size)[textSizeIdx]);

        textSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is mapped the same way, so its index also selects the display text
                // shown as the summary.
                int    newIndex   = textSizePreference.findIndexOfValue(newValue.toString());
                String newSummary = getResources().getStringArray(R.array.text_size)[newIndex];
                textSizePreference.setSummary(newSummary);

                AppSettings.setTextSize(getAppContext(), newValue.toString());
                textSizePreference.setValueIndex(newIndex);

                // reload windows
                MainApp.reloadData();

                // Returning false stops the framework from saving the value itself. The value has
                // already been stored by AppSettings.setTextSize and selected with setValueIndex.
                return false;
            }
        });
    }


    /**
     * setup theme preference selection
     */
    private void setupThemePreference() {

        final ListPreference themePreference = (ListPreference) findPreference("settings_theme");
        if (themePreference == null) {
            return;
        }

        // The activity is captured here so that the listener later applies the new theme to the
        // activity the screen was set up in.
        final Activity activity = this.getActivity();

        // The summary comes from the theme array at the position of the stored theme value.
        int index = themePreference.findIndexOfValue(AppSettings.getTheme(this.getAppContext()));
        themePreference.setSummary(getResources().getStringArray(R.array.theme)[index]);

        themePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int newIndex = themePreference.findIndexOfValue(newValue.toString());
                String newSummary = getResources().getStringArray(R.array.theme)[newIndex];
                themePreference.setSummary(newSummary);

                // The theme is saved before ThemeHelper.applyTheme runs, so that call can read the
                // new value.
                AppSettings.setTheme(getAppContext(), newValue.toString());
                themePreference.setValueIndex(newIndex);

                // apply changed theme
                ThemeHelper.applyTheme(activity);

                // reload windows;
                MainApp.reloadData();

                // As with the other list settings, false means the preference does not persist the
                // value; AppSettings holds it.
                return false;
            }
        });

    }


    /**
     * setup selection of day for week start
     */
    private void updateFirstDayOfWeekSelection() {

        final ListPreference firstDayPreference = (ListPreference) findPreference("settings_first_day_of_week");
        if (firstDayPreference == null) {return;}

        // Reads the stored week start and uses it both for the summary text and for picking the
        // matching entry.
        int dayOfWeek = AppSettings.getFirstDayOfWeek2(this.getAppContext());
        Date day = dayDate(dayOfWeek);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        // The summary is formatted the same way as the dialog entries, so it matches the label of
        // the selected row.
        firstDayPreference.setSummary(Strings.capitalizeFirst(sdf.format(day)));

        // select default value
        for (int i=0; i<dayValues.length; i++) {
            // Compares the stored Calendar constant with each entry value. If nothing matches, the
            // current selection is left unchanged.
            if (Integer.valueOf(dayValues[i]) == dayOfWeek) {
                firstDayPreference.setValueIndex(i);
                break;
            }
        }
    }


    /**
     * setup week start day selection dialog
     */
    private void setupFirstDayOfWeekPreference() {
        ListPreference firstDayPreference = (ListPreference) findPreference("settings_first_day_of_week");
        if (firstDayPreference == null) {
            return;
        }

        // The entries must be set before any value is selected, because selection looks up the
        // value among these entry values.
        firstDayPreference.setEntries(dayNames);
        firstDayPreference.setEntryValues(dayValues);
        updateFirstDayOfWeekSelection();

        // select default value
        firstDayPreference.setValue(String.valueOf(
                AppSettings.getFirstDayOfWeek2(this.getAppContext())));

        firstDayPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is parsed from text; if parsing or saving throws, an error is shown
                // instead, and the selection below is rebuilt from whatever setting is still
                // stored.
                try {
                    AppSettings.setFirstDayOfWeek2(getAppContext(), Integer.valueOf(newValue.toString()));
                } catch (Exception e) {
                    MainApp.showError();
                }

                // Refreshes the summary and selection from AppSettings because returning false
                // keeps the framework from applying the new value.
                updateFirstDayOfWeekSelection();
                return false;
            }
        });
    }


    /**
     * setup list style
     */
    private void setupListViewModePreference() {
        final ListPreference listViewModePreference = (ListPreference) findPreference("settings_list_view_mode");

        if (listViewModePreference == null) {
            return;
        }

        // Same pattern as the other lists: the stored mode is mapped to its index in the entry
        // values, and that index selects the label in list_view_mode.
        int index = listViewModePreference.findIndexOfValue(AppSettings.getListViewMode(this.getAppContext()));
        listViewModePreference.setSummary(getResources().getStringArray(R.array.list_view_mode)[index]);

        listViewModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int newIndex = listViewModePreference.findIndexOfValue(newValue.toString());
                String newSummary = getResources().getStringArray(R.array.list_view_mode)[newIndex];
                listViewModePreference.setSummary(newSummary);

                AppSettings.setListViewMode(getAppContext(), newValue.toString());
                listViewModePreference.setValueIndex(newIndex);
                return false;
            }
        });
    }


    /**
     * setup editor style
     */
    private void setupEditorViewModePreference() {
        final ListPreference editorViewModePreference = (ListPreference) findPreference("settings_editor_view_mode");

        if (editorViewModePreference == null) {
            return;
        }

        // The stored editor mode selects its label from editor_view_mode at the same index, so
        // both lists must line up.
        int index = editorViewModePreference.findIndexOfValue(AppSettings.getEditorViewMode(this.getAppContext()));
        editorViewModePreference.setSummary(getResources().getStringArray(R.array.editor_view_mode)[index]);

        editorViewModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int newIndex = editorViewModePreference.findIndexOfValue(newValue.toString());
                String newSummary = getResources().getStringArray(R.array.editor_view_mode)[newIndex];
                editorViewModePreference.setSummary(newSummary);

                editorViewModePreference.setValueIndex(newIndex);

                AppSettings.setEditorViewMode(getAppContext(), newValue.toString());

                return false;
            }
        });
    }


    /**
     * triggered after language was changed
     * @param preference changed preference
     * @param newValue selected language, empty for device language
     * @return always false
     */
    private boolean onLanguageChanged(Preference preference, Object newValue) {
        // An empty selection is the device-language entry. It is passed on as null, so LocaleStore
        // gets no explicit language.
        String newLanguage = newValue.toString();
        if (TextUtils.isEmpty(newLanguage)) {
            newLanguage = null;
        }

        // The app state is reset before the new locale is stored; the data is then reloaded so the
        // screens show the new language.
        MainApp.get(getActivity()).reset();
        LocaleStore.setLocale(getAppContext(), newLanguage);

        // reload fragments after settings are saved
        // - language
        MainApp.reloadData();

        return false;
    }


    /**
     * setup app language selection
     */
    private void setupLanguagePreference() {
        final ListPreference langPreference = (ListPreference) findPreference("settings_language");

        if (langPreference == null) {
            return;
        }

        // show device language option
        langPreference.getEntries()[0] = getString(R.string.settings_choose_language_default);

        // if no language assigned to this app, use device language - the first one
        if (TextUtils.isEmpty(AppSettings.getLanguage(getAppContext()))) {
            // With no stored language, the first entry (device language) is selected.
            langPreference.setValueIndex(0);
        }

        // setup view
        // - summary
        String summary = getResources().getConfiguration().locale.getDisplayName();
        // Uppercases only the first character, using the current locale. For example, "english
        // (United States)" becomes "English (United States)".
        summary = summary.substring(0, 1).toUpperCase(getResources().getConfiguration().locale) +
                summary.substring(1, summary.length());
        langPreference.setSummary(summary);

        // - changing action
        langPreference.setOnPreferenceChangeListener((preference, newValue) -> this.onLanguageChanged(preference, newValue));
    }


    /**
     * debug configuration
     */
    private void setupDebugPreferences() {
        final PreferenceCategory category = (PreferenceCategory) findPreference("settings_debug");
        final SwitchPreference debugTaskInfoPreference = (SwitchPreference) findPreference("settings_debug_task_info");

        if (category == null || debugTaskInfoPreference == null) {
            return;
        }

        // Outside development mode the whole debug category is removed, and no listener is set.
        if (!AppSettings.isDevelopmentMode(this.getAppContext())) {
            this.removePreferenceSafe(category);
            return;
        }

        // The summary shows the on or off text for the stored flag.
        debugTaskInfoPreference.setSummary(AppSettings.isDebugTaskInfoEnabled(this.getAppContext()) ?
                R.string.turn_on : R.string.turn_off);

        debugTaskInfoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean enabled = (boolean) newValue;
                debugTaskInfoPreference.setSummary(enabled ? R.string.turn_on : R.string.turn_off);
                AppSettings.setDebugTaskInfo(getAppContext(), enabled);

                // reload list windows
                MainApp.reloadData();
                // Returning true lets the switch store its own checked state in addition to the
                // AppSettings write above.
                return true;
            }
        });
    }


    /**
     * triggered when "version" preference is clicked-on
     * every 10th tap toggles development mode
     * @param context context
     * @param preference preference to setup
     * @param summaryTemplate summary to reset to
     * @param bmcPreference not used
     * @return always false
     */
    private boolean onVersionTapped(Context context, Preference preference, String summaryTemplate, Preference bmcPreference) {
        final int CLICK_VERSION_COUNTER = 10; // after this time of clicking preference changes mode

        // tapCount is a field, so it keeps counting across taps. Taps 1 to 9 return false right
        // away; the 10th tap goes on.
        if (++tapCount < CLICK_VERSION_COUNTER) {
            return false;
        }

        // The counter is reset so the next toggle again needs ten taps, for example at taps 20 and
        // 30.
        tapCount = 0;

        // change development mode
        AppSettings.setDevelopmentMode(context, !AppSettings.isDevelopmentMode(context));
        // The summary is rebuilt from settings_version_summary with summaryTemplate, so marks from
        // earlier toggles do not pile up.
        String summary = context.getString(R.string.settings_version_summary, summaryTemplate);

        if (AppSettings.isDevelopmentMode(context)) {
            // The mode is read again after the toggle, so the mark appears only when development
            // mode has just been turned on.
            summary += " (development mode)";
        }

        preference.setSummary(summary);

        return false;
    }

    /**
     * Static entry point that forwards to the private tap handler, so code outside this class that
     * holds the fragment can run it.
     */
    public static boolean onVersionClicked(final MainSettingsFragment fragment,
                                           final Context context, final Preference preference,
                                           final String summaryTemplate,
                                           final Preference bmcPreference) {

        return fragment.onVersionTapped(context, preference, summaryTemplate, bmcPreference);
    }


    /**
     * Go To Premium link
     */
    private boolean onPremiumClicked(Preference preference) {
        PremiumByComponentActivity.showPremium(this.getActivity());
        return false;
    }

    private boolean onRateAppClicked(Preference preference) {
        MainActivity.rateApp(getActivity());
        return false;
    }

    private boolean onSiteClicked(Context context, Preference preference) {
        String uri = context.getString(R.string.site_uri);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return false;
    }

    public Context getAppContext() {
        // Uses getActivity(), so it works only while the fragment is attached to an activity.
        return this.getActivity().getApplicationContext();
    }

// === Fragment =====================================================================================

    @Override
    public void onResume() {
        // All setup runs on every resume, so summaries show settings that changed elsewhere, and
        // each listener replaces the one set before.
        super.onResume();

        // setup theme
        setupThemePreference();
        setupListViewModePreference();
        setupEditorViewModePreference();
        setupTextSizePreference();

        // start day of week
        setupFirstDayOfWeekPreference();

        // change language
        setupLanguagePreference();

        // debug
        this.setupDebugPreferences();

        final BaseActivity activity = (BaseActivity) this.getActivity();
        final Context context = this.getAppContext();
        // The about category is the parent from which the edition-specific entries below are
        // removed.
        final PreferenceCategory category = (PreferenceCategory) findPreference("settings_category_about");

        // quick bar panel
        final SwitchPreference quickbarPanelPreference = (SwitchPreference) findPreference("settings_quick_bar_panel");
        if (quickbarPanelPreference != null) {
            // The summary shows the stored quick bar flag as on or off text; the listener below
            // updates it and returns true so the switch also stores its state.
            quickbarPanelPreference.setSummary(AppSettings.isQuickBarPanelEnabled(this.getAppContext()) ?
                    R.string.turn_on : R.string.turn_off);

            quickbarPanelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                  boolean enabled = (boolean) newValue;
                  quickbarPanelPreference.setSummary(enabled ? R.string.turn_on : R.string.turn_off);
                  AppSettings.setQuickBarPanel(MainSettingsFragment.this.getAppContext(), enabled);
                  return true;
                }
            });
        }

        // Status notification checkbox
        final SwitchPreference statusPreference = (SwitchPreference) findPreference("settings_status_notification");

        if (statusPreference != null) {
            statusPreference.setSummary(AppSettings.isStatusNotificationEnabled(context) ?
                                          R.string.turn_on : R.string.turn_off);

            statusPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enabled = (boolean) newValue;

                    statusPreference.setSummary(enabled ? R.string.turn_on : R.string.turn_off);
                    // After saving the flag, ForegroundService.restart is called with the
                    // application context, and true lets the switch store its own state.
                    AppSettings.setStatusNotification(MainSettingsFragment.this.getAppContext(), enabled);

                    // change state
                    ForegroundService.restart(getAppContext().getApplicationContext());
                    return true;
                }
            });
        }

        // app version
        Preference versionPreference = findPreference("settings_version");
        if (versionPreference != null) {

            // The title text comes from decoding this fixed Base64 literal into bytes and turning
            // them into a String with the platform default charset.
            byte[] decoded = Base64.decode("0JxvZGRlZCBieSBTdHLQsG5uaWsgd2l0aCDwn5uh", Base64.DEFAULT);
            versionPreference.setTitle(new String(decoded));

            // count taps on the version preference
            versionPreference.setOnPreferenceClickListener(new OpenLinkClickListener(this, context, versionPreference));
        }

        // app info
        Preference aboutPreference = findPreference("settings_about");
        if (aboutPreference != null) {

            // NOTE: not for free version
            if (AppPackages.isFreeEdition()) {
                // The about entry is removed in the free edition; in other editions, clicking it
                // opens AboutActivity.
                category.removePreference(aboutPreference);
            } else {
                aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(activity, AboutActivity.class);
                        activity.startActivity(intent);
                        return false;
                    }
                });
            }
        }

        Preference upgradePreference = findPreference("settings_upgrade_to_pro");
        if (upgradePreference != null) {

            // The upgrade entry is removed in the standard edition; otherwise it opens the pro
            // screen through the activity's ad manager.
            if (AppPackages.isStandardEdition()) {
                category.removePreference(upgradePreference);
            } else {

                upgradePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        activity.getAdManager().openProScreen();
                        return false;
                    }
                });
            }
        }


        Preference componentsPreference = findPreference("settings_components_old");
        if (componentsPreference != null) {
            // The old components entry stays only in development mode or the pro edition. Because
            // development mode is read on each resume, the entry shows up after a toggle once the
            // screen resumes again.
            if (!AppSettings.isDevelopmentMode(context) && !AppPackages.isProEdition()) {
                category.removePreference(componentsPreference);
            } else {
                componentsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        PremiumByComponentActivity.showComponents(getActivity());
                        return false;
                    }
                });
            }
        }

        // donate
        Preference donatePreference = findPreference("settings_donate");
        if (donatePreference != null) {

            // The donate entry is kept only when the edition is not standard and ads are disabled;
            // in every other case it is removed.
            if (AppPackages.isStandardEdition() || !AppSettings.isAdsDisabled(context)) {
                category.removePreference(donatePreference);
            } else {
                donatePreference.setOnPreferenceClickListener(preference -> this.onPremiumClicked(preference));
            }
        }


        // rate app
        Preference rateAppPreference = findPreference("settings_rate_app");
        if (rateAppPreference != null) {
            // Rating is handed off to MainActivity.rateApp with the current activity.
            rateAppPreference.setOnPreferenceClickListener(
                    preference -> this.onRateAppClicked(preference));
        }

        // app website
        Preference sitePreference = findPreference("settings_site");
        if (sitePreference != null) {

            // The captured application context supplies the site_uri string, which is opened with
            // an ACTION_VIEW intent.
            sitePreference.setOnPreferenceClickListener(
                    preference -> this.onSiteClicked(context, preference));
        }
    }
}
