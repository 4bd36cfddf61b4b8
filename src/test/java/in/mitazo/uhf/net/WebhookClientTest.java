/*
 * Sends webhook calls to a local HttpServer and checks what arrives. The server records each
 * request as its method and Content-Type on the first line, then the body, and queues that string.
 * The tests split the string at the first newline and parse the body as JSON. Failed, blank or
 * malformed calls must neither throw nor reach the server.
 */
package in.mitazo.uhf.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebhookClientTest {

    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free loopback port, which the URL below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                // The test splits this record on the first "\n", so a body with newlines stays
                // whole in the second part.
                received.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // -1 sends a 200 with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hook";
    }

    @After
    public void stopServer() { server.stop(0); }

    @Test
    public void postScanSendsTheFieldsAsJson() throws Exception {
        // The poll below waits up to ten seconds, so the check holds whether the post runs on this
        // thread or another.
        new WebhookClient().postScan(url, "E200AA", "E2801160", "0042", "4006381333931", "E200AA,0042");

        String[] req = received.poll(10, TimeUnit.SECONDS).split("\n", 2);
        assertEquals("POST application/json; charset=utf-8", req[0]);
        JSONObject body = new JSONObject(req[1]);
        assertEquals("E200AA", body.getString("epc"));
        assertEquals("E2801160", body.getString("tid"));
        assertEquals("0042", body.getString("user"));
        assertEquals("4006381333931", body.getString("barcode"));
        assertEquals("E200AA,0042", body.getString("formatted"));
    }

    @Test
    public void blankUrlSendsNothingAndFailuresStayInside() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        WebhookClient wh = new WebhookClient();
        // A blank URL, a null URL, a refused port and an unparsable URL must each return without
        // throwing and send nothing.
        wh.postTag("  ", "E200AA", "", "");
        wh.postTag(null, "E200AA", "", "");
        wh.postTag("http://127.0.0.1:" + closedPort + "/hook", "E200AA", "", "");
        wh.postTag("not a url", "E200AA", "", "");
        // Only this call reaches the server, and its null TID must arrive as an empty string.
        wh.postTag(url, "E200BB", null, "");

        JSONObject body = new JSONObject(received.poll(10, TimeUnit.SECONDS).split("\n", 2)[1]);
        assertEquals("E200BB", body.getString("epc"));
        assertEquals("", body.getString("tid"));
        // A short wait for a second request proves the earlier calls sent nothing.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }
}
