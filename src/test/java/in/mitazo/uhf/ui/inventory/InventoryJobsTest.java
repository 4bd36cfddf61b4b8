/*
 * Robolectric tests drive the saved-sessions screen, which is reached from the More tab and its
 * inventory row. Sessions are written through SessionRepository before app.start(), so the screen
 * loads them when it opens. Each check then reads the RecyclerView's attached children, the
 * dialogs, toasts and the shared file. Loads, renames, deletes and exports finish asynchronously,
 * so steps wait with AppHarness.idleUntil before asserting. The tests cover ordering, search,
 * expanding, renaming, deleting, multi-select, export and the empty and nothing-selected states.
 */
package in.mitazo.uhf.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.SessionRepository;
import in.mitazo.uhf.data.db.SessionEntity;
import in.mitazo.uhf.export.TagExporterTest;
import in.mitazo.uhf.rfid.TagReading;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The 1000dp screen height gives room for all three cards to be laid out at once, which names()
 * and card() rely on because they read only attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InventoryJobsTest {

    private static final String A = "E200000000000000000000A1", B = "E200000000000000000000B1",
            C = "E200000000000000000000C1";

    @Rule public final AppHarness app = new AppHarness();
    private SessionRepository repo;

    /**
     * The repository uses the same Application the app runs in, so sessions saved here are the
     * ones the screen loads.
     */
    @Before public void setUp() { repo = new SessionRepository(RuntimeEnvironment.getApplication()); }

    /** Saves a session whose tags were read the given counts of times. */
    private void save(String name, String... epcCounts) {
        // Each argument is "EPCxCOUNT", split on "x": A + "x3" becomes EPC A read 3 times. Every
        // tag gets -40 as its peak RSSI, which the expanded card shows as "-40 dBm".
        List<TagReading> tags = new ArrayList<>();
        for (String s : epcCounts) {
            String[] f = s.split("x");
            TagReading t = new TagReading(f[0]);
            t.count = Integer.parseInt(f[1]);
            t.peakRssi = -40;
            tags.add(t);
        }
        AtomicReference<Long> id = new AtomicReference<>();
        // 3000 is the session duration that the expanded card renders as "Duration 3 s". The
        // callback receives the new row id, and the wait below blocks until the save has landed.
        repo.saveSession(name, tags, 3000, id::set);
        assertTrue(AppHarness.idleUntil(() -> id.get() != null));
        // Without the pause, two saves could share a timestamp and the newest-first order would no
        // longer be fixed.
        try { Thread.sleep(2); } catch (InterruptedException ignored) { }     // distinct createdAt
    }

    /** Alpha (oldest: 1 tag, 3 reads), Bravo (2 tags, 2 reads), Charlie (newest: 1 tag, 9 reads). */
    private void openInventory(boolean withSessions) {
        if (withSessions) {
            // Saving in this order makes Alpha the oldest and Charlie the newest.
            save("Alpha", A + "x3");
            save("Bravo", B + "x1", C + "x1");
            save("Charlie", C + "x9");
        }
        app.start();
        app.tap(R.id.tab_more);
        app.tap(R.id.row_inventory);
        // The list fills asynchronously after navigation, so this waits for all three cards before
        // any test inspects them.
        if (withSessions) assertTrue(AppHarness.idleUntil(() -> names().size() == 3));
    }

    private RecyclerView list() { return app.view(R.id.session_list); }

    /**
     * Names are read in on-screen order from top to bottom, which is how the ordering assertions
     * compare.
     */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++)
            out.add(((TextView) list().getChildAt(i).findViewById(R.id.name)).getText().toString());
        return out;
    }

    /**
     * The card is looked up by name on every call because re-sorting or rebinding can move it to
     * another child index.
     */
    private View card(String name) {
        return list().getChildAt(names().indexOf(name));
    }

    private void tap(View v) {
        v.performClick();
        AppHarness.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sessions come back newest first, which is why the rename test finds Alpha at index 2. The
     * null argument means no filter is passed.
     */
    private List<SessionEntity> stored() {
        AtomicReference<List<SessionEntity>> got = new AtomicReference<>();
        repo.loadSessions(null, got::set);
        assertTrue(AppHarness.idleUntil(() -> got.get() != null));
        return got.get();
    }

    /** The shared file's type and its text (the sheet of an .xlsx, or the whole file). */
    private String shared(String mime) throws Exception {
        // The shared file is resolved from the URI's last path segment inside the cache's
        // "exports" folder.
        Intent send = app.shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mime, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("in.mitazo.uhf.fileprovider", uri.getAuthority());
        File f = new File(new File(app.activity.getCacheDir(), "exports"), uri.getLastPathSegment());
        // Only the spreadsheet MIME type ends in "sheet". Other files are decoded as ISO-8859-1 so
        // each byte maps to one character and a "%PDF" prefix can be matched. An .xlsx is a zip,
        // so only its first worksheet's XML is read, and null comes back if that entry is missing.
        if (!mime.endsWith("sheet")) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(f))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                if (e.getName().equals("xl/worksheets/sheet1.xml")) return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
        return null;
    }

    @Test
    public void listsNewestFirstAndSorts() {
        openInventory(true);
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), names());
        assertEquals("2 tags", ((TextView) card("Bravo").findViewById(R.id.tag_count)).getText().toString());
        assertEquals("9 reads", ((TextView) card("Charlie").findViewById(R.id.total_reads)).getText().toString());
        // Each row is the expected order for the spinner position with the same index. Positions 1
        // and 2 give the same order because oldest-first and alphabetical coincide for this data.
        // Position 4 matches reads 9, 3, 2.
        String[][] orders = { { "Charlie", "Bravo", "Alpha" }, { "Alpha", "Bravo", "Charlie" },
                { "Alpha", "Bravo", "Charlie" }, { "Bravo", "Alpha", "Charlie" }, { "Charlie", "Alpha", "Bravo" } };
        Spinner sort = app.view(R.id.sort_spinner);
        // Position 0 is already selected when the screen opens, so the loop visits 1 to 4 first
        // and ends on 0 to check that the default order comes back.
        for (int pos : new int[] { 1, 2, 3, 4, 0 }) {
            sort.setSelection(pos);
            AppHarness.idle();
            assertEquals("sort " + pos, Arrays.asList(orders[pos]), names());
        }
    }

    @Test
    public void searchFindsByName() {
        // "RAV" matches "Bravo" only if the comparison ignores case. Clearing the text must bring
        // back all three sessions.
        openInventory(true);
        ((EditText) app.view(R.id.search)).setText("RAV");
        assertTrue(AppHarness.idleUntil(() -> names().equals(Arrays.asList("Bravo"))));
        ((EditText) app.view(R.id.search)).setText("");
        assertTrue(AppHarness.idleUntil(() -> names().size() == 3));
    }

    @Test
    public void expandedCardShowsItsTags() {
        openInventory(true);
        // A tap on the card body toggles its expanded section. The tag lines load asynchronously,
        // so the test waits for the "Duration" header first.
        tap(card("Bravo"));
        View expand = card("Bravo").findViewById(R.id.expand);
        assertEquals(View.VISIBLE, expand.getVisibility());
        TextView hint = card("Bravo").findViewById(R.id.expand_hint);
        assertTrue(AppHarness.idleUntil(() -> hint.getText().toString().startsWith("Duration")));
        // The hint shows the 3000 ms duration in seconds, then one line per tag with type, EPC,
        // count and peak RSSI.
        assertEquals("Duration 3 s\nRFID  " + B + "  x1  -40 dBm\nRFID  " + C + "  x1  -40 dBm",
                ((TextView) card("Bravo").findViewById(R.id.expand_hint)).getText().toString());
        tap(card("Bravo"));
        assertEquals(View.GONE, card("Bravo").findViewById(R.id.expand).getVisibility());
    }

    @Test
    public void longPressOnTheNameRenames() {
        openInventory(true);
        // The long press is on the name view, not the card: a card long press starts selection
        // instead.
        card("Alpha").findViewById(R.id.name).performLongClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The spaces around the new name must be trimmed, both on screen and in storage.
        input.setText("  Dock 4 ");
        confirm();
        assertTrue(AppHarness.idleUntil(() -> names().contains("Dock 4")));
        assertEquals("Dock 4", stored().get(2).name);
    }

    @Test
    public void deleteRemovesOneSession() {
        openInventory(true);
        // Only Bravo's own delete button is used; the remaining cards keep their newest-first
        // order.
        tap(card("Bravo").findViewById(R.id.btn_delete));
        confirm();
        assertTrue(AppHarness.idleUntil(() -> names().equals(Arrays.asList("Charlie", "Alpha"))));
        assertEquals(2, stored().size());
    }

    @Test
    public void selectAllAndDeleteLeavesTheEmptyState() {
        openInventory(true);
        // The long press enters selection mode with the pressed card already selected, which makes
        // the count 1.
        card("Alpha").performLongClick();
        AppHarness.idle();
        assertEquals(View.VISIBLE, app.view(R.id.selection_bar).getVisibility());
        assertEquals("1 selected", ((TextView) app.view(R.id.selection_count)).getText().toString());
        tap(app.view(R.id.sel_all));
        assertEquals("3 selected", ((TextView) app.view(R.id.selection_count)).getText().toString());
        tap(app.view(R.id.sel_delete));
        confirm();
        // After deleting everything, the empty view replaces the list and selection mode ends.
        assertTrue(AppHarness.idleUntil(() -> app.view(R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.GONE, app.view(R.id.selection_bar).getVisibility());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void exportsOneSessionToXlsx() throws Exception {
        openInventory(true);
        // Exporting a single card shares an .xlsx of just that session's tags.
        tap(card("Charlie").findViewById(R.id.btn_excel));
        String sheet = shared("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        assertTrue(sheet.contains(C));
        // Splitting on "<row" gives one more piece than there are rows: two rows make three
        // pieces.
        assertEquals(2, sheet.split("<row").length - 1);          // header + one tag
    }

    @Test
    @Config(shadows = TagExporterTest.PagesOnlyPdf.class)
    public void exportsSelectedSessionsToPdf() throws Exception {
        openInventory(true);
        // Alpha is selected by the long press and Bravo through its checkbox, giving two selected
        // sessions.
        card("Alpha").performLongClick();
        card("Bravo").findViewById(R.id.select_box).performClick();
        AppHarness.idle();
        assertEquals("2 selected", ((TextView) app.view(R.id.selection_count)).getText().toString());
        tap(app.view(R.id.sel_pdf));
        assertTrue(shared("application/pdf").startsWith("%PDF"));
    }

    @Test
    public void emptyStatesNothingSelectedAndBlankRename() {
        // With no stored sessions, the empty view shows and the list stays hidden.
        openInventory(false);
        assertTrue(AppHarness.idleUntil(() -> app.view(R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list().getVisibility());

        // This session is saved after the screen opened, so the test switches to the scan tab and
        // back to make the screen load again.
        save("Alpha", A + "x3");
        app.tap(R.id.tab_scan);
        app.tap(R.id.tab_more);
        app.tap(R.id.row_inventory);
        assertTrue(AppHarness.idleUntil(() -> names().size() == 1));
        card("Alpha").performLongClick();
        // In selection mode a tap toggles selection, so nothing is selected when the Excel action
        // runs. The action then only shows a toast and starts no activity.
        tap(card("Alpha"));                                         // unselects it again
        tap(app.view(R.id.sel_excel));
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.activity).getNextStartedActivity() == null);

        card("Alpha").findViewById(R.id.name).performLongClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("  ");
        confirm();
        AppHarness.idle();
        assertEquals("Alpha", stored().get(0).name);
        ((EditText) app.view(R.id.search)).setText("zulu");
        assertTrue(AppHarness.idleUntil(() -> app.view(R.id.empty).getVisibility() == View.VISIBLE));
    }
}
