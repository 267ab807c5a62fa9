package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Captures four strings when built and passes them, with the incoming Login observable, to
 * CobaltStore.performLogin when applied.
 */
final class LoginFunction implements Func1<Observable<ResponseBody>, Observable> {
    private final CobaltStore store;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;

    private LoginFunction(CobaltStore store, String first, String second, String third, String fourth) {
        this.store = store;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * The four strings are stored in the order given and passed on in that same order, so swapping
     * arguments here changes what performLogin receives.
     */
    public static Func1<Observable<ResponseBody>, Observable> create(
            CobaltStore store, String first, String second, String third, String fourth) {
        return new LoginFunction(store, first, second, third, fourth);
    }

    @Override
    public Observable call(Observable<ResponseBody> loginObservable) {
        return Observable.zip(CobaltStore.cobaltRetrofit.getProfile()
                        .map(ProfileResponseMapper.create(store))
                        .subscribeOn(Schedulers.io()),
                CobaltStore.amazonRetrofit.authenticate(first, second, third, fourth).subscribeOn(Schedulers.io()),
                CombineResultFunc.get())
                .doOnCompleted(PostCommentAction.create(store, first, second, third));
    }
}
