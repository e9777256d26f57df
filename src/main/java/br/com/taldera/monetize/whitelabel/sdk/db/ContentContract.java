/*
 * Holds the SQLite table and column names as string constants in one nested class, each column
 * prefixed by the table it belongs to. Because ContentEntry implements BaseColumns it also
 * inherits the _ID and _COUNT names, and DbService.find matches rows on _ID.
 */
package br.com.taldera.monetize.whitelabel.sdk.db;

import android.provider.BaseColumns;

public class ContentContract {

  /**
   * Prefixes, not values, tell tables apart: content_id and external_id each appear under several
   * prefixes with the same string.
   */
  public static class ContentEntry implements BaseColumns {
    public static final String TABLE_CONTENT = "content";
    public static final String TABLE_CONTENT_TAG = "content_tag";
    public static final String TABLE_TAG = "tag";
    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_FREEMIUM = "freemium";
    public static final String TABLE_SCHEDULE_LIST = "schedule_list";
    public static final String TABLE_ANALYTICS = "analytics";

    public static final String CONTENT_COLUMN_CONTENT_JSON = "content_json";
    public static final String CONTENT_COLUMN_COLLECTION_ORDER = "collection_order";
    public static final String CONTENT_COLUMN_CONTENT_ORDER = "content_order";
    public static final String CONTENT_COLUMN_OFFSET = "offset";
    public static final String CONTENT_COLUMN_SERVICE_ALIAS = "service_alias";
    public static final String CONTENT_COLUMN_EXTERNAL_ID = "external_id";
    public static final String CONTENT_COLUMN_TEMPLATE_TYPE_ID = "template_type_id";

    public static final String CONTENT_TAG_COLUMN_CONTENT_ID = "content_id";
    public static final String CONTENT_TAG_COLUMN_TAG_ID = "tag_id";

    public static final String TAG_COLUMN_TAG_NAME = "tag_name";

    public static final String FAVORITE_COLUMN_CONTENT_ID = "content_id";
    public static final String FAVORITE_COLUMN_ACTIVE = "active";

    public static final String FREEMIUM_COLUMN_EXTERNAL_ID = "external_id";

    /**
     * Schedule list rows record an interaction type, an external id and an action.
     */
    public static final String SCHEDULE_LIST_COLUMN_INTERACTION_TYPE = "interaction_type";
    public static final String SCHEDULE_LIST_COLUMN_EXTERNAL_ID = "external_id";
    public static final String SCHEDULE_LIST_COLUMN_ACTION = "action";

    /**
     * Analytics rows pair a hit type with a JSON payload column.
     */
    public static final String ANALYTICS_COLUMN_HIT_TYPE = "hit_type";
    public static final String ANALYTICS_COLUMN_JSON = "json";
  }
}
