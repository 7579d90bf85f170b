package org.ixvavel.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ixvavel.android.MainApp;

/**
 * Handles the "done" action of a remind notification: the remind's task is marked done.
 */
public class TaskDoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra("remind_id", -1L);
        if (id < 0) {
            return;
        }
        MainApp.from(context).getDataManager().getRemindCache().completeRemind(id);
    }
}
