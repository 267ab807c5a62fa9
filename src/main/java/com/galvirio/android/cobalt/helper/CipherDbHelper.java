/*
 * Opens the app's encrypted ORMLite database file "ORMCipher.db" at schema version 10 through a
 * SQLCipher open helper. On first use it creates one table per entity class. On any version change
 * it drops every table and creates them again, so upgrades discard all stored rows. The password
 * lives in a static field that the two-argument constructor sets and getPassword hands back to the
 * base helper. The one-argument constructor therefore uses whatever password an earlier
 * two-argument construction stored in the same process. Foreign key enforcement is switched on
 * each time a writable connection opens.
 */
package com.galvirio.android.cobalt.helper;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galvirio.android.cobalt.entity.EntityGuess;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.galvirio.android.cobalt.entity.crisis.EntityClient;
import com.galvirio.android.cobalt.entity.crisis.EntityCrisis;
import com.galvirio.android.cobalt.entity.crisis.EntityFileCrisis;
import com.galvirio.android.cobalt.entity.crisis.EntityFileTask;
import com.galvirio.android.cobalt.entity.crisis.EntityParticipant;
import com.galvirio.android.cobalt.entity.crisis.EntityRule;
import com.galvirio.android.cobalt.entity.crisis.EntityTask;
import com.galvirio.android.cobalt.entity.crisis.EntityTemplate;
import com.galvirio.android.cobalt.entity.incident.EntityBcp;
import com.galvirio.android.cobalt.entity.incident.EntityContacts;
import com.galvirio.android.cobalt.entity.incident.EntityForm;
import com.galvirio.android.cobalt.entity.incident.EntityGroup;
import com.galvirio.android.cobalt.entity.incident.EntityIncident;
import com.galvirio.android.cobalt.entity.incident.EntityNotificationTemplate;
import com.galvirio.android.cobalt.entity.incident.EntityOption;
import com.galvirio.android.cobalt.entity.incident.EntityPlanTemplate;
import com.galvirio.android.cobalt.entity.mobile.EntityCategories;
import com.galvirio.android.cobalt.entity.mobile.EntityCategory;
import com.galvirio.android.cobalt.entity.mobile.EntityLabel;
import com.galvirio.android.cobalt.entity.mobile.EntityLocation;
import com.galvirio.android.cobalt.entity.mobile.EntityMeta;
import com.galvirio.android.cobalt.entity.mobile.EntityParameters;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.entity.mobile.EntityPoint;
import com.galvirio.android.cobalt.entity.mobile.EntityRole;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.entity.security.EntityBeacon;
import com.galvirio.android.cobalt.entity.security.EntityNfcTag;
import com.galvirio.android.cobalt.entity.security.EntityPatrol;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class CipherDbHelper extends OrmLiteSqliteOpenHelper {


    private static final String TAG = "com.galvirio.android.cobalt.db.CipherDbHelper";
    /**
     * Raising this number makes the base helper call onUpgrade on existing databases, which wipes
     * and rebuilds every table.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "ORMCipher.db";

   /**
    * Static, so the value is shared by every instance and outlives any single helper; the
    * one-argument constructor depends on it having been set first.
    */
   private static String DATABASE_PASSWORD = "";



    /**
     * The password is stored before getReadableDatabase runs, because opening the file calls
     * getPassword. Opening here also means onCreate or onUpgrade can run inside this constructor.
     */
    public  CipherDbHelper (Context context, String password) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DATABASE_PASSWORD = password;
        getReadableDatabase(password);
    }

    /**
     * Sets no password; getPassword returns the static value left by an earlier two-argument
     * construction.
     */
    public CipherDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     *This is where we create the tables in the database the first time the database is used.
     *<p>The ConnectionSource is used to access the database.</p>
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        // Failures are logged inside createTables and not rethrown, so creation finishes even when
        // tables are missing.
        createTables(source);
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps foreign key enforcement per connection, so it is set on each open, and only
        // for connections that can write.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source,
                          int oldVersion, int newVersion) {
        // oldVersion and newVersion are not checked, so every upgrade path, from any earlier
        // version, ends with empty freshly created tables.
        dropTables(source);
        createTables(source);
    }

    private void createTables(ConnectionSource source) {
        try {
            // The same message is logged when this runs during an upgrade.
            Log.i(TAG, "onCreate");

            // Tables are created in this order, and the first SQLException jumps to the catch. For
            // example, a failure on EntityBcp leaves EntityBcp and the fifteen classes after it
            // without tables, with only a log entry.
            TableUtils.createTable(source, EntityCategories.class);
            TableUtils.createTable(source, EntityCategory.class);
            TableUtils.createTable(source, EntityPlan.class);
            TableUtils.createTable(source, EntityLabel.class);
            TableUtils.createTable(source, EntityUser.class);
            TableUtils.createTable(source, EntityRole.class);
            TableUtils.createTable(source, EntityLocation.class);
            TableUtils.createTable(source, EntityPoint.class);
            TableUtils.createTable(source, EntityMeta.class);
            TableUtils.createTable(source, EntityParameters.class);
            TableUtils.createTable(source, EntityClient.class);
            TableUtils.createTable(source, EntityAllContact.class);
            TableUtils.createTable(source, EntityGuess.class);
            TableUtils.createTable(source, EntityContacts.class);
            TableUtils.createTable(source, EntityNotificationTemplate.class);
            TableUtils.createTable(source, EntityBcp.class);
            TableUtils.createTable(source, EntityOption.class);
            TableUtils.createTable(source, EntityForm.class);
            TableUtils.createTable(source, EntityGroup.class);
            TableUtils.createTable(source, EntityIncident.class);
            TableUtils.createTable(source, EntityPlanTemplate.class);
            TableUtils.createTable(source, EntityTemplate.class);
            TableUtils.createTable(source, EntityParticipant.class);
            TableUtils.createTable(source, EntityFileCrisis.class);
            TableUtils.createTable(source, EntityFileTask.class);
            TableUtils.createTable(source, EntityTask.class);
            TableUtils.createTable(source, EntityRule.class);
            TableUtils.createTable(source, EntityCrisis.class);
            TableUtils.createTable(source, EntityNfcTag.class);
            TableUtils.createTable(source, EntityPatrol.class);
            TableUtils.createTable(source, EntityBeacon.class);



        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
        }
    }

    private void dropTables(ConnectionSource source) {
        try {
            Log.i(TAG, "onUpgrade: Dropping Database..");
            // The true flag makes dropTable ignore errors such as a missing table, so an older
            // schema without some of these tables still drops the rest. The order differs from
            // creation order.
            TableUtils.dropTable(source, EntityPlan.class, true);
            TableUtils.dropTable(source, EntityLabel.class, true);
            TableUtils.dropTable(source, EntityCategory.class, true);
            TableUtils.dropTable(source, EntityCategories.class, true);
            TableUtils.dropTable(source, EntityUser.class, true);
            TableUtils.dropTable(source, EntityRole.class, true);
            TableUtils.dropTable(source, EntityLocation.class, true);
            TableUtils.dropTable(source, EntityPoint.class, true);
            TableUtils.dropTable(source, EntityMeta.class, true);
            TableUtils.dropTable(source, EntityParameters.class, true);
            TableUtils.dropTable(source, EntityClient.class, true);
            TableUtils.dropTable(source, EntityAllContact.class, true);
            TableUtils.dropTable(source, EntityGuess.class, true);
            TableUtils.dropTable(source, EntityBcp.class, true);
            TableUtils.dropTable(source, EntityContacts.class, true);
            TableUtils.dropTable(source, EntityForm.class, true);
            TableUtils.dropTable(source, EntityGroup.class, true);
            TableUtils.dropTable(source, EntityIncident.class, true);
            TableUtils.dropTable(source, EntityNotificationTemplate.class, true);
            TableUtils.dropTable(source, EntityOption.class, true);
            TableUtils.dropTable(source, EntityPlanTemplate.class, true);
            TableUtils.dropTable(source, EntityTemplate.class, true);
            TableUtils.dropTable(source, EntityParticipant.class, true);
            TableUtils.dropTable(source, EntityFileCrisis.class, true);
            TableUtils.dropTable(source, EntityFileTask.class, true);
            TableUtils.dropTable(source, EntityTask.class, true);
            TableUtils.dropTable(source, EntityRule.class, true);
            TableUtils.dropTable(source, EntityCrisis.class, true);
            TableUtils.dropTable(source, EntityNfcTag.class, true);
            TableUtils.dropTable(source, EntityPatrol.class, true);
            TableUtils.dropTable(source, EntityBeacon.class, true);


        } catch (SQLException e) {
            // A failure here is only logged, and onUpgrade still goes on to createTables.
            Log.e(TAG, "Can't drop database", e);
        }
    }

    @Override
    public void close() {
        // Only delegates to the base helper, which closes the open connections.
        super.close();
    }

    @Override
    protected String getPassword() {
        // The base helper calls this whenever it opens the encrypted file, so the static field
        // must hold the right key before any database access.
        return DATABASE_PASSWORD;
    }
}
