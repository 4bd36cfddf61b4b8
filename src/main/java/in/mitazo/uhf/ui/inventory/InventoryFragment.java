/*
 * Shows saved sessions from SessionRepository, which answers through callbacks. The list is kept
 * in memory and sorted here by the spinner choice. Typing in search re-queries the repository,
 * while changing the sort only re-sorts what is loaded. Selection, expansion and the cached tag
 * text are all keyed by session id, so they follow a session through re-sorts and reloads.
 * paintSelection rebinds every card after any change. Export first gathers tags for all chosen
 * sessions asynchronously, then builds rows and the file on a background thread and shares the
 * file on the UI thread.
 */
package in.mitazo.uhf.ui.inventory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.data.SessionRepository;
import in.mitazo.uhf.data.db.SessionEntity;
import in.mitazo.uhf.data.db.TagEntity;
import in.mitazo.uhf.databinding.FragmentInventoryBinding;
import in.mitazo.uhf.databinding.ItemSessionCardBinding;
import in.mitazo.uhf.export.TagExporter;
import in.mitazo.uhf.util.Feedback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Inventory (More → Inventory): saved sessions, newest first, with search, sort, expand,
 * rename (long-press the name), delete, multi-select (long-press a card) and .xlsx / .pdf export.
 */
public class InventoryFragment extends Fragment {

    /** R.array.session_sort positions. */
    private static final int SORT_NEWEST = 0, SORT_OLDEST = 1, SORT_NAME = 2, SORT_TAGS = 3, SORT_READS = 4;

    /**
     * Set to null once the view is destroyed. Repository callbacks check it before touching views.
     */
    private FragmentInventoryBinding b;
    private SessionRepository repo;
    /**
     * The current search result in display order. The adapter reads positions straight from it.
     */
    private final List<SessionEntity> sessions = new ArrayList<>();
    private final Set<Long> selected = new HashSet<>();
    /**
     * Ids whose cards are open.
     */
    private final Set<Long> expanded = new HashSet<>();
    /**
     * Formatted tag text per session id. It is kept after a card collapses.
     */
    private final Map<Long, String> tagText = new HashMap<>();
    /**
     * In selection mode, tapping a card toggles its checkbox instead of opening it.
     */
    private boolean selecting;
    private final Adapter adapter = new Adapter();
    /**
     * Used only when binding cards on the UI thread.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        b = FragmentInventoryBinding.inflate(i, c, false);
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        // Created here because it needs a context.
        repo = new SessionRepository(requireContext());
        b.sessionList.setLayoutManager(new LinearLayoutManager(requireContext()));
        b.sessionList.setAdapter(adapter);

        b.search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence t, int a, int c, int d) { }
            @Override public void onTextChanged(CharSequence t, int a, int c, int d) { }
            // Every edit re-queries with the search text as filter. Sorting happens after the
            // results arrive.
            @Override public void afterTextChanged(Editable e) { load(); }
        });
        b.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A sort change only re-sorts the loaded list, with no repository query.
            @Override public void onItemSelected(AdapterView<?> p, View x, int pos, long id) { sortAndShow(); }
            @Override public void onNothingSelected(AdapterView<?> p) { }
        });

        b.selAll.setOnClickListener(x -> {
            Feedback.tap(x);
            // Selects every session in the current filtered list.
            for (SessionEntity e : sessions) selected.add(e.id);
            paintSelection();
        });
        b.selClose.setOnClickListener(x -> {
            Feedback.tap(x);
            setSelecting(false);
        });
        b.selDelete.setOnClickListener(x -> {
            Feedback.tap(x);
            List<SessionEntity> sel = selectedSessions();
            // selectedSessions shows "Nothing selected" when empty, so nothing more is needed
            // here.
            if (!sel.isEmpty()) confirmDelete(sel);
        });
        b.selExcel.setOnClickListener(x -> {
            Feedback.tap(x);
            export(selectedSessions(), true);
        });
        b.selPdf.setOnClickListener(x -> {
            Feedback.tap(x);
            export(selectedSessions(), false);
        });

        // Starts with the selection bar hidden and nothing selected.
        setSelecting(false);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        b = null;
    }

    private void load() {
        repo.loadSessions(b.search.getText().toString(), list -> {
            // The callback may arrive after the view is gone.
            if (b == null) return;
            sessions.clear();
            sessions.addAll(list);
            Set<Long> ids = new HashSet<>();
            for (SessionEntity e : list) ids.add(e.id);
            // Drops selected ids that are no longer listed, e.g. after a delete or a narrower
            // search. This keeps the count and any export limited to visible sessions.
            selected.retainAll(ids);
            sortAndShow();
        });
    }

    private void sortAndShow() {
        Comparator<SessionEntity> c;
        switch (b.sortSpinner.getSelectedItemPosition()) {
            // Oldest sorts ascending. Tags, reads and the default newest-first sort descending by
            // swapping the comparison arguments.
            case SORT_OLDEST: c = Comparator.comparingLong(e -> e.createdAt); break;
            // Case is ignored, so "alpha" sorts before "Beta".
            case SORT_NAME:   c = (x, y) -> String.CASE_INSENSITIVE_ORDER.compare(x.name, y.name); break;
            case SORT_TAGS:   c = (x, y) -> Integer.compare(y.uniqueTags, x.uniqueTags); break;
            case SORT_READS:  c = (x, y) -> Long.compare(y.totalReads, x.totalReads); break;
            default:          c = (x, y) -> Long.compare(y.createdAt, x.createdAt); break;
        }
        sessions.sort(c);
        b.empty.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        b.sessionList.setVisibility(sessions.isEmpty() ? View.GONE : View.VISIBLE);
        // paintSelection also notifies the adapter, so the re-sorted order is drawn.
        paintSelection();
    }

    // ── Selection ───────────────────────────────────────────────────────────

    private void setSelecting(boolean on) {
        selecting = on;
        // Leaving selection mode clears choices, so the next mode starts empty.
        if (!on) selected.clear();
        paintSelection();
    }

    private void toggleSelected(SessionEntity s) {
        // remove returns false when the id was absent, and the id is then added, so one call
        // toggles.
        if (!selected.remove(s.id)) selected.add(s.id);
        paintSelection();
    }

    private void paintSelection() {
        b.selectionBar.setVisibility(selecting ? View.VISIBLE : View.GONE);
        b.selectionCount.setText(selected.size() + " selected");
        // A full rebind after any selection, sort or expansion change.
        adapter.notifyDataSetChanged();
    }

    private List<SessionEntity> selectedSessions() {
        List<SessionEntity> out = new ArrayList<>();
        // Iterates the sessions list, so the output follows display order.
        for (SessionEntity e : sessions) if (selected.contains(e.id)) out.add(e);
        if (out.isEmpty()) Toast.makeText(getContext(), "Nothing selected", Toast.LENGTH_SHORT).show();
        return out;
    }

    // ── Card actions ────────────────────────────────────────────────────────

    private void toggleExpanded(SessionEntity s) {
        // Opening always re-queries tags. Closing only removes the id and keeps the cached text,
        // which is shown again until the next query returns.
        if (!expanded.remove(s.id)) {
            expanded.add(s.id);
            repo.loadTags(s.id, tags -> {
                // Integer seconds, e.g. 65400 ms gives "Duration 65 s".
                StringBuilder sb = new StringBuilder("Duration " + (s.durationMs / 1000) + " s");
                for (TagEntity t : tags)
                    sb.append('\n').append(t.type).append("  ").append(t.epc)
                            .append("  x").append(t.count).append("  ").append(t.peakRssi).append(" dBm");
                tagText.put(s.id, sb.toString());
                // The cache is updated even when the view is gone, but the adapter is notified
                // only while it exists.
                if (b != null) adapter.notifyDataSetChanged();
            });
        }
        // Redraws at once, so an opening card shows "Loading…" or older cached text until the
        // query returns.
        adapter.notifyDataSetChanged();
    }

    private void rename(SessionEntity s) {
        EditText input = new EditText(requireContext());
        input.setText(s.name);
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(requireContext())
                .setTitle("Rename session")
                .setView(input)
                .setPositiveButton("Rename", (d, w) -> {
                    String name = input.getText().toString().trim();
                    // Blank names are ignored. reload runs once the rename completes.
                    if (!name.isEmpty()) repo.rename(s, name, this::reload);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void confirmDelete(List<SessionEntity> list) {
        new AlertDialog.Builder(requireContext())
                .setTitle(list.size() == 1 ? "Delete \"" + list.get(0).name + "\"?"
                        : "Delete " + list.size() + " sessions?")
                .setMessage("The saved tags go with them.")
                .setPositiveButton("Delete", (d, w) -> {
                    for (SessionEntity e : list) repo.deleteSession(e, null);
                    // The repository runs tasks in order, so this load sees every delete.
                    setSelecting(false);
                    reload();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void reload() {
        // Skips the load when the view was destroyed before the callback arrived.
        if (b != null) load();
    }

    // ── Export (rows as the Scan tab exports them) ──────────────────────────

    private void export(List<SessionEntity> list, boolean xlsx) {
        // An empty list writes nothing. selectedSessions has already shown its toast.
        if (list.isEmpty()) return;
        String title = "Inventory";
        List<TagEntity> all = new ArrayList<>();
        // A one-element array so the callbacks can decrement it. With 3 sessions it counts 3, 2,
        // 1, 0, and write runs once, after the last tags arrive. Rows follow callback arrival
        // order.
        int[] left = { list.size() };
        for (SessionEntity s : list) repo.loadTags(s.id, tags -> {
            all.addAll(tags);
            if (--left[0] == 0) write(title, all, xlsx);
        });
    }

    private void write(String title, List<TagEntity> data, boolean xlsx) {
        // Row building and file writing run off the UI thread.
        new Thread(() -> {
            try {
                TagExporter ex = new TagExporter(requireContext());
                String[] headers = { "Type", "EPC / Code", "TID", "User", "Barcode", "Time", "Peak RSSI", "Count" };
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                List<String[]> rows = new ArrayList<>();
                for (TagEntity t : data) {
                    // RFID rows leave the barcode column empty. Other types repeat their code
                    // there.
                    String barcode = "RFID".equals(t.type) ? "" : t.epc;
                    rows.add(new String[] { t.type, t.epc, t.tid, t.userId, barcode,
                            f.format(new Date(t.lastSeen)), t.peakRssi + " dBm", String.valueOf(t.count) });
                }
                File file = xlsx ? ex.exportXlsx(title, headers, rows) : ex.exportPdf(title, headers, rows);
                // The MIME type matches the file type chosen, so the share offers suitable apps.
                String mime = xlsx
                        ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        : "application/pdf";
                // Sharing starts from the UI thread.
                runUi(() -> ex.share(file, mime));
            } catch (Exception e) {
                runUi(() -> Toast.makeText(getContext(), "Export failed: " + e.getMessage(),
                        Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    private void runUi(Runnable r) {
        // If the fragment is detached, the share or error toast is dropped.
        if (isAdded()) requireActivity().runOnUiThread(r);
    }

    // ── List ────────────────────────────────────────────────────────────────

    private final class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            return new Holder(ItemSessionCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int pos) {
            SessionEntity s = sessions.get(pos);
            ItemSessionCardBinding c = h.c;
            // The serial is position + 1, so numbering follows the current sort, not the session
            // id.
            c.serial.setText(String.valueOf(pos + 1));
            c.name.setText(s.name);
            c.datetime.setText(df.format(new Date(s.createdAt)));
            c.tagCount.setText(s.uniqueTags + " tags");
            c.totalReads.setText(s.totalReads + " reads");
            c.selectBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
            c.selectBox.setChecked(selected.contains(s.id));
            boolean open = expanded.contains(s.id);
            c.expand.setVisibility(open ? View.VISIBLE : View.GONE);
            String text = tagText.get(s.id);
            // Shows "Loading…" until the tag query fills the cache.
            c.expandHint.setText(text != null ? text : "Loading…");

            // Listeners are set on every bind, because recycled holders show different sessions.
            c.getRoot().setOnClickListener(x -> {
                if (selecting) toggleSelected(s);
                else toggleExpanded(s);
            });
            c.getRoot().setOnLongClickListener(x -> {
                Feedback.tap(x);
                // A long press enters selection mode and then toggles the pressed card, so that
                // card starts selected.
                if (!selecting) setSelecting(true);
                toggleSelected(s);
                return true;
            });
            c.selectBox.setOnClickListener(x -> toggleSelected(s));
            // Returns true so the long press counts as handled by the name.
            c.name.setOnLongClickListener(x -> {
                Feedback.tap(x);
                rename(s);
                return true;
            });
            c.btnDelete.setOnClickListener(x -> {
                Feedback.tap(x);
                // A one-item list reuses the same delete and export paths as the selection bar.
                confirmDelete(Collections.singletonList(s));
            });
            c.btnExcel.setOnClickListener(x -> {
                Feedback.tap(x);
                export(Collections.singletonList(s), true);
            });
            c.btnPdf.setOnClickListener(x -> {
                Feedback.tap(x);
                export(Collections.singletonList(s), false);
            });
        }

        @Override
        public int getItemCount() {
            // Follows the filtered list, so it is 0 when the empty view is shown.
            return sessions.size();
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final ItemSessionCardBinding c;

        Holder(ItemSessionCardBinding c) {
            super(c.getRoot());
            this.c = c;
        }
    }
}
