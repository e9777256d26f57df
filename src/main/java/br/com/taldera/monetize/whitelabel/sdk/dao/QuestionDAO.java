package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Question;

/**
 * Provides interface to access {@link Question}'s database.
 */
public interface QuestionDAO extends GenericDAO<Question> {

	/**
	 * Finds a {@link Question} by the local id of its content and its question id.
	 * 
	 * @param contentId.
	 * @param questionId.
	 * @return a {@link Question} found by the local id of its content and its question id.
	 */
	Question findById(final Long contentId, final String questionId);
}
