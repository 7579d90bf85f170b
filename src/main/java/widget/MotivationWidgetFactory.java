/*
 * Supplies an app widget collection with at most one row, showing a motivation task and its goal
 * title. onCreate and onDataSetChanged both call loadData, which reads the widget's theme,
 * resolves the title color, fetches the motivation through a short-lived DataManager and
 * precomputes its goal into MotivationData; getCount and getViewAt then read only those fields.
 * Load failures are logged and reported rather than thrown, leaving whatever fields were already
 * set.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.helpers.MotivationWidgetPrefs;
import app.manager.DataManager;
import app.manager.TaskManager2;
import app.model.Category;
import app.model.Goal;
import app.model.Task;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class MotivationWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final int widgetId;
    private Task motivation;
    private int hexColor;
    private MotivationData data;

    public MotivationWidgetFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the intent lacks the extra; the
        // id keys the per-widget theme preference.
        this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Log.d("MotivationWidgetFactory", "Initialize list widget factory. WidgetId=" + widgetId);
    }

    /**
     * Maps the stored theme name to a palette: "lilac" and "dark" get their own classes, and every
     * other string falls back to VeganTheme.
     */
    public static Theme themeFor(String theme) {
        switch (theme) {
            case "lilac": {
                return new LilacTheme();
            }
            case "dark": {
                return new DarkTheme();
            }

        }
        return new VeganTheme();
    }

    /**
     * Sets the fields that getCount and getViewAt read. The DataManager is closed in finally, so
     * it is released even when a lookup throws.
     */
    private void loadData() {

        Log.d("MotivationWidgetFactory", "Start loading data. WidgetId=" + widgetId);

        Context context = getContext();
        if (context == null) {
            return;
        }

        Resources res = context.getResources();
        String selectedTheme = MotivationWidgetPrefs.getTheme(context, widgetId);
        Theme theme = themeFor(selectedTheme);

        // Resolved once per load into a color value, since RemoteViews.setTextColor takes a color,
        // not a resource id.
        this.hexColor = res.getColor(theme.getTitleColor());

        DataManager app = new DataManager(context);
        try {
            TaskManager2 cache = app.getTaskCache();

            motivation = cache.getMotivation();
            if (motivation != null) {
                Log.d("MotivationWidgetFactory", "Show motivation: " + motivation.toString());
                // The goal lookup happens here while the DataManager is still open, so getViewAt
                // never touches the data layer.
                data = new MotivationData(app, motivation);
            } else {
                // Cleared so data from an earlier load is not shown once no motivation is found.
                data = null;
                Log.d("MotivationWidgetFactory", "Show motivation: not found");
            }
        } finally {
            // Uzavri:
            app.close();
        }

        Log.d("MotivationWidgetFactory", "Loading data completed.  WidgetId=" + widgetId
        );
    }

    public Context getContext() {
        return context;
    }

    /**
     * One row when a motivation was loaded, otherwise zero, which leaves the list empty.
     */
    @Override
    public int getCount() {
        if (motivation == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the platform show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Log.d("MotivationWidgetFactory", "Get item. Position=" + position);

        Task t = motivation;

        // Only position 0 exists; a null return also covers fields left null by a failed load.
        if (t == null || data == null || position != 0) {
            Log.e("MotivationWidgetFactory", "Not found");
            return null;
        }

        RemoteViews itemView = new RemoteViews(getContext().getPackageName(), R.layout.app_widget_motivation_row);

        // Načítaj cieľ:
        Goal goal = data.getGoal();

        // A missing goal or a missing title both become empty text, so the goal line renders
        // blank.
        String goalTitle = goal == null ? "" : goal.getTitle();
        if (goalTitle == null) {
            goalTitle = "";
        }

        itemView.setTextViewText(R.id.app_widget_row_goal_title, goalTitle);
        itemView.setTextColor(R.id.app_widget_row_goal_title, hexColor);

        // POPIS:
        String taskTitle = t.getContent().getTitle().getValue();
        if (taskTitle == null) {
            taskTitle = "";
        }

        // The body goes on a second line of the same text view: title "Run" and body "5 km" give
        // "Run\n5 km"; an empty or null body leaves the title alone.
        String subtitle = t.getContent().getBody().getValue();
        // Nastav popis alebo nie:
        if (!TextUtils.isEmpty(subtitle)) {
            taskTitle += "\n" + subtitle;
        }

        itemView.setTextViewText(R.id.app_widget_row_title, taskTitle);
        itemView.setTextColor(R.id.app_widget_row_title, hexColor);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Ids are positions, so they are not tied to the task.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Exceptions from loading are printed and reported instead of reaching the widget host.
     */
    @Override
    public void onCreate() {
        Log.d("MotivationWidgetFactory", "onCreate. WidgetId=" + widgetId);
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            MainApp.reportError(e.toString());
        }
    }

    @Override
    public void onDataSetChanged() {
        Log.d("MotivationWidgetFactory", "onDataSetChanged. WidgetId=" + widgetId);
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            MainApp.reportError(e.toString());
        }
    }

    @Override
    public void onDestroy() {

    }


    /**
     * Snapshot of the motivation's goal and the category found for that goal, built while the
     * DataManager is open.
     */
    public static class MotivationData {

        private final Goal goal;
        private final Category cache;
        private final DataManager app;

        public MotivationData(DataManager app, Task motivation) {
            this.app = app;

            // Cieľ:
            this.goal = app.getGoalCache().getGoal(motivation.getGoal().getId());

            // Sada (parent)
            this.cache = app.getCategoryCache().findForGoal(goal);


        }

        public Goal getGoal() {
            return goal;
        }
    }
}
