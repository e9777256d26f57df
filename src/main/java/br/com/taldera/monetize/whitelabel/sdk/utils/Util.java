/*
 * Static helpers for text, nulls, resource lookup, logging, stream reading and unit conversion.
 * The resource lookups read a Context that `init` must set first. Most methods log or return a
 * fallback such as null or an empty string instead of throwing.
 */
package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.enums.ResourceType;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.DELETE;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.List;

public class Util {

	private static final int BR_LENGHT = 2; // + 55 (Brasil)
	private static final int _8LENGTH  = 10; // 8 digitos
	private static final int _9LENGTH  = 11; // 9 digitos
	/**
	 * Set by init; the resource lookups fail on null until then.
	 */
	private static Context context;
	private static final String TAG= "TAG." + Util.class.getSimpleName();

	public Util(){ }

	public static final void init(Context context){ Util.context = context; }	
	
	/**
	 * Uppercases only the first character. Null or empty input returns an empty string, not null.
	 */
	public static final String capitalize(String phrase){
		String cap = new String();
		Log.v(TAG, "Capitalizing first word from phrase: " + phrase);
		if(phrase != null && !phrase.isEmpty()){
			String letter = phrase.substring(0, 1);
			cap = letter.toUpperCase() + phrase.substring(1);
		}
		Log.v(TAG, "Capitalized first word: " + phrase);
		return cap;
	}
	
	/**
	 * Replaces elements in place by index, so the list must support set. Null elements become "".
	 */
	public static final void capitalize(List<String> list){
		Log.v(TAG, "Capitalizing first word of each element from: " + list);		
		if(list != null && !list.isEmpty()){
			int i = 0;
			for (String phrase : list) {
				String cap = capitalize(phrase);
				list.set(i, cap);
				i++;
			}
		}
		Log.v(TAG, "Capitalized list: " + list);
	}


	public static final boolean isNotEmpty(Object[] obj) {
		return obj != null && obj.length > 0;
	}

	@SuppressWarnings("unchecked")
	public static final <T> T cast(Object obj){ 
		return (T)obj;
	}
	
	/**
	 * Tries each ResourceType in enum order and stops at the first positive id. It returns 0 when
	 * no type matches.
	 */
	public static int getResourceIdByString(String attr){
		int resID = 0;
		for (ResourceType defType : ResourceType.values()) {
			resID = context.getResources().getIdentifier(attr, defType.getValue(), context.getPackageName());
			if(resID > 0) break; // got it
		}
		return resID;
	}
	
	public static int getDrawableIdByString(String attr){
		return context.getResources().getIdentifier(attr, ResourceType.DRAWABLE.getValue(), context.getPackageName());
	}
	
	/**
	 * Shows request building: it fills the path placeholders by name, adds a query parameter and a
	 * header, then runs the call asynchronously. A malformed URL is ignored.
	 */
	public static void example(){
		
		try { 
			DELETE<Content> method = new DELETE<Content>("http://203.0.113.46:9090/system", "/content/delete/{msisdn}/{serviceType}", Content.class);
			method.path("msisdn", "555100000000");
			method.path("serviceType", "12345");
			
			method.query("name", "porco amigo");
			method.header("authkey", "YOUR_AUTH_KEY");
			AsyncRequest<Content> req = new AsyncRequest<Content>(new OnHttpTaskCompleted<Content>(){

				@Override
				public void onSuccess(Response<Content> response) {}				
				});			
			req.execute(AsyncRequest.req(method));	
			
		} catch (MalformedURLException e) { }
		
	}
	
	@SuppressWarnings("unchecked")
	public static final <T> T nullOf(Class<T> clazz){ return (T)null; }
	@SuppressWarnings("unchecked")
	public static final <T> T nullOf(){ return (T)null; }
	public static final boolean isNull(Object obj){ return obj == null; }
	public static final boolean isNotNull(Object obj){ return obj != null; }
	
	/**
	 * Logs the full stack trace as one message under the configured tag.
	 */
	public static final void debug(Throwable e){

		try {
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    e.printStackTrace(pw);
		    Log.e(Config.TAG.getValue(), "EXCEPTION: " + sw);
		} catch (Exception ex) { Log.e(Config.TAG.getValue(), "EXCEPTION: " + ex); }
		
		
	}
	
	@Deprecated
	public static String getMsisdnFormatted(String msisdn){
		
		String f = null;
		if(!TextUtils.isEmpty(msisdn)){
			String noddi = (msisdn.length() == BR_LENGHT + _9LENGTH || msisdn.length() == BR_LENGHT + _8LENGTH) ? 
					msisdn.substring(BR_LENGHT, msisdn.length()) : msisdn;
			StringBuilder sphone = new StringBuilder(noddi);
			switch(sphone.length()){
			case _9LENGTH:
				f = String.valueOf(sphone.insert(2, " ").insert(8, "-")); 
				break;
			case _8LENGTH:
				f = String.valueOf(sphone.insert(2, " ").insert(7, "-")); 
				break;
			}
		} else {
			Log.e("APPLOG", "param -> 'msisdn'. [" + msisdn + "]");
		}
		return f;
	}	
	
	/**
	 * Splits long text into 4000-character log calls. For 9000 characters, chunkCount is 2, giving
	 * [0,4000), [4000,8000) and the rest from 8000. Text of exactly 8000 characters logs a final
	 * empty chunk. Shorter text goes out once at debug level.
	 */
	public static void fullLog(String text){
	    if(text.length() > 4000){
	        Log.v(Config.TAG.getValue(), "sb.length = " + text.length());
	        int chunkCount = text.length() / 4000;     // integer division
	        for(int i = 0; i <= chunkCount; i++){
	            int max = 4000 * (i + 1);
	            if(max >= text.length())
	                Log.v(Config.TAG.getValue(), text.substring(4000 * i));
	            else
	            	Log.v(Config.TAG.getValue(), text.substring(4000 * i, max));
	        }
	    } else
	    	Log.d(Config.TAG.getValue(), text);
	}
	
	/**
	 * Reads byte by byte until end of stream and decodes with the platform default charset; the
	 * stream is not closed here.
	 */
	public static String readInputStreamAsString(InputStream in) throws IOException {
	    BufferedInputStream bis = new BufferedInputStream(in);
	    ByteArrayOutputStream buf = new ByteArrayOutputStream();
	    for(int result = bis.read(); result != -1; result = bis.read())
	        buf.write((byte)result);
	    return buf.toString();
	}	
	
	/**
	 * Puts the delimiter plus a space between items, so [a, b, c] with "," gives "a, b, c". Null
	 * gives "".
	 */
	public static String implode(List<?> list, String delimiter){
		String result = "";
		if(isNotNull(list)){
			for(int i = 0 ; i < list.size(); i++){
				if(i < list.size() - 1){
					result += list.get(i) + delimiter + " ";
				} else {
					result += list.get(i);
				}
			}
		}
		return result;
	}
	
	public static String implode(List<?> list){
		return implode(list, ",");
	}
	
	/**
	 * Uses system display metrics, not a given Context's, and truncates the pixel result toward
	 * zero.
	 */
	public static int convertSpToPixels( float sp ) {
	    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
	    return ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, sp, dm );

	}
	
}
