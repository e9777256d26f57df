package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;

import java.util.List;

/**
* Provides interface to access {@link Content}'s database.
*
* @see ContentDAOImpl
*/
public interface ContentDAO extends GenericDAO<Content> {

	/**
	 * Gets the first {@link Content} where {@code externalId} is equals to given {@code externalId}.
	 * 
	 * @param externalId
	 * 
	 * @return the first {@link Content} where {@code externalId} is equals to given {@code externalId}.
	 */
	Content findByExternalId(final String externalId);

	/**
	 * Gets a list of {@link Content} where {@code serviceAlias} is equals to given {@code serviceAlias}.
	 * 
	 * @param serviceAlias
	 * 
	 * @return a list of {@link Content} where {@code serviceAlias} is equals to given {@code serviceAlias}.
	 */
	List<Content> findByServiceAlias(final String serviceAlias);

	/**
	 * Gets a list of {@link Content} linked to the tag with the given name, restricted to the given
	 * template type ids.
	 *
	 * @param tagName
	 * @param in comma separated template type ids.
	 *
	 * @return a list of {@link Content} linked to the tag with the given name.
	 */
	List<Content> findByTagName(final String tagName, final String in);

	/**
	 * Gets id from {@link Content} found by external id.
	 * 
	 * @param externalId
	 * 
	 * @return a id of {@link Content} found by external id. Else returns {@code null}.
	 */
	Long findIdByExternalId(final String externalId);

	/**
	 * Get a list of {@link Content} where templateTypeId is equals to given templateTypeId parameter.
	 * @param templateTypeId
	 * @return a list of {@link Content} where templateTypeId is equals to given templateTypeId parameter.
	 */
	List<Content> findByTemplateTypeId(final int templateTypeId);

	/**
	 * Returns a list of {@link Content} which title or body contains given parameter.
	 * @param search
	 * @return a list of {@link Content} which title or body contains given parameter.
	 */
	List<Content> findByTitleAndBody(final String search);

	/**
	 * Reads the first {@link Content} with the given templateTypeId from database.
	 * @param templateTypeId
	 * @return the first {@link Content} with the given templateTypeId, or {@code null}.
	 */
	Content findOneByTemplateTypeId(int templateTypeId);

    /**
	 * Returns a list of {@link Content} sorted by "collectionOrder" descending and "contentOrder" ascending.
	 * @return a list of {@link Content} sorted by "collectionOrder" descending and "contentOrder" ascending.
	 */
	List<Content> findSortedContent();

    /**
	 * Returns the first {@link Content} sorted by "collectionOrder" descending and "contentOrder" ascending.
	 *
	 * If the template type id array is not empty, only those template types are considered.
	 * If the service alias array is not empty, those service aliases are excluded.
	 *
     * @param templateTypeId
     * @param serviceAlias
     * @return the selected {@link Content}, or {@code null} if none was found.
     */
	Content findTodayContent(final Integer[] templateTypeId, final String[] serviceAlias);

	/**
	 * Gets maximum offset from database.
	 * @return a maximum offset from database.
	 */
	int findMaxOffset();

    /**
     * Looks for the stored content that is present in the user's active favorite list.
	 * @return With all content present in the user favorite list.
     */
	List<Content> findFavoritedContent();
}
