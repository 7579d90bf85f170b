/*
 * Keeps an ongoing status notification shown while the status-notification setting is on. restart
 * stops the service and either starts it again or cancels the notification. onStartCommand checks
 * the setting again and posts the notification: below API 34 it does so as a foreground service,
 * and from API 34 it uses a plain notify. On destroy, only the foreground path's notification is
 * removed.
 */
package org.ixvavel.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.helpers.AppSettings;
import app.helpers.PendingIntents;
import app.ui.MainActivityIntents;
import app.util.NotificationBuilder;

import org.ixvavel.android.R;

/**
 * Keeps the status notification (default channel) shown while the setting is on.
 */
public class ForegroundService extends Service {

    /**
     * The same id is used by startForeground, notify and cancel, so cancel in restart clears
     * whichever of them posted it.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Stops the service and starts it again when the status notification is enabled.
     */
    public static void restart(Context context) {
        Intent intent = new Intent(context, ForegroundService.class);
        // The service is stopped first so the next start builds a fresh notification.
        context.stopService(intent);

        if (AppSettings.isStatusNotificationEnabled(context)) {
            // From API 34 a foreground service needs a declared type; the notification is then
            // posted by a plain started service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // A service started this way must call startForeground soon after, and
                // onStartCommand does so on these same versions.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            // When the setting is off, the notification is cancelled here because the notify path
            // on API 34+ is not removed by stopping the service.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(NOTIFICATION_ID);
            }
        }
    }

    private Notification buildNotification() {
        PendingIntent pIntent = PendingIntents.getActivityPendingIntent(
                this, 0, MainActivityIntents.tasksIntent(this), PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationBuilder(this)
                .configure(R.drawable.ic_ixvavel_light_24dp, getString(R.string.app_name), pIntent)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting is read again because a sticky restart by the system can run this after it
        // was turned off.
        if (!AppSettings.isStatusNotificationEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        Notification notification = buildNotification();
        // Ongoing and no-clear flags keep the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(NOTIFICATION_ID, notification);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null intent is fine.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Passing true also removes the notification posted by startForeground.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
