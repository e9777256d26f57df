/*
 * Reads Schedule rows from SQLite through queries on external id, interaction type and action,
 * building on GenericDAOImpl, which receives the table name, log tag and the two mappers below.
 * Each finder times itself with a StopWatch and logs a debug line with its arguments and result.
 * Each finder catches and logs exceptions, so callers get null or a possibly partial list instead
 * of an exception. Rows become Schedule objects through ScheduleRowMapper's reflection.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.ScheduleDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDAOImpl extends GenericDAOImpl<Schedule> 
										   implements ScheduleDAO {	
	
	public static final String TAG = "TAG." + ScheduleDAOImpl.class.getSimpleName();
	
	public static final String TABLE_NAME = Schedule.getTableName();
	
	public ScheduleDAOImpl(Context context) {
		super(context, new ScheduleRowMapper(), new ScheduleEntityMapper(), TABLE_NAME, TAG);
	}
	
	/**
	 * Maps only the first matching row, so duplicates beyond it are ignored; returns null when
	 * nothing matches, mapping fails or the query throws.
	 */
	@Override
	public Schedule findByExternalIdAndInteractionType(String externalId, int interactionType) {
		StopWatch watch = new StopWatch();
		watch.start();
		
		Schedule e = null;
		
		try {
			String where = " externalId = ? AND interactionType = ?";
			
			// Selection args must be strings, so the int is converted, e.g. 3 binds as "3".
			String[] whereArgs = new String[] { externalId, String.valueOf(interactionType) };
			
			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, whereArgs, null, null ,null);
	
			if (c.moveToFirst()) {
				e = getRowMapper().mapRow(c);
			}
			
			c.close();
	
		} catch (Exception ex) {
			Log.e(TAG, "EXCEPTION", ex);
		}
		
		watch.stop();
		
		Log.d(TAG, "[findByExternalIdAndInteractionType]" + watch + ", externalId[" + externalId + "], interactionType[" + interactionType + "]" + e);
		
		return e;
	}

	/**
	 * Returns every matching row that maps to a non-null Schedule, or an empty list when nothing
	 * matches or the query fails.
	 */
	@Override
	public List<Schedule> findByInteractionType(int interactionType) {
		StopWatch watch = new StopWatch();
		watch.start();
		
		List<Schedule> list = new ArrayList<Schedule>();
		
		try {
			String where = " interactionType = ? ";
			
			String[] whereArgs = new String[] { String.valueOf(interactionType) };
			
			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, whereArgs, null, null ,null);
	
			// A fresh cursor sits before the first row, so moveToNext visits each row starting
			// from the first.
			while (c.moveToNext()) {
				
				Schedule e = getRowMapper().mapRow(c);
				
				if (e != null) {
					list.add(e);
				}
			}
			c.close();
		} catch (Exception ex) {
			Log.e(TAG, "EXCEPTION", ex);
		}
		watch.stop();
		
		Log.d(TAG, "[findByInteractionType]" + watch + "[size=" + list.size() + "], interactionType[" + interactionType + "], " + list);
		
		return list;
	}

	@Override
	public List<Schedule> findByInteractionTypeAndAction(int interactionType, boolean action) {
		StopWatch watch = new StopWatch();
		watch.start();
		
		List<Schedule> list = new ArrayList<Schedule>();
		
		try {
			String where = " interactionType = ? AND action = ? ";
			
			// Booleans are stored as 1 or 0 (RowMapper reads back with getInt > 0), so true binds
			// as "1".
			int actionInt = action ? 1 : 0;
			
			String[] whereArgs = new String[] { String.valueOf(interactionType), String.valueOf(actionInt) };
			
			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, whereArgs, null, null ,null);
	
			while (c.moveToNext()) {
				
				Schedule e = getRowMapper().mapRow(c);
				
				if (e != null) {
					list.add(e);
				}
			}
			c.close();
		} catch (Exception ex) {
			Log.e(TAG, "EXCEPTION", ex);
		}
		watch.stop();
		
		Log.d(TAG, "[findByInteractionTypeAndAction]" + watch + "[size=" + list.size() + "], interactionType[" + interactionType + "], action[" + action + "], " + list);
		
		return list;
	}
	
	
	
	/**
	 * Fixes the reflective mapRow to Schedule.class so the one-argument form can be called without
	 * a class.
	 */
	public static class ScheduleRowMapper extends RowMapper<Schedule> {

		@Override
		public Schedule mapRow(Cursor c) {
			return super.mapRow(c, Schedule.class );
		}

	}
	
	/**
	 * Adds nothing to the base reflection mapping; it exists to supply a Schedule-typed mapper to
	 * the superclass.
	 */
	public static class ScheduleEntityMapper extends EntityMapper<Schedule> {

		@Override
		public ContentValues mapEntity(Schedule e) {
			return super.mapEntity(e);
		}
	
	}

}
