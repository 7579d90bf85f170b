/*
 * Caches MapRepeat records through a MapRepeatDao. Lookups by id or by task go to the DAO, and
 * getOrCreateByReminder returns the stored record or a new unsaved one seeded from the task's
 * repeat condition. createRow stamps creation and update times and writes only new records or
 * records that differ from the stored copy.
 */
package app.manager;

import app.dao.Dependency;
import app.dao.MapRepeatDao;
import app.model.MapRepeat;
import app.model.RepeatCondition;
import app.model.Task;
import presenter.ModelPresenter;

import java.util.Calendar;

/**
 * Pro opakovani.
 */
public final class MapRepeatCache extends ModelPresenter<MapRepeat, MapRepeatDao> {

    public MapRepeatCache(DataManager component) {
        super(component);
    }

    @Override
    public void delete(MapRepeat model) {
        // Removes a single record; deleteByRepeat removes all records of one repeat condition.
        getStore().removeModel(model);
    }

    /**
     * @param repeat je podminka opakovani, jejiz opakovani
     *               maji byt smazana.
     */
    public void deleteByRepeat(RepeatCondition repeat) {
        getStore().deleteByRepeat(repeat);
    }

    /**
     * Vraci opakovani k zadanemu id nebo null.
     */
    public MapRepeat findMapRepeat(Long key) {
        return getStore().findById(key);
    }

    /**
     * Vraci opakovani k zadanemu ukolu.
     */
    public MapRepeat findByReminder(Task reminder) {
        // The DAO method matches by task and day.
        return getStore().findByTaskAndDay(reminder);
    }

    /**
     * Vraci nacachovane opakovani nebo novou
     * instanci, pokud neexistuje.
     */
    public MapRepeat getOrCreateByReminder(Task task) {
        MapRepeat map = findByReminder(task);
        if (null == map) {
            // The new record is not saved here; the caller must pass it to createRow.
            map = new MapRepeat();
            map.getRepeatCondition().setId(task.getRepeatCondition().getId().getValue());
            map.getCalc().setValue(task.getRepeatCondition().getCalc().getValue());
        }

        return map;
    }

    @Override
    protected MapRepeatDao createStore(DataManager component) {
        return new MapRepeatDao(component);
    }

    @Override
    public Dependency createRow(MapRepeat model) {

        // kontrola a uprava udaju o editaci
        Calendar cal = Calendar.getInstance();
        // New records get their creation time and the same update time below.
        if (model.isNew()) {
            model.getTimed().getCreated().setCalendar(cal);
        } else {
            MapRepeat found = findMapRepeat(model.getId());
            // An existing id with no stored record is skipped and returns null without saving.
            if (found == null) {
                return null;
            } else {
                // bez zmen se neuklada
                if (model.diff(found).isEmpty()) {
                    return null;
                }
            }
        }

        model.getTimed().getUpdated().setCalendar(cal);

        MapRepeatDao dao = getStore();
        Dependency changes = dao.save(model);

        return changes;
    }
}
