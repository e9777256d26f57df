/*
 * Looks up Tag rows in SQLite by name, and finds tags linked to content through a join filtered by
 * template type and service alias. Like the other DAOs it extends GenericDAOImpl with its own row
 * and entity mappers. Each finder times itself, logs its arguments and result, and catches
 * exceptions, returning null or a possibly partial list when something fails.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.TagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagDAOImpl extends GenericDAOImpl<Tag> 
										   implements TagDAO {	
	
	public static final String TAG = "TAG." + TagDAOImpl.class.getSimpleName();
	
	public static final String TABLE_NAME = Tag.getTableName();
	
	public TagDAOImpl(Context context) {
		super(context, new TagRowMapper(), new TagtEntityMapper(), TABLE_NAME, TAG);
	}
	
	/**
	 * Maps only the first row with this name; null when none exists or the query fails.
	 */
	@Override
	public Tag findByName(String tagName) {
		StopWatch watch = new StopWatch();
		watch.start();
		
		Tag e = null;
		
		try {
			String where = " tagName = ? ";
			
			String[] whereArgs = new String[] { tagName };
			
			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, whereArgs, null, null ,null);
	
			if (c.moveToFirst()) {
				e = getRowMapper().mapRow(c);
			}
			
			c.close();
	
		} catch (Exception ex) {
			Log.e(TAG, "EXCEPTION", ex);
		}
		
		watch.stop();
		
		Log.d(TAG, "[findByName]" + watch + ", tagName[" + tagName + "], " + e);
		
		return e;
	}

	/**
	 * Returns the id of the first tag with this name, or null when none matches, mapping fails or
	 * the query throws. The early return for a found id skips the stopwatch stop and debug log, so
	 * that line is written only when no id is returned.
	 */
	@Override
	public Long findIdByTagName(String tagName) {
		StopWatch watch = new StopWatch();
		watch.start();
		
		Tag e = null;
		
		try {
			String where = " tagName = ? ";
			
			String[] whereArgs = new String[] { tagName };
			
			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, whereArgs, null, null ,null);
	
			if (c.moveToFirst()) {
				e = getRowMapper().mapRow(c);
				if (e != null) {
					c.close();
					return e.getId();
				}
			}
			
			c.close();
	
		} catch (Exception ex) {
			Log.e(TAG, "EXCEPTION", ex);
		}
		
		watch.stop();
		
		Log.d(TAG, "[findIdByTagName]" + watch + ", tagName[" + tagName + "], " + e);
		
		return null;
	}
	
	@Override
	public List<Tag> findByTemplateTypeIdAndServiceAlias(Integer[] templateTypeId, String[] serviceAlias) {
		
		StopWatch watch = new StopWatch();
		watch.start();
		
		List<Tag> list = new ArrayList<Tag>();
		
		StringBuilder q = new StringBuilder();
		
		// Bound values for the serviceAlias placeholders
		List<String> args = new ArrayList<String>();
		
		try {
			
			// A tag linked to several contents appears once per ContentTag row in the join, so
			// DISTINCT collapses these; selecting only the tag table's columns keeps the row
			// shaped for TagRowMapper.
			q.append("SELECT DISTINCT " + Tag.getTableName() + ".* ");
			q.append("FROM " + Tag.getTableName() + " ");
			q.append("INNER JOIN " + ContentTag.getTableName() + " ");
			q.append("ON " + Tag.getTableName() + "._id = ");
			q.append(ContentTag.getTableName() + ".tagId ");
			q.append("INNER JOIN " + Content.getTableName() + " ");
			q.append("ON " + Content.getTableName() + "._id = ");
			q.append(ContentTag.getTableName() + ".contentId ");
			// An always-true start lets each optional filter be appended with AND; with both
			// arrays empty or null, every tag linked to any content is returned.
			q.append("WHERE 1 = 1 ");
			
			if (Util.isNotEmpty(templateTypeId)) {
				// Ids are written into the SQL text itself, e.g. [1, 2] becomes "IN(1,2)".
				String in = TextUtils.join(",", templateTypeId);
				q.append("AND templateTypeId IN(" + in + ") ");
			}
			
			if (Util.isNotEmpty(serviceAlias)) {
				// One placeholder per alias, e.g. two aliases give "IN(?,?)", with the aliases
				// added to args in the same order to fill them.
				String[] marks = new String[serviceAlias.length];
				Arrays.fill(marks, "?");
				String in = TextUtils.join(",", marks);
				q.append("AND serviceAlias IN(" + in + ") ");
				args.addAll(Arrays.asList(serviceAlias));
			}
			
			q.append("ORDER BY " + Tag.getTableName() + ".tagName");
			
			// args stays empty when no alias filter was added, matching a query with no
			// placeholders.
			Cursor c = getSQLiteDatabase().rawQuery(String.valueOf(q), args.toArray(new String[0]));

			while (c.moveToNext()) {
				Tag e = getRowMapper().mapRow(c);
				if (e != null) {
					list.add(e);
				}
			}
			c.close();
	
		} catch (Exception ex) {
			Log.e(TAG, "EXCEPTION", ex);
		}
		watch.stop();
		
		Log.d(TAG, "[findByTemplateTypeIdAndServiceAlias]" + watch + "[size=" + list.size() + "], "
				+ "templateTypeId[" + ((templateTypeId != null) ? Arrays.asList(templateTypeId) : null) + "], "
				+ "serviceAlias[" + ((serviceAlias != null) ? Arrays.asList(serviceAlias) : null) + "], "
				+ "q[" + q + "]" + list
				);
		
		return list;
	}
	
	/**
	 * Fixes the reflective mapRow to Tag.class for the one-argument form.
	 */
	public static class TagRowMapper extends RowMapper<Tag> {

		@Override
		public Tag mapRow(Cursor c) {
			return super.mapRow(c, Tag.class );
		}

	}
	
	/**
	 * Delegates to the base reflection mapping unchanged.
	 */
	public static class TagtEntityMapper extends EntityMapper<Tag> {

		@Override
		public ContentValues mapEntity(Tag e) {
			return super.mapEntity(e);
		}
	
	}
}
