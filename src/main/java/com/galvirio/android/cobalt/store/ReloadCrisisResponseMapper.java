package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Bound to one store since addOrUpdateCrisis is an instance method; create returns a new object
 * each time.
 */
final class ReloadCrisisResponseMapper implements rx.functions.Func1 {
	private final CobaltStore store;

	private ReloadCrisisResponseMapper(CobaltStore store) {
		this.store = store;
	}

	/**
	 * A new mapper per call; the store passed is the one updated.
	 */
	public static Func1 create(CobaltStore store) {
		return new ReloadCrisisResponseMapper(store);
	}

	@Override
	public Object call(Object response) {
		// addOrUpdateCrisis's return value is passed on unchanged.
		return this.store.addOrUpdateCrisis((Response) response);
	}
}
