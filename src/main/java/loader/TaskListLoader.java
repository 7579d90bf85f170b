/*
 * Base for loaders that build a TaskList3 from the task store in create, all working through one
 * TaskManager2. Before resolving, the manager processes its tasks, and fillItems lets subclasses
 * append per-occurrence task copies after loading. tableNames is the shared key set, also reused
 * by SyncTaskLoader.
 */
package loader;

import app.clock.HumanClockDay;
import app.dao.TaskDao;
import app.manager.DataManager;
import app.manager.ScheduleRepository;
import app.manager.TaskManager2;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskList3;
import app.model3.ModelList;

import java.util.ArrayList;

import presenter.KeyedCache;

public abstract class TaskListLoader extends KeyedCache<TaskList3> {
    /**
     * The four table names returned by getKeys here and in SyncTaskLoader.
     */
    public static final String[] tableNames = new String[]{"tasks", "goals", "categories", "calcSchedules"};
    private final TaskManager2 database;

    public TaskListLoader(TaskManager2 taskCache) {
        database = taskCache;
    }

    @Override
    protected void onResolving() {
        getDatabase().processTasks();
    }

    @Override
    protected String[] getKeys() {
        return tableNames;
    }

    // Adds the occurrences of repeating tasks between start and end to the loaded items
    protected void fillItems(TaskList3 loaded, final HumanClockDay start, final HumanClockDay end) {
        final TaskManager2 taskCache = getDatabase();
        ModelList<Task> all = taskCache.getTasks();
        // Copies are gathered first and added with a single addAll call.
        final ArrayList<Task> result = new ArrayList<>();
        for (final Task task : all) {
            taskCache.collectOccurrences(task, start, end, new TaskManager2.TaskOccurrenceVisitor() {
                @Override
                public boolean visit(RepeatCondition condition, ScheduleRepository.ScheduleEntry entry) {
                    // Occurrences with a positive deadline are left out; the others become task
                    // copies bound to the condition, the entry's range and its start.
                    if (entry.getDeadline() != null && entry.getDeadline() > 0)
                        return false;

                    Task copy = condition.copyTaskWithCondition(getContext(), task, condition, entry.getRange(), entry.getStart());
                    result.add(copy);
                    return false;
                }
            });
        }
        // With no tasks or no occurrences the loaded items stay as they are.
        loaded.addAll(result.toArray(new Task[0]));
    }

    public TaskDao getSettings() {
        return getDatabase().getStore();
    }


    public DataManager getContext() {
        return getDatabase().getComponent();
    }


    public TaskManager2 getDatabase() {
        return database;
    }

}
