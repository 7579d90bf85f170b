package app.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Both helpers add FLAG_IMMUTABLE from API 23, where the flag exists, and keep the caller's other
 * flags. Apps targeting Android 12 must set a mutability flag.
 */
public class PendingIntents {
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
