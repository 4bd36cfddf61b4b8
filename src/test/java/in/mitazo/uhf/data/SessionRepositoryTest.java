/*
 * Saves sessions through SessionRepository and reads them back, checking stored fields, search and
 * deletion. AppHarness clears the AppDatabase singleton before each test, so each test starts from
 * an empty database. The repository answers through callbacks, so result() and done() run the main
 * looper until a callback arrives.
 */
package in.mitazo.uhf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.mitazo.uhf.AppHarness;
import in.mitazo.uhf.data.db.SessionEntity;
import in.mitazo.uhf.data.db.TagEntity;
import in.mitazo.uhf.rfid.TagReading;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SessionRepositoryTest {

    @Rule public final AppHarness app = new AppHarness();   // a new database for each test
    private SessionRepository repo;

    @Before
    public void setUp() {
        repo = new SessionRepository(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedSessionLoadsBackWithItsTags() {
        // An RFID reading with every field set; each field is checked again after loading.
        TagReading a = new TagReading("E200AA");
        a.count = 3; a.peakRssi = -41; a.frequency = 915250; a.phase = 7;
        a.firstSeen = 1000; a.lastSeen = 2000; a.tid = "E2801160"; a.userId = "0042";
        TagReading b = new TagReading("4006381333931");
        // A barcode reading whose null TID tests how a missing value is stored.
        b.type = TagReading.TYPE_BARCODE; b.count = 5; b.tid = null;

        // The name has spaces around it to prove it is stored trimmed. Total reads should come to
        // 3 + 5 = 8.
        long id = result(cb -> repo.saveSession("  Dock 4 ", Arrays.asList(a, b), 1500L, cb));

        // A null query lists every session, and only one exists, so get(0) is the one just saved.
        SessionEntity s = result((SessionRepository.Callback<List<SessionEntity>> cb) -> repo.loadSessions(null, cb)).get(0);
        assertEquals(id, s.id);
        assertEquals("Dock 4", s.name);
        assertEquals(2, s.uniqueTags);
        assertEquals(8, s.totalReads);
        assertEquals(1500L, s.durationMs);

        List<TagEntity> tags = result(cb -> repo.loadTags(id, cb));
        assertEquals(2, tags.size());
        // Tags come back in the order they were saved, so index 0 is the RFID reading.
        TagEntity t = tags.get(0);
        assertEquals("E200AA", t.epc);
        assertEquals("RFID", t.type);
        assertEquals("E2801160", t.tid);
        assertEquals("0042", t.userId);
        assertEquals(-41, t.peakRssi);
        assertEquals(915250, t.frequency);
        assertEquals(7, t.phase);
        assertEquals(3, t.count);
        assertEquals(2000L, t.lastSeen);
        assertEquals("BARCODE", tags.get(1).type);
        // A null TID is stored as an empty string.
        assertEquals("", tags.get(1).tid);
    }

    @Test
    public void searchIsLiteralAndDeletingSessionsDropsTheirTags() {
        List<TagReading> one = Arrays.asList(new TagReading("E200BB"));
        // The % in the name checks that search treats it as an ordinary character.
        long dock = result(cb -> repo.saveSession("Dock 100%", one, 0L, cb));
        long shelf = result(cb -> repo.saveSession("Shelf A", one, 0L, cb));

        // The query " dock " matches "Dock 100%", so it is trimmed and case-insensitive.
        List<SessionEntity> found = result(cb -> repo.loadSessions(" dock ", cb));
        assertEquals(1, found.size());
        assertEquals(dock, found.get(0).id);
        // "Dock 100%" contains "0%" once but not "0%%". An empty result means the % is matched
        // literally rather than as a wildcard that would match any text.
        assertEquals(0, this.<List<SessionEntity>>result(cb -> repo.loadSessions("0%%", cb)).size());

        done(r -> repo.deleteSession(found.get(0), r));
        // Deleting a session removes its tags too, so loading by its id gives an empty list.
        assertTrue(this.<List<TagEntity>>result(cb -> repo.loadTags(dock, cb)).isEmpty());
        done(r -> repo.clearAllSessions(r));
        assertTrue(this.<List<TagEntity>>result(cb -> repo.loadTags(shelf, cb)).isEmpty());
    }

    /**
     * Hands the call a callback that stores the result, then pumps the looper for up to eight
     * seconds. A callback that delivers null can never pass the wait.
     */
    private <T> T result(Consumer<SessionRepository.Callback<T>> call) {
        AtomicReference<T> box = new AtomicReference<>();
        call.accept(box::set);
        assertTrue(AppHarness.idleUntil(() -> box.get() != null));
        return box.get();
    }

    /**
     * Same as result() for calls that report completion through a Runnable rather than a value.
     */
    private void done(Consumer<Runnable> call) {
        AtomicReference<Boolean> box = new AtomicReference<>(false);
        call.accept(() -> box.set(true));
        assertTrue(AppHarness.idleUntil(box::get));
    }
}
