/*
 * Fetches one file from the API on the IntentService worker thread and stores it locally.
 * onHandleIntent picks the task-file or plan-file branch by whether "fileID" is present and calls
 * the static download; for a plan it then records the local path and "SYNC" in the database row
 * and in the store's plan list. download is shared with DownloadFilesService; it performs a
 * blocking GET with the current Cobalt token and writes the body to disk.
 */
package com.galvirio.android.cobalt.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galvirio.android.cobalt.Constants;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dao.VFSContentProvider;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.crisis.EntityFileTask;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.retrofit.RetrofitCreator;
import com.galvirio.android.cobalt.store.CobaltStore;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads one task file ("fileID" = the EntityFileTask row key) or one plan file ("planID" and
 * "position" in the store's plan list) into the directory VFSContentProvider serves, then
 * broadcasts the class name with "filepath" and "result" within the app.
 */
public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";

    public DownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileId = intent.getStringExtra("fileID");
        String path = null;
        // Stays RESULT_CANCELED unless every step of the chosen branch finishes.
        int result = Activity.RESULT_CANCELED;
        try {
            if (fileId != null) {
                EntityFileTask file = GenericDAO.getInstance(EntityFileTask.class).queryById(fileId);
                path = download(this, file.getId(), file.getName());
            } else {
                EntityPlan plan = GenericDAO.getInstance(EntityPlan.class).queryById(intent.getStringExtra("planID"));
                path = download(this, plan.getmFileId(), plan.getmFileName());
                plan.setmIsSync("SYNC");
                plan.setmFileName(path);
                GenericDAO.getInstance(EntityPlan.class).update(plan);
                // The list entry is picked by position alone, default 0, not by matching the
                // plan's id.
                EntityPlan listed = CobaltStore.get(Dispatcher.get()).getPlanList().get(intent.getIntExtra("position", 0));
                listed.setmIsSync("SYNC");
                listed.setmFileName(path);
            }
            result = Activity.RESULT_OK;
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + e);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DownloadService.class.getName())
                .putExtra("filepath", path)
                .putExtra("result", result));
    }

    /**
     * GET {base}files/{id}, stored under the given name; returns the absolute path.
     */
    static String download(Context context, int fileId, String name) throws IOException {
        // E.g. file id 42 gives the base followed by "files/42", so the base is expected to end in
        // '/'.
        Request request = new Request.Builder()
                .url(System.getProperty("cobalt.api.url", Constants.COBALT_WEB_API_ENDPOINT) + "files/" + fileId)
                .header("X-WSSE", RetrofitCreator.getCobaltToken())
                .build();
        // A new client per call, so RetrofitCreator's interceptor does not apply and the token
        // header is set above instead; execute blocks the worker thread.
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                // E.g. a 404 becomes IOException("HTTP 404"), which both callers catch.
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(VFSContentProvider.getFilesDir(context), name);
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            // writeAll drains the whole body into the file; opening the sink truncates any
            // existing file of that name first.
            sink.writeAll(response.body().source());
            sink.close();
            return file.getAbsolutePath();
        } finally {
            // Releases the connection both on success and on every thrown path.
            response.close();
        }
    }
}
