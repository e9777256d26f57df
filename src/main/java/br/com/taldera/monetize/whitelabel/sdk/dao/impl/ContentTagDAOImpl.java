/*
 * Data access for ContentTag rows. The constructor hands GenericDAOImpl a row mapper, an entity
 * mapper, the table name and a log tag, so the inherited CRUD methods work on that table. Two
 * lookups add filters, one on tagId and one on the contentId and tagId pair. Both time themselves
 * with a StopWatch, catch and log any exception instead of throwing, and then log their result, so
 * to a caller a failed query looks the same as one with no match.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.ContentTagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;

import java.util.ArrayList;
import java.util.List;

public class ContentTagDAOImpl extends GenericDAOImpl<ContentTag> implements ContentTagDAO {

	public static final String TAG = "TAG." + ContentTagDAOImpl.class.getSimpleName();
	public static final String TABLE_NAME = ContentTag.getTableName();
	
	public ContentTagDAOImpl(Context context) {
		super(context, new ContentTagRowMapper(), new ContentTagEntityMapper(), TABLE_NAME, TAG);
	}

	/**
	 * Cursor-to-entity mapper; it passes ContentTag.class to the base mapRow so the base class has
	 * the concrete type to build.
	 */
	public static class ContentTagRowMapper extends RowMapper<ContentTag> {
		
		@Override
		public ContentTag mapRow(Cursor c) {
			return super.mapRow(c, ContentTag.class);
		}

	}
	
	/**
	 * Adds nothing to the base EntityMapper; it gives the constructor a ContentTag-typed mapper.
	 */
	public static class ContentTagEntityMapper extends EntityMapper<ContentTag> {
		
		@Override
		public ContentValues mapEntity(ContentTag e) {
			return super.mapEntity(e);
		}

	}

	/**
	 * Returns every row whose tagId equals the argument; if reading fails midway the list keeps
	 * what was read so far, and it is empty if the query itself failed.
	 */
	@Override
	public List<ContentTag> findByTagId(Long tagId) {
		StopWatch sw = new StopWatch(); sw.start();
		List<ContentTag> list = new ArrayList<ContentTag>();
		
		try {
			String where = " tagId = ? ";
			// A null tagId is sent as the text "null" rather than SQL NULL.
			String[] args = new String[] {String.valueOf(tagId)};

			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
			while (c.moveToNext()) {
				// Rows the mapper returns as null are skipped, so the list can be shorter than the
				// cursor's row count.
				ContentTag e = getRowMapper().mapRow(c);
				if(e != null) {
					list.add(e);
				}
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(TAG, "[findByTagId]" + sw + "[size=" + list.size() + "], tagId[" + tagId + "], " + list);
		return list;
	}

	/**
	 * Finds the link for one content and one tag through the inherited find(where, args); if
	 * several rows match, the first in query order wins, and null means either no match or a
	 * failure.
	 */
	@Override
	public ContentTag findByContentIdAndTagId(Long contentId, Long tagId) {
		StopWatch sw = new StopWatch(); sw.start();
		ContentTag entity = null;
		
		try {
			String where = "contentId = ? AND tagId = ?";
			String[] args = new String[] {String.valueOf(contentId), String.valueOf(tagId)};
			
			List<ContentTag> list = super.find(where, args);
			if (!list.isEmpty()) {
				entity = list.get(0);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(TAG, "[findByContentIdAndTagId]" + sw + ", contentId[" + contentId + "], tagId[" + tagId + "], " + entity);
		return entity;
	}
	
}
