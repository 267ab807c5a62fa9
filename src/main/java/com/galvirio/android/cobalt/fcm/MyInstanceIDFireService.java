/*
 * Keeps the device's Firebase messaging token in the app's store. onCreate looks up the shared
 * Dispatcher and the CobaltStore bound to it. Each token refresh then reads the current token,
 * saves it through that store and subscribes the device to the "cobalt" topic.
 */
package com.galvirio.android.cobalt.fcm;

import android.util.Log;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.store.CobaltStore;

public class MyInstanceIDFireService extends FirebaseInstanceIdService {

  public static final String TAG = "MyInstanceIDFireService";
  public static final String FIREBASE_TOKEN = "firebaseToken";

  protected SecureSharedPreferences settings;
  private Dispatcher dispatcher;
  private CobaltStore cobaltStore;


  @Override public void onCreate() {
    Log.e(TAG, "FIREBASEINIT");
    super.onCreate();
    dispatcher = Dispatcher.get();
    cobaltStore = CobaltStore.get(dispatcher);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onTokenRefresh() {
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    // cobaltStore is set in onCreate, which the service runs before this callback, so the field is
    // ready here.
    cobaltStore.saveFirebaseToken(refreshedToken);
    FirebaseMessaging.getInstance().subscribeToTopic("cobalt");
  }

}
