package com.galvirio.android.cobalt.store;


import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores its argument and reloads the crises into the captured store once the task update is
 * done; each factory call builds a new instance bound to that store.
 */
final class ComplexTaskFunction implements Func1 {
    private final CobaltStore store;

    private ComplexTaskFunction(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new ComplexTaskFunction(store);
    }

    @Override
    public Object call(Object observable) {
        // Starts a new getCrisis request per call. Each response goes through ReloadCrisisMapper
        // and then the store-bound ReloadCrisisResponseMapper, in that order.
        return CobaltStore.cobaltRetrofit.getCrisis().map(ReloadCrisisMapper.get()).map(ReloadCrisisResponseMapper.create(this.store));
    }
}
