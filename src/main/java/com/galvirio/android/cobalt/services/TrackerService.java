/*
 * A service with no behaviour of its own; onBind returns null, so nothing binds.
 */
package com.galvirio.android.cobalt.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TrackerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
