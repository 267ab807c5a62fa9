/*
 * Creates the app's shared objects once, when the process starts, and hands them out through
 * static getters. This lets other code reach the Retrofit clients, preferences, analytics and the
 * application context without passing them around. Every static field stays null until onCreate
 * has assigned it, so the getters are only usable after that point. attachBaseContext installs
 * MultiDex before onCreate runs, so classes in secondary dex files can load during startup.
 */
package com.galvirio.android.cobalt;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.galvirio.android.cobalt.helper.PreferenceHelper;
import com.galvirio.android.cobalt.retrofit.AmazonRetrofit;
import com.galvirio.android.cobalt.retrofit.CobaltRetrofit;

public class App extends Application {

    private static CobaltRetrofit cobaltRetrofit;
    private static AmazonRetrofit amazonRetrofit;

    private static PreferenceHelper preferenceHelper;
    private static Context context;
    private static FirebaseAnalytics firebaseAnalytics;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The map SDK is started first, with the token from string resources, so it is ready
        // before any activity can create a map view.
        MapboxAccountManager.start(this, getString(R.string.accessToken));

        amazonRetrofit = AmazonRetrofit.get(getApplicationContext());
        cobaltRetrofit = CobaltRetrofit.get(getApplicationContext());

        preferenceHelper = PreferenceHelper.get(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Assigned last, so getContext() returns null to any code that runs before onCreate
        // reaches this line.
        context = getApplicationContext();
    }


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public static AmazonRetrofit getAmazonAPI() {
        return amazonRetrofit.get();
    }

    public static CobaltRetrofit getCobaltRetrofit() {
        return cobaltRetrofit.get();
    }

    public static PreferenceHelper getPreferenceHelper() {
        return preferenceHelper;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
