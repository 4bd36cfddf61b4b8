/*
 * Fills the settings screen from stored Prefs and writes each change back. onViewCreated builds
 * the checkboxes, calls populate() to show the stored values, and only then attaches listeners, so
 * the first fill writes nothing back. Most controls write to Prefs as soon as they change. The
 * webhook URL and the LED address and length wait for the Save button. The painting flag and the
 * fromUser test on sliders stop later programmatic repaints from being stored again as user edits.
 * The keyboard-wedge switch also starts or stops UhfService, and the Appearance segment applies
 * the night mode at once.
 */
package in.mitazo.uhf.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.data.SessionRepository;
import in.mitazo.uhf.databinding.FragmentSettingsBinding;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.service.KeyboardEmulatorAccessibility;
import in.mitazo.uhf.service.UhfService;
import in.mitazo.uhf.util.Feedback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Settings (More → Settings): reader parameters, input sources, output format, webhook,
 * feedback, LED-tag mode, keyboard wedge and appearance. Switches, spinners, sliders,
 * segments and the prefix save at once; the webhook URL and LED fields with the Save button.
 */
public class SettingsFragment extends Fragment {

    /**
     * Indexed by theme segment position: 0 system, 1 light, 2 dark. The theme listener writes
     * THEMES[i], and populate() searches this array to turn the stored mode back into a segment
     * index.
     */
    private static final int[] THEMES = { AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES };

    /**
     * Null between onDestroyView and the next onCreateView, so code that can run outside that
     * window, such as onResume, must check it first.
     */
    private FragmentSettingsBinding b;
    private Prefs prefs;
    /**
     * Index 0 is the UHF box and index 1 the Barcode box. The listener and paintSources() rely on
     * this fixed order.
     */
    private final List<CheckBox> sourceBoxes = new ArrayList<>();
    /**
     * Parallel to Prefs.ALL_FIELDS: box i stands for ALL_FIELDS[i].
     */
    private final List<CheckBox> fieldBoxes = new ArrayList<>();
    private boolean painting;   // checkbox listeners ignore changes made by paint*()

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        b = FragmentSettingsBinding.inflate(i, c, false);
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        prefs = new Prefs(requireContext());

        // Collapsible sections.
        section(b.secReader, b.sectionReader);
        // Each header tap toggles its body between VISIBLE and GONE.
        section(b.secAcq, b.sectionAcq);
        section(b.secData, b.sectionData);
        section(b.secFeedback, b.sectionFeedback);
        section(b.secLed, b.sectionLed);
        section(b.secWedge, b.sectionWedge);
        section(b.secAppearance, b.sectionAppearance);

        // Input sources and output fields are checkboxes built here.
        for (int i = 0; i < 2; i++) {
            // Created in code in UHF-then-Barcode order, which sets the index order sourceBoxes
            // depends on.
            CheckBox cb = new CheckBox(requireContext());
            cb.setText(i == 0 ? "UHF RFID" : "Barcode");
            b.sourcesContainer.addView(cb);
            sourceBoxes.add(cb);
        }
        // One box per field, in ALL_FIELDS order, so box positions match array positions.
        for (String f : Prefs.ALL_FIELDS) {
            CheckBox cb = new CheckBox(requireContext());
            cb.setText(Prefs.fieldLabel(f));
            b.fieldsContainer.addView(cb);
            fieldBoxes.add(cb);
        }

        // Runs before any listener below is attached, so filling the controls here does not call
        // back into the setters.
        populate();

        // Reader parameters.
        spinner(b.spRegion, prefs::setRegion);
        spinner(b.spSession, prefs::setSession);
        spinner(b.spTarget, prefs::setTarget);
        // The slider's step p maps to p + 5 dBm and is stored in hundredths of a dBm. For example,
        // step 25 shows 30 dBm and stores 3000; populate() reverses this.
        seek(b.seekPower, p -> {
            prefs.setRfPower((p + 5) * 100);
            b.powerValue.setText((p + 5) + " dBm");
        });

        // Acquisition.
        for (CheckBox cb : sourceBoxes) cb.setOnCheckedChangeListener((x, on) -> {
            if (painting) return;
            // Writes both box states together, then repaints from prefs so the boxes show what was
            // actually stored.
            prefs.setSources(sourceBoxes.get(0).isChecked(), sourceBoxes.get(1).isChecked());
            paintSources();
        });
        spinner(b.spTrigger, prefs::setTriggerMode);
        b.swScanner.setOnCheckedChangeListener((x, on) -> prefs.setScannerEnabled(on));

        // Output format.
        for (CheckBox cb : fieldBoxes) cb.setOnCheckedChangeListener((x, on) -> {
            if (painting) return;
            // Rebuilds the whole list in ALL_FIELDS order on every click, so the saved order never
            // depends on the order the boxes were ticked.
            List<String> out = new ArrayList<>();
            for (int i = 0; i < fieldBoxes.size(); i++)
                if (fieldBoxes.get(i).isChecked()) out.add(Prefs.ALL_FIELDS[i]);
            prefs.setOutputFields(out);
            paintFields();
        });
        // Saves on every keystroke. setText in a later populate() also fires this watcher, which
        // stores the same prefix again and refreshes the preview.
        b.fieldPrefix.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence t, int a, int c, int d) { }
            @Override public void onTextChanged(CharSequence t, int a, int c, int d) { }
            @Override public void afterTextChanged(Editable e) {
                prefs.setPrefix(e.toString());
                paintPreview();
            }
        });
        spinner(b.spSuffix, p -> { prefs.setSuffixType(p); paintPreview(); });

        // Webhook.
        b.swAuto.setOnCheckedChangeListener((x, on) -> {
            // Only shows or hides the URL row; the URL itself is kept only when Save is pressed.
            prefs.setAutoMode(on);
            b.rowWebhook.setVisibility(on ? View.VISIBLE : View.GONE);
        });

        // Feedback.
        b.swBeep.setOnCheckedChangeListener((x, on) -> prefs.setBeep(on));
        seek(b.seekBeepVol, p -> {
            prefs.setBeepVolume(p);
            // The label reads the value back from prefs rather than using p, so it shows what was
            // stored.
            b.beepVolValue.setText(prefs.getBeepVolume() + "%");
        });
        seek(b.seekBeepMs, p -> {
            prefs.setBeepMs(p);
            b.beepMsValue.setText(prefs.getBeepMs() + " ms");
        });
        // A segment's index is the value passed to the setter: 0 unique, 1 every.
        segments(new TextView[]{ b.alertUnique, b.alertEvery }, prefs::setAlertMode);
        segments(new TextView[]{ b.vibOff, b.vibLight, b.vibNormal, b.vibStrong }, prefs::setVibeStrength);
        b.swHaptics.setOnCheckedChangeListener((x, on) -> prefs.setHaptics(on));
        b.btnTestFeedback.setOnClickListener(x -> Feedback.preview(requireContext()));

        // LED-tag mode: the last bank entry is USER, stored as the bank number UhfManager compares.
        b.swLed.setOnCheckedChangeListener((x, on) -> prefs.setLedMode(on));
        // Position count-1 (the last entry) stores BANK_USER; any other position stores
        // BANK_RESERVED. populate() maps back with BANK_USER to the last entry and anything else
        // to 0.
        spinner(b.spLedBank, p -> prefs.setLedBank(
                p == b.spLedBank.getCount() - 1 ? UhfManager.BANK_USER : UhfManager.BANK_RESERVED));

        // Keyboard wedge: the service and the background-keep flag follow this one switch.
        b.swKeyboard.setOnCheckedChangeListener((x, on) -> {
            // One switch sets both the keyboard-emulator flag and the enabled flag, then starts
            // UhfService as a foreground service or stops it.
            prefs.setKeyboardEmulator(on);
            prefs.setEnabled(on);
            Context ctx = requireContext();
            Intent svc = new Intent(ctx, UhfService.class);
            if (on) ContextCompat.startForegroundService(ctx, svc);
            else ctx.stopService(svc);
        });
        b.btnAccessibility.setOnClickListener(x -> {
            Feedback.tap(x);
            // Opens the system accessibility list; onResume relabels this button when the user
            // comes back.
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        });
        b.swAutostart.setOnCheckedChangeListener((x, on) -> prefs.setAutoStart(on));

        // Appearance.
        segments(new TextView[]{ b.themeSystem, b.themeLight, b.themeDark }, i -> {
            // Stores the mode and applies it app-wide straight away through AppCompatDelegate.
            prefs.setThemeMode(THEMES[i]);
            AppCompatDelegate.setDefaultNightMode(THEMES[i]);
        });

        b.btnSave.setOnClickListener(x -> {
            Feedback.tap(x);
            // The URL is stored trimmed.
            prefs.setWebhookUrl(b.fieldWebhook.getText().toString().trim());
            // A blank or non-numeric entry falls back to the stored value, so bad text leaves the
            // setting unchanged. The populate() below then overwrites the field with that stored
            // number.
            prefs.setLedStartAddr(intOf(b.fieldLedAddr, prefs.getLedStartAddr()));
            prefs.setLedWords(intOf(b.fieldLedLen, prefs.getLedWords()));
            populate();
            Toast.makeText(getContext(), "Saved", Toast.LENGTH_SHORT).show();
        });
        b.btnResetDefaults.setOnClickListener(x -> {
            Feedback.tap(x);
            new AlertDialog.Builder(requireContext())
                    .setTitle("Reset to defaults")
                    .setMessage("Reader, input and output settings go back to their defaults.")
                    .setPositiveButton("Reset", (d, w) -> {
                        prefs.resetToDefaults();
                        // resetToDefaults is followed by UHF-only sources, and populate() then
                        // redraws every control from the result.
                        prefs.setSources(true, false);   // match the default scan mode (UHF)
                        populate();
                        Toast.makeText(getContext(), "Defaults restored", Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        });
        b.btnClearSessions.setOnClickListener(x -> {
            Feedback.tap(x);
            new AlertDialog.Builder(requireContext())
                    .setTitle("Clear all sessions")
                    .setMessage("Every saved session and its tags will be deleted.")
                    .setPositiveButton("Delete all", (d, w) -> new SessionRepository(requireContext())
                            .clearAllSessions(() -> {
                                if (isAdded()) Toast.makeText(getContext(), "All sessions cleared",
                                        Toast.LENGTH_SHORT).show();
                            }))
                    .setNegativeButton("Cancel", null)
                    .show();
        });

        // Stays empty if the package lookup throws, which leaves the text as "Version ".
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        b.versionText.setText("Version " + version);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the label tracks the service after the user
        // visits system settings.
        if (b != null) b.btnAccessibility.setText(KeyboardEmulatorAccessibility.isRunning()
                ? "Accessibility service on" : "Enable accessibility service");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding and both box lists matters because the next onViewCreated adds
        // fresh boxes. Stale entries would put old boxes at index 0 and 1.
        b = null;
        sourceBoxes.clear();
        fieldBoxes.clear();
    }

    /** Shows every control from the stored prefs. */
    private void populate() {
        b.spRegion.setSelection(prefs.getRegion());
        b.spSession.setSelection(prefs.getSession());
        b.spTarget.setSelection(prefs.getTarget());
        // Inverse of the slider mapping, clamped to steps 0..28 (5..33 dBm). For example, 3000
        // gives 30 - 5 = 25, and 9000 clamps to 28.
        int steps = Math.max(0, Math.min(28, prefs.getRfPower() / 100 - 5));
        b.seekPower.setProgress(steps);
        b.powerValue.setText((steps + 5) + " dBm");

        paintSources();
        b.spTrigger.setSelection(prefs.getTriggerMode());
        b.swScanner.setChecked(prefs.isScannerEnabled());

        paintFields();
        b.fieldPrefix.setText(prefs.getPrefix());
        b.spSuffix.setSelection(prefs.getSuffixType());

        b.swAuto.setChecked(prefs.isAutoMode());
        b.rowWebhook.setVisibility(prefs.isAutoMode() ? View.VISIBLE : View.GONE);
        b.fieldWebhook.setText(prefs.getWebhookUrl());

        b.swBeep.setChecked(prefs.isBeep());
        b.seekBeepVol.setProgress(prefs.getBeepVolume());
        b.beepVolValue.setText(prefs.getBeepVolume() + "%");
        b.seekBeepMs.setProgress(prefs.getBeepMs());
        b.beepMsValue.setText(prefs.getBeepMs() + " ms");
        paintSegments(new TextView[]{ b.alertUnique, b.alertEvery }, prefs.getAlertMode());
        paintSegments(new TextView[]{ b.vibOff, b.vibLight, b.vibNormal, b.vibStrong },
                prefs.getVibeStrength());
        b.swHaptics.setChecked(prefs.isHaptics());

        b.swLed.setChecked(prefs.isLedMode());
        b.spLedBank.setSelection(prefs.getLedBank() == UhfManager.BANK_USER
                ? b.spLedBank.getCount() - 1 : 0);
        b.fieldLedAddr.setText(String.valueOf(prefs.getLedStartAddr()));
        b.fieldLedLen.setText(String.valueOf(prefs.getLedWords()));

        b.swKeyboard.setChecked(prefs.isKeyboardEmulator());
        b.swAutostart.setChecked(prefs.isAutoStart());
        int theme = 0;
        // Keeps index 0 (system) when the stored mode matches none of THEMES.
        for (int i = 0; i < THEMES.length; i++) if (THEMES[i] == prefs.getThemeMode()) theme = i;
        paintSegments(new TextView[]{ b.themeSystem, b.themeLight, b.themeDark }, theme);
    }

    /**
     * The source listener calls this itself; the painting flag stops the setChecked calls from
     * re-entering that listener.
     */
    private void paintSources() {
        painting = true;
        sourceBoxes.get(0).setChecked(prefs.isSourceUhf());
        sourceBoxes.get(1).setChecked(prefs.isSourceBarcode());
        painting = false;
    }

    private void paintFields() {
        // Read before painting starts, so every box is set from the same stored list.
        List<String> on = prefs.getOutputFields();
        painting = true;
        for (int i = 0; i < fieldBoxes.size(); i++)
            fieldBoxes.get(i).setChecked(on.contains(Prefs.ALL_FIELDS[i]));
        painting = false;
        paintPreview();
    }

    /** A sample capture in the current output format; Enter and Tab are made visible. */
    private void paintPreview() {
        // Fixed sample values run through the real formatter, so the preview follows the current
        // fields, prefix and suffix.
        String out = prefs.formatScan("E28011606000020912345678", "E2801160200072C3",
                "0001", "8901234567890");
        // A newline or tab in the result is shown as a visible symbol, since it would otherwise be
        // invisible in one line of text.
        b.fieldsPreview.setText(out.replace("\n", "⏎").replace("\t", "⇥"));
    }

    /**
     * Exactly one segment, the one at index selected, gets the selected background and colour. An
     * index outside the range leaves all of them plain, and resource 0 removes the background.
     */
    private void paintSegments(TextView[] segs, int selected) {
        for (int i = 0; i < segs.length; i++) {
            boolean sel = i == selected;
            segs[i].setBackgroundResource(sel ? R.drawable.bg_segment_selected : 0);
            segs[i].setTextColor(getResources().getColor(sel ? R.color.id_on_primary
                    : R.color.id_on_surface_variant, requireContext().getTheme()));
        }
    }

    private void segments(TextView[] segs, IntConsumer set) {
        for (int i = 0; i < segs.length; i++) {
            // A per-iteration copy, because the lambda can only capture an effectively final
            // value.
            int idx = i;
            segs[i].setOnClickListener(x -> {
                Feedback.tap(x);
                // Repaints before calling the setter, so the highlight moves even if the setter
                // itself does nothing visible.
                paintSegments(segs, idx);
                set.accept(idx);
            });
        }
    }

    private void section(TextView header, View body) {
        header.setOnClickListener(x -> {
            Feedback.tap(x);
            body.setVisibility(body.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
    }

    private void spinner(Spinner s, IntConsumer set) {
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) { set.accept(pos); }
            @Override public void onNothingSelected(AdapterView<?> p) { }
        });
    }

    private void seek(SeekBar s, IntConsumer set) {
        s.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags are passed on. setProgress from populate() also fires this callback,
            // but with fromUser false.
            @Override public void onProgressChanged(SeekBar x, int p, boolean fromUser) { if (fromUser) set.accept(p); }
            @Override public void onStartTrackingTouch(SeekBar x) { }
            @Override public void onStopTrackingTouch(SeekBar x) { }
        });
    }

    private static int intOf(EditText e, int fallback) {
        // Any parse failure returns the fallback, including empty text, letters, or a number
        // beyond int range such as 99999999999.
        try { return Integer.parseInt(e.getText().toString().trim()); }
        catch (Exception ex) { return fallback; }
    }
}
