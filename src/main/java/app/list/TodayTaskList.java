/*
 * Builds a task list from getSettings().getTasksForNextDay(), then appends, for every task in the
 * database, each schedule occurrence up to one day from now whose deadline is null or not
 * positive, as a copy made by its repeat condition. TodayLoader stores the day it last saw, and
 * get() marks the loader dirty when the current day differs, so the list can be rebuilt after the
 * day changes.
 */
package app.list;

import app.clock.HumanClockDay;
import app.model3.ModelList;
import loader.TaskListLoader;
import app.manager.ScheduleRepository;
import app.manager.TaskManager2;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskList3;
import app.taskui.TaskListFragment;
import java.util.ArrayList;

public class TodayTaskList extends DataListAdapter {
    
    public TodayTaskList(TaskListFragment fragment) {
        super(fragment);
    }

    @Override
    protected TaskListLoader createLoader(TaskManager2 in_database) {
        return new TodayLoader(in_database);
    }

    public static class TodayLoader extends TaskListLoader {

        /**
         * Day the loader last checked in get(); it starts as the construction day.
         */
        private HumanClockDay filter = HumanClockDay.now();

        public TodayLoader(final TaskManager2 in_database) {
            super(in_database);
        }

        @Override
        public TaskList3 get() {
            // reload once the day has changed
            if(!filter.equals(HumanClockDay.now())) {
                // The new day is stored before markDirty, so further calls on the same day leave
                // the loader as it is.
                filter = HumanClockDay.now();
                markDirty();
            }
            return super.get();
        }

        @Override
        protected TaskList3 create() {
            // The entries from getTasksForNextDay come first, and occurrences are appended after
            // them.
            final TaskList3 out_tasks = getSettings().getTasksForNextDay();

            final TaskManager2 db = getDatabase();
            final ModelList<Task> tasks = db.getTasks();
            // The window ends one day after the current day, and the start passed to
            // collectOccurrences is null.
            final HumanClockDay end = HumanClockDay.now().addDays(1);
            final ArrayList<Task> occurrences = new ArrayList<Task>();
            for(final Task task : tasks) {
            db.collectOccurrences(task, null, end, new TaskManager2.TaskOccurrenceVisitor() {
                @Override
                public boolean visit(final RepeatCondition condition, final ScheduleRepository.ScheduleEntry occurrence) {
                    // Occurrences with a positive deadline are skipped: a deadline of null or 0 is
                    // kept, while 7 is dropped.
                    if(occurrence.getDeadline() == null || occurrence.getDeadline() <= 0) {
                        // Each copy takes the occurrence's range and start, so a repeating task
                        // can add more than one entry.
                        occurrences.add(condition.copyTaskWithCondition(getContext(), task, condition, occurrence.getRange(), occurrence.getStart()));
                    }
                    return false;
                }
            });
            }

            // All collected copies are appended in one addAll call.
            out_tasks.addAll(occurrences.toArray(new Task[0]));
            return out_tasks;
        }
    }
}
