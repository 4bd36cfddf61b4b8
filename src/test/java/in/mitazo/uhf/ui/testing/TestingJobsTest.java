/*
 * Robolectric tests for the Testing tab. The single-target search fills its signal stats and radar
 * while the tag is in range. The bulk search loads target lists that are pasted or uploaded as CSV
 * or XLSX and splits them into found and missing. The tab also has LED, beep and vibrate toggles
 * and shows messages for mistakes. Every test starts the app through AppHarness on a field of two
 * tags at -40 and -60 dBm, then works the tab through view clicks, a faked document-picker result
 * and the latest toast or dialog.
 */
package in.mitazo.uhf.ui.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.UhfManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TestingJobsTest {

    /**
     * NEAR and FAR are in the field; GONE never is, so a run always leaves it missing.
     */
    private static final String NEAR = "E20000000000000000000001";
    private static final String FAR = "E20000000000000000000002";
    private static final String GONE = "E20000000000000000000009";

    @Rule public final AppHarness app = new AppHarness();

    /** Starts the app on a field of two tags (-40 and -60 dBm) and opens the Testing tab. */
    private void open() throws Exception {
        app.field(NEAR + " E2801100200000000000AAAA 0000 -40", FAR + " E2801100200000000000BBBB 0000 -60");
        app.start();
        app.tap(R.id.tab_testing);
    }

    private String text(int id) { return ((TextView) app.view(id)).getText().toString(); }

    private void type(int id, String s) { ((TextView) app.view(id)).setText(s); }

    /**
     * Each tap idles the looper before returning, so the screen has updated by the time of the
     * next check.
     */
    private void tap(int id) { app.view(id).performClick(); AppHarness.idle(); }

    /**
     * Looks only at the latest toast; earlier toasts are not checked.
     */
    private static boolean toast(String s) { return s.equals(ShadowToast.getTextOfLatestToast()); }

    /**
     * Switches to the bulk segment, types the list and loads it, in that order.
     */
    private void paste(String list) {
        tap(R.id.seg_bulk);
        type(R.id.bulk_input, list);
        tap(R.id.btn_load_list);
    }

    /** Taps Upload and answers the document picker with a file of this name. */
    private void upload(String name, byte[] content) throws Exception {
        tap(R.id.seg_bulk);
        // The file is written under the cache folder's exports/ directory, and the provider Uri
        // points to it.
        File f = new File(app.activity.getCacheDir(), "exports/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        Uri uri = FileProvider.getUriForFile(app.activity, "in.mitazo.uhf.fileprovider", f);
        // The provider answers name and size; the bytes are handed over directly because
        // Robolectric's file descriptors need module access the test JVM does not open.
        shadowOf(app.activity.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(content));
        tap(R.id.btn_upload);
        ShadowActivity sa = shadowOf(app.activity);
        // Upload launches an ACTION_OPEN_DOCUMENT picker for a result. receiveResult answers it
        // with the file's Uri, as a user's choice would.
        Intent picker = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        sa.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A workbook: EPCs as inline strings in column A, names from the shared strings in B. */
    private static byte[] xlsx(String... epcs) throws Exception {
        // The first row is an "EPC" header cell.
        StringBuilder sheet = new StringBuilder("<worksheet><sheetData><row><c t=\"inlineStr\"><is><t>EPC</t></is></c></row>");
        StringBuilder sst = new StringBuilder("<sst>");
        for (int i = 0; i < epcs.length; i++) {
            sheet.append("<row><c t=\"inlineStr\"><is><t>").append(epcs[i]).append("</t></is></c><c t=\"s\"><v>")
                    .append(i).append("</v></c></row>");
            sst.append("<si><t>Pallet ").append((char) ('A' + i)).append("</t></si>");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
            z.write((sst + "</sst>").getBytes());
            z.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            z.write((sheet + "</sheetData></worksheet>").getBytes());
        }
        return out.toByteArray();
    }

    /** Row i of a list, laid out as on screen. */
    private View row(int rv, int i) {
        RecyclerView r = app.view(rv);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        r.layout(0, 0, 1080, r.getMeasuredHeight());
        return r.getChildAt(i);
    }

    private String rowText(int rv, int i, int id) { return ((TextView) row(rv, i).findViewById(id)).getText().toString(); }

    @Test
    public void setTargetShowsItSpaced() throws Exception {
        open();
        // Lowercase letters, dashes and stray spaces in the input come out upper case in groups of
        // four.
        type(R.id.target_input, "e2-00 0000 0000 0000 0000 0001");
        tap(R.id.btn_set_target);
        assertEquals("E200 0000 0000 0000 0000 0001", text(R.id.target_epc));
    }

    @Test
    public void searchFillsStatsWhileTargetIsInField() throws Exception {
        open();
        type(R.id.target_input, FAR);
        tap(R.id.btn_set_target);
        tap(R.id.btn_scan_individual);
        assertTrue(AppHarness.idleUntil(() -> Integer.parseInt(text(R.id.stat_count)) > 0));
        assertEquals("Stop Search", text(R.id.btn_scan_individual));
        // At -60 dBm the screen shows 32% for both the found stat and the radar.
        assertEquals("32%", text(R.id.stat_found));   // -60 dBm
        assertEquals("-60 dBm", text(R.id.stat_rssi));
        assertEquals("32%", text(R.id.radar_status));
        // A new target set mid-search is searched for from then on.
        type(R.id.target_input, NEAR);
        tap(R.id.btn_set_target);
        assertTrue(AppHarness.idleUntil(() -> "-40 dBm".equals(text(R.id.stat_rssi))));
        tap(R.id.btn_scan_individual);
        // Stopping the search resets the radar to IDLE.
        assertEquals("IDLE", text(R.id.radar_status));
        assertEquals("Start Search", text(R.id.btn_scan_individual));
    }

    @Test
    public void pastedListLoads() throws Exception {
        open();
        // The "EPC,Asset" header and the "not an epc" line are not counted, so 2 targets load. The
        // second column becomes each row's name.
        paste("EPC,Asset\n" + NEAR + ",Pallet A\n" + FAR + ",Pallet B\nnot an epc\n");
        assertTrue(toast("Loaded 2 targets"));
        assertEquals("0 / 2 found", text(R.id.bulk_summary));
        assertEquals("2", text(R.id.missing_count));
        assertEquals("Pallet B", rowText(R.id.rv_missing, 1, R.id.name));
    }

    @Test
    public void uploadedWorkbookLoadsAndAllFoundStopsTheRun() throws Exception {
        open();
        upload("targets.xlsx", xlsx(NEAR, FAR));
        // The workbook loads on a background step, so the test waits for the toast.
        assertTrue(AppHarness.idleUntil(() -> toast("Loaded 2 targets")));
        assertEquals("Pallet A", rowText(R.id.rv_missing, 0, R.id.name));

        tap(R.id.btn_scan_bulk);
        // Once both tags are found the run stops by itself and the button goes back to Start
        // Search.
        assertTrue(AppHarness.idleUntil(() -> toast("All tags found")));
        assertEquals("Start Search", text(R.id.btn_scan_bulk));
        assertEquals("2", text(R.id.found_count));
        assertEquals("0", text(R.id.missing_count));
    }

    @Test
    public void bulkRunSplitsFoundAndMissing() throws Exception {
        open();
        // FAR has no name column. GONE stays missing, which gives 2 / 3 found.
        paste(NEAR + ",Pallet A\n" + GONE + ",Lost crate\n" + FAR + "\n");
        tap(R.id.btn_scan_bulk);
        assertEquals("Stop Search", text(R.id.btn_scan_bulk));
        assertTrue(AppHarness.idleUntil(() -> "2".equals(text(R.id.found_count))));
        assertEquals("1", text(R.id.missing_count));
        assertEquals("2 / 3 found", text(R.id.bulk_summary));
        assertEquals("Lost crate", rowText(R.id.rv_missing, 0, R.id.name));
        tap(R.id.btn_scan_bulk);
        assertEquals("Start Search", text(R.id.btn_scan_bulk));
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        open();
        paste(NEAR + "\n" + FAR + "\n");
        tap(R.id.btn_bulk_clear);
        assertEquals("", text(R.id.bulk_input));
        assertEquals("0 / 0 found", text(R.id.bulk_summary));
        assertEquals("0", text(R.id.missing_count));
        assertTrue(toast("Cleared — upload or paste a new list"));
    }

    @Test
    public void expandAndCollapseAllRows() throws Exception {
        open();
        paste(NEAR + ",Pallet A\n" + GONE + ",Lost crate\n");
        tap(R.id.btn_scan_bulk);
        assertTrue(AppHarness.idleUntil(() -> "1".equals(text(R.id.found_count))));
        // The run is stopped before the rows are expanded.
        tap(R.id.btn_scan_bulk);
        tap(R.id.btn_expand_found);
        tap(R.id.btn_expand_missing);
        assertTrue(rowText(R.id.rv_found, 0, R.id.detail).endsWith("RSSI  -40 dBm"));
        // A missing row shows its EPC and "not seen yet" in place of a reading.
        assertEquals("EPC   " + GONE + "\nnot seen yet", rowText(R.id.rv_missing, 0, R.id.detail));
        tap(R.id.btn_collapse_found);
        tap(R.id.btn_collapse_missing);
        assertEquals(View.GONE, row(R.id.rv_found, 0).findViewById(R.id.detail).getVisibility());
        assertEquals(View.GONE, row(R.id.rv_missing, 0).findViewById(R.id.detail).getVisibility());
    }

    @Test
    public void togglesSetLedOverrideBeepAndVibrate() throws Exception {
        open();
        UhfManager uhf = UhfManager.get(app.activity);
        Prefs prefs = new Prefs(app.activity);
        boolean beep = prefs.isBeep(), vibrate = prefs.isVibrate();
        tap(R.id.toggle_led);
        // The LED toggle sets an override that isLedActive reports as active.
        assertTrue(uhf.isLedActive(prefs));
        tap(R.id.toggle_beep);
        // The beep and vibrate toggles each flip the stored setting.
        assertEquals(!beep, prefs.isBeep());
        tap(R.id.toggle_vibrate);
        assertEquals(!vibrate, prefs.isVibrate());
        app.tap(R.id.tab_scan);   // the override belongs to this tab
        // Leaving the tab drops the LED override.
        assertFalse(uhf.hasLedOverride());
    }

    @Test
    public void harmlessMistakesShowTheirMessage() throws Exception {
        open();
        tap(R.id.btn_set_target);
        assertTrue(toast("Enter a tag (EPC) first"));
        tap(R.id.btn_scan_individual);
        assertTrue(AppHarness.idleUntil(() -> toast("Set a target tag first")));
        paste("hello\nABC\n");
        assertTrue(toast("No valid EPCs found"));
        // After the failed paste, no list is loaded, so the bulk run refuses to start.
        tap(R.id.btn_scan_bulk);
        assertTrue(AppHarness.idleUntil(() -> toast("Load targets first")));
        assertEquals("Start Search", text(R.id.btn_scan_bulk));
    }

    @Test
    public void uploadRefusesLegacyExcelAndReportsSkippedRows() throws Exception {
        open();
        // The .xls name alone is enough to get a refusal dialog; the two bytes are not a workbook.
        upload("old.xls", new byte[] {1, 2});
        assertTrue(AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(msg.getText().toString().startsWith("Macro-enabled or legacy Excel files aren't allowed"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Rows: header, NEAR, NEAR again, "zz-9" and FAR. That gives 2 loaded, 1 duplicate and 1
        // skipped, and the header is not counted as a skipped row.
        upload("list.csv", ("EPC\n" + NEAR + "\n" + NEAR + "\nzz-9\n" + FAR + "\n").getBytes());
        assertTrue(AppHarness.idleUntil(() -> toast("Loaded 2 targets · 1 duplicate EPC(s) ignored. "
                + "1 row(s) skipped (blank or invalid EPC).")));
    }
}
