/*
 * Loads the tasks from getTasksForNextDay and appends repeating-task occurrences from today to the
 * following day; get checks the date on every call and marks the list dirty when the day has
 * changed, so a cached list is rebuilt.
 */
package loader;

import app.clock.HumanClockDay;
import app.manager.TaskManager2;
import app.model.TaskList3;

public class TodayTaskLoader extends TaskListLoader {
    private HumanClockDay today = HumanClockDay.now();

    public TodayTaskLoader(TaskManager2 taskCache) {
        super(taskCache);
    }

    @Override
    public TaskList3 get() {
        if (!today.equals(HumanClockDay.now())) {
            today = HumanClockDay.now();
            markDirty();
        }
        return super.get();
    }

    @Override
    protected TaskList3 create() {
        return getSettings().getTasksForNextDay();
    }

    @Override
    protected void onResolved(TaskList3 loaded) {
        super.onResolved(loaded);
        fillItems(loaded, today, today.addDays(1));
    }
}
