package app.quickbar2;

import app.manager.DataManager;
import app.manager.TaskManager2;
import app.model.Task;

import org.ixvavel.android.R;

/**
 * Quick bar item creating new tasks through the {@link DataManager}.
 */
public class TaskQuickBarItem extends BaseQuickBarItem<Task> {

    /**
     * Creates new instance of the task item.
     *
     * @param listener Data manager.
     */
    public TaskQuickBarItem(DataManager listener) {
        super(listener);
    }

    @Override
    public int getHintResId() {
        // Reads the cached model, so asking for the hint can trigger createModel.
        Task item = getCached();
        if (item.getTaskType().isNote()) {
            return R.string.quick_bar_input_hint_note;
        } else if (item.getTaskType().isRepeating()) {
            return R.string.quick_bar_input_hint_schedule;
        } else {
            return R.string.quick_bar_input_hint_task;
        }
    }

    @Override
    public Task createModel() {
        Task item = getTaskRepository().createTask();
        item.setTaskType(100);

        Task lastAdded = getPrevious();
        if(lastAdded != null) {
            // we have a task, lets configure properties for creation of next task
            item.getOverdue().copyValuesFrom(lastAdded.getOverdue());
            item.getGoal().copyIdsFrom(lastAdded.getGoal());
        }

        return item;
    }

    public TaskManager2 getTaskRepository() {
        return getHost().getTaskCache();
    }
}
