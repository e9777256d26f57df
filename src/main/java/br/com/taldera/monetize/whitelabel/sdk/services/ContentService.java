/*
 * Wraps the content, favourite and content-tag DAOs held in static fields, so init must run before
 * any other method or the DAO calls hit a null field. Most methods forward to ContentDAO. The real
 * work is in merging a server list with local state, where the favourite flag comes from the
 * favorite table and the viewed flag from the row already stored, and in scheduling a first view
 * through ScheduleService.
 */
package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.ContentDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.ContentTagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.FavoriteDAO;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.models.Favorite;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;

import java.util.List;

/**
 * The local contents: saved from the server's list, with their tags and the user's favourite and viewed state.
 */
public class ContentService {

	private static ContentDAO contentDAO;
	private static FavoriteDAO favoriteDAO;
	private static ContentTagDAO contentTagDAO;

	public static void init(ContentDAO contentDAO, FavoriteDAO favoriteDAO, ContentTagDAO contentTagDAO) {
		ContentService.contentDAO = contentDAO;
		ContentService.favoriteDAO = favoriteDAO;
		ContentService.contentTagDAO = contentTagDAO;
	}

	public static void saveOrUpdate(Content content) {
		contentDAO.saveOrUpdate(content);
	}

	/**
	 * Saves the contents read from the server, keeping the user's favourite and viewed state of each, and links
	 * each to its tags.
	 */
	public static void saveOrUpdate(List<Content> contents) {
		for (Content content : contents) {
			// Both lookups run before the save, so the stored row still holds the viewed flag from
			// before this update; the incoming object's flags are overwritten, and an inactive
			// Favorite row, for example, gives false.
			Favorite favorite = favoriteDAO.findByExternalId(content.getExternalId());
			Content stored = contentDAO.findByExternalId(content.getExternalId());
			content.setFavorite(favorite != null && favorite.isActive());
			content.setViewed(stored != null && stored.isViewed());
			contentDAO.saveOrUpdate(content);

			if (content.getTags() != null) {
				for (String tagName : content.getTags()) {
					// Tag names are lowercased first, so News and news share one tag; a null entry
					// in the list would throw here.
					Tag tag = TagService.insertTag(tagName.toLowerCase());
					// The link uses content.getId() as it stands after the save above, and is
					// added only if no row for this pair exists, so saving the same list again
					// adds no duplicate links.
					if (contentTagDAO.findByContentIdAndTagId(content.getId(), tag.getId()) == null) {
						ContentTag contentTag = new ContentTag();
						contentTag.setContentId(content.getId());
						contentTag.setTagId(tag.getId());
						contentTagDAO.add(contentTag);
					}
				}
			}
		}
	}

	/**
	 * Marks the content as viewed the first time it is opened, and schedules the view for the server.
	 */
	public static void setViewed(Content content) {
		// Only the first call on an unviewed content saves it and schedules a view; a content
		// already marked viewed is left as it is, so no second view is scheduled for it.
		if (!content.isViewed()) {
			content.setViewed(true);
			contentDAO.saveOrUpdate(content);

			Schedule schedule = new Schedule();
			schedule.setExternalId(content.getExternalId());
			schedule.setInteractionType(InteractionType.VIEW_CONTENT.getIntTyped());
			schedule.setActionInsert();
			ScheduleService.handleScheduleList(schedule);
		}
	}

	public static Content findByExternalId(String externalId) {
		return contentDAO.findByExternalId(externalId);
	}

	public static List<Content> findAll() {
		return contentDAO.findAll();
	}

	public static List<Content> findSortedContent() {
		return contentDAO.findSortedContent();
	}

	public static List<Content> findByTitleAndBody(String search) {
		return contentDAO.findByTitleAndBody(search);
	}

	public static List<Content> findByTagName(String tagName, String templateTypeIds) {
		return contentDAO.findByTagName(tagName, templateTypeIds);
	}

	public static List<Content> findFavoritedContent() {
		return contentDAO.findFavoritedContent();
	}

	public static List<Content> findByTemplateTypeId(int templateTypeId) {
		return contentDAO.findByTemplateTypeId(templateTypeId);
	}

	public static List<Content> findByServiceAlias(String serviceAlias) {
		return contentDAO.findByServiceAlias(serviceAlias);
	}

	public static Content findTodayContent(Integer[] templateTypeId, String[] serviceAlias) {
		return contentDAO.findTodayContent(templateTypeId, serviceAlias);
	}

}
