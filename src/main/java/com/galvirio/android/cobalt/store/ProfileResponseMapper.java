package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds the store because updateProfile is an instance method; each create call returns a
 * fresh object.
 */
final class ProfileResponseMapper implements rx.functions.Func1 {
	private final CobaltStore store;

	private ProfileResponseMapper(CobaltStore store) {
		this.store = store;
	}

	/**
	 * A new mapper per call, never cached.
	 */
	public static Func1 create(CobaltStore store) {
		return new ProfileResponseMapper(store);
	}

	@Override
	public Object call(Object response) {
		// The cast runs first, so a non-Response argument fails before updateProfile is reached.
		return this.store.updateProfile((Response) response);
	}
}
