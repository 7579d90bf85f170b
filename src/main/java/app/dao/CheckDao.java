/*
 * Reads a task's checks in descending weight order and renumbers their weights when the top check
 * has no positive weight, so later reads keep a stable order.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Check;
import app.model.CheckList;
import app.model.Task;

public class CheckDao extends ModelDao<Check> {
    public CheckDao(DataManager dataManager) {
        super(dataManager, "checks", Check.CHECK_ID);
    }

    /**
     * Selects the checks of model type 200 belonging to the task, highest weight first.
     */
    private CheckList queryByTaskSorted(Task task) {
        final String sql = "SELECT * FROM checks WHERE "
                + Check.MODEL_TYPE + "=200   AND "
                + Check.MODEL_ID + "=" + task.getId()
                + " ORDER BY weight DESC";
        return new CheckList(rawQuery(sql));
    }

    /** Replaces weights with descending sequential values when the first check
     * has no positive weight, so that the checks keep their current order.
     */
    private boolean adjustWeights(CheckList checks) {
        if (checks.size() == 0) return false;
        final Check first = checks.get2(0);
        Integer weight = first.getWeight().getValue();
        // Only the first check is examined: since the list is sorted descending, a positive weight
        // here leaves all weights as they are.
        if (weight != null && weight > 0) {
            return false;
        }
        // Weights start at 990 and drop by 10 in list order, so three checks get 990, 980 and 970.
        // A 100th check would get 0 and a 101st -10.
        int nextWeight = 1000;
        for (Check check : checks) {
            nextWeight -= 10;
            check.getWeight().setValue(nextWeight);
            save(check);
        }
        return true;
    }

    @Override
    protected Check fromCursor(final Cursor cursor) {
        return new Check(cursor);
    }

    public CheckList findByTask(Task task) {
        CheckList list = queryByTaskSorted(task);
        // Queries again after renumbering, so the returned list holds the saved weights in their
        // new order.
        if (adjustWeights(list)) {
            list = queryByTaskSorted(task);
        }
        onChanged();
        return list;
    }
}
