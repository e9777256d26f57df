/*
 * Creates and migrates the SQLite database by reflection: each registered class is read for table
 * and column annotations, turned into metadata, and then into one CREATE TABLE statement, which
 * onCreate runs. Classes must be registered, in the static block or through manage, before the
 * database file is first created, because onCreate runs only then. A higher version applies one
 * hand-written ALTER step chosen by the old version; a lower one drops every registered table and
 * rebuilds the schema.
 */
package br.com.taldera.monetize.whitelabel.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.CustomColumn;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Id;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Table;
import br.com.taldera.monetize.whitelabel.sdk.dao.metadata.MetaColumn;
import br.com.taldera.monetize.whitelabel.sdk.dao.metadata.MetaTable;
import br.com.taldera.monetize.whitelabel.sdk.models.Analytics;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.models.Favorite;
import br.com.taldera.monetize.whitelabel.sdk.models.Freemium;
import br.com.taldera.monetize.whitelabel.sdk.models.Question;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "TAG." + ContentDbHelper.class.getSimpleName();

	/** Managed classes */
	private static final List<Class<?>> MANAGED = new ArrayList<>();

	/** SQLite data types converter */
	private static final Map<Class<?>, String> SQLITE_TYPES = new HashMap<>();

	static {
		// Lookup is by exact Class, so primitive and boxed forms each need an entry; double has
		// none.
		SQLITE_TYPES.put(int.class, "INTEGER");
		SQLITE_TYPES.put(Integer.class, "INTEGER");
		SQLITE_TYPES.put(long.class, "INTEGER");
		SQLITE_TYPES.put(Long.class, "INTEGER");
		SQLITE_TYPES.put(float.class, "REAL");
		SQLITE_TYPES.put(Float.class, "REAL");
		SQLITE_TYPES.put(boolean.class, "NUMERIC");
		SQLITE_TYPES.put(Boolean.class, "NUMERIC");
		SQLITE_TYPES.put(char.class, "TEXT");
		SQLITE_TYPES.put(Character.class, "TEXT");
		SQLITE_TYPES.put(String.class, "TEXT");
		SQLITE_TYPES.put(byte.class, "NONE");
		SQLITE_TYPES.put(Byte.class, "NONE");
		SQLITE_TYPES.put(void.class, "NONE");
		SQLITE_TYPES.put(Void.class, "NONE");
		SQLITE_TYPES.put(short.class, "INTEGER");
		SQLITE_TYPES.put(Short.class, "INTEGER");

		// add your managed classes
		MANAGED.add(Content.class);
		// Each class listed becomes one table, and list order sets the order of CREATE and DROP
		// statements.
		MANAGED.add(Favorite.class);
		MANAGED.add(Tag.class);
		MANAGED.add(ContentTag.class);
		MANAGED.add(Freemium.class);
		MANAGED.add(Schedule.class);
		MANAGED.add(Analytics.class);
		MANAGED.add(Question.class);

	}

	/** If you change the database schema, you must increment the database version. */
	public static final int DATABASE_VERSION = 2;

	/** Sqlite database name */
	public static final String DATABASE_NAME = "Content.db";

	public ContentDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Ephemeral register the class on the list of persistent classes.
	 * @param clazz Persistent class.
	 */
	public static final void manage(Class<?> clazz) {
		// The registry is static and shared, so a class added after the database exists gets no
		// table until a rebuild; adding one twice yields two CREATE TABLE statements with one
		// name, and the second fails.
		MANAGED.add(clazz);
	}

	private static List<MetaTable> getMetaTables() {
		List<MetaTable> metaTables = new ArrayList<>();
		for (Class<?> clazz : MANAGED) {
			List<MetaColumn> metaColumns = new ArrayList<>();
			MetaTable metaTable = new MetaTable();
			Table table = clazz.getAnnotation(Table.class);
			if (table != null) {
				String tableName = table.name();
				if (tableName.equals("")) {
					tableName = clazz.getSimpleName();
				}
				metaTable.setTableName(tableName);
			} else {
				metaTable.setTableName(clazz.getSimpleName());
			}
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				MetaColumn metaColumn = new MetaColumn();
				Id id = field.getAnnotation(Id.class);
				Column column = field.getAnnotation(Column.class);
				CustomColumn customColumn = field.getAnnotation(CustomColumn.class);
				String name;
				if ((column != null) || (customColumn != null)) {
					// With both annotations, @Column wins; @CustomColumn lets the stored type
					// differ from the field's type.
					if (column != null) {
						name = column.name();
						metaColumn.setJavaType(field.getType());
						metaColumn.setSqLiteType(SQLITE_TYPES.get(field.getType()));
					} else {
						name = customColumn.name();
						metaColumn.setJavaType(customColumn.type());
						metaColumn.setSqLiteType(SQLITE_TYPES.get(customColumn.type()));
					}
					// An empty name falls back to the field name: @Column on field title gives
					// column title.
					if (name.equals("")) {
						name = field.getName();
					}
					metaColumn.setColumnName(name);
					metaColumn.setTableId(id != null);
					metaColumns.add(metaColumn);
				}
			}
			metaTable.setMetaColumns(metaColumns);
			metaTables.add(metaTable);
		}
		return metaTables;
	}

	private static List<String> getSQLiteSql() {
		List<String> sqlLiteSql = new ArrayList<>();
		List<MetaTable> metaTables = getMetaTables();
		for (MetaTable metaTable : metaTables) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE " + metaTable.getTableName() + " (\n");
			int column = 0;
			List<MetaColumn> metaColumns = metaTable.getMetaColumns();
			for (MetaColumn metaColumn : metaColumns) {
				sql.append("    ");
				sql.append(metaColumn.getColumnName() + " ");
				sql.append(metaColumn.getSqLiteType());
				if (metaColumn.getTableId()) {
					sql.append(" PRIMARY KEY");
				}
				if (column < (metaColumns.size() -1)) {
					sql.append(", ");
				}
				sql.append("\n");
				column ++;
			}
			sql.append(");");
			sqlLiteSql.add(sql.toString());
		}
		return sqlLiteSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : getSQLiteSql()) {
			Log.v(TAG, "Executing: " + sql);
			db.execSQL(sql);
		}
		Log.v(TAG, "Database created.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A lower target drops all registered tables with their data and rebuilds them from the
		// annotations.
		if (newVersion < oldVersion) {
			dropMetaTables(db);
			onCreate(db);
		} else {
			Logger.v(">> UPDATING DATABASE VERSION FROM " + oldVersion + " TO " + newVersion);
			// Only the step for oldVersion + 1 runs: 1 to 2 hits case 2 and adds publish to
			// content; other starting versions change nothing.
			switch (oldVersion + 1) {
				case 2:
					executeQuery(db, "ALTER TABLE content ADD COLUMN publish integer");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The base class's default onDowngrade throws; delegating lands in onUpgrade's
	 * drop-and-recreate branch, since newVersion is lower.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	private void dropMetaTables(SQLiteDatabase db) {
		for (MetaTable metaTable : getMetaTables()) {
			db.execSQL("DROP TABLE IF EXISTS " + metaTable.getTableName());
		}
	}

	private void executeQuery(SQLiteDatabase db, String query) {
		db.execSQL(query);
		Logger.v(query);
	}
}
