package in.mitazo.uhf.rfid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.backend.EmbedBank;
import in.mitazo.uhf.rfid.backend.PdaUhfBackend;
import in.mitazo.uhf.rfid.backend.RawTag;
import in.mitazo.uhf.rfid.backend.RuidiUhfBackend;
import in.mitazo.uhf.rfid.backend.UhfBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton UHF facade — a thin dispatcher over a {@link UhfBackend}
 * (PDA backend or Ruidi backend, whichever opens first).
 *
 * <ul>
 *   <li>{@link #connect()} opens whichever backend this device supports and
 *       reports a single {@code boolean}.</li>
 *   <li>{@link #identifyTag(boolean, int)} and {@link #stopInventory()} are
 *       no-ops when the engine isn't in the corresponding state.</li>
 * </ul>
 *
 * <p>The EPC is always part of the inventory payload; TID or embedded-user
 * (LED mode) reads are layered on via {@link UhfBackend#setEmbeddedRead}
 * when requested.
 */
public class UhfManager {

    private static final String TAG = "UhfManager";

    public static final int BANK_RESERVED = 0;
    public static final int BANK_EPC      = 1;
    public static final int BANK_TID      = 2;
    public static final int BANK_USER     = 3;

    /** TID length (bytes) read on auto-identify. */
    private static final int TID_BYTES = 12;
    /** LED-mode embedded-user defaults: code starts at word 4. */
    private static final int LED_ADDR_DEFAULT  = 4;
    private static final int LED_WORDS_DEFAULT = 1;
    /** LED mode uses session S1. */
    private static final int LED_SESSION_S1    = 1;
    /** Bank of the LED code unless prefs select the USER bank. */
    private static final EmbedBank LED_BANK = EmbedBank.RFU;

    /** Proximity sweep power levels (cdBm), high → low. */
    private static final int[] SWEEP_LEVELS = { 3300, 2800, 2300, 1800, 1300, 800, 500 };

    private static volatile UhfManager INSTANCE;

    /**
     * Double-checked locking. INSTANCE is volatile so other threads never see a half-built
     * manager. Only the application context is kept, so a passed-in Activity is not retained by
     * the singleton.
     */
    public static UhfManager get(Context ctx) {
        if (INSTANCE == null) {
            synchronized (UhfManager.class) {
                if (INSTANCE == null) INSTANCE = new UhfManager(ctx.getApplicationContext());
            }
        }
        return INSTANCE;
    }

    private UhfManager(Context appCtx) { this.appCtx = appCtx; }

    private final Context appCtx;
    private volatile UhfBackend backend;
    private InventoryListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Unique-EPC index. Keys are {@code "RFID:" + epc}. */
    private final ConcurrentHashMap<String, TagReading> aggregate = new ConcurrentHashMap<>();

    private volatile boolean connected = false;
    private volatile boolean scanning  = false;
    private volatile long totalReads   = 0;
    /** App-wide optional filter: only this EPC is read during inventory. */
    private volatile byte[] inventoryFilter;
    /** Tab-scoped LED-mode override. null = follow prefs. */
    private volatile Boolean ledOverride;
    /** Does the configured embedded read carry the LED user data (instead of TID)? */
    private volatile boolean embeddedIsUser = false;

    /**
     * Inventory callback. It folds each raw tag into the unique-EPC aggregate, counts every
     * accepted read in totalReads and hands it to the listener. Tags with a null or empty EPC are
     * dropped before counting.
     */
    private final UhfBackend.TagSink tagSink = new UhfBackend.TagSink() {
        @Override public void onTags(List<RawTag> tags) {
            if (tags == null) return;
            long now = System.currentTimeMillis();
            final boolean userEmbed = embeddedIsUser; // captured: stable mid-batch
            for (RawTag t : tags) {
                if (t == null || t.epc == null || t.epc.isEmpty()) continue;
                String embed = t.embeddedHex == null ? "" : t.embeddedHex;
                String tid = userEmbed ? "" : embed;   // TID read
                String userId = userEmbed ? embed : "";  // LED user data
                totalReads++;
                String key = aggKey("RFID", t.epc);
                TagReading r = aggregate.get(key);
                if (r == null) {
                    r = new TagReading(t.epc);
                    r.firstSeen = r.lastSeen = now;
                    r.rssi = t.rssi; r.peakRssi = t.rssi; r.frequency = t.frequency;
                    if (!tid.isEmpty()) r.tid = tid;
                    if (!userId.isEmpty()) r.userId = userId;
                    aggregate.put(key, r);
                    notifyTag(r, true);
                } else {
                    r.merge(t.rssi, t.frequency, 0, now);
                    // The first non-empty TID or user id seen for a tag wins. Later reads never
                    // overwrite it, they only fill it in while it is still empty.
                    if (!tid.isEmpty() && (r.tid == null || r.tid.isEmpty())) r.tid = tid;
                    if (!userId.isEmpty() && (r.userId == null || r.userId.isEmpty()))
                        r.userId = userId;
                    notifyTag(r, false);
                }
            }
        }
        @Override public void onError(String msg) { notifyError(msg); }
    };

    public boolean isConnected() { return connected; }
    public boolean isScanning()  { return scanning; }

    /** Active backend's short name, or "" before connect. */
    public String backendName() { UhfBackend b = backend; return b == null ? "" : b.name(); }

    /**
     * Probe + open whichever backend this device supports.
     * Tries backends in the order given by {@link #candidates()}; the first
     * one that opens wins. If none open the manager stays disconnected.
     */
    public synchronized boolean connect() {
        // Connecting again is a no-op once a backend is open; the backend is not reopened or
        // swapped.
        if (connected) return true;
        for (UhfBackend b : candidates()) {
            try {
                if (b.open()) {
                    backend = b;
                    connected = true;
                    Log.i(TAG, "connected via " + b.name() + " backend");
                    return true;
                }
            } catch (Throwable t) {
                Log.w(TAG, b.name() + " backend failed to open: " + t);
            }
        }
        Log.w(TAG, "no UHF backend could open the module");
        connected = false;
        return false;
    }

    /**
     * Backend try order: Ruidi first when the device looks like a Ruidi
     * device, otherwise PDA first.
     */
    private List<UhfBackend> candidates() {
        List<UhfBackend> list = new ArrayList<>(2);
        PdaUhfBackend pda = new PdaUhfBackend(appCtx);
        RuidiUhfBackend ruidi = new RuidiUhfBackend(appCtx);
        // Order matters because the first backend that opens wins, even if a later one would also
        // work.
        if (RuidiUhfBackend.looksLikeThisDevice()) {
            list.add(ruidi);
            list.add(pda);
        } else {
            list.add(pda);
            list.add(ruidi);
        }
        return list;
    }

    public synchronized void disconnect() {
        try {
            // Inventory is stopped before the backend is closed, so the backend is never closed
            // mid-scan.
            if (scanning) stopInventory();
            UhfBackend b = backend;
            if (b != null) b.close();
        } catch (Throwable t) {
            Log.w(TAG, "disconnect error: " + t);
        }
        // This is cleared even when stop or close threw. The backend reference is kept, but every
        // guarded call checks connected first.
        connected = false;
    }

    /** Apply the user-configured RF params (power, region, session, target, RF mode).
     *  LED mode overrides the session to S1 and uses the backend's LED
     *  profile when it has one. */
    public synchronized void applyParams(Prefs p) {
        UhfBackend b = backend;
        if (!connected || b == null) return;
        if (isLedActive(p)) {
            // Power is set before trying the LED profile because a successful profile returns
            // early without applyParams.
            b.setPower(p.getRfPower());
            // When the profile applies, the region, session, target and RF mode from prefs are not
            // sent at all.
            if (b.applyLedProfile()) return; // LED profile carries the rest
        }
        // Reached outside LED mode, or in LED mode when the backend has no LED profile; in that
        // case S1 replaces the prefs session.
        int session = isLedActive(p) ? LED_SESSION_S1 : p.getSession();
        b.applyParams(p.getRfPower(), p.getRegion(), session, p.getTarget(), p.getRfMode());
    }

    /** Full tracking configuration. Re-issues every setting unconditionally:
     *  filter, embedded read (LED code bank in LED mode, none otherwise),
     *  region, session S0, target and full power. */
    public synchronized void applyTrackingConfig() {
        UhfBackend b = backend;
        if (!connected || b == null) return;
        try {
            b.setTagFilter(inventoryFilter);
            Prefs p = new Prefs(appCtx);
            if (isLedActive(p)) {
                // In LED mode this also sets embeddedIsUser, so inventory results land in userId
                // rather than tid.
                configureEmbeddedRead(b, false, true);
            } else {
                b.setEmbeddedRead(EmbedBank.NONE, 0, 0);
            }
            b.setRegion(Prefs.REGION_OPEN);
            b.setSession(0);              // S0; LED mode switches to S1 per scan
            b.setTarget(2);
            b.setPower(3300);            // 33 dBm
        } catch (Throwable t) {
            Log.w(TAG, "applyTrackingConfig error: " + t);
        }
    }

    /** Change transmit power (cdBm: 3300 = 33 dBm). */
    public synchronized void setPower(int cdBm) {
        UhfBackend b = backend;
        if (!connected || b == null) return;
        b.setPower(cdBm);
    }

    /** Snapshot of all unique tags currently in the aggregate. */
    public List<TagReading> snapshot() {
        // The list is a fresh copy, but the TagReading objects in it are the same live instances
        // the tag sink keeps mutating.
        return new ArrayList<>(aggregate.values());
    }

    /**
     * The map clear and the counter reset are two separate steps, so a read arriving between them
     * can be counted.
     */
    public void clearAggregate() { aggregate.clear(); totalReads = 0; }

    public int uniqueCount() { return aggregate.size(); }

    /** Tab-scoped LED-mode override; null = follow prefs. */
    public void setLedOverride(Boolean v) { ledOverride = v; }

    /** App-wide: restrict inventory to this EPC (hex); null clears the filter. */
    public void setInventoryFilter(String epcHex) {
        if (epcHex == null) { inventoryFilter = null; return; }
        // Spaces are stripped and case is folded before checking, so "e2 00 1a" is accepted as
        // "E2001A".
        String hex = epcHex.trim().replace(" ", "").toUpperCase(Locale.US);
        // Odd-length input is rejected here, unlike hexToBytes, which would left-pad it.
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9A-F]+")) {
            inventoryFilter = null;     // invalid hex → no filter
            return;
        }
        byte[] b = hexToBytes(hex);
        inventoryFilter = b.length == 0 ? null : b;
    }

    public boolean hasInventoryFilter() { return inventoryFilter != null; }

    public boolean hasLedOverride() { return ledOverride != null; }

    public boolean isLedActive(Prefs p) {
        Boolean override = ledOverride;
        // A non-null override always beats the prefs value; passing null to setLedOverride returns
        // control to prefs.
        return override != null ? override : p.isLedMode();
    }

    /** Aggregate keys are {@code type + ":" + epc} (type defaults to "RFID"),
     *  so the same EPC in different classes never collides. */
    private static String aggKey(String type, String epc) {
        // With a null type the key matches the one the tag sink builds, so external readings merge
        // with live ones.
        return (type == null ? "RFID" : type) + ":" + epc;
    }

    /** Owner tag of the aggregate map. */
    private volatile Object aggregateOwner;

    /** Claim the aggregate for a context (clears it only when the owner
     *  CHANGES — re-claiming the same owner is free). */
    public synchronized void claimAggregate(Object owner) {
        // This compares by identity, not equals(), so two equal but distinct owner objects still
        // clear the map.
        if (aggregateOwner != owner) {
            clearAggregate();
            aggregateOwner = owner;
        }
    }

    /** Seed the aggregate with a reading captured in another context,
     *  without touching totalReads. */
    public void mergeExternal(TagReading r) {
        String key = aggKey(r.type, r.epc);
        TagReading cur = aggregate.get(key);
        if (cur == null) {
            // The caller's object itself is stored, so later live reads of that EPC mutate the
            // caller's reading.
            aggregate.put(key, r);
        } else {
            // Counts add up, while peak RSSI keeps the maximum. A non-zero frequency from the
            // incoming reading replaces the current one.
            cur.count += r.count;
            if (r.peakRssi > cur.peakRssi) cur.peakRssi = r.peakRssi;
            if (r.frequency != 0) cur.frequency = r.frequency;
            // An existing non-empty TID or user id is never overwritten. An empty one can be
            // replaced by an incoming empty string.
            if ((cur.tid == null || cur.tid.isEmpty()) && r.tid != null) cur.tid = r.tid;
            if ((cur.userId == null || cur.userId.isEmpty()) && r.userId != null)
                cur.userId = r.userId;
        }
    }

    /**
     * Register a listener and start inventory.
     *
     * @param continuous passed through to the backend's inventory start
     * @param readTid    piggyback a TID read on each tag
     */
    public synchronized void startInventory(boolean continuous, boolean readTid,
                                             InventoryListener l) {
        startInventory(continuous, readTid, false, l);
    }

    public synchronized void startInventory(boolean continuous, boolean readTid,
                                             boolean ledUser, InventoryListener l) {
        UhfBackend b = backend;
        // A second start while scanning is ignored rather than restarting, so the original
        // listener and settings stay active.
        if (!connected || scanning || b == null) {
            Log.w(TAG, "startInventory skipped: connected=" + connected
                    + " scanning=" + scanning + " backend=" + (b == null ? "null" : b.name()));
            return;
        }
        // The listener is replaced before the start attempt, so start-failure errors go to this
        // new listener.
        this.listener = l;
        try {
            // Embedded read picks the bank: LED → LED code bank; TID mode → TID bank.
            configureEmbeddedRead(b, readTid, ledUser);
            b.setTagFilter(inventoryFilter);
            if (ledUser) {
                b.setSession(LED_SESSION_S1);
            }
            // Set before the backend start so early tag batches see a scanning state. Every
            // failure path below resets it.
            scanning = true;
            boolean started = b.startInventory(continuous, tagSink);
            if (!started) { scanning = false; notifyError("Inventory start failed"); }
        } catch (Throwable t) {
            scanning = false;
            notifyError("Inventory start failed: " + t.getMessage());
        }
    }

    /** Arm the backend's embedded (piggybacked) read: LED → LED code bank
     *  (USER or RFU per prefs); TID mode → TID bank. NONE otherwise. */
    private void configureEmbeddedRead(UhfBackend b, boolean wantTid, boolean wantEmbedded) {
        // Recorded before the bank is chosen because the tag sink reads it to decide whether
        // embeddedHex is a TID or LED user data.
        embeddedIsUser = wantEmbedded;
        if (wantEmbedded) {
            Prefs p = new Prefs(appCtx);
            // Any bank value other than BANK_USER falls back to LED_BANK.
            EmbedBank bank = p.getLedBank() == BANK_USER
                    ? EmbedBank.USER : LED_BANK;
            // The length is passed in bytes: words times two, with at least one word. For example,
            // 1 word gives 2 bytes and 3 words give 6.
            b.setEmbeddedRead(bank, p.getLedStartAddr(),
                    Math.max(1, p.getLedWords()) * 2);
        } else if (wantTid) {
            b.setEmbeddedRead(EmbedBank.TID, 0, TID_BYTES);
        } else {
            b.setEmbeddedRead(EmbedBank.NONE, 0, 0);
        }
    }

    /** Auto-Identify — single synchronous read returning the first tag seen,
     *  plus TID / LED user data if asked. Returns null when no tag was seen,
     *  when not connected, or when already scanning. */
    public synchronized TagReading identifyTag(boolean readTid, int timeoutMs) {
        return identifyTag(readTid, false, timeoutMs);
    }

    public synchronized TagReading identifyTag(boolean readTid, boolean ledUser, int timeoutMs) {
        UhfBackend b = backend;
        // This returns null without touching the backend when not connected or while an inventory
        // is running.
        if (!connected || scanning || b == null) return null;
        try {
            // LED user data and TID are mutually exclusive here.
            configureEmbeddedRead(b, readTid, ledUser);
            if (ledUser) {
                b.setSession(LED_SESSION_S1);
            }
            // Marks the engine busy during the blocking read. The finally block clears it on every
            // exit, including null and exceptions.
            scanning = true;
            RawTag t = b.identifyOnce(timeoutMs);
            if (t == null) return null;
            TagReading r = new TagReading(t.epc);
            r.rssi = t.rssi; r.peakRssi = t.rssi; r.frequency = t.frequency;
            r.phase = t.phase;
            if (t.embeddedHex != null && !t.embeddedHex.isEmpty()) {
                // When ledUser is set, the embedded data is stored only as userId, never as tid.
                if (ledUser) r.userId = t.embeddedHex;
                else if (readTid) r.tid = t.embeddedHex;
            }
            r.firstSeen = r.lastSeen = System.currentTimeMillis();
            return r;
        } catch (Throwable t) {
            Log.w(TAG, "identifyTag error: " + t);
            return null;
        } finally {
            scanning = false;
        }
    }

    /** Restrict operations to this EPC (null clears the filter). */
    public synchronized void setTagFilter(byte[] epcBytes) {
        UhfBackend b = backend;
        if (b == null) return;
        b.setTagFilter(epcBytes);
    }

    /**
     * EPC-targeted full read: identify with TID, then read two words of the
     * USER bank into the reading's user id. The filter is cleared afterwards.
     */
    public synchronized TagReading readTargetFull(String epc) {
        if (!connected) return null;
        try {
            // An unparsable EPC gives an empty array, which is passed to the backend as is. The
            // finally block always clears the filter, even on exceptions.
            setTagFilter(hexToBytes(epc));
            TagReading r = identifyTag(true, 220);
            if (r != null) {
                // The USER-bank read runs while the EPC filter is still set. Two words are read
                // starting at word 0, with an empty access password.
                OpResult u = readTag(BANK_USER, 0, 2, "");
                if (u != null && u.ok && u.data != null && !u.data.isEmpty()) r.userId = u.data;
            }
            return r;
        } finally { setTagFilter(null); }
    }

    /**
     * EPC-targeted quick identify (no TID), with a short timeout.
     */
    public synchronized TagReading readTargetQuick(String epc) {
        return readTargetQuick(epc, false);
    }

    /** LED variant: the embedded read moves to the LED code bank. */
    public synchronized TagReading readTargetQuick(String epc, boolean ledUser) {
        if (!connected) return null;
        try {
            setTagFilter(hexToBytes(epc));
            return identifyTag(false, ledUser, 120);
        } finally { setTagFilter(null); }
    }

    /** EPC-targeted USER-bank read (two words); "" on failure. */
    public synchronized String readUser(String epc) {
        if (!connected) return "";
        try {
            setTagFilter(hexToBytes(epc));
            OpResult r = readTag(BANK_USER, 0, 2, "");
            // A failed read and an empty USER bank both come back as "".
            return (r != null && r.ok && r.data != null) ? r.data : "";
        } finally { setTagFilter(null); }
    }

    public synchronized TagReading readAtPower(String epc, int cdBm,
                                                boolean readTid, int attempts) {
        if (!connected) return null;
        // The new power stays in effect after return; this method does not restore it.
        setPower(cdBm);
        boolean filtered = epc != null && !epc.isEmpty();
        setTagFilter(filtered ? hexToBytes(epc) : null);
        try {
            // Zero or negative attempts still make one attempt.
            for (int i = 0; i < Math.max(1, attempts); i++) {
                TagReading r = identifyTag(readTid, 250);
                // The EPC is checked again after the read, so a tag that got past the filter is
                // retried rather than returned.
                if (r != null && (!filtered || r.epc.equalsIgnoreCase(epc))) return r;
            }
            return null;
        } finally {
            // Only a filter set here is cleared; in the unfiltered case it was already set to null
            // above.
            if (filtered) setTagFilter(null);
        }
    }

    /**
     * Proximity from minimum detection power: step the device power
     * 33 → 5 dBm and record the LAST level the tag still answered at.
     * Closer = detected at lower power.
     */
    public synchronized ProximityResult proximitySweep(String targetEpc, boolean readTid) {
        ProximityResult out = new ProximityResult();
        if (!connected) return out;
        TagReading lastGood = null;
        int lastPower = -1;
        for (int cd : SWEEP_LEVELS) {
            setPower(cd);
            TagReading r = identifyTag(readTid, 220);
            // Levels run high to low, and the sweep stops at the first miss. For example, answers
            // at 3300, 2800 and 2300 followed by a miss at 1800 give 2300.
            if (r == null) break;
            // A different tag answering also ends the sweep, so the result reflects only the
            // target.
            if (targetEpc != null && !targetEpc.isEmpty() && !r.epc.equalsIgnoreCase(targetEpc)) break;
            // The first, highest-power reading is kept; later levels only fill in a missing TID.
            if (lastGood == null) lastGood = r;
            else if ((lastGood.tid == null || lastGood.tid.isEmpty())
                    && r.tid != null && !r.tid.isEmpty()) lastGood.tid = r.tid;
            lastPower = cd;
        }
        // Full power is restored whether or not the tag was found.
        setPower(3300); // restore full power
        if (lastGood != null) {
            out.found = true;
            out.reading = lastGood;
            out.minPowerCdBm = lastPower;
            out.proximity = Proximity.fromMinPower(lastPower);
        }
        return out;
    }

    /** Stop any ongoing inventory. Safe to call if not scanning. */
    public synchronized void stopInventory() {
        // Returning early keeps the backend from being told to stop an inventory it never started.
        if (!scanning) return;
        UhfBackend b = backend;
        if (b != null) {
            try { b.stopInventory(); } catch (Throwable t) {
                Log.w(TAG, "stop error: " + t);
            }
        }
        // Cleared even when the backend stop threw, so a new start is not blocked.
        scanning = false;
    }

    public long totalReads() { return totalReads; }

    /** Hands an accepted reading to the listener on the main thread, as notifyError does. */
    private void notifyTag(TagReading r, boolean isNew) {
        main.post(() -> {
            InventoryListener l = listener;
            if (l != null) l.onTag(r, isNew);
        });
    }

    private void notifyError(String msg) {
        // Delivered on the main thread. The listener is read when the post runs, so a listener
        // swapped in the meantime receives the error.
        main.post(() -> {
            InventoryListener l = listener;
            if (l != null) l.onError(msg);
        });
    }

    public interface InventoryListener {
        void onTag(TagReading r, boolean isNew);
        void onError(String msg);
    }

    /** Result of a tag operation. */
    public static class OpResult {
        public final boolean ok;
        public final String  message;
        public final String  data;   // hex read data, for read
        public OpResult(boolean ok, String message, String data) {
            this.ok = ok; this.message = message; this.data = data;
        }
        static OpResult ok(String msg, String data) { return new OpResult(true,  msg, data); }
        static OpResult fail(String msg)            { return new OpResult(false, msg, null); }
        static OpResult of(UhfBackend.OpResult r) {
            if (r == null) return fail("No result");
            return new OpResult(r.ok, r.message, r.data);
        }
    }

    /** Outcome of a proximity sweep. */
    public static class ProximityResult {
        public boolean found;
        public TagReading reading;
        /** Lowest power (cdBm) at which the tag was still answered. */
        public int minPowerCdBm = 3300;
        public Proximity proximity = Proximity.VERY_FAR;

    }

    // ── READ / WRITE / LOCK / KILL ─────────────

    public synchronized OpResult readTag(int bank, int startBlock, int blocks, String accessPwd) {
        UhfBackend b = backend;
        if (!connected || b == null) return OpResult.fail("Reader not connected");
        return OpResult.of(b.readTag(bank, startBlock, blocks, accessPwd));
    }

    public synchronized OpResult writeTag(int bank, int startBlock, String dataHex, String accessPwd) {
        UhfBackend b = backend;
        if (!connected || b == null) return OpResult.fail("Reader not connected");
        return OpResult.of(b.writeTag(bank, startBlock, dataHex, accessPwd));
    }

    public synchronized OpResult writeEpc(String epcHex, String accessPwd) {
        UhfBackend b = backend;
        if (!connected || b == null) return OpResult.fail("Reader not connected");
        return OpResult.of(b.writeEpc(epcHex, accessPwd));
    }

    public synchronized OpResult lockTag(LockObj obj, LockType type, String accessPwd) {
        UhfBackend b = backend;
        if (!connected || b == null) return OpResult.fail("Reader not connected");
        return OpResult.of(b.lockTag(obj, type, accessPwd));
    }

    public synchronized OpResult killTag(String killPwd) {
        UhfBackend b = backend;
        if (!connected || b == null) return OpResult.fail("Reader not connected");
        return OpResult.of(b.killTag(killPwd));
    }

    // ── Static helpers ────────────────

    /** Parse a hex string into bytes (odd length is left-padded with 0).
     *  Returns empty on parse error. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) return new byte[0];
        hex = hex.trim().replace(" ", "");
        // For example, "ABC" becomes "0ABC", giving the bytes 0x0A and 0xBC.
        if (hex.length() % 2 != 0) hex = "0" + hex;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            try {
                out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            } catch (Exception e) { return new byte[0]; }
        }
        return out;
    }
}
