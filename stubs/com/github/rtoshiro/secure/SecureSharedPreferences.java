// Stand-in for SecureSharedPreferences (com.github.rtoshiro.securesharedpreferences): same calls over plain, unencrypted SharedPreferences.
package com.github.rtoshiro.secure;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Unlike the library's class, this one does not implement SharedPreferences and has no getLong,
 * getFloat, getStringSet or getAll, so values stored with putLong, putFloat or putStringSet can be
 * read back only through the underlying preferences file.
 */
public class SecureSharedPreferences {

    private final SharedPreferences mPreferences;

    public SecureSharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences("SecureSharedPreferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Every put and remove is committed at once, so commit() and apply() have nothing left to do.
     */
    public class Editor implements SharedPreferences.Editor {

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            mPreferences.edit().putString(key, value).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            mPreferences.edit().putStringSet(key, values).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            mPreferences.edit().putInt(key, value).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            mPreferences.edit().putLong(key, value).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            mPreferences.edit().putFloat(key, value).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            mPreferences.edit().putBoolean(key, value).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            mPreferences.edit().remove(key).commit();
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            mPreferences.edit().clear().commit();
            return this;
        }

        @Override
        public boolean commit() {
            return true;
        }

        @Override
        public void apply() {
        }
    }
}
