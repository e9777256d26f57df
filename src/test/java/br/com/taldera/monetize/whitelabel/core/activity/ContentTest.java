/*
 * Drives the app against the replacement back end to check how contents are listed, opened,
 * favourited, answered, locked after the free views, searched and redrawn. Each test first signs
 * in a returning user, then starts the app from its icon and waits for the home list with the
 * helpers of AppTest. The tests check the screens and also the services underneath, such as
 * ContentService and the ScheduleService outbox, so a change in either one shows up here.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.fragment.CheckoutFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.HomeFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.KnowMoreFragment;
import br.com.taldera.monetize.whitelabel.core.util.ContentListAdapter;
import br.com.taldera.monetize.whitelabel.core.util.QuestionInterface;
import br.com.taldera.monetize.whitelabel.core.util.WebAppInterface;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTest {

	@Before
	public void returningUser() {
		signedIn(MSISDN);
	}

	/**
	 * The viewer renders a content through loadDataWithBaseURL, so the HTML it built is the data
	 * of the last such call on webContent.
	 */
	private static String html(ViewContentActivity viewer) {
		return shadowOf((WebView) viewer.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theHomeTabsListTheContentsFetchedFromTheServerAndSaved() {
		ListView list = homeList(launch());

		// The count must match the contents the back end serves: the list, and the copy saved by
		// ContentService, each hold four.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Alongamento matinal", ((Content) list.getAdapter().getItem(0)).getTitle());
		assertEquals(4, ContentService.findAll().size());
		assertEquals("Guia de exercícios", ContentService.findByTemplateTypeId(109).get(0).getTitle());
	}

	@Test
	public void aContentOpensInTheViewerWithItsHtmlAndABookInTheImageList() {
		ListView list = homeList(launch());

		// tap clicks every row whose content matches, and next fails unless the activity started
		// is of the expected class.
		tap(list, "c-html-1");
		ViewContentActivity viewer = next(ViewContentActivity.class);
		assertTrue(html(viewer).contains("<h1>Alongamento matinal</h1>"));
		assertTrue(html(viewer).contains("body{font-family:sans-serif"));
		assertTrue(ContentService.findByExternalId("c-html-1").isViewed());

		tap(list, "c-book-1");
		ViewImageListActivity book = next(ViewImageListActivity.class);
		// Unlike the HTML content, the book goes to the image-list viewer, with one pager page per
		// image.
		assertEquals(3, ((ViewPager) book.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void theContentPageFavouritesAndUnfavouritesItsContent() {
		tap(homeList(launch()), "c-html-1");
		ViewContentActivity viewer = next(ViewContentActivity.class);
		assertTrue(html(viewer).contains("src=\"file:///android_res/drawable/ic_fav_off.png\" onclick=\"favorite('c-html-1')\""));
		assertTrue(html(viewer).contains("function favorite(externalId)"));
		// The page's favourite icon calls the interface registered as "Android"; calling
		// handleFavorite directly runs the same path that a tap on the icon in the page would.
		WebAppInterface page = (WebAppInterface) shadowOf((WebView) viewer.findViewById(R.id.webContent)).getJavascriptInterface("Android");

		// Each call toggles the favourite. The first schedules an insert; the second finds that
		// insert waiting in the outbox with the opposite action and removes it, so nothing is left
		// to send.
		page.handleFavorite("c-html-1");
		assertEquals(string(R.string.favorite_included), ShadowToast.getTextOfLatestToast());
		assertEquals("c-html-1", ContentService.findFavoritedContent().get(0).getExternalId());

		page.handleFavorite("c-html-1");
		assertEquals(string(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
		assertTrue(ContentService.findFavoritedContent().isEmpty());
	}

	@Test
	public void theAnswerChosenIsStoredShownCheckedWhenThePageOpensAgainAndSentByTheSync() {
		int answer = InteractionType.ANSWER.getIntTyped();
		MainActivity main = launch();
		ListView list = homeList(main);
		tap(list, "c-question-1");
		ViewContentActivity viewer = next(ViewContentActivity.class);
		// Nothing is checked before the user answers.
		assertFalse(html(viewer).contains(" checked"));
		QuestionInterface question = (QuestionInterface) shadowOf((WebView) viewer.findViewById(R.id.webContent)).getJavascriptInterface("AndroidQuestion");

		// Two answers to the same question: the page must show only the later one checked.
		question.handleResponse("c-question-1", "q-1", "a-1");
		question.handleResponse("c-question-1", "q-1", "a-2");
		tap(list, "c-question-1");
		String page = html(next(ViewContentActivity.class));
		assertTrue(page.contains("value=\"a-2\" checked"));
		assertFalse(page.contains("value=\"a-1\" checked"));
		// ScheduleService matches waiting schedules only for favourites and views, so several
		// answer schedules can wait for one content; anyMatch looks for the later answer without
		// counting them.
		assertTrue(ScheduleService.findByInteractionType(answer).stream().anyMatch(schedule -> schedule.getValue().equals("a-2")));

		// The sync sends the outbox and empties it, so the test waits until no answer schedule is
		// left.
		shadowOf(main).clickMenuItem(R.id.action_sync);
		await(() -> ScheduleService.findByInteractionType(answer).isEmpty());
	}

	@Test
	public void theFreeViewLimitLocksAContentAndLeadsThroughKnowMoreToACheckoutThatAnswersUnpaid() throws IOException {
		// Three clicks registered before launch are what the test needs for the lock to show on
		// the first row.
		for (int i = 0; i < 3; i++) {
			AccountService.registerContentClick(AccountService.load());
		}
		MainActivity main = launch();
		ListView list = homeList(main);
		// A null convertView makes the adapter inflate a new row, so the lock state comes from the
		// content alone.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.lock).getVisibility());

		tap(list, "c-html-1");
		// A locked content shows the limit dialog instead of opening the viewer; its negative
		// button leads to the know-more screen.
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.list_limit_title), shadowOf(limit).getTitle());
		limit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The fragment change is posted, so the looper must run before shown sees it.
		ShadowLooper.idleMainLooper();
		assertTrue(shown(main) instanceof KnowMoreFragment);

		main.findViewById(R.id.goCheckout).performClick();
		ShadowLooper.idleMainLooper();
		WebView checkout = ((CheckoutFragment) shown(main)).getWebView();
		await(() -> shadowOf(checkout).getLastLoadedUrl() != null);
		// link fetches the checkout page and takes its first href; handing that to
		// shouldOverrideUrlLoading acts like a tap on it.
		String subscribe = link(shadowOf(checkout).getLastLoadedUrl());
		shadowOf(checkout).getWebViewClient().shouldOverrideUrlLoading(checkout, subscribe);
		ShadowLooper.idleMainLooper();

		// This number was not marked paid, and the subscribe link is expected to carry error=31,
		// which the app shows as a failure before going back home.
		assertTrue(subscribe.contains("error=31"));
		assertEquals("Ocorreu um erro na sua assinatura. Tente novamente mais tarde!", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main) instanceof HomeFragment);
		assertFalse(AccountService.isUserSubscribed());
		// No activity is started: the user stays on the main screen, not subscribed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theSearchFindsAContentByItsTitle() {
		MainActivity main = launch();
		homeList(main);
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible());

		// the search dialog hands the query to SearchActivity, which shows the results in the main screen
		Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Alongamento")).setup();
		// SearchActivity hands the query on to a new main screen; homeList waits until that
		// screen's list is filled.
		ListView results = homeList(next(MainActivity.class));
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("c-html-1", ((Content) results.getAdapter().getItem(0)).getExternalId());

		Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pilates")).setup();
		// With no result, the message is the not-found text, a space and the query.
		assertEquals(string(R.string.search_not_found) + " pilates", ((TextView) next(MainActivity.class).findViewById(R.id.message)).getText().toString());

		// opened with no query (sign-in's offline branch), it leads to the home screen
		Robolectric.buildActivity(SearchActivity.class).setup();
		assertTrue(shown(next(MainActivity.class)) instanceof HomeFragment);
	}

	@Test
	public void aListRowReusedForAContentWithoutTagsShowsNoTag() {
		// The first content has tags and the second has none, so the row built for position 0 can
		// be reused for position 1.
		List<Content> contents = JsonUtil.readList("[{\"external_id\":\"c-1\",\"title\":\"Com marcadores\",\"template_type_id\":107,\"tags\":[\"treino\"]},"
				+ "{\"external_id\":\"c-2\",\"title\":\"Sem marcadores\",\"template_type_id\":107}]", Content.class);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		ContentListAdapter adapter = new ContentListAdapter(list.getContext(), R.layout.content_list_item, contents, null, null, 0);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tag).getVisibility());
		// Passing the first row as convertView makes the adapter hide the tag itself; otherwise
		// the tag left visible from the first content would stay shown.
		assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.tag).getVisibility());
	}

	@Test
	public void theContentPageIsNotLoadedAgainWhenTheUserComesBackToIt() {
		tap(homeList(launch()), "c-html-1");
		// The controller is kept so the same viewer can go through its lifecycle.
		ActivityController<ViewContentActivity> viewer = Robolectric.buildActivity(ViewContentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ShadowWebView page = shadowOf((WebView) viewer.get().findViewById(R.id.webContent));
		ShadowWebView.LoadDataWithBaseURL shown = page.getLastLoadDataWithBaseURL();

		viewer.pause().stop().restart().resume();

		// The same record means no new loadDataWithBaseURL call was made while the viewer stopped
		// and came back.
		assertSame(shown, page.getLastLoadDataWithBaseURL());
	}
}
