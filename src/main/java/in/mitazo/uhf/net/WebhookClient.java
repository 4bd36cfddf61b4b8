/*
 * Builds a flat JSON object from alternating key/value pairs and sends it by HTTP POST on one
 * shared worker thread. postTag and postScan only choose which pairs to send. post hands the real
 * work to that worker and returns at once, so callers never see a result. Because there is one
 * worker, requests go out in the order they were queued.
 */
package in.mitazo.uhf.net;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Auto mode: POSTs each capture as JSON to the configured URL. Fire-and-forget: requests run
 * one at a time on a background thread, a blank URL sends nothing, and failures are only logged.
 */
public class WebhookClient {

    private static final String TAG = "WebhookClient";
    /**
     * Used for both connect and read, so a stalled server makes a request fail instead of holding
     * the only worker and delaying every post queued behind it.
     */
    private static final int TIMEOUT_MS = 5000;

    // Shared by every instance, so a recreated screen does not leave an idle thread behind.
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webhook");
        // A daemon thread does not keep the JVM from exiting.
        t.setDaemon(true);
        return t;
    });

    public void postTag(String url, String epc, String tid, String user) {
        // Even indices are keys and odd indices their values. post reads them in pairs.
        post(url, new String[] { "epc", epc, "tid", tid, "user", user });
    }

    public void postScan(String url, String epc, String tid, String user, String barcode,
                         String formatted) {
        // Five pairs, so the JSON body has five keys.
        post(url, new String[] { "epc", epc, "tid", tid, "user", user,
                "barcode", barcode, "formatted", formatted });
    }

    private void post(String url, String[] fields) {
        // The URL is checked on the caller's thread, so a blank URL never queues a task.
        if (url == null || url.trim().isEmpty()) return;
        IO.execute(() -> {
            HttpURLConnection c = null;
            try {
                JSONObject body = new JSONObject();
                // Steps by two through the pairs. A null value is written as "" so each key still
                // gets a string value, e.g. a null tid becomes "tid":"".
                for (int i = 0; i < fields.length; i += 2)
                    body.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                c = (HttpURLConnection) new URL(url.trim()).openConnection();
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                // The length is the UTF-8 byte count, not the character count, since one character
                // can take several bytes.
                c.setFixedLengthStreamingMode(bytes.length);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) { out.write(bytes); }
                // Reading the code waits for the server's reply. Any code below 400 passes without
                // a log.
                int code = c.getResponseCode();
                if (code >= 400) Log.w(TAG, "webhook answered HTTP " + code);
            } catch (Throwable t) {
                Log.w(TAG, "webhook post failed: " + t);
            } finally {
                // Runs on success and failure alike.
                if (c != null) c.disconnect();
            }
        });
    }
}
