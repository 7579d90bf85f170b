package app.manager;

import app.dao.Dependency;
import app.dao.DependencyList;
import app.dao.RepeatConditionDao;
import app.model.Goal;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Task;
import presenter.ModelPresenter;

import java.util.Calendar;

/**
 * Store of the repeat conditions of tasks (link type 0) and of goal motivation reminders (type 10).
 */
public final class RepeatCondCache extends ModelPresenter<RepeatCondition, RepeatConditionDao> {

    public RepeatCondCache(DataManager component) {
        super(component);
    }

    @Override
    protected RepeatConditionDao createStore(DataManager component) {
        return new RepeatConditionDao(component);
    }

    @Override
    public void delete(RepeatCondition model) {
        getStore().removeModel(model);
    }

    public RepeatCondition findById(Long id) {
        return getStore().findById(id);
    }

    /**
     * Stored conditions of the goal's motivation reminders.
     */
    public RepeatConditionList loadFor(Goal goal) {
        return getStore().findByOtherType(goal);
    }

    /**
     * Links the task's conditions to the task and syncs them with the stored ones.
     * @return the dependencies of new conditions, null for a task that is not saved yet
     */
    public DependencyList findByTask(Task task) {
        if (task.isNew()) {
            return null;
        }
        RepeatConditionList items = task.getRepeatConditions().getValue();
        if (items == null) {
            // Conditions never loaded on this task are left as stored.
            return new DependencyList();
        }
        for (RepeatCondition condition : items) {
            condition.getTask().getType().setValue(0);
            condition.getTask().setId(task.getId());
        }
        return diff(items, getStore().findByRepeat(task));
    }

    /**
     * Links the goal's motivation reminders to the goal and syncs them with the stored ones.
     * @return the dependencies of new conditions, null for a goal that is not saved yet
     */
    public DependencyList prepare(Goal goal) {
        if (goal.isNew()) {
            return null;
        }
        RepeatConditionList items = goal.getMotivationRemindConditions().getValue();
        if (items == null) {
            // Conditions never loaded on this goal are left as stored.
            return new DependencyList();
        }
        for (RepeatCondition condition : items) {
            condition.getTask().getType().setValue(10);
            condition.getTask().setId(goal.getId());
        }
        return diff(items, getStore().findByOtherType(goal));
    }

    @Override
    public Dependency createRow(RepeatCondition model) {
        Calendar now = Calendar.getInstance();
        if (model.isNew()) {
            model.getTimed().getCreated().setCalendar(now);
        } else {
            RepeatCondition stored = findById(model.getId());
            // A condition missing from the store or unchanged is not saved.
            if (stored == null || model.diff(stored).isEmpty()) {
                return null;
            }
        }
        model.getTimed().getUpdated().setCalendar(now);
        return getStore().save(model);
    }
}
