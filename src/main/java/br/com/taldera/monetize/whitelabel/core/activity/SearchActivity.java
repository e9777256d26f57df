package br.com.taldera.monetize.whitelabel.core.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the search that Main's search item opens and hands its query to the main screen, which shows the local
 * search results (ItemMixFragment's search mode): the list's free-view limit leads to Know-more and Checkout, which
 * need the main screen. Opened with no query, the main screen shows its home.
 */
public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent main = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			main.putExtra(SearchManager.QUERY, getIntent().getStringExtra(SearchManager.QUERY));
		}
		startActivity(main);
		finish();
	}
}
