/*
 * Imports a spreadsheet of items, scans UHF tags and ticks off every row whose EPC was read, with
 * a second pane of charts built from the sheet and the found set. A file chosen in the system
 * picker is decoded on a worker thread, then on the UI thread it replaces the sheet, refills the
 * row adapter and rebuilds the group spinner. While scanning, a 250 ms main-thread poll reads the
 * reader manager's snapshot and marks matching rows in the adapter, which holds the found set that
 * progress, charts and export all read. Reader commands run in order on one background executor,
 * and scanning stops when the screen is paused or hidden.
 */
package in.mitazo.uhf.ui.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.export.TagExporter;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.ui.custom.charts.BarChartView;
import in.mitazo.uhf.ui.custom.charts.LineChartView;
import in.mitazo.uhf.ui.custom.charts.PieChartView;
import in.mitazo.uhf.util.Feedback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Custom Scan — import a list of items (.xlsx), scan tags and tick them off.
 *
 * <p>Two panes share this screen:
 * <ul>
 *   <li><b>SCAN</b> — the item list with search and a found-only filter.</li>
 *   <li><b>DASHBOARD</b> — charts drawn from the imported sheet + found set.</li>
 * </ul>
 */
public class CustomScanFragment extends Fragment implements TriggerBus.Listener,
        UhfManager.InventoryListener {

    /**
     * Shared reader manager taken in onViewCreated; its blocking calls are made from readerExec or
     * a background thread, never on the UI thread.
     */
    private UhfManager uhf;
    private Prefs prefs;

    /**
     * Assigned only from a successful import, so a failed import leaves the previously loaded
     * sheet in place.
     */
    private ItemSheet sheet;                 // null until a file is imported
    /**
     * One thread, so connect, params, power, start and stop run in the order they were queued; a
     * stop queued after a start always runs after it.
     */
    private final ExecutorService readerExec = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so pollTick runs on the UI thread and may update views directly.
     */
    private final Handler uiPoll = new Handler(Looper.getMainLooper());

    // ── widgets ──
    private View emptyState, paneScan, paneDash;
    private TextView segScan, segDash, progressText, sheetName, statusPill, missingText,
            powerVal, foundFilter;
    private ImageView scanBtn;
    private EditText searchInput;
    private RecyclerView list;
    private ItemRowAdapter adapter;

    private Spinner groupBy;
    private PieChartView chartCompletion, chartMix;
    private BarChartView chartProgress, chartCounts, chartMissing;
    private LineChartView chartProgressLine;

    private PopupWindow powerPopup;
    private ActivityResultLauncher<Intent> picker;

    /**
     * Kept across imports so showSheetState reopens the same pane; it also stops the hardware
     * trigger from starting a scan while the dashboard is shown.
     */
    private boolean showingDash = false;
    /**
     * Volatile because it is written on the UI thread and read inside the readerExec task of
     * startScan.
     */
    private volatile boolean scanning;

    /**
     * Re-posts itself every 250 ms; once scanning is false the next run returns without
     * re-posting, which ends the loop.
     */
    private final Runnable pollTick = new Runnable() {
        @Override public void run() {
            if (!scanning) return;
            refreshLive();
            uiPoll.postDelayed(this, 250);
        }
    };

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return i.inflate(R.layout.fragment_custom_scan, c, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        uhf = UhfManager.get(requireContext());
        prefs = new Prefs(requireContext());

        emptyState = v.findViewById(R.id.empty_state);
        paneScan = v.findViewById(R.id.pane_scan);
        paneDash = v.findViewById(R.id.pane_dash);
        segScan = v.findViewById(R.id.seg_scan);
        segDash = v.findViewById(R.id.seg_dash);
        progressText = v.findViewById(R.id.progress_text);
        sheetName = v.findViewById(R.id.sheet_name);
        statusPill = v.findViewById(R.id.status_pill);
        missingText = v.findViewById(R.id.missing_text);
        powerVal = v.findViewById(R.id.scan_power_val);
        foundFilter = v.findViewById(R.id.btn_found_filter);
        scanBtn = v.findViewById(R.id.btn_scan);
        searchInput = v.findViewById(R.id.search_input);
        list = v.findViewById(R.id.item_list);
        groupBy = v.findViewById(R.id.sp_group_by);

        chartCompletion = v.findViewById(R.id.chart_completion);
        chartMix = v.findViewById(R.id.chart_mix);
        chartProgress = v.findViewById(R.id.chart_progress);
        chartCounts = v.findViewById(R.id.chart_counts);
        chartMissing = v.findViewById(R.id.chart_missing);
        chartProgressLine = v.findViewById(R.id.chart_progress_line);

        // adapter + list
        adapter = new ItemRowAdapter();
        // A row tap opens the detail dialog, passing whether that row is currently marked found.
        adapter.setOnItemClick((item, found) -> showItemDetail(item, found));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // With no item animator, rows re-bound during polling redraw in place without change
        // animations.
        list.setItemAnimator(null);

        // file picker (SAF)
        picker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
            // Only an OK result carrying a Uri starts an import; a cancelled pick does nothing.
            if (r.getResultCode() == Activity.RESULT_OK && r.getData() != null
                    && r.getData().getData() != null) importSheet(r.getData().getData());
        });

        v.findViewById(R.id.btn_import).setOnClickListener(b -> { Feedback.tap(b); pickFile(); });
        v.findViewById(R.id.btn_import_empty).setOnClickListener(b -> { Feedback.tap(b); pickFile(); });
        v.findViewById(R.id.btn_export).setOnClickListener(b -> { Feedback.tap(b); exportMenu(b); });

        segScan.setOnClickListener(b -> { Feedback.tap(b); showDash(false); });
        segDash.setOnClickListener(b -> { Feedback.tap(b); showDash(true); });

        scanBtn.setOnClickListener(b -> { Feedback.tap(b); toggleScan(); });
        v.findViewById(R.id.btn_power).setOnClickListener(b -> { Feedback.tap(b); showPowerPanel(b); });
        // Prefs holds power in centi-dBm, so 3000 shows as "30 dBm"; integer division drops any
        // remainder.
        powerVal.setText((prefs.getRfPower() / 100) + " dBm");

        // FOUND ONLY / ALL: toggle the list to Found rows only.
        foundFilter.setOnClickListener(b -> {
            Feedback.tap(b);
            // The label names the mode in effect after the tap: text "ALL" switches the list to
            // found-only and relabels it "FOUND", and any other text switches back to all rows and
            // relabels it "ALL".
            boolean allNow = "ALL".contentEquals(foundFilter.getText());
            adapter.setFoundOnly(allNow);
            foundFilter.setText(allNow ? "FOUND" : "ALL");
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence c, int a, int b, int cc) {}
            @Override public void onTextChanged(CharSequence c, int a, int b, int cc) {}
            // The search query is re-applied after every edit, including deletions.
            @Override public void afterTextChanged(Editable e) { adapter.setQuery(e.toString()); }
        });

        groupBy.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> p, View vv, int pos, long id) {
                drawDashboard();
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });

        showSheetState();      // decides empty-state vs panes
    }

    // ── import ────────────────────────────────────────────────────────────
    private void pickFile() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type is narrowed by EXTRA_MIME_TYPES to the .xlsx spreadsheet MIME type.
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"});
        // launch throws when no activity can handle the intent; that case becomes a toast instead
        // of a crash.
        try { picker.launch(i); }
        catch (Throwable t) { toast("No file picker available"); }
    }

    /** Off the main thread — .xlsx decode can be slow. */
    private void importSheet(Uri uri) {
        // Name and size are read on the UI thread before the worker starts, so the worker only
        // decodes.
        String name = displayName(uri);
        long size = declaredSize(uri);
        toast("Reading " + name + "…");
        // The import runs on its own thread, not readerExec, so a slow decode never delays
        // reader commands.
        new Thread(() -> {
            ItemSheet s = ItemSheet.importFrom(requireContext(), uri, name, size);
            runUi(() -> {
                // On failure a dialog shows the sheet's error, or "No usable rows." when it has
                // none, and the current sheet is kept.
                if (!s.ok()) {
                    new AlertDialog.Builder(requireContext())
                            .setTitle("Couldn't import that sheet")
                            .setMessage(s.error == null ? "No usable rows." : s.error)
                            .setPositiveButton("OK", null).show();
                    return;
                }
                sheet = s;
                // New items, an empty found set and a cleared line chart, so no ticks from the
                // previous sheet carry over.
                adapter.setItems(sheet.items());
                adapter.clearFound();
                chartProgressLine.clear();
                // The spinner is rebuilt before showSheetState so that a dashboard redraw reads
                // the new sheet's columns.
                buildGroupSpinner();
                showSheetState();
                // Only the first warning is shown; otherwise the item count is reported.
                if (!sheet.warnings.isEmpty()) toast(sheet.warnings.get(0));
                else toast("Imported " + sheet.size() + " items");
            });
        }).start();
    }

    /**
     * Asks the provider for the display name; if the query fails or returns no row, it falls back
     * to the Uri's last path segment, then to "sheet.xlsx".
     */
    private String displayName(Uri uri) {
        try (android.database.Cursor c = requireContext().getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Throwable ignored) {}
        String path = uri.getLastPathSegment();
        return path == null ? "sheet.xlsx" : path;
    }

    /**
     * Returns 0 when the provider gives no row, a null size or throws.
     */
    private long declaredSize(Uri uri) {
        try (android.database.Cursor c = requireContext().getContentResolver()
                .query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getLong(0);
        } catch (Throwable ignored) {}
        return 0L;
    }

    private void showSheetState() {
        // With no usable sheet both panes are hidden and the empty state shown; otherwise showDash
        // restores the remembered pane and the counts are refreshed.
        boolean loaded = sheet != null && sheet.ok();
        emptyState.setVisibility(loaded ? View.GONE : View.VISIBLE);
        if (!loaded) { paneScan.setVisibility(View.GONE); paneDash.setVisibility(View.GONE); return; }
        sheetName.setText(sheet.sourceName);
        showDash(showingDash);
        refreshProgress();
    }

    // ── segment toggle ───────────────────────────────────────────────────
    private void showDash(boolean dash) {
        // Each pane is visible only when a sheet is loaded; the selected segment gets the selected
        // background and on-primary text colour, the other none and the variant colour.
        showingDash = dash;
        boolean loaded = sheet != null && sheet.ok();
        paneScan.setVisibility(!dash && loaded ? View.VISIBLE : View.GONE);
        paneDash.setVisibility(dash && loaded ? View.VISIBLE : View.GONE);
        segScan.setBackgroundResource(dash ? 0 : R.drawable.bg_segment_selected);
        segDash.setBackgroundResource(dash ? R.drawable.bg_segment_selected : 0);
        int sel = getResources().getColor(R.color.id_on_primary, requireContext().getTheme());
        int oth = getResources().getColor(R.color.id_on_surface_variant, requireContext().getTheme());
        segScan.setTextColor(dash ? oth : sel);
        segDash.setTextColor(dash ? sel : oth);
        // The dashboard is redrawn on every switch to it, because polling updates only the
        // progress text and the line chart, not the other charts.
        if (dash) drawDashboard();
    }

    // ── trigger: hardware trigger scans while held (scan pane only) ──
    @Override public void onTriggerDown() { if (!showingDash && !scanning) startScan(); }
    /**
     * Release stops a scan whatever pane is shown, even if the scan was started with the button.
     */
    @Override public void onTriggerUp() { if (scanning) stopScan(); }

    // ── scanning ─────────────────────────────────────────────────────────
    private void toggleScan() { if (scanning) stopScan(); else startScan(); }

    private void startScan() {
        // Without a usable sheet there is nothing to match, so no scan starts.
        if (sheet == null || !sheet.ok()) { toast("Import a sheet first"); return; }
        // Claimed for the sheet, so the first scan of a new sheet starts from an empty aggregate.
        uhf.claimAggregate(sheet);
        uhf.setInventoryFilter(null);
        scanning = true;
        scanBtn.setImageResource(R.drawable.ic_stop);
        statusPill.setText("SCANNING");
        statusPill.setBackgroundResource(R.drawable.bg_chip_success);
        // Removing before posting keeps repeated starts to a single poll loop.
        uiPoll.removeCallbacks(pollTick);
        uiPoll.post(pollTick);

        // Power and LED state are read on the UI thread and passed into the reader task as finals.
        final int centiDbm = prefs.getRfPower();
        final boolean led = uhf.isLedActive(prefs);
        readerExec.execute(() -> {
            if (!uhf.connect()) {
                // A failed connect resets the button and status on the UI thread through stopScan,
                // which also queues a stopInventory.
                runUi(() -> { toast("Reader not connected"); stopScan(); });
                return;
            }
            uhf.applyParams(prefs);
            uhf.setPower(centiDbm);
            // Rechecked because the user may have stopped while connect was pending; in that case
            // no inventory is started.
            if (scanning) uhf.startInventory(true, false, led, this);
        });
    }

    private void stopScan() {
        // The flag is cleared first so a pending pollTick returns and the queued start task sees
        // it.
        scanning = false;
        uiPoll.removeCallbacks(pollTick);
        // Queued on readerExec, so it runs after any start task still pending.
        readerExec.execute(uhf::stopInventory);
        // One last pass picks up tags read since the previous tick.
        refreshLive();
        scanBtn.setImageResource(R.drawable.ic_play);
        statusPill.setText("SYSTEM IDLE");
        statusPill.setBackgroundResource(R.drawable.bg_chip_neutral);
    }

    /** Polled while scanning; adds every live tag that matches the sheet, never removes. */
    private void refreshLive() {
        // Only RFID readings whose EPC is in the sheet are considered; a true return from
        // markFound counts as a change, and tags are never unmarked.
        if (sheet == null) return;
        boolean changed = false;
        for (TagReading tr : uhf.snapshot()) {
            if (!"RFID".equals(tr.type)) continue;
            ItemSheet.Item it = sheet.find(tr.epc);
            if (it == null) continue;
            if (adapter.markFound(it.epc)) changed = true;
        }
        // On a change the progress text, one line-chart point and one feedback signal are produced
        // per tick, not per tag.
        if (changed) {
            refreshProgress();
            // The total is held at 1 or more so an empty list never gives a zero denominator.
            chartProgressLine.push(adapter.foundCount(),
                    Math.max(1, adapter.totalCount()));
            if (isAdded()) Feedback.scan(requireContext(), true);
        }
    }

    private void refreshProgress() {
        if (sheet == null) return;
        int found = adapter.foundCount();
        int total = adapter.totalCount();
        progressText.setText(found + " / " + total);
        // Clamped at zero; 12 found of 40 shows "12 / 40" and "28 missing".
        int missing = Math.max(0, total - found);
        missingText.setText(missing + " missing");
    }

    // ── item detail (tap) ────────────────────────────────────────────────
    private void showItemDetail(ItemSheet.Item it, boolean found) {
        // The status line comes first, then each field as "key:  value" in the map's order, with
        // null or blank values shown as "—"; trim drops the final newline.
        StringBuilder b = new StringBuilder();
        b.append(found ? "● FOUND\n\n" : "○ NOT SCANNED\n\n");
        for (java.util.Map.Entry<String, String> e : it.fields.entrySet()) {
            String v = e.getValue() == null || e.getValue().trim().isEmpty() ? "—" : e.getValue();
            b.append(e.getKey()).append(":  ").append(v).append('\n');
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(it.name)
                .setMessage(b.toString().trim())
                .setPositiveButton("Close", null).show();
    }

    // ── group-by ─────────────────────────────────────────────────────────
    private void buildGroupSpinner() {
        // Copied so the sheet's list is not changed; with no groupable columns the default column
        // is used, then a placeholder that is not a header.
        List<String> cols = new ArrayList<>(sheet.groupableColumns());
        String def = sheet.defaultGroupColumn();
        if (cols.isEmpty() && def != null) cols.add(def);
        if (cols.isEmpty()) cols.add("(no groupable column)");
        ArrayAdapter<String> ad = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_item, cols);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupBy.setAdapter(ad);
        // Selects the default column, or index 0 when there is none or indexOf returns -1.
        int idx = def == null ? 0 : Math.max(0, cols.indexOf(def));
        groupBy.setSelection(idx);
    }

    private String selectedGroup() {
        Object o = groupBy.getSelectedItem();
        // Null when the spinner has no selection yet.
        return o == null ? null : o.toString();
    }

    // ── dashboard ────────────────────────────────────────────────────────
    private void drawDashboard() {
        if (sheet == null || !sheet.ok()) return;
        int total = adapter.totalCount();
        int found = adapter.foundCount();
        Set<String> foundEpcs = adapter.foundEpcs();
        String group = selectedGroup();
        // Only a real header counts, so the placeholder entry leaves the dashboard ungrouped.
        boolean groupable = group != null && sheet.headers.contains(group);

        // Completion pie + centre %.
        chartCompletion.setSplit("Found", found, "Missing", Math.max(0, total - found));
        // Rounded percentage, e.g. 12 of 40 gives 30; an empty sheet gives 0 rather than dividing
        // by zero.
        int pct = total == 0 ? 0 : Math.round(found * 100f / total);
        chartCompletion.setCentre(pct + "%", "complete");

        // Without a group column all four grouped charts get empty data and the same message; the
        // completion pie still shows.
        if (!groupable) {
            String msg = "No groupable column";
            chartProgress.setEmptyText(msg);
            chartProgress.setProgress(new ArrayList<>());
            chartMix.setEmptyText(msg);
            chartMix.setCounts(new LinkedHashMap<>());
            chartCounts.setEmptyText(msg);
            chartCounts.setCounts(new LinkedHashMap<>());
            chartMissing.setEmptyText(msg);
            chartMissing.setCounts(new LinkedHashMap<>());
        } else {
            LinkedHashMap<String, Integer> counts = sheet.countBy(group);
            LinkedHashMap<String, Integer> foundBy = sheet.countBy(group, foundEpcs);

            // Grouped progress (found / total per group).
            List<BarChartView.Bar> bars = new ArrayList<>();
            for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) {
                // A group with no found items gets 0, so its bar shows 0 of its total.
                int f = foundBy.containsKey(e.getKey()) ? foundBy.get(e.getKey()) : 0;
                bars.add(new BarChartView.Bar(e.getKey(), f, e.getValue()));
            }
            chartProgress.setProgress(bars);

            // Mix pie by group + centre total.
            chartMix.setCounts(counts);
            chartMix.setCentre(String.valueOf(total), "items");

            // Counts by group.
            chartCounts.setCounts(counts);

            // Missing by group (total − found, groups with some missing).
            LinkedHashMap<String, Integer> missing = new LinkedHashMap<>();
            for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) {
                int f = foundBy.containsKey(e.getKey()) ? foundBy.get(e.getKey()) : 0;
                // For a group of 10 with 7 found this gives 3; fully found groups are left out, so
                // an all-found sheet shows "Nothing missing".
                int m = e.getValue() - f;
                if (m > 0) missing.put(e.getKey(), m);
            }
            chartMissing.setEmptyText("Nothing missing");
            chartMissing.setCounts(missing);
        }

        chartProgressLine.setCaption(found + " of " + total + " found");
    }

    // ── export ───────────────────────────────────────────────────────────
    private void exportMenu(View anchor) {
        // Menu id 1 exports .xlsx; any other id, here only 2, exports PDF.
        if (sheet == null || !sheet.ok()) { toast("Import a sheet first"); return; }
        PopupMenu pm = new PopupMenu(requireContext(), anchor);
        pm.getMenu().add(0, 1, 0, "Export report as Excel (.xlsx)");
        pm.getMenu().add(0, 2, 1, "Export report as PDF");
        pm.setOnMenuItemClickListener(mi -> { export(mi.getItemId() == 1); return true; });
        pm.show();
    }

    private void export(boolean xlsx) {
        // Sheet and found set are read on the UI thread before the worker starts.
        final ItemSheet s = sheet;
        final Set<String> found = adapter.foundEpcs();
        new Thread(() -> {
            try {
                TagExporter ex = new TagExporter(requireContext());
                // The columns are the sheet headers plus a final Status column; each row fills the
                // headers in order and sets Status to FOUND or MISSING by its EPC.
                List<String> cols = new ArrayList<>(s.headers);
                cols.add("Status");
                String[] headers = cols.toArray(new String[0]);
                List<String[]> rows = new ArrayList<>();
                for (ItemSheet.Item it : s.items()) {
                    String[] row = new String[headers.length];
                    for (int i = 0; i < s.headers.size(); i++)
                        row[i] = it.get(s.headers.get(i));
                    row[headers.length - 1] = found.contains(it.epc) ? "FOUND" : "MISSING";
                    rows.add(row);
                }
                java.io.File f = xlsx
                        ? ex.exportXlsx("CustomScan", headers, rows)
                        : ex.exportPdf("CustomScan", headers, rows);
                // Sharing is started on the UI thread with the MIME type that matches the chosen
                // format.
                runUi(() -> ex.share(f, xlsx
                        ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        : "application/pdf"));
            } catch (Exception e) {
                // Any exception from building or writing the report ends as a toast with its
                // message.
                runUi(() -> toast("Export failed: " + e.getMessage()));
            }
        }).start();
    }

    // ── power panel ──────────────────────────────────────────────────────
    private void showPowerPanel(View anchor) {
        // Tapping the power button while the popup is open only closes it.
        if (powerPopup != null && powerPopup.isShowing()) { powerPopup.dismiss(); return; }
        View body = LayoutInflater.from(requireContext()).inflate(R.layout.popup_power, null);
        TextView val = body.findViewById(R.id.popup_power_val);
        SeekBar seek = body.findViewById(R.id.scan_power);
        int dbm = prefs.getRfPower() / 100;
        // The slider runs 0–28 for 5–33 dBm; a stored 3000 is 30 dBm, giving position 25, and
        // out-of-range values clamp to the ends.
        int pos = Math.max(0, Math.min(28, dbm - 5));
        seek.setProgress(pos);
        val.setText((pos + 5) + " dBm");
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Both labels follow the drag; nothing is saved until the touch ends.
            @Override public void onProgressChanged(SeekBar sb, int p, boolean u) {
                val.setText((p + 5) + " dBm");
                powerVal.setText((p + 5) + " dBm");
            }
            @Override public void onStartTrackingTouch(SeekBar sb) {}
            @Override public void onStopTrackingTouch(SeekBar sb) {
                // Position 25 becomes 3000 centi-dBm; it is saved, then sent on the reader queue
                // only if the reader is already connected.
                int centiDbm = (sb.getProgress() + 5) * 100;
                prefs.setRfPower(centiDbm);
                readerExec.execute(() -> { if (uhf.isConnected()) uhf.setPower(centiDbm); });
            }
        });
        powerPopup = new PopupWindow(body, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        powerPopup.setOutsideTouchable(true);
        powerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        powerPopup.setElevation(24f);
        // Measured unbounded so its height is known before it is shown; the negative y offset
        // lifts the popup above the anchor by the anchor's height, the popup's height and 8 dp.
        body.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        powerPopup.showAsDropDown(anchor, 0,
                -(anchor.getHeight() + body.getMeasuredHeight() + dp(8)));
    }

    private int dp(int v) {
        // Converts dp to pixels, e.g. 8 dp at density 2.0 gives 16 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    // ── inventory listener (we poll instead, but keep for contract) ──────
    @Override public void onTag(TagReading reading, boolean isNew) { /* polled via pollTick */ }

    // ── lifecycle ────────────────────────────────────────────────────────
    @Override public void onResume() {
        super.onResume();
        // The power label is re-read from prefs on each resume, and connect plus parameter setup
        // run on a plain thread, not readerExec.
        if (powerVal != null) powerVal.setText((prefs.getRfPower() / 100) + " dBm");
        new Thread(() -> {
            if (uhf.connect()) uhf.applyParams(prefs);
        }).start();
    }

    @Override public void onPause() {
        super.onPause();
        // Leaving the screen closes the popup and stops any scan, which also queues stopInventory.
        if (powerPopup != null && powerPopup.isShowing()) powerPopup.dismiss();
        if (scanning) stopScan();
    }

    /** Work already queued (the last stop) still runs; then the reader thread ends. */
    @Override public void onDestroy() {
        super.onDestroy();
        readerExec.shutdown();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops a scan; showing again refreshes the power label from prefs.
        if (hidden && scanning) stopScan();
        else if (!hidden && powerVal != null) powerVal.setText((prefs.getRfPower() / 100) + " dBm");
    }

    /**
     * Reader errors may arrive off the UI thread, so they are passed to runUi.
     */
    @Override public void onError(String message) { runUi(() -> toast(message)); }

    /**
     * Work is dropped when the fragment is not attached, which keeps requireActivity from
     * throwing.
     */
    private void runUi(Runnable r) { if (isAdded()) requireActivity().runOnUiThread(r); }
    private void toast(String s) {
        // Toasts are skipped once the fragment is detached.
        if (isAdded()) android.widget.Toast.makeText(getContext(), s, android.widget.Toast.LENGTH_SHORT).show();
    }
}
