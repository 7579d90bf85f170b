/*
 * Quick bar item that supplies tasks made by the task cache with task type 70. Each new task
 * copies the goal ids of the task consumed before it, so consecutive entries stay under the same
 * goal.
 */
package app.quickbar2;

import app.manager.DataManager;
import app.manager.TaskManager2;
import app.model.Task;

import org.ixvavel.android.R;

public class MotivationQuickBarItem extends BaseQuickBarItem<Task> {

    public MotivationQuickBarItem(DataManager cacheListener) {
        super(cacheListener);
    }

    @Override
    public int getHintResId() {
        return R.string.quick_bar_input_hint_motivation;
    }

    @Override
    public Task createModel() {
        Task item = getTaskRepository().createTask();
        item.setTaskType(70);

        Task lastAdded = getPrevious();
        // The first model has no previous task, so its goal stays as createTask made it.
        if(lastAdded != null){
            item.getGoal().copyIdsFrom( lastAdded.getGoal() );
        }

        return item;
    }

    public TaskManager2 getTaskRepository() {
        return getHost().getTaskCache();
    }
}
