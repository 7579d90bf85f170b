/*
 * Hands each widget's list a new TaskListWidgetFactory built from the application context and the
 * adapter intent, which carries the widget id.
 */
package org.ixvavel.android.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.TaskListWidgetFactory;

/**
 * Supplies the rows of a task-list widget.
 */
public class TaskListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TaskListWidgetFactory(getApplicationContext(), intent);
    }
}
