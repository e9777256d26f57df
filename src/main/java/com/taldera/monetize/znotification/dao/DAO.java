/*
 * Gives subclasses generic create, read, update and delete on one SQLite table, reached through a
 * lazily fetched DBHelper. Subclasses supply three hooks: the Criteria that identifies a model's
 * row, the mapping from a model to ContentValues, and the mapping from a cursor row back to a
 * model. They may also supply ordering columns. Each public operation catches every exception,
 * logs it and returns a failed DataResult whose message names the table, so callers check the
 * result instead of handling exceptions. Model-based calls delegate to Criteria- or
 * ContentValues-based overloads, which do the database work.
 */
package com.taldera.monetize.znotification.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldera.monetize.znotification.dao.interfaces.AutoIncrementIndex;
import com.taldera.monetize.znotification.dao.interfaces.CRUD;
import com.taldera.monetize.znotification.db.DBHelper;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class with default CRUD methods
 *
 * @param <Model> Model Class
 */
public abstract class DAO<Model> implements CRUD<Model> {

    private Context context;
    /**
     * Fetched on first use by getDataBaseManager rather than in the constructor.
     */
    private DBHelper dbManager;
    /**
     * Target of every insert, query, update and delete, and part of every error message.
     */
    private String tableName;

    /**
     * Constructor
     * @param tableName Table name that this class will work
     * @param context {@link Context} object
     */
    public DAO(String tableName, Context context) {
        this.context = context;
        this.tableName = tableName;
    }

    /**
     * Return {@link Context} object
     * @return {@link Context}
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Return {@link DBHelper}
     * @return {@link DBHelper}
     */
    public DBHelper getDataBaseManager() {
        // Caches the DBHelper.getInstance result so later calls reuse it; the context stored by
        // the constructor is passed in.
        if(dbManager == null){
            dbManager = DBHelper.getInstance(context);
        }
        return dbManager;
    }

    /**
     * Method to insert new entry on the table associated with this class, the table name is
     * provided at {@link DAO}.DAO(String, Context) constructor.
     * The values to put on the table columns are provided by setContentValuesToCreateOrUpdate(Model, ContentValues).
     *
     * @param model Model to save into table
     * @return DataResult with result
     */
    @Override
    public DataResult<Model> create(Model model) {

        try {

            SQLiteDatabase db = getDataBaseManager().getSqLiteDatabase();

            ContentValues values = new ContentValues();

            // The subclass fills values and so decides which columns are written; a column the
            // table lacks makes the insert throw, which becomes a failed result below.
            setContentValuesToCreateOrUpdate(model, values);

            // insertOrThrow throws instead of returning -1, so any failed insert reaches the catch
            // block; on success it returns the new row id.
            long ret = db.insertOrThrow(tableName, null, values);

            // Models that implement AutoIncrementIndex receive the generated row id, e.g. a
            // returned 7 becomes setId(7).
            if(model instanceof AutoIncrementIndex){
                ((AutoIncrementIndex)model).setId(Integer.valueOf(String.valueOf(ret)));
            }

            return new DataResult<>(true, "", null);


        } catch (Exception ex) {
            ZNotificationLog.e("DAO.create(Model)", ex);
            return new DataResult<>(false, "Error on insert in table " + tableName + ": " + ex.toString(), null);
        } finally {
            // Runs on both success and failure, so the database is closed after every create call.
            getDataBaseManager().closeDataBase();
        }

    }

    @Override
    public DataResult<Model> retrieve(Model model) {

        // The subclass decides what identifies the model; the query returns every matching row, so
        // the list may hold zero or many models.
        Criteria criteria = getDefaultCriteriaToCompare(model);

        return retrieve(criteria);
    }

    protected DataResult<Model> retrieve(Criteria criteria) {
        return retrieve(criteria, false);
    }

    protected DataResult<Model> retrieve(Criteria criteria, boolean distinct) {

        Cursor cursor = null;

        try {

            SQLiteDatabase db = getDataBaseManager().getReadableDatabase();

            // A null Criteria gives a null where clause, which selects all rows; the order comes
            // from createOrderByClause.
            cursor = db.query(distinct
                    , tableName
                    , null
                    , criteria != null ? criteria.toString() : null
                    , null
                    , null
                    , null
                    , createOrderByClause()
                    , null);

            // cursorToList closes the cursor itself; closeCursor in finally also covers a query or
            // read that throws before that.
            List<Model> results = cursorToList(cursor);

            return new DataResult<>(true, "", results);

        } catch (Exception ex) {
            ZNotificationLog.e("DAO.retrieve(Criteria, boolean)", ex);
            return new DataResult<>(false, "Error on read entry on table " + tableName + ": " + ex.toString(), null);
        } finally {
            closeCursor(cursor);
        }

    }

    @Override
    public DataResult<Model> retrieveAll() {

        Cursor cursor = null;

        try {

            SQLiteDatabase db = getDataBaseManager().getReadableDatabase();

            // Same as retrieve(null) with distinct false: no selection, only the optional ORDER
            // BY.
            cursor = db.query(tableName
                    , null
                    , null
                    , null
                    , null
                    , null
                    , createOrderByClause()
                    , null);

            List<Model> results = cursorToList(cursor);

            return new DataResult<>(true, "", results);

        } catch (Exception ex) {
            ZNotificationLog.e("DAO.retrieveAll()", ex);
            return new DataResult<>(false, "Error on read all entries on table " + tableName + ": " + ex.toString(), null);
        } finally {
            closeCursor(cursor);
        }

    }

    @Override
    public DataResult<Model> update(Model model) {

        DataResult<Model> result;

        try {
            // Writes every value the subclass puts for the model into all rows matched by the
            // subclass criteria.
            result = update(model, getDefaultCriteriaToCompare(model));
        } catch (Exception ex) {
            ZNotificationLog.e("DAO.update(Model)", ex);
            result = new DataResult<>(false, "Error on update entry on table " + tableName + ": " + ex.toString(), null);
        }

        return result;

    }

    protected DataResult<Model> update(Model model, Criteria criteria) {

        DataResult<Model> result = null;

        try {
            ContentValues values = new ContentValues();

            setContentValuesToCreateOrUpdate(model, values);

            // That overload catches its own exceptions, so this catch mainly covers failures in
            // setContentValuesToCreateOrUpdate.
            result = update(values, criteria);

        } catch (Exception ex) {
            ZNotificationLog.e("DAO.update(Model, Criteria)", ex);
            result = new DataResult<>(false, "Error on update entry on table " + tableName + ": " + ex.toString(), null);
        }

        return result;

    }

    protected DataResult<Model> update(ContentValues values, Criteria criteria) {

        DataResult<Model> result;

        try {
            SQLiteDatabase db = getDataBaseManager().getSqLiteDatabase();

            // The changed-row count returned by update is not read, so success is reported even
            // when no row matched; a null criteria updates every row.
            db.update(tableName, values, criteria != null ? criteria.toString() : null, null);
            result = new DataResult<>(true, "", null);
        } catch (Exception ex) {
            ZNotificationLog.e("DAO.update(ContentValues, Criteria)", ex);
            result = new DataResult<>(false, "Error on update entry on table " + tableName + ": " + ex.toString(), null);
        }

        return result;

    }

    @Override
    public DataResult<Model> delete(Model model) {
        DataResult<Model> result;
        try{
            // Removes every row matching the subclass criteria for this model, not only the first.
            Criteria criteria = getDefaultCriteriaToCompare(model);
            result = delete(criteria);
        }catch (Exception ex){
            ZNotificationLog.e("DAO.delete(Model)", ex);
            result = new DataResult<>(false, "Error on delete entry on table " + tableName + ": " + ex.toString(), null);
        }
        return result;
    }

    protected DataResult<Model> delete(Criteria criteria) {

        DataResult<Model> result;

        try{

            SQLiteDatabase db = getDataBaseManager().getSqLiteDatabase();

            // As with update, the deleted-row count is not read, and a null criteria removes all
            // rows.
            db.delete(tableName, criteria != null ? criteria.toString() : null, null);

            result = new DataResult<>(true, "", null);
        }catch(Exception ex){
            ZNotificationLog.e("DAO.delete(Criteria)", ex);
            result = new DataResult<>(false, "Error on delete entry on table " + tableName + ": " + ex.toString(), null);
        }

        return result;

    }

    @Override
    public DataResult<Model> deleteAll() {
        DataResult<Model> result;
        try{
            SQLiteDatabase db = getDataBaseManager().getSqLiteDatabase();
            // A null where clause empties the whole table.
            db.delete(tableName, null, null);
            result = new DataResult<>(true, "", null);
        }catch(Exception ex){
            ZNotificationLog.e("DAO.deleteAll()", ex);
            result = new DataResult<>(false, "Error on delete all entries on table " + tableName + ": " + ex.toString(), null);
        }
        return result;
    }

    /**
     * Must return the WHERE condition that identifies one model's row; retrieve, update and delete
     * by model all rely on it.
     */
    protected abstract Criteria getDefaultCriteriaToCompare(Model model);

    /**
     * Called once per row with the cursor already positioned; it must read the current row and not
     * move the cursor.
     */
    protected abstract Model readFromCursor(Cursor cursor);

    protected abstract void setContentValuesToCreateOrUpdate(Model model, ContentValues values);

    protected List<Model> cursorToList(Cursor cursor) {

        List<Model> lista = new ArrayList<Model>();

        try{
            // moveToFirst is false for an empty result, giving an empty list; otherwise rows are
            // read in order until moveToNext fails.
            if (cursor.moveToFirst()) {
                do {

                    lista.add(readFromCursor(cursor));

                } while (cursor.moveToNext());
            }
        }finally{
            // Closed here so the cursor is released even when readFromCursor throws.
            closeCursor(cursor);
        }

        return lista;

    }

    private String createOrderByClause(){

        String ordeByClause = null;

        String[] columns = getOrderByColumnNames();

        // Joins the subclass column names with commas, e.g. {"name", "id DESC"} gives "name, id
        // DESC"; null or an empty array returns null, so no ORDER BY is applied.
        if(columns != null && columns.length != 0) {

            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < columns.length; i++) {

                buffer.append(columns[i]);

                if (i < columns.length - 1) {
                    buffer.append(", ");
                }

            }

            ordeByClause = buffer.toString();

        }

        return ordeByClause;
    }

    /**
     * The default of null leaves rows in whatever order SQLite returns them; subclasses override
     * this to sort.
     */
    protected String[] getOrderByColumnNames(){
        return null;
    }

    /**
     * Accepts null so finally blocks can call it even when the query never produced a cursor.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

}
