package com.taldera.monetize.znotification.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A bound Service that instantiates the authenticator
 * when started.
 */
public class AuthenticatorService extends Service {

    // Instance field that stores the authenticator object
    private AccountAuthenticator accountAuthenticator;

    /*
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return getAccountAuthenticator().getIBinder();
    }

    /**
     * Created on first bind and reused for the life of this service instance, so every bind
     * returns the same authenticator's binder.
     */
    protected AccountAuthenticator getAccountAuthenticator() {
        if (this.accountAuthenticator == null) {
            this.accountAuthenticator = new AccountAuthenticator(this);
        }
        return this.accountAuthenticator;
    }
}
