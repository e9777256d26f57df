/*
 * Builds a WebView screen for a URL taken from the fragment arguments or, failing that, from a
 * menu entry, after filling in the account's msisdn. The layout may be the WebView itself or a
 * group holding one named webView1. Either way the page loads with JavaScript on, and the screen
 * is registered as "link_menu".
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.core.widgets.MenuManager;
import br.com.taldera.monetize.whitelabel.sdk.models.content.MenuContent;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

public class LinkFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		String link = getArguments().getString(GenericScreen.WEBVIEW_LINK);
		// An empty or missing WEBVIEW_LINK falls back to the menu at LIST_INDEX, and Bundle.getInt
		// gives 0 when that key is absent.
		if (TextUtils.isEmpty(link)) {
			int index = getArguments().getInt(GenericScreen.LIST_INDEX);
			MenuContent menu = MenuManager.getMenuByIndex(index);
			link = menu.getLink();
		}

		String msisdn = AccountService.load().getMsisdn();

		// Every ":msisdn:" placeholder is replaced: with msisdn "5511" the link "page?m=:msisdn:"
		// becomes "page?m=5511", and with no number it becomes "page?m=null".
		if ( Util.isNotNull(msisdn) && !msisdn.isEmpty())
		{
			link = link.replace(":msisdn:", msisdn);
		}
		else
		{
			link = link.replace(":msisdn:", "null");
		}

		Log.d("LinkFragment", "Menu Link: " + link);

		View fragmentView = inflater.inflate(R.layout.fragment_generic_link, container, false);
		WebView webView = null;
		if (fragmentView instanceof ViewGroup) {
			webView = (WebView) fragmentView.findViewById(Util.getResourceIdByString("webView1"));
		} else {
			webView = (WebView) fragmentView;
		}
		
		if (webView == null) {
			throw new RuntimeException("Can't find WebView id on fragment_generic_link layout. Maybe wrong id (webView1)?");
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(link);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false; // then it is not handled by default action
			}
		});

		CoreUtil.registerScreen(this.getActivity(), "link_menu" );

		return fragmentView;
	}
}
