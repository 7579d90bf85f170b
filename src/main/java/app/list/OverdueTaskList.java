/*
 * Builds a task list from the list returned by getSettings().getTodayTasks(), then appends, for
 * every task in the database, each schedule occurrence up to seven days from now whose deadline is
 * null or not positive. Each added occurrence is a copy of its task made by its repeat condition.
 * OverdueLoader remembers the day it last saw, and get() marks the loader dirty whenever the
 * current day differs from it, so the list can be rebuilt when the day changes.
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

public class OverdueTaskList extends DataListAdapter {

    public OverdueTaskList(TaskListFragment fragment) {
        super(fragment);
    }

    @Override
    protected TaskListLoader createLoader(TaskManager2 in_database) {
        return new OverdueLoader(in_database);
    }

    static class OverdueLoader extends TaskListLoader {

        /**
         * Day the loader last checked in get(); it starts as the day the loader was constructed.
         */
        private HumanClockDay filter = HumanClockDay.now();

        public OverdueLoader(final TaskManager2 in_database) {
            super(in_database);
        }

        @Override
        public TaskList3 get() {
            // reload once the day has changed
            if(!filter.equals(HumanClockDay.now())) {
                // The new day is stored before markDirty, so later calls on the same day find the
                // days equal and do not mark the loader dirty again.
                filter = HumanClockDay.now();
                markDirty();
            }
            return super.get();
        }

        @Override
        protected TaskList3 create() {
            final TaskList3 out_tasks = getSettings().getTodayTasks();
            final TaskManager2 db = getDatabase();
            final ModelList<Task> tasks = db.getTasks();
            // End of the occurrence window, seven days after the current day; the start passed to
            // collectOccurrences is null.
            final HumanClockDay finish = HumanClockDay.now().addDays(7);
            final ArrayList<Task> occurrences = new ArrayList<Task>();
            for(final Task task : tasks) {
                db.collectOccurrences(task, null, finish, new TaskManager2.TaskOccurrenceVisitor() {
                    @Override
                    public boolean visit(final RepeatCondition condition, final ScheduleRepository.ScheduleEntry occurrence) {
                        // Only occurrences without a positive deadline are kept: null, 0 or -3
                        // pass, while 5 is skipped.
                        if (occurrence.getDeadline() == null || occurrence.getDeadline() <= 0) {
                            // The copy carries the occurrence's range and start, so one repeating
                            // task can add several entries.
                            occurrences.add(condition.copyTaskWithCondition(getContext(), task, condition, occurrence.getRange(), occurrence.getStart()));
                        }
                        return false;
                    }
                });
            }

            // Occurrences are gathered in a separate list and appended in one call, after the
            // entries from getTodayTasks.
            out_tasks.addAll(occurrences.toArray(new Task[0]));
            return out_tasks;
        }
    }
}
