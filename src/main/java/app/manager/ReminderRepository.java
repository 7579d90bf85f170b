/*
 * Repository for ScheduleStat entries built on the task store owned by the data manager's task
 * cache. createRow returns null and delete does nothing, so this class writes nothing itself. Its
 * ReminderSource cache is keyed on the "goals" and "tasks" tables, and its create returns null.
 */
package app.manager;

import app.dao.Dependency;
import app.dao.TaskDao;
import app.model.ScheduleStat;
import app.model.ScheduleStatList;
import presenter.KeyedCache;
import presenter.ModelPresenter;

public final class ReminderRepository extends ModelPresenter<ScheduleStat, TaskDao> {

    private ReminderSource source;

    public ReminderRepository(DataManager dataManager) {
        super(dataManager);
        source = new ReminderSource(dataManager);
    }

    @Override
    protected TaskDao createStore(DataManager dm) {
        // Reuses the task cache's TaskDao instead of creating a new one, so both work on the same
        // store.
        return dm.getTaskCache().getStore();
    }

    @Override
    public Dependency createRow(ScheduleStat item) {
        return null;
    }

    @Override
    public void delete(ScheduleStat entry) {
        //NOP
    }




    private static class ReminderSource extends KeyedCache<ScheduleStatList> {

        private final static String[] tables = new String[]{
                "goals",
                "tasks",
        };
        private final DataManager source;

        public ReminderSource(DataManager dataManager) {
            source = dataManager;
        }

        @Override
        protected String[] getKeys() {
            return tables;
        }

        @Override
        protected ScheduleStatList create() {
            return null;
        }
    };



}
