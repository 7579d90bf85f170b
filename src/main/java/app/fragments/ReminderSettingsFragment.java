/*
 * Sets up the reminder settings screen on each resume. From Android 8.0 on, vibration and sound
 * belong to the reminder notification channel: the screen reads them from the channel that
 * RemindManager.createReminderChannel returns and opens the system channel settings when the user
 * taps them. Below 8.0, the vibration switch and a RingtonePreference are used instead. Entries
 * that do not apply to the running version are removed from the screen. A picked ringtone comes
 * back through onActivityResult, which stores it and refreshes its summary. The foreground checker
 * switch and the help dialog entry are wired the same way on every version.
 */
package app.fragments;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.provider.Settings;

import app.taskui.SettingsFragment;

import app.helpers.AppSettings;

import app.manager.RemindManager;

import org.ixvavel.android.R;

import blocked.BlockedDialogs;

/**
 * Screen: Reminder Settings
 * User can: change reminder options
 */

public class ReminderSettingsFragment extends SettingsFragment {

    /**
     * create vibration settings when reminder fires
     */
    private void setupVibrationPreference() {

        // The switch has two behaviours that depend on the API level; the branch below returns
        // early, so only one set of listeners is attached.
        final SwitchPreference vibrationPreference = (SwitchPreference) findPreference("settings_remind_vibration");
        if (vibrationPreference == null) {
            return;
        }

        // NOTE: Android 8.0+ manages vibration in the notification channel settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If no channel is returned there is nothing to show, so the switch is removed.
            NotificationChannel channel = RemindManager.createReminderChannel(getActivity());

            if (channel == null) {
                this.getPreferenceScreen().removePreference(vibrationPreference);
                return;
            }

            // The checked state and summary come from the channel, not from AppSettings, so they
            // match what the system settings show.
            boolean enabled = channel.shouldVibrate();

            vibrationPreference.setSummary(enabled ? R.string.turn_on : R.string.turn_off);
            vibrationPreference.setChecked(enabled);

            // setup action
            vibrationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent();
                    // From Android 9 the intent also gets FLAG_ACTIVITY_NEW_TASK; on 8.x only the
                    // action and extras are set. Both open the system screen for the reminder
                    // channel of this package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "reminder_channel_id");
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "reminder_channel_id");
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                    }
                    getActivity().startActivity(intent);

                    // The click only opens system settings; the state shown is read again on the
                    // next resume.
                    return false;
                }
            });
            return;
        }

        // Below 8.0 the summary reflects the stored vibration flag from AppSettings.
        vibrationPreference.setSummary(AppSettings.isNotificationRemindVibration(getActivity()) ?
                R.string.turn_on : R.string.turn_off);

        // add change action
        vibrationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only the summary is updated here; returning true lets the switch store its own
                // checked value.
                boolean enabled = (boolean) newValue;

                // change setting
                vibrationPreference.setSummary(enabled ? R.string.turn_on : R.string.turn_off);

                // make setting change
                return true;
            }
        });
    }


    /**
     * create ringtone settings when reminder fires for new Android
     */
    private void setupRingtonePreference() {
        Preference ringtonePreference = findPreference("settings_notification_ringtone");

        if (ringtonePreference == null) {
            return;
        }

        // android 8.0+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below 8.0 the channel-based ringtone entry is removed; the old RingtonePreference
            // handles it there.
            this.getPreferenceScreen().removePreference(ringtonePreference);
            return;
        }

        NotificationChannel channel = RemindManager.createReminderChannel(getActivity());

        if (channel != null) {

            // The summary is the title of the channel's sound, or empty when no ringtone can be
            // resolved. With no channel, no summary is set, but the click listener is still
            // attached.
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), channel.getSound());

            ringtonePreference.setSummary(ringtone != null ? ringtone.getTitle(getActivity()) : "");
        }

        ringtonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "reminder_channel_id");
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "reminder_channel_id");
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                }
                // Ringtone changes happen in the system channel settings, so the new title appears
                // on the next resume.
                getActivity().startActivity(intent);

                return false;
            }
        });
    }


    /**
     * create ringtone settings when reminder fires for old Android
     */
    private void setupOldRingtonePreference() {
        RingtonePreference oldRingtonePreference =
                (RingtonePreference) findPreference("settings_notification_ringtone_old_android");

        if (oldRingtonePreference == null) {
            return;
        }

        // not used on android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.0 and later the old entry is removed from whatever group holds it, when it has
            // one.
            if (oldRingtonePreference.getParent() != null) {
                oldRingtonePreference.getParent().removePreference(oldRingtonePreference);
            }
            return;
        }

        // NOTE: ringtone for android below 8.x versions
        final String uriDefault = AppSettings.getNotificationRingtoneUri(this.getActivity());

        // The summary stays empty when no URI is stored or no ringtone can be resolved from it.
        String title = "";
        if (uriDefault != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(this.getActivity(), Uri.parse(uriDefault));
            if (ringtone != null) {
                title = ringtone.getTitle(getActivity());
            }
        }
        oldRingtonePreference.setSummary(title);
    }


    /**
     * removes the obsolete service listener preference
     */
    private void removeServiceListenerPreference() {
        Preference servicePreference = findPreference("settings_notification_service_listener");

        // missing - skip
        if (servicePreference == null) {
            return;
        }

        // Removed on every resume when present, so the entry never shows on this screen.
        this.getPreferenceScreen().removePreference(servicePreference);
    }


    /**
     * setup foreground service checker - continuous checking
     */
    private void setupForegroundPreference() {

        final SwitchPreference foregroundPreference = (SwitchPreference) findPreference("settings_foreground_checked");
        if (foregroundPreference == null) {
            return;
        }

        // The summary shows the stored foreground checker flag; the listener saves each change and
        // returns true so the switch also stores its state.
        foregroundPreference.setSummary(AppSettings.isForegroundChecked(this.getActivity()) ? R.string.turn_on : R.string.turn_off);

        foregroundPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = (boolean) newValue;

                foregroundPreference.setSummary(enabled ? R.string.turn_on : R.string.turn_off);
                AppSettings.setForegroundChecked(getActivity(), enabled);
                return true;
            }
        });
    }

    /**
     * setup Foreground checker problem information dialog
     */
    private void setupForegroundProblemDialog() {

        Preference dialogPreference = findPreference("settings_foreground_problem_dialog");
        if (dialogPreference == null) {
            return;
        }

        dialogPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clicking opens the BlockedDialogs config dialog for the current activity.
                BlockedDialogs.showConfigDialog(getActivity());
                return false;
            }
        });
    }


// === Fragment =====================================================================================

    @Override
    protected int getTitleRes() {
        return R.string.settings_screen_reminders;
    }


    /**
     * Request code 100 with RESULT_OK is treated as a ringtone pick. Any other result goes to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check the request code
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI is stored as null, so the summary then becomes empty.
            String uriName = uri == null ? null : uri.toString();

            AppSettings.setNotificationRingtoneUri(getActivity(), uriName);
            // Rebuilds the summary at once, because onResume may not run again before the user
            // sees the screen.
            this.setupOldRingtonePreference();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        
        // The order matters only for the vibration and ringtone entries, which each call
        // createReminderChannel.
        this.setupVibrationPreference();
        this.setupRingtonePreference();
        this.setupOldRingtonePreference();
        this.removeServiceListenerPreference();

        // setup checkbox
        this.setupForegroundPreference();
        this.setupForegroundProblemDialog();
    }
}
