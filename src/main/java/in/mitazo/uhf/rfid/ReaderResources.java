package in.mitazo.uhf.rfid;

import android.app.ScansManager;
import android.content.Context;
import android.util.Log;

import in.mitazo.uhf.barcode.HcBarcode;
import in.mitazo.uhf.data.Prefs;

/**
 * Central release of the on-board RFID reader and the barcode hardware.
 *
 * <p>Releasing means: stop any barcode scan, restore the barcode engine's
 * input mode remembered by {@link #rememberBarcodeMode}, close the barcode
 * hardware and disconnect the RFID reader in {@link UhfManager}, all off the
 * main thread.
 */
public final class ReaderResources {
    private static final int BROADCAST_MODE = 0;
    private static final int FALLBACK_MODE  = 1;
    /**
     * -1 means unknown; only positive values count as a remembered mode, so 0 is never restored
     * from here.
     */
    private static volatile int savedBarcodeMode = -1;

    private ReaderResources() {}

    /** Resolve the vendor barcode service on the app context. Null if the
     *  "scans" service is unavailable. */
    private static ScansManager scans(Context c) {
        try {
            return (ScansManager) c.getApplicationContext().getSystemService("scans");
        } catch (Throwable t) { return null; }
    }

    /**
     * Remember the barcode engine's input mode so releaseAll() can restore it.
     * A previously persisted mode wins; otherwise the current mode is saved
     * and persisted unless it is BROADCAST_MODE.
     */
    public static void rememberBarcodeMode(Context ctx, ScansManager s) {
        if (s == null) return;
        try {
            Prefs p = new Prefs(ctx);
            int persisted = p.getOrigBarcodeMode();
            // A persisted positive mode takes precedence, so a mode saved in an earlier run
            // survives restarts.
            if (persisted > 0) { savedBarcodeMode = persisted; return; }
            int now = s.getInputMode();
            // BROADCAST_MODE is not remembered, so it can never be chosen as the restore target.
            if (now != BROADCAST_MODE) { savedBarcodeMode = now; p.setOrigBarcodeMode(now); }
        } catch (Throwable ignored) { /* stays unknown → releaseAll falls back */ }
    }

    public static void releaseAll(Context ctx) {
        Context app = ctx.getApplicationContext();
        // All release work runs on a separate thread; callers get no completion signal and steps
        // may finish after return.
        new Thread(() -> {
            try {
                ScansManager s = scans(app);
                if (s != null) {
                    try { s.stopScan(); } catch (Throwable ignored) {}
                    // Restore the remembered input mode (or FALLBACK_MODE), but
                    // only while the engine is currently in BROADCAST_MODE.
                    int restore = (savedBarcodeMode > 0) ? savedBarcodeMode
                                   : new Prefs(app).getOrigBarcodeMode();
                    if (restore <= 0) restore = FALLBACK_MODE;
                    try {
                        // If reading the mode throws, the restore is still attempted
                        // unconditionally below.
                        if (s.getInputMode() == BROADCAST_MODE) { s.setInputMode(restore); }
                    } catch (Throwable e) {
                        try { s.setInputMode(restore); } catch (Throwable ignored) {}
                    }
                    Log.i("ReaderResources",
                            "barcode input mode restored to " + restore);
                }
            } catch (Throwable ignored) {}
            // Each release step has its own try so a failure in barcode cleanup still lets the
            // RFID reader disconnect.
            try {
                if (HcBarcode.isSupported()) HcBarcode.get().close();
            } catch (Throwable ignored) {}
            try { UhfManager.get(app).disconnect(); } catch (Throwable ignored) {}
        }, "reader-release").start();
    }
}
