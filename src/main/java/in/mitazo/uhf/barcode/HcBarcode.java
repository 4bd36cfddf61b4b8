package in.mitazo.uhf.barcode;

import android.os.SystemClock;
import android.system.Os;
import android.util.Log;

import com.hc.so.HcPowerCtrl;
import com.hc.so.SerialPort;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Built-in barcode gun of the HC720S, driven over /dev/ttyS1.
 *
 * Decoded lines are read on a dedicated "hc-barcode" daemon thread and handed
 * to the registered {@link Callback} on that thread.
 */
public final class HcBarcode {

    public interface Callback {
        /** A decoded barcode value, delivered on the reader thread. */
        void onBarcode(String code);
    }

    private static final String TAG = "HcBarcode";
    private static final String PORT = "/dev/ttyS1";
    private static final int BAUD = 9600;
    private static final long TRIGGER_HOLD_MS = 100;
    private static final long POWER_SETTLE_MS = 200;

    private static volatile HcBarcode INSTANCE;

    public static HcBarcode get() {
        if (INSTANCE == null) {
            synchronized (HcBarcode.class) {
                if (INSTANCE == null) INSTANCE = new HcBarcode();
            }
        }
        return INSTANCE;
    }

    public static boolean isSupported() {
        return SerialPort.isAvailable()
                && HcPowerCtrl.isAvailable()
                && new File(PORT).exists();
    }

    private final HcPowerCtrl power = new HcPowerCtrl();
    private final SerialPort port = new SerialPort();
    private volatile Callback callback;
    private volatile boolean open = false;
    // Reader thread handle; null once close() has retired the stream.
    private volatile Thread reader;
    private FileDescriptor fd;
    private FileInputStream in;

    private HcBarcode() {}

    public void setCallback(Callback cb) { this.callback = cb; }

    public boolean isOpen() { return open; }

    /** Power up the gun, then open /dev/ttyS1 and start the reader thread. */
    public synchronized boolean open() {
        if (open) return true;
        if (!isSupported()) return false;
        try {
            powerUp();
            // Make the device node accessible to the app before opening it.
            relaxPortPermissions();
            FileDescriptor opened = port.openPort(PORT, BAUD);
            // A null or invalid descriptor means the node could not be opened, usually because of
            // its permissions.
            if (opened == null || !opened.valid()) {
                Log.w(TAG, "could not open " + PORT
                        + " — check its permissions (it ships as crw-rw---- system:system on the HC720S)");
                // powerUp has run, and close() has nothing to act on: power the gun down here.
                try { power.scanPower(0); } catch (Throwable ignored) {}
                return false;
            }
            fd = opened;
            in = new FileInputStream(fd);
            // Set before the thread starts, because readLoop exits at once while open is false.
            open = true;
            Thread t = new Thread(this::readLoop, "hc-barcode");
            t.setDaemon(true);
            reader = t;
            t.start();
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "open error: " + t);
            open = false;
            try { power.scanPower(0); } catch (Throwable ignored) {}
            return false;
        }
    }

    public synchronized void close() {
        // Runs when a descriptor is still held even if open is already false, so a half-open state
        // is still cleaned up.
        if (!open && fd == null) return;
        open = false;
        Thread r = reader;
        // Clearing the handle makes readLoop's loop condition fail even if the blocking read
        // ignores the interrupt.
        reader = null;
        if (r != null) r.interrupt();
        // Closing the stream is what unblocks a read in progress on the reader thread.
        try { if (in != null) in.close(); } catch (Throwable ignored) {}
        in = null;
        try {
            if (fd != null && fd.valid()) Os.close(fd);
        } catch (Throwable ignored) {}
        fd = null;
        // Runs last, after the port is closed, so the gun is powered down whatever happened
        // before.
        try { power.scanPower(0); } catch (Throwable ignored) {}
    }

    /**
     * Pulse the trigger line low for TRIGGER_HOLD_MS, then release it.
     * Blocks the calling thread for the hold time.
     */
    public void trigger() {
        // Trigger is not synchronized; it only checks the open flag and blocks the caller for
        // TRIGGER_HOLD_MS.
        if (!open) return;
        try {
            power.scanTrig(0);
            SystemClock.sleep(TRIGGER_HOLD_MS);
            power.scanTrig(1);
        } catch (Throwable t) {
            Log.w(TAG, "trigger error: " + t);
        }
    }

    // ── internals ────────────────────────────────────────────────────────────

    /** Make the port node readable and writable for the app if it is not already. */
    private static void relaxPortPermissions() {
        File node = new File(PORT);
        if (node.canRead() && node.canWrite()) return;
        try {
            node.setReadable(true, false);
            node.setWritable(true, false);
        } catch (Throwable ignored) {}
        // Checked again because setReadable and setWritable can fail without throwing.
        if (node.canRead() && node.canWrite()) return;
        // Fall back to a shell chmod.
        try {
            Runtime.getRuntime()
                    .exec(new String[] {"/system/bin/sh", "-c", "chmod 666 " + PORT})
                    .waitFor();
        } catch (Throwable ignored) {}
    }

    /**
     * Power-up sequence for the scan module: cycles the trigger, power, wakeup
     * and power-down lines, twice, waiting POWER_SETTLE_MS after each round.
     */
    private void powerUp() {
        // If a line write throws, the sequence stops early and the trigger is left in whatever
        // state it reached.
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                power.scanTrig(1);
                power.scanPower(1);
                power.scanWakeup(1);
                power.scanPwrdwn(1);
                power.scanTrig(0);
            } catch (Throwable t) {
                Log.w(TAG, "powerUp error: " + t);
                return;
            }
            SystemClock.sleep(POWER_SETTLE_MS);
        }
        // Leave the trigger line released.
        try { power.scanTrig(1); } catch (Throwable ignored) {}
    }

    private void readLoop() {
        byte[] buf = new byte[512];
        StringBuilder acc = new StringBuilder();
        // Both checks are needed: close() clears open and reader, and either one stops the loop.
        while (open && reader != null) {
            try {
                int n = in.read(buf);
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        char c = (char) (buf[i] & 0xFF);
                        // CR, LF and NUL each end a code; other bytes outside printable ASCII are
                        // dropped.
                        if (c == '\r' || c == '\n' || c == 0) {
                            flush(acc);
                        } else if (c >= 0x20 && c < 0x7F) {
                            acc.append(c);
                        }
                    }
                    // Any text left without a terminator stays in acc until a later terminator or
                    // a zero-byte read flushes it.
                    continue;
                }
                // A zero-byte read flushes pending text, so a code sent without a terminator is
                // still delivered.
                if (n == 0) {
                    flush(acc);
                    SystemClock.sleep(20);
                    continue;
                }
            } catch (Throwable t) {
                if (open) Log.w(TAG, "read error: " + t);
            }
            // End of stream or read failure.
            break;
        }
        // A loop that ended on its own closes the gun, so isOpen tells and open() can start again;
        // after close() or a newer open() the handle is no longer this thread.
        if (reader == Thread.currentThread()) close();
    }

    private void flush(StringBuilder acc) {
        if (acc.length() == 0) return;
        String code = acc.toString().trim();
        acc.setLength(0);
        Callback cb = callback;
        // The callback runs on the reader thread and blocks further reading until it returns.
        if (cb != null && !code.isEmpty()) cb.onBarcode(code);
    }
}
