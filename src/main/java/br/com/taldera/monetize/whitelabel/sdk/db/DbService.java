/*
 * Keeps one shared database handle: the first getInstance call builds the helper with its context
 * and opens the database, and later calls return that instance whatever context they pass. The
 * insert, query, update and delete wrappers hand their arguments to SQLiteDatabase and drop the
 * ids and counts it returns.
 */
package br.com.taldera.monetize.whitelabel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DbService {

    private static DbService instance;

    private static ContentDbHelper dbHelper;

    private static SQLiteDatabase db;


    private DbService(Context context) {
        dbHelper = new ContentDbHelper(context);
        // Opening here triggers onCreate or onUpgrade; getReadableDatabase normally returns a
        // writable database, which the write methods need.
        db = dbHelper.getReadableDatabase();
    }

    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }

        return instance;
    }

    public void create(ContentValues values, String tableName) {
        db.insert(tableName, null, values);
    }

    public Cursor read(String tableName, String[] projection,
                       String selection, String[] selectionArgs,
                       String groupBy, String having, String sortOrder) {
        return db.query(tableName, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public void update(String table, ContentValues values, String selection, String[] selectionArgs) {
        db.update(table, values, selection, selectionArgs);
    }

    public void delete(String tableName, String selection, String[] selectionArgs) {
        db.delete(tableName, selection, selectionArgs);
    }

    /**
     * Matches the _id column against id as a bound argument; the caller closes the cursor, which
     * is empty when no row matches.
     */
    public Cursor find(String table, int id) {
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {Integer.toString(id)};

        return db.query(table, null, selection, selectionArgs, null, null, null);
    }

    public Cursor findAll(String table) {
        return db.query(table, null, null, null, null, null, null);

    }
}
