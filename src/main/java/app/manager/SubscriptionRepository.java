/*
 * Persists subscriptions and links a scenario's content into the user's data. The subscription
 * catalog comes from SubscriptionSource, a cache keyed on the "subscriptions" table.
 * linkGoalsAndTasks works in this order: it reports a planned total, saves the scenario category,
 * saves each goal under that category, saves the tasks that share the goal's scenario group value,
 * and finally ensures a UI tab for the category. linkInBackground passes the same work to a
 * BatchProcessor run by a DataLoadTask on the thread-pool executor.
 */
package app.manager;

import android.os.AsyncTask;

import app.dao.Dependency;
import app.data.fields.FieldList;
import app.dao.SubscriptionDao;
import app.log.Logger2;
import app.model.Goal;
import app.model.GoalList2;
import app.model.SubscriptionList;
import app.model.Subscription;
import app.model.TaskList3;
import app.scenario.Scenario;
import app.model.Category;
import app.model.Task;
import app.model2.ProfileItem;
import app.model2.StateId;
import app.model3.ModelList;
import presenter.BatchCallback;
import presenter.BatchProcessor;
import presenter.DataLoadTask;
import presenter.KeyedCache;
import presenter.ModelPresenter;

import java.util.Calendar;

public class SubscriptionRepository extends ModelPresenter<Subscription, SubscriptionDao> {

    public SubscriptionRepository(DataManager dm) {
        super(dm);
    }

    /**
     * Delete subscription from local store; do not wait
     */
    @Override
    public void delete(Subscription subscription) {
        getStore().removeModel(subscription);
    }

    /**
     * Find subscription by GID
     */
    public Subscription findSubscription(Long id) {
        // Looks up the id in the cached catalog, not by a direct query.
        return getStore2().find(id);
    }

    /**
     * Catalog of all subscriptions
     */
    public SubscriptionList getStore2() {
        return subscriptionSource.get();
    }

    private SubscriptionSource subscriptionSource = new SubscriptionSource();
    private class SubscriptionSource extends KeyedCache<SubscriptionList> {

        private final String[] TABLES = new String[] {
                "subscriptions",
        };

        @Override
        protected String[] getKeys() {
            return TABLES;
        }

        @Override
        protected SubscriptionList create() {
            return getStore().findAll();
        }

    };


    @Override
    protected SubscriptionDao createStore(DataManager dm) {
        return new SubscriptionDao(dm);
    }

    public void linkGoalsAndTasks(Scenario scenario, ProgressListener listener) {
        CategoryRepository categoryManager = getComponent().getCategoryCache();
        GoalManager goalManager = getComponent().getGoalCache();
        TaskManager2 taskManager = getComponent().getTaskCache();

        GoalList2 goals = scenario.getGoalList().getValue();
        TaskList3 tasks = scenario.getTaskList().getValue();
        // Counts goal-task pairs whose goal ids are equal as loaded in the scenario. The save loop
        // below matches on scenario group values instead, so total is the figure passed to
        // onProgress as the expected amount.
        int total = 0;
        for (Goal g: (ModelList<Goal>) goals) {
            for (Task t: (ModelList<Task>) tasks) {
                if (t.getGoal().getIdField().equals(g.getRecord().getIdField()))
                    total++;
            }
        }

        if (listener!=null)
            listener.onProgress(total, 0);

        //save category
        Category category = scenario.getCategory().getValue();
        // The category is saved before the goals so they can take its id.
        categoryManager.createRow(category);

        int idx = 0;
        // The id is read after createRow, so the goals get whatever id the category carries after
        // saving.
        Long category_id = category.getRecord().getId();
        for (Goal goal: (ModelList<Goal>) goals) {

            //linking goal and its category
            goal.getCategory().getIdField().setValue(category_id);

            StateId g_source = goal.getRecord().getScenarioGroup().getValue();
            // break stops the whole goal loop, so any later goals are neither saved nor linked.
            if (g_source==null || g_source.getFirstValue()==null) {
                Logger2.warning("Goal scenario source GID");
                break;
            }

            //saving goal
            goalManager.createRow(goal);

            for (Task task: (ModelList<Task>) tasks) {
                ProfileItem t_source = task.getRecord().getScenarioGroup().getValue();
                // This break only ends the task loop for the current goal; the next goal is still
                // processed.
                if (t_source ==null || t_source.getFirstValue()==null) {
                    Logger2.warning("Task scenario source GID");
                    break;
                }

                // Tasks are paired with a goal by equal first values of their scenario groups.
                if (!g_source.getFirstValue().equals(t_source.getFirstValue()))
                    continue;

                // The goal was saved above, so the task takes the goal's id as it stands after
                // that save.
                task.getGoal().getIdField().setValue(goal.getRecord().getId());

                taskManager.createRow(task); //persistent save to use progress

                idx++;
                // current counts saved tasks from 1. With 3 linked tasks the listener sees (3, 0),
                // then (3, 1), (3, 2) and (3, 3).
                if (listener!=null)
                    listener.onProgress(total, idx);
            }
        }

        // The category tab is requested once, after all goals and tasks have been handled.
        getComponent().getUiTabCache().getOrCreateCategoryTab(category);
    }

    public void linkInBackground(Scenario scenario, BatchCallback callback, ProgressListener listener) {
        DataLoadTask<Scenario> rateSearch = new DataLoadTask<>();
        rateSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BatchProcessor<Scenario>(
                new Scenario[]{scenario},
                callback) {
            @Override
            protected void process(Scenario item) {
                // The listener captured here is the one passed to linkInBackground and is called
                // from within process.
                linkGoalsAndTasks(item, listener);
            }
        });
    }

    public interface ProgressListener {
        /**
         * total is the planned pair count and current is the number of tasks saved so far.
         */
        void onProgress(int total, int current);
    }

    /**
     * create or update one table entry from model
     *
     * @param item  entry to be saved
     */
    @Override
    public Dependency createRow(Subscription item) {
        Calendar now = Calendar.getInstance();

        //timestamp
        if (item.isNew()) {
            item.getTimed().getCreated().setCalendar(now);
        }
        else {
            // Compares against the cached catalog copy. It returns null, saving nothing, when the
            // row is missing or unchanged.
            Subscription source = findSubscription(item.getId());
            if (source == null)
                return null;

            FieldList dependency = item.diff(source);
            if (dependency.isEmpty())
                return null;
        }

        item.getTimed().getUpdated().setCalendar(now);

        //saving data
        return getStore().save(item);
    }
}
