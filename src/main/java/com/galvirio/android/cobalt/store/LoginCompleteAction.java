package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Captures the login's username, organisation id and password at creation, so the deferred call
 * saves the values current then before telling the store.
 */
final class LoginCompleteAction implements rx.functions.Action0 {
	private final CobaltStore store;
	private final String      username;
	private final String      orgid;
	private final String      password;

	private LoginCompleteAction(final CobaltStore store, final String username, final String orgid, final String password) {
		this.store = store;
		this.username = username;
		this.orgid = orgid;
		this.password = password;
	}

	public static Action0 create(final CobaltStore store, final String username, final String orgid, final String password) {
		return new LoginCompleteAction(store, username, orgid, password);
	}

	@Override
	public void call() {
		// Credentials are saved before the change event is emitted, so all three save calls have
		// run by the time listeners receive it.
		CobaltStore.pref.saveUsername(this.username);
		CobaltStore.pref.saveOrgid(this.orgid);
		CobaltStore.pref.savePassword(this.password);
		this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
	}
}
