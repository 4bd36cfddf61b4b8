/*
 * Drives the main activity under Robolectric through the AppHarness rule, which starts the app,
 * taps tabs and feeds a simulated tag field. The tests check four things: each bottom tab shows
 * its fragment and hands TriggerBus to it, recreation keeps one fragment per tab without stopping
 * a service, key 293 down and up start and stop a scan, and the keyboard emulator preference makes
 * the app start UhfService.
 */
package in.mitazo.uhf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.TriggerBus;
import in.mitazo.uhf.service.UhfService;
import in.mitazo.uhf.ui.config.ConfigFragment;
import in.mitazo.uhf.ui.custom.CustomScanFragment;
import in.mitazo.uhf.ui.more.MoreFragment;
import in.mitazo.uhf.ui.scan.ScanFragment;
import in.mitazo.uhf.ui.testing.TestingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String EPC = "E20000000000000000000001";

    /**
     * JUnit applies rules only to public fields, and it builds a new test instance, and so a new
     * harness, for each test.
     */
    @Rule public final AppHarness app = new AppHarness();

    @Test
    public void startsOnScanAndEachTabOpens() {
        app.start();
        assertTrue(app.visibleTab() instanceof ScanFragment);
        assertSame(app.visibleTab(), TriggerBus.getActive());
        // The two arrays run in step, so tabs[i] must show a fragment of types[i]. The last pair
        // returns to Scan, which is the tab the check after recreation expects.
        int[] tabs = { R.id.tab_config, R.id.tab_testing, R.id.tab_custom, R.id.tab_more, R.id.tab_scan };
        Class<?>[] types = { ConfigFragment.class, TestingFragment.class, CustomScanFragment.class,
                MoreFragment.class, ScanFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            app.tap(tabs[i]);
            Fragment f = app.visibleTab();
            assertTrue(types[i].isInstance(f));
            // Only a fragment that implements TriggerBus.Listener may hold the bus; for any other
            // tab the active listener must be null.
            assertSame(f instanceof TriggerBus.Listener ? f : null, TriggerBus.getActive());
        }
        // A recreation (theme change) finds the five fragments again instead of doubling them.
        app.controller.recreate();
        app.activity = app.controller.get();
        // ...and is no trip to the background: nothing is released.
        assertNull(shadowOf(app.activity.getApplication()).getNextStoppedService());
        // Five is one fragment per tab.
        assertEquals(5, app.activity.getSupportFragmentManager().getFragments().size());
        assertTrue(app.visibleTab() instanceof ScanFragment);
        // Pausing must clear the active trigger listener; resuming leaves the activity resumed
        // when the test ends.
        app.controller.pause();
        assertNull(TriggerBus.getActive());
        app.controller.resume();
    }

    @Test
    public void triggerKeyStartsAndStopsScanOnVisibleTab() throws Exception {
        app.field(EPC + " E2801100200000000000AAAA 0000 -40");
        app.start();
        TextView pill = app.view(R.id.status_pill);
        // Pressing key 293 must start a scan on the visible Scan tab. idleUntil polls the pill,
        // and the test fails if it never reads SCANNING.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        assertTrue(AppHarness.idleUntil(() -> "SCANNING".contentEquals(pill.getText())));
        TextView count = app.view(R.id.unique_count);
        // The field holds one tag, so the unique count must reach 1.
        assertTrue(AppHarness.idleUntil(() -> count.getText().toString().startsWith("1")));
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 293));
        assertTrue(AppHarness.idleUntil(() -> "SYSTEM IDLE".contentEquals(pill.getText())));
    }

    @Test
    public void keyboardEmulatorStartsTheWedgeServiceWithTheApp() {
        Application ctx = RuntimeEnvironment.getApplication();
        // The preference is written before start so the app sees it at launch.
        new Prefs(ctx).setKeyboardEmulator(true);
        app.start();
        // The first service the app starts must be UhfService.
        assertEquals(UhfService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
    }
}
