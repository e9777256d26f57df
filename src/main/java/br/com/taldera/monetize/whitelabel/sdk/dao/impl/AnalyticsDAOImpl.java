/*
 * Wires the Analytics entity into the generic SQLite DAO: the constructor hands the base class the
 * table name, a log tag and two mappers, and both mappers only delegate to the base mapping,
 * adding no columns of their own.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.taldera.monetize.whitelabel.sdk.dao.AnalyticsDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.Analytics;

public class AnalyticsDAOImpl extends GenericDAOImpl<Analytics> implements AnalyticsDAO {

	public static final String TAG = "TAG." + AnalyticsDAOImpl.class.getSimpleName();

	public static final String TABLE_NAME = Analytics.getTableName();

	public AnalyticsDAOImpl(final Context context) {
		super(context, new AnalyticsRowMapper(), new AnalyticstEntityMapper(), TABLE_NAME, TAG);
	}

	/**
	 * Supplies Analytics.class to the base two-argument mapRow, which the one-argument cursor
	 * entry point cannot know by itself.
	 */
	public static class AnalyticsRowMapper extends RowMapper<Analytics> {
		@Override
		public Analytics mapRow(final Cursor c) {
			return super.mapRow(c, Analytics.class);
		}
	}

	public static class AnalyticstEntityMapper extends EntityMapper<Analytics> {
		@Override
		public ContentValues mapEntity(final Analytics entity) {
			return super.mapEntity(entity);
		}
	}
}
