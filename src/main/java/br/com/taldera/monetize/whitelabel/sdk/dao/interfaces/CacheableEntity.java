/*
 * Gives mappers an entity's reflected fields, keyed by column name.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.interfaces;

import java.lang.reflect.Field;
import java.util.Map;

public interface CacheableEntity {
	public Map<String, Field> getCache();
}
