/*
 * Loads the stored tasks for one day, then appends repeating-task occurrences for that day by
 * passing the date as both start and end of fillItems; setDate marks dirty only on a change.
 */
package loader;

import app.clock.HumanClockDay;
import app.manager.TaskManager2;
import app.model.TaskList3;
import app.util.Objects2;

public class DayTaskLoader extends TaskListLoader {
    private HumanClockDay date;

    public DayTaskLoader(TaskManager2 taskCache) {
        super(taskCache);
    }

    @Override
    protected TaskList3 create() {
        return getSettings().getTasksForDay(date);
    }

    @Override
    protected void onResolved(TaskList3 loaded) {
        super.onResolved(loaded);
        fillItems(loaded, date, date);
    }

    public void setDate(HumanClockDay date) {
        if (Objects2.equal(this.date, date))
            return;

        this.date = date;
        markDirty();
    }
}
