/*
 * Date helpers built on SimpleDateFormat and Joda-Time. Each pattern method first checks that the
 * text parses with the pattern. Failures are logged and turned into false or null rather than
 * thrown. `wasYesterday` reads a stored timestamp from private shared preferences, so `init` must
 * run before it.
 */
package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class DateUtil {
		
	public DateUtil(){ }
	private static final String LAST_QUERY = "last_query";
	/**
	 * Set by init and needed only by wasYesterday.
	 */
	private static SharedPreferences prefs;

	
	public static final void init(Context context){
		prefs = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static final boolean isNowBefore(String date, String pattern){
		if(isDateInPattern(date, pattern)){
			try{
				DateFormat dt = new SimpleDateFormat(pattern);
				Date dv = dt.parse(date);
				Date now = new Date();
				return now.before(dv);
			} catch (Exception e){ Util.debug(e); }
		}
		return false;	
	}
	
	public static String getLocalDateTime(){
		// get localdatetime now
		String pattern = "dd/MM/YYYY HH:mm:ss";
		LocalDateTime now = LocalDateTime.now();
		return now.toString(pattern);
		
	}
	
	@SuppressLint("SimpleDateFormat")
	public static final String convert(String date, String from, String to){
		if(isDateInPattern(date, from)){
			try{
				DateFormat dt = new SimpleDateFormat (from);
				Date dv = dt.parse(date);
				DateFormat d = new SimpleDateFormat(to);
				return d.format(dv); // return converted		
			} catch (Exception e){ Util.debug(e); }
		}
		return Util.nullOf(String.class);
		
		
		}
	
	@SuppressLint("SimpleDateFormat")
	public static final boolean isDateInPattern(String date, String pattern){
		// Parses once and throws the result away; any exception, including a bad pattern, is
		// logged and gives false.
		try {
	        DateFormat df = new SimpleDateFormat(pattern);
	        df.parse(date);
	        return true;
		} catch (Exception e)
	    {
	        Log.e("APPLOG", "Wrong date pattern. expected=" + pattern + ", found=" + date);
	    }
		return false;

	}

	public static boolean wasYesterday() {
		
		String lastQuery = prefs.getString(LAST_QUERY, null);
		if(lastQuery == null){
			lastQuery = new DateTime().toString();
			prefs.edit().putString(LAST_QUERY, new DateTime().toString()).apply();
		}
		DateTime last = DateTime.parse(lastQuery);
		
		return last.isAfter(new DateTime().withTimeAtStartOfDay());
		
	}
	
	
}
