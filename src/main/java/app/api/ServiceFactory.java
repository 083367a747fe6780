/*
 * Builds the ApiService client: create assembles Retrofit from the base URL, a Gson converter and
 * the OkHttp client from buildClient, then has Retrofit generate the interface. Each call to
 * create builds a new OkHttp client, so a caller that wants one shared instance must keep it
 * itself.
 */
package app.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ServiceFactory {
    /**
     * The shop's API root, from the system property shop.api.url when it is set.
     */
    public static String baseUrl() {
        return System.getProperty("shop.api.url", "https://shop.example/auth/api/");
    }

    public static ApiService create() {

        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(baseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(buildClient());

        Retrofit retrofit = builder.build();

        return retrofit.create(ApiService.class);
    }

    private static OkHttpClient buildClient() {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // The later call wins, so BODY is the level in effect, logging headers and full request
        // and response bodies.
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logger);
        // Both connecting and each read may take up to 60 seconds before the call fails with a
        // timeout.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);

        return builder.build();
    }
}
