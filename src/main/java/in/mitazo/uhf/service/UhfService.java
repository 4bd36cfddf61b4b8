package in.mitazo.uhf.service;

import android.app.Notification;
import android.app.ScansManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.net.WebhookClient;
import in.mitazo.uhf.rfid.ReaderResources;
import in.mitazo.uhf.rfid.TagReading;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.ui.MainActivity;
import in.mitazo.uhf.util.Feedback;

import java.util.HashMap;

/** Foreground keyboard-emulator service. Wedge runs ONLY while the trigger is held. */
public class UhfService extends Service implements UhfManager.InventoryListener {

    public static final String ACTION_TRIGGER_DOWN = "in.mitazo.uhf.TRIGGER_DOWN";
    public static final String ACTION_TRIGGER_UP = "in.mitazo.uhf.TRIGGER_UP";
    /** Set on a key repeat: it keeps a running wedge alive and never starts one. */
    public static final String EXTRA_REPEAT = "in.mitazo.uhf.EXTRA_REPEAT";

    private Prefs prefs;
    private UhfManager uhf;
    private WebhookClient webhook;
    private ScansManager scans;

    private HandlerThread wedgeThread;
    private Handler wedgePoll;
    // Shared by the main thread (trigger, barcode) and the wedge thread (poll).
    private volatile boolean wedging;

    /** Touched on the wedge thread only. */
    private final HashMap<String, Long> lastInject = new HashMap<>();
    private volatile String lastBarcode = "";

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = new Prefs(this);
        uhf = UhfManager.get(this);
        webhook = new WebhookClient();

        // Go foreground first; stop cleanly if the OS refuses.
        Notification notification = new NotificationCompat.Builder(this, "mitazo_uhf")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Keyboard emulator active")
                .setSmallIcon(R.drawable.ic_scan)
                .setOngoing(true)
                .build();
        try {
            startForeground(1001, notification);
        } catch (Throwable t) {
            Log.w("UhfService", "startForeground failed: " + t);
            stopSelf(); // stop cleanly instead of crashing the whole process
            // Returning here leaves the receivers, scanner and wedge thread unset. onDestroy copes
            // with that: wedging is false, wedgePoll and wedgeThread are null-checked, and
            // unregister failures are swallowed.
            return;
        }

        // Hardware trigger broadcasts plus the trigger actions sent by KeyboardEmulatorAccessibility.
        IntentFilter f = new IntentFilter();
        f.addAction("com.android.hc.KEY_DOWN");
        f.addAction("com.android.hc.KEY_UP");
        f.addAction("com.android.hc11.KEY_DOWN");
        f.addAction(ACTION_TRIGGER_DOWN);
        f.addAction(ACTION_TRIGGER_UP);
        // Exported so trigger broadcasts sent by other packages can reach this receiver.
        ContextCompat.registerReceiver(this, receiver, f,
                ContextCompat.RECEIVER_EXPORTED);

        // Not exported: the scanner service sends as the system, which still reaches it; other
        // apps' barcode broadcasts do not.
        IntentFilter bf = new IntentFilter();
        bf.addAction("android.scanservice.action.UPLOAD_BARCODE_DATA");
        bf.addAction("com.android.server.scannerservice.broadcast");
        ContextCompat.registerReceiver(this, barcodeReceiver, bf,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        acquireScanner();

        wedgeThread = new HandlerThread("wedge");
        wedgeThread.start();
        wedgePoll = new Handler(wedgeThread.getLooper());

        // Connect and configure the reader off the main thread.
        new Thread(() -> {
            if (uhf.connect()) {
                uhf.applyParams(prefs);
                uhf.setPower(prefs.getRfPower());
            }
        }).start();
    }

    /** Scanner input mode captured before the first setInputMode(); restored in onDestroy(). */
    private int origInputMode = -1;

    /** Hold-to-scan driven by the scanner SDK. */
    private final Handler barcodeArm = new Handler(Looper.getMainLooper());
    // In continuous (hold) mode, re-assert startScan() every 300 ms while the trigger is held.
    private final Runnable barcodeRearm = new Runnable() {
        @Override public void run() {
            if (wedging && scans != null) {
                try { scans.startScan(); } catch (Throwable ignored) { }
                // The loop ends by itself once wedging is false; stopBarcode() also removes any
                // pending re-arm.
                barcodeArm.postDelayed(this, 300);
            }
        }
    };

    private void acquireScanner() {
        try {
            if (scans == null) scans = (ScansManager) getSystemService("scans");
            if (scans != null) {
                // The -1 sentinel means only the first acquisition records the mode. Later calls,
                // made after setInputMode(0), cannot overwrite it.
                if (origInputMode == -1) origInputMode = scans.getInputMode();
                ReaderResources.rememberBarcodeMode(this, scans);
                // Only open the scan engine when the barcode scanner is enabled.
                if (prefs.isScannerEnabled()) scans.openScan(true);
                scans.setInputMode(0);
            }
        } catch (Throwable ignored) { }
    }

    private void fireBarcode(boolean continuousHold) {
        // Acquisition is retried here in case getSystemService returned nothing in onCreate().
        if (scans == null) acquireScanner();
        if (scans == null) return;
        try { scans.startScan(); } catch (Throwable ignored) { }
        if (continuousHold) {
            // Keep re-arming while held; stopScan() is only called on release.
            barcodeArm.removeCallbacks(barcodeRearm);
            // The first re-arm runs 300 ms after the initial startScan(), then every 300 ms while
            // wedging.
            barcodeArm.postDelayed(barcodeRearm, 300);
        }
    }

    private void stopBarcode() {
        barcodeArm.removeCallbacks(barcodeRearm);
        try { if (scans != null) scans.stopScan(); } catch (Throwable ignored) { }
    }

    // ---- trigger handling ----

    private final Handler watchdog = new Handler(Looper.getMainLooper());
    private final Runnable stopWedgeRunnable = this::stopWedge;

    private void armWatchdog() {
        // Auto-stop after 1.5 s in case the release broadcast is lost; a re-press, or a key
        // repeat while the wedge runs, re-arms it.
        watchdog.removeCallbacks(stopWedgeRunnable);
        watchdog.postDelayed(stopWedgeRunnable, 1500);
    }

    private void cancelWatchdog() {
        watchdog.removeCallbacks(stopWedgeRunnable);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // The endsWith checks match both vendor-prefixed action sets. An action that is
            // neither down nor up is ignored.
            boolean down = action.endsWith("KEY_DOWN") || ACTION_TRIGGER_DOWN.equals(action);
            boolean up = action.endsWith("KEY_UP") || ACTION_TRIGGER_UP.equals(action);
            // While MainActivity is in front, triggers go through TriggerBus only and no wedge
            // starts here.
            if (MainActivity.isForeground) {
                if (down) TriggerBus.dispatchDown();
                else if (up) TriggerBus.dispatchUp();
            } else {
                // A repeat never starts a wedge. During a wedge it falls through, re-arms the
                // watchdog, and startWedge() returns early.
                if (down && intent.getBooleanExtra(EXTRA_REPEAT, false) && !wedging) return;
                if (down) { armWatchdog(); startWedge(); }
                else if (up) { cancelWatchdog(); stopWedge(); }
            }
        }
    };

    private final BroadcastReceiver barcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String barcode = intent.getStringExtra("barcode");
            if (barcode == null) barcode = intent.getStringExtra("scannerdata");
            if (barcode == null || barcode.isEmpty()) return;
            lastBarcode = barcode;
            // While MainActivity is in front it handles scans itself.
            if (MainActivity.isForeground) return;
            int mode = prefs.getScanMode();
            // RFID-only mode: don't deliver barcodes (still kept in lastBarcode above).
            if (mode == Prefs.MODE_UHF) return;
            // A barcode-only delivery passes empty EPC, TID and user values.
            deliver(prefs.formatScan("", "", "", barcode), "", "", "", barcode);
        }
    };

    /** Trigger pressed: start barcode scanning and/or RFID polling for the current scan mode. */
    private void startWedge() {
        if (wedging) return;
        int scanMode = prefs.getScanMode();
        boolean wantRfid = (scanMode == Prefs.MODE_UHF || scanMode == Prefs.MODE_BOTH);
        boolean wantBarcode = (scanMode == Prefs.MODE_BARCODE || scanMode == Prefs.MODE_BOTH);
        wedging = true;
        // Cleared so an RFID read is paired only with a barcode scanned during this press.
        lastBarcode = "";
        if (wantBarcode) fireBarcode(prefs.getTriggerMode() != Prefs.TRIGGER_SINGLE);
        if (wantRfid) {
            // The dedupe map is reset on every press, so the dedupe window applies within one hold
            // only. It is posted to the wedge thread because HashMap is not synchronized.
            wedgePoll.post(lastInject::clear); // after a tick still running, on its thread
            // Removes any tick still pending from an earlier press before posting a new one.
            wedgePoll.removeCallbacks(wedgeTick); // never two poll loops
            wedgePoll.post(wedgeTick);
        }
    }

    /** Trigger released: stop barcode scanning and RFID polling. No-op if not running. */
    private void stopWedge() {
        if (!wedging) return;
        wedging = false;
        lastBarcode = "";
        stopBarcode();
        if (wedgePoll != null) wedgePoll.removeCallbacks(wedgeTick);
    }

    private final Runnable wedgeTick = new Runnable() {
        @Override public void run() {
            if (!wedging) return;
            processWedge();
            // The 80 ms delay counts from the end of processWedge(), so the period is 80 ms plus
            // the time identifyTag takes.
            if (wedging) wedgePoll.postDelayed(this, 80);
        }
    };

    private void processWedge() {
        // Connect the module, apply params and power, then identify one tag.
        if (!uhf.connect()) return;
        uhf.applyParams(prefs);
        uhf.setPower(prefs.getRfPower());

        boolean needTid = prefs.needsTid();
        boolean ledActive = uhf.isLedActive(prefs);
        // TID read only when the LED mode is not active.
        TagReading r = uhf.identifyTag(needTid && !ledActive, ledActive, 300);
        if (r == null) return;
        long now = System.currentTimeMillis();
        Long last = lastInject.get(r.epc);
        // Example with a 2000 ms window: the same EPC read at 0 ms is delivered, at 1500 ms it is
        // dropped, and at 2100 ms it is delivered again. A dropped read does not refresh the
        // timestamp.
        if (last != null && (now - last) < prefs.getDedupeWindowMs()) return; // debounce
        lastInject.put(r.epc, now);

        // User memory: use the value from the reading, else one extra targeted read.
        String userVal = "";
        if (prefs.needsUser()) {
            userVal = (r.userId != null && !r.userId.isEmpty()) ? r.userId : uhf.readUser(r.epc);
        }

        String barcode = lastBarcode; // one value for the text and the webhook
        String scan = prefs.formatScan(r.epc, r.tid, userVal, barcode);
        deliver(scan, r.epc, r.tid, userVal, barcode);
        // In single mode, the first delivered tag ends the wedge. Null or debounced reads keep
        // polling.
        if (prefs.getTriggerMode() == Prefs.TRIGGER_SINGLE) stopWedge();
    }

    private void deliver(String scan, String epc, String tid, String user, String barcode) {
        feedback();
        if (prefs.isAutoMode()) {
            // Auto mode sends to the webhook instead of injecting text; a scan never goes both
            // ways.
            webhook.postScan(prefs.getWebhookUrl(), epc, tid, user, barcode, scan);
        } else {
            sendBroadcast(new Intent(KeyboardEmulatorAccessibility.ACTION_INJECT_TEXT)
                    .setPackage(getPackageName())
                    .putExtra(KeyboardEmulatorAccessibility.EXTRA_SCAN_TEXT, scan));
        }
    }

    private void feedback() {
        Feedback.scan(this);
    }

    // ---- lifecycle ----

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the thread quits so that pending ticks and barcode re-arms are removed.
        stopWedge();
        try {
            if (scans != null) {
                scans.stopScan();
                // Hand the scanner back in its original input mode.
                if (origInputMode != -1) scans.setInputMode(origInputMode);
            }
        } catch (Throwable ignored) { }
        // quitSafely() handles messages that are already due and drops delayed ones.
        if (wedgeThread != null) wedgeThread.quitSafely();
        try { unregisterReceiver(receiver); } catch (Exception ignored) { }
        try { unregisterReceiver(barcodeReceiver); } catch (Exception ignored) { }
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    // InventoryListener hooks, unused here
    @Override public void onTag(TagReading tag, boolean isNew) { }

    @Override public void onError(String message) { }
}
