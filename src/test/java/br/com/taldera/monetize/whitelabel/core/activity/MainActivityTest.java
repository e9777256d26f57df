/*
 * Drives the main screen of a signed-in user: the side menu and the back key, a paid checkout
 * followed by unsubscribing, a PIN sign-in for a line with no number, and removing a favourite.
 * start signs in and launches the app, and open taps a row of the side menu and returns the view
 * of the screen it shows. These helpers rely on the back end that AppTest starts before each test.
 * The tests check both the screens and the stored account, such as whether the user is subscribed
 * and which number is saved.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.fragment.CheckoutFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.HomeFragment;
import br.com.taldera.monetize.whitelabel.core.util.ContentListAdapter;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.FavoriteService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	private MainActivity main;
	/**
	 * The list in the side drawer; its row positions pick the screens the tests open.
	 */
	private ListView menu;

	/** A returning user with this number (null: a line signed in without one) opens the main screen. */
	private void start(String msisdn) {
		signedIn(msisdn);
		main = launch();
		menu = main.findViewById(R.id.left_drawer);
	}

	/** Taps this side-menu row and answers the screen it shows. */
	private View open(int position) {
		// The fragment change that a row makes is posted, so the looper must run before the shown
		// screen is read.
		menu.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
		return shown(main).getView();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theSideMenuOpensFaqAboutContactAndTheAccountLinkAndBackReturnsHomeBeforeLeaving() {
		start(MSISDN);
		// Eight rows; the home button opens the drawer, and opening a screen closes it again.
		assertEquals(8, menu.getAdapter().getCount());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, menu.getVisibility());

		assertEquals("Perguntas frequentes", text(open(2), R.id.lbg_faq_title));
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("Sobre", text(open(5), R.id.lbg_tt_title));
		assertEquals("Fale conosco", text(open(6), R.id.lbg_ud_title));
		WebView link = open(7).findViewById(R.id.webView1);
		// The link page is opened with the signed-in number as msisdn.
		assertEquals("http://localhost:8089/pages/dicas?msisdn=" + MSISDN, shadowOf(link).getLastLoadedUrl());

		// The first back press returns to home without finishing; only a second press on home
		// finishes the activity.
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(main) instanceof HomeFragment);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPaidCheckoutSubscribesAndTheUserPageShowsTheAccountAndUnsubscribes() throws IOException {
		// The number is marked paid before sign-in, so the link on the checkout page subscribes
		// it.
		backEnd.setPaid(MSISDN);
		start(MSISDN);
		open(4);
		WebView checkout = ((CheckoutFragment) shown(main)).getWebView();
		await(() -> shadowOf(checkout).getLastLoadedUrl() != null);
		String subscribe = link(shadowOf(checkout).getLastLoadedUrl());
		shadowOf(checkout).getWebViewClient().shouldOverrideUrlLoading(checkout, subscribe);
		await(() -> shown(main) instanceof HomeFragment);
		assertEquals("Assinatura realizada com sucesso.", ShadowToast.getTextOfLatestToast());
		assertTrue(AccountService.isUserSubscribed());

		// The user page is read only after the home list has its contents.
		homeList(main);
		View page = open(1);
		assertEquals("0 1 1", text(page, R.id.my_page_row_1_box_1_value) + " " + text(page, R.id.my_page_row_1_box_2_value)
				+ " " + text(page, R.id.my_page_row_1_box_3_value));
		assertEquals(Util.getMsisdnFormatted(MSISDN), text(page, R.id.my_page_row_2_box_1_msisdn));
		// The date box is expected to show today, as the subscription was made within this test.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(page, R.id.my_page_row_2_box_2_superior_value));
		page.findViewById(R.id.my_page_title_3).performClick();
		// Tapping the third title asks for confirmation; the positive button unsubscribes and the
		// app goes back home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shown(main) instanceof HomeFragment);
		assertEquals(string(R.string.unsubscribe_success), ShadowToast.getTextOfLatestToast());
		assertFalse(AccountService.isUserSubscribed());
	}

	@Test
	public void aLineWithoutANumberIdentifiesItselfFromTheUserPageByPin() {
		start(null);
		View page = open(1);
		// Sending with empty fields gives an error toast and no PIN dialog.
		page.findViewById(R.id.my_page_row_3_button_1).performClick();
		assertEquals(string(R.string.lb_splashdialog1_error1), ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.my_page_row_3_text_1)).setText("11");
		((EditText) page.findViewById(R.id.my_page_row_3_text_2)).setText("999991234");
		// The area code and number typed are expected to be saved as MSISDN, which is "55"
		// followed by the two fields.
		AlertDialog pin = pinDialog(page.findViewById(R.id.my_page_row_3_button_1));
		pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		next(WelcomeActivity.class);
		assertEquals(MSISDN, AccountService.load().getMsisdn());
		// A successful PIN opens the welcome screen and finishes the main one.
		assertTrue(main.isFinishing());
	}

	@Test
	public void removingAFavoriteKeepsTheContentOfTheDayFirstSoARowTappedOpensItsOwnContent() {
		start(MSISDN);
		homeList(main);
		for (String favorite : new String[] { "c-audio-1", "c-book-1", "c-html-1" }) {
			FavoriteService.handleFavorite(favorite);
		}
		ViewPager tabs = main.findViewById(R.id.viewpager);
		// The pager keeps nearby pages as children, so the loop picks the list backed by
		// ContentListAdapter rather than trusting the child order.
		tabs.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		ListView favorites = null;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			ListView list = tabs.getChildAt(i).findViewById(R.id.lb_mix_list);
			if (list.getAdapter() instanceof ContentListAdapter) {
				favorites = list;
			}
		}
		// c-html-1 is expected first although it was favourited last.
		assertEquals("c-html-1", ((Content) favorites.getAdapter().getItem(0)).getExternalId());

		favorites.getOnItemLongClickListener().onItemLongClick(favorites, favorites.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The clock moves on a second for the list to refresh after the removal.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, favorites.getAdapter().getCount());

		tap(favorites, "c-html-1");
		// After the removal, tapping the row of c-html-1 must still open c-html-1, so row
		// positions and contents stay in step.
		assertEquals("c-html-1", next(ViewContentActivity.class).content.getExternalId());
	}
}
