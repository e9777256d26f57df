/*
 * Checks that EventTracking.trackEvent and ScreenTracking.trackScreen store each argument under
 * its short parameter key. Each hit is written to JSON and read back as a Map, so the check is on
 * the serialised key names. The key count is checked too, so no other keys may appear.
 */
package br.com.taldera.monetize.whitelabel.resources.analytics;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;

public class TrackingTest {

    /**
     * Single-entry maps have a predictable toString, which lets the expected string embed them
     * directly.
     */
    private static final Map<String, String> XIDS = Collections.singletonMap("msisdn", "5511987654321");
    private static final Map<String, String> XVARS = Collections.singletonMap("carrier", "TIM");

    @Test
    public void hitsAreStoredWithEachValueUnderItsParameter() {
        Map<?, ?> event = JsonUtil.read(JsonUtil.write(EventTracking.trackEvent("42", "TIM Boa Forma", "2.7.8",
                "home_page", "videos", "open", "10.0.0.7", "UA/1", "videos", XIDS, XVARS)), Map.class);
        assertEquals("event|42|TIM Boa Forma|2.7.8|home_page|videos|open|10.0.0.7|UA/1|videos|" + XIDS + "|" + XVARS,
                values(event, "t", "cid", "an", "av", "ec", "ea", "el", "uip", "ua", "cd", "xids", "xvars"));

        Map<?, ?> screen = JsonUtil.read(JsonUtil.write(ScreenTracking.trackScreen("42", "TIM Boa Forma", "2.7.8",
                "app.id", "app.installer", "splash", "10.0.0.7", "UA/1", XIDS, XVARS)), Map.class);
        assertEquals("screenview|42|TIM Boa Forma|2.7.8|app.id|app.installer|splash|10.0.0.7|UA/1|" + XIDS + "|" + XVARS,
                values(screen, "t", "cid", "an", "av", "aid", "aiid", "cd", "uip", "ua", "xids", "xvars"));
    }

    /**
     * Joins the values of the given keys, in order, with '|'; a missing key shows up as "null".
     * The size check fails if the hit holds any key beyond those listed.
     */
    private static String values(Map<?, ?> hit, String... keys) {
        StringBuilder result = new StringBuilder();
        for (String key : keys) {
            result.append(result.length() == 0 ? "" : "|").append(hit.get(key));
        }
        assertEquals(keys.length, hit.size());
        return result.toString();
    }
}
