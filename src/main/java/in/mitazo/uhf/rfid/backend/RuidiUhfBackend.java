package in.mitazo.uhf.rfid.backend;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import cn.com.example.rfid.driver.RfidDriver;

import com.hc.so.HcPowerCtrl;

import in.mitazo.uhf.rfid.LockObj;
import in.mitazo.uhf.rfid.LockType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ruidi HC720-family backend: a Ruidi UM7-family module driven through the
 * vendor {@code RfidDriver} API.
 *
 * Module support is checked at runtime:
 *  - every vendor call is wrapped in {@link Throwable}, so a method missing
 *    from the driver cannot crash the app;
 *  - {@link #open()} only succeeds when the UM7 actually answers
 *    {@code GetUm7Fw}.
 * Tag memory operations are not implemented and return a controlled failure.
 */
public class RuidiUhfBackend implements UhfBackend {

    /**
     * Log tag for every warning and info line from this backend.
     */
    private static final String TAG = "RuidiUhfBackend";
    private static final boolean VERBOSE = false;

    /** UART node the Ruidi vendor driver talks on. */
    private static final String UART_PATH = "/dev/ttysWK0";
    private static final int BAUD = 115200;

    private static final String NOT_YET = "Not supported on this reader yet";
    /** Vendor error strings returned instead of data. */
    private static final String NO_DATA = "-1000";
    private static final String ERR_DATA = "-1020";

    /**
     * One driver and power controller per backend; open() and close() act on both.
     */
    private final RfidDriver driver = new RfidDriver();
    private final HcPowerCtrl power = new HcPowerCtrl();

    /**
     * Volatile because pollLoop reads it on its own thread to know when to stop.
     */
    private volatile boolean open = false;

    // -- Inventory bank modes and LED-profile drive constants.
    // The LED profile reads RFU data alongside the EPC via
    // SetRFIDInventoryBankDataTogether(5,4,1,1).
    private static final int MODE_EPC          = 0; // SetRFIDInventoryBankDataTogether
    private static final int LED_REGION_USA     = 0; // SetUm7Region: USA

    private static final int MODE_EPC_TID      = 1;
    private static final int MODE_EPC_USR      = 2;
    private static final int MODE_EPC_RFU      = 5;
    private static final int LED_RFU_ADDR       = 4; // reserved/RFU bank address
    private static final int LED_RFU_WORDS      = 1; // data length 1
    private static final int LED_SESSION_S1     = 1; // session S1
    private static final int LED_WORKMODE_RANGING = 2; // SetRFIDQuerWorkingMode
    private static final int LED_RANGING_WORK_MS = 100; // SetScanWorkWaitTime
    private static final int LED_RANGING_WAIT_MS = 200;
    private static final int LED_RANGING_LINK    = 5; // SetRFIDLinkCombination
    /** Settle time after Uartinit before the first command. */
    private static final long POWER_SETTLE_MS = 400;
    /** Vendor "all ok" status code returned by Uartinit. */
    private static final int STATUS_OK = 1000;

    /**
     * Non-null exactly while an inventory run is active; startInventory and identifyOnce refuse to
     * start while it is set.
     */
    private volatile Thread pollThread;
    private volatile TagSink sink;

    public RuidiUhfBackend(final Context ctx) {
        // nothing to initialise from the context
    }

    @Override
    public String name() { return "HC720S"; }

    @Override
    public boolean isOpen() { return open; }

    /**
     * True when the vendor driver is available and either the model name
     * starts with "HC" or the {@code /dev/iodev} node exists. Does not
     * require {@link #open()} to succeed.
     */
    public static boolean looksLikeThisDevice() {
        if (!RfidDriver.isAvailable()) return false;
        // Locale.US keeps the upper-casing independent of the device language, so a Turkish locale
        // cannot turn "hc" into something that no longer matches "HC".
        final boolean hcModel = Build.MODEL != null
                && Build.MODEL.toUpperCase(Locale.US).startsWith("HC");
        if (hcModel) return true;
        // the device node existing means the UART/power path is there; the reader
        // is likely present (it may just not be answering yet).
        return new File("/dev/iodev").exists();
    }

    /**
     * Power the module rails via the vendor {@link HcPowerCtrl}
     * (uhfPower -> uhfCtrl -> identityPower -> identityCtrl), open the UART,
     * then after a settle delay probe the firmware with GetUm7Fw.
     * Success is a non-error firmware answer.
     */
    @Override
    public synchronized boolean open() {
        // Repeated calls while open do not power-cycle or reopen the UART.
        if (open) return true;
        if (!RfidDriver.isAvailable()) return false; // no driver -> not a Ruidi reader
        try {
            powerRails(1);
            final int rc = driver.Uartinit(UART_PATH, BAUD);
            // Anything other than the vendor OK code counts as failure, and the rails are dropped
            // so a failed open leaves the module unpowered.
            if (rc != STATUS_OK) {
                Log.w(TAG, "Uartinit failed: " + rc);
                powerRails(0);
                return false;
            }
            // module needs a settle window before it answers
            SystemClock.sleep(POWER_SETTLE_MS);
            final String fw = safe(driver.GetUm7Fw());
            // Non-empty and not a vendor error code => module answered.
            if (fw.isEmpty() || fw.equals(NO_DATA) || fw.equals(ERR_DATA)) {
                Log.w(TAG, "no UM7 firmware response (" + fw + ") — not a Ruidi module");
                try { driver.CloseUart(); } catch (Throwable ignored) {}
                powerRails(0);
                return false;
            }
            Log.i(TAG, "Ruidi module up, UM7 fw=" + fw);
            open = true;
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "open error: " + t);
            // Whatever threw, the UART is closed and the rails go back off so the next open()
            // starts from a powered-down module.
            try { driver.CloseUart(); } catch (Throwable ignored) {}
            try { powerRails(0); } catch (Throwable ignored) {}
            open = false;
            return false;
        }
    }

    @Override
    public synchronized void close() {
        try {
            // The poll thread is stopped first, so it is no longer calling GetDataFromBuf when the
            // UART closes.
            stopInventory();
            if (open) driver.CloseUart();
        } catch (Throwable t) {
            Log.w(TAG, "close error: " + t);
        }
        // release the rails
        try { powerRails(0); } catch (Throwable ignored) {}
        open = false;
    }

    /**
     * Switch the four power rails in order (power before ctrl; uhf group
     * before identity group). A failure is logged and aborts the rest of
     * the sequence; open() still proceeds to probe.
     */
    private void powerRails(final int v) {
        // Without the vendor power library the rails are left alone and open() still tries the
        // UART.
        if (!HcPowerCtrl.isAvailable()) {
            return;
        }
        // Power goes before ctrl, and the uhf pair before the identity pair. The first throw skips
        // the remaining rails.
        try {
            power.uhfPower(v);
            power.uhfCtrl(v);
            power.identityPower(v);
            power.identityCtrl(v);
        } catch (Throwable t) {
            Log.w(TAG, "power rails " + v + " failed: " + t);
        }
    }

    /**
     * Null becomes "", so callers can use isEmpty() and equals() without null checks.
     */
    private static String safe(final String s) { return s == null ? "" : s.trim(); }

    @Override
    public synchronized void setPower(final int centiDbm) {
        if (!open) return;
        // vendor API takes integer dBm; clamp to 0..33 and pass the same
        // value for both power arguments.
        final int p = Math.max(0, Math.min(33, centiDbm / 100));
        try {
            driver.setRFIDTxPower(p, p, 1, 1);
        } catch (Throwable t) {
            Log.w(TAG, "setPower error: " + t);
        }
    }

    @Override
    public synchronized void applyParams(final int txPowerCentiDbm, final int regionIdx,
                                         final int session, final int target, final int rfPreset) {
        if (!open) return;
        // Core config only: power, region, session, target. rfPreset is not applied.
        setPower(txPowerCentiDbm);
        setRegion(regionIdx);
        setSession(session);
        setTarget(target);
    }

    @Override
    public synchronized void setRegion(final int regionIdx) {
        if (!open) return;
        try {
            driver.SetUm7Region(regionCode(regionIdx));
        } catch (Throwable t) { Log.w(TAG, "setRegion error: " + t); }
    }

    public synchronized void setSession(final int session) {
        if (!open) return;
        // session lives in bits 5:4 of para[3]
        updateGen2(3, 0xCF, (session & 0x03) << 4);
    }

    public synchronized void setTarget(final int target) {
        if (!open) return; // values other than 0/1 are ignored
        // Any value other than 0 or 1 leaves the current target bit unchanged.
        if (target != 0 && target != 1) return;
        // Mask 0xBF clears bit 6 only, and target 1 sets it to 0x40.
        updateGen2(3, 0xBF, (target & 0x01) << 6);
    }

    /**
     * Read-modify-write of the Gen2 param block: get the current 8 bytes
     * (16 hex chars) from the module, keep only the bits of {@code keepMask}
     * in byte {@code byteIdx}, OR in {@code orValue}, and set it back. This
     * preserves the rest of the Gen2 config (unlike a blind
     * {@code SetRFIDGen2Para}). If the current config can't be read the
     * update is skipped.
     */
    private void updateGen2(final int byteIdx, final int keepMask, final int orValue) {
        try {
            final String hex = safe(driver.GetRFIDGen2Para());
            // Vendor error answers start with "-1", as in -1000 and -1020. Fewer than 16 hex
            // characters cannot fill the 8 bytes parsed below.
            if (hex.isEmpty() || hex.startsWith("-1") || hex.length() < 16) {
                Log.w(TAG, "GetRFIDGen2Para returned " + hex);
                return;
            }
            final int[] para = new int[10]; // 8 used
            for (int i = 0; i < 8; i++) {
                // Each byte comes from two hex characters, so byte i is characters 2i and 2i+1.
                para[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            para[byteIdx] = (para[byteIdx] & keepMask) | orValue;
            driver.SetRFIDGen2Para(1, para);
        } catch (Throwable t) {
            Log.w(TAG, "updateGen2 error: " + t);
        }
    }

    /**
     * Arm the LED profile:
     * SetUm7Region(USA) -> SetRFIDQuerWorkingMode(RANGING,true) ->
     * SetRFIDLinkCombination(5) -> SetScanWorkWaitTime(100,200,true) ->
     * session S1 -> EPC+RFU inventory data (addr 4, 1 word).
     * Returns true unless a vendor call throws.
     */
    @Override
    public synchronized boolean applyLedProfile() {
        if (!open) return false;
        try {
            driver.SetUm7Region(LED_REGION_USA);
            driver.SetRFIDQuerWorkingMode(LED_WORKMODE_RANGING, true);
            driver.SetRFIDLinkCombination(LED_RANGING_LINK, 1);
            driver.SetScanWorkWaitTime(LED_RANGING_WORK_MS, LED_RANGING_WAIT_MS, true);
            // This goes through the read-modify-write path, so the target bit set earlier is kept.
            setSession(LED_SESSION_S1);
            driver.SetRFIDInventoryBankDataTogether(MODE_EPC_RFU, LED_RFU_ADDR, LED_RFU_WORDS, 1);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "applyLedProfile error: " + t);
            return false;
        }
    }

    /**
     * Embedded-bank follow-read: report the given bank's data together with
     * each EPC. NONE (or null) switches back to EPC only.
     */
    @Override
    public synchronized void setEmbeddedRead(final EmbedBank bank, int startAddr, int byteCount) {
        if (!open) return;
        try {
            final int modeId;
            final int wc;
            if (bank == null || bank == EmbedBank.NONE) {
                modeId = MODE_EPC;
                // In EPC-only mode the address is forced to 0 and the word count is the minimum of
                // 1.
                wc = LED_RFU_WORDS;
                startAddr = 0;
            } else if (bank == EmbedBank.RFU) {
                modeId = MODE_EPC_RFU;
                // Bytes are converted to 16-bit words, rounded down, with at least 1. For example,
                // 5 bytes gives 2 words and 0 or 1 byte gives 1 word.
                wc = Math.max(1, byteCount / 2);
            } else if (bank == EmbedBank.USER) {
                modeId = MODE_EPC_USR;
                wc = Math.max(1, byteCount / 2);
            } else {
                // Any other non-NONE bank is read as TID.
                modeId = MODE_EPC_TID;
                wc = Math.max(1, byteCount / 2);
            }
            driver.SetRFIDInventoryBankDataTogether(modeId, startAddr, wc, 1);
        } catch (Throwable t) {
            Log.w(TAG, "setEmbeddedRead error: " + t);
        }
    }

    /**
     * Selective inventory: pass the EPC as a hex string so the module only
     * reports tags whose EPC starts with it. EPC memory (bank 1) starting at
     * bit 32 (after the CRC and PC words), {@code epcBytes.length*8} bits
     * long. Empty/null clears the filter.
     */
    @Override
    public synchronized void setTagFilter(final byte[] epcBytes) {
        if (!open) return;
        try {
            if (epcBytes == null || epcBytes.length == 0) {
                driver.SetRFIDInventoryFilter(0, 0, 0, "", 0);
                return;
            }
            final StringBuilder hex = new StringBuilder(epcBytes.length * 2);
            // Two upper-case hex characters per byte, and the mask length follows the byte count.
            // For example, 12 bytes give 24 characters and 96 bits.
            for (final byte b : epcBytes) hex.append(String.format("%02X", b));
            final int bits = epcBytes.length * 8;
            // bank=1 (EPC), startBit=32, bit length, mask hex, flag=1
            driver.SetRFIDInventoryFilter(1, 32, bits, hex.toString(), 1);
        } catch (Throwable t) {
            Log.w(TAG, "setTagFilter error: " + t);
        }
    }

    @Override
    public synchronized boolean startInventory(final boolean continuous, final TagSink s) {
        // Only one run at a time; a second start returns false without touching the sink.
        if (!open || pollThread != null) return false;
        // The sink is stored before the poll thread exists, so the first batch always sees it.
        sink = s;
        try {
            // readmore(0) = start multi-tag rounds (vendor style 0)
            final int rc = driver.readmore(0);
            if (rc == -1000 || rc == -1020) {
                Log.w(TAG, "readmore failed: " + rc);
                return false;
            }
        } catch (Throwable t) {
            Log.w(TAG, "startInventory error: " + t);
            return false;
        }
        // Daemon, so a run that is never stopped does not keep the process alive.
        pollThread = new Thread(this::pollLoop, "ruidi-inventory");
        pollThread.setDaemon(true);
        pollThread.start();
        return true;
    }

    /**
     * While readmore(0) runs, the module buffers tags; drain them with
     * GetDataFromBuf until it returns nothing or a vendor error code.
     */
    private void pollLoop() {
        final List<RawTag> batch = new ArrayList<RawTag>(16);
        // Exits when stopInventory clears pollThread (or a later start replaces it) or close()
        // clears open.
        while (pollThread == Thread.currentThread() && open) {
            batch.clear();
            // read at most 8 buffered lines per round
            for (int i = 0; i < 8; i++) {
                String line;
                try {
                    line = driver.GetDataFromBuf();
                } catch (Throwable t) {
                    Log.w(TAG, "poll error: " + t);
                    // A throwing driver ends the loop for good, and pollThread stays set until
                    // stopInventory.
                    return;
                }
                if (line == null) break;
                line = line.trim();
                if (line.isEmpty() || line.equals(NO_DATA) || line.equals(ERR_DATA)) break;
                final RawTag t = parseTag(line);
                if (t != null) batch.add(t);
            }
            final TagSink s = sink;
            if (!batch.isEmpty() && s != null) {
                // The sink gets a copy, because batch is cleared and reused on the next round.
                s.onTags(new ArrayList<RawTag>(batch));
            }
            // Polls faster while tags are arriving and backs off to 10 ms when the buffer is
            // empty.
            SystemClock.sleep(batch.isEmpty() ? 10 : 3);
        }
    }

    @Override
    public synchronized void stopInventory() {
        final Thread t = pollThread;
        // Clearing the field first lets pollLoop see the stop on its next check.
        pollThread = null;
        if (t != null) {
            // The wait is bounded at 300 ms, so a poll stuck in the driver cannot hang
            // stopInventory.
            try { t.join(300); } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            if (open) {
                driver.StopContinueRead();
            }
        } catch (Throwable t2) {
            Log.w(TAG, "stopInventory error: " + t2);
        }
    }

    /**
     * Repeated single reads (vendor style 0). Returns the first valid tag seen
     * within {@code windowMs} (at least 50 ms), or null.
     */
    @Override
    public synchronized RawTag identifyOnce(final int windowMs) {
        // Single reads are refused during a continuous run.
        if (!open || pollThread != null) return null;
        final long deadline = SystemClock.uptimeMillis() + Math.max(50, windowMs);
        try {
            // The do-while makes at least one read attempt even if the window has already passed.
            do {
                final String r = safe(driver.InventorySingle(0));
                if (!r.isEmpty() && !r.equals(NO_DATA) && !r.equals(ERR_DATA)) {
                    final RawTag t = parseTag(r);
                    if (t != null) return t;
                }
                SystemClock.sleep(10);
            } while (SystemClock.uptimeMillis() < deadline);
        } catch (Throwable t) {
            Log.w(TAG, "identifyOnce error: " + t);
        }
        return null;
    }

    /**
     * Parse one module data line of the form
     * {@code [PC 4][EPC][bank data][RSSI 4][2 trailing chars]}: the top five
     * bits of the first PC byte give the EPC length in words, so the EPC is
     * floor(byte/8)*4 hex chars after the PC. The bank data (possibly empty)
     * follows, then a signed 16-bit RSSI which is divided by 10.
     * Status lines (Temp:/GPIO:) aren't tags and are dropped.
     */
    static RawTag parseTag(final String line) {
        if (line == null) return null;
        if (line.length() >= 5) {
            final String head = line.substring(0, 5);
            if (head.equals("Temp:") || head.equals("GPIO:")) return null; // not a tag
        }
        // Twelve characters is the minimum line: 4 for the PC, at least 2 for the EPC and 6 for
        // the RSSI and trailer.
        if (line.length() < 12) return null;
        try {
            final int pcByte = Integer.parseInt(line.substring(0, 2), 16);
            // The EPC length is PC byte / 8 words of 4 hex characters each. For example, PC 0x30
            // gives 48 / 8 = 6 words, which is 24 characters or 96 bits.
            final int epcLen = (pcByte / 8) * 4;
            final String body = line.substring(4);
            final int bodyLen = body.length();
            // An EPC length of 0 would produce an empty tag, so it is rejected along with lines
            // too short for their declared EPC.
            if (epcLen <= 0 || bodyLen < epcLen + 6) return null; // EPC + RSSI + trailer
            final String epc = body.substring(0, epcLen);
            // Whatever lies between the EPC and the last 6 characters is the embedded bank data,
            // which may be empty.
            final String bankData = body.substring(epcLen, bodyLen - 6);
            final int rssiRaw = Integer.parseInt(body.substring(bodyLen - 6, bodyLen - 2), 16);
            // The cast makes the RSSI signed before dividing. For example, FF38 is -200, which
            // gives -20, and integer division drops the tenths.
            final RawTag t = new RawTag(epc, (short) rssiRaw / 10, 0);
            t.embeddedHex = bankData;
            return t;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public synchronized OpResult readTag(final int bank, final int startBlock, final int blocks,
                                         final String pwdHex) {
        return OpResult.fail(NOT_YET);
    }

    @Override
    public synchronized OpResult writeTag(final int bank, final int startBlock, final String dataHex,
                                          final String pwdHex) {
        return OpResult.fail(NOT_YET);
    }

    @Override
    public synchronized OpResult writeEpc(final String epcHex, final String pwdHex) {
        // Reports a clean "not yet" failure rather than a fake success.
        return OpResult.fail(NOT_YET);
    }

    @Override
    public synchronized OpResult lockTag(final LockObj obj, final LockType lock, final String pwdHex) {
        return OpResult.fail(NOT_YET);
    }

    @Override
    public synchronized OpResult killTag(final String killPwdHex) {
        return OpResult.fail(NOT_YET);
    }

    /*
     * Region index -> SetUm7Region code.
     */
    private static int regionCode(final int regionIdx) {
        // Only these indices are mapped explicitly; every other index, including 2 and negative
        // values, gives code 1.
        switch (regionIdx) {
            case 0: return 0; // USA
            case 1: return 2;
            case 3: return 4;
            default: return 1;
        }
    }
}
