package br.com.taldera.monetize.whitelabel.sdk.dao.metadata;

/**
 * One column of a {@link MetaTable}: its name, java and SQLite types, and whether it is the table id.
 */
public class MetaColumn {

	private String columnName;
	private Class<?> javaType;
	private String sqLiteType;
	private boolean tableId;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setJavaType(Class<?> javaType) {
		this.javaType = javaType;
	}

	public String getSqLiteType() {
		return sqLiteType;
	}

	public void setSqLiteType(String sqLiteType) {
		this.sqLiteType = sqLiteType;
	}

	public boolean getTableId() {
		return tableId;
	}

	public void setTableId(boolean tableId) {
		this.tableId = tableId;
	}

}
