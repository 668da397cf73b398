/*
 * Keeps a set of permission names in a one-column SQLite table whose name is the primary key. open
 * must be called first, because the other methods use the database it stores. savePermissions
 * replaces the whole set, and hasPermission checks one exact name. getInstance builds a new helper
 * on the application context on every call.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The user's permissions (ScreenAction names), kept in SQLite.
 */
public class SettingsStore extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    private SettingsStore(Context context) {
        super(context, "settings.db", null, 1);
    }

    public static SettingsStore getInstance(Context context) {
        return new SettingsStore(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE permission (name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * Empties the stored permissions.
     */
    public void initialize() {
        database.delete("permission", null, null);
    }

    /**
     * Replaces the set inside one transaction. If an insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back, so the old names remain. A null list leaves the table
     * empty, and CONFLICT_IGNORE against the primary key drops duplicate names, so the list a, a,
     * b stores two rows.
     */
    public void savePermissions(List<String> names) {
        database.beginTransaction();
        try {
            initialize();
            if (names != null) {
                for (String name : names) {
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    database.insertWithOnConflict("permission", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public boolean hasPermission(String name) {
        Cursor cursor = database.query("permission", null, "name = ?", new String[]{name}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
