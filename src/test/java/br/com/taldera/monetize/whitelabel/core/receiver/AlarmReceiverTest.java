package br.com.taldera.monetize.whitelabel.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.AppTest;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.activity.ViewContentActivity;
import br.com.taldera.monetize.whitelabel.core.util.WebAppInterface;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.AnalyticsService;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest extends AppTest {

	private static final int VIEW = InteractionType.VIEW_CONTENT.getIntTyped(), FAVORITE = InteractionType.FAVORITE.getIntTyped();

	@Test
	public void theMainScreenSyncSendsThePendingInteractionsAndAnalytics() {
		signedIn(MSISDN);
		MainActivity main = launch();
		tap(homeList(main), "c-html-1");
		ViewContentActivity viewer = next(ViewContentActivity.class);
		((WebAppInterface) shadowOf((WebView) viewer.findViewById(R.id.webContent)).getJavascriptInterface("Android")).handleFavorite("c-html-1");
		assertEquals(1, ScheduleService.findByInteractionType(VIEW).size());
		assertEquals(1, ScheduleService.findByInteractionType(FAVORITE).size());
		assertFalse(AnalyticsService.findAll().isEmpty());

		shadowOf(main).clickMenuItem(R.id.action_sync);
		await(() -> ScheduleService.findByInteractionType(VIEW).isEmpty() && ScheduleService.findByInteractionType(FAVORITE).isEmpty()
				&& AnalyticsService.findAll().isEmpty());

		// the back end counted the view: a new sign-in answers it
		signedIn(MSISDN);
		assertEquals(1, AccountService.load().getTotalAccess());
	}
}
