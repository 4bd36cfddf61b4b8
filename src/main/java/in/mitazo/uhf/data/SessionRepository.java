/*
 * Runs session storage calls on the Room DAO on one background thread and hands the results back
 * on the main thread. Because the executor has a single thread, tasks run one at a time in
 * submission order, so a load queued after a save sees the saved rows. Each public method queues
 * one task; results go to a Callback and completions to a Runnable, both posted to the main looper
 * and skipped when null.
 */
package in.mitazo.uhf.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.mitazo.uhf.data.db.AppDatabase;
import in.mitazo.uhf.data.db.SessionDao;
import in.mitazo.uhf.data.db.SessionEntity;
import in.mitazo.uhf.data.db.TagEntity;
import in.mitazo.uhf.rfid.TagReading;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thin wrapper over Room DAO. All I/O runs on a single background executor;
 * results are posted back to main via simple callbacks.
 */
public class SessionRepository {

    public interface Callback<T> { void onResult(T data); }

    private final SessionDao dao;
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public SessionRepository(Context ctx) {
        this.dao = AppDatabase.get(ctx).sessionDao();
    }

    /** Persist a full session + tags. Callback receives the new session id. */
    public void saveSession(String name, List<TagReading> tags, long durationMs,
                            Callback<Long> cb) {
        // The tags list is read on the io thread after this method returns, so the caller should
        // not change it afterwards.
        io.execute(() -> {
            SessionEntity s = new SessionEntity();
            // A null or blank name is stored as "Session"; other names are trimmed.
            s.name = (name == null || name.trim().isEmpty()) ? "Session" : name.trim();
            s.createdAt = System.currentTimeMillis();
            s.uniqueTags = tags.size();
            s.durationMs = durationMs;
            long total = 0;
            // Total reads sum each tag's count; for example, two tags read 3 and 5 times give
            // uniqueTags 2 and totalReads 8.
            for (TagReading t : tags) total += t.count;
            s.totalReads = total;

            // The session row is inserted first because each tag row needs its generated id.
            long id = dao.insertSession(s);

            List<TagEntity> rows = new ArrayList<>(tags.size());
            for (TagReading t : tags) {
                TagEntity e = new TagEntity();
                e.sessionId  = id;
                e.epc        = t.epc;
                // A missing type, user id or tid is stored as "RFID" or an empty string.
                e.type       = t.type != null ? t.type : "RFID";
                e.userId     = t.userId != null ? t.userId : "";
                e.tid        = t.tid    != null ? t.tid    : "";
                e.peakRssi   = t.peakRssi;
                e.frequency  = t.frequency;
                e.phase      = t.phase;
                e.count      = t.count;
                e.firstSeen  = t.firstSeen;
                e.lastSeen   = t.lastSeen;
                rows.add(e);
            }
            dao.insertTags(rows);
            post(cb, id);
        });
    }

    public void loadSessions(String query, Callback<List<SessionEntity>> cb) {
        io.execute(() -> {
            List<SessionEntity> list = (query == null || query.trim().isEmpty())
                    ? dao.getAllSessions()
                    : dao.searchSessions(query.trim());
            post(cb, list);
        });
    }

    public void loadTags(long sessionId, Callback<List<TagEntity>> cb) {
        io.execute(() -> post(cb, dao.getTags(sessionId)));
    }

    public void deleteSession(SessionEntity s, Runnable done) {
        io.execute(() -> { dao.deleteSession(s);
            if (done != null) main.post(done); });
    }

    public void clearAllSessions(Runnable done) {
        io.execute(() -> { dao.clearAllSessions();
            if (done != null) main.post(done); });
    }

    public void rename(SessionEntity s, String newName, Runnable done) {
        // The passed entity itself is renamed on the io thread before the update.
        io.execute(() -> { s.name = newName; dao.updateSession(s);
            if (done != null) main.post(done); });
    }

    private <T> void post(Callback<T> cb, T data) {
        if (cb != null) main.post(() -> cb.onResult(data));
    }
}
