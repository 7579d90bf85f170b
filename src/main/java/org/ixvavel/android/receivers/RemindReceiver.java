/*
 * Arms one system alarm per app for the next remind's time and, when it fires, has the remind
 * cache process that remind and refreshes the widgets. Boot, clock, time-zone and package-replaced
 * broadcasts instead ask the cache to reinstall all reminds, which presumably ends in setAlarm
 * again. The scheduled and received times are both recorded in the app settings.
 */
package org.ixvavel.android.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.helpers.AppSettings;
import app.helpers.PendingIntents;
import app.manager.RemindManager;
import app.model.Remind;

import org.ixvavel.android.MainApp;

/**
 * Fires at the time of the next due remind and has RemindManager show it; re-arms after a reboot
 * or a change of the clock or time zone.
 */
public class RemindReceiver extends BroadcastReceiver {

    public static final String ACTION_REMIND = "org.ixvavel.android.ACTION_REMIND";

    /**
     * Arms the single app alarm for the remind's time (epoch seconds), replacing an earlier one.
     */
    public static void setAlarm(Context context, Remind remind) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        // RTC_WAKEUP takes wall-clock milliseconds, so the result value is scaled by 1000; this
        // same scaled value is the one saved by setSystemAlarmTime.
        long when = remind.getResult().getMillis() * 1000L;

        Intent intent = new Intent(context, RemindReceiver.class)
                .setAction(ACTION_REMIND)
                .putExtra("remind_id", remind.getId());
        // The request code is always 0 and extras do not make PendingIntents differ, so each call
        // updates the one existing PendingIntent and replaces any earlier alarm rather than adding
        // another.
        PendingIntent pIntent = PendingIntents.getBroadcastPendingIntent(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 31, exact alarms need a permission that the user can withhold, and setting one
        // without it throws, so the code falls back to an inexact alarm that may fire late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pIntent);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, when, pIntent);
        }
        AppSettings.setSystemAlarmTime(context, when);
        Log.d("RemindReceiver", "Alarm set: remindId=" + remind.getId() + ", time=" + when);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        RemindManager reminds = MainApp.from(context).getDataManager().getRemindCache();

        if (ACTION_REMIND.equals(action)) {
            AppSettings.setSystemAlarmReceiveTime(context, System.currentTimeMillis());
            // If the extra is missing, -1 is passed to processActualReminds unchanged.
            long id = intent.getLongExtra("remind_id", -1L);
            Log.d("RemindReceiver", "Alarm received: remindId=" + id);
            reminds.processActualReminds(id);
            MainApp.updateWidgets(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            Log.d("RemindReceiver", "Re-arm reminds: " + action);
            reminds.reinstallRemindsSafe();
        }
    }
}
