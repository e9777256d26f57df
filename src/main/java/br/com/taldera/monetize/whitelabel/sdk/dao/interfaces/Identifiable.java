/*
 * Exposes an entity's Long id, as findIdByTagName returns.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.interfaces;

public interface Identifiable {
	public Long getId();
}
