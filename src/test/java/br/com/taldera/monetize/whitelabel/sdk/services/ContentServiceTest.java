/*
 * Exercises the stored content through ContentService, FavoriteService, ScheduleService,
 * FreemiumService and TagService. A three-item server list is saved from JSON, then the queries
 * for sorting, today's content, tags, favourites, search and free unlocks are checked. Favourites
 * and views queue interactions in ScheduleService, which the tests count. Tests that need content
 * save the list first.
 */
package br.com.taldera.monetize.whitelabel.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.taldera.monetize.whitelabel.sdk.dao.impl.TagDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

    /**
     * c1 and c3 share template 107, alias tips and collection 1, while c2 has template 105, alias
     * trails and collection 2. c1 is tagged Yoga and Stretch, c2 is tagged yoga and c3 has no
     * tags. Only c1 has an element.
     */
    private static final String CONTENTS = "["
            + "{\"external_id\":\"c1\",\"title\":\"Yoga\",\"template_type_id\":107,\"service_alias\":\"tips\","
            + "\"icon_url\":\"http://localhost:8089/files/7?t=icon\",\"tags\":[\"Yoga\",\"Stretch\"],"
            + "\"collection_order\":1,\"content_order\":2,\"offset\":1,"
            + "\"elements\":[{\"id\":\"e1\",\"type\":\"html\",\"data\":{\"value\":\"<p>body</p>\"}}]},"
            + "{\"external_id\":\"c2\",\"title\":\"Run\",\"template_type_id\":105,\"service_alias\":\"trails\","
            + "\"tags\":[\"yoga\"],\"collection_order\":2,\"content_order\":1,\"offset\":2},"
            + "{\"external_id\":\"c3\",\"title\":\"Book\",\"template_type_id\":107,\"service_alias\":\"tips\","
            + "\"collection_order\":1,\"content_order\":1,\"offset\":3}]";

    private static List<Content> serverList() {
        return JsonUtil.readList(CONTENTS, Content.class);
    }

    @Test
    public void savesTheServerListAndKeepsTagsFavouriteAndViewedStateWhenItComesAgain() {
        // The favourite and viewed flags are set, then the same list is saved again to check that
        // a second save keeps this local state.
        ContentService.saveOrUpdate(serverList());
        FavoriteService.handleFavorite("c1");
        ContentService.setViewed(ContentService.findByExternalId("c2"));

        ContentService.saveOrUpdate(serverList());

        List<Content> sorted = ContentService.findSortedContent();
        // The test pins c2 first and c3 second among the three stored items.
        assertEquals(3, sorted.size());
        assertEquals("c2", sorted.get(0).getExternalId());
        assertEquals("c3", sorted.get(1).getExternalId());
        Content c1 = ContentService.findByExternalId("c1");
        assertTrue(c1.isFavorite());
        // c1 is a favourite but not viewed, so the flags are kept per content.
        assertFalse(c1.isViewed());
        assertEquals(107, c1.getTemplateTypeId());
        assertEquals("http://localhost:8089/files/7?t=icon", c1.getIconUrl());
        assertEquals("<p>body</p>", c1.getElementsByType("html").get(0).getData().getValue());
        assertTrue(c1.getElementsByType("audio").isEmpty());
        assertTrue(ContentService.findByExternalId("c2").isViewed());
        // Only the single setViewed call queued a view interaction; the second save added none.
        assertEquals(1, ScheduleService.findByInteractionType(InteractionType.VIEW_CONTENT.getIntTyped()).size());

        // Tag lookup ignores case: "yoga" matches c1's Yoga and c2's yoga. The comma-separated
        // template ids filter the result, so "105" leaves only c2.
        assertEquals(2, ContentService.findByTagName("yoga", "107, 105").size());
        assertEquals("c1", ContentService.findByTagName("stretch", "107").get(0).getExternalId());
        assertEquals(1, ContentService.findByTagName("yoga", "105").size());
        // Only c1's element contains "body".
        assertEquals(1, ContentService.findByTitleAndBody("body").size());
    }

    @Test
    public void findsTodaysContentAmongTheTemplateTypesLeavingOutTheExcludedAliases() {
        ContentService.saveOrUpdate(serverList());

        // With no filters c2 is today's content. Limiting to type 107, or excluding the trails
        // alias, gives c3 rather than c1. Type 105 with both aliases excluded leaves nothing, so
        // the result is null.
        assertEquals("c2", ContentService.findTodayContent(null, null).getExternalId());
        assertEquals("c3", ContentService.findTodayContent(new Integer[] {107}, null).getExternalId());
        assertEquals("c3", ContentService.findTodayContent(null, new String[] {"trails"}).getExternalId());
        assertNull(ContentService.findTodayContent(new Integer[] {105}, new String[] {"trails", "tips"}));
    }

    @Test
    public void togglesAFavouriteAndCancelsItsUnsentInteraction() {
        ContentService.saveOrUpdate(serverList());

        // handleFavorite returns the new state; favouriting queues a FAVORITE interaction with
        // action true.
        assertTrue(FavoriteService.handleFavorite("c3"));
        assertEquals("c3", ContentService.findFavoritedContent().get(0).getExternalId());
        assertEquals(1, ScheduleService.findByInteractionTypeAndAction(InteractionType.FAVORITE.getIntTyped(), true).size());

        assertFalse(FavoriteService.handleFavorite("c3"));
        assertTrue(ContentService.findFavoritedContent().isEmpty());
        // Unfavouriting while the true interaction is still queued removes it instead of queueing
        // a false one.
        assertTrue(ScheduleService.findByInteractionType(InteractionType.FAVORITE.getIntTyped()).isEmpty());

        assertTrue(FavoriteService.handleFavorite("c3"));
        // Once the queued interaction is removed, unfavouriting has nothing to cancel and queues
        // an interaction with action false.
        ScheduleService.remove("c3", InteractionType.FAVORITE.getIntTyped());
        assertFalse(FavoriteService.handleFavorite("c3"));
        assertEquals(1, ScheduleService.findByInteractionTypeAndAction(InteractionType.FAVORITE.getIntTyped(), false).size());
    }

    @Test
    public void unlocksAContentUnderTheFreeQuota() {
        assertNull(FreemiumService.findByExternalId("c1"));
        // Saving records the content id as unlocked; other ids stay unknown.
        FreemiumService.saveOrUpdate("c1");

        assertNotNull(FreemiumService.findByExternalId("c1"));
        assertNull(FreemiumService.findByExternalId("c2"));
    }

    @Test
    public void removesTheTagsOfAListOfContentTags() {
        ContentService.saveOrUpdate(serverList());
        List<ContentTag> contentTags = new ArrayList<ContentTag>();
        // Each ContentTag carries only the id that TagService.insertTag returns for the name.
        for (String tagName : new String[] {"yoga", "stretch"}) {
            ContentTag contentTag = new ContentTag();
            contentTag.setTagId(TagService.insertTag(tagName).getId());
            contentTags.add(contentTag);
        }

        TagService.removeTags(contentTags);

        // After removeTags, neither name finds any content.
        assertTrue(ContentService.findByTagName("yoga", "107, 105").isEmpty());
        assertTrue(ContentService.findByTagName("stretch", "107").isEmpty());
    }

    @Test
    public void keepsADaoUsableAfterAddingAList() {
        TagDAOImpl tagDAO = new TagDAOImpl(RuntimeEnvironment.getApplication());
        Tag tag = new Tag();
        tag.setTagName("yoga");

        // addAll is expected to give the tag an id that find can use afterwards with the same DAO.
        tagDAO.addAll(Arrays.asList(tag));

        assertEquals("yoga", tagDAO.find(tag.getId()).getTagName());
    }
}
