package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;

import java.util.List;

/**
 * Provides interface to access {@link Schedule}'s database tables.
 */
public interface ScheduleDAO extends GenericDAO<Schedule> {

	/**
	 * Gets first {@link Schedule} with specific {@code externalId} and {@code interactionType}.
	 * 
	 * @param externalId
	 * @param interactionType
	 * @return first {@link Schedule} with specific {@code externalId} and {@code interactionType}.
	 */
	Schedule findByExternalIdAndInteractionType(final String externalId, final int interactionType);

	/**
	 * Gets a list of {@link Schedule} which has a specific {@code interactionType}.
	 * 
	 * @param interactionType
	 * @return a list of {@link Schedule} which has a specific {@code interactionType}.
	 */
	List<Schedule> findByInteractionType(final int interactionType);

	/**
	 * Gets a list of {@link Schedule} which has a specific {@code interactionType} and {@code action}.
	 * 
	 * @param interactionType
	 * @param action
	 * @return a list of {@link Schedule} which has a specific {@code interactionType} and {@code action}.
	 */
	List<Schedule> findByInteractionTypeAndAction(final int interactionType, final boolean action);
}
