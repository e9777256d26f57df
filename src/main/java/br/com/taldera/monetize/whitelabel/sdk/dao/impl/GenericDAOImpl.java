/*
 * Reusable SQLite data access, one table per instance. Subclasses pass in a table name, a log tag,
 * a RowMapper that turns a cursor row into an entity and an EntityMapper that turns an entity into
 * ContentValues. The constructor opens a database handle through ContentDbHelper, and the methods
 * identify rows by the "_id" column and the entity's getId. Reads go from cursor through the row
 * mapper into a list; writes go from entity through the entity mapper to insert, update or delete.
 * Each method times itself, catches and logs exceptions instead of rethrowing, and reports failure
 * as null, an empty or partial list, or false.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.GenericDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.Identifiable;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.db.ContentDbHelper;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * getId, used for every _id match below, comes from the Identifiable bound on E.
 */
public class GenericDAOImpl<E extends Identifiable & CacheableEntity> implements GenericDAO<E>{

	private Context context;
	private ContentDbHelper dbHelper;
	/**
	 * The one handle used by the methods here and exposed to subclasses through getSQLiteDatabase;
	 * it is set in init during construction.
	 */
	private SQLiteDatabase db;
	
	private String tableName;
	private String tag;
	
	private RowMapper<E> rowMapper;
	private EntityMapper<E> entityMapper;
	
	protected GenericDAOImpl(Context context, RowMapper<E> rowMapper, EntityMapper<E> entityMapper, String tableName, String tag) {
		this.context = context;
		this.rowMapper = rowMapper;
		this.entityMapper = entityMapper;
		
		this.tableName = tableName;
		this.tag = tag;
		
		// init has to run after context is stored, because the helper is built from it.
		init();
	}
	
	private void init() {
		this.dbHelper = new ContentDbHelper(context);
		this.db = dbHelper.getReadableDatabase();
	}
	
	/**
	 * Looks up one entity by primary key; it returns null when no row matches or when anything
	 * throws.
	 */
	@Override
	public E find(Long id) {
		StopWatch sw = new StopWatch(); sw.start();
		E object = null;
		
		try {
			String where = " _id = ? ";
			// Long.toString unboxes id, so a null id throws here and is caught below, giving null.
			String[] args = new String[] {Long.toString(id)};
			
			Cursor c = db.query(tableName, null, where, args, null, null, null);
			if(c.moveToFirst()) {
				object = rowMapper.mapRow(c);	
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[find]" + sw + ", id[" + id + "], " + object);
		return object;
	}
	
	/**
	 * Reads the whole table in SQLite's default order and drops rows the mapper returns as null.
	 */
	@Override
	public List<E> findAll() {
		StopWatch sw = new StopWatch(); sw.start();
		List<E> objects = new ArrayList<E>();
		
		try {
			Cursor c = db.query(tableName, null, null, null, null, null, null);
			while (c.moveToNext()) {
				E object = rowMapper.mapRow(c);
				if(object != null) {
					objects.add(object);
				}
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[findAll]" + sw + "[size=" + objects.size() + "], " + objects);
		return objects;
	}
	
	/**
	 * The "?" placeholders in where are filled in order from args; a null where selects every row.
	 */
	@Override
	public List<E> find(String where, String[] args){
		StopWatch sw = new StopWatch(); sw.start();
		List<E> objects = new ArrayList<E>();
		
		try {
			Cursor c = db.query(tableName, null, where, args, null, null, null);
			while (c.moveToNext()) {
				E object = rowMapper.mapRow(c);
				if(object != null) {
					objects.add(object);
				}
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[find]" + sw + "[size=" + objects.size() + "], where[" + where + "], args[" + (args != null ? Arrays.asList(args) : null) + "], " + objects);
		return objects;
	}
	
	/**
	 * Like find(where, args), with groupBy, having and orderBy passed through; any of them may be
	 * null to leave that clause out.
	 */
	@Override
	public List<E> find(String where, String[] args, String groupBy, String having, String orderBy){
		StopWatch sw = new StopWatch(); sw.start();
		List<E> objects = new ArrayList<E>();
		
		try {
			Cursor c = db.query(tableName, null, where, args, groupBy, having, orderBy);
			while (c.moveToNext()) {
				E object = rowMapper.mapRow(c);
				if(object != null) {
					objects.add(object);
				}
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[find]" + sw + "[size=" + objects.size() + "], where[" + where + "], args[" + (args != null ? Arrays.asList(args) : null) + "], groupBy[" + groupBy + "], having[" + having + "], orderBy[" + orderBy + "], " + objects);
		return objects;
	}
	
	/**
	 * columns limits what the cursor holds, so the row mapper sees only those columns; null reads
	 * them all.
	 */
	@Override
	public List<E> find(String[] columns, String where, String[] args, String groupBy, String having, String orderBy){
		StopWatch sw = new StopWatch(); sw.start();
		List<E> objects = new ArrayList<E>();
		
		try {
			Cursor c = db.query(tableName, columns, where, args, groupBy, having, orderBy);
			while (c.moveToNext()) {
				E object = rowMapper.mapRow(c);
				if(object != null) {
					objects.add(object);
				}
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[find]" + sw + "[size=" + objects.size() + "], columns[" + (columns != null ? Arrays.asList(columns) : null) + "], where[" + where + "], args[" + (args != null ? Arrays.asList(args) : null) + "], groupBy[" + groupBy + "], having[" + having + "], orderBy[" + orderBy + "], " + objects);
		return objects;
	}

	/**
	 * Updates the row whose _id equals the entity's id with every value the entity mapper
	 * produces; it returns true only if at least one row changed, so a missing row, a null id or
	 * an error all give false.
	 */
	@Override
	public boolean merge(E object){
		StopWatch sw = new StopWatch(); sw.start();
		int affectedRows = 0;
		
		try {
			ContentValues values = entityMapper.mapEntity(object);
			
			String where = " _id = ? ";
			String[] args = new String[] {Long.toString(object.getId())};
			
			affectedRows = db.update(tableName, values, where, args);
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[merge]" + sw + ", e[" + object + "], " + affectedRows);
		return (affectedRows > 0);
	}
	
	/**
	 * Like merge, but the caller's where and args pick the target rows, so one entity's values can
	 * overwrite many rows; true if any row changed.
	 */
	@Override
	public boolean merge(E object, String where, String[] args){
		StopWatch sw = new StopWatch(); sw.start();
		int affectedRows = 0;
		
		try {
			ContentValues values = entityMapper.mapEntity(object);
			
			affectedRows = db.update(tableName, values, where, args);
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[merge]" + sw + ", e[" + object + "], where[" + where + "], args[" + (args != null ? Arrays.asList(args) : null) + "], " + affectedRows);
		return (affectedRows > 0);
	}
	
	/**
	 * Inserts the entity, then writes the new row id back into its "_id" field by reflection, so a
	 * later saveOrUpdate takes the merge path. getDeclaredField looks only at the entity's own
	 * class, not its superclasses, and if the field is missing the exception comes after the row
	 * is already inserted.
	 */
	@Override
	public void add(E e){
		StopWatch sw = new StopWatch(); sw.start();

		try {
			ContentValues values = entityMapper.mapEntity(e);
			Long id = db.insert(tableName, null, values);
			
			Field fieldId = e.getClass().getDeclaredField("_id");
			fieldId.setAccessible(true); 
			// SQLiteDatabase.insert returns -1 on failure, so a non-positive result leaves the id
			// null instead of storing -1.
			fieldId.set(e, id > 0l ? id : null);
			fieldId.setAccessible(false);
			
		} catch (Exception ex) {
			Log.e(tag, "EXCEPTION", ex);
		}

		sw.stop();
		Log.d(tag, "[add]" + sw + ", e[" + e + "], " + e);
	}
	
	/**
	 * Inserts each entity the way add does; a failure on one entity is logged and the loop moves
	 * on, so earlier inserts stay. A null list inserts nothing.
	 */
	@Override
	public void addAll(List<E> list){
		StopWatch sw = new StopWatch(); sw.start();
		
		SQLiteDatabase db = null;
		try {
			if (list != null) {
				db = getSQLiteDatabase();
				// acquireReference adds a reference to the handle, which the close in the finally
				// block then releases.
				db.acquireReference();

				for (E e : list) {
					try {
						ContentValues values = entityMapper.mapEntity(e);
						Long id = db.insert(tableName, null, values);
						
						Field fieldId = e.getClass().getDeclaredField("_id");
						fieldId.setAccessible(true); 
						fieldId.set(e, id > 0l ? id : null);
						fieldId.setAccessible(false);
						
					} catch (Exception ex) {
						Log.e(tag, "EXCEPTION", ex);
					}
				}
			}
			
		} finally {
			if(db != null) {
				db.close();
			}
		}
		
		sw.stop();
		Log.d(tag, "[addAll]" + sw + ", list[" + list + "]");
	}
	
	/**
	 * Picks insert or update from the id alone: when Util.isNull reports the id as null it calls
	 * add, otherwise merge, whether or not a row with that id exists.
	 */
	@Override
	public void saveOrUpdate(E object){
		StopWatch sw = new StopWatch(); sw.start();
		
		try {
			if(Util.isNull(object.getId())) {
				add(object);
			} else {
				merge(object);
			}
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[saveOrUpdate]" + sw + ", " + object);
	}
	
	/**
	 * Deletes the row with the entity's id; true if a row was deleted, false on no match or error.
	 */
	@Override
	public boolean remove(E e){
		StopWatch sw = new StopWatch(); sw.start();
		int affectedRows = 0;
		
		try {
			String where = " _id = ? ";
			String[] args = new String[] {Long.toString(e.getId())};

			affectedRows = db.delete(tableName, where, args);
			
		} catch (Exception ex) {
			Log.e(tag, "EXCEPTION", ex);
		}
		
		sw.stop();
		Log.d(tag, "[remove]" + sw + ", e[" + e + "], " + affectedRows);
		return (affectedRows > 0);
	}
	
	@Override
	public boolean remove(Long id){
		StopWatch sw = new StopWatch(); sw.start();
		int affectedRows = 0;
		
		try {
			String where = " _id = ? ";
			String[] args = new String[] {Long.toString(id)};
			
			affectedRows = db.delete(tableName, where, args);
			
		} catch (Exception ex) {
			Log.e(tag, "EXCEPTION", ex);
		}
		
		sw.stop();
		Log.d(tag, "[remove]" + sw + ", id[" + id + "], " + affectedRows);
		return (affectedRows > 0);
	}
	
	/**
	 * A null where deletes every row in the table, the same as removeAll.
	 */
	@Override
	public boolean remove(String where, String[] args){
		StopWatch sw = new StopWatch(); sw.start();
		int affectedRows = 0;
		
		try {
			affectedRows = db.delete(tableName, where, args);
			
		} catch (Exception ex) {
			Log.e(tag, "EXCEPTION", ex);
		}
		
		sw.stop();
		Log.d(tag, "[remove]" + sw + ", where[" + where + "], args[" + args + "], " + affectedRows);
		return (affectedRows > 0);
	}
	
	/**
	 * Deletes every row; it returns false when the table was already empty as well as on error.
	 */
	@Override
	public boolean removeAll() {
		StopWatch sw = new StopWatch(); sw.start();
		int affectedRows = 0;
		
		try {
			affectedRows = db.delete(tableName, null, null);
			
		} catch (Exception e) {
			Log.e(tag, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(tag, "[removeAll]" + sw + ", " + affectedRows);
		return (affectedRows > 0);
	}
	
	/**
	 * Gives subclasses the handle opened in init so they can run their own queries.
	 */
	protected SQLiteDatabase getSQLiteDatabase() {
		return db;
	}
	
	protected RowMapper<E> getRowMapper() {
		return rowMapper;
	}
	
	protected EntityMapper<E> getEntityMapper() {
		return entityMapper;
	}

}
