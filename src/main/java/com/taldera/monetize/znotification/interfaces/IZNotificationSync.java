/*
 * Supplies the request URL for a given last-update offset, and the request headers.
 */
package com.taldera.monetize.znotification.interfaces;

import java.io.Serializable;
import java.util.Map;

public interface IZNotificationSync extends Serializable {

    String getURL(Long lastUpdateOffset);

    Map<String, String> getHeaders();
}
