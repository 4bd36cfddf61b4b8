/*
 * Robolectric tests for the Settings screen. Each test starts the app through AppHarness on a
 * simulated field holding one tag, opens More → Settings, works the controls and then checks what
 * followed: the values stored in Prefs, the text on screen, the simulated UHF module, the started
 * services, the clipboard, tones and vibration. Every helper that acts on a view then calls
 * AppHarness.idle, so the main looper runs the queued work before the next assertion reads any
 * state.
 */
package in.mitazo.uhf.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.data.SessionRepository;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.service.KeyboardEmulatorAccessibility;
import in.mitazo.uhf.service.UhfService;
import in.mitazo.uhf.util.Feedback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import sim.UhfModule;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The one tag in the field: its EPC and TID. The wedge output in the output-format test is
     * built from these two values, while the preview shows a fixed sample value.
     */
    private static final String EPC = "E20000000000000000000001", TID = "E2801100200000000000AAAA";

    @Rule public final AppHarness app = new AppHarness();
    /**
     * The app's own Application, so this Prefs reads the values the screen has just written.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs(ctx);

    /** Starts the app, visits the given tabs, then opens More → Settings. */
    private void openSettings(int... tabs) throws Exception {
        // One field line: EPC, TID, 0000 and an RSSI of -40. It is set before start() so the app
        // comes up with the tag already in range.
        app.field(EPC + " " + TID + " 0000 -40");
        app.start();
        // Tabs are tapped in the order given, before More is opened.
        for (int tab : tabs) app.tap(tab);
        app.tap(R.id.tab_more);
        app.tap(R.id.row_settings);
    }

    /** The trigger key as the accessibility service gets it. */
    private static void key(KeyboardEmulatorAccessibility kb, int action, int repeat) {
        // onKeyEvent is protected in AccessibilityService, so it is called by reflection. The last
        // KeyEvent argument is the repeat count, which lets tests stand in for a held key.
        ReflectionHelpers.callInstanceMethod(kb, "onKeyEvent",
                ClassParameter.from(KeyEvent.class, new KeyEvent(0, 0, action, 293, repeat)));
    }

    /**
     * Counts every inject-text broadcast sent since the test began. Callers read it before and
     * after an action and compare the two counts.
     */
    private long injects() {
        return shadowOf(ctx).getBroadcastIntents().stream()
                .filter(i -> KeyboardEmulatorAccessibility.ACTION_INJECT_TEXT.equals(i.getAction())).count();
    }

    private void tap(int id) {
        app.view(id).performClick();
        AppHarness.idle();
    }

    private void pick(int spinner, int pos) {
        ((Spinner) app.view(spinner)).setSelection(pos);
        AppHarness.idle();
    }

    /** Drags a slider as a user does (fromUser). */
    private void slide(int seek, int progress) {
        // ProgressBar.setProgressInternal(progress, fromUser=true, animate=false) is called
        // directly because setProgress reports fromUser as false, unlike a real drag.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, app.view(seek), "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        AppHarness.idle();
    }

    /**
     * setChecked fires the switch's change listener just as a tap would.
     */
    private void check(int id, boolean on) {
        ((CompoundButton) app.view(id)).setChecked(on);
        AppHarness.idle();
    }

    /**
     * Boxes by position. In sources_container, 0 is UHF and 1 is barcode; in fields_container, 1
     * is TID.
     */
    private CheckBox box(int container, int i) {
        return (CheckBox) ((ViewGroup) app.view(container)).getChildAt(i);
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Needs a dialog to be showing; it clicks that dialog's positive button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void readerParametersReachTheModuleWhenAScanStarts() throws Exception {
        // The custom tab is visited first, so its power readout exists when the test checks it
        // later.
        openSettings(R.id.tab_custom);
        // Spinner positions match the Prefs constants, so REGION_PRC serves as both the position
        // and the stored value.
        pick(R.id.sp_region, Prefs.REGION_PRC);
        pick(R.id.sp_session, 1);
        pick(R.id.sp_target, 3);
        // Progress 15 shows as 20 dBm. The module later gets 2000, the same power in hundredths of
        // a dBm.
        slide(R.id.seek_power, 15);
        assertEquals("20 dBm", text(R.id.power_value));

        // Both scan screens show the new power in scan_power_val.
        app.tap(R.id.tab_custom);
        assertEquals("20 dBm", ((TextView) app.view(R.id.scan_power_val)).getText().toString());
        app.tap(R.id.tab_scan);
        assertEquals("20 dBm", ((TextView) app.view(R.id.scan_power_val)).getText().toString());
        app.view(R.id.btn_scan).performClick();
        TextView count = app.view(R.id.unique_count);
        // A count starting with "1" means the one tag was read, and only by then have the
        // parameters been sent to the module.
        assertTrue(AppHarness.idleUntil(() -> count.getText().toString().startsWith("1")));
        assertEquals("PRC", UhfModule.MODULE.region);
        assertEquals(2000, UhfModule.MODULE.power);
        assertEquals(1, UhfModule.MODULE.session);
        assertEquals(3, UhfModule.MODULE.target);
        // The second tap stops the scan.
        app.view(R.id.btn_scan).performClick();
        AppHarness.idle();
    }

    @Test
    public void sourcesTriggerAndScannerSwitchAreStored() throws Exception {
        openSettings();
        // Checking barcode while UHF is on gives MODE_BOTH; unchecking UHF then leaves barcode
        // alone.
        box(R.id.sources_container, 1).setChecked(true);
        assertEquals(Prefs.MODE_BOTH, prefs.getScanMode());
        box(R.id.sources_container, 0).setChecked(false);
        assertEquals(Prefs.MODE_BARCODE, prefs.getScanMode());
        // This uncheck would leave no source on, so UHF (box 0) is checked again and the mode
        // becomes MODE_UHF.
        box(R.id.sources_container, 1).setChecked(false);      // never both off
        assertTrue(box(R.id.sources_container, 0).isChecked());
        assertEquals(Prefs.MODE_UHF, prefs.getScanMode());
        pick(R.id.sp_trigger, Prefs.TRIGGER_SINGLE);
        assertEquals(Prefs.TRIGGER_SINGLE, prefs.getTriggerMode());
        check(R.id.sw_scanner, true);
        assertTrue(prefs.isScannerEnabled());
    }

    @Test
    public void outputFormatShowsInThePreviewAndReachesTheWedgeText() throws Exception {
        openSettings();
        // With default settings the preview is EPC only, followed by ⏎ for the Enter suffix.
        assertEquals("E28011606000020912345678⏎", text(R.id.fields_preview));
        box(R.id.fields_container, 1).setChecked(true);                 // TID
        ((EditText) app.view(R.id.field_prefix)).setText(">");
        pick(R.id.sp_suffix, Prefs.SUFFIX_TAB);
        // The prefix comes first, then the fields joined by commas, then ⇥ for the tab suffix.
        assertEquals(">E28011606000020912345678,E2801160200072C3⇥", text(R.id.fields_preview));

        // The wedge switch starts the service and keeps the reader in the background.
        check(R.id.sw_keyboard, true);
        assertTrue(prefs.isKeyboardEmulator());
        assertTrue(prefs.isEnabled());
        // The started-service intent is also used to build the UhfService instance below.
        Intent started = shadowOf(ctx).getNextStartedService();
        assertEquals(UhfService.class.getName(), started.getComponent().getClassName());
        // Both services are built by hand, because Robolectric does not run a started service on
        // its own.
        KeyboardEmulatorAccessibility kb = Robolectric.buildService(KeyboardEmulatorAccessibility.class).create().get();
        kb.onServiceConnected();
        UhfService service = Robolectric.buildService(UhfService.class, started).create().get();
        // Pausing puts the app behind, so the reads from here on come through the service and the
        // wedge.
        app.controller.pause();
        key(kb, KeyEvent.ACTION_DOWN, 0);
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(AppHarness.idleUntil(() -> cm.getPrimaryClip() != null));
        // The clipboard holds what the wedge typed: prefix, EPC, comma, TID and a real tab
        // character.
        assertEquals(">" + EPC + "," + TID + "\t", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Held past the 1.5 s release watchdog, the key's repeats keep the wedge typing.
        prefs.setDedupeWindowMs(0);
        // Four repeats 500 ms apart cover 2 s, past the watchdog time.
        for (int i = 1; i <= 4; i++) {
            key(kb, KeyEvent.ACTION_DOWN, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The clipboard is emptied so that new text can only come from reads made while the key
        // was still held.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
        assertTrue(AppHarness.idleUntil(() -> cm.getPrimaryClip().getItemAt(0).getText().length() > 0));
        key(kb, KeyEvent.ACTION_UP, 0);
        AppHarness.idle();   // the release reaches the service while the app is still behind: the wedge stops
        // In "Single read per press" a held key types once: its repeats start no new read.
        prefs.setTriggerMode(Prefs.TRIGGER_SINGLE);
        long before = injects();
        // Twenty-one presses, repeat counts 0 to 20, 100 ms apart. After each one the loop waits
        // for the service's private wedging flag to be false.
        for (int i = 0; i <= 20; i++) {
            key(kb, KeyEvent.ACTION_DOWN, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(AppHarness.idleUntil(() -> !(boolean) ReflectionHelpers.getField(service, "wedging")));
        }
        key(kb, KeyEvent.ACTION_UP, 0);
        AppHarness.idle();
        // The whole held press produced exactly one inject broadcast.
        assertEquals(before + 1, injects());
        app.controller.resume();

        // Turning the wedge off clears both flags and stops UhfService.
        check(R.id.sw_keyboard, false);
        assertFalse(prefs.isKeyboardEmulator());
        assertFalse(prefs.isEnabled());
        assertEquals(UhfService.class.getName(), shadowOf(ctx).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void autoModeShowsTheWebhookRowAndSaveStoresTheUrl() throws Exception {
        openSettings();
        // The webhook row stays hidden until auto mode is on.
        assertEquals(View.GONE, app.view(R.id.row_webhook).getVisibility());
        check(R.id.sw_auto, true);
        assertTrue(prefs.isAutoMode());
        assertEquals(View.VISIBLE, app.view(R.id.row_webhook).getVisibility());
        ((EditText) app.view(R.id.field_webhook)).setText(" http://127.0.0.1:9/hook ");
        tap(R.id.btn_save);
        assertEquals("http://127.0.0.1:9/hook", prefs.getWebhookUrl());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackSettingsDriveTheTestFeedback() throws Exception {
        openSettings();
        check(R.id.sw_haptics, false);
        assertFalse(prefs.isHaptics());
        check(R.id.sw_beep, true);
        // The two sliders show their values as "40%" and "200 ms".
        slide(R.id.seek_beep_vol, 40);
        slide(R.id.seek_beep_ms, 200);
        assertEquals("40%", text(R.id.beep_vol_value));
        assertEquals("200 ms", text(R.id.beep_ms_value));
        tap(R.id.alert_every);
        assertEquals(Prefs.ALERT_EVERY_READ, prefs.getAlertMode());
        tap(R.id.vib_strong);
        assertEquals(Prefs.VIB_STRONG, prefs.getVibeStrength());

        // The test button plays a tone lasting the chosen 200 ms and vibrates for 90 ms, as the
        // shadows record.
        tap(R.id.btn_test_feedback);
        assertTrue(AppHarness.idleUntil(() -> !ShadowToneGenerator.getPlayedTones().isEmpty()));
        assertEquals(200, ShadowToneGenerator.getPlayedTones().get(0).duration().toMillis());
        assertEquals(90, shadowOf(Feedback.vibrator(ctx)).getMilliseconds());
    }

    @Test
    public void ledModeStoresUserBankStartAndCount() throws Exception {
        openSettings();
        check(R.id.sw_led, true);
        // Spinner position 1 is stored as UhfManager.BANK_USER.
        pick(R.id.sp_led_bank, 1);
        ((EditText) app.view(R.id.field_led_addr)).setText("2");
        ((EditText) app.view(R.id.field_led_len)).setText("3");
        // The address and length fields are stored only when Save is tapped; the asserts come
        // after it.
        tap(R.id.btn_save);
        assertTrue(prefs.isLedMode());
        assertEquals(UhfManager.BANK_USER, prefs.getLedBank());
        assertEquals(2, prefs.getLedStartAddr());
        assertEquals(3, prefs.getLedWords());
    }

    @Test
    public void accessibilityButtonOpensTheSystemSettingsAndAutoStartIsStored() throws Exception {
        openSettings();
        // The button starts the system accessibility settings screen.
        tap(R.id.btn_accessibility);
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(app.activity).getNextStartedActivity().getAction());
        check(R.id.sw_autostart, true);
        assertTrue(prefs.isAutoStart());
    }

    @Test
    public void themeAppliesAtOnce() throws Exception {
        openSettings();
        // The dark theme is stored and also set as AppCompatDelegate's default night mode.
        tap(R.id.theme_dark);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // After idling, the activity from app.controller reports night mode in its configuration.
        AppHarness.idle();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                app.controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void resetRestoresDefaultsAndClearRemovesAllSessions() throws Exception {
        openSettings();
        pick(R.id.sp_region, Prefs.REGION_NA);
        slide(R.id.seek_power, 0);
        ((EditText) app.view(R.id.field_prefix)).setText("X");
        box(R.id.fields_container, 1).setChecked(true);                 // TID
        // Region, power, prefix and fields are all changed first, so the reset has something to
        // restore in each.
        tap(R.id.btn_reset_defaults);
        confirm();
        AppHarness.idle();
        assertEquals(Prefs.REGION_EU, prefs.getRegion());
        // 3300 is 33 dBm in hundredths, matching the "33 dBm" readout.
        assertEquals(3300, prefs.getRfPower());
        assertEquals("", prefs.getPrefix());
        assertEquals(Arrays.asList("EPC"), prefs.getOutputFields());
        assertEquals("E28011606000020912345678⏎", text(R.id.fields_preview));
        assertEquals("33 dBm", text(R.id.power_value));
        // The reset also refreshes the controls that are already on screen, not just the stored
        // values.
        assertEquals(Prefs.REGION_EU, ((Spinner) app.view(R.id.sp_region)).getSelectedItemPosition());
        assertEquals("Defaults restored", ShadowToast.getTextOfLatestToast());

        SessionRepository repo = new SessionRepository(ctx);
        AtomicReference<Long> saved = new AtomicReference<>();
        // One session is saved through the repository, so clearing has a row to remove. The save
        // callback sets the id, which is what the test waits for.
        repo.saveSession("Dock", Collections.singletonList(new TagReading(EPC)), 10, saved::set);
        assertTrue(AppHarness.idleUntil(() -> saved.get() != null));
        tap(R.id.btn_clear_sessions);
        confirm();
        assertTrue(AppHarness.idleUntil(() -> "All sessions cleared".equals(ShadowToast.getTextOfLatestToast())));
        AtomicReference<List<?>> left = new AtomicReference<>();
        // The load is async; its callback fills left, which should be an empty list once sessions
        // are cleared.
        repo.loadSessions(null, left::set);
        assertTrue(AppHarness.idleUntil(() -> left.get() != null));
        assertTrue(left.get().isEmpty());
    }

    @Test
    public void backClosesSettingsAndTheMenuOpensInventoryNext() throws Exception {
        openSettings();
        // While Settings is open the More menu is hidden.
        assertEquals(View.GONE, app.view(R.id.more_menu).getVisibility());
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.idle();
        assertEquals(View.VISIBLE, app.view(R.id.more_menu).getVisibility());
        // After Back the settings views no longer exist, so app.view returns null.
        assertTrue(app.view(R.id.sp_region) == null);
        app.tap(R.id.row_inventory);
        assertTrue(app.view(R.id.session_list) != null);
    }

    @Test
    public void unusableEntriesFallBackToSafeValues() throws Exception {
        openSettings();
        ((EditText) app.view(R.id.field_led_addr)).setText("abc");
        ((EditText) app.view(R.id.field_led_len)).setText("0");
        tap(R.id.btn_save);
        // "abc" cannot be parsed and the start address falls back to 4. A length of 0 becomes 1,
        // and the field is rewritten to "1".
        assertEquals(4, prefs.getLedStartAddr());
        assertEquals(1, prefs.getLedWords());
        assertEquals("1", text(R.id.field_led_len));
        // Unchecking the last output field checks EPC again.
        box(R.id.fields_container, 0).setChecked(false);           // no field left: EPC stays
        assertTrue(box(R.id.fields_container, 0).isChecked());
        assertEquals(Arrays.asList(Prefs.F_EPC), prefs.getOutputFields());
        // Volume 0 shows as 1%, the lowest value the slider displays.
        slide(R.id.seek_beep_vol, 0);
        assertEquals("1%", text(R.id.beep_vol_value));
    }

    @Test
    public void sectionsCollapseAndTheVersionShows() throws Exception {
        openSettings();
        assertEquals("Version 1.0", text(R.id.version_text));
        int[][] sections = { { R.id.sec_reader, R.id.section_reader }, { R.id.sec_acq, R.id.section_acq },
                { R.id.sec_data, R.id.section_data }, { R.id.sec_feedback, R.id.section_feedback },
                { R.id.sec_led, R.id.section_led }, { R.id.sec_wedge, R.id.section_wedge },
                { R.id.sec_appearance, R.id.section_appearance } };
        // Every section starts expanded. Each header tap hides its section and a second tap shows
        // it again.
        for (int[] s : sections) {
            tap(s[0]);
            assertEquals(View.GONE, app.view(s[1]).getVisibility());
            tap(s[0]);
            assertEquals(View.VISIBLE, app.view(s[1]).getVisibility());
        }
    }
}
