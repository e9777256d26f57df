/*
 * Builds entities from a cursor's current row by reflection: a new instance is created and each
 * cached field not marked @CustomColumn is read from the column named by its cache key, using a
 * getter chosen by the field's type. Subclasses implement the one-argument mapRow by passing their
 * entity class. findNotIgnored computes, once per class, the names of columns that must always be
 * loaded and keeps them in a static map shared by all mappers.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.mappers;

import android.database.Cursor;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.CustomColumn;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RowMapper<T extends CacheableEntity> {
	
	private static final String TAG = "TAG." + RowMapper.class.getSimpleName();
	
	// Columns that are always loaded, cached by entity class
	private static final Map<Class<?>, String[]> alwaysLoaded = new HashMap<Class<?>, String[]>();

	public abstract T mapRow(Cursor c);

	/**
	 * @return Object mapped to the current registry, or null if mapping failed
	 **/
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public T mapRow(Cursor c, Class<T> clazz) {
		
		T e = null;

		try {

			e = clazz.newInstance();

			final Map<String, Field> cache = e.getCache();

			for (Map.Entry<String, Field> entry : cache.entrySet()) {

				Field f = entry.getValue();

				// Custom columns are never read here, so they keep whatever value the new instance
				// gives them.
				final CustomColumn custom = f.getAnnotation(CustomColumn.class);
				if (custom == null) {
					try {

						final Class<?> type = f.getType();

						final String fieldName = entry.getKey();
						final int i = c.getColumnIndex(fieldName);

						Object o = null;

						if (isBoolean(type)) {
							// Booleans come from an integer column, e.g. 1 gives true and 0 gives
							// false.
							o = (c.getInt(i) > 0);

						} else if (isByte(type)) {
							// The int is narrowed, so out-of-range values wrap, e.g. 300 becomes
							// 44.
							o = (byte) c.getInt(i);

						} else if (isBlob(type)) {
							o = c.getBlob(i);

						} else if (isDouble(type)) {
							o = c.getDouble(i);

						} else if (isFloat(type)) {
							o = c.getFloat(i);

						} else if (isInt(type)) {
							o = c.getInt(i);

						} else if (isLong(type)) {
							o = c.getLong(i);

						} else if (isShort(type)) {
							o = c.getShort(i);

						} else if (isString(type)) {
							o = c.getString(i);

						} else if (isDate(type)) {
							// A stored 0 means no date, so it maps to null rather than the epoch.
							o = c.getLong(i) == 0 ? null : new Date(c.getLong(i));
						}

						// A null result, from a null string or blob, a zero date or an unmatched
						// type, is not assigned, so the field keeps its initial value.
						if (o != null) {
							f.setAccessible(true);
							f.set(e, o);
							f.setAccessible(false);
						}

					} catch (Exception x) {
						Log.e(TAG, "Error mapping field: " + f.getName(), x);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error mapping fields.", ex);
			e = null;
		}
		return e;
	}
	

	/**
	 * @return Names of the columns that are always loaded for the class
	 */
	public String[] findNotIgnored(Class<T> clazz) {

		List<String> columns = new ArrayList<String>();

		if (clazz != null) {
			String[] ss = alwaysLoaded.get(clazz);
			if (ss == null) {
				
				Field[] fields = clazz.getDeclaredFields();
				
				for (Field f : fields) {
					
					Column column = f.getAnnotation(Column.class);
					CustomColumn custom = f.getAnnotation(CustomColumn.class);
					
					if (custom == null && column != null) {
						// Field from model
						columns.add(f.getName());
						
					} else if (custom != null && column == null) {
						if (!custom.ignorable()) {
							columns.add(f.getName());
						}
					}
				}

				ss = columns.toArray(new String[0]);
				alwaysLoaded.put(clazz, ss);
			}

			Log.i(TAG, "Always Loaded: " + Arrays.asList(ss));
			
			return ss;
		}
		return new String[] {};
	}

	// Checking the column type
	private static boolean isBoolean(Class<?> type) {
		return type.isAssignableFrom(Boolean.class) || type.isAssignableFrom(boolean.class);
	}

	private static boolean isByte(Class<?> type) {
		return type.isAssignableFrom(Byte.class) || type.isAssignableFrom(byte.class);
	}

	private static boolean isBlob(Class<?> type) {
		return type.isAssignableFrom(Byte[].class) || type.isAssignableFrom(byte[].class);
	}

	private static boolean isDouble(Class<?> type) {
		return type.isAssignableFrom(Double.class) || type.isAssignableFrom(double.class);
	}

	private static boolean isFloat(Class<?> type) {
		return type.isAssignableFrom(Float.class) || type.isAssignableFrom(float.class);
	}

	private static boolean isInt(Class<?> type) {
		return type.isAssignableFrom(Integer.class) || type.isAssignableFrom(int.class);
	}

	private static boolean isLong(Class<?> type) {
		return type.isAssignableFrom(Long.class) || type.isAssignableFrom(long.class);
	}

	private static boolean isShort(Class<?> type) {
		return type.isAssignableFrom(Short.class) || type.isAssignableFrom(short.class);
	}

	private static boolean isString(Class<?> type) {
		// A CharSequence field also takes the cursor's String, since String implements it.
		return type.isAssignableFrom(String.class) || type.isAssignableFrom(CharSequence.class);
	}
	
	private static boolean isDate(Class<?> type) {
		return type.isAssignableFrom(Date.class);
	}
}
