/*
 * Builds the report task list from the goal tasks in settings plus a copy of each task occurrence
 * that has no positive deadline. ReportLoader walks every task in the database and lets
 * TaskManager2 visit that task's occurrences. For each kept occurrence it collects a task copy
 * that carries the occurrence's condition, range and start. The copies are then appended to the
 * settings list in one step.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

import app.manager.ScheduleRepository;
import app.manager.TaskManager2;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskList3;
import app.model3.ModelList;
import app.taskui.TaskListFragment;
import loader.TaskListLoader;

public class ReportDataAdapter extends DataListAdapter {
    public ReportDataAdapter(TaskListFragment fragment) {
        super(fragment);
    }

    @Override
    protected TaskListLoader createLoader(TaskManager2 model) {
        return new ReportLoader(model);
    }

    public static class ReportLoader extends TaskListLoader {
        public ReportLoader(TaskManager2 model) {
            super(model);
        }

        @Override
        protected TaskList3 create() {
            TaskList3 list = getSettings().getGoalTasks();
            final TaskManager2 m = getDatabase();

            final ModelList<Task> tasks = m.getTasks();
            final List<Task> collected = new ArrayList<>();
            for (Task task : tasks) {
                // Both bounds are passed as null, leaving the occurrence range to
                // collectOccurrences.
                m.collectOccurrences(task, null, null, new TaskManager2.TaskOccurrenceVisitor() {
                    @Override
                    public boolean visit(RepeatCondition condition, ScheduleRepository.ScheduleEntry entry) {
                        final Long dl = entry.getDeadline();
                        // An occurrence whose deadline is above zero is skipped. A null or zero
                        // deadline keeps the occurrence, so 0 is kept and 5 is dropped.
                        if (dl != null && dl > 0)
                            return false;

                        collected.add(condition.copyTaskWithCondition(
                                ReportLoader.this.getContext(),
                                task,
                                condition,
                                entry.getRange(),
                                entry.getStart()));
                        return false;
                    }
                });
            }

            // Copies are gathered first and added with a single addAll once every task has been
            // visited.
            list.addAll((Task[]) collected.toArray(new Task[0]));
            return list;
        }
    }
}
