/*
 * Keeps one process-wide pair of cache and message databases, opened together in the account's
 * data folder with one shared password. open reuses any database still open and creates the rest.
 * The getters throw until open has set a database, and close releases and clears both.
 */
package app.database;

import android.content.Context;

import app.AccountInfo;
import app.database.base.DatabaseCallback;
import app.logging.Logger;

/**
 * Database管理
 */
public class DatabaseManager {

    /**
     * Each database gets its own callback instance, made with this class's no-argument
     * constructor.
     */
    public static Class<? extends DatabaseCallback> cacheCallbackClass = DefaultDatabaseCallback.class;

    private static DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    private MsgDatabase msgDb;
    private CacheDatabase cacheDb;

    public synchronized boolean open(Context context,String account) {
        // A data dir "/d" and account "u1" give the folder "/d/u1".
        String dbPath = AccountInfo.getDataDir()+"/"+account;
        String dbPwd = AccountInfo.getConfig().key;
        try {
            if (cacheDb == null || !cacheDb.isOpen()) {
                cacheDb = new CacheDatabase(context,dbPath, dbPwd, cacheCallbackClass.newInstance());
            }

            if (msgDb == null || !msgDb.isOpen()) {
                msgDb = new MsgDatabase(context,dbPath, dbPwd, cacheCallbackClass.newInstance());
            }

        } catch (Exception e) {
            // Errors are logged, not thrown, so the caller learns of failure only from the return
            // value.
            Logger.error("db", "open database error", e);
        }
        return isOpen();
    }

    public CacheDatabase getCache() {
        // Checks only for null, so a database that has closed since open is still returned.
        if (cacheDb == null)
            throw new IllegalStateException("Cache is not ready. Please login first!");

        return cacheDb;
    }

    public MsgDatabase getMsgDb() {
        if (msgDb == null)
            throw new IllegalStateException("MsgDatabase is not opened. Please login first!");

        return msgDb;
    }

    public synchronized void close() {
        if (cacheDb != null) {
            cacheDb.close();
            cacheDb = null;
        }
        if (msgDb != null) {
            msgDb.close();
            msgDb = null;
        }
    }

    public boolean isOpen() {
        return cacheDb != null && cacheDb.isOpen()
                && msgDb != null && msgDb.isOpen();
    }
}
