// Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher): hands on to an unencrypted android.database.sqlite.SQLiteDatabase.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * No native library to load here.
     */
    public static void loadLibs(Context context) {
    }

    public boolean isReadOnly() {
        return mDatabase.isReadOnly();
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public interface CursorFactory {
    }
}
