/*
 * Shared constants for the core module, grouped as follows: scheduled-job names and ids, stored
 * property keys, request method codes, element type names, a card line limit, a country prefix,
 * template type ids and status codes.
 */
package br.com.taldera.monetize.whitelabel.core.util;

public class CoreConstants {
	
	public static final String EMPTY_STRING = "";
	
	/**
	 * These are names and integer ids for scheduled jobs. SCHDLD_INTERACTION has no id here, and
	 * SCHDLD_ID_FAV has no name.
	 */
	public static final String SCHDLD_SIGNIN = "s_signin";
	public static final int SCHDLD_ID_SGN = 98746805;
	public static final String SCHDLD_INTERACTION = "s_interaction";
	public static final String SCHDLD_ANALYTICS = "s_analytics";
	public static final int SCHDLD_ID_ANL = 98746804;
	public static final String SCHDLD_CONTENT_LIST = "s_content_list";
	public static final int SCHDLD_ID_CTL = 98746807;
	
	public static final int SCHDLD_ID_FAV=  98746806;
    
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id"; 
    public static final String PINCODE_ID = "pincode_id";  
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
    /**
     * These are integer codes for the four HTTP-style request methods.
     */
    public static final int REQUEST_GET = 1;
	public static final int REQUEST_POST = 2;
	public static final int REQUEST_PUT = 3;
	public static final int REQUEST_DELETE = 4;
	
	/**
	 * ContentReplacer passes these strings to getElementsByType: "html" selects the page body and
	 * "audio" selects the audio elements.
	 */
	public static final String ELEMENT_TYPE_HTML = "html";
	public static final String ELEMENT_TYPE_AUDIO = "audio";
	public static final String ELEMENT_TYPE_VIDEO = "video";
	public static final String ELEMENT_TYPE_TEXT = "text";
	public static final String ELEMENT_TYPE_IMAGE = "image";
	
	/**
	 * ContentListAdapter also uses this as the maximum number of tags joined into a row label.
	 */
	public static final int MAX_LINES_CARD_TITLE = 2;
	
	public static final String BR_PREFIX = "55";

	/**
	 * Content template type ids. ContentListAdapter compares an item's id against BOOK and VIDEO
	 * to choose the row label.
	 */
	public static final int TEMPLATE_TYPE_ID_SMS = 102;
	public static final int TEMPLATE_TYPE_ID_HTML = 107;
	public static final int TEMPLATE_TYPE_ID_QUESTION = 108;
	public static final int TEMPLATE_TYPE_ID_AUDIO = 104;
	public static final int TEMPLATE_TYPE_ID_BOOK = 109;
	public static final int TEMPLATE_TYPE_ID_VIDEO = 105;
	
	/**
	 * These are the three integer status codes, 0 to 2.
	 */
	public static final int STATUS_NOC = 2;
	public static final int STATUS_SUB = 1;
	public static final int STATUS_UNS = 0;
	
}
