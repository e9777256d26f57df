/*
 * Manages an Android account whose name, type and content authority come from
 * ZNotificationSettings, and uses it to switch periodic sync for that authority on or off.
 * retrieve returns an existing account with the same name and type, creating one through
 * AccountManager when none matches; both start and stop go through it. Starting does nothing when
 * a periodic sync is already registered for the account. Otherwise the account is made syncable,
 * automatic sync is enabled, a periodic sync is added at the configured interval and an immediate
 * sync is requested. Protected getters let subclasses change the extras, the account identity and
 * how accounts are matched.
 */
package com.taldera.monetize.znotification.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.os.Bundle;

import com.taldera.monetize.znotification.account.exception.AccountNotFoundException;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotificationSettings;

import java.util.List;

public class AccountService {

    private Context context;

    private final ZNotificationSettings settings;

    /**
     * Both arguments are required, because every account and sync call reads its authority, name,
     * type or interval from these settings.
     */
    public AccountService(Context context, ZNotificationSettings settings) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("settings cannot be null");
        }

        this.context = context;
        this.settings = settings;
    }

    /**
     * The account is added with no password and no user data; false means the account manager did
     * not add it.
     */
    private boolean create(final Account account) {
        return getAccountManager().addAccountExplicitly(account, null, null);
    }

    /**
     * An existing matching account always wins, and creation is tried only when none matches. A
     * null result comes from a failed creation; startPeriodicSync turns it into
     * AccountNotFoundException, while stopPeriodicSync simply does nothing.
     */
    protected Account retrieve() {
        Account templateAccount = getTemplateAccount();

        final Account[] accountArray = getAccountManager().getAccounts();
        if (accountArray != null) {
            for (Account existentAccount : accountArray) {
                if (isSameAccount(templateAccount, existentAccount)) {
                    return existentAccount;
                }
            }
        }

        if (create(templateAccount)) {
            return templateAccount;
        } else {
            return null;
        }
    }

    /**
     * Because an already registered periodic sync skips configuration, a changed interval in the
     * settings takes effect only after stopPeriodicSync removes the old one.
     */
    public void startPeriodicSync() throws AccountNotFoundException {
        ZNotificationLog.v("AccountService.startPeriodicSync");

        final Account account = retrieve();

        if (account == null) {
            throw new AccountNotFoundException("Cannot start sync because account is null!");
        } else {
            if (isPeriodicSyncRunning(account)) {
                ZNotificationLog.v("AccountService.startPeriodicSync - isPeriodicSyncRunning(account)");
            } else {
                //configures the account to sync automatically and schedules the first sync
                configureAccountAndScheduleSync(account);
            }
        }
    }

    /**
     * This cancels any sync in progress and then removes the periodic entry. Removal matches on
     * the extras, so getSyncExtras must return the same contents it returned when the sync was
     * added.
     */
    public void stopPeriodicSync() {
        final Account account = retrieve();

        if (account != null) {
            ContentResolver.cancelSync(account, getContentAuthority());
            ContentResolver.removePeriodicSync(account, getContentAuthority(), getSyncExtras());
        }
    }

    private boolean isPeriodicSyncRunning(final Account account) {
        return getPeriodicSync(account) != null;
    }

    /**
     * The list is already limited to this authority; the loop finds the entry whose account
     * matches by name and type.
     */
    private PeriodicSync getPeriodicSync(final Account account) {
        final List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, getContentAuthority());
        if (syncs != null) {
            for (PeriodicSync sync : syncs) {
                if (isSameAccount(account, sync.account)) {
                    return sync;
                }
            }
        }

        return null;
    }

    private void configureAccountAndScheduleSync(final Account account) {
        final String authority = getContentAuthority();
        final boolean autoSync = true;

        // set syncable to on
        ContentResolver.setIsSyncable(account, authority, 1);
        // enable synchronization
        ContentResolver.setSyncAutomatically(account, authority, autoSync);

        // This turns on automatic sync globally for the device, not only for this account.
        ContentResolver.setMasterSyncAutomatically(true);

        final Bundle extras = getSyncExtras();

        // set periodic sync, the interval is in seconds
        ContentResolver.addPeriodicSync(account, authority, extras, getZNotificationSettings().getPeriodicSyncIntervalInSeconds());

        //a sync now is scheduled so first synchronization will happen as soon as possible
        ContentResolver.requestSync(account, authority, extras);
    }

    private AccountManager getAccountManager() {
        return (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    }

    // methods for subclassing

    protected Bundle getSyncExtras() {
        // The default is an empty bundle, and the same extras are used for adding, requesting and
        // removing the sync.
        return new Bundle();
    }

    protected Account getTemplateAccount() {
        return new Account(getAccountUsername(), getAccountType());
    }

    /**
     * Two accounts match only when both name and type are equal.
     */
    protected boolean isSameAccount(final Account templateAccount, final Account existentAccount) {
        final boolean isSameName = templateAccount.name.equals(existentAccount.name);
        final boolean isSameType = templateAccount.type.equals(existentAccount.type);
        return isSameName && isSameType;
    }

    protected ZNotificationSettings getZNotificationSettings() {
        return settings;
    }

    private String getContentAuthority() {
        return getZNotificationSettings().getContentAuthority();
    }

    /**
     * the account name, it's used to compare if already exists an account using it
     */
    protected String getAccountUsername() {
        return getZNotificationSettings().getAccountUsername();
    }

    /**
     * the account type for this account
     */
    protected String getAccountType() {
        return getZNotificationSettings().getAccountType();
    }

}
