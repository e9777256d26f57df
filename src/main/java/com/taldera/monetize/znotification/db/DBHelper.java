/*
 * Manages one process-wide SQLite database with two tables: one for notifications (a JSON payload,
 * icon and picture blobs, and a ready flag) and one for settings. getInstance lazily creates the
 * single helper, and its constructor opens a writable connection at once, so schema creation or
 * migration runs on first access. getSqLiteDatabase hands out that shared connection and reopens
 * it if it has been closed, while closeDataBase and dropTables release it.
 */
package com.taldera.monetize.znotification.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ZNOTIFICATION.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions, so the
     * switch in onUpgrade needs a matching case for every new version.
     */
    private static final Integer DB_VERSION = 2;

    private Context context;
    private SQLiteDatabase db;

    private static DBHelper instance;

    /**
     * Synchronized so that concurrent first calls cannot create two helpers; the context passed on
     * any later call is ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public SQLiteDatabase getSqLiteDatabase() {
        // Locks on the singleton so that two threads cannot both see a closed connection and each
        // open a new one.
        synchronized (instance) {
            if (db == null || !db.isOpen()) {
                db = this.getWritableDatabase();
            }
            return db;
        }
    }

    private static final String CREATE_ZNOTIFICATION_TABLE =
        "CREATE TABLE ZNOTIFICATION (" +
        "id integer primary key autoincrement," +
        "notificationAsJSON text," +
        "largeIconData blob," +
        "contentPictureData blob," +
        "readyToShow numeric" +
        ");";

    private static final String CREATE_ZNOTIFICATION_SETTINGS_TABLE =
        "CREATE TABLE ZNOTIFICATIONSETTINGS (" +
        "id integer primary key autoincrement," +
        "smallIconId integer," +
        "periodicSynIntervalInSeconds integer," +
        "accountType text," +
        "accountUsername text," +
        "packageName text," +
        "offset integer," +
        "zNotificationBehaviorFactoryClass text," +
        "zNotificationBuilderClass text," +
        "zNotificationSyncClass text," +
        "zNotificationResourcesSyncClass text" +
        ");";

    private static final String ALTER_ZNOTIFICATION_SETTINGS_TABLE =
        "ALTER TABLE ZNOTIFICATIONSETTINGS ADD COLUMN contentAuthority text;";

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // Opening here runs onCreate or onUpgrade before the helper is handed back.
        this.db = this.getWritableDatabase();
    }

    public void dropTables() {
        // Closes the cached connection before the file is deleted; a later getSqLiteDatabase opens
        // a new file through getWritableDatabase, which runs onCreate again.
        this.closeDataBase();
        this.context.deleteDatabase(DB_NAME);
    }

    public void closeDataBase() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database is built by replaying the migration from version 1, so one pass creates
        // both tables and then adds the version 2 column.
        onUpgrade(db, 1, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a downgrade the whole database is closed and deleted instead of migrated.
        if (newVersion < oldVersion) {
            this.dropTables();
        } else {
            // Cases are keyed on the target version, so an upgrade from 1 to 2 runs only case 2
            // and adds contentAuthority to the existing settings table.
            switch (newVersion) {
                case 1:
                    db.execSQL(CREATE_ZNOTIFICATION_TABLE);
                    db.execSQL(CREATE_ZNOTIFICATION_SETTINGS_TABLE);
                    // falls through to add the version 2 column

                case 2:
                    db.execSQL(ALTER_ZNOTIFICATION_SETTINGS_TABLE);
                    break;
            }
        }
    }
}
