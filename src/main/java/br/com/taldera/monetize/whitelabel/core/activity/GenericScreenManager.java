/*
 * Shows one configurable screen chosen by intent extras. A prefix, an index and a screen type are
 * joined into a resource key. GenericScreenUtil builds a fragment and its arguments from that key,
 * and the fragment then replaces the content area. The up button and every other finish slide the
 * screen out to the right.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreenUtil;

public class GenericScreenManager extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_screen);
		
		ActionbarService.actionBarSetup(this, true, getString(R.string.app_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionbarService.setCustomView(this);
		
		// The starting intent must carry extras, because getExtras returns null when there are
		// none and these reads would then fail.
		final String prefix = getIntent().getExtras().getString(GenericScreen.LIST_PREFIX);
		final int index = getIntent().getExtras().getInt(GenericScreen.LIST_INDEX);
		final int type = getIntent().getExtras().getInt(GenericScreen.LIST_SCREEN_TYPE);
		
		// For example, prefix "menu", index 2 and type 1 give the key "menu2_1_".
		final String rId = prefix + index + "_" + type + "_";
		
		final GenericScreenUtil genericScreenUtil = new GenericScreenUtil(this);
		// buildScreen returns the fragment at index 0 and its argument bundle at index 1; the
		// index is added to that bundle, so the fragment also gets its list position.
		final Object[] screen = genericScreenUtil.buildScreen(rId, type);
		
		final Fragment fragment = (Fragment) screen[0];
		final Bundle bundle = (Bundle) screen[1];
		bundle.putInt(GenericScreen.LIST_INDEX, index);
		
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
}
