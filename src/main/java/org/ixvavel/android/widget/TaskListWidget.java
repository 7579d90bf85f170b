/*
 * Drives the home-screen task-list widget and handles clicks on its rows. buildViews gives one
 * widget its themed background and title color and binds the list to TaskListWidgetService. It
 * also sets a broadcast template back to this provider for row clicks and makes the header open
 * the tasks screen. onUpdate and TaskListWidgetConfigureActivity both call it. Row clicks arrive
 * in onReceive as ACTION_ROW_CLICK with the row's fill-in extras, and either mark the task done or
 * open its editor.
 */
package org.ixvavel.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import app.helpers.PendingIntents;
import app.helpers.TaskListWidgetPrefs;
import app.manager.DataManager;
import app.model.Task;
import app.model.TaskExtra;
import app.ui.MainActivityIntents;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

import widget.TaskListWidgetFactory;
import widget.Theme;

/**
 * Home-screen widget listing overdue, today's and tomorrow's tasks. A row tap opens the task, its
 * check button marks it done.
 */
public class TaskListWidget extends AppWidgetProvider {

    public static final String ACTION_ROW_CLICK = "org.ixvavel.android.widget.TASK_LIST_ROW_CLICK";

    /**
     * The color with its alpha replaced by alpha (0 transparent .. 1 opaque).
     */
    public static int applyAlpha(Integer color, float alpha) {
        // Example: alpha 0.75 gives round(191.25) = 191 (0xBF), so 0x123456 becomes 0xBF123456.
        // Alpha below 0 or above 1 is clamped first, so a transparency over 100 percent still
        // yields a valid byte.
        int a = Math.round(255 * Math.min(Math.max(alpha, 0f), 1f));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    static RemoteViews buildViews(Context context, int widgetId) {
        Resources res = context.getResources();
        Theme theme = TaskListWidgetFactory.themeFor(TaskListWidgetPrefs.getTheme(context, widgetId));
        // A transparency of 0 percent gives alpha 1 (opaque), and 40 percent gives 0.6.
        float alpha = 1f - (float) TaskListWidgetPrefs.getTransparency(context, widgetId) / 100;

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_tasks);
        views.setInt(R.id.app_widget_root, "setBackgroundColor",
                applyAlpha(res.getColor(theme.getBackgroundColor()), alpha));
        views.setTextColor(R.id.app_widget_title, res.getColor(theme.getTitleColor()));

        // The widget id in the data uri keeps the adapters of several widgets apart.
        Intent adapter = new Intent(context, TaskListWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.app_widget_list, adapter);

        // The rows fill in task_extra and INTENT_DO, so the template must stay mutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        Intent click = new Intent(context, TaskListWidget.class).setAction(ACTION_ROW_CLICK);
        // Using the widget id as the request code gives each widget its own PendingIntent, rather
        // than one shared and overwritten through FLAG_UPDATE_CURRENT.
        views.setPendingIntentTemplate(R.id.app_widget_list,
                PendingIntent.getBroadcast(context, widgetId, click, flags));

        views.setOnClickPendingIntent(R.id.app_widget_header, PendingIntents.getActivityPendingIntent(
                context, 0, MainActivityIntents.tasksIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, buildViews(context, id));
        }
        // Asks the factories of all the given widgets to reload, so the rows match the current
        // data.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.app_widget_list);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            TaskListWidgetPrefs.clearSettings(context, id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts, including the widget update and delete ones, go to AppWidgetProvider,
        // which dispatches them to onUpdate and onDeleted.
        if (!ACTION_ROW_CLICK.equals(intent.getAction())) {
            super.onReceive(context, intent);
            return;
        }

        TaskExtra extra = intent.getParcelableExtra("task_extra");
        int todo = intent.getIntExtra("org.ixvavel.android.INTENT_DO", 0);
        if (extra == null) {
            Log.e("TaskListWidget", "Click without task");
            return;
        }

        // INTENT_DO 1 marks the task done and 2 opens its editor; a missing or other value does
        // nothing. The task is saved only when setDone reports a change, but the widgets are
        // refreshed even when the task is not found.
        if (todo == 1) {
            DataManager dm = MainApp.from(context).getDataManager();
            Task task = dm.getTaskCache().findTask(extra);
            if (task != null && task.setDone(dm, true)) {
                dm.save(task);
            }
            MainApp.updateWidgets(context);
        } else if (todo == 2) {
            context.startActivity(MainActivityIntents.taskEditorIntent(context, extra));
        }
    }
}
