/*
 * Builds a form whose inputs are switched on by a five-entry display array, with hints from a
 * fields array and spinner choices from a separate subject array. onCreateView checks the required
 * arguments and stores the context and main font in fields that the prepare methods read. It then
 * shows the chosen inputs and fills the title and the submit button text.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.sdk.utils.ViewCustomization;

import java.util.ArrayList;

public class UserDataFragment extends Fragment {

	/**
	 * Set in onCreateView before displayFields runs, because the prepare methods rely on it
	 * already holding the font name.
	 */
	String mainFont;
	Context context;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if ( !getArguments().containsKey(GenericScreen.UD_DISPLAY) || !getArguments().containsKey(GenericScreen.UD_TITLE_BUTTON) || !getArguments().containsKey(GenericScreen.UD_FIELDS) ) {
			throw new IllegalArgumentException( "you should specify at least: title, button, display info and fields for Generic Screen User Data" );
		}

		// Only the first five display entries are read, and any extra entries are ignored.
		if (getArguments().getStringArray(GenericScreen.UD_DISPLAY).length < 5) {
			throw new IllegalArgumentException( "display must have 5 items for Generic Screen User Data" );
		}
		
		context = getActivity();
		mainFont 	= getString(R.string.lb_main_font);	

		String[] 	texts 		= getArguments().getStringArray(GenericScreen.UD_TITLE_BUTTON);
		String[] 	display 	= getArguments().getStringArray(GenericScreen.UD_DISPLAY);
		String[] 	fields 		= getArguments().getStringArray(GenericScreen.UD_FIELDS);
		// UD_SUBJECT is not among the required keys and may be null, but it is only read when
		// display[4] is "true".
		String[] 	subject 	= getArguments().getStringArray(GenericScreen.UD_SUBJECT);
		String 		title 		= getArguments().getString(GenericScreen.TITLE);

		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_generic_user_data, container, false);

		displayFields(v, display, fields, subject);
		
		TextView titleView = (TextView) v.findViewById(R.id.lbg_ud_title);
		titleView.setText( title );
		ViewCustomization.setTextTypeFace( titleView, context.getString( R.string.lb_home_text_font_1) );
		
		Button submitButton = (Button) v.findViewById(R.id.lbg_ud_submit);
		ViewCustomization.setButtonTypeFace( submitButton, mainFont );        

		// texts[0] replaces the TITLE text set above, so the shown title comes from
		// UD_TITLE_BUTTON, which needs at least two entries.
		titleView.setText(texts[0]);
		submitButton.setText(texts[1]);
			
		return v;
	}


	/**
	 * Each display slot maps to one input group: 0 the name, 1 the ddd and phone inputs, 2 the
	 * email, 3 the message and 4 the subject. The check is an exact, case-sensitive match, so
	 * "TRUE" leaves its input hidden.
	 */
	private void displayFields( View v, String[] display, String fields[], String subject[]) {

		if ( display[0].equals("true") ) {
			prepareName(v, fields);
		}

		if ( display[1].equals("true") ) {
			preparePhone(v, fields);
		}

		if ( display[2].equals("true") ) {
			prepareEmail(v, fields);
		}

		if ( display[3].equals("true") ) {
			prepareMessage(v, fields);
		}

		if ( display[4].equals("true") ) {
			prepareSubject(v, subject);
		}
	}


	/**
	 * fields is indexed by input, not by display slot: name uses 0, ddd 1, phone 2, email 3 and
	 * message 4, so showing the message needs at least five hints.
	 */
	private void prepareName( View v, String[] fields) {

		EditText name = (EditText) v.findViewById(R.id.lbg_ud_name);
		name.setVisibility(View.VISIBLE);
		name.setHint(fields[0]);
		ViewCustomization.setTextTypeFace(name, mainFont);		
	}

	
	private void preparePhone( View v, String[] fields) {

		EditText ddd = (EditText) v.findViewById(R.id.lbg_ud_ddd);
		ddd.setVisibility(View.VISIBLE);
		ddd.setHint(fields[1]);
		ViewCustomization.setTextTypeFace(ddd, getString(R.string.lb_main_font));
		
		EditText phone = (EditText) v.findViewById(R.id.lbg_ud_phone);
		phone.setVisibility(View.VISIBLE);
		phone.setHint(fields[2]);
		ViewCustomization.setTextTypeFace(phone, mainFont);
	}


	private void prepareEmail( View v, String[] fields) {

		EditText email = (EditText) v.findViewById(R.id.lbg_ud_email);
		email.setVisibility(View.VISIBLE);
		email.setHint(fields[3]);
		ViewCustomization.setTextTypeFace(email, mainFont);
	}


	private void prepareMessage( View v, String[] fields) {

		EditText message = (EditText) v.findViewById(R.id.lbg_ud_message);
		message.setVisibility(View.VISIBLE);
		message.setHint(fields[4]);
		ViewCustomization.setTextTypeFace(message, mainFont);
	}

    @SuppressLint("NewApi")
    private void prepareSubject( View v, String[] subject) {
    	
    	Spinner spinner = (Spinner) v.findViewById(R.id.lbg_ud_subject);
    	spinner.setVisibility(View.VISIBLE);
    	
    	// Each subject string becomes one spinner entry in the same order, and an empty array
    	// gives an empty spinner.
    	ArrayList<String> spinnerArray = new ArrayList<String>();

    	for(int i = 0; i < subject.length; i++){
    	    spinnerArray.add(subject[i]);
    	}
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item, spinnerArray); 
    	spinner.setAdapter(adapter);
	}
}
