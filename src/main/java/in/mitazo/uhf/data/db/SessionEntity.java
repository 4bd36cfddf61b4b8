package in.mitazo.uhf.data.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One saved inventory session; its tag rows live in {@link TagEntity}. */
@Entity(tableName = "sessions")
public class SessionEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public long createdAt;
    public int uniqueTags;
    public long durationMs;
    public long totalReads;
}
