package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Deferred action that tells the store the comment was posted, holding only the store
 * reference.
 */
final class RunPostCommentAction implements rx.functions.Action0 {
	private final CobaltStore store;

	private RunPostCommentAction(CobaltStore store) {
		this.store = store;
	}

	public static Action0 create(CobaltStore store) {
		return new RunPostCommentAction(store);
	}

	@Override
	public void call() {
		this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
	}
}
