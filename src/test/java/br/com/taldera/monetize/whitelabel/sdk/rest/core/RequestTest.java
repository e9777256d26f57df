/*
 * Checks how Request builds its URL, headers and JSON body. Placeholders written as <name> in the
 * path are filled by path(), query() appends encoded parameters, and the access key becomes a
 * header. setData is serialised into getRawData.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.MalformedURLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * An empty anonymous subclass is enough to build a Request for these checks.
     */
    private static Request<String> request(String host, String path) throws MalformedURLException {
        return new Request<String>(host, path, Method.GET, String.class) { };
    }

    @Test
    public void buildsUrlFromHostPathAndQueryParams() throws Exception {
        Request<String> request = request("http://localhost:8080/", "devices/<device_id>/contents");
        request.path("device_id", "d 1");
        request.query("offset", "a b");
        request.setAccessKey("key");

        // The host's trailing slash and the path without a leading slash join with a single slash.
        // The path value "d 1" is inserted as is, while the query value "a b" is form-encoded to
        // a+b.
        assertEquals("http://localhost:8080/devices/d 1/contents?offset=a+b", request.getUrl().toString());
        assertEquals("key", request.getHeaderParams().get("AppAuthentication"));
        // A map {a=1} passed to setData comes back as the JSON text {"a":1}.
        assertEquals("{\"a\":1}", jsonOf(request));
    }

    private static String jsonOf(Request<String> request) {
        java.util.Map<String, Integer> data = new java.util.HashMap<String, Integer>();
        data.put("a", 1);
        request.setData(data);
        return request.getRawData();
    }

    /**
     * The constructor parses the host itself, so a malformed host fails as soon as the request is
     * built.
     */
    @Test(expected = MalformedURLException.class)
    public void refusesAnInvalidHost() throws Exception {
        request("not a url", "/x");
    }

    @Test
    public void leavesAnUnknownPathParamInPlace() throws Exception {
        Request<String> request = request("http://localhost:8080", "/files/<id>");
        // A name that does not appear in the path leaves the <id> placeholder text untouched.
        request.path("other", "1");
        assertTrue(request.getUrl().toString().endsWith("/files/<id>"));
    }
}
