/*
 * Configures one motivation widget when it is placed. onCreate reads the widget id and cancels
 * when there is none; otherwise it accepts at once and shows the settings fragment for that id.
 * Each onPause rebuilds the widget's views through MotivationWidget.buildViews and reloads its
 * list, so changed settings show up once the screen is left.
 */
package org.ixvavel.android.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import app.fragments.WidgetMotivationSettingsFragment;

import org.ixvavel.android.R;

/**
 * Settings of one motivation widget, shown when the widget is placed.
 */
public class MotivationWidgetConfigureActivity extends Activity {

    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without an id there is no widget to configure, and the cancelled result tells the host
        // not to keep it.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The widget is kept however the screen is left; the settings apply when it closes.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

        // After recreation the restored fragment is kept, since replacing it would lose its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, WidgetMotivationSettingsFragment.newInstance(widgetId))
                    .commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(widgetId, MotivationWidget.buildViews(this, widgetId));
        manager.notifyAppWidgetViewDataChanged(widgetId, R.id.app_widget_list);
    }
}
