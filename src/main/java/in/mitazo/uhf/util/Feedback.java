package in.mitazo.uhf.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;

import in.mitazo.uhf.data.Prefs;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Scan alerts — vibration and beep — plus a short tap buzz for button presses. All fired
 * off the UI thread and fully guarded so a missing vibrator/tone never breaks anything.
 * The ToneGenerator is reused, and all feedback is dispatched to a small single-thread
 * executor (one buzz/beep at a time, never on the UI thread); {@code tap()} only buzzes
 * when haptics are enabled.
 */
public final class Feedback {

    private Feedback() {}

    // One serialised background lane for every alert, so a burst of scans can't overlap two
    // beeps, a beep is never released mid-play, and nothing ever runs on the UI thread.
    private static final ThreadPoolExecutor FX = new ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(2),
            r -> { Thread t = new Thread(r, "feedback"); t.setDaemon(true); return t; },
            new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Rejected or failing submissions are swallowed; feedback is best-effort.
     */
    private static void post(Runnable r) { try { FX.execute(r); } catch (Throwable ignored) {} }

    // The tone generator is reused and only recreated when the beep volume changes.
    private static ToneGenerator tone;
    /**
     * -1 matches no real volume, forcing creation on the first beep.
     */
    private static int toneVolume = -1;

    /** The system vibrator on any Android version (via {@code VibratorManager} on
     *  API 31+). May be {@code null}. */
    public static Vibrator vibrator(Context c) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vm = (VibratorManager) c.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (vm != null) {
                    Vibrator v = vm.getDefaultVibrator();
                    // A default vibrator without hardware falls through to the legacy service
                    // lookup.
                    if (v != null && v.hasVibrator()) return v;
                }
            }
        } catch (Throwable ignored) {}
        try { return (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE); }
        catch (Throwable t) { return null; }
    }

    /**
     * One pulse of {@code ms} ms at the given 1-255 {@code amplitude} (0 = vibrator
     * default). Old handsets/vibrators that reject an explicit amplitude fall back to
     * the default strength rather than silently doing nothing.
     */
    public static void buzz(Context c, long ms, int amplitude) {
        // A zero or negative duration does nothing, even if vibration is on.
        if (ms <= 0) return;
        Vibrator v = vibrator(c);
        if (v == null) return;
        if (amplitude > 0) {
            // Amplitudes above 255 are capped; createOneShot throws for amplitude 0 or above 255.
            try { v.vibrate(VibrationEffect.createOneShot(ms, Math.min(255, amplitude))); return; }
            catch (Throwable ignored) {}   // amplitude-control unsupported → default strength below
        }
        try { v.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE)); return; }
        catch (Throwable ignored) {}
        // A waveform of {0, ms} with repeat -1 is a single pulse after no delay.
        try { v.vibrate(VibrationEffect.createWaveform(new long[]{0, ms}, -1)); return; }
        catch (Throwable ignored) {}
        try { v.vibrate(ms); } catch (Throwable ignored) {} // last-ditch legacy
    }

    /** Buzz at default strength. */
    public static void buzz(Context c, long ms) { buzz(c, ms, 0); }

    /** Short tactile tap for buttons (only when haptics are on). */
    public static void tap(View v) {
        if (v == null) return;
        // The application context avoids holding the view's Activity in the queued task.
        Context app = v.getContext().getApplicationContext();
        if (!new Prefs(app).isHaptics()) return;          // respect the in-app Haptics switch
        post(() -> buzz(app, 20));                        // pulse strength comes from buzz()
    }

    /**
     * Scan alert per the current settings. In alert mode 0 only a newly seen tag
     * ({@code newlySeen}) alerts; other modes alert on every call.
     */
    public static void scan(Context c) { scan(c, true); }

    public static void scan(Context c, boolean newlySeen) {
        Context app = c.getApplicationContext();
        Prefs p = new Prefs(app);
        // Mode 0 silences repeat reads of a tag already seen; all other modes alert every time.
        if (p.getAlertMode() == Prefs.ALERT_UNIQUE_ONLY && !newlySeen) return;
        // The vibration and beep run in sequence on the one FX thread, within a single task.
        post(() -> { buzz(app, p.getVibeMs(), p.getVibeAmplitude()); beep(app, p); });
    }

    private static void beep(Context c, Prefs p) {
        if (!p.isBeep()) return;
        int vol = p.getBeepVolume();
        try {
            // The old generator is released before a new one is made so two never hold audio at
            // once.
            if (tone == null || toneVolume != vol) {     // (re)create only when volume changes
                releaseTone();
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, vol);
                toneVolume = vol;
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, p.getBeepMs());
        } catch (Throwable ignored) {}
    }

    private static void releaseTone() {
        try { if (tone != null) tone.release(); } catch (Throwable ignored) {}
        tone = null;
    }

    /**
     * Play the configured buzz and beep, ignoring the alertMode gate. Runs on the
     * serialised FX lane and shares the reused ToneGenerator.
     */
    public static void preview(Context c) {
        Context app = c.getApplicationContext();
        Prefs p = new Prefs(app);
        post(() -> { buzz(app, p.getVibeMs(), p.getVibeAmplitude()); beep(app, p); });
    }
}
