package in.mitazo.uhf.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SessionDao {

    @Insert
    long insertSession(SessionEntity s);

    @Insert
    void insertTags(List<TagEntity> rows);

    @Query("SELECT * FROM sessions ORDER BY createdAt DESC, id DESC")
    List<SessionEntity> getAllSessions();

    @Query("SELECT * FROM sessions WHERE instr(lower(name), lower(:q)) > 0 ORDER BY createdAt DESC, id DESC")
    List<SessionEntity> searchSessions(String q);

    @Query("SELECT * FROM tags WHERE sessionId = :sessionId ORDER BY id")
    List<TagEntity> getTags(long sessionId);

    @Delete
    void deleteSession(SessionEntity s);

    @Query("DELETE FROM sessions")
    void clearAllSessions();

    @Update
    void updateSession(SessionEntity s);
}
