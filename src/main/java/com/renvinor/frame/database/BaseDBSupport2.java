/*
 * Keeps its settings and its one helper in static fields, so init must run before any other call.
 * Each static method then works on the writable database, and every public one is synchronized on
 * the class. onCreate makes a TEXT column per key, and onUpgrade just runs it again. Reads go
 * through query, which turns each cursor row into a BaseObject holding its non-null columns as
 * strings.
 */
package com.renvinor.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.Mlog;

import java.util.ArrayList;

/**
 * The app's SQLite database: one table a name given to init, with the given columns. A column
 * written "primarykey_<name>" is the table's key column <name>. Rows come back as BaseObject,
 * with the row's "rowid" where the query asks for it.
 */
public class BaseDBSupport2 extends SQLiteOpenHelper {
    public static final String PRIMARY_KEY = "primarykey_";
    public static final String ROWID = "rowid";

    /**
     * tables[i] goes with keys[i], the column list for that table.
     */
    private static String[] tables;
    private static String[][] keys;
    private static String dbName;
    private static int dbVersion;
    private static BaseDBSupport2 instance;

    protected BaseDBSupport2(Context context) {
        // dbName and dbVersion must already be set, which init does just before it constructs.
        super(context, dbName, null, dbVersion);
    }

    public static synchronized void init(String[] tables, String[][] keys, Context context, String dbName, Integer version) {
        BaseDBSupport2.tables = tables;
        BaseDBSupport2.keys = keys;
        BaseDBSupport2.dbName = dbName;
        BaseDBSupport2.dbVersion = version;
        // The application context keeps the helper from holding on to an activity.
        instance = new BaseDBSupport2(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < tables.length; i++) {
            StringBuilder columns = new StringBuilder();
            for (String key : keys[i]) {
                if (columns.length() > 0)
                    columns.append(", ");
                // "primarykey_id" becomes "id TEXT PRIMARY KEY"; any other key, such as "name",
                // becomes "name TEXT".
                if (key.startsWith(PRIMARY_KEY))
                    columns.append(key.substring(PRIMARY_KEY.length())).append(" TEXT PRIMARY KEY");
                else
                    columns.append(key).append(" TEXT");
            }
            // IF NOT EXISTS lets onUpgrade run this again without failing on tables that are
            // already there.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tables[i] + " (" + columns + ")");
        }
    }

    /** Tables new in this version are created; the app runs its own steps for the others. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    private static SQLiteDatabase db() {
        // On first use this opens the file, running onCreate or onUpgrade as the stored version
        // needs.
        return instance.getWritableDatabase();
    }

    private static ContentValues values(BaseObject row) {
        ContentValues values = new ContentValues(row.getParams());
        // rowid is dropped, so on insert SQLite assigns it, and an update never writes it.
        values.remove(ROWID);
        return values;
    }

    /** true when every row went in. */
    public static synchronized Boolean addToTable(ArrayList<BaseObject> rows, String table) {
        boolean all = true;
        for (BaseObject row : rows) {
            // insert gives -1 for a row that fails, such as one with a duplicate primary key; the
            // loop carries on with the rest.
            if (db().insert(table, null, values(row)) == -1)
                all = false;
        }
        return all;
    }

    public static synchronized ArrayList<BaseObject> getAllOfTable(String table) {
        // rowid is named on its own because "*" leaves it out.
        return rawQuery("SELECT " + ROWID + ", * FROM " + table);
    }

    public static synchronized ArrayList<BaseObject> selectRow(String table, String key, String value) {
        // The value is bound as an argument, while table and key go into the SQL text as given.
        return query("SELECT " + ROWID + ", * FROM " + table + " WHERE " + key + " = ?", new String[]{value});
    }

    public static synchronized Boolean deleteRowInTable(String table, String key, String value) {
        // true when at least one row was removed.
        return db().delete(table, key + " = ?", new String[]{value}) > 0;
    }

    /** Writes the row over the rows whose column keyWhere has the row's value for it. */
    public static synchronized Boolean update(BaseObject row, String table, String keyWhere) {
        // The row's own keyWhere value picks the rows; false when none match.
        return db().update(table, values(row), keyWhere + " = ?", new String[]{row.get(keyWhere)}) > 0;
    }

    public static synchronized void removeAllInTable(String table) {
        db().delete(table, null, null);
    }

    public static synchronized ArrayList<BaseObject> rawQuery(String sql) {
        return query(sql, null);
    }

    private static ArrayList<BaseObject> query(String sql, String[] args) {
        ArrayList<BaseObject> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                BaseObject row = new BaseObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Null columns are left out of the object rather than stored as null.
                    if (!cursor.isNull(i))
                        row.set(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (RuntimeException e) {
            // On a failure the error is logged, and the rows read so far, possibly none, are
            // returned.
            Mlog.E("query " + sql + ": " + e);
        } finally {
            // The cursor is closed whether the read ends normally or fails.
            if (cursor != null)
                cursor.close();
        }
        return rows;
    }
}
