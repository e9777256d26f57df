/*
 * Data access for Question rows. GenericDAOImpl supplies the CRUD methods through the mappers and
 * table name given in the constructor, and findById adds a lookup keyed by a content id together
 * with a string question id. Exceptions are logged, not thrown, so the result is null both when
 * nothing matches and when the query fails.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.QuestionDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.Question;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;

public class QuestionDAOImpl extends GenericDAOImpl<Question> implements QuestionDAO{

	public static final String TAG = "TAG." + QuestionDAOImpl.class.getSimpleName();
	public static final String TABLE_NAME = Question.getTableName();
	
	public QuestionDAOImpl(Context context) {
		super(context, new QuestionRowMapper(), new QuestionEntityMapper(), TABLE_NAME, TAG);
	}

	public static class QuestionRowMapper extends RowMapper<Question> {
		
		@Override
		public Question mapRow(Cursor c) {
			return super.mapRow(c, Question.class);
		}

	}
	
	public static class QuestionEntityMapper extends EntityMapper<Question> {
		
		@Override
		public ContentValues mapEntity(Question e) {
			return super.mapEntity(e);
		}

	}

	/**
	 * Both keys must match; the first matching row is mapped and any others are ignored. A null
	 * contentId becomes the text "null" through String.valueOf, while a null questionId goes into
	 * args as-is and makes the query throw, which is caught and yields null.
	 */
	@Override
	public Question findById(Long contentId, String questionId) {
		StopWatch sw = new StopWatch(); sw.start();
		Question object = null;
		
		try {
			String where = " contentId = ? AND questionId = ?";
			String[] args = new String[] {String.valueOf(contentId), questionId};

			Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
			if (c.moveToFirst()) {
				object = getRowMapper().mapRow(c);
			}
			c.close();
			
		} catch (Exception e) {
			Log.e(TAG, "EXCEPTION", e);
		}
		
		sw.stop();
		Log.d(TAG, "[findById]" + sw + ", contentId[" + contentId + "],  questionId[" + questionId + "], " + object);
		return object;
	}
	
}
