/*
 * Gives access to the calcSchedules table, with deletion of all schedules of a task and a full
 * read, each followed by onChanged.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.CalcSchedule;
import app.model.CalcScheduleList;

public class CalcScheduleDao extends ModelDao<CalcSchedule> {
    public CalcScheduleDao(DataManager dataManager) {
        super(dataManager, "calcSchedules", CalcSchedule.CALC_SCHEDULE_ID_KEY);
    }

    @Override
    protected CalcSchedule fromCursor(final Cursor cursor) {
        return new CalcSchedule(cursor);
    }

    /**
     * The id is concatenated into the condition, so a null taskId gives task_id=null, which
     * matches no row. onChanged runs even when nothing was deleted.
     */
    public boolean deleteSchedules(Long taskId) {
        final int size = deleteWhere("task_id=" + taskId, new String[0]);
        onChanged();
        // True when at least one row was deleted.
        return size > 0;
    }

    /**
     * Reads every row into a CalcScheduleList and then calls onChanged.
     */
    public CalcScheduleList findAll() {
        final Cursor cursor = rawQuery("SELECT * FROM calcSchedules");
        final CalcScheduleList models = new CalcScheduleList(cursor);
        onChanged();
        return models;
    }

}
