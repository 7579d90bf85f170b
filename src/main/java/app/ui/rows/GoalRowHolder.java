/*
 * Binds one goal into a list row. The row model carries the goal, its repository and an optional
 * statistics summary, and bindRow passes it through a fixed series of bind steps, each of which
 * fills and shows or hides one group of views. Views are looked up once in the constructor, and
 * any of them may be absent from a given layout, so most steps return early on null. Because a
 * holder is reused for many rows, each step sets visibility on every path. The horizontal deadline
 * bar is inflated into the left column the first time a goal needs it and then kept for later
 * rows.
 */
package app.ui.rows;

import app.util.CurrencyFormatter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

import app.manager.DataManager;
import app.manager.ImageManager;
import app.model.Attachment;
import app.model.Goal;
import app.model.GoalStat;
import app.model2.TextField;
import app.todo.model.TaskStatistics;
import app.clock.HumanClockDay;
import app.format.DateText;
import app.viewholder.RowViewHolder;

import org.ixvavel.android.R;
import org.ixvavel.android.views.TextWithIconView;

public class GoalRowHolder extends RowViewHolder {

    private final LinearLayout leftColumnLayout;
    private final TextView defaultLabel;
    private final LinearLayout summaryLayout;
    private final TextWithIconView notesView;
    private final TextWithIconView motivationsView;
    private final TextWithIconView tasksView;
    private final TextWithIconView schedulesView;
    private final TextView deadlineView;
    private final View progressLayout;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final View moneyLayout;
    private final TextWithIconView moneyNotDoneView;
    private final TextView moneyExpView;
    private final View timeLayout;
    private final TextWithIconView timeNotDoneView;
    private final TextView timeExpView;
    private final View imageLayout;
    private final ImageView imageView;
    private final int imageSize;
    private final int imageRound;

    /**
     * Not final because bindDeadline creates it on demand; once added, it stays in this holder's
     * left column for every later row and is only shown or hidden.
     */
    private ProgressBar progressBarHorizontal;


    /**
     * Row model for a goal. The summary is set separately after construction and stays null until
     * then, which every bind step treats as having no statistics.
     */
    public static class GoalRowItem extends RowModel<Goal, GoalRowItem> {

        private final DataManager repository;

        private GoalStat summary;

        public GoalRowItem(DataManager repository, Goal item) {
            super(item);
            this.repository = repository;

            // The row colour is only set when the goal has one; otherwise the model keeps its
            // default colour.
            if (item.getColor().hasValue()) {
                setColor(item.getColor().getValue());
            }
        }

        public GoalStat getSummary() {
            return summary;
        }

        public DataManager getRepository() {
            return repository;
        }

        public GoalRowItem setSummary(GoalStat summary) {
            this.summary = summary;
            return this;
        }

        /**
         * Highlighting is the base model's selected state under another name.
         */
        public GoalRowItem setHighlighted(boolean highlighted) {
            return super.setSelected(highlighted);
        }
    }

    /**
     * Style shared by the rows of a list: its click listener is attached to the image area, and
     * its selected flag makes bindTitle hide the title.
     */
    public static class GoalRowOptions extends RowStyle {

        private final View.OnClickListener clickListener;

        private boolean selected;

        public GoalRowOptions(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public boolean isSelected() {
            return selected;
        }

        public GoalRowOptions setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }


    public GoalRowHolder(View itemView, GoalRowOptions style) {
        super(itemView, style);

        this.leftColumnLayout = (LinearLayout) findView(R.id.row_left_column_layout);
        this.defaultLabel = (TextView) findView(R.id.goal_is_default);
        this.summaryLayout = (LinearLayout) findView(R.id.goal_summary_layout);
        this.notesView = (TextWithIconView) findView(R.id.goal_summary_notes);
        this.motivationsView = (TextWithIconView) findView(R.id.goal_summary_motivations);
        this.tasksView = (TextWithIconView) findView(R.id.goal_summary_tasks);
        this.schedulesView = (TextWithIconView) findView(R.id.goal_summary_schedules);
        this.deadlineView = (TextView) findView(R.id.goal_deadline);
        this.progressLayout = findView(R.id.goal_progress_layout);
        this.progressBar = (ProgressBar) findView(R.id.goal_progress);
        this.progressText = (TextView) findView(R.id.goal_progress_text);
        this.moneyLayout = findView(R.id.goal_need_money_layout);
        this.moneyNotDoneView = (TextWithIconView) findView(R.id.goal_need_money_not_done);
        this.moneyExpView = (TextView) findView(R.id.goal_need_money_exp);
        this.timeLayout = findView(R.id.goal_need_time_layout);
        this.timeNotDoneView = (TextWithIconView) findView(R.id.goal_need_time_not_done);
        this.timeExpView = (TextView) findView(R.id.goal_need_time_exp);
        this.imageLayout = findView(R.id.row_image_layout);
        this.imageView = (ImageView) findView(R.id.row_image);

        // The image area is the only view here that gets the style's click listener, and only when
        // the layout contains it.
        if (imageLayout != null)
            imageLayout.setOnClickListener(style.getClickListener());

        // getDimension returns pixels as a float, and the cast truncates them. Both sizes are
        // later passed to createScaledFile for the thumbnail.
        this.imageSize = (int) getContext().getResources().getDimension(R.dimen.ixvavelGoalRowImageSize);
        this.imageRound = (int) getContext().getResources().getDimension(R.dimen.ixvavelGoalRowImageRound);
    }

    /**
     * Shows the deadline range and, while tasks remain open, a bar of the days elapsed within it.
     * The bar is hidden on every early return, so a reused row never keeps another goal's bar.
     */
    private void bindDeadline(GoalRowItem rowItem) {
        Goal goal = rowItem.getItem();
        TextField deadline = goal.getDeadline();

        if (!goal.getGoalType().hasDeadline() || deadline.isEmpty()) {
            deadlineView.setVisibility(View.GONE);
            if (progressBarHorizontal != null) {
                progressBarHorizontal.setVisibility(View.GONE);
            }
            return;
        }

        deadlineView.setVisibility(View.VISIBLE);
        deadlineView.setText(getContext().getString(R.string.goal_row_deadline, DateText.formatDateRange(getContext(), deadline.getStart().getValue(), deadline.getStop().getValue(), 2)));

        // The GoalStat summary is read here as TaskStatistics. Equal total and completed counts
        // hide the bar, and that includes zero of zero. A range missing either limit also hides
        // the bar.
        TaskStatistics statistics = rowItem.getSummary();
        if (statistics == null
                || statistics.getTasks().equals(statistics.getTasksCompleted())
                || deadline.getStart().isNull()
                || deadline.getStop().isNull()) {

            if (progressBarHorizontal != null) {
                progressBarHorizontal.setVisibility(View.GONE);
            }
            return;
        }

        /*
         * Progress is based on the days between the from and to limits of the deadline.
         * The bar turns orange from three quarters of the period on
         * and red once the last day is reached.
         */
        if (progressBarHorizontal == null) {
            // Inflated without a parent and added to the left column once. findView is called
            // after addView so that it can find the new bar.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.row_progress_bar_horizontal, null);
            leftColumnLayout.addView(v);
            progressBarHorizontal = (ProgressBar) findView(R.id.progressBarHorizontal);
        }

        HumanClockDay now = HumanClockDay.now();
        // Today and both deadline limits are divided by the same 86400, so they can be subtracted
        // from each other.
        long nowValue = now.getDay() / 86400L;
        long fromValue = deadline.getStart().getMillis() / 86400L;
        long maxValue = deadline.getStop().getMillis() / 86400L - fromValue;
        // Progress is clamped to 0..max. Example: from 100, stop 108 and now 110 give max 8 and
        // progress min(max(0, 10), 8) = 8. The bar is then full and red.
        long progressValue = Math.min(Math.max(0, nowValue - fromValue), maxValue);
        // The division comes before the multiplication. Max 8 gives 8/4*3 = 6, and max 10 gives
        // 2*3 = 6. Progress from that value up to one below max is shown in orange.
        int maxWarnValue = (int)(maxValue / 4 * 3);

        if (progressValue == maxValue) {
            progressBarHorizontal.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.task_progress_bar_red));
        } else if (progressValue >= maxWarnValue) {
            progressBarHorizontal.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.task_progress_bar_orange));
        } else {
            progressBarHorizontal.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.task_progress_bar));
        }

        progressBarHorizontal.setMax((int)maxValue);
        progressBarHorizontal.setProgress((int)progressValue);
        progressBarHorizontal.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a thumbnail of the first attachment kept by filterByType(1), scaled and rounded to the
     * holder's dimensions by the repository's attachment cache. When nothing matches, or no scaled
     * file exists on disk, the image area is hidden.
     */
    private void bindImage(GoalRowItem row) {
        if (imageLayout == null || imageView == null)
            return;

        ImageManager im = row.getRepository().getAttachCache();

        List<Attachment> images = row.getItem()
                .getAttachmentQuery()
                .queryAttachments(im)
                .filterByType(1);

        if (images.size() == 0) {
            imageLayout.setVisibility(View.GONE);
            return;
        }

        File file = im.createScaledFile(images.get(0), imageSize, imageRound);
        if (file == null || !file.exists()) {
            imageLayout.setVisibility(View.GONE);
            return;
        }

        // The bitmap is decoded again from the scaled file's path each time the row is bound.
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
        imageView.setImageBitmap(image);
        imageLayout.setVisibility(View.VISIBLE);
    }

    private void bindDefaultLabel(GoalRowItem rowItem) {
        if (defaultLabel == null)
            return;

        // The label text is picked by the goal type's index, so the string array's order must
        // follow the type indexes. The label is only visible on the default goal.
        String label = getStringArrayItem(R.array.goal_row_is_default, rowItem.getItem().getGoalType().getIndex());
        defaultLabel.setText(label);
        defaultLabel.setVisibility(rowItem.getItem().getIsDefault().isTrue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the money still needed by active tasks. When some money belongs to completed tasks, it
     * also shows an explanation with the total and completed amounts. Texts are set before the
     * visibility checks, so they are empty strings when there is no summary.
     */
    private void bindMoney(GoalRowItem rowItem) {
        if (moneyLayout == null)
            return;

        // Simple goals never show the money block.
        if (rowItem.getItem().getGoalType().isSimple()) {
            moneyLayout.setVisibility(View.GONE);
            return;
        }

        TaskStatistics statistics = rowItem.getSummary();
        double needMoney = 0;
        double needMoneyDone = 0;

        String needMoneyStr = "", needMoneyNotDoneStr = "", needMoneyDoneStr = "";

        if (statistics != null) {
            needMoney = statistics.getTasksNeedMoney().getAmount();
            statistics.getTasksNeedMoneyCompleted().getAmount();
            needMoneyDone = statistics.getTasksNeedMoneyCompleted().getAmount();

            needMoneyStr = CurrencyFormatter.formatAmount(getContext(), statistics.getTasksNeedMoney().getValue());
            needMoneyNotDoneStr = CurrencyFormatter.formatAmount(getContext(), statistics.getTasksNeedMoneyActive().getValue());
            needMoneyDoneStr = CurrencyFormatter.formatAmount(getContext(), statistics.getTasksNeedMoneyCompleted().getValue());

        }

        moneyNotDoneView.setText(needMoneyNotDoneStr);
        moneyExpView.setText(getContext().getString(R.string.goal_row_need_money_exp, needMoneyStr, needMoneyDoneStr));

        // needMoney stays 0 without a summary, so both a missing summary and tasks that need no
        // money hide the whole block. Example: a total of 50 with 0 completed shows only the
        // active amount, while 20 completed also shows the explanation.
        if (needMoney == 0) {
            moneyLayout.setVisibility(View.GONE);
            return;
        }

        if (needMoneyDone == 0) {
            moneyExpView.setVisibility(View.GONE);
        } else {
            moneyExpView.setVisibility(View.VISIBLE);
        }

        moneyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same rules as bindMoney, but decides from the formatted strings. An empty
     * active-time string hides the whole block, and an empty completed-time string hides the
     * explanation. Without a summary, all three strings stay empty and the block is hidden.
     */
    private void bindTime(GoalRowItem rowItem) {
        if (timeLayout == null)
            return;

        if (rowItem.getItem().getGoalType().isSimple()) {
            timeLayout.setVisibility(View.GONE);
            return;
        }

        TaskStatistics statistics = rowItem.getSummary();

        String needTimeStr = "", needTimeNotDoneStr = "", needTimeDoneStr = "";

        if (statistics != null) {
            // The active value is formatted with false and the other two with true.
            needTimeStr = statistics.getTasksNeedTime().format(getContext(), true);
            needTimeNotDoneStr = statistics.getTasksNeedTimeActive().format(getContext(), false);
            needTimeDoneStr = statistics.getTasksNeedTimeCompleted().format(getContext(), true);
        }

        timeNotDoneView.setText(needTimeNotDoneStr);
        timeExpView.setText(getContext().getString(R.string.goal_row_need_time_exp, needTimeStr, needTimeDoneStr));

        if (TextUtils.isEmpty(needTimeNotDoneStr)) {
            timeLayout.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(needTimeDoneStr)) {
            timeExpView.setVisibility(View.GONE);
        } else {
            timeExpView.setVisibility(View.VISIBLE);
        }

        timeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows completed tasks against all tasks on the bar, next to a percentage text.
     */
    private void bindProgress(GoalRowItem rowItem) {
        if (progressLayout == null || progressBar == null || progressText == null)
            return;

        Goal goal = rowItem.getItem();
        TaskStatistics statistics = rowItem.getSummary();

        /*
         * Unsaved goals (as in templates), simple goals and rows without statistics hide the
         * progress bar.
         * Without any tasks a placeholder maximum keeps the bar empty.
         */
        if (goal.isNew()
                || goal.getGoalType().isSimple()
                || statistics == null) {
            progressLayout.setVisibility(View.GONE);
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);

        // The bar uses task counts, while the text uses the separate progress value divided by
        // 100, which truncates: 4550 gives "45%". With no tasks, the bar stays empty, but the text
        // still shows the progress value.
        int max = statistics.getTasks().getValue();
        int value = statistics.getTasksCompleted().getValue();
        int progress = statistics.getProgress().getValue();
        boolean noTasks = max == 0;
        if (noTasks) {
            max = 100;
            value = 0;
        }

        progressBar.setMax(max);
        progressBar.setProgress(value);
        progressText.setText(progress / 100 + "%");
    }

    /**
     * Each count defaults to "0", so a row without a summary shows four zeros rather than numbers
     * left over from a previous row.
     */
    private void bindSummary(GoalRowItem rowItem) {
        if (summaryLayout == null)
            return;

        // binds the statistics data if exists
        GoalStat goalStat = rowItem.getSummary();

        String notes = "0", motivations = "0", tasks = "0", schedules = "0";
        if (goalStat != null) {
            notes = goalStat.getNotes().getStringValue();
            motivations = goalStat.getMotivations().getStringValue();
            tasks = goalStat.getTasks().getStringValue();
            schedules = goalStat.getSchedules().getStringValue();
        }

        notesView.setText(String.valueOf(notes));
        motivationsView.setText(String.valueOf(motivations));
        tasksView.setText(String.valueOf(tasks));
        schedulesView.setText(String.valueOf(schedules));
    }

    /**
     * Runs the base bind first, then every step. Each step resets its own views from this row
     * alone, so no earlier row's state survives.
     */
    public void bindRow(GoalRowItem row) {
        super.bind(row);

        bindImage(row);
        bindDefaultLabel(row);
        bindSummary(row);
        bindMoney(row);
        bindTime(row);
        bindProgress(row);
        bindDeadline(row);
    }

    @Override
    public GoalRowOptions getStyle() {
        // The constructor only accepts a GoalRowOptions, and this cast relies on the base class
        // returning that same style.
        return (GoalRowOptions) super.getStyle();
    }

    @Override
    protected void bindTitle(RowModel row) {
        super.bindTitle(row);

        // hides the title view when the style is selected
        if (getTitleView() != null && getStyle().isSelected())
            getTitleView().setVisibility(View.GONE);
    }
}
