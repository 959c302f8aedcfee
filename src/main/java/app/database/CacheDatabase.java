/*
 * Opens the cache database file inside a given folder, passing the password, the cache schema and
 * this class's version to the base class's open routine.
 */
package app.database;

import android.content.Context;

import app.database.base.AbstractDatabase;
import app.database.base.DatabaseCallback;

/**
 * Cache db 管理
 *
 */
public class CacheDatabase extends AbstractDatabase {

    /**
     * Schema version passed to open for this database file.
     */
    private static final int VERSION = 13;

    public CacheDatabase(Context context, String dbFolderPath, String dbPassword, DatabaseCallback callback) {
        super(callback);
        String dbPath = buildDbPath(dbFolderPath);
        open(context, dbPath, dbPassword, CacheSchema.getSchema(), VERSION);
    }

    private static String buildDbPath(String dbFolderPath) {
        // A folder "/d/u1" gives "/d/u1/nim_cache.db".
        return String.format("%s/%s", dbFolderPath, "nim_cache.db");
    }
}
