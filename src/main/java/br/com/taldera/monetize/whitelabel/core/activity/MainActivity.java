/*
 * Main screen of the app. onCreate sets up the action bar, builds the side menu and then picks the
 * first screen from the launching intent. The side menu lists the resource menu items followed by
 * the saved account's links. Menu taps, action bar items and back presses change what
 * content_frame shows through CoreUtil, recording the chosen menu position in the static
 * listIndex. The side menu is a plain ListView shown or hidden by visibility, and searchVisible
 * decides whether the search item appears when the options menu is rebuilt.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.fragment.BackPressedListener;
import br.com.taldera.monetize.whitelabel.core.fragment.HomeFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.ItemMixFragment;
import br.com.taldera.monetize.whitelabel.core.notification.MWLNotificationService;
import br.com.taldera.monetize.whitelabel.core.receiver.AlarmReceiver;
import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.CustomAdapter;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.core.widgets.MenuManager;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

/**
 * Main screen: hosts the menu screens and the search results in content_frame, with the side menu (left_drawer)
 * built from the brand's menu arrays and the account's menu links.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Menu position of the screen on show; each path here that calls CoreUtil sets it first, so
	 * keep that order when adding a path.
	 */
	public static int listIndex;

	public CustomAdapter customAdapter;

	private ListView drawerList;

	/**
	 * Read only in onCreateOptionsMenu, so a change shows only after the options menu is
	 * invalidated.
	 */
	private boolean searchVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ActionbarService.actionBarSetup(this, true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// buildMenu must run before displayFirstScreen, because the userpage branch calls
		// indexOfType, which reads customAdapter and would fail while it is still null.
		buildMenu();
		displayFirstScreen(getIntent());
		new MWLNotificationService(getApplicationContext()).startNotification();
	}

	private void buildMenu() {
		MenuManager.clearList();
		MenuManager.createMenuItems(getResources().getStringArray(R.array.lb_menu_items), getResources().getStringArray(R.array.lb_menu_types));

		AccountInfo account = AccountService.load();
		if (account != null && account.getMenuItems() != null) {
			// Account items are retyped as web view screens and appended after the resource items,
			// so a tap on one of them goes through the same type-based dispatch as the resource
			// items.
			MenuManager.setMenuType(account.getMenuItems(), GenericScreen.SCREEN_TYPE_WEBVIEW);
			MenuManager.addAll(account.getMenuItems());
		}

		customAdapter = new CustomAdapter(this, R.layout.menu_item, MenuManager.getMenuLabels(), MenuManager.getMenuIcons());
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(customAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayMenuScreen(position);
			}
		});
	}

	private void displayFirstScreen(Intent intent) {
		// With no screen-type extra this falls back to the home type, which sends control to the
		// final else.
		int screenType = intent.getIntExtra(GenericScreen.LIST_SCREEN_TYPE, GenericScreen.SCREEN_TYPE_HOME);

		// Checkout wins over userpage, userpage over a search query, and a query over an explicit
		// screen type; checkout always opens position 3 as a link screen.
		if (intent.getBooleanExtra("checkout", false)) {
			listIndex = 3;
			CoreUtil.displayScreen(this, 3, GenericScreen.SCREEN_TYPE_LINK);
		} else if (intent.getBooleanExtra("userpage", false)) {
			// If no menu item has the user page type, indexOfType gives 0 and the first menu item
			// opens instead.
			displayMenuScreen(indexOfType(GenericScreen.SCREEN_TYPE_USER_PAGE));
		} else if (intent.getStringExtra(SearchManager.QUERY) != null) {
			Bundle args = new Bundle();
			args.putString("query", intent.getStringExtra(SearchManager.QUERY));
			Fragment results = new ItemMixFragment();
			results.setArguments(args);
			// Search results replace content_frame directly rather than through CoreUtil, so
			// listIndex keeps its previous value.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, results).commit();
		} else if (screenType != GenericScreen.SCREEN_TYPE_HOME) {
			listIndex = 0;
			CoreUtil.displayScreen(this, 0, screenType);
		} else {
			listIndex = 0;
			CoreUtil.displayHomeScreen(this);
		}
	}

	private void displayMenuScreen(int position) {
		listIndex = position;
		CoreUtil.displayScreen(this, position, MenuManager.getMenuByIndex(position).getType());
		drawerList.setVisibility(View.GONE);
	}

	/**
	 * Gives the first position whose type matches, or 0 when none does or the menu is empty; for
	 * example, with types [home, faq] a FAQ lookup gives 1 and a user page lookup gives 0.
	 */
	private int indexOfType(int screenType) {
		for (int i = 0; i < customAdapter.getCount(); i++) {
			if (MenuManager.getMenuByIndex(i).getType() == screenType) {
				return i;
			}
		}
		return 0;
	}

	public void setMenuItemSearchVisibility(boolean visible) {
		searchVisible = visible;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menu.findItem(R.id.action_search).setVisible(searchVisible);
		// Favorite and settings are always hidden, whatever searchVisible holds.
		menu.findItem(R.id.action_favorite).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The up button only toggles the list's visibility; choosing an item hides it again in
			// displayMenuScreen.
			drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.action_search) {
			onSearchRequested();
		} else if (id == R.id.action_help) {
			displayMenuScreen(indexOfType(GenericScreen.SCREEN_TYPE_FAQ));
		} else if (id == R.id.action_sync) {
			sendBroadcast(new Intent(this, AlarmReceiver.class).setAction(AlarmReceiver.RECEIVER_SYNC_ALL));
		} else if (id == R.id.action_environment) {
			startActivity(new Intent(this, EnvironmentActivity.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		// True marks the item as handled; unknown ids fall through to super instead.
		return true;
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

		// Back first closes an open menu, then defers to a BackPressedListener fragment, then
		// returns any other screen to home. With no fragment at all, the instanceof check is false
		// and home is shown, so only HomeFragment reaches the default back.
		if (drawerList.getVisibility() == View.VISIBLE) {
			drawerList.setVisibility(View.GONE);
		} else if (fragment instanceof BackPressedListener) {
			((BackPressedListener) fragment).onBackPressed();
		} else if (!(fragment instanceof HomeFragment)) {
			listIndex = 0;
			CoreUtil.displayHomeScreen(this);
		} else {
			super.onBackPressed();
		}
	}
}
