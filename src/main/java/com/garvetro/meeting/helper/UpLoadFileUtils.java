/*
 * Builds a Retrofit client for multipart uploads and keeps the resulting service in a static
 * field. getService must run before apiService is used, because the field stays null until then,
 * and each call replaces it with a new client.
 */
package com.garvetro.meeting.helper;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class UpLoadFileUtils {
    private final static String TAG = "UpLoadImageUtils";
    private static int errorNum;
    private static int imgSum;
    private static int uploadSuccessNum;
    private static String enRttId;

    public static void getService() {
        // The 200-second limit applies separately to connecting, writing and reading.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(200, TimeUnit.SECONDS)
                .writeTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://login.service.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        apiService = retrofit.create(TestService.class);
    }

    private static TestService apiService;

    /**
     * upload posts the multipart body to the URL given on each call, resolved against the base
     * URL, and emits the response converted to a String.
     */
    public interface TestService {
        @POST
        Observable<String> upload(@Url String url, @Body MultipartBody body);
    }
}
