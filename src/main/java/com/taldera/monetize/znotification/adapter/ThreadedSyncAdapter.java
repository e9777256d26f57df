package com.taldera.monetize.znotification.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.taldera.monetize.znotification.interfaces.IZNotificationSync;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.rest.HttpBase;
import com.taldera.monetize.znotification.rest.HttpZNotification;
import com.taldera.monetize.znotification.rest.callback.HttpZNotificationCallback;
import com.taldera.monetize.znotification.rest.interfaces.HttpCallback;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

/**
 * This class is responsible to fetch the notifications from the service.
 */
public class ThreadedSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Constructor
     * @param context
     * @param autoInitialize
     */
    public ThreadedSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Called by system to perform a sync.
     *
     * @param account
     * @param bundle
     * @param authority
     * @param provider
     * @param syncResult
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient provider, SyncResult syncResult) {

        // Each getter below builds a new object, so the settings are read from the database again
        // on every sync.
        IZNotificationSync znotificationSync = getNotificationSync();

        // With no sync implementation configured, the sync ends after logging and nothing is
        // recorded in syncResult.
        if (znotificationSync == null) {
            ZNotificationLog.v("ThreadedSyncAdapter.onPerformSync() - notificationSync: null");
            return;
        }

        /* call method to do HTTP request */
        getHttpZNotification(getHttpCallback(), znotificationSync).doGET();
    }

    /**
     * Create and return a {@link ZNotificationSettingsService} object
     * @return ZNotificationSettingsService
     */
    protected ZNotificationSettingsService getZNotificationSettingsService() {
        // These factories build a new object on each call and are protected so a subclass can
        // substitute its own.
        return new ZNotificationSettingsService(getContext());
    }

    /**
     * Create and return an {@link IZNotificationSync} object, this call to 'getZNotificationSync()'
     * @return IZNotificationSync
     */
    protected IZNotificationSync getNotificationSync() {
        return getZNotificationSettingsService().getZNotificationSync();
    }

    /**
     * Create a HttpCallback object
     * @return {@link HttpCallback}
     */
    protected HttpCallback getHttpCallback() {
        return new HttpZNotificationCallback(getContext());
    }

    /**
     * Create a {@link HttpZNotification} object, responsible to do the GET request.
     * @param httpCallback
     * @param notificationSync
     * @return {@link HttpBase}
     */
    protected HttpBase getHttpZNotification(HttpCallback httpCallback, IZNotificationSync notificationSync) {
        // The callback and sync implementation are passed in, so the request object holds no state
        // between syncs.
        return new HttpZNotification(getContext(), httpCallback, notificationSync);
    }

}
