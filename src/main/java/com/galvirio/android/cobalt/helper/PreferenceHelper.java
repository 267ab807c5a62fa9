/*
 * Keeps the app's settings in SecureSharedPreferences through one lazily created instance, built
 * from the Context passed to the first get() call. Reads return fixed defaults when a key is
 * absent, and a few one-shot values (upload id, file id, upload type) are removed as they are
 * read, so a second read returns the default. Every write is committed through commit().
 */
package com.galvirio.android.cobalt.helper;

import android.content.Context;

import com.github.rtoshiro.secure.SecureSharedPreferences;

public class PreferenceHelper
{
    private static PreferenceHelper instance;

    protected SecureSharedPreferences settings;

    protected PreferenceHelper(Context context)
    {
        this.settings = new SecureSharedPreferences(context);
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static PreferenceHelper get(Context context)
    {
        if (instance == null)
        {
            instance = new PreferenceHelper(context);
        }

        return instance;
    }

    /**
     * Returns -1 when nothing was saved by saveUploadId, and removes the key so the next call also
     * returns -1.
     */
    public int getAndRemoveUploadId()
    {
        int ret = settings.getInt("key-upload-id", -1);
        settings.edit().remove("key-upload-id").commit();
        return ret;
    }

    /**
     * Returns 0 when no patrol id is stored, which is also the state after deletePatrolId.
     */
    public int getPatrolId()
    {
        return settings.getInt("key-patrol-id", 0);
    }

    public void setPatrolId(int patrolId)
    {
        settings.edit().putInt("key-patrol-id", patrolId).commit();
    }

    public String getUsername()
    {
        return settings.getString("username", "");
    }

    public String getPassword()
    {
        return settings.getString("password", "");
    }

    public String getOrgId()
    {
        return settings.getString("orgid","");
    }

    public void saveNfcSerial(String nfcSerial)
    {
        settings.edit().putString("key-nfc-serial", nfcSerial).commit();
    }

    public String getNfcSerial()
    {
        return settings.getString("key-nfc-serial", "");
    }

    public void removeNfcSerial()
    {
        settings.edit().remove("key-nfc-serial").commit();
    }

    /**
     * All three values go into one editor and are committed together by the final commit. The path
     * gets a "cobalt." prefix, e.g. "img.jpg" is stored as "cobalt.img.jpg".
     */
    public void putFile(int id, String type, String path)
    {
        SecureSharedPreferences.Editor editor = settings.edit();
        editor.putInt("key-file-id", id);
        editor.putString("key-file-type", type);
        editor.putString("key-file-path", "cobalt."+path).commit();
    }

    /**
     * Removes only the file id; the file type and path stay stored.
     */
    public int getAndDeleteFileId()
    {
        int ret = settings.getInt("key-file-id", -1);
        settings.edit().remove("key-file-id").commit();
        return ret;
    }

    /**
     * Defaults to "file" when absent, and the key is removed after reading.
     */
    public String getAndDeleteUploadType()
    {
        String ret = settings.getString("key-upload-type", "file");
        settings.edit().remove("key-upload-type").commit();
        return ret;
    }

    public void saveUploadId(int uploadId)
    {
        settings.edit().putInt("key-upload-id", uploadId).commit();
    }

    public void deletePatrolId()
    {
        settings.edit().remove("key-patrol-id").commit();
    }

    public String getFileType()
    {
         return settings.getString("key-file-type", "image/jpeg");
    }

    public int getFileId()
    {
        return settings.getInt("key-file-id", -1);
    }

    public String getFilePath()
    {
        // An unset path yields "example.jpg", which has no "cobalt." prefix unlike values written
        // by putFile.
        return settings.getString("key-file-path", "example.jpg");
    }

    /**
     * Sync timestamps default to 0, or an empty string for contacts, until saved; removeTimeStamps
     * restores these defaults.
     */
    public int getMobilePlanTimeStamp()
    {
        return settings.getInt("key-timestamp-mobile-plan",0);
    }

    public void saveMobilePlanTimestamp(int timeStamp)
    {
        settings.edit().putInt("key-timestamp-mobile-plan", timeStamp).commit();
    }

    public String getContactTimestamp()
    {
        return settings.getString("key-timestamp-contacts","");
    }

    public void saveContactTimestamp(String timeStamp)
    {
        settings.edit().putString("key-timestamp-contacts", timeStamp).commit();
    }

    public int getIncidentTimestamp()
    {
        return settings.getInt("key-timestamp-incident", 0);
    }

    public void saveIncidentTimestamp(int timeStamp)
    {
        settings.edit().putInt("key-timestamp-incident", timeStamp).commit();
    }

    public String getFirebaseToken()
    {
        return settings.getString("key-firebase-token", "");
    }

    public void saveUsername(String username)
    {
        settings.edit().putString("username", username).commit();
    }

    public void savePassword(String password)
    {
        settings.edit().putString("password", password).commit();
    }

    public void saveOrgid(String orgid)
    {
        settings.edit().putString("orgid", orgid).commit();
    }

    public void saveLoginState(boolean newState)
    {
        settings.edit().putBoolean("loginState", newState).commit();
    }

    public void saveRememberOrgid(boolean remember)
    {
        settings.edit().putBoolean("rememberOrgId", remember).commit();
    }


    /**
     * Only the first key is stored; while one exists later calls change nothing. On that first
     * save the "firstRunLogin" flag is also set to false, in a separate commit.
     */
    public void saveDatabaseKey(String databaseKey)
    {
        if(!settings.contains("databaseKey"))
        {
            settings.edit().putString("databaseKey",databaseKey).commit();
            settings.edit().putBoolean("firstRunLogin", false).commit();
        }
    }

    public String getDatabaseKey()
    {
        // When no key was ever saved, a fixed default string is returned.
        return settings.getString("databaseKey","cobalt");
    }

    public Boolean getSecurityCheckStatus()
    {
        return settings.getBoolean("key-security-check-status", false);
    }

    public void putSecurityCheckStatus(Boolean status)
    {
        settings.edit().putBoolean("key-security-check-status", status).commit();
    }

    public void saveSecurityCheckPassword(String password)
    {
        settings.edit().putString("key-security-check-password",password ).commit();
    }

    public String getSecurityCheckPassword()
    {
        return settings.getString("key-security-check-password","");
    }

    public void saveLockScreenPassword(String password)
    {
        settings.edit().putString("key-lock-screen-password",password ).commit();
    }

    public String getLockScreenPassword()
    {
        return settings.getString("key-lock-screen-password","");
    }

    public void saveSecurityCheckInterval(String interval)
    {
        settings.edit().putString("key-security-check-interval",interval).commit();
    }

    public String getSecurityCheckInterval()
    {
        return settings.getString("key-security-check-interval","");
    }

    public void saveFbToken(String refreshedToken)
    {
        settings.edit().putString("key-firebase-token", refreshedToken).commit();
    }

    /**
     * Each of the three timestamps is removed in its own commit.
     */
    public void removeTimeStamps()
    {
        settings.edit().remove("key-timestamp-mobile-plan").commit();
        settings.edit().remove("key-timestamp-contacts").commit();
        settings.edit().remove("key-timestamp-incident").commit();
    }
}
