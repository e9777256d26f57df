/*
 * Gives the notification sync its request URL, built from HOST, the last update offset and an
 * access key, and returns null for the headers.
 */
package com.taldera.monetize.znotification.interfaces.impl;

import com.taldera.monetize.znotification.interfaces.IZNotificationSync;

import java.util.Map;

public class DefaultZNotificationSync implements IZNotificationSync {

    /**
     * Servidor de notificacoes usado pelo exemplo.
     */
    public static String HOST = "http://localhost:8089";

    @Override
    public String getURL(Long lastUpdateOffset) {
        // HOST is read on every call, so a change takes effect at once; a null offset becomes the
        // text null through concatenation, as in offset=null.
        return HOST + "/notifications?offset=" + lastUpdateOffset + "&access_key=" + "YOUR_ACCESS_KEY";
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
