/*
 * Gives access to the mapRepeats table, which stores rows per repeat condition and calcDay. It
 * supports deleting by repeat, finding the row for a task's current calculated day, and reading
 * rows for a set of repeats, optionally limited to a day range.
 */
package app.dao;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.clock.HumanClockDay;
import app.manager.DataManager;
import app.model.MapRepeat;
import app.model.MapRepeatList;
import app.model.RepeatCondition;
import app.model.RepeatConditionList;
import app.model.Task;

public class MapRepeatDao extends ModelDao<MapRepeat> {

    public MapRepeatDao(DataManager dataManager) {
        super(dataManager, "mapRepeats", MapRepeat.STORAGE_KEY);
    }

    @Override
    protected MapRepeat fromCursor(final Cursor cursor) {
        return new MapRepeat(cursor);
    }

    /**
     * Removes every mapping row of the repeat, with its id bound as a parameter.
     */
    public void deleteByRepeat(RepeatCondition repeat) {
        deleteWhere(RepeatCondition.REPEAT_CONDITION_ID + "=?",
                new String[]{String.valueOf(repeat.getId())});
    }

    /**
     * Requires the task to have a repeat condition whose calc value is set; that condition's id
     * and calc day select the first matching row.
     */
    public MapRepeat findByTaskAndDay(Task task) {
        HumanClockDay day = task.getRepeatCondition().getCalc().getValue();
        return findFirst(RepeatCondition.REPEAT_CONDITION_ID + "=" + task.getRepeatCondition().getId().getValue()
                + " AND calcDay=" + day.getDay());
    }

    public MapRepeatList findByRepeats(RepeatConditionList repeats) {
        // Returns early because an empty list would leave a WHERE clause with no condition and
        // produce invalid SQL.
        if (repeats.size() == 0) {
            return new MapRepeatList();
        }
        List<String> conds = new ArrayList<>();
        for (RepeatCondition repeat : repeats) {
            // Conditions are joined with OR, so ids 4 and 7 select rows of either repeat.
            conds.add(RepeatCondition.REPEAT_CONDITION_ID + "=" + repeat.getId());
        }
        final Cursor cursor = rawQuery("SELECT * FROM mapRepeats"
                + " WHERE " + TextUtils.join(" OR ", conds));
        final MapRepeatList models = new MapRepeatList(cursor);
        onChanged();
        return models;
    }
    public MapRepeatList findByRepeatsBetween(RepeatConditionList repeats, HumanClockDay startDay, HumanClockDay stopDay) {
        // Same early return as findByRepeats, for the same reason.
        if (repeats.size() == 0) {
            return new MapRepeatList();
        }
        List<String> conds = new ArrayList<>();
        for (RepeatCondition repeat : repeats) {
            // Each repeat gets its own bracketed clause with an inclusive range, so start day 10
            // and stop day 12 keep calcDay 10, 11 and 12.
            conds.add("(" + RepeatCondition.REPEAT_CONDITION_ID + "=" + repeat.getId()
                    + " AND calcDay >= " + startDay.getDay()
                    + " AND calcDay <= " + stopDay.getDay() + ")");
        }
        final Cursor cursor = rawQuery("SELECT * FROM mapRepeats"
                + " WHERE " + TextUtils.join(" OR ", conds));
        final MapRepeatList models = new MapRepeatList(cursor);
        onChanged();
        return models;
    }

}
