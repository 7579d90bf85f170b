/*
 * Stores Check rows through a CheckDao. createRow stamps timestamps and saves only new or changed
 * checks, looking the old copy up by id. resolveTaskLinks gathers a saved task's attached checks,
 * links them to the task and returns how they differ from the stored checks, without saving.
 */
package app.manager;

import app.dao.CheckDao;
import app.dao.DependencyList;
import app.dao.Dependency;
import app.data.fields.FieldList;
import app.model.Check;
import app.model.Task;
import app.model3.ModelList;
import presenter.ModelPresenter;

import java.util.Calendar;

import org.ixvavel.android.MainApp;

/**
 *  Store for {@link Check}
 */
public final class TaskRepository extends ModelPresenter<Check, CheckDao> {

    public TaskRepository(DataManager dm) {
        super(dm);
    }

    @Override
    public void delete(Check check) {
        getStore().removeModel(check);
    }

    /**
     * Get check by id
     */
    public Check findTask(Long id) {
       return getStore().findById(id);
    }

    @Override
    protected CheckDao createStore(DataManager dm) {
        return new CheckDao(dm);
    }

    @Override
    public Dependency createRow(Check item) {
        Calendar now = Calendar.getInstance();

        //timestamp
        if (item.isNew()) {
            item.getTimed().getCreated().setCalendar(now);
        }
        else {
            // Reads the stored copy straight from the DAO by id, so a missing row returns null and
            // nothing is saved.
            Check source = findTask(item.getId());
            if (source == null) {
                return null;
            }

            FieldList dependency = item.diff(source);
            if (dependency.isEmpty()) {
                return null;
            }
        }
        item.getTimed().getUpdated().setCalendar(now);

        //saving data
        Dependency dep = getStore().save(item);

        return dep;
    }

    /**
     * Link all attached checks to the task and sync them with the stored ones
     * @param item selected task
     * @return not saved dependency collection
     */
    public DependencyList resolveTaskLinks(Task item) {
        // An unsaved task has no id to link checks to, so this hits a debug break and returns
        // null.
        if (item.isNew()) {
            MainApp.debugBreak();
            return null;
        }

        ModelList<Check> items = item.getAttachmentQuery().resolveChecks(this);
        for (Check current: items) {
            // Each resolved check gets type 200 and the task's id before diffing, so the returned
            // dependencies carry these link values.
            current.getModel().getType().setValue(200);
            current.getModel().getId().setValue(item.getId());
        }

        return diff(items, getStore().findByTask(item));
    }
}
