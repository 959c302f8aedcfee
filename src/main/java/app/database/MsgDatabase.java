/*
 * Opens the message database file inside a given folder, passing the password, the message schema
 * and this class's version to the base class's open routine.
 */
package app.database;

import android.content.Context;

import app.database.base.AbstractDatabase;
import app.database.base.DatabaseCallback;

/**
 * MsgDb 管理
 *
 */
public class MsgDatabase extends AbstractDatabase {

    /**
     * Schema version passed to open for this database file.
     */
    private static final int VERSION = 16;

    public MsgDatabase(Context context, String dbFolderPath, String dbPassword, DatabaseCallback callback) {
        super(callback);
        String dbPath = buildDbPath(dbFolderPath);
        open(context, dbPath, dbPassword, MsgSchema.getSchema(), VERSION);
    }

    private static String buildDbPath(String dbFolderPath) {
        // A folder "/d/u1" gives "/d/u1/msg.db".
        return String.format("%s/%s", dbFolderPath, "msg.db");
    }
}
