/*
 * Checks AccountService and MsisdnUtil. Accounts are built from JSON as AccountInfo. save writes
 * the access key to shared preferences under the Config keys, and load reads the account back.
 * With nothing saved, load returns null and both status checks that take no argument are false.
 * The status-based checks and the msisdn formats are each tested with concrete values.
 */
package br.com.taldera.monetize.whitelabel.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;
import br.com.taldera.monetize.whitelabel.sdk.utils.MsisdnUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the status varies between accounts. max_access 3 and total_access 2 mean a single
     * content click reaches the quota.
     */
    private static AccountInfo account(String status) {
        return JsonUtil.read("{\"msisdn\":\"5511999990000\",\"access_key\":\"k-abc\",\"status\":\"" + status
                + "\",\"max_access\":3,\"total_access\":2,\"menu_link\":[{\"label\":\"Site\",\"link\":\"http://localhost:8089/:msisdn:\",\"type\":11}]}",
                AccountInfo.class);
    }

    @Test
    public void savesTheAccountWithItsAccessKeyAndCountsAFreeContentClick() {
        assertNull(AccountService.load());

        assertTrue(AccountService.save(account("NoCredits")));
        // Reads the key straight from the PREFS file to confirm it sits under ACCESS_KEY.
        assertEquals("k-abc", context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE)
                .getString(Config.ACCESS_KEY.getValue(), null));

        // Example: total_access 2 plus one registered click gives the 3 asserted below, equal to
        // max_access.
        AccountService.registerContentClick(AccountService.load());
        AccountInfo loaded = AccountService.load();
        assertEquals(3, loaded.getTotalAccess());
        assertEquals("5511999990000", loaded.getMsisdn());
        // The ":msisdn:" placeholder in the menu link is stored as is, not substituted.
        assertEquals("http://localhost:8089/:msisdn:", loaded.getMenuItems().get(0).getLink());
        assertEquals(11, loaded.getMenuItems().get(0).getType());
    }

    @Test
    public void readsTheSubscriptionRulesFromTheStatus() {
        assertFalse(AccountService.isUserSubscribed());
        assertFalse(AccountService.isUserUnsubscribed());

        // Subscribed and FreePeriod count as subscribed; NoCredits and Pending do not, and
        // NoCredits is also what isUserWithNoCredits detects.
        assertTrue(AccountService.isUserSubscribed(account("Subscribed")));
        assertTrue(AccountService.isUserSubscribed("FreePeriod"));
        assertFalse(AccountService.isUserSubscribed(account("NoCredits")));
        assertTrue(AccountService.isUserWithNoCredits(account("NoCredits")));
        assertFalse(AccountService.isUserWithNoCredits(account("Subscribed")));
        assertFalse(AccountService.isUserSubscribed("Pending"));

        // The checks that take no argument read the saved account, so saving a new status changes
        // their answers.
        AccountService.save(account("UnsubscribedByUser"));
        assertTrue(AccountService.isUserUnsubscribed());
        assertFalse(AccountService.isUserSubscribed());
        AccountService.save(account("Subscribed"));
        assertFalse(AccountService.isUserUnsubscribed());
        assertTrue(AccountService.isUserSubscribed());
    }

    @Test
    public void formatsALineOfAreaCode55AsUnprefixed() {
        // An 11-digit number that starts with 55 is taken as area code 55 and gets a second 55 in
        // LARGE. SMALL leaves a 10-digit number as it is and removes only one leading 55 from the
        // 13-digit form.
        assertEquals("5555999991234", MsisdnUtil.format("55999991234", MsisdnUtil.FormatType.LARGE));
        assertEquals("5599991234", MsisdnUtil.format("5599991234", MsisdnUtil.FormatType.SMALL));
        assertEquals("55999991234", MsisdnUtil.format("5555999991234", MsisdnUtil.FormatType.SMALL));
    }
}
