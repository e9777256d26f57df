/*
 * Formats Brazilian phone numbers that are 10 to 13 characters long. An optional "55" country
 * prefix is stripped, added, or shaped for display. Input of any other length, or null, is
 * returned unchanged by every format type.
 */
package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.util.Log;

public class MsisdnUtil {

	private static final String 		TAG 	  = "TAG." + MsisdnUtil.class.getSimpleName();
	private static final String 		EMPTY_STRING  = "";
	private static final String 		DEFAULT_PREFIX = "55";
	/**
	 * Accepts lengths 10 through 13, from area code plus eight digits up to prefix plus area code
	 * plus nine digits.
	 */
	private static final Range			range = new Range(Extent.DF.value(), Extent.D9_PREFIXED.value());
	
	public enum Extent {
		PREFIX(2), // DDI
		DF(10), // DDD + FIXED_NUMBER_DIGITS
		D9(11), // DDD + 9NUMBER_DIGITS	
		DF_PREFIXED(12), // DDI + DDD + FIXED_NUMBER_DIGITS
		D9_PREFIXED(13); // DDI + DDD + 9NUMBER_DIGITS	
		private int value;
		
		private Extent(int value){ this.value = value; }
		public int value(){ return value; }
		
	}

	public enum FormatType {SMALL, LARGE, APP}

	/**
	 * Logs both forms; an unmatched type would return the empty string.
	 */
	public static final String format(String m, FormatType type){
		String nm = EMPTY_STRING;
		switch(type){
		case SMALL: // without prefix						
			nm = small(m);
			break;
		case LARGE: // with prefix					
			nm = large(m);
			break;
		case APP: // formated for the app
			nm = app(m);
			break;
		default: break;			
		}
		Log.i(TAG, "MSISDN formated. original[" + m + "], result[" + nm + "], type[" + type + "]");		
		return nm;
	}
	
	private static final String small(String m){
		// Strips "55" only from prefixed input, so "5511987654321" becomes "11987654321".
		return (isValid(m) && isPrefixed(m)) ? m.substring(DEFAULT_PREFIX.length()) : m;
	}
	
	private static final String large(String m){
		// Adds "55" only when isPrefixed is false, so "1187654321" becomes "551187654321".
		return (isValid(m) && !isPrefixed(m)) ? DEFAULT_PREFIX.concat(m) : m;
	}
	
	private static final String app(String m){
		if(!isValid(m))return m;
		String fm = m; // formated
		Range r = new Range(Extent.DF_PREFIXED.value(), Extent.D9_PREFIXED.value());
		// Strips the prefix only from 12- or 13-character input; a 12-character value not starting
		// with "55" stays as is and gets no dash.
		if(r.contains(m.length())) fm = small(m); // small
		int len = fm.length();
		// the blank is only kept when the dash is inserted too
		StringBuilder sb = new StringBuilder(fm)			
			 	 .insert(DEFAULT_PREFIX.length(), " "); // insert blank
		// Offsets count from the two-digit area code. "11987654321" becomes "11 987654321" and
		// then "11 98765-4321". A ten-digit "1187654321" becomes "11 8765-4321".
		if(len == Extent.DF.value())
			fm = sb.insert(DEFAULT_PREFIX.length() + 5, "-").toString();
		else if(len == Extent.D9.value())
			fm = sb.insert(DEFAULT_PREFIX.length() + 6, "-").toString();
		return fm;	
	}	

	private static final boolean isPrefixed(String m){
		boolean pfx = false;
		// Requires more than 11 characters, so an 11-character number whose area code is 55 is not
		// treated as prefixed.
		if(m != null) pfx = m.length() > Extent.D9.value() && m.startsWith(DEFAULT_PREFIX);
		return pfx;	
	}

	/**
	 * Checks only null, empty and length, not whether the characters are digits.
	 */
	private static final boolean isValid(String m){
		boolean valid = false;
		if((m != null && !m.equals(EMPTY_STRING))){
			int length = m.length();
			valid = range.contains(length);
		}
		return valid;		
	}
	
}
