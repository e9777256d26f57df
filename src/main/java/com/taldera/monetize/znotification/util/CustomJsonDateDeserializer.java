/*
 * Jackson deserializer that reads a date either as epoch milliseconds or as a formatted string.
 */
package com.taldera.monetize.znotification.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomJsonDateDeserializer extends JsonDeserializer<Date> {

	/**
	 * Shared by all calls and parses in the default time zone and locale.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	
	@Override
	public Date deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
		Date date = null;
		try {
			// Text such as "1500" becomes the Date 1.5 seconds after the epoch. Any non-numeric
			// text raises NumberFormatException and falls through to the pattern.
			date = new Date(new Long(jsonParser.getText())); 
        } catch(NumberFormatException e) {
	   	  try {
			date = format.parse(jsonParser.getText());
		  } catch (ParseException e1) {
			// Text that matches neither form escapes as an unchecked exception rather than
			// IOException.
			throw new RuntimeException(e1);
		  }
	   }
	   return date;
	}

}
