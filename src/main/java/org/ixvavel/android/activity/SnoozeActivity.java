/*
 * Shows a preset snooze dialog for the reminder id in the launching intent, and from there a
 * custom-time dialog if the user asks for one. Either choice snoozes the reminder through the
 * remind cache and closes the activity, while cancelling either dialog just closes it. On a
 * restore, the dialogs still showing are found by their tags ("snooze", "snooze_custom") and bound
 * again to this activity's listeners.
 */
package org.ixvavel.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import app.clock.HumanClockDay;
import app.dialog.SnoozeDialog;
import app.dialog.SnoozeDialog2;
import app.format.DateText;
import app.tabs.BaseActivity;

/**
 * Reached from the snooze action of a reminder notification ("remind_id"): asks for the snooze
 * time and snoozes the reminder.
 */
public class SnoozeActivity extends BaseActivity {

    private Long remindId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when the extra is missing, so a missing or negative id ends the
        // activity before any dialog is shown.
        remindId = getIntent().getLongExtra("remind_id", -1L);
        if (remindId < 0) {
            finish();
            return;
        }
        // Only a fresh start opens the presets; on a restore the fragment manager brings back
        // whichever dialogs were showing.
        if (savedInstanceState == null) {
            showPresets();
        } else {
            SnoozeDialog presets = (SnoozeDialog) getSupportFragmentManager().findFragmentByTag("snooze");
            if (presets != null) {
                bindPresets(presets);
            }
            SnoozeDialog2 custom = (SnoozeDialog2) getSupportFragmentManager().findFragmentByTag("snooze_custom");
            if (custom != null) {
                bindCustom(custom);
            }
        }
    }

    /**
     * Shared by both dialogs: cancelling either one ends the activity, which shows no content of
     * its own.
     */
    private final DialogInterface.OnCancelListener closeOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    private void showPresets() {
        SnoozeDialog dialog = new SnoozeDialog();
        bindPresets(dialog);
        dialog.show(getSupportFragmentManager(), "snooze");
    }

    private void bindPresets(SnoozeDialog dialog) {
        dialog.setCancelListener(closeOnCancel);
        dialog.setSnoozeListener(new SnoozeDialog.SnoozeListener() {
            @Override
            public void onOptionSelected(SnoozeDialog.SnoozeOption option) {
                snooze(option);
            }

            @Override
            public void onCustomRequested() {
                showCustom();
            }
        });
    }

    private void showCustom() {
        SnoozeDialog2 dialog = new SnoozeDialog2();
        // The custom picker starts at one day from now.
        dialog.setSnoozeTime(HumanClockDay.now().addDays(1));
        bindCustom(dialog);
        dialog.show(getSupportFragmentManager(), "snooze_custom");
    }

    private void bindCustom(SnoozeDialog2 dialog) {
        dialog.setCancelListener(closeOnCancel);
        dialog.setConfirmListener(new SnoozeDialog2.SnoozeListener() {
            @Override
            public void onConfirm(HumanClockDay snoozeTime) {
                // A custom time becomes a SnoozeDateOption running from now to the chosen time,
                // labelled with that time formatted as date and time.
                snooze(new SnoozeDialog.SnoozeDateOption(-1, HumanClockDay.now(), snoozeTime,
                        DateText.formatDateWithTimeStyle(SnoozeActivity.this, snoozeTime, 2)));
            }
        });
    }

    private void snooze(SnoozeDialog.SnoozeOption option) {
        // The activity finishes right after handing the option to the remind cache.
        getSettings().getRemindCache().snoozeRemind(remindId, option);
        finish();
    }
}
