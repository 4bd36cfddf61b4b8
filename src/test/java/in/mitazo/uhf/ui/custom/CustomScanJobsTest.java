/*
 * Tests the Custom tab, which imports a spreadsheet of items keyed by EPC and ticks items off as a
 * scan reads their tags. It reports the result as progress text, a list, dashboard charts and
 * exports. Each test starts the app on a field of the two tags A1 and B1, so of the four sheet
 * rows two can be found. Sheets are made with TagExporter, renamed into the harness's temp folder
 * and handed back as the document picker's result. Helpers poll the progress text, lay out the
 * RecyclerView so its rows can be read, and read chart bars by reflection.
 */
package in.mitazo.uhf.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.export.TagExporter;
import in.mitazo.uhf.export.TagExporterTest;
import in.mitazo.uhf.ui.custom.charts.BarChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomScanJobsTest {

    /**
     * There are two items per prefix; openCustom places only A1 and B1 in the field.
     */
    private static final String A1 = "E2000000000000000000A001", A2 = "E2000000000000000000A002",
            B1 = "E2000000000000000000B001", B2 = "E2000000000000000000B002";
    /**
     * ROWS follows these headers in column order; Category and Site are the groupings the
     * dashboard charts use.
     */
    private static final String[] HEADERS = { "EPC", "Item Name", "Category", "Site" };
    private static final String[][] ROWS = {
            { A1, "Drill", "Tools", "North" }, { A2, "Hammer", "Tools", "South" },
            { B1, "Gloves", "Safety", "North" }, { B2, "Helmet", "Safety", "North" } };

    @Rule public final AppHarness app = new AppHarness();

    /** Starts the app on a field holding A1 and B1 (too far to answer below 18 dBm) and opens the Custom tab. */
    private void openCustom() throws Exception {
        app.field(A1 + " E2801100200000000000AAAA 0000 -40", B1 + " E2801100200000000000BBBB 0000 -70");
        app.start();
        app.tap(R.id.tab_custom);
    }

    /** Answers the document picker the tap on {@code button} starts with the given sheet. */
    private void importSheet(int button, String name, String[] headers, String[]... rows) throws Exception {
        // TagExporter writes the xlsx under a name of its own choosing. Moving it sets the name
        // the import shows, and that name's extension need not match the contents.
        File made = new TagExporter(app.activity).exportXlsx("Items", headers, Arrays.asList(rows));
        File f = new File(app.tmp.getRoot(), name);
        Files.move(made.toPath(), f.toPath());
        app.view(button).performClick();
        // The tap must request ACTION_OPEN_DOCUMENT. Robolectric only records the request, so the
        // result is delivered with the file's URI, as if the user had picked it.
        Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private void importItems() throws Exception {
        importSheet(R.id.btn_import_empty, "items.xlsx", HEADERS, ROWS);
        // The test polls until the import toast reports all four rows.
        assertTrue(AppHarness.idleUntil(() -> "Imported 4 items".equals(ShadowToast.getTextOfLatestToast())));
    }

    private boolean progressIs(String s) {
        TextView progress = app.view(R.id.progress_text);
        // The test polls until the text reads found / total, for example 2 / 4 after a scan of
        // this field.
        return AppHarness.idleUntil(() -> s.contentEquals(progress.getText()));
    }

    private void scanWithButton() {
        app.view(R.id.btn_scan).performClick();
        // 2 / 4 means A1 and B1 were read. The second tap stops the scan, and the idle lets the
        // stop finish.
        assertTrue(progressIs("2 / 4"));
        app.view(R.id.btn_scan).performClick();
        AppHarness.idle();
    }

    private void trigger(int action) {
        app.activity.dispatchKeyEvent(new KeyEvent(action, 293));
        AppHarness.idle();
    }

    private RecyclerView list() {
        RecyclerView list = app.view(R.id.item_list);
        // RecyclerView binds rows only during layout, so the list is measured and laid out at 480
        // by 800 pixels; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Reads a TextView inside the bound row at pos, so the list must be laid out first.
     */
    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    private static String bars(BarChartView chart) {
        StringBuilder b = new StringBuilder();
        // The chart keeps its bars in a private field. Each bar is written as label value/total;,
        // so a whole chart compares as one string.
        for (BarChartView.Bar bar : ReflectionHelpers.<List<BarChartView.Bar>>getField(chart, "bars"))
            b.append(bar.label).append(' ').append(bar.value).append('/').append(bar.total).append(';');
        return b.toString();
    }

    @Test
    public void importShowsTheChecklist() throws Exception {
        openCustom();
        // Before any import the empty state shows; afterwards it hides and the scan pane shows.
        assertEquals(View.VISIBLE, app.view(R.id.empty_state).getVisibility());
        importItems();
        assertEquals(View.GONE, app.view(R.id.empty_state).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.pane_scan).getVisibility());
        assertEquals("items.xlsx", ((TextView) app.view(R.id.sheet_name)).getText().toString());
        // Nothing has been scanned yet, so progress is 0 / 4 with all four items missing.
        assertTrue(progressIs("0 / 4"));
        assertEquals("4 missing", ((TextView) app.view(R.id.missing_text)).getText().toString());
        RecyclerView list = list();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Drill", text(list, 0, R.id.item_name));
        // Before a scan the rows keep sheet order, so Drill with A1 comes first.
        assertEquals(A1, text(list, 0, R.id.item_epc));
    }

    @Test
    public void scanTicksFoundItemsOff() throws Exception {
        openCustom();
        importItems();
        TextView pill = app.view(R.id.status_pill);
        app.view(R.id.btn_scan).performClick();
        // The pill changes as soon as the button is tapped, so only the count needs polling.
        assertEquals("SCANNING", pill.getText().toString());
        assertTrue(progressIs("2 / 4"));
        assertEquals("2 missing", ((TextView) app.view(R.id.missing_text)).getText().toString());
        app.view(R.id.btn_scan).performClick();
        assertEquals("SYSTEM IDLE", pill.getText().toString());
        RecyclerView list = list();
        // Found rows come first. Drill and Gloves take positions 0 and 1, so Hammer moves from its
        // sheet position 1 to position 2 and shows a dash.
        assertEquals("FOUND", text(list, 0, R.id.item_status));
        assertEquals("FOUND", text(list, 1, R.id.item_status));
        assertEquals("Hammer", text(list, 2, R.id.item_name));
        assertEquals("—", text(list, 2, R.id.item_status));
    }

    @Test
    public void searchAndFoundFilterNarrowTheList() throws Exception {
        openCustom();
        importItems();
        scanWithButton();
        RecyclerView.Adapter<?> rows = list().getAdapter();
        EditText search = app.view(R.id.search_input);
        // Search matches names and EPCs regardless of case, so ham finds Hammer alone and b00
        // matches B1 and B2.
        search.setText("ham");
        assertEquals(1, rows.getItemCount());
        search.setText("b00");               // part of an EPC
        assertEquals(2, rows.getItemCount());
        search.setText("");
        TextView filter = app.view(R.id.btn_found_filter);
        // The filter toggles between ALL and FOUND, and FOUND keeps only the two scanned rows.
        filter.performClick();
        assertEquals("FOUND", filter.getText().toString());
        assertEquals(2, rows.getItemCount());
        filter.performClick();
        assertEquals("ALL", filter.getText().toString());
        assertEquals(4, rows.getItemCount());
    }

    @Test
    public void tappingARowListsAllItsColumns() throws Exception {
        openCustom();
        importItems();
        scanWithButton();
        RecyclerView list = list();
        // Position 2 is Hammer because found rows sort first.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();   // Hammer, not found
        AppHarness.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // The message starts with the status line and a blank line, then lists each sheet column
        // as the header, two spaces and the value, in header order.
        assertEquals("○ NOT SCANNED\n\nEPC:  " + A2 + "\nItem Name:  Hammer\nCategory:  Tools\nSite:  South", msg);
        d.dismiss();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.idle();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("● FOUND"));
    }

    @Test
    public void dashboardChartsFoundItemsByGroup() throws Exception {
        openCustom();
        importItems();
        TextView pill = app.view(R.id.status_pill);
        // Key 293 starts and stops the scan here as well, with the same 2 / 4 result as the
        // button.
        trigger(KeyEvent.ACTION_DOWN);
        assertTrue(progressIs("2 / 4"));
        trigger(KeyEvent.ACTION_UP);
        assertTrue(AppHarness.idleUntil(() -> "SYSTEM IDLE".contentEquals(pill.getText())));

        app.tap(R.id.seg_dash);
        assertEquals(View.VISIBLE, app.view(R.id.pane_dash).getVisibility());
        assertEquals(View.GONE, app.view(R.id.pane_scan).getVisibility());
        Spinner groupBy = app.view(R.id.sp_group_by);
        // Category is the grouping selected when the dashboard first opens.
        assertEquals("Category", groupBy.getSelectedItem());
        // centreValue is read by reflection; 2 of 4 items found gives 50%.
        assertEquals("50%", ReflectionHelpers.getField(app.view(R.id.chart_completion), "centreValue"));
        // Each progress bar is found over the items in its group. Tools holds Drill (found) and
        // Hammer (not found), so it reads 1/2.
        assertEquals("Tools 1/2;Safety 1/2;", bars(app.view(R.id.chart_progress)));
        assertEquals("Tools 1/1;Safety 1/1;", bars(app.view(R.id.chart_missing)));

        groupBy.setSelection(1);             // Site
        AppHarness.idle();
        assertEquals("Site", groupBy.getSelectedItem());
        // Grouped by site, North holds Drill, Gloves and Helmet with two found, giving 2/3, and
        // South holds only Hammer, not found, giving 0/1. The counts chart gives each group's
        // size, 3 and 1, against the same total of 3.
        assertEquals("North 2/3;South 0/1;", bars(app.view(R.id.chart_progress)));
        assertEquals("North 3/3;South 1/3;", bars(app.view(R.id.chart_counts)));
    }

    /**
     * Opens the export popup and fires the chosen item's click listener directly; the test below
     * uses item 1 for xlsx and item 2 for PDF.
     */
    private Intent export(int menuItem) {
        app.view(R.id.btn_export).performClick();
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(pm.getMenu().findItem(menuItem));
        return app.shared();
    }

    /** The exports/ file a share names (Robolectric on Java 17 cannot open FileProvider streams). */
    private File sharedFile(Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must use the app's FileProvider authority, and its last segment is taken as the
        // file name under cacheDir/exports.
        assertEquals("in.mitazo.uhf.fileprovider", uri.getAuthority());
        return new File(new File(app.activity.getCacheDir(), "exports"), uri.getLastPathSegment());
    }

    @Test
    @Config(shadows = TagExporterTest.PagesOnlyPdf.class)
    public void exportsTheReportAsXlsxAndPdf() throws Exception {
        openCustom();
        importItems();
        scanWithButton();
        Intent xlsx = export(1);
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx.getType());
        File shared = sharedFile(xlsx);
        // The exported xlsx is read back with the same importer the tab uses; if the read fails,
        // its error becomes the assertion message.
        ItemSheet report = ItemSheet.importFrom(app.activity, Uri.fromFile(shared), shared.getName(), 0);
        assertTrue(report.error, report.ok());
        // The report keeps the sheet's columns and adds a Status column holding FOUND or MISSING
        // for each item.
        assertEquals(Arrays.asList("EPC", "Item Name", "Category", "Site", "Status"), report.headers);
        assertEquals("FOUND", report.find(A1).get("Status"));
        assertEquals("MISSING", report.find(A2).get("Status"));
        assertEquals("FOUND", report.find(B1).get("Status"));
        assertEquals("Helmet", report.find(B2).name);

        Intent pdf = export(2);
        assertEquals("application/pdf", pdf.getType());
        // ISO-8859-1 maps each byte to one char, so the %PDF header compares exactly.
        assertTrue(new String(Files.readAllBytes(sharedFile(pdf).toPath()), StandardCharsets.ISO_8859_1)
                .startsWith("%PDF"));
    }

    @Test
    public void harmlessMistakesShowTheirMessages() throws Exception {
        openCustom();
        app.view(R.id.btn_export).performClick();
        assertEquals("Import a sheet first", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next check prove that the trigger raised its own toast
        // rather than finding the export one.
        ShadowToast.reset();
        trigger(KeyEvent.ACTION_DOWN);
        assertEquals("Import a sheet first", ShadowToast.getTextOfLatestToast());
        trigger(KeyEvent.ACTION_UP);
        // The refused scan leaves the pill at idle.
        assertEquals("SYSTEM IDLE", ((TextView) app.view(R.id.status_pill)).getText().toString());

        // A sheet without an EPC column is refused with a dialog, and the tab stays on its empty
        // state.
        importSheet(R.id.btn_import_empty, "names.xlsx", new String[] { "Item Name", "Category" },
                new String[] { "Drill", "Tools" });
        assertTrue(AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString()
                .startsWith("The sheet needs both an EPC column and an Item Name column."));
        assertEquals(View.VISIBLE, app.view(R.id.empty_state).getVisibility());
    }

    @Test
    public void aNewSheetReplacesTheOldOneAndAFailedOneKeepsIt() throws Exception {
        openCustom();
        importItems();
        scanWithButton();
        // list.csv holds xlsx bytes. This import ends in a dialog, and the previous sheet stays
        // loaded with its 2 / 4 progress.
        importSheet(R.id.btn_import, "list.csv", HEADERS, ROWS);
        assertTrue(AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("items.xlsx", ((TextView) app.view(R.id.sheet_name)).getText().toString());
        assertTrue(progressIs("2 / 4"));

        // Header words are matched loosely, EPCs are normalised, blank names fall back to the EPC.
        importSheet(R.id.btn_import, "new.xlsx", new String[] { "Tag ID", "Product" },
                new String[] { "e200 0000 0000 0000 0000 a001", "" }, new String[] { B1, "Gloves" },
                new String[] { B1, "Copy" }, new String[] { "", "No tag" });
        // Of the four rows, the one with a blank EPC is skipped and reported. The second B1 row
        // adds no item and is not counted in the toast, which leaves two items.
        assertTrue(AppHarness.idleUntil(() -> "1 row(s) skipped — blank or non-hex EPC."
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("new.xlsx", ((TextView) app.view(R.id.sheet_name)).getText().toString());
        // The new sheet starts at 0 / 2 even though both of its tags were read under the old
        // sheet.
        assertTrue(progressIs("0 / 2"));
        RecyclerView list = list();
        assertEquals(A1, text(list, 0, R.id.item_name));
        // Only tags read after the import tick: at 5 dBm B1, read under the old sheet, cannot answer.
        app.tap(R.id.btn_power);
        PopupWindow pw = shadowOf(app.activity.getApplication()).getLatestPopupWindow();
        SeekBar bar = pw.getContentView().findViewById(R.id.scan_power);
        // Progress 0 sets the lowest scan power. onStopTrackingTouch is called by hand because
        // setProgress does not call it.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        pw.dismiss();
        app.view(R.id.btn_scan).performClick();
        // At that power only A1 answers, so 1 of the 2 items is found; the second tap stops the
        // scan.
        assertTrue(progressIs("1 / 2"));
        app.view(R.id.btn_scan).performClick();
    }
}
