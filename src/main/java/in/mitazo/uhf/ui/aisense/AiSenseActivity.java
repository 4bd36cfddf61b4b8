/*
 * Runs a four-section screen: home, scenario, sweep and results, with only one visible at a time.
 * optimise reads five scenario spinner positions plus the saved region, then asks AiSense for a
 * recommendation and a candidate list. A Handler then reveals the candidates one by one on the
 * main thread before listing them in results. result and candidates are shared by the sweep,
 * results, Apply and Save preset, and those buttons appear only in the results section. Applying a
 * result or loading a preset both go through apply, which snapshots the current setup first so
 * Revert can restore it.
 */
package in.mitazo.uhf.ui.aisense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.AiSense;
import in.mitazo.uhf.data.Fmt;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.databinding.ActivityAisenseBinding;
import in.mitazo.uhf.util.Feedback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * AISense: describe the scene, run the candidate sweep, then apply the pick (with a revert
 * snapshot) or keep it as a preset. The home card shows the current reader setup.
 */
public class AiSenseActivity extends AppCompatActivity {

    /**
     * Indexed by the stored region value. label falls back to the bare number for any index
     * outside these four.
     */
    private static final String[] REGION = { "NA", "EU", "PRC", "Open" };
    /** Delay between two sweep steps. */
    private static final long STEP_MS = 150;

    private ActivityAisenseBinding b;
    private Prefs prefs;
    /**
     * Bound to the main looper, so sweep ticks run on the UI thread and can touch views directly.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Set by optimise and read later by the ticks, showResults, Apply and Save preset.
     */
    private AiSense.Result result;
    private List<AiSense.Candidate> candidates;
    /**
     * Count of candidates already shown, which is also the index of the next one.
     */
    private int step;

    private final Runnable sweepTick = new Runnable() {
        @Override
        public void run() {
            AiSense.Candidate c = candidates.get(step);
            // Incremented before the UI update, so the counter is 1-based: with 6 candidates the
            // first tick shows "1 / 6".
            step++;
            b.sweepProgress.setProgress(step);
            b.sweepCount.setText(step + " / " + candidates.size());
            b.sweepStatus.setText(c.name);
            b.sweepSubstatus.setText(c.detail);
            b.sweepLog.append((b.sweepLog.length() > 0 ? "\n" : "") + c.name + " — "
                    + c.unique + " unique · " + c.reads + " reads · " + c.rssi + " dBm");
            // Reposts itself until every candidate is shown. For example, 6 candidates take about
            // 6 × 150 = 900 ms, the same span as the glow fade started in optimise.
            if (step < candidates.size()) ui.postDelayed(this, STEP_MS);
            else showResults();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityAisenseBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        prefs = new Prefs(this);

        // Both New and Restart return to the scenario section. The spinners are only hidden
        // meanwhile, so they keep their last choices.
        b.btnHomeNew.setOnClickListener(x -> { Feedback.tap(x); show(b.sectionScenario); });
        b.btnRestart.setOnClickListener(x -> { Feedback.tap(x); show(b.sectionScenario); });
        b.btnOptimise.setOnClickListener(x -> { Feedback.tap(x); optimise(); });
        b.btnApply.setOnClickListener(x -> {
            Feedback.tap(x);
            // Takes its values from the last optimise. The button shows only in the results
            // section, which is reached after result is set.
            apply(result.power, result.region, result.session, result.target, result.fmt);
            Toast.makeText(this, "Applied", Toast.LENGTH_SHORT).show();
            showHome();
        });
        b.btnSavePreset.setOnClickListener(x -> { Feedback.tap(x); savePreset(); });
        b.btnHomeRevert.setOnClickListener(x -> { Feedback.tap(x); revert(); });
        b.btnHomeLoad.setOnClickListener(x -> { Feedback.tap(x); pickPreset(true); });
        b.btnHomeDelete.setOnClickListener(x -> { Feedback.tap(x); pickPreset(false); });
        b.btnClose.setOnClickListener(x -> { Feedback.tap(x); finish(); });

        showHome();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so none runs after the activity is destroyed.
        ui.removeCallbacks(sweepTick);
        super.onDestroy();
    }

    // ── Sections ────────────────────────────────────────────────────────────

    /** Shows one section; Apply / Save preset / Restart belong to the results. */
    private void show(View section) {
        View[] all = { b.sectionHome, b.sectionScenario, b.sectionSweep, b.sectionResults };
        // GONE rather than INVISIBLE, so hidden sections take no space.
        for (View v : all) v.setVisibility(v == section ? View.VISIBLE : View.GONE);
        int resultsVisibility = section == b.sectionResults ? View.VISIBLE : View.GONE;
        b.btnApply.setVisibility(resultsVisibility);
        b.btnSavePreset.setVisibility(resultsVisibility);
        b.btnRestart.setVisibility(resultsVisibility);
        // Stops any running glow fade and restores full alpha, so leaving the sweep section always
        // resets the glow.
        b.brainGlow.animate().cancel();
        b.brainGlow.setAlpha(1f);
    }

    private void showHome() {
        show(b.sectionHome);
        // Stored power is divided by 100 for display: a stored 3000 shows "Power 30 dBm". Integer
        // division drops any remainder.
        b.homeSummary.setText("Power " + (prefs.getRfPower() / 100) + " dBm · "
                + label(AiSense.SESS, prefs.getSession()) + " · " + label(AiSense.TGT, prefs.getTarget()));
        List<String> fields = new ArrayList<>();
        for (String f : prefs.getOutputFields()) fields.add(Prefs.fieldLabel(f));
        b.homeDetail.setText("Region " + label(REGION, prefs.getRegion()) + " · " + String.join(" + ", fields));
        long at = prefs.getAppliedAt();
        // An applied time of 0 means AISense has never been applied.
        b.homeApplied.setText(at == 0 ? "AISense not applied yet" : "Last applied "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(at)));
        boolean canRevert = prefs.hasRevertSnapshot();
        b.btnHomeRevert.setEnabled(canRevert);
        // Without a snapshot, the button is disabled and dimmed to 0.4 alpha.
        b.btnHomeRevert.setAlpha(canRevert ? 1f : 0.4f);
    }

    // ── Optimise: recommend, then step through the sweep ────────────────────

    private void optimise() {
        AiSense.Inputs in = new AiSense.Inputs();
        in.application = b.spApplication.getSelectedItemPosition();
        in.population = b.spPopulation.getSelectedItemPosition();
        in.distance = b.spDistance.getSelectedItemPosition();
        in.environment = b.spEnvironment.getSelectedItemPosition();
        in.motion = b.spMotion.getSelectedItemPosition();
        // Region comes from saved settings, not from the scenario spinners.
        in.region = prefs.getRegion();
        result = AiSense.recommend(in);
        // The sweep uses the same inputs as the recommendation plus the recommendation itself.
        candidates = AiSense.sweep(in, result);

        show(b.sectionSweep);
        b.sweepProgress.setMax(candidates.size());
        b.sweepProgress.setProgress(0);
        b.sweepLog.setText("");
        // The fade lasts STEP_MS times the candidate count, i.e. the whole sweep.
        b.brainGlow.animate().alpha(0.3f).setDuration(STEP_MS * candidates.size()).start();
        // Reset before the first tick, which fires one STEP_MS after this call.
        step = 0;
        ui.postDelayed(sweepTick, STEP_MS);
    }

    private void showResults() {
        show(b.sectionResults);
        b.resultSummary.setText(result.summary);
        // Cleared so a repeated optimise does not stack rows from the last run.
        b.candidateList.removeAllViews();
        int primary = getResources().getColor(R.color.id_primary, getTheme());
        for (AiSense.Candidate c : candidates) {
            TextView row = new TextView(this);
            row.setPadding(0, 12, 0, 12);
            row.setText((c.winner ? "★ " : "") + c.name + "\n" + c.detail + " · " + c.unique
                    + " unique · " + c.reads + " reads · " + c.rssi + " dBm · score " + c.score);
            // If more than one candidate is marked winner, each is highlighted, but resultDetail
            // keeps the last one's text.
            if (c.winner) {
                row.setTextColor(primary);
                b.resultDetail.setText("Winner: " + c.name + " — " + c.unique + " unique, "
                        + c.reads + " reads, " + c.rssi + " dBm");
            }
            b.candidateList.addView(row);
        }
    }

    // ── Apply / revert / presets ────────────────────────────────────────────

    private void apply(int power, int region, int session, int target, Fmt fmt) {
        // The snapshot is taken before the new values are written, so Revert returns to the setup
        // in place just before this apply.
        prefs.saveRevertSnapshot();
        prefs.applyReader(power, region, session, target, fmt);
        prefs.markApplied();
    }

    private void revert() {
        new AlertDialog.Builder(this)
                .setTitle("Revert")
                .setMessage("Back to Power " + (prefs.getPrevPower() / 100) + " dBm · "
                        + label(AiSense.SESS, prefs.getPrevSession()) + " · "
                        + label(AiSense.TGT, prefs.getPrevTarget()))
                .setPositiveButton("Revert", (d, w) -> {
                    // Home is redrawn so the summary shows the restored values.
                    prefs.revertToSnapshot();
                    showHome();
                    Toast.makeText(this, "Reverted", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void savePreset() {
        EditText input = new EditText(this);
        input.setHint("Preset name");
        new AlertDialog.Builder(this)
                .setTitle("Save preset")
                .setView(input)
                .setPositiveButton("Save", (d, w) -> {
                    String name = input.getText().toString().trim();
                    // A blank or all-space name is saved as "Preset".
                    if (name.isEmpty()) name = "Preset";
                    // The format is stored as its enum ordinal. pickPreset maps it back.
                    prefs.savePreset(name, result.power, result.region, result.session, result.target,
                            result.fmt.ordinal());
                    Toast.makeText(this, "Preset saved", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Lists the presets; a pick is loaded (applied like a result) or deleted. */
    private void pickPreset(boolean load) {
        List<Prefs.Preset> presets = prefs.getPresets();
        // With no presets, a toast is shown and no dialog opens.
        if (presets.isEmpty()) {
            Toast.makeText(this, "No presets saved", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[presets.size()];
        for (int i = 0; i < names.length; i++) {
            Prefs.Preset p = presets.get(i);
            names[i] = p.name + "  (" + (p.power / 100) + " dBm · " + label(AiSense.SESS, p.session) + " · "
                    + label(AiSense.TGT, p.target) + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle(load ? "Load preset" : "Delete preset")
                .setItems(names, (d, w) -> {
                    // w is the clicked row. names was built in the same order as presets, so w
                    // picks the matching preset.
                    Prefs.Preset p = presets.get(w);
                    if (load) {
                        Fmt[] f = Fmt.values();
                        apply(p.power, p.region, p.session, p.target,
                                p.fmt >= 0 && p.fmt < f.length ? f[p.fmt] : Fmt.EPC);
                    } else {
                        // Deletion is by preset name, not by list position.
                        prefs.deletePreset(p.name);
                    }
                    showHome();
                    Toast.makeText(this, (load ? "Loaded " : "Deleted ") + p.name, Toast.LENGTH_SHORT).show();
                })
                .show();
    }

    private static String label(String[] labels, int i) {
        // For example, label(REGION, 5) returns "5".
        return i >= 0 && i < labels.length ? labels[i] : String.valueOf(i);
    }
}
