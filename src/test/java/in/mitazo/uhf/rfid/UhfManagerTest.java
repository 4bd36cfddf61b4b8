package in.mitazo.uhf.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanletix.uhf.UHFTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UhfManagerTest {

    private static final String NEAR = "E20000000000000000000001";
    private static final String FAR = "E20000000000000000000002";
    private static final String TID = "E2801100200000000000AAAA";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final UhfManager uhf = UhfManager.get(RuntimeEnvironment.getApplication());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        uhf.disconnect();
        uhf.setInventoryFilter(null);
        uhf.clearAggregate();
        worker.shutdownNow();
        System.clearProperty("uhf.field");
    }

    /** Writes the module's field (EPC, TID, USER, RSSI at full power) and connects. */
    private void connect(String... tags) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), String.join("\n", tags).getBytes());
        System.setProperty("uhf.field", f.getPath());
        assertTrue(uhf.connect());
    }

    /** Runs a call that waits for main-thread deliveries while the main looper idles. */
    private <T> T offMain(Callable<T> call) throws Exception {
        Future<T> f = worker.submit(call);
        idleUntil(f::isDone);
        return f.get();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }

    private Set<String> epcs() {
        Set<String> s = new TreeSet<>();
        for (TagReading r : uhf.snapshot()) s.add(r.epc);
        return s;
    }

    @Test
    public void continuousInventoryFillsAggregate() throws Exception {
        connect(NEAR + " " + TID + " 0000 -50", FAR + " " + TID + " 0000 -70");
        assertEquals("CX1500N", uhf.backendName());
        assertEquals(2, UHFTest.testInventory(new int[] {1}, (short) 100).count);

        uhf.startInventory(true, false, null);
        idleUntil(() -> uhf.uniqueCount() == 2);
        uhf.stopInventory();

        assertEquals(new TreeSet<>(Set.of(NEAR, FAR)), epcs());
        for (TagReading r : uhf.snapshot()) assertEquals(r.epc.equals(NEAR) ? -50 : -70, r.peakRssi);
    }

    @Test
    public void identifyReadsTid() throws Exception {
        connect(NEAR + " " + TID + " 0000 -50");
        TagReading r = offMain(() -> uhf.identifyTag(true, 600));
        assertNotNull(r);
        assertEquals(NEAR, r.epc);
        assertEquals(TID, r.tid);
    }

    @Test
    public void userAndEpcWritesReadBack() throws Exception {
        connect(NEAR + " " + TID + " 00000000 -50");
        assertTrue(uhf.writeTag(UhfManager.BANK_USER, 1, "CAFE", "").ok);
        assertEquals("0000CAFE", uhf.readTag(UhfManager.BANK_USER, 0, 2, "").data);
        assertTrue(uhf.writeEpc("ABCD1234", "").ok);
        assertEquals("PC gives 2 words", "1000ABCD1234", uhf.readTag(UhfManager.BANK_EPC, 1, 3, "").data);
        assertFalse("TID is locked", uhf.writeTag(UhfManager.BANK_TID, 0, "CAFE", "").ok);
        assertFalse("past the bank", uhf.writeTag(UhfManager.BANK_USER, 2, "CAFE", "").ok);
    }

    @Test
    public void lockedBankNeedsAccessPassword() throws Exception {
        connect(NEAR + " " + TID + " 0000 -50");
        assertTrue(uhf.writeTag(UhfManager.BANK_RESERVED, 2, "11223344", "").ok);
        assertFalse(uhf.lockTag(LockObj.USER, LockType.LOCK, "").ok);
        assertTrue(uhf.lockTag(LockObj.USER, LockType.LOCK, "11223344").ok);

        assertFalse(uhf.writeTag(UhfManager.BANK_USER, 0, "BEEF", "").ok);
        assertFalse(uhf.writeTag(UhfManager.BANK_USER, 0, "BEEF", "99999999").ok);
        assertTrue(uhf.writeTag(UhfManager.BANK_USER, 0, "BEEF", "11223344").ok);
        assertEquals("BEEF", uhf.readTag(UhfManager.BANK_USER, 0, 1, "").data);
    }

    @Test
    public void killNeedsMatchingNonZeroPassword() throws Exception {
        connect(NEAR + " " + TID + " 0000 -50");
        assertFalse(uhf.killTag("00000000").ok);
        assertTrue(uhf.writeTag(UhfManager.BANK_RESERVED, 0, "0BADF00D", "").ok);
        assertFalse(uhf.killTag("12345678").ok);
        assertTrue(uhf.killTag("0BADF00D").ok);
        assertNull(offMain(() -> uhf.identifyTag(false, 300)));
    }

    @Test
    public void inventoryFilterKeepsOnlyTheTarget() throws Exception {
        connect(NEAR + " " + TID + " 0000 -50", FAR + " " + TID + " 0000 -70");
        uhf.setInventoryFilter(FAR);
        uhf.startInventory(true, false, null);
        idleUntil(() -> uhf.uniqueCount() > 0);
        uhf.stopInventory();
        assertEquals(Set.of(FAR), epcs());
    }

    @Test
    public void proximitySweepTellsNearFromFar() throws Exception {
        connect(NEAR + " " + TID + " 0000 -40", FAR + " " + TID + " 0000 -70");
        uhf.setTagFilter(UhfManager.hexToBytes(NEAR));
        UhfManager.ProximityResult near = offMain(() -> uhf.proximitySweep(NEAR, false));
        uhf.setTagFilter(UhfManager.hexToBytes(FAR));
        UhfManager.ProximityResult far = offMain(() -> uhf.proximitySweep(FAR, false));

        assertTrue(near.found && far.found);
        assertEquals(500, near.minPowerCdBm);
        assertEquals(Proximity.VERY_CLOSE, near.proximity);
        assertEquals(2300, far.minPowerCdBm);
        assertEquals(Proximity.FAR, far.proximity);
    }

    @Test
    public void hcModelOpensRuidiBackendOnTheSameModule() throws Exception {
        ShadowBuild.setModel("HC720S");
        connect(NEAR + " " + TID + " 0000 -50");
        assertEquals("HC720S", uhf.backendName());
        TagReading r = uhf.identifyTag(true, 300);
        assertEquals(NEAR, r.epc);
        assertEquals(TID, r.tid);
        assertEquals(-50, r.rssi);
    }
}
