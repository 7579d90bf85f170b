/*
 * Reads the reminds table as ReminderPreview models, and findModelTypeZero returns every row whose
 * model_type column is zero as a ReminderCollection.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.ReminderCollection;
import app.model.ReminderPreview;

public class RemindModelDao extends ModelDao<ReminderPreview> {

    public RemindModelDao(DataManager dbh) {
        super(dbh, "reminds", ReminderPreview.remindId);
    }

    @Override
    protected ReminderPreview fromCursor(Cursor c) {
        return new ReminderPreview(c);
    }

    public ReminderCollection findModelTypeZero() {
        String sql = "SELECT * FROM " + getTable() + " WHERE model_type=0";

        Cursor c = rawQuery(sql);
        ReminderCollection alerts = new ReminderCollection(c);

        return alerts;
    }
}
