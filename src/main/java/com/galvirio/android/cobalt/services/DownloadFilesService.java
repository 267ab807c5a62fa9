/*
 * Runs on the IntentService worker thread, one intent at a time: it walks all stored plans,
 * downloads each unsynced file plan through DownloadService.download, and writes the result into
 * both the database row and the matching entries of the store's in-memory plan list. Download
 * failures are recorded, not thrown, so one bad file does not stop the rest. A run that gets past
 * the loop ends with a local broadcast named after the class, whether or not the user was marked
 * synced.
 */
package com.galvirio.android.cobalt.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.store.CobaltStore;

import java.io.IOException;

/**
 * Downloads every file plan not yet synced for offline use. The user ("email" + ":" + "orgid")
 * is marked synced only when the plans are stored and all of them succeeded.
 */
public class DownloadFilesService extends IntentService {
    private static final String TAG = "DownloadFilesService";

    public DownloadFilesService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        java.util.List<EntityPlan> plans = GenericDAO.getInstance(EntityPlan.class).queryForAll();
        // Starts false for an empty table, so a user with no plans is never marked synced; e.g.
        // plans [non-file, file that downloads, file that fails] end with false.
        boolean allSynced = !plans.isEmpty();
        for (EntityPlan plan : plans) {
            // Plans of other types, or already "SYNC", are skipped and do not affect allSynced.
            if ("file".equals(plan.getmType()) && !"SYNC".equals(plan.isSync())) {
                try {
                    String path = DownloadService.download(this, plan.getmFileId(), plan.getmFileName());
                    plan.setmIsSync("SYNC");
                    // The stored file name becomes the absolute local path returned by download.
                    plan.setmFileName(path);
                    GenericDAO.getInstance(EntityPlan.class).update(plan);
                    // Updates every list entry with the same id so the in-memory list matches the
                    // database.
                    for (EntityPlan listed : CobaltStore.get(Dispatcher.get()).getPlanList()) {
                        if (listed.getmId() == plan.getmId()) {
                            listed.setmIsSync("SYNC");
                            listed.setmFileName(path);
                        }
                    }
                } catch (IOException e) {
                    allSynced = false;
                    Log.e(TAG, "Download failed: " + e);
                }
            }
        }
        if (allSynced) {
            EntityUser user = GenericDAO.getInstance(EntityUser.class)
                    .queryById(intent.getStringExtra("email") + ":" + intent.getStringExtra("orgid"));
            user.setIsSync("Sync");
            GenericDAO.getInstance(EntityUser.class).update(user);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DownloadFilesService.class.getName()));
    }
}
