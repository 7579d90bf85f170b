/*
 * Supplies shared helpers for database upgrade steps. Subclasses run SQL through queryItem or
 * queryList, which turn each cursor row into an AttributeList of cloned template fields matched by
 * column name. Rows are written through insertRow, which first strips values whose keys are not
 * columns of the target table. Column names per table and the dropped keys per cache key are
 * memoized in two lazily created maps that live as long as the upgrader instance, so a cache key
 * should always be used with one table and one value shape. dropTable and the query helpers log
 * failures instead of throwing them.
 */
package dbupgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.ixvavel.android.MainApp;

import app.data.fields.BaseField;

/**
 * Provides logic for repeatable code during DB upgrade
 */
public abstract class TableUpgrader {

    private static final String TAG = "Ixvavel App";

    /**
     * Handle that every helper queries and writes through, fixed at construction.
     */
    private final SQLiteDatabase database;

    /**
     * Template fields; each result column whose name equals a template key gets a fresh clone of
     * that template.
     */
    private final BaseField[] attributes;

    /**
     * Table name to its column names, filled on the first lookup of each table and never
     * refreshed.
     */
    private HashMap<String, String[]> columnCache;

    /**
     * Cache key to the value keys that the target table lacks, computed from the first
     * ContentValues passed with that key.
     */
    private HashMap<String, String[]> insertColumns;

    public TableUpgrader(SQLiteDatabase database, BaseField[] attributes) {
        this.database = database;
        this.attributes = attributes;
    }

    /**
     * For each cursor column, every template with that key is cloned, cleared and filled from the
     * current row, unless the cell is SQL NULL, in which case it stays cleared. Columns without a
     * template are skipped, and the list follows cursor column order. A clone failure only skips
     * that field. A result holding the same column name twice yields two fields, and findByKey
     * returns the first.
     */
    private AttributeList readAttributes(Cursor cursor, String[] cursorColumns) {
        // A null array means reading the names from the cursor; queryList passes names it fetched
        // once so they are not read again per row.
        if (cursorColumns == null) {
            cursorColumns = cursor.getColumnNames();
        }
        AttributeList list = new AttributeList();

        // match each cursor column with the known attributes
        for (int i1 = 0; i1 < cursorColumns.length; i1++) {
            String cursorColName = cursorColumns[i1];

            for (BaseField col : attributes) {
                if (!col.getKey().equals(cursorColName)) {
                    continue;
                }
                try {
                    BaseField field = (BaseField) col.clone();
                    field.clearValue();
                    if (!cursor.isNull(i1)) {
                        field.readCursorColumn(cursor, i1);
                    }
                    list.add(field);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private String[] queryColumnNames(String tableName) {
        if (null == columnCache) {
            columnCache = new HashMap<>();
        }
        if (!columnCache.containsKey(tableName)) {
            var db = getDatabase();
            var cursor = (Cursor) null;
            try {
                // WHERE 0 matches no rows, so the query yields only the result's column names; the
                // table name is concatenated into the SQL as given.
                cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE 0", null);
                columnCache.put(tableName, cursor.getColumnNames());

            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return (String[]) columnCache.get(tableName);
    }

    /**
     * Filter values for INSERT statement.
     * Only matching table fields are retained in values.
     */
    private void filterInsertValues(String cacheKey, String tableName, ContentValues values) {
        if (null == insertColumns) {
            insertColumns = new HashMap<>();
        }
        // The drop list is built only the first time a cacheKey is seen. Later calls reuse it
        // without checking their own keys. Example: table columns {a, b} and values {a, c} give
        // [c], so c is removed.
        if (!insertColumns.containsKey(cacheKey)) {
            var missedList = new ArrayList<String>();
            var colList = queryColumnNames(tableName);

            // find column names, what isn't in the table fields
            for (var valueColName : values.keySet()) {
                var inList = false;
                for (var col : colList) {
                    if (valueColName.equals(col)) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    missedList.add(valueColName);
                }
            }
            insertColumns.put(cacheKey, missedList.toArray(new String[]{}));
        }
        var missedList = insertColumns.get(cacheKey);
        if (missedList.length > 0) {
            for (var missed : missedList) {
                values.remove(missed);
            }
        }
    }

    /**
     * Errors such as a missing table are logged and swallowed, so the upgrade carries on.
     */
    protected void dropTable(final String tableName) {
        // drop old table
        try {
            getDatabase().execSQL("DROP TABLE " + tableName);
            Log.i(TAG, "Delete table " + tableName);
        } catch (Exception e) {
            Log.e(TAG, "Upgrade delete table error: " + e.toString());
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Helper for table rows insertion. Values without a matching table column are dropped first.
     *
     * @param cacheKey        key for caching the dropped value names
     * @param tableName       target table name
     * @param nullColumnHack  column name for null values
     * @param initialValues   values to insert
     */
    protected void insertRow(String cacheKey, String tableName, String nullColumnHack, ContentValues initialValues) {
        // Filtering removes entries from the caller's ContentValues in place.
        filterInsertValues(cacheKey, tableName, initialValues);
        try {
            // CONFLICT_REPLACE makes a row that clashes on a unique or primary key replace the
            // existing row; other constraint failures are logged with the values and swallowed.
            getDatabase().insertWithOnConflict(tableName, nullColumnHack, initialValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException ex) {
            MainApp.logError("SQLite insert error: " + initialValues.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Helper for queries for one value
     *
     * @param sql SQL string
     */
    protected AttributeList queryItem(final String sql) {
        // Returns null when the query throws or yields no rows; otherwise only the first row is
        // read.
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            Log.e(TAG, "Upgrade SQL query item error: " + e.toString());
            e.printStackTrace();
        }
        if (null == cursor) {
            return null;
        }
        AttributeList list = null;
        if (cursor.moveToFirst()) {
            list = readAttributes(cursor, null);
        }
        cursor.close();
        return list;
    }

    /**
     * Helper for queries of rows list
     *
     * @param sql  SQL string
     * @param handler Callback object
     */
    protected void queryList(final String sql, final RowHandler handler) {
        // A query error is logged and no handler call is made; an empty result also makes no
        // calls.
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            Log.e(TAG, "Upgrade SQL query list error: " + e.toString());
            e.printStackTrace();
        }
        if (null == cursor) {
            return;
        }
        String[] columns = null;

        if (cursor.moveToFirst()) {
            do {
                // Column names are taken once on the first row and reused for every later row.
                if (null == columns) {
                    columns = cursor.getColumnNames();
                }
                AttributeList attrs = readAttributes(cursor, columns);
                // The handler gets the cursor still positioned on this row together with the
                // parsed fields.
                handler.onRow(cursor, attrs);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * Callback run once per result row by queryList.
     */
    protected interface RowHandler {
        void onRow(Cursor c, AttributeList attributes);
    }

    /**
     * Fields of one row, in cursor column order.
     */
    protected final class AttributeList extends ArrayList<BaseField> {

        /**
         * Returns the first field with the key, using an unchecked cast, so the caller's type
         * argument must match the field's real class.
         */
        public final <T extends BaseField> T findByKey(String key) {
            for (int i = 0; i < size(); i++) {

                var attr = (BaseField) get(i);

                if (attr.getKey().equals(key)) {
                    return (T) attr;
                }
            }
            // A missing key is logged and yields null, so callers must check for null.
            MainApp.logError("Attr not found: key=" + key);
            return null;
        }
    }
}
