/*
 * Data access for Favorite rows on top of GenericDAOImpl. It adds a lookup by externalId, a filter
 * for active rows, and a saveOrUpdate that first resolves the local _id from the externalId. That
 * resolution lets a Favorite built elsewhere, carrying only its externalId, overwrite the stored
 * row instead of inserting a second one. Queries catch and log exceptions, returning null or a
 * partial or empty list.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.FavoriteDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.Favorite;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDAOImpl extends GenericDAOImpl<Favorite> implements FavoriteDAO {

	public static final String TAG = "TAG." + FavoriteDAOImpl.class.getSimpleName();
	public static final String TABLE_NAME = Favorite.getTableName();
	
	public FavoriteDAOImpl(Context context) {
		super(context, new FavoriteRowMapper(), new FavoritetEntityMapper(), TABLE_NAME, TAG);
	}

	public static class FavoriteRowMapper extends RowMapper<Favorite> {
		
		@Override
		public Favorite mapRow(Cursor c) {
			return super.mapRow(c, Favorite.class);
		}

	}
	
	/**
	 * Entity mapper that only defers to the base EntityMapper, giving the constructor a
	 * Favorite-typed instance.
	 */
	public static class FavoritetEntityMapper extends EntityMapper<Favorite> {
		
		@Override
		public ContentValues mapEntity(Favorite e) {
			return super.mapEntity(e);
		}

	}

	/**
	 * Returns the first row whose externalId matches, or null when none matched or the query
	 * failed; with duplicates, which row comes first is up to SQLite.
	 */
	@Override
	public Favorite findByExternalId(String externalId) {
		StopWatch sw = new StopWatch(); sw.start();
		Favorite entity = null;
		
		try {
			String where = " externalId = ? ";
			String[] args = new String[] {externalId};

			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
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

	@Override
	public List<Favorite> findActive() {
		StopWatch sw = new StopWatch(); sw.start();
		List<Favorite> list = new ArrayList<Favorite>();
		
		try {
			// Matches rows where active holds the integer 1; rows with 0, NULL or any other value
			// are left out.
			String where = " active = 1";
			
			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, null, null, null, null);
			while (c.moveToNext()) {
				Favorite e = getRowMapper().mapRow(c);
				if(e != null) {
					list.add(e);
				}
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(TAG, "[findActive]" + sw + "[size=" + list.size() + "], " + list);
		return list;
	}
	
	/**
	 * Only an entity without an id is looked up here; one that already has an id goes straight to
	 * the base method and updates the row with that _id.
	 */
	@Override
	public void saveOrUpdate(Favorite favorite) {
		if(Util.isNull(favorite.getId())) {
			Favorite currentFavorite = findByExternalId(favorite.getExternalId());
			// Example: if externalId "X" is stored with _id 5, the entity gets id 5 and is merged;
			// with no stored match the id stays null and the base class inserts a new row.
			favorite.setId(currentFavorite != null ? currentFavorite.getId() : null);
		}
		
		super.saveOrUpdate(favorite);
	}

}
