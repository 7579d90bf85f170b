/*
 * Sends and listens for one in-process refresh signal through LocalBroadcastManager: sendRefresh
 * broadcasts an Intent with a fixed action, and register subscribes a receiver with a filter for
 * that same action, so both must use the identical string.
 */
package app.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RefreshBroadcaster {
    private final LocalBroadcastManager broadcaster;

    public RefreshBroadcaster(Context context) {
        broadcaster = LocalBroadcastManager.getInstance(context);
    }

    public void sendRefresh() {
        broadcaster.sendBroadcast(new Intent("org.ixvavel.android.REFRESH_LIST"));
    }

    public void register(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.ixvavel.android.REFRESH_LIST");
        broadcaster.registerReceiver(receiver, intentFilter);
    }

    /**
     * Removes every filter registered for this receiver, so it stops getting refresh broadcasts.
     */
    public void unregister(BroadcastReceiver calsuBroadcastReceiver) {
        broadcaster.unregisterReceiver(calsuBroadcastReceiver);
    }

}
