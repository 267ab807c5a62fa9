/*
 * Shared stateless Func1 that casts each item to a Retrofit Response and returns whatever the
 * store's static Retrofit helper gives from throwExceptionIfFailure.
 */
package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

final class ReloadCommentsMapper implements rx.functions.Func1 {
	private static final ReloadCommentsMapper instance = new ReloadCommentsMapper();

	private ReloadCommentsMapper() {
	}

	public static Func1 get() {
		return instance;
	}

	@Override
	public Object call(Object response) {
		return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response) response);
	}
}
