package app.manager;

import app.dao.Dependency;
import app.dao.GoalDao;
import app.model.Goal;
import app.model.GoalStat;
import app.model.GoalStatList;
import app.model.Task;
import app.model.CalcSchedule;
import app.model3.ModelList;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.ArrayList;

import org.ixvavel.android.MainApp;

/**
 * Statistiky cilu sestavene z ulozenych statistik, cilu a ukolu.
 */
public final class GoalStatCache extends ModelPresenter<GoalStat, GoalDao> {

    /**
     * Builds the goal statistics on demand; see GoalStatLoader for when they are rebuilt.
     */
    private GoalStatLoader builder;

    public GoalStatCache(DataManager component) {
        super(component);
        this.builder = new GoalStatLoader();
    }

    @Override
    public void delete(GoalStat model) {

    }

    /**
     * @param id je id cile
     * @return statistika cile nebo null
     */
    public GoalStat findGoal(Long id) {
        GoalStatList list = getStats();
        return list.find(id);
    }

    /**
     * Returns the cached list, which is rebuilt from goals, tasks and stored statistics when
     * needed.
     */
    public GoalStatList getStats() {
        return builder.get();
    }

    @Override
    protected GoalDao createStore(DataManager component) {
        // Shares the goal cache's store, so stored statistics are read through the goal DAO.
        return component.getGoalCache().getStore();
    }

    @Override
    public Dependency createRow(GoalStat model) {
        return null;
    }

    /**
     * Sestavuje seznam statistik cilu, obnovuje se pri zmene cilu nebo ukolu.
     */
    private class GoalStatLoader extends KeyedCache<GoalStatList> {

        /**
         * Keys the loader depends on, matching the class comment: the list is rebuilt when goals
         * or tasks change.
         */
        private final String[] keys = {"goals", "tasks"};

        public GoalStatLoader() {
            super();
        }

        @Override
        protected String[] getKeys() {
            return keys;
        }

        @Override
        protected GoalStatList create() {
            ModelList<Goal> goals = GoalStatCache.this.getComponent().getGoalCache().getGoals();
            ModelList<Task> tasks = GoalStatCache.this.getComponent().getTaskCache().getTasks();

            // ulozene statistiky se ponechaji jen pro existujici cile
            ModelList<GoalStat> list1 = GoalStatCache.this.getStore().getSummary();
            ArrayList<GoalStat> jobs = new ArrayList<>();
            for (GoalStat stats : list1) {
                stats.refresh();
                // Stored statistics whose goal no longer exists are dropped from the result.
                if (null != goals.findById(stats.getRecord().getId())) {
                    jobs.add(stats);
                }
            }

            // cile bez ulozene statistiky dostanou novou
            for (Goal goal : goals) {
                // Checks against all stored statistics, so each goal gets exactly one entry.
                if (null == list1.find(goal.getId())) {
                    GoalStat job = new GoalStat(goal);
                    jobs.add(job);
                }
            }

            GoalStatList list = new GoalStatList(jobs.toArray(new GoalStat[0]));

            for (GoalStat stat : list) {
                // The counter counts the goal's schedule tasks (getTasks lists schedule tasks), also
                // those without a calculated schedule. Only schedules with a last occurrence are added.
                Long goalId = stat.getRecord().getId();
                int counter = 0;
                for (Task task : tasks) {
                    if (!goalId.equals(task.getGoal().getId())) {
                        continue;
                    }
                    counter++;

                    CalcSchedule schedule = task.getCalcScheduleValue();
                    if (null == schedule) {
                        MainApp.l();
                        continue;
                    }

                    if (schedule.hasLast()) {
                        stat.addFrom(schedule);
                    }
                }

                stat.getSchedules().setValue(counter);

                stat.recalculateProgress();
            }

            return list;
        }

    }
}
