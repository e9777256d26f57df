package br.com.taldera.monetize.whitelabel.sdk.dao.metadata;

import java.util.List;

/**
 * Name and columns of a persistent class' table, as read from its annotations.
 */
public class MetaTable {

	private String tableName;
	private List<MetaColumn> metaColumns;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<MetaColumn> getMetaColumns() {
		return metaColumns;
	}

	public void setMetaColumns(List<MetaColumn> metaColumns) {
		this.metaColumns = metaColumns;
	}

}
