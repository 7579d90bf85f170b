/*
 * Drives the reports screen for one selected day. The rows are a goal total row, one row per goal
 * with a non-empty daily difference, then one row per saved report. fillItems builds these rows
 * from the report goal cache, the category and goal caches and the report cache, and
 * createItemViewHolder maps each row type to its layout and holder. Clicking a report row either
 * collapses it or opens a menu to edit, retime or delete it, while clicking a goal row flips a
 * per-goal ToggleState that the holders read to show or hide values.
 */
package app.list;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clock.HumanClockDay;
import app.dialog.TimePickerDialog;
import app.fragments.ReportsFragment;
import app.list2.BaseListAdapter.Section;
import app.list2.ModelListAdapter.ModelListItem;
import app.list2.SelectableModelAdapter;
import app.model.Category;
import app.model.Goal;
import app.model.GoalList;
import app.model.GoalList2;
import app.model.GoalReport;
import app.model.GoalReportDay;
import app.model.OptionList2;
import app.model.Report;
import app.model.ReportCache;
import app.model.ShareLinkEntryList;
import app.model.TaskList2;
import app.model3.ModelList;
import app.ui.rows.ReportGoalHolder;
import app.ui.rows.ReportTimeHolder;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.ReportDetailActivity;

/**
 * Adapter for the reports list.
 */
public class ReportListAdapter extends SelectableModelAdapter {
    /**
     * Set by the first fill that finds three or more done reports, so that event is tracked at
     * most once per adapter instance.
     */
    private boolean unlimitedPromptShown = false;
    /**
     * Toggle state per goal id. It lives as long as the adapter and is looked up again on every
     * bind, so a flipped state survives refreshes.
     */
    private final LongSparseArray<ToggleState> states = new LongSparseArray<>();

    public ReportListAdapter(ReportsFragment fragment) {
        super(fragment, R.menu.menu_report_list_action);
    }

    /**
     * Option ids 0, 1 and 2 are the values onActionChosen switches on, so they must stay in step
     * with that switch whatever order the options are shown in.
     */
    private static OptionList2 buildActionMenu(Context context) {
        OptionList2 options = new OptionList2();
        options.addOption(
                0,
                context.getString(R.string.action_edit));
        options.addOption(
                1,
                context.getString(R.string.action_change_time));
        options.addOption(
                2,
                context.getString(R.string.action_delete));

        return options;
    }

    private ToggleState stateFor(Long goalId) {
        // A null id shares the entry stored under 0.
        if (goalId == null) {
            goalId = 0L;
        }

        // Missing entries are created on lookup, so every id starts out unselected.
        ToggleState figures = states.get(goalId);
        if (figures == null) {
            states.put(goalId, figures = new ToggleState());
        }
        return figures;
    }

    @Override
    protected boolean isSelectable(ModelListItem item) {
        // Goal and total rows only toggle their values on click and never join the multi-selection
        // used for deleting.
        if (item instanceof GoalItem || item instanceof GoalTotalItem) return false;

        return super.isSelectable(item);
    }

    @Override
    protected void onRowClick(View view, ModelListItem item) {
        Log.d("ReportListAdapter", "Click on " + item.getModel().toString());

        if (item instanceof ReportItem) {
            final Report report = ((ReportItem) item).getModel();

            // An expanded report is collapsed and saved at once, without the menu; only a
            // collapsed report opens the action dialog.
            if (report.isExpanded()) {
                report.toggleExpanded();
                getDataSource().save(report);
            } else {
                final OptionList2 options = buildActionMenu(getContext());
                new MaterialDialog.Builder(getContext())
                        .items(options)
                        .itemsCallback((dialog, view1, which, sequence) -> onActionChosen(options, report, dialog, view1, which, sequence))
                        .build().show();
            }
        } else if ((item instanceof GoalItem) || (item instanceof GoalTotalItem)) {
            // Both goal row kinds hold a GoalReportDay, so the toggle is keyed by that report's
            // id, and the list is refreshed so rows rebind with the new state.
            final GoalReportDay report = (item instanceof GoalItem) ?
                    (GoalReportDay) ((GoalItem) item).getModel() :
                    (GoalReportDay) ((GoalTotalItem) item).getModel();

            stateFor(report.getId()).toggle(0);
            refresh2();
        }
    }

    private void onActionChosen(OptionList2 options, final Report report, MaterialDialog dialog, View view1, int which, CharSequence sequence) {
        // The clicked position is mapped back to the option id, so the switch follows the ids set
        // in buildActionMenu.
        final int optionId = options.get(which).getId();

        switch (optionId) {
            case 0 -> ReportDetailActivity.start(
                    getFragment().getActivity(),
                    report);
            case 1 -> {
                // The report's current day is captured here so that applyPickedTime can combine it
                // with the picked time.
                final HumanClockDay day = report.getCalc().getValue();
                new TimePickerDialog(
                        getContext(),
                        day,
                        (dialog1, newTime) -> applyPickedTime(report, day, dialog1, newTime))
                        .show();
            }
            // Delete from this menu acts at once, while confirmDeleteReports asks first.
            case 2 -> getDataSource().delete2(report);
        }
    }

    private void applyPickedTime(Report report, HumanClockDay day, TimePickerDialog dialog1, HumanClockDay newTime) {
        // When the picker gives null, the original report is saved unchanged.
        if (newTime != null) {
            // update time of report, on a copy: the list compares its row with the saved report
            report = report.clone();
            report.getCalc().setValue(day.withTimeOf(newTime));
        }

        getDataSource().save(report);
    }

    public void confirmDeleteReports() {
        // The selected reports are collected before finishSelection so that the dialog callbacks
        // act on this set.
        final GoalList reports = getSelectedReports();
        finishSelection();

        // No dialog is shown when no report rows were selected, for example when only goal rows
        // existed.
        if (reports.size() == 0) return;

        new MaterialDialog.Builder(getContext())
                .content(reports.size() == 1 ?
                        R.string.report_delete_confirmation :
                        R.string.report_delete_list_confirmation)
                .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        finishSelection();
                        getDataSource().deleteAll(reports.getItemsArray());
                    }
                }).build().show();
    }

    /**
     * Returns the fragment's selected day. Without a fragment it reports an unexpected state and
     * falls back to the current day, so filling can go on.
     */
    public HumanClockDay getAccount() {
        ReportsFragment f = (ReportsFragment) getFragment();
        if (f == null) {
            MainApp.reportUnexpectedState();
            return HumanClockDay.now();
        }

        return f.getSelectedDay();
    }

    public GoalList getSelectedReports() {
        final List<ModelListItem> itemList = getSelectedItems();
        final List<Report> records = new ArrayList<>();
        for (ModelListItem item : itemList)
            if (item instanceof ReportItem)
                records.add(((ReportItem) item).getModel());

        return new GoalList(records);
    }

    /**
     * Adds the total row and the goal rows for the selected day. If the day has no report cache,
     * neither is added.
     */
    protected void addGoalTotals(List<Section> holders) {
        final HumanClockDay day = getAccount();
        final ReportCache rc = getDataSource().getReportGoalCache().loadDay(day);
        if (rc == null) return;

        // Goal id 0 is used to fetch the day's total report.
        final GoalReportDay totalReport = rc.getReport(0L, day);
        if (totalReport != null) {
            holders.add(new GoalTotalItem(
                    totalReport
            ));
        }

        // The category store and goal list are fetched once and handed to every goal row; the goal
        // holder searches them when binding.
        final TaskList2 goalSet = getDataSource().getCategoryCache().getCategoryStore();
        final GoalList2 goalConfigs = getDataSource().getGoalCache().getGoals();

        getDataSource().getGoalCache().iterateGoals((category, goalDefinition) ->
                addGoalRow(rc, day, holders, goalSet, goalConfigs, category, goalDefinition));
    }

    /**
     * Adds a goal row only when the goal has a report for the day whose diff is non-empty and
     * whose task, completed-task and progress counts are not all zero. It returns false on both
     * paths.
     */
    private static boolean addGoalRow(ReportCache cache, HumanClockDay day, List holders, TaskList2 goalSet, GoalList2 goalConfigs, Category category, Goal goal) {
        final GoalReportDay report = cache.getReport(goal.getId(), day);

        if (report != null && !report.getDiff().isEmpty()) {
            final GoalReport m = (GoalReport) report.getDiff().getValue();

            if (m.getTasks().getValue() == 0 &&
                    m.getTasksCompleted().getValue() == 0 &&
                    m.getProgress().getValue() == 0) {
                // empty diff
                return false;
            }

            holders.add(new GoalItem(
                    goalSet,
                    goalConfigs,
                    report
            ));
        }
        return false;
    }

    /**
     * Rows come out as total, then goals, then reports, because each step appends to holders.
     */
    @Override
    protected void fillItems(List<Section> holders) {
        addGoalTotals(holders);

        final HumanClockDay day = getAccount();

        final ShareLinkEntryList reports = getDataSource().getReportCache().loadReport(day);
        // With two done reports nothing is tracked; the first fill that reaches three tracks the
        // event once and sets the flag.
        if (reports.getDoneItems().size() >= 3 && !unlimitedPromptShown) {
            unlimitedPromptShown = true;
            getDataSource().getEventTracker().trackEvent("reports_create_unlimited");
        }

        for (Report report : reports.getItems2())
            holders.add(new ReportItem(report));
    }

    /**
     * The view type strings are the items' TYPE constants; any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String viewType) {
        if (viewType.equals(GoalTotalItem.TYPE)) {
            final View view = getInflater().inflate(R.layout.row_report_goal_total, parent, false);
            return new GoalTotalViewHolder(this, view);
        } else if (viewType.equals(GoalItem.TYPE)) {
            final View view = getInflater().inflate(R.layout.row_report_goal, parent, false);
            return new GoalViewHolder(this, view);
        } else if (viewType.equals(ReportItem.TYPE)) {
            final View view = getInflater().inflate(R.layout.row_report, parent, false);
            return new ReportViewHolder(this, view);
        }

        return null;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        // Only delete is handled here; other menu ids go to the base adapter.
        switch (item.getItemId()) {
            case R.id.menu_delete -> {
                confirmDeleteReports();
                return true;
            }
        }
        return super.onActionItemSelected(item);
    }

    /**
     * Binds a report row and passes whether the row is part of the current selection.
     */
    private static class ReportViewHolder extends SelectableModelAdapter.SelectableViewHolder<ReportItem> {
        private final ReportTimeHolder rowBinder;

        public ReportViewHolder(SelectableModelAdapter adapter, View view) {
            super(adapter, view);
            rowBinder = new ReportTimeHolder(view, new ReportTimeHolder.ReportTimeOptions(getContext()));
        }

        @Override
        public void bindData(ReportItem holder, int pos) {
            final Report item = holder.getModel();
            final boolean selectedItem = getSelectableAdapter().isSelected(holder);
            rowBinder.bindRow(new ReportTimeHolder.ReportTimeItem(item).setSelectable(selectedItem));
        }
    }

    /**
     * Holds the show-values flag for one goal row. toggle flips it only for state 0 and ignores
     * other values.
     */
    private static class ToggleState {
        private boolean selected;

        public ToggleState() {
            selected = false;
        }

        public void toggle(int state) {
            switch (state) {
                case 0 -> selected = !selected;
            }
        }

        public boolean isSelected() {
            return selected;
        }
    }

    private static class GoalViewHolder extends SelectableModelAdapter.SelectableViewHolder<GoalItem> {
        private final ReportGoalHolder rowBinder;

        public GoalViewHolder(SelectableModelAdapter adapter, View view) {
            super(adapter, view);
            rowBinder = new ReportGoalHolder(view, new ReportGoalHolder.ReportGoalOptions(getContext()));
        }

        @Override
        public void bindData(GoalItem holder, int pos) {
            final ModelList goalConfig = holder.getGoalConfig();
            final ModelList goalSet = holder.getGoalSet();
            final GoalReportDay item = holder.getModel();
            final boolean selectedItem = getSelectableAdapter().isSelected(holder);

            // The goal is found by the report's goal field id. Its category is looked up only when
            // the goal exists and the category has an id; otherwise progress stays null.
            final Goal g = (Goal) goalConfig.find(item.getGoalField().getId());
            Category progress = null;
            if (g != null) {
                if (g.getCategory().hasId())
                    progress = (Category) goalSet.find(g.getCategory().getId());
            }

            // The state is read from the adapter's map, so a flip made in onRowClick shows on the
            // next bind.
            final ToggleState state = ((ReportListAdapter) getSelectableAdapter()).stateFor(item.getId());
            rowBinder.bindRow(
                    new ReportGoalHolder.ReportGoalItem(item)
                            .setProgress(progress)
                            .setGoal(g)
                            .setShowValues(state.isSelected())
                            .setSelectable(selectedItem));
        }
    }

    private static class GoalTotalViewHolder extends SelectableModelAdapter.SelectableViewHolder<GoalTotalItem> {
        private final ReportGoalHolder rowBinder;

        public GoalTotalViewHolder(SelectableModelAdapter adapter, View view) {
            super(adapter, view);
            rowBinder = new ReportGoalHolder(view, new ReportGoalHolder.ReportGoalOptions(getContext()));
        }

        @Override
        public void bindData(GoalTotalItem holder, int pos) {
            final GoalReportDay item = holder.getModel();
            final boolean selectedItem = getSelectableAdapter().isSelected(holder);
            // The total row uses the same toggle map, keyed by the total report's id.
            final ToggleState state = ((ReportListAdapter) getSelectableAdapter()).stateFor(item.getId());
            rowBinder.bindRow(new ReportGoalHolder.ReportGoalItem(item)
                    .setShowValues(state.isSelected())
                    .setSelectable(selectedItem));
        }
    }

    private static class ReportItem extends ModelListItem<Report> {
        /**
         * These strings are matched in createItemViewHolder to choose the layout and holder.
         */
        static final String TYPE = "app.list.ReportListAdapter$ReportItem";

        ReportItem(Report model) {
            super(model);
        }
    }

    /**
     * Goal row that carries the category store and goal list its holder needs to find the goal and
     * its category.
     */
    private static class GoalItem extends ModelListItem<GoalReportDay> {
        static final String TYPE = "app.list.ReportListAdapter$GoalItem";
        private final TaskList2 goalSet;
        private final GoalList2 goalConfig;

        public GoalItem(TaskList2 list, GoalList2 r, GoalReportDay model) {
            super(model);
            this.goalSet = list;
            this.goalConfig = r;
        }

        public TaskList2 getGoalSet() {
            return goalSet;
        }

        public GoalList2 getGoalConfig() {
            return goalConfig;
        }
    }

    private static class GoalTotalItem extends ModelListItem<GoalReportDay> {
        static final String TYPE = "app.list.ReportListAdapter$GoalTotalItem";

        public GoalTotalItem(GoalReportDay model) {
            super(model);
        }
    }
}
