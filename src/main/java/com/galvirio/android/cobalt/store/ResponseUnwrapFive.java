package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Bound to one store since unwrapResponseFive is an instance method; create returns a new object
 * each time.
 */
final class ResponseUnwrapFive implements rx.functions.Func1 {
	private final CobaltStore store;

	private ResponseUnwrapFive(CobaltStore store) {
		this.store = store;
	}

	public static Func1 create(CobaltStore store) {
		return new ResponseUnwrapFive(store);
	}

	@Override
	public Object call(Object response) {
		return this.store.addOrUpdateCrisis((Response) response);
	}
}
