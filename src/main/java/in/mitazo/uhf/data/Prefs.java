/*
 * Stores every reader, output, feedback and assistant setting in one private SharedPreferences
 * file. Each key has a getter that supplies a built-in default and a setter that writes through
 * apply(). Scanned values go through formatScan, which joins them in the order from
 * getOutputFields and adds the stored prefix and the suffix chosen by getSuffixType. setFmt keeps
 * the output field list in step with the format index, and setSources keeps the per-source flags
 * in step with the scan mode. A one-shot revert snapshot and a named preset list are stored as
 * string keys in the same file, and two reset methods remove either a chosen subset of keys or all
 * of them.
 */
package in.mitazo.uhf.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Single source of truth for all user preferences.
 * EPC / Barcode mode, prefix, suffix, reader controls.
 */
public class Prefs {

    /**
     * Name of the preferences file; changing it would make every stored value fall back to its
     * default.
     */
    private static final String PREFS = "mitazo_kb_prefs";

    private static final String K_ENABLED    = "enabled";

    private static final String K_KEYBOARD   = "keyboard_emulator";
    private static final String K_SCAN_MODE  = "scan_mode";        // 0 UHF, 1 Barcode, 2 Both
    private static final String K_FORMAT     = "output_format";
    private static final String K_PREFIX     = "prefix";
    private static final String K_SUFFIX     = "suffix_type";      // 0 none, 1 Enter, 2 TAB, 3 SPACE
    private static final String K_POWER      = "rf_power";
    private static final String K_REGION     = "rf_region";
    private static final String K_SESSION    = "gen2_session";
    private static final String K_TARGET     = "gen2_target";
    private static final String K_RFMODE     = "gen2_rfmode";

    private static final String K_VIBRATE    = "vibrate";
    private static final String K_BEEP       = "beep";
    private static final String K_AUTO_START = "auto_start";
    private static final String K_TRIGGER_MODE = "trigger_mode";   // 0 continuous, 1 single
    private static final String K_DEDUPE     = "dedupe_window_ms";
    private static final String K_AUTO_MODE  = "auto_mode";
    private static final String K_HAPTICS    = "ui_haptics";        // UI button haptic feedback

    /**
     * Every getter reads this instance directly, so a value written by a setter's apply() is
     * visible to the next getter call at once, even before it reaches disk.
     */
    private final SharedPreferences prefs;

    /**
     * Uses the application context, so a Prefs built from an Activity does not keep that Activity
     * referenced.
     */
    public Prefs(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- Master switch ----
    public boolean isEnabled() { return prefs.getBoolean(K_ENABLED, false); }
    public void setEnabled(boolean v) { prefs.edit().putBoolean(K_ENABLED, v).apply(); }

    public boolean isKeyboardEmulator() { return prefs.getBoolean(K_KEYBOARD, false); }
    public void setKeyboardEmulator(boolean v) { prefs.edit().putBoolean(K_KEYBOARD, v).apply(); }


    // ---- Input source mode ----
    public static final int MODE_UHF = 0, MODE_BARCODE = 1, MODE_BOTH = 2;
    /** Configured mode: 0 UHF, 1 Barcode, 2 Both. */
    public int  getScanMode() { return prefs.getInt(K_SCAN_MODE, MODE_UHF); }
    /**
     * Accepts any int without checking it against the MODE_ constants; setSources also calls this
     * to keep the mode in step with the source flags.
     */
    public void setScanMode(int m) { prefs.edit().putInt(K_SCAN_MODE, m).apply(); }

    // ---- Enabled sources (single on/off per feed) ----
    public boolean isSourceUhf()    { return prefs.getBoolean("src_uhf", true); }
    /**
     * UHF defaults on and barcode off, so a fresh install reports UHF only, which matches the
     * MODE_UHF default of getScanMode.
     */
    public boolean isSourceBarcode(){ return prefs.getBoolean("src_barcode", false); }
    /**
     * Derives the scan mode from the two flags: (false, false) becomes (true, false) and stores
     * MODE_UHF, while (true, true) stores MODE_BOTH.
     */
    public void setSources(boolean uhf, boolean bc) {
        if (!uhf && !bc) uhf = true;                          // always keep one source on
        prefs.edit().putBoolean("src_uhf", uhf).putBoolean("src_barcode", bc).apply();
        setScanMode(uhf && bc ? MODE_BOTH : (bc ? MODE_BARCODE : MODE_UHF));
    }
    /**
     * Both checks read the filtered list from getOutputFields, so a field counts as needed only
     * when it is known and selected; with nothing valid stored, only EPC is selected and both
     * return false.
     */
    public boolean needsTid()   { return getOutputFields().contains("TID"); }
    public boolean needsUser()  { return getOutputFields().contains("USER"); }


    public static final int SUFFIX_NONE = 0;
    public static final int SUFFIX_ENTER = 1;
    public static final int SUFFIX_TAB = 2;
    public static final int SUFFIX_SPACE = 3;


    /**
     * Maps the stored suffix type to the text appended after each scan; any value outside 1 to 3,
     * including SUFFIX_NONE, gives the empty string.
     */
    public String getSuffixString() {
        switch (getSuffixType()) {
            case SUFFIX_ENTER: return "\n";
            case SUFFIX_TAB:   return "\t";
            case SUFFIX_SPACE: return " ";
            default:           return "";
        }
    }

    /**
     * Builds one output line from the selected fields in their stored order, joined by commas. For
     * example, with fields EPC,TIME, prefix "A", suffix Enter and epc "E1", the result is
     * "AE1,12:30:05" followed by a newline.
     */
    public String formatScan(String epc, String tid, String user, String barcode) {
        List<String> parts = new ArrayList<>();
        for (String f : getOutputFields()) {
            switch (f) {
                // A null value becomes an empty entry rather than being dropped, so selecting
                // EPC,TID with a null tid gives "E1," and the column count stays fixed.
                case F_EPC:     parts.add(nz(epc)); break;
                case F_TID:     parts.add(nz(tid)); break;
                case F_USER:    parts.add(nz(user)); break;
                case F_BARCODE: parts.add(nz(barcode)); break;
                // TIME is the device clock at formatting time, not a time carried with the scanned
                // values.
                case F_TIME:    parts.add(now()); break;
            }
        }
        return getPrefix() + TextUtils.join(",", parts) + getSuffixString();
    }
    private static String nz(String s) { return s == null ? "" : s; }
    /**
     * A new SimpleDateFormat is built per call because that class is not thread-safe; Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private static String now() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    public String getPrefix() { return prefs.getString(K_PREFIX, ""); }
    public void setPrefix(String v) { prefs.edit().putString(K_PREFIX, v).apply(); }

    /**
     * Defaults to SUFFIX_ENTER, so a fresh install ends each scan with a newline.
     */
    public int getSuffixType() { return prefs.getInt(K_SUFFIX, SUFFIX_ENTER); }
    public void setSuffixType(int v) { prefs.edit().putInt(K_SUFFIX, v).apply(); }

    /**
     * getFmt maps this index back to a Fmt constant, and setFmt writes it from an ordinal.
     */
    public int getFormat() { return prefs.getInt(K_FORMAT, 0); }
    public void setFormat(int v) { prefs.edit().putInt(K_FORMAT, v).apply(); }

    // ---- RF power ----
    public int getRfPower() { return prefs.getInt(K_POWER, 3300); }
    public void setRfPower(int v) { prefs.edit().putInt(K_POWER, v).apply(); }

    // ---- Regulatory region ----
    public static final int REGION_NA = 0, REGION_EU = 1, REGION_PRC = 2, REGION_OPEN = 3;
    public int getRegion() { return prefs.getInt(K_REGION, REGION_EU); }
    public void setRegion(int v) { prefs.edit().putInt(K_REGION, v).apply(); }

    // ---- Gen2 ----
    public int getSession() { return prefs.getInt(K_SESSION, 0); }
    public void setSession(int v) { prefs.edit().putInt(K_SESSION, v).apply(); }
    public int getTarget() { return prefs.getInt(K_TARGET, 2); }
    public void setTarget(int v) { prefs.edit().putInt(K_TARGET, v).apply(); }
    /**
     * Session, target and RF mode default to 0, 2 and 105 and are stored without validation.
     */
    public int getRfMode() { return prefs.getInt(K_RFMODE, 105); }
    public void setRfMode(int v) { prefs.edit().putInt(K_RFMODE, v).apply(); }

    // ---- Config power (separate from the RF power setting) ----
    private static final String K_CONFIG_POWER = "config_power";
    /**
     * Kept under its own key with a default of 1000, so changing it leaves getRfPower untouched.
     */
    public int  getConfigPower() { return prefs.getInt(K_CONFIG_POWER, 1000); }
    public void setConfigPower(int v) { prefs.edit().putInt(K_CONFIG_POWER, v).apply(); }

    // ---- UX ----
    public boolean isVibrate() { return getVibeStrength() != VIB_OFF; }
    /**
     * Goes through setVibeStrength, so true selects VIB_NORMAL and false selects VIB_OFF, and both
     * the strength and the legacy boolean are updated.
     */
    public void setVibrate(boolean v) { setVibeStrength(v ? VIB_NORMAL : VIB_OFF); prefs.edit().putBoolean(K_VIBRATE, v).apply(); }

    // Haptic strength (migrates the legacy boolean): 0 OFF, 1 LIGHT(short), 2 NORMAL(medium), 3 STRONG(powerful).
    public static final int VIB_OFF = 0, VIB_LIGHT = 1, VIB_NORMAL = 2, VIB_STRONG = 3;
    /**
     * When the strength key has never been written, the legacy boolean decides: an absent or true
     * value gives VIB_NORMAL, and false gives VIB_OFF.
     */
    public int  getVibeStrength() { return prefs.getInt("vibe_strength", prefs.getBoolean(K_VIBRATE, true) ? VIB_NORMAL : VIB_OFF); }
    /**
     * Writes the legacy boolean alongside the strength, so code that reads only that flag stays
     * consistent.
     */
    public void setVibeStrength(int v) { prefs.edit().putInt("vibe_strength", v).putBoolean(K_VIBRATE, v != VIB_OFF).apply(); }
    /**
     * Pulse length in ms per strength: LIGHT 20, NORMAL 45, STRONG 90, OFF 0; any other stored
     * value also gets 45.
     */
    public int  getVibeMs()        { switch (getVibeStrength()) { case VIB_LIGHT: return 20; case VIB_STRONG: return 90; case VIB_OFF: return 0; default: return 45; } }
    /**
     * OFF has no case here and falls to the default of 180, so the zero duration from getVibeMs is
     * the only value that reflects OFF.
     */
    public int  getVibeAmplitude() { switch (getVibeStrength()) { case VIB_LIGHT: return 90; case VIB_STRONG: return 255; default: return 180; } }

    // Beep alert mode: 0 = only the first time a tag is seen, 1 = beep on every read.
    public static final int ALERT_UNIQUE_ONLY = 0, ALERT_EVERY_READ = 1;
    public int  getAlertMode() { return prefs.getInt("alert_mode", ALERT_UNIQUE_ONLY); }
    public void setAlertMode(int v) { prefs.edit().putInt("alert_mode", v).apply(); }
    public int  getBeepMs() { return prefs.getInt("beep_ms", 80); }
    /**
     * Clamped to 10 to 500, so 5 is stored as 10 and 900 as 500; the getter returns the stored
     * value, with a default of 80.
     */
    public void setBeepMs(int v) { prefs.edit().putInt("beep_ms", Math.max(10, Math.min(500, v))).apply(); }
    public int  getBeepVolume() { return prefs.getInt("beep_volume", 90); }
    /**
     * Clamped to 1 to 100, so a request of 0 stores 1.
     */
    public void setBeepVolume(int v) { prefs.edit().putInt("beep_volume", Math.max(1, Math.min(100, v))).apply(); }

    public boolean isBeep() { return prefs.getBoolean(K_BEEP, true); }
    public void setBeep(boolean v) { prefs.edit().putBoolean(K_BEEP, v).apply(); }

    public boolean isHaptics() { return prefs.getBoolean(K_HAPTICS, true); }
    public void setHaptics(boolean v) { prefs.edit().putBoolean(K_HAPTICS, v).apply(); }

    public boolean isAutoStart() { return prefs.getBoolean(K_AUTO_START, false); }
    public void setAutoStart(boolean v) { prefs.edit().putBoolean(K_AUTO_START, v).apply(); }

    /** On-device barcode scanner feed (defaults OFF). */
    public boolean isScannerEnabled() { return prefs.getBoolean("device_scanner", false); }
    public void setScannerEnabled(boolean v) { prefs.edit().putBoolean("device_scanner", v).apply(); }

    /** Device's original barcode mode (default -1). */
    public int getOrigBarcodeMode() { return prefs.getInt("orig_barcode_mode", -1); }
    /**
     * -1 means no original mode has been recorded yet.
     */
    public void setOrigBarcodeMode(int v) { prefs.edit().putInt("orig_barcode_mode", v).apply(); }
    /** EPC-overwrite (LED tag) mode. */
    public boolean isLedMode() { return prefs.getBoolean("led_tag_mode", false); }
    public void setLedMode(boolean v) { prefs.edit().putBoolean("led_tag_mode", v).apply(); }

    /** LED-mode write location: memory bank, start word address and word count. */
    public int getLedBank() { return prefs.getInt("led_bank", 0); }
    public void setLedBank(int v) { prefs.edit().putInt("led_bank", v).apply(); }
    public int getLedStartAddr() { return prefs.getInt("led_addr", 4); }
    /**
     * Negative addresses are stored as 0; the default start word is 4.
     */
    public void setLedStartAddr(int v) { prefs.edit().putInt("led_addr", Math.max(0, v)).apply(); }
    public int getLedWords() { return prefs.getInt("led_words", 1); }
    /**
     * At least one word is stored, so 0 becomes 1.
     */
    public void setLedWords(int v) { prefs.edit().putInt("led_words", Math.max(1, v)).apply(); }

    /** Auto-stop delay for the scan loop, in seconds. */
    public int getAutoStopSecs() { return prefs.getInt("auto_stop_secs", 0); }
    /**
     * Negative values are stored as 0, which is also the default.
     */
    public void setAutoStopSecs(int v) { prefs.edit().putInt("auto_stop_secs", Math.max(0, v)).apply(); }
    public boolean isActionsCollapsed() { return prefs.getBoolean("scan_actions_collapsed", false); }
    public void setActionsCollapsed(boolean v) { prefs.edit().putBoolean("scan_actions_collapsed", v).apply(); }
    /** Live feed filter text (null is stored as empty). */
    public String getScanFilter() { return prefs.getString("scan_filter", ""); }
    /**
     * Null is stored as the empty string, so the getter returns "" rather than null for a cleared
     * filter.
     */
    public void setScanFilter(String v) { prefs.edit().putString("scan_filter", v == null ? "" : v).apply(); }

    /**
     * Defaults to TRIGGER_CONTINUOUS; the constants are declared below, which Java allows for
     * static finals.
     */
    public int getTriggerMode() { return prefs.getInt(K_TRIGGER_MODE, TRIGGER_CONTINUOUS); }
    public void setTriggerMode(int v) { prefs.edit().putInt(K_TRIGGER_MODE, v).apply(); }

    public static final int TRIGGER_CONTINUOUS = 0;
    public static final int TRIGGER_SINGLE     = 1;

    public int getDedupeWindowMs() { return prefs.getInt(K_DEDUPE, 3000); }
    public void setDedupeWindowMs(int v) { prefs.edit().putInt(K_DEDUPE, v).apply(); }

    public boolean isAutoMode() { return prefs.getBoolean(K_AUTO_MODE, false); }
    public void setAutoMode(boolean v) { prefs.edit().putBoolean(K_AUTO_MODE, v).apply(); }

    // ---- Webhook URL ----
    private static final String K_WEBHOOK = "webhook_url";
    public String getWebhookUrl() { return prefs.getString(K_WEBHOOK, ""); }
    public void setWebhookUrl(String v) { prefs.edit().putString(K_WEBHOOK, v).apply(); }

    // ===== Structured output: a Format preset + the exact comma-separated field list =====
    public Fmt getFmt() {
        // An out-of-range index, such as a negative value or one past the last constant, falls
        // back to Fmt.EPC.
        int i = getFormat();
        Fmt[] v = Fmt.values();
        return (i >= 0 && i < v.length) ? v[i] : Fmt.EPC;
    }
    public void setFmt(Fmt f) {
        // The preset is stored by ordinal, so reordering the Fmt constants would change which
        // preset an existing stored value selects.
        setFormat(f.ordinal());
        // Builds the list in the fixed order EPC, TID, USER, BARCODE, TIME from the preset's
        // flags, so a preset cannot express a custom ordering.
        java.util.List<String> out = new java.util.ArrayList<>();
        if (f.epc)     out.add(F_EPC);
        if (f.tid)     out.add(F_TID);
        if (f.user)    out.add(F_USER);
        if (f.barcode) out.add(F_BARCODE);
        if (f.time)    out.add(F_TIME);
        // Replaces any custom field list with the preset's fields; a preset with every flag false
        // ends up storing EPC.
        setOutputFields(out);
    }

    // ===== Output field keys =====
    public static final String F_EPC = "EPC";
    public static final String F_TID = "TID";
    public static final String F_USER = "USER";
    public static final String F_BARCODE = "BARCODE";
    public static final String F_TIME = "TIME";
    /**
     * Whitelist used by isKnownField; a name not listed here is dropped on both read and write.
     */
    public static final String[] ALL_FIELDS = {F_EPC, F_TID, F_USER, F_BARCODE, F_TIME};

    /** Ordered, de-duplicated list of active output fields (defaults to EPC). */
    public java.util.List<String> getOutputFields() {
        // For example, a stored " TID,EPC,TID,FOO" yields [TID, EPC] after trimming, dropping the
        // duplicate and dropping the unknown name.
        String s = prefs.getString("output_fields", F_EPC);
        java.util.List<String> l = new java.util.ArrayList<>();
        for (String f : s.split(",")) {
            f = f.trim();
            if (!f.isEmpty() && !l.contains(f) && isKnownField(f)) l.add(f);
        }
        // An empty result falls back to EPC, so callers get at least one field.
        if (l.isEmpty()) l.add(F_EPC);
        return l;
    }
    /**
     * Unknown names are skipped case-sensitively, so "epc" is dropped; a null or all-unknown list
     * stores EPC. Duplicates are written as given and are removed later by getOutputFields.
     */
    public void setOutputFields(java.util.List<String> fields) {
        StringBuilder sb = new StringBuilder();
        if (fields != null) for (String f : fields) {
            if (!isKnownField(f)) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(f);
        }
        prefs.edit().putString("output_fields", sb.length() == 0 ? F_EPC : sb.toString()).apply();
    }
    private static boolean isKnownField(String f) {
        for (String k : ALL_FIELDS) if (k.equals(f)) return true;
        return false;
    }
    /** Human label for the settings sheet. */
    public static String fieldLabel(String f) {
        // Unknown keys are returned unchanged as their own label.
        switch (f) {
            case F_EPC: return "EPC";
            case F_TID: return "TID";
            case F_USER: return "User ID";
            case F_BARCODE: return "Barcode";
            case F_TIME: return "Time";
            default: return f;
        }
    }

    // ===== Operator identity =====
    public String  getUserName() { return prefs.getString("ai_username", ""); }
    /**
     * Null is stored as empty, and other names are trimmed first.
     */
    public void    setUserName(String n) { prefs.edit().putString("ai_username", n == null ? "" : n.trim()).apply(); }

    // ===== AiSense Assistant =====

    /** Timestamp (epoch ms) of the last applied AiSense config; 0 = never. */
    public long getAppliedAt() { return prefs.getLong("aisense_applied_at", 0); }
    /**
     * Stores the current wall-clock time in ms; getAppliedAt returns 0 until this runs.
     */
    public void markApplied() { prefs.edit().putLong("aisense_applied_at", System.currentTimeMillis()).apply(); }

    /** Snapshot of current reader settings so Revert can restore them. */
    public void saveRevertSnapshot() {
        // All values go into one editor and one apply(), so the snapshot keys and the ai_has_prev
        // flag are written together; the field list is saved already filtered and defaulted.
        prefs.edit()
                .putInt("ai_prev_power", getRfPower())
                .putInt("ai_prev_session", getSession())
                .putInt("ai_prev_target", getTarget())
                .putInt("ai_prev_fmt", getFormat())
                .putInt("ai_prev_region", getRegion())
                .putString("ai_prev_fields", TextUtils.join(",", getOutputFields()))
                .putBoolean("ai_has_prev", true)
                .apply();
    }

    public boolean hasRevertSnapshot() { return prefs.getBoolean("ai_has_prev", false); }
    /**
     * These fall back to the current live value when no snapshot key exists, so without a snapshot
     * they mirror the present settings.
     */
    public int getPrevPower()   { return prefs.getInt("ai_prev_power",   getRfPower()); }
    public int getPrevSession() { return prefs.getInt("ai_prev_session", getSession()); }
    public int getPrevTarget()  { return prefs.getInt("ai_prev_target",  getTarget()); }
    public int getPrevFormat()  { return prefs.getInt("ai_prev_fmt",     getFormat()); }

    /** Restores the last snapshot (power, region, Gen2, format and fields) and clears the snapshot flag. */
    public void revertToSnapshot() {
        // A snapshot can be restored only once, because the flag is cleared afterwards. RF mode is
        // not part of the snapshot.
        if (!hasRevertSnapshot()) return;
        // Each value is restored through its normal setter, so it gets its own apply() and the
        // same handling as a user change.
        setRfPower(prefs.getInt("ai_prev_power",   getRfPower()));
        setSession(prefs.getInt("ai_prev_session", getSession()));
        setTarget (prefs.getInt("ai_prev_target",  getTarget()));
        // The format index is restored directly rather than through setFmt, so the field list
        // comes only from the saved fields string below.
        setFormat (prefs.getInt("ai_prev_fmt",     getFormat()));
        setRegion (prefs.getInt("ai_prev_region",  getRegion()));
        // The saved comma string is split back into a list and passed through setOutputFields,
        // which drops any unknown names again.
        setOutputFields(java.util.Arrays.asList(prefs.getString("ai_prev_fields", F_EPC).split(",")));
        // Clearing the flag last means a second call returns at the guard above.
        prefs.edit().putBoolean("ai_has_prev", false).apply();
    }

    /** Saved presets list. Each entry: name|power|region|session|target|fmt. */
    public List<Preset> getPresets() {
        // Entries are separated by ";;" and fields by "|"; for example, "Dock|3000|1|0|2|0" parses
        // to a preset named Dock with power 3000 and region 1.
        List<Preset> out = new ArrayList<>();
        String raw = prefs.getString("aisense_presets", "");
        // An empty stored string returns an empty list without splitting.
        if (raw.isEmpty()) return out;
        for (String part : raw.split(";;")) {
            String[] f = part.split("\\|");
            // Entries with fewer than six parts are skipped, and extra parts are ignored.
            if (f.length < 6) continue;
            // A non-numeric field throws NumberFormatException, and the catch drops only that
            // entry while the others still load.
            try {
                Preset p = new Preset();
                p.name    = f[0];
                p.power   = Integer.parseInt(f[1]);
                p.region  = Integer.parseInt(f[2]);
                p.session = Integer.parseInt(f[3]);
                p.target  = Integer.parseInt(f[4]);
                p.fmt     = Integer.parseInt(f[5]);
                out.add(p);
            } catch (Exception ignored) {}
        }
        return out;
    }

    /**
     * name must not be null, because replace is called on it directly.
     */
    public void savePreset(String name, int power, int region, int session, int target, int fmt) {
        List<Preset> list = getPresets();
        Preset n = new Preset();
        // Removes the separator characters so a name cannot break the stored format.
        n.name    = name.replace("|", "").replace(";", "");
        // An existing preset with the same name, ignoring case, is removed first, so saving "dock"
        // replaces "Dock" and the new entry moves to the end of the list.
        list.removeIf(p -> p.name.equalsIgnoreCase(n.name));
        n.power   = power;
        n.region  = region;
        n.session = session;
        n.target  = target;
        n.fmt     = fmt;
        list.add(n);
        writePresets(list);
    }

    public void deletePreset(String name) {
        List<Preset> list = getPresets();
        // Deletion also ignores case; a name with no match leaves the list unchanged but still
        // rewrites it.
        list.removeIf(p -> p.name.equalsIgnoreCase(name));
        writePresets(list);
    }

    private void writePresets(List<Preset> list) {
        StringBuilder sb = new StringBuilder();
        for (Preset p : list) {
            // ";;" goes only between entries, so an empty list stores "", which getPresets reads
            // as no presets.
            if (sb.length() > 0) sb.append(";;");
            sb.append(p.name).append("|")
                    .append(p.power).append("|")
                    .append(p.region).append("|")
                    .append(p.session).append("|")
                    .append(p.target).append("|")
                    .append(p.fmt);
        }
        prefs.edit().putString("aisense_presets", sb.toString()).apply();
    }

    /** Writes the reader params to prefs. */
    public void applyReader(int power, int region, int session, int target, Fmt f) {
        // Each write is a separate apply() in this order; RF mode and config power are left
        // unchanged.
        setRfPower(power);
        setRegion(region);
        setSession(session);
        setTarget(target);
        setFmt(f);   // writes both fmt & output_fields
    }

    /** First-run flag. */
    public boolean isFirstRunDone() { return prefs.getBoolean("first_run_done", false); }
    public void    setFirstRunDone(boolean v) { prefs.edit().putBoolean("first_run_done", v).apply(); }

    /** Theme mode (default 1). */
    public int  getThemeMode()   { return prefs.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_NO); }
    /**
     * Defaults to AppCompatDelegate.MODE_NIGHT_NO; this class only stores the value and does not
     * apply it.
     */
    public void setThemeMode(int v) { prefs.edit().putInt("theme_mode", v).apply(); }

    // ===== Reset =====

    /** Reset the interface and scanner settings to factory defaults. */
    public void resetToDefaults() {
        // Removing keys makes each getter return its built-in default again.
        prefs.edit()
                // interface
                .remove(K_SCAN_MODE)
                .remove(K_FORMAT)
                .remove("output_fields")
                .remove(K_PREFIX)
                .remove(K_SUFFIX)
                // scanner
                .remove(K_POWER)
                .remove(K_REGION)
                .remove(K_SESSION)
                .remove(K_TARGET)
                .remove(K_RFMODE)
                .remove(K_TRIGGER_MODE)
                .remove(K_DEDUPE)
                .remove(K_CONFIG_POWER)
                .apply();
        // Vibrate / beep / auto-start are UX prefs — leave them as the operator set them.
    }

    /** Complete wipe including vibrate / beep / auto-start. */
    public void resetAll() {
        // Removes every key in the file, including presets, the revert snapshot, the first-run
        // flag and the source flags, so every getter returns its default afterwards.
        prefs.edit().clear().apply();
    }

    /**
     * Plain mutable holder that getPresets fills and writePresets serializes field by field.
     */
    public static class Preset {
        public String name;
        public int power, region, session, target, fmt;
    }
}
