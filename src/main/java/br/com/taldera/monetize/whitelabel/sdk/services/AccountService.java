package br.com.taldera.monetize.whitelabel.sdk.services;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.taldera.monetize.whitelabel.sdk.enums.CobraStatus;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;

/**
 * Keeps the signed-in account in the preferences and answers the subscription rules from its status.
 */
public final class AccountService {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
	}

	/**
	 * @return the saved account, or {@code null} if none was saved.
	 */
	public static AccountInfo load() {
		return JsonUtil.read(prefs.getString(Config.ACCOUNT_INFO.getValue(), null), AccountInfo.class);
	}

	/**
	 * Saves the account, and its access key under {@link Config#ACCESS_KEY}.
	 */
	public static boolean save(AccountInfo account) {
		return prefs.edit()
				.putString(Config.ACCOUNT_INFO.getValue(), JsonUtil.write(account))
				.putString(Config.ACCESS_KEY.getValue(), account.getAccessKey())
				.commit();
	}

	public static boolean isUserSubscribed() {
		return isUserSubscribed(load());
	}

	public static boolean isUserSubscribed(AccountInfo account) {
		return account != null && isUserSubscribed(account.getStatus());
	}

	/**
	 * @return whether the status gives access to the contents: subscribed, or in the free period.
	 */
	public static boolean isUserSubscribed(String status) {
		CobraStatus cobraStatus = CobraStatus.getTypeByValue(status);
		return cobraStatus == CobraStatus.SUBSCRIBED || cobraStatus == CobraStatus.FREE_PERIOD;
	}

	/**
	 * @return whether the saved account's subscription was ended, by the user, the carrier or its lifecycle.
	 */
	public static boolean isUserUnsubscribed() {
		AccountInfo account = load();
		CobraStatus cobraStatus = account == null ? null : CobraStatus.getTypeByValue(account.getStatus());
		return cobraStatus != null && cobraStatus.name().startsWith("UNSUBSCRIBED");
	}

	public static boolean isUserWithNoCredits(AccountInfo account) {
		return CobraStatus.getTypeByValue(account.getStatus()) == CobraStatus.NO_CREDITS;
	}

	/**
	 * Counts one more content opened under the free quota ({@link AccountInfo#getMaxAccess()}).
	 */
	public static void registerContentClick(AccountInfo account) {
		account.setTotalAccess(account.getTotalAccess() + 1);
		save(account);
	}

}
