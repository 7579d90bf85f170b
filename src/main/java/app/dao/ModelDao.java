/*
 * Base class for table-backed model stores. Each subclass binds one table and its id column and
 * turns cursor rows into models through fromCursor; the base supplies insert-or-replace saving,
 * updates of chosen columns, deletes and single-row finders built on raw SQL. Writes through
 * insertValues, a successful updateColumns, deleteWhere and updateWhere bump a static per-table
 * version and a global data version, then call the onChanged hook; execute bumps the versions
 * without calling the hook. Callers can take snapshotVersions of the tables they read and later
 * ask isChanged whether any write touched them since. Before values reach SQLite they are filtered
 * against the table's real columns, which are read once per instance from an empty query.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ixvavel.android.MainApp;

import app.manager.DataManager;
import app.model3.Model;

/**
 * Db model manager
 */


public abstract class ModelDao<M extends Model> {

    /*------ VERSIONING ------*/
    private static int dataVersion = 0;
    /**
     * Write counters keyed by table name and shared by every DAO instance; a table that was never
     * bumped has no entry and reads as 0.
     */
    private static final HashMap<String, Integer> tableVersions = new HashMap<>();

    /**
     * Check if Db table is marked as newer
     * @param tables table names
     * @param versions table versions taken earlier, null counts as changed
     * @return boolean
     */
    public static boolean isChanged(String[] tables, HashMap<String,Integer> versions) {

        // With no snapshot there is nothing to compare, so the tables count as changed and the
        // caller should reload.
        if(versions == null)
            return true;

        for (String table:tables) {
            int tableVersion = getTableVersion(table);
            // The snapshot must hold an entry for every name in tables, as snapshotVersions called
            // with the same array gives, because the Integer is unboxed here.
            int recordVersion = versions.get(table);
            if(tableVersion != recordVersion)
                return true;
        }

        return false;
    }

    /**
     * Filled on the first getColumns call and reused afterwards.
     */
    private String[] columnNames;

    private final DataManager dbHelper;

    private final String table;

    private final String idColumn;

    protected ModelDao(DataManager dbHelper, String table, String idColumn) {
        this.dbHelper = dbHelper;
        this.table = table;
        this.idColumn = idColumn;
    }

    protected static String allOf(final String... terms) {
        // For example, allOf("a=1", "b=2") gives "(a=1 AND b=2)", so the group can sit safely next
        // to other operators.
        return "("+TextUtils.join(" AND ", terms)+")";
    }

    protected static String anyOf(final String... terms) {
        return "("+TextUtils.join(" OR ", terms)+")";
    }

    /**
     * Adds no parentheses, so OR terms passed in need anyOf around them.
     */
    protected static String joinAnd(final String... terms) {
        return TextUtils.join(" AND ", terms);
    }

    /** SQL CASE WHEN value THEN thenValue ELSE 0 END */
    protected static String caseWhenZero(final String value, final String thenValue) {
        return caseWhen(value, thenValue, "0");
    }

    /** SQL CASE WHEN value THEN thenValue ELSE elseValue END */
    protected static String caseWhen(final String value, final String thenValue, final String elseValue) {
        return "CASE WHEN "+value+" THEN "+thenValue+" ELSE "+elseValue+" END";
    }

    protected static String boolToInt(String value) {
        // For example, boolToInt("x > 3") gives "CASE WHEN x > 3 THEN 1 ELSE 0 END".
        return caseWhen(value, "1", "0");
    }

    public static HashMap<String,Integer> snapshotVersions(String[] tables) {
        HashMap<String,Integer> list = new HashMap<>();

        for (String table:tables) {
            list.put(table, getTableVersion(table));
        }

        return list;
    }

    public static int getTableVersion(String table) {
        Integer ver = tableVersions.get(table);
        return  ver == null ? 0 : ver;
    }

    private SQLiteDatabase openDatabase(boolean writable) {
        return getDbHelper().getDbHelper().getDatabase(writable);
    }

    public static int getDataVersion() {
        return dataVersion;
    }

    public final String getTable() {
        return this.table;
    }

    public void bumpVersion() {
        String table = getTable();

        // The global counter rises on every write to any table, and the table's own counter rises
        // only for writes to this DAO's table.
        dataVersion++;
        int version = getTableVersion(table) + 1;
        tableVersions.put(table,version);
    }
    /*------ VERSIONING ------*/



    public Dependency save(M model) {
        // Read before the insert, because insertModel clears the id of a new model. The returned
        // Dependency pairs the id held before saving with the id held after it.
        boolean isNew = model.isNew();
        Long oldId = model.getRecord().getIdValue();
        Long newId = this.insertModel(model);
        // insertValues gives null on a constraint error, and SQLite gives -1 on other failures, so
        // only a positive row id is written back. A stored model keeps its own id, which the
        // replace reuses.
        if(isNew && newId != null && newId > 0)
            model.getRecord().getIdField().setValue(newId);
        return new Dependency(oldId, model.getRecord().getIdValue());
    }


    /**
     * Update rows for sub-values
     * SQL UPDATE
     * @param colNames String more column names
     * @return true if done, else false
     */
    protected boolean updateColumns(M model, String... colNames ) {
        // The update matches the row by id, so the model must already be stored.
        if(model.isNew()) {
            MainApp.fail();
            return false;
        }

        // parse content
        ContentValues values = model.toContentValues();

        // prepare values
        // select only fields in names
        ArrayList<String> selected = new ArrayList<>();
        // Iterates over a copy of the keys, which allows values to drop entries during the loop.
        for (String key: values.keySet().toArray(new String[0])) {
            boolean sel = false;
            for (String name:colNames) {
                if(name.equals(key)) {
                    selected.add(name);
                    sel = true;
                    break;
                }
            }
            // remove unselected
            if(!sel)
                values.remove(key);
        }

        // Every requested name must be among the model's values. With keys {a, b, c} and colNames
        // {a, x}, only a is selected, so the sizes 1 and 2 differ and the update is refused. A
        // name repeated in colNames is refused the same way.
        if(selected.size() != colNames.length)  {
            MainApp.fail();
            return false;
        }

        // remove other than model columns
        removeUnknownColumns(values);

        String table = getTable();

        SQLiteDatabase dbh = openDatabase(true);
        try {
            // A constraint error is logged and false is returned without bumping the version.
            dbh.update(
                    table, values, getIdColumn() + " = ?",new String[] {
                            String.valueOf(model.getRecord().getIdValue())});
            Log.d("ModelDbQuery", "DB Update: "+model.getKey2()+", "+getIdColumn()+"="+model.getId()+", "+values.toString());
        } catch (SQLiteConstraintException e) {

            Log.e("ModelDbQuery", "DB update error: "+values.toString());
            e.printStackTrace();
            return false;
        }

        // The versions are bumped only after an update that did not throw.
        bumpVersion();
        onChanged();

        return true;
    }

    private void removeUnknownColumns(ContentValues values) {
        List<String> unknown = new ArrayList<>();
        String[] colList = getColumns();
        // Unknown keys are collected first and removed after the loop, so the key set is not
        // changed while it is being iterated.
        for (String key: values.keySet()) {
            boolean ok = false;
            for (String colName:colList) {
                if(key.equals(colName)) {
                    ok = true;
                    break;
                }
            }
            if(!ok)
                unknown.add(key);
        }

        // unknown columns
        for (String key:unknown) {
            values.remove(key);
        }
    }

    protected abstract M fromCursor(Cursor cursor);

    protected int deleteWhere(String where, String[] args) {
        String table = getTable();
        SQLiteDatabase dbh = openDatabase(true);
        int rows = dbh.delete(
                table, where, args);

        bumpVersion();
        onChanged();

        return rows;
    }

    /**
     * Common insert/update
     * @param values Content values to insert
     * @return Long row id, null on constraint error
     */
    protected Long insertValues(ContentValues values) {
        removeUnknownColumns(values);

        SQLiteDatabase dbh;
        String table = getTable();
        Long rowId = null;

        dbh = openDatabase(true);
        try {
            // CONFLICT_REPLACE turns this into insert-or-update: a row that clashes on the id or
            // on a unique key is replaced by the new one. The id column as null-column hack lets
            // an empty value set still insert a row.
            rowId = dbh.insertWithOnConflict(
                    table, getIdColumn(), values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException e) {
            Log.e("ModelDbQuery", "SQLite insert/update error: " + e.toString());
            Log.e("ModelDbQuery", "ContentValues: " + values.toString());
            e.printStackTrace();
        }

        // The versions are bumped even after a constraint error, so readers may reload although no
        // row changed.
        bumpVersion();
        onChanged();

        return rowId;
    }

    protected Long insertModel(M model) {
        if(model.isNew()) {
            // Without an id value, SQLite assigns a fresh row id instead of replacing an existing
            // row.
            model.getRecord().getIdField().clearValue();
        }

        ContentValues values = model.toContentValues();

        return insertValues(values);
    }

    /**
     * Get cursor by SQL
     * @param sql SQL string
     * @return cursor
     */
    protected Cursor rawQuery(String sql) {
        return rawQueryArgs(sql, null);
    }

    /**
     * Get cursor by SQL (with arguments)
     * @param sql SQL string
     * @param args Query arguments
     * @return cursor, null on error
     */
    protected Cursor rawQueryArgs(String sql, String[] args) {
        Cursor c = null;
        SQLiteDatabase dbh = openDatabase(false);

        Log.d("ModelDbQuery",  sql );
        try {
            // Any exception is logged and leaves the cursor null, so callers must check for null.
            c = dbh.rawQuery(sql, args);
        }  catch (Exception e) {
            Log.e("ModelDbQuery", e.toString() );
            e.printStackTrace();
        }
        return c;
    }

    /** SQL UPDATE */
    protected int updateWhere(ContentValues values, String where, String[] args) {
        String table = getTable();

        SQLiteDatabase dbh = openDatabase(true);
        int rows = dbh.update(
                table, values, where, args);

        bumpVersion();
        onChanged();

        return rows;
    }

    /**
     * SQL execute manual command
     * @param sql String
     */
    public void execute(String sql) {
        SQLiteDatabase dbh = openDatabase(true);
        dbh.execSQL(sql);

        // No onChanged call follows here, unlike the other write paths.
        bumpVersion();
    }

    public boolean removeModel(M model) {
        int rowsAffected = deleteWhere(getIdColumn() + " = ?",
                new String[]{String.valueOf(model.getRecord().getIdValue())});
        Log.d("ModelDbQuery", "DB Delete: "+ model.toString());

        onChanged();

        // True only when exactly one row went away; 0 means the row was already gone.
        return rowsAffected == 1;
    }

    /** FINDERS */

    /**
     * Get model by ID
     * @param id Long (row Id)
     * @return model, null if id is null or nothing found
     */
    public M findById(Long id) {
        if(id == null)
            return null;

        // The id is a Long, so the concatenation can only produce a numeric literal.
        String sql = "SELECT * " +
                " FROM "+getTable()+
                " WHERE "+getIdColumn()+"=" + id +
                " LIMIT 1";

        return findFirstBySql(sql);
    }

    protected M findFirst(String where) {
        return  findFirstOrdered(where, null);
    }

    protected M findFirstOrdered(String where, String order) {
        String sql = "SELECT * FROM "+getTable()+
                " WHERE "+where;
        // A null or empty order leaves out the ORDER BY clause, and SQLite then picks any matching
        // row.
        if(!TextUtils.isEmpty(order))
            sql += " ORDER BY " + order;
        sql += " LIMIT 1";

        return findFirstBySql(sql);
    }

    protected M findFirstBySql(String sql){
        Cursor c = rawQuery(sql);
        M sub = null;
        // A null cursor or an empty result gives null, and the cursor is closed in every case.
        if (c != null && c.moveToFirst())
            sub = fromCursor(c);
        if (c != null) {
            c.close();
        }

        onChanged();

        return sub;
    }

    /**
     * An empty hook for subclasses to override. It runs after writes and also after findFirstBySql
     * and count.
     */
    public void onChanged() {

    }

    public String getIdColumn() {
        return this.idColumn;
    }

    public String[] getColumns() {

        if (columnNames != null) {
            return columnNames;
        }

        // WHERE 0 matches no row, so the cursor only supplies the table's column names.
        String sql = "SELECT * FROM " + getTable() + " WHERE 0";

        Cursor c = rawQuery(sql);
        try {
            columnNames = c.getColumnNames();
        } finally {
            c.close();
        }

        return columnNames;
    }

    public long count() {
        SQLiteDatabase dbh = openDatabase(false);
        // Counts every row of the table, with no filter.
        long num = DatabaseUtils.queryNumEntries(dbh, getTable() );

        onChanged();

        return num;
    }


    public DataManager getDbHelper() {
        return dbHelper;
    }
}
