/*
 * Manages goals on top of GoalDao: it caches the goal list, creates goals with distinct colours,
 * and saves goals while keeping exactly one default. Saving also recalculates schedules, prepares
 * repeat conditions, reloads today's report data and reinstalls reminders through the shared
 * component caches. Deleting a goal cascades to its tasks, report settings, tabs and attachments.
 * GoalCache rebuilds the list from the store and stores category id 0 as no category, which
 * iterateGoals maps back to the undefined category.
 */
package app.manager;

import android.util.Log;

import app.dao.Dependency;
import app.dao.DependencyList;
import app.dao.GoalDao;

import app.helpers.AppSettings;

import app.model.Category;
import app.model.Goal;
import app.model.GoalList2;
import app.model.RepeatConditionList;
import app.model.Task;

import app.model2.MaterialColorPicker;

import app.model3.ModelList;

import java.util.Calendar;

import presenter.KeyedCache;
import presenter.ModelPresenter;

import org.ixvavel.android.MainApp;

public final class GoalManager extends ModelPresenter<Goal, GoalDao> {
    private static final String LOG_TAG = "GoalManager";

    /**
     * Cached goal list, keyed on the goals table; read through getGoals.
     */
    private GoalCache cache = new GoalCache();

    /**
     * Set when a saved repeating goal's condition list comes back dirty; reset at the start of
     * every createRow, including recursive ones.
     */
    private boolean reachedLimit;
    private boolean changed;

    public GoalManager(DataManager context) {
        super(context);
    }

    @Override
    protected GoalDao createStore(DataManager dm) {
        return new GoalDao(dm);
    }

    /**
     * Tries up to 20 random colours and returns the first not used by an existing goal; after 20
     * clashes the last candidate is returned anyway.
     */
    private Goal createUniqueGoal() {
        final ModelList list = getGoals();
        Goal item = createGoal();
        final int maximum = 20;
        for (int i = 0; i < maximum; ++i) {
            // look for a goal with the same color
            boolean found = false;
            for (Goal goal : (ModelList<Goal>) list) {
                if (goal.getColor().hasValue() && goal.getColor().equals(item.getColor().getValue())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return item;
            item = createGoal();
        }
        return item;
    }

    private Goal createGoal() {
        final Goal item = new Goal();
        item.getColor().setValue(MaterialColorPicker.pickColor(getContext()));
        return item;
    }

    /**
     * Updates the range of the goals in the store.
     */
    public void updateRange(Long start, Long end) {
        // Passes the range straight to the store.
        getStore().updateGoalField(start, end);
    }

    /**
     * Creates a new goal with a color not used by the other goals, if possible.
     */
    public Goal createNewGoal() {
        final Goal goal = createUniqueGoal();
        Log.i(LOG_TAG, "Create new goal: " + goal.toString());
        return goal;
    }

    @Override
    public void delete(Goal goal) {
        // Before removing a default goal, the first non-default goal is made default and saved.
        if (goal.getIsDefault().isTrue() && getGoals().size() > 0) {
            // make another goal the default one
            for (Goal g : (ModelList<Goal>) getGoals()) {
                if (!g.getIsDefault().isTrue()) {
                    g.getIsDefault().setValue(true);
                    createRow(g);
                    break;
                }
            }
        }
        // remove tasks
        final TaskManager2 taskDao = getComponent().getTaskCache();
        // Removes every task returned for this goal's id before the goal row itself is removed.
        for (Task task : taskDao.getTasksByCategory(goal.getRecord().getId()).getAllTasks()) {
            taskDao.delete(task);
        }
        // remove special settings for the goal
        getComponent().getReportGoalCache().store(goal);
        // delete goal from db
        getStore().removeModel(goal);
        // set new default goal
        if (goal.getIsDefault().isTrue() && getGoals().size() > 0) {
            getComponent().getDefaultGoal();
        }
        // remove special settings for the goal
        getComponent().getUiTabCache().removeGoalTab(goal);
        // delete from attaches
        getComponent().getAttachCache().removeAttachments(goal);
    }

    /**
     * Iterates categories and their goals
     */
    public void iterateGoals(GoalList2.GoalFilter fn) {
        // Visits goals whose category is missing first, paired with the category of id 0, then
        // goals grouped under each existing category in store order.
        final ModelList goals = getGoals();
        final ModelList categories = getComponent().getCategoryCache().getCategoryStore();
        Category undefined;
        Long catId = 0L;
        // If no category with id 0 exists, an untitled one is built in memory so these goals still
        // get a category.
        if (null == (undefined=(Category) categories.find(catId))) {
            MainApp.logError();
            undefined = new Category();
            undefined.setId(catId);
            undefined.getContent().getTitle().setValue("");
        }
        // first the goals whose category does not exist
        for (Goal goal : (ModelList<Goal>) goals) {
            Long cid = goal.getCategory().getIdValue();
            // A null category id is looked up as 0, matching how GoalCache clears id 0.
            if (categories.find((null==cid)?catId:cid) == null) {
                MainApp.logError();
                // Returning true from the filter ends this first pass only.
                if (fn.accept(undefined, goal)) {
                    break;
                }
            }
        }
        // after then defined
        for (Category category : (ModelList<Category>) categories) {
            for (Goal goal : (ModelList<Goal>) goals) {
                Long cid = goal.getCategory().getIdField().getValue();
                if (cid == null) {
                    cid = catId;
                }
                if (category.getRecord().getIdField().equals(cid)) {
                    // Returning true stops the goals of this category only; the loop continues
                    // with the next category.
                    if (fn.accept(category, goal)) {
                        break;
                    }
                }
            }
        }
    }

    public Goal getGoal(Long goalId) {
        return getGoals().find(goalId);
    }

    public Goal getCurrent() {
        return getComponent().getDefaultGoal();
    }

    /**
     * Returns not null, may be with empty data list
     */
    public GoalList2 getGoals()  {
        // Never null; the sort mode is reapplied from settings on every call.
        GoalList2 result = cache.get();
        result.setSortMode(AppSettings.getSortingGoals(getContext()));
        return result;
    }

    /**
     * Returns the stored overall goal, or creates and saves a default one with reminders at 9:00
     * and 13:30, then re-reads it from the store.
     */
    public Goal getOrCreateDefault() {
        Goal result = getStore().findOverall();
        if (result == null) {
            // insert default goal
            result = createNewGoal();
            result.getGoalType().init();
            final RepeatConditionList motivationRemindConditionList = new RepeatConditionList();
            result.getMotivationRemindConditions().setValue(motivationRemindConditionList);
            motivationRemindConditionList.add(
                    result.createReminder(9, 0));
            motivationRemindConditionList.add(
                    result.createReminder(13, 30));
            motivationRemindConditionList.numberItems();
            createRow(result);
            result = getStore().findOverall();
        }
        return result;
    }

    @Override
    public Dependency createRow(Goal goal) {
        // Returns null without saving when an existing goal is gone from the store or unchanged;
        // otherwise saves and updates dependent caches.
        Goal cd = null;
        reachedLimit = changed = false;
        // save or insert row
        Calendar date = Calendar.getInstance();
        if (goal.isNew()) {
            goal.getTimed().getCreated().setCalendar(date);
            // The first goal saved into an empty store becomes the default.
            if (getStore().count() == 0L) {
                goal.getIsDefault().setValue(true);
            }
        } else if (null == (cd=getStore().findById(goal.getRecord().getId()))) {
            Log.e(LOG_TAG, "Goal is deleted. " + goal.toString());
            return null;
        } else if (goal.diff(cd).isEmpty()) {
            Log.d(LOG_TAG, "Goal has no changes to save. " + goal.toString());
            return null;
        }
        goal.getTimed().getUpdated().setCalendar(date);

        if (goal.getColor().isNull()) {
            goal.getColor().setValue(
                    MaterialColorPicker.pickColor(getContext()));
        }
        Goal oldDefault = null;
        // The previous default is looked up before saving, while the cached list still reflects
        // it.
        if (goal.getIsDefault().isTrue()) {
            oldDefault = getGoals().getDefault();
        }
        Dependency dep = ((GoalDao) getStore()).save(goal);
        getComponent().getCalcScheduleCache().recalculateGoal(goal);
        // Keeps a single default: a different previous default has its flag cleared and is saved
        // recursively, which also resets reachedLimit and changed.
        if (oldDefault != null
                && !goal.getRecord().getIdField().equals(
                        oldDefault.getRecord().getIdField())) {
            oldDefault.getIsDefault().clearValue();
            this.createRow(oldDefault);
        }

        DependencyList list;
        if (goal.getGoalType().isRepeating()) {
            // A null result ends the method with null even though the goal row is already saved.
            if (null == (list=getComponent().getRepeatCondCache().prepare(goal))) {
                return null;
            }
            if (list.isDirty()) {
                reachedLimit = true;
            }
        }
        getComponent().getReportGoalCache().reloadToday();
        getComponent().getRemindCache().reinstallRemindsSafe();
        return dep;
    }

    /**
     * Goals never saved are ignored.
     */
    public void deleteGoal(Goal goal) {
        if (goal.isNew()) {
            return;
        }
        getStore().updateExtended(goal);
    }

    /**
     * Rebuilds the goal list from the store whenever the cache is invalidated for the goals table.
     */
    private class GoalCache extends KeyedCache<GoalList2> {

        private final String[] tables = {"goals"};

        @Override
        protected String[] getKeys() {
            return tables;
        }

        @Override
        protected GoalList2 create() {
            GoalList2 result = GoalManager.this.getStore().findGoals();
            for (Goal goal: result) {
                // A stored category id of 0 is cleared, so such goals read as having no category.
                if (goal.getCategory().getIdField().hasValue()) {
                    if (goal.getCategory().getIdField().getValue() == 0L)
                        goal.getCategory().getIdField().clearValue();
                }
            }
            return result;
        }
    }
}
