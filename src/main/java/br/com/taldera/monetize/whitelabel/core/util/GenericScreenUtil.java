/*
 * Maps a screen type code to a new fragment and an argument Bundle, returned as a two-element
 * array with the Fragment at index 0 and the Bundle at index 1. buildScreen dispatches on the code
 * to one builder per screen. Builders that need content read string arrays named by the given
 * prefix plus a GenericScreen suffix, resolved through Util.getResourceIdByString. The home and
 * webview builders also read extras from the host activity's intent, and the home builder removes
 * the external-id extra it consumes.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.taldera.monetize.whitelabel.core.fragment.CheckoutFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.FaqFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.HomeFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.ItemAFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.ItemBFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.ItemMixFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.KnowMoreFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.LinkFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.TitleTextFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.UserDataFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.UserPageFragment;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

public class GenericScreenUtil {
	
	
	private Activity activity;

	
	public GenericScreenUtil(Activity activity){

		this.activity = activity;
	}
	
	/**
	 * Returns null for any code outside 1 to 11. rIdBase is ignored for KNOW_MORE and WEBVIEW,
	 * whose builders take no prefix.
	 */
	public Object[] buildScreen(String rIdBase, int screenType){
		Object[] object = null;
		switch (screenType) {
		case GenericScreen.SCREEN_TYPE_FAQ:
			object = screen1(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_TTILE_TEXT:
			object = screen2(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_USER_DATA:
			object = screen3(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_USER_PAGE:
			object = screen4(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_ITEM_A:
			object = screen5(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_ITEM_B:
			object = screen6(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_ITEM_MIX:
			object = screen7(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_LINK:
			object = screen8(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_HOME:
			object = screen9(rIdBase);
			break;
		case GenericScreen.SCREEN_TYPE_KNOW_MORE:
			object = screen10();
			break;
		case GenericScreen.SCREEN_TYPE_WEBVIEW:
			object = screen11();
			break;
		}
		return object;
	}
	
	
	// Tela FAQ
	public Object[] screen1(String rIdBase){
		Fragment fragmento = new FaqFragment();
		Bundle dados = new Bundle();

		// Only the first element of the title array is used, so the array needs at least one
		// entry.
		dados.putString(GenericScreen.TITLE,
				activity.getResources().getStringArray(
						Util.getResourceIdByString(rIdBase + GenericScreen.TITLE))[0]);

		// Questions, answers and actions are all required. Resources.getStringArray throws
		// NotFoundException when an id does not name an existing array.
		String[] arrayQuestions = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.FAQ_QUESTIONS));
		String[] arrayAnswers = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.FAQ_ANSWERS));
		String[] arrayActions = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.FAQ_ACTIONS));
		
		dados.putStringArray(GenericScreen.FAQ_QUESTIONS, arrayQuestions);
		dados.putStringArray(GenericScreen.FAQ_ANSWERS, arrayAnswers);
		dados.putStringArray(GenericScreen.FAQ_ACTIONS, arrayActions);

		Object[] arr = new Object[2];
		arr[0] = fragmento;
		arr[1] = dados;
		return arr;
	}

	// Tela de título e texto
	public Object[] screen2(String rIdBase) {
		Fragment fragment = new TitleTextFragment();
		Bundle dados = new Bundle();

		// Fields are positional: index 0 is the title, index 1 the text and the optional index 2
		// the button label, so at least two entries are needed. For example, {"Help", "Body"}
		// stores no button key.
		String[] arrayFields = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.TT_FIELDS));
		

		dados.putString(GenericScreen.TITLE, arrayFields[0]);
		dados.putString(GenericScreen.TT_TEXT, arrayFields[1]);
		if (arrayFields.length > 2) {
			dados.putString(GenericScreen.TT_BUTTON, arrayFields[2]);
		}

		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;
		return arr;
	}

	public Object[] screen3(String rIdBase) {
		Fragment fragment = new UserDataFragment();
		Bundle dados = new Bundle();

		// The title/button, display and fields arrays are required and stored as read.
		String[] arrayTb = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.UD_TITLE_BUTTON));
		String[] arrayDisplay = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.UD_DISPLAY));
		String[] arrayFields = activity.getResources().getStringArray(
				Util.getResourceIdByString(rIdBase + GenericScreen.UD_FIELDS));
		
		String[] arraySubject;
		// Subject is the only optional array here. When its id is not positive, an empty array is
		// stored, so UD_SUBJECT is never null in the bundle.
		int ide = Util.getResourceIdByString(rIdBase
				+ GenericScreen.UD_SUBJECT);
		
		if(ide > 0)
			arraySubject = activity.getResources().getStringArray(ide);
		else
			arraySubject = new String[0];
		

		dados.putStringArray(GenericScreen.UD_TITLE_BUTTON, arrayTb);
		dados.putStringArray(GenericScreen.UD_DISPLAY, arrayDisplay);
		dados.putStringArray(GenericScreen.UD_FIELDS, arrayFields);
		dados.putStringArray(GenericScreen.UD_SUBJECT, arraySubject);

		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;
		return arr;
	}
	
	/**
	 * This builder and the ones for ITEM_A, ITEM_B, ITEM_MIX, LINK and KNOW_MORE read no
	 * resources. Their fragment gets an empty Bundle, which only the caller may fill afterwards.
	 */
	public Object[] screen4(String rIdBase){ 
		Fragment fragment = new UserPageFragment();
		Bundle dados = new Bundle();
		
		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;
		
		return arr;
	}
	
	
	//---itens e mix
	public Object[] screen5(String rIdBase){ 
		Fragment fragment = new ItemAFragment();
		Bundle dados = new Bundle();
		
		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;
		
		return arr;
	}
	public Object[] screen6(String rIdBase){ 
		Fragment fragment = new ItemBFragment();
		Bundle dados = new Bundle();
		
		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;
		
		return arr;
	}
	public Object[] screen7(String rIdBase){ 
		Fragment fragment = new ItemMixFragment();
		Bundle dados = new Bundle();
		
		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;
		
		return arr;
	}



	public Object[] screen8(String rIdBase) {
		Fragment fragment = new CheckoutFragment();
		Bundle dados = new Bundle();

		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;

		return arr;
	}
	public Object[] screen9(String rIdBase) {
		Fragment fragment = new HomeFragment();
		Bundle dados = new Bundle();

		// The tab index array is optional. When present, its first element is parsed as an int:
		// {"2"} stores 2 under HOME_TAB_INDEX, while a non-numeric entry throws
		// NumberFormatException.
		int homeTabArrayId = Util.getResourceIdByString(rIdBase + GenericScreen.HOME_TAB_INDEX);
		if (homeTabArrayId != 0){
			String[] homeTab = activity.getResources().getStringArray(homeTabArrayId);

			dados.putInt(GenericScreen.HOME_TAB_INDEX, Integer.parseInt(homeTab[0]));
		}
		
		//Pass the content external id from the intent extras to the home screen, consuming it
		if (activity.getIntent() != null && activity.getIntent().getExtras() != null){
			// If the extras lack this key, null is stored under it.
			dados.putString(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID, activity.getIntent().getExtras().getString(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID));
			// Removing the extra means a later rebuild of the home screen from the same intent no
			// longer carries the id.
			activity.getIntent().removeExtra(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID);
		}

		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;

		return arr;
	}

	public Object[] screen10() {
		Fragment fragment = new KnowMoreFragment();
		Bundle dados = new Bundle();

		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;

		return arr;
	}
	
	public Object[] screen11() {
		Fragment fragment = new LinkFragment();
		Bundle dados = new Bundle();

		if (activity.getIntent() != null && activity.getIntent().getExtras() != null){
			// Unlike the home builder's extra, the link extra stays on the intent for later
			// builds.
			dados.putString(GenericScreen.WEBVIEW_LINK, activity.getIntent().getExtras().getString(GenericScreen.WEBVIEW_LINK));
		}

		Object[] arr = new Object[2];
		arr[0] = fragment;
		arr[1] = dados;

		return arr;
	}
}
