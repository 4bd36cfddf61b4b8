/*
 * Drives UhfManager and the reader SDK classes against the simulated module. AppHarness.field
 * lines give each tag its EPC, TID, user bank and RSSI, and the module reads them when it
 * connects. AppHarness resets the UhfManager singleton and the module before each test. It
 * disconnects afterwards, so each test connects again on its own.
 */
package in.mitazo.uhf.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltavel.api.cls.Reader;
import com.daltavel.api.cls.SpecialSensorTag;
import com.lanletix.uhf.UHFEngine;
import com.lanletix.uhf.UHFTest;
import com.lanletix.uhf.model.InventoryMode;
import com.lanletix.uhf.model.InventoryParams;

import in.mitazo.uhf.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UhfManagerTest {

    /**
     * Both EPCs share one TID, so only the field line's RSSI sets them apart.
     */
    private static final String NEAR = "E20000000000000000000001";
    private static final String FAR = "E20000000000000000000002";
    private static final String TID = "E2801100200000000000AAAA";

    @Rule public final AppHarness app = new AppHarness();

    @Test
    public void proximitySweepTellsNearFromFar() throws Exception {
        // NEAR answers at -40 and FAR at -70.
        app.field(NEAR + " " + TID + " 0000 -40", FAR + " " + TID + " 0000 -70");
        UhfManager uhf = UhfManager.get(RuntimeEnvironment.getApplication());
        assertTrue(uhf.connect());
        // One inventory round on antenna 1 sees both tags before any filter is set.
        assertEquals(2, UHFTest.testInventory(new int[] {1}, (short) 100).count);
        // The sweep waits for readings the main thread delivers, so it runs on a thread of its own.
        UhfManager.ProximityResult[] res = new UhfManager.ProximityResult[2];
        Thread sweep = new Thread(() -> {
            // The filter is set to each target EPC before its sweep, so only that tag answers.
            uhf.setTagFilter(UhfManager.hexToBytes(NEAR));
            res[0] = uhf.proximitySweep(NEAR, false);
            uhf.setTagFilter(UhfManager.hexToBytes(FAR));
            res[1] = uhf.proximitySweep(FAR, false);
        });
        sweep.start();
        assertTrue(AppHarness.idleUntil(() -> !sweep.isAlive()));
        assertTrue(res[0].found && res[1].found);
        // Minimum power is in hundredths of a dBm: NEAR answers at 500 (5 dBm), while FAR needs
        // 2300 (23 dBm).
        assertEquals(500, res[0].minPowerCdBm);
        assertEquals(Proximity.VERY_CLOSE, res[0].proximity);
        assertEquals(2300, res[1].minPowerCdBm);
        assertEquals(Proximity.FAR, res[1].proximity);
    }

    @Test
    public void hcModelOpensRuidiBackendOnTheSameModule() throws Exception {
        // The device model string picks the backend, and backendName() reports the model.
        ShadowBuild.setModel("HC720S");
        app.field(NEAR + " " + TID + " 0000 -50");
        UhfManager uhf = UhfManager.get(RuntimeEnvironment.getApplication());
        assertTrue(uhf.connect());
        assertEquals("HC720S", uhf.backendName());
        TagReading r = uhf.identifyTag(true, 300);
        // The EPC, TID and RSSI match NEAR's field line exactly.
        assertEquals(NEAR, r.epc);
        assertEquals(TID, r.tid);
        assertEquals(-50, r.rssi);
    }

    @Test
    public void tidReadThatFailsLeavesLaterRoundsUnfiltered() throws Exception {
        // FAR's TID is 64 bits, so the 96-bit TID read after its EPC fails.
        app.field(NEAR + " " + TID + " 0000 -40", FAR + " E2801100AAAABBBB 0000 -70");
        assertTrue(UhfManager.get(RuntimeEnvironment.getApplication()).connect());
        // Single-tag rounds that each read the TID after the EPC.
        InventoryParams p = new InventoryParams();
        p.ants = new int[] {1};
        p.timeout = 50;
        p.inventoryMode = InventoryMode.SINGLE_TAG;
        p.isReadTid = true;
        List<String> seen = new ArrayList<>();
        UHFEngine.getEngine().startInventory(p, tags -> {
            for (Reader.TagInfo t : tags) seen.add(Reader.bytes_Hexstr(t.EpcId));
        }, e -> { });
        // NEAR must be seen at least three times, which only happens if later rounds run
        // unfiltered after FAR's TID read fails.
        assertTrue(AppHarness.idleUntil(() -> Collections.frequency(seen, NEAR) >= 3));
        // Stops the inventory so no round keeps running after the test.
        UHFEngine.getEngine().stopInventory();
    }

    @Test
    public void sensorTagWithNoDivisorGivesNoTemperature() {
        // dX, A, B, a and X all zero: the formula divides zero by zero.
        SpecialSensorTag.Tag_SCR409 tag = new SpecialSensorTag().new Tag_SCR409();
        // Parsing must report an error code and set the temperature to NaN rather than throw; in
        // float arithmetic, 0 / 0 gives NaN.
        assertNotEquals(Reader.READER_ERR.MT_OK_ERR, tag.ParseSpecialSensorInfo(new byte[10], 0));
        assertTrue(Float.isNaN(tag.temperature));
    }
}
