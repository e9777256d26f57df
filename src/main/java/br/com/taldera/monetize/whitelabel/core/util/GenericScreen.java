/*
 * Shared constants for the generic screens. They include string keys that serve both as
 * resource-name suffixes and as Bundle argument keys, integer screen type codes, and intent extra
 * keys. GenericScreenUtil appends a suffix to a "lb_menu_<index>_<type>_" prefix to find a string
 * array. It then stores that array's contents in the Bundle under the same key.
 */
package br.com.taldera.monetize.whitelabel.core.util;

public class GenericScreen {
	
	//labels
	public static final String TT_TEXT = "tt_text";
	public static final String TT_BUTTON = "button";

	//simple list
	public static final String SIMPLE_LIST_TEXT = "text";
	public static final String SIMPLE_LIST_TITLE = "title";
	public static final String SIMPLE_LIST_INDEX = "lb_simple_list_";
	
	//faq
	public static final String FAQ_QUESTIONS = "questions";
	public static final String FAQ_ANSWERS = "answers";
	public static final String FAQ_ACTIONS = "actions";
	
	public static final String TITLE = "title";	// titulo da tela para FAQ e TitleText
	
	
	//title-text
	public static final String TT_FIELDS = "fields";
	
	//user data
	public static final String UD_TITLE_BUTTON = "tb";
	public static final String UD_DISPLAY = "display";
	/**
	 * Same value as TT_FIELDS, so both screen kinds read a "<prefix>fields" array.
	 */
	public static final String UD_FIELDS = "fields";
	public static final String UD_SUBJECT = "subject";
	
	//link
	public static final String WEBVIEW_LINK = "link";
	
	
	/**
	 * These codes are the cases of GenericScreenUtil.buildScreen's switch and the second number in
	 * the resource prefix. Changing a value changes which resources that screen reads.
	 */
	public static final int SCREEN_TYPE_FAQ = 1;
	public static final int SCREEN_TYPE_TTILE_TEXT = 2;
	public static final int SCREEN_TYPE_USER_DATA = 3;
	public static final int SCREEN_TYPE_USER_PAGE = 4;
	
	//tipos de itens e mix
	public static final int SCREEN_TYPE_ITEM_A = 5;
	public static final int SCREEN_TYPE_ITEM_B = 6;                      
	public static final int SCREEN_TYPE_ITEM_MIX = 7;
	public static final int SCREEN_TYPE_LINK = 8;
	
	public static final int SCREEN_TYPE_HOME = 9;
	public static final int SCREEN_TYPE_KNOW_MORE = 10;
	public static final int SCREEN_TYPE_WEBVIEW = 11;


	public static final String HOME_TAB_INDEX = "index";
	/**
	 * Intent extra that the home builder passes into the bundle and then removes from the intent.
	 */
	public static final String HOME_OPEN_CONTENT_WITH_EXTERNAL_ID = "openContentWithExternalId";
	
	public static final String LIST_SCREEN_TYPE = "list_screen_type";
	public static final String LIST_PREFIX = "list_prefix";
	public static final String LIST_INDEX = "list_index";
	
}
