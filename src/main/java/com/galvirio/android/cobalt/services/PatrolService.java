/*
 * Keeps location tracking alive during a patrol by running as a foreground service with an ongoing
 * notification. A START action posts the notification and registers this service for GPS updates;
 * a STOP action removes the notification and stops the service, whose onDestroy unregisters the
 * listener. Each location update is passed to the dispatcher's ActionsCreator, and the status and
 * provider callbacks do nothing.
 */
package com.galvirio.android.cobalt.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.galvirio.android.cobalt.Constants;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;

/**
 * Foreground service alive while a patrol runs; every GPS fix is handed to postPoint.
 */
public class PatrolService extends Service implements LocationListener {
    private static final String TAG = "PatrolService";
    public static boolean IS_SERVICE_RUNNING = false;

    /**
     * Null until a START action arrives; onDestroy checks it before unregistering.
     */
    private LocationManager mLocationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Constants.ACTION.STARTFOREGROUND_ACTION.equals(intent.getAction())) {
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, buildNotification());
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Minimum interval 1000 ms and distance 0 m, so updates keep coming about once a
            // second even when standing still; they are delivered on the main looper, the thread
            // onStartCommand runs on.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } else if (Constants.ACTION.STOPFOREGROUND_ACTION.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so a START resumes tracking.
        return START_REDELIVER_INTENT;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // NotificationCompat of support 25 cannot set a channel, which API 26+ requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel id is TAG; creating it again on a later start leaves the existing
            // channel as it is, and low importance shows it without sound.
            manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TAG);
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification opens ActivityHome with MAIN_ACTION; FLAG_IMMUTABLE meets the
        // API 31 rule that every PendingIntent states its mutability.
        Intent notificationIntent = new Intent(this, ActivityHome.class).setAction(Constants.ACTION.MAIN_ACTION);
        return builder.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.location)
                .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            // A service stopped without ever receiving START has no manager, hence the check.
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        ActionsCreator.get(Dispatcher.get()).postPoint(location);
    }

    // Abstract on platforms before API 30, so they are implemented here.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; no client can bind.
        return null;
    }
}
