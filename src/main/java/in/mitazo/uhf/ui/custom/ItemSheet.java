package in.mitazo.uhf.ui.custom;

import android.content.Context;
import android.net.Uri;

import in.mitazo.uhf.ui.testing.BulkParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Custom checklist: a sheet of tags bound to named items, keyed by EPC.
 *
 * EPC matching is exact (normalised) — no fuzzy merge. A row whose EPC differs
 * from the tag by one nibble is a different tag.
 */
public final class ItemSheet {

    /* ── Header vocabulary ────────────────────────────────────────────── */

    private static final String[] EPC_HEADERS = {
            "epc", "epccode", "epcid", "epchex", "tagepc", "tagid",
            "rfid", "rfidtag", "tag"};

    private static final String[] NAME_HEADERS = {
            "itemname", "item", "name", "productname", "product",
            "description", "assetname", "asset", "title", "sku",
            "style", "articlename", "article"};

    /** Header names that mark a grouping column. A sheet without one falls
     *  back to the first groupable column. */
    private static final String[] CATEGORY_HEADERS = {
            "category", "categories", "type", "group", "department", "section", "class"};

    public final List<String> warnings = new ArrayList<>();
    public final Map<String, Item> byEpc = new LinkedHashMap<>();

    /** Every column header in the sheet, deduplicated. */
    public final List<String> headers = new ArrayList<>();

    public String error;
    public String sourceName = "";
    public int epcCol = -1, nameCol = -1;

    /* ── Queries ──────────────────────────────────────────────────────── */

    public boolean ok() { return error == null && !byEpc.isEmpty(); }

    public int size() { return byEpc.size(); }

    public List<Item> items() { return new ArrayList<>(byEpc.values()); }

    /** Lookup by EPC. Returns null for anything not on the sheet. */
    public Item find(String epc) {
        if (epc == null) return null;
        // This matches only keys in stored form, which is bare uppercase hex. Trim and case are
        // handled here, but other characters are not removed.
        return byEpc.get(epc.trim().toUpperCase(Locale.US));
    }

    /* ── Import ───────────────────────────────────────────────────────── */

    public static ItemSheet importFrom(Context ctx, Uri uri, String displayName, long declaredSize) {
        ItemSheet s = new ItemSheet();
        s.sourceName = displayName == null ? "" : displayName;

        BulkParser.Grid g = BulkParser.parseGridFile(ctx, uri, displayName, declaredSize);
        // Failures come back in error on the returned sheet, and ok() is false whenever error is
        // set.
        if (g.error != null) { s.error = g.error; return s; }
        // Parser warnings come first, and row-level warnings are appended after the loop.
        s.warnings.addAll(g.warnings);

        if (g.headers.isEmpty()) {
            s.error = "That sheet has no header row.\n\n"
                    + "Add a header row containing an EPC column and an Item Name column.";
            return s;
        }

        s.headers.addAll(dedupeHeaders(g.headers));

        // Columns are found by header name in the deduplicated list, so their position in the
        // sheet does not matter.
        s.epcCol = findColumn(s.headers, EPC_HEADERS);
        s.nameCol = findColumn(s.headers, NAME_HEADERS);

        if (s.epcCol < 0 || s.nameCol < 0) {
            s.error = "The sheet needs both an EPC column and an Item Name column.\n\n"
                    + "Found: " + join(s.headers) + "\n\n"
                    + "Name one column \"EPC\" and another \"Item Name\" (they can be in any position).";
            return s;
        }

        int blankEpc = 0, dups = 0;
        for (List<String> row : g.rows) {
            // The cell is cleaned to bare uppercase hex, so " e2-00 1a " becomes "E2001A". A cell
            // with no hex digits ends up empty and is counted as blank.
            String epc = cell(row, s.epcCol).trim().toUpperCase(Locale.US)
                    .replaceAll("[^0-9A-F]", "");
            if (epc.isEmpty()) { blankEpc++; continue; }
            // The first row with a given EPC wins. Later rows with the same EPC are counted and
            // dropped.
            if (s.byEpc.containsKey(epc)) { dups++; continue; }

            Map<String, String> fields = new LinkedHashMap<>();
            // Fields are keyed by the deduplicated headers, so every item has every column. Short
            // rows get "" from cell.
            for (int c = 0; c < s.headers.size(); c++) fields.put(s.headers.get(c), cell(row, c));

            String name = cell(row, s.nameCol).trim();
            if (name.isEmpty()) name = epc;   // a blank name must not hide an item

            s.byEpc.put(epc, new Item(epc, name, fields));
        }

        if (blankEpc > 0) s.warnings.add(blankEpc + " row(s) skipped — blank or non-hex EPC.");
        if (dups > 0)     s.warnings.add(dups + " duplicate EPC(s) ignored.");

        // Rows existed but none had a hex EPC. The warnings above still say how many were skipped.
        if (s.byEpc.isEmpty()) {
            s.error = "No usable rows.\n\nThe EPC column must contain hex tag IDs.";
            return s;
        }
        return s;
    }

    /**
     * The column to group by: the first recognised category column, otherwise
     * the first of {@link #groupableColumns}, or null when there is none.
     */
    public String defaultGroupColumn() {
        // A recognised category header wins even when its values would fail the groupable test.
        int c = findColumn(headers, CATEGORY_HEADERS);
        if (c >= 0) return headers.get(c);
        List<String> g = groupableColumns();
        return g.isEmpty() ? null : g.get(0);
    }

    /**
     * Columns that could plausibly be a grouping: not the EPC, not the item
     * name, and low-cardinality (a handful of shared values, not one unique
     * value per row).
     */
    public List<String> groupableColumns() {
        List<String> out = new ArrayList<>();
        // A column qualifies if it has at least two distinct non-blank values
        // and no more than a cap of 12 to 40, scaled by row count.
        int maxDistinct = Math.max(12, Math.min(40, byEpc.size() / 2));
        for (int c = 0; c < headers.size(); c++) {
            if (c == epcCol || c == nameCol) continue;
            String col = headers.get(c);
            LinkedHashSet<String> distinct = new LinkedHashSet<>();
            for (Item it : byEpc.values()) {
                String v = it.get(col).trim();
                if (!v.isEmpty()) distinct.add(v);
                // Stop once over the cap, since the column is rejected anyway.
                if (distinct.size() > maxDistinct) break;
            }
            if (distinct.size() >= 2 && distinct.size() <= maxDistinct) out.add(col);
        }
        return out;
    }

    /** Counts by the group column, largest first. Blank groups are named
     *  "(blank)" rather than dropped. */
    public LinkedHashMap<String, Integer> countBy(String column) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (Item it : byEpc.values()) {
            String key = it.get(column).trim();
            if (key.isEmpty()) key = "(blank)";
            m.merge(key, 1, Integer::sum);
        }
        return sortedDesc(m);
    }

    /** Counts by the group column, restricted to a set of EPCs (the items
     *  that were read) — how many of each group were read. */
    public LinkedHashMap<String, Integer> countBy(String column, Set<String> epcs) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (Item it : byEpc.values()) {
            // epcs must be non-null and hold EPCs in stored form to match.
            if (!epcs.contains(it.epc)) continue;
            String key = it.get(column).trim();
            if (key.isEmpty()) key = "(blank)";
            m.merge(key, 1, Integer::sum);
        }
        return sortedDesc(m);
    }

    private static LinkedHashMap<String, Integer> sortedDesc(Map<String, Integer> m) {
        List<Map.Entry<String, Integer>> e = new ArrayList<>(m.entrySet());
        // Subtraction cannot overflow because counts are small positive ints. The sort is stable,
        // so equal counts keep first-seen order.
        Collections.sort(e, (a, b) -> b.getValue() - a.getValue());
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> x : e) out.put(x.getKey(), x.getValue());
        return out;
    }

    private static String cell(List<String> row, int col) {
        // This handles short rows, null cells and a column index of -1, returning "" for each.
        return col >= 0 && col < row.size() && row.get(col) != null ? row.get(col) : "";
    }

    /**
     * Headers are scanned left to right, so the leftmost matching header wins, whichever term it
     * matches.
     */
    private static int findColumn(List<String> headers, String[] wanted) {
        // Exact normalised match first, then contains.
        for (int i = 0; i < headers.size(); i++) {
            String h = normalise(headers.get(i));
            for (String w : wanted) if (h.equals(w)) return i;
        }
        // Contains pass: "EPC Number" normalises to "epcnumber" and matches "epc". The exact pass
        // runs first, so an exact "Item Name" header beats an earlier "Item No." header that only
        // contains "item".
        for (int i = 0; i < headers.size(); i++) {
            String h = normalise(headers.get(i));
            for (String w : wanted) if (h.contains(w)) return i;
        }
        return -1;
    }

    private static String normalise(String h) {
        return h == null ? "" : h.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    /** Keep every column, blank headers included ("Column N"); repeated
     *  headers get a " (n)" suffix. */
    private static List<String> dedupeHeaders(List<String> raw) {
        List<String> out = new ArrayList<>(raw.size());
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < raw.size(); i++) {
            String h = raw.get(i) == null ? "" : raw.get(i).trim();
            if (h.isEmpty()) h = "Column " + (i + 1);
            String name = h;
            int n = 2;
            while (!seen.add(name)) name = h + " (" + n++ + ")";
            out.add(name);
        }
        return out;
    }

    private static String join(List<String> xs) {
        StringBuilder b = new StringBuilder();
        // At most 12 headers are listed. For example, 15 headers give the first 12 followed by ",
        // …".
        for (int i = 0; i < xs.size() && i < 12; i++) {
            if (b.length() > 0) b.append(", ");
            b.append(xs.get(i));
        }
        if (xs.size() > 12) b.append(", …");
        return b.toString();
    }

    public static final class Item {
        public final String epc;
        public final String name;
        /** All columns of the row, keyed by header. */
        public final Map<String, String> fields;

        Item(String epc, String name, Map<String, String> fields) {
            this.epc = epc;
            this.name = name;
            this.fields = fields;
        }

        /** Value of any column, "" when this row has none. */
        public String get(String column) {
            String v = fields.get(column);
            return v == null ? "" : v;
        }
    }
}
