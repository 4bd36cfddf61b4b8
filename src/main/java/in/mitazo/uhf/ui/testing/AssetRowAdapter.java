package in.mitazo.uhf.ui.testing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Compact per-asset rows. Tapping a row opens/closes its inline panel (EPC, and in
 * found mode the first-found time, reads and RSSI). In found mode the labels are
 * shown in the success colour.
 */
public class AssetRowAdapter extends RecyclerView.Adapter<AssetRowAdapter.VH> {

    private final boolean foundMode;                 // true = rows are found assets (success colour + read details)
    private final List<BulkTargetAdapter.Target> data = new ArrayList<>();
    /**
     * Expansion is keyed by EPC rather than position, so an open panel stays open when submit()
     * reorders the rows; a row whose EPC is no longer shown simply leaves a stale entry.
     */
    private final Set<String> expandedEpcs = new HashSet<>();
    /**
     * SimpleDateFormat is not thread-safe; this one is only used from onBindViewHolder.
     */
    private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public AssetRowAdapter(boolean foundMode) { this.foundMode = foundMode; }

    /** Replace the displayed rows (the caller has already ordered/grouped them). */
    public void submit(List<BulkTargetAdapter.Target> ordered) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // the next submit().
        data.clear();
        data.addAll(ordered);
        notifyDataSetChanged();
    }

    /** Expand or collapse every row at once. */
    public void setAllExpanded(boolean expand) {
        expandedEpcs.clear();
        // Clearing first means a collapse removes every entry, including ones for rows no longer
        // shown.
        if (expand) for (BulkTargetAdapter.Target t : data) expandedEpcs.add(t.epc);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int v) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asset_row, parent, false));
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        BulkTargetAdapter.Target row = data.get(pos);
        h.name.setText(row.label());

        // Found mode shows every label in the success colour.
        int col = foundMode ? R.color.id_success : R.color.id_on_surface;
        h.name.setTextColor(h.itemView.getResources().getColor(col, null));

        // Bind must set both the expanded and collapsed state explicitly because recycled views
        // keep the chevron rotation and visibility of their last row.
        boolean exp = expandedEpcs.contains(row.epc);
        if (exp) {
            h.chevron.setRotation(180f);
            h.detail.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("EPC   ").append(row.epc);
            if (foundMode) {
                // A firstFoundTime of 0 means never found, shown as a dash instead of the 1970
                // epoch time.
                sb.append("\nFound ").append(row.firstFoundTime > 0 ? time.format(new Date(row.firstFoundTime)) : "—");
                sb.append("\nReads ").append(row.count);
                sb.append("\nRSSI  ").append(row.rssi).append(" dBm");
            } else {
                sb.append("\nnot seen yet");
            }
            h.detail.setText(sb.toString());
        } else {
            h.chevron.setRotation(0f);
            h.detail.setVisibility(View.GONE);
        }

        // The whole row is the tap target.
        h.itemView.setOnClickListener(v -> {
            // remove() returns false when the EPC was absent, so one call both toggles and tells
            // which way.
            if (!expandedEpcs.remove(row.epc)) expandedEpcs.add(row.epc);
            // The captured pos is the position at bind time; a later submit() rebinds every row,
            // so the value is refreshed before it can go stale.
            notifyItemChanged(pos);
        });
    }

    @Override public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView name, detail; final ImageView chevron;
        VH(View v) { super(v);
            name = v.findViewById(R.id.name); detail = v.findViewById(R.id.detail);
            chevron = v.findViewById(R.id.chevron); }
    }
}
