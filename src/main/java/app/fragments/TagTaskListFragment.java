/*
 * Lists the tasks in one tag, with a summary of the tag's statistics above them, and creates new
 * tasks in that tag from the quick bar. The tag and task list are read from the fragment arguments
 * in onCreateView. onPostCreate binds the statistics view and binds it again on every adapter
 * change. reloadList reads the tag again from the tag cache and finishes the activity if the tag
 * is gone. QuickInputProvider carries the previous quick-bar task's type and deadline into each
 * new task.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ixvavel.android.R;

import app.callbacks.Callback;
import app.clock.HumanClockDay;
import app.todo.model.ContentItem;
import app.model3.Model;
import app.helpers.ModelArguments;
import app.list.SimpleListFragment;
import app.list2.BaseListAdapter;
import app.list2.TaskListAdapter;
import app.manager.DataManager;
import app.model.TagInModel;
import app.model.TagRecord;
import app.model.TagStat;
import app.model.Task;
import app.model.TaskList3;
import app.quickbar2.BaseQuickBarItem;
import app.ui.rows.TagSummaryHolder;
import app.taskui.BaseTasksFragment;

public class TagTaskListFragment extends BaseTasksFragment {

    private TagRecord tag;
    private TaskList3 taskList;
    private TagSummaryHolder statistics;

    private void initModels() {
        // Read when the view is created, so tag and taskList are null until onCreateView runs.
        this.tag = ModelArguments.getTaskFromFragment(this);
        this.taskList = ModelArguments.getTaskListFromFragment(this);
    }

    public static TagTaskListFragment newInstance(TagRecord tag) {

        TagTaskListFragment detailsFragment = new TagTaskListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("model", tag);

        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    /**
     * Returns without binding when the view has no statistics area, when the tag is new, or when
     * the stat cache has no entry for the tag's id.
     */
    private void refreshStatistics() {
        if (statistics == null) {
            return;
        }

        TagRecord tag = getTagRecord();

        if (tag.isNew()) {
            return;
        }

        TagStat tagStat = getController().getTagStatCache().findTagItem(getTagRecord().getId());

        if (tagStat == null) {
            return;
        }

        statistics.bindSummary(
                new TagSummaryHolder.TagSummaryItem(tag)
                        .setSummary(tagStat));
    }

    @Override
    public void onQuickBarInput(ContentItem d, String tagId, Callback onComplate) {
        d.getContent().setTitle(tagId);
        onComplate.onResult(d);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        View view = findView(R.id.tag_statistics);
        if (view != null) {

            statistics = new TagSummaryHolder(view, new TagSummaryHolder.TagSummaryBuilder(getContext())
                    .setEnabled(true));

            refreshStatistics();

            // Attached only when the statistics view exists, so every list change keeps the
            // summary current.
            getModelAdapter().setChangeListener(new BaseListAdapter.OnChangeListener() {
                @Override
                public void onChanged() {
                    refreshStatistics();
                }
            });
        }
    }

    public boolean canHandle(Model model) {
        return true;
    }

    @Override
    public void reloadList() {
        if (getActivity() == null) {
            return;
        }

        super.reloadList();

        // Looked up again by id after the list reloads, so changes made elsewhere to the tag are
        // picked up; a null result closes the screen.
        this.tag = getController().getTagCache().findTag(this.tag.getId());
        if (this.tag == null) {
            getActivity().finish();
            return;
        }

        refreshStatistics();
    }

    @Override
    public void applyDefaultSort() {
        // Leaves the items unsorted
    }

    public int getQuickBarFlags() {
        return 1968;
    }

    @Override
    protected TaskListAdapter createPresenter() {
        return new SimpleListFragment(this);
    }

    public TagRecord getTagRecord() {
        return this.tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        initModels();
        return inflater.inflate(R.layout.fragment_task_list_in_tag, viewGroup, false);
    }

    public void setQuickToolbarVisible(boolean visible) {
        View view = findView(R.id.tag_statistics);
        if (view != null) {
            // The statistics area is hidden while the quick toolbar is visible and shown again
            // when it is not.
            view.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public boolean supportsNavigation() {
        return true;
    }

    private QuickInputProvider quickInput;

    @Override
    public BaseQuickBarItem getQuickBarItem() {
        if (quickInput == null) {
            quickInput = new QuickInputProvider(getController());
        }
        return quickInput;
    }

    class QuickInputProvider extends BaseQuickBarItem<Task> {

        public QuickInputProvider(DataManager manager) {
            super(manager);
        }

        /**
         * Note is checked before repeating, so a type that reports both gets the note hint; any
         * other type gets the task hint.
         */
        @Override
        public int getHintResId() {
            Task c = (Task) getCached();
            if (c.getTaskType().isNote()) {
                return R.string.quick_bar_input_hint_note;
            }
            if (c.getTaskType().isRepeating()) {
                return R.string.quick_bar_input_hint_schedule;
            }
            return R.string.quick_bar_input_hint_task;
        }

        @Override
        public Task createModel() {
            Task task = getHost().getTaskCache().createTask();
            // Every new task is tagged with this screen's tag before anything else is copied.
            task.getAttachmentQuery().getTagInModels().add(new TagInModel(TagTaskListFragment.this.getTagRecord()));

            Task previous = (Task) getPrevious();
            if (previous != null) {
                task.setTaskType(previous.getTaskType().getValue());
                // For deadline types, each end of the previous deadline is passed through
                // clearTime, and a null end stays null. The previous task's overdue values are
                // then copied too.
                if (task.getTaskType().hasDeadline()) {
                    HumanClockDay start = previous.getDeadline().getStart().getValue();
                    HumanClockDay stop = previous.getDeadline().getStop().getValue();
                    task.shiftReminds(
                            start != null ? start.clearTime() : start,
                            stop != null ? stop.clearTime() : stop
                    );
                    task.getOverdue().copyValuesFrom(previous.getOverdue());
                }
            }

            return task;
        }
    }
}
