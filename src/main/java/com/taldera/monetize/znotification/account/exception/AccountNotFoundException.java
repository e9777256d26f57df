package com.taldera.monetize.znotification.account.exception;

/**
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
public class AccountNotFoundException extends Exception{

    public AccountNotFoundException(String msg) {
        super(msg);
    }

}
