/*
 * Keeps an ordered list of expected tags, built from parsed rows, plus an EPC-to-position map so
 * each reader hit updates its row without a scan. onSeen marks a row found and records its latest
 * read values, reset clears the found state for a new pass, and the bind code shows each row as
 * FOUND or PENDING. The data methods are synchronized on the adapter, while binding reads the live
 * list directly.
 */
package in.mitazo.uhf.ui.testing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.R;
import in.mitazo.uhf.rfid.Proximity;
import in.mitazo.uhf.rfid.TagReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Row model + adapter for a Bulk Assets list: a simple expandable list. */
public class BulkTargetAdapter extends RecyclerView.Adapter<BulkTargetAdapter.VH> {

    /**
     * One expected tag: its fixed EPC and display name, plus found state, first-found time and the
     * last read's values filled in by onSeen.
     */
    public static class Target {
        public final String epc;
        public String assetName = "";
        public String tid = "", userId = "";
        public boolean found;
        public boolean expanded;
        public int rssi, frequency, phase, count;
        public long firstFoundTime;
        Target(String epc, String name) { this.epc = epc; this.assetName = name == null ? "" : name; }
        /**
         * Empty or null names fall back to the EPC, so a row always has a label.
         */
        public String label() { return (assetName != null && !assetName.isEmpty()) ? assetName : epc; }
    }

    private final List<Target> items = new ArrayList<>();
    /**
     * Maps each EPC to its position in items; kept in step with items only by setRows.
     */
    private final HashMap<String, Integer> index = new HashMap<>();

    public synchronized void setRows(List<BulkParser.Row> rows) {
        items.clear(); index.clear();
        // With duplicate EPCs the later row wins the map entry, so only that Target receives reads
        // and the earlier one stays pending.
        for (BulkParser.Row r : rows) { index.put(r.epc, items.size()); items.add(new Target(r.epc, r.name)); }
        notifyDataSetChanged();
    }

    /** @return TRUE only when this EPC transitions from not-found to found. */
    public synchronized boolean onSeen(TagReading r) {
        // Unknown EPCs, tags not in the list, are ignored and report false.
        Integer i = index.get(r.epc);
        if (i == null || i < 0 || i >= items.size()) return false;
        Target t = items.get(i);
        // For a pending target this gives true and count goes 0→1; a second read of the same tag
        // returns false and makes count 2.
        boolean newlyFound = !t.found;
        t.found = true;
        // Zero means never found, so only the first read since setRows or reset stamps the time.
        if (t.firstFoundTime == 0) t.firstFoundTime = System.currentTimeMillis();
        t.count++;
        t.rssi = r.peakRssi; t.frequency = r.frequency; t.phase = r.phase;
        // Blank TID or user data in a read never overwrites values captured earlier.
        if (r.tid != null && !r.tid.isEmpty()) t.tid = r.tid;
        if (r.userId != null && !r.userId.isEmpty()) t.userId = r.userId;
        return newlyFound;
    }

    public synchronized void reset() {
        // Signal, TID and user values stay from the previous pass; only found, count, time and
        // expansion are cleared.
        for (Target t : items) { t.found = false; t.count = 0; t.firstFoundTime = 0; t.expanded = false; }
        notifyDataSetChanged();
    }

    public synchronized int foundCount() { int n = 0; for (Target t : items) if (t.found) n++; return n; }
    public synchronized int total() { return items.size(); }
    /**
     * Copy of the list for other threads; getTargets below hands out the live list instead.
     */
    public synchronized java.util.List<Target> snapshot() { return new ArrayList<>(items); }
    public java.util.List<Target> getTargets() { return items; }

    @Override
    public VH onCreateViewHolder(ViewGroup p, int vt) {
        return new VH(LayoutInflater.from(p.getContext()).inflate(R.layout.item_bulk_target, p, false));
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        Target t = items.get(pos);
        h.epc.setText(t.epc);

        if (t.found) {
            h.meta.setText("×" + t.count + " · " + t.rssi + " dBm · " + Proximity.fromRssi(t.rssi).label);
            h.status.setText("FOUND");
            h.status.setBackgroundResource(R.drawable.bg_chip_success);
            h.status.setTextColor(h.itemView.getResources().getColor(R.color.id_success, null));
        } else {
            h.meta.setText("not seen");
            h.status.setText("PENDING");
            h.status.setBackgroundResource(R.drawable.bg_chip_neutral);
            h.status.setTextColor(h.itemView.getResources().getColor(R.color.id_on_surface_variant, null));
        }

        // Pending rows never show details, even if expanded was set before reset cleared it.
        if (t.found && t.expanded) {
            h.detail.setVisibility(View.VISIBLE);
            h.detail.setText(String.format(Locale.US, "RSSI: %d dBm\nReads: %d", t.rssi, t.count));
        } else {
            h.detail.setVisibility(View.GONE);
        }

        // pos is captured at bind time, so the refresh targets the position the row had when it
        // was bound.
        h.itemView.setOnClickListener(v -> {
            if (!t.found) return;
            t.expanded = !t.expanded;
            notifyItemChanged(pos);
        });
    }

    @Override public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView epc, meta, status, detail;
        VH(View v) {
            super(v);
            epc = v.findViewById(R.id.epc); meta = v.findViewById(R.id.meta);
            status = v.findViewById(R.id.status); detail = v.findViewById(R.id.detail);
        }
    }
}
