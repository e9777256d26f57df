/*
 * Builds a list of content titles without inflating a layout. onCreateView takes the contents in
 * the order ContentService.findSortedContent returns them and copies each title into an array at
 * the same index. It then gives that array to a ListAdapterA on a ListView created in code.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.taldera.monetize.whitelabel.core.util.ListAdapterA;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;

import java.util.List;

/**
 * Screen type 5 (item A): the contents in a list of ListAdapterA rows.
 */
public class ItemAFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<Content> contents = ContentService.findSortedContent();
		// The array has one slot per content, so an empty result gives an empty list and not an
		// error.
		String[] titles = new String[contents.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = contents.get(i).getTitle();
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ListAdapterA(getActivity(), titles, null));
		return list;
	}
}
