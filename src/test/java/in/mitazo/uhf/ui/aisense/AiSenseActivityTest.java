/*
 * Exercises the AI Sense activity. Answering its five spinners and tapping Optimise runs a timed
 * sweep of candidates. The winner can be applied to the reader prefs and reverted, or saved as a
 * named preset that is later loaded or deleted. Most tests drive the activity alone through the
 * click, pick and dialog helpers, idling the main looper after each step. The last test opens it
 * from the main app's button and checks that an applied setting reaches the Scan tab's power label
 * and the next scan's tag data.
 */
package in.mitazo.uhf.ui.aisense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.UhfManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AiSenseActivityTest {

    private static final String EPC = "E20000000000000000000001", TID = "E2801100200000000000AAAA";

    /**
     * Only the last test starts the harness's app; the others build AiSenseActivity directly.
     */
    @Rule public final AppHarness app = new AppHarness();

    private AiSenseActivity a;
    private Prefs prefs;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // the helpers.
        a = Robolectric.buildActivity(AiSenseActivity.class).setup().get();
        // Reading through these Prefs shows what Apply, Revert and preset loading wrote.
        prefs = new Prefs(a);
    }

    /** Near, few tags, static, EPC + TID: 20 dBm, S0, target A. */
    private void optimise() { optimise(0); }

    /**
     * distance is a spinner position, so optimise(3) selects the fourth distance entry, which the
     * raised-power test treats as very far.
     */
    private void optimise(int distance) {
        click(R.id.btn_home_new);
        pick(R.id.sp_application, 1);
        pick(R.id.sp_population, 0);
        pick(R.id.sp_distance, distance);
        pick(R.id.sp_environment, 0);
        pick(R.id.sp_motion, 0);
        click(R.id.btn_optimise);
        // idleFor advances the main looper clock by ten seconds so every timed step of the sweep
        // runs before the results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void optimiseStepsThroughTheSweepAndShowsTheWinner() {
        optimise();
        assertEquals(View.VISIBLE, a.findViewById(R.id.section_results).getVisibility());
        // One sweep has 15 steps, so the progress bar, the log lines and the candidate rows must
        // all count 15.
        assertEquals(15, ((android.widget.ProgressBar) a.findViewById(R.id.sweep_progress)).getProgress());
        assertEquals(15, text(R.id.sweep_log).split("\n").length);
        ViewGroup list = a.findViewById(R.id.candidate_list);
        assertEquals(15, list.getChildCount());
        int winners = 0;
        // Exactly one row may carry the star prefix that marks the winner.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith("★ ")) winners++;
        assertEquals(1, winners);
        assertTrue(text(R.id.result_detail).startsWith("Winner: Optimised"));
        assertEquals("Power 20 dBm · S0 · A · EPC + TID", text(R.id.result_summary));
    }

    @Test
    public void raisedPowerRowShowsThePowerItRunsAt() {
        optimise(3);                         // Very far: the pick is already 33 dBm
        ViewGroup list = a.findViewById(R.id.candidate_list);
        String row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = ((TextView) list.getChildAt(i)).getText().toString();
            if (t.contains("Power: baseline +3 dB")) row = t;
        }
        // The +3 dB candidate's row must still show 33.0 dBm, the same figure as the pick, because
        // the row shows the power the candidate runs at.
        assertTrue(row, row.contains("\n33.0 dBm · "));
    }

    @Test
    public void applyWritesTheReaderPrefsAndRevertRestoresThem() {
        optimise();
        click(R.id.btn_apply);
        // Prefs keep power in hundredths of a dBm, so 2000 is the 20 dBm in the summary.
        assertEquals(2000, prefs.getRfPower());
        assertEquals(0, prefs.getTarget());
        assertEquals(Arrays.asList("EPC", "TID"), prefs.getOutputFields());
        // A positive applied time records that Apply ran. The home section then shows the applied
        // summary without the output fields.
        assertTrue(prefs.getAppliedAt() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.section_home).getVisibility());
        assertEquals("Power 20 dBm · S0 · A", text(R.id.home_summary));

        // Revert asks for confirmation. Its positive button restores the values held before Apply
        // (3300, target 2, EPC only) and uses up the snapshot, which leaves the revert button
        // disabled.
        click(R.id.btn_home_revert);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3300, prefs.getRfPower());
        assertEquals(2, prefs.getTarget());
        assertEquals(Arrays.asList("EPC"), prefs.getOutputFields());
        assertFalse(prefs.hasRevertSnapshot());
        assertFalse(a.findViewById(R.id.btn_home_revert).isEnabled());
    }

    @Test
    public void savedPresetLoadsAndDeletes() {
        optimise();
        // Each pass opens the name dialog, types into its only EditText and confirms. Because the
        // second name collapses onto the first, one preset named Dock remains.
        for (String name : new String[] { "Dock", "Dock;" }) {   // the separator is dropped: the same name
            click(R.id.btn_save_preset);
            AlertDialog d = dialog();
            AppHarness.find(d.getWindow().getDecorView(), EditText.class).setText(name);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, prefs.getPresets().size());
        assertEquals("Dock", prefs.getPresets().get(0).name);
        assertEquals(3300, prefs.getRfPower());          // saving does not apply

        // Closing finishes the activity; a new one is then built to show that the preset outlives
        // it.
        click(R.id.btn_close);
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(AiSenseActivity.class).setup().get();
        // The region is set to NA just before loading. The preset brings back REGION_EU, and the
        // revert snapshot taken by the load restores NA.
        prefs.setRegion(Prefs.REGION_NA);
        click(R.id.btn_home_load);
        // Position 0 is the first and only preset in the list dialog.
        dialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, prefs.getRfPower());
        assertEquals(0, prefs.getTarget());
        assertEquals(Prefs.REGION_EU, prefs.getRegion());
        assertTrue(prefs.hasRevertSnapshot());
        click(R.id.btn_home_revert);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Prefs.REGION_NA, prefs.getRegion());

        // Delete uses the same list dialog; removing its only entry leaves no presets.
        click(R.id.btn_home_delete);
        dialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getPresets().isEmpty());
    }

    @Test
    public void appliedFromScanReachesTheNextScan() throws Exception {
        app.field(EPC + " " + TID + " 0000 -40");
        app.start();
        // The AI Sense button must start AiSenseActivity. Robolectric only records started
        // activities, so the test pauses the main activity and builds AiSense from that intent
        // itself.
        app.view(R.id.btn_aisense).performClick();
        Intent open = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(AiSenseActivity.class.getName(), open.getComponent().getClassName());
        app.controller.pause();
        a = Robolectric.buildActivity(AiSenseActivity.class, open).setup().get();
        optimise();
        click(R.id.btn_apply);
        click(R.id.btn_close);
        assertTrue(a.isFinishing());
        // After AiSense closes, resuming the main activity must show the applied 20 dBm on the
        // Scan tab.
        app.controller.resume();
        AppHarness.idle();
        assertEquals("20 dBm", ((TextView) app.view(R.id.scan_power_val)).getText().toString());

        app.view(R.id.btn_scan).performClick();
        UhfManager uhf = UhfManager.get(a);
        // With the EPC + TID setting applied, the one tag read must carry the field's TID.
        assertTrue(AppHarness.idleUntil(() -> uhf.uniqueCount() == 1));
        assertEquals(TID, uhf.snapshot().get(0).tid);
        // The second tap stops the scan, and idling lets the stop finish before the test ends.
        app.view(R.id.btn_scan).performClick();
        AppHarness.idle();
    }

    /**
     * Each tap is followed by a looper idle, so posted work such as dialogs and view updates runs
     * before the next check.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * There is no idle here, because the selections only need to be in place by the time Optimise
     * is tapped.
     */
    private void pick(int id, int pos) {
        ((android.widget.Spinner) a.findViewById(id)).setSelection(pos);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the most recently shown dialog, which each caller has just opened with a click.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
