package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.ScheduleDAO;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;

import java.util.List;

/**
 * The local outbox of the interactions (views, favourites, answers, notifications) not yet sent to the server.
 */
public class ScheduleService {

	/**
	 * Static and null until init runs. Every other method assumes init has already been called.
	 */
	private static ScheduleDAO scheduleDAO;

	public static void init(ScheduleDAO scheduleDAO) {
		ScheduleService.scheduleDAO = scheduleDAO;
	}

	/**
	 * Adds the interaction to the outbox. A content view is kept once; a favourite that undoes the one waiting in the
	 * outbox cancels it, and one that repeats it is dropped.
	 */
	public static void handleScheduleList(Schedule schedule) {
		Schedule waiting = null;
		// Only favourites and content views are checked against the outbox. Other interactions,
		// such as answers, are always added.
		if (schedule.isFavorite() || schedule.isViewContent()) {
			waiting = scheduleDAO.findByExternalIdAndInteractionType(schedule.getExternalId(), schedule.getInteractionType());
		}
		if (waiting == null) {
			scheduleDAO.add(schedule);
		} else if (schedule.isFavorite() && !waiting.getAction().equals(schedule.getAction())) {
			scheduleDAO.remove(waiting);
		}
	}

	public static List<Schedule> findByInteractionType(int interactionType) {
		return scheduleDAO.findByInteractionType(interactionType);
	}

	public static List<Schedule> findByInteractionTypeAndAction(int interactionType, boolean action) {
		return scheduleDAO.findByInteractionTypeAndAction(interactionType, action);
	}

	public static void remove(Schedule schedule) {
		scheduleDAO.remove(schedule);
	}

	public static void remove(String externalId, int interactionType) {
		// interactionType is passed as text because the selection arguments are strings.
		scheduleDAO.remove("externalId = ? AND interactionType = ?", new String[] {externalId, String.valueOf(interactionType)});
	}

}
