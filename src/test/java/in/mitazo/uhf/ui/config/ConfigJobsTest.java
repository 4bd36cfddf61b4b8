/*
 * Tests the Config tab's tag jobs (read, write, lock and destroy) against a simulated field
 * holding one tag whose user data is 11223344. Helpers select the job segment and fill the area,
 * address, length, data and password fields. execute() then taps Execute and waits for the status
 * to pass through WORKING… to its outcome. Reading after a write confirms what the tag now holds,
 * and toasts carry each job's message. The last tests cover copying the result, the power slider
 * reaching the simulated module, and input mistakes.
 */
package in.mitazo.uhf.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sim.UhfModule;

@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {

    private static final String EPC = "E20000000000000000000001";
    /**
     * The third field holds the user bank as the tests read it: word 0 is 1122 and word 1 is 3344.
     */
    private static final String TAG = EPC + " E2801100200000000000AAAA 11223344 -40";
    /**
     * These are positions in the field_area spinner, in bank order.
     */
    private static final int RESERVED = 0, EPC_BANK = 1, TID = 2, USER = 3;

    @Rule public final AppHarness app = new AppHarness();

    private void open(String... field) throws Exception {
        app.field(field);
        app.start();
        app.tap(R.id.tab_config);
    }

    private void type(int id, String text) { ((EditText) app.view(id)).setText(text); }

    private void pick(int id, int pos) { ((Spinner) app.view(id)).setSelection(pos); AppHarness.idle(); }

    private String text(int id) { return ((TextView) app.view(id)).getText().toString(); }

    private void mode(int seg) { app.view(seg).performClick(); AppHarness.idle(); }

    /** Taps Execute (again while the last run is still winding down) and waits for its outcome. */
    private String execute() {
        // Execute is tapped again on every poll until the status reads WORKING…, so a tap that
        // lands while the previous job is still closing is retried instead of lost.
        assertTrue(AppHarness.idleUntil(() -> {
            app.view(R.id.btn_execute).performClick();
            return "WORKING…".equals(text(R.id.status_text));
        }));
        // Any status other than WORKING… counts as the outcome, which is SUCCESS or FAILED in
        // these tests.
        assertTrue(AppHarness.idleUntil(() -> !"WORKING…".equals(text(R.id.status_text))));
        return text(R.id.status_text);
    }

    /**
     * The password field is set on every call, so a password typed for an earlier job never
     * carries over.
     */
    private String write(int area, String addr, String data, String pwd) {
        mode(R.id.seg_write);
        pick(R.id.field_area, area);
        type(R.id.field_addr, addr);
        type(R.id.field_data, data);
        type(R.id.field_pwd, pwd);
        return execute();
    }

    private String read(int area, String addr, String len, String pwd) {
        mode(R.id.seg_read);
        pick(R.id.field_area, area);
        type(R.id.field_addr, addr);
        type(R.id.field_len, len);
        type(R.id.field_pwd, pwd);
        return execute();
    }

    @Test
    public void triggerReadsBankOfTheTagInRange() throws Exception {
        open(TAG);
        // Address and length count 16-bit words, so address 1 with length 1 reads 3344, the second
        // word of the user data.
        pick(R.id.field_area, USER);
        type(R.id.field_addr, "1");
        type(R.id.field_len, "1");
        // Pressing and releasing key 293 runs the selected job without Execute, against the tag in
        // range, which is shown by its EPC.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 293));
        assertTrue(AppHarness.idleUntil(() -> "SUCCESS".equals(text(R.id.status_text))));
        assertEquals("Target: " + EPC, text(R.id.target_tag));
        assertEquals("3344", text(R.id.field_result));
    }

    @Test
    public void writesUserBank() throws Exception {
        open(TAG);
        // Writing CAFE at word 1 and reading two words from 0 gives 1122CAFE, which shows word 0
        // untouched and only word 1 replaced.
        assertEquals("SUCCESS", write(USER, "1", "CAFE", ""));
        assertEquals("SUCCESS", read(USER, "0", "2", ""));
        assertEquals("1122CAFE", text(R.id.field_result));
    }

    @Test
    public void writesNewEpcThatTheTagThenAnswers() throws Exception {
        open(TAG);
        mode(R.id.seg_write);
        pick(R.id.field_area, EPC_BANK);
        // In write mode the EPC bank relabels the data field, and the address is left blank for
        // it.
        assertEquals("New EPC (hex)", text(R.id.label_data));
        assertEquals("SUCCESS", write(EPC_BANK, "", "E20000000000000000000099", ""));
        assertEquals("EPC written", ShadowToast.getTextOfLatestToast());
        // A blank read of the EPC bank finds the tag again, and it now answers with the written
        // EPC.
        assertEquals("SUCCESS", read(EPC_BANK, "", "", ""));
        assertEquals("Target: E20000000000000000000099", text(R.id.target_tag));
    }

    @Test
    public void lockWithPasswordStopsWritesWithoutIt() throws Exception {
        open(TAG);
        // Word 2 of the reserved bank takes the access password that the lock below uses.
        assertEquals("SUCCESS", write(RESERVED, "2", "12345678", ""));   // access password
        mode(R.id.seg_lock);
        pick(R.id.field_lockarea, 4);   // User
        pick(R.id.field_locktype, 1);   // Lock
        type(R.id.field_pwd, "12345678");
        assertEquals("SUCCESS", execute());
        assertEquals("Lock applied", ShadowToast.getTextOfLatestToast());
        // Once the user bank is locked, a write without the password fails and the same write with
        // it succeeds.
        assertEquals("FAILED", write(USER, "0", "BEEF", ""));
        assertEquals("SUCCESS", write(USER, "0", "BEEF", "12345678"));
    }

    @Test
    public void killWithPasswordRemovesTheTag() throws Exception {
        open(TAG);
        // Word 0 of the reserved bank takes the kill password that the destroy job then sends.
        assertEquals("SUCCESS", write(RESERVED, "0", "0BADF00D", ""));   // kill password
        mode(R.id.seg_destroy);
        type(R.id.field_pwd, "0BADF00D");
        assertEquals("SUCCESS", execute());
        assertEquals("Tag destroyed", ShadowToast.getTextOfLatestToast());
        // After the kill no tag answers, so the next read fails with the no-tag toast.
        assertEquals("FAILED", read(EPC_BANK, "", "", ""));
        assertEquals("No tag detected — bring ONE tag close and lower the power",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesResultToClipboard() throws Exception {
        open(TAG);
        // A TID read puts the tag's TID in the result field, and Copy places that text on the
        // clipboard.
        assertEquals("SUCCESS", read(TID, "", "", ""));
        app.view(R.id.btn_copy_result).performClick();
        ClipboardManager cm = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("E2801100200000000000AAAA", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configPowerIsSavedAndSentToTheReader() throws Exception {
        open(TAG);
        // The config power starts at 10 dBm and the module reaches 1000, so power travels in
        // hundredths of a dBm.
        assertEquals("10 dBm", text(R.id.cfg_power_val));
        assertTrue(AppHarness.idleUntil(() -> UhfModule.MODULE.power == 1000));
        SeekBar bar = app.view(R.id.cfg_power);
        // Progress 21 reads 26 dBm, so the bar shows 5 dBm more than its progress. setProgress
        // does not call onStopTrackingTouch, so the test calls it the way the end of a drag would;
        // the save and the send to the module follow that call.
        bar.setProgress(21);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("26 dBm", text(R.id.cfg_power_val));
        assertEquals(2600, new Prefs(app.activity).getConfigPower());
        assertTrue(AppHarness.idleUntil(() -> UhfModule.MODULE.power == 2600));
    }

    @Test
    public void harmlessMistakesShowTheirMessage() throws Exception {
        open(TAG);
        // Each mistake must end FAILED with its own toast. The exception is lock with an empty
        // password, which succeeds but warns that it gives no protection.
        assertEquals("FAILED", write(USER, "0", "", ""));
        assertEquals("Enter the data to write", ShadowToast.getTextOfLatestToast());
        assertEquals("FAILED", write(TID, "0", "BEEF", ""));
        assertEquals("TID is read-only — cannot be written", ShadowToast.getTextOfLatestToast());
        mode(R.id.seg_destroy);
        type(R.id.field_pwd, "0000 0000");
        assertEquals("FAILED", execute());
        assertEquals("Destroy needs a non-zero kill password set on the tag first",
                ShadowToast.getTextOfLatestToast());
        mode(R.id.seg_lock);
        type(R.id.field_pwd, "");
        assertEquals("SUCCESS", execute());
        assertEquals("Unlock applied (note: password is 0 — no real protection)",
                ShadowToast.getTextOfLatestToast());
    }
}
