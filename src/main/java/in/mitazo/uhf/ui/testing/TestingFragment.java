/*
 * Drives a UHF RFID tag-search screen with two modes: tracking one tag by its EPC, or checking a
 * loaded list of EPCs off as found or missing. In individual mode, the reader runs an EPC-filtered
 * inventory on a single-thread executor, and a 150 ms main-thread timer reads the tag snapshot to
 * update the percentage, RSSI, count and radar colour. In bulk mode, a background thread loops
 * over the targets that are still unfound, calling readTargetQuick for each, and throttles redraws
 * of the found and missing lists to about every 250 ms. startScan and stopScan, driven by buttons,
 * trigger events and lifecycle callbacks, own the shared scanning and polling flags that every
 * loop checks.
 */
package in.mitazo.uhf.ui.testing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.Proximity;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.util.Feedback;
import in.mitazo.uhf.util.ProximityFeedback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestingFragment extends Fragment implements TriggerBus.Listener, UhfManager.InventoryListener {

    // ── mode + state ──
    private boolean bulkMode = false;
    /**
     * Main-thread flag for a search in progress; toggleScan, the trigger callbacks and the
     * lifecycle stops all test it to avoid double starts and stops.
     */
    private boolean scanning = false;
    private UhfManager uhf;
    private Prefs prefs;
    private ProximityFeedback proximityFeedback;

    // ── segmented ──
    private TextView segIndividual, segBulk;
    private View sectionIndividual, sectionBulk;

    // ── individual ──
    private TextView targetEpcView, radarStatus, statFound, statRssi, statCount, scanIndividualBtn, proximityPill;
    private EditText targetInput;
    private ProgressBar rssiMeter;
    private ImageView toggleLed, toggleBeep, toggleVibrate;
    private View radarCore, ring2, ring3;
    private AnimatorSet radarAnim;
    private String targetEpc = "";
    /**
     * Volatile because it is read on the reader executor and by the main-thread timer. Clearing it
     * makes queued setup return early and makes indivTick stop rescheduling itself.
     */
    private volatile boolean polling = false;
    /**
     * Loop condition of the bulk-poll thread; stopScan clears it from the main thread, so it must
     * be volatile to be seen there.
     */
    private volatile boolean bulkPolling = false;
    /**
     * Runs indivTick on the main looper, so the timer can touch views directly.
     */
    private final Handler indivPoll = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so reader commands (filter, power, start, stop) run in the order they are
     * queued; stopScan and setTarget rely on this ordering.
     */
    private final ExecutorService readerExec = Executors.newSingleThreadExecutor();

    // ── bulk ──
    private EditText bulkInput;
    private TextView bulkSummary;
    private TextView scanBulkBtn;
    private RadarView bulkRadar;
    private TextView foundCount, missingCount, foundEmpty, missingEmpty;
    private RecyclerView rvFound, rvMissing;
    private BulkTargetAdapter bulkAdapter;
    private AssetRowAdapter foundAdapter, missingAdapter;
    private ActivityResultLauncher<String[]> filePicker;
    /**
     * Uptime of the last bulk redraw, shared by the poll loop's UI runnable and onTag to cap
     * redraws at about four per second.
     */
    private long lastBulkRender = 0;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup c, @Nullable Bundle b) {
        return inflater.inflate(R.layout.fragment_testing, c, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle b) {
        // Every later step uses these two, so they are set before any view listener is wired.
        uhf = UhfManager.get(requireContext());
        prefs = new Prefs(requireContext());

        // segmented
        segIndividual = v.findViewById(R.id.seg_individual);
        segBulk = v.findViewById(R.id.seg_bulk);
        sectionIndividual = v.findViewById(R.id.section_individual);
        sectionBulk = v.findViewById(R.id.section_bulk);
        segIndividual.setOnClickListener(x -> setMode(false));
        segBulk.setOnClickListener(x -> setMode(true));

        proximityFeedback = new ProximityFeedback(requireContext());
        toggleBeep = v.findViewById(R.id.toggle_beep);
        toggleVibrate = v.findViewById(R.id.toggle_vibrate);
        toggleLed = v.findViewById(R.id.toggle_led);
        // Flips whatever LED state is in effect into an explicit override, then pushes the
        // tracking config to the reader off the main thread, and only if a reader is connected.
        toggleLed.setOnClickListener(x -> {
            Feedback.tap(x);
            boolean newLit = !uhf.isLedActive(prefs);
            uhf.setLedOverride(newLit);
            updateToggleIcons();
            new Thread(() -> { if (uhf.isConnected()) uhf.applyTrackingConfig(); }).start();
        });
        // Beep and vibrate only change prefs; the feedback helpers read them when they next fire.
        toggleBeep.setOnClickListener(x -> {
            prefs.setBeep(!prefs.isBeep());
            Feedback.tap(x);
            updateToggleIcons();
        });
        toggleVibrate.setOnClickListener(x -> {
            prefs.setVibrate(!prefs.isVibrate());
            Feedback.tap(x);
            updateToggleIcons();
        });
        updateToggleIcons();

        // individual
        targetInput = v.findViewById(R.id.target_input);
        targetEpcView = v.findViewById(R.id.target_epc);
        radarStatus = v.findViewById(R.id.radar_status);
        proximityPill = v.findViewById(R.id.proximity_pill);
        // Hidden until there is a proximity reading to show.
        proximityPill.setVisibility(View.GONE);
        statRssi = v.findViewById(R.id.stat_rssi);
        statCount = v.findViewById(R.id.stat_count);
        statFound = v.findViewById(R.id.stat_found);
        rssiMeter = v.findViewById(R.id.rssi_meter);
        radarCore = v.findViewById(R.id.radar_core);
        scanIndividualBtn = v.findViewById(R.id.btn_scan_individual);
        ring2 = v.findViewById(R.id.ring2);
        ring3 = v.findViewById(R.id.ring3);
        v.findViewById(R.id.btn_set_target).setOnClickListener(x -> setTarget());
        scanIndividualBtn.setOnClickListener(x -> {
            Feedback.tap(scanIndividualBtn);
            toggleScan();
        });

        // bulk
        bulkInput = v.findViewById(R.id.bulk_input);
        bulkSummary = v.findViewById(R.id.bulk_summary);
        scanBulkBtn = v.findViewById(R.id.btn_scan_bulk);
        bulkRadar = v.findViewById(R.id.bulk_radar);
        foundCount = v.findViewById(R.id.found_count);
        missingCount = v.findViewById(R.id.missing_count);
        foundEmpty = v.findViewById(R.id.found_empty);
        missingEmpty = v.findViewById(R.id.missing_empty);
        rvFound = v.findViewById(R.id.rv_found);
        rvMissing = v.findViewById(R.id.rv_missing);
        bulkAdapter = new BulkTargetAdapter();
        foundAdapter = new AssetRowAdapter(true);
        missingAdapter = new AssetRowAdapter(false);
        rvFound.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvFound.setAdapter(foundAdapter);
        rvMissing.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvMissing.setAdapter(missingAdapter);
        // Lists are resubmitted during polling; turning off change animations stops rows from
        // cross-fading on every rebind.
        disableChangeAnim(rvFound);
        disableChangeAnim(rvMissing);

        v.findViewById(R.id.btn_expand_found).setOnClickListener(x -> foundAdapter.setAllExpanded(true));
        v.findViewById(R.id.btn_collapse_found).setOnClickListener(x -> foundAdapter.setAllExpanded(false));
        v.findViewById(R.id.btn_expand_missing).setOnClickListener(x -> missingAdapter.setAllExpanded(true));
        v.findViewById(R.id.btn_collapse_missing).setOnClickListener(x -> missingAdapter.setAllExpanded(false));
        v.findViewById(R.id.btn_load_list).setOnClickListener(x -> loadBulkFromText());
        v.findViewById(R.id.btn_upload).setOnClickListener(x -> filePicker.launch(new String[]{"*/*"}));
        v.findViewById(R.id.btn_bulk_clear).setOnClickListener(x -> {
            Feedback.tap(x);
            clearBulk();
        });
        scanBulkBtn.setOnClickListener(x -> {
            Feedback.tap(scanBulkBtn);
            toggleScan();
        });
        // Registered during view setup, before the fragment is started, as the Activity Result API
        // requires. A cancelled pick delivers a null uri and is ignored.
        filePicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> { if (uri != null) loadBulkFromFile(uri); });
    }

    @Override public void onResume() {
        super.onResume();
        // Connecting and applying prefs block, so they run on a fresh thread rather than the main
        // thread.
        new Thread(() -> { if (uhf.connect()) uhf.applyParams(prefs); }).start();
    }

    /**
     * Covers show/hide transactions, where onPause is not called: hiding stops any search and
     * drops the LED override; showing refreshes the icons in case prefs changed elsewhere.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (scanning) stopScan();
            clearLedOverride();
        } else {
            updateToggleIcons();
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (scanning) stopScan();
        clearLedOverride();
    }

    /** Work already queued (the last stop) still runs; then the reader thread ends. */
    @Override public void onDestroy() {
        super.onDestroy();
        readerExec.shutdown();
    }

    // ───────── mode ─────────
    private void setMode(boolean bulk) {
        if (scanning) stopScan();
        bulkMode = bulk;
        sectionIndividual.setVisibility(bulk ? View.GONE : View.VISIBLE);
        sectionBulk.setVisibility(bulk ? View.VISIBLE : View.GONE);
        segIndividual.setBackgroundResource(bulk ? 0 : R.drawable.bg_segment_selected);
        segBulk.setBackgroundResource(bulk ? R.drawable.bg_segment_selected : 0);
        segIndividual.setTextColor(color(bulk ? R.color.id_on_surface_variant : R.color.id_on_primary));
        segBulk.setTextColor(color(bulk ? R.color.id_on_primary : R.color.id_on_surface_variant));
    }

    // ───────── scan toggle ─────────
    @Override public void onTriggerDown() { if (!scanning) startScan(); }
    @Override public void onTriggerUp()   { if (scanning) stopScan(); }

    private void toggleScan() { if (scanning) stopScan(); else startScan(); }

    /**
     * Normalises typed input to uppercase hex digits only, e.g. " e2-80 11 " becomes "E28011".
     */
    private String cleanEpc() {
        return targetInput.getText().toString().trim().toUpperCase().replaceAll("[^0-9A-F]", "");
    }

    /**
     * Applies the typed EPC as the target and clears the counters that indivTick compares against,
     * so reads of the old tag are not counted for the new one.
     */
    private void setTarget() {
        targetEpc = cleanEpc();
        targetEpcView.setText(targetEpc.isEmpty() ? "— — — —" : spaced(targetEpc));
        resetIndividualStats();
        trackReads = 0;
        everFound = false;
        lastTickCount = 0;
        Feedback.tap(targetEpcView);
        // A running search moves to the new target: its inventory restarts under the new filter.
        if (scanning && !bulkMode && !targetEpc.isEmpty()) {
            // The stop is queued before the restart's setup on the same executor, so the old
            // inventory ends before the new filter is set.
            readerExec.execute(uhf::stopInventory);
            startIndividualInventory();
        }
        if (!targetEpc.isEmpty()) Feedback.scan(requireContext());
        else Toast.makeText(getContext(), "Enter a tag (EPC) first", Toast.LENGTH_SHORT).show();
    }

    /**
     * Null-guarded, and called on every "searching" tick, so it shows the idle look: grey core,
     * zero stats and a dash for proximity.
     */
    private void resetIndividualStats() {
        if (statFound != null) statFound.setText("0%");
        if (statRssi != null) statRssi.setText("— dBm");
        if (statCount != null) statCount.setText("0");
        if (rssiMeter != null) rssiMeter.setProgress(0);
        if (radarCore != null) radarCore.setBackgroundTintList(ColorStateList.valueOf(0xFF9E9E9E));
        if (proximityPill != null) {
            proximityPill.setText("—");
            proximityPill.setTextColor(color(R.color.id_on_surface_variant));
        }
    }

    /**
     * Runs on the main thread. With no reader, it connects on a worker thread and calls itself
     * again on the UI thread once the connection succeeds, or shows a toast if it fails. It then
     * checks the mode's preconditions before setting scanning.
     */
    private void startScan() {
        if (!uhf.isConnected()) {
            new Thread(() -> {
                boolean ok = uhf.connect();
                if (ok) uhf.applyParams(prefs);
                runUi(() -> { if (ok) startScan(); else Toast.makeText(getContext(), "Reader not connected", Toast.LENGTH_SHORT).show(); });
            }).start();
            return;
        }
        if (bulkMode && bulkAdapter.total() == 0) {
            Toast.makeText(getContext(), "Load targets first", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!bulkMode) {
            // A start without pressing "set target" falls back to whatever is currently typed.
            if (targetEpc.isEmpty()) targetEpc = cleanEpc();
            if (targetEpc.isEmpty()) {
                Toast.makeText(getContext(), "Set a target tag first", Toast.LENGTH_SHORT).show();
                return;
            }
            targetEpcView.setText(spaced(targetEpc));
        }

        scanning = true;
        // Clears the aggregate before either mode starts, so counts from an earlier search do not
        // leak into this one.
        uhf.clearAggregate();
        proximityFeedback.start();
        if (bulkMode) {
            // Clears found state on the targets so each search begins with every target missing.
            bulkAdapter.reset();
            scanBulkBtn.setText("Stop Search");
            startBulkPoll();
        } else {
            scanIndividualBtn.setText("Stop Search");
            radarStatus.setText("SCANNING");
            startRadar();
            startIndividualInventory();
        }
    }

    /**
     * Clears every flag first so the polling loops and any pending tick exit, then resets the
     * reader and the UI. Safe to call from either mode, since both buttons are reset.
     */
    private void stopScan() {
        scanning = false;
        polling = false;
        bulkPolling = false;
        indivPoll.removeCallbacks(indivTick);
        // Stop is done twice: once here on the single-thread reader executor, so it runs after any
        // queued setup from startIndividualInventory, and once directly below so the reader halts
        // without waiting for the queue.
        readerExec.execute(() -> {
            uhf.stopInventory();
            uhf.setInventoryFilter(null);
            uhf.setTagFilter(null);
            // Leaves the reader at the same power that startIndividualInventory sets.
            uhf.setPower(3300);
        });
        uhf.stopInventory();
        if (proximityFeedback != null) proximityFeedback.stop();
        stopRadar();
        scanIndividualBtn.setText("Start Search");
        scanBulkBtn.setText("Start Search");
        if (!bulkMode && radarStatus != null) radarStatus.setText("IDLE");
    }

    // ───────── bulk poll (continuous; smart-skip found tags) ─────────
    private void startBulkPoll() {
        bulkPolling = true;
        new Thread(() -> {
            uhf.setInventoryFilter(null);
            uhf.applyTrackingConfig();
            // Read once per search; an LED toggle made mid-search does not reach this loop.
            final boolean torchOn = uhf.isLedActive(prefs);

            while (bulkPolling) {
                boolean changed = false;
                // A value below any real RSSI, so the first reading of a pass always becomes the
                // best.
                int bestRssi = -999;
                Proximity prox = null;
                boolean sawAny = false;
                // Iterates over a snapshot, so a list replaced by applyRows mid-pass does not
                // disturb this pass.
                for (BulkTargetAdapter.Target t : bulkAdapter.snapshot()) {
                    if (!bulkPolling) break;
                    if (t.found) continue; // smart skip
                    TagReading r = uhf.readTargetQuick(t.epc, torchOn);
                    if (r == null) continue;
                    // Tags the reading with the queried EPC before onSeen matches it to a target.
                    r.epc = t.epc;
                    if (bulkAdapter.onSeen(r)) changed = true;
                    if (r.peakRssi > bestRssi) {
                        bestRssi = r.peakRssi;
                        prox = Proximity.fromRssi(r.peakRssi);
                    }
                    sawAny = true;
                }
                final boolean uiChanged = changed;
                final boolean uiSawAny = sawAny;
                final Proximity uiProx = prox;
                // Computed on this thread so the loop can exit right after posting. An empty list
                // never counts as done.
                final boolean allDone = bulkAdapter.total() > 0 && bulkAdapter.foundCount() >= bulkAdapter.total();
                runUi(() -> {
                    // Skipped if stopScan ran before this runnable was executed, so a late pass
                    // cannot repaint after a stop.
                    if (bulkPolling) {
                        long now = SystemClock.uptimeMillis();
                        // Redraws at once when a target was newly found, otherwise at most every
                        // 250 ms.
                        if (uiChanged || now - lastBulkRender >= 250) {
                            lastBulkRender = now;
                            updateBulkViews();
                        }
                        // A null proximity tells the feedback that nothing was seen in this pass.
                        proximityFeedback.update(uiSawAny ? uiProx : null);
                    }
                    // The scanning check keeps the "all found" feedback from firing twice, or
                    // after a manual stop.
                    if (allDone && scanning) {
                        Feedback.scan(requireContext());
                        Toast.makeText(getContext(), "All tags found", Toast.LENGTH_SHORT).show();
                        stopScan();
                    }
                });
                if (allDone) return;
                // An interrupt ends the thread like a stop would.
                try { Thread.sleep(25); } catch (InterruptedException ignored) { return; }
            }
        }, "bulk-poll").start();
    }

    // ───────── individual (EPC-filtered inventory) ─────────
    // % and RSSI come from the filtered inventory's tag snapshot, polled on a timer.
    private static final long TRACK_HOLD_MS = 2500;
    /**
     * Read count of the target at the last hit; shown as the count stat.
     */
    private int trackReads = 0;
    /**
     * Whether the target has been seen since the search or target started; once true, ticks
     * without new reads keep the last values on screen instead of going back to "searching".
     */
    private volatile boolean everFound = false;
    /**
     * Snapshot count seen on the previous tick; a hit needs the count to grow past it.
     */
    private int lastTickCount = 0;

    /**
     * Resets the tick counters, queues the reader setup, and restarts the 150 ms timer.
     * removeCallbacks first stops a second copy of the timer from running when called again by
     * setTarget.
     */
    private void startIndividualInventory() {
        polling = true;
        trackReads = 0;
        everFound = false;
        lastTickCount = 0;
        readerExec.execute(() -> {
            // A stop that arrives before this task runs makes it do nothing.
            if (!polling) return;
            if (!uhf.connect()) { runUi(() -> { if (isAdded()) Toast.makeText(getContext(), "Reader not connected", Toast.LENGTH_SHORT).show(); }); return; }
            uhf.setInventoryFilter(targetEpc);
            uhf.applyTrackingConfig();
            uhf.setPower(3300);
            uhf.clearAggregate();
            // Passes this fragment as listener, so readings reach onTag and errors reach onError.
            uhf.startInventory(true, false, uhf.isLedActive(prefs), this);
        });
        indivPoll.removeCallbacks(indivTick);
        indivPoll.postDelayed(indivTick, 150);
    }

    /** Steady 150 ms timer: looks up the target in the inventory snapshot and
     *  reports a hit whenever its read count has grown since the last tick. */
    private final Runnable indivTick = new Runnable() {
        @Override public void run() {
            if (!polling) return;
            TagReading hit = null;
            for (TagReading x : uhf.snapshot()) {
                if (targetEpc.equalsIgnoreCase(x.epc)) { hit = x; break; }
            }
            // With no hit, cur stays at lastTickCount, so a tag that drops out of the snapshot
            // neither counts as new nor resets the baseline. Example: last 3, snapshot 5 gives a
            // hit with trackReads 5; the next tick at 5 shows no hit.
            int cur = hit != null ? hit.count : lastTickCount;
            if (hit != null && cur > lastTickCount) {
                everFound = true;
                trackReads = cur;
                final int pct = rssiToPercent(hit.peakRssi);
                Feedback.scan(requireContext());
                showFound(pct, hit.peakRssi, trackReads);
            } else if (!everFound) {
                showSearching();
            }
            lastTickCount = cur;
            // Reschedules itself; the chain ends only when polling is false or stopScan removes
            // it.
            indivPoll.postDelayed(this, 150);
        }
    };

    /** RSSI → 0–100%, clamped. */
    private static int rssiToPercent(int rssi) {
        // Linear map from -78 dBm to 0 with 1.8% per dB. Example: -50 gives 28 × 1.8 = 50.4,
        // rounded to 50; -22 gives 100.8, rounded to 101 and clamped to 100.
        return Math.max(0, Math.min(100, Math.round((rssi + 78) * 1.8f)));
    }

    /**
     * The polling guard keeps a late tick from overwriting the idle state set by stopScan.
     */
    private void showSearching() {
        if (!polling) return;
        radarStatus.setText("SEARCHING");
        if (radarCore != null) radarCore.setBackgroundTintList(ColorStateList.valueOf(0xFF9E9E9E));
        resetIndividualStats();
    }

    private void showFound(int pct, int rssi, int count) {
        if (!polling) return;
        // At 95% or above the status reads "FOUND"; otherwise it shows the number, e.g. "60%".
        radarStatus.setText(pct >= 95 ? "FOUND" : (pct + "%"));
        if (radarCore != null) radarCore.setBackgroundTintList(ColorStateList.valueOf(colorForPct(pct)));
        statFound.setText(pct + "%");
        statRssi.setText(rssi + " dBm");
        statCount.setText(String.valueOf(count));
        if (rssiMeter != null) rssiMeter.setProgress(pct);
    }

    /**
     * Two-stage gradient: grey to light green over 0–50%, then light green to dark green over
     * 50–100%. Example: 25% is halfway between grey and light green, and 75% is halfway between
     * the two greens.
     */
    private static int colorForPct(int pct) {
        float t = Math.max(0f, Math.min(1f, pct / 100f));
        return t <= 0.5f
                ? ColorUtils.blendARGB(0xFF9E9E9E, 0xFF66BB6A, t / 0.5f)
                : ColorUtils.blendARGB(0xFF66BB6A, 0xFF1B5E20, (t - 0.5f) / 0.5f);
    }

    // ───────── InventoryListener ─────────
    @Override public void onTag(@NonNull TagReading reading, boolean freshPass) {
        // Individual % is driven by the 150 ms timer + tag snapshot,
        // not per-tag callbacks. Bulk uses onTag for found/missing.
        if (!bulkMode) return;
        // Feedback and redraw happen only when onSeen reports a change; the redraw is throttled to
        // about every 250 ms using the shared timestamp.
        if (bulkAdapter.onSeen(reading)) {
            Feedback.scan(requireContext());
            long now = SystemClock.uptimeMillis();
            if (now - lastBulkRender > 250) { lastBulkRender = now; updateBulkViews(); }
        }
    }

    /**
     * Rebuilds both lists from the adapter's targets on every call. Only found targets get a radar
     * blip, placed and coloured by the Proximity mapping of their stored RSSI.
     */
    private void updateBulkViews() {
        List<BulkTargetAdapter.Target> all = bulkAdapter.getTargets();
        List<BulkTargetAdapter.Target> found = new ArrayList<>();
        List<BulkTargetAdapter.Target> missing = new ArrayList<>();
        List<RadarView.Blip> blips = new ArrayList<>();
        for (BulkTargetAdapter.Target t : all) {
            if (t.found) {
                found.add(t);
                Proximity p = Proximity.fromRssi(t.rssi);
                blips.add(new RadarView.Blip(p.closeness(), p.colorInt()));
            } else {
                missing.add(t);
            }
        }
        foundAdapter.submit(found);
        missingAdapter.submit(missing);
        foundCount.setText(String.valueOf(found.size()));
        missingCount.setText(String.valueOf(missing.size()));
        // Each list swaps with its "empty" label, so exactly one of the two is visible per list.
        foundEmpty.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
        missingEmpty.setVisibility(missing.isEmpty() ? View.VISIBLE : View.GONE);
        rvFound.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
        rvMissing.setVisibility(missing.isEmpty() ? View.GONE : View.VISIBLE);
        bulkRadar.setBlips(blips);
        bulkSummary.setText(found.size() + " / " + all.size() + " found");
    }

    /**
     * Dropped when the fragment is detached, since there is no context for a toast.
     */
    @Override public void onError(@NonNull String message) {
        if (isAdded()) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    // ───────── bulk load ─────────
    private void loadBulkFromText() { applyRows(BulkParser.parseText(bulkInput.getText().toString()), null); }

    /**
     * Name and size are queried on the main thread before parsing moves to a worker. Any Throwable
     * from the parser becomes a result with a fixed error message, so the dialog path handles it.
     */
    private void loadBulkFromFile(Uri uri) {
        final String name = queryName(uri);
        final long size = querySize(uri);
        new Thread(() -> {
            BulkParser.Result res;
            try {
                res = BulkParser.parseFile(requireContext(), uri, name, size);
            } catch (Throwable t) {
                res = new BulkParser.Result();
                res.error = "Couldn't read the file. Please try a valid .xlsx or .csv.";
            }
            final BulkParser.Result r = res;
            runUi(() -> {
                if (r.error != null) showParseError(r.error);
                else applyRows(r.rows, r.warnings);
            });
        }).start();
    }

    /**
     * A null or empty result leaves the current targets untouched. Otherwise any search stops
     * before the rows are replaced, so the poll loop never runs against a list that changed under
     * it.
     */
    private void applyRows(List<BulkParser.Row> rows, List<String> warnings) {
        if (rows == null || rows.isEmpty()) {
            Toast.makeText(getContext(), "No valid EPCs found", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scanning) stopScan();
        bulkAdapter.setRows(rows);
        bulkSummary.setText("0 / " + rows.size() + " found");
        updateBulkViews();
        // Singular or plural by count, e.g. "Loaded 1 target" or "Loaded 3 targets", followed by
        // any warnings joined with spaces.
        String msg = "Loaded " + rows.size() + " target" + (rows.size() == 1 ? "" : "s");
        if (warnings != null && !warnings.isEmpty()) msg += " · " + TextUtils.join(" ", warnings);
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Stops, empties the text and the targets, collapses both lists, and redraws, which shows both
     * empty labels and "0 / 0 found".
     */
    private void clearBulk() {
        if (scanning) stopScan();
        bulkInput.setText("");
        bulkAdapter.setRows(new ArrayList<>());
        if (foundAdapter != null)   foundAdapter.setAllExpanded(false);
        if (missingAdapter != null) missingAdapter.setAllExpanded(false);
        updateBulkViews();
        Toast.makeText(getContext(), "Cleared — upload or paste a new list", Toast.LENGTH_SHORT).show();
    }

    private void showParseError(String msg) {
        // A parse that finishes after the fragment is detached shows no dialog.
        if (!isAdded()) return;
        new AlertDialog.Builder(requireContext())
                .setTitle("Couldn't load the file")
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    private void disableChangeAnim(RecyclerView rv) {
        if (rv.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Display name from the content provider, or "" when there is no row, the column is null, or
     * the query throws.
     */
    private String queryName(Uri uri) {
        try (Cursor c = requireContext().getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0 && !c.isNull(i)) return c.getString(i);
            }
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Byte size from the provider, or -1 when it is unknown or the query fails.
     */
    private long querySize(Uri uri) {
        try (Cursor c = requireContext().getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(OpenableColumns.SIZE);
                if (i >= 0 && !c.isNull(i)) return c.getLong(i);
            }
        } catch (Exception ignored) {}
        return -1;
    }

    // ───────── radar ─────────
    private void startRadar() {
        stopRadar();
        radarAnim = new AnimatorSet();
        radarAnim.playTogether(pulse(ring2, 0), pulse(ring3, 400));
        radarAnim.start();
    }

    /**
     * One ring grows from 0.7 to 1.12 scale while fading from 0.85 to 0.1 over 1.4 s, looping
     * forever. ring3 starts 400 ms later so the two pulses are staggered.
     */
    private ObjectAnimator pulse(View ring, long delay) {
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1.12f),
                PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1.12f),
                PropertyValuesHolder.ofFloat("alpha", 0.85f, 0.1f));
        a.setDuration(1400);
        a.setStartDelay(delay);
        a.setRepeatCount(ObjectAnimator.INFINITE);
        a.setRepeatMode(ValueAnimator.RESTART);
        a.setInterpolator(new LinearInterpolator());
        return a;
    }

    /**
     * Cancelling leaves the rings at mid-animation values, so scale and alpha are set back to 1.
     */
    private void stopRadar() {
        if (radarAnim != null) { radarAnim.cancel(); radarAnim = null; }
        if (ring2 != null) { ring2.setAlpha(1f); ring2.setScaleX(1f); ring2.setScaleY(1f); }
        if (ring3 != null) { ring3.setAlpha(1f); ring3.setScaleX(1f); ring3.setScaleY(1f); }
    }

    // ───────── toggles ─────────
    private void updateToggleIcons() {
        int on = color(R.color.id_primary), off = color(R.color.id_on_surface_variant);
        toggleBeep.setImageResource(prefs.isBeep() ? R.drawable.ic_volume_on : R.drawable.ic_volume_off);
        toggleBeep.setColorFilter(prefs.isBeep() ? on : off);
        toggleVibrate.setImageResource(prefs.isVibrate() ? R.drawable.ic_vibrate_on : R.drawable.ic_vibrate_off);
        toggleVibrate.setColorFilter(prefs.isVibrate() ? on : off);
        if (toggleLed != null) toggleLed.setColorFilter(uhf.isLedActive(prefs) ? on : off);
    }

    /**
     * Does nothing unless an override is set; after clearing it, reapplies params off the main
     * thread so the reader goes back to the prefs-driven LED setting.
     */
    private void clearLedOverride() {
        if (!uhf.hasLedOverride()) return;
        uhf.setLedOverride(null);
        new Thread(() -> { if (uhf.isConnected()) uhf.applyParams(prefs); }).start();
    }

    private int color(int res) {
        // Resolves the colour against the current theme.
        return getResources().getColor(res, requireContext().getTheme());
    }

    /**
     * requireActivity throws when detached, so the isAdded check drops posts from background
     * threads that finish after detachment.
     */
    private void runUi(Runnable r) {
        if (isAdded()) requireActivity().runOnUiThread(r);
    }

    /**
     * Inserts a space before every fourth character after the first, e.g. "E2801160AB" becomes
     * "E280 1160 AB".
     */
    private static String spaced(String epc) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < epc.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(epc.charAt(i));
        }
        return sb.toString();
    }
}
