/*
 * Maps a resource URL to the URL that should be requested, and supplies the request headers.
 */
package com.taldera.monetize.znotification.interfaces;

import java.io.Serializable;
import java.util.Map;

public interface IZNotificationResourcesSync extends Serializable {

    String getURL(String url);

    Map<String, String> getHeaders();
}
