/*
 * Single reusable Func1 that passes each Retrofit Response through throwExceptionIfFailure on the
 * store's static Retrofit helper and returns that result.
 */
package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

final class ReloadCrisisMapper implements rx.functions.Func1 {
	private static final ReloadCrisisMapper instance = new ReloadCrisisMapper();

	private ReloadCrisisMapper() {
	}

	public static Func1 get() {
		return instance;
	}

	@Override
	public Object call(Object response) {
		return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response) response);
	}
}
