/*
 * Builds intents that target MainActivity, using the action string to pick the motivations tab,
 * the tasks tab or the task editor.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import app.model.TaskExtra;

import org.ixvavel.android.activity.MainActivity;

public class MainActivityIntents {


    public static final Intent motivationsIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("org.ixvavel.android.SHOW_TAB_MOTIVATIONS");
        return intent;
    }

    public static final Intent tasksIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("org.ixvavel.android.SHOW_TAB_TASKS");
        return intent;
    }

    public static final Intent newTaskIntent(Context context) {
        return taskEditorIntent(context, null);
    }

    public static final Intent taskEditorIntent(Context context, TaskExtra newTask) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("org.ixvavel.android.SHOW_TASK_EDITOR");
        // open in a new task, clearing activities above MainActivity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null task, which newTaskIntent always passes, leaves the intent without a task_extra
        // entry; only this editor intent sets flags, and the two tab intents set none.
        if (newTask != null) {
            intent.putExtra("task_extra", newTask);
        }
        return intent;
    }

}
