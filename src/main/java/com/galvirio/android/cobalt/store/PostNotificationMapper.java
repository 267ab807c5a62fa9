package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so get always hands out the same instance; call casts to Response for
 * checking that the notification was posted.
 */
final class PostNotificationMapper implements Func1 {
    /**
     * One instance serves every chain; call uses only the static cobaltRetrofit client.
     */
    private static final PostNotificationMapper instance = new PostNotificationMapper();

    private PostNotificationMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // throwExceptionIfFailure's return value is passed on as the result.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
