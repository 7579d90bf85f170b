/*
 * Quick bar item that supplies tasks of type 10000 made by the task cache, with reminders shifted
 * from the current day and goal ids copied from the previously consumed task.
 */
package app.quickbar2;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.manager.TaskManager2;
import app.model.Task;

import org.ixvavel.android.R;

public class ScheduleQuickBarItem  extends BaseQuickBarItem<Task> {

    public ScheduleQuickBarItem(DataManager cacheListener) {
        super(cacheListener);
    }

    @Override
    public int getHintResId() {
        return R.string.quick_bar_input_hint_schedule;
    }

    @Override
    public Task createModel() {
        Task item = getTaskRepository().createTask();
        item.setTaskType(10000);

        HumanClockDay now = HumanClockDay.now();
        // The day is read when the model is created, which can be well before submission since the
        // model stays cached; null is passed as the second argument where DefaultTaskQuickBarItem
        // passes now for both.
        item.shiftReminds(now, null);

        Task lastAdded = getPrevious();
        if( lastAdded != null){
            item.getGoal().copyIdsFrom( lastAdded.getGoal() );
        }

        return item;
    }

    public TaskManager2 getTaskRepository() {
        return getHost().getTaskCache();
    }

}
