/*
 * Robolectric tests cover the scan screen's data actions: saving, clearing and loading sessions,
 * scanning on top of a loaded session, exporting through the file provider, and auto-mode webhook
 * posts. They also cover the messages shown when there is nothing to act on. Each app.field string
 * lists a tag's EPC, TID, user word and RSSI, matching how these tests read those values back. The
 * shared helpers scan(), download(), click() and rows() run the scan button, the Download menu and
 * the tag list, idling the main looper after each action.
 */
package in.mitazo.uhf.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.data.SessionRepository;
import in.mitazo.uhf.export.TagExporterTest;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.ui.testing.BulkParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ScanDataTest {

    private static final String EPC1 = "E20000000000000000000001", EPC2 = "E20000000000000000000002";

    @Rule public final AppHarness app = new AppHarness();
    /**
     * This is the same Application the app runs in, so repositories, prefs and the cache directory
     * built from it are the ones the screen uses.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void savedSessionLoadsBackIntoTheList() throws Exception {
        app.field(EPC1 + " E2801100200000000000AAAA 0000 -40", EPC2 + " E2801100200000000000BBBB 0000 -45");
        app.start();
        // Scanning until two rows exist means both simulated tags have been heard before saving.
        scan(2);

        click(R.id.btn_save);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHarness.find(save.getWindow().getDecorView(), EditText.class).setText("Dock 4");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save completes asynchronously, so the test waits for the "Saved" toast rather than
        // asserting right away.
        assertTrue(AppHarness.idleUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));

        // Clear empties only the on-screen list; the saved session stays stored, which the load
        // below depends on.
        click(R.id.btn_clear);
        assertEquals(0, rows());
        click(R.id.btn_load);
        // The picker opens after an asynchronous load, so the test waits until the latest dialog
        // is no longer the save dialog.
        assertTrue(AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != save));
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A picker entry is the session name, two spaces, and its tag count in parentheses.
        assertEquals("Dock 4  (2)", picker.getAdapter().getItem(0));
        picker.performItemClick(picker.getAdapter().getView(0, null, picker), 0, 0);
        assertTrue(AppHarness.idleUntil(() -> "Loaded 2 tags".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, rows());
        assertEquals("2", ((TextView) app.view(R.id.unique_count)).getText().toString());
    }

    /**
     * The stored session holds only EPC2 while the field holds only EPC1, so two unique tags after
     * scanning shows the loaded tag was kept and the new one was added. The 0 is the duration
     * argument.
     */
    @Test
    public void scanOnTopOfALoadedSessionKeepsItsTags() throws Exception {
        AtomicReference<Long> saved = new AtomicReference<>();
        new SessionRepository(ctx).saveSession("Dock 4", Collections.singletonList(new TagReading(EPC2)), 0, saved::set);
        assertTrue(AppHarness.idleUntil(() -> saved.get() != null));
        app.field(EPC1 + " E2801100200000000000AAAA 0000 -40");
        app.start();
        click(R.id.btn_load);
        assertTrue(AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        picker.performItemClick(picker.getAdapter().getView(0, null, picker), 0, 0);
        assertTrue(AppHarness.idleUntil(() -> rows() == 1));
        scan(2);
        assertEquals("2", ((TextView) app.view(R.id.unique_count)).getText().toString());
    }

    @Test
    @Config(shadows = TagExporterTest.PagesOnlyPdf.class)
    public void downloadSharesXlsxAndPdfThroughTheFileProvider() throws Exception {
        app.field(EPC1 + " E2801100200000000000AAAA 0000 -40");
        app.start();
        scan(1);

        Intent xlsx = download(1, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The test builds the file path from the content URI's path taken relative to the cache
        // directory.
        File f = new File(ctx.getCacheDir(), ((Uri) xlsx.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The exported sheet is read back with the app's own grid parser, so its headers and cells
        // are checked as the app would import them.
        BulkParser.Grid g = BulkParser.parseGridFile(ctx, Uri.fromFile(f), f.getName(), f.length());
        assertNull(g.error);
        assertEquals(Arrays.asList("Type", "EPC / Code", "TID", "User", "Barcode", "Time", "Peak RSSI", "Count"),
                g.headers);
        assertEquals(1, g.rows.size());
        assertEquals(Arrays.asList("RFID", EPC1), g.rows.get(0).subList(0, 2));

        // Menu item 1 gives the .xlsx and item 2 the PDF, matched by menu item id.
        Intent pdf = download(2, "application/pdf");
        f = new File(ctx.getCacheDir(), ((Uri) pdf.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void autoModePostsEachNewCaptureWithItsUserId() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which the webhook URL then uses. Each request
        // body is queued so the test can wait for it from another thread.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Prefs p = new Prefs(ctx);
            p.setAutoMode(true);
            p.setWebhookUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/hook");
            p.setLedMode(true);           // the inventory carries the USER word as the tag's user id
            p.setLedBank(3);
            p.setLedStartAddr(0);
            app.field(EPC1 + " E2801100200000000000AAAA BEEF -40");
            app.start();
            scan(1);

            // The poll waits up to 10 seconds for the first post and fails through a null body if
            // none arrives. The TID field is sent as an empty string.
            JSONObject body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            assertEquals(EPC1, body.getString("epc"));
            assertEquals("BEEF", body.getString("user"));
            assertEquals("", body.getString("tid"));
            assertNull(bodies.poll(300, TimeUnit.MILLISECONDS)); // its further reads are no new capture
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void emptyListAndNoSessionsShowTheirMessages() throws Exception {
        // With no tags scanned, Save and Download each answer only with a toast, and Download
        // opens no menu.
        app.start();
        click(R.id.btn_save);
        assertEquals("Nothing to save yet", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_download);
        assertEquals("Nothing to export", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        click(R.id.btn_load);
        // The session lookup is asynchronous, so the test waits for the toast and then checks that
        // no picker dialog opened.
        assertTrue(AppHarness.idleUntil(() -> "No saved sessions".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Runs a live scan until the list holds n rows, then stops it. */
    private void scan(int n) {
        // The first wait needs both n rows and the SCANNING pill. If the field holds fewer than n
        // tags, it times out and the test fails.
        TextView pill = app.view(R.id.status_pill);
        click(R.id.btn_scan);
        assertTrue(AppHarness.idleUntil(() -> rows() == n && "SCANNING".contentEquals(pill.getText())));
        // The second click stops the scan, and the wait confirms the pill returned to SYSTEM IDLE
        // before the caller continues.
        click(R.id.btn_scan);
        assertTrue(AppHarness.idleUntil(() -> "SYSTEM IDLE".contentEquals(pill.getText())));
    }

    /** Picks a Download menu entry and gives the shared ACTION_SEND intent. */
    private Intent download(int item, String mime) {
        click(R.id.btn_download);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item's listener is called directly with the menu item found by id, in place of a
        // real touch on the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Intent send = app.shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mime, send.getType());
        assertEquals("in.mitazo.uhf.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        return send;
    }

    private void click(int id) {
        app.view(id).performClick();
        AppHarness.idle();
    }

    private int rows() {
        // This counts adapter items, not laid-out children, so it holds however many rows fit on
        // screen.
        return ((RecyclerView) app.view(R.id.tag_list)).getAdapter().getItemCount();
    }
}
