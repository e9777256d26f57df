package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Favorite;

import java.util.List;

/**
 * Provides interface to access {@link Favorite}'s database.
 */
public interface FavoriteDAO extends GenericDAO<Favorite> {

	/**
	 * Gets a list of active {@link Favorite} from database.
	 * 
	 * @return a list of active {@link Favorite} from database.
	 */
	List<Favorite> findActive();

	/**
	 * Gets first {@link Favorite} from found which has a given {@code externalId}.
	 * 
	 * @param externalId.
	 * 
	 * @return the first {@link Favorite} from found which has a given {@code externalId}.
	 */
	Favorite findByExternalId(final String externalId);
}
