/*
 * Turns an entity into ContentValues for writing a row, by walking the fields from its getCache
 * map. Only fields annotated @Column and not @Id are written, keyed by the annotation's name or,
 * when that is blank, the field name. A null value is stored as an explicit NULL, a Date as epoch
 * milliseconds, and a value of any other unlisted type is left out. Reflection errors are logged
 * per field, so one failing field does not drop the rest.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.mappers;

import android.content.ContentValues;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Id;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class EntityMapper<E extends CacheableEntity> {
	
	private static final String TAG = "TAG." + EntityMapper.class.getSimpleName();

	/**
	 * Map entity to a table registry
	 */
	public ContentValues mapEntity(E e) {

		ContentValues values = new ContentValues();

		// A null entity yields an empty ContentValues rather than an exception.
		if (e != null) {

			final Map<String, Field> cache = e.getCache();

			for (Map.Entry<String, Field> entry : cache.entrySet()) {

				try {
				
					final Field f = entry.getValue();
					
					// Fields marked @Id are skipped, so the id column is never part of the written
					// values.
					final Id generated = f.getAnnotation(Id.class);
					final Column column = f.getAnnotation(Column.class);
					
					if (column != null && generated == null) {
					
						f.setAccessible(true);
						final Object v = f.get(e);
						f.setAccessible(false);
					
						if (column != null) {
							
							String k = column.name();
							// A blank name, the default when none is given, falls back to the Java
							// field name, e.g. a field tagName becomes column tagName.
							if (k.equals("")) {
								k = f.getName();
							}
							
							if (v != null) {

								if (v instanceof Boolean) {
									values.put(k, (Boolean) v);
	
								} else if (v instanceof Byte) {
									values.put(k, (Byte) v);
	
								} else if (v instanceof byte[]) {
									values.put(k, (byte[]) v);
	
								} else if (v instanceof Double) {
									values.put(k, (Double) v);
	
								} else if (v instanceof Float) {
									values.put(k, (Float) v);
	
								} else if (v instanceof Integer) {
									values.put(k, (Integer) v);
	
								} else if (v instanceof Long) {
									values.put(k, (Long) v);
	
								} else if (v instanceof Short) {
									values.put(k, (Short) v);
	
								} else if (v instanceof String) {
									values.put(k, (String) v);
	
								} else if (v instanceof Date) {
									// Stored as milliseconds, which RowMapper reads back with
									// getLong, turning 0 into null.
									values.put(k, ((Date) v).getTime());
								}
	
							} else {
								// Writing NULL explicitly clears the column on update instead of
								// leaving it out of the values.
								values.putNull(k);
							}
							
						}
					}
				} catch (IllegalAccessException ex) {
					Log.e(TAG, "An error ocurred.", ex);
				
				} catch (IllegalArgumentException ex) {
					Log.e(TAG, "An error ocurred.", ex);
				}
			}
		}
		return values;
	}
}
