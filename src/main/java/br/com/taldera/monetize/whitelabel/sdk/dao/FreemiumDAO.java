package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Freemium;

/**
 * Provides interface to access {@link Freemium}'s database.
 */
public interface FreemiumDAO extends GenericDAO<Freemium> {

	/**
	 * Gets first {@link Freemium} found by {@code externalId}.
	 * 
	 * @param externalId that you want to find.
	 * 
	 * @return the first {@link Freemium} found by {@code externalId}.
	 */
	Freemium findByExternalId(String externalId);
}
