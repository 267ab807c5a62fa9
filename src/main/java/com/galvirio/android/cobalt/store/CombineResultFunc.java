/*
 * Stateless shared Func2 whose call ignores both arguments and always returns an empty Observable.
 */
package com.galvirio.android.cobalt.store;


import rx.Observable;
import rx.functions.Func2;

final class CombineResultFunc implements Func2 {
	private static final CombineResultFunc instance = new CombineResultFunc();

	private CombineResultFunc() {
	}

	public static Func2 get() {
		return instance;
	}

	@Override
	public Object call(Object observable, Object result) {
		return Observable.empty();
	}
}
