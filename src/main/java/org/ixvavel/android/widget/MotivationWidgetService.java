package org.ixvavel.android.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.MotivationWidgetFactory;

/**
 * Supplies the single row of a motivation widget.
 */
public class MotivationWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MotivationWidgetFactory(getApplicationContext(), intent);
    }
}
