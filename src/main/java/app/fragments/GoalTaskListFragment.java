/*
 * Shows the tasks of one goal in one of two layouts: the goal's own list, or a list opened
 * together with a template or a scenario. The factories store the goal and any template, scenario
 * and task list in the arguments, and onCreateView reads them back before choosing the layout.
 * Only the plain mode gets a statistics header from onPostCreate, refreshed whenever the list
 * adapter changes, and only there does reloadList re-read the goal, finishing the activity if the
 * goal is gone. Tasks typed into the quick bar are linked to the goal and take their type and
 * deadline days from the previous task.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ixvavel.android.R;

import app.list.FilteredListFragment;

import app.taskui.BaseTasksFragment;

import app.todo.model.ContentItem;

import app.ui.rows.GoalRowHolder;

import app.helpers.ModelArguments;

import app.list2.BaseListAdapter;
import app.list2.TaskListAdapter;

import app.model.Goal;
import app.model.GoalStat;
import app.model.Task;
import app.model.Template;
import app.model.TaskList3;

import app.model3.Model;

import app.catalog.StoreDetailsView;

import app.clock.HumanClockDay;

public class GoalTaskListFragment
        extends BaseTasksFragment
        implements View.OnClickListener {

    /**
     * Data model
     */
    private Goal model;
    /**
     * Filled from the fragment arguments in bindGoalDependencies; template and scenario stay null
     * unless a matching factory supplied them.
     */
    private Template template;
    private StoreDetailsView scenario;
    private TaskList3 taskList;
    /**
     * Created only when the statistics view exists and neither a template nor a scenario is set;
     * while it is null, refreshStatistics does nothing.
     */
    private GoalRowHolder statisticsHelper;

    private GoalQuickInputAdapter quickInputAdapter;

    public static GoalTaskListFragment newGoalInstance(Goal goal) {
        GoalTaskListFragment instance = new GoalTaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", goal);
        instance.setArguments(args);
        return instance;
    }


    /**
     * A null template is left out of the arguments, so the fragment then behaves like
     * newGoalInstance.
     */
    public static GoalTaskListFragment newGoalInstanceWithTemplate(Goal goal, Template template) {
        GoalTaskListFragment instance = new GoalTaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", goal);
        if (template != null)
            args.putParcelable("template", template);
        instance.setArguments(args);
        return instance;
    }

    /**
     * A non-null scenario here makes hasTemplateOrScenario true, which selects the template layout
     * and skips the statistics header.
     */
    public static GoalTaskListFragment newGoalInstanceWithScenario(Goal goal
            , StoreDetailsView scenario, TaskList3 taskList) {
        GoalTaskListFragment instance = new GoalTaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", goal);
        args.putParcelable("scenario_details", scenario);
        args.putParcelable("task_list", taskList);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Must run before any field is read; onCreateView calls it first.
     */
    private void bindGoalDependencies() {
        this.model = ModelArguments.getModelFromFragment(this);
        this.template = ModelArguments.getTemplateFromFragment(this);
        this.scenario = ModelArguments.getScenarioDetails(this);
        this.taskList = ModelArguments.getTaskListFromFragment(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // statistics
        View statisticsView = findView(R.id.goal_statistics);
        // Template or scenario mode gets no statistics header.
        if (statisticsView == null || hasTemplateOrScenario())
            return;

        statisticsHelper = new GoalRowHolder(statisticsView,
                new GoalRowHolder.GoalRowOptions(getContext(), this)
                        .setSelected(true));
        refreshStatistics();
        getModelAdapter().setChangeListener(new BaseListAdapter.OnChangeListener() {
            @Override
            public void onChanged() {
                refreshStatistics();
            }
        });
    }

    @Override
    public app.quickbar2.BaseQuickBarItem getQuickBarItem() {
        if (quickInputAdapter == null)
            quickInputAdapter = new GoalQuickInputAdapter(getDataSource());
        return quickInputAdapter;
    }

    /**
     * Quick bar item that builds each new task with the goal's id and with defaults taken from the
     * previous task.
     */
    class GoalQuickInputAdapter extends app.quickbar2.BaseQuickBarItem<Task> {

        public GoalQuickInputAdapter(app.manager.DataManager dataManager) {
            super(dataManager);
        }

        @Override
        public Task createModel() {
            Task task = getHost().getTaskCache().createTask();
            // link the task to the goal
            task.getGoal().setId(model.getId());

            // copy date from the previous task
            Task previousTask = getPrevious();
            // Without a previous task, the task is returned with only its goal set. With one, its
            // type code is copied, and a type without a deadline stops there. Otherwise the
            // previous deadline's start and stop days have their time cleared and are passed to
            // shiftReminds, and the overdue settings are copied.
            if (previousTask != null) {
                task.setTaskType(previousTask.getTaskType().getCode());
                if (!task.getTaskType().hasDeadline())
                    return task;
                HumanClockDay deadlineDate = previousTask.getDeadline().getStart().getValue();
                HumanClockDay overdueDate = previousTask.getDeadline().getStop().getValue();
                if (deadlineDate != null)
                    deadlineDate = deadlineDate.clearTime();
                if (overdueDate != null)
                    overdueDate = overdueDate.clearTime();

                task.shiftReminds(deadlineDate, overdueDate);
                task.getOverdue().copyFrom(previousTask.getOverdue());
            }

            return task;
        }// end createModel()

        @Override
        public int getHintResId() {
            Task task = getCached();
            // Note is tested before repeating, so a type that is both gets the note hint.
            if (task.getTaskType().isNote())
                return R.string.quick_bar_input_hint_note;
            if (task.getTaskType().isRepeating())
                return R.string.quick_bar_input_hint_schedule;
            return R.string.quick_bar_input_hint_task;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        bindGoalDependencies();
        return inflater.inflate(
                hasTemplateOrScenario()
                        ? R.layout.fragment_template_task_list_in_goal
                        : R.layout.fragment_task_list_in_goal
                , parent, false);
    }

    public TaskList3 getTaskList() {
        return taskList;
    }

    public Template getTemplate() {
        return template;
    }

    public boolean hasTemplateOrScenario() {
        return getTemplate() != null || getScenario() != null;
    }

    public void onQuickBarToggle(boolean show) {

    }

    public boolean hasQuickBar() {
        return true;
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }

    /**
     * Shows the statistics header only while the quick toolbar is hidden, and hides it while the
     * toolbar is visible.
     */
    public void setQuickToolbarVisible(boolean visible) {
        View statisticsView = findView(R.id.goal_statistics);
        if (statisticsView == null)
            return;
        statisticsView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Update goal statistics if this option is available
     */
    private void refreshStatistics() {
        if (statisticsHelper == null)
            return;
        Goal goal = getModel();
        // A new goal, or one with no cached statistics, leaves the header as it was.
        if (goal.isNew())
            return;
        GoalStat goalStat = getDataSource().getGoalStatCache()
                .findGoal(getModel().getId());
        if (goalStat == null)
            return;
        // show statistics
        statisticsHelper.bindRow(
                new GoalRowHolder.GoalRowItem(getDataSource(), goal)
                        .setSummary(goalStat)
        );
    }

    public StoreDetailsView getScenario() {
        return scenario;
    }

    @Override
    public int getQuickBarFlags() {
        return 1968;
    }

    public Goal getModel() {
        return model;
    }

    @Override
    public void applyDefaultSort() {
    }

    /**
     * Uses the typed text as the item's title and hands the item straight back to the callback.
     */
    @Override
    public void onQuickBarInput(ContentItem contentItem, String content, app.callbacks.Callback callback) {
        contentItem.getContent()
                .setTitle(content);
        callback.onResult(contentItem);
    }


    @Override
    public void reloadList() {
        if (getActivity() == null)
            return;
        super.reloadList();
        // In template or scenario mode the goal is not re-read. Otherwise it is looked up again by
        // id, and if the cache no longer has it, the host activity is finished.
        if (!hasTemplateOrScenario()) {
            this.model = getDataSource().getGoalCache().getGoal(model.getId());
            if (model == null)
                getActivity().finish();
            else
                refreshStatistics();
        }
    }

    /**
     * Only the row image reacts; it opens the goal's attachments, if there are any.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.row_image_layout:
                getModel().showAttachmentsIfAny(getAttachmentTarget());
                break;
        }
    }

    /**
     * The presenter is a FilteredListFragment constructed with this fragment.
     */
    @Override
    protected TaskListAdapter createPresenter() {
        return new FilteredListFragment(this);
    }


}
