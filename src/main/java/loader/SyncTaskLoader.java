/*
 * Reconciles stored calculated schedules with the schedule tasks and saves newly calculated ones,
 * returning those tasks as the cached list. create first attaches each stored CalcSchedule to its
 * task or to the matching repeat condition, deleting those with no owner, then calculates every
 * task's schedule as of now and saves the new results. It shares the table keys of TaskListLoader.
 */
package loader;

import app.dao.CalcScheduleDao;
import app.manager.DataManager;
import app.manager.ScheduleRepository;
import app.manager.TaskManager2;
import app.model.CalcSchedule;
import app.model.Goal;
import app.model.RepeatCondition;
import app.model.Task;
import app.model.TaskList3;
import app.clock.HumanClockDay;
import app.model3.ModelList;

import java.util.Calendar;

import org.ixvavel.android.MainApp;

import presenter.KeyedCache;

public class SyncTaskLoader extends KeyedCache<TaskList3> {
    private final DataManager context;
    private final TaskManager2 database;

    public SyncTaskLoader(DataManager context) {
        this.context = context;
        database = context.getTaskCache();
    }

    @Override
    protected String[] getKeys() {
        return TaskListLoader.tableNames;
    }

    public DataManager getContext() {
        return context;
    }

    public TaskManager2 getDatabase() {
        return database;
    }

    @Override
    protected TaskList3 create() {
        TaskList3 input = getDatabase().getStore().getScheduleTasks();
        ScheduleRepository taskCache = getContext().getCalcScheduleCache();
        CalcScheduleDao calcScheduleDao = taskCache.getStore();
        ModelList<CalcSchedule> list = taskCache.getScheduleStore();
        // With no tasks and no stored schedules there is nothing to reconcile or compute, and the
        // empty list is returned.
        if (input.size() != 0 || list.size() != 0) {
            for (CalcSchedule schedule : list) {
                Long taskId = schedule.getTask().getId();
                Task task = input.findById(taskId);
                if (task != null) {
                    // Schedules belong only to repeating tasks; one linked to a non-repeating task
                    // is reported and deleted.
                    if (!task.getTaskType().isRepeating()) {
                        MainApp.reportUnexpectedState();
                        taskCache.delete(schedule);
                    } else {
                        Long repeatId = schedule.getRepeatCondition().getId();
                        // A schedule without a repeat condition id belongs to the task itself; one
                        // with an id goes to the task's matching condition, or is deleted when the
                        // conditions are not loaded or none matches.
                        if (repeatId == null) {
                            task.setCalcSchedule(schedule);
                        } else {
                            ModelList<RepeatCondition> conditions = task.getRepeatConditions().getValue();
                            boolean found = false;
                            if (conditions != null) {
                                RepeatCondition condition = conditions.find(repeatId);
                                if (condition != null) {
                                    condition.setCalcSchedule(schedule);
                                    found = true;
                                }
                            }
                            if (!found)
                                taskCache.delete(schedule);
                        }
                    }
                } else {
                    // No schedule task has this id, so every stored schedule for it is removed
                    // through the DAO.
                    calcScheduleDao.deleteSchedules(taskId);
                }
            }

            HumanClockDay now = HumanClockDay.now();

            ModelList<Goal> goals = getContext().getGoalCache().getGoals();
            // One Calendar is shared by every saveAt call in this pass.
            Calendar calendar = Calendar.getInstance();
            for (Task t : input) {
                CalcSchedule result = taskCache.calculateSchedule(t, now, goals.findById(t.getGoal().getId()), null);
                if (result == null) {
                    MainApp.reportUnexpectedState();
                    continue;
                }
                // Only results marked new are saved: the task is recalculated first, then its own
                // result and each condition's non-null result are written.
                if (!result.isNew())
                    continue;

                taskCache.recalculateTask(t);
                taskCache.saveAt(result, calendar);

                ModelList<RepeatCondition> conditions = t.getRepeatConditions().getValue();
                if (conditions != null) {
                    for (RepeatCondition condition : conditions) {
                        result = condition.getCalcResult();
                        if (result != null)
                            taskCache.saveAt(result, calendar);
                    }
                } else {
                    MainApp.reportUnexpectedState();
                }
            }
        }

        return input;
    }

}
