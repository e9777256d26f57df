/*
 * Finds, creates and deletes Tag records through a shared TagDAO. `init` must run first, because
 * every other method calls the static DAO. `insertTag` behaves as find-or-create on the tag name.
 * `removeTags` turns the tag ids held by ContentTag links into one `_id in (...)` query and
 * removes each match.
 */
package br.com.taldera.monetize.whitelabel.sdk.services;

import android.text.TextUtils;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.TagDAO;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagService {
	
	/**
	 * Set only by init; until then each call here fails on a null DAO.
	 */
	private static TagDAO tagDAO;
	
	private static final String TAG = "TAG." + TagService.class.getSimpleName();
	
	public static void init(TagDAO tagDAO) {
		TagService.tagDAO = tagDAO;		
	}
	
	/**
	 * Returns the first stored tag with this name when one exists. Otherwise it adds and logs a
	 * new one, so repeated calls with one name store a single tag.
	 */
	public static Tag insertTag(String tagName) {
		List<Tag> list = tagDAO.find("tagName = ?", new String[] { tagName });
		Tag tag = null;
		if (list.size() == 0) {
			tag = new Tag();
			tag.setTagName(tagName);
			tagDAO.add(tag);
			Log.v(TAG, "Saved: " + tag);
		} else {
			tag = list.get(0);
		}
		return tag;
	}

	public static void removeTags(List<ContentTag> contentTag) {
		List<Long> tagIds = buildIdList(contentTag);
		// Builds one "?" per id, so three ids give "_id in (?,?,?) ".
		String where = "_id in (" + TextUtils.join(",", Collections.nCopies(tagIds.size(), "?")) + ") ";
		// Joins the ids to text and splits them back, giving one string argument per placeholder
		// in the same order.
		String[] args = TextUtils.split(TextUtils.join(",", tagIds), ",");
		List<Tag> list = tagDAO.find(where, args);
		if(!list.isEmpty()){			
			for (Tag t : list) {
				tagDAO.remove(t);
			}
		}
		
	}
	
	public static List<Tag> findByTemplateTypeIdAndServiceAlias(Integer[] templateTypeId, String[] serviceAlias) {
		return tagDAO.findByTemplateTypeIdAndServiceAlias(templateTypeId, serviceAlias);
	}

	/**
	 * Collects each link's tag id in list order; duplicates are kept.
	 */
	private static List<Long> buildIdList(List<ContentTag> contentTag) {
		List<Long> result = new ArrayList<Long>();
		if (!contentTag.isEmpty()) {
			for (ContentTag ct : contentTag) {
				result.add(ct.getTagId());
			}
		}
		return result;
	}
	
}
