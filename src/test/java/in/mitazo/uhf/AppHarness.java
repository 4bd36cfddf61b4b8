package in.mitazo.uhf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import in.mitazo.uhf.data.db.AppDatabase;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.rfid.UhfManager;
import in.mitazo.uhf.ui.MainActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The app as Android starts it (MitazoApp, then the launcher activity) on a simulated field of tags. */
public class AppHarness extends ExternalResource {

    /**
     * Created and deleted by before and after here instead of being registered as its own rule.
     */
    public final TemporaryFolder tmp = new TemporaryFolder();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Override protected void before() throws Throwable {
        tmp.create();
        // Each test is a new process to the app: its singletons must not keep the last test's
        // context, and the trigger debounce must not remember the last test's clock.
        ReflectionHelpers.setStaticField(UhfManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        // Half of Long.MIN_VALUE lies far in the past, yet the current time minus it still fits in
        // a long; Long.MIN_VALUE itself would overflow.
        ReflectionHelpers.setStaticField(TriggerBus.class, "lastDown", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(TriggerBus.class, "lastUp", Long.MIN_VALUE / 2);
        // A reader connect the last test's screens left running must not keep the module taken.
        sim.UhfModule.MODULE.disconnect();
        // FileProvider keeps the roots of the first app it served; each test's app has its own data dir.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @Override protected void after() {
        // controller is null when a test never called start.
        if (controller != null) controller.pause().stop().destroy();
        // Runs after the activity is torn down, so nothing can reconnect the reader afterwards.
        UhfManager uhf = UhfManager.get(RuntimeEnvironment.getApplication());
        uhf.disconnect();
        // Cleared so that a later test that calls no field does not point at a deleted file.
        System.clearProperty("uhf.field");
        tmp.delete();
    }

    /** Gives the module its field: lines of "EPC TID USER RSSI". Read when the module connects. */
    public void field(String... tags) throws Exception {
        // Each call writes a new file, and the property names the last one.
        File f = tmp.newFile();
        Files.write(f.toPath(), String.join("\n", tags).getBytes());
        System.setProperty("uhf.field", f.getPath());
    }

    public MainActivity start() {
        // setup takes the activity through create, start and resume to visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Taps a view (e.g. a tab) of the activity. */
    public void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The one tab fragment that is shown. */
    public Fragment visibleTab() {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                // More than one visible tab fails the test; the result is null when none is shown.
                if (shown != null) throw new AssertionError("two tabs shown: " + shown + ", " + f);
                shown = f;
            }
        }
        return shown;
    }

    public <T extends View> T view(int id) { return visibleTab().requireView().findViewById(id); }

    /** The first view of the type in a tree, e.g. a dialog's input. */
    public static <T> T find(View v, Class<T> type) {
        // Depth-first, returning the first match in child order, or null when none matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Waits for the share chooser and gives the intent it shares. Intents started before it (a
     * document picker's, which answering it leaves on the list) are taken off on the way.
     */
    public android.content.Intent shared() {
        java.util.concurrent.atomic.AtomicReference<android.content.Intent> chooser =
                new java.util.concurrent.atomic.AtomicReference<>();
        boolean started = idleUntil(() -> {
            // Drains started intents until a chooser shows up; the intents before it are dropped.
            for (android.content.Intent i; chooser.get() == null
                    && (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (android.content.Intent.ACTION_CHOOSER.equals(i.getAction())) chooser.set(i);
            return chooser.get() != null;
        });
        if (!started) throw new AssertionError("no share chooser was started");
        // The chooser wraps the real share intent in EXTRA_INTENT.
        return chooser.get().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
    }

    public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static boolean idleUntil(BooleanSupplier done) {
        // The limit is wall-clock time; each pass advances the looper 50 ms and sleeps briefly so
        // other threads can post. The final check still counts a condition met at the deadline.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(5); } catch (InterruptedException e) { return false; }
        }
        return done.getAsBoolean();
    }
}
