/*
 * Reads the reportActions table as ReportAction models and looks actions up by title, ignoring
 * case. searchByName first collects prefix matches, then, if room is left, adds substring matches
 * whose titles are not already in the results.
 */
package app.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import app.manager.DataManager;
import app.model.ItemList;
import app.model.ReportAction;
import app.todo.model.ContentItem;

public class ReportActionDao extends ModelDao<ReportAction> {

    public ReportActionDao(DataManager dbh) {
        super(dbh, "reportActions", ReportAction.REPORT_ACTION_ID_KEY);
    }

    @Override
    protected ReportAction fromCursor(Cursor cursor) {
        return new ReportAction(cursor);
    }

    public ReportAction findByName(String name) {

        // Both the input and the column are upper-cased, so the LIKE test ignores case; with no
        // wildcard added, the whole title must match.
        String nameStr = name.toUpperCase();

        String where = "UPPER(" + ContentItem.contentTitleKey + ") LIKE " + DatabaseUtils.sqlEscapeString(nameStr);

        return findFirst(where);
    }

    public ItemList searchByName(String text, int limit) {
        String nameStr = text.toUpperCase();

        String sql;
        Cursor cursor;

        // soft search
        String table = getTable();
        // Soft search: the escaped text plus a trailing percent sign matches titles that start
        // with the text.
        sql = "SELECT * FROM " + table + " WHERE UPPER(" + ContentItem.contentTitleKey + ") LIKE " +
                DatabaseUtils.sqlEscapeString(nameStr + "%") + " " +
                " LIMIT " + limit;

        cursor = rawQuery(sql);
        ItemList results = new ItemList(cursor);
        // Example: with limit 5 and 3 prefix matches, remains is 2 and the substring search may
        // add up to two more titles.
        int remains = limit - results.size();

        // hard search
        if (nameStr.length() > 1) {
            // The substring pass runs only for input of at least two characters and only while the
            // list is short of the limit.
            if (remains > 0) {
                sql = "SELECT * FROM " + getTable() + " WHERE UPPER(" + ContentItem.contentTitleKey + ") LIKE " +
                        DatabaseUtils.sqlEscapeString("%" + nameStr + "%") + " " +
                        " LIMIT " + limit;
                cursor = rawQuery(sql);

                ItemList results2 = new ItemList(cursor);
                // A candidate is skipped when its upper-cased title equals any title already
                // collected, so prefix matches found again and repeated titles are added once;
                // adding stops as soon as the list reaches the limit.
                for (ContentItem item : results2) {
                    boolean mark = false;
                    for (ContentItem item2 : results) {
                        mark = item.getTitle().toUpperCase().equals(item2.getTitle().toUpperCase());
                        if (mark)
                            break;
                    }

                    if (!mark) {
                        results.addItem(item);

                        if (results.size() >= limit)
                            break;
                    }
                }
            }
        }

        onChanged();

        return results;
    }
}
