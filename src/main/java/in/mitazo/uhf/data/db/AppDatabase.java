package in.mitazo.uhf.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The app's Room database: saved sessions and their tags. One instance per process. */
@Database(entities = {SessionEntity.class, TagEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    public abstract SessionDao sessionDao();

    public static AppDatabase get(Context ctx) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null)
                    instance = Room.databaseBuilder(ctx.getApplicationContext(),
                            AppDatabase.class, "mitazo_uhf.db").build();
            }
        }
        return instance;
    }
}
