package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Tag;

import java.util.List;

/**
 * Provides interface to access {@link Tag}'s database tables.
 */
public interface TagDAO extends GenericDAO<Tag> {

	/**
	 * Gets first {@link Tag} which has a given {@code tagName}.
	 * 
	 * @param tagName
	 * @return the first {@link Tag} which has a given {@code tagName}.
	 */
	Tag findByName(final String tagName);

	/**
	 * Gets {@link Tag} list by template type id and service alias.
	 * @param templateTypeId
	 * @param serviceAlias
	 * @return a list of {@link Tag} filtrated by template type id and service alias.
	 */
	List<Tag> findByTemplateTypeIdAndServiceAlias(final Integer[] templateTypeId, final String[] serviceAlias);

	/**
	 * Gets only the id from a {@link Tag} given his {@code tagName}.
	 * 
	 * @param tagName
	 * @return the id from a {@link Tag} given his {@code tagName}. Otherwise, {@code null} value will be returned.
	 */
	Long findIdByTagName(final String tagName);
}
