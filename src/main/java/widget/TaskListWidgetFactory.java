/*
 * Feeds an app widget collection with task rows drawn from the overdue, today and future groups of
 * a DeadlineSummary, each group switched on or off per widget. loadData, called from onCreate and
 * onDataSetChanged, reads the theme, transparency and section preferences, builds the merged task
 * list and, while its DataManager is open, precomputes a TaskRowData per task id. getViewAt then
 * fills a fresh RemoteViews through the bind helpers, which take colors and icons from fields set
 * during loading, so rows only appear after loadData has run.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.format.DateText;
import app.helpers.AppSettings;
import app.helpers.TaskListWidgetPrefs;
import app.list.TodayTaskList;
import app.manager.DataManager;
import app.manager.TaskManager2;
import app.model.Category;
import app.model.Check;
import app.model.CheckList;
import app.model.DeadlineSummary;
import app.model.Goal;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskExtra;
import app.model.TaskList3;
import app.model2.DayField;
import app.model2.TaskFlags;
import app.model3.ModelList;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.widget.TaskListWidget;

public class TaskListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final int widgetId;

    /**
     * Null until the first completed load; getCount reports zero until then.
     */
    private TaskList3 tasks;
    /**
     * Per-task extras keyed by task id, looked up in getViewAt and built in the same load as
     * tasks.
     */
    private LongSparseArray<TaskRowData> rowData;

    /**
     * Alpha byte written as two hex digits in front of each row's goal color; overwritten from app
     * settings on every load.
     */
    private int widgetAlpha = 25;
    /**
     * Per-widget transparency in percent; the marker alpha is 1 minus this over 100, so the
     * default 10 gives 0.9.
     */
    private int opacityPercent = 10;

    /**
     * Resolved color values from the theme, not resource ids.
     */
    private int titleColor;
    private int subtitleColor;
    private int alertColor;
    private int highlightColor;
    private int mutedColor;
    /**
     * Drawable resource ids from the theme, used for the done button and each checklist item.
     */
    private int uncheckedIcon;
    private int checkedIcon;

    public TaskListWidgetFactory(Context context, Intent intent) {
        this.context = context;
        this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Log.d("TaskListWidgetFactory", "Initialize list widget factory. WidgetId=" + widgetId);
    }

    /**
     * Rebuilds the goal color with widgetAlpha in front: 25 gives "19", 10 gives "0A"; a color
     * 0xFF2196F3 prints as "ff2196f3", substring(2) drops its alpha to "2196f3", and
     * Color.parseColor gets "#192196f3".
     */
    private void bindTempColor(RemoteViews itemView, Task t, TaskRowData array) {

        Integer c = array.getColor();
        String hexColor;

        String alpha = Integer.toHexString(widgetAlpha).toUpperCase();
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }

        String baseHex = Integer.toHexString(c);
        hexColor = "#" + alpha + baseHex.substring(2, baseHex.length());

        // A parse failure only prints the stack trace; the row still renders without this
        // background.
        try {
            itemView.setInt(R.id.temp,
            "setBackgroundColor", Color.parseColor(hexColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the checklist container first, then leaves it empty for notes, done tasks and
     * missing or empty checklists; otherwise one child view per check is added in list order.
     */
    private void bindChecklist(RemoteViews itemView, Task t, TaskRowData array) {

        itemView.removeAllViews(R.id.app_widget_row_check_list);

        ModelList<Check> checkList = array.getChecklist();

        if (t.getTaskType().isNote() || t.getDone().isSet() || checkList == null || checkList.size() == 0) {
            return;
        }

        for (Check c : checkList) {

            // Done checks use the complete layout, the checked icon and strike-through; anti-alias
            // is included because setPaintFlags replaces the whole flag set.
            RemoteViews cv = new RemoteViews(getContext().getPackageName(),
                    c.getDone().isSet() ? R.layout.app_widget_task_row_check_complete : R.layout.app_widget_task_row_check);

            int imageId;
            if (c.getDone().isSet()) {
                imageId = checkedIcon;
                cv.setInt(R.id.check_title_viewer, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                imageId = uncheckedIcon;
            }

            cv.setImageViewResource(R.id.check_done_image, imageId);
            cv.setTextViewText(R.id.check_title_viewer, c.getTitle());
            cv.setTextColor(R.id.check_title_viewer, titleColor);

            itemView.addView(R.id.app_widget_row_check_list, cv);
        }
    }

    /**
     * Tapping the row content sends a fill-in intent carrying the task and action code 2, which
     * the platform merges into the collection's pending intent template; the done button uses code
     * 1.
     */
    private void bindClickIntent(RemoteViews itemView, Task t, TaskRowData array) {
        Intent fillInIntent = new Intent()
                .putExtra("task_extra", new TaskExtra(t))
                .putExtra("org.ixvavel.android.INTENT_DO", 2);
        itemView.setOnClickFillInIntent(R.id.app_widget_row_content, fillInIntent);
    }

    /**
     * Shows the stop date, or the start date when stop is null, formatted with time style 2; an
     * empty result hides the deadline view.
     */
    private void bindDeadline(RemoteViews itemView, Task t, TaskRowData array) {
        TaskFlags f = t.getDeadline();
        String s = DateText.formatDateWithTimeStyle(
                getContext(),
                f.getStop().isNull() ? f.getStart().getValue() : f.getStop().getValue(),
                2
        );
        if (TextUtils.isEmpty(s)) {
            itemView.setViewVisibility(R.id.app_widget_row_deadline, View.GONE);
        } else {
            itemView.setViewVisibility(R.id.app_widget_row_deadline, View.VISIBLE);
            itemView.setTextViewText(R.id.app_widget_row_deadline, s);

            int flags = f.getFlags();
            int color;
            // Flag 4 is checked first, so when hasFlag reports it the highlight color wins over
            // flags 1 and 2; with none of them the text is muted.
            if (DayField.hasFlag(flags, 4)) {
                color = highlightColor;
            } else if (DayField.hasFlag(flags, 2) || DayField.hasFlag(flags, 1)) {
                color = alertColor;
            } else {
                color = mutedColor;
            }
            itemView.setTextColor(R.id.app_widget_row_deadline, color);
        }
    }

    /**
     * The icon follows the task's done state; the click carries the task with action code 1.
     */
    private void bindDoneButton(RemoteViews itemView, Task t, TaskRowData array) {
        itemView.setImageViewResource(R.id.app_widget_row_done_image, t.getDone().isSet() ? checkedIcon : uncheckedIcon);
        Intent fillInIntent = new Intent()
                .putExtra("task_extra", new TaskExtra(t))
                .putExtra("org.ixvavel.android.INTENT_DO", 1);
        itemView.setOnClickFillInIntent(R.id.app_widget_row_done_button, fillInIntent);
    }

    /**
     * Goal color at alpha 1 - opacityPercent/100 through TaskListWidget.applyAlpha, so
     * opacityPercent 25 gives 0.75.
     */
    private void bindMarker(RemoteViews itemView, Task t, TaskRowData array) {
        float alpha = 1f - (float) opacityPercent / 100;
        // Color:
        itemView.setInt(R.id.app_widget_row_marker,
                "setBackgroundColor", TaskListWidget.applyAlpha(array.getColor(), alpha));
    }

    private void bindTitle(RemoteViews itemView, Task t, TaskRowData array) {

        String taskTitle = t.getContent().getTitle().getValue();

        itemView.setTextViewText(R.id.app_widget_row_title, taskTitle);
        itemView.setTextColor(R.id.app_widget_row_title, titleColor);
    }

    /**
     * Same name-to-palette mapping as MotivationWidgetFactory.themeFor; any other name gets
     * VeganTheme.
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
     * Theme and transparency are read before the tasks, so every row built after this load uses
     * the same colors; exceptions propagate to onCreate or onDataSetChanged.
     */
    private void loadData() {

        Log.d("TaskListWidgetFactory", "Start loading data. WidgetId=" + widgetId);

        Context context = getContext();
        if (context == null) {
            return;
        }

        Resources res = context.getResources();
        String selectedTheme = TaskListWidgetPrefs.getTheme(context, widgetId);
        Theme theme = themeFor(selectedTheme);

        // Background alpha comes from app-wide settings, transparency from this widget's own
        // preferences.
        this.widgetAlpha = AppSettings.getTaskBackgroundAlpha(context);
        this.opacityPercent = TaskListWidgetPrefs.getTransparency(context, widgetId);

        this.titleColor = res.getColor(theme.getTitleColor());
        this.subtitleColor = res.getColor(theme.getSubtitleColor());
        this.alertColor = res.getColor(theme.getAlertColor());
        this.highlightColor = res.getColor(theme.getHighlightColor());
        this.mutedColor = res.getColor(theme.getMutedColor());

        this.uncheckedIcon = theme.getUncheckedIconRes();
        this.checkedIcon = theme.getCheckedIconRes();

        boolean isShowOverdue = TaskListWidgetPrefs.isSectionShown(
                context,
                "overdue",
                widgetId
        );

        boolean isShowToday = TaskListWidgetPrefs.isSectionShown(
                context,
                "today",
                widgetId
        );

        boolean isShowTomorrow = TaskListWidgetPrefs.isSectionShown(
                context,
                "tomorrow",
                widgetId
        );

        // The today loader's tasks go into DeadlineSummary together with the user's sorting
        // setting; the summary then supplies the overdue, today and future groups.
        DataManager app = new DataManager(context);
        TaskManager2 cache = app.getTaskCache();
        TodayTaskList.TodayLoader todayLoader = new TodayTaskList.TodayLoader(cache);

        DeadlineSummary summary = new DeadlineSummary(
                AppSettings.getSortingTasks(getContext()),
                todayLoader.get()
        );


        // Sections are merged in the order overdue, today, future, with mergeInto starting from
        // null for the first chosen one; the tomorrow preference controls the future group.
        tasks = null;
        if (isShowOverdue) {
            tasks = TaskList3.mergeInto(null, summary.getOverdue());
        }
        if (isShowToday) {
            tasks = TaskList3.mergeInto(tasks, summary.getToday());
        }
        if (isShowTomorrow) {
            tasks = TaskList3.mergeInto(tasks, summary.getFuture());
        }

        // With no section chosen, tasks stays null; an empty list keeps getCount at zero and makes
        // the loop below a no-op.
        if (tasks == null) {
            tasks = new TaskList3(new Task[0]);
        }

        // Row data is built now because TaskRowData queries the caches, and the DataManager is
        // closed right after; a repeated task id keeps the last entry.
        rowData = new LongSparseArray<>();
        for (Task t : tasks) {
            rowData.put(
                    t.getId(),
                    new TaskRowData(app, t)
            );
        }

        // Uzavri:
        app.close();

        Log.d("TaskListWidgetFactory", "Loading data completed."
                + "  WidgetId=" + widgetId
                + ", taskList.size=" + tasks.size()
                + ", isShowOverdue=" + isShowOverdue
                + ", isShowToday=" + isShowToday
                + ", isShowTomorrow=" + isShowTomorrow
        );
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // Zero before any load has set the list.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds is false, so the host does not tie rows to tasks.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the platform show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Log.d("TaskListWidgetFactory", "Get item. Position=" + position);

        // A missing task at this position, or missing row data for its id, returns null instead of
        // a row.
        Task t = tasks == null || rowData == null ? null : tasks.get2(position);

        TaskRowData array;
        if (t == null || rowData == null) {
            Log.e("TaskListWidgetFactory", "Not found");
            return null;
        } else {
            array = rowData.get(t.getId());
            if (array == null) {
                Log.e("TaskListWidgetFactory", "Not found");
                return null;
            }
        }

        // Each call inflates a fresh row from the task row layout, then the binders fill its
        // views.
        RemoteViews itemView = new RemoteViews(getContext().getPackageName(), R.layout.app_widget_task_row);

        // TEMP: BACKGROUND
        this.bindTempColor(itemView, t, array);

        // MARKER: BACKGROUND
        this.bindMarker(itemView, t, array);

        // Nastav tlacidlo DONE / NOT DONE
        this.bindDoneButton(itemView, t, array);

        // Nastav click počúvadlo
        this.bindClickIntent(itemView, t, array);

        // NADPIS:
        this.bindTitle(itemView, t, array);

        // TERMÍN:
        this.bindDeadline(itemView, t, array);

        // ZOZNAM
        try {
            // Checklist failures are reported and swallowed, so the row still shows without
            // checks.
            this.bindChecklist(itemView, t, array);
        } catch (Exception e) {
            MainApp.reportError(e.toString());
            e.printStackTrace();
        }

        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        // Only the task row layout is used for items.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Load errors are printed and reported instead of thrown, leaving fields as far as the load
     * got.
     */
    @Override
    public void onCreate() {
        Log.d("TaskListWidgetFactory", "onCreate. WidgetId=" + widgetId);
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            MainApp.reportError(e.toString());
        }
    }

    @Override
    public void onDataSetChanged() {
        Log.d("TaskListWidgetFactory", "onDataSetChanged. WidgetId=" + widgetId);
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
     * Lookups done once per task at load time: goal, the category found for it, parent task,
     * current occurrence and checklist.
     */
    public static class TaskRowData {

        private final Goal goal;
        private final Category cache;
        private final DataManager app;
        private final Task taskRecord;
        private final RepeatCondition stateInfo;
        private final CheckList checklist;

        public TaskRowData(DataManager app, Task task) {

            this.app = app;

            // Cieľ:
            this.goal = app.getGoalCache().getGoal(task.getGoal().getId());

            // Sada (parent)
            this.cache = app.getCategoryCache().findForGoal(goal);

            // Zdrojový záznam
            this.taskRecord = app.getTaskCache().findParentTask(task);

            // Informácie o aktuálnom stave:
            this.stateInfo = app.getTaskCache().findOccurrence(task);

            // Zoznam
            this.checklist = app.getCheckCache().getStore().findByTask(task);

        }

        public CheckList getChecklist() {
            return checklist;
        }

        /**
         * Goal color, or Color.BLACK when the goal or its color is missing; bindTempColor and
         * bindMarker both use it.
         */
        public Integer getColor() {
            Integer c = goal == null ? null : goal.getColor().getValue();
            return c != null ? c.intValue() : Color.BLACK;
        }
    }
}
