package br.com.taldera.monetize.whitelabel.resources;

import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.resources.filter.ContentFilter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TIM Boa Forma's settings of the white-label core.
 */
public class ResourceConstants {

	// Back end of the app: the replacement back end on this machine
	public static String API_HOST = "http://localhost:8089";

	// Carrier gateway that answers the phone number of a mobile-data connection (/headers/json/)
	public static String HEADERS_HOST = "http://localhost:8089";

	// Home tabs: title, analytics screen, event action and content screen per tab; screen 5 is the search
	public static final String[] HOME_TITLES = { "Destaques", "Vídeos", "E-books", "Categorias", "Favoritos" };

	/**
	 * Has six entries against five titles. Index 5 is the search screen.
	 */
	public static final String[] ANALYTICS_HOME_TABS = { "home", "videos", "ebooks", "tags", "favorites", "search" };

	/**
	 * Has no search entry, so it is only valid for the five tab indexes 0 to 4.
	 */
	public static final String[] ANALYTICS_HOME_TABS_EVENT = { "highlights", "videos", "ebooks", "tags", "favorites" };

	public static final String[] ANALYTICS_HOME_TABS_VIEW = { "home/%content_id%", "videos/%content_id%", "ebooks/%content_id%", "tags/%content_id%", "favorites/%content_id%",
			"search/%content_id%" };

	/**
	 * Keyed by tab index, 0 to 5, as in HOME_TITLES plus search.
	 */
	public static final Map<Integer, String> SCREEN_CONTENT_MAP = new HashMap<Integer, String>();

	/**
	 * Only tabs whose map value is "content_type" (1 and 2) have a template type here.
	 */
	public static final Map<Integer, Integer> SCREEN_CONTENT_TYPE = new HashMap<Integer, Integer>();

	/**
	 * No entries are added in the static block.
	 */
	public static final Map<Integer, String> SCREEN_SERVICE_ALIAS = new HashMap<Integer, String>();

	static {
		SCREEN_CONTENT_MAP.put(0, "contents");
		SCREEN_CONTENT_MAP.put(1, "content_type");
		SCREEN_CONTENT_TYPE.put(1, CoreConstants.TEMPLATE_TYPE_ID_VIDEO);
		SCREEN_CONTENT_MAP.put(2, "content_type");
		SCREEN_CONTENT_TYPE.put(2, CoreConstants.TEMPLATE_TYPE_ID_BOOK);
		SCREEN_CONTENT_MAP.put(3, "tags");
		SCREEN_CONTENT_MAP.put(4, "favorites");
		SCREEN_CONTENT_MAP.put(5, "search");
	}

	// Tags tab: tags of videos, articles and e-books, of every service
	public static final Integer[] TEMPLATE_TAG_FILTER = { CoreConstants.TEMPLATE_TYPE_ID_VIDEO, CoreConstants.TEMPLATE_TYPE_ID_HTML, CoreConstants.TEMPLATE_TYPE_ID_BOOK };

	/**
	 * An empty array sets no service restriction.
	 */
	public static final String[] SERVICE_ALIAS_TAG_FILTER = {};

	// Content of the day: of any template type, no service left out
	public static final Integer[] TODAY_CONTENT_FILTER_TEMPLATE_TYPE_ID = {};

	public static final String[] TODAY_CONTENT_FILTER_SERVICE_ALIAS = {};

	/**
	 * The favourites tab removes a row on long click after a confirmation.
	 */
	public static final boolean FAVORITES_LONG_CLICK = true;

	public static final String TAG_BOOK = "E-BOOK";

	public static final String TAG_VIDEO = "VÍDEO";

	public static final boolean CUSTOM_QUESTION = true;

	public static final boolean CUSTOM_AUDIO_PLAYER = true;

	// User page counters: videos, e-books and articles
	public static final List<ContentFilter> CONTENT_FILTER_RULES = Arrays.asList(
			new ContentFilter("my_page_row_1_box_1_value", CoreConstants.TEMPLATE_TYPE_ID_VIDEO, null, null),
			new ContentFilter("my_page_row_1_box_2_value", CoreConstants.TEMPLATE_TYPE_ID_BOOK, null, null),
			new ContentFilter("my_page_row_1_box_3_value", CoreConstants.TEMPLATE_TYPE_ID_HTML, null, null));

	// Usage statistics upload: first after a minute, then every hour (ms)
	public static final long ANALYTICS_SYNC_TRIGGERAT = 60 * 1000L;

	/**
	 * 60 × 60 × 1000 = 3,600,000 ms, one hour. The first upload comes at 60,000 ms.
	 */
	public static final long ANALYTICS_SYNC_INTERVAL = 60 * 60 * 1000L;

	/**
	 * 30 × 60 = 1,800 s, thirty minutes. This is an instance method, unlike the static settings
	 * above.
	 */
	public Long getNotificationPeriodicSyncIntervalInSeconds() {
		return 30 * 60L;
	}
}
