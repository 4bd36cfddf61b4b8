/*
 * Forwards trigger down and up events to the last Listener set, posting each call to the main
 * looper so listeners run on the main thread. Down and up are debounced separately.
 */
package in.mitazo.uhf.rfid;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Process-wide trigger dispatcher. Debounced trigger down/up events are
 * posted on the main thread to the currently active {@link Listener}.
 */
public final class TriggerBus {
    private static volatile Listener active;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final long DEBOUNCE_MS = 120;
    private static long lastDown = 0, lastUp = 0;

    private TriggerBus() {}

    public interface Listener {
        /** Trigger pulled. */
        void onTriggerDown();
        /** Trigger released. */
        void onTriggerUp();
    }

    public static void setActive(Listener l) { active = l; }
    public static Listener getActive() { return active; }

    public static void dispatchDown() {
        long now = SystemClock.uptimeMillis();
        // Drops a down within 120 ms of the last accepted one; up keeps its own timestamp, so a
        // quick release is not swallowed.
        if (now - lastDown < DEBOUNCE_MS) return;
        lastDown = now;
        // Read once; the posted call goes to this listener even if setActive changes first.
        Listener l = active;
        if (l != null) main.post(l::onTriggerDown);
    }

    public static void dispatchUp() {
        long now = SystemClock.uptimeMillis();
        if (now - lastUp < DEBOUNCE_MS) return;
        lastUp = now;
        Listener l = active;
        if (l != null) main.post(l::onTriggerUp);
    }
}
