/*
 * Opens the app's SQLite database at schema version 28 and builds it from the create.sql asset. On
 * upgrade it runs each upgrade-N.sql script with N above the installed version and up to 28, in
 * numeric order. After the version 9 script, migrateDeadlines rewrites the deadlines of tasks,
 * schedules and repeats. After 10 a TasksUpgrader is constructed on the database, and after 22 the
 * theme setting is changed. Scripts are executed one entry at a time, so a failing statement is
 * logged and the rest of the script still runs.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.clock.HumanClockDay;
import app.helpers.AppSettings;
import app.io.SqlReader;
import app.model.Task;
import app.model2.DayField;
import app.todo.model.TimedItem;
import app.util.AppConstants;
import dbupgrade.TasksUpgrader;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The same constant is passed to the superclass and returned by getDatabaseName, so both
     * always name the same file.
     */
    private static final String databaseName = AppConstants.storageName;
    /**
     * Kept for reading the sql assets and for the theme change in onUpgrade.
     */
    private final Context context;

    public AppDatabaseHelper(Context context) {
        // The last argument is the schema version: an installed database with a lower version
        // triggers onUpgrade, and scripts up to 28 become eligible.
        super(context, databaseName, null, 28);
        this.context = context;
    }

    /**
     * Migrates the deadlines of tasks, schedules and repeats: deadlines that have a time
     * get the time zone offset added to it.
     */
    private void migrateDeadlines() {
        // getDatabase(true) throws if only a read-only database is available.
        migrateDeadlines(getDatabase(true));
    }

    /**
     * Takes the database handed to onUpgrade directly, so the migration runs on the connection
     * that is being upgraded.
     */
    private void migrateDeadlines(SQLiteDatabase db) {
        // Tasks, schedules and repeats are migrated in that order.
        migrateTaskDeadlines(db);
        migrateScheduleDeadlines(db);
        migrateRepeatDeadlines(db);
    }

    /**
     * A null day and a day without time are returned unchanged; otherwise the stored offset is
     * added to the time, e.g. time 100 with offset 60 becomes time 160.
     */
    public static HumanClockDay normalizeDeadline(HumanClockDay day) {
        if (day == null) {
            return null;
        }
        if (day.hasTime()) {
            day = day.withTime(day.getTime2() + day.getTzOffset());
        }
        return day;
    }

    /**
     * Repeats store only deadline times, so the day is built from the row's updated timestamp, the
     * time is attached, and the result is normalized and written to deadline_start and
     * deadline_stop.
     */
    private void migrateRepeatDeadlines(SQLiteDatabase db) {
        final String sql = "SELECT repeat_id,"
                + "deadline_startTime,deadline_stopTime,"
                + TimedItem.updatedKey
                + " FROM repeats"
                + " WHERE deadline_startTime NOT NULL"
                + " OR deadline_stopTime NOT NULL";
        Cursor cursor = null;
        // If the query fails the trace is printed and the cursor stays null, so no row is
        // migrated.
        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long id = cursor.getLong(0);
                ContentValues values = new ContentValues();
                final long updated = cursor.getLong(cursor.getColumnIndex(TimedItem.updatedKey));
                final int startTimeIndex = cursor.getColumnIndex("deadline_startTime");
                // A side whose time is null adds nothing to values, so the update leaves that
                // column alone; the WHERE clause ensures at least one side is set, so values is
                // never empty.
                if (!cursor.isNull(startTimeIndex)) {
                    final int startTime = cursor.getInt(startTimeIndex);
                    final HumanClockDay deadlineDay =
                            HumanClockDay.ofEpochSecond(updated, false).withTime(startTime);
                    DayField.putDay(values, "deadline_start", normalizeDeadline(deadlineDay));
                }
                final int stopTimeIndex = cursor.getColumnIndex("deadline_stopTime");
                if (!cursor.isNull(stopTimeIndex)) {
                    final int stopTime = cursor.getInt(stopTimeIndex);
                    final HumanClockDay deadlineDay =
                            HumanClockDay.ofEpochSecond(updated, false).withTime(stopTime);
                    DayField.putDay(values, "deadline_stop", normalizeDeadline(deadlineDay));
                }
                db.update("repeats", values, "repeat_id=?", new String[]{String.valueOf(id)});
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Each selected schedule has both deadlines normalized and written back, even when one side is
     * null; a null day stays null through normalizeDeadline.
     */
    private void migrateScheduleDeadlines(SQLiteDatabase db) {
        final String sql = "SELECT schedule_id,"
                + "deadline_startDay,deadline_stopDay"
                + " FROM schedules"
                + " WHERE deadline_startDay NOT NULL"
                + " OR deadline_stopDay NOT NULL";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long id = cursor.getLong(0);
                ContentValues values = new ContentValues();
                DayField.putDay(values, "deadline_start", normalizeDeadline(DayField.readDay(cursor, "deadline_start")));
                DayField.putDay(values, "deadline_stop", normalizeDeadline(DayField.readDay(cursor, "deadline_stop")));
                db.update("schedules", values, "schedule_id=?", new String[]{String.valueOf(id)});
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A task qualifies when either deadline day is set; its day and time columns are selected, and
     * both deadlines are rewritten under its task_id.
     */
    private void migrateTaskDeadlines(SQLiteDatabase db) {
        final String sql = "SELECT task_id, deadline_startDay, deadline_startTime"
                + ", deadline_stopDay, deadline_stopTime"
                + " FROM tasks"
                + " WHERE " + Task.DEADLINE_START_DAY + " NOT NULL"
                + " OR " + Task.DEADLINE_STOP_DAY + " NOT NULL";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long id = cursor.getLong(0);
                ContentValues values = new ContentValues();
                DayField.putDay(values, Task.DEADLINE_START, normalizeDeadline(DayField.readDay(cursor, Task.DEADLINE_START)));
                DayField.putDay(values, Task.DEADLINE_STOP, normalizeDeadline(DayField.readDay(cursor, Task.DEADLINE_STOP)));
                db.update("tasks", values, "task_id=?", new String[]{String.valueOf(id)});
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Always opens through getReadableDatabase, which gives a writable database when it can. It
     * returns null if that call throws IllegalStateException, so callers must handle null. With
     * write set it throws when only a read-only database was obtained.
     */
    public SQLiteDatabase getDatabase(boolean write) {
        SQLiteDatabase db;
        try {
            db = this.getReadableDatabase();
        } catch (IllegalStateException e) {
            return null;
        }
        if (write && db.isReadOnly()) {
            throw new SQLiteReadOnlyDatabaseException("Required writable database, obtained set-only");
        }
        return db;
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            Log.i("DbHelper", "Database creation");
            execSqlFile("create.sql", db);
        } catch (IOException e) {
            throw new RuntimeException("Database creation failed", e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DbHelper", "Upgrading database version from " + oldVersion + " to " + newVersion);
        try {
            final String[] files = this.context.getAssets().list("sql");
            Arrays.sort(files);
            ArrayList<Integer> versions = new ArrayList<>();
            for (String f : files) {
                // Only assets named upgrade-N.sql count; other files in the sql folder are
                // ignored.
                if (!f.startsWith("upgrade-")) {
                    continue;
                }
                // Cuts the 8-character prefix and a 4-character extension, so "upgrade-12.sql"
                // gives 12. A name that does not parse makes parseInt throw NumberFormatException,
                // which leaves onUpgrade.
                int version = Integer.parseInt(f.substring(8, f.length() - 4));
                // Selects the range above oldVersion and up to newVersion: from 20 to 28, only
                // scripts 21 through 28 run.
                if (version > oldVersion && version <= newVersion) {
                    versions.add(version);
                }
            }
            int[] vs = new int[versions.size()];
            for (int i = 0; i < versions.size(); i++) {
                vs[i] = versions.get(i);
            }
            // A numeric sort is needed because the name sort above puts upgrade-10.sql before
            // upgrade-9.sql.
            Arrays.sort(vs);
            for (int v : vs) {
                // The version's script runs before its Java step, so each migration sees the
                // schema that script produces.
                execSqlFile("upgrade-" + v + ".sql", db);
                if (v == 9) {
                    migrateDeadlines(db);
                }
                if (v == 10) {
                    new TasksUpgrader(db);
                }
                if (v == 22) {
                    AppSettings.setTheme(getContext(), "lilac");
                }
            }
            Log.i("DbHelper", "Database upgrade successful");
        } catch (final IOException e) {
            // Covers failures listing the sql folder or reading a script.
            throw new RuntimeException("Database upgrade failed", e);
        }
    }

    /**
     * Statements come from SqlReader on the asset sql/name and are executed one by one. An
     * exception is logged and the next statement still runs.
     */
    protected void execSqlFile(final String name, final SQLiteDatabase db) throws IOException {
        Log.i("DbHelper", "  exec sql file: {" + name + "}");
        for (final String line : SqlReader.readLines("sql/" + name, this.context.getAssets())) {
            Log.v("DbHelper", "    sql: {" + line + "}");
            try {
                db.execSQL(line);
            } catch (Exception e) {
                Log.e("DbHelper", "Error executing command: " + line, e);
            }
        }
    }

    public Context getContext() {
        return context;
    }
}
