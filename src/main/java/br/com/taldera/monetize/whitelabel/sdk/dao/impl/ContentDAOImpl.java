/*
 * Stores Content rows in SQLite and answers the content queries the SDK needs, on top of the
 * inherited generic DAO. Most list queries order by collectionOrder descending, then contentOrder
 * ascending, and each query method catches any exception, logs it and returns an empty list, null
 * or 0 instead of throwing. The elements and tags lists are kept as JSON text columns:
 * ContentEntityMapper writes them with a shared ObjectMapper and ContentRowMapper parses them
 * back. Tag and favorite lookups go through static DAOs that must be injected with the setters
 * before those queries run.
 */
package br.com.taldera.monetize.whitelabel.sdk.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.dao.ContentDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.ContentTagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.FavoriteDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.TagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.EntityMapper;
import br.com.taldera.monetize.whitelabel.sdk.dao.mappers.RowMapper;
import br.com.taldera.monetize.whitelabel.sdk.models.ContentTag;
import br.com.taldera.monetize.whitelabel.sdk.models.Favorite;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;
import br.com.taldera.monetize.whitelabel.sdk.utils.StopWatch;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContentDAOImpl extends GenericDAOImpl<Content> implements ContentDAO {

    public static final String TAG = "TAG." + ContentDAOImpl.class.getSimpleName();

    public static final String TABLE_NAME = Content.getTableName();

    /**
     * Value returned by {@link Cursor#getColumnIndex(String)} when the column does not exist.
     */
    private static final Integer UNKNOWN_INDEX = -1;

    /**
     * Shared by both mappers and every instance; the static block below configures it once before
     * any mapping can run.
     */
    private static final ObjectMapper om = new ObjectMapper();

    static {
        // Unknown properties in stored element JSON are skipped instead of failing the row, and
        // with access-modifier overriding off Jackson only uses members it can reach without
        // forcing access.
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        om.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
    }

    /**
     * These DAOs are static, so one injection serves every ContentDAOImpl; if one is still null
     * when findByTagName or findFavoritedContent runs, the NullPointerException is caught and an
     * empty list is returned.
     */
    private static TagDAO tagDAO;

    private static ContentTagDAO contentTagDAO;

    private static FavoriteDAO favoriteDAO;

    public ContentDAOImpl(final Context context) {
        super(context, new ContentRowMapper(), new ContentEntityMapper(), TABLE_NAME, TAG);
    }

    public static void setTagDAO(final TagDAO tagDAO) {
        ContentDAOImpl.tagDAO = tagDAO;
    }

    public static void setContentTagDAO(final ContentTagDAO contentTagDAO) {
        ContentDAOImpl.contentTagDAO = contentTagDAO;
    }

    public static void setFavoriteDAO(FavoriteDAO favoriteDAO) {
        ContentDAOImpl.favoriteDAO = favoriteDAO;
    }

    @Override
    public List<Content> findSortedContent() {
        StopWatch watch = new StopWatch();
        watch.start();

        List<Content> list = new ArrayList<>();

        try {
            // Projects only the columns the row mapper does not ignore for Content, while the
            // other queries pass null and read every column.
            String[] columns = getRowMapper().findNotIgnored(Content.class);

            Cursor c = getSQLiteDatabase().query(TABLE_NAME, columns, null, null, null, null,
                "collectionOrder DESC, contentOrder ASC");
            while (c.moveToNext()) {
                // A null from the mapper is skipped rather than added, here and in the other list
                // queries.
                Content e = getRowMapper().mapRow(c);
                if (e != null) {
                    list.add(e);
                }
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findSortedContent]" + watch + "[size=" + list.size() + "], " + list);
        return list;
    }

    @Override
    public Content findByExternalId(final String externalId) {
        StopWatch watch = new StopWatch();
        watch.start();

        Content e = null;

        try {
            String where = " externalId = ? ";
            String[] args = {externalId};

            // Only the first matching row is mapped; Android rejects a null bind value, so a null
            // externalId ends in the catch and null is returned.
            Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
            if (c.moveToFirst()) {
                e = getRowMapper().mapRow(c);
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findByExternalId]" + watch + ", externalId[" + externalId + "], " + e);
        return e;
    }

    @Override
    public List<Content> findByTemplateTypeId(final int templateTypeId) {
        StopWatch watch = new StopWatch();
        watch.start();

        List<Content> list = new ArrayList<>();

        try {
            String where = " templateTypeId = ?";
            String[] args = {String.valueOf(templateTypeId)};
            // Unlike findOneByTemplateTypeId, the rows here come back in collection and content
            // order.
            String order = "collectionOrder DESC, contentOrder ASC";

            Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, order);
            while (c.moveToNext()) {
                Content e = getRowMapper().mapRow(c);
                if (e != null) {
                    list.add(e);
                }
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findByTemplateTypeId]" + watch + "[size=" + list.size() + "], templateTypeId[" + templateTypeId + "], " + list);
        return list;
    }

    @Override
    public Content findOneByTemplateTypeId(final int templateTypeId) {
        StopWatch watch = new StopWatch();
        watch.start();

        Content e = null;

        try {
            String where = " templateTypeId = ? ";
            String[] args = {String.valueOf(templateTypeId)};

            // No ORDER BY is given, so the row returned is whichever SQLite yields first, not
            // necessarily the first one findByTemplateTypeId would list.
            Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
            if (c.moveToFirst()) {
                e = getRowMapper().mapRow(c);
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findOneByTemplateTypeId]" + watch + ", templateTypeId[" + templateTypeId + "], " + e);
        return e;
    }

    @Override
    public List<Content> findByTitleAndBody(final String search) {
        StopWatch watch = new StopWatch();
        watch.start();

        List<Content> list = new ArrayList<>();

        try {
            String where = " title LIKE ? OR elements LIKE ?";
            // The elements column holds the JSON written by ContentEntityMapper, so the body match
            // runs over that JSON text, keys included; searching "cat" binds "%cat%" to both
            // conditions.
            String[] args = {"%" + search + "%", "%" + search + "%"};

            Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
            while (c.moveToNext()) {
                Content e = getRowMapper().mapRow(c);
                if (e != null) {
                    list.add(e);
                }
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findByTitleAndBody]" + watch + "[size=" + list.size() + "], search[" + search + "], " + list);
        return list;
    }

    @Override
    public List<Content> findByTagName(final String tagName, final String in) {
        StopWatch watch = new StopWatch();
        watch.start();

        List<Content> list = new ArrayList<>();

        try {
            // Resolves the tag name to its id, then to content ids through ContentTag rows; a
            // missing tag or no links leaves the list empty.
            Tag tag = tagDAO.findByName(tagName);
            if (tag != null) {
                List<ContentTag> ctags = contentTagDAO.findByTagId(tag.getId());
                if (!ctags.isEmpty()) {
                    List<Long> contentIds = new ArrayList<>();

                    for (ContentTag ctag: ctags) {
                        contentIds.add(ctag.getContentId());
                    }

                    if (contentIds.size() > 0) {
                        List<String> templateTypeIds = new ArrayList<>();
                        // Example: in = "3, ,5" splits into "3", " ", "5"; trimming drops the
                        // blank entry, leaving two ids and the placeholders "?,?".
                        for (String id : TextUtils.split(in, ",")) {
                            String trimmed = id.trim();
                            if (!trimmed.isEmpty()) {
                                templateTypeIds.add(trimmed);
                            }
                        }
                        String placeholders = TextUtils.join(",", Collections.nCopies(templateTypeIds.size(), "?"));
                        // Content ids come from the database as Longs and are inlined, while
                        // template type ids are bound; with content ids 7 and 9 the where clause
                        // becomes "_id IN(7,9) AND templateTypeId IN (?,?)", run through the
                        // inherited five-argument find.
                        list = find("_id IN(" + TextUtils.join(",", contentIds) + ") " +
                                        "AND templateTypeId IN (" + placeholders + ")",
                                templateTypeIds.toArray(new String[templateTypeIds.size()]), null, null,
                                "collectionOrder DESC, contentOrder ASC");
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findByTagName]" + watch + "[size=" + list.size() + "], tagName[" + tagName + "], " + list);
        return list;
    }

    @Override
    public Content findTodayContent(final Integer[] templateTypeId, final String[] serviceAlias) {
        StopWatch watch = new StopWatch();
        watch.start();

        Content e = null;
        // Declared outside the try so the debug log can still show the built query after a
        // failure.
        StringBuilder q = new StringBuilder();
        try {
            q.append("SELECT * ");
            q.append("FROM " + TABLE_NAME + " ");
            // A constant true condition lets each optional filter below begin with AND without
            // tracking which one comes first.
            q.append("WHERE 1 = 1 ");
            if (Util.isNotEmpty(templateTypeId)) {
                // Integers are inlined as text; {1, 2} adds "AND templateTypeId IN(1,2) ", and the
                // filter is added only when Util.isNotEmpty accepts the array.
                String in = TextUtils.join(",", templateTypeId);
                q.append("AND templateTypeId IN(" + in + ") ");
            }
            String[] args = null;
            if (Util.isNotEmpty(serviceAlias)) {
                // one bound placeholder per excluded alias
                String in = TextUtils.join(",", Collections.nCopies(serviceAlias.length, "?"));
                q.append("AND serviceAlias NOT IN(" + in + ") ");
                // The alias array itself becomes the bind arguments, one per placeholder; args
                // stays null without aliases, so rawQuery then binds nothing.
                args = serviceAlias;
            }
            q.append("ORDER BY ");
            q.append("collectionOrder DESC, ");
            q.append("contentOrder ASC ");
            // With {1, 2} and {"a", "b"} the final SQL is SELECT * FROM the table WHERE 1 = 1 AND
            // templateTypeId IN(1,2) AND serviceAlias NOT IN(?,?) ORDER BY collectionOrder DESC,
            // contentOrder ASC LIMIT 1, so at most one row is mapped.
            q.append("LIMIT 1");

            Cursor c = getSQLiteDatabase().rawQuery(String.valueOf(q), args);
            if (c.moveToFirst()) {
                e = getRowMapper().mapRow(c);
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findTodayContent]" + watch + ", templateTypeId[" + (templateTypeId != null ? Arrays.asList(templateTypeId) : null) +
                "], serviceAlias[" + (serviceAlias != null ? Arrays.asList(serviceAlias) : null) + "], q[" + q + "], " + e);

        return e;
    }

    @Override
    public int findMaxOffset() {
        StopWatch watch = new StopWatch();
        watch.start();

        int result = 0;

        try {
            // MAX is an aggregate, so the cursor holds a single row and the loop body runs once;
            // result stays 0 if the query throws.
            Cursor c = getSQLiteDatabase().rawQuery("SELECT MAX(offset) FROM " + TABLE_NAME, null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    result = c.getInt(0);
                    c.moveToNext();
                }
            }
            c.close();
        }catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findMaxOffset]" + watch + ", " + result);

        return result;
    }

    @Override
    public List<Content> findFavoritedContent() {
        StopWatch watch = new StopWatch();
        watch.start();

        List<Content> list = new ArrayList<>();

        try {
            // Runs one findByExternalId query per active favorite, so the result follows
            // findActive's order and skips favorites whose content is not stored locally.
            List<Favorite> fvts = favoriteDAO.findActive();
            if (!fvts.isEmpty()) {
                for (Favorite f: fvts) {
                    Content content = findByExternalId(f.getExternalId());
                    if (content != null) {
                        list.add(content);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findFavoritedContent]" + watch + "[size=" + list.size() + "], " + list);
        return list;
    }

    @Override
    public List<Content> findByServiceAlias(final String serviceAlias) {
        StopWatch watch = new StopWatch();
        watch.start();

        List<Content> list = new ArrayList<>();

        try {
            String where = " serviceAlias = ? ";
            // String.valueOf turns a null alias into the text "null", so a null argument matches
            // only rows storing that text instead of failing on a null bind.
            String[] args = {String.valueOf(serviceAlias)};
            String order = "collectionOrder DESC, contentOrder ASC";

            Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, order);
            while (c.moveToNext()) {
                Content e = getRowMapper().mapRow(c);
                if (e != null) {
                    list.add(e);
                }
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findByServiceAlias]" + watch + "[size=" + list.size() + "], serviceAlias[" + serviceAlias + "], " + list);
        return list;
    }

    @Override
    public Long findIdByExternalId(final String externalId) {
        StopWatch watch = new StopWatch();
        watch.start();

        Content e = null;

        try {
            String where = " externalId = ? ";
            String[] args = {externalId};

            Cursor c = getSQLiteDatabase().query(TABLE_NAME, null, where, args, null, null, null);
            // The whole first row is mapped just to read its id; null comes back when no row
            // matches, the mapper returns null, or the query throws.
            if (c.moveToFirst()) {
                e = getRowMapper().mapRow(c);
                if (e != null) {
                    // This early return closes the cursor itself and skips the stop-watch log
                    // below.
                    c.close();
                    return e.getId();
                }
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }

        watch.stop();
        Log.d(TAG, "[findIdByExternalId]" + watch + ", externalId[" + externalId + "], " + e);
        return null;
    }

    @Override
    public void saveOrUpdate(final Content content) {
        // A content without a local id takes the id of the row already stored under the same
        // externalId, so the base saveOrUpdate receives that row's id; if no row matches, the id
        // stays null.
        if (Util.isNull(content.getId())) {
            content.setId(findIdByExternalId(content.getExternalId()));
        }
        super.saveOrUpdate(content);
    }

    /**
     * Starts from the base mapping for Content.class, then overwrites elements and tags by parsing
     * the JSON text columns that ContentEntityMapper writes.
     */
    public static class ContentRowMapper extends RowMapper<Content> {

        @Override
        public Content mapRow(final Cursor c) {
            Content e = super.mapRow(c, Content.class);

            try {
                int elementsIndex = c.getColumnIndex("elements");
                // getColumnIndex gives -1 when the cursor lacks the column, for example under a
                // narrower projection, and the list then keeps whatever the base mapping set.
                if (elementsIndex > UNKNOWN_INDEX) {
                    String body = c.getString(elementsIndex);
                    List<Element> list = om.readValue(body, new TypeReference<List<Element>>(){});
                    e.setElements(list);
                }

                int tagsIndex = c.getColumnIndex("tags");
                if (tagsIndex > UNKNOWN_INDEX) {
                    String body = c.getString(tagsIndex);
                    List<String> list = om.readValue(body, new TypeReference<List<String>>(){});
                    e.setTags(list);
                }
            } catch (Exception ex) {
                Log.e(TAG, "EXCEPTION", ex);
            }

            return e;
        }
    }

    public static class ContentEntityMapper extends EntityMapper<Content> {

        @Override
        public ContentValues mapEntity(final Content content) {
            // Replaces whatever the base mapping put for elements and tags with their JSON text,
            // the form ContentRowMapper parses back; a null list is written as the JSON text null.
            ContentValues values = super.mapEntity(content);
            try {
                String elementsJson = om.writeValueAsString(content.getElements());
                values.put("elements", elementsJson);

                String tagsJson = om.writeValueAsString(content.getTags());
                values.put("tags", tagsJson);
            } catch (JsonProcessingException ex) {
                Log.e(TAG, "EXCEPTION", ex);
            } catch (Exception ex) {
                Log.e(TAG, "EXCEPTION", ex);
            }
            return values;
        }
    }
}
