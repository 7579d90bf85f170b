/*
 * Builds and refreshes the home-screen motivation widget. buildViews assembles one widget's
 * RemoteViews from its saved theme and transparency. It points the widget's list at
 * MotivationWidgetService and makes a tap on the root open the motivations screen. Both onUpdate
 * and MotivationWidgetConfigureActivity use it, and onDeleted drops the saved settings of removed
 * widgets.
 */
package org.ixvavel.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.RemoteViews;

import app.helpers.MotivationWidgetPrefs;
import app.helpers.PendingIntents;
import app.ui.MainActivityIntents;

import org.ixvavel.android.R;

import widget.MotivationWidgetFactory;
import widget.Theme;

/**
 * Home-screen widget showing the motivation task; a tap opens the motivations tab.
 */
public class MotivationWidget extends AppWidgetProvider {

    static RemoteViews buildViews(Context context, int widgetId) {
        Resources res = context.getResources();
        Theme theme = MotivationWidgetFactory.themeFor(MotivationWidgetPrefs.getTheme(context, widgetId));
        // Transparency is a percentage: 0 gives alpha 1 (opaque) and 25 gives 0.75; applyAlpha
        // clamps anything outside 0..1.
        float alpha = 1f - (float) MotivationWidgetPrefs.getTransparency(context, widgetId) / 100;

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_motivation);
        views.setInt(R.id.app_widget_root, "setBackgroundColor",
                TaskListWidget.applyAlpha(res.getColor(theme.getBackgroundColor()), alpha));

        Intent adapter = new Intent(context, MotivationWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Putting the intent's own URI, extras included, into its data makes the intents of
        // different widget ids unequal, so each widget gets its own list factory instead of
        // sharing one.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.app_widget_list, adapter);

        PendingIntent open = PendingIntents.getActivityPendingIntent(
                context, 0, MainActivityIntents.motivationsIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.app_widget_root, open);
        return views;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, buildViews(context, id));
        }
        // Makes the list factories reload their data after the views have been replaced.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.app_widget_list);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            MotivationWidgetPrefs.clearSettings(context, id);
        }
    }
}
