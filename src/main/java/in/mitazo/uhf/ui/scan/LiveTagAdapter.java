/*
 * A RecyclerView adapter that lists scanned RFID, QR and barcode readings, with the newest first.
 * Each reading is identified by a "type:epc" key. The serials map gives every key a number in
 * first-seen order that stays with it, while items holds the display order. upsert puts unseen
 * keys at the top and only rebinds keys it has already seen. setAll rebuilds both from a snapshot.
 * Rows can be expanded into a detail block when expandable is on, and expanded keys are tracked
 * separately from positions.
 */
package in.mitazo.uhf.ui.scan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.R;
import in.mitazo.uhf.rfid.Proximity;
import in.mitazo.uhf.rfid.TagReading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class LiveTagAdapter extends RecyclerView.Adapter<LiveTagAdapter.VH> {

    private final List<TagReading> items = new ArrayList<>();
    /**
     * Maps each key to its serial, starting at 1 and assigned once per key. It also records which
     * keys have been seen, so upsert does not need to scan items.
     */
    private final HashMap<String, Integer> serials  = new HashMap<>();
    private int serialCounter = 0;

    /**
     * Holds keys rather than positions, so an expanded row stays expanded when inserts at position
     * 0 shift it down.
     */
    private final HashSet<String> expanded = new HashSet<>();

    private final SimpleDateFormat fmt =
            new SimpleDateFormat("HH:mm:ss", Locale.US);
    private boolean expandable = false;

    private boolean ledMode = false;

    public void setLedMode(boolean on) {
        // Returns early when the mode is unchanged, to avoid a full rebind.
        if (ledMode == on) return;
        ledMode = on;
        notifyDataSetChanged();
    }

    /** Called when a row is expanded. */
    public interface OnExpandListener { void onExpand(TagReading t); }
    private OnExpandListener expandListener;
    public void setOnExpandListener(OnExpandListener l) { expandListener = l; }

    /**
     * The type prefix keeps, for example, a QR code and an RFID EPC with the same text as separate
     * rows.
     */
    private static String key(TagReading t) {
        return t.type + ":" + t.epc;
    }

    public void setExpandable(boolean on) {
        expandable = on;
        // Clearing here means rows start collapsed when expansion is turned back on.
        if (!on) expanded.clear();
        notifyDataSetChanged();
    }

    /** Adds or updates; newly added items appear at the top. Returns true if newly added. */
    public boolean upsert(TagReading t, boolean isNew) {
        String k = key(t);
        // For a known key, the stored reading is kept and t is not stored; only a rebind of that
        // row is requested.
        if (serials.containsKey(k)) {
            // already seen - just refresh its row in place
            int pos = posOfKey(k);
            if (pos >= 0) notifyItemChanged(pos);
            return false;
        }
        // Example: the third new key gets serial 3 and goes in at position 0, and rows with
        // serials 2 and 1 move down one place.
        serials.put(k, ++serialCounter);
        items.add(0, t);
        notifyItemInserted(0);
        return true;
    }

    /**
     * A linear scan comparing keys, so each refresh or repeated upsert costs O(n).
     */
    private int posOfKey(String k) {
        for (int i = 0; i < items.size(); i++) {
            if (key(items.get(i)).equals(k)) return i;
        }
        return -1;
    }

    /** Replaces everything; serials in first-seen order. */
    public void setAll(List<TagReading> readings) {
        items.clear();
        serials.clear();
        serialCounter = 0;
        List<TagReading> ordered = new ArrayList<>(readings);
        // Example: firstSeen values 30, 10 and 20 get serials 1 for 10, 2 for 20 and 3 for 30, and
        // display in the order 30, 20, 10. The expanded set is left as it was.
        ordered.sort((a, b) -> Long.compare(a.firstSeen, b.firstSeen));
        for (TagReading t : ordered) serials.put(key(t), ++serialCounter);
        // newest first for display
        for (int i = ordered.size() - 1; i >= 0; i--) items.add(ordered.get(i));
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        serials.clear();
        serialCounter = 0;
        expanded.clear();
        notifyDataSetChanged();
    }

    public int size() { return items.size(); }

    public void refresh(TagReading t) {
        int pos = posOfKey(key(t));
        if (pos >= 0) notifyItemChanged(pos);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_tag, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        TagReading t = items.get(position);
        Integer sn = serials.get(key(t));
        // If the key has no serial, the number is counted from the bottom: with 5 items, position
        // 0 shows 5.
        h.serial.setText(String.valueOf(sn != null ? sn : (items.size() - position)));

        int accent;
        // Every type other than QR and BARCODE, including RFID, uses the primary color.
        switch (t.type) {
            case "QR":      accent = R.color.id_warn;      break;
            case "BARCODE": accent = R.color.id_secondary; break;
            default:        accent = R.color.id_primary;   break;
        }
        int color = h.itemView.getResources().getColor(accent, null);
        h.typeChip.setText(t.type);
        h.typeChip.setTextColor(color);

        h.epc.setText(t.epc);

        boolean isRfid = "RFID".equals(t.type);
        boolean showId = isRfid && t.userId != null && !t.userId.isEmpty();
        h.userId.setVisibility(showId ? View.VISIBLE : View.GONE);
        if (showId) h.userId.setText((ledMode ? "RFU  " : "USR  ") + t.userId);

        // Only RFID rows have a signal strength, which is also mapped to a proximity label. Other
        // types show their type name in lower case instead.
        if (isRfid) {
            Proximity p = Proximity.fromRssi(t.peakRssi);
            h.meta.setText("x" + t.count + "  -  " + t.peakRssi + " dBm  -  " + p.label);
        } else {
            h.meta.setText("x" + t.count + "  -  " + t.type.toLowerCase(Locale.US));
        }
        h.time.setText(fmt.format(new Date(t.lastSeen)));

        // Entries in expanded have no effect while expandable is off.
        if (expandable && expanded.contains(key(t))) {
            h.detail.setVisibility(View.VISIBLE);
            h.detail.setText(detailText(t));
        } else {
            h.detail.setVisibility(View.GONE);
        }
        // The listener captures this bind's reading, and each rebind replaces the listener. A tap
        // toggles the key, and onExpand fires only when a row opens, not when it closes.
        h.itemView.setOnClickListener(v -> {
            if (!expandable) return;
            String k = key(t);
            boolean open = expanded.contains(k);
            if (open) expanded.remove(k); else {
                expanded.add(k);
                if (expandListener != null) expandListener.onExpand(t);
            }
            // Uses the holder's current adapter position rather than the bound position, since
            // inserts at the top may have shifted the row since binding.
            notifyItemChanged(h.getBindingAdapterPosition());
        });
    }

    private static String detailText(TagReading t) {
        if (!"RFID".equals(t.type)) {
            // non-RFID - value plus read count
            return "Type : " + t.type + "\nValue: " + t.epc + "\nReads: " + t.count;
        }
        // A missing or empty TID or user field is shown as "-".
        String tid = t.tid != null && !t.tid.isEmpty() ? t.tid : "-";
        String user = t.userId != null && !t.userId.isEmpty() ? t.userId : "-";
        return "EPC : " + t.epc + "\nTID : " + tid
                + "\nUser: " + user
                + "\nRSSI: " + t.peakRssi + " dBm   Reads: " + t.count;
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView serial, typeChip, epc, userId, meta, time, detail;
        VH(@NonNull View v) {
            super(v);
            serial   = v.findViewById(R.id.serial);
            typeChip = v.findViewById(R.id.type_chip);
            epc      = v.findViewById(R.id.epc);
            userId   = v.findViewById(R.id.user_id);
            meta     = v.findViewById(R.id.meta);
            time     = v.findViewById(R.id.time);
            detail   = v.findViewById(R.id.detail);
        }
    }
}
