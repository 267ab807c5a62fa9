package com.galvirio.android.cobalt.retrofit;

import com.galvirio.android.cobalt.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the service proxies and holds the tokens they send. The system properties
 * "cobalt.api.url" and "cobalt.amazon.url" replace the two base URLs (full URL ending in '/').
 * Cobalt requests carry "X-WSSE: <cobalt token>", Amazon requests "Authorization: Bearer <amazon
 * token>", read at request time and left out while no token is stored.
 */
public class RetrofitCreator {

    private static volatile String cobaltToken;
    private static volatile String amazonToken;

    public static <S> S createService(Class<S> serviceClass) {
        // Only exactly AmazonServices gets the Amazon URL and bearer token. Any other interface,
        // even a subtype, is treated as a Cobalt service.
        final boolean amazon = serviceClass == AmazonServices.class;
        String baseUrl = amazon
                ? System.getProperty("cobalt.amazon.url", Constants.AMAZON_WEB_API_ENDPOINT)
                : System.getProperty("cobalt.api.url", Constants.COBALT_WEB_API_ENDPOINT);

        // Each call builds its own OkHttpClient, so proxies share no connection pool.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Tokens are read on every request, so setting one also affects proxies built
                // earlier. A null token sends the request without the header.
                if (amazon && amazonToken != null) {
                    request = request.newBuilder().header("Authorization", "Bearer " + amazonToken).build();
                } else if (!amazon && cobaltToken != null) {
                    request = request.newBuilder().header("X-WSSE", cobaltToken).build();
                }
                return chain.proceed(request);
            }
        }).build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
                .create(serviceClass);
    }

    public static String getCobaltToken() {
        return cobaltToken;
    }

    public static void setCobaltToken(String token) {
        cobaltToken = token;
    }

    public static String getAmazonToken() {
        return amazonToken;
    }

    public static void setAmazonToken(String token) {
        amazonToken = token;
    }
}
