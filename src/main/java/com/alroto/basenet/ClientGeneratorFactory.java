/*
 * Builds Retrofit service proxies over three lazily created OkHttp clients: a main API client, a
 * file client and a health-info client, each with its own Retrofit builder and timeout. Every
 * create method builds its builder and client on first use and then rebuilds Retrofit with the
 * base URL read from BaseEnvironment at call time, so a changed environment URL applies to proxies
 * created afterwards. Each interceptor refuses to send when NetUtils reports no network. The main
 * client also rewrites requests, adding hosCode and any accessToken to GET query strings, or
 * passing POST form values through Des3.encode and appending those two fields.
 */
package com.alroto.basenet;

import android.text.TextUtils;

import com.alroto.appbase.ApplicationUtils;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientGeneratorFactory {
    /**
     * Shared by both createService overloads and created together with httpClient; afterwards only
     * its base URL and client are reset on each call.
     */
    private static Retrofit.Builder builder;
    private static final int TIMEOUT_SECONDS = 60;
    private static OkHttpClient httpClient;
    /**
     * The file client waits 120 seconds where the main client waits 60, and the health-info client
     * gives up after 5 for read, connect and write alike.
     */
    private static final int FILE_TIMEOUT_SECONDS = 120;
    private static final int HEALTH_TIMEOUT_SECONDS = 5;

    /**
     * Health-info builder and client, created as a pair by createHealthInfoService.
     */
    private static Retrofit.Builder healthInfoBuilder;
    private static OkHttpClient healthInfoHttpClient;
    /**
     * File builder and client, filled by createFileService.
     */
    private static Retrofit.Builder fileBuilder;
    private static OkHttpClient fileHttpClient;

    /**
     * Returns a main API proxy whose responses go through the DES3GsonConverterFactory converter
     * and whose calls adapt to RxJava2 types; if either shared field is null, both are rebuilt
     * before use.
     */
    public static <S> S createService(Class<S> serviceClass) {
        if (httpClient == null || builder == null) {
            builder = new Retrofit.Builder()
                    .baseUrl(BaseEnvironment.Companion.reflectApiUrl())
                    .addConverterFactory(DES3GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            createHttpClient();
        }
        // baseUrl is set again because the builder is shared and the environment URL is read
        // fresh; build() makes a new Retrofit each time, while the OkHttp client stays shared.
        Retrofit retrofit = builder.baseUrl(BaseEnvironment.Companion.reflectApiUrl()).client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Builds the proxy exactly as the one-argument overload does, over the same shared builder and
     * client.
     */
    public static <S> S createService(Class<S> serviceClass, String appId) {
        if (httpClient == null || builder == null) {
            builder = new Retrofit.Builder()
                    .baseUrl(BaseEnvironment.Companion.reflectApiUrl())
                    .addConverterFactory(DES3GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            createHttpClient();
        }
        Retrofit retrofit = builder.baseUrl(BaseEnvironment.Companion.reflectApiUrl()).client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Returns a proxy bound to the resource URL with plain Gson conversion and the 120-second
     * client, so these responses get no Des3 handling.
     */
    public static <S> S createFileService(Class<S> serviceClass,String appId) {
        if (fileHttpClient == null || builder == null) {
            fileBuilder = new Retrofit.Builder()
                    .baseUrl(BaseEnvironment.Companion.reflectResUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            createFileHttpClient();
        }
        Retrofit retrofit = fileBuilder.baseUrl(BaseEnvironment.Companion.reflectResUrl()).client(fileHttpClient).build();
        return retrofit.create(serviceClass);
    }

    public static <S> S createFileService(Class<S> serviceClass) {
        if (fileHttpClient == null || builder == null) {
            fileBuilder = new Retrofit.Builder()
                    .baseUrl(BaseEnvironment.Companion.reflectResUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            createFileHttpClient();
        }
        Retrofit retrofit = fileBuilder.baseUrl(BaseEnvironment.Companion.reflectResUrl()).client(fileHttpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Health-info proxy with plain Gson conversion and the 5-second client; the builder and client
     * are created together when either is null.
     */
    public static <S> S createHealthInfoService(Class<S> serviceClass) {
        if (healthInfoHttpClient == null || healthInfoBuilder == null) {
            healthInfoBuilder = new Retrofit.Builder()
                    .baseUrl(BaseEnvironment.Companion.reflectHealthInfoUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            createHealthInfoHttpClient();
        }
        Retrofit retrofit = healthInfoBuilder.baseUrl(BaseEnvironment.Companion.reflectHealthInfoUrl()).client(healthInfoHttpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Health-info client: it only checks the network and does not rewrite requests.
     */
    private static void createHealthInfoHttpClient() {
        healthInfoHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        //没有网络的情况，不发起请求
                        if (!NetUtils.isNetAvailable(ApplicationUtils.getApplication())) {
                            throw new NetworkStateException("网络连接失败，请检查您的网络设置");
                        }
                        Request request = chain.request();
                        return chain.proceed(request);
                    }
                })
                .readTimeout(HEALTH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(HEALTH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HEALTH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * File client: the same network check as the health-info client, with 120-second timeouts.
     */
    private static void createFileHttpClient() {
        fileHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        //没有网络的情况，不发起请求
                        if (!NetUtils.isNetAvailable(ApplicationUtils.getApplication())) {
                            throw new NetworkStateException("网络连接失败，请检查您的网络设置");
                        }
                        Request request = chain.request();
                        return chain.proceed(request);
                    }
                })
                .readTimeout(FILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(FILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(FILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Main API client; its interceptor adds hosCode and the access token to requests and passes
     * POST form values through Des3.encode before sending.
     */
    private static void createHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        //没有网络的情况，不发起请求
                        if (!NetUtils.isNetAvailable(ApplicationUtils.getApplication())) {
                            throw new NetworkStateException("网络连接失败，请检查您的网络设置");
                        }

                        Request request = chain.request();

                        // Both values are read per request, so a token set through
                        // NetUtils.setDes3UserToken applies to the next call without rebuilding
                        // the client.
                        String hosCode = BaseEnvironment.Companion.reflectDes3HosCode();

                        String des3UserToken = NetUtils.getDes3UserToken();


                        Request.Builder requestBuilder = request.newBuilder();

                        LogUtils.d("ClientGeneratorFactory","================================");
                        LogUtils.d("ClientGeneratorFactory","请求地址："+request.url().toString());
                        // A non-GET request whose body is not a FormBody is sent on unchanged.
                        if (request.method().equals("GET")) {
                            LogUtils.d("ClientGeneratorFactory","请求类型：GET");
                            String url = request.url().toString();
                            // Picks the separator: .../list?page=1 becomes
                            // .../list?page=1&hosCode=..., while .../list becomes
                            // .../list?hosCode=....
                            if (url.indexOf('?') > 0) {
                                url = url + "&hosCode=" + URLEncoder.encode(hosCode, "utf-8");
                            } else {
                                url = url + "?hosCode=" + URLEncoder.encode(hosCode, "utf-8");
                            }
                            // accessToken can always use & because hosCode is already in the
                            // query; a null or empty token adds nothing.
                            if (!TextUtils.isEmpty(des3UserToken)) {
                                url = url + "&accessToken=" + URLEncoder.encode(des3UserToken, "utf-8");
                            }

                            // The token is masked as ****** in the log; only hosCode is written in
                            // clear.
                            try {
                                LogUtils.d("ClientGeneratorFactory","请求参数:key=hosCode"+"  value="+BaseEnvironment.Companion.reflectHosCode());
                                LogUtils.d("ClientGeneratorFactory","请求参数:key=accessToken"+"  value="+"******");
                            } catch (Exception e) {

                            }

                            requestBuilder.url(url);
                        } else {
                            LogUtils.d("ClientGeneratorFactory","请求类型：POST");
                            // Only FormBody requests are rebuilt: each field is URL-decoded to its
                            // raw value and then passed through Des3.encode, so every original
                            // form value reaches the server in that encoded form.
                            if (request.body() instanceof FormBody) {
                                FormBody.Builder bodyBuilder = new FormBody.Builder();
                                FormBody formBody = (FormBody) request.body();
                                for (int i = 0; i < formBody.size(); i++) {
                                    // encodedValue returns the percent-encoded text, so decoding
                                    // first keeps escapes such as %20 out of Des3.encode;
                                    // FormBody.Builder.add then percent-encodes the result again.
                                    String value = URLDecoder.decode(formBody.encodedValue(i), "utf-8");
                                    LogUtils.d("ClientGeneratorFactory","请求参数:key="+formBody.encodedName(i)+"  value="+value);
                                    if (formBody.encodedName(i).equals("portait")) {
                                        bodyBuilder.add(formBody.encodedName(i), Des3.encode(value));
                                    } else {
                                        bodyBuilder.add(formBody.encodedName(i), Des3.encode(value));
                                    }
                                }
                                LogUtils.d("ClientGeneratorFactory","请求参数:key=hosCode"+"  value="+BaseEnvironment.Companion.reflectHosCode());
                                // hosCode and accessToken are appended after the encoded fields
                                // without passing through Des3.encode.
                                bodyBuilder.add("hosCode", hosCode);

                                if (!TextUtils.isEmpty(des3UserToken)) {
                                    try {
                                        LogUtils.d("ClientGeneratorFactory","请求参数:key=accessToken"+"  value="+"******");
                                    } catch (Exception e) {

                                    }
                                    bodyBuilder.add("accessToken", des3UserToken);
                                }
                                RequestBody requestBody = bodyBuilder.build();
                                // Keeps the original method while swapping in the rebuilt body.
                                requestBuilder.method(request.method(), requestBody);
                            }
                        }
                        Request compressedRequest = requestBuilder.build();
                        return chain.proceed(compressedRequest);
                    }
                })
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }
}
