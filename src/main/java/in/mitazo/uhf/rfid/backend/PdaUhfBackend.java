/*
 * Adapts a vendor UHF reader SDK to the UhfBackend interface, and no SDK type leaves this class.
 * open powers the module and connects it over a UART. Most configuration and tag methods return
 * early or fail while the open flag is false. Inventory runs pass SDK tag reports through a shared
 * listener, which converts them to RawTag and forwards them to the TagSink stored by
 * startInventory; identifyOnce instead blocks on a latch until the first tag. Tag read, write,
 * lock and kill calls retry a fixed number of times and report through OpResult, and the
 * inventorying flag keeps runs from overlapping.
 */
package in.mitazo.uhf.rfid.backend;

import android.content.Context;
import android.util.Log;

import com.lanletix.uhf.UHFEngine;
import com.lanletix.uhf.UHFParamsOperator;
import com.lanletix.uhf.UHFSetting;
import com.lanletix.uhf.model.InventoryMode;
import com.lanletix.uhf.model.InventoryParams;
import com.daltavel.api.cls.ReadExceptionListener;
import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;

import in.mitazo.uhf.rfid.LockObj;
import in.mitazo.uhf.rfid.LockType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backend for the PDA stock UHF module ({@code com.lanletix.uhf} SDK).
 *
 * <p>SDK types stay inside this class; everything else talks to {@link UhfBackend}.</p>
 *
 * <ul>
 *   <li>Connect: {@code UHFSetting.initRoot(ctx)} → {@code UHFEngine.getEngine().powerOn()} →
 *       {@code connectModule(UART_PATH, 1)}.</li>
 *   <li>Power is passed to {@code Reader.AntPower} as a short in centi-dBm.</li>
 *   <li>Inventory option bits: 0x200 = RSSI, 0x800 = frequency, 0x8000 = embedded data
 *       (returned in {@code TagInfo.EmbededData}).</li>
 *   <li>Access passwords are always passed as 4 bytes; missing bytes are zero.</li>
 * </ul>
 */
public class PdaUhfBackend implements UhfBackend {

    private static final String TAG = "PdaUhfBackend";
    private static final String UART_PATH = "/dev/ttysWK0"; // UART device of the UHF module
    /**
     * Option bits are OR-ed into InventoryParams.option by startInventory and identifyOnce; the
     * embedded-data bit is added only while embedActive is set.
     */
    private static final int METAFLAG_RSSI = 0x200;
    private static final int METAFLAG_FREQ = 0x800;
    private static final int METAFLAG_EMDDATA = 0x8000;
    /**
     * Number of attempts per tag operation; each loop stops at the first MT_OK_ERR, and if every
     * attempt fails the last error code is reported.
     */
    private static final int OP_RETRIES = 3;

    private final Context appCtx;
    /**
     * Set only by a successful connectModule in open and cleared by close; volatile so isOpen can
     * read it without taking the lock.
     */
    private volatile boolean open = false;
    /**
     * True while an SDK inventory is running, including the short run inside identifyOnce, so a
     * second start is refused.
     */
    private volatile boolean inventorying = false;
    /**
     * Read by the listener lambdas outside the synchronized methods, so each listener copies it
     * into a local before use.
     */
    private volatile TagSink sink;
    /**
     * Records whether setEmbeddedRead last configured a bank; inventory runs use it to decide
     * whether to request embedded data.
     */
    private volatile boolean embedActive = false;

    public PdaUhfBackend(Context ctx) {
        // Keeps the application context, which lives as long as the process, instead of the
        // context that was passed in.
        this.appCtx = ctx.getApplicationContext();
    }

    @Override
    public String name() { return "CX1500N"; }

    @Override
    public boolean isOpen() { return open; }

    @Override
    public synchronized boolean open() {
        // Repeated calls after a successful connect return true without touching the hardware.
        if (open) return true;
        try {
            UHFSetting.initRoot(appCtx);
            UHFEngine.getEngine().powerOn();
            // Any result other than MT_OK_ERR counts as a failed connect.
            Reader.READER_ERR err = UHFEngine.getEngine().connectModule(UART_PATH, 1);
            open = (err == Reader.READER_ERR.MT_OK_ERR);
            if (!open) {
                Log.w(TAG, "connectModule failed: " + err);
                // Powers the module back off so a failed connect does not leave it powered; errors
                // from powerOff are swallowed.
                try { UHFEngine.getEngine().powerOff(); } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            Log.e(TAG, "connect error", t);
            open = false;
            // Any throwable, Errors as well as exceptions, is handled like a failed connect.
            try { UHFEngine.getEngine().powerOff(); } catch (Throwable ignored) {}
        }
        return open;
    }

    @Override
    public synchronized void close() {
        try {
            // An active inventory is stopped before disconnecting; calling the synchronized
            // stopInventory from here is fine because Java monitors are reentrant.
            if (inventorying) stopInventory();
            UHFEngine.getEngine().disconnectModule();
            UHFEngine.getEngine().powerOff();
        } catch (Throwable t) {
            Log.w(TAG, "disconnect error: " + t);
        }
        // open is cleared even when disconnect or powerOff throws, so a later open call will try
        // to connect again.
        open = false;
    }

    @Override
    public synchronized void setPower(int centiDbm) {
        if (!open) return;
        try {
            // Only antenna 1 is configured, with the same value for read and write power; e.g.
            // 3000 centi-dBm means 30 dBm, and the cast to short limits the usable range to 32767.
            Reader.AntPowerConf conf = new Reader.AntPowerConf();
            Reader.AntPower p = new Reader.AntPower();
            p.antid = 1;
            p.readPower = (short) centiDbm;
            p.writePower = (short) centiDbm;
            conf.Powers[0] = p;
            conf.antcnt = 1;
            UHFParamsOperator.getInstance().setAntPowerConf(conf);
        } catch (Throwable t) {
            Log.w(TAG, "setPower error: " + t);
        }
    }

    @Override
    public synchronized void applyParams(int centiDbm, int profileRegion, int session, int target, int rfMode) {
        if (!open) return;
        try {
            // setPower re-enters the monitor and swallows its own errors, so a power failure does
            // not stop the region and Gen2 settings below.
            setPower(centiDbm);
            UHFParamsOperator p = UHFParamsOperator.getInstance();
            p.setRegionConf(regionFor(profileRegion));
            p.setGen2Session(session);
            p.setGen2Target(target);
            p.setGen2TagEncoding(rfMode);
        } catch (Throwable t) {
            Log.w(TAG, "applyParams error: " + t);
        }
    }

    @Override
    public synchronized void setSession(int session) {
        if (!open) return;
        try { UHFParamsOperator.getInstance().setGen2Session(session); }
        catch (Throwable t) { Log.w(TAG, "setSession error: " + t); }
    }

    @Override
    public synchronized void setRegion(int profileRegion) {
        if (!open) return;
        try { UHFParamsOperator.getInstance().setRegionConf(regionFor(profileRegion)); }
        catch (Throwable t) { Log.w(TAG, "setRegion error: " + t); }
    }

    @Override
    public synchronized void setTarget(int target) {
        if (!open) return;
        try { UHFParamsOperator.getInstance().setGen2Target(target); }
        catch (Throwable t) { Log.w(TAG, "setTarget error: " + t); }
    }

    /** Configure (or cancel, when bank is NONE) embedded tag data read during inventory. */
    @Override
    public synchronized void setEmbeddedRead(EmbedBank bank, int startAddr, int byteCount) {
        if (!open) return;
        try {
            // A null bank is treated like NONE and clears the SDK embedded-data configuration.
            if (bank == null || bank == EmbedBank.NONE) {
                embedActive = false;
                UHFParamsOperator.getInstance().setTagEmbededData(null);
            } else {
                embedActive = true;
                // Builds the SDK descriptor: the bank comes from sdkBank, the start address and
                // byte count are forwarded unchanged, and the access password is left null.
                Reader.EmbeddedData_ST edata = new Reader.EmbeddedData_ST();
                edata.accesspwd = null;
                edata.bank = sdkBank(bank);
                edata.startaddr = startAddr;
                edata.bytecnt = byteCount;
                UHFParamsOperator.getInstance().setTagEmbededData(edata);
            }
        } catch (Throwable t) {
            Log.w(TAG, "setEmbeddedRead error: " + t);
        }
    }

    /** Set an EPC-bank mask; null or empty clears the filter. */
    @Override
    public synchronized void setTagFilter(byte[] epcBytes) {
        // Runs without the open check that the other setters have; any throwable from the SDK is
        // only logged.
        try {
            if (epcBytes == null || epcBytes.length == 0) {
                UHFParamsOperator.getInstance().setTagFilter(null);
                return;
            }
            // EPC bank = 1; skip first 32 bits (CRC+PC), mask the EPC bytes.
            Reader.TagFilter_ST f = new Reader.TagFilter_ST();
            f.bank = 1;
            f.startaddr = 2 * 16;
            // The mask length is in bits, e.g. a 12-byte EPC gives flen 96, and the caller's array
            // is stored in the filter as-is.
            f.flen = epcBytes.length * 8;
            f.fdata = epcBytes;
            f.isInvert = 0;
            UHFParamsOperator.getInstance().setTagFilter(f);
        } catch (Throwable t) {
            Log.w(TAG, "setTagFilter error: " + t);
        }
    }

    /**
     * NONE is filtered out by setEmbeddedRead before this is called; TID and any unmatched value
     * fall to the default of 2.
     */
    private static int sdkBank(EmbedBank bank) {
        // Banks: RFU=0 (reserved), EPC=1, TID=2, USER=3.
        switch (bank) {
            case USER: return 3;
            case RFU: return 0;
            case TID:
            default: return 2;
        }
    }

    /**
     * Maps 0 to RG_NA, 1 to RG_EU3 and 3 to RG_OPEN; 2, negative numbers and all other values fall
     * to RG_PRC.
     */
    private static Reader.Region_Conf regionFor(int profileRegion) {
        switch (profileRegion) {
            case 0: return Reader.Region_Conf.RG_NA;
            case 1: return Reader.Region_Conf.RG_EU3;
            case 3: return Reader.Region_Conf.RG_OPEN;
            default: return Reader.Region_Conf.RG_PRC;
        }
    }

    @Override
    public synchronized boolean startInventory(boolean continuous, TagSink sink) {
        // Returns false without touching the sink when the reader is closed or a run is already
        // active.
        if (!open || inventorying) return false;
        // The sink is stored before the run starts so the shared listeners can forward the first
        // reports; stopInventory does not clear it.
        this.sink = sink;
        try {
            InventoryParams p = new InventoryParams();
            p.ants = new int[]{1};
            // A continuous run uses a timeout of 50 with multi-tag fast mode; a single run uses
            // 500 with single-tag mode.
            p.timeout = (short) (continuous ? 50 : 500);
            p.smartMode = Reader.IT_MODE.IT_MODE_CT;
            p.inventoryMode = continuous
                    ? InventoryMode.MULTI_TAG_FAST
                    : InventoryMode.SINGLE_TAG;
            p.isReadTid = false;
            // RSSI + frequency, plus embedded data when configured.
            p.option = METAFLAG_RSSI | METAFLAG_FREQ | (embedActive ? METAFLAG_EMDDATA : 0);
            // Set before the SDK call; if startInventory throws, the catch resets it and passes
            // the message to the sink.
            inventorying = true;
            UHFEngine.getEngine().startInventory(p, readListener, exceptionListener);
            return true;
        } catch (Throwable t) {
            inventorying = false;
            if (sink != null) sink.onError("Inventory start failed: " + t.getMessage());
            return false;
        }
    }

    @Override
    public synchronized void stopInventory() {
        // No-op when no run is active; the flag is cleared even if the SDK stop throws, so a new
        // start is allowed.
        if (!inventorying) return;
        try {
            UHFEngine.getEngine().stopInventory();
        } catch (Throwable t) {
            Log.w(TAG, "stop error: " + t);
        }
        inventorying = false;
    }

    /**
     * Used by every startInventory run. Null lists, a missing sink and tags that toRawTag rejects
     * are dropped, and the sink is called only with a non-empty batch.
     */
    private final ReadListener readListener = (List<Reader.TagInfo> tags) -> {
        if (tags == null) return;
        // Copies the volatile field once so one batch goes to a single sink even if startInventory
        // replaces it meanwhile.
        TagSink s = sink;
        if (s == null) return;
        List<RawTag> out = new ArrayList<>(tags.size());
        for (Reader.TagInfo t : tags) {
            RawTag rt = toRawTag(t);
            if (rt != null) out.add(rt);
        }
        if (!out.isEmpty()) s.onTags(out);
    };

    /**
     * Forwards SDK read exceptions as text to the current sink; they are dropped when there is no
     * sink.
     */
    private final ReadExceptionListener exceptionListener = e -> {
        TagSink s = sink;
        if (s != null) s.onError("Read exception: " + e);
    };

    private static RawTag toRawTag(Reader.TagInfo t) {
        // Returns null for tags with no EPC bytes or an empty hex string, and callers skip those
        // tags.
        if (t == null || t.EpcId == null) return null;
        String epc = Reader.bytes_Hexstr(t.EpcId);
        if (epc == null || epc.isEmpty()) return null;
        RawTag rt = new RawTag(epc, t.RSSI, t.Frequency);
        rt.phase = readPhase(t);
        // embeddedHex stays "" when the report carries no embedded data; a null hex conversion
        // also becomes "".
        if (t.EmbededData != null) {
            String emb = Reader.bytes_Hexstr(t.EmbededData);
            rt.embeddedHex = (emb != null) ? emb : "";
        }
        return rt;
    }

    @Override
    public synchronized RawTag identifyOnce(int timeoutMs) {
        // Returns null at once when the reader is closed or a run is active.
        if (!open || inventorying) return null;
        // Single-shot: listen for the first tag read via a short SINGLE_TAG inventory.
        final RawTag[] hit = new RawTag[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            InventoryParams p = new InventoryParams();
            p.ants = new int[]{1};
            p.timeout = 500;
            p.smartMode = Reader.IT_MODE.IT_MODE_CT;
            p.inventoryMode = InventoryMode.SINGLE_TAG;
            p.isReadTid = false;
            p.option = METAFLAG_RSSI | METAFLAG_FREQ | (embedActive ? METAFLAG_EMDDATA : 0);
            ReadListener rl = tags -> {
                // The hit[0] == null test keeps only the first tag; only element 0 of each list is
                // examined, and later reports are ignored.
                if (tags != null && !tags.isEmpty() && hit[0] == null) {
                    RawTag rt = toRawTag(tags.get(0));
                    if (rt != null) { hit[0] = rt; latch.countDown(); }
                }
            };
            inventorying = true;
            // Read exceptions are discarded during the single shot, so a failure shows up only as
            // a null result.
            UHFEngine.getEngine().startInventory(p, rl, e -> { });
            // Waits up to timeoutMs and ignores the await result, so a timeout and an early tag
            // both go on to finally. The monitor stays held meanwhile, so other synchronized calls
            // block until this returns.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            Log.w(TAG, "identifyOnce error: " + t);
        } finally {
            // Stops the run and clears the flag on every exit path: tag found, timeout, interrupt
            // or SDK error.
            try { UHFEngine.getEngine().stopInventory(); } catch (Throwable ignored) {}
            inventorying = false;
        }
        return hit[0];
    }

    /** Best-effort reflective read of a "Phase" field on TagInfo; 0 when absent. */
    private static int readPhase(Reader.TagInfo t) {
        try {
            // getField finds only public fields, inherited ones included; a missing field, a
            // non-numeric value or any throwable gives 0.
            java.lang.reflect.Field f = t.getClass().getField("Phase");
            Object v = f.get(t);
            return (v instanceof Number) ? ((Number) v).intValue() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------
    // Tag operations
    // ---------------------------------------------------------------------

    /** Parses up to 4 hex bytes into a 4-byte password buffer; missing bytes stay zero. */
    private static byte[] pwd(String pwdHex) {
        // Stops after 4 bytes or at the last full pair of hex digits; e.g. "1234" sets out[0]=0x12
        // and out[1]=0x34, leaves the rest 0, and a trailing odd digit is dropped.
        byte[] out = new byte[4];
        if (pwdHex == null) return out;
        String s = pwdHex.trim().replace(" ", "");
        int i = 0;
        try {
            while (i + 1 < s.length() && i / 2 < 4) {
                out[i / 2] = (byte) Integer.parseInt(s.substring(i, i + 2), 16);
                i += 2;
            }
        } catch (Exception ignored) { }
        return out;
    }

    @Override
    public synchronized OpResult readTag(int bank, int wordAddr, int wordCount, String accessPwdHex) {
        if (!open) return OpResult.fail("Reader not connected");
        // The buffer holds wordCount*2 bytes and at least 2; e.g. 4 words need 8 bytes, while
        // wordCount 0 still gets a 2-byte buffer.
        int dataLen = wordCount * 2;
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        byte[] data = new byte[Math.max(2, dataLen)];
        try {
            for (int i = 0; i < OP_RETRIES; i++) {
                // bank is cast to char for the SDK, and the password is parsed again on each
                // attempt.
                err = UHFEngine.getEngine().getTagData(1, (char) bank, wordAddr, wordCount,
                        data, pwd(accessPwdHex), (short) 1000);
                if (err == Reader.READER_ERR.MT_OK_ERR) break;
            }
            if (err == Reader.READER_ERR.MT_OK_ERR) {
                // Returns the whole buffer as hex, so a wordCount of 0 still yields 2 bytes.
                return OpResult.ok("Read OK", Reader.bytes_Hexstr(data));
            }
            return OpResult.fail("Read failed: " + err);
        } catch (Throwable t) {
            return OpResult.fail("Read error: " + t.getMessage());
        }
    }

    @Override
    public synchronized OpResult writeTag(int bank, int wordAddr, String dataHex, String accessPwdHex) {
        if (!open) return OpResult.fail("Reader not connected");
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        try {
            // hexToBytes prefixes a 0 digit to odd-length hex and returns an empty array on a bad
            // digit, which is rejected below as no data.
            byte[] data = hexToBytes(dataHex);
            if (data.length == 0) return OpResult.fail("No data to write");
            for (int i = 0; i < OP_RETRIES; i++) {
                // The byte length is passed as given; unlike writeEpc, this path does not pad to
                // whole words.
                err = UHFEngine.getEngine().writeTagData(1, (char) bank, wordAddr, data, data.length,
                        pwd(accessPwdHex), (short) 1000);
                if (err == Reader.READER_ERR.MT_OK_ERR) break;
            }
            return (err == Reader.READER_ERR.MT_OK_ERR)
                    ? OpResult.ok("Write OK", null)
                    : OpResult.fail("Write failed: " + err);
        } catch (Throwable t) {
            return OpResult.fail("Write error: " + t.getMessage());
        }
    }

    @Override
    public synchronized OpResult writeEpc(String epcHex, String accessPwdHex) {
        if (!open) return OpResult.fail("Reader not connected");
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        try {
            byte[] epc = hexToBytes(epcHex);
            if (epc.length == 0) return OpResult.fail("No EPC to write");
            if (epc.length % 2 != 0) { // pad to a whole number of 16-bit words
                // Appends one zero byte at the end, e.g. 5 bytes become 6, which is 3 words; odd
                // digit counts were already given a leading 0 digit by hexToBytes.
                byte[] pad = new byte[epc.length + 1];
                System.arraycopy(epc, 0, pad, 0, epc.length);
                epc = pad;
            }
            for (int i = 0; i < OP_RETRIES; i++) {
                err = UHFEngine.getEngine().writeTagEpcEx(1, epc, epc.length,
                        pwd(accessPwdHex), (short) 1000);
                if (err == Reader.READER_ERR.MT_OK_ERR) break;
            }
            return (err == Reader.READER_ERR.MT_OK_ERR)
                    ? OpResult.ok("EPC written", null)
                    : OpResult.fail("Write failed: " + err);
        } catch (Throwable t) {
            return OpResult.fail("Write error: " + t.getMessage());
        }
    }

    @Override
    public synchronized OpResult lockTag(LockObj obj, LockType type, String accessPwdHex) {
        if (!open) return OpResult.fail("Reader not connected");
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        try {
            // Both mappings return null when the SDK enum lacks the constant, and that case is
            // reported as unsupported instead of throwing.
            Reader.Lock_Obj lo = sdkLockObj(obj);
            Reader.Lock_Type lt = sdkLockType(obj, type);
            if (lo == null || lt == null) return OpResult.fail("Lock not supported for this area");
            for (int i = 0; i < OP_RETRIES; i++) {
                // The SDK enum values are narrowed: the lock object to a byte and the lock type to
                // a short.
                err = UHFEngine.getEngine().lockTag(1, (byte) lo.value(),
                        (short) lt.value(), pwd(accessPwdHex), (short) 1000);
                if (err == Reader.READER_ERR.MT_OK_ERR) break;
            }
            return (err == Reader.READER_ERR.MT_OK_ERR)
                    ? OpResult.ok("Lock OK", null)
                    : OpResult.fail("Lock failed: " + err);
        } catch (Throwable t) {
            return OpResult.fail("Lock error: " + t.getMessage());
        }
    }

    /**
     * Resolves SDK constants by name with valueOf, so an absent name throws and yields null, as
     * does a null argument. Any LockObj value not listed maps to LOCK_OBJECT_BANK3.
     */
    private static Reader.Lock_Obj sdkLockObj(LockObj o) {
        try {
            switch (o) {
                case KILL_PASSWORD:
                    return Reader.Lock_Obj.valueOf("LOCK_OBJECT_KILL_PASSWORD");
                case ACCESS_PASSWORD:
                    return Reader.Lock_Obj.valueOf("LOCK_OBJECT_ACCESS_PASSWD");
                case EPC:
                    return Reader.Lock_Obj.valueOf("LOCK_OBJECT_BANK1");
                case TID:
                    return Reader.Lock_Obj.valueOf("LOCK_OBJECT_BANK2");
                default:
                    return Reader.Lock_Obj.valueOf("LOCK_OBJECT_BANK3");
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Joins an area prefix and a type suffix, e.g. EPC with PERMALOCK gives BANK1_PERM_LOCK. Types
     * other than UNLOCK and PERMALOCK use _LOCK, and an unknown name or a null argument returns
     * null.
     */
    private static Reader.Lock_Type sdkLockType(LockObj o, LockType t) {
        try {
            String prefix;
            switch (o) {
                case KILL_PASSWORD: prefix = "KILL_PASSWORD"; break;
                case ACCESS_PASSWORD: prefix = "ACCESS_PASSWD"; break;
                case EPC: prefix = "BANK1"; break;
                case TID: prefix = "BANK2"; break;
                default: prefix = "BANK3"; break;
            }
            String suffix;
            switch (t) {
                case UNLOCK: suffix = "_UNLOCK"; break;
                case PERMALOCK: suffix = "_PERM_LOCK"; break;
                default: suffix = "_LOCK"; break;
            }
            return Reader.Lock_Type.valueOf(prefix + suffix);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public synchronized OpResult killTag(String killPwdHex) {
        if (!open) return OpResult.fail("Reader not connected");
        Reader.READER_ERR err = Reader.READER_ERR.MT_OK_ERR;
        try {
            for (int i = 0; i < OP_RETRIES; i++) {
                // pwd fills a null or short kill password with zeros up to 4 bytes before each
                // attempt.
                err = UHFEngine.getEngine().killTag(1, pwd(killPwdHex), (short) 1000);
                if (err == Reader.READER_ERR.MT_OK_ERR) break;
            }
            return (err == Reader.READER_ERR.MT_OK_ERR)
                    ? OpResult.ok("Tag destroyed", null)
                    : OpResult.fail("Destroy failed: " + err);
        } catch (Throwable t) {
            return OpResult.fail("Destroy error: " + t.getMessage());
        }
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null) return new byte[0];
        String s = hex.trim().replace(" ", "");
        // An odd digit count gets a leading zero, e.g. "ABC" becomes 0x0A,0xBC. Any invalid digit
        // discards everything and returns an empty array, which callers treat as no data.
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] out = new byte[s.length() / 2];
        try {
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (Exception e) {
            return new byte[0];
        }
        return out;
    }

    @Override
    public boolean applyLedProfile() {
        // No LED profile support on this backend.
        return false;
    }
}
