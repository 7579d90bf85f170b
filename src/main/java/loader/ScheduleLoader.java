/*
 * Builds a DayRange schedule for a date range alongside the loaded list: create adds the stored
 * rows for the period, then copies of every task's occurrences in the range, skipping entries with
 * a positive deadline. Only the stored rows are returned; the occurrence copies live only in the
 * schedule read through getSchedule.
 */
package loader;

import app.clock.HumanClockDay;
import app.manager.ScheduleRepository;
import app.manager.TaskManager2;
import app.model.DayRange;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskList3;

public class ScheduleLoader extends TaskListLoader {
    private HumanClockDay startDate, endDate;
    private DayRange schedule;

    public ScheduleLoader(TaskManager2 taskCache) {
        super(taskCache);
    }

    /**
     * Null until create has run, and replaced by a new DayRange on each create.
     */
    public DayRange getSchedule() {
        return schedule;
    }

    @Override
    protected TaskList3 create() {
        schedule = new DayRange(startDate, endDate);
        TaskList3 result = getSettings().getTaskRowsInPeriod(startDate, endDate);
        for (Task task : result) {
            schedule.addTask(task);
        }

        final TaskManager2 taskCache = getDatabase();
        for (final Task task : taskCache.getTasks()) {
            taskCache.collectOccurrences(task, startDate, endDate, new TaskManager2.TaskOccurrenceVisitor() {
                @Override
                public boolean visit(RepeatCondition condition, ScheduleRepository.ScheduleEntry entry) {
                    if (entry.getDeadline() != null && entry.getDeadline() > 0)
                        return false;

                    Task copy = condition.copyTaskWithCondition(getContext(), task, condition, entry.getRange(), entry.getStart());
                    schedule.addTask(copy);
                    return false;
                }
            });
        }

        return result;
    }

    public void setRange(HumanClockDay millis, HumanClockDay millis2) {
        // Only an unchanged pair of days, compared with isSameDay, skips the reload; the first
        // call always stores the dates and marks dirty because both start null.
        if (startDate != null &&
                endDate != null &&
                startDate.isSameDay(millis) &&
                endDate.isSameDay(millis2))
            return;

        startDate = millis;
        endDate = millis2;
        markDirty();
    }
}
