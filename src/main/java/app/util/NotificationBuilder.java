/*
 * Wraps a NotificationCompat.Builder in a chained API for posting notifications. configure must
 * run first, because it creates the builder that every other setter, build and show rely on. On
 * Android O and later it also makes sure a default channel exists. showWithId fetches the
 * NotificationManager on first use, supplies an empty activity intent when none was set, and posts
 * the notification.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.helpers.PendingIntents;

import org.ixvavel.android.R;

public class NotificationBuilder {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Context context;

    public NotificationBuilder(final Context context) {
        // Holding the application context means the builder keeps no reference to the activity or
        // service that was passed in.
        this.context = context.getApplicationContext();
    }

    public NotificationBuilder configure(final int smallIcon,
                                         final String contentTitle,
                                         final PendingIntent pendingIntent) {

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_channel_default);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager it returns before any builder is created.
            if (nm == null) return this;

            // The channel is created only on first use; later calls reuse the existing channel
            // with its current settings.
            NotificationChannel channel = nm.getNotificationChannel("default_channel_id");
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            if (channel == null) {
                channel = new NotificationChannel("default_channel_id", channelName, importance);
                nm.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, "default_channel_id");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(smallIcon)
                .setContentTitle(contentTitle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // From Lollipop on, the large icon is a dedicated drawable; on older versions it is the
        // launcher icon.
        int resId = (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) ?
                R.drawable.logo_notification_lollipop :
                R.mipmap.ic_launcher;

        setLargeIconResource(resId);

        return this;
    }

    public NotificationBuilder setIndeterminate() {
        builder.setProgress(0, 0, true);
        return this;
    }

    public NotificationBuilder setLargeIconResource(final int resId) {
        return setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public NotificationBuilder setLargeIcon(final Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public NotificationBuilder setLights() {
        // Blue light, on for 1000 ms and off for 1000 ms.
        builder.setLights(Color.BLUE, 1000, 1000);
        return this;
    }

    public NotificationBuilder setContentText(final String text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setAutoCancel() {
        builder.setAutoCancel(true);
        return this;
    }

    public NotificationBuilder setSound(final String uriFileName) {
        if (uriFileName != null) {
            builder.setSound(Uri.parse(uriFileName));
        }
        return this;
    }

    public NotificationBuilder setDefaultVibrate() {
        return setVibratePattern(null);
    }

    public NotificationBuilder setVibratePattern(long[] pattern) {
        // A null or empty pattern becomes {500, 500}, meaning wait 500 ms and then vibrate for 500
        // ms.
        if (pattern == null || pattern.length == 0) {
            pattern = new long[]{500, 500};
        }
        builder.setVibrate(pattern);
        return this;
    }

    public Notification build() {
        return builder.build();
    }

    public NotificationBuilder show() {
        // show always posts under tag "0", so repeated calls replace the same notification.
        showWithId(0);
        return this;
    }

    public NotificationBuilder showWithId(long id) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Fall back to an empty intent when no content intent was set
        final Notification notification = builder.build();
        if (notification.contentIntent == null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            final PendingIntent intent = PendingIntents.getActivityPendingIntent(context,
                    0, new Intent(), flags);
            builder.setContentIntent(intent);
        }

        // The builder is built again so that any fallback intent added above is included. The id
        // becomes the tag, with a fixed numeric id of 0, so notifications differ only by tag and
        // reposting an id replaces the earlier one.
        notificationManager.notify(String.valueOf(id), 0, builder.build());
        return this;
    }

}
