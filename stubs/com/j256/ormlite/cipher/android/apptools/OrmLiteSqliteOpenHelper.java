// Stand-in for ormlite-sqlcipher's OrmLiteSqliteOpenHelper: ormlite-android 5.1's helper over plain SQLite, with the SQLCipher-typed callbacks; the password is not used.
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class OrmLiteSqliteOpenHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The CursorFactory argument is dropped and null goes on, so SQLite's default cursors are
        // used whatever the caller passes.
        super(context, databaseName, null, databaseVersion);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
        onCreate(new SQLiteDatabase(database), connectionSource);
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onUpgrade(new SQLiteDatabase(database), connectionSource, oldVersion, newVersion);
    }

    @Override
    public void onOpen(android.database.sqlite.SQLiteDatabase db) {
        onOpen(new SQLiteDatabase(db));
    }

    public void onOpen(SQLiteDatabase db) {
    }

    protected String getPassword() {
        return null;
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(getReadableDatabase());
    }
}
