/*
 * Robolectric tests cover live scanning against three simulated tags whose RSSI values place them
 * near, mid and far. FAR is heard only at full power. The helpers start and stop scans through the
 * scan button, set power through the popup's seek bar, and read rows by scrolling them into place.
 * The tests check continuous and single-trigger modes, power changes, the auto-stop timer and EPC
 * filtering both at the reader and in the list. They also check clearing, per-row TID and user
 * reads, and barcode and QR scanner broadcasts.
 */
package in.mitazo.uhf.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.UhfManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScanInventoryTest {

    private static final String EPC1 = "E20000000000000000000001", EPC2 = "E20000000000000000000002",
            EPC3 = "E20000000000000000000003";
    /**
     * NEAR is the strongest tag at -40 dBm, with user data 11223344.
     */
    private static final String NEAR = EPC1 + " E2801100200000000000AAAA 11223344 -40";
    /** Heard at full power only: -70 dBm at 33 dBm is -98 at 5 dBm. */
    private static final String FAR = EPC2 + " E2801100200000000000BBBB 55667788 -70";
    /**
     * MID's -50 dBm places it between NEAR and FAR.
     */
    private static final String MID = EPC3 + " E2801100200000000000CCCC 99AABBCC -50";

    @Rule public final AppHarness app = new AppHarness();
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Prefs uses the app's context, so settings written before app.start() take effect when the
     * screen opens.
     */
    private final Prefs prefs = new Prefs(ctx);

    private TextView text(int id) { return app.view(id); }

    private RecyclerView list() { return app.view(R.id.tag_list); }

    private int rows() { return list().getAdapter().getItemCount(); }

    private boolean shows(int id, String s) { return text(id).getText().toString().equals(s); }

    /**
     * Every non-digit is stripped, so both "● 12" while scanning and "12 reads" when idle parse as
     * 12.
     */
    private long reads() { return Long.parseLong(text(R.id.stream_dot).getText().toString().replaceAll("\\D", "")); }

    /**
     * The helper leaves the scan running; the caller stops it with stop() when needed.
     */
    private void scanUntil(BooleanSupplier done) {
        app.tap(R.id.btn_scan);
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.status_pill, "SCANNING") && done.getAsBoolean()));
    }

    private void stop() {
        app.tap(R.id.btn_scan);
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.status_pill, "SYSTEM IDLE")));
    }

    /** Opens the power popup, slides to dBm and lets go. */
    private void power(int dbm) {
        app.tap(R.id.btn_power);
        PopupWindow pw = shadowOf(ctx).getLatestPopupWindow();
        SeekBar bar = pw.getContentView().findViewById(R.id.scan_power);
        // The bar's progress starts at 5 dBm, so 5 dBm is progress 0 and 33 dBm is 28.
        bar.setProgress(dbm - 5);
        // Setting progress alone does not simulate letting go, so the release callback is called
        // directly to apply the power.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        pw.dismiss();
        AppHarness.idle();
    }

    /** The row at pos once laid out. */
    private View row(int pos) {
        // A row's view exists only once RecyclerView has laid it out, hence the scroll and the
        // wait for its holder.
        list().scrollToPosition(pos);
        assertTrue(AppHarness.idleUntil(() -> list().findViewHolderForAdapterPosition(pos) != null));
        return list().findViewHolderForAdapterPosition(pos).itemView;
    }

    private String chip(int pos) {
        View r = row(pos);
        return ((TextView) r.findViewById(R.id.type_chip)).getText() + " " + ((TextView) r.findViewById(R.id.epc)).getText();
    }

    private String detail(int pos) {
        TextView d = row(pos).findViewById(R.id.detail);
        // A hidden detail counts as "", so collapsed rows compare equal to the empty string.
        return d.getVisibility() == View.VISIBLE ? d.getText().toString() : "";
    }

    @Test
    public void scanButtonStartsAndStopsContinuousScan() throws Exception {
        app.field(NEAR, FAR);
        app.start();
        // More than four reads from two tags shows the scan keeps reading repeatedly instead of
        // stopping after one pass.
        scanUntil(() -> rows() == 2 && shows(R.id.unique_count, "2") && reads() > 4);
        assertTrue(text(R.id.stream_dot).getText().toString().startsWith("● "));
        stop();
        assertTrue(text(R.id.stream_dot).getText().toString().matches("\\d+ reads"));
        assertEquals(View.VISIBLE, text(R.id.tap_hint).getVisibility());
    }

    @Test
    public void singleTriggerModeReadsOneTag() throws Exception {
        prefs.setTriggerMode(Prefs.TRIGGER_SINGLE);
        app.field(NEAR, MID);
        app.start();
        // In single mode one press captures one tag and ends the scan, with no stop needed.
        app.tap(R.id.btn_scan);
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.status_pill, "TAG CAPTURED")));
        assertEquals(1, rows());
        // The captured tag is EPC1, the -40 dBm tag, rather than MID at -50 dBm.
        assertEquals("RFID " + EPC1, chip(0));
        assertEquals("1", text(R.id.unique_count).getText().toString());
    }

    @Test
    public void powerPopupSetsReaderPower() throws Exception {
        app.field(NEAR, FAR);
        app.start();
        power(5);
        // The stored power is dBm times 100: 5 dBm is kept as 500 and 33 dBm as 3300.
        assertEquals(500, prefs.getRfPower());
        assertEquals("5 dBm", text(R.id.scan_power_val).getText().toString());
        scanUntil(() -> reads() > 10);
        // After more than ten reads at 5 dBm only NEAR has been heard.
        assertEquals(1, rows());
        power(33); // while scanning: the far tag now answers
        assertTrue(AppHarness.idleUntil(() -> rows() == 2));
        assertEquals(3300, prefs.getRfPower());
        stop();
    }

    @Test
    public void timerStopsScanAfterSetSeconds() throws Exception {
        app.field(NEAR);
        app.start();
        app.tap(R.id.btn_timer);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("1");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // The timer takes whole seconds from the dialog and labels them with an "s" suffix.
        assertEquals("1s", text(R.id.scan_timer_val).getText().toString());
        scanUntil(() -> true);
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.status_pill, "SYSTEM IDLE")));
        assertEquals("Auto-stopped", ShadowToast.getTextOfLatestToast());
        // The auto-stop ends the scan with the single tag already listed.
        assertEquals(1, rows());
    }

    @Test
    public void filterOneEpcInReaderSeveralInView() throws Exception {
        app.field(NEAR, FAR, MID);
        app.start();
        EditText filter = app.view(R.id.filter_input);
        // Entering the EPC in lower case checks that the filter matches regardless of case.
        filter.setText(EPC2.toLowerCase());
        scanUntil(() -> reads() > 10);
        stop();
        // With one EPC in the filter, the reader itself returns only that tag.
        assertEquals(1, UhfManager.get(ctx).uniqueCount()); // the reader heard the filtered tag only
        assertEquals("RFID " + EPC2, chip(0));
        // The stop lifts the reader's filter: Config then takes the strongest tag in range.
        app.tap(R.id.tab_config);
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 293));
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.target_tag, "Target: " + EPC1)));
        app.tap(R.id.tab_scan);

        // With two EPCs the reader hears all three tags and the list hides the third, giving 2
        // matched and 1 hidden. The filter text is saved to prefs exactly as typed.
        filter.setText(EPC1 + ", " + EPC2);
        scanUntil(() -> UhfManager.get(ctx).uniqueCount() == 3);
        stop();
        assertEquals(2, rows());
        assertEquals("2", text(R.id.unique_count).getText().toString());
        assertEquals("FILTER ON - 2 TAGS - 2 MATCHED, 1 HIDDEN", text(R.id.filter_status).getText().toString());
        assertEquals(EPC1 + ", " + EPC2, prefs.getScanFilter());

        // Clearing the filter shows every heard tag again, hides the status line and removes the
        // reader's filter.
        app.tap(R.id.btn_filter_clear);
        assertEquals("", filter.getText().toString());
        assertEquals(3, rows());
        assertEquals(View.GONE, text(R.id.filter_status).getVisibility());
        assertFalse(UhfManager.get(ctx).hasInventoryFilter());
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        app.field(NEAR, FAR);
        app.start();
        scanUntil(() -> rows() == 2);
        // Clear is tapped while the scan is still running, and it also returns the status to
        // SYSTEM IDLE and resets both counters.
        app.tap(R.id.btn_clear);
        assertEquals(0, rows());
        assertEquals("0", text(R.id.unique_count).getText().toString());
        assertEquals("0 reads", text(R.id.stream_dot).getText().toString());
        assertEquals("SYSTEM IDLE", text(R.id.status_pill).getText().toString());
    }

    @Test
    public void tappingRowReadsThatTagsTidAndUser() throws Exception {
        app.field(NEAR, MID);
        app.start();
        scanUntil(() -> rows() == 2);
        stop();
        scanUntil(() -> true);
        row(0).performClick(); // rows stay shut while scanning
        assertEquals("", detail(0));
        stop();
        // Output fields decide what a row tap reads. Without USER, the detail shows "User: -".
        prefs.setOutputFields(Arrays.asList(Prefs.F_EPC, Prefs.F_TID));
        // Row order is not fixed, so MID's position is found from its EPC.
        int mid = chip(0).endsWith(EPC3) ? 0 : 1;
        row(mid).performClick(); // the weaker tag: its own TID, not the strongest tag's
        assertTrue(AppHarness.idleUntil(() -> detail(mid).contains("TID : E2801100200000000000CCCC\nUser: -")));
        prefs.setOutputFields(Arrays.asList(Prefs.F_EPC, Prefs.F_USER));
        row(1 - mid).performClick();
        // With USER enabled, NEAR's row shows its own user data.
        assertTrue(AppHarness.idleUntil(() -> detail(1 - mid).contains("User: 11223344")));
    }

    @Test
    public void scannerBroadcastsBecomeBarcodeAndQrRows() throws Exception {
        prefs.setSources(true, true);
        app.start();
        // Each of the two broadcast actions carries its code in its own extra key.
        ctx.sendBroadcast(new Intent("android.scanservice.action.UPLOAD_BARCODE_DATA").putExtra("barcode", "4006381333931"));
        AppHarness.idle();
        ctx.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast")
                .putExtra("scannerdata", "https://mitazo.in/a"));
        AppHarness.idle();
        assertEquals(2, rows());
        // The newest entry sits at the top, so the later QR code is row 0 and the barcode row 1.
        assertEquals("QR https://mitazo.in/a", chip(0));
        assertEquals("BARCODE 4006381333931", chip(1));
        assertEquals("2", text(R.id.unique_count).getText().toString());
    }

    @Test
    public void singleScanReportsHiddenTagAndNoTagAndRfidOnlyIgnoresBarcodes() throws Exception {
        prefs.setTriggerMode(Prefs.TRIGGER_SINGLE);
        prefs.setScanFilter(EPC1 + "," + EPC3); // remembered from the last run
        app.field(FAR);
        app.start();
        // The filter saved in prefs is put back into the input when the screen opens.
        assertEquals(EPC1 + "," + EPC3, ((EditText) app.view(R.id.filter_input)).getText().toString());
        app.tap(R.id.btn_scan);
        // FAR is heard but matches neither filtered EPC, so single mode reports it as hidden and
        // adds no row.
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.status_pill, "TAG HIDDEN BY FILTER")));
        assertEquals(0, rows());
        assertEquals("FILTER ON - 2 TAGS - 0 MATCHED, 1 HIDDEN", text(R.id.filter_status).getText().toString());
        power(5); // the far tag is out of range
        app.tap(R.id.btn_scan);
        // At 5 dBm FAR is out of range, so the next single press finds no tag at all.
        assertTrue(AppHarness.idleUntil(() -> shows(R.id.status_pill, "NO TAG")));

        app.tap(R.id.btn_filter_clear);
        ctx.sendBroadcast(new Intent("android.scanservice.action.UPLOAD_BARCODE_DATA").putExtra("barcode", "4006381333931"));
        AppHarness.idle();
        // The one row is FAR, which had been heard but hidden until the filter was cleared.
        assertEquals(1, rows()); // only the far tag: RFID-only mode ignores barcodes
        assertEquals("1", text(R.id.unique_count).getText().toString());
    }
}
