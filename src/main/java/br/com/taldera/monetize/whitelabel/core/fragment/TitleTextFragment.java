/*
 * Shows a title and an HTML-formatted body from the fragment arguments, plus an optional email
 * button whose address and subject come from one "email|subject" argument. When hasCustomClass
 * holds, a helper object is created by class name through Bean before the view is built. After the
 * text is set, the helper receives the inflater, container, saved state, root view and activity as
 * named values and is then run. Button1OnClickListener parses the email argument once and, on
 * click, opens a send chooser.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.bean.Bean;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceButton;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class TitleTextFragment extends Fragment {
	/**
	 * Evaluated once per instance from a fixed class-name literal, it gates both the creation of
	 * the helper object and the later hand-off to it.
	 */
	private final boolean hasCustomClass = Util.isNotNull("br.com.taldera.monetize.whitelabel.resources.layout.ResourcesTitleTextFragment")
			&& "br.com.taldera.monetize.whitelabel.resources.layout.ResourcesTitleTextFragment".length() > 0;
	private Object self;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (hasCustomClass) {
			self = Bean.newInstance("br.com.taldera.monetize.whitelabel.resources.layout.ResourcesTitleTextFragment");
		}

		// Both the TITLE and TT_TEXT keys must be present or no view is built, while TT_BUTTON is
		// optional and may be null.
		if ( !getArguments().containsKey(GenericScreen.TITLE) || !getArguments().containsKey(GenericScreen.TT_TEXT) ) {
			throw new IllegalArgumentException( "title and text required for Generic Screen Title and Text" );
		}
		
		String 		title 		= getArguments().getString(GenericScreen.TITLE);
		String 		text 		= getArguments().getString(GenericScreen.TT_TEXT);
		String		about_button= getArguments().getString(GenericScreen.TT_BUTTON);
		
		Button		email_button = null;
		TypefaceButton	ok_button 	= null;
		TypefaceButton	call_button	= null;
        
		System.gc();
		
		ViewGroup view	= (ViewGroup) inflater.inflate( R.layout.fragment_generic_title_text, container, false );

		TextView titleView = (TextView) view.findViewById( R.id.lbg_tt_title );
		TextView textView = (TextView) view.findViewById( R.id.lbg_tt_text );
		
		// These ids are looked up by name at runtime, so a layout without lb_about_button_1 simply
		// skips the email button setup below.
		email_button = (Button) view.findViewById( Util.getResourceIdByString("lb_about_button_1") );
		ok_button  	= (TypefaceButton) view.findViewById( Util.getResourceIdByString("button_1"));
		call_button = (TypefaceButton) view.findViewById( Util.getResourceIdByString("button_2"));		
		
		if (email_button != null) {
			email_button.setVisibility(View.VISIBLE);
			email_button.setOnClickListener(new Button1OnClickListener(about_button));
		}

		titleView.setText( title );
		textView.setText( Html.fromHtml( text) );
		
		if (hasCustomClass) {
			// This runs after the title and text are set, so the helper is given the root view
			// with its text already filled in.
			Bean.Setter.each(self, each(inflater, container, savedInstanceState,view,getActivity()));
			Bean.Runner.run(self);
		}
		return view;
	}
	
	/**
	 * Packs the onCreateView inputs into a map keyed by fixed names, and Bean.Setter.each is given
	 * these keys for the helper object.
	 */
	private static final Map<String, Object> each(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState, final View view, final FragmentActivity activity) {
		final HashMap<String, Object> each = new HashMap<String, Object>();
		each.put("inflater", inflater);
		each.put("container", container);
		each.put("savedInstanceState", savedInstanceState);
		each.put("view", view);		
		each.put("activity", activity);
		return each;
	}
	
	/**
	 * The email and subject fields stay null unless parsing succeeds, and onClick still builds the
	 * intent with whatever they hold.
	 */
	public static final class Button1OnClickListener implements View.OnClickListener {
        private String	email;
        private String	subject;

        // parameters are expected as "email|subject"
        public Button1OnClickListener(final String parameters) {
	        if ( !TextUtils.isEmpty(parameters) ) {
		        final String[] split = parameters.split("\\|");
		        if (split.length == 2) {
			        this.email = split[0];
			        this.subject = split[1];
		        }
		        else {
			        Log.e("APPLOG", "ABOUT: email settings size != 2. ["+parameters+"]");			        
		        }
	        }
	        else {
	        	Log.e("APPLOG", "ABOUT: email settings empty. ["+parameters+"]");			        
	        }
        }
		@Override
        public void onClick(final View view) {
			// The clicked view's parent must be a LinearLayout, because its context is used to
			// start the chooser.
			final LinearLayout vwParentRow = (LinearLayout) view.getParent();
	    	final Intent intent = new Intent(Intent.ACTION_SEND);
	    	intent.setType("plain/text");
	    	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ this.email});
	    	intent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
	    	vwParentRow.getContext().startActivity(Intent.createChooser(intent, vwParentRow.getContext().getString( R.string.lb_about_email_choose) ));
	        Log.v("APPLOG", "ABOUT: Email sent. "+this);
		}
        @Override
        public String toString() {
	        final StringBuilder builder = new StringBuilder();
	        builder.append("Button1OnClickListener [");
	        if (this.email != null) {
		        builder.append("email=");
		        builder.append(this.email);
		        builder.append(", ");
	        }
	        if (this.subject != null) {
		        builder.append("subject=");
		        builder.append(this.subject);
	        }
	        builder.append("]");
	        return builder.toString();
        }
	}	
}
