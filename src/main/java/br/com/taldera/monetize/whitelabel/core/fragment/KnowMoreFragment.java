/*
 * Inflates a screen with two actions: a button that asks CoreUtil to show screen 3 as a link-type
 * screen, and a text view that returns to the home screen when touched. The screen is registered
 * under the name "subscription_about" each time its view is built.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceButton;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceTextView;

public class KnowMoreFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_knowmore, container, false);
		TypefaceButton 	registerButton 	= (TypefaceButton) view.findViewById(R.id.goCheckout);
		TypefaceTextView 	meetLaterButton	= (TypefaceTextView) view.findViewById(R.id.notNow);
			
		// The click handler casts the host activity to ActionBarActivity, so this fragment must be
		// hosted by one.
		registerButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v) {
				CoreUtil.displayScreen( (ActionBarActivity) getActivity(), 3, GenericScreen.SCREEN_TYPE_LINK );
			}			
		});
		
		meetLaterButton.setOnTouchListener( new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent e) {
				
				CoreUtil.displayHomeScreen( (ActionBarActivity) getActivity() );
				
				// Returning false leaves the touch unconsumed, and the listener runs for each
				// touch event delivered, not only for a finished tap.
				return false;
			}
		});
			
		CoreUtil.registerScreen(this.getActivity(), "subscription_about" );
				
		return view;
	}
}
