/*
 * Binds one day's goal report into a row. The model holds the day entry, and afterwards an
 * optional goal, a category and a show-values flag may be set on it. bindRow switches between the
 * empty and content layouts, then writes each counter with its signed change taken from the diff
 * report. It then builds a title from the category and goal and shows the progress percentage with
 * an arrow and a colour for its change. Finally it shows or hides the counter layouts according to
 * the flag.
 */
package app.ui.rows;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Category;
import app.model.Goal;
import app.model.GoalReport;
import app.model.GoalReportDay;
import app.data.fields.IntegerField;
import app.viewholder.RowViewHolder;

import org.ixvavel.android.R;

public class ReportGoalHolder extends RowViewHolder {

    public static class ReportGoalItem extends RowModel<GoalReportDay, ReportGoalItem> {

        private Goal goal;
        private Category progress;
        private boolean showValues;

        public ReportGoalItem(GoalReportDay row) {
            super(row);
        }

        public Category getProgress() {
            return progress;
        }

        public Goal getGoal() {
            return goal;
        }

        public boolean isShowValues() {
            return showValues;
        }

        public ReportGoalItem setProgress(Category progress) {
            this.progress = progress;
            return this;
        }

        /**
         * Setting a goal also copies the goal's colour to the row. A null goal leaves the colour
         * as it was.
         */
        public ReportGoalItem setGoal(Goal goal) {
            this.goal = goal;

            if (goal != null)
                setColor(goal.getColor().getValue());

            return this;
        }

        public ReportGoalItem setSelectable(boolean visible) {
            return super.setSelected(visible);
        }

        public ReportGoalItem setShowValues(boolean showValues) {
            this.showValues = showValues;
            return this;
        }

    }

    public static class ReportGoalOptions extends RowStyle {
        public ReportGoalOptions(Context context) {
            super(context);
        }
    }

    private final View emptyLayout;
    private final View contentLayout;
    private final TextView titleView2;
    private final TextView valueProgressView;
    private final View statusLayout;
    private final ImageView statusImage;

    /**
     * Parallel to valueIds: the field key at index i fills the view with the id at the same index,
     * so both arrays must keep the same length and order.
     */
    private static String[] valueKeys = {
            "tasks",
            "tasksActive",
            "tasksActiveOverdue",
            "tasksActiveToday",
            "tasksActiveFuture",
            "tasksActiveOther",
            "tasksCompleted",
            "notes"
    };

    private static int[] valueIds = {
            R.id.report_goal_value_tasks,
            R.id.report_goal_value_tasks_active,
            R.id.report_goal_value_tasks_active_overdue,
            R.id.report_goal_value_tasks_active_today,
            R.id.report_goal_value_tasks_active_future,
            R.id.report_goal_value_tasks_active_other,
            R.id.report_goal_value_tasks_completed,
            R.id.report_goal_value_notes
    };

    /**
     * These layouts are visible only when the model's showValues flag is set.
     */
    private static int[] layoutIds = {
            R.id.report_goal_values_layout
    };

    public ReportGoalHolder(View itemView, ReportGoalOptions style) {
        super(itemView, style);

        emptyLayout = findView(R.id.report_in_day_empty_layout);
        contentLayout = findView(R.id.report_in_day_layout);
        titleView2 = (TextView) findView(R.id.report_goal_title);
        valueProgressView = (TextView) findView(R.id.report_goal_value_progress);
        statusLayout = findView(R.id.report_goal_progress_status);
        statusImage = (ImageView) findView(R.id.report_goal_progress_status_image);
    }

    private void bindLayouts(ReportGoalItem rowItem) {
        for (int id: layoutIds) {
            View layout = findView(id);
            if (layout == null)
                continue;

            layout.setVisibility(rowItem.isShowValues() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Exactly one of the two layouts is visible: the empty one when there is no entry or no report
     * for the day, the content one otherwise.
     */
    private void bindEmptyState(ReportGoalItem rowItem) {
        GoalReportDay row = rowItem.getItem();

        if (row == null || row.getCurrent().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindProgress(ReportGoalItem rowItem) {
        GoalReportDay row = rowItem.getItem();

        if (row == null
                || statusLayout == null
                || valueProgressView == null
                || statusImage == null)
            return;
        // A row without a report for the day shows no progress.
        if (row.getCurrent().isEmpty()) {
            statusLayout.setVisibility(View.GONE);
            return;
        }

        GoalReport report = row.getCurrent().getValue();
        Integer currentProgress = report.getProgress().getValue();
        GoalReport diff = row.getDiff().getValue();
        // A missing diff report counts as no change, which hides the arrow and keeps the theme's
        // text colour.
        Integer diffProgress = diff != null ? diff.getProgress().getValue() : 0;

        if (diffProgress == 0) {
            statusLayout.setVisibility(View.GONE);

        } else {
            statusLayout.setVisibility(View.VISIBLE);

            // set up the arrow icon
            if (diffProgress > 0) {
                statusImage.setImageResource(R.drawable.ic_arrow_up_bold_outline_green_600);
            } else {
                statusImage.setImageResource(R.drawable.ic_arrow_down_bold_outline_red_600);
            }
        }

        valueProgressView.setVisibility(View.VISIBLE);

        // set up the progress value with its difference
        String progressStr = String.valueOf(currentProgress / 100) + "%";
        int textColor;
        if (diffProgress != 0) {
            progressStr += " (" + formatSigned(diffProgress / 100) + ")";
            textColor = getContext().getResources().getColor(diffProgress > 0 ? R.color.material_green_600 : R.color.material_red_600);
        } else {
            TypedValue tv = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.ixvavelTextColor, tv, true);
            textColor = tv.data;
        }

        valueProgressView.setTextColor(textColor);
        valueProgressView.setText(progressStr);
    }

    private void bindValues(ReportGoalItem rowItem) {
        GoalReportDay row = rowItem.getItem();

        // Without a report, the value views are left untouched; bindEmptyState hides the content
        // layout in that case.
        if (row == null || row.getCurrent().isEmpty())
            return;

        GoalReport prev = row.getDiff().getValue();
        GoalReport report = row.getCurrent().getValue();

        for (int i = 0; i < valueKeys.length; i++) {
            TextView valueView = (TextView) findView(valueIds[i]);
            if (valueView == null)
                continue;

            String key = valueKeys[i];
            // Each key must name an IntegerField on the report, or the cast fails. A field without
            // a value counts as 0. Example: tasks 12 with a diff of 3 gives "12 (+3)", with a diff
            // of -2 gives "12 (-2)", and with 0 gives just "12".
            IntegerField recValueField = (IntegerField) report.getField(key);
            Integer recValue = recValueField.hasValue() ? recValueField.getValue() : 0;
            String summary = String.valueOf(recValue);

            if (prev != null) {
                IntegerField prevValueField = (IntegerField) prev.getField(key);
                Integer prevValue = prevValueField.hasValue() ? prevValueField.getValue() : 0;
                if (prevValue != 0)
                    summary += " (" + (prevValue > 0 ? "+" : "-") + String.valueOf(Math.abs(prevValue)) + ")";
            }

            valueView.setText(summary);
        }
    }

    /**
     * The title is skipped unless a goal has been set on the model.
     */
    private void bindTitle2(ReportGoalItem rowItem) {
        if (titleView2 == null || rowItem.getGoal() == null)
            return;

        String goalTitle = rowItem.getGoal().getTitle();
        String progress = rowItem.getProgress() != null
                ? rowItem.getProgress().getTitle()
                : "";

        // Example: category "Health" and goal "Run" give "Health / Run". With no category, or a
        // category whose title is empty, the text is just "Run".
        String title = TextUtils.isEmpty(progress)
                ? goalTitle
                : progress + " / " + goalTitle;

        titleView2.setText(title);
    }

    /**
     * Zero is returned without a sign. Otherwise the sign is placed before the absolute value, so
     * -15 gives "-15".
     */
    private static String formatSigned(Integer value) {
        if (value == 0) {
            return "0";
        }

        return (value > 0 ? "+" : "-") + String.valueOf(Math.abs(value));
    }


    /**
     * The base bind runs first. Each step then reads the same model, and bindLayouts applies the
     * show-values flag last.
     */
    public void bindRow(ReportGoalItem rowItem) {
        super.bind(rowItem);

        bindEmptyState(rowItem);
        bindValues(rowItem);
        bindTitle2(rowItem);
        bindProgress(rowItem);
        bindLayouts(rowItem);
    }
}
