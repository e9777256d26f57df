/*
 * Robolectric test of Connectivity.checkFastConnection against a back end started on a free local
 * port: the check reports TRUE while that server runs and FALSE after it stops. The check helper
 * resets the shared answer field, starts the check and idles the main looper until the callback
 * fills the field in.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackEnd;
import br.com.taldera.monetize.whitelabel.core.network.OnTaskCompleted;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /**
     * Set by the callback; null means no answer has come yet.
     */
    private Object answer;

    /** Runs the check and the main looper until the answer comes; it must come on the main thread. */
    private Object check() throws InterruptedException {
        answer = null;
        new Connectivity(new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(Object result) {
                // The answer must arrive on the main looper, not on another thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answer = result;
            }
        }).checkFastConnection();
        // At most 200 rounds of 50 ms, about ten seconds; each round idles the main looper so a
        // posted answer is delivered, and null comes back if none arrives.
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void answersTrueWhileTheServerAnswersAndFalseOnceItIsGone() throws Exception {
        // a free port of its own, so that another back end on 8089 cannot answer
        ServerSocket socket = new ServerSocket(0);
        // Binding port 0 gets a port from the system, and closing the socket frees it for
        // BackEnd.start.
        int port = socket.getLocalPort();
        socket.close();
        String apiHost = ResourceConstants.API_HOST;
        ResourceConstants.API_HOST = "http://localhost:" + port;
        try {
            BackEnd backEnd = BackEnd.start(port);
            try {
                assertEquals(Boolean.TRUE, check());
            } finally {
                backEnd.stop();
            }
            assertEquals(Boolean.FALSE, check());
        } finally {
            // API_HOST is static, so it is restored for the tests that run afterwards.
            ResourceConstants.API_HOST = apiHost;
        }
    }
}
