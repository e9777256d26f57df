/*
 * Stores settings records in the ZNOTIFICATIONSETTINGS table by filling the three DAO hooks: rows
 * are matched by id, each field is written as a column, and each row is read back into a
 * ZNotificationSettings. Class references are stored by their fully qualified name and rebuilt
 * with Class.forName when read, so a class that cannot be loaded reads back as null.
 */
package com.taldera.monetize.znotification.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotificationSettings;

public class ZNotificationSettingsDAO extends DAO<ZNotificationSettings> {
    /**
     * Constructor
     *
     * @param context
     */
    public ZNotificationSettingsDAO(Context context) {
        super("ZNOTIFICATIONSETTINGS", context);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ZNotificationSettings model) {
        // Criteria quotes the value, so an id of 5 gives the where clause (id = '5').
        return new Criteria("id", model.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ZNotificationSettings model, ContentValues values) {
        // The id is written too, so an update also rewrites the id column with the model's own
        // value.
        values.put("id", model.getId());
        values.put("smallIconId", model.getSmallIconId());
        values.put("periodicSynIntervalInSeconds", model.getPeriodicSyncIntervalInSeconds());
        values.put("accountType", model.getAccountType());
        values.put("accountUsername", model.getAccountUsername());
        values.put("contentAuthority", model.getContentAuthority());
        values.put("packageName", model.getPackageName());
        values.put("offset", model.getOffset());
        // A null class is stored as an empty string, which createClassForName later turns back
        // into null.
        values.put("zNotificationBuilderClass", getClassName(model.getZNotificationBuilderClass()));
        values.put("zNotificationBehaviorFactoryClass", getClassName(model.getZNotificationBehaviorFactoryClass()));
        values.put("zNotificationSyncClass", getClassName(model.getZNotificationSyncClass()));
        values.put("zNotificationResourcesSyncClass", getClassName(model.getZNotificationResourcesSyncClass()));
    }

    @Override
    protected ZNotificationSettings readFromCursor(Cursor cursor) {
        ZNotificationSettings model = new ZNotificationSettings();
        // Column names must match those written in setContentValuesToCreateOrUpdate, including
        // periodicSynIntervalInSeconds.
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setSmallIconId(cursor.getInt(cursor.getColumnIndex("smallIconId")));
        model.setPeriodicSyncIntervalInSeconds(cursor.getLong(cursor.getColumnIndex("periodicSynIntervalInSeconds")));
        model.setAccountType(cursor.getString(cursor.getColumnIndex("accountType")));
        model.setAccountUsername(cursor.getString(cursor.getColumnIndex("accountUsername")));
        model.setContentAuthority(cursor.getString(cursor.getColumnIndex("contentAuthority")));
        model.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
        model.setOffset(cursor.getLong(cursor.getColumnIndex("offset")));
        model.setZNotificationBuilderClass(createClassForName(cursor, "zNotificationBuilderClass"));
        model.setZNotificationBehaviorFactoryClass(createClassForName(cursor, "zNotificationBehaviorFactoryClass"));
        model.setZNotificationSyncClass(createClassForName(cursor, "zNotificationSyncClass"));
        model.setZNotificationResourcesSyncClass(createClassForName(cursor, "zNotificationResourcesSyncClass"));
        return model;
    }

    private String getClassName(Class clazz) {
        if (clazz == null) {
            return "";
        }
        return clazz.getName();
    }

    private Class createClassForName(Cursor cursor, String column) {

        Class clazz = null;

        try {
            // A NULL column gives a null name, which Class.forName rejects, so that case also
            // reaches the catch and yields null.
            clazz = Class.forName(cursor.getString(cursor.getColumnIndex(column)));
        } catch (Exception ex) {
            // Empty or unknown class names end here and give null
            ZNotificationLog.e("ZNotificationSettingsDAO.createClassForName(Cursor, String)", ex);
        }

        return clazz;
    }
}
