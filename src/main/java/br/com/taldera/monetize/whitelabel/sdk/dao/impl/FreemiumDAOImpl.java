/*
 * Data access for Freemium rows. The constructor wires row and entity mappers and the table name
 * into GenericDAOImpl, which provides the CRUD methods. The one added query fetches a single row
 * by externalId. Like the other lookups it times itself, logs and swallows any exception, and
 * returns null both for no match and for failure.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.FreemiumDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.Freemium;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;

public class FreemiumDAOImpl extends GenericDAOImpl<Freemium> implements FreemiumDAO {

	public static final String TAG = "TAG." + FreemiumDAOImpl.class.getSimpleName();
	public static final String TABLE_NAME = Freemium.getTableName();
	
	public FreemiumDAOImpl(Context context) {
		super(context, new FreemiumRowMapper(), new FreemiumtEntityMapper(), TABLE_NAME, TAG);
	}

	public static class FreemiumRowMapper extends RowMapper<Freemium> {
		
		@Override
		public Freemium mapRow(Cursor c) {
			return super.mapRow(c, Freemium.class);
		}

	}
	
	/**
	 * Adds nothing to the base EntityMapper; it gives the constructor a Freemium-typed mapper.
	 */
	public static class FreemiumtEntityMapper extends EntityMapper<Freemium> {
		
		@Override
		public ContentValues mapEntity(Freemium e) {
			return super.mapEntity(e);
		}

	}

	@Override
	public Freemium findByExternalId(String externalId) {
		StopWatch sw = new StopWatch(); sw.start();
		Freemium entity = null;
		
		try {
			String where = " externalId = ? ";
			String[] args = new String[] {externalId};

			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
			// moveToFirst is false on an empty result, which leaves entity null; any further
			// matching rows are ignored.
			if (c.moveToFirst()) {
				entity = getRowMapper().mapRow(c);
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(TAG, "[findByExternalId]" + sw + ", externalId[" + externalId + "], " + entity);
		return entity;
	}
	
}
