package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Captures three strings at creation so the deferred call runs with the values current then,
 * passed to the store in the same order.
 */
final class PostCommentAction implements rx.functions.Action0 {
	private final CobaltStore store;
	private final String      first;
	private final String      second;
	private final String      third;

	private PostCommentAction(final CobaltStore store, final String first, final String second, final String third) {
		this.store = store;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public static Action0 create(final CobaltStore store, final String first, final String second, final String third) {
		return new PostCommentAction(store, first, second, third);
	}

	@Override
	public void call() {
		CobaltStore.pref.saveUsername(this.first);
		CobaltStore.pref.saveOrgid(this.second);
		CobaltStore.pref.savePassword(this.third);
		this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
	}
}
