package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;

import java.util.List;

/**
 * Provides interface to access {@link ContentTag}'s database tables.
 */
public interface ContentTagDAO extends GenericDAO<ContentTag> {

	/**
	 * Gets the {@link ContentTag} that has the given {@code contentId} and {@code tagId}.
	 * 
	 * @param contentId which you want to find.
	 * @param tagId which you want to find.
	 * 
	 * @return the {@link ContentTag} that has the given {@code contentId} and {@code tagId}.
	 */
	ContentTag findByContentIdAndTagId(final Long contentId, final Long tagId);

	/**
	 * Gets all {@link ContentTag} that has an {@code tagId} from database.
	 * 
	 * @param tagId which you want to find.
	 * 
	 * @return a list of {@link ContentTag} that has an {@code tagId} from database.
	 */
	List<ContentTag> findByTagId(final Long tagId);
}
