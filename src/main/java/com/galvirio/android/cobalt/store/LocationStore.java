/*
 * Stores incoming device locations in the local database and uploads every stored point to a
 * remote service, deleting each point the server's reply lists. get lazily builds the singleton,
 * caches the preference, database and Retrofit helpers, starts a background looper thread and
 * registers the store with the dispatcher. Each "amz-post-point" action stores one point, then
 * posts all stored points and emits a change event when the upload chain completes. A path of
 * accurate, moving fixes is kept in memory for callers to read or clear.
 */
package com.galvirio.android.cobalt.store;

import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.galvirio.android.cobalt.App;
import com.galvirio.android.cobalt.dispatcher.Action;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.mobile.EntityPoint;
import com.galvirio.android.cobalt.helper.DatabaseHelper;
import com.galvirio.android.cobalt.helper.PreferenceHelper;
import com.galvirio.android.cobalt.retrofit.AmazonRetrofit;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.Exceptions;

public class LocationStore extends Store {


	public static  String TAG = "LocationStore";

	private static LocationStore instance;

	private static PreferenceHelper pref;

	private static DatabaseHelper database;

	private static AmazonRetrofit   amazonRetrofit;

	/**
	 * Static count of handled post actions, used only in log output.
	 */
	private static int counter = 0;

	private ArrayList<LatLng> path = new ArrayList<>();

	/**
	 * Looper of the background thread started in get, handed to applySchedulers for the upload
	 * chain.
	 */
	Looper backgroundLooper;


	protected LocationStore(final Dispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	StoreChangeEvent changeEvent() {
		return new LocationStoreChangeEvent();
	}

	/**
	 * The helpers are static and set only on the first call; later calls return the existing
	 * instance and ignore their dispatcher argument.
	 */
	public static LocationStore get(Dispatcher dispatcher) {
		if (instance == null) {
			instance = new LocationStore(dispatcher);
			pref = App.getPreferenceHelper();
			database = DatabaseHelper.get();
			amazonRetrofit = App.getAmazonAPI();
			BackgroundThread backgroundThread = new BackgroundThread();
			backgroundThread.start();
			// getLooper waits until the started thread has prepared its looper, so start must come
			// first.
			instance.backgroundLooper = backgroundThread.getLooper();
			dispatcher.register(instance);
		}
		return instance;
	}


	/**
	 * Handles the action types this store is responsible for.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	@Override
	public void onAction(Action action) {
		Log.e(TAG, "Event as occurred : " + action.getType());
		switch (action.getType()) {
			// Only this action type is handled; any other type is logged and otherwise ignored.
			case "amz-post-point":
				postPoint(action.getData());
				break;
		}
	}

	private void postPoint(final HashMap data) {
		Location location = (Location) data.get("key-location");
		int patrolId = pref.getPatrolId();
		// An upload id of -1 is treated as no pending media.
		int uploadId = pref.getAndRemoveUploadId();
		Log.e(TAG, "MediaId->" + uploadId);
		String nfcSerial = pref.getNfcSerial();
		Store.StoreChangeEvent mEvent;
		counter++;
		Log.e(TAG, "SOCKET Geo Counter: " + counter);
		// Precedence: a pending upload id wins over an NFC serial, which wins over a plain point;
		// the serial is cleared only in its own branch, so with both set it stays for a later fix.
		if (uploadId != -1) {
			database.addMediaPoint(location, uploadId, patrolId);
			mEvent = new PostMediaPoint();

		} else if (!nfcSerial.equals("")) {
			database.addNfcPoint(location, nfcSerial, patrolId);
			pref.removeNfcSerial();
			mEvent = new LocationChangedEvent(location);
		} else {
			database.addPoint(location, patrolId);
			mEvent = new LocationChangedEvent(location);
		}
		// Only fixes with accuracy of 25 or less and positive speed join the path; a fix with
		// accuracy 30 or speed 0 is still stored and uploaded but not added.
		if (location.getAccuracy() <= 25 && location.getSpeed() > 0) {
			path.add(new LatLng(location.getLatitude(), location.getLongitude()));
		}
		final Store.StoreChangeEvent event = mEvent;
		// The read runs at subscription, not here, and returns every stored point, including any
		// left by earlier uploads that did not delete them.
		Observable<ArrayList<EntityPoint>> myObservable = Observable.create(subscriber -> {
			ArrayList<EntityPoint> list = database.getAllPoints();
			subscriber.onNext(list);
			subscriber.onCompleted();
		});
		myObservable.flatMap(loc -> {
			// With nothing stored the network call is skipped and the stream completes at once, so
			// the change event is still emitted.
			if (loc.isEmpty()) {
				return Observable.empty();
			}
			// An error anywhere in this chain reaches onErrorReturn, which reports it through
			// handleErrorEvent and then completes, so the change event is emitted after a failed
			// upload too.
			return amazonRetrofit.postAmazonPoints(loc).map(locationResponse -> amazonRetrofit.throwExceptionIfFailure(locationResponse)).map(idToDelete -> deletePoint(idToDelete));
		})
				.compose(amazonRetrofit.applySchedulers(backgroundLooper))
				.onErrorReturn(error -> handleErrorEvent(error))
				.doOnCompleted(() -> emitStoreChange(event)).subscribe();
	}

	/**
	 * Parses the body as JSON and deletes each id under payload.ids; {"payload":{"ids":[4,9]}}
	 * deletes points 4 and 9. Parse or database failures are rethrown unchecked so they reach
	 * onErrorReturn, and the empty Observable is only the item passed downstream.
	 */
	private Observable deletePoint(Response<?> response) {
		try {
			JSONArray jArray = (new JSONObject(((ResponseBody) response.body()).string())).getJSONObject("payload").getJSONArray("ids");
			for (int i = 0; i < jArray.length(); i++) {
				database.deletePoint(jArray.getInt(i));
			}
		} catch (Throwable throwable) {
			throw Exceptions.propagate(throwable);
		}
		return Observable.empty();
	}

	/**
	 * Returns the live list, not a copy, so later additions and deletePath show through to holders
	 * of it.
	 */
	public ArrayList<LatLng> getPath() {
		return path;
	}

	public void setPath(ArrayList<LatLng> path) {
		this.path = path;
	}

	/**
	 * Clears in place, so every list already obtained from getPath also becomes empty.
	 */
	public void deletePath() {
		path.clear();
	}


	public class LocationStoreChangeEvent implements StoreChangeEvent {

	}

	/**
	 * Emitted for NFC and plain points with the fix just stored; media points emit PostMediaPoint
	 * instead.
	 */
	public class LocationChangedEvent implements Store.StoreChangeEvent {
		Location location;

		public LocationChangedEvent(Location location) {
			this.location = location;
		}

		public Location getLocation() {
			return location;
		}

	}

	public class PostMediaPoint implements Store.StoreChangeEvent {
	}


}
