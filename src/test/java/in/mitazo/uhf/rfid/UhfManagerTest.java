package in.mitazo.uhf.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanletix.uhf.UHFTest;

import in.mitazo.uhf.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UhfManagerTest {

    private static final String NEAR = "E20000000000000000000001";
    private static final String FAR = "E20000000000000000000002";
    private static final String TID = "E2801100200000000000AAAA";

    @Rule public final AppHarness app = new AppHarness();

    @Test
    public void proximitySweepTellsNearFromFar() throws Exception {
        app.field(NEAR + " " + TID + " 0000 -40", FAR + " " + TID + " 0000 -70");
        UhfManager uhf = UhfManager.get(RuntimeEnvironment.getApplication());
        assertTrue(uhf.connect());
        assertEquals(2, UHFTest.testInventory(new int[] {1}, (short) 100).count);
        // The sweep waits for readings the main thread delivers, so it runs on a thread of its own.
        UhfManager.ProximityResult[] res = new UhfManager.ProximityResult[2];
        Thread sweep = new Thread(() -> {
            uhf.setTagFilter(UhfManager.hexToBytes(NEAR));
            res[0] = uhf.proximitySweep(NEAR, false);
            uhf.setTagFilter(UhfManager.hexToBytes(FAR));
            res[1] = uhf.proximitySweep(FAR, false);
        });
        sweep.start();
        assertTrue(AppHarness.idleUntil(() -> !sweep.isAlive()));
        assertTrue(res[0].found && res[1].found);
        assertEquals(500, res[0].minPowerCdBm);
        assertEquals(Proximity.VERY_CLOSE, res[0].proximity);
        assertEquals(2300, res[1].minPowerCdBm);
        assertEquals(Proximity.FAR, res[1].proximity);
    }

    @Test
    public void hcModelOpensRuidiBackendOnTheSameModule() throws Exception {
        ShadowBuild.setModel("HC720S");
        app.field(NEAR + " " + TID + " 0000 -50");
        UhfManager uhf = UhfManager.get(RuntimeEnvironment.getApplication());
        assertTrue(uhf.connect());
        assertEquals("HC720S", uhf.backendName());
        TagReading r = uhf.identifyTag(true, 300);
        assertEquals(NEAR, r.epc);
        assertEquals(TID, r.tid);
        assertEquals(-50, r.rssi);
    }
}
