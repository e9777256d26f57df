package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Question;

/**
 * Provides interface to access {@link Question}'s database.
 */
public interface QuestionDAO extends GenericDAO<Question> {

	/**
	 * Finds a {@link Question} by a given id and title.
	 * 
	 * @param id.
	 * @param title.
	 * @return a {@link Question} found by a given id and title.
	 */
	Question findById(final Long id, final String title);
}
