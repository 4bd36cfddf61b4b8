/*
 * Turns an uploaded tag list (.xlsx, .csv or .txt) into validated EPC/name rows, or the first
 * non-empty .xlsx sheet into a header row plus data rows. parseFile and parseGridFile gate on file
 * extension and declared size, open the content through ContentResolver wrapped in a CappedStream,
 * and then dispatch to the CSV or workbook path. parseXlsx unzips under entry-count and size caps,
 * keeps only shared strings and worksheets, rejects macros and DTD/entity declarations by throwing
 * SecurityException, and then offers the sheets in order to a SheetHandler until one accepts.
 * Failures reach the caller through the error field of Result or Grid rather than as exceptions.
 */
package in.mitazo.uhf.ui.testing;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

public final class BulkParser {

    private BulkParser() {}

    /**
     * Caps both the size the caller declares and, through CappedStream, the bytes actually read: 5
     * MiB is 5,242,880 bytes. It is public so callers can check a size before calling.
     */
    public static final long MAX_FILE_BYTES  = 5 * 1024 * 1024;

    /**
     * Sum of decompressed bytes over every zip entry, whether kept or drained, checked in both
     * parseXlsx and drain.
     */
    private static final long MAX_TOTAL_BYTES = 30L * 1024 * 1024;   // zip-bomb guard
    /**
     * Per-entry decompressed cap, enforced by readBounded and drain.
     */
    private static final long MAX_ENTRY_BYTES = 12L * 1024 * 1024;
    /**
     * Row cap used by every parser; csvRecords stops a few records past it to leave room for a
     * header and skipped lines.
     */
    private static final int  MAX_ROWS        = 20000;
    private static final int  MAX_SST_ENTRIES = 160_000;
    private static final int  MAX_ENTRIES     = 2000;                 // zip-entry count cap
    /**
     * EPC length bounds count hex digits after cleanEpc; validEpc also requires an even count.
     */
    private static final int  MAX_EPC_HEX     = 64;
    private static final int  MIN_EPC_HEX     = 4;
    private static final int  MAX_NAME_LEN    = 128;
    /**
     * Grid mode keeps column indexes 0..63; a cell at index 64 or beyond is counted and dropped.
     */
    private static final int  MAX_COLS        = 64;

    /**
     * One accepted entry: an EPC that is already cleaned, upper-case and validated, plus its
     * cleaned name (possibly empty).
     */
    public static class Row {
        public final String epc;
        public final String name;
        Row(String epc, String name) { this.epc = epc; this.name = name; }
    }

    public static class Result {
        public final List<Row> rows = new ArrayList<>();
        public final List<String> warnings = new ArrayList<>();
        public String error;
        /**
         * A parse that ended without an error but found no rows still counts as not ok.
         */
        public boolean ok() { return error == null && !rows.isEmpty(); }
    }

    /**
     * Converts bytes to MiB for messages, e.g. 6,291,456 bytes gives 6.0.
     */
    private static double mb(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    /**
     * Keeps exception text short in user messages; null becomes empty.
     */
    private static String clip(String s) {
        if (s == null) return "";
        return s.length() > 80 ? s.substring(0, 80) : s;
    }

    /**
     * Parses pasted text with no header detection and no warnings: a header such as "EPC" cleans
     * to "EC" (2 digits) and fails validEpc. Duplicates keep the first occurrence.
     */
    public static List<Row> parseText(String textAll) {
        List<Row> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        if (textAll == null) return rows;
        for (String[] f : csvRecords(textAll)) {
            String epc = cleanEpc(f.length > 0 ? f[0] : "");
            if (!validEpc(epc)) continue;
            if (!seen.add(epc)) continue;
            String name = f.length > 1 ? cleanName(f[1]) : "";
            rows.add(new Row(epc, name));
            if (rows.size() >= MAX_ROWS) break;
        }
        return rows;
    }

    /**
     * Checks run in this order: extension, declared size, open, parse, then the empty-result hint.
     * A declared size of zero or below passes the size check, but CappedStream still enforces the
     * real byte count.
     */
    public static Result parseFile(Context ctx, Uri uri, String name, long declaredSize) {
        Result r = new Result();
        String n = name == null ? "" : name.toLowerCase(Locale.US);

        // Refused before anything is opened. ".xlsx" does not end with ".xls", so modern workbooks
        // pass this check.
        if (n.endsWith(".xlsm") || n.endsWith(".xlsb") || n.endsWith(".xltm") || n.endsWith(".xls")) {
            r.error = "Macro-enabled or legacy Excel files aren't allowed for security.\n\n"
                    + "Open it in Excel and use “Save As → Excel Workbook (.xlsx)”, then upload that.";
            return r;
        }
        boolean isXlsx = n.endsWith(".xlsx");
        // A .txt upload is read as CSV.
        boolean isCsv  = n.endsWith(".csv") || n.endsWith(".txt");
        if (!isXlsx && !isCsv) {
            r.error = "Unsupported file type. Upload a .xlsx or .csv with the tag EPC in column A and the asset name in column B.";
            return r;
        }

        if (declaredSize > MAX_FILE_BYTES) {
            r.error = "File is too large (" + String.format(Locale.US, "%.1f", mb(declaredSize)) + " MB). The limit is 5 MB — remove extra sheets/rows and re-save.";
            return r;
        }

        try (InputStream rawIn = ctx.getContentResolver().openInputStream(uri)) {
            if (rawIn == null) { r.error = "Couldn't open the file. Please try again."; return r; }
            // Reading past MAX_FILE_BYTES through this wrapper throws SecurityException, which
            // lands in the catch below.
            InputStream in = new CappedStream(rawIn, MAX_FILE_BYTES);
            if (isXlsx) parseXlsx(in, r); else parseCsv(in, r);
        } catch (SecurityException se) {
            r.error = se.getMessage();
            return r;
        } catch (Throwable t) {
            r.error = "Couldn't read the file (" + clip(t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName()) + ").\nMake sure it's a valid, uncorrupted .xlsx or .csv.";
            return r;
        }

        // Parsers can finish with neither rows nor an error, for example when every EPC is
        // invalid, so this supplies the format hint.
        if (r.error == null && r.rows.isEmpty()) {
            r.error = "No valid tags found.\n\nPut the tag EPC (hex, 4–64 characters) in column A and the asset name in column B. A header row is fine.";
        }
        return r;
    }

    /**
     * Headers come from the sheet's first row. Each data row is a list whose positions match sheet
     * columns, with gaps filled by "".
     */
    public static class Grid {
        public final List<String> headers = new ArrayList<>();
        public final List<List<String>> rows = new ArrayList<>();
        public final List<String> warnings = new ArrayList<>();
        public String error;
        public boolean ok() { return error == null && !rows.isEmpty(); }
    }

    /**
     * Applies the same gates as parseFile but accepts only .xlsx. The handler parses each sheet
     * into a throwaway Grid and copies only the first one with data rows into g; r carries only
     * parseXlsx's missing-worksheet error.
     */
    public static Grid parseGridFile(Context ctx, Uri uri, String name, long declaredSize) {
    Grid g = new Grid();
    String n = name == null ? "" : name.toLowerCase(Locale.US);
    if (n.endsWith(".xlsm") || n.endsWith(".xlsb") || n.endsWith(".xltm") || n.endsWith(".xls")) {
        g.error = "Macro-enabled or legacy Excel files aren't allowed for security.\n\n"
                + "Open it in Excel and use “Save As → Excel Workbook (.xlsx)”, then upload that.";
        return g;
    }
    if (!n.endsWith(".xlsx")) { g.error = "Unsupported file type. Upload a .xlsx workbook."; return g; }
    if (declaredSize > MAX_FILE_BYTES) {
        g.error = "File is too large (" + String.format(Locale.US, "%.1f", mb(declaredSize)) + " MB). The limit is 5 MB — remove extra sheets/rows and re-save.";
        return g;
    }
    try (InputStream rawIn = ctx.getContentResolver().openInputStream(uri)) {
        if (rawIn == null) { g.error = "Couldn't open the file. Please try again."; return g; }
        InputStream in = new CappedStream(rawIn, MAX_FILE_BYTES);
        Result r = new Result();
        // take the first sheet that has data rows
        parseXlsx(in, r, (sheet, sst) -> {
            Grid one = new Grid();
            parseGrid(sheet, sst, one);
            // Returning false makes parseXlsx try the next sheet. A sheet holding only a header
            // row counts as empty here.
            if (one.rows.isEmpty()) return false;
            g.headers.addAll(one.headers);
            g.rows.addAll(one.rows);
            g.warnings.addAll(one.warnings);
            return true;
        });
        if (r.error != null) g.error = r.error;
    } catch (SecurityException se) {
        g.error = se.getMessage();
        return g;
    } catch (Throwable t) {
        g.error = "Couldn't read the file (" + clip(t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName()) + ").\nMake sure it's a valid, uncorrupted .xlsx.";
        return g;
    }
    if (g.error == null && g.rows.isEmpty()) g.error = "That sheet has no data rows.";
    return g;
}

// first row becomes the headers, every other non-blank row a data row
private static void parseGrid(byte[] xml, List<String> sst, Grid g) throws Exception {
    // Streams the sheet XML as a state machine: cell state is set on <c>, filled from text events,
    // and stored into cur on </c>; the row is committed on </row>.
    XmlPullParser xp = newSafeParser(xml);
    int ev = xp.getEventType();
    // The flags decide which text belongs to the cell: <v> holds a value or a shared-string index,
    // inline strings sit in <is><t>, and text inside <rPh> phonetic runs is excluded.
    boolean firstRow = true, inV = false, inIs = false, inT = false, inRph = false;
    int next = 0;                  // position of the next cell when it has no "r" reference
    int idx = -1;                  // column of the current cell
    String cType = null;
    StringBuilder cVal = null;
    List<String> cur = new ArrayList<>();
    int droppedCols = 0;
    while (ev != XmlPullParser.END_DOCUMENT) {
        if (ev == XmlPullParser.START_TAG) {
            String tag = xp.getName();
            if      ("row".equals(tag))  { cur = new ArrayList<>(); next = 0; }
            else if ("c".equals(tag))    { String ref = colLetters(xp.getAttributeValue(null, "r"));
                                           // A cell reference such as "C7" gives letters "C" and
                                           // index 2. A cell without one takes the position right
                                           // after the previous cell.
                                           if (ref != null) next = colToIndex(ref);
                                           idx = next; next = idx + 1;
                                           cType = xp.getAttributeValue(null, "t");
                                           cVal = new StringBuilder(); }
            else if ("v".equals(tag))    { inV = true; }
            else if ("is".equals(tag))   { inIs = true; }
            else if ("rPh".equals(tag))  { inRph = true; }
            else if ("t".equals(tag))    { inT = true; }
        } else if (ev == XmlPullParser.TEXT) {
            if (cVal != null && (inV || (inIs && inT && !inRph))) cVal.append(xp.getText());
        } else if (ev == XmlPullParser.END_TAG) {
            String tag = xp.getName();
            if      ("v".equals(tag))   inV = false;
            else if ("t".equals(tag))   inT = false;
            else if ("rPh".equals(tag)) inRph = false;
            else if ("is".equals(tag))  inIs = false;
            else if ("c".equals(tag)) {
                // Earlier positions are padded, so a row whose only cell is D yields ["", "", "",
                // value].
                if (idx >= 0 && idx < MAX_COLS) {
                    while (cur.size() <= idx) cur.add("");
                    cur.set(idx, resolveCell(cType, cVal == null ? "" : cVal.toString(), sst));
                } else if (idx >= MAX_COLS) {
                    droppedCols++;
                }
                cType = null; cVal = null; idx = -1;
            } else if ("row".equals(tag)) {
                // The first row seen becomes the headers even if it is blank. Header cells pass
                // through cleanName; data cells are stored as resolved.
                if (firstRow) {
                    for (String h : cur) g.headers.add(cleanName(h));
                    firstRow = false;
                } else if (!isBlank(cur)) {
                    g.rows.add(cur);
                    // Leaves the read loop. The warning below fires whenever the count has reached
                    // MAX_ROWS.
                    if (g.rows.size() >= MAX_ROWS) break;
                }
            }
        }
        ev = xp.next();
    }
    if (droppedCols > 0) g.warnings.add("Columns beyond 64 were ignored.");
    if (g.rows.size() >= MAX_ROWS) g.warnings.add("Only the first " + MAX_ROWS + " rows were imported.");
}

/**
 * An empty row list counts as blank.
 */
private static boolean isBlank(List<String> row) {
    for (String v : row) if (v != null && !v.trim().isEmpty()) return false;
    return true;
}

/**
 * Reads only columns A and B of each row and feeds them to addOrCount. The first row is skipped
 * only when isHeader accepts its A value.
 */
private static void parseSheet(byte[] xml, List<String> sst, Result r) throws Exception {
    XmlPullParser xp = newSafeParser(xml);
    int ev = xp.getEventType();

    String cType = null;
    StringBuilder cVal = null;
    String col = null;            // "A"/"B" for current cell
    int idx = 0;                  // position of the next cell when it has no "r" reference
    boolean inV=false, inIs=false, inT=false, inRph=false;

    String a = null, b = null;     // values of A and B in current row
    Set<String> seen = new HashSet<>();
    int dups = 0, skipped = 0;
    boolean firstRow = true;

    while (ev != XmlPullParser.END_DOCUMENT) {
        if (ev == XmlPullParser.START_TAG) {
            String tag = xp.getName();
            if ("row".equals(tag)) { idx = 0; a = null; b = null; }
            else if ("c".equals(tag)) {
                String ref = xp.getAttributeValue(null, "r");
                String letters = colLetters(ref);
                if (letters != null) idx = colToIndex(letters);
                // For example, r="B3" gives index 1, so col is "B" and the next unreferenced cell
                // would be index 2. Cells in other columns are still resolved, but their values
                // are discarded.
                col = idx == 0 ? "A" : idx == 1 ? "B" : null;
                idx = idx + 1;
                cType = xp.getAttributeValue(null, "t");
                cVal = new StringBuilder();
            } else if ("v".equals(tag)) inV = true;
            else if ("is".equals(tag))  inIs = true;
            else if ("rPh".equals(tag)) inRph = true;
            else if ("t".equals(tag))   inT = true;
        } else if (ev == XmlPullParser.TEXT) {
            if (cVal != null && (inV || (inIs && inT && !inRph))) cVal.append(xp.getText());
        } else if (ev == XmlPullParser.END_TAG) {
            String tag = xp.getName();
            if      ("v".equals(tag))   inV = false;
            else if ("t".equals(tag))   inT = false;
            else if ("rPh".equals(tag)) inRph = false;
            else if ("is".equals(tag))  inIs = false;
            else if ("c".equals(tag)) {
                String val = resolveCell(cType, cVal == null ? "" : cVal.toString(), sst);
                if ("A".equals(col)) a = val;
                else if ("B".equals(col)) b = val;
                col = null; cVal = null; cType = null;
            } else if ("row".equals(tag)) {
                // Only the first row can be a header; after it, every row goes through addOrCount.
                if (firstRow && isHeader(a)) { firstRow = false; }     // skip header row
                else {
                    firstRow = false;
                    // A result of 0 (blank column A) counts as neither skipped nor duplicate, so
                    // empty rows produce no warning.
                    int added = addOrCount(a, b, seen, r);
                    if (added == 1 && r.rows.size() >= MAX_ROWS) break;
                    if      (added == -1) skipped++;
                    else if (added == -2) dups++;
                }
            }
        }
        ev = xp.next();
    }
    if (dups > 0)    r.warnings.add(dups + " duplicate EPC(s) ignored.");
    if (skipped > 0) r.warnings.add(skipped + " row(s) skipped (blank or invalid EPC in column A).");
}

// 1 = added, 0 = blank column A, -1 = invalid EPC, -2 = duplicate EPC
private static int addOrCount(String colA, String colB, Set<String> seen, Result r) {
    // A blank column A is reported before cleaning, which lets callers tell it apart from an
    // invalid EPC.
    if (colA == null || colA.trim().isEmpty()) return 0;
    // For example, " e2-00:1a " becomes "E2001A", which is 6 hex digits, even, and therefore
    // valid.
    String epc = cleanEpc(colA);
    if (!validEpc(epc)) return -1;
    if (!seen.add(epc)) return -2;
    // A null column B (a row with no B cell) becomes an empty name.
    r.rows.add(new Row(epc, cleanName(colB)));
    return 1;
}

/**
 * Returns true once a sheet is accepted; that stops parseXlsx from offering more sheets.
 */
private interface SheetHandler { boolean handle(byte[] sheet, List<String> sst) throws Exception; }

/**
 * EPC mode parses each sheet into a fresh Result, so a sheet that yields no rows leaves none of
 * its warnings in r.
 */
private static void parseXlsx(InputStream in, Result r) throws Exception {
    parseXlsx(in, r, (sheet, sst) -> {
        Result one = new Result();
        parseSheet(sheet, sst, one);
        if (one.rows.isEmpty()) return false;
        r.rows.addAll(one.rows);
        r.warnings.addAll(one.warnings);
        return true;
    });
}

/**
 * Collects every needed part into memory first and parses after the zip is exhausted, because
 * sheets may come before sharedStrings.xml in the archive. Each limit and macro or DTD check
 * throws SecurityException, while the lack of any worksheet is reported through r.error.
 */
private static void parseXlsx(InputStream in, Result r, SheetHandler onSheet) throws Exception {
    Map<String, byte[]> sheets = new LinkedHashMap<>();
    boolean hasMacros = false;
    byte[] sharedXml = null;
    long total = 0;
    int entries = 0;

    try (ZipInputStream zis = new ZipInputStream(in)) {
        ZipEntry e;
        while ((e = zis.getNextEntry()) != null) {
            // Counts every entry, including the ones that are skipped.
            if (++entries > MAX_ENTRIES)
                throw new SecurityException("This .xlsx has too many internal parts — it may be malformed or unsafe. Re-create it from a clean Excel file.");

            String name = e.getName();
            if (name == null) { total = drain(zis, total); continue; }
            String nameLower = name.toLowerCase(Locale.US);
            // Macro markers in entry names only set a flag; the rejection happens after the loop,
            // so size or DTD limits on later entries can throw first.
            if (nameLower.contains("vbaproject") || nameLower.endsWith(".vba")
                    || nameLower.contains("/macros") || nameLower.contains("macrosheet"))
                hasMacros = true;

            // These name matches are case-sensitive, unlike the content-types and .rels match
            // below.
            boolean isSst = name.equals("xl/sharedStrings.xml");
            boolean isSheet = name.startsWith("xl/worksheets/sheet") && name.endsWith(".xml");
            boolean isOther = nameLower.equals("[content_types].xml") || nameLower.endsWith(".rels");
            // Unneeded entries are still read through drain, so their decompressed size counts
            // against MAX_TOTAL_BYTES.
            if (!isSst && !isSheet && !isOther) { total = drain(zis, total); continue; }

            byte[] data = readBounded(zis);   // per-part cap
            total += data.length;
            if (total > MAX_TOTAL_BYTES)
                throw new SecurityException("The file's contents are too large to process safely (possible zip bomb). Reduce rows/sheets and re-save as .xlsx.");
            // Rejects any kept part that declares a DOCTYPE or ENTITY, using a case-insensitive
            // byte search run before any XML parsing.
            if (containsCi(data, "<!DOCTYPE") || containsCi(data, "<!ENTITY"))
                throw new SecurityException("This .xlsx contains XML document-type/entity declarations, which aren't allowed for security. Re-save it from Excel as a plain .xlsx.");

            // Content-types and relationship parts are only scanned for macro markers, then
            // discarded.
            if (isOther) {
                if (containsCi(data, "vbaproject") || containsCi(data, "macroenabled") || containsCi(data, "macrosheet"))
                    hasMacros = true;
                continue;
            }
            // If an entry name repeats, the later data replaces the earlier, though both count
            // toward the totals.
            if (isSst) sharedXml = data;
            else sheets.put(name, data);
        }
    }

    if (hasMacros)
        throw new SecurityException("This workbook contains macros, which aren't allowed. "
                + "Remove the macros or save a fresh copy as .xlsx, then upload again.");
    if (sheets.isEmpty()) { r.error = "Couldn't find a worksheet in the file. Make sure it's a valid .xlsx."; return; }
    // Without a shared-strings part, every "s" cell resolves to "".
    List<String> sst = sharedXml != null ? parseSharedStrings(sharedXml) : new ArrayList<String>();

    // first sheet first, then any others
    List<String> order = new ArrayList<>();
    // sheet1.xml goes first, then the rest in archive order, which LinkedHashMap keeps: entries
    // sheet3, sheet1, sheet2 give sheet1, sheet3, sheet2.
    if (sheets.containsKey("xl/worksheets/sheet1.xml")) order.add("xl/worksheets/sheet1.xml");
    for (String k : sheets.keySet()) if (!order.contains(k)) order.add(k);
    for (String k : order) {
        if (onSheet.handle(sheets.get(k), sst)) break;   // stop on first sheet with data
    }
}


    /**
     * Reads the current zip entry to its end, where ZipInputStream returns -1. It throws once the
     * entry exceeds 12 MiB, so at most about one extra 16 KiB buffer past the cap is ever held.
     */
    private static byte[] readBounded(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        long n = 0; int rr;
        while ((rr = in.read(buf)) > 0) {
            n += rr;
            if (n > MAX_ENTRY_BYTES)
                throw new SecurityException("A part of the file decompresses far too large (possible zip bomb). Reduce the file size and re-save as .xlsx.");
            bos.write(buf, 0, rr);
        }
        return bos.toByteArray();
    }

    /**
     * Discards the entry while checking both the per-entry cap and the running archive total, then
     * returns the updated total for the caller to keep.
     */
    private static long drain(InputStream in, long runningTotal) throws Exception {
        byte[] buf = new byte[16384];
        long n = 0; int rr;
        while ((rr = in.read(buf)) > 0) {
            n += rr; runningTotal += rr;
            if (n > MAX_ENTRY_BYTES || runningTotal > MAX_TOTAL_BYTES)
                throw new SecurityException("The file's contents are too large to process safely (possible zip bomb). Reduce rows/sheets and re-save as .xlsx.");
        }
        return runningTotal;
    }

/**
 * Each <si> appends exactly one string, so list positions match the indexes that "s" cells use.
 * Rich-text runs with several <t> elements are concatenated, and phonetic text is left out.
 */
private static List<String> parseSharedStrings(byte[] xml) throws Exception {
        List<String> out = new ArrayList<>();
        XmlPullParser xp = newSafeParser(xml);
        int ev = xp.getEventType();
        StringBuilder cur = null;          // text of a top-level <si> (ignore <rPh> phonetics)
        boolean inT = false, inRph = false;
        while (ev != XmlPullParser.END_DOCUMENT) {
            if (ev == XmlPullParser.START_TAG) {
                String tag = xp.getName();
                // inRph is reset for each item, so an unclosed phonetic run cannot leak into the
                // next string.
                if      ("si".equals(tag))  { cur = new StringBuilder(); inRph = false; }
                else if ("rPh".equals(tag)) inRph = true;     // phonetic run -> skip
                else if ("t".equals(tag))   inT = true;
            } else if (ev == XmlPullParser.TEXT) {
                if (inT && !inRph && cur != null) cur.append(xp.getText());
            } else if (ev == XmlPullParser.END_TAG) {
                String tag = xp.getName();
                if      ("t".equals(tag))   inT = false;
                else if ("rPh".equals(tag)) inRph = false;
                else if ("si".equals(tag))  { out.add(cur == null ? "" : cur.toString()); cur = null;
                                               // Stops after 160,001 entries; resolveCell returns
                                               // "" for any index past the end.
                                               if (out.size() > MAX_SST_ENTRIES) break; }
            }
            ev = xp.next();
        }
        return out;
    }

    /**
     * A cell of type "s" is a shared-string index: "3" with five strings gives sst[3], while "7"
     * or "abc" gives "". Every other type returns its raw text.
     */
    private static String resolveCell(String type, String v, List<String> sst) {
        if (v == null) return "";
        if ("s".equals(type)) {
            try { int i = Integer.parseInt(v.trim());
                  return (i >= 0 && i < sst.size()) ? sst.get(i) : ""; }
            catch (Exception e) { return ""; }
        }
        return v;
    }


    /**
     * Buffers the whole stream under its own 5 MiB check, decodes it as UTF-8 and runs the same
     * clean, validate and de-duplicate steps as the sheet path.
     */
    private static void parseCsv(InputStream in, Result r) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        long n = 0; int rr;
        while ((rr = in.read(buf)) > 0) {
            n += rr;
            if (n > MAX_FILE_BYTES) throw new SecurityException("File is too large. The limit is 5 MB — remove extra rows and re-save.");
            bos.write(buf, 0, rr);
        }
        // This String constructor replaces malformed UTF-8 sequences instead of throwing.
        String content = new String(bos.toByteArray(), "UTF-8");

        Set<String> seen = new HashSet<>();
        int dups = 0, skipped = 0;
        boolean first = true;
        for (String[] f : csvRecords(content)) {
            String epcRaw = f.length > 0 ? f[0] : "";
            if (first) {
                first = false;
                // Only the first record is tested as a header; a data row there is processed
                // normally.
                if (isHeader(epcRaw)) continue;
            }
            String epc = cleanEpc(epcRaw);
            if (!validEpc(epc)) {
                // A blank column A is skipped silently; only a non-blank invalid value counts
                // toward the warning.
                if (!epcRaw.trim().isEmpty()) skipped++;
                continue;
            }
            if (!seen.add(epc)) { dups++; continue; }
            String name = f.length > 1 ? cleanName(f[1]) : "";
            r.rows.add(new Row(epc, name));
            if (r.rows.size() >= MAX_ROWS) break;
        }
        if (dups > 0)    r.warnings.add(dups + " duplicate EPC(s) ignored.");
        if (skipped > 0) r.warnings.add(skipped + " row(s) skipped (blank or invalid EPC).");
    }

    /**
     * Splits CSV text into records. A quote starts quoted mode, a doubled quote inside it gives a
     * literal quote, and CR, LF or CRLF end a record only outside quotes. A quote mid-field also
     * toggles: ab"c,d"e becomes one field, abc,de.
     */
    private static List<String[]> csvRecords(String content) {
        List<String[]> records = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        int len = content.length();
        for (int i = 0; i < len; i++) {
            char ch = content.charAt(i);
            if (inQuotes) {
                if (ch == '"') {
                    if (i + 1 < len && content.charAt(i + 1) == '"') { field.append('"'); i++; }
                    else inQuotes = false;
                } else {
                    field.append(ch);
                }
            } else {
                if (ch == '"') inQuotes = true;
                else if (ch == ',') { fields.add(field.toString()); field.setLength(0); }
                else if (ch == '\r' || ch == '\n') {
                    if (ch == '\r' && i + 1 < len && content.charAt(i + 1) == '\n') i++;
                    fields.add(field.toString()); field.setLength(0);
                    records.add(fields.toArray(new String[0])); fields = new ArrayList<>();
                    // Stops once 20,005 records are collected. Blank lines yield a single empty
                    // field, which the callers skip.
                    if (records.size() > MAX_ROWS + 4) break;
                } else {
                    field.append(ch);
                }
            }
        }
        // Keeps a final record that has no trailing newline; a trailing newline does not add an
        // empty record.
        if (field.length() > 0 || !fields.isEmpty()) {
            fields.add(field.toString());
            records.add(fields.toArray(new String[0]));
        }
        return records;
    }


    /**
     * "EPC", "EPC code", "Tag ID" and "tag" match directly. "Asset" cleans to "AE", which is
     * invalid and contains "asset", so it is also a header, while "E2801160" is not.
     */
    private static boolean isHeader(String first) {
        if (first == null) return false;
        String s = first.trim().toLowerCase(Locale.US);
        return s.equals("epc") || s.startsWith("epc ") || s.contains("tag id") || s.equals("tag")
                || (!validEpc(cleanEpc(first)) && (s.contains("epc") || s.contains("asset")));
    }

    private static String cleanEpc(String s) {
        if (s == null) return "";
        // Drops every non-hex character, including spaces and separators: "0x1234" becomes
        // "01234", which is odd in length and fails validEpc.
        return s.trim().toUpperCase(Locale.US).replaceAll("[^0-9A-F]", "");
    }

    /**
     * Requires 4 to 64 digits and an even count, so 24 digits pass and 23 fail.
     */
    private static boolean validEpc(String e) {
        int n = e.length();
        return n >= MIN_EPC_HEX && n <= MAX_EPC_HEX && (n % 2 == 0);
    }

    /**
     * Tabs and line breaks become spaces, other control characters and zero-width, bidi-control
     * and BOM characters are removed, and copying stops at 128 output characters before the trim.
     */
    private static String cleanName(String s) {
        if (s == null) return "";
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length() && out.length() < MAX_NAME_LEN; i++) {
            char ch = s.charAt(i);
            if (ch == '\n' || ch == '\r' || ch == '\t') { out.append(' '); continue; }
            if (ch < 0x20) continue;
            if ((ch >= 0x200B && ch <= 0x200F) || (ch >= 0x202A && ch <= 0x202E) || ch == 0xFEFF) continue;
            out.append(ch);
        }
        return out.toString().trim();
    }

    /**
     * Turns off DOCTYPE processing when the parser supports that feature and ignores it otherwise.
     * Input is always decoded as UTF-8.
     */
    private static XmlPullParser newSafeParser(byte[] xml) throws Exception {
        XmlPullParser xp = Xml.newPullParser();
        try { xp.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false); }
        catch (Exception ignore) { }
        xp.setInput(new ByteArrayInputStream(xml), "UTF-8");
        return xp;
    }

    /**
     * Upper-cases the leading letters and stops at the first non-letter: "aa12" gives "AA", while
     * "12" or "" gives null.
     */
    private static String colLetters(String ref) {
        if (ref == null) return null;
        StringBuilder out = new StringBuilder(3);
        for (int i = 0; i < ref.length(); i++) {
            char ch = ref.charAt(i);
            if (ch >= 'A' && ch <= 'Z') out.append(ch);
            else if (ch >= 'a' && ch <= 'z') out.append((char)(ch - 32));
            else break;
        }
        return out.length() == 0 ? null : out.toString();
    }

    /**
     * Reads the letters as bijective base 26: "A" is 0, "Z" is 25, and "AA" is 1*26+1-1 = 26.
     */
    private static int colToIndex(String col) {
        int n = 0;
        for (int i = 0; i < col.length(); i++) n = n * 26 + (col.charAt(i) - 'A' + 1);
        return n - 1;
    }

    /**
     * Naive byte-wise search that folds only ASCII A–Z on both sides. An empty needle returns
     * false.
     */
    private static boolean containsCi(byte[] data, String needle) {
        byte[] n = needle.getBytes(StandardCharsets.US_ASCII);
        if (n.length == 0 || data.length < n.length) return false;
        outer:
        for (int i = 0; i + n.length <= data.length; i++) {
            for (int j = 0; j < n.length; j++) {
                int a = lower(data[i+j]);
                int b = lower(n[j]);
                if (a != b) continue outer;
            }
            return true;
        }
        return false;
    }

    private static int lower(byte b) {
        // Masking keeps bytes of 0x80 and above as 128–255, so they never fold into letters.
        int v = b & 0xFF;
        return (v >= 'A' && v <= 'Z') ? (v + 32) : v;
    }

    /**
     * Counts bytes as they pass through and throws the unchecked SecurityException once the count
     * exceeds the limit, so a file of exactly 5 MiB is still accepted.
     */
    private static final class CappedStream extends FilterInputStream {
        private final long limit;
        private long read;
        CappedStream(InputStream in, long limit) { super(in); this.limit = limit; }
        @Override public int read() throws IOException {
            int b = super.read();
            if (b >= 0) { read++; if (read > limit) throw new SecurityException("File is too large. The limit is 5 MB — remove extra rows/sheets and re-save."); }
            return b;
        }
        @Override public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) { read += n; if (read > limit) throw new SecurityException("File is too large. The limit is 5 MB — remove extra rows/sheets and re-save."); }
            return n;
        }
    }
}
