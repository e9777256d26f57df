/*
 * Checks how AsyncRequest routes a finished HTTP exchange to its listener. Each case serves one
 * canned response from a throwaway local socket and runs the request on the test thread through
 * executeOnSameThread. It then inspects what the Recorder captured. A 2xx status whose body maps
 * to the requested type goes to onSuccess; other statuses, refused connections and bodies that
 * can't be read or are cut short go to onError.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import br.com.taldera.monetize.whitelabel.sdk.models.carrier.Carrier;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Request;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.DELETE;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {

    /** What the listener was called with: "success" or "error", and the response. */
    private static class Recorder<T> extends OnHttpTaskCompleted<T> {
        String called;
        Response<T> response;

        @Override
        public void onSuccess(Response<T> response) {
            called = "success";
            this.response = response;
        }

        @Override
        public void onError(Response<T> response) {
            called = "error";
            this.response = response;
        }
    }

    /** Answers one request on a local port with the given status line and JSON body; returns the host URL. */
    private static String serveOnce(final String status, final String body) throws Exception {
        // Port 0 lets the system pick a free port. The socket is bound before the method returns,
        // so a client can connect even before the thread reaches accept.
        final ServerSocket server = new ServerSocket(0);
        new Thread(new Runnable() {
            public void run() {
                // try-with-resources closes both the connection and the server after one answer,
                // so each serveOnce call serves exactly one request.
                try (ServerSocket s = server; Socket socket = s.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reads the request line and headers up to the blank line that ends them; any
                    // request body is left unread.
                    while (!in.readLine().isEmpty()) { }
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    // The status is pasted raw into the status line, so a caller can append extra
                    // header lines after a CRLF, as the chunked case does. Content-Length and
                    // Connection: close tell the client where the body ends.
                    out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                            + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception e) {
                    // An exception here is raised on the server thread, not on the test thread.
                    throw new RuntimeException(e);
                }
            }
        }).start();
        return "http://localhost:" + server.getLocalPort();
    }

    @SuppressWarnings("unchecked")
    private static <T> Recorder<T> run(Request<T> request) {
        Recorder<T> recorder = new Recorder<T>();
        // Runs synchronously, so the recorder is filled by the time run returns.
        new AsyncRequest<T>(recorder).executeOnSameThread(request);
        return recorder;
    }

    @Test
    public void dispatchesA2xxToOnSuccessWithTheBodyRead() throws Exception {
        Recorder<Carrier> carrier = run(new GET<>(serveOnce("200 OK", "{\"id\":130,\"name\":\"TIM\"}"), "/carriers/msisdn/1", Carrier.class));
        assertEquals("success", carrier.called);
        assertEquals(130, carrier.response.getBody().getId());

        Recorder<List<Content>> contents = run(new GET<>(serveOnce("200 OK", "[{\"external_id\":\"c1\",\"title\":\"Corrida\"}]"),
                "/devices/1/contents", AsyncRequest.<Content>listClass(), Content.class));
        assertEquals("Corrida", contents.response.getBody().get(0).getTitle());

        Recorder<Void> none = run(new POST<>(serveOnce("204 No Content", ""), "/recipients/interactions", Void.class));
        assertEquals("success", none.called);
        // A 204 with an empty body still counts as success, and the response reports itself as
        // empty.
        assertFalse(none.response.isNotEmpty());
    }

    @Test
    public void dispatchesOtherCodesAndFailedConnectionsToOnError() throws Exception {
        Recorder<Carrier> notFound = run(new GET<>(serveOnce("404 Not Found", "{}"), "/carriers/msisdn/1", Carrier.class));
        assertEquals("error", notFound.called);
        assertEquals(404, notFound.response.getErrorCode());

        // Binding a socket and closing it at once leaves a local port with nothing listening, so
        // the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Recorder<Void> refused = run(new DELETE<>("http://localhost:" + closed.getLocalPort(), "/subscriptions", Void.class));
        assertEquals("error", refused.called);
        // A refused connection is reported with code 500 and no body.
        assertEquals(500, refused.response.getErrorCode());
        assertNull(refused.response.getBody());
    }

    @Test
    public void dispatchesA2xxWhoseBodyCannotBeReadToOnError() throws Exception {
        // A 200 whose body is HTML rather than JSON cannot be mapped to Carrier and goes to
        // onError.
        Recorder<Carrier> unmapped = run(new GET<>(serveOnce("200 OK", "<html>TIM</html>"), "/carriers/msisdn/1", Carrier.class));
        assertEquals("error", unmapped.called);

        // a chunk of 255 bytes is announced, and the connection closes after 10
        Recorder<Carrier> cut = run(new GET<>(serveOnce("200 OK\r\nTransfer-Encoding: chunked", "ff\r\n{\"id\":130,"),
                "/carriers/msisdn/1", Carrier.class));
        assertEquals("error", cut.called);
        // The truncated body is reported with code 500, the same as a refused connection.
        assertEquals(500, cut.response.getErrorCode());
    }
}
