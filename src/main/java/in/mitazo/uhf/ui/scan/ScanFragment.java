package in.mitazo.uhf.ui.scan;

import android.app.ScansManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.R;
import in.mitazo.uhf.barcode.HcBarcode;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.data.SessionRepository;
import in.mitazo.uhf.data.db.SessionEntity;
import in.mitazo.uhf.data.db.TagEntity;
import in.mitazo.uhf.export.TagExporter;
import in.mitazo.uhf.net.WebhookClient;
import in.mitazo.uhf.rfid.ReaderResources;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.ui.aisense.AiSenseActivity;
import in.mitazo.uhf.util.Feedback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Live multi-tag inventory (RFID) + hardware barcode scan.
 *
 *   *  **Auto-stop timer** – set seconds; scanning stops by itself after that long.
 *   *  **Dynamic grouping filter** – type tag EPC(s) (comma-separated). While set,
 *       only matching tags are shown here (a single EPC is also filtered in the
 *       hardware); the status line shows "FILTER ON - x TAGS - m MATCHED, h HIDDEN".
 *
 *   Live list groups/dedupes by tag type+EPC. Each card expands on tap
 * (tries TID/User read).
 */
public class ScanFragment extends Fragment implements TriggerBus.Listener, UhfManager.InventoryListener {

    private UhfManager uhf;
    private SessionRepository repo;
    private Prefs prefs;
    private final WebhookClient webhook = new WebhookClient();

    private TextView uniqueCount, streamDot, tapHint, powerVal, statusPill;
    private EditText filterInput;
    private PopupWindow powerPopup;
    private ImageView scanBtn, filterClear;
    private RecyclerView list;
    private View actionGroup;
    private ImageView actionsToggle;
    private LiveTagAdapter adapter;
    private TextView filterStatus;

    private final ExecutorService readerExec = Executors.newSingleThreadExecutor();
    private final Handler armHandler = new Handler(Looper.getMainLooper());
    private ScansManager scans;

    /**
     * Written on the main thread and read by the reader executor and the posted runnables.
     */
    private volatile boolean scanning;
    private final List<String> filterList = new ArrayList<>();
    /**
     * Keys are "type:epc", so a barcode and an RFID tag with the same text stay separate. The set
     * must match what the adapter holds, or refreshLive re-adds or skips cards.
     */
    private final HashSet<String> shownKeys = new HashSet<>();
    private long sessionStart;
    /**
     * Total reads at the previous refresh; a higher total means a detection since then, even when
     * no new tag appeared.
     */
    private long lastTotalReads = 0;

    private final Handler uiPoll = new Handler(Looper.getMainLooper());
    private final Runnable pollTick = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting itself once scanning ends; stopScan also removes a pending tick.
            if (!scanning)
                return;
            refreshLive();
            // 250 ms means at most four list refreshes per second however fast tags stream in.
            uiPoll.postDelayed(this, 250);
        }
    };

    // Auto-stop timer: ends scanning after the configured number of seconds.
    private final Runnable autoStopTick = new Runnable() {
        @Override
        public void run() {
            // The timer can fire after a manual stop; then there is nothing to do.
            if (!scanning)
                return;
            stopScan();
            if (isAdded())
                Toast.makeText(getContext(), "Auto-stopped", Toast.LENGTH_SHORT).show();
        }
    };

    // Listen for barcodes from the scanner service broadcasts and merge them
    // into the live list.
    private final BroadcastReceiver barcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A hidden fragment ignores barcodes so only the visible screen adds them.
            if (isHidden())
                return;      // multiple fragments stay attached → only act visible
            if (prefs.getScanMode() == Prefs.MODE_UHF)
                return; // RFID-only mode → ignore barcodes
            String barcode = intent.getStringExtra("barcode");
            // The two registered actions carry the code under different extras; "barcode" is tried
            // first.
            if (barcode == null)
                barcode = intent.getStringExtra("scannerdata");
            if (barcode == null || barcode.isEmpty())
                return;
            onBarcode(barcode);
        }
    };

    // Set while a single-scan read is in flight.
    private volatile boolean singleBusy = false;

    // Continuous barcode: re-fire a scan a few times/sec while held, instead of a
    // one-shot. Stops the moment the trigger is released.
    private static final long BARCODE_REARM_MS = 300;
    private final Runnable rearmRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the rearm chain once scanning stops; stopBarcode also removes the pending post.
            if (!scanning)
                return;
            if (scans != null) {
                try {
                    scans.startScan();
                } catch (Throwable ignored) {
                }
            } else {
                HcBarcode b = HcBarcode.get();
                // With the serial reader closed, the chain ends without reposting.
                if (!b.isOpen())
                    return;
                // The trigger runs on its own thread, not on the main thread where this runnable
                // is posted.
                new Thread(b::trigger, "hc-barcode-trigger").start();
            }
            // 300 ms between fires, so about three scans per second while held.
            armHandler.postDelayed(this, BARCODE_REARM_MS);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle b) {
        return i.inflate(R.layout.fragment_scan, c, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        uhf = UhfManager.get(requireContext());
        prefs = new Prefs(requireContext());
        repo = new SessionRepository(requireContext());

        statusPill = v.findViewById(R.id.status_pill);
        uniqueCount = v.findViewById(R.id.unique_count);
        scanBtn = v.findViewById(R.id.btn_scan);
        streamDot = v.findViewById(R.id.stream_dot);
        tapHint = v.findViewById(R.id.tap_hint);
        list = v.findViewById(R.id.tag_list);

        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new LiveTagAdapter();
        list.setAdapter(adapter);
        list.setItemAnimator(null); // no insert/change/move animations — stops the
                                    // whole-list flicker during fast streaming inventory

        // Lazy profiler: when a card is tapped, fetch only what's missing —
        // TID alone when only TID is needed, TID + USER when USER is needed.
        adapter.setOnExpandListener(tag -> {
            // Only RFID cards have TID/USER banks; barcode and QR cards never trigger a read.
            if (!"RFID".equals(tag.type))
                return;
            boolean needTid = prefs.needsTid();
            boolean needUser = prefs.needsUser();
            boolean haveTid = tag.tid != null && !tag.tid.isEmpty();
            boolean haveUser = tag.userId != null && !tag.userId.isEmpty();
            // Nothing missing: the reader is not touched at all.
            if (!((needTid && !haveTid) || (needUser && !haveUser)))
                return;

            // Reader I/O runs off the main thread; the card fields are set there and the redraw is
            // posted back.
            new Thread(() -> {
                // No connect attempt here: with the reader disconnected, expanding simply shows
                // what is known.
                if (!uhf.isConnected())
                    return;
                // The saved power is applied first so the targeted read uses it.
                uhf.setPower(prefs.getRfPower());
                if (needUser) {
                    // Targeted read of this EPC; keeps the TID too when it is needed.
                    TagReading res = uhf.readTargetFull(tag.epc);
                    if (res != null) {
                        // TID from the combined read is kept only when the settings ask for it.
                        if (needTid && res.tid != null && !res.tid.isEmpty())
                            tag.tid = res.tid;
                        if (res.userId != null && !res.userId.isEmpty())
                            tag.userId = res.userId;
                        runUi(() -> adapter.refresh(tag));
                    }
                } else if (needTid) {
                    TagReading res = uhf.readAtPower(tag.epc, prefs.getRfPower(), true, 3);
                    if (res != null && res.tid != null && !res.tid.isEmpty()) {
                        tag.tid = res.tid;
                        runUi(() -> adapter.refresh(tag));
                    }
                }
            }).start();
        });

        powerVal = v.findViewById(R.id.scan_power_val);

        // Power is stored as dBm*100; integer division drops the fraction, e.g. 2650 shows "26
        // dBm".
        powerVal.setText((prefs.getRfPower() / 100) + " dBm");

        v.findViewById(R.id.btn_power).setOnClickListener(x -> {
            Feedback.tap(x);
            showPowerPanel(x);
        });
        v.findViewById(R.id.btn_aisense).setOnClickListener(x -> {
            Feedback.tap(x);
            startActivity(new Intent(requireContext(), AiSenseActivity.class));
        });
        v.findViewById(R.id.btn_clear).setOnClickListener(x -> {
            Feedback.tap(x);
            clearAll();
        });
        scanBtn.setOnClickListener(x -> {
            Feedback.tap(x);
            toggleScan();
        });
        v.findViewById(R.id.btn_save).setOnClickListener(x -> {
            Feedback.tap(x);
            saveSession();
        });
        v.findViewById(R.id.btn_load).setOnClickListener(x -> {
            Feedback.tap(x);
            loadSessionDialog();
        });
        v.findViewById(R.id.btn_download).setOnClickListener(x -> {
            Feedback.tap(x);
            downloadMenu(x);
        });

        setupFilterBar(v);
        setupActionsToggle(v);
        setupTimer(v);

        // Tags already in the aggregate are shown, and count as shown, so the next refresh does not
        // take them for new ones.
        List<TagReading> vis = visible(uhf.snapshot());
        for (TagReading t : vis)
            shownKeys.add(t.type + ":" + t.epc);
        adapter.setAll(vis);
        refreshCount();
        paintReads();
    }

    // ── Channel buttons: collapse / expand with state memory ────────────────

    private void setupActionsToggle(View root) {
        actionGroup = root.findViewById(R.id.action_group);
        actionsToggle = root.findViewById(R.id.btn_actions_toggle);
        applyActionsCollapsed(prefs.isActionsCollapsed(), false);
        actionsToggle.setOnClickListener(x -> {
            Feedback.tap(x);
            // Collapses when currently visible; the new state is saved before the animation runs.
            boolean collapse = actionGroup.getVisibility() == View.VISIBLE;
            prefs.setActionsCollapsed(collapse);
            applyActionsCollapsed(collapse, true);
        });
    }

    private void applyActionsCollapsed(boolean collapsed, boolean animate) {
        if (actionGroup == null)
            return;
        if (animate) {
            // Cancelling drops a running fade-out; its end action runs only on normal completion,
            // so a pending GONE cannot hide the group after a quick re-expand.
            actionGroup.animate().cancel();
            if (collapsed) {
                // Slides right by its own width while fading out.
                actionGroup.animate().alpha(0f).translationX(actionGroup.getWidth())
                        .setDuration(160)
                        .withEndAction(() -> actionGroup.setVisibility(View.GONE)).start();
            } else {
                actionGroup.setVisibility(View.VISIBLE);
                // Starts from transparent so the fade-in is visible after being GONE.
                actionGroup.setAlpha(0f);
                actionGroup.animate().alpha(1f).translationX(0f).setDuration(160).start();
            }
        } else {
            // Non-animated path restores the saved state on view creation and clears any offset
            // left by a slide.
            actionGroup.setVisibility(collapsed ? View.GONE : View.VISIBLE);
            actionGroup.setAlpha(collapsed ? 0f : 1f);
            actionGroup.setTranslationX(0f);
        }
        actionsToggle.setRotation(collapsed ? 180f : 0f);
        actionsToggle.setContentDescription(collapsed ? "Show actions" : "Hide actions");
    }

    // ── Auto-stop timer ─────────────────────────────────────────────────────

    private TextView timerVal;

    private void setupTimer(View root) {
        timerVal = root.findViewById(R.id.scan_timer_val);
        paintTimer();
        root.findViewById(R.id.btn_timer).setOnClickListener(x -> {
            Feedback.tap(x);
            askTimer();
        });
    }

    private void paintTimer() {
        if (timerVal == null)
            return;
        // Zero or negative means off, and the label is hidden.
        int sec = prefs.getAutoStopSecs();
        timerVal.setText(sec <= 0 ? "" : sec + "s");
        timerVal.setVisibility(sec <= 0 ? View.GONE : View.VISIBLE);
    }

    private void askTimer() {
        EditText e = new EditText(requireContext());
        e.setInputType(InputType.TYPE_CLASS_NUMBER);
        e.setHint("Seconds (0 = off)");
        int cur = prefs.getAutoStopSecs();
        if (cur > 0)
            e.setText(String.valueOf(cur));
        new AlertDialog.Builder(requireContext())
                .setTitle("Stop scanning after")
                .setMessage("Scanning stops on its own once this many seconds have passed. Leave 0 to keep scanning until you stop it.")
                .setView(e)
                .setPositiveButton("Set", (d, w) -> {
                    // Empty or unparseable input leaves 0, which turns the timer off; a negative
                    // number is stored but acts as off too.
                    int sec = 0;
                    try {
                        sec = Integer.parseInt(e.getText().toString().trim());
                    } catch (Exception ignored) {
                    }
                    prefs.setAutoStopSecs(sec);
                    paintTimer();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // ── Filter / grouping bar ───────────────────────────────────────────────

    private void setupFilterBar(View root) {
        filterInput = root.findViewById(R.id.filter_input);
        filterClear = root.findViewById(R.id.btn_filter_clear);
        filterStatus = root.findViewById(R.id.filter_status);

        // Restore the last saved filter and parse it.
        filterInput.setText(prefs.getScanFilter());
        // The text is set before the watcher is attached, so applyFilter does not run here; the
        // saved filter has to be parsed directly.
        parseFilter(prefs.getScanFilter());

        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilter(s.toString());
            }
        });
        // Dismiss the keyboard as soon as the user hits the IME action.
        filterInput.setOnEditorActionListener((tv, action, event) -> {
            hideKeyboard();
            // Returning true consumes the IME action.
            return true;
        });
        filterClear.setOnClickListener(x -> {
            Feedback.tap(x);
            filterInput.setText(""); // watcher clears + re-filters
            hideKeyboard();
        });
    }

    // ── Power panel (SeekBar + live dBm) ────────────────────────────────────

    private void showPowerPanel(View anchor) {
        // A second tap on the power button closes the open panel.
        if (powerPopup != null && powerPopup.isShowing()) {
            powerPopup.dismiss();
            return;
        }
        View content = LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_power, null);
        TextView val = content.findViewById(R.id.popup_power_val);
        SeekBar bar = content.findViewById(R.id.scan_power);

        // Progress 0..28 maps to dBm 5..33; power saved as dBm*100.
        int initProgress = Math.max(0, Math.min(28, (prefs.getRfPower() / 100) - 5));
        bar.setProgress(initProgress);
        val.setText((initProgress + 5) + " dBm");

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar b, int p, boolean fromUser) {
                val.setText((p + 5) + " dBm");
                // Labels follow the drag; the setting and reader change only on release.
                powerVal.setText((p + 5) + " dBm");
            }

            @Override
            public void onStartTrackingTouch(SeekBar b) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar b) {
                // e.g. progress 25 gives 3000 (30 dBm).
                int centiDbm = (b.getProgress() + 5) * 100;
                prefs.setRfPower(centiDbm);
                // Reader call kept off the main thread.
                new Thread(() -> {
                    if (uhf.isConnected()) // otherwise the saved value applies on next connect
                        uhf.setPower(centiDbm);
                }).start();
            }
        });

        powerPopup = new PopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable, outside-touchable and with a background, the panel closes on a tap outside
        // it.
        powerPopup.setOutsideTouchable(true);
        powerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        powerPopup.setElevation(24f);
        // Measured before showing so its height is known for the offset.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popH = content.getMeasuredHeight();
        // offset so the panel sits just above the anchor
        powerPopup.showAsDropDown(anchor, 0, -(anchor.getHeight() + popH + dp(8)));
    }

    private int dp(int v) {
        // Converts dp to pixels, e.g. 8 dp at density 2.75 is 22 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter barcodeFilter = new IntentFilter();
        // One action per scanner broadcast variant, matching the two extras read in
        // barcodeReceiver.
        barcodeFilter.addAction("android.scanservice.action.UPLOAD_BARCODE_DATA");
        barcodeFilter.addAction("com.android.server.scannerservice.broadcast");
        // Not exported: the scanner service sends as the system; other apps cannot add codes.
        ContextCompat.registerReceiver(requireContext(), barcodeReceiver,
                barcodeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Reopened on every resume because onPause closes the serial reader.
        acquireScanner();
        if (powerVal != null)
            powerVal.setText((prefs.getRfPower() / 100) + " dBm");
        if (adapter != null)
            adapter.setLedMode(uhf.isLedActive(prefs));
        // (re)connect and apply the reader params off the main thread.
        new Thread(() -> {
            // Reader params are applied only after a successful connect.
            if (uhf.connect())
                uhf.applyParams(prefs);
        }).start();
    }

    /**
     * Called when the fragment is hidden or shown; stop any in-flight inventory
     * so RFID doesn't keep reading in the background.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops a running scan; showing re-reads the saved power, which may have changed
        // while hidden.
        if (hidden && scanning)
            stopScan();
        else if (!hidden && powerVal != null)
            powerVal.setText((prefs.getRfPower() / 100) + " dBm");
    }

    /**
     * Reset the aggregate list + dedupe sets + live counters + on-screen list —
     * does NOT touch the saved DB.
     */
    private void clearAll() {
        if (scanning)
            stopScan();
        // Scanning is stopped before the aggregate is emptied.
        uhf.clearAggregate();
        shownKeys.clear();
        lastTotalReads = 0;
        paintReads();
        if (adapter != null)
            adapter.clear();
        // Zero makes the next start begin a fresh session duration.
        sessionStart = 0L;
        if (tapHint != null)
            tapHint.setVisibility(View.GONE);
        refreshCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws; that case is ignored.
            requireContext().unregisterReceiver(barcodeReceiver);
        } catch (Exception ignored) {
        }
        if (powerPopup != null && powerPopup.isShowing())
            powerPopup.dismiss();
        uiPoll.removeCallbacks(autoStopTick);
        if (scanning)
            stopScan(); // release the reader when leaving the
                        // tab, but KEEP the aggregate so returning
                        // resumes with the list intact.
        uhf.setInventoryFilter(null); // lift the hardware filter when leaving
        // The serial barcode reader that onResume opened is closed again and lets go of this
        // screen.
        if (scans == null && HcBarcode.isSupported()) {
            HcBarcode.get().setCallback(null);
            HcBarcode.get().close();
        }
    }

    /** Work already queued (the last stop) still runs; then the reader thread ends. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued reader tasks still run after shutdown; new ones are refused.
        readerExec.shutdown();
    }

    // ── Hardware barcode trigger ────────────────────────────────────────────

    private void onBarcode(String code) {
        String value = code.trim();
        if (value.isEmpty())
            return;
        TagReading tag = new TagReading(value);
        // QR when the payload is a URL, contains spaces or is long text,
        // otherwise a linear BARCODE.
        boolean isQr = value.contains("://") || value.contains(" ") || value.length() > 25;
        tag.type = isQr ? "QR" : "BARCODE";
        long ts = System.currentTimeMillis();
        tag.firstSeen = ts;
        tag.lastSeen = ts;
        tag.count = 1;
        // A barcode has no signal strength; 0 is stored.
        tag.peakRssi = 0;
        // Barcodes join the same aggregate as RFID tags, so counts, filter and export cover both.
        uhf.mergeExternal(tag);
        refreshLive();
    }

    /**
     * Open the hardware barcode reader.
     * ScansManager first, else the HC serial barcode reader.
     */
    private void acquireScanner() {
        try {
            if (scans == null)
                scans = (ScansManager) requireContext().getSystemService("scans");
            if (scans != null) {
                ReaderResources.rememberBarcodeMode(requireContext(), scans);
                // The scanner is opened only when enabled; the input mode is set either way.
                if (prefs.isScannerEnabled())
                    scans.openScan(true);
                scans.setInputMode(0);
                // With ScansManager present the serial fallback is never opened.
                return;
            }
        } catch (Throwable ignored) {
        }
        // Fallback: serial barcode reader (only if the module is supported)
        if (prefs.isScannerEnabled() && HcBarcode.isSupported()) {
            HcBarcode hc = HcBarcode.get();
            // Codes arrive off the main thread and are handed to the UI thread.
            hc.setCallback(b -> runUi(() -> onBarcode(b)));
            hc.open();
        }
    }

    /** Fire one barcode scan; optionally keep re-firing while scanning. */
    private void fireBarcode(boolean continuous) {
        // Acquired lazily in case onResume found no reader.
        if (scans == null)
            acquireScanner();
        if (scans != null) {
            try {
                scans.startScan();
            } catch (Throwable ignored) {
            }
        } else { // HC serial reader fallback
            if (!HcBarcode.get().isOpen())
                return;
            HcBarcode hc = HcBarcode.get();
            new Thread(hc::trigger, "hc-barcode-trigger").start();
        }
        if (continuous) {
            // Removed before posting so repeated fires never start a second rearm chain.
            armHandler.removeCallbacks(rearmRunnable);
            armHandler.postDelayed(rearmRunnable, BARCODE_REARM_MS);
        }
    }

    /** Stop a continuous barcode scan (trigger released / scan stopped). */
    private void stopBarcode() {
        armHandler.removeCallbacks(rearmRunnable);
        try {
            if (scans != null)
                scans.stopScan();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Trigger model: in single mode every press runs one single scan;
     * otherwise hold = start scanning, release = stop.
     */
    @Override
    public void onTriggerDown() {
        // In single mode every press is one read, whether held or not.
        if (prefs.getTriggerMode() == Prefs.TRIGGER_SINGLE) {
            singleScan();
            return;
        }
        if (!scanning)
            startScan();
    }

    @Override
    public void onTriggerUp() {
        if (prefs.getTriggerMode() == Prefs.TRIGGER_SINGLE)
            return; // single-shot: ignore release
        if (scanning)
            stopScan();
    }

    private void toggleScan() {
        if (prefs.getTriggerMode() == Prefs.TRIGGER_SINGLE) {
            singleScan();
            return;
        }
        if (scanning)
            stopScan();
        else
            startScan();
    }

    /**
     * One-shot read following the scan mode: fires the barcode reader and/or
     * reads one RFID tag, honoring the LED setting.
     */
    private void singleScan() {
        // Further presses are ignored while an RFID single read is in flight.
        if (singleBusy)
            return;
        hideKeyboard();
        // Takes over the shared aggregate before reading, as startScan does.
        uhf.claimAggregate(this);
        applyHardwareFilter();
        int mode = prefs.getScanMode();
        boolean rfidOn = mode == Prefs.MODE_UHF || mode == Prefs.MODE_BOTH;
        boolean codeOn = mode == Prefs.MODE_BARCODE || mode == Prefs.MODE_BOTH;

        // Set only once, so the session duration spans every scan until clearAll.
        if (sessionStart == 0L)
            sessionStart = System.currentTimeMillis();
        if (codeOn)
            fireBarcode(false); // barcode one-shot
        if (!rfidOn) {
            statusPill.setText("SINGLE SCAN…");
            statusPill.setBackgroundResource(R.drawable.bg_chip_neutral);
            // Barcode-only: no RFID read, so singleBusy is never set.
            return; // barcode-only single
        }
        // A running continuous inventory is left alone; no extra read is started.
        if (scanning)
            return; // a continuous inventory is running
        singleBusy = true;
        statusPill.setText("SINGLE SCAN…");
        statusPill.setBackgroundResource(R.drawable.bg_chip_success);
        // Settings read on the main thread before the worker starts.
        int pv = prefs.getRfPower();
        boolean led = uhf.isLedActive(prefs);
        new Thread(() -> {
            boolean ok = uhf.connect();
            if (ok) {
                uhf.applyParams(prefs);
                uhf.setPower(pv);
            }
            TagReading tag = ok ? uhf.identifyTag(!led, led, 700) : null;
            runUi(() -> {
                if (tag != null) {
                    uhf.mergeExternal(tag);
                    refreshLive();
                    Feedback.scan(requireContext());
                    // The tag is merged even when the filter hides it; the pill says which.
                    statusPill.setText(matchesFilter(tag) ? "TAG CAPTURED" : "TAG HIDDEN BY FILTER");
                } else {
                    statusPill.setText(ok ? "NO TAG" : "READER NOT CONNECTED");
                }
                statusPill.setBackgroundResource(R.drawable.bg_chip_neutral);
                singleBusy = false;
            });
        }).start();
    }

    private void startScan() {
        hideKeyboard(); // don't pop the keyboard when scanning starts (e.g. from the
                        // trigger)
        uhf.claimAggregate(this); // take over the shared aggregate / active receiver
        applyHardwareFilter(); // hardware-filter the grouping EPC if a single EPC is set
        if (sessionStart == 0L)
            sessionStart = System.currentTimeMillis();
        // Set before the reader task is queued: the task checks this flag after connecting, so a
        // stop that lands in between leaves the inventory unstarted.
        scanning = true;
        scanBtn.setImageResource(R.drawable.ic_stop);
        scanBtn.setContentDescription("Stop scan");
        statusPill.setText("SCANNING");
        statusPill.setBackgroundResource(R.drawable.bg_chip_success);
        tapHint.setVisibility(View.GONE);
        // Start the auto-stop countdown (0/off = run until stopped).
        uiPoll.removeCallbacks(autoStopTick);
        int autoSec = prefs.getAutoStopSecs();
        if (autoSec > 0)
            uiPoll.postDelayed(autoStopTick, autoSec * 1000L);
        adapter.setExpandable(false); // lock taps while scanning
        scrollToTop(); // new live session starts at the top
        // Removed before posting so only one pollTick chain runs.
        uiPoll.removeCallbacks(pollTick);
        uiPoll.post(pollTick);

        int mode = prefs.getScanMode();
        boolean rfidOn = mode == Prefs.MODE_UHF || mode == Prefs.MODE_BOTH;
        boolean codeOn = mode == Prefs.MODE_BARCODE || mode == Prefs.MODE_BOTH;
        // Captured on the main thread for the reader task.
        int pv = prefs.getRfPower();
        boolean wantTid = prefs.needsTid(); // continuous inventory: TID only (USER is lazy on-tap)
        boolean wantLed = uhf.isLedActive(prefs);

        // Barcode reader is fired directly (not gated by the RFID reader).
        if (codeOn)
            fireBarcode(true); // continuous: re-fire every 300 ms

        // RFID inventory needs the reader connection, off the main thread.
        if (rfidOn) {
            // One single-thread executor carries both start and stop, so a stop queued later
            // always runs after this connect/start, never alongside it.
            readerExec.execute(() -> {
                if (!uhf.connect()) {
                    runUi(() -> {
                        if (!isAdded())
                            return;
                        Toast.makeText(getContext(), "Reader not connected", Toast.LENGTH_SHORT).show();
                        stopScan();
                    });
                    return;
                }
                uhf.applyParams(prefs);
                uhf.setPower(pv);
                // Re-checked after the slow connect: if the scan was stopped meanwhile, no
                // inventory is started.
                if (scanning)
                    uhf.startInventory(true, wantTid, wantLed, this);
            });
        }
    }

    private void stopScan() {
        // Cleared first so pollTick, rearmRunnable and the pending reader task all see the stop.
        scanning = false;
        uiPoll.removeCallbacks(pollTick);
        // The stop also lifts the EPC filter from the reader, so single reads elsewhere (Config,
        // the wedge) are not held to this screen's tag; the next start sets it again.
        readerExec.execute(() -> {
            uhf.stopInventory();
            uhf.setTagFilter(null);
        });
        stopBarcode(); // release a held barcode trigger / reader
        refreshLive(); // final drain so last tags appear
        scanBtn.setImageResource(R.drawable.ic_play);
        scanBtn.setContentDescription("Start scan");
        statusPill.setText("SYSTEM IDLE");
        statusPill.setBackgroundResource(R.drawable.bg_chip_neutral);
        uiPoll.removeCallbacks(autoStopTick);
        paintReads();
        adapter.setExpandable(true);
        // The tap hint shows only when there are cards to expand.
        tapHint.setVisibility(adapter.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A single EPC (no comma) → hardware-filter the inventory so the reader only
     * returns that tag. Anything else → no hardware filter;
     * the multi-EPC list is handled by the software view filter.
     */
    private void applyHardwareFilter() {
        // e.g. "E200" is filtered in the reader; "E200,3000" is not, and both tokens are matched
        // in software.
        uhf.setInventoryFilter(filterList.size() == 1 ? filterList.get(0) : null);
    }

    /** Dismiss the keyboard and drop focus from the filter field. */
    private void hideKeyboard() {
        if (filterInput == null)
            return;
        filterInput.clearFocus();
        try {
            InputMethodManager imm = (InputMethodManager) requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(filterInput.getWindowToken(), 0);
        } catch (Throwable ignored) {
        }
    }

    /** Split the filter text into a trimmed, dup-free list of EPC substrings. */
    private void parseFilter(String f) {
        filterList.clear();
        if (f == null)
            return;
        for (String part : f.split(",")) {
            // Tokens are uppercased and deduped, e.g. " e200, E200 ,," gives one token "E200".
            String t = part.trim().toUpperCase(Locale.US);
            if (!t.isEmpty() && !filterList.contains(t))
                filterList.add(t);
        }
    }

    /**
     * User edited the filter (called by the TextWatcher):
     * re-parse, refresh the visible list against the new filter (no reset), and
     * refresh the count row.
     */
    private void applyFilter(String f) {
        parseFilter(f);
        // The raw text is saved, not the parsed list.
        prefs.setScanFilter(f); // remember across app close/reopen
        // Recompute the visible set silently: keep shownKeys aligned with the new
        // filter and replace the adapter contents in one go.
        shownKeys.clear();
        List<TagReading> vis = visible(uhf.snapshot());
        for (TagReading t : vis)
            shownKeys.add(t.type + ":" + t.epc);
        adapter.setAll(vis); // single update instead of N adds
        refreshFilterUi(vis.size());
        refreshCount();
        // Re-targets the reader even during a running scan.
        applyHardwareFilter(); // re-target the inventory (single EPC / cleared)
    }

    /** A tag is visible if no filter is active, or its EPC contains any filter token. */
    private List<TagReading> visible(List<TagReading> all) {
        // With no filter the snapshot itself is returned, not a copy.
        if (filterList.isEmpty())
            return all;
        List<TagReading> out = new ArrayList<>();
        for (TagReading t : all)
            if (matchesFilter(t))
                out.add(t);
        return out;
    }

    private boolean matchesFilter(TagReading t) {
        if (filterList.isEmpty())
            return true;
        if (t.epc == null)
            return false;
        // Case-insensitive substring match; tokens were uppercased in parseFilter.
        String epc = t.epc.toUpperCase(Locale.US);
        for (String f : filterList)
            if (epc.contains(f))
                return true;
        return false;
    }

    /**
     * Apply the dynamic-grouping status line: "FILTER ON - x TAGS - m MATCHED,
     * h HIDDEN" when a filter is set, hidden when empty.
     *
     * @param matched visible (after-filter) list size
     */
    private void refreshFilterUi(int matched) {
        if (filterClear == null || filterStatus == null)
            return;
        boolean on = !filterList.isEmpty();
        filterClear.setVisibility(on ? View.VISIBLE : View.GONE);
        filterStatus.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            // m = unique tags matched, h = unique tags excluded by the filter
            // (= total unique − matched).
            int hidden = Math.max(0, uhf.uniqueCount() - matched);
            filterStatus.setText("FILTER ON - " + filterList.size()
                    + (filterList.size() == 1 ? " TAG - " : " TAGS - ")
                    + matched + " MATCHED, " + hidden + " HIDDEN");
        }
    }

    // ── UI throttle (250 ms) ────────────────────────────────────────────────

    private void refreshLive() {
        List<TagReading> all = uhf.snapshot();
        List<TagReading> vis = visible(all);

        long totalReads = uhf.totalReads();
        // Compared with the previous refresh, not with a tag count.
        boolean detected = totalReads > lastTotalReads;
        lastTotalReads = totalReads;

        uniqueCount.setText(String.valueOf(vis.size()));
        paintReads();

        // New tags in the live list only — once shown they stay and never
        // re-fire. Skip anything already displayed.
        List<TagReading> incoming = new ArrayList<>();
        for (TagReading t : vis)
            if (!shownKeys.contains(t.type + ":" + t.epc))
                incoming.add(t);

        if (!incoming.isEmpty()) {
            // Insert oldest→newest so the list builds in time order and lands
            // right at the top (newest first).
            incoming.sort((a, b) -> Long.compare(a.firstSeen, b.firstSeen));
            boolean auto = prefs.isAutoMode();
            // Webhook settings are read once per batch and used only in auto mode.
            String wh = prefs.getWebhookUrl();
            for (TagReading t : incoming) {
                shownKeys.add(t.type + ":" + t.epc);
                adapter.upsert(t, true); // 'true' marks it as new
                if (auto) {
                    // Auto mode: push each new capture to the webhook.
                    if ("RFID".equals(t.type))
                        webhook.postTag(wh, t.epc, t.tid, t.userId);
                    else
                        webhook.postScan(wh, "", "", "", t.epc, prefs.formatScan("", "", "", t.epc));
                }
            }
            scrollToTop(); // newest at the top
            if (isAdded())
                Feedback.scan(requireContext(), true); // first capture of new tags
        } else if (detected && isAdded()) {
            Feedback.scan(requireContext(), false); // light tick on every further detection
        }

        refreshFilterUi(vis.size()); // m = matched, h = hidden (unique)
    }

    /**
     * Reads counter: total read count, with a dot and green colour while scanning.
     */
    private void paintReads() {
        if (streamDot == null)
            return;
        long reads = uhf.totalReads();
        streamDot.setText((scanning ? "● " : "") + reads + " reads");
        streamDot.setTextColor(getResources().getColor(
                scanning ? R.color.id_success : R.color.id_on_surface_variant,
                requireContext().getTheme()));
    }

    /** Keep the newest captures in view (index 0 is the top). */
    private void scrollToTop() {
        if (list != null && adapter.size() > 0)
            list.scrollToPosition(0);
    }

    /**
     * Update the unique-tag counter (matched tags while a filter is active).
     */
    private void refreshCount() {
        if (uniqueCount == null)
            return; // view not created yet
        // With a filter active, "unique" = matched (visible) tags, m/h agree.
        int n = filterList.isEmpty() ? uhf.uniqueCount() : visible(uhf.snapshot()).size();
        uniqueCount.setText(String.valueOf(n));
        refreshFilterUi(n);
    }

    // ── Sessions / export ───────────────────────────────────────────────────

    /**
     * Toolbar Save → prompt a name, persist the CURRENT (filtered) list as a NEW
     * session in the DB. Does NOT clear the list.
     */
    private void saveSession() {
        List<TagReading> current = visible(uhf.snapshot());
        if (current.isEmpty()) {
            Toast.makeText(getContext(), "Nothing to save yet", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scanning)
            stopScan(); // stable snapshot
        EditText input = new EditText(requireContext());
        input.setHint("Session name");
        new AlertDialog.Builder(requireContext())
                .setTitle(filterList.isEmpty() ? "Save session"
                        : "Save session (" + current.size() + " filtered tags)")
                .setView(input)
                .setPositiveButton("Save", (d, w) -> {
                    // Time from the first scan start to saving; 0 when nothing was scanned since
                    // the last clear.
                    long dur = sessionStart != 0L ? System.currentTimeMillis() - sessionStart : 0L;
                    repo.saveSession(input.getText().toString(), current, dur,
                            s -> Toast.makeText(getContext(), "Saved", Toast.LENGTH_SHORT).show());
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Toolbar Load → pick a saved session to LOAD tags from (not replace). */
    private void loadSessionDialog() {
        repo.loadSessions(null, sessions -> {
            if (sessions.isEmpty()) {
                Toast.makeText(getContext(), "No saved sessions", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] names = new String[sessions.size()];
            for (int i = 0; i < sessions.size(); i++)
                names[i] = sessions.get(i).name + "  (" + sessions.get(i).uniqueTags + ")";
            new AlertDialog.Builder(requireContext())
                    .setTitle("Load session into current")
                    .setItems(names, (d, w) -> appendSession(sessions.get(w)))
                    .show();
        });
    }

    /**
     * Merge a saved session's tags into the current list so you can scan on top.
     * Duplicates fold in.
     */
    private void appendSession(SessionEntity session) {
        // Claimed first, so the next scan here folds in on top instead of clearing the loaded tags.
        uhf.claimAggregate(this);
        repo.loadTags(session.id, tags -> {
            for (TagEntity t : tags) {
                TagReading tr = new TagReading(t.epc);
                // Missing type defaults to RFID and missing USER to empty.
                tr.type = t.type == null ? "RFID" : t.type;
                tr.userId = t.userId == null ? "" : t.userId;
                tr.tid = t.tid;
                tr.peakRssi = t.peakRssi;
                // Only peak RSSI is stored, so it also stands in for the current RSSI.
                tr.rssi = t.peakRssi;
                tr.frequency = t.frequency;
                tr.phase = t.phase;
                tr.count = t.count;
                tr.firstSeen = t.firstSeen;
                tr.lastSeen = t.lastSeen;
                uhf.mergeExternal(tr); // fold into the aggregate
            }
            List<TagReading> vis = visible(uhf.snapshot());
            // Loaded tags are marked as shown, so the next refresh does not treat them as new
            // captures.
            shownKeys.clear();
            for (TagReading v : vis)
                shownKeys.add(v.type + ":" + v.epc);
            adapter.setAll(vis);
            refreshCount();
            Toast.makeText(getContext(), "Loaded " + tags.size() + " tags",
                    Toast.LENGTH_SHORT).show();
        });
    }

    /** Toolbar Download tap → export the CURRENT (filtered) list as .xlsx or .pdf. */
    private void downloadMenu(View anchor) {
        List<TagReading> current = visible(uhf.snapshot());
        if (current.isEmpty()) {
            Toast.makeText(getContext(), "Nothing to export", Toast.LENGTH_SHORT).show();
            return;
        }
        PopupMenu m = new PopupMenu(requireContext(), anchor);
        m.getMenu().add(0, 1, 0, "Export as Excel (.xlsx)");
        m.getMenu().add(0, 2, 1, "Export as PDF");
        m.setOnMenuItemClickListener(mi -> {
            export(current, mi.getItemId() == 1);
            return true;
        });
        m.show();
    }

    private void export(List<TagReading> data, boolean xlsx) {
        new Thread(() -> {
            try {
                TagExporter ex = new TagExporter(requireContext());
                String[] headers = { "Type", "EPC / Code", "TID", "User", "Barcode", "Time", "Peak RSSI", "Count" };
                // SimpleDateFormat is not thread-safe; a fresh instance per export keeps it on
                // this thread only.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                List<String[]> rows = new ArrayList<>();
                for (TagReading t : data) {
                    // The code is repeated in the Barcode column for non-RFID rows; RFID rows
                    // leave it empty.
                    String barcode = "RFID".equals(t.type) ? "" : t.epc;
                    rows.add(new String[] { t.type, t.epc, t.tid, t.userId, barcode,
                            df.format(new Date(t.lastSeen)), t.peakRssi + " dBm", String.valueOf(t.count) });
                }
                File f = xlsx ? ex.exportXlsx("LiveScan", headers, rows)
                        : ex.exportPdf("LiveScan", headers, rows);
                String mime = xlsx
                        ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        : "application/pdf";
                // Sharing starts an activity, so it runs on the UI thread.
                runUi(() -> ex.share(f, mime));
            } catch (Exception e) {
                runUi(() -> Toast
                        .makeText(getContext(), "Export failed: " + e.getMessage(), Toast.LENGTH_LONG)
                        .show());
            }
        }).start();
    }

    private void runUi(Runnable r) {
        // Work finishing after the fragment is detached is dropped.
        if (isAdded())
            requireActivity().runOnUiThread(r);
    }

    @Override
    public void onTag(TagReading tag, boolean isNew) {
        /* aggregate updated; UI drained via the 250 ms tick */ }

    @Override
    public void onError(String msg) {
        if (isAdded())
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
