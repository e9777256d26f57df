package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.FavoriteDAO;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.Favorite;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;

public class FavoriteService {

	private static FavoriteDAO favoriteDAO;

	public static void init(FavoriteDAO favoriteDAO) {
		FavoriteService.favoriteDAO = favoriteDAO;
	}

	/**
	 * Turns the favourite of the content on or off, and schedules the change for the server.
	 *
	 * @return whether the content is now a favourite.
	 */
	public static boolean handleFavorite(String externalId) {
		Favorite favorite = favoriteDAO.findByExternalId(externalId);
		if (favorite == null) {
			favorite = new Favorite();
			favorite.setExternalId(externalId);
		}
		favorite.setActive(!favorite.isActive());
		favoriteDAO.saveOrUpdate(favorite);

		Schedule schedule = new Schedule();
		schedule.setExternalId(externalId);
		schedule.setInteractionType(InteractionType.FAVORITE.getIntTyped());
		if (favorite.isActive()) {
			schedule.setActionInsert();
		} else {
			schedule.setActionDelete();
		}
		ScheduleService.handleScheduleList(schedule);
		return favorite.isActive();
	}

}
