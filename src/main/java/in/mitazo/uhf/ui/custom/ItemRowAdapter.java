package in.mitazo.uhf.ui.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.mitazo.uhf.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Item list — one row per catalog item, flagged "found" the moment its EPC is
 * read. Filtering by search string and a found-only flag happens here.
 *
 * Found items sort to the top.
 */
public class ItemRowAdapter extends RecyclerView.Adapter<ItemRowAdapter.VH> {

    public interface OnItemClick {
        /** Fired for a found row and a missing row alike. */
        void onItem(ItemSheet.Item item, boolean found);
    }

    private final List<ItemSheet.Item> all = new ArrayList<>();
    /** Displayed subset, already filtered and ordered. */
    private final List<ItemSheet.Item> shown = new ArrayList<>();

    /**
     * Holds every EPC passed to markFound, whether or not it is on the list, so foundCount can
     * exceed the number of rows marked found. Iteration follows first-read order.
     */
    private final Set<String> found = new LinkedHashSet<>();
    private boolean foundOnly = false;
    private String query = "";
    private OnItemClick click;

    public void setOnItemClick(OnItemClick l) { click = l; }

    public void setItems(List<ItemSheet.Item> items) {
        all.clear();
        if (items != null) all.addAll(items);
        rebuild();
    }

    /** Mark an EPC read. Returns true when it hadn't been seen yet. */
    public boolean markFound(String epc) {
        if (epc == null) return false;
        // Only a first read rebuilds. Repeat reads of the same tag cost one set lookup and no list
        // refresh.
        boolean isNew = found.add(epc);
        if (isNew) rebuild();
        return isNew;
    }

    public void clearFound() {
        found.clear();
        rebuild();
    }

    public int foundCount() { return found.size(); }

    public int totalCount() { return all.size(); }

    /** A copy of the EPCs read so far. */
    public Set<String> foundEpcs() { return new LinkedHashSet<>(found); }

    public void setFoundOnly(boolean foundOnly) {
        this.foundOnly = foundOnly;
        rebuild();
    }

    public void setQuery(String q) {
        // The query is lowercased once here so rebuild can compare it with lowercased name and
        // EPC. A null or all-blank query shows every row.
        query = q == null ? "" : q.trim().toLowerCase(Locale.US);
        rebuild();
    }

    /** The sheet items not yet seen. */
    public List<ItemSheet.Item> missing() {
        List<ItemSheet.Item> out = new ArrayList<>();
        // The result keeps sheet order.
        for (ItemSheet.Item it : all) if (!found.contains(it.epc)) out.add(it);
        return out;
    }

    private void rebuild() {
        shown.clear();
        for (ItemSheet.Item it : all) {
            // A row must pass both the found-only filter and the text match to be shown.
            if (foundOnly && !found.contains(it.epc)) continue;
            if (!query.isEmpty()
                    && !it.name.toLowerCase(Locale.US).contains(query)
                    && !it.epc.toLowerCase(Locale.US).contains(query)) continue;
            shown.add(it);
        }
        // Found first; the sort is stable, so sheet order survives within
        // each group.
        shown.sort((a, b) -> {
            boolean af = found.contains(a.epc), bf = found.contains(b.epc);
            if (af != bf) return af ? -1 : 1;
            return 0;
        });
        // A whole-list refresh is needed because a new read can move a row from the lower group to
        // the top, changing positions.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_custom_row, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        ItemSheet.Item it = shown.get(pos);
        boolean isFound = found.contains(it.epc);

        h.name.setText(it.name);
        h.epc.setText(it.epc);

        h.status.setText(isFound ? "FOUND" : "—");
        h.status.setBackgroundResource(isFound
                ? R.drawable.bg_chip_success : R.drawable.bg_chip_neutral);
        h.status.setTextColor(h.itemView.getResources().getColor(
                isFound ? R.color.id_success : R.color.id_on_surface_variant, null));

        h.itemView.setAlpha(isFound ? 1f : 0.55f);

        // isFound is captured when the row is bound. Every change to found goes through rebuild,
        // which rebinds all rows, so the captured flag stays current.
        h.itemView.setOnClickListener(v -> {
            if (click != null) click.onItem(it, isFound);
        });
    }

    @Override
    public int getItemCount() { return shown.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView name, epc, status;
        VH(View v) {
            super(v);
            name = v.findViewById(R.id.item_name);
            epc = v.findViewById(R.id.item_epc);
            status = v.findViewById(R.id.item_status);
        }
    }
}
