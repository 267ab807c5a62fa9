/*
 * Error handler bound to one store: records the throwable through the shared Retrofit helper, then
 * lets the store emit an ErrorMessageEvent and returns its empty Observable.
 */
package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

final class PostCommentErrorFunc implements rx.functions.Func1 {
	private final CobaltStore store;

	private PostCommentErrorFunc(CobaltStore store) {
		this.store = store;
	}

	public static Func1 create(CobaltStore store) {
		return new PostCommentErrorFunc(store);
	}

	@Override
	public Object call(Object error) {
		CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable) error);
		return this.store.handleErrorEvent((Throwable) error);
	}
}
