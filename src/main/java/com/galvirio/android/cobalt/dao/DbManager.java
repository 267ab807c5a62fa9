/*
 * Keeps one process-wide handle to an encrypted SQLite database, opened through CipherDbHelper,
 * and hands out ORMLite DAOs from it. init must run first, since getInstance, getDAO,
 * closeDatabase and isOpen all go through the instance it stores.
 */
package com.galvirio.android.cobalt.dao;

import android.content.Context;
import android.util.Log;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.j256.ormlite.dao.Dao;
import com.galvirio.android.cobalt.helper.CipherDbHelper;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class DbManager {

    /**
     * Set only by init, and null until init has run.
     */
    private static DbManager instance;
    private SecureSharedPreferences settings;
    private CipherDbHelper dbHelper;

    private DbManager() {
    }

    private DbManager(Context context, String pwd) {
        // The SQLCipher native libraries must be loaded before the helper can open the encrypted
        // database with the password.
        SQLiteDatabase.loadLibs(context);
        this.dbHelper = new CipherDbHelper(context, pwd);
    }

    /**
     * Each call builds a new manager and replaces the stored one without closing the earlier
     * helper.
     */
    public static void init(Context context, String pwd) {
        instance = new DbManager(context, pwd);
    }

    /**
     * @return instance of DbManager.
     */
    public static DbManager getInstance() {
        // Only logs the problem: the null is still returned, so callers that skip init fail later
        // on their own dereference.
        if (instance == null) {
            Log.e("DbManager", "DbManager is null");
        }
        return instance;
    }

    /**
     * @param clz
     * @return DAO for class <b>clz</b> in DbHelper
     */
    public <D extends Dao<T, String>, T> D getDAO(Class<T> clz)
            throws SQLException {
        return this.dbHelper.getDao(clz);
    }

    /**
     * Close the database connection
     */
    public static void closeDatabase() {
        if (instance.dbHelper.isOpen()) {
            instance.dbHelper.close();
        }
    }

    public static boolean isOpen() {
        // Returns false rather than throwing when init has not run yet.
        return instance == null ? false : instance.dbHelper.isOpen();
    }

}
