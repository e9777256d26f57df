package br.com.taldera.monetize.whitelabel.core.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.fragment.ItemMixFragment;
import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;

/**
 * Local search: the contents whose title or body has the query (ItemMixFragment's search mode), or, opened with no
 * query, every stored content.
 */
public class SearchActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		String query = getIntent().getStringExtra(SearchManager.QUERY);
		ActionbarService.actionBarSetup(this, false, query);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle args = new Bundle();
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			args.putString("query", query);
		}
		Fragment fragment = new ItemMixFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
