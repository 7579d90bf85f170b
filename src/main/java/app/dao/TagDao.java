/*
 * Reads the tags table as TagRecord models, returning every row in a PlanList, and writes a single
 * column back for one record.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.PlanList;
import app.model.TagRecord;

public class TagDao extends ModelDao<TagRecord> {

    public TagDao(DataManager dbh) {
        super(dbh, "tags", TagRecord.idColumn);
    }

    @Override
    protected TagRecord fromCursor(Cursor cursor) {
        return new TagRecord(cursor);
    }

    public PlanList findAll() {
        // No filter and no ORDER BY, so row order is whatever SQLite gives; onChanged runs after
        // the list is built.
        String sql = "SELECT t.* FROM " + getTable() + " t";

        Cursor c = rawQuery(sql);
        PlanList list = new PlanList(c);

        onChanged();

        return list;
    }

    /**
     * Only the extended column is written, so the caller must change that value on the record
     * first.
     */
    public void updateExtended(TagRecord plan) {

        updateColumns(plan, "extended");
    }
}
