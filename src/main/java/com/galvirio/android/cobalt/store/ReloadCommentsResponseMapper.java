package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Bound to one store instance because updateComments is an instance method, so a new object
 * is needed per store.
 */
final class ReloadCommentsResponseMapper implements rx.functions.Func1 {
	private final CobaltStore store;

	private ReloadCommentsResponseMapper(CobaltStore store) {
		this.store = store;
	}

	/**
	 * A new mapper per call; none are reused across stores.
	 */
	public static Func1 create(CobaltStore store) {
		return new ReloadCommentsResponseMapper(store);
	}

	@Override
	public Object call(Object response) {
		// updateComments's return value is passed on as this function's result.
		return this.store.updateComments((Response) response);
	}
}
