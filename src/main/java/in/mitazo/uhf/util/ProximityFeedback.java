/*
 * Drives a repeating beep and buzz whose rate, length and pitch follow the latest proximity band.
 * start creates the tone and posts tick on the main looper, and tick then reposts itself. update
 * only stores the band, which the next tick reads. stop cancels the loop and releases the tone, so
 * start must be called again to resume.
 */
package in.mitazo.uhf.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.Proximity;

/**
 * Tone + haptic feedback that speeds up as the tag gets closer (the "find it" loop),
 * fed with the latest proximity band. Tone and vibrator calls are guarded so a missing
 * tone/vibrator can't throw.
 */
public class ProximityFeedback {

    private final Context ctx;
    private final Prefs prefs;
    private final Handler h = new Handler(Looper.getMainLooper());
    private ToneGenerator tone;
    private Vibrator vib;
    private boolean running;
    /**
     * Volatile so a band written by update on another thread is seen by the next tick.
     */
    private volatile Proximity current;

    public ProximityFeedback(Context c) {
        ctx = c.getApplicationContext();
        prefs = new Prefs(ctx);
        vib = Feedback.vibrator(ctx);   // same vibrator lookup as the scan alerts
    }

    public void start() {
        if (running) return;
        running = true;
        // Tone at volume 90 on the music stream; if creation fails, tone stays null and only
        // vibration runs.
        try { tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 90); } catch (Throwable ignored) {}
        h.post(tick);
    }

    /** Feed the latest proximity band. */
    public void update(Proximity p) { current = p; }

    public void stop() {
        running = false;
        h.removeCallbacks(tick);
        try { if (tone != null) tone.release(); } catch (Throwable ignored) {}
        tone = null;
        current = null;
    }

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (!running) return;
            Proximity p = current;
            // Without a band nothing plays, but the loop keeps polling every 350 ms.
            if (p != null) {
                if (prefs.isBeep() && tone != null) {
                    try { tone.startTone(pitch(p), 55); } catch (Throwable ignored) {}
                }
                if (prefs.isVibrate() && vib != null && vib.hasVibrator()) {
                    // Full amplitude, with the length set by pulse; for CLOSE that is a 30 ms buzz
                    // every 280 ms.
                    try { vib.vibrate(VibrationEffect.createOneShot(pulse(p), 255)); }
                    catch (Throwable ignored) {}
                }
            }
            // Reposting here keeps the loop alive until stop removes the callback or clears
            // running.
            h.postDelayed(this, interval(p));
        }
    };

    // Faster pulses the closer we get.
    private static long interval(Proximity p) {
        if (p == null) return 350;
        switch (p) {
            case VERY_CLOSE: return 150;
            case CLOSE:      return 280;
            case NEAR:       return 450;
            case FAR:        return 700;
            default:         return 1100;
        }
    }
    /**
     * Called only with a non-null band because tick checks first; closer bands give shorter
     * pulses.
     */
    private static long pulse(Proximity p) {
        switch (p) {
            case VERY_CLOSE: return 25;
            case CLOSE:      return 30;
            case NEAR:       return 40;
            case FAR:        return 55;
            default:         return 75;
        }
    }
    private static int pitch(Proximity p) {
        switch (p) {
            case VERY_CLOSE: return ToneGenerator.TONE_DTMF_1;
            case CLOSE:      return ToneGenerator.TONE_DTMF_4;
            case NEAR:       return ToneGenerator.TONE_DTMF_7;
            case FAR:        return ToneGenerator.TONE_DTMF_8;
            default:         return ToneGenerator.TONE_DTMF_9;
        }
    }
}
