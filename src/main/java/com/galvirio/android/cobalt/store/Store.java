/*
 * Base for stores that handle dispatcher actions and publish change events back through the same
 * dispatcher. Subclasses supply onAction and changeEvent, while emitStoreChange and
 * emitStickyStoreChange forward events and handleErrorEvent turns a throwable into an
 * ErrorMessageEvent.
 */
package com.galvirio.android.cobalt.store;

import android.os.HandlerThread;
import android.os.Process;

import com.galvirio.android.cobalt.dispatcher.Action;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;

import java.net.UnknownHostException;

import rx.Observable;

public abstract class Store {
	final Dispatcher dispatcher;

	protected Store(final Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	void emitStoreChange(StoreChangeEvent event) {
		dispatcher.emitChange(event);
	}

	void emitStickyStoreChange(StoreChangeEvent event) {
		dispatcher.emitStickyChange(event);
	}

	/**
	 * Message choice: an UnknownHostException gets a fixed no-connection text; otherwise a
	 * non-null cause's message replaces the outer one, so a wrapper around an IOException reports
	 * the IOException's message. The empty Observable lets this serve as an onErrorReturn value.
	 */
	protected Observable handleErrorEvent(final Throwable error) {

		String errormsg = error.getMessage();
		if (error instanceof UnknownHostException) {
			errormsg = "No Internet Connection..";
		} else if (error.getCause() != null) {
			errormsg = error.getCause().getMessage();
		}

		emitStoreChange(new ErrorMessageEvent(errormsg));
		return Observable.empty();
	}


	public abstract void onAction(Action action);

	abstract StoreChangeEvent changeEvent();


	/**
	 * Low-priority HandlerThread whose looper stores use for background work.
	 */
	static class BackgroundThread extends HandlerThread {
		BackgroundThread() {
			super("SchedulerSample-BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
		}
	}

	// Common type of all events emitted by stores
	public interface StoreChangeEvent {

	}

	public class ErrorMessageEvent implements StoreChangeEvent {

		public String errorMsg;

		public ErrorMessageEvent(String errormsg) {
			this.errorMsg = errormsg;
		}
	}
}
